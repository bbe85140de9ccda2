/*
 * Shows the user's shopping cart as a pull-to-refresh list and lets the user select rows, delete
 * them, change counts and attributes, and go on to pay for the selected rows. Rows come from the
 * cart-list request in loadContinues. They are converted to OrderDataViewModel items and bound to
 * row views through a LayoutPropertyMap of properties and a CommandMap of click handlers. The page
 * keeps two adapters, dataAdapter for view mode and editModeAdapter for edit mode. The inViewMode
 * flag, flipped at the end of the edit button handler, decides which adapter the select-all area,
 * the price sum and newly loaded rows use. Leaving edit mode sends every edited count and
 * attribute in one update request and reloads the list, while paying first runs a stock check for
 * the selected rows and then opens the multi-good pay page.
 */
package com.dorratra.modules.mall.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dradator.common.AppBase;
import com.handmark.pulltorefresh.library4qunar.PullToRefreshListView;
import com.dorratra.modules.base.CompactUtils;
import com.dorratra.modules.base.MCActivityBase;
import com.dorratra.modules.base.PriceToolkit;
import com.dorratra.modules.base.network.McResponseBase;
import com.dorratra.modules.controls.basic.MessageNotifyToolkit;
import com.dorratra.modules.controls.mall.GoodCount;
import com.dorratra.modules.controls.mall.ShopCountSeeker;
import com.dorratra.modules.controls.pay.PayStationBar;
import com.dorratra.modules.data.model.GoodInfoData;
import com.dorratra.modules.data.model.OrderDetailData;
import com.dorratra.modules.data.request.CheckCarNumberRequest;
import com.dorratra.modules.data.request.DropGoodFromShopCarRequest;
import com.dorratra.modules.data.request.GetShopCarListRequest;
import com.dorratra.modules.data.request.UpdataShopCarRequest;
import com.dorratra.modules.data.response.CheckCarNumberResponse;
import com.dorratra.modules.data.response.ShopCartListResponse;
import com.dorratra.modules.data.response.StringResponse;
import com.dorratra.modules.data.response.UpdataShopCarResponse;
import com.dorratra.modules.data.viewmodel.GoodDetailPageViewModel;
import com.dorratra.modules.data.viewmodel.OrderDataViewModel;
import com.dorratra.modules.guiframe.UserUtils;
import com.dorratra.modules.mall.detail.UpdataShopcart;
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
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * 购物车的列表
 */
public class ShopCarPage extends MCActivityBase
{

    @FromId(R.id.btnCountAdd)
    private View btnCountAdd;
    @FromId(R.id.btnCountReduce)
    private View btnCountReduce;
    /**
     * Tap target for select-all. Its click listener is swapped between toggleAll and
     * toggleAllInEditMode on each mode change, and it is hidden whenever a load finds the cart
     * empty.
     */
    @FromId(R.id.areaCheckBox)
    private View areaCheckBox;

    /**
     * Empty-cart notice, hidden at creation. It is shown by onNoMoreDataLoaded when dataAdapter
     * has no rows, or by the edit-mode load when it reports CODE_NONE.
     */
    @FromId(R.id.ivEmptyHolder)
    private TextView ivEmptyHolder;

    @FromId(R.id.ctlGoodCountSeeker)
    private GoodCount ctlGoodCountSeeker;
    /**
     * 参数类
     */
    public static class PageParam extends PageParamBase
    {
        public String id;
        public OrderDetailData orderDetailData;
        public GoodInfoData goodInfoData;
        public OrderDataViewModel orderDataViewModel;
    }

    /**
     * Select-all check box. The toggle methods set its state first and then copy that state into
     * every row, so its checked state is both what the user sees and the value given to the rows.
     */
    @FromId(R.id.cbCheckBox)
    private CheckBox cbCheckBox;

    /**
     * Bottom pay bar that shows the summed price of selected rows. Its action runs onSubmit, and
     * it is kept hidden throughout edit mode.
     */
    @FromId(R.id.ctlPayStationBar)
    private PayStationBar ctlPayStationBar;


    @FromId(R.id.etCarCount)
    private EditText etCarCount;

    /**
     * List whose adapter is replaced on every mode change. loadContinues compares its current
     * adapter with editModeAdapter to decide which adapter receives newly loaded rows.
     */
    @FromId(R.id.lvList)
    private PullToRefreshListView lvList;
    /**
     * Last cart-list response. Each successful load overwrites it, in either mode.
     */
    private ShopCartListResponse shopCartResp;

    private ShopCountSeeker shopCountSeeker;
    @FromId(R.id.tvEdit)
    private TextView tvEdit;

    @FromId(R.id.tvDelelt)
    private TextView tvDelelt;

    /**
     * Null until the first edit-mode load returns. After that it holds rows laid out with count
     * controls, and it is rebuilt on every entry into edit mode.
     */
    private MvvmArrayAdapter<OrderDataViewModel> editModeAdapter;
    /**
     * View-mode rows. This adapter is replaced by a fresh empty one when edit mode ends and again
     * when the update request succeeds, and reloadPageList then refills it.
     */
    private MvvmArrayAdapter<OrderDataViewModel> dataAdapter;
    private GoodDetailPageViewModel pageViewModel;

    private LinearLayout includeLayout;
    private LinearLayout item_orderlist;

