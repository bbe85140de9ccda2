/*
 * Shows a booking page that pays the rest of an existing order. The good data passed in is wrapped
 * in a GoodBookingViewModel, and the header and pay bar bind to it. The delivery address comes
 * from one of two places: the default address loaded in the background, or the address list page
 * through onActivityResult. Both paths set addressViewModel, fill the same three text views and
 * hide the empty tip. Tapping pay runs verifyFields and then sends a BookFillAccountRequest that
 * carries the order id. Its PrepayResponse opens PayStationPage with isFinishPayMode set.
 */
package com.dorratra.modules.mall.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradator.common.Action;
import com.dradator.common.AppBase;
import com.dradator.common.Tuple;
import com.dorratra.modules.base.CheckResult;
import com.dorratra.modules.base.GoodDetailInfoData;
import com.dorratra.modules.base.MCActivityBase;
import com.dorratra.modules.base.PriceToolkit;
import com.dorratra.modules.controls.basic.MessageNotifyToolkit;
import com.dorratra.modules.controls.mall.GoodBookingHeaderView;
import com.dorratra.modules.controls.pay.PayStationBar;
import com.dorratra.modules.data.model.Address;
import com.dorratra.modules.data.request.BookFillAccountRequest;
import com.dorratra.modules.data.request.FetchAddressRequest;
import com.dorratra.modules.data.response.AddressListResponse;
import com.dorratra.modules.data.response.PrepayResponse;
import com.dorratra.modules.data.viewmodel.AddressViewModel;
import com.dorratra.modules.data.viewmodel.GoodBookingViewModel;
import com.dorratra.modules.guiframe.UserUtils;
import com.dorratra.modules.mall.address.UserAddressListPage;
import com.dorratra.smi.McChannelEventsDelegate;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.annotation.FromId;
import com.beldarel.libs.mvvm.utils.ViewModelConverter;
import com.beldarel.smi.componment.PageParamBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 补款预订
 */
public class GoodFinishPayBookingPage extends MCActivityBase
{

    /**
     * Read through getPageParam. goodInfoData must be set by the caller, since onCreate uses it
     * without a null check. orderId is sent as order_id of the fill-account request.
     */
    public static class PageParam extends PageParamBase
    {

        public GoodDetailInfoData goodInfoData;
        public String             orderId;
    }

    /**
     * Fields marked FromId are looked up by the given view id. onCreate touches them only after
     * setContentView has set the layout that holds those ids.
     */
    @FromId(R.id.ctlPayStationBar)
    private PayStationBar        ctlPayStationBar;
    @FromId(R.id.ctlGoodBookingHeader)
    private GoodBookingHeaderView   ctlGoodBookingHeader;
    @FromId(R.id.tvSendTime)
    private TextView                tvSendTime;
    @FromId(R.id.areaSendTime)
    private View                    areaSendTime;
    @FromId(R.id.etCorpTitle)
    private EditText                etCorpTitle;

    @FromId(R.id.tvBuyer)
    private TextView tvBuyer;
    @FromId(R.id.tvPhone)
    private TextView tvPhone;
    @FromId(R.id.tvPlaceTip)
    private TextView tvPlaceTip;
    @FromId(R.id.areaPlaceInfo)
    private View     areaPlaceInfo;

    @FromId(R.id.tvPostage)
    private TextView tvPostage;

    @FromId(R.id.tvAddressEmptyTip)
    private View tvAddressEmptyTip;

    /**
     * pageViewModel holds the good, count, spec, send time and invoice choices that the request is
     * built from. addressViewModel stays null until an address is loaded or chosen, and
     * verifyFields blocks booking while it is null.
     */
    private GoodBookingViewModel    pageViewModel;
    private AddressViewModel        addressViewModel;

