/*
 * The base activity that app pages extend. It wraps each layout in a vertical container under a
 * hidden title bar and routes the bar's taps back to the page. It wires pull-to-refresh lists to
 * page-numbered loading and turns a picked image into a local file path. It also reports page
 * start and end to analytics on resume and pause. Subclasses override loadContinues to fetch a
 * page, onImagePeeked to receive a picked image, and the title-bar callbacks they need.
 */
package com.dorratra.modules.base;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorratra.modules.controls.basic.ITitleBarEventsHandler;
import com.dorratra.modules.controls.basic.MessageNotifyToolkit;
import com.dorratra.modules.controls.basic.TitlebarView;
import com.dorratra.smi.SMIPageComponmentProxyImpl;
import com.dorratra.store.R;
import com.dradator.common.io.StreamToolkit;
import com.dradator.common.log.LogRoot;
import com.handmark.pulltorefresh.library4qunar.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library4qunar.PullToRefreshBase;
import com.beldarel.libs.mvvm.Injector;
import com.beldarel.smi.componment.SMIComponmentActivity;
import com.beldarel.smi.componment.SMIPageComponmentProxyBase;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's activity base: the layout under a title bar, pull-to-refresh lists loaded page by page,
 * and picking an image from the device.
 */
public class MCActivityBase extends SMIComponmentActivity
        implements ITitleBarEventsHandler, CompactUtils.INoMoreDataLoadedHandler {

    public static class Params extends SMIPageComponmentProxyBase.Params {
    }

    /**
     * Fixed once when the class loads; onActivityResult compares against it to pick out the
     * picker's answer from other results.
     */
    private static final int RequestCode_PeekImage = generateNextPageRequestResponseCodeNum();

    /**
     * Null until setContentView runs, and it stays null for pages that use
     * setContentViewWithoutWindowWrapper, so setPageTitle checks it before use.
     */
    private TitlebarView ctlTitlebar;

    /**
     * Set by attachPullableListView; reloadPageList clears it, so a page must attach its list
     * before it reloads.
     */
    private ArrayAdapter dataAdapter;

    @Override
    public String getModuleName() {
        return "_module_global_";
    }

    /**
     * The layout goes under a title bar whose taps come to this page; the bar shows once the page
     * sets its title (splash, guide and main frame set none). The views are injected once the
     * whole tree exists.
     */
    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ctlTitlebar = new TitlebarView(this);
        ctlTitlebar.setId(R.id.ctlTitlebar);
        ctlTitlebar.setEventsHandler(this);
        ctlTitlebar.setVisibility(View.GONE);
        root.addView(ctlTitlebar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Passing root lets the layout's XML attributes resolve against the container, while false
        // leaves the adding to the next line.
        View content = getLayoutInflater().inflate(layoutResID, root, false);
        // Height 0 with weight 1 makes the content take all the height the title bar leaves.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.setContentView(root);
        // Runs after super.setContentView so that views in both the bar and the content can be
        // found by id.
        Injector.inject(this, true);
    }

    /**
     * The layout alone, with no title bar.
     */
    protected void setContentViewWithoutWindowWrapper(int layoutResID) {
        super.setContentView(layoutResID);
    }

    public TitlebarView getTitlebarView() {
        return ctlTitlebar;
    }

    protected void setPageTitle(int resId) {
        setPageTitle(getString(resId));
    }

    protected void setPageTitle(String title) {
        if (ctlTitlebar != null) {
            ctlTitlebar.setPageTitle(title);
        }
    }

    @Override
    public void closePage() {
        super.closePage();
    }

    /**
     * Pulling down reloads from page 1; pulling up asks for the next page, 20 items a page.
     */
    protected void attachPullableListView(PullToRefreshAdapterViewBase lvList, final ArrayAdapter dataAdapter) {
        ((SMIPageComponmentProxyImpl) this.getSmiPageComponmentProxy()).attachPullableListView(lvList, dataAdapter);
        lvList.setMode(PullToRefreshBase.Mode.BOTH);
        this.dataAdapter = dataAdapter;

        lvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                MCActivityBase.this.reloadPageList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Integer division gives the page after the last full one: 40 items gives 40/20+1
                // = 3, and so does 45. A partly filled last page therefore asks for the page after
                // it.
                int pageNum = dataAdapter.getCount() / 20 + 1;
                MCActivityBase.this.loadContinues(pageNum);
            }
        });
    }

    protected void reloadPageList() {
        // Emptying the adapter first means the items of page 1 are not added on top of the old
        // list.
        this.dataAdapter.clear();
        this.loadContinues(1);
    }

    /**
     * Empty here; a subclass fetches page pageNum (counting from 1) and adds its items to the
     * adapter.
     */
    protected void loadContinues(int pageNum) {
    }

    @Override
    public void onNoMoreDataLoaded() {
        MessageNotifyToolkit.showToast(this, R.string.text_tip_list_nomore);
    }

    /**
     * True when an account is stored; otherwise the login page opens.
     */
    public boolean guardForNeedLoginStateAndAutoNavigate() {
        return AgreeDisagreeToolkit.guardForNeedLoginStateAndAutoNavigate(getSmiPageComponmentProxy());
    }

    /**
     * Lets the user pick an image; onImagePeeked gets it as a local file path.
     */
    public void peekImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, RequestCode_PeekImage);
    }

    protected void onImagePeeked(String path) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCode_PeekImage) {
            // A cancelled pick or a result without a uri is dropped without notice.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                String path = toLocalFile(data.getData());
                if (path != null) {
                    onImagePeeked(path);
                }
            }
            // Returning here keeps the picker's result from reaching the superclass.
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A file uri is used as it is; other content is copied into the cache, since it is uploaded
     * from a file.
     */
    private String toLocalFile(Uri uri) {
        // A file uri already names a readable path, so no copy is made.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The timestamp gives each pick its own cache file. The name ends in .jpg whatever the
        // picked type is.
        File target = new File(getCacheDir(), "peeked_" + System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            byte[] raw;
            try {
                // The whole image is read into memory before anything is written.
                raw = StreamToolkit.readRawFromStream(in);
            } finally {
                in.close();
            }
            OutputStream out = new FileOutputStream(target);
            try {
                out.write(raw);
            } finally {
                out.close();
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            // Any failure to open, read or write is logged, and null makes onActivityResult skip
            // onImagePeeked.
            LogRoot.error(e);
            return null;
        }
    }

    @Override
    public void onTitleBackPressed() {
        closePage();
    }

    @Override
    public void onTitlePressed() {
    }

    @Override
    public void onTitleLeftButtonPressed() {
    }

    @Override
    public void onTitleRightButtonPressed() {
    }

    @Override
    public void onTitleRightButton2Pressed() {
    }

    @Override
    public void onTitleRightTipPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page is named by its simple class name, so the start here and the end in onPause
        // pair up under the same name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
