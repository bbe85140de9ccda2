/*
 * Lists the goods of one order so each can be commented on separately. The caller fills PageParam
 * with the order id and the goods. onCreate binds item_evaluate_list rows to OrderGoodInfo
 * properties and wires the row button, then loadContinues turns the passed goods into rows without
 * any network request. A button tap either opens GoodCommentPage for that good or marks the row
 * finished.
 */
package com.dorratra.modules.mall.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dorratra.modules.base.CompactUtils;
import com.dorratra.modules.base.MCActivityBase;
import com.dorratra.modules.data.model.OrderGoodInfo;
import com.dorratra.modules.mall.suggestion.GoodCommentPage;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.annotation.FromId;
import com.beldarel.libs.mvvm.bind.BindingCommandType;
import com.beldarel.libs.mvvm.bind.CommandCallback;
import com.beldarel.libs.mvvm.bind.list.LayoutPropertyMap;
import com.beldarel.libs.mvvm.bind.list.MvvmArrayAdapter;
import com.beldarel.libs.mvvm.property.CommandMap;
import com.beldarel.libs.mvvm.utils.ViewModelConverter;
import com.beldarel.smi.componment.PageParamBase;
import com.beldarel.smi.componment.SMIComponmentActivity;

import java.util.ArrayList;
import java.util.List;

public class OneEvaluatePage extends MCActivityBase
{
	/**
	 * Filled by the starting page and read back in onCreate; goods is the only source of the rows.
	 */
	public static class PageParam extends PageParamBase
	{
		public List<OrderGoodInfo> goods;
		public static final int RequestCode_CommentToGood = SMIComponmentActivity
				.generateNextPageRequestResponseCodeNum();
		public int addcomment;
		public String orderId;
		public List<String> goodIdList;
		public String goodId;
		
	
	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_more_data);
		// Must come before loadContinues, which reads pageParam.goods.
		pageParam = (PageParam) getPageParam();
		setPageTitle("待评价");
		LayoutPropertyMap layoutPropMap = new LayoutPropertyMap();
		layoutPropMap.add(R.id.goodPicHead, "Avatar");
		layoutPropMap.add(R.id.tvBuyCount, "BuyCountTimesStr");
		layoutPropMap.add(R.id.tvGoodName, "GoodName");
		layoutPropMap.add(R.id.tvBuyAttributeTip, "BuyAttributeTip");
		layoutPropMap.add(R.id.tvUnitPrice, "UnitGoodPriceStr");
		layoutPropMap.add(R.id.btnOperate, "OperateActionText");
		// Second binding on the same button; the third argument makes it set the background
		// resource instead of the text.
		layoutPropMap.add(R.id.btnOperate, "OrderActionButtonBackgroundResource",
		        "BackgroundResource");
		CommandMap cmdMap = new CommandMap();
		
		cmdMap.add(R.id.btnOperate, BindingCommandType.OnClick, new CommandCallback<OrderGoodInfo>()
		{
			@Override
			public void execute(View view, final OrderGoodInfo o)
			{
				// Add_Conmment values 0 and 1 open the comment page; any other value, say 2, only
				// restyles and disables the pressed button.
				if(o.getAdd_Conmment()==0||o.getAdd_Conmment()==1){
					Intent intent = new Intent(getApplicationContext(),
					        GoodCommentPage.class);
					GoodCommentPage.PageParam GoodpageParam =new GoodCommentPage.PageParam();
					GoodpageParam.goodId = o.getGoodId();
					// The order id comes from this page's parameter, so every row comments against
					// the same order.
					GoodpageParam.orderId = pageParam.orderId;
					/*
					 * 以下是传值过去需要显示的数据
					 */
					GoodpageParam.Avatar=o.getAvatar();
					GoodpageParam.GoodName=o.getGoodName();
					GoodpageParam.BuyAttributeTip=o.getBuyAttributeTip();
					GoodpageParam.BuyCountTimesStr=o.getBuyCountTimesStr();
					GoodpageParam.UnitGoodPriceStr=o.getUnitGoodPriceStr();
					intent.putExtra("smipage_param", GoodpageParam);
					startActivity(intent);
				}else{
					// Changes the button view directly; the OrderGoodInfo row model is left as it
					// was.
					Button button = (Button)view.findViewById(R.id.btnOperate);
					button.setText("追加完成");
					button.setBackgroundResource(R.drawable.drawable_bg_cancelbutton);
					button.setEnabled(false);
				}
			}
		});
		
		dataAdapter = new MvvmArrayAdapter<OrderGoodInfo>(getApplication(),
		        new ArrayList<OrderGoodInfo>(), R.layout.item_evaluate_list,
		        layoutPropMap, cmdMap);
		lvList.setAdapter(dataAdapter);
		// loadContinues ignores the page number here; the whole goods list is added in one call.
		loadContinues(1);
		
	}
	
	private MvvmArrayAdapter<OrderGoodInfo> dataAdapter;
	@FromId(R.id.lvList)
	private ListView lvList;
	@FromId(R.id.ivEmptyHolder)
	private View ivEmptyHolder;
	protected PageParam pageParam;
	
	@Override
	protected void loadContinues(int pageNum)
	{
		// Wraps the raw goods so the property names bound in onCreate resolve on the row models.
		List<OrderGoodInfo> itemsVm = ViewModelConverter.convertToViewModel(OrderGoodInfo.class,
		        pageParam.goods);
		CompactUtils.addAllNoSame(dataAdapter, itemsVm, this);
	}
	
	
	
}
