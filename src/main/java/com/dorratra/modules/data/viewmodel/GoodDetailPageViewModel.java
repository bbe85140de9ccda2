/*
 * Backs the goods detail page. It is filled through the two combine overloads, and nearly every
 * getter reads the GoodDetailInfoData given to combine, so that call must come first;
 * hasDataPrepared and hasPayInfoPrepared report whether it has happened. The IParseableViewModel
 * praise methods keep their state in that same record, is_like as 1 or 0 and the count in
 * collect_count, so any other holder of the record sees the changes, including callers of
 * getGoodDetailInfoData. Price and presale figures are copied into new PayStationInfoData and
 * PresaleFlowData objects for their own views.
 */
package com.dorratra.modules.data.viewmodel;

import android.text.TextUtils;

import com.dorratra.modules.base.CommentItemData;
import com.dorratra.modules.base.GoodDetailInfoData;
import com.dorratra.modules.data.model.GoodDetailPageData;
import com.dorratra.modules.data.model.ImageBagInfo;
import com.dorratra.modules.data.model.PairEntry;
import com.dorratra.modules.data.model.PayStationInfoData;
import com.dorratra.modules.data.model.PresaleFlowData;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.viewmodel.ViewModelBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GoodDetailPageViewModel extends ViewModelBase<GoodDetailPageData> implements
        IParseableViewModel {

    /**
     * Shared goods record; null until combine(GoodDetailInfoData) runs.
     */
    private GoodDetailInfoData infoData;
    /**
     * Comment records handed in through combine(List).
     */
    private List<CommentItemData> commentsData;

    public GoodDetailPageViewModel() {

    }

    public void combine(GoodDetailInfoData infoData) {
        this.infoData = infoData;
    }

    public void combine(List<CommentItemData> commentsData) {
        this.commentsData = commentsData;
    }

    public List<ImageBagInfo> getImagesGalleryObjects() {
        return infoData.images;
    }

    @Override
    public Object getAgreeOrDisagreeIcon() {
        return hasPraised() ? R.mipmap.ic_favorite_active
                : R.mipmap.ic_favorite_unactive;
    }

    @Override
    public boolean hasPraised() {
        // Only the value 1 counts as praised; any other value reads as not praised.
        return infoData.is_like == 1;
    }

    @Override
    public void setPraise(boolean b) {
        // Writes 1 or 0, so hasPraised reads the same state back.
        infoData.is_like = b? 1 : 0;
    }

    @Override
    public void setAgreeCount(int agreeCount) {
        infoData.collect_count = agreeCount;
    }

    public String getGoodDescriptionTip() {
        return infoData.goods_name;
    }

    @Override
    public String getId() {
        return infoData.goods_id;
    }

    @Override
    public int getAgreeCount() {
        return infoData.collect_count;
    }

    public Object getAvatar() {
        return TextUtils.isEmpty(infoData.author_img) ? R.mipmap.ic_default_avatar : infoData.author_img;
    }

    public String getGood_number() {
        return infoData.goods_number;
    }

    public Object getSellerName() {
        return infoData.author_name;
    }

    public String getSellerTip() {
        return infoData.author_desc;
    }

    public List<ImageBagInfo> getBannerImagePreviewObjects() {

        return infoData.images;
    }

    public PayStationViewModel getPayInfoViewModel() {
        // Carries only the unit shop price, without the quantity or shipping that
        // GoodBookingViewModel adds to its totals.
        PayStationViewModel vm = new PayStationViewModel();
        PayStationInfoData payStationInfoData = new PayStationInfoData();
        payStationInfoData.price = infoData.shop_price;
        vm.wrap(payStationInfoData);
        return vm;
    }

    public boolean hasPayInfoPrepared() {
        return infoData != null ? true : false;
    }

    public GoodDetailInfoData getGoodDetailInfoData() {
        return infoData;
    }

    public Collection<PairEntry> getGoodProperties() {
        // Returns the values view of infoData.pro when present, or a new empty list so callers can
        // iterate without null checks.
        return infoData.pro == null ? new ArrayList<PairEntry>() : infoData.pro.values();
    }

    public String getDetailUrl() {
        // An empty or null detail_url falls back to a fixed page address.
        return TextUtils.isEmpty(infoData.detail_url) ? "http://m.shop.example/default/goods/detail/id/66.html"
                : infoData.detail_url;
    }

    public String getSharePageUrl() {
        return infoData.share_url;
    }

    public String getShareImageThumb() {
        return infoData.share_img;
    }

    public String getShareTitle() {
        return infoData.share_title;
    }

    @Override
    public boolean hasDataPrepared() {
        return infoData != null;
    }

    public String getShareContent() {
        return infoData.share_desc;
    }

    public void setShippingFee(float shipping_fee) {
        // Writes into the shared record, so later reads of shipping_fee from it see the new value.
        infoData.shipping_fee = shipping_fee;
    }

    public String getBrandId() {
        return infoData.brand_id;
    }
    public float getShop_price(){
        return infoData.shop_price;
    }

    //region 预售相关

    public boolean isPreSaleMode() {
        // Only is_booking == 1 turns on presale mode.
        return infoData.is_booking == 1;
    }

    public int getPreSaleStatus() {
        return infoData.is_open;
    }

    public PresaleFlowData getPresaleFlowData() {
        // Builds a new PresaleFlowData on each call from the record's current presale fields:
        // status, both phase time windows, prices, percents, phase statuses and the booking limit.
        // Reassigning a field of the record afterwards does not change an object already returned.
        PresaleFlowData presaleFlowData = new PresaleFlowData();
        presaleFlowData.is_open = infoData.is_open;
        presaleFlowData.booking_start_time = infoData.booking_start_time;
        presaleFlowData.booking_end_time = infoData.booking_end_time;
        presaleFlowData.booking_price = infoData.booking_price;
        presaleFlowData.booking_percent = infoData.booking_percent;
        presaleFlowData.booking_status = infoData.booking_status;
        presaleFlowData.final_start_time = infoData.final_start_time;
        presaleFlowData.final_end_time = infoData.final_end_time;
        presaleFlowData.final_price = infoData.final_price;
        presaleFlowData.final_percent = infoData.final_percent;
        presaleFlowData.final_status = infoData.final_status;
        presaleFlowData.presale_price = infoData.presale_price;
        presaleFlowData.booking_limit_num = infoData.booking_limit_num;
        return presaleFlowData;
    }
    //endregion

    public String getGoodId() {
        return infoData.goods_id;
    }
}
