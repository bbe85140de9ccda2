/*
 * A translucent modal dialog that shows a spinning indicator, a tip text and a close icon. It
 * cannot be cancelled by touching outside. show starts the rotation and dismiss stops it. Both
 * catch and log any exception, for example when the window is in the wrong state, instead of
 * passing it on.
 */
package com.dorratra.modules.controls.basic;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.dradator.common.log.LogRoot;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.Injector;
import com.beldarel.libs.mvvm.annotation.FromId;

public class IndicatorDialog extends Dialog
{

    @FromId(R.id.ivClose)
    private View ivClose;

    @FromId(R.id.ivIndicator)
    private View ivIndicator;


    /**
     * Loaded once in the constructor and reused for every show.
     */
    private final Animation rotateAnim;

    /**
     * Run when the close icon is tapped. It must be assigned before the user can tap it, because
     * the click handler calls it without a null check.
     */
    public Runnable onCloseActionRaised;

    @FromId(R.id.tvLoadTip)
    private TextView tvLoadTip;


    public IndicatorDialog(Context context) {
        super(context, R.style.TranslucentDialog);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.ctl_indicator);
        // Injection runs after setContentView, so the annotated views can be found in the inflated
        // layout.
        Injector.inject(this);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseActionRaised.run();
            }
        });
        rotateAnim = AnimationUtils.loadAnimation(context, R.anim.anim_indicate_rotate);
    }


    public void setText(String txt) {
        tvLoadTip.setText(txt);
    }


    @Override
    public void show()
    {
        try
        {
            super.show();
            // The animation starts only after super.show() returns. If showing throws, the
            // indicator stays still and the error is logged.
            ivIndicator.startAnimation(rotateAnim);
        }
        catch (Exception e)
        {
            LogRoot.error("indicator show at illegal window state");
        }
    }


    @Override
    public void dismiss()
    {
        try
        {
            // The rotation is cleared before the window is dismissed, and both steps sit inside
            // the same try.
            ivIndicator.clearAnimation();
            super.dismiss();
        }
        catch (Exception e)
        {
            LogRoot.error("indicator dismiss at illegal window state");
        }
    }

}
