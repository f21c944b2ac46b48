/*
 * Answer values chosen by button on the questionnaire pages; one enum serves several questions.
 */
package com.brinono.iguanapro.finaljobquestions.enums;

public enum CommonButtonsType {
    LT_5,
    BT_5_20,
    GT_20,
    LT_50,
    BT_50_100,
    GT_100,
    SINGLE,
    COUPLE_WITH_CHILDREN,
    COUPLE_WITHOUT_CHILDREN,
    OLDER_COUPLE,
    CAT,
    DOG,
    CATDOG,
    OTHER_ANIMAL
}