    /**
     * True while the plain list is shown. The edit button reads it to choose a branch, the
     * edit-mode load callback reads it to drop late answers, and loadContinues reads it to keep
     * the pay bar hidden in edit mode.
     */
    boolean inViewMode = true;

    /**
     * Selected rows gathered by onSubmit. It is kept as a field so the async stock-check callback
     * can hand the rows to the pay page.
     */
    private ArrayList<OrderDataViewModel> itemsData;


    /**
     * Rows collected for deletion by the delete button. It is cleared before each collection and
     * also when the confirm dialog is cancelled.
     */
    List<OrderDataViewModel> listIsSelect;
    List<OrderDataViewModel> listIsSelect1;
    private JSONArray array;


    @FromId(R.id.tvBuyAttributeTip)
    private TextView tvBuyAttributeTip;
    private List<String> attrIds;
    /**
     * Row whose attribute picker was opened last. onActivityResult writes the chosen attribute ids
     * and tip into it, then replaces it with an empty model.
     */
    private OrderDataViewModel viewModel;
    private String attr;
    /**
     * Every view-mode row tap appends the tapped row, once per tap, so a row tapped twice appears
     * here twice.
     */
    private List<OrderDataViewModel> list;

    /**
     * 布局入口
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_shopcartlist);
        setPageTitle(R.string.text_title_shopcar);

        // These lists are created before any click handler below can add to them.
        list = new ArrayList<OrderDataViewModel>();
        listIsSelect = new ArrayList<OrderDataViewModel>();
        listIsSelect1 = new ArrayList<OrderDataViewModel>();

        ivEmptyHolder.setText(getString(R.string.text_tip_shopcart_empty));
        // The notice stays hidden until a load finds the cart empty.
        ivEmptyHolder.setVisibility(View.GONE);

        // Each entry binds a view id in the view-mode row layout to a view-model property name.
        // The three-argument form also names the view attribute it sets, such as Visibility or
        // Checked.
        LayoutPropertyMap layoutPropMap = new LayoutPropertyMap();
        layoutPropMap.add(R.id.tvBuyCount, "BuyCountTimesStr");
        layoutPropMap.add(R.id.ivHead, "Avatar");
        layoutPropMap.add(R.id.tvGoodName, "GoodName");
        layoutPropMap.add(R.id.tvBuyAttributeTip, "BuyAttributeTip");
        layoutPropMap.add(R.id.tvUnitPrice, "UnitGoodPriceStr");
        //添加购物车按钮或被拼团按钮

        layoutPropMap.add(R.id.btnOperate, "OperateActionText");
        // The same button is bound twice, so its text and its visibility come from two separate
        // properties.
        layoutPropMap.add(R.id.btnOperate, "OrderActionVisibility",
                "Visibility");

        //添加单选
        layoutPropMap.add(R.id.cbCheckBox, "Selected", "Checked");
        layoutPropMap.add(R.id.cbCheckBox, "SelectAllVisibility", "Visibility");


        //长按删除适配器
        CommandMap cmdMap = new CommandMap();
        // Tapping a row flips its selection, redraws the list so the bound check box follows, and
        // sums the prices of the selected rows again.
        cmdMap.add(R.id.layoutRoot, BindingCommandType.OnClick,
                new CommandCallback<OrderDataViewModel>()
                {

                    @Override
                    public void execute(View view, OrderDataViewModel o)
                    {
                        o.setSelected(!o.getSelected());
                        dataAdapter.notifyDataSetChanged();
                        list.add(o);
                        recalculatePrice();
                    }
                });

        // A long press selects the pressed row, then gathers every selected row, including rows
        // picked earlier, into one delete confirmation.
        cmdMap.add(R.id.layoutRoot, BindingCommandType.OnLongClick,
                new CommandCallback<OrderDataViewModel>()
                {

                    @Override
                    public void execute(View view, OrderDataViewModel o)
                    {
                        // Selecting first ensures the pressed row is among the rows offered for
                        // deletion, even if it was not selected before.
                        o.setSelected(true);
                        int itemNum = dataAdapter.getCount();
                        List<OrderDataViewModel> li = new ArrayList<OrderDataViewModel>();
                        for (int i = 0; i < itemNum; i++)
                        {
                            OrderDataViewModel itemVm = dataAdapter.getItem(i);

                            if (itemVm.getSelected())
                            {
                                if (itemVm != null)
                                {
                                    li.add(itemVm);
                                }
                            }
                        }
                        // The dialog only sets up callbacks, and deletion runs later from its
                        // confirm button. So the notify and reload below run before any delete
                        // request is sent, and deleteRecs reloads again when the delete succeeds.
                        onConfirmDeleteRec(li);
                        dataAdapter.notifyDataSetChanged();
                        reloadPageList();
                    }
                });

        // The view-mode adapter starts empty, and rows arrive later through loadContinues. The
        // list is attached again with each new adapter, here and everywhere the adapter is
        // swapped.
        dataAdapter = new MvvmArrayAdapter<OrderDataViewModel>(this,
                new ArrayList<OrderDataViewModel>(), R.layout.item_orderlist,
                layoutPropMap, cmdMap);
        lvList.setAdapter(dataAdapter);
        attachPullableListView(lvList, dataAdapter);


        ctlPayStationBar.setPayActionText(R.string.text_title_booking);
        // The pay bar's action starts the stock check and checkout for the selected rows.
        ctlPayStationBar.setPayAction(new Runnable()
        {
            @Override
            public void run()
            {
                onSubmit();
            }
        });

        // First select-all handler, for view mode. The edit button rebinds it on each mode switch.
        areaCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                toggleAll();
            }
        });


        // No rows are loaded yet, so this shows the formatted zero total. The bar stays hidden
        // until loadContinues finds rows.
        recalculatePrice();
        ctlPayStationBar.setVisibility(View.GONE);

        //删除事件
        tvDelelt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Puts the rows selected now in listIsSelect, which the delete dialog then works on.
                listIsSelect.clear();
                int itemNum = dataAdapter.getCount();
                for (int i = 0; i < itemNum; i++)
                {
                    OrderDataViewModel itemVm = dataAdapter.getItem(i);

                    if (itemVm.getSelected())
                    {
                        listIsSelect.add(itemVm);
                    }
                }
                // Only the confirmation is shown here. Deletion happens from its confirm button,
                // and cancelling clears listIsSelect.
                onConfirmDeleteRec(listIsSelect);
                // Only the select-all box is unchecked here. The row flags are not changed by this
                // handler.
                cbCheckBox.setChecked(false);
                reloadPageList();
            }
        });

        //编辑加减
        tvEdit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // In view mode this branch enters edit mode: it switches to the row
                // layout with count buttons, backed by editModeAdapter. The else branch leaves edit
                // mode and sends the edited counts to the server.
                if (inViewMode)
                {
                    // Entering edit mode changes the button label, hides the delete button, and
                    // clears both the select-all box and every view-mode row flag.
                    tvEdit.setText("完成");
                    cbCheckBox.setChecked(false);
                    tvDelelt.setVisibility(View.GONE);

                    for (int i = 0; i < dataAdapter.getCount(); i++)
                    {
                        OrderDataViewModel itemVm = dataAdapter.getItem(i);

                        if (itemVm.getSelected() == true)
                        {
                            itemVm.setSelected(false);
                        }
                    }
                    // The pay bar stays hidden for all of edit mode, and every edit-mode row
                    // handler below hides it again.
                    ctlPayStationBar.setVisibility(View.GONE);
                    // The edit list is filled by a fresh cart-list request rather than from
                    // dataAdapter's rows, so edit mode works on new view-model objects.
                    final GetShopCarListRequest req = new GetShopCarListRequest();
                    req.params = new GetShopCarListRequest.Data();
                    // The edit row layout binds an editable count field (BuyCount) and an
                    // attribute picker (selectAttr). It drops the view-mode count text, good name
                    // and unit price.
                    LayoutPropertyMap layoutPropMap = new LayoutPropertyMap();
                    layoutPropMap.add(R.id.tvBuyAttributeTip, "BuyAttributeTip");
                    layoutPropMap.add(R.id.etCarCount, "BuyCount");
                    layoutPropMap.add(R.id.ivHead, "Avatar");
                    layoutPropMap.add(R.id.selectAttr, "selectAttrGone", "Visibility");
                    layoutPropMap.add(R.id.ctlPayStationBar, "ctlPayStationBar", "Visibility");

                    //添加购物车按钮或被拼团按钮
                    layoutPropMap.add(R.id.btnOperate, "OperateActionText");
                    layoutPropMap.add(R.id.btnOperate, "OrderActionVisibility",
                            "Visibility");

                    //添加单选
                    layoutPropMap.add(R.id.cbCheckBox, "Selected", "Checked");
                    layoutPropMap.add(R.id.cbCheckBox, "SelectAllVisibility", "Visibility");


                    //长按删除适配器
                    CommandMap cmdMap = new CommandMap();
                    // In edit mode a tap only flips the selection and sums the edit list's
                    // selected prices. Unlike view mode, it does not append to list.
                    cmdMap.add(R.id.layoutRoot, BindingCommandType.OnClick,
                            new CommandCallback<OrderDataViewModel>()
                            {
                                @Override
                                public void execute(View view, OrderDataViewModel o)
                                {
                                    o.setSelected(!o.getSelected());
                                    ctlPayStationBar.setVisibility(View.GONE);


                                    editModeAdapter.notifyDataSetChanged();
                                    recalculatePriceInEditMode();

                                }
                            });

                    // Opening the attribute picker passes the row's order data to UpdataShopcart
                    // and waits for its result. onActivityResult later updates the row saved in
                    // viewModel.
                    cmdMap.add(R.id.selectAttr, BindingCommandType.OnClick,
                            new CommandCallback<OrderDataViewModel>()
                            {
                                @Override
                                public void execute(View view, OrderDataViewModel o)
                                {
                                    ctlPayStationBar.setVisibility(View.GONE);
                                    Intent intent = new Intent(
                                            ShopCarPage.this, UpdataShopcart.class);
                                    UpdataShopcart.PageParam targetPageParam = new UpdataShopcart.PageParam();
                                    targetPageParam.orderDetailData = o.getOrderDetailData();
                                    UpdataShopcart.SPEBag speBag = new UpdataShopcart.SPEBag();
                                    speBag.spe = o.getRawSpe();
                                    intent.putExtra("smipage_param",
                                            targetPageParam);
                                    ShopCarPage.this.startActivityForResult(intent,
                                            UpdataShopcart.PageParam.RequestCode_ChoosePage);


                                   // Copies the text of the count field found under the tapped
                                   // view into the row's buy count. Integer.parseInt throws
                                   // NumberFormatException on empty or non-numeric text, such as
                                   // "" or "2a".
                                   EditText text=(EditText)view.findViewById(R.id.etCarCount);
                                    String num=text.getText().toString();
                                    o.setBuyCount(Integer.parseInt(num));
                                    // onActivityResult only receives the picker's extras, so this
                                    // field is how it knows which row to update.
                                    viewModel = o;

                                }
                            });

                    // A long press in edit mode offers every selected edit row for deletion.
                    // Unlike view mode, it does not select the pressed row first.
                    cmdMap.add(R.id.layoutRoot, BindingCommandType.OnLongClick,
                            new CommandCallback<OrderDataViewModel>()
                            {
                                @Override
                                public void execute(View view, OrderDataViewModel o)
                                {
                                    int itemNum = editModeAdapter.getCount();
                                    List<OrderDataViewModel> li = new ArrayList<OrderDataViewModel>();
                                    for (int i = 0; i < itemNum; i++)
                                    {
                                        OrderDataViewModel itemVm = editModeAdapter.getItem(i);

                                        if (itemVm.getSelected())
                                        {
                                            if (itemVm != null)
                                            {
                                                li.add(itemVm);
                                            }
                                        }
                                    }
                                    onConfirmDeleteRec(li);
                                    ctlPayStationBar.setVisibility(View.GONE);
                                    editModeAdapter.notifyDataSetChanged();
                                }
                            });

                    // Decreasing stops at 1. A count of 3 becomes 2, while a count of 1 stays 1
                    // and a toast is shown.
                    cmdMap.add(R.id.btnCountReduce, BindingCommandType.OnClick,
                            new CommandCallback<OrderDataViewModel>()
                            {
                                @Override
                                public void execute(View view, OrderDataViewModel o)
                                {
                                    int i = o.getBuyCount();
                                    if (--i < 1)
                                    {
                                        i = 1;
                                        MessageNotifyToolkit.showToast(getApplication(),
                                                "不能再少了！");
                                    }
                                    o.setBuyCount(i);

                                    ctlPayStationBar.setVisibility(View.GONE);
                                    editModeAdapter.notifyDataSetChanged();
                                }
                            });

                    // Increasing is capped by the row's stock from getInvent. With count 5 and
                    // stock 5 the count stays 5 and a toast is shown. With count 1 and stock 0,
                    // ++i gives 2, which is over the cap, so the count is set to 0.
                    cmdMap.add(R.id.btnCountAdd, BindingCommandType.OnClick,
                            new CommandCallback<OrderDataViewModel>()
                            {
                                @Override
                                public void execute(View view, OrderDataViewModel o)
                                {
                                    int i = o.getBuyCount();
                                    int j = o.getInvent();
                                    if (++i > j)
                                    {
                                        i = j;
                                        MessageNotifyToolkit.showToast(getApplication(),
                                                "只有那么多哦！");
                                    }
                                    o.setBuyCount(i);
                                    ctlPayStationBar.setVisibility(View.GONE);
                                    // Only the model and the redraw change here. The new count
                                    // reaches the server when edit mode ends.
                                    editModeAdapter.notifyDataSetChanged();

                                }
                            });


                    // In edit mode select-all works on editModeAdapter through toggleAllInEditMode.
                    // The else branch binds it back to toggleAll.
                    areaCheckBox.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            toggleAllInEditMode();
                        }
                    });

                    // This sums dataAdapter, whose flags were just cleared, so the total shows
                    // zero.
                    recalculatePrice();

                    // The edit list is built in the response callback. Until that callback runs,
                    // editModeAdapter keeps its earlier value, which is null on the first entry.
                    getRemoteSvcProxy().sendAsync(req, ShopCartListResponse.class,
                            new McChannelEventsDelegate<ShopCartListResponse>(
                                    getSmiPageComponmentProxy())
                            {
                                @Override
                                protected void onObjectRead(ShopCartListResponse resp)
                                {
                                    // Edit mode may already be left (done tapped before this
                                    // answer came); the view-mode list then stays.
                                    if (inViewMode)
                                    {
                                        return;
                                    }
                                    shopCartResp = resp;

                                    // goods_list is converted to view models, and each one builds
                                    // its cart-specific bound objects before being added to the
                                    // adapter.
                                    List<OrderDetailData> ordersData = (resp.result).goods_list;
                                    List<OrderDataViewModel> itemsVm = ViewModelConverter
                                            .convertToViewModel(OrderDataViewModel.class, ordersData);
                                    Iterator<OrderDataViewModel> iter = itemsVm.iterator();

                                    // A new adapter is made on every entry into edit mode, from
                                    // the edit layout and the maps built above, and it replaces
                                    // the list's adapter.
                                    editModeAdapter = new MvvmArrayAdapter<OrderDataViewModel>(ShopCarPage.this,
                                            new ArrayList<OrderDataViewModel>(), R.layout.item_orderlist_count,
                                            layoutPropMap, cmdMap);

                                    lvList.setAdapter(editModeAdapter);
                                    attachPullableListView(lvList, editModeAdapter);
                                    ctlPayStationBar.setVisibility(View.GONE);

                                    while (iter.hasNext())
                                    {
                                        OrderDataViewModel item = iter.next();
                                        item.buildObjectsForAdapteeCart();
                                    }

                                    CompactUtils.addAllNoSame(editModeAdapter, itemsVm, ShopCarPage.this);

                                    // The pay bar made visible here is hidden again two lines
                                    // later. The net effect is that in edit mode only the
                                    // select-all area depends on whether rows came back.
                                    if (editModeAdapter.getCount() > 0)
                                    {
                                        ctlPayStationBar.setVisibility(View.VISIBLE);
                                        areaCheckBox.setVisibility(View.VISIBLE);
                                    } else
                                    {
                                        ctlPayStationBar.setVisibility(View.GONE);
                                        areaCheckBox.setVisibility(View.GONE);
                                    }

                                    ctlPayStationBar.setVisibility(View.GONE);
                                }

                                // CODE_DATAEMPTY goes to onNoMoreDataLoaded, which checks
                                // dataAdapter, not the edit list. CODE_NONE shows the empty
                                // notice, and any other code gets the base handling.
                                @Override
                                protected boolean handleCustomBizError(ShopCartListResponse data)
                                {
                                    boolean handled = true;
                                    if (data.code == McResponseBase.CODE_DATAEMPTY)
                                    {
                                        ShopCarPage.this.onNoMoreDataLoaded();
                                    } else if (data.code == McResponseBase.CODE_NONE)
                                    {
                                        ivEmptyHolder.setVisibility(View.VISIBLE);
                                    } else
                                    {
                                        return super.handleCustomBizError(data);
                                    }
                                    return handled;
                                }
                            });


                } else
                {
                    // Leaving edit mode restores the button label and the delete button. It then
                    // rebinds the list to a new, empty view-mode adapter built from the onCreate
                    // maps, since the edit maps are local to the other branch.
                    tvEdit.setText("编辑");
                    tvDelelt.setVisibility(View.VISIBLE);
                    cbCheckBox.setChecked(false);
                    recalculatePrice();
                    dataAdapter = new MvvmArrayAdapter<OrderDataViewModel>(ShopCarPage.this,
                            new ArrayList<OrderDataViewModel>(),
                            R.layout.item_orderlist, layoutPropMap, cmdMap);
                    lvList.setAdapter(dataAdapter);
                    attachPullableListView(lvList, dataAdapter);

                    com.alibaba.fastjson.JSONArray jsonArray = new com.alibaba.fastjson.JSONArray();

                    // Each row becomes one object in the update message. For example, a row with
                    // count 2 adds {"number":2,"goods_id":…,"attr":…,"rec_id":…}, and the whole
                    // array is sent as one string. No edit list yet (its load has not come or
                    // failed) sends an empty array.
                    for (int i = 0; editModeAdapter != null && i < editModeAdapter.getCount(); i++)
                    {
                        OrderDataViewModel orderDataViewModel = editModeAdapter.getItem(i);

                        JSONObject object = new JSONObject();
                        object.put("number", orderDataViewModel.getBuyCount());
                        object.put("goods_id", orderDataViewModel.getGoodId());
                        object.put("attr", orderDataViewModel.getAttrId());
                        object.put("rec_id", orderDataViewModel.getRecId());

                        jsonArray.add(object);
                    }

                    String message = jsonArray.toString();

                    final UpdataShopCarRequest req = new UpdataShopCarRequest();
                    req.params = new UpdataShopCarRequest.Data();
                    req.params.message = message;
                    System.out.println(jsonArray);

                    // On success the view-mode adapter is replaced once more and reloadPageList
                    // refills it with the counts the server now holds.
                    getRemoteSvcProxy().sendAsync(req, UpdataShopCarResponse.class,
                            new McChannelEventsDelegate<UpdataShopCarResponse>(
                                    getSmiPageComponmentProxy())
                            {
                                @Override
                                protected void onObjectRead(UpdataShopCarResponse resp)
                                {
                                    dataAdapter = new MvvmArrayAdapter<OrderDataViewModel>(
                                            ShopCarPage.this,
                                            new ArrayList<OrderDataViewModel>(),
                                            R.layout.item_orderlist, layoutPropMap, cmdMap);
                                    lvList.setAdapter(dataAdapter);
                                    attachPullableListView(lvList, dataAdapter);
                                    dataAdapter.notifyDataSetChanged();
                                    reloadPageList();
                                }
                            });

                    //全选事件
                    areaCheckBox.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            toggleAll();
                        }
                    });

                }
                // The flip happens after either branch has run, so the async callbacks above see
                // the new value when they fire. The edit load sees false and fills the edit list,
                // but a done tap before it arrives sets the flag back to true and the load is
                // dropped.
                inViewMode = !inViewMode;
            }
        });

    }

    /**
     * 取消全选
     */
    private void toggleNotAll()
    {
        int itemNum = dataAdapter.getCount();
        for (int i = 0; i < itemNum; i++)
        {
            OrderDataViewModel itemVm = dataAdapter.getItem(i);
            if (itemVm.getSelected() == false)
            {

            }
        }
        cbCheckBox.setChecked(false);

        for (int i = 0; i < itemNum; i++)
        {
            OrderDataViewModel itemVm = dataAdapter.getItem(i);
            itemVm.setSelected(cbCheckBox.isChecked());
        }
        dataAdapter.notifyDataSetChanged();
        recalculatePrice();
    }


