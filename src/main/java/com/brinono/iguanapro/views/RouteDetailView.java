/*
 * Compound view that shows an icon, a value text and a label text for one route detail. Every
 * constructor calls init, which inflates view_route_detail into this layout and binds the three
 * child views through ButterKnife. When XML attributes are present, the icon, value and label come
 * from the RouteDetailView styleable. setTextValue and setTextLabel let code replace the texts
 * afterwards.
 */
package com.brinono.iguanapro.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinono.iguanapro.R;

import javax.annotation.Nullable;

public class RouteDetailView extends RelativeLayout {

    @BindView(R.id.valueTextView) TextView valueTextView;
    @BindView(R.id.labelTextView) TextView labelTextView;
    @BindView(R.id.estimatedTimeImageView) ImageView estimatedTimeImageView;

    public RouteDetailView(Context context) {
        super(context);
        init(null);
    }

    public RouteDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RouteDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Binding has to happen before the attributes are read, because the setText and
     * setImageDrawable calls below use the bound fields; with null attrs the children keep
     * whatever the layout defines.
     */
    private void init(@Nullable AttributeSet attrs) {
        View view = inflate(getContext(), R.layout.view_route_detail, this);
        ButterKnife.bind(this, view);

        if (attrs != null) {
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.RouteDetailView);

            // An attribute missing from the XML comes back as null, which clears that text or
            // image instead of keeping the layout default.
            final Drawable drawableIconRes = attributes.getDrawable(R.styleable.RouteDetailView_routeDetailIcon);
            final String textValue = attributes.getString(R.styleable.RouteDetailView_routeDetailValue);
            final String textLabel = attributes.getString(R.styleable.RouteDetailView_routeDetailLabel);

            valueTextView.setText(textValue);
            labelTextView.setText(textLabel);
            estimatedTimeImageView.setImageDrawable(drawableIconRes);
            // The TypedArray goes back to the pool here, so it must not be read after this call.
            attributes.recycle();
        }
    }

    public void setTextValue(String text){
        this.valueTextView.setText(text);
    }

    public void setTextLabel(String text){
        this.labelTextView.setText(text);
    }

}
