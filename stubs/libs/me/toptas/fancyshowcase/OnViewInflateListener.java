// Stand-in for FancyShowCaseView's OnViewInflateListener (me.toptas.fancyshowcase): receives the
// custom view once it is inflated.
package me.toptas.fancyshowcase;

import android.view.View;

public interface OnViewInflateListener {
    void onViewInflated(View view);
}
