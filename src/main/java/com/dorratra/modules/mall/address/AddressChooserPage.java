/*
 * Walks the user through region levels, one page per level, and returns the chosen chain to the
 * caller. Each page fetches the regions whose parent is pageParam.parentRegionId and lists them.
 * On a province or city page, tapping a region remembers it and opens a new instance of this page
 * for the next level. On a street page, tapping returns a one-element list. As results come back
 * up, each page puts its remembered region at the front, so the first page finishes with
 * [province, city, street].
 */
package com.dorratra.modules.mall.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dorratra.modules.base.CompactUtils;
import com.dorratra.modules.base.MCActivityBase;
import com.dorratra.modules.data.model.RegionData;
import com.dorratra.modules.data.request.FetchRegionRequest;
import com.dorratra.modules.data.response.RegionResponse;
import com.dorratra.smi.McChannelEventsDelegate;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.annotation.FromId;
import com.beldarel.libs.mvvm.bind.BindingCommandType;
import com.beldarel.libs.mvvm.bind.CommandCallback;
import com.beldarel.libs.mvvm.bind.list.LayoutPropertyMap;
import com.beldarel.libs.mvvm.bind.list.MvvmArrayAdapter;
import com.beldarel.libs.mvvm.property.CommandMap;
import com.beldarel.smi.componment.PageParamBase;
import com.beldarel.smi.componment.SMIComponmentActivity;

import java.util.ArrayList;

public class AddressChooserPage extends MCActivityBase {
    /**
     * This initial instance is replaced in onCreate by the cast navigation parameter.
     */
    private PageParam pageParam = new PageParam();
    /**
     * The region tapped on this page before the next level opens. onActivityResult puts it at the
     * front of the returned list, so it must be set before the child page finishes.
     */
    private RegionData currentRegion;
    @FromId(R.id.lvList)
    private ListView lvList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.page_addresschooser);

        this.pageParam = (PageParam) this.getPageParam();

        // A type outside 1..3 leaves the title unset.
        if (pageParam.CurrentRegionType == PageParam.RegionType_Province) {
            this.setPageTitle(R.string.text_title_addresschooser_province);
        } else if (pageParam.CurrentRegionType == PageParam.RegionType_City) {
            this.setPageTitle(R.string.text_title_addresschooser_city);
        } else if (pageParam.CurrentRegionType == PageParam.RegionType_Street) {
            this.setPageTitle(R.string.text_title_addresschooser_street);
        }

        LayoutPropertyMap layoutPropMap = new LayoutPropertyMap();
        layoutPropMap.add(R.id.tvName, "region_name");

        CommandMap cmdMap = new CommandMap();
        // Street is the last level, so a tap there ends the chain. At any other level the tap
        // opens the child page with this region as parent and the type raised by one; for example,
        // province 1 becomes city 2.
        cmdMap.add(R.id.layoutRoot, BindingCommandType.OnClick, new CommandCallback<RegionData>() {
            @Override
            public void execute(View view, RegionData region) {
                if (pageParam.CurrentRegionType == PageParam.RegionType_Street) {
                    ArrayList<RegionData> choosedRegions = new ArrayList<RegionData>();
                    Intent resultIntent = new Intent();
                    choosedRegions.add(0, region);
                    resultIntent.putExtra(PageParam.ResultData_ChoosedRegionArray, choosedRegions);
                    setResult(Params.ResultCode_Completed, resultIntent);
                    closePage();
                } else {
                    // 父级区域
                    currentRegion = region;

                    // 下一级
                    Intent intent = new Intent(AddressChooserPage.this, AddressChooserPage.class);
                    PageParam targetPageParam = new PageParam();
                    targetPageParam.parentRegionId = region.region_id;
                    targetPageParam.CurrentRegionType = pageParam.CurrentRegionType + 1;
                    intent.putExtra("smipage_param", targetPageParam);
                    startActivityForResult(intent, PageParam.RequestCode_Choose);
                }
            }
        });

        // The adapter starts empty and is filled when the fetch responds. Each row's tvName is
        // bound to region_name.
        final MvvmArrayAdapter<RegionData> dataAdapter
                = new MvvmArrayAdapter<RegionData>(this, new ArrayList(),
                R.layout.item_region, layoutPropMap, cmdMap);
        this.lvList.setAdapter(dataAdapter);


        FetchRegionRequest req = new FetchRegionRequest();
        req.params = new FetchRegionRequest.Data();
        // parentRegionId is whatever the opener set. The first page, opened from the address
        // editor, leaves it at 0.
        req.params.parent_id = this.pageParam.parentRegionId;
        this.getRemoteSvcProxy().sendAsync(req, RegionResponse.class,
                new McChannelEventsDelegate<RegionResponse>(getSmiPageComponmentProxy()) {
                    @Override
                    protected void onObjectRead(RegionResponse resp) {
                        // Rows are added only when a response is read, so the list stays empty
                        // until then.
                        CompactUtils.addAllNoSame(dataAdapter, resp.result, AddressChooserPage.this);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A completed child result holds the regions below this level. Putting currentRegion at
        // the front and passing the list on adds one entry per level. For example, the street page
        // returns [street], the city page makes it [city, street], and the province page returns
        // [province, city, street].
        if (requestCode == PageParam.RequestCode_Choose
                && resultCode == Params.ResultCode_Completed) {
            ArrayList<RegionData> choosedRegions
                    = (ArrayList<RegionData>) data.getSerializableExtra(PageParam.ResultData_ChoosedRegionArray);
            Intent resultIntent = new Intent();
            choosedRegions.add(0, this.currentRegion);
            resultIntent.putExtra(PageParam.ResultData_ChoosedRegionArray, choosedRegions);
            setResult(Params.ResultCode_Completed, resultIntent);
            closePage();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The RegionType values are ordered so that adding 1 moves to the next level.
     * RequestCode_Choose is shared by the address editor and every chooser level, and every level
     * uses the same result key.
     */
    public static class PageParam extends PageParamBase {
        public final static int RegionType_Province = 1;
        public final static int RegionType_City = 2;
        public final static int RegionType_Street = 3;
        public final static int RequestCode_Choose = SMIComponmentActivity.generateNextPageRequestResponseCodeNum();
        public final static String ResultData_ChoosedRegionArray = "ResultData_ChoosedRegionArray";

        public int parentRegionId;
        public int CurrentRegionType;
    }

}
