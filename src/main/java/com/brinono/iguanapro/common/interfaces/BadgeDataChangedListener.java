/*
 * Callback that reports a new badge count for the tab given by tabId.
 */
package com.brinono.iguanapro.common.interfaces;

public interface BadgeDataChangedListener {
    void onBadgeDataChanged(int count, int tabId);
}
