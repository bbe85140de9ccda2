/*
 * Turns a ranking entry into a GoodItemViewModel whose wrapped GoodInfoData carries only the goods
 * id, leaving the other good fields at their defaults.
 */
package com.dorratra.modules.data.viewmodel;

import com.dorratra.modules.data.model.GoodInfoData;
import com.beldarel.libs.mvvm.viewmodel.ViewModelBase;

public class RankDataViewModel extends ViewModelBase<RankData>
{
    public GoodItemViewModel getGoodItemViewModel()
    {
        GoodItemViewModel givm = new GoodItemViewModel();
        GoodInfoData gid = new GoodInfoData();
        gid.goods_id = data.goods_id;
        givm.wrap(gid);

        return givm;
    }
}
