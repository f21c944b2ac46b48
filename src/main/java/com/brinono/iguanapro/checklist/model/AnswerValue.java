package com.brinono.iguanapro.checklist.model;

import androidx.room.ColumnInfo;

import com.brinono.iguanapro.model.BaseModel;

/**
 * The answer a condition stands for. Answers are stored and sent keyed by the id as a string.
 */
public class AnswerValue extends BaseModel {

    private static final long serialVersionUID = 5896920778261213737L;

    @ColumnInfo
    private int id;

    @ColumnInfo
    private String text;

    @ColumnInfo
    private String hint;

    public int getId() {
        return id;
    }

    public String getIdAsString() {
        return String.valueOf(id);
    }

    public String getText() {
        return text;
    }

    public String getHint() {
        return hint;
    }
}
