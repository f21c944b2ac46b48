/*
 * Fixed set of job progress moments, each with a Spanish display label and a flag for whether that
 * moment needs a GPS check. byLabel maps a label back to its constant.
 */
package com.brinono.iguanapro.model;

public enum ArrivalMoment {

    /**
     * Labels must stay distinct, because byLabel returns the first constant whose label matches.
     */
    ARRIVED("Ya llegué", true), ARRIVING("Estoy en Camino", false), NOT_GOING("No voy", false),
    NOT_AT_HOME("El cliente no está", true), JOB_STARTED("Trabajo en Progreso", true),
    CANT_START_JOB("No se puede comenzar el trabajo", true), CANT_FINISH_JOB("No se puede terminar el trabajo", true),
    REVERT_NOT_AT_HOME("Regreso al domicilio", false), ADDITIONAL_ADDED("El trabajo requiere adicionales", true),
    TO_SEND_BUDGET("Voy a enviar presupuesto", true), BUDGET_SENT("Presupuesto enviado", false),
    VISIT_STARTED("Comenzando visita",true), ASSURANCE_VALIDATED("Siniestro validado", false),
    FINAL_JOB_QUESTIONS("Encuesta pro", true), JOB_PAYMENT_DATA("Pago al pro", false),
    VISIT_REPORT("Reporte de visita", true),
    MARK_FINISHED("Finalización de trabajo",true),
    JOB_WITHOUT_PROBLEM("Se encontro normal",true);

    private String label;
    private boolean needGPSCheck;

    private ArrivalMoment(String label, boolean needGPSCheck) {
        this.label = label;
        this.needGPSCheck = needGPSCheck;
    }

    public boolean needGPSCheck() {
        return needGPSCheck;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Matching is exact and case-sensitive. It returns null when nothing matches, including for
     * null input, since equals(null) is false.
     */
    public static ArrivalMoment byLabel(String label) {
        for (ArrivalMoment moment : values()) {
            if (moment.label.equals(label)) {
                return moment;
            }
        }
        return null;
    }
}
