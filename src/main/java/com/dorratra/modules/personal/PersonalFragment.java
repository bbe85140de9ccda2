/*
 * Builds the personal tab: it binds the locally saved account to the header views and wires each
 * order, address, favourites, feedback, cart, message, setting, avatar, extra-payment and
 * service-call area to open its page or action. On every start, if the account repository reports
 * a login, two async requests run. The user-info query saves its result into AccountDataRepo and
 * rebinds the header. The count query feeds updateRedInfo, which shows or hides the badge views.
 * Click handlers and callbacks each create a new AccountDataRepo, so that repository is the state
 * shared between local binding, server refresh and the setting page.
 */
package com.dorratra.modules.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorratra.modules.base.AppToolkit;
import com.dorratra.modules.base.NavigationToolkit;
import com.dorratra.modules.base.network.MCFragmentBase;
import com.dorratra.modules.data.account.AccountDataRepo;
import com.dorratra.modules.data.account.AccountInfo;
import com.dorratra.modules.data.model.EnumOrderType;
import com.dorratra.modules.data.request.FetchRedCountInfoRequest;
import com.dorratra.modules.data.request.QueryUserInfoRequest;
import com.dorratra.modules.data.response.RedCountInfoResponse;
import com.dorratra.modules.data.response.UserLoginResponse;
import com.dorratra.modules.guiframe.UserUtils;
import com.dorratra.modules.mall.address.UserAddressListPage;
import com.dorratra.modules.mall.order.OrderListPage;
import com.dorratra.modules.mall.order.UnFinishPayOrderListPage;
import com.dorratra.modules.mall.pay.ShopCarPage;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.VMBinder;
import com.beldarel.libs.mvvm.annotation.BindProperty;
import com.beldarel.libs.mvvm.annotation.FromId;
import com.beldarel.smi.componment.DefaultChannelEventsDelegate;

/**
 * 我的
 */
public class PersonalFragment extends MCFragmentBase {

    /**
     * Views marked with BindProperty are the ones filled when bindUserBasicInfo passes the
     * AccountInfo to VMBinder; the fields below that carry only FromId are set by hand or just
     * given listeners.
     */
    @BindProperty("UserName")
    @FromId(R.id.tvUserName)
    private TextView tvUserName;

    @BindProperty("AvatarObject")
    @FromId(R.id.ivHead)
    private ImageView ivHead;

    @BindProperty("UserDescription")
    @FromId(R.id.tvUserDescription)
    private TextView tvUserDescription;

    /**
     * Badge views: updateRedInfo hides each one when its count is 0 and otherwise shows the
     * number.
     */
    @FromId(R.id.tvRedForUnpayed)
    private TextView tvRedForUnpayed;
    @FromId(R.id.tvRedForUndelivery)
    private TextView tvRedForUndelivery;
    @FromId(R.id.tvRedForUncomment)
    private TextView tvRedForUncomment;
    @FromId(R.id.tvRedForPendingFinishPay)
    private TextView tvRedForPendingFinishPay;
    @FromId(R.id.areaOrderAll)
    private View areaOrderAll;
    @FromId(R.id.tvRedForUnFinishPay)
    private TextView tvRedForUnFinishPay;
    @FromId(R.id.areaOrderUnpayed)
    private View areaOrderUnpayed;
    @FromId(R.id.areaOrderUnFinishPay)
    private View areaOrderUnFinishPay;
    @FromId(R.id.areaOrderUndelivery)
    private View areaOrderUndelivery;
    @FromId(R.id.areaOrderUncomment)
    private View areaOrderUncomment;
    @FromId(R.id.areaAddressMgr)
    private View areaAddressMgr;
    @FromId(R.id.areaLikesGood)
    private View areaLikesGood;
    @FromId(R.id.areaFeedback)
    private View areaFeedback;
    @FromId(R.id.areaServiceCall)
    private View areaServiceCall;
    @FromId(R.id.areaShopCar)
    private View areaShopCar;
    @FromId(R.id.tvShopCarNum)
    private TextView tvShopCarNum;

    @FromId(R.id.tvAgreeNum)
    private TextView tvAgreeNum;

