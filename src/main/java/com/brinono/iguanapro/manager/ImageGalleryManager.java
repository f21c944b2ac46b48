/*
 * Contract for a picture gallery: add a picture, or remove one by its path.
 */
package com.brinono.iguanapro.manager;

public interface ImageGalleryManager {

    void removePicture(String path);

    void addPicture();
}
