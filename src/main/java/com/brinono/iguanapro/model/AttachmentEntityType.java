package com.brinono.iguanapro.model;

/**
 * Kind of entity an attachment belongs to; the code is what the attach_entity_type column stores.
 */
public enum AttachmentEntityType {

    JOB("J");

    private String code;

    private AttachmentEntityType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Case-sensitive match, returning null for an unknown or null code.
     */
    public static AttachmentEntityType byCode(String code) {
        for (AttachmentEntityType t : values()) {
            if (t.code.equals(code)) {
                return t;
            }
        }
        return null;
    }
}