    /**
     * Select-all for view mode. If every row is already selected it deselects them all, otherwise
     * it selects them all. For example, 3 rows with 2 selected end with all 3 selected and the box
     * checked. The flag hasAllDeselected stays true only while every row seen is selected, so with
     * no rows it stays true and the box ends unchecked.
     */
    private void toggleAll()
    {
        boolean hasAllDeselected = true;
        int itemNum = dataAdapter.getCount();
        for (int i = 0; i < itemNum; i++)
        {
            OrderDataViewModel itemVm = dataAdapter.getItem(i);
            if (itemVm.getSelected() == false)
            {
                hasAllDeselected = false;
            }
        }
        // The box is set first because the second loop copies its state into every row.
        cbCheckBox.setChecked(hasAllDeselected ? false : true);

        for (int i = 0; i < itemNum; i++)
        {
            OrderDataViewModel itemVm = dataAdapter.getItem(i);
            itemVm.setSelected(cbCheckBox.isChecked());
        }
        dataAdapter.notifyDataSetChanged();
        recalculatePrice();
    }

    /**
     * 全选的
     */
    private void toggleAllInEditMode()
    {
        // Applies the same rule as toggleAll, but to editModeAdapter, and the total comes from
        // recalculatePriceInEditMode.
        boolean hasAllDeselected = true;
        int itemNum = editModeAdapter.getCount();
        for (int i = 0; i < itemNum; i++)
        {
            OrderDataViewModel itemVm = editModeAdapter.getItem(i);
            if (itemVm.getSelected() == false)
            {
                hasAllDeselected = false;
            }
        }
        cbCheckBox.setChecked(hasAllDeselected ? false : true);

        for (int i = 0; i < itemNum; i++)
        {
            OrderDataViewModel itemVm = editModeAdapter.getItem(i);
            itemVm.setSelected(cbCheckBox.isChecked());
        }
        editModeAdapter.notifyDataSetChanged();
        recalculatePriceInEditMode();

    }