    private PageParam pageParam;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.page_good_finishpay_booking);

        setPageTitle(R.string.text_title_booking);

        pageParam = (PageParam) getPageParam();

        // Postage comes straight from the good data, not from the view model, and is formatted as
        // money by PriceToolkit.
        tvPostage.setText(PriceToolkit.getMoneyStrFromPriceValue(pageParam.goodInfoData.shipping_fee));

        final GoodDetailInfoData goodInfoData = pageParam.goodInfoData;
        pageViewModel = new GoodBookingViewModel();
        // wrap must come before the bindings below, because the header, the send time text and the
        // pay bar all read from this view model.
        pageViewModel.wrap(goodInfoData);

        ctlGoodBookingHeader.setDataContext(pageViewModel);

        // Shows the starting send time. The label is refreshed only in onChooseSendTime, after the
        // user picks a time.
        tvSendTime.setText(pageViewModel.getSendTimeStr());
        areaSendTime.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onChooseSendTime();
            }
        });

        ctlPayStationBar.setPayAction(new Runnable()
        {
            @Override
            public void run()
            {
                onBookingFlow();
            }
        });

        areaPlaceInfo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The list page is started with RequestCode_Choose so that onActivityResult can
                // tell its result apart from any other.
                Intent intent = new Intent(GoodFinishPayBookingPage.this, UserAddressListPage.class);
                startActivityForResult(intent, UserAddressListPage.PageParam.RequestCode_Choose);
            }
        });

        // Binds the pay bar to the pay station data of the view model. This page has no count or
        // attribute controls, so this is the only call.
        updateInfoAfterCountAndAttrsChanged();

        // Runs last and replies later. If the user picks an address before the reply arrives, the
        // reply is ignored.
        loadDefaultAddress();
    }

    private void loadDefaultAddress()
    {
        FetchAddressRequest req = new FetchAddressRequest();
        req.params = new FetchAddressRequest.Data();

        getRemoteSvcProxy().sendAsync(req, AddressListResponse.class, new McChannelEventsDelegate<AddressListResponse>(getSmiPageComponmentProxy()) {
            @Override
            protected void onObjectRead(AddressListResponse resp)
            {
                // Skips the default address once onActivityResult has set one, so a late reply
                // cannot overwrite the user's choice.
                if (addressViewModel == null)
                {
                    List<AddressViewModel> addrsVm = ViewModelConverter.convertToViewModel(AddressViewModel.class, resp.result);

                    // There is no break after a match, so if several entries are marked default
                    // the last one in the list is shown. If none is default, addressViewModel
                    // stays null and the empty tip stays visible.
                    for (AddressViewModel addrVm : addrsVm)
                    {
                        if (addrVm.isDefault())
                        {
                            addressViewModel = addrVm;

                            tvBuyer.setText(addressViewModel.getNameWithPrefix());
                            tvPhone.setText(addressViewModel.getPhone());
                            tvPlaceTip.setText(AppBase.getString(R.string.text_address_prefix) + addressViewModel.getPlaceTipStr());

                            tvAddressEmptyTip.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a completed choice from the address list is handled here. Other codes go to the
        // base class and leave the current address as it is.
        if (requestCode == UserAddressListPage.PageParam.RequestCode_Choose && resultCode == Params.ResultCode_Completed)
        {
            // The chosen Address is read from the extra ResultData_Choosed and replaces any
            // default address loaded earlier.
            final Address address = (Address) data.getSerializableExtra("ResultData_Choosed");
            addressViewModel = new AddressViewModel();
            addressViewModel.wrap(address);

            tvBuyer.setText(addressViewModel.getNameWithPrefix());
            tvPhone.setText(addressViewModel.getPhone());
            tvPlaceTip.setText(AppBase.getString(R.string.text_address_prefix) + addressViewModel.getPlaceTipStr());
            tvAddressEmptyTip.setVisibility(View.GONE);
        } else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void onChooseSendTime()
    {
        // The chooser opens with index 0 selected. The picked tuple is stored in the view model,
        // and the label is then read back from the view model.
        ArrayList<Tuple<String, Integer>> items = pageViewModel.getSendTimeArr();
        MessageNotifyToolkit.showItemsChooser2(this, "", items, 0, new Action<Tuple<String, Integer>>()
        {
            @Override
            public void execute(Tuple<String, Integer> arg)
            {
                pageViewModel.setSendTime(arg);
                tvSendTime.setText(pageViewModel.getSendTimeStr());
            }
        });
    }

    /**
     * Works like onChooseSendTime, but stores the pick as the invoice title and updates no view.
     */
    private void onChooseInvoiceType()
    {
        ArrayList<Tuple<String, Integer>> items = pageViewModel.getInvoiceTypeArr();
        MessageNotifyToolkit.showItemsChooser2(this, "", items, 0, new Action<Tuple<String, Integer>>()
        {
            @Override
            public void execute(Tuple<String, Integer> arg)
            {
                pageViewModel.setInvoiceTitle(arg);
            }
        });
    }

    private void updateInfoAfterCountAndAttrsChanged()
    {
        ctlGoodBookingHeader.setDataContext(pageViewModel);
        ctlPayStationBar.setDataContext(pageViewModel.getPayStationViewModel());
    }

    /**
     * Runs when the pay bar's pay action fires. Booking goes ahead only if verifyFields passes;
     * otherwise its error tip is shown in a dialog.
     */
    private void onBookingFlow()
    {
        CheckResult checkResult = verifyFields();
        if (!checkResult.IsValid)
        {
            MessageNotifyToolkit.showTipDialog(this, checkResult.ErrorTip);
            return;
        }

        onBookingAfterAddShop();
    }

    private void onBookingAfterAddShop()
    {
        BookFillAccountRequest request = new BookFillAccountRequest();
        request.params = new BookFillAccountRequest.Data();
        request.params.order_id = pageParam.orderId;
        request.params.goods_id = pageViewModel.getGoodId();
        request.params.number = pageViewModel.getBuyCount();
        request.params.spe = pageViewModel.getSpeStr();
        request.params.shipping_fee = pageViewModel.getShippingFee();
        request.params.shipping_type = pageViewModel.getShippingType();
        request.params.invoice_type = pageViewModel.getInvoiceType();

        // The corp title typed in the field is copied into the view model first, so
        // invoice_content below carries the current text.
        if (etCorpTitle.getText() != null)
        {
            pageViewModel.setInvoiceCorpTitle(etCorpTitle.getText().toString());
        }

        request.params.invoice_content = pageViewModel.getInvoiceCorpTitle();
        // addressViewModel is non-null here because onBookingFlow, the only caller, checks it
        // through verifyFields first.
        request.params.address_id = addressViewModel.getAddressId();

        // On reply, PayStationPage gets the view model as a one-element list, together with the
        // prepay data and the chosen address, with isFinishPayMode set to true.
        getRemoteSvcProxy().sendAsync(request, PrepayResponse.class, new McChannelEventsDelegate<PrepayResponse>(getSmiPageComponmentProxy())
        {
            @Override
            protected void onObjectRead(PrepayResponse prepayResponse)
            {
                Intent intent = new Intent(GoodFinishPayBookingPage.this, PayStationPage.class);
                final PayStationPage.PageParam targetPageParam = new PayStationPage.PageParam();
                targetPageParam.goodBookingViewModel = Arrays.asList(pageViewModel);
                targetPageParam.prepayResponse = prepayResponse;
                targetPageParam.address = addressViewModel;
                targetPageParam.isFinishPayMode = true;
                // The page param is sent under the extra key smipage_param.
                intent.putExtra("smipage_param", targetPageParam);
                startActivity(intent);
            }

        });
    }

    /**
     * Checks run in order and the first failure wins. A missing address is reported before an
     * unchosen spec, and the spec tip text is fetched from UserUtils by key.
     */
    private CheckResult verifyFields()
    {
        if (addressViewModel == null)
        {
            return CheckResult.createFailure(AppBase.getString(R.string.text_tip_pleasechoose_address));
        }

        if (!pageViewModel.hasSpeChoosedIfAvaliable())
        {
            return CheckResult.createFailure(UserUtils.getUserInfo("alert_goods_not_check_attr"));
        }

        return CheckResult.createPass();
    }
}
