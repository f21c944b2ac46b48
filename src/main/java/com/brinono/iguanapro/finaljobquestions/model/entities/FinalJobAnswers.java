/*
 * Holds one job's answers to the closing questionnaire: the job id plus one chosen enum constant
 * per question, so pages can map each stored answer back to a button. Every answer field starts
 * null, and jobId starts at 0, until the matching setter runs, so readers must treat null as
 * unanswered. Several questions share CommonButtonsType, and nothing here checks that a field
 * holds a constant from its own group.
 */
package com.brinono.iguanapro.finaljobquestions.model.entities;

import com.brinono.iguanapro.finaljobquestions.enums.CommonButtonsType;
import com.brinono.iguanapro.finaljobquestions.enums.PropertyType;
import com.brinono.iguanapro.finaljobquestions.enums.QuantityRoomsType;
import com.brinono.iguanapro.model.BaseModel;

public class FinalJobAnswers extends BaseModel {

    private static final long serialVersionUID = -6423477827456274403L;
    private long jobId;
    private PropertyType propertyType;
    private CommonButtonsType squareMeters;
    /**
     * Read through getPropertyAntique but written through setFacilityAge; there is no
     * setPropertyAntique, so both names refer to this one field.
     */
    private CommonButtonsType propertyAntique;
    private CommonButtonsType coupleType;
    private QuantityRoomsType quantityRoomsType;
    private CommonButtonsType animalType;

    public long getJobId() {
        return jobId;
    }

    public void setJobId(long jobId) {
        this.jobId = jobId;
    }

    public PropertyType getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(PropertyType propertyType) {
        this.propertyType = propertyType;
    }

    public CommonButtonsType getSquareMeters() {
        return squareMeters;
    }

    public void setSquareMeters(CommonButtonsType squareMeters) {
        this.squareMeters = squareMeters;
    }

    public CommonButtonsType getPropertyAntique() {
        return propertyAntique;
    }

    public void setFacilityAge(CommonButtonsType facilityAge) {
        this.propertyAntique = facilityAge;
    }

    public CommonButtonsType getCoupleType() {
        return coupleType;
    }

    public void setCoupleType(CommonButtonsType coupleType) {
        this.coupleType = coupleType;
    }

    public QuantityRoomsType getQuantityRoomsType() {
        return quantityRoomsType;
    }

    public void setQuantityRoomsType(QuantityRoomsType quantityRoomsType) {
        this.quantityRoomsType = quantityRoomsType;
    }

    public CommonButtonsType getAnimalType() {
        return animalType;
    }

    public void setAnimalType(CommonButtonsType animalType) {
        this.animalType = animalType;
    }
}
