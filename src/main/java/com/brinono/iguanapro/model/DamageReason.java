/*
 * Fixed list of damage causes, each with a numeric id, a string resource for its localized label
 * and a Spanish description.
 */
package com.brinono.iguanapro.model;

import android.content.Context;

import com.brinono.iguanapro.R;

public enum DamageReason {

    /**
     * Ids run 1 to 6 in declaration order.
     */
    INCORRECT_USE(1, R.string.customer_reason_one, "Vicio propio"), HIGH_VOLTAGE(2, R.string.customer_reason_two, "Golpe de tensión"),
    HIT_DAMAGE(3, R.string.customer_reason_three, "Golpe"), DROP_DAMAGE(4,R.string.customer_reason_four,"Caida"), WATER_DAMAGE(5,R.string.customer_reason_five,"Equipo mojado"),
    OTHERS(6,R.string.customer_reason_six,"Otros");

    private int id;
    private int resId;
    private String description;

    private DamageReason(int id, int resId, String description) {
        this.id = id;
        this.resId = resId;
        this.description = description;
    }

    public int getResId() {
        return resId;
    }

    // Looks up the reason whose localized label matches the given text
    public static DamageReason getFromStringValue(String value, Context ct){
        // Each label is resolved through the given Context, so the match depends on the locale
        // that Context resolves strings in.
        for(DamageReason reason : DamageReason.values()){
            if(ct.getString(reason.getResId()).equals(value)){
                return reason;
            }
        }
        // Unlike the byLabel and byCode lookups in the other enums, an unmatched value throws
        // instead of returning null.
        throw new IllegalArgumentException("invalid value " + value);
    }
}
