/*
 * Wraps one order record (OrderDetailData) for data binding, turning its fields into display
 * strings, visibility flags and image sources for order rows and cart rows. Most single-good
 * getters read the first entry of the goods list through getGoodUnitInfo, so that list must hold
 * at least one entry; buildObjectsForAdapteeCart creates that entry from the order's own fields.
 * Spec data in spe is a map of attribute groups whose values carry an is_selected flag, and
 * several methods walk it to collect the current selection. The order state from getOrderState
 * picks the action text, status label, button background and unit price.
 */
package com.dorratra.modules.data.viewmodel;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradator.common.AppBase;
import com.dorratra.modules.base.GoodDetailInfoData;
import com.dorratra.modules.base.PriceToolkit;
import com.dorratra.modules.controls.mall.GoodCount;
import com.dorratra.modules.controls.mall.ShopCountSeeker;
import com.dorratra.modules.data.model.AttributePairEntry;
import com.dorratra.modules.data.model.EnumOrderType;
import com.dorratra.modules.data.model.GoodAttribute;
import com.dorratra.modules.data.model.OrderDetailData;
import com.dorratra.modules.data.model.OrderGoodInfo;
import com.dorratra.modules.guiframe.UserUtils;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.viewmodel.ViewModelBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OrderDataViewModel extends ViewModelBase<OrderDetailData> {
    /**
     * Attribute ids stored by setAttrId; getAttrId returns them only while attrIdStatus is "ok".
     */
    private List<String> attrId;
    private Map<Integer, String> arrayMap;
    private GoodCount goodCount;
    private ShopCountSeeker shopCountSeeker;
    /**
     * Checkbox state of this row, held only in the view model and not written to the order data.
     */
    private boolean isSelected;
    private GoodDetailInfoData infoData;
    private String attrIdStatus = "";

    public Integer getGood_number() {
        return data.goods_number;
    }

    /**
     * The tv-prefixed getters read only the first good, which is the one shown when the visibility
     * getters below return VISIBLE.
     */
    public String gettvName() {
        return getGoodUnitInfo().goods_name;
    }

    public String gettvAttr() {
        return getGoodUnitInfo().goods_attr;
    }

    public String gettvBuyPrice() {
        return "￥" + getGoodUnitInfo().goods_price;
    }

    public String gettvBuyCount() {
        return "× " + getGoodUnitInfo().goods_number;
    }

    /**
     * Each of these four visibility getters shows its field only when the order has at most one
     * good; a two-good order gets GONE, so the per-good name, price, attributes and count are
     * hidden.
     */
    public int gettvNameVisibility() {
        return (data.goods.size() <= 1) ? View.VISIBLE : View.GONE;
    }

    public int gettvBuyPriceVisibility() {
        return (data.goods.size() <= 1) ? View.VISIBLE : View.GONE;
    }

    public int gettvAttrVisibility() {
        return (data.goods.size() <= 1) ? View.VISIBLE : View.GONE;
    }

    public int gettvBuyCountVisibility() {
        return (data.goods.size() <= 1) ? View.VISIBLE : View.GONE;
    }

    public Map<Integer, String> getArrayMap() {
        return arrayMap;
    }

    public void setArrayMap(Map<Integer, String> arrayMap) {
        this.arrayMap = arrayMap;
    }

    /**
     * Visible only when the user info value for logistics is "1" and the order has pay_status 2
     * with any shipping_status other than 2.
     */
    public int getBtnSeeGoodVisibility() {
        if (UserUtils.getUserInfo("logistics").equals("1")) {
            return (data.pay_status == 2 && data.shipping_status != 2) ? View.VISIBLE : View.GONE;
        } else {
            return View.GONE;
        }
    }

    /**
     * invent is held as a string, so a non-numeric or null value makes parseInt throw.
     */
    public int getInvent() {
        return Integer.parseInt(data.invent);
    }

    public int getSpeSize() {
        return (data.spe != null) ? data.spe.size() : 0;
    }

    /**
     * Returns the ids of the attributes in the spec group keyed by the first entry of spe_val;
     * spe_val must be non-empty and spe must hold that key, or the lookup fails.
     */
    public List<String> AttrOne() {
        List<String> spe_val = data.spe_val;
        Map<String, AttributePairEntry> map = data.spe;
        AttributePairEntry attr = map.get(spe_val.get(0));
        List<GoodAttribute> goodAttr = attr.values;
        List<String> oneList = new ArrayList<>();
        for (int i = 0; i < goodAttr.size(); i++) {
            oneList.add(goodAttr.get(i).id);
        }
        return oneList;
    }

    /**
     * Same as AttrOne but for the second key in spe_val, so spe_val needs at least two entries.
     */
    public List<String> AttrTwo() {
        List<String> spe_val = data.spe_val;
        Map<String, AttributePairEntry> map = data.spe;
        AttributePairEntry attr = map.get(spe_val.get(1));
        List<GoodAttribute> goodAttr = attr.values;
        List<String> twoList = new ArrayList<>();
        for (int i = 0; i < goodAttr.size(); i++) {
            twoList.add(goodAttr.get(i).id);
        }
        return twoList;
    }

    /**
     * Only an exact empty string hides the selector; a null goods_attr leaves it visible.
     */
    public int getselectAttrGone() {
        return ("".equals(data.goods_attr)) ? View.GONE : View.VISIBLE;
    }

    /**
     * Maps attribute id to product_number for each product bound to exactly one attribute and
     * skips products that list several. For example, a product with goods_attr ["12"] and
     * product_number "5" adds 12 -> "5"; a later product with the same single id overwrites it.
     */
    public Map<Integer, String> getProduct() {
        Map<Integer, String> map = new HashMap<>();
        JSONObject obj = new JSONObject();
        List<String> li = new ArrayList<>();
        String productNumber = "";
        for (int i = 0; i < data.products.size(); i++) {
            JSONArray array = data.products;
            obj = array.getJSONObject(i);
            li = (List<String>) obj.get("goods_attr");
            productNumber = (String) obj.get("product_number");
            if (li.size() == 1) {
                map.put(Integer.parseInt(li.get(0)), productNumber);
            }
        }
        return map;
    }

    /**
     * Flattens the ids of every attribute in every spec group into ints, whether selected or not;
     * a non-numeric id throws NumberFormatException.
     */
    public List<Integer> getSpeId() {
        List<Integer> s = new ArrayList<>();
        Map<String, AttributePairEntry> spe = getRawSpe();
        for (Map.Entry<String, AttributePairEntry> entry : spe.entrySet()) {
            List<GoodAttribute> attrs = entry.getValue().values;
            for (GoodAttribute attr : attrs) {
                int id = Integer.parseInt(attr.id);
                s.add(id);
            }
        }
        return s;
    }

    public int getctlPayStationBar() {
        return View.GONE;
    }

    public float getShipping_fee() {
        return data.extra_shipping_fee;
    }

    public List<OrderGoodInfo> getGoods() {
        return data.goods;
    }

    public int getComment() {
        return data.comment_status;
    }

    public GoodDetailInfoData getGoodDetailInfoData() {
        return infoData;
    }

    public String getUserId() {
        return data.user_id;
    }

    /**
     * Hands the given view model to the goodCount control as its data context.
     */
    public void setGoodCount(OrderDataViewModel orderDataViewModel) {
        goodCount.setDataContext(orderDataViewModel);
    }

    /**
     * Stores an explicit attribute selection; any status other than "ok" makes getAttrId fall back
     * to the live selection.
     */
    public void setAttrId(List<String> list, String attrIdStatus) {
        attrId = list;
        this.attrIdStatus = attrIdStatus;
    }

    /**
     * Example: after setAttrId(list, "ok") this returns list, and after setAttrId(list, "") it
     * returns getSpeStrId().
     */
    public List<String> getAttrId() {
        return "ok".equals(attrIdStatus) ? attrId : getSpeStrId();
    }

    public OrderDetailData getOrderDetailData() {
        return data;
    }

    /**
     * First good of the order; throws IndexOutOfBoundsException when goods is empty, which
     * hasGoodObject can check beforehand.
     */
    public OrderGoodInfo getGoodUnitInfo() {
        return data.goods.get(0);
    }

    /**
     * Writes into the first goods entry, not into the order-level goods_number.
     */
    public void setBuyCount(int count) {
        getGoodUnitInfo().goods_number = count;
    }

    public void setGoodContext(OrderDataViewModel orderDataViewModel) {
        shopCountSeeker.setDataContext(orderDataViewModel);
    }

    public int getBuyCount() {
        return getGoodUnitInfo().goods_number;
    }

    public String getBuyCountStr() {
        return getGoodUnitInfo().goods_number + "";
    }

    //获得多商品购买数量
    public List<Integer> getBuyCountList() {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < data.goods.size(); i++) {
            // Counts follow the order of data.goods, one entry per good.
            list.add(i, data.goods.get(i).goods_number);
        }
        return list;
    }

    /**
     * Increments only while the count is at most 999, so the ceiling is 1000: 999 becomes 1000,
     * and 1000 stays 1000.
     */
    public void increaseBuyCount() {
        if (getGoodUnitInfo().goods_number <= 999) {
            ++getGoodUnitInfo().goods_number;
        }
    }

    /**
     * Builds one TagsGroupViewModel per spec group, passing the map key as its attrId and the
     * group as its data; gives an empty list when spe is null.
     */
    public List<TagsGroupViewModel> getTagsGroupsViewModel() {
        final ArrayList<TagsGroupViewModel> arr = new ArrayList<>();
        final Map<String, AttributePairEntry> rawSpe = getRawSpe();
        Iterator<Map.Entry<String, AttributePairEntry>> iter = rawSpe.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, AttributePairEntry> pair = iter.next();
            TagsGroupViewModel vm = new TagsGroupViewModel();
            vm.attrId = pair.getKey();
            vm.wrap(pair.getValue());
            arr.add(vm);
        }
        return arr;
    }

    //判断是否已选择规格
    public boolean hasSpeChoosedIfAvaliable() {
        // True when there is no spec to choose or when at least one attribute in any group is
        // selected; with two groups, one selection is enough.
        return getRawSpe() == null
                || getRawSpe().size() == 0
                || !TextUtils.isEmpty(getSpeStr());
    }

    public String getBrandId() {
        return data.brand_id;
    }

    public String getBrandName() {
        return data.brand_name;
    }

    /**
     * Returns the id of the selected attribute found last while walking the groups in the map's
     * iteration order, or "" when nothing is selected.
     */
    public String getSpeStr() {
        String ret = "";
        Map<String, AttributePairEntry> spe = getRawSpe();
        for (Map.Entry<String, AttributePairEntry> entry : spe.entrySet()) {
            List<GoodAttribute> attrs = entry.getValue().values;
            for (GoodAttribute attr : attrs) {
                if (attr.is_selected) {
                    ret = attr.id;
                }
            }
        }
        return ret;
    }

    /**
     * Labels of all selected attributes across groups in iteration order; empty when nothing is
     * selected.
     */
    public List<String> getSpeStrName() {
        List<String> ret = new ArrayList<>();
        Map<String, AttributePairEntry> spe = getRawSpe();
        for (Map.Entry<String, AttributePairEntry> entry : spe.entrySet()) {
            List<GoodAttribute> attrs = entry.getValue().values;
            for (GoodAttribute attr : attrs) {
                if (attr.is_selected) {
                    ret.add(attr.label);
                }
            }
        }
        return ret;
    }

    /**
     * Same walk as getSpeStrName but collects ids; getAttrId falls back to this list.
     */
    public List<String> getSpeStrId() {
        List<String> ret = new ArrayList<>();
        Map<String, AttributePairEntry> spe = getRawSpe();
        for (Map.Entry<String, AttributePairEntry> entry : spe.entrySet()) {
            List<GoodAttribute> attrs = entry.getValue().values;
            for (GoodAttribute attr : attrs) {
                if (attr.is_selected) {
                    ret.add(attr.id);
                }
            }
        }
        return ret;
    }

    /**
     * Substitutes a new empty map when spe is null so the spec loops run zero times; entries put
     * into that substitute are not kept on data.
     */
    public Map<String, AttributePairEntry> getRawSpe() {
        return (null == data.spe) ? new HashMap<String, AttributePairEntry>() : data.spe;
    }

    public int getAddComment() {
        return data.goods.get(0).add_comment;
    }

    /**
     * Keeps the count at least 1: 2 becomes 1, while 1, 0 or a negative count is set to 1.
     */
    public void decreaseBuyCount() {
        if (getGoodUnitInfo().goods_number <= 1) {
            getGoodUnitInfo().goods_number = 1;
        } else {
            --getGoodUnitInfo().goods_number;
        }
    }

    public int getOrderGoodsSize() {
        return data.goods.size();
    }

    public String getOrderAmount() {
        return AppBase.getString(R.string.currency_symbol_cny) + data.order_amount;
    }

    public Object getGoodPic1() {
        return data.goods.get(0).goods_thumb;
    }

    /**
     * Thumbnails 2 to 4 return null when the order has fewer goods; for example, a two-good order
     * yields images only for pic1 and pic2.
     */
    public Object getGoodPic2() {
        if (data.goods.size() <= 1) {
            return null;
        }
        return data.goods.get(1).goods_thumb;
    }

    public Object getGoodPic3() {
        if (data.goods.size() <= 2) {
            return null;
        }
        return data.goods.get(2).goods_thumb;
    }

    public Object getGoodPic4() {
        if (data.goods.size() <= 3) {
            return null;
        }
        return data.goods.get(3).goods_thumb;
    }

    public String getOrderTime() {
        return data.order_time;
    }

    public void getOperateActionColor() {
        if (data.getOrderState() == EnumOrderType.Commented) {
        }
    }

    /**
     * Action text by order state; an UnFinishPay order shows the finish-pay text only when
     * isCouldFinishPay holds and the pending text otherwise, and any unlisted state, including
     * Commented, gets the done text.
     */
    public String getOperateActionText() {
        String operateActionText;
        switch (data.getOrderState()) {
            case EnumOrderType.UnPayed:
                operateActionText = AppBase.getString(R.string.text_orderaction_pay);
                break;
            case EnumOrderType.Delivering:
                operateActionText = AppBase.getString(R.string.text_orderaction_deliveried);
                break;
            case EnumOrderType.UnCommented:
                operateActionText = AppBase.getString(R.string.text_orderaction_comment);
                break;
            case EnumOrderType.UnFinishPay:
                operateActionText = isCouldFinishPay()
                        ? AppBase.getString(R.string.text_good_action_finishpay)
                        : AppBase.getString(R.string.text_good_action_pendingfor_finishpay);
                break;
            case EnumOrderType.UnAddCommented:
                operateActionText = AppBase.getString(R.string.text_orderaction_commentagain);
                break;
            default:
                operateActionText = AppBase.getString(R.string.text_orderstate_commentedDone);
                break;
        }
        return operateActionText;
    }

    /**
     * Status label per order state; unlike getOperateActionText, Commented has its own label and
     * only unlisted states get the unknown text.
     */
    public String getOrderType() {
        String result;
        switch (data.getOrderState()) {
            case EnumOrderType.UnPayed:
                result = "等待买家付款";
                break;
            case EnumOrderType.Delivering:
                result = "等待买家收货";
                break;
            case EnumOrderType.UnCommented:
                result = "等待买家评价";
                break;
            case EnumOrderType.UnFinishPay:
                result = isCouldFinishPay()
                        ? AppBase.getString(R.string.text_good_action_finishpay)
                        : AppBase.getString(R.string.text_good_action_pendingfor_finishpay);
                break;
            case EnumOrderType.UnAddCommented:
                result = "追加评价";
                break;
            case EnumOrderType.Commented:
                result = "追加完成";
                break;
            default:
                result = AppBase.getString(R.string.text_orderstate_unknow);
                break;
        }
        return result;
    }

    public String getBuyCountTimesStr() {
        return AppBase.getString(R.string.text_symbol_multiple) + getGoodUnitInfo().goods_number;
    }

    public Object getAvatar() {
        return getGoodUnitInfo().goods_thumb;
    }

    public String getGoodName() {
        return getGoodUnitInfo().goods_name;
    }

    /**
     * An UnFinishPay order whose is_current is 0 or 1 shows shop_price, and every other case shows
     * goods_price; both read the first good.
     */
    public String getUnitPriceStr() {
        return (!isWaitingForFinishPay() && !isCouldFinishPay())
                ? PriceToolkit.formatMoneyWithCurrency(data.goods.get(0).goods_price)
                : PriceToolkit.formatMoneyWithCurrency(data.goods.get(0).shop_price);
    }

    public String getUnitGoodPriceStr() {
        return PriceToolkit.formatMoneyWithCurrency(data.goods.get(0).goods_price);
    }

    public String getBuyAttributeTip() {
        return getGoodUnitInfo().goods_attr;
    }

    public void setBuyAttributeTip(String attr) {
        getGoodUnitInfo().goods_attr = attr;
    }

    public boolean hasGoodObject() {
        return data.goods != null && data.goods.size() > 0;
    }

    public String getOrderId() {
        return data.order_id;
    }

    public int getOrderState() {
        return data.getOrderState();
    }

    public String getRecId() {
        return data.rec_id;
    }

    /**
     * The select-all control appears only for rows with a non-empty rec_id.
     */
    public int getSelectAllVisibility() {
        return TextUtils.isEmpty(data.rec_id) ? View.GONE : View.VISIBLE;
    }

    /**
     * Rows with a rec_id hide the order action, and all other rows show it whatever the order
     * state.
     */
    public int getOrderActionVisibility() {
        if (!TextUtils.isEmpty(data.rec_id)) {
            return View.GONE;
        }
        switch (data.getOrderState()) {
            case EnumOrderType.UnPayed:
            case EnumOrderType.Delivering:
            case EnumOrderType.UnCommented:
            case EnumOrderType.UnFinishPay:
            case EnumOrderType.UnAddCommented:
                return View.VISIBLE;
        }
        return View.VISIBLE;
    }

    public boolean getSelected() {
        return this.isSelected;
    }

    public void setSelected(boolean b) {
        this.isSelected = b;
    }

    /**
     * Order subtotal; MultiGoodPayStationPageViewModel sums these into the checkout total.
     */
    public float getPriceValue() {
        return data.subtotal;
    }

    public Object getGoodThumb() {
        return data.goods.get(0).goods_thumb;
    }

    public String getGoodId() {
        return data.goods.get(0).goods_id;
    }

    //获得多商品id
    public List<String> getGoodIdList() {
        List<String> idlist = new ArrayList<>();
        // Filled only for orders with more than one good; a single-good order yields an empty
        // list, and its id comes from getGoodId.
        if (data.goods.size() > 1) {
            for (int i = 0; i < data.goods.size(); i++) {
                idlist.add(i, data.goods.get(i).goods_id);
            }
        }
        return idlist;
    }

    // 用订单自身的商品字段构建 goods 列表，供购物车使用
    public void buildObjectsForAdapteeCart() {
        // Replaces any existing goods list, so a second call again leaves one fresh entry; later
        // count or attribute changes go to that entry, not back to the order-level fields.
        data.goods = new ArrayList<>();
        OrderGoodInfo ogi = new OrderGoodInfo();
        ogi.goods_attr = data.goods_attr;
        ogi.goods_price = data.goods_price;
        ogi.goods_number = data.goods_number;
        ogi.goods_id = data.goods_id;
        ogi.goods_name = data.goods_name;
        ogi.goods_sn = data.goods_sn;
        ogi.goods_attr = data.goods_attr;
        ogi.market_price = data.market_price;
        ogi.goods_thumb = data.goods_thumb;
        data.goods.add(ogi);
    }

    /**
     * Identity is the order id, so view models wrapping records with the same order_id are equal
     * and collapse in hash sets; order_id must be non-null.
     */
    @Override
    public int hashCode() {
        return getOrderId().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof OrderDataViewModel)) {
            return false;
        }
        OrderDataViewModel odvm = (OrderDataViewModel)o;
        return odvm.getOrderId().equals(getOrderId());
    }

    /**
     * True for UnFinishPay orders whose is_current is 1; isWaitingForFinishPay covers is_current
     * 0.
     */
    public boolean isCouldFinishPay(){
        return getOrderState() == EnumOrderType.UnFinishPay && data.getIsCurrent() == 1;
    }

    /**
     * Cancel-style background for a waiting UnFinishPay order (is_current 0) or a Commented order;
     * every other case gets the confirm style.
     */
    public int getOrderActionButtonBackgroundResource(){
        return (data.getOrderState() == EnumOrderType.UnFinishPay && data.getIsCurrent() == 0)
                ? R.drawable.drawable_bg_cancelbutton
                : (data.getOrderState() == EnumOrderType.Commented)
                ? R.drawable.drawable_bg_cancelbutton
                : R.drawable.drawable_bg_surebutton;
    }


    public boolean isWaitingForFinishPay(){
        return data.getOrderState() == EnumOrderType.UnFinishPay && data.getIsCurrent() == 0;

    }
}
