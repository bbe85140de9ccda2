/*
 * Shows one evaluation entry from the PageParam the page was started with: the author's avatar,
 * nickname and time, plus a web view that loads the content. A background thread fetches the
 * avatar bytes, and a Handler made on the UI thread decodes them into the image view. Scrolling
 * the web view to the bottom reveals the grass button, and also a buy button that opens
 * GoodDetailPage when a goods id is present. Tapping grass sends a click-count request tagged with
 * eval_id and plays a short in-and-out animation, and the title bar's right button shares the
 * entry.
 */
package com.dorratra.modules.guiframe;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradator.common.AppBase;
import com.dorratra.modules.base.MCActivityBase;
import com.dorratra.modules.base.ShareFacade;
import com.dorratra.modules.controls.basic.FoundWebView;
import com.dorratra.modules.controls.basic.RoundImageView;
import com.dorratra.modules.data.request.AddClickNumRequest;
import com.dorratra.modules.data.response.AddClickNumResponse;
import com.dorratra.modules.mall.detail.GoodDetailPage;
import com.dorratra.smi.McChannelEventsDelegate;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.annotation.FromId;
import com.beldarel.smi.componment.PageParamBase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class EvalItemPage extends MCActivityBase {
    @FromId(R.id.ivHead)
    private RoundImageView ivHead;

    @FromId(R.id.tvNickname)
    private TextView tvNickname;
    @FromId(R.id.add_time)
    private TextView add_time;

    @FromId(R.id.webview)
    private FoundWebView mWebView;

    PageParam pageParam;

    @FromId(R.id.goBuy)
    private TextView goBuy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_test_eval);
        getTitlebarView().setPageTitle(AppBase.getString(R.string.text_page_main_tab_catagory));
        // Puts the share icon on the title bar's right button, and onTitleRightButtonPressed
        // handles its press.
        this.getTitlebarView().configRightDrawawble(R.mipmap.ic_share);

        TextView tvAni=(TextView)findViewById(R.id.tvAni);
        ImageView ivGrass=(ImageView)findViewById(R.id.ivGrass);


         pageParam = getPageParam();

        // The buy button is hidden up front when goods_id is empty. A null goods_id does not match
        // here, so the button stays as laid out.
        if("".equals(pageParam.goods_id)){
            goBuy.setVisibility(View.GONE);
        }



        tvNickname.setText(pageParam.nick_name);
        add_time.setText(pageParam.add_time);
        // The avatar field is an Object whose toString is used as the image URL, so a null avatar
        // throws NullPointerException before any loading starts.
        String url=pageParam.ivHead.toString();

        new NormalLoadPictrue().getPicture(url,ivHead);


         mWebView=(FoundWebView)findViewById(R.id.webView);

       // The content field goes to loadUrl, so it must be something the web view can load as a
       // URL.
       mWebView.loadUrl(pageParam.content);



        // Both buttons show only when the scaled content height is within a pixel of the bottom of
        // the viewport, and any other offset hides them. For example, content 1000 × scale 1.5 =
        // 1500 matches height 800 + scrollY 700 = 1500, and 1500.5 matches it too.
        mWebView.setOnCustomScroolChangeListener(new FoundWebView.ScrollInterface(){

            // FoundWebView calls this on each scroll change. The four offsets go unread because
            // the check reads the web view's current size and position directly.
            @Override
            public void onSChanged(int l, int t,
                                   int oldl, int oldt) {
                //滚动到最底部时显示按钮
                if (Math.abs(mWebView.getContentHeight()*mWebView.getScale()-(mWebView.getHeight()+mWebView.getScrollY())) <= 1){

                    ivGrass.setVisibility(View.VISIBLE);

                // Even at the bottom, the buy button stays hidden when there is no goods id to
                // open.
                if ("".equals(pageParam.goods_id)){
                    goBuy.setVisibility(View.GONE);
                }
                else {
                    goBuy.setVisibility(View.VISIBLE);
                }

            }else{
                    ivGrass.setVisibility(View.GONE);
                    goBuy.setVisibility(View.GONE);
                }

                if (mWebView.getScaleY() == 0){

                }

            }

        });

        // Both animations are loaded once per page and reused by every grass tap. They are final
        // so the click listener can capture them.
        final Animation animation= AnimationUtils.loadAnimation(this, R.anim.grass_on);
        final Animation animationOff= AnimationUtils.loadAnimation(this,R.anim.grass_off);



        goBuy.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Passes goods_id to GoodDetailPage as its id inside the smipage_param extra.
                Intent intent = new Intent(EvalItemPage.this,GoodDetailPage.class);

                GoodDetailPage.PageParam param = new GoodDetailPage.PageParam();
                param.id = pageParam.goods_id;
                intent.putExtra("smipage_param", param);
                startActivity(intent);
            }
        });

        ivGrass.setOnClickListener(new View.OnClickListener() {



            @Override
            public void onClick(View v) {
                // The request carries only the evaluation id, and the response callback is empty,
                // so the result never changes the screen.
                AddClickNumRequest req = new AddClickNumRequest();
                req.params = new AddClickNumRequest.Data();
                req.params.eval_id = pageParam.eval_id;
                getRemoteSvcProxy().sendAsync(req, AddClickNumResponse.class, new McChannelEventsDelegate<AddClickNumResponse>(getSmiPageComponmentProxy()) {
                    @Override
                    protected void onObjectRead(AddClickNumResponse response){

                    }
                });


                tvAni.setVisibility(View.VISIBLE);
                tvAni.startAnimation(animation);

                // This Handler is made on the UI thread inside the click, so the run step executes
                // there 400 ms later: it starts the exit animation and hides the label.
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        tvAni.startAnimation(animationOff);
                        tvAni.setVisibility(View.GONE);
                    }
                },400);//400ms
            }

        });
    }

    @Override
    public void onTitleRightButtonPressed() {
        ShareFacade.ShareMessage shareMsg = new ShareFacade.ShareMessage();
        shareMsg.title = pageParam.share_title;
        shareMsg.thumbIcon = pageParam.share_img;
        // The content joins share_desc and share_url with no separator between them.
        shareMsg.content = pageParam.share_desc+pageParam.share_url;
        shareMsg.pageUrl = pageParam.share_url;
        ShareFacade.shareTo(EvalItemPage.this, shareMsg);
    }


    public static class PageParam extends PageParamBase{
        public String eval_id;
        public Object ivHead;
        public String nick_name;
        public String add_time;
        public String content;

        public String share_title;
        public String share_desc;
        public String share_img;
        public String share_url;

        public String goods_id;


    }
    /**
     * Downloads and decodes a bitmap on the calling thread. An IOException or a stream that cannot
     * be decoded makes it return null.
     */
    public Bitmap returnBitMap(String url){
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Loads an image off the UI thread. getPicture records the target view and URL in fields, then
     * a new thread fills picByte and signals the Handler with what = 1.
     */
    public class NormalLoadPictrue {
        private ImageView imageView;
        private String uri;
        private byte[] picByte;
        @SuppressLint("HandlerLeak")
        Handler handle=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==1){
                    if (picByte!=null) {
                        Bitmap bitmap=BitmapFactory.decodeByteArray(picByte, 0, picByte.length);
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        };
        //在子线程获取图片
        public void getPicture(String uri,ImageView imageView){
            this.uri=uri;
            this.imageView=imageView;
            new Thread(runnable).start();
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    URL mUrl=new URL(uri);
                    HttpURLConnection connection=(HttpURLConnection)mUrl.openConnection();
                    connection.setRequestMethod("GET");
                    // Reads time out after 10 seconds. Any status other than 200 sends no message,
                    // so the image view keeps its current content.
                    connection.setReadTimeout(10000);
                    if (connection.getResponseCode()==200) {
                        InputStream is=connection.getInputStream();
                        ByteArrayOutputStream bos=new ByteArrayOutputStream();
                        byte[] data=new byte[1024];
                        int temp=0;
                        while ((temp=is.read(data))!=-1) {
                            bos.write(data,0,temp);
                        }
                        picByte=bos.toByteArray();
                        bos.close();
                        is.close();
                        Message message=new Message();
                        message.what=1;
                        handle.sendMessage(message);
                    }
                } catch (IOException e) {
                    // On IOException the trace is printed and no message is sent, so the view is
                    // left unchanged.
                    e.printStackTrace();
                }

            }
        };

    }

}
