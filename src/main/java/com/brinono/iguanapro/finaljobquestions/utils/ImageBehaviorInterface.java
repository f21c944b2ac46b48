/*
 * Supplies the drawable resource ids a button shows when selected or unselected.
 */
package com.brinono.iguanapro.finaljobquestions.utils;

public interface ImageBehaviorInterface {
    public int getSelectedImageId();
    public int getUnselectedImageId();
}
