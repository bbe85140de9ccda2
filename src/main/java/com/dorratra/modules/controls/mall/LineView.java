/*
 * A grey, padded vertical bar holding one full-width text line, whose text callers set through
 * setTvbrand.
 */
package com.dorratra.modules.controls.mall;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The header line of one package (brand) among the goods of an order.
 */
public class LineView extends LinearLayout {
    private final TextView tvBrand;

    public LineView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#F2F2F2"));
        // 10dp of padding on every side, converted to pixels for the screen density.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        tvBrand = new TextView(context);
        tvBrand.setTextColor(Color.parseColor("#333333"));
        tvBrand.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvBrand.setGravity(Gravity.CENTER_VERTICAL);
        addView(tvBrand, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Each call replaces the whole label; a null label leaves the line empty.
     */
    public void setTvbrand(String label) {
        tvBrand.setText(label);
    }
}
