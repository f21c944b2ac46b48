/*
 * Room counts shown as image buttons; like PropertyType, each constant carries a selected and an
 * unselected drawable id, exposed through ImageBehaviorInterface.
 */
package com.brinono.iguanapro.finaljobquestions.enums;

import com.brinono.iguanapro.R;
import com.brinono.iguanapro.finaljobquestions.utils.ImageBehaviorInterface;

public enum QuantityRoomsType implements ImageBehaviorInterface{

    ONE_ROOM (R.drawable.ic_one_room_pre, R.drawable.ic_one_room_nop),
    TWO_ROOM (R.drawable.ic_two_room_pre, R.drawable.ic_two_room_nop),
    THREE_ROOM (R.drawable.ic_three_room_pre, R.drawable.ic_three_room_nop),
    FOUR_ROOM (R.drawable.ic_four_room_pre, R.drawable.ic_four_room_nop),
    FIVE_OR_MORE (0,0);

    private int selectedImageId;
    private int unselectedImageId;

    /**
     * The first argument, on, becomes the selected image and the second, off, the unselected one;
     * FIVE_OR_MORE passes 0 for both.
     */
    QuantityRoomsType(int on, int off) {
        this.selectedImageId = on;
        this.unselectedImageId = off;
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
