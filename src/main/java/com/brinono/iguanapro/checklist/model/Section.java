/*
 * Room entity for one checklist section, holding its name, its list of question modules and a
 * completion flag. Only the flag has a setter, so callers can mark the section done or not done
 * but cannot change anything else.
 */
package com.brinono.iguanapro.checklist.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

import com.brinono.iguanapro.model.BaseModel;

import java.util.List;

/**
 * A named segment of the checklist. completed is recalculated from the answers on screen.
 */
@Entity
public class Section extends BaseModel {

    private static final long serialVersionUID = 5896920778261213739L;

    @ColumnInfo
    private String name;

    @ColumnInfo
    private boolean completed;

    @ColumnInfo
    private List<QuestionModule> questionModules;

    public String getName() {
        return name;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public List<QuestionModule> getQuestionModules() {
        return questionModules;
    }
}
