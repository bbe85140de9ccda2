/*
 * Presents one goods entry in a list or search result, reading author, thumbnail, name and price
 * text from the wrapped GoodInfoData. Praise state lives in that record, with is_like as 1 or 0
 * and the count in collect_count. Equality and hash code follow goods_id, so two view models of
 * the same goods count as one in collections.
 */
package com.dorratra.modules.data.viewmodel;

import com.dradator.common.AppBase;
import com.dorratra.modules.data.model.GoodInfoData;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.value.ValueElementVisibilityAttribute;
import com.beldarel.libs.mvvm.value.ValueElementVisibilityGone;
import com.beldarel.libs.mvvm.viewmodel.ViewModelBase;

public class GoodItemViewModel extends ViewModelBase<GoodInfoData> implements IParseableViewModel {

    public Object getAvatar() {
        return data.author_img;
    }

    public String getName() {
        return data.author_name;
    }

    public String getTitleContent(){
        return "以下为搜索结果：";
    }

    @Override
    public String getId() {
        return data.goods_id;
    }

    public Object getBanner() {
        return data.goods_thumb;
    }

    public String getGoodName() {
        return data.goods_name;
    }

    public String getPriceStr(){
        // Puts the currency symbol resource in front of shop_price unless the text already starts
        // with it, so the symbol is never doubled. With symbol S, "12" becomes "S12" and "S12" is
        // kept as is; shop_price must be non-null.
        String symbol = AppBase.getString(R.string.currency_symbol_cny);
        return data.shop_price.startsWith(symbol)?
                data.shop_price: AppBase.getString(R.string.currency_symbol_cny) + data.shop_price;
    }

    @Override
    public int hashCode() {
        // goods_id must be non-null, or hashCode and equals throw.
        return getId().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GoodItemViewModel)) {
            return false;
        }
        return ((GoodItemViewModel) o).getId().equals(getId());
    }

    @Override
    public int getAgreeCount() {
        return data.collect_count;
    }

    @Override
    public Object getAgreeOrDisagreeIcon() {
        return hasPraised() ? R.mipmap.ic_favorite_active
                : R.mipmap.ic_favorite_unactive;
    }

    @Override
    public boolean hasPraised() {
        // Only the value 1 counts as praised.
        return data.is_like == 1;
    }

    @Override
    public void setPraise(boolean b) {
        data.is_like = b ? 1 : 0;
    }

    @Override
    public void setAgreeCount(int agreeCount) {
        data.collect_count = agreeCount;
    }

    public ValueElementVisibilityAttribute getAuthorTopVisibility() {
        // Returns the gone value, so whatever element binds to it stays hidden.
        return ValueElementVisibilityGone.empty();
    }

}
