/*
 * Mutable survey entry for one light type: which LightType id it is, how many fixtures sit at
 * normal and at double ceiling height, and a list of photo strings.
 */
package com.brinono.iguanapro.special_project_lights.model;

import java.util.List;

public class Light{

    private static final long serialVersionUID = 1215633056787920915L;

    /**
     * LightType ids repeat across project types, so resolving this id to a constant also needs the
     * job's project type.
     */
    private int lightTypeId;
    /**
     * Both counts default to 0 and accept any int, negatives included, since the setters do no
     * checks.
     */
    private int lightCountNormalHeight;
    private int lightCountDoubleHeight;
    /**
     * Null until setPhotos is called.
     */
    private List<String> photos;

    public int getLightTypeId() {
        return lightTypeId;
    }

    public void setLightTypeId(int lightTypeId) {
        this.lightTypeId = lightTypeId;
    }

    public int getLightCountNormalHeight() {
        return lightCountNormalHeight;
    }

    public void setLightCountNormalHeight(int lightCountNormalHeight) {
        this.lightCountNormalHeight = lightCountNormalHeight;
    }

    public int getLightCountDoubleHeight() {
        return lightCountDoubleHeight;
    }

    public void setLightCountDoubleHeight(int lightCountDoubleHeight) {
        this.lightCountDoubleHeight = lightCountDoubleHeight;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }
}
