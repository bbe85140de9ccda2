/*
 * Lets the user pick a quantity and attribute values for one good, add it to the shop cart, and
 * return the chosen specification to the caller. onCreate wraps the passed GoodDetailInfoData in a
 * GoodBookingViewModel, binds the count seeker to it, and adds one GoodAttributePanel per tag
 * group. The panels are wired in single-spec or two-group mode depending on getSpeSize. In
 * two-group mode each tag choice sends a CheckGoodsRequest, and the reply enables or disables the
 * tags of the other panel. onSure posts the add-to-cart request and, on success, sets a
 * ResultCode_Completed result carrying an SPEBag before closing the page.
 */
package com.dorratra.modules.mall.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dradator.common.Action;
import com.dorratra.modules.base.GoodDetailInfoData;
import com.dorratra.modules.base.MCActivityBase;
import com.dorratra.modules.base.TransparentPageBase;
import com.dorratra.modules.controls.basic.MessageNotifyToolkit;
import com.dorratra.modules.controls.basic.TagItemView;
import com.dorratra.modules.controls.mall.GoodAttributePanel;
import com.dorratra.modules.controls.mall.GoodCountSeeker;
import com.dorratra.modules.data.model.AttributePairEntry;
import com.dorratra.modules.data.model.CheckGoodData;
import com.dorratra.modules.data.request.AddToShopCartRequest;
import com.dorratra.modules.data.request.CheckGoodsRequest;
import com.dorratra.modules.data.response.CheckGoodsResponse;
import com.dorratra.modules.data.response.StringResponse;
import com.dorratra.modules.data.viewmodel.GoodBookingViewModel;
import com.dorratra.modules.data.viewmodel.TagItemViewModel;
import com.dorratra.modules.data.viewmodel.TagsGroupViewModel;
import com.dorratra.smi.McChannelEventsDelegate;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.annotation.FromId;
import com.beldarel.smi.componment.PageParamBase;
import com.beldarel.smi.componment.SMIComponmentActivity;
import com.beldarel.smi.data.SMIModelBase;

import java.util.List;
import java.util.Map;

public class ChooseIntoShopcartPage extends TransparentPageBase
{
    /**
     * Input for the page, of which onCreate requires goodInfoData. RequestCode_ChoosePage is drawn
     * once from the activity's shared counter when the class loads. ResultData_SPE is the extra
     * key under which onSure returns the SPEBag.
     */
    public static class PageParam extends PageParamBase
    {
        public static final int RequestCode_ChoosePage = SMIComponmentActivity.generateNextPageRequestResponseCodeNum();
        public static final String ResultData_SPE = "ResultData_SPE";

        public String id;
        public GoodDetailInfoData goodInfoData;
    }

    private PageParam pageParam;
    /**
     * Shared state for the page: it is the count seeker's data context, and onSure and the check
     * handler read the goods id, buy count and spec lists from it.
     */
    private GoodBookingViewModel pageViewModel;
    @FromId(R.id.areaAttributesChooserPanel)
    private ViewGroup areaAttributesChooserPanel;
    @FromId(R.id.ctlGoodCountSeeker)
    private GoodCountSeeker ctlGoodCountSeeker;


    @FromId(R.id.btnSure)
    private View btnSure;


