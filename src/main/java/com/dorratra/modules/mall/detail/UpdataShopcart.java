/*
 * A transparent page where the user picks a product's specification values for a shopping-cart
 * entry, and the choice goes back to the caller. onCreate wraps the passed order data in a view
 * model and builds one attribute panel per tag group. When there is more than one specification,
 * each tag change starts a remote goods check, and its reply enables or disables the tags of the
 * other panel. Confirming reads the chosen names and ids from the view model and returns them in a
 * result intent with code 521.
 */
package com.dorratra.modules.mall.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dradator.common.Action;
import com.dradator.common.AppBase;
import com.dorratra.modules.base.TransparentPageBase;
import com.dorratra.modules.controls.basic.MessageNotifyToolkit;
import com.dorratra.modules.controls.basic.TagItemView;
import com.dorratra.modules.controls.mall.GoodAttributePanel;
import com.dorratra.modules.data.model.AttributePairEntry;
import com.dorratra.modules.data.model.CheckGoodData;
import com.dorratra.modules.data.model.OrderDetailData;
import com.dorratra.modules.data.request.CheckGoodsRequest;
import com.dorratra.modules.data.response.CheckGoodsResponse;
import com.dorratra.modules.data.viewmodel.OrderDataViewModel;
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

public class UpdataShopcart extends TransparentPageBase {
    @FromId(R.id.btnSure)
    private View btnSure;

    @FromId(R.id.ivClose)
    private View ivClose;

    /**
     * This is cast from getPageParam in onCreate. Its orderDetailData is the only page input that
     * is read.
     */
    private PageParam pageParam;

    @FromId(R.id.areaAttributesChooserPanel)
    private ViewGroup areaAttributesChooserPanel;

