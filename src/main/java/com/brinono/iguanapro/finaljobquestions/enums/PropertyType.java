/*
 * Property kinds shown as image buttons, each constant carrying two drawable ids: the selected
 * image and the unselected one. Through ImageBehaviorInterface, shared code can ask any constant
 * for its images without knowing which enum it comes from.
 */
package com.brinono.iguanapro.finaljobquestions.enums;

import com.brinono.iguanapro.R;
import com.brinono.iguanapro.finaljobquestions.utils.ImageBehaviorInterface;

public enum PropertyType implements ImageBehaviorInterface {

    HOUSE (R.drawable.ic_casa_pre, R.drawable.ic_casa_nop),
    DEPARTMENT (R.drawable.ic_depto_pre, R.drawable.ic_depto_nop),
    OFFICE (R.drawable.ic_office_pre, R.drawable.ic_office_nop),
    COUNTRY_HOUSE (R.drawable.ic_quinta_pre, R.drawable.ic_quinta_nop),
    /**
     * OTHER holds 0 for both ids, so both getters return 0 for it.
     */
    OTHER (0,0);

    private int selectedImageId;
    private int unselectedImageId;

    PropertyType(int selectedImageId, int unselectedImageId) {
        this.selectedImageId = selectedImageId;
        this.unselectedImageId = unselectedImageId;
    }

    @Override
    public int getSelectedImageId() {
        return selectedImageId;
    }

    @Override
    public int getUnselectedImageId() {
        return unselectedImageId;
    }
}
