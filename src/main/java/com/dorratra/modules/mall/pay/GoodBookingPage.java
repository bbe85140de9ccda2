/*
 * Runs the booking screen for one good. It shows price plus shipping, takes attribute tags, count,
 * send time and a delivery address, then sends a prepay request and opens PayStationPage with the
 * response. onCreate reads the page parameter, wraps the good data in a GoodBookingViewModel and
 * builds one GoodAttributePanel per tag group. Tag and count listeners recompute prices through
 * updateInfoAfterCountAndAttrsChangedUpdataPrice. The address comes from an async fetch of the
 * default or from the address list page result, and verifyFields refuses booking until one of
 * those paths has filled addressViewModel.
 */
package com.dorratra.modules.mall.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import com.dorratra.modules.controls.basic.TagItemView;
import com.dorratra.modules.controls.mall.GoodAttributePanel;
import com.dorratra.modules.controls.mall.GoodBookingHeaderView;
import com.dorratra.modules.controls.mall.GoodCountSeeker;
import com.dorratra.modules.controls.pay.PayStationBar;
import com.dorratra.modules.data.model.Address;
import com.dorratra.modules.data.model.CheckGoodData;
import com.dorratra.modules.data.model.PrepayData;
import com.dorratra.modules.data.request.CheckGoodsRequest;
import com.dorratra.modules.data.request.FetchAddressRequest;
import com.dorratra.modules.data.request.PrepayRequest;
import com.dorratra.modules.data.response.AddressListResponse;
import com.dorratra.modules.data.response.CheckGoodsResponse;
import com.dorratra.modules.data.response.PrepayResponse;
import com.dorratra.modules.data.viewmodel.AddressViewModel;
import com.dorratra.modules.data.viewmodel.GoodBookingViewModel;
import com.dorratra.modules.data.viewmodel.TagItemViewModel;
import com.dorratra.modules.data.viewmodel.TagsGroupViewModel;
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
import java.util.Map;

public class GoodBookingPage extends MCActivityBase {
    /**
     * Read back through getPageParam() in onCreate; goodInfoData must be non-null there, because
     * its prices are read right away. The id field is never read in this class.
     */
    public static class PageParam extends PageParamBase {
        public String id;
        public GoodDetailInfoData goodInfoData;
    }

    @FromId(R.id.tvAddressEmptyTip)
    private View tvAddressEmptyTip;
    @FromId(R.id.tvBuyer)
    private TextView tvBuyer;
    @FromId(R.id.tvPhone)
    private TextView tvPhone;
    @FromId(R.id.tvPlaceTip)
    private TextView tvPlaceTip;

    @FromId(R.id.tvPostage)
    private TextView tvPostage;

    @FromId(R.id.ctlPayStationBar)
    private PayStationBar ctlPayStationBar;

    @FromId(R.id.ctlGoodBookingHeader)
    private GoodBookingHeaderView ctlGoodBookingHeader;

    @FromId(R.id.ctlGoodCountSeeker)
    private GoodCountSeeker ctlGoodCountSeeker;

    @FromId(R.id.areaSendTime)
    private View areaSendTime;

    @FromId(R.id.tvSendTime)
    private TextView tvSendTime;

    @FromId(R.id.etCorpTitle)
    private EditText etCorpTitle;

    @FromId(R.id.areaPlaceInfo)
    private View areaPlaceInfo;

    @FromId(R.id.areaAttributesChooserPanel)
    private ViewGroup areaAttributesChooserPanel;

    /**
     * Created once in onCreate and shared by the header, the count seeker, the price refreshes,
     * validation and the prepay request. It holds the chosen count, spec, send time and invoice
     * values.
     */
    private GoodBookingViewModel pageViewModel;

    /**
     * Stays null until the default address arrives or the user picks one. verifyFields blocks
     * booking while it is null.
     */
    private AddressViewModel addressViewModel;


