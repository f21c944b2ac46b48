/*
 * Describes one rule that links a numeric answer to a chosen AnswerValue. A basic rule compares
 * the number against value using an operator, a between rule checks an inclusive range, and any
 * other type matches unconditionally. getAnswerValueIdIfMatch applies the rule to a number and
 * returns the answer value id or null, and material units are kept in memory only.
 */
package com.brinono.iguanapro.checklist.model;

import androidx.room.ColumnInfo;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Ignore;

import com.brinono.iguanapro.model.BaseModel;

import java.util.List;

@Entity
public class Condition extends BaseModel {

    private static final long serialVersionUID = 5896920778261213736L;

    /**
     * Values for operator field
     */
    private static final String OPERATOR_EQUALS = "EQUALS";
    private static final String OPERATOR_LESS = "LESS";
    private static final String OPERATOR_GREATER = "GREATER";

    /**
     * Values for type field
     */
    private static final String TYPE_BETWEEN = "between";
    /**
     * Type strings are compared case-sensitively; any type other than these two, including null,
     * makes every number match.
     */
    private static final String TYPE_BASIC = "basic";

    @ColumnInfo
    private String type;

    @ColumnInfo
    private List<QuestionModule> questionModules;

    @ColumnInfo
    private String answerWeight;

    @Embedded
    private AnswerValue answerValue;

    @ColumnInfo
    private String operator;

    /**
     * Read only for the basic type, where it is unboxed, so a null value throws
     * NullPointerException when compared.
     */
    @ColumnInfo
    private Integer value;

    /**
     * Lower bound of the between range, inclusive; both bounds must be set or matching throws
     * IllegalStateException.
     */
    @ColumnInfo
    private Integer firstValue;

    @ColumnInfo
    private Integer secondValue;

    /**
     * Not persisted by Room, so units exist only on objects that had setMaterialUnits called.
     */
    @Ignore
    private List<MaterialUnit> units;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<QuestionModule> getQuestionModules() {
        return questionModules;
    }

    public void setQuestionModules(List<QuestionModule> questionModules) {
        this.questionModules = questionModules;
    }

    public String getAnswerWeight() {
        return answerWeight;
    }

    public void setAnswerWeight(String answerWeight) {
        this.answerWeight = answerWeight;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public AnswerValue getAnswerValue() {
        return answerValue;
    }

    public void setAnswerValue(AnswerValue answerValue) {
        this.answerValue = answerValue;
    }

    @Override
    public String toString() {
        return getAnswerValue().getText();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Condition condition = (Condition) o;

        return answerValue.getId() == condition.answerValue.getId();
    }

    @Override
    public int hashCode() {
        return answerValue.getId() ^ (answerValue.getId() >>> 32);
    }

    public Integer getFirstValue() {
        return firstValue;
    }

    public void setFirstValue(Integer firstValue) {
        this.firstValue = firstValue;
    }

    public Integer getSecondValue() {
        return secondValue;
    }

    public void setSecondValue(Integer secondValue) {
        this.secondValue = secondValue;
    }

    /**
     * Returns the answer value id when numericValue satisfies this rule, or null when a basic or
     * between rule does not hold. Example: basic, GREATER, value 5 gives null for 5 and the id for
     * 6; between 10 and 20 gives the id for 10 and for 20 but null for 21.
     */
    public Integer getAnswerValueIdIfMatch(int numericValue){

        if (TYPE_BASIC.equals(getType())){
            if (OPERATOR_EQUALS.equals(getOperator())){
                if (numericValue == getValue()){
                    return getAnswerValue().getId();
                }
            } else if (OPERATOR_GREATER.equals(getOperator())){
                if (numericValue > getValue()){
                    return getAnswerValue().getId();
                }
            } else if (OPERATOR_LESS.equals(getOperator())){
                if (numericValue < getValue()){
                    return getAnswerValue().getId();
                }
            } else {
                // An unknown or null operator on a basic rule throws instead of simply not
                // matching.
                throw new IllegalStateException("numeric question operator not defined : " + getOperator());
            }
        } else if (TYPE_BETWEEN.equals(getType())) {
            if (getFirstValue() != null && getSecondValue() != null){
                if (numericValue >= getFirstValue() && numericValue <= getSecondValue()){
                    return getAnswerValue().getId();
                }
            } else {
                throw new IllegalStateException("numeric question type has invalid values");
            }
        } else {
            // Types other than basic and between need no numeric check, so the id is returned for
            // any input.
            return getAnswerValue().getId();
        }

        return null;
    }

    public List<MaterialUnit> getMaterialUnits() {
        return units;
    }

    public void setMaterialUnits(List<MaterialUnit> units) {
        this.units = units;
    }
}
