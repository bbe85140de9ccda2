/*
 * Wraps CatagoryItemData for binding, returning its image, name, description and id fields
 * directly from the wrapped data with no conversion.
 */
package com.dorratra.modules.data.viewmodel;

import com.dorratra.modules.data.model.CatagoryItemData;
import com.beldarel.libs.mvvm.viewmodel.ViewModelBase;

public class CatagoryItemViewModel extends ViewModelBase<CatagoryItemData> {

    public Object getIconObject() {
        return data.cat_image;
    }

    public String getName() {
        return data.name;
    }

    public String getCat_desc(){ return data.cat_desc;
    }

    public String getCatagoryId() {
        return data.id;
    }

}
