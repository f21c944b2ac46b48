/*
 * Groups light types by shape and gives each group a display label. getLights narrows the fixtures
 * of one project type to this category.
 */
package com.brinono.iguanapro.special_project_lights.model;

import java.util.ArrayList;
import java.util.List;

public enum LightCategory {

    RECT("Rectangular"),
    CIRC("Circular"),
    CUAD("Cuadrado"),
    OTROS("Otros");

    String name;

    LightCategory(String name) {
        this.name = name;
    }

    /**
     * Builds a new list on each call, in LightType declaration order. For example, CUAD for the
     * first project type yields ids 7, 8, 9, 10 and 24.
     */
    public List<LightType> getLights(SpecialProjectType type) {
        List<LightType> list = new ArrayList<>();

        List<LightType> lightsBySpecialProjectType = LightType.getLightsBySpecialProjectType(type);
        for (LightType lightType: lightsBySpecialProjectType) {
            if (lightType.getCategory().equals(this)) {
                list.add(lightType);
            }
        }
        return list;
    }

    public String getName() {
        return name;
    }
}