    @FromId(R.id.ivClose)
    private View ivClose;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.page_choose_into_shopcart);
        // getPageParam must return a ChooseIntoShopcartPage.PageParam here, otherwise the cast
        // throws ClassCastException.
        this.pageParam = (PageParam) this.getPageParam();
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSure();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePage();
            }
        });
        GoodDetailInfoData goodInfoData = this.pageParam.goodInfoData;
        this.pageViewModel = new GoodBookingViewModel();
        this.pageViewModel.wrap(goodInfoData);

        this.ctlGoodCountSeeker.setOnCountChangedListener(new Action<Integer>() {
            @Override
            public void execute(Integer obj) {
                updateInfoAfterCountAndAttrsChanged();
            }
        });

        this.ctlGoodCountSeeker.setDataContext(this.pageViewModel);


        List<TagsGroupViewModel> tagsVm = this.pageViewModel.getTagsGroupsViewModel();

        // speSize picks the wiring. With at most one spec, every panel gets the product map and
        // plain data binding. With more, the panels cross-check each other through the server.
        int speSize = this.pageViewModel.getSpeSize();
        List<Integer> speId = this.pageViewModel.getSpeId();
        System.out.println(speSize);
        if (speSize<=1){
            Map<Integer,String > products=this.pageViewModel.getProduct();
            for (TagsGroupViewModel tagVm : tagsVm)
            {
                GoodAttributePanel goodAttrPanel = new GoodAttributePanel(this);
                tagVm.setSpeIdSize(speSize);
                tagVm.setSpeId(speId);
                tagVm.setProducts(products);
                goodAttrPanel.setDataContext(tagVm);
                areaAttributesChooserPanel.addView(goodAttrPanel);

                goodAttrPanel.setOnTagChooseChangedListener(new Action<TagItemViewModel>() {
                    @Override
                        public void execute(TagItemViewModel obj)
                        {
                            updateInfoAfterCountAndAttrsChanged();
                        }
                    });
            }

            }else {



            // Needs at least two tag groups, since every iteration reads indexes 0 and 1. Each
            // panel gets both of those groups, so the check handler can reach the other group's
            // tags, plus the goods id that the check request sends.
            for (TagsGroupViewModel tagVm : tagsVm)
            {
                GoodAttributePanel goodAttrPanel = new GoodAttributePanel(this);
                TagsGroupViewModel tagVm1 = tagsVm.get(0);
                TagsGroupViewModel tagVm2 = tagsVm.get(1);



                goodAttrPanel.setTagsGroupVm1(tagVm1);
                goodAttrPanel.setTagsGroupVm2(tagVm2);
                tagVm.setSpeIdSize(speSize);
                tagVm.setSpeId(speId);
                goodAttrPanel.setGoodsId(this.pageViewModel.getGoodId()); /*//检测商品需要*/
                goodAttrPanel.setDataContextTwo(tagVm);
                areaAttributesChooserPanel.addView(goodAttrPanel);


                    // Each choice is passed with its own panel to
                    // updateInfoAfterCountAndAttrsSelect, which refreshes which tags of the other
                    // group can still be chosen.
                    goodAttrPanel.setOnTagChooseChangedListener(new Action<TagItemViewModel>() {
                        @Override
                        public void execute(TagItemViewModel obj) {
                            updateInfoAfterCountAndAttrsSelect(obj, goodAttrPanel);

                        }
                    });


            }

        }
    }

    /**
     * Adds the good only when hasSpeChoosedIfAvaliable passes. Goods id, buy count and spec string
     * are read when the request is built, so changes made after the tap are not sent.
     */
    private void onSure(){
        if (this.pageViewModel.hasSpeChoosedIfAvaliable())
        {
            final AddToShopCartRequest req = new AddToShopCartRequest();
            req.params = new AddToShopCartRequest.Data();
            req.params.goods_id=pageViewModel.getGoodId();
            req.params.number=pageViewModel.getBuyCount();
            req.params.spe=pageViewModel.getSpeStr();
            getRemoteSvcProxy().sendAsync(
                    req,
                    StringResponse.class,
                    new McChannelEventsDelegate<StringResponse>(this.getSmiPageComponmentProxy())
                    {
                        @Override
                        protected void onObjectRead(StringResponse stringResponse)
                        {
                            // The caller receives the raw spec map from getRawSpe, not the spec
                            // string that was sent to the server, and the page closes only after
                            // the server answers.
                            Intent resultIntent =new Intent();
                            SPEBag speBag = new SPEBag();
                            speBag.spe=pageViewModel.getRawSpe();
                            resultIntent.putExtra(ChooseIntoShopcartPage.PageParam.ResultData_SPE, speBag);
                            ChooseIntoShopcartPage.this.setResult(MCActivityBase.Params.ResultCode_Completed,resultIntent);
                            closePage();

                        }
                    });
        }
        else
        {
            // Nothing is sent while a required spec is missing; the user only sees a tip dialog.
            MessageNotifyToolkit.showTipDialog(this, R.string.text_no_select_attr);
        }

    }


    private void updateInfoAfterCountAndAttrsChanged()
    {

    }
    //根据所选属性检测另一组属性是否可选
    private void updateInfoAfterCountAndAttrsSelect(final TagItemViewModel tagItemViewModel, final GoodAttributePanel goodAttrPanel){


        // The request carries the goods id and the chosen tag's id. In the reply, attr_number
        // holds, under the key given by no, a map from the other group's attribute ids to numeric
        // strings.
        CheckGoodsRequest req = new CheckGoodsRequest();
        req.params = new CheckGoodsRequest.Data();
        req.params.goods_id = pageViewModel.getGoodId();
        req.params.goods_attr= tagItemViewModel.getId();
        getRemoteSvcProxy().sendAsync(
                req,
                CheckGoodsResponse.class,
                new McChannelEventsDelegate<CheckGoodsResponse>(this.getSmiPageComponmentProxy()) {
                    @Override
                    protected void onObjectRead(CheckGoodsResponse resp) {
                        Map<Integer, String> map = resp.result.attr_number.get(resp.result.no);
                        // Children 0 and 1 are the two panels in the order onCreate added them.
                        // Whichever reports getPanelCheck decides which group is refreshed, and
                        // the first panel wins if both do.
                        GoodAttributePanel targetPanel1 = (GoodAttributePanel) areaAttributesChooserPanel.getChildAt(0);
                        GoodAttributePanel targetPanel2 = (GoodAttributePanel) areaAttributesChooserPanel.getChildAt(1);
                        if (targetPanel1.getPanelCheck()){
                            // For a choice in the first panel, only a reply whose no parses to 2
                            // updates the second group's tags; any other value leaves them as they
                            // are.
                            if (Integer.parseInt(resp.result.no)==2){
                                Map<String, Map<Integer, String>> maps = resp.result.attr_number;
                                Map<Integer, String> arrayMap = maps.get(resp.result.no);
                                List<String> twoList= pageViewModel.AttrTwo();
                                GoodAttributePanel targetPanel = (GoodAttributePanel) areaAttributesChooserPanel.getChildAt(1);
                                TagsGroupViewModel tagsGroupViewModel = targetPanel.getTagsGroupVm2();
                                List<TagItemViewModel> subTags = tagsGroupViewModel.getTags();
                                // Tag view i and attribute id i from AttrTwo are paired by
                                // position, and arrayMap is looked up by that id. For example,
                                // AttrTwo ["11","12"] with arrayMap {11:"0", 12:"3"} disables the
                                // first tag and re-enables the second. arrayMap may not have more
                                // entries than there are tags.
                                for (int i = 0; i < arrayMap.size(); i++) {
                                    TagItemViewModel subTag = subTags.get(i);
                                    TagItemView cbTag = (TagItemView) targetPanel.getTagAt(i);
                                    // A value of 0 greys the tag out and blocks choosing it. Any
                                    // other number makes it choosable again and unchecks it, so an
                                    // earlier choice in that group is dropped.
                                    if (Integer.parseInt(arrayMap.get(Integer.parseInt(twoList.get(i)))) == 0) {
                                        cbTag.setCheckable(false);
                                        cbTag.layoutRoot.setBackgroundResource(R.drawable.drawable_bg_nonebutton);
                                        cbTag.setEnabled(false);


                                    } else {
                                        cbTag.setCheckable(true);
                                        cbTag.setEnabled(true);
                                        cbTag.setChecked(false);
                                    }
                                }

                            }
                        }else if (targetPanel2.getPanelCheck()){

                            // Mirror case: a choice in the second panel refreshes the first group
                            // using the AttrOne ids, with no test on the value of no.
                            GoodAttributePanel targetPanel = (GoodAttributePanel) areaAttributesChooserPanel.getChildAt(0);
                            TagsGroupViewModel tagsGroupViewModel = targetPanel.getTagsGroupVm1();
                            List<TagItemViewModel> subTags = tagsGroupViewModel.getTags();
                            Map<String, Map<Integer, String>> maps = resp.result.attr_number;
                            Map<Integer, String> arrayMap = maps.get(resp.result.no);
                            List<String> oneList= pageViewModel.AttrOne();
                            for (int i = 0; i < arrayMap.size(); i++) {
                                TagItemViewModel subTag = subTags.get(i);
                                TagItemView cbTag = (TagItemView) targetPanel.getTagAt(i);
                                if (Integer.parseInt(arrayMap.get(Integer.parseInt(oneList.get(i)))) == 0) {
                                    cbTag.setCheckable(false);
                                    cbTag.layoutRoot.setBackgroundResource(R.drawable.drawable_bg_nonebutton);
                                    cbTag.setEnabled(false);
                                } else {
                                    cbTag.setCheckable(true);
                                    cbTag.setEnabled(true);
                                    cbTag.setChecked(false);
                                }
                            }


                        }


                    }
                });



    }

    /**
     * Result payload returned to the caller; spe holds the map exactly as getRawSpe gives it.
     */
    public static class SPEBag extends SMIModelBase
    {
        public Map<String , AttributePairEntry>  spe;
    }

}
