/*
 * Four fixed reason values, with OTHER for any cause outside the first three.
 */
package com.brinono.iguanapro.model;

public enum SinisterReason {

    LIGHTNING,
    DROP,
    ELECTRICAL_FAULT,
    OTHER
}
