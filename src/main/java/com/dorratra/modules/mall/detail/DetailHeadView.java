/*
 * Builds the header of the goods detail page from the ctl_detailhead layout, and Injector.inject
 * in the constructor binds that layout's child views into the @FromId fields. The header exposes
 * its embedded DetailTabPanel, forwards brand-area taps to a Runnable the caller supplies, and
 * appends one PrepayFlowView for each presale flow passed in. Injection runs after inflation,
 * because the ids are looked up in the inflated tree.
 */
package com.dorratra.modules.mall.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorratra.modules.controls.basic.ImagePagger;
import com.dorratra.modules.data.model.PresaleFlowData;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.Injector;
import com.beldarel.libs.mvvm.annotation.FromId;

public class DetailHeadView extends RelativeLayout
{

    @FromId(R.id.ctlImagePagger)
    private ImagePagger ctlImagePagger;

    @FromId(R.id.tvGoodDescriptionTip)
    private TextView tvGoodDescriptionTip;

    @FromId(R.id.ivAvatar)
    private View ivAvatar;

    @FromId(R.id.tvSellerName)
    private View tvSellerName;

    @FromId(R.id.tvSellerTip)
    private View tvSellerTip;

    @FromId(R.id.areaBrandInfo)
    private View areaBrandInfo;

    @FromId(R.id.tvAgreeCount)
    private TextView tvAgreeCount;

    @FromId(R.id.ivAgreeOrDisagree)
    private ImageView ivAgreeOrDisagree;

    @FromId(R.id.ctlDetailTabPanel)
    private DetailTabPanel ctlDetailTabPanel;

    @FromId(R.id.areaPresaleFlow)
    private ViewGroup areaPresaleFlow;
    public DetailHeadView(Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.ctl_detailhead, this);
        Injector.inject(this);
    }

    public void setDataContext()
    {
    }

    public DetailTabPanel getDetailTabPanel()
    {
        return this.ctlDetailTabPanel;
    }

    /**
     * Each call replaces the earlier listener on the brand area, so only the last action given
     * runs on a tap.
     */
    public void setOnBrandClickListener(final Runnable action)
    {
        this.areaBrandInfo.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                action.run();
            }
        });
    }

    /**
     * Every call appends a new view and nothing clears areaPresaleFlow, so passing the same data
     * twice shows it twice.
     */
    public void addPreflowFlow(PresaleFlowData presaleFlowData)
    {
        PrepayFlowView prepayFlowView = new PrepayFlowView(this.getContext());
        prepayFlowView.setDataContext(presaleFlowData);
        this.areaPresaleFlow.addView(prepayFlowView);
    }

}
