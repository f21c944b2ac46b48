/*
 * Gives each installation subtype a sort rank: CUSTOM_PROJECT has 1 and every other constant has
 * 2, so the others tie with each other.
 */
package com.brinono.iguanapro.model.sorter.enums;

public enum ProductInstallationSubType {
    NONE(2),
    VISIT(2),
    CUSTOM_PROJECT(1),
    WARRANTY(2),
    DEVOLUTION(2),
    AUDIT(2);

    int order;

    ProductInstallationSubType(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }
}
