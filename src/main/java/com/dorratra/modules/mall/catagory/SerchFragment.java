/*
 * Builds a two-page ViewPager: page 0 is a grid of categories loaded through the remote service
 * proxy, page 1 a ranked list of goods parsed by hand from a JSON HTTP response. onActivityCreated
 * runs InitImageView, InitViewPager and InitTextView in that order. That order matters because
 * InitImageView sets offset and bmpW, and MyOnPageChangeListener reads them in its field
 * initializers when InitViewPager creates it. The two tab labels switch pages through
 * MyOnClickListener, and the page-change listener slides the cursor image between tab positions
 * while tracking currIndex. Clicking a category opens GoodsListPage; clicking a rank row opens
 * GoodDetailPage.
 */
package com.dorratra.modules.mall.catagory;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dorratra.modules.base.CompactUtils;
import com.dorratra.modules.base.NavigationToolkit;
import com.dorratra.modules.base.network.MCFragmentBase;
import com.dorratra.modules.data.model.CatagoryItemData;
import com.dorratra.modules.data.request.CatagoryRequest;
import com.dorratra.modules.data.response.CatagoryResponse;
import com.dorratra.modules.data.viewmodel.CatagoryItemViewModel;
import com.dorratra.modules.data.viewmodel.RankData;
import com.dorratra.modules.mall.detail.GoodDetailPage;
import com.dorratra.modules.mall.suggestion.GoodsListPage;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused", "UnusedDeclaration"})
public class SerchFragment extends MCFragmentBase {
    @FromId(R.id.ctlSearchBox)
    private SearchBoxView ctlSearchBox;

    // Reassigned in InitViewPager to the grid inside the inflated page 0 view.
    @FromId(R.id.gvList)
    private GridView gvList;

    private List<View> listViews;
    private ViewPager mPager;
    private ImageView cursor;
    private TextView t1, t2;
    // Left margin in pixels that centres the cursor bitmap within half the screen width; set by
    // InitImageView.
    private int offset = 0;
    // Index of the selected page, used as the starting point of the next cursor animation.
    private int currIndex = 0;
    // Width in pixels of the drawable a, the cursor bitmap.
    private int bmpW;
    // Replaced with the list found in the page 1 view once the rank data has been parsed.
    @FromId(R.id.lvList)
    private ListView lvList;

    // Rank rows in server order; MyAdapter and the row click handler both index it by list
    // position.
    private List<RankData> listrank = new ArrayList<>();
    private MvvmArrayAdapter<CatagoryItemViewModel> dataAdapter;
    private MvvmArrayAdapter<RankData> dataAdapterRank;


    @Override
    protected int getLayoutResId() {
        return R.layout.ctl_viewpage;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InitImageView();
        InitViewPager();
        InitTextView();
    }

    /* 加载分类的数据 */
    private void loadDataAsync() {
        // The grid is cleared before the request is sent, so it stays empty until the response
        // adds the categories.
        dataAdapter.clear();

        CatagoryRequest req = new CatagoryRequest();
        req.params = new CatagoryRequest.Data();
        getRemoteSvcProxy().sendAsync(req, CatagoryResponse.class, new McChannelEventsDelegate<CatagoryResponse>(getSmiPageComponmentProxy()) {
            @Override
            protected void onObjectRead(CatagoryResponse resp) {
                // Here the response's result is the category list itself, with no wrapper object.
                List<CatagoryItemData> catagories = resp.result;
                List<CatagoryItemViewModel> itemsVm = ViewModelConverter.convertToViewModel(CatagoryItemViewModel.class, catagories);
                CompactUtils.addAll(dataAdapter, itemsVm);
            }
        });
    }

