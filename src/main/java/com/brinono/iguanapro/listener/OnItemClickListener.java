/*
 * Callback that receives the MobileJob item a user clicked.
 */
package com.brinono.iguanapro.listener;

import com.brinono.iguanapro.model.MobileJob;

public interface OnItemClickListener {

    void onItemClick(MobileJob job);
}