    /**
     * Called by load error handlers when the server reports no data. It hides the list, pay bar
     * and select-all area and shows the empty notice only when dataAdapter has no rows, so rows
     * already shown stay visible.
     */
    @Override
    public void onNoMoreDataLoaded()
    {
        runOnDispatcher(new Runnable()
        {
            @Override
            public void run()
            {
                if (dataAdapter.getCount() == 0)
                {
                    ivEmptyHolder.setVisibility(View.VISIBLE);
                    ctlPayStationBar.setVisibility(View.GONE);
                    lvList.setVisibility(View.GONE);
                    areaCheckBox.setVisibility(View.GONE);
                }
            }
        });

    }


    /**
     * Loads the cart for the pull-to-refresh list. Page 0 or 1 starts over by clearing
     * dataAdapter, and any other page adds to what is shown.
     */
    @Override
    protected void loadContinues(final int pageNum)
    {
        // Only dataAdapter is cleared here, and the edit list is left as it is.
        if (pageNum == 1 || pageNum == 0)
        {
            this.dataAdapter.clear();
        }
        final GetShopCarListRequest req = new GetShopCarListRequest();
        req.params = new GetShopCarListRequest.Data();
        getRemoteSvcProxy().sendAsync(req, ShopCartListResponse.class,
                new McChannelEventsDelegate<ShopCartListResponse>(
                        getSmiPageComponmentProxy())
                {
                    @Override
                    protected void onObjectRead(ShopCartListResponse resp)
                    {
                        shopCartResp = resp;

                        List<OrderDetailData> ordersData = (resp.result).goods_list;
                        List<OrderDataViewModel> itemsVm = ViewModelConverter
                                .convertToViewModel(OrderDataViewModel.class, ordersData);
                        Iterator<OrderDataViewModel> iter = itemsVm.iterator();
                        // Each converted row prepares its cart bindings before any adapter shows
                        // it.
                        while (iter.hasNext())
                        {
                            OrderDataViewModel item = iter.next();
                            item.buildObjectsForAdapteeCart();
                        }

                        // The rows go to the list that is shown: the edit list once edit mode has
                        // loaded it, else the view-mode list.
                        MvvmArrayAdapter<OrderDataViewModel> shown =
                                lvList.getRefreshableView().getAdapter() == editModeAdapter ? editModeAdapter : dataAdapter;
                        CompactUtils.addAllNoSame(shown, itemsVm, ShopCarPage.this);
                        // The pay bar and select-all area are shown only while the cart has rows,
                        // the pay bar only in view mode.
                        if (shown.getCount() > 0)
                        {
                            ctlPayStationBar.setVisibility(inViewMode ? View.VISIBLE : View.GONE);
                            areaCheckBox.setVisibility(View.VISIBLE);
                        } else
                        {
                            ctlPayStationBar.setVisibility(View.GONE);
                            areaCheckBox.setVisibility(View.GONE);
                        }
                    }

                    // CODE_DATAEMPTY and any code other than 200 both go to onNoMoreDataLoaded and
                    // count as handled. Only code 200 is passed to the base handler, and its
                    // result is returned.
                    @Override
                    protected boolean handleCustomBizError(ShopCartListResponse data)
                    {
                        boolean handled = true;
                        if (data.code == McResponseBase.CODE_DATAEMPTY)
                        {
                            ShopCarPage.this.onNoMoreDataLoaded();
                        } else if (data.code == 200)
                        {
                            handled = super.handleCustomBizError(data);
                        } else
                        {
                            ShopCarPage.this.onNoMoreDataLoaded();
                        }
                        return handled;
                    }
                });

    }

