/*
 * EditText that records every TextWatcher added through addTextChangedListener, so that
 * clearTextWatchers can remove all of them in one call without the caller holding references.
 * addTextChangedListener and removeTextChangedListener update the list as they register and
 * unregister a watcher.
 */
package com.brinono.iguanapro.checklist.ui;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;

public class WatchersStateEditText extends AppCompatEditText {
    private List<TextWatcher> watcherList;

    public WatchersStateEditText(Context context) {
        super(context);
        init();
    }

    public WatchersStateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public WatchersStateEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Each of the three constructors calls this, so the list exists before any watcher is
        // added after construction.
        watcherList = new ArrayList<>();
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        super.addTextChangedListener(watcher);
        watcherList.add(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        super.removeTextChangedListener(watcher);
        watcherList.remove(watcher);
    }

    public void clearTextWatchers() {
        for (final TextWatcher tw : watcherList)
            super.removeTextChangedListener(tw);
        watcherList.clear();
    }
}