    /** 加载搜索排行的数据 */
    private void loadRankAsync() {
        // A new AsyncHttpClient is used for each call instead of getRemoteSvcProxy, so the
        // response is parsed by hand below.
        AsyncHttpClient client1 = new AsyncHttpClient();
        client1.get("http://www.shop.example/api/v2/search/rank", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    // The body is decoded with the platform default charset and must be a JSON
                    // object whose "result" array holds objects with goods_id, goods_name and
                    // rise.
                    JSONObject obj = new JSONObject(new String(bytes));
                    JSONArray arr = obj.getJSONArray("result");
                    for (int j = 0; j < arr.length(); j++) {
                        JSONObject o = arr.getJSONObject(j);

                        RankData rankData = new RankData(o.getString("goods_id"), o.getString("goods_name"), o.getString("rise"));
                        // When listrank starts empty, inserting at index j keeps the server's
                        // order.
                        listrank.add(j, rankData);
                    }
                    // The adapter and click listener are attached only after every row parses; a
                    // JSONException skips them, so page 1 then has no adapter.
                    MyAdapter adapter = new MyAdapter();
                    // Index 1 is the rank page inflated in InitViewPager, which fills listViews
                    // before it calls this method.
                    lvList = (ListView) listViews.get(1).findViewById(R.id.lvList);
                    lvList.setAdapter(adapter);
                    lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(getActivity(), GoodDetailPage.class);
                            GoodDetailPage.PageParam param = new GoodDetailPage.PageParam();
                            // The clicked position indexes listrank directly, the same way
                            // MyAdapter.getItem does.
                            param.id = listrank.get(position).getGoods_id();
                            intent.putExtra("smipage_param", param);
                            startActivity(intent);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }


    private void InitTextView() {
        // The lookup searches the activity's view hierarchy, which includes this fragment's views
        // once they are attached.
        t1 = (TextView) getActivity().findViewById(R.id.text1);
        t2 = (TextView) getActivity().findViewById(R.id.text2);

        // t1 selects page 0 and t2 selects page 1.
        t1.setOnClickListener(new MyOnClickListener(0));
        t2.setOnClickListener(new MyOnClickListener(1));
    }

    /**
     * 初始化ViewPager
     */
    private void InitViewPager() {
        mPager = (ViewPager) getActivity().findViewById(R.id.vPager);

        //将要分页显示的View装入数组中
        listViews = new ArrayList<>();
        LayoutInflater mInflater = getActivity().getLayoutInflater();

        // The pages are inflated without a parent. Index 0 must be the category page and index 1
        // the rank page, because both are fetched by index elsewhere.
        View v1 = mInflater.inflate(R.layout.page_catagory, null);
        View v2 = mInflater.inflate(R.layout.alay2, null);

        listViews.add(v1);
        listViews.add(v2);

        LayoutPropertyMap layoutPropMap = new LayoutPropertyMap();
        layoutPropMap.add(R.id.ivIcon, "IconObject");
        layoutPropMap.add(R.id.tvName, "Name");

        CommandMap cmdMap = new CommandMap();
        // A category click opens GoodsListPage with that category's name, description and id.
        cmdMap.add(R.id.layoutRoot, BindingCommandType.OnClick, new CommandCallback<CatagoryItemViewModel>() {
            @Override
            public void execute(View sourceView, CatagoryItemViewModel o) {
                Intent intent = new Intent(getActivity(), GoodsListPage.class);
                GoodsListPage.PageParam pageParam = new GoodsListPage.PageParam();
                pageParam.title = o.getName();
                pageParam.cat_desc = o.getCat_desc();
                pageParam.catagoryId = o.getCatagoryId();
                intent.putExtra("smipage_param", pageParam);
                startActivity(intent);
            }
        });

        gvList = (GridView) listViews.get(0).findViewById(R.id.gvList);
        //绑定适配器
        dataAdapter = new MvvmArrayAdapter<>(getActivity(), new ArrayList(),
                R.layout.item_catagory, layoutPropMap, cmdMap);
        gvList.setAdapter(dataAdapter);

        // The runnable handed to the search box navigates to the search page.
        ctlSearchBox.disableInteractiveAndHandle(new Runnable() {
            @Override
            public void run() {
                NavigationToolkit.navigateToSearchPage(getActivity());
            }
        });

        // Both loads start before the pager gets its adapter; the results fill their adapters
        // whenever they arrive.
        loadDataAsync();
        loadRankAsync();

        //绑定ViewPager的适配器，用于装载自定义布局
        mPager.setAdapter(new MyPagerAdapter(listViews));
        // Selecting page 0 matches the initial currIndex of 0.
        mPager.setCurrentItem(0);//初始时选中第一个
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    private void InitImageView() {
        cursor = (ImageView) getActivity().findViewById(R.id.cursor);

        //加载图片资源到内存中
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a).getWidth();
        //获取分辨率宽度
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Example: screenW 1080 and bmpW 100 give (540 - 100) / 2 = 220, which centres the cursor
        // in the left half.
        offset = (screenW / 2 - bmpW) / 2;

        Matrix matrix = new Matrix();
        // The matrix draws the cursor image shifted right by offset pixels.
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * one is the distance from the first tab's cursor spot to the second's, equal to half the
         * screen up to integer rounding (220 * 2 + 100 = 540 in the example above); two doubles it
         * for a third position.
         */
        int one = offset * 2 + bmpW;
        int two = one * 2;

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The animation moves the cursor from the tab at currIndex to the tab at the selected
            // position; TranslateAnimation's X values are pixel offsets from the view's own
            // position.
            Animation animation = null;
            switch (position) {
                case 0:
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(one, 0, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(two, 0, 0, 0);
                    }
                    break;
                case 1:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(0, one, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(two, one, 0, 0);
                    }
                    break;
                case 2:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(0, two, 0, 0);
                    } else if (currIndex == 1) {
                        animation = new TranslateAnimation(one, two, 0, 0);
                    }
                    break;
            }
            // currIndex is updated so the next selection animates from this tab.
            currIndex = position;
            // fillAfter keeps the cursor at its end position after the 300 ms animation, because
            // the view itself is never moved.
            animation.setFillAfter(true);
            animation.setDuration(300);
            cursor.startAnimation(animation);
        }
    }

    public class MyOnClickListener implements View.OnClickListener {
        /**
         * The page this label switches to.
         */
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mPager.setCurrentItem(index);
        }
    }

    // Holds a row's child views so that a reused row skips the findViewById lookups.
    private class Tag {
        TextView tvText;
        TextView tvNumber;
        ImageView ivIcon;

        public Tag(TextView tvText, TextView tvNumber, ImageView ivIcon) {
            this.tvText = tvText;
            this.tvNumber = tvNumber;
            this.ivIcon = ivIcon;
        }
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listrank.size();
        }

        @Override
        public Object getItem(int position) {
            return listrank.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            TextView tvText;
            TextView tvNumber;
            ImageView ivIcon;

            // A convertView is reused only if it carries a Tag, that is, if it was inflated in the
            // branch below.
            if (convertView != null && convertView.getTag() != null) {
                Tag tag = (Tag) convertView.getTag();
                v = convertView;
                tvText = tag.tvText;
                tvNumber = tag.tvNumber;
                ivIcon = tag.ivIcon;
            } else {
                LinearLayout layout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.item_serchlist, null);
                v = layout;
                tvText = (TextView) layout.findViewById(R.id.tvText);
                tvNumber = (TextView) layout.findViewById(R.id.tvNumber);
                ivIcon = (ImageView) layout.findViewById(R.id.ivIcon);

                Tag tag = new Tag(tvText, tvNumber, ivIcon);
                v.setTag(tag);
            }

            RankData c = listrank.get(position);
            // The sign of rise picks the icon: negative shows down, positive shows up, zero shows
            // mid.
            int rise = c.getRise();
            if (rise < 0) {
                ivIcon.setImageResource(R.drawable.down);
            } else if (rise > 0) {
                ivIcon.setImageResource(R.drawable.up);
            } else {
                ivIcon.setImageResource(R.drawable.mid);
            }

            // The first three rows, positions 0 to 2, use rtc_ms_sc_up; every later row uses
            // rtc_ms_sc_other.
            if (position == 0) {
                tvText.setTextColor(getResources().getColor(R.color.rtc_ms_sc_up));
                tvNumber.setTextColor(getResources().getColor(R.color.rtc_ms_sc_up));
            } else if (position == 1) {
                tvText.setTextColor(getResources().getColor(R.color.rtc_ms_sc_up));
                tvNumber.setTextColor(getResources().getColor(R.color.rtc_ms_sc_up));
            } else if (position == 2) {
                tvText.setTextColor(getResources().getColor(R.color.rtc_ms_sc_up));
                tvNumber.setTextColor(getResources().getColor(R.color.rtc_ms_sc_up));
            } else {
                tvText.setTextColor(getResources().getColor(R.color.rtc_ms_sc_other));
                tvNumber.setTextColor(getResources().getColor(R.color.rtc_ms_sc_other));
            }

            tvText.setText(c.getGoods_name());
            // The addition runs left to right, so position 4 gives 4 + 1 = 5 and then "5.", never
            // "41.".
            tvNumber.setText(position + 1 + ".");

            return v;
        }
    }
}
