/*
 * Holds no fields, so an instance conveys nothing beyond its type.
 */
package com.brinono.iguanapro.events;

public class MandatoryEvent {

    public MandatoryEvent(){
    }
}
