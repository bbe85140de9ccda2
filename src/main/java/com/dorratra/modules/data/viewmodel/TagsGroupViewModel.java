/*
 * Wraps one AttributePairEntry as a named group of tags and converts its values list into
 * TagItemViewModel items through ViewModelConverter. Callers can link two other groups and attach
 * a spec id list, a separate size value and an Integer-to-String product map, and each is stored
 * as given.
 */
package com.dorratra.modules.data.viewmodel;

import com.dorratra.modules.data.model.AttributePairEntry;
import com.beldarel.libs.mvvm.utils.ViewModelConverter;
import com.beldarel.libs.mvvm.viewmodel.ViewModelBase;

import java.util.List;
import java.util.Map;

public class TagsGroupViewModel extends ViewModelBase<AttributePairEntry> {
    private TagsGroupViewModel tagsGroupVm1;
    private TagsGroupViewModel tagsGroupVm2;
    public boolean canMultiChoose;
    public int speIdSize;
    public List<Integer> speId;
    public Map<Integer, String> products ;
    public String attrId;

    public TagsGroupViewModel getTagsGroupVm1() {
        return tagsGroupVm1;
    }
    public void setTagsGroupVm1(TagsGroupViewModel tagsGroupVm1) {
        this.tagsGroupVm1 = tagsGroupVm1;
    }

    public TagsGroupViewModel getTagsGroupVm2() {
        return tagsGroupVm2;
    }

    public void setTagsGroupVm2(TagsGroupViewModel tagsGroupVm2) {
        this.tagsGroupVm2 = tagsGroupVm2;
    }

    public int getSpeIdSize(){
        return speIdSize;
    }

    /**
     * This value is stored on its own, and nothing here keeps it equal to speId.size().
     */
    public void setSpeIdSize(int speIdSize){
        this.speIdSize = speIdSize;

    }

    public void setSpeId(List<Integer> speIds){


    this.speId= speIds;
    }

    public List<Integer> getSpeId(){
        return speId;
    }

    public void setProducts(Map<Integer, String> ps){
        products = ps;
    }



    public Map<Integer, String> getProducts(){
        return products;
    }

    public String getName(){
        return data.name;
    }


    public List<TagItemViewModel> getTags(){

        return  ViewModelConverter.convertToViewModel(TagItemViewModel.class, data.values) ;
    }

    /**
     * Assigns the entry straight to data without calling the base wrap. A null values list makes
     * the size check throw NullPointerException.
     */
    @Override
    public void wrap(AttributePairEntry inputData){
        this.data = inputData;
        if(data.values.size()>0){

        }
    }
}
