/*
 * Builds a tag chip in code: a padded FrameLayout holding one TextView, which also serves as the
 * box (layoutRoot) whose background shows the state. A tap flips the checked flag, redraws through
 * showState, and then gives the new value to the listener. setChecked and setEnabled also redraw
 * but never notify the listener.
 */
package com.dorratra.modules.controls.basic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorratra.modules.data.viewmodel.TagItemViewModel;
import com.dorratra.store.R;
import com.dradator.common.Action;

/**
 * A tag that the user checks or unchecks with a tap. The view's own tag is left to the caller.
 */
public class TagItemView extends FrameLayout {
    private static final int COLOR_CHECKED = Color.parseColor("#E53935");
    private static final int COLOR_UNCHECKED = Color.parseColor("#888888");
    private static final int COLOR_TEXT = Color.parseColor("#333333");
    private static final int COLOR_DISABLED_TEXT = Color.parseColor("#757575");

    /**
     * The box around the text; callers change its background.
     */
    public View layoutRoot;
    private final TextView tvName;
    /**
     * Checked and checkable are separate flags. A non-checkable tag ignores taps, but setChecked
     * can still change it.
     */
    private boolean checked;
    private boolean checkable = true;
    private TagItemViewModel data;
    private Action<Boolean> onCheckChangedListener;

    public TagItemView(Context context) {
        super(context);
        // This is the outer padding around the box; at density 2.0 it is 12 pixels on each side.
        int pad = dp(6);
        setPadding(pad, pad, pad, pad);
        tvName = new TextView(context);
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvName.setGravity(Gravity.CENTER);
        tvName.setPadding(dp(12), dp(6), dp(12), dp(6));
        // layoutRoot is the text view itself, so a background a caller sets on it lasts only until
        // showState runs again.
        layoutRoot = tvName;
        addView(tvName, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A disabled or non-checkable tag swallows the tap without changing state or
                // calling the listener.
                if (!checkable || !isEnabled()) {
                    return;
                }
                // The state changes before the listener runs, so the listener and the view agree
                // on the value.
                setChecked(!checked);
                if (onCheckChangedListener != null) {
                    onCheckChangedListener.execute(checked);
                }
            }
        });
        // A new view is enabled and unchecked, so it starts with the white box and the grey
        // border.
        showState();
    }

    private int dp(int value) {
        // Converts dp to pixels and truncates the result, so 3dp at density 1.5 is 4.5 and becomes
        // 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setText(CharSequence text) {
        tvName.setText(text);
    }

    public void setChecked(boolean checked) {
        // Only a tap reaches the check listener; this setter just redraws.
        this.checked = checked;
        showState();
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void setData(TagItemViewModel data) {
        this.data = data;
    }

    public View getLayout() {
        return layoutRoot;
    }

    public void setOnCheckChangedListener(Action<Boolean> listener) {
        this.onCheckChangedListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The look depends on the enabled state as well as the checked flag, so it must be redrawn
        // here.
        showState();
    }

    /**
     * A checked tag is red with white text, a free one white with a grey border, and one that
     * can't be chosen pale grey (drawable_bg_nonebutton) with grey text.
     */
    private void showState() {
        if (!isEnabled()) {
            layoutRoot.setBackgroundResource(R.drawable.drawable_bg_nonebutton);
            tvName.setTextColor(COLOR_DISABLED_TEXT);
            return;
        }
        // A fresh drawable on each call keeps one tag's background from being shared with another
        // tag.
        GradientDrawable box = new GradientDrawable();
        box.setColor(checked ? COLOR_CHECKED : Color.WHITE);
        box.setCornerRadius(dp(3));
        box.setStroke(dp(1), checked ? COLOR_CHECKED : COLOR_UNCHECKED);
        layoutRoot.setBackgroundDrawable(box);
        tvName.setTextColor(checked ? Color.WHITE : COLOR_TEXT);
    }
}