    /**
     * Holds the selection state that the panels, onSure and the goods-check reply all share.
     */
    private OrderDataViewModel pageViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_updata_shopcart);
        // This must run before the panel setup, which reads orderDetailData from it.
        pageParam = (PageParam)getPageParam();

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


        final OrderDetailData goodInfoData = pageParam.orderDetailData;
        pageViewModel = new OrderDataViewModel();
        pageViewModel.wrap(goodInfoData);
        List<TagsGroupViewModel> tagsVm = pageViewModel.getTagsGroupsViewModel();
        // The number of specifications decides between plain independent panels and linked panels
        // that query the server.
        int i = pageViewModel.getSpeSize();
        List<Integer> speId = pageViewModel.getSpeId();

        // With one specification or none, each group gets a plain panel that is fed the product
        // map, and a tag change does no server round trip.
        if(i<=1) {
            Map<Integer, String> products = pageViewModel.getProduct();

            for (final TagsGroupViewModel tagVm : tagsVm) {
                final GoodAttributePanel goodAttrPanel = new GoodAttributePanel(this);
                tagVm.setSpeIdSize(i);
                tagVm.setSpeId(speId);
                tagVm.setProducts(products);
                goodAttrPanel.setDataContext(tagVm);
                areaAttributesChooserPanel.addView(goodAttrPanel);

                goodAttrPanel.setOnTagChooseChangedListener(new Action<TagItemViewModel>() {
                    @Override
                    public void execute(TagItemViewModel tagItemViewModel) {
                        updateInfoAfterCountAndAttrsChanged();
                    }
                });
            }
        }else{

            // Every panel here receives groups 0 and 1 plus the goods id, so at least two groups
            // are expected. A tag change sends a goods check that updates the opposite panel.
            for (final TagsGroupViewModel tagVm : tagsVm) {
                final GoodAttributePanel goodAttrPanel = new GoodAttributePanel(this);
                final TagsGroupViewModel tagVm1 = tagsVm.get(0);
                final TagsGroupViewModel tagVm2 = tagsVm.get(1);

                goodAttrPanel.setTagsGroupVm1(tagVm1);
                goodAttrPanel.setTagsGroupVm2(tagVm2);

                tagVm.setSpeIdSize(i);
                tagVm.setSpeId(speId);
                goodAttrPanel.setGoodsId(pageViewModel.getGoodId());

                goodAttrPanel.setDataContextTwo(tagVm);
                areaAttributesChooserPanel.addView(goodAttrPanel);
                goodAttrPanel.setOnTagChooseChangedListener(new Action<TagItemViewModel>() {
                    @Override
                    public void execute(TagItemViewModel tagItemViewModel) {
                        updateInfoAfterCountAndAttrsSelect(tagItemViewModel,goodAttrPanel);
                    }
                });
            }
        }
    }

    public static class PageParam extends PageParamBase {

        public String id;
        public OrderDetailData orderDetailData;

        /**
         * Assigned once, when the class is initialised, from the activity's shared request-code
         * generator.
         */
        public static final int RequestCode_ChoosePage = SMIComponmentActivity.generateNextPageRequestResponseCodeNum();
        public static final String ResultData_SPE = "ResultData_SPE";

    }

    public static class SPEBag extends SMIModelBase {
        public Map<String, AttributePairEntry> spe;
    }
    /**
     * If no specification is chosen, the page shows a tip and closes without setting a result.
     * Otherwise group 0's name and the first chosen name and id must exist, while the second ones
     * are optional.
     */
    private void onSure() {

        if (!pageViewModel.hasSpeChoosedIfAvaliable()) {

            MessageNotifyToolkit.showTipDialog(this, AppBase.getString(R.string.text_tip_no_choose));
            closePage();
            return;
        }



        List<String> str = pageViewModel.getSpeStrName();
        List<String> strId = pageViewModel.getSpeStrId();
        //规格1的名称和规格2的名称
        List<TagsGroupViewModel> tagsVm = pageViewModel.getTagsGroupsViewModel();
        GoodAttributePanel goodAttrPanel = new GoodAttributePanel(this);

        //通过Length来判断该商品属性的规格的数目
        String tagName = tagsVm.get(0).getName();
        String tagOther = "";
        String NameValue ="";
        String OtherValue = "";
        String tagId = strId.get(0);

        if(tagsVm.size() > 1) {
            tagOther = tagsVm.get(1).getName();
        }
        NameValue = str.get(0);
        if(str.size() > 1) {
            OtherValue = str.get(1);
        }
        Intent resultIntent = new Intent();
        SPEBag speBag = new SPEBag();
        speBag.spe = pageViewModel.getRawSpe();

        resultIntent.putExtra("tagName",tagName);
        resultIntent.putExtra("tagOther",tagOther);
        resultIntent.putExtra("NameValue",NameValue);
        resultIntent.putExtra("OtherValue",OtherValue);
        resultIntent.putExtra("tagId",tagId);
        // An item with one specification sends tagName and NameValue, leaves tagOther and
        // OtherValue empty, and sets tagId2 to the literal noData, which the receiver can test
        // for.
        if(strId.size() > 1){
            String tagId2 = strId.get(1);
            resultIntent.putExtra("tagId2",tagId2);
        }else {
            resultIntent.putExtra("tagId2","noData");
        }
        //return result
        setResult(521, resultIntent);
        finish();
        closePage();
    }


    private void updateInfoAfterCountAndAttrsChanged() {
    }

    /**
     * Sends the goods id and the chosen attribute id to the server. The reply comes back through
     * the page's channel delegate and is applied to whichever panel the user did not just touch.
     */
    private void updateInfoAfterCountAndAttrsSelect(TagItemViewModel tagItemViewModel,final GoodAttributePanel goodAttrPanel) {

        final CheckGoodsRequest req = new CheckGoodsRequest();
        req.params = new CheckGoodsRequest.Data();
        req.params.goods_id = pageViewModel.getGoodId();
        req.params.goods_attr = tagItemViewModel.getId();
        getRemoteSvcProxy().sendAsync(req, CheckGoodsResponse.class, new McChannelEventsDelegate<CheckGoodsResponse>(getSmiPageComponmentProxy()) {

            @Override
            protected void onObjectRead(CheckGoodsResponse resp) {

                Map<Integer,String> map = resp.result.attr_number.get(resp.result.no);

                    // Panels are read by position: child 0 holds the first specification and child
                    // 1 the second, in the order onCreate added them.
                    final GoodAttributePanel targetPanel1 = (GoodAttributePanel) areaAttributesChooserPanel.getChildAt(0);
                    final GoodAttributePanel targetPanel2 = (GoodAttributePanel) areaAttributesChooserPanel.getChildAt(1);

                    // getPanelCheck tells which panel the user acted on. The first panel is tested
                    // first, so if both report true, only the second panel is refreshed.
                    if(targetPanel1.getPanelCheck()) {



                        // The reply number arrives as a string and must parse. Only the value 2
                        // refreshes the second panel, while the other branch runs whatever the
                        // number is.
                        if (Integer.parseInt(resp.result.no) == 2) {
                            Map<String, Map<Integer, String>> maps = resp.result.attr_number;

                            Map<Integer, String> arrayMap = maps.get(resp.result.no);
                            List<String> twoList = pageViewModel.AttrTwo();
                            final GoodAttributePanel targetPanel = (GoodAttributePanel) areaAttributesChooserPanel.getChildAt(1);
                            TagsGroupViewModel tagsGroupViewModel = targetPanel.getTagsGroupVm2();
                            List<TagItemViewModel> subTags = tagsGroupViewModel.getTags();
                            // The loop runs up to the reply map's size and uses the same index i
                            // for the tag list, the tag views and the AttrTwo ids, so all of them
                            // are expected to line up.
                            for (int i = 0; i < arrayMap.size(); i++) {
                                TagItemViewModel model = subTags.get(i);

                                TagItemView cbTag = (TagItemView) targetPanel.getTagAt(i);
                                // Each value id is parsed from AttrTwo and used as a key into the
                                // count map, and the count is parsed too. For example, id 15 with
                                // count "0" greys tag i out and disables it, while any other count
                                // re-enables it.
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
                    }else if(targetPanel2.getPanelCheck()){

                        final GoodAttributePanel targetPanel = (GoodAttributePanel) areaAttributesChooserPanel.getChildAt(0);
                        TagsGroupViewModel tagsGroupViewModel = targetPanel.getTagsGroupVm1();

                        List<TagItemViewModel> subTags = tagsGroupViewModel.getTags();

                        Map<String, Map<Integer, String>> maps = resp.result.attr_number;
                        Map<Integer, String> arrayMap = maps.get(resp.result.no);
                        List<String> oneList = pageViewModel.AttrOne();
                        // The same availability pass as above, but for the first panel, keyed by
                        // the value ids from AttrOne.
                        for (int i = 0; i < arrayMap.size(); i++) {
                            TagItemViewModel model = subTags.get(i);

                            TagItemView cbTag = (TagItemView) targetPanel.getTagAt(i);
                            if (Integer.parseInt(arrayMap.get(Integer.parseInt(oneList.get(i)))) == 0) {
                                cbTag.setCheckable(false);
                                cbTag.layoutRoot.setBackgroundResource(R.drawable.drawable_bg_nonebutton);
                                cbTag.setEnabled(false);

                            } else {
                                // Re-enabled tags are also unchecked, so a previous choice on this
                                // panel is cleared and has to be made again.
                                cbTag.setCheckable(true);
                                cbTag.setEnabled(true);
                                cbTag.setChecked(false);
                            }
                        }

                    }

            }
        });
    }

}
