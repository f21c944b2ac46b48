// Stand-in for HintAdapter (me.srodrigo.androidhintspinner): an ArrayAdapter whose position
// getCount() (one past the last item) shows the hint. The drop-down lists only the real items, and
// position i is item i.
package me.srodrigo.androidhintspinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class HintAdapter<T> extends ArrayAdapter<T> {

    private final String hint;

    public HintAdapter(Context context, int hintResource, List<T> data) {
        super(context, android.R.layout.simple_spinner_item, data);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        hint = context.getString(hintResource);
    }

    public int getHintPosition() {
        return getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == getHintPosition()) {
            TextView hintView = (TextView) LayoutInflater.from(getContext())
                    .inflate(android.R.layout.simple_spinner_item, parent, false);
            hintView.setText(hint);
            hintView.setTextColor(0xFF9E9E9E);
            hintView.setTag(hint);
            return hintView;
        }
        // A recycled hint view keeps its grey text, so it is not reused for an item.
        return super.getView(position, convertView != null && convertView.getTag() == hint ? null : convertView, parent);
    }
}
