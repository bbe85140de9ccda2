/*
 * Shows a presale booking page. The good data passed in is wrapped in a GoodBookingViewModel that
 * the header, count seeker and pay bar bind to, and one GoodAttributePanel is added for each tag
 * group. Changing the count or a tag rebinds the header and pay bar to the same view model.
 * Tapping pay runs verifyFields, then sends PreparePreSaleRequest, and from that reply's callback
 * sends BookPreSaleRequest. Its PrepayResponse opens PayStationPage with isPresaleMode set.
 */
package com.dorratra.modules.mall.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dradator.common.Action;
import com.dradator.common.AppBase;
import com.dorratra.modules.base.CheckResult;
import com.dorratra.modules.base.GoodDetailInfoData;
import com.dorratra.modules.base.MCActivityBase;
import com.dorratra.modules.controls.basic.MessageNotifyToolkit;
import com.dorratra.modules.controls.mall.GoodAttributePanel;
import com.dorratra.modules.controls.mall.GoodBookingHeaderView;
import com.dorratra.modules.controls.mall.GoodCountSeeker;
import com.dorratra.modules.controls.pay.PayStationBar;
import com.dorratra.modules.data.request.BookPreSaleRequest;
import com.dorratra.modules.data.request.PreparePreSaleRequest;
import com.dorratra.modules.data.response.PrepayResponse;
import com.dorratra.modules.data.response.StringResponse;
import com.dorratra.modules.data.viewmodel.GoodBookingViewModel;
import com.dorratra.modules.data.viewmodel.TagItemViewModel;
import com.dorratra.modules.data.viewmodel.TagsGroupViewModel;
import com.dorratra.modules.guiframe.UserUtils;
import com.dorratra.smi.McChannelEventsDelegate;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.annotation.FromId;
import com.beldarel.smi.componment.PageParamBase;

import java.util.Arrays;
import java.util.List;

/**
 * 预售预定
 */
public class GoodPresaleBookingPage extends MCActivityBase
{

    /**
     * goodInfoData must be set by the caller, since onCreate wraps it without a null check.
     */
    public static class PageParam extends PageParamBase
    {

        public GoodDetailInfoData goodInfoData;
        public String             id;
    }

    @FromId(R.id.ctlGoodBookingHeader)
    private GoodBookingHeaderView ctlGoodBookingHeader;
    @FromId(R.id.ctlGoodCountSeeker)
    private GoodCountSeeker       ctlGoodCountSeeker;
    @FromId(R.id.areaAttributesChooserPanel)
    private ViewGroup             areaAttributesChooserPanel;
    @FromId(R.id.ctlPayStationBar)
    private PayStationBar         ctlPayStationBar;

    private GoodBookingViewModel pageViewModel;

