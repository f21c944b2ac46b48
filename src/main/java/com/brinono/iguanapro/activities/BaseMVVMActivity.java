package com.brinono.iguanapro.activities;

import com.telmetia.android.core.ui.AbstractActivity;

/**
 * Base of the app's view-model screens. AbstractActivity already gives AppCompat, the
 * updateable container and the view-model release.
 */
public abstract class BaseMVVMActivity extends AbstractActivity {
}
