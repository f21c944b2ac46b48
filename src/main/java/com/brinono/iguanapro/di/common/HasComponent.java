package com.brinono.iguanapro.di.common;

/**
 * Interface representing a contract for clients that contains a component.
 */
public interface HasComponent<C> {
    /**
     * Returns the component this client holds.
     */
    C getComponent();
}
