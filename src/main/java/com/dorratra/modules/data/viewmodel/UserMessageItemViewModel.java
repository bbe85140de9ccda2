/*
 * Adapts a UserMessageItemData record for a message row with title, text, date, thumbnail and link
 * getters. Type checks tell goods messages from topic messages, and a goods message can open a
 * GoodItemViewModel built from the record id alone.
 */
package com.dorratra.modules.data.viewmodel;

import com.dorratra.modules.data.model.GoodInfoData;
import com.dorratra.modules.data.model.UserMessageItemData;
import com.beldarel.libs.mvvm.viewmodel.ViewModelBase;

public class UserMessageItemViewModel extends ViewModelBase<UserMessageItemData> {
    public String getTitle(){
        return data.title;
    }
    public String getContent(){
        return data.msg;
    }
    public String getDate(){
        return data.date;
    }
    public Object getThumbObject(){
        return data.img;
    }
    public boolean isTypeOfGood(){
        return "goods".equals(data.type);
    }
    public boolean isTypeOfTopic(){
        return "topic".equals(data.type);
    }
    public String getPageUrl(){
        return data.url;
    }
    public GoodItemViewModel getGoodItemViewModel(){
        GoodItemViewModel givm = new GoodItemViewModel();
        GoodInfoData gid = new GoodInfoData();
        gid.goods_id = data.id;
        givm.wrap(gid);
        return givm;
    }

    private String getId(){

        return data.id;
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UserMessageItemViewModel)) {
            return false;
        }
        return ((UserMessageItemViewModel) o).getId().equals(getId());
    }
}
