/*
 * Exposes one GoodAttribute for tag binding: its id, its label, a numeric price and a selection
 * flag that setSelected writes back into the wrapped attribute. It also holds a map that callers
 * supply.
 */
package com.dorratra.modules.data.viewmodel;

import com.dorratra.modules.data.model.GoodAttribute;
import com.beldarel.libs.mvvm.viewmodel.ViewModelBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TagItemViewModel extends ViewModelBase<GoodAttribute> {

    private Map<Integer, String> map;

    public Map<Integer, String> getMap() {
        return map;
    }

    public void setMap(Map<Integer, String> map) {
        this.map = map;
    }


    public List<String> getId(){
        List<String> list=new ArrayList<String>();
        list.add(data.id);
        return list;
    }

    public String getAttrId(){

        return data.id;
    }
    public String getName(){
        return data.label;
    }

    public float getPrice(){
        // An empty price string yields 0, and any other value goes through Float.parseFloat. For
        // example, "12.5" gives 12.5f, and non-numeric text throws NumberFormatException.
        return data.price.equals("")?0:Float.parseFloat(data.price);
    }

    public boolean isSelected(){
            return data.is_selected;
    }
    public void setSelected(Boolean is_selected){
         data.is_selected = is_selected;
    }



}
