/*
 * Kinds of attachment a job can carry, each with a short code string. byCode maps a code back to
 * its constant.
 */
package com.brinono.iguanapro.model;

public enum AttachmentCode {

    CLIENT_NOT_AT_HOME("CNH"), VISIT_REPORT("VRP"), JOB_FINISHED_PHOTOS("JFP"), JOB_STARTED_PHOTOS("JSP"),
    CANT_START_JOB_PHOTOS("CSJ"), CANT_FINISH_JOB_PHOTOS("CFJ"), JOB_FINISH_SIGN_AGREEMENT("JSA"), JOB_FINISH_ONLY_SIGN_AGREEMENT("JSO"),
    VISIT_STARTED_PHOTOS("VSP"),SPECIAL_PROJECT_PHOTO("SP"),CHECKLIST_PHOTO("CHK"),JOB_WITHOUT_PROBLEM("JWP");

    private String code;

    private AttachmentCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Enum constants are shared, so this changes the code everywhere in the process, including
     * what byCode matches.
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns null when no code matches, null input included.
     */
    public static AttachmentCode byCode(String code) {
        for (AttachmentCode c : values()) {
            if (c.code.equals(code)) {
                return c;
            }
        }
        return null;
    }
}
