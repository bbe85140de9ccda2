/*
 * Brand detail screen built from the BrandData passed in PageParam. The header shows the logo, the
 * name and the description rendered from HTML, and tapping the description bar opens brand_url in
 * the in-app browser. The brand's goods become GoodItemViewModel rows in a two-column grid bound
 * through MvvmArrayAdapter. Tapping a row opens that good's detail page, and AgreeDisagreeToolkit
 * adds its commands to the same command map. All goods arrive with the parameter, so pulling on
 * the grid is switched off at the end of onCreate.
 */
package com.dorratra.modules.brand;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library4qunar.PullToRefreshBase;
import com.handmark.pulltorefresh.library4qunar.PullToRefreshGridView;
import com.dorratra.modules.base.AgreeDisagreeToolkit;
import com.dorratra.modules.base.CompactUtils;
import com.dorratra.modules.base.MCActivityBase;
import com.dorratra.modules.base.NavigationToolkit;
import com.dorratra.modules.data.model.BrandData;
import com.dorratra.modules.data.model.GoodInfoData;
import com.dorratra.modules.data.viewmodel.GoodItemViewModel;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.annotation.FromId;
import com.beldarel.libs.mvvm.bind.BindingCommandType;
import com.beldarel.libs.mvvm.bind.CommandCallback;
import com.beldarel.libs.mvvm.bind.list.LayoutPropertyMap;
import com.beldarel.libs.mvvm.bind.list.MvvmArrayAdapter;
import com.beldarel.libs.mvvm.property.CommandMap;
import com.beldarel.libs.mvvm.utils.BitmapAsyncBindToolkit;
import com.beldarel.libs.mvvm.utils.ViewModelConverter;
import com.beldarel.smi.componment.PageParamBase;

import java.util.ArrayList;
import java.util.List;

public class BrandsDetailPage extends MCActivityBase {
    private PageParam pageParam;

    @FromId(R.id.ivHead)
    private ImageView ivHead;
    @FromId(R.id.tvUserName)
    private TextView tvUserName;
    @FromId(R.id.tvDesc)
    private TextView tvDesc;
    @FromId(R.id.gvGrid)
    private PullToRefreshGridView gvGrid;

    @FromId(R.id.areaBrandDescBar)
    private View areaBrandDescBar;

    private MvvmArrayAdapter<GoodItemViewModel> dataAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The param is read before setPageTitle uses data.brand_name, so data must be non-null.
        this.pageParam = this.getPageParam();

        setContentView(R.layout.page_branddetail);
        setPageTitle(pageParam.data.brand_name);

        BrandData data = pageParam.data;

        // Maps view ids in item_goodview to view-model property names that the adapter binds on
        // each row.
        LayoutPropertyMap layoutPropMap = new LayoutPropertyMap();
        layoutPropMap.add(R.id.ivAvatar, "Avatar");
        layoutPropMap.add(R.id.ivName, "Name");
        layoutPropMap.add(R.id.ivBanner, "Banner");
        layoutPropMap.add(R.id.ivGoodName, "GoodName");
        layoutPropMap.add(R.id.ivAgreeOrDisagree, "AgreeOrDisagreeIcon");
        layoutPropMap.add(R.id.tvPrice, "PriceStr");
        layoutPropMap.add(R.id.areaAuthorTop, "AuthorTopVisibility");

        CommandMap cmdMap = new CommandMap();
        cmdMap.add(R.id.layoutRoot, BindingCommandType.OnClick, new CommandCallback<GoodItemViewModel>() {
            @Override
            public void execute(View view, GoodItemViewModel o) {
                NavigationToolkit.toGoodDetailPage(BrandsDetailPage.this, o);
            }
        });
        // Adds the agree/disagree handlers to cmdMap before the adapter is built, so every row is
        // given them.
        AgreeDisagreeToolkit.process(this.getSmiPageComponmentProxy(), cmdMap);

        dataAdapter = new MvvmArrayAdapter<GoodItemViewModel>(this, new ArrayList<GoodItemViewModel>(), R.layout.item_goodview, layoutPropMap, cmdMap);
        this.gvGrid.setAdapter(dataAdapter);
        // Two columns: six goods fill three rows.
        this.gvGrid.getRefreshableView().setNumColumns(2);
        // Registers the grid and adapter for pull handling. The mode set at the end of onCreate
        // overrides whatever this call sets.
        this.attachPullableListView(gvGrid, dataAdapter);

        List<GoodInfoData> goods = data.goods;
        // A null goods list leaves the grid empty. Otherwise every item is converted and appended
        // in order.
        if (goods != null) {
            List<GoodItemViewModel> vmItems = ViewModelConverter.convertToViewModel(GoodItemViewModel.class, goods);
            CompactUtils.addAll(this.dataAdapter, vmItems);
        }

        this.areaBrandDescBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads brand_url when the bar is tapped, not when the listener is created.
                NavigationToolkit.openInternalWebBrowser(BrandsDetailPage.this, pageParam.data.brand_url);
            }
        });

        BitmapAsyncBindToolkit.bindImageView(this.ivHead, data.brand_logo);
        this.tvUserName.setText(data.brand_name);
        // fromHtml turns markup in brand_desc into styled text rather than showing the raw tags.
        Spanned desc = Html.fromHtml(data.brand_desc);
        this.tvDesc.setText(desc);

        // Set after the attach call so this mode is the one in effect, and pulling neither
        // refreshes nor asks for more pages.
        gvGrid.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * Carries the BrandData that the page renders. Its data field is read unguarded throughout
     * onCreate.
     */
    public static class PageParam extends PageParamBase {
        public BrandData data;
    }

}
