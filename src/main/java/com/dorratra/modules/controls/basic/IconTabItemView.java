/*
 * A tab item made of an icon and a label, inflated from a layout. The caller supplies normal and
 * pressed icon resources, and setPressedState switches the icon and text colour between them.
 * Clicks are taken on the inner root view and forwarded to the caller's listener.
 */
package com.dorratra.modules.controls.basic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorratra.store.R;
import com.beldarel.libs.mvvm.Injector;
import com.beldarel.libs.mvvm.annotation.FromId;

public class IconTabItemView extends RelativeLayout
{

    private int iconResIdNormal;

    @FromId(R.id.ivIcon)
    private ImageView ivIcon;

    private int iconResIdPressed;

    private int textResId;

    @FromId(R.id.layoutRoot)
    private View layoutRoot;

    @FromId(R.id.tvName)
    private TextView tvName;


    public IconTabItemView(Context context) {
        super(context);
        // Inflating into this view has to come first. The @FromId fields can only be filled in
        // once the views they refer to exist.
        LayoutInflater.from(getContext()).inflate(R.layout.ctl_icon_tabitem, this);
        Injector.inject(this);
    }


    /**
     * Only stores the two ids; the icon on screen does not change until the next setPressedState
     * call.
     */
    public void setIconResId(int resIdNormal, int resIdPressed) {
        iconResIdNormal = resIdNormal;
        iconResIdPressed = resIdPressed;
    }


    /**
     * Registers on layoutRoot rather than on this view, and hands layoutRoot to the caller's
     * listener as the clicked view.
     */
    @Override
    public void setOnClickListener(final OnClickListener l) {
        // A null listener clears the click handling, as it does for any view.
        layoutRoot.setOnClickListener(l == null ? null : new OnClickListener() {
            @Override
            public void onClick(View view) {
                l.onClick(layoutRoot);
            }
        });
    }


    public void setTabText(int resId) {
        textResId = resId;
        tvName.setText(resId);
    }


    /**
     * true selects the pressed icon and the active text colour, and false the normal icon and the
     * inactive colour. If setIconResId was never called, both ids are 0.
     */
    public void setPressedState(boolean bPressed) {
        ivIcon.setImageResource(bPressed ? iconResIdPressed : iconResIdNormal);
        tvName.setTextColor(
        bPressed ? getResources().getColor(R.color.rtc_ms_text_tabactived) :
        getResources().getColor(R.color.rtc_ms_text_tabdeactived));
    }
}
