/*
 * Serializable, cacheable wrapper around a map of light jobs keyed by Long. getId returns the
 * simple class name, so every instance reports the same cache id.
 */
package com.brinono.iguanapro.special_project_lights.model;

import com.telmetia.android.core.repository.CacheableModel;

import java.io.Serializable;
import java.util.HashMap;

public class IncompleteSpecialProjectLightJobs implements Serializable, CacheableModel {

    private static final long serialVersionUID = 1215633056787921914L;

    /**
     * Stays null until the setter runs. The getter returns this same map reference, so changes
     * made through it change this object.
     */
    private HashMap<Long, SpecialProjectLightsJob> specialProjectLightJobs;

    public HashMap<Long, SpecialProjectLightsJob> getSpecialProjectLightJobs() {
        return specialProjectLightJobs;
    }

    public void setSpecialProjectLightJobs(HashMap<Long, SpecialProjectLightsJob> specialProjectLightJobs) {
        this.specialProjectLightJobs = specialProjectLightJobs;
    }

    @Override
    public String getId() {
        // The value depends only on the class, never on the map's contents, so instances cannot be
        // told apart by id.
        return this.getClass().getSimpleName();
    }
}
