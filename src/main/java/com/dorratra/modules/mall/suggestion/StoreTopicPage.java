/*
 * Shows a topic in two stages. It first uses what the opening page passed: the title in the page
 * parameter and the picture path in the "bitmap" intent extra. It then uses the server's answer to
 * a request keyed by the topic id, which can replace the title and picture, sets the text, and
 * appends one list row per good. Rows use the item_goodview layout bound to GoodItemViewModel
 * properties, and tapping a row opens that good's detail page.
 */
package com.dorratra.modules.mall.suggestion;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorratra.modules.base.MCActivityBase;
import com.dorratra.modules.base.NavigationToolkit;
import com.dorratra.modules.data.model.GoodInfoData;
import com.dorratra.modules.data.model.TopicData;
import com.dorratra.modules.data.model.TopicInfo;
import com.dorratra.modules.data.request.StoreTopicRequest;
import com.dorratra.modules.data.response.TopicInfoResponse;
import com.dorratra.modules.data.viewmodel.GoodItemViewModel;
import com.dorratra.modules.data.viewmodel.SuggestionItemViewModel;
import com.dorratra.smi.McChannelEventsDelegate;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.annotation.FromId;
import com.beldarel.libs.mvvm.bind.BindingCommandType;
import com.beldarel.libs.mvvm.bind.CommandCallback;
import com.beldarel.libs.mvvm.bind.list.LayoutPropertyMap;
import com.beldarel.libs.mvvm.bind.list.MvvmArrayAdapter;
import com.beldarel.libs.mvvm.property.CommandMap;
import com.beldarel.libs.mvvm.utils.BitmapAsyncBindToolkit;
import com.beldarel.smi.componment.PageParamBase;

import java.util.ArrayList;

/**
 * A store topic: its banner, title and text, and its goods, each opening the good's page.
 */
public class StoreTopicPage extends MCActivityBase {

    @FromId(R.id.tvTitle)
    private TextView tvTitle;

    @FromId(R.id.ivPicture)
    private ImageView ivPicture;

    @FromId(R.id.tvContent)
    private TextView tvContent;

    @FromId(R.id.lvGoods)
    private ListView lvGoods;

    private MvvmArrayAdapter<GoodItemViewModel> goodsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_storetopic);
        PageParam pageParam = getPageParam();
        setPageTitle(pageParam.title);
        tvTitle.setText(pageParam.title);
        // The picture passed by the opening page stays until the server's topic image, if any,
        // replaces it.
        BitmapAsyncBindToolkit.bindImageView(ivPicture, getIntent().getStringExtra("bitmap"));

        // Maps view ids in item_goodview to the GoodItemViewModel property names that the adapter
        // binds on each row.
        LayoutPropertyMap layoutPropMap = new LayoutPropertyMap();
        layoutPropMap.add(R.id.ivBanner, "Banner");
        layoutPropMap.add(R.id.ivGoodName, "GoodName");
        layoutPropMap.add(R.id.ivAgreeOrDisagree, "AgreeOrDisagreeIcon");
        layoutPropMap.add(R.id.tvPrice, "PriceStr");
        CommandMap cmdMap = new CommandMap();
        // Only the row click is registered here; it passes the tapped row's view model on to the
        // good detail page.
        cmdMap.add(R.id.layoutRoot, BindingCommandType.OnClick, new CommandCallback<GoodItemViewModel>() {
            @Override
            public void execute(View view, GoodItemViewModel item) {
                NavigationToolkit.toGoodDetailPage(StoreTopicPage.this, item);
            }
        });
        // Starts empty; rows arrive only through showTopic.
        goodsAdapter = new MvvmArrayAdapter<GoodItemViewModel>(this, new ArrayList<GoodItemViewModel>(),
                R.layout.item_goodview, layoutPropMap, cmdMap);
        lvGoods.setAdapter(goodsAdapter);

        StoreTopicRequest req = new StoreTopicRequest();
        req.params = new StoreTopicRequest.Data();
        req.params.id = pageParam.id;
        getRemoteSvcProxy().sendAsync(req, TopicInfoResponse.class, new McChannelEventsDelegate<TopicInfoResponse>(getSmiPageComponmentProxy()) {
            @Override
            protected void onObjectRead(TopicInfoResponse data) {
                showTopic(data.result);
            }
        });
    }

    private void showTopic(TopicData topic) {
        // A null server title keeps the title from the page parameter.
        if (topic.title != null) {
            tvTitle.setText(topic.title);
        }
        tvContent.setText(topic.intro);
        // A null or empty image path keeps the picture already shown.
        if (topic.topic_img != null && topic.topic_img.length() > 0) {
            BitmapAsyncBindToolkit.bindImageView(ivPicture, topic.topic_img);
        }
        // With no goods list, the list stays empty, but the title, text and picture above are
        // already applied.
        if (topic.data == null) {
            return;
        }
        for (TopicInfo info : topic.data) {
            GoodInfoData good = new GoodInfoData();
            good.goods_id = info.goods_id;
            good.goods_name = info.goods_name;
            good.goods_thumb = info.goods_thumb;
            good.shop_price = info.shop_price;
            // The topic entry's is_collect flag is copied into is_like; the other fields keep
            // their names.
            good.is_like = info.is_collect;
            GoodItemViewModel vm = new GoodItemViewModel();
            vm.wrap(good);
            // Each good is appended after the rows already there, in the server's order.
            goodsAdapter.add(vm);
        }
    }

    public static class PageParam extends PageParamBase {
        public String id;
        public String title;
        public SuggestionItemViewModel suggestobj;
    }
}