    private PageParam pageParam;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_goodbooking);
        setPageTitle(R.string.text_title_booking);
        ctlPayStationBar.setPayActionText(R.string.text_title_booking);

        pageParam = (PageParam) getPageParam();
        // Price and shipping fee are added before formatting, so the bar starts at the full cost.
        // For example, a price of 100 and a fee of 10 show the formatted value of 110.
        ctlPayStationBar.setPriceValueNo(PriceToolkit.getMoneyStrFromPriceValue(pageParam.goodInfoData.shop_price+pageParam.goodInfoData.shipping_fee));
        tvPostage.setText(PriceToolkit.getMoneyStrFromPriceValue(pageParam.goodInfoData.shipping_fee));

        GoodDetailInfoData goodInfoData = pageParam.goodInfoData;

        // wrap must run before the getters below, since they all read the wrapped good.
        pageViewModel = new GoodBookingViewModel();
        pageViewModel.wrap(goodInfoData);
        List<TagsGroupViewModel> tagsVm = pageViewModel.getTagsGroupsViewModel();
        // The spec size picks the branch below: at most one spec means independent panels, more
        // means the two panels constrain each other.
        int speSize = pageViewModel.getSpeSize();
        Map<Integer,String> products = pageViewModel.getProduct();
        List<Integer> speId = pageViewModel.getSpeId();

        // Each panel's tag sets the price on its own here; the other panels' choices are not added
        // in.
        if (speSize <= 1) {
            for (TagsGroupViewModel tagVm:tagsVm) {
                tagVm.setProducts(products);
                tagVm.setSpeIdSize(speSize);
                tagVm.setSpeId(speId);
                GoodAttributePanel goodAttrPanel  = new GoodAttributePanel(this);
                //设置变量
                goodAttrPanel.setDataContext(tagVm);
                //添加子项
                areaAttributesChooserPanel.addView(goodAttrPanel);

                // After a tag is tapped, the header and pay bar are refreshed with that tag's
                // price. A new count listener then captures the same price, so later count changes
                // keep the attribute cost.
                goodAttrPanel.setOnTagChooseChangedListener(new Action<TagItemViewModel>() {
                    @Override
                    public void execute(final TagItemViewModel tagItemViewModel) {
                        final float price = tagItemViewModel.getPrice();
                        updateInfoAfterCountAndAttrsChangedUpdataPrice(price);
                        ctlGoodCountSeeker.setOnCountChangedListener(new Action<Integer>() {
                            @Override
                            public void execute(Integer integer) {
                                updateInfoAfterCountAndAttrsChangedUpdataPrice(price);
                            }
                        });
                    }
                });
            }
        } else {
            // tagsVm must hold at least two groups in this branch, because get(1) is read on every
            // pass.
            for (TagsGroupViewModel tagVm:tagsVm) {
                final GoodAttributePanel goodAttrPanel  = new GoodAttributePanel(this);
                tagVm.setProducts(products);
                tagVm.setSpeId(speId);

                TagsGroupViewModel tagVm1 = tagsVm.get(0);
                TagsGroupViewModel tagVm2 = tagsVm.get(1);
                // Every panel gets the first two groups, so each panel can reach the tag list of
                // the other panel.
                goodAttrPanel.setTagsGroupVm1(tagVm1);
                goodAttrPanel.setTagsGroupVm2(tagVm2);
                goodAttrPanel.setGoodsId(pageViewModel.getGoodId());

                // This binds the panel through the two-group variant of the data context, not
                // setDataContext as in the single-spec branch.
                goodAttrPanel.setDataContextTwo(tagVm);
                //添加子项
                areaAttributesChooserPanel.addView(goodAttrPanel);

                goodAttrPanel.setOnTagChooseChangedListener(new Action<TagItemViewModel>() {
                    @Override
                    public void execute(final TagItemViewModel tagItemViewModel) {
                        //根据已选中的面板计算价格并刷新可选规格
                        GoodAttributePanel targetPanel1 = (GoodAttributePanel) areaAttributesChooserPanel.getChildAt(0);
                        // Children 0 and 1 are the first two panels this loop added, in tagsVm
                        // order.
                        GoodAttributePanel targetPanel2 = (GoodAttributePanel) areaAttributesChooserPanel.getChildAt(1);
                        // A panel records its choice only after this listener runs, so the
                        // tapped panel still holds its previous choice. The price is the tag just
                        // tapped plus the choice of the other panel, if it has one.
                        if(targetPanel1.getPanelCheck() == true && goodAttrPanel != targetPanel1){
                            // The other panel's attribute price is parsed from a string and added
                            // to the tapped tag's price. For example, "3.5" plus 2 gives 5.5. A
                            // null or non-numeric string makes Float.parseFloat throw.
                            final float Unitprice = tagItemViewModel.getPrice();
                            String id = targetPanel1.getPanelAttrId();
                            String price1 = pageViewModel.getAttrPrice(id);
                            final float price = Float.parseFloat(price1) + Unitprice;
                            updateInfoAfterCountAndAttrsChangedUpdataPrice(price);
                            // After the price refresh, the server is asked which tags of the other
                            // panel remain available for this choice.
                            updateInfoAfterCountAndAttrsSelect(tagItemViewModel,goodAttrPanel);

                            // The combined price is captured here, so changing the count
                            // afterwards keeps both attribute prices in the header and pay bar.
                            ctlGoodCountSeeker.setOnCountChangedListener(new Action<Integer>() {
                                @Override
                                public void execute(Integer integer) {
                                    updateInfoAfterCountAndAttrsChangedUpdataPrice(price);
                                }
                            });
                        }else if(targetPanel2.getPanelCheck() == true && goodAttrPanel != targetPanel2){
                            // This mirrors the first branch: panel 2 holds a choice and the tapped
                            // panel is not panel 2, so panel 2's attribute price is added.
                            final float Unitprice = tagItemViewModel.getPrice();
                            String id = targetPanel2.getPanelAttrId();
                            String price2 = pageViewModel.getAttrPrice(id);
                            final float price =  Float.parseFloat(price2) + Unitprice;
                            updateInfoAfterCountAndAttrsChangedUpdataPrice(price);
                            updateInfoAfterCountAndAttrsSelect(tagItemViewModel,goodAttrPanel);

                            ctlGoodCountSeeker.setOnCountChangedListener(new Action<Integer>() {
                                @Override
                                public void execute(Integer integer) {
                                    updateInfoAfterCountAndAttrsChangedUpdataPrice(price);
                                }
                            });
                        }else if (targetPanel1.getPanelCheck() == true && (targetPanel2.getPanelCheck() == true)){
                            final float Unitprice = tagItemViewModel.getPrice();
                            final String id = targetPanel1.getPanelAttrId();
                            String price1 = pageViewModel.getAttrPrice(id);
                            final String id2 = targetPanel1.getPanelAttrId();
                            String price2 = pageViewModel.getAttrPrice(id2);
                            final float price = Float.parseFloat(price1) + Float.parseFloat(price2) + Unitprice;


                            updateInfoAfterCountAndAttrsChangedUpdataPrice(price);
                            updateInfoAfterCountAndAttrsSelect(tagItemViewModel,goodAttrPanel);

                            ctlGoodCountSeeker.setOnCountChangedListener(new Action<Integer>() {
                                @Override
                                public void execute(Integer integer) {
                                    updateInfoAfterCountAndAttrsChangedUpdataPrice(Unitprice);
                                }
                            });
                        }else {
                            // Neither other panel holds a choice here, so only the tapped tag's
                            // price counts. Availability is still checked against the server.
                            float price = tagItemViewModel.getPrice();
                            updateInfoAfterCountAndAttrsChangedUpdataPrice(price);
                            updateInfoAfterCountAndAttrsSelect(tagItemViewModel,goodAttrPanel);

                            ctlGoodCountSeeker.setOnCountChangedListener(new Action<Integer>() {
                                @Override
                                public void execute(Integer integer) {
                                    updateInfoAfterCountAndAttrsChangedUpdataPrice(price);
                                }
                            });

                        }
                    }
                });
            }

        }

        // This runs after the panel loops, so until a tag is chosen a count change rebinds the
        // header and pay bar from the view model alone, with no attribute price.
        ctlGoodCountSeeker.setOnCountChangedListener(new Action<Integer>() {
            @Override
            public void execute(Integer integer) {
                updateInfoAfterCountAndAttrsChanged();
            }
        });


        // The header and the seeker share pageViewModel, so a count change made through the seeker
        // is seen by later rebinds of the header.
        ctlGoodBookingHeader.setDataContext(pageViewModel);
        ctlGoodCountSeeker.setDataContext(pageViewModel);
        // The label is read from the view model, so it shows its formatted default before any
        // choice is made.
        tvSendTime.setText(pageViewModel.getSendTimeStr());

        areaSendTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChooseSendTime();
            }
        });

        // The pay bar button starts validation and then the prepay request; nothing is sent if
        // validation fails.
        ctlPayStationBar.setPayAction(new Runnable() {
            @Override
            public void run() {
                onBookingFlow();
            }
        });

        // The result comes back in onActivityResult under RequestCode_Choose; other request codes
        // are not handled there.
        areaPlaceInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GoodBookingPage.this, UserAddressListPage.class);
                startActivityForResult(intent, UserAddressListPage.PageParam.RequestCode_Choose);
            }
        });

        // Called last, after every view is wired; the address fills in whenever the response
        // arrives.
        loadDefaultAddress();
    }

    /**
     * Fetches the user's address list and selects the entry flagged as default. If several entries
     * are flagged, each overwrites the last, so the final one in the list wins. If none is
     * flagged, the empty tip stays visible and addressViewModel stays null. The outer null check
     * means a response that arrives after the user has picked an address does not replace that
     * pick.
     */
    private void loadDefaultAddress() {

        FetchAddressRequest req = new FetchAddressRequest();
        req.params = new FetchAddressRequest.Data();
        getRemoteSvcProxy().sendAsync(req, AddressListResponse.class,
                new McChannelEventsDelegate<AddressListResponse>(getSmiPageComponmentProxy()) {
                    @Override
                    protected void onObjectRead(AddressListResponse resp) {
                        if (addressViewModel == null) {
                            List<AddressViewModel> addrsVm = ViewModelConverter.convertToViewModel(AddressViewModel.class, resp.result);
                            for (AddressViewModel addrVm : addrsVm) {
                                if (addrVm.isDefault()) {
                                    addressViewModel = addrVm;

                                    tvBuyer.setText(addressViewModel.getNameWithPrefix());
                                    tvPhone.setText(addressViewModel.getPhone());
                                    tvPlaceTip.setText(addressViewModel.getPlaceTipStr());
                                    tvAddressEmptyTip.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Only a completed choose result is handled here. Its Serializable extra "ResultData_Choosed"
     * is wrapped in a fresh view model, which replaces any earlier address, including the default.
     * Every other result goes to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == UserAddressListPage.PageParam.RequestCode_Choose
                && resultCode == MCActivityBase.Params.ResultCode_Completed) {
            Address address = (Address) data.getSerializableExtra("ResultData_Choosed");

            addressViewModel = new AddressViewModel();
            addressViewModel.wrap(address);

            tvBuyer.setText(addressViewModel.getNameWithPrefix());
            tvPhone.setText(addressViewModel.getPhone());
            tvPlaceTip.setText(addressViewModel.getPlaceTipStr());
            // Hiding the empty tip here matches the default-address path, so both ways of filling
            // an address leave the same view state.
            tvAddressEmptyTip.setVisibility(View.GONE);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The chosen tuple is stored in the view model, and the label is re-read from it, so the text
     * always uses the view model's formatting.
     */
    private void onChooseSendTime() {
        ArrayList<Tuple<String, Integer>> items = GoodBookingViewModel.getSendTimeArr();
        MessageNotifyToolkit.showItemsChooser2(this, "", items, 0, new Action<Tuple<String, Integer>>() {
            @Override
            public void execute(Tuple<String, Integer> arg) {
                pageViewModel.setSendTime(arg);
                tvSendTime.setText(pageViewModel.getSendTimeStr());
            }
        });
    }

    private void onChooseInvoiceType() {
        ArrayList<Tuple<String, Integer>> items = GoodBookingViewModel.getInvoiceTypeArr();
        MessageNotifyToolkit.showItemsChooser2(this, "", items, 0, new Action<Tuple<String, Integer>>() {
            @Override
            public void execute(Tuple<String, Integer> arg) {
                pageViewModel.setInvoiceTitle(arg);
            }
        });
    }

    /**
     * Rebinds the header and pay bar so they show the current count, using the view model's own
     * pay station model with no extra attribute price.
     */
    private void updateInfoAfterCountAndAttrsChanged() {

        ctlGoodBookingHeader.setDataContext(pageViewModel);

        ctlPayStationBar.setDataContext(pageViewModel.getPayStationViewModel());
    }

    /**
     * price is only the attribute part. The header unit price adds it to the shop price, so a shop
     * price of 20 with 5.5 shows 25.5. The pay bar total comes from getPayStationViewModelPrice
     * with the same extra amount.
     */
    private void updateInfoAfterCountAndAttrsChangedUpdataPrice(float price) {

        ctlGoodBookingHeader.setDataContext(pageViewModel);
        ctlGoodBookingHeader.setUnitPrice(pageViewModel.getShopPrice()+price);

        ctlPayStationBar.setDataContext(pageViewModel.getPayStationViewModelPrice(price));

    }

    /**
     * Any validation failure shows its tip in a dialog and returns before any request is built.
     */
    private void onBookingFlow() {
        CheckResult checkResult = verifyFields();
        if (checkResult.IsValid == false) {
            MessageNotifyToolkit.showTipDialog(this, checkResult.ErrorTip);
            return;
        }

        onBookingAfterAddShop();
    }

    /**
     * Builds the prepay request from the view model. address_id needs a non-null addressViewModel,
     * which verifyFields guarantees when this is reached through onBookingFlow.
     */
    private void onBookingAfterAddShop() {
        PrepayRequest request = new PrepayRequest();
        request.params = new PrepayRequest.Data();
        request.params.goods_id = pageViewModel.getGoodId();
        request.params.number = pageViewModel.getBuyCount();
        request.params.spe = pageViewModel.getSpeStr();

        request.params.shipping_fee = pageViewModel.getShippingFee();
        request.params.shipping_type = pageViewModel.getShippingType();
        request.params.invoice_type = pageViewModel.getInvoiceType();
        // The typed company title is copied into the view model first, so the request and the
        // later pay page both get the latest text.
        if (etCorpTitle.getText() != null) {
            pageViewModel.setInvoiceCorpTitle(etCorpTitle.getText().toString());
        }
        request.params.invoice_content = pageViewModel.getInvoiceCorpTitle();

        request.params.address_id = addressViewModel.getAddressId();


        getRemoteSvcProxy().sendAsync(request, PrepayResponse.class,
                new McChannelEventsDelegate<PrepayResponse>(getSmiPageComponmentProxy()) {
                    @Override
                    protected void onObjectRead(PrepayResponse resp) {
                        // resp.result must be non-null here. The invoice values sent in the
                        // request are copied onto the consignee, so the pay page shows what the
                        // user entered even when the server leaves them out.
                        if (resp.result.consignee != null) {
                            resp.result.consignee.invoice_type = request.params.invoice_type;
                            resp.result.consignee.invoice_content = request.params.invoice_content;
                        }

                        Intent intent = new Intent(GoodBookingPage.this, PayStationPage.class);
                        PayStationPage.PageParam targetPageParam = new PayStationPage.PageParam();
                        // The pay page takes a list of booking view models, so the single good is
                        // wrapped in a one-item list.
                        targetPageParam.goodBookingViewModel = Arrays.asList(pageViewModel);
                        targetPageParam.prepayResponse = resp;
                        targetPageParam.address = addressViewModel;
                        // The parameter goes in the "smipage_param" extra.
                        intent.putExtra("smipage_param", targetPageParam);
                        startActivity(intent);
                    }

                    @Override
                    protected boolean handleCustomBizError(PrepayResponse resp) {
                        if (resp.code != 200) {
                            MessageNotifyToolkit.showToast(GoodBookingPage.this, resp.message);
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * The checks run in order (count, then address, then spec), and the first failure is returned.
     * For example, a count of 0 with no address reports only the count tip. The spec message is
     * read from user info under the key alert_goods_not_check_attr.
     */
    private CheckResult verifyFields() {

        if (pageViewModel.getBuyCount() <= 0) {
            return CheckResult.createFailure(AppBase.getString(R.string.text_tip_pleasechoose_goodcount));
        }

        if (addressViewModel == null) {
            return CheckResult.createFailure(AppBase.getString(R.string.text_tip_pleasechoose_address));
        }

        if(!pageViewModel.hasSpeChoosedIfAvaliable()) {
            return CheckResult.createFailure(UserUtils.getUserInfo("alert_goods_not_check_attr"));
        }

        return CheckResult.createPass();
    }

    /**
     * Sends the good id and the tapped tag's id to the server. attr_number in the response maps
     * the key in result.no to a map from attribute id to stock count as a string. The panel
     * opposite the one holding a choice is redrawn: tags whose count parses to 0 are made
     * uncheckable, disabled and given the none background, and every other tag is enabled and
     * unchecked.
     */
    private void updateInfoAfterCountAndAttrsSelect(final TagItemViewModel tagItemViewModel, final GoodAttributePanel goodAttrPanel) {

        CheckGoodsRequest req = new CheckGoodsRequest();
        req.params = new CheckGoodsRequest.Data();
        req.params.goods_id = pageViewModel.getGoodId();
        req.params.goods_attr = tagItemViewModel.getId();

        getRemoteSvcProxy().sendAsync(req, CheckGoodsResponse.class,
                new McChannelEventsDelegate<CheckGoodsResponse>(getSmiPageComponmentProxy()) {
                    @Override
                    protected void onObjectRead(final CheckGoodsResponse resp) {
                        Map<Integer,String> map= resp.result.attr_number.get(resp.result.no);
                        GoodAttributePanel targetPanel1 = (GoodAttributePanel) areaAttributesChooserPanel.getChildAt(0);
                        GoodAttributePanel targetPanel2 = (GoodAttributePanel) areaAttributesChooserPanel.getChildAt(1);

                        // Panel 2 is refreshed only when panel 1 holds a choice and result.no
                        // parses to 2.
                        if(targetPanel1.getPanelCheck() == true){
                            if (Integer.parseInt(resp.result.no) == 2){
                                Map<String,Map<Integer,String>> maps = resp.result.attr_number;
                                Map<Integer,String> arrayMap = maps.get(resp.result.no);
                                List<String> twoList = pageViewModel.AttrTwo();
                                GoodAttributePanel targetPanel = (GoodAttributePanel) areaAttributesChooserPanel.getChildAt(0);
                                GoodAttributePanel targetPane2 = (GoodAttributePanel) areaAttributesChooserPanel.getChildAt(1);
                                TagsGroupViewModel tagsGroupViewModel = targetPanel.getTagsGroupVm2();
                                List<TagItemViewModel> subTags=tagsGroupViewModel.getTags();
                                // The loop runs once per entry of the count map and reads subTags,
                                // twoList and panel 2's tags at each index, so each of those must
                                // have at least that many entries.
                                for(int i = 0;i < arrayMap.size(); i++) {
                                    TagItemViewModel subTag = subTags.get(i);
                                    TagItemView cbTag = (TagItemView)targetPane2.getTagAt(i);
                                    // This rebinds each view to the group-2 view model at the same
                                    // index before its enabled state is set.
                                    cbTag.setTag(subTag);
                                    // Each twoList entry is parsed to an attribute id and looked
                                    // up in the count map, and the count is parsed. For example,
                                    // "15" mapped to "0" disables that tag. An id missing from the
                                    // map yields null, and Integer.parseInt then throws.
                                    if (Integer.parseInt(arrayMap.get(Integer.parseInt(twoList.get(i)))) == 0){
                                        cbTag.setCheckable(false);
                                        cbTag.layoutRoot.setBackgroundResource(R.drawable.drawable_bg_nonebutton);
                                        cbTag.setEnabled(false);
                                    }else {
                                        cbTag.setCheckable(true);
                                        cbTag.setEnabled(true);
                                        cbTag.setChecked(false);
                                    }
                                }
                            }
                        }else if(targetPanel2.getPanelCheck() == true){
                            // Otherwise, if panel 2 holds a choice, panel 1's tags are refreshed
                            // from group 1 and oneList, with no check of result.no in this branch.
                            GoodAttributePanel targetPanel = (GoodAttributePanel) areaAttributesChooserPanel.getChildAt(0);
                            TagsGroupViewModel tagsGroupViewModel = targetPanel.getTagsGroupVm1();
                            List<TagItemViewModel> subTags=tagsGroupViewModel.getTags();
                            Map<String,Map<Integer,String>> maps = resp.result.attr_number;
                            Map<Integer,String> arrayMap = maps.get(resp.result.no);
                            List<String> oneList = pageViewModel.AttrOne();
                            for(int i = 0;i < arrayMap.size(); i++) {
                                TagItemViewModel subTag = subTags.get(i);
                                TagItemView cbTag = (TagItemView)targetPanel.getTagAt(i);
                                cbTag.setTag(subTag);
                                // This uses the same lookup as the other branch: the oneList entry
                                // becomes the key, and a count of 0 disables the tag. A missing
                                // key makes the parse throw.
                                if (Integer.parseInt(arrayMap.get(Integer.parseInt(oneList.get(i)))) == 0){
                                    cbTag.setCheckable(false);
                                    cbTag.layoutRoot.setBackgroundResource(R.drawable.drawable_bg_nonebutton);
                                    cbTag.setEnabled(false);
                                }else {
                                    cbTag.setCheckable(true);
                                    cbTag.setEnabled(true);
                                    cbTag.setChecked(false);
                                }
                            }

                        }

                    }
                });

    }
}