    /**
     * 删除选中购物车商品
     *
     * @param o
     */
    private void onConfirmDeleteRec(final List<OrderDataViewModel> o)
    {
        // An empty selection only shows a notice with an OK label and an empty second label, and
        // nothing is sent.
        if (o.size() == 0)
        {
            MessageNotifyToolkit.showConfirmDialog(AppBase.getCurrentActivity(), "",
                    "好像什么也没有选呐(＞﹏＜)",
                    UserUtils.getUserInfo("button_ok"), "", new Runnable()
                    {
                        @Override
                        public void run()
                        {
                        }
                    }, null);

        } else
        {
            // On confirm the rows go to deleteRecs. On cancel only listIsSelect is cleared, even
            // when the rows came from a long press.
            MessageNotifyToolkit.showConfirmDialog(
                    AppBase.getCurrentActivity(), "",
                    AppBase.getString(R.string.text_confirm_tip_deleterect),
                    AppBase.getString(R.string.text_dlg_yes),
                    AppBase.getString(R.string.text_confirm_agree_stay),
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            deleteRecs(o);
                        }
                    }, new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            listIsSelect.clear();
                        }
                    });
        }
    }

    /**
     * 删除单个购物车商品
     *
     * @param o
     */
    private void deleteRec(OrderDataViewModel o)
    {
        final DropGoodFromShopCarRequest req = new DropGoodFromShopCarRequest();
        req.params = new DropGoodFromShopCarRequest.Data();
        String[] recIds = new String[]{o.getRecId()};
        req.params.rec_id = recIds;
        getRemoteSvcProxy().sendAsync(req, StringResponse.class,
                new McChannelEventsDelegate<StringResponse>(getSmiPageComponmentProxy())
                {
                    @Override
                    protected void onObjectRead(StringResponse resp)
                    {
                        MessageNotifyToolkit.showTipDialog(ShopCarPage.this,
                                resp.result);
                        reloadPageList();
                    }
                }
        );
    }

    /**
     * 删除选中商品
     *
     * @param o
     */
    private void deleteRecs(final List<OrderDataViewModel> o)
    {
        // The empty check is repeated, so a call with no rows also only shows the notice.
        if (o.size() == 0)
        {
            MessageNotifyToolkit.showConfirmDialog(AppBase.getCurrentActivity(), "",
                    "好像什么也没有选呐(＞﹏＜)",
                    UserUtils.getUserInfo("button_ok"), "", new Runnable()
                    {
                        @Override
                        public void run()
                        {
                        }
                    }, null);

        } else
        {
            final DropGoodFromShopCarRequest req = new DropGoodFromShopCarRequest();
            req.params = new DropGoodFromShopCarRequest.Data();
            // The user id is taken from the first row, and all the rows are sent in one request
            // under that id.
            req.params.uid = o.get(0).getUserId();
            // Record ids are gathered in row order and copied into an array. For example, rows
            // with ids a and b give rec_id [a, b].
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < o.size(); i++)
            {
                String recId = o.get(i).getRecId();
                list.add(i, recId);
            }
            String[] recIds = new String[list.size()];
            for (int i = 0; i < list.size(); i++)
            {
                recIds[i] = list.get(i);
            }
            req.params.rec_id = recIds;
            getRemoteSvcProxy().sendAsync(req, StringResponse.class,
                    new McChannelEventsDelegate<StringResponse>(getSmiPageComponmentProxy())
                    {
                        @Override
                        protected void onObjectRead(StringResponse resp)
                        {
                            MessageNotifyToolkit.showTipDialog(ShopCarPage.this,
                                    "你真的把人家删掉了！/(ㄒoㄒ)/~~");
                            // On success dataAdapter is emptied before the reload, so it holds
                            // only what the reload brings. The edit list is not changed here.
                            dataAdapter.clear();
                            reloadPageList();

                        }
                    }
            );
        }
    }

    /**
     * 计算选中商品的总价
     */
    private void recalculatePrice()
    {
        // Sums getPriceValue over selected rows only. For example, selected rows worth 12.5 and
        // 7.5 plus one unselected row give 20.0, which PriceToolkit.formatMoneyWithCurrency
        // formats for the bar.
        int itemNum = dataAdapter.getCount();
        float totalPriceValue = 0f;
        for (int i = 0; i < itemNum; i++)
        {
            OrderDataViewModel itemVm = dataAdapter.getItem(i);
            if (itemVm.getSelected())
            {
                totalPriceValue += itemVm.getPriceValue();
            }
        }
        ctlPayStationBar.setPayPriceText(PriceToolkit.formatMoneyWithCurrency(totalPriceValue));
    }

    /**
     * 带有输入框的计价
     */
    private void recalculatePriceInEditMode()
    {
        // Same sum over editModeAdapter, so in edit mode the total follows the edit-mode
        // selection.
        int itemNum = editModeAdapter.getCount();
        float totalPriceValue = 0f;
        for (int i = 0; i < itemNum; i++)
        {
            OrderDataViewModel itemVm = editModeAdapter.getItem(i);
            if (itemVm.getSelected())
            {

                totalPriceValue += itemVm.getPriceValue();
            }
        }
        ctlPayStationBar.setPayPriceText(PriceToolkit.formatMoneyWithCurrency(totalPriceValue));
    }

    /**
     * 预定
     */
    private void onSubmit()
    {
        // Collects the selected rows from dataAdapter. Their record ids go to the stock check, and
        // the rows themselves go on to the pay page.
        itemsData = new ArrayList<OrderDataViewModel>();
        int itemNum = dataAdapter.getCount();
        List<String> rec_id = new ArrayList<String>();
        List<Integer> goods_number = new ArrayList<Integer>();
        List<String> goods_name = new ArrayList<String>();
        for (int i = 0; i < itemNum; i++)
        {
            OrderDataViewModel itemVm = dataAdapter.getItem(i);
            if (itemVm.getSelected())
            {
                goods_number.add(itemVm.getGood_number());
                goods_name.add(itemVm.getGoodName());
                rec_id.add(itemVm.getRecId());
                itemsData.add(itemVm);
            }
        }
        // With nothing selected a toast is shown and no request is sent.
        if (itemsData.size() == 0)
        {
            MessageNotifyToolkit.showToast(this,
                    R.string.text_tip_shopcar_nothingselected);
        } else if (itemsData.size() > 0)
        {

            final CheckCarNumberRequest req = new CheckCarNumberRequest();
            req.params = new CheckCarNumberRequest.Data();
            req.params.rec_id = rec_id;
            getRemoteSvcProxy().sendAsync(req, CheckCarNumberResponse.class,
                    new McChannelEventsDelegate<CheckCarNumberResponse>(getSmiPageComponmentProxy())
                    {
                        @Override
                        protected void onObjectRead(CheckCarNumberResponse resp)
                        {
                            // is_short is parsed as an integer. When it is 1, the first good
                            // listed in the response is named in a toast and checkout stops. Any
                            // other number opens the pay page.
                            String is_short = (resp.result).is_short;
                            if (Integer.parseInt(is_short) == 1)
                            {
                                String goods_name = (resp.result).goods.get(0).goods_name;
                                MessageNotifyToolkit.showToast(getApplication(),
                                        "您选择的商品：" + goods_name + "\n已经木有啦0.0");
                            } else
                            {

                                // The pay page receives the selected rows plus the shipping way
                                // and fee from the check. shipping_fee must parse as a float, so
                                // "8.00" gives 8.0.
                                Intent intent = new Intent(ShopCarPage.this,
                                        MultiGoodPayStationPage.class);
                                MultiGoodPayStationPage.PageParam targetPageParam = new MultiGoodPayStationPage.PageParam();
                                targetPageParam.goods = itemsData;
                                targetPageParam.shipping_way = (resp.result).shipping_way;
                                targetPageParam.shippingFee = Float.parseFloat((resp.result).shipping_fee);
                                intent.putExtra("smipage_param",
                                        targetPageParam);
                                startActivityForResult(intent, MultiGoodPayStationPage.PageParam.RequestCode_Pay);
                            }
                        }

                        // CODE_DATAEMPTY is handled with no message, code 500516 shows the
                        // server's message in a tip dialog, and every other code gets the base
                        // handling.
                        @Override
                        protected boolean handleCustomBizError(CheckCarNumberResponse data)
                        {
                            boolean handled = true;
                            if (data.code == McResponseBase.CODE_DATAEMPTY)
                            {

                            } else if (data.code == 500516)
                            {
                                MessageNotifyToolkit.showTipDialog(ShopCarPage.this, data.message);
                            } else
                            {
                                return super.handleCustomBizError(data);
                            }
                            return handled;
                        }
                    }
            );


        }
    }


    /**
     * Handles the attribute picker's result. The switch tests resultCode, not requestCode, and
     * only 521 is handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (resultCode)
        {
            /**
             * 更新购物车之选择属性
             */
            case 521:
                // The extras carry the names, values and ids of up to two attribute groups. A
                // second id of "noData" means only the first id is kept.
                Bundle b = data.getExtras();
                String NameValue = b.getString("NameValue");
                String OtherValue = b.getString("OtherValue");
                String tagName = b.getString("tagName");
                String tagOther = b.getString("tagOther");
                String tagId = b.getString("tagId");
                String tagId2 = b.getString("tagId2");
                attrIds = new ArrayList<String>();
                attrIds.add(tagId);
                if (!tagId2.equals("noData"))
                {
                    attrIds.add(tagId2);
                }

                // The chosen ids are stored on the row remembered by the picker tap, together with
                // a tip built as name:value followed by othername:othervalue. For example, Color,
                // Red, Size and L give Color:RedSize:L.
                viewModel.setAttrId(attrIds, "ok");
                viewModel.setBuyAttributeTip(tagName + ":" + NameValue + tagOther
                        + ":" + OtherValue);
                // viewModel is reset to an empty model so a later result cannot change this row
                // again. The change reaches the server when edit mode ends.
                viewModel = new OrderDataViewModel();
                editModeAdapter.notifyDataSetChanged();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);

    }


    public void setAttr(String attr)
    {
        this.attr = attr;
    }


    public String getAttr()
    {
        return attr;

    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Reloads the cart each time the page starts, including on return from the picker or the
        // pay page, so the list shows the server's current cart.
        reloadPageList();
    }

}
