/*
 * Lists the two special project kinds with numeric ids 1 and 2; RoomType.getById compares these
 * ids when matching rooms.
 */
package com.brinono.iguanapro.special_project_lights.model;

public enum SpecialProjectType {

    SANTANDER(1),
    ANSES(2);

    int id;

    SpecialProjectType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static SpecialProjectType getById(int id) {
        for (SpecialProjectType item: values()) {
            if (item.getId() == id) return item;
        }
        // Any other id, for example 0 or 3, yields null.
        return null;
    }

}
