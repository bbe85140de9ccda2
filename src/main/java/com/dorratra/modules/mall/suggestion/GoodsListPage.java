/*
 * Shows goods in a two-column pull-to-refresh grid, either for one category or for a keyword
 * search. onCreate sets up a search box that opens the search page, chooses the heading, binds
 * item_goodview view ids to GoodItemViewModel properties and click commands, and hands the grid
 * and adapter to the base page's paging before starting a reload. Each load builds a
 * GoodListRequest for the requested page, converts the returned GoodInfoData list to view models
 * and appends them through CompactUtils.addAllNoSame. A CODE_NO reply shows a toast and closes the
 * page.
 */
package com.dorratra.modules.mall.suggestion;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library4qunar.PullToRefreshGridView;
import com.dorratra.modules.base.AgreeDisagreeToolkit;
import com.dorratra.modules.base.CompactUtils;
import com.dorratra.modules.base.MCActivityBase;
import com.dorratra.modules.base.NavigationToolkit;
import com.dorratra.modules.base.network.McResponseBase;
import com.dorratra.modules.controls.basic.MessageNotifyToolkit;
import com.dorratra.modules.data.model.GoodInfoData;
import com.dorratra.modules.data.request.GoodListRequest;
import com.dorratra.modules.data.response.GoodListResponse;
import com.dorratra.modules.data.viewmodel.GoodItemViewModel;
import com.dorratra.modules.guiframe.UserUtils;
import com.dorratra.modules.search.SearchBoxView;
import com.dorratra.smi.McChannelEventsDelegate;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.annotation.FromId;
import com.beldarel.libs.mvvm.bind.BindingCommandType;
import com.beldarel.libs.mvvm.bind.CommandCallback;
import com.beldarel.libs.mvvm.bind.list.LayoutPropertyMap;
import com.beldarel.libs.mvvm.bind.list.MvvmArrayAdapter;
import com.beldarel.libs.mvvm.property.CommandMap;
import com.beldarel.libs.mvvm.utils.ViewModelConverter;
import com.beldarel.smi.componment.PageParamBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表
 */
public class GoodsListPage extends MCActivityBase {
	@FromId(R.id.titleContent)
	private TextView titleContent;

	//搜索控件
	@FromId(R.id.ctlSearchBox)
	private SearchBoxView ctlSearchBox;

	@FromId(R.id.gvGrid)
	private PullToRefreshGridView gvGrid;

	/**
	 * Created in onCreate over an empty list; items are only added as pages load.
	 */
	private MvvmArrayAdapter<GoodItemViewModel> dataAdapter;

	/**
	 * 页面参数
	 */
	private PageParam pageParam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.page_goodslist);
		this.pageParam = (PageParam) this.getPageParam();
		//搜索框设置
		this.ctlSearchBox.setBackButtonEnable(true);
		// Instead of accepting typed input here, the search box runs this Runnable, which
		// navigates to the search page.
		this.ctlSearchBox.disableInteractiveAndHandle(new Runnable() {
			@Override
			public void run() {
				NavigationToolkit.navigateToSearchPage(GoodsListPage.this);
			}
		});
		this.ctlSearchBox.setSearchHint("请输入关键字搜索");
		//页面标题，可变
		if(pageParam.isSearch == 520){
			this.titleContent.setText("以下为搜索结果：");
		}else{
			this.titleContent.setText(this.pageParam.cat_desc);
		}

		// Each entry pairs a view id in the item layout with the GoodItemViewModel property name
		// bound to it.
		LayoutPropertyMap layoutPropMap = new LayoutPropertyMap();
		layoutPropMap.add(R.id.ivAvatar, "Avatar");
		layoutPropMap.add(R.id.titleContent, "TitleContent");
		layoutPropMap.add(R.id.ivName, "Name");
		layoutPropMap.add(R.id.ivBanner, "Banner");
		layoutPropMap.add(R.id.ivGoodName, "GoodName");
		layoutPropMap.add(R.id.ivAgreeOrDisagree, "AgreeOrDisagreeIcon");
		layoutPropMap.add(R.id.tvPrice, "PriceStr");

		CommandMap cmdMap = new CommandMap();
		// A tap anywhere on an item's root layout opens the detail page for that item's view
		// model.
		cmdMap.add(R.id.layoutRoot, BindingCommandType.OnClick, new CommandCallback<GoodItemViewModel>() {
			@Override
			public void execute(View view, GoodItemViewModel item) {
				NavigationToolkit.toGoodDetailPage(GoodsListPage.this, item);
			}
		});

		// AgreeOrDisagree
		AgreeDisagreeToolkit.process(this.getSmiPageComponmentProxy(), cmdMap);

		this.dataAdapter = new MvvmArrayAdapter<GoodItemViewModel>(this, new ArrayList<GoodItemViewModel>(),
				R.layout.item_goodview, layoutPropMap, cmdMap);
		this.gvGrid.setAdapter(this.dataAdapter);
		this.gvGrid.getRefreshableView().setNumColumns(2);

		//目前有数据
		if (this.dataAdapter.getCount() > 0) {
			if(this.gvGrid.getChildAt(0) != null){
				this.titleContent.setText("以下为搜索结果");
			}
		}

		// The grid and adapter are attached to the base page's paging, whose loads arrive in the
		// loadContinues override; reloadPageList then starts loading.
		this.attachPullableListView(this.gvGrid, this.dataAdapter);
		this.reloadPageList();
	}

	/**
	 * 加载更多
	 */
	@Override
	protected void loadContinues(int pageNum) {
		// Builds one request per page number. A non-empty catagoryId wins and keywords are sent
		// only when it is null or empty; for example, catagoryId "12" with title "tea" sends only
		// category_id.
		GoodListRequest req = new GoodListRequest();
		req.params = new GoodListRequest.Data();
		req.params.page = pageNum;
		// 如果有分类ID，则搜索分类下的商品
		if (!TextUtils.isEmpty(this.pageParam.catagoryId)) {
			req.params.category_id = this.pageParam.catagoryId;
		} else {
			req.params.keywords = this.pageParam.title;
		}

		this.getRemoteSvcProxy().sendAsync(req, GoodListResponse.class,
				new McChannelEventsDelegate<GoodListResponse>(this.getSmiPageComponmentProxy()) {
					@Override
					protected void onObjectRead(GoodListResponse data) {
						List<GoodInfoData> goodInfos = data.result;
						List<GoodItemViewModel> itemsVm = ViewModelConverter.convertToViewModel(GoodItemViewModel.class, goodInfos);
						// New items are appended through CompactUtils.addAllNoSame rather than
						// added to the adapter directly.
						CompactUtils.addAllNoSame(GoodsListPage.this.dataAdapter, itemsVm, GoodsListPage.this);
					}
					
					@Override
					protected boolean handleCustomBizError(GoodListResponse data) {
						boolean isDone = false;
						//无法搜索到商品！
						if(data.code == McResponseBase.CODE_NO){
							MessageNotifyToolkit.showToast(GoodsListPage.this, UserUtils.getUserInfo("alert_search_not_exist"));
							// The page closes right after the toast, so an empty search does not
							// leave an empty grid open.
							GoodsListPage.this.closePage();
							isDone = true;
						}
						return isDone;
					}
				});
	}

	/**
	 * 页面参数
	 */
	public static class PageParam extends PageParamBase {
		/**
		 * catagoryId chooses category mode, title is the keyword used otherwise, and cat_desc is
		 * the heading for non-search pages.
		 */
		public String title, catagoryId, cat_desc;
		public int isSearch;
	}
}
