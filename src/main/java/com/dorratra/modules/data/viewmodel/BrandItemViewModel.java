/*
 * Wraps BrandInfoData for binding, exposing its brand fields and implementing the
 * IParseableViewModel like and count operations. Identity is brand_id, so two wrappers of the same
 * brand are equal in sets and maps. The liked flag is stored as the int is_like and picks the
 * favourite icon.
 */
package com.dorratra.modules.data.viewmodel;

import com.dorratra.modules.data.model.BrandInfoData;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.viewmodel.ViewModelBase;

public class BrandItemViewModel extends ViewModelBase<BrandInfoData> implements IParseableViewModel{


    public String getId() {
        return data.brand_id;
    }

    public String getName() {
        return data.brand_name;
    }

    public Object getLogo(){ return data.brand_logo;
    }

    public String getPic(){ return data.brand_pic;
    }

    public String getDesc(){ return data.brand_desc;
    }

    public String getInfo(){ return data.brand_intro;
    }

    public String getUrl(){ return data.site_url;
    }

    public String getOrder(){ return data.sort_order;
    }

    public String getShow(){ return data.is_show;
    }

    public String getBanner(){ return data.brand_banner;
    }

    public String getBrand_url(){ return data.brand_url;
    }

    /**
     * Uses only brand_id, matching equals. A null brand_id throws NullPointerException here.
     */
    @Override
    public int hashCode(){
        return getId().hashCode();
    }

    /**
     * Any object that is not a BrandItemViewModel, null included, is unequal. Otherwise the two
     * are compared by brand_id alone.
     */
    @Override
    public boolean equals(Object o) {
        if ( ! (o instanceof BrandItemViewModel) ) {
            return false;
        }

        BrandItemViewModel right = (BrandItemViewModel) o;
        return right.getId().equals( this.getId() );
    }

    @Override
    public int getAgreeCount(){
        return data.collect_count;
    }

    /**
     * An is_like of 1 gives the active favourite icon. Any other value gives the inactive one.
     */
    @Override
    public Object getAgreeOrDisagreeIcon(){
        return hasPraised() ? R.mipmap.ic_favorite_active : R.mipmap.ic_favorite_unactive;
    }

    @Override
    public boolean hasPraised(){
        return data.is_like == 1;
    }

    /**
     * Writes is_like as 1 or 0 and leaves collect_count as it is. Callers that change the like
     * state update the count separately through setAgreeCount.
     */
    @Override
    public void setPraise(boolean b){
        data.is_like = b ? 1 : 0;
    }

    @Override
    public void setAgreeCount(int agreeCount){
        data.collect_count = agreeCount;
    }
}
