/*
 * Wraps a goods detail record as the state of an order-booking screen. It reads price, name and
 * spec data from the wrapped record, keeps the chosen quantity in that record, and holds the
 * screen's own choices (invoice category, delivery time, company invoice title, consignee) in
 * fields. Spec groups come from the record's spe map through getRawSpe, so a missing map behaves
 * as empty, and several methods walk that map in its iteration order. Price totals are packed into
 * new PayStationViewModel objects, and invoice and delivery choices fall back to the first entry
 * of their static option lists when unset.
 */
package com.dorratra.modules.data.viewmodel;

import android.text.TextUtils;

import com.dradator.common.AppBase;
import com.dradator.common.Tuple;
import com.dorratra.modules.base.GoodDetailInfoData;
import com.dorratra.modules.data.model.Address;
import com.dorratra.modules.data.model.AttributePairEntry;
import com.dorratra.modules.data.model.Consignee;
import com.dorratra.modules.data.model.GoodAttribute;
import com.dorratra.modules.data.model.PayStationInfoData;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.viewmodel.ViewModelBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GoodBookingViewModel extends ViewModelBase<GoodDetailInfoData> {
    /**
     * Chosen invoice category as label and code; null means the first entry of getInvoiceTypeArr
     * applies.
     */
    private Tuple<String, Integer> invoiceTitle;
    /**
     * Chosen delivery time as label and code; null means the first entry of getSendTimeArr
     * applies, which matches the default code 1 in getShippingType.
     */
    private Tuple<String, Integer> sendTime;
    private String invoiceCorpTitle;
    private Consignee consignee;
    private TagItemViewModel tagItemViewModel;
    public String buyerPhone;
    public String buyerName;
    private int buyCount;
    /**
     * When non-empty, holds a delivery-time code as text, which getSendTimeStr matches against the
     * codes of getSendTimeArr.
     */
    public String sendTimeStrFake;
    /**
     * Holds an invoice category code that getInvoiceTitleStr matches against getInvoiceTypeArr; -1
     * means none is set.
     */
    public int invoiceTitleStrFake = -1;

    public GoodBookingViewModel() {

    }

    public float getShopPrice() {
        return data.shop_price;
    }


    public String getBuyCountTimesStr() {
        return AppBase.getString(R.string.text_symbol_multiple) + data.buyCount;
    }

    /**
     * Returns the attribute ids of the spec group keyed by the first entry of spe_val. spe_val
     * must have at least one entry and that key must be present in spe, or reading attr.values
     * fails.
     */
    public List<String> AttrOne() {
        List<String> spe_val = data.spe_val;
        Map<String, AttributePairEntry> map = data.spe;

        AttributePairEntry attr = map.get(spe_val.get(0));
        List<GoodAttribute> goodAttr = attr.values;
        List<String> oneList = new ArrayList<String>();
        for (int i = 0; i < goodAttr.size(); i++) {
            oneList.add(goodAttr.get(i).id);
        }
        return oneList;
    }

    /**
     * Same as AttrOne but for the second key of spe_val, so spe_val needs at least two entries.
     */
    public List<String> AttrTwo() {
        List<String> spe_val = data.spe_val;
        Map<String, AttributePairEntry> map = data.spe;
        AttributePairEntry attr = map.get(spe_val.get(1));
        List<GoodAttribute> goodAttr = attr.values;
        List<String> twoList = new ArrayList<String>();
        for (int i = 0; i < goodAttr.size(); i++) {
            twoList.add(goodAttr.get(i).id);
        }
        return twoList;
    }

    public Object getAvatar() {
        return data.author_img;
    }

    public Object getGoodThumb() {
        return data.goods_thumb;
    }

    public String getGoodName() {
        return data.goods_name;
    }

    /**
     * Prefers the record's preset goodAttrsExtra text. Otherwise it builds one "group name：label"
     * part for each group with a selected attribute and joins the parts with "; ". For example,
     * Color with Red selected and Size with L selected give "Color：Red; Size：L".
     */
    public String getBuyAttributeTip() {
        String ret;
        if (!TextUtils.isEmpty(data.goodAttrsExtra)) {
            ret = data.goodAttrsExtra;
        } else {
            ret = "";
            Iterator<AttributePairEntry> iter = getRawSpe().values().iterator();
            while (iter.hasNext()) {
                AttributePairEntry attrPair = iter.next();
                List<GoodAttribute> attrs = attrPair.values;
                for (GoodAttribute attr :
                        attrs) {
                    if (attr.is_selected) {
                        if (ret.length() > 0) {
                            ret += "; ";
                        }
                        ret += attrPair.name + "：";
                        ret += attr.label;
                        // Only the first selected attribute of a group is shown; unlike getSpeStr,
                        // further selections in the same group are skipped.
                        break;
                    }
                }
            }
        }
        return ret;
    }

    public Map<Integer, String> getProduct(){
        return data.products;
    }

    /**
     * Builds one TagsGroupViewModel per spec group and keeps the map key as attrId, so each group
     * can be matched back to its entry in spe.
     */
    public List<TagsGroupViewModel> getTagsGroupsViewModel() {
        ArrayList<TagsGroupViewModel> arr = new ArrayList<>();
        Iterator<Map.Entry<String, AttributePairEntry>> iter = getRawSpe().entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, AttributePairEntry> pair = iter.next();
            TagsGroupViewModel vm = new TagsGroupViewModel();
            vm.attrId = pair.getKey();
            vm.wrap(pair.getValue());
            arr.add(vm);
        }
        return arr;
    }

    public String getBuyCountStr() {
        return "" + data.buyCount;
    }

    public int getBuyCount() {
        return data.buyCount;
    }

    public void setBuyCount(int buyCount) {
        data.buyCount = buyCount;
    }

    /**
     * The check runs before the increment, so the count can reach 1000: at 999 it passes and
     * becomes 1000, and at 1000 it stops.
     */
    public void increaseBuyCount() {
        if (data.buyCount <= 999) {
            data.buyCount++;
        }
    }

    /**
     * The count never goes below 1; a 0 or a negative value set through setBuyCount is also reset
     * to 1 here.
     */
    public void decreaseBuyCount() {
        if (data.buyCount <= 1) {
            data.buyCount = 1;
        } else {
            data.buyCount--;
        }
    }

    /**
     * Total = quantity × unit price + shipping fee, e.g. 3 × 20.0 + 10.0 = 70.0, computed in float
     * and wrapped in a fresh view model on each call.
     */
    public PayStationViewModel getPayStationViewModel() {
        PayStationInfoData psid = new PayStationInfoData();
        float f = data.buyCount * data.shop_price;
        psid.price = f + data.shipping_fee;

        PayStationViewModel psVm = new PayStationViewModel();
        psVm.wrap(psid);
        return psVm;
    }

    /**
     * Adds price to the unit price before multiplying, so the extra amount scales with quantity
     * while shipping is added once, e.g. 2 × (50 + 5) + 8 = 118.
     */
    public PayStationViewModel getPayStationViewModelPrice(float price) {
        PayStationInfoData psid = new PayStationInfoData();
        float f = data.buyCount * (data.shop_price + price);
        psid.price = f + data.shipping_fee;

        PayStationViewModel psVm = new PayStationViewModel();
        psVm.wrap(psid);
        return psVm;
    }

    public String getUnitPriceStr() {
        return AppBase.getString(R.string.currency_symbol_cny) + data.shop_price;
    }

    public String getPriceStr(){

        return null;
    }

    /**
     * Invoice category options as label and numeric code; the list is rebuilt on every call, and
     * entry 0 is the default used by the getters below.
     */
    public static ArrayList<Tuple<String, Integer>> getInvoiceTypeArr() {
        ArrayList<Tuple<String, Integer>> arr = new ArrayList<>();
        arr.add(new Tuple<>("办公用品", 1));
        arr.add(new Tuple<>("图书", 2));
        arr.add(new Tuple<>("音像制品", 3));
        arr.add(new Tuple<>("服装", 4));
        arr.add(new Tuple<>("饰品", 5));
        return arr;
    }

    public void setInvoiceTitle(Tuple<String, Integer> invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    /**
     * When invoiceTitleStrFake is set, the option with that code wins; if no code matches, or the
     * value is -1, the result falls back to the chosen invoiceTitle or else the first option.
     */
    public String getInvoiceTitleStr() {
        if (invoiceTitleStrFake != -1) {
            ArrayList<Tuple<String, Integer>> times = getInvoiceTypeArr();
            Iterator<Tuple<String, Integer>> iter = times.iterator();
            while (iter.hasNext()) {
                Tuple<String, Integer> timeItem = iter.next();
                // getArg2 yields an Integer and equals boxes invoiceTitleStrFake, so codes are
                // compared by value.
                if (timeItem.getArg2()
                        .equals(invoiceTitleStrFake)) {
                    return timeItem.getArg1();
                }
            }
            return invoiceTitle == null ? getInvoiceTypeArr().get(0).getArg1() : invoiceTitle.getArg1();
        }

        return invoiceTitle == null ? getInvoiceTypeArr().get(0).getArg1() : invoiceTitle.getArg1();
    }

    /**
     * Delivery-time options as label and code; code 1 is also the default returned by
     * getShippingType.
     */
    public static ArrayList<Tuple<String, Integer>> getSendTimeArr() {
        ArrayList<Tuple<String, Integer>> arr = new ArrayList<>();
        arr.add(new Tuple<>("工作日送货", 1));
        arr.add(new Tuple<>("周末及节假日", 2));
        arr.add(new Tuple<>("不限", 3));
        return arr;
    }
    public static ArrayList<Tuple<String, Integer>> getSendTypeArr() {
        ArrayList<Tuple<String, Integer>> arr = new ArrayList<>();
        arr.add(new Tuple<>("解体配送", 1));
        arr.add(new Tuple<>("合体配送", 2));
        return arr;
    }

    /**
     * Does the same lookup as getInvoiceTitleStr, but sendTimeStrFake holds the code as text, so
     * each code is turned into a string before comparing; "2" selects the second option.
     */
    public String getSendTimeStr() {
        if (!TextUtils.isEmpty(sendTimeStrFake)) {
            ArrayList<Tuple<String, Integer>> times = getSendTimeArr();
            Iterator<Tuple<String, Integer>> iter = times.iterator();
            while (iter.hasNext()) {
                Tuple<String, Integer> timeItem = iter.next();
                if ((timeItem.getArg2() + "").equals(sendTimeStrFake)) {
                    return timeItem.getArg1();
                }
            }
            return sendTime == null ? getSendTimeArr().get(0).getArg1() : sendTime.getArg1();
        }

        return sendTime == null ? getSendTimeArr().get(0).getArg1() : sendTime.getArg1();
    }

    public void setSendTime(Tuple<String, Integer> sendTime) {
        this.sendTime = sendTime;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public String getBuyerNameWithPrefix() {
        return AppBase.getString(R.string.text_address_receivername_prefix) + buyerName;
    }

    public String getPhone() {
        return buyerPhone;
    }

    /**
     * True when the goods have no spec groups, or when at least one attribute is selected in any
     * group; it does not check that every group has a selection.
     */
    public boolean hasSpeChoosedIfAvaliable() {
        return getRawSpe() == null || getRawSpe().size() == 0 || (!TextUtils.isEmpty(getSpeStr()));
    }

    //返回指定规格的价格
    public String getAttrPrice(String Id) {
        // Finds the price by position: getSpeIdString and getSpePrice walk the same map in the
        // same order, so index i in both lists refers to the same attribute. Returns null when no
        // attribute has the given id.
        List<String> attrId = getSpeIdString();
        List<String> attrPrice = getSpePrice();
        String s = null;
        for (int i = 0; i < attrId.size(); i++) {
            if (Id.equals(attrId.get(i))) {
                s = attrPrice.get(i);
                return s;
            }
        }
        return s;
    }

    /**
     * Joins the ids of every selected attribute across all groups with commas, e.g. "12,31"; an
     * empty result means nothing is selected.
     */
    public String getSpeStr() {
        String ret = "";
        Map<String, AttributePairEntry> spe = getRawSpe();
        Iterator<Map.Entry<String, AttributePairEntry>> iterator = spe.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            List<GoodAttribute> attrs = iterator.next()
                    .getValue().values;
            for (GoodAttribute attr : attrs) {
                if (attr.is_selected) {
                    if (ret.length() > 0) {
                        ret += ",";
                    }
                    ret += attr.id;
                }
            }
        }
        return ret;
    }
    /**
     * Like getSpeStr but with no separator, so ids 12 and 31 become "1231".
     */
    public String getSpeSelect() {
        String ret = "";
        Map<String, AttributePairEntry> spe = getRawSpe();
        Iterator<Map.Entry<String, AttributePairEntry>> iterator = spe.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            List<GoodAttribute> attrs = iterator.next()
                    .getValue().values;
            for (GoodAttribute attr : attrs) {
                if (attr.is_selected) {
                    ret += attr.id;
                }
            }
        }
        return ret;
    }

    /**
     * Lists every attribute id, selected or not, parsed as int; an id that is not a decimal number
     * makes parseInt throw NumberFormatException.
     */
    public List<Integer> getSpeId() {
        List<Integer> s = new ArrayList<>();
        Map<String, AttributePairEntry> spe = getRawSpe();
        Iterator<Map.Entry<String, AttributePairEntry>> iterator = spe.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            List<GoodAttribute> attrs = iterator.next()
                    .getValue().values;
            for (GoodAttribute attr : attrs) {
                int id = Integer.parseInt(attr.id);
                s.add(id);
            }
        }
        return s;
    }

    /**
     * Lists every attribute's price text in map order, selected or not, kept in step with
     * getSpeIdString.
     */
    public List<String> getSpePrice() {
        List<String> s = new ArrayList<>();
        Map<String, AttributePairEntry> spe = getRawSpe();
        Iterator<Map.Entry<String, AttributePairEntry>> iterator = spe.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            List<GoodAttribute> attrs = iterator.next()
                    .getValue().values;
            for (GoodAttribute attr : attrs) {
                s.add(attr.price);
            }
        }
        return s;
    }

    public List<String> getSpeIdString() {
        List<String> s = new ArrayList<>();
        Map<String, AttributePairEntry> spe = getRawSpe();
        Iterator<Map.Entry<String, AttributePairEntry>> iterator = spe.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            List<GoodAttribute> attrs = iterator.next()
                    .getValue().values;
            for (GoodAttribute attr : attrs) {
                s.add(attr.id);
            }
        }
        return s;
    }

    public String getGoodId() {
        return data.goods_id;
    }

    public int getShippingType() {
        // Falls back to code 1, the first entry of getSendTimeArr, when no delivery time was
        // chosen.
        return sendTime == null ? 1 : sendTime.getArg2();
    }


    public int getInvoiceType() {
        // When no category was chosen, stores the first option in invoiceTitle as a side effect,
        // so a later hasInvoiceInfo call sees a title as set.
        return invoiceTitle == null ? (invoiceTitle = getInvoiceTypeArr().get(0)).getArg2() : invoiceTitle.getArg2();
    }

    public void setInvoiceCorpTitle(String text) {
        invoiceCorpTitle = text;
    }
    public String getInvoiceCorpTitle() {
        return invoiceCorpTitle;
    }

    public Map<String, AttributePairEntry> getRawSpe() {
        // A missing map yields a new empty map on each call, so callers can iterate without null
        // checks, but nothing put into it is kept.
        return data.spe == null ? new HashMap<String, AttributePairEntry>() : data.spe;
    }

    public String getPlaceTip() {
        return consignee == null ? "N/A" : consignee.address;
    }

    public void setConsignee(Consignee consignee) {
        this.consignee = consignee;
    }

    /**
     * Copies address, name and mobile from the consignee into a new Address; setConsignee must
     * have been called with a non-null value first.
     */
    public AddressViewModel getAddressVm() {
        Address addr = new Address();
        addr.address = consignee.address;
        addr.consignee = consignee.consignee;
        addr.mobile = consignee.mobile;
        AddressViewModel addrVm = new AddressViewModel();
        addrVm.wrap(addr);
        return addrVm;
    }

    /**
     * Picks the invoice option whose code equals the consignee's invoice_type. If none matches,
     * invoiceTitle keeps its previous value, so the result can also come from an earlier
     * setInvoiceTitle or getInvoiceType call.
     */
    public boolean hasInvoiceInfo() {
        if (consignee != null) {
            for (Tuple<String, Integer> item :
                    getInvoiceTypeArr()) {
                if (item.getArg2() == consignee.invoice_type) {
                    invoiceTitle = item;
                }
            }
        }
        return invoiceTitle != null;
    }

    public float getShippingFee() {
        return data.shipping_fee;
    }

    /**
     * Unlike getPlaceTip, this needs a non-null consignee.
     */
    public String getPlaceTipStr(){
        return AppBase.getString(R.string.text_address_prefix) + consignee.address;
    }

    public int getSpeSize(){
        // Counts spec groups, giving 0 when the map is missing.
        return data.spe!=null ? data.spe.size():0;
    }
}
