/*
 * Fixed catalog of ceiling kinds, each pairing a numeric id with a Spanish display label and a
 * drawable resource. getById turns a stored id back into its constant.
 */
package com.brinono.iguanapro.special_project_lights.model;

import com.brinono.iguanapro.R;

public enum CeilingType {

    JUNTA(0, "Junta tomada", R.drawable.cielo_junta_tomada),
    PACA(1, "Placa 60x60", R.drawable.cielorraso_placa ),
    BARRISOL(2, "Barrisol", R.drawable.cielorraso_barrisol),
    PHONEX(3, "Phonex", R.drawable.cielorraso_phonex),
    ROJO(4, "Rojo - mueble de atención rápida", R.drawable.cielorraso_rojo),
    OTROS(5, "Otros", R.drawable.ic_menu_settings) //TODO poner imagen default
    ;

    private int id;
    private String name;

    private int resId;

    CeilingType(int id, String name, int resId) {
        this.id = id;
        this.name = name;
        this.resId = resId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }

    /**
     * Linear scan over values() in declaration order. An id with no match, such as 6 or -1,
     * returns OTROS, so the result is never null.
     */
    public static CeilingType getById(int id) {
        for (CeilingType item: values()) {
            if (item.getId() == id) return item;
        }
        return OTROS;
    }
}