    @FromId(R.id.btnUserMessage)
    private View btnUserMessage;

    @FromId(R.id.btnSetting)
    private View btnSetting;

    /**
     * Entry for orders awaiting an extra payment; updateRedInfo hides it whenever wait_extra_money
     * is 0, together with its badge.
     */
    @FromId(R.id.areaPendingFinishPay)
    private View areaPendingFinishPay;

    @Override
    protected int getLayoutResId() {
        return R.layout.page_personal;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bindUserBasicInfo();

        // order filters: 0 all, 1 unpayed, 4 unfinished pay, 2 undelivered, 3 uncommented
        areaOrderAll.setOnClickListener(new OnEnterOrderListListener(EnumOrderType.All));
        areaOrderUnpayed.setOnClickListener(new OnEnterOrderListListener(EnumOrderType.UnPayed));
        areaOrderUnFinishPay.setOnClickListener(new OnEnterOrderListListener(EnumOrderType.UnFinishPay));
        areaOrderUndelivery.setOnClickListener(new OnEnterOrderListListener(EnumOrderType.Delivering));
        areaOrderUncomment.setOnClickListener(new OnEnterOrderListListener(EnumOrderType.UnCommented));
        areaAddressMgr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myActIntent = new Intent(getActivity(), UserAddressListPage.class);
                // Started for a result with the address page's view-only request code; this
                // fragment's onActivityResult passes any result straight to super.
                startActivityForResult(myActIntent, UserAddressListPage.PageParam.RequestCode_ViewOnly);
            }
        });
        areaLikesGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myActIntent = new Intent(getActivity(), LikesGoodPage.class);
                startActivity(myActIntent);
            }
        });
        areaFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myActIntent = new Intent(getActivity(), FeedbackPage.class);
                startActivity(myActIntent);
            }
        });

        areaShopCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myActIntent = new Intent(getActivity(), ShopCarPage.class);
                startActivity(myActIntent);
            }
        });

        btnUserMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myActIntent = new Intent(getActivity(), UserMessagePage.class);
                startActivity(myActIntent);
            }
        });

        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent targetIntent = new Intent(getActivity(), SettingPage.class);
                // The request code is SettingPage.PageParam.RequestCode_Setting, a static value
                // taken from SMIComponmentActivity's generator when that class is initialized.
                startActivityForResult(targetIntent, SettingPage.PageParam.RequestCode_Setting);
            }
        });

        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The account is read at click time rather than at setup, so an avatar saved later
                // by SettingPage or by the onStart refresh is the one opened; nothing happens when
                // head_img is null or empty.
                AccountDataRepo accountDataRepo = new AccountDataRepo(getSmiPageComponmentProxy());
                AccountInfo userInfo = accountDataRepo.getAccountInfo();
                if(!TextUtils.isEmpty(userInfo.head_img)) {
                    NavigationToolkit.openBitmapInViewer(getActivity(), userInfo.head_img);
                }
            }
        });

        areaPendingFinishPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens UnFinishPayOrderListPage, but the parameter is an OrderListPage.PageParam
                // preset to UnFinishPay, placed under the same "smipage_param" key that
                // OnEnterOrderListListener uses.
                Intent targetIntent = new Intent(getActivity(), UnFinishPayOrderListPage.class);
                OrderListPage.PageParam targetPageParam = new OrderListPage.PageParam();
                targetPageParam.orderType = EnumOrderType.UnFinishPay;
                targetIntent.putExtra("smipage_param", targetPageParam);
                startActivity(targetIntent);
            }
        });

        areaServiceCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppToolkit.phoneCall(getActivity(), UserUtils.getUserInfo("service_phone"));
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        AccountDataRepo userInfoRepo = new AccountDataRepo(getSmiPageComponmentProxy());
        boolean logined = userInfoRepo.hasLogin();
        if(logined) {
            refreshBasicUserInfoAsync();
            refreshRedCountInfoAsync();
        }
    }

    /**
     * Sends a count request with empty parameters; a response whose result is null is ignored,
     * leaving the badges as they were.
     */
    private void refreshRedCountInfoAsync() {
        FetchRedCountInfoRequest req = new FetchRedCountInfoRequest();
        req.params = new FetchRedCountInfoRequest.Data();
        getRemoteSvcProxy().sendAsync(req, RedCountInfoResponse.class,
                new DefaultChannelEventsDelegate<RedCountInfoResponse>(getSmiPageComponmentProxy(), false) {
                    @Override
                    protected void onObjectRead(final RedCountInfoResponse redCountInfoResponse) {

                        if(redCountInfoResponse.result != null) {
                            updateRedInfo(redCountInfoResponse.result);
                        }

                    }
                }
        );
    }

    /**
     * A non-null result is saved before rebinding because bindUserBasicInfo reads from the
     * repository, not from the response.
     */
    private void refreshBasicUserInfoAsync() {
        QueryUserInfoRequest req = new QueryUserInfoRequest();
        req.params = new QueryUserInfoRequest.Data();
        getRemoteSvcProxy().sendAsync(req, UserLoginResponse.class,
                new DefaultChannelEventsDelegate<UserLoginResponse>(getSmiPageComponmentProxy(), false) {
                    @Override
                    protected void onObjectRead(final UserLoginResponse resp) {

                        if(resp.result != null) {
                            new AccountDataRepo(getSmiPageComponmentProxy()).save(resp.result);
                            bindUserBasicInfo();
                        }

                    }
                }
        );
    }

    /**
     * Reads the saved AccountInfo and hands it to VMBinder for the BindProperty-annotated views;
     * called at creation and after each successful profile refresh.
     */
    private void bindUserBasicInfo() {
        AccountDataRepo userInfoRepo = new AccountDataRepo(getSmiPageComponmentProxy());
        AccountInfo userInfoVO = userInfoRepo.getAccountInfo();
        VMBinder.getDefault().bind(this, userInfoVO);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Click handler holding one order filter value; onActivityCreated makes one instance per order
     * area. As an inner class it uses the fragment's getActivity and startActivity to open
     * OrderListPage with that filter.
     */
    class OnEnterOrderListListener implements View.OnClickListener {
        private final int orderType;

        public OnEnterOrderListListener(int orderType) {
            this.orderType = orderType;
        }

        @Override
        public void onClick(View v) {
            Intent targetIntent = new Intent(getActivity(), OrderListPage.class);
            OrderListPage.PageParam targetPageParam = new OrderListPage.PageParam();
            targetPageParam.orderType = orderType;

            targetIntent.putExtra("smipage_param", targetPageParam);
            startActivity(targetIntent);
        }
    }

    /**
     * Each count is treated alike: 0 hides its badge, and any other value shows the badge with
     * that value as text. For example, wait_pay 3 makes tvRedForUnpayed visible with "3". The
     * extra-payment count also shows or hides its whole entry area.
     */
    private void updateRedInfo(RedCountInfoResponse.Data data) {
        if(data.wait_pay == 0) {
            tvRedForUnpayed.setVisibility(View.GONE);
        } else {
            tvRedForUnpayed.setVisibility(View.VISIBLE);
            tvRedForUnpayed.setText(data.wait_pay + "");
        }
        if(data.wait_shipping == 0) {
            tvRedForUndelivery.setVisibility(View.GONE);
        } else {
            tvRedForUndelivery.setVisibility(View.VISIBLE);
            tvRedForUndelivery.setText(data.wait_shipping + "");
        }
        if(data.wait_comment == 0) {
            tvRedForUncomment.setVisibility(View.GONE);
        } else {
            tvRedForUncomment.setVisibility(View.VISIBLE);
            tvRedForUncomment.setText(data.wait_comment + "");
        }
        if(data.wait_extra_money == 0) {
            tvRedForPendingFinishPay.setVisibility(View.GONE);
            areaPendingFinishPay.setVisibility(View.GONE);
        } else {
            tvRedForPendingFinishPay.setVisibility(View.VISIBLE);
            tvRedForPendingFinishPay.setText(data.wait_extra_money + "");
            areaPendingFinishPay.setVisibility(View.VISIBLE);
        }
        tvAgreeNum.setText(data.like);
        tvShopCarNum.setText(data.cart);
    }
}
