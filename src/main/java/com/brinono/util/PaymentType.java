/*
 * The two payment kinds: cash, or any other method.
 */
package com.brinono.util;

public enum PaymentType {
    CASH,
    OTHER
}
