/*
 * Builds the title bar in code as a RelativeLayout at least 48dp high. The back button and the pop
 * area sit on the left, the title text or title image in the centre, and a right-hand row holds
 * icon 2, icon 1 and the text button. Of these parts, only the back button and the title text
 * start visible; the rest appear through their config methods. Clicks read the handler field when
 * they happen, so setEventsHandler may come before or after the bar is shown; with no handler,
 * clicks do nothing.
 */
package com.dorratra.modules.controls.basic;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorratra.store.R;
import com.handmark.pulltorefresh.library4qunar.PullToRefreshBase;

/**
 * The page title bar: back button, title text or image, the tag-popup button, and up to two right
 * icons or a right text button. Taps go to the events handler.
 */
public class TitlebarView extends RelativeLayout {
    private final ImageView btnBack;
    private final FrameLayout areaPop;
    private final TextView tvTitle;
    private final ImageView ivTitle;
    private final ImageView ivRight;
    private final ImageView ivRight2;
    private final TextView tvRight;
    private ITitleBarEventsHandler eventsHandler;

    public TitlebarView(Context context) {
        this(context, null);
    }

    public TitlebarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        // Every square part uses this height, so the back button and the right icons are 48dp
        // squares, which is 96 pixels at density 2.
        int barHeight = dp(48);
        setMinimumHeight(barHeight);

        btnBack = new ImageView(context);
        btnBack.setImageResource(R.mipmap.ic_back);
        btnBack.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        btnBack.setPadding(dp(12), dp(12), dp(12), dp(12));
        LayoutParams lpBack = new LayoutParams(barHeight, barHeight);
        lpBack.addRule(ALIGN_PARENT_LEFT);
        lpBack.addRule(CENTER_VERTICAL);
        addView(btnBack, lpBack);

