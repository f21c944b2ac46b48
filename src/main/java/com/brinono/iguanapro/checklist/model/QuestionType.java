/*
 * Maps each checklist question kind to the layout that displays it and to a flag telling whether
 * it takes several inputs, which only CHECKBOX and RADIO set.
 */
package com.brinono.iguanapro.checklist.model;

import com.brinono.iguanapro.R;

public enum QuestionType {
    CHECKBOX(R.layout.checklist_question_checkbox,true),
    RADIO(R.layout.checklist_question_radio, true),
    TEXT(R.layout.checklist_question_text, false),
    DECIMAL(R.layout.checklist_question_decimal, false),
    DROPDOWN(R.layout.checklist_question_combobox, false),
    NUMERIC(R.layout.checklist_question_numeric, false),
    DATE(R.layout.checklist_question_datepicker, false),
    PHOTO(R.layout.checklist_question_photo, false),
    MATERIAL(R.layout.checklist_question_material, false);

    private int layoutResId;

    private boolean multiInput;

    QuestionType(int layoutResId, boolean multiInput) {
        this.layoutResId = layoutResId;
        this.multiInput = multiInput;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public boolean isMultiInput() {
        return multiInput;
    }

    /**
     * Lookup is by exact, case-sensitive constant name and falls back to TEXT for unknown names; a
     * null name makes valueOf throw NullPointerException, which is not caught.
     */
    public static QuestionType getByType(String type) {
        try {
            return QuestionType.valueOf(type);
        } catch (IllegalArgumentException e) {
            return TEXT;
        }

    }
}
