package com.telmetia.android.uicommons.uistate;

import android.annotation.TargetApi;
import android.os.Build;
import android.transition.Transition;

/**
 * Transition listener whose callbacks all do nothing, so subclasses override only the ones they
 * need.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public abstract class AbstractTransitionListener implements Transition.TransitionListener {

    @Override
    public void onTransitionStart(Transition transition) { /* do nothing */ }

    @Override
    public void onTransitionEnd(Transition transition) { /* do nothing */ }

    @Override
    public void onTransitionCancel(Transition transition) { /* do nothing */ }

    @Override
    public void onTransitionPause(Transition transition) { /* do nothing */ }

    @Override
    public void onTransitionResume(Transition transition) { /* do nothing */ }
}