        areaPop = new FrameLayout(context);
        ImageView btnPop = new ImageView(context);
        btnPop.setId(R.id.btnPop);
        btnPop.setImageResource(android.R.drawable.ic_menu_more);
        btnPop.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        areaPop.addView(btnPop, new FrameLayout.LayoutParams(barHeight, barHeight));
        areaPop.setVisibility(GONE);
        LayoutParams lpPop = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        lpPop.addRule(ALIGN_PARENT_LEFT);
        lpPop.addRule(CENTER_VERTICAL);
        // The pop area is added after the back button with the same left alignment, so when shown
        // it is drawn over the back button in the same place.
        addView(areaPop, lpPop);

        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.parseColor("#333333"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setSingleLine(true);
        tvTitle.setGravity(Gravity.CENTER);
        LayoutParams lpTitle = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        lpTitle.addRule(CENTER_IN_PARENT);
        // The title text and the title image share the centre; the title setters keep only one of
        // them visible.
        addView(tvTitle, lpTitle);

        ivTitle = new ImageView(context);
        ivTitle.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ivTitle.setVisibility(GONE);
        LayoutParams lpTitleImage = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        lpTitleImage.addRule(CENTER_IN_PARENT);
        addView(ivTitle, lpTitleImage);

        LinearLayout areaRight = new LinearLayout(context);
        areaRight.setOrientation(LinearLayout.HORIZONTAL);
        areaRight.setGravity(Gravity.CENTER_VERTICAL);
        // The order of creation sets the left-to-right order: icon 2, then icon 1, then the text
        // button.
        ivRight2 = createRightIcon(context, barHeight, areaRight);
        ivRight = createRightIcon(context, barHeight, areaRight);
        tvRight = new TextView(context);
        tvRight.setTextColor(Color.parseColor("#E53935"));
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvRight.setGravity(Gravity.CENTER);
        tvRight.setPadding(dp(12), 0, dp(12), 0);
        tvRight.setVisibility(GONE);
        areaRight.addView(tvRight, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, barHeight));
        LayoutParams lpRight = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        lpRight.addRule(ALIGN_PARENT_RIGHT);
        lpRight.addRule(CENTER_VERTICAL);
        addView(areaRight, lpRight);

        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventsHandler != null) {
                    eventsHandler.onTitleBackPressed();
                }
            }
        });
        tvTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventsHandler != null) {
                    eventsHandler.onTitlePressed();
                }
            }
        });
        // Icon 1 and the text button share this listener, so both report
        // onTitleRightButtonPressed; icon 2 has its own listener.
        OnClickListener rightListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventsHandler != null) {
                    eventsHandler.onTitleRightButtonPressed();
                }
            }
        };
        ivRight.setOnClickListener(rightListener);
        tvRight.setOnClickListener(rightListener);
        ivRight2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventsHandler != null) {
                    eventsHandler.onTitleRightButton2Pressed();
                }
            }
        });
    }

    /**
     * Each icon is GONE until it is configured and sits in a size-by-size square with 10dp
     * padding.
     */
    private ImageView createRightIcon(Context context, int size, LinearLayout parent) {
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iv.setPadding(dp(10), dp(10), dp(10), dp(10));
        iv.setVisibility(GONE);
        parent.addView(iv, new LinearLayout.LayoutParams(size, size));
        return iv;
    }

    private int dp(int value) {
        // The same dp-to-pixel conversion as in the other controls, truncated toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setEventsHandler(ITitleBarEventsHandler eventsHandler) {
        this.eventsHandler = eventsHandler;
    }

    /**
     * Shows the text, hides any title image, and makes the bar itself visible even if it was GONE.
     */
    public void setPageTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(VISIBLE);
        ivTitle.setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    /**
     * Shows an image in place of the title text.
     */
    public void setTitleImage(int resId) {
        // Unlike setPageTitle, this leaves the bar's own visibility alone, so a bar that is still
        // GONE stays hidden.
        ivTitle.setImageResource(resId);
        ivTitle.setVisibility(VISIBLE);
        tvTitle.setVisibility(GONE);
    }

    /**
     * A tap on the title image scrolls the given list (or view) back to its top.
     */
    public void setTitleImageOnClick(final View scrollable) {
        // Replaces any earlier click listener on the image; the title text keeps its own listener.
        ivTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pull-to-refresh wrapper is unwrapped to its inner refreshable view, which is
                // the view that actually scrolls.
                View target = scrollable instanceof PullToRefreshBase
                        ? ((PullToRefreshBase) scrollable).getRefreshableView() : scrollable;
                // Lists jump to item 0 through setSelection; any other view is scrolled to the
                // origin. scrollable must not be null, or the tap fails at scrollTo.
                if (target instanceof AbsListView) {
                    ((AbsListView) target).setSelection(0);
                } else {
                    target.scrollTo(0, 0);
                }
            }
        });
    }

    /**
     * Icon 1 and the text button exclude each other: showing one hides the other. Icon 2 is
     * independent of both.
     */
    public void configRightDrawawble(int resId) {
        ivRight.setImageResource(resId);
        ivRight.setVisibility(VISIBLE);
        tvRight.setVisibility(GONE);
    }

    /**
     * Icon 2 can show next to either icon 1 or the text button, and nothing in this class hides it
     * again.
     */
    public void configRightDrawawble2(int resId) {
        ivRight2.setImageResource(resId);
        ivRight2.setVisibility(VISIBLE);
    }

    public void configRightText(int resId) {
        // resId here is a string resource, not a drawable.
        tvRight.setText(resId);
        tvRight.setVisibility(VISIBLE);
        ivRight.setVisibility(GONE);
    }

    /**
     * The tag-popup button takes the back button's place.
     */
    public void setBtnPopEnable(boolean enable) {
        // Only the pop area is toggled; the back button's visibility is left to
        // setBackButtonEnable.
        areaPop.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * The container of the tag-popup button (an ImageView with id btnPop).
     */
    public View getBtnPopOnClick() {
        // Returns the FrameLayout, so a click listener set on it covers the whole pop area; no
        // click handling is attached here.
        return areaPop;
    }

    public void setBackButtonEnable(boolean enable) {
        // No other child is placed relative to the back button, so hiding it moves nothing else in
        // the bar.
        btnBack.setVisibility(enable ? VISIBLE : GONE);
    }
}
