/*
 * Shows a spinner's items in a dialog instead of its dropdown: a click copies the adapter's items,
 * lists them under a search field that filters as text is typed, and tapping a row selects that
 * item in the spinner and closes the dialog. The title and button text are read at click time, so
 * setters called later apply from the next click.
 */
package com.brinono.iguanapro.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SpinnerAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import com.brinono.iguanapro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner whose click opens a dialog with its items and a search field that filters them.
 * Choosing an item selects it in the spinner.
 */
public class SearchableSpinner extends AppCompatSpinner {

    private String title;
    private String positiveButton;

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPositiveButton(String positiveButton) {
        this.positiveButton = positiveButton;
    }

    @Override
    public boolean performClick() {
        SpinnerAdapter adapter = getAdapter();
        // With no adapter there is nothing to list, so the normal spinner click runs.
        if (adapter == null) {
            return super.performClick();
        }
        // This unfiltered copy keeps spinner order and maps a chosen row back to its position.
        final List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        // The list gets its own copy, since filtering changes the adapter's contents.
        final ArrayAdapter<Object> listAdapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_1, new ArrayList<>(items));

        EditText searchEditText = new EditText(getContext());
        searchEditText.setHint(R.string.searchable_spinner_hint);
        searchEditText.setSingleLine();
        ListView listView = new ListView(getContext());
        listView.setAdapter(listAdapter);

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(searchEditText);
        content.addView(listView);

        // The positive button gets no listener, so pressing it only closes the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setView(content)
                .setPositiveButton(positiveButton, null)
                .create();

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                listAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Positions in the filtered list differ from the spinner's, so the item is looked up.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // indexOf compares with equals and returns the first match; if the filter leaves only
            // the third item C in row 0, position 0 becomes selection 2.
            setSelection(items.indexOf(listAdapter.getItem(position)));
            dialog.dismiss();
        });

        dialog.show();
        // True marks the click handled; super is skipped, so the default dropdown never opens.
        return true;
    }
}
