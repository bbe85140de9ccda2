/*
 * Base fragment that inflates the layout from getLayoutResId, fills @FromId fields, and routes
 * title bar events back to itself when a title bar is present. attachPullableListView wires a
 * pull-to-refresh list. Pulling down reloads page 1, and pulling up works out the next page from
 * the adapter's row count. Subclasses do the fetching by overriding loadContinues or
 * loadContinuesBy. The typed variant passes along the filter stored by setTypeNum. onResume and
 * onPause report the start and end of the page to MobclickAgent under the class's simple name.
 */
package com.dorratra.modules.base.network;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library4qunar.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library4qunar.PullToRefreshBase;
import com.dorratra.modules.base.CompactUtils;
import com.dorratra.modules.controls.basic.ITitleBarEventsHandler;
import com.dorratra.modules.controls.basic.MessageNotifyToolkit;
import com.dorratra.modules.controls.basic.TitlebarView;
import com.dorratra.smi.SMIPageComponmentProxyImpl;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.Injector;
import com.beldarel.libs.mvvm.annotation.FromId;
import com.beldarel.smi.componment.SMIComponmentFragment;
import com.umeng.analytics.MobclickAgent;

public abstract class MCFragmentBase extends SMIComponmentFragment
        implements ITitleBarEventsHandler, CompactUtils.INoMoreDataLoadedHandler {
    @FromId(R.id.ctlTitlebar)
    private TitlebarView ctlTitlebar;

    private PullToRefreshAdapterViewBase lvList;
    private ArrayAdapter dataAdapter;

    private String typeSelect;

    /**
     * Subclasses return the layout resource that onCreateView inflates.
     */
    protected abstract int getLayoutResId ();

    @Override
    public String getModuleName () {
        return "_module_global_";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(this.getLayoutResId(), container, false);
        // Injection has to run before the check below, because it is what fills ctlTitlebar from
        // R.id.ctlTitlebar. Layouts without that id leave the field null.
        Injector.inject(this, view, true);

        if (this.ctlTitlebar != null) {
            this.ctlTitlebar.setEventsHandler(this);
        }

        return view;
    }

    /**
     * The title bar callbacks do nothing by default, so subclasses override only the ones they
     * need.
     */
    @Override
    public void onTitlePressed() {

    }

    @Override
    public void onTitleRightTipPressed() {

    }
    @Override
    public void onTitleLeftButtonPressed() {}

    @Override
    public void onTitleRightButtonPressed() {}

    @Override
    public void onTitleBackPressed () {

    }

    protected TitlebarView getTitlebarView() {
        return this.ctlTitlebar;
    }


    /**
     * Registers the list and adapter with the page proxy, allows pulling in both directions, and
     * keeps the adapter for reloadPageList. Call this before any reload, because dataAdapter is
     * null until then.
     */
    protected void attachPullableListView(PullToRefreshAdapterViewBase lvList, ArrayAdapter dataAdapter) {
        ((SMIPageComponmentProxyImpl)this.getSmiPageComponmentProxy()).attachPullableListView(lvList, dataAdapter);
        lvList.setMode(PullToRefreshBase.Mode.BOTH);
        this.lvList = lvList;
        this.dataAdapter = dataAdapter;

        lvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                MCFragmentBase.this.reloadPageList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                int count = dataAdapter.getCount();
                // Assumes 20 items per page: 40 loaded items asks for page 3, 41 for page 3 again.
                int pageNum = count / 20 + 1;
                MCFragmentBase.this.loadContinues(pageNum);
            }
        });
    }

    /**
     * Same wiring as the untyped overload. Both pull directions read typeSelect at the moment of
     * the pull, so a later setTypeNum call changes the filter used for the next pull.
     */
    protected void attachPullableListView(PullToRefreshAdapterViewBase lvList, ArrayAdapter dataAdapter,String type) {
        ((SMIPageComponmentProxyImpl)this.getSmiPageComponmentProxy()).attachPullableListView(lvList, dataAdapter);
        lvList.setMode(PullToRefreshBase.Mode.BOTH);
        this.lvList = lvList;
        this.dataAdapter = dataAdapter;

        lvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                MCFragmentBase.this.reloadPageListBy(typeSelect);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                int count = dataAdapter.getCount();
                // Same page arithmetic as the untyped listener: 25 loaded rows gives 25/20+1 =
                // page 2.
                int pageNum = count / 20 + 1;
                MCFragmentBase.this.loadContinuesBy(pageNum,typeSelect);
            }
        });
    }
    /**
     * Clearing first makes the page 1 results start a fresh list instead of being appended to old
     * rows.
     */
    protected void reloadPageList() {
        this.dataAdapter.clear();
        this.loadContinues(1);
    }

    protected void reloadPageListBy(String type) {
        // Not cleared here: the typed list's loadContinuesBy replaces its rows when the answer
        // arrives, so the old rows stay shown until then.
        this.loadContinuesBy(1,type);
    }

    /**
     * These hooks do nothing by default. A subclass that attaches a list overrides the matching
     * one to fetch page pageId and add the results to the adapter.
     */
    protected void reloadPage() {
    }

    protected void loadContinuesBy(int pageId,String type) {
    }

    protected void loadContinues(int pageId) {
    }

    /**
     * Tells the user with a toast that the list has no further pages.
     */
    @Override
    public void onNoMoreDataLoaded() {
        MessageNotifyToolkit.showToast(this.getActivity(), R.string.text_tip_list_nomore);
    }

    @Override
    public void onTitleRightButton2Pressed() {}

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Puts requestCode into the intent under "page_requstCode" so the started page can read
        // it, then starts the activity as usual.
        intent.putExtra("page_requstCode", requestCode);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume, both keyed by the concrete subclass's simple name.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    /**
     * Stores the filter string that the typed pull listeners read each time a pull happens.
     */
    public void setTypeNum(String type) {
        typeSelect = type;
    }

    public String getTypeNum() {
        return typeSelect;
    }
}
