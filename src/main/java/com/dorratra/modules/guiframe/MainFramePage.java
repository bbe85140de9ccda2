/*
 * Runs the app's main screen: a row of four icon tabs, each tied to a fragment shown in one shared
 * container, plus two startup requests whose response fields are stored through UserUtils for use
 * elsewhere. onCreate fires both requests, sets the layout, builds the tabs, adds only the
 * suggestion fragment and marks its tab active. Tab clicks go through the listener made in
 * addAndAttach to switchFragmentTo, which hides currentFragment and shows the chosen one, so
 * currentFragment must always name the visible fragment. A restart event closes this page and
 * opens a fresh copy, and releaseComponments removes that handler.
 */
package com.dorratra.modules.guiframe;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dradator.common.Action;
import com.dradator.common.eventbus.EventParameter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dorratra.modules.base.MCActivityBase;
import com.dorratra.modules.base.network.MCFragmentBase;
import com.dorratra.modules.controls.basic.IconTabItemView;
import com.dorratra.modules.mall.catagory.CategoryFragment;
import com.dorratra.modules.mall.catagory.SerchFragment;
import com.dorratra.modules.mall.suggestion.SuggestionFragment;
import com.dorratra.modules.personal.PersonalFragment;
import com.dorratra.smi.EventBusEvents;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.annotation.FromId;
import com.beldarel.smi.SMIEnvironment;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFramePage extends MCActivityBase {
    @FromId(R.id.layoutRoot)
    private ViewGroup layoutRoot;
    @FromId(R.id.areaTabIcons)
    private ViewGroup areaTabIcons;
    @FromId(R.id.areaFunctionalFragments)
    private ViewGroup areaFunctionalFragments;

    private IconTabItemView suggestTab;
    private IconTabItemView catagoryTab;
    private IconTabItemView personalTab;
    private IconTabItemView serchTab;
    /**
     * activeTab walks this list to set the pressed state, so a tab left out of it would never be
     * switched off once pressed.
     */
    private ArrayList<IconTabItemView> iconTabs;

    private SuggestionFragment suggestionFragment;
    private CategoryFragment catagoryFragment;
    private PersonalFragment personalFragment;
    private SerchFragment serchFragment; // 搜索

    /**
     * switchFragmentTo hides this before showing the next fragment, so it must already be set
     * before the first tab click, which onCreate does.
     */
    private Fragment currentFragment;

    private Action<EventParameter> onRestartMainGuiPage;
    private Action<EventParameter> onRestartPerson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取客户端提示文案
        AsyncHttpClient getClient = new AsyncHttpClient();
        getClient.get(getApplicationContext(), "http://www.shop.example/api/v2/public/client_lang",
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            // The body must hold a "result" object with six string fields; all six
                            // are read before any is saved, so one missing field throws
                            // JSONException and none are stored.
                            JSONObject obj = new JSONObject(new String(responseBody));
                            JSONObject infoObj = obj.getJSONObject("result");
                            String alert_search_keyword = infoObj.getString("alert_search_keyword");
                            String alert_search_not_exist = infoObj.getString("alert_search_not_exist");
                            String alert_goods_comment = infoObj.getString("alert_goods_comment");
                            String alert_goods_not_check_attr = infoObj .getString("alert_goods_not_check_attr");
                            String button_ok = infoObj.getString("button_ok");
                            String not_break = infoObj.getString("not_break");
                            UserUtils.saveUserInfo("not_break", not_break);
                            UserUtils.saveUserInfo("alert_search_keyword", alert_search_keyword);
                            UserUtils.saveUserInfo("alert_search_not_exist", alert_search_not_exist);
                            UserUtils.saveUserInfo("alert_goods_comment", alert_goods_comment);
                            UserUtils.saveUserInfo("alert_goods_not_check_attr", alert_goods_not_check_attr);
                            UserUtils.saveUserInfo("button_ok", button_ok);
                        } catch (JSONException  e ) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    }
                });




             // 客服电话
        AsyncHttpClient getClient2 = new AsyncHttpClient();
        getClient2.get(getApplicationContext(), "http://www.shop.example/api/v2/public/setting",
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            // Reads result.shipping.shipping_type, result.goods_tags,
                            // result.service.service_phone, logistics and version; a missing key
                            // stops the handler at that point, but the tag values saved before it
                            // stay saved.
                            JSONObject obj = new JSONObject(new String(responseBody));
                            JSONObject object = obj.getJSONObject("result");
                            JSONObject sjson = object.getJSONObject("shipping");
                            JSONObject jsontype = sjson.getJSONObject("shipping_type");
                            JSONObject obj_tag = object.getJSONObject("goods_tags"); // 商品标签
                           // goods_tags is read as an object keyed "1" to "n": for
                           // {"1":"New","2":"Hot"} this saves good_tags_size=2, tags1=New and
                           // tags2=Hot.
                           int    size=0;
                            size = obj_tag.length();
                            String s = String.valueOf(size);
                            UserUtils.saveUserInfo("good_tags_size",s);
                           for( int k=0;k<obj_tag.length();k++ ){
                               String  tagItem = obj_tag .getString((k+1)+"");
                               UserUtils.saveUserInfo("tags"+(k+1),tagItem);
                           }
                            JSONObject service = object.getJSONObject("service");
                            String logistics = object.getString("logistics");
                            String version = object.getString("version");
                            JSONObject contact = service.getJSONObject("service_phone");
                            // Only the entry under key "1" of service_phone is kept as the service
                            // phone.
                            String tel = contact.getString("1");
                            UserUtils.saveUserInfo("service_phone", tel);
                            UserUtils.saveUserInfo("logistics",logistics);
                            UserUtils.saveUserInfo("version",version);
                            String tag= obj_tag.toString();
                             // Through MyComparator this set keeps its strings in String order and
                             // drops repeats, so tags are saved sorted rather than in key order.
                             Set<String> setTag = new TreeSet<String>(new MyComparator());
                        LinkedHashSet<String> setTags=new LinkedHashSet<String>();
                            String[] str = new String[100];
                            JSON.parseObject(tag);
                            // fastjson parses goods_tags into a map that keeps the JSON key order;
                            // its size bounds the loop that reads keys "1" to size.
                            LinkedHashMap<String, String> maps = JSON.parseObject(tag,new TypeReference<LinkedHashMap<String, String>>(){});
                            for(int k=0;k<maps.size();k++){
                               String  stag= obj_tag.getString(""+(k+1));   //获取json中的value
                               str[k]= stag;
                                setTags.add(stag);
                                setTag.add(stag);
                            }
                              //保存标签
                            UserUtils.saveUserInfoToSet("Tags",setTag);
                            for(Map.Entry<String,String> entry:maps.entrySet()){
                                System.out.println(entry.getKey()+":"+entry.getValue());
                                setTag.add(entry.getValue());
                            }
                            UserUtils.saveUserInfoToSet("Tag",setTag);
                            String jsonStr =jsontype.toString();
                            // A HashSet keeps no order and drops repeated type names; the keys of
                            // shipping_type are only printed, not stored.
                            Set<String> set = new HashSet<String>();
                            JSON.parseObject(jsonStr);
                            //使用JSON中的parseObject方法将jsonstr转成LinkedHashMap对象
                           maps = JSON.parseObject(jsonStr,new TypeReference<LinkedHashMap<String, String>>(){});
                            for(Map.Entry<String,String> entry:maps.entrySet()){
                                System.out.println(entry.getKey()+":"+entry.getValue());
                                set.add(entry.getValue());
                            }
                          UserUtils.saveUserInfoToSet("ship_type", set);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    }
                });

        // Set before the tabs are built, since addAndAttach adds each tab view to areaTabIcons.
        setContentView(R.layout.page_mainframe);

        suggestionFragment = new SuggestionFragment();
        catagoryFragment = new CategoryFragment();
        personalFragment = new PersonalFragment();
        serchFragment = new SerchFragment();

        // List order matches the order the tabs are added to the row below.
        iconTabs = new ArrayList<>();
        suggestTab = new IconTabItemView(this);
        catagoryTab = new IconTabItemView(this);
        personalTab = new IconTabItemView(this);
        serchTab = new IconTabItemView(this);

        iconTabs.add(suggestTab);
        iconTabs.add(catagoryTab);
        iconTabs.add(serchTab);
        iconTabs.add(personalTab);


        // Tabs appear left to right in call order; only the personal tab passes needLogin true, so
        // only its click goes through the login guard.
        addAndAttach(suggestTab,
                suggestionFragment,
                R.mipmap.ic_main_tab_main_normal,
                R.mipmap.ic_main_tab_main_active,
                R.string.text_page_main_tab_main,
                false);

        addAndAttach(catagoryTab,
                catagoryFragment,
                R.mipmap.ic_main_tab_catagory_normal,
                R.mipmap.ic_main_tab_catagory_active,
                R.string.text_page_main_tab_catagory,
                false);
        addAndAttach(serchTab,
                serchFragment,
                R.mipmap.ic_main_tab_serch_normal,
                R.mipmap.ic_main_tab_serch_active,
                R.string.text_page_main_tab_serch,
                false);

        addAndAttach(personalTab,
                personalFragment,
                R.mipmap.ic_main_tab_personal_normal,
                R.mipmap.ic_main_tab_personal_active,
                R.string.text_page_main_tab_personal,
                true);

        // Only the suggestion fragment is added here; switchFragmentTo adds each other fragment
        // the first time its tab is clicked, and after that fragments are hidden and shown rather
        // than replaced, so every fragment instance stays alive.
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.areaFunctionalFragments,suggestionFragment);
        transaction.commit();
        currentFragment = suggestionFragment;

        activeTab(suggestTab);

        registerEventBusEvents();

        UmengUpdateAgent.update(this);// 友盟更新

    }

    private void registerEventBusEvents() {
        // Closes this page and starts a new MainFramePage, which rebuilds every tab and sends both
        // startup requests again.
        onRestartMainGuiPage = new Action<EventParameter>() {
            @Override
            public void execute(EventParameter arg) {
                closePage();
                startActivity(new Intent(MainFramePage.this, MainFramePage.class));
            }
        };
        // The Action is kept in a field so releaseComponments can unregister the same instance.
        SMIEnvironment.getInstance().getEventsController().registerDealer(EventBusEvents.RestartMainGuiPage, onRestartMainGuiPage);
    }

    @Override
    protected void releaseComponments() {
        // Removes the handler before the base class releases its own parts, so a restart event no
        // longer reaches this page.
        SMIEnvironment.getInstance().getEventsController().unregisterDealer(EventBusEvents.RestartMainGuiPage, onRestartMainGuiPage);
        super.releaseComponments();
    }

    /**
     * ////////private methods////////////////
     */
    private void addAndAttach(IconTabItemView tab, final MCFragmentBase fragment, int drawableNormal, int drawablePressed, int textResId, boolean needLogin){
        // Each tab gets layout weight 1 in the row, so four tabs take a quarter of the width each.
        tab.setIconResId(drawableNormal, drawablePressed);
        tab.setTabText(textResId);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        areaTabIcons.addView(tab, lp);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A needLogin tab switches only when guardForNeedLoginStateAndAutoNavigate returns
                // true; otherwise the shown fragment and the highlight stay as they were.
                if(!needLogin || guardForNeedLoginStateAndAutoNavigate()) {
                    switchFragmentTo(fragment);
                    activeTab(tab);
                }
            }
        });
    }

    private void switchFragmentTo(MCFragmentBase fragment){
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        // The fragment is added only if the manager does not already hold it, so later clicks
        // never add it twice; clicking the current tab hides and then shows the same fragment,
        // leaving it visible.
        if(!this.getSupportFragmentManager().getFragments().contains(fragment))
            transaction.add(R.id.areaFunctionalFragments, fragment);

        transaction.hide(currentFragment);
        transaction.show(fragment);
        transaction.commit();
        currentFragment = fragment;
    }

    private void activeTab(IconTabItemView tab){
        // The tab is matched by reference, so exactly the clicked tab ends up pressed and every
        // other tab in iconTabs is unpressed.
        for(IconTabItemView itiv : iconTabs){
            itiv.setPressedState(itiv == tab);
        }
    }
     //比较排序接口
    class MyComparator implements Comparator{
        @Override
        public int compare(Object lhs, Object rhs) {
            String s1 = (String) lhs;
            String s2 = (String) rhs;
            return s1.compareTo(s2);
        }
    }
}
