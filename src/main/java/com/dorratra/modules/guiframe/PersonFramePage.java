/*
 * Loads shop text and settings from the server into the "user_setting" preferences, then builds a
 * four-tab screen in which each tab shows its own fragment. onCreate starts two asynchronous GET
 * requests whose success handlers parse the JSON and store values through UserUtils. It then
 * creates the tab views and fragments, wires them with addAndAttach, and shows the personal
 * fragment first. A tab click runs switchFragmentTo and then activeTab, which share
 * currentFragment and iconTabs. A restart handler is registered with the event controller in
 * onCreate and unregistered in releaseComponments.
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

public class PersonFramePage extends MCActivityBase {
    // region fields

    @FromId(R.id.areaFunctionalFragments)
    private ViewGroup areaFunctionalFragments;
    /**
     * addAndAttach adds each tab view here with weight 1, so the tabs split the bar evenly in the
     * order of the addAndAttach calls.
     */
    @FromId(R.id.areaTabIcons)
    private ViewGroup areaTabIcons;
    @FromId(R.id.layoutRoot)
    private ViewGroup layoutRoot;

    /**
     * Each fragment is created once in onCreate and reused for every later click on its tab.
     */
    private SuggestionFragment suggestionFragment;
    private CategoryFragment catagoryFragment;
    private PersonalFragment personalFragment;
    private SerchFragment serchFragment;

    private IconTabItemView suggestTab;
    private IconTabItemView catagoryTab;
    private IconTabItemView personalTab;
    private IconTabItemView serchTab;

    /**
     * Holds the tabs in the order suggest, catagory, serch, personal; activeTab walks this list to
     * press one tab and release all the others.
     */
    private ArrayList<IconTabItemView> iconTabs;

    /**
     * switchFragmentTo hides this fragment, so it must be set before the first tab click; onCreate
     * sets it to personalFragment.
     */
    private Fragment currentFragment;
    // end region

    private Action<EventParameter> onRestartPerson;
    /**
     * Kept in a field so that releaseComponments can unregister the same instance that was
     * registered.
     */
    private Action<EventParameter> onRestartMainGuiPage;

    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fetch client language strings
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(getApplicationContext(), "http://www.mall.example/api/v2/public/client_lang", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(bytes));
                    JSONObject object = jsonObject.getJSONObject("result");
                    // All six strings are read before any is saved, so a missing key throws
                    // JSONException and none of them is stored.
                    String alert_search_keyword = object.getString("alert_search_keyword");
                    String alert_search_not_exist = object.getString("alert_search_not_exist");
                    String alert_goods_comment = object.getString("alert_goods_comment");
                    String alert_goods_not_check_attr = object.getString("alert_goods_not_check_attr");
                    String button_ok = object.getString("button_ok");
                    String not_break = object.getString("not_break");
                    // Each value is stored under the same key it had in the response.
                    UserUtils.saveUserInfo("not_break", not_break);
                    UserUtils.saveUserInfo("alert_search_keyword", alert_search_keyword);
                    UserUtils.saveUserInfo("alert_search_not_exist", alert_search_not_exist);
                    UserUtils.saveUserInfo("alert_goods_comment", alert_goods_comment);
                    UserUtils.saveUserInfo("alert_goods_not_check_attr", alert_goods_not_check_attr);
                    UserUtils.saveUserInfo("button_ok", button_ok);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On failure nothing is written, so any values saved by an earlier run remain in the
            // preferences.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.get(getApplicationContext(), "http://www.mall.example/api/v2/public/setting", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(bytes));
                    JSONObject result = jsonObject.getJSONObject("result");
                    // shipping and shipping_type are read before anything is saved, so if either
                    // is missing the handler stops before writing anything.
                    JSONObject shipping = result.getJSONObject("shipping");
                    JSONObject shipping_type = shipping.getJSONObject("shipping_type");
                    JSONObject goods_tags = result.getJSONObject("goods_tags");
                    goods_tags.length();
                    String goods_size = String.valueOf(goods_tags.length());
                    // The tag count is stored as a string, e.g. "3" for three tags.
                    UserUtils.saveUserInfo("good_tags_size", goods_size);
                    // Reads the keys "1" to "n" in turn, so the tags must be numbered from 1
                    // without gaps. For {"1":"new","2":"hot"} this saves tags1=new and tags2=hot.
                    // If a key is missing, the exception ends the handler, and the saves made
                    // before it remain.
                    for (int i = 0; i < goods_tags.length(); i++) {
                        String goods_tagsJSONObject = goods_tags.getString((i + 1) + "");
                        UserUtils.saveUserInfo("tags" + (i + 1), goods_tagsJSONObject);
                    }
                    JSONObject service = result.getJSONObject("service");
                    String logistics = result.getString("logistics");
                    String version = result.getString("version");
                    JSONObject service_phone = service.getJSONObject("service_phone");
                    // Only the phone number under key "1" is stored.
                    String phone = service_phone.getString("1");
                    UserUtils.saveUserInfo("service_phone", phone);
                    UserUtils.saveUserInfo("logistics", logistics);
                    UserUtils.saveUserInfo("version", version);
                    String jsoncode = goods_tags.toString();
                    // sorted set of tag names
                    Set<String > Tag = new TreeSet(new MyComparator());
                    Set<String> Tags = new LinkedHashSet<String>();
                    String[] tags = new String[100];
                    JSON.parseObject(jsoncode);//their type are Map
                    // fastjson reads the tags into a LinkedHashMap, which keeps the JSON key
                    // order; its size limits the key-based loop below.
                    LinkedHashMap<String, String> maps = JSON.parseObject(jsoncode, new TypeReference<LinkedHashMap<String, String>>(){});//就是转换Json格式而已
                    for(int i=0;i<maps.size();i++){
                        String stag=goods_tags.getString(""+(i+1));
                        tags[i]=stag;
                        Tags.add(stag);
                        Tag.add(stag);
                    }
                    // Stores the sorted, de-duplicated tag names under "Tags".
                    UserUtils.saveUserInfoToSet("Tags",Tag);
                    for (Map.Entry<String, String> entry : maps.entrySet()) {
                        System.out.println(entry.getKey() + ":" + entry.getValue());
                        // Adds every map value to the same set. When the keys are "1" to "n",
                        // these values are already in it, so the set saved under "Tag" has the
                        // same contents.
                        Tag.add(entry.getValue());
                    }
                    UserUtils.saveUserInfoToSet("Tag",Tag);
                    String shippingJson= shipping_type.toString();
                    // Only the shipping type names are kept; the keys are dropped, and a name that
                    // appears twice is stored once.
                    Set<String > shipTypes = new HashSet<String >();
                        JSON.parseObject(shippingJson);//their type are Map
                        LinkedHashMap<String, String> shipTypeMap = JSON.parseObject(shippingJson, new TypeReference<LinkedHashMap<String, String>>(){});//就是转换Json格式而已
                        for (Map.Entry<String, String> entry : shipTypeMap.entrySet()) {
                            System.out.println(entry.getKey() + ":" + entry.getValue());
                            shipTypes.add(entry.getValue());
                        }

                    UserUtils.saveUserInfoToSet("ship_type",shipTypes);
                } catch (JSONException e) {
                    e.printStackTrace();
                }//抓取服务器上的东西
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });


        setContentView(R.layout.page_mainframe);

        suggestionFragment = new SuggestionFragment();
        catagoryFragment = new CategoryFragment();
        personalFragment = new PersonalFragment();
        serchFragment = new SerchFragment();

        iconTabs = new ArrayList<>();

        suggestTab = new IconTabItemView(this);
        catagoryTab = new IconTabItemView(this);
        personalTab = new IconTabItemView(this);
        serchTab = new IconTabItemView(this);

        iconTabs.add(suggestTab);
        iconTabs.add(catagoryTab);
        iconTabs.add(serchTab);
        iconTabs.add(personalTab);

        addAndAttach(suggestTab, suggestionFragment, R.mipmap.ic_main_tab_main_normal, R.mipmap.ic_main_tab_main_active, R.string.text_page_main_tab_main, false);
        addAndAttach(catagoryTab, catagoryFragment, R.mipmap.ic_main_tab_catagory_normal, R.mipmap.ic_main_tab_catagory_active, R.string.text_page_main_tab_catagory, false);
        addAndAttach(serchTab, serchFragment, R.mipmap.ic_main_tab_serch_normal, R.mipmap.ic_main_tab_serch_active, R.string.text_page_main_tab_serch, false);
        // Only the personal tab passes needLogin as true, so it is the only tab whose click goes
        // through the login guard.
        addAndAttach(personalTab, personalFragment, R.mipmap.ic_main_tab_personal_normal, R.mipmap.ic_main_tab_personal_active, R.string.text_page_main_tab_personal, true);

        // The personal fragment is added directly, without the login guard, and becomes
        // currentFragment, so the first tab switch hides it.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.areaFunctionalFragments, personalFragment);
        ft.commit();
        currentFragment=personalFragment;

        activeTab(personalTab);

        registerEventBusEvents();

       // Starts the app update check.
       UmengUpdateAgent.update(this);//check for app updates
    }

    private void registerEventBusEvents() {
        onRestartMainGuiPage = new Action<EventParameter>() {
            @Override
            public void execute(EventParameter arg) {
                // Closes this page and starts a new PersonFramePage, so the tabs and fragments are
                // built again from scratch.
                closePage();
                startActivity(new Intent(PersonFramePage.this,PersonFramePage.class));
            }
        };


        SMIEnvironment.getInstance().getEventsController().registerDealer(EventBusEvents.RestartMainGuiPage, onRestartMainGuiPage);
    }

    @Override
    protected void releaseComponments() {
        // Unregisters before the base class releases its parts, so the handler cannot run against
        // a page that is being torn down.
        SMIEnvironment.getInstance().getEventsController().unregisterDealer(EventBusEvents.RestartMainGuiPage, onRestartMainGuiPage);
        super.releaseComponments();
    }

    /**
     * Gives the tab its normal and pressed icons and its label, adds it to the tab bar, and makes
     * a click switch to this tab's fragment.
     */
    private void addAndAttach(final IconTabItemView tab, final MCFragmentBase fragment, int drawableNormal, int drawablePressed, int textResId, final boolean needLogin) {
        tab.setIconResId(drawableNormal, drawablePressed);
        tab.setTabText(textResId);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1;

        areaTabIcons.addView(tab, lp);

        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The || stops early, so guardForNeedLoginStateAndAutoNavigate is called only for
                // tabs that need login; if it returns false, the fragment and the pressed tab stay
                // as they were.
                if (!needLogin || guardForNeedLoginStateAndAutoNavigate()) {
                    switchFragmentTo(fragment);
                    activeTab(tab);
                }
            }
        });
    }

    private void switchFragmentTo(MCFragmentBase fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A fragment is added to the container only on its first selection; after that it is only
        // shown or hidden, so it keeps its views and state between switches.
        if (!getSupportFragmentManager().getFragments().contains(fragment)) {
            ft.add(R.id.areaFunctionalFragments, fragment);
        }
        // Clicking the tab that is already current hides and then shows the same fragment in one
        // transaction, so it stays visible.
        ft.hide(currentFragment);
        ft.show(fragment);
        ft.commit();
        currentFragment = fragment;
    }
    /**
     * Tabs are compared by reference, so exactly the given tab is pressed and every other tab is
     * released.
     */
    private void activeTab(IconTabItemView tab) {
        for (IconTabItemView itiv : iconTabs) {
            itiv.setPressedState(itiv == tab);
        }
    }

    /**
     * Casts both arguments to String and uses the natural String order, which compares character
     * codes, so "Sale" sorts before "new" because uppercase letters come first.
     */
    class MyComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            String s1 = (String) o1;
            String s2 = (String) o2;
            return s1.compareTo(s2);
        }
    }
}
