/*
 * Serializable pair of a ceiling type id and its photo strings; unset, the id reads 0 and the list
 * null.
 */
package com.brinono.iguanapro.special_project_lights.model;

import java.io.Serializable;
import java.util.List;

/**
 * One ceiling type found in a room, with its photos.
 */
public class Ceiling implements Serializable {

    private static final long serialVersionUID = 1215633056787920917L;

    private int ceilingTypeId;
    private List<String> photos;

    public int getCeilingTypeId() {
        return ceilingTypeId;
    }

    public void setCeilingTypeId(int ceilingTypeId) {
        this.ceilingTypeId = ceilingTypeId;
    }

    public List<String> getPhotos() {
        return photos;
    }

    /**
     * Stores the caller's list itself, so later changes to it show here.
     */
    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }
}