    private PageParam pageParam;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.page_good_presale_booking);

        setPageTitle(R.string.text_title_booking);

        pageParam = (PageParam) getPageParam();

        final GoodDetailInfoData goodInfoData = pageParam.goodInfoData;
        pageViewModel = new GoodBookingViewModel();
        pageViewModel.wrap(goodInfoData);

        // With no tag groups the chooser area is hidden and the loop adds nothing. Otherwise one
        // panel is added per group, in list order.
        List<TagsGroupViewModel> tagsVm = pageViewModel.getTagsGroupsViewModel();
        if (tagsVm.size() == 0)
        {
            areaAttributesChooserPanel.setVisibility(View.GONE);
        }

        for (TagsGroupViewModel tagVm : tagsVm)
        {
            final GoodAttributePanel goodAttrPanel = new GoodAttributePanel(this);
            goodAttrPanel.setDataContext(tagVm);
            areaAttributesChooserPanel.addView(goodAttrPanel);

            // Each tag change rebinds the header and pay bar so they show data for the newly
            // chosen spec.
            goodAttrPanel.setOnTagChooseChangedListener(new Action<TagItemViewModel>()
            {
                @Override
                public void execute(TagItemViewModel tagItemViewModel)
                {
                    updateInfoAfterCountAndAttrsChanged();
                }
            });
        }

        // Count changes trigger the same rebind as tag changes.
        ctlGoodCountSeeker.setOnCountChangedListener(new Action<Integer>()
        {
            @Override
            public void execute(Integer integer)
            {
                updateInfoAfterCountAndAttrsChanged();
            }
        });

        ctlGoodBookingHeader.setDataContext(pageViewModel);
        ctlGoodCountSeeker.setDataContext(pageViewModel);
        // Bound after the listeners are set, so the pay bar first shows data derived from the
        // wrapped good.
        ctlPayStationBar.setDataContext(pageViewModel.getPayStationViewModel());

        // Pay runs verifyFields first, and the two requests are sent only if it passes.
        ctlPayStationBar.setPayAction(new Runnable()
        {
            @Override
            public void run()
            {
                onPresaleBookingFlow();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The page starts no activity for a result, so every result is passed to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Re-reads the view model that the count seeker and attribute panels change. The pay bar gets
     * a fresh getPayStationViewModel result on each call.
     */
    private void updateInfoAfterCountAndAttrsChanged()
    {
        ctlGoodBookingHeader.setDataContext(pageViewModel);
        ctlPayStationBar.setDataContext(pageViewModel.getPayStationViewModel());
    }

    private void onPresaleBookingFlow()
    {
        CheckResult checkResult = verifyFields();
        if (!checkResult.IsValid)
        {
            MessageNotifyToolkit.showTipDialog(this, checkResult.ErrorTip);
            return;
        }

        preBooking();
    }

    /**
     * First of two requests. Only the good id is sent and the reply body is not used. booking
     * starts only from this reply's onObjectRead.
     */
    private void preBooking()
    {
        PreparePreSaleRequest request = new PreparePreSaleRequest();
        request.params = new PreparePreSaleRequest.Data();
        request.params.goods_id = pageViewModel.getGoodId();
        getRemoteSvcProxy().sendAsync(request, StringResponse.class, new McChannelEventsDelegate<StringResponse>(getSmiPageComponmentProxy()) {
            @Override
            protected void onObjectRead(StringResponse stringResponse) {
                booking();
            }
        });
    }

    /**
     * Sends the count and the spec string with the good id. Unlike the finish-pay flow, no
     * address, shipping or invoice fields are sent.
     */
    private void booking()
    {
        BookPreSaleRequest request = new BookPreSaleRequest();
        request.params = new BookPreSaleRequest.Data();
        request.params.goods_id = pageViewModel.getGoodId();
        request.params.number = pageViewModel.getBuyCount();
        request.params.spe = pageViewModel.getSpeStr();

        getRemoteSvcProxy().sendAsync(request, PrepayResponse.class, new McChannelEventsDelegate<PrepayResponse>(getSmiPageComponmentProxy())
        {
            @Override
            protected void onObjectRead(PrepayResponse prepayResponse)
            {
                Intent intent = new Intent(GoodPresaleBookingPage.this, PayStationPage.class);
                final PayStationPage.PageParam targetPageParam = new PayStationPage.PageParam();
                // The pay page gets the view model as a one-element list and the prepay data, with
                // no address in presale mode.
                targetPageParam.isPresaleMode = true;
                targetPageParam.goodBookingViewModel = Arrays.asList(pageViewModel);
                targetPageParam.prepayResponse = prepayResponse;
                intent.putExtra("smipage_param", targetPageParam);
                startActivity(intent);
            }

        });
    }

    /**
     * The count is checked first, so a count of 0 gives the choose-count tip even when no spec is
     * chosen. The spec tip comes from UserUtils by key.
     */
    private CheckResult verifyFields()
    {
        if (pageViewModel.getBuyCount() <= 0)
        {
            return CheckResult.createFailure(AppBase.getString(R.string.text_tip_pleasechoose_goodcount));
        }

        if (!pageViewModel.hasSpeChoosedIfAvaliable())
        {
            return CheckResult.createFailure(UserUtils.getUserInfo("alert_goods_not_check_attr"));
        }

        return CheckResult.createPass();
    }
}
