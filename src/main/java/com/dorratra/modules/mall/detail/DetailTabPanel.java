/*
 * Two-tab switcher for the detail page: tapping a tab shows its divider, hides the other one and
 * reports the choice to tabChoosedHandler. Both constructors inflate ctl_detail_tabpanel and
 * inject the @FromId views, so the panel works whether it is created in code or from XML.
 */
package com.dorratra.modules.mall.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorratra.store.R;
import com.beldarel.libs.mvvm.Injector;
import com.beldarel.libs.mvvm.annotation.FromId;

public class DetailTabPanel extends RelativeLayout
{
    @FromId(R.id.areaTabLeft)
    private View areaTabLeft;

    @FromId(R.id.tvDividerLeft)
    private View tvDividerLeft;

    @FromId(R.id.areaTabRight)
    private View areaTabRight;

    @FromId(R.id.tvDividerRight)
    private View tvDividerRight;

    /**
     * Must be assigned before any tab is tapped, since both click listeners call it without a null
     * check.
     */
    public ITabChoosedHandler tabChoosedHandler;

    public DetailTabPanel(Context context)
    {
        super(context);
        initialize();
    }

    public DetailTabPanel(Context context, AttributeSet attrs)
    {
        super(context,attrs);
        initialize();
    }

    /**
     * Changes only the divider visibility and never calls the handler, so it can set the shown tab
     * without a callback.
     */
    public void activeTab(boolean isLeftActive)
    {
        this.tvDividerLeft.setVisibility(isLeftActive ? View.VISIBLE :View.GONE);
        this.tvDividerRight.setVisibility(isLeftActive ? View.GONE :View.VISIBLE);
    }

    private void initialize()
    {
        LayoutInflater.from(this.getContext()).inflate(R.layout.ctl_detail_tabpanel, this);
        Injector.inject(this);
        areaTabLeft.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                activeTab(true);
                tabChoosedHandler.switchToTab(true);
            }
        });
        areaTabRight.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                activeTab(false);
                tabChoosedHandler.switchToTab(false);
            }
        });
    }

    public static interface ITabChoosedHandler
    {
        void switchToTab(boolean isLeftTab);
    }
}
