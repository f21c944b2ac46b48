package com.brinono.iguanapro.checklist.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

import com.brinono.iguanapro.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One checklist question. Each condition is a possible answer, and may open follow-up questions.
 */
@Entity
public class QuestionModule extends BaseModel {

    private static final long serialVersionUID = 5896920778261213738L;

    @ColumnInfo
    private long id;

    @ColumnInfo
    private String question;

    /**
     * A QuestionType name; unknown names read as TEXT.
     */
    @ColumnInfo
    private String answerInputType;

    @ColumnInfo
    private List<Condition> conditions;

    public long getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public QuestionType getAnswerInputType() {
        return QuestionType.getByType(answerInputType);
    }

    public List<Condition> getConditions() {
        return conditions;
    }

    /**
     * Returns null when no condition has that answer id.
     */
    public Condition getConditionByAnswerId(String id) {
        for (Condition condition : conditions) {
            if (condition.getAnswerValue().getIdAsString().equals(id)) {
                return condition;
            }
        }
        return null;
    }

    /**
     * The answer ids of the conditions, in order.
     */
    public List<String> getAnswerValueIds() {
        List<String> ids = new ArrayList<>();
        for (Condition condition : conditions) {
            ids.add(condition.getAnswerValue().getIdAsString());
        }
        return ids;
    }
}
