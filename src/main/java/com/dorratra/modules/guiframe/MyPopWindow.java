/*
 * Shows a fixed-width popup list of strings. When a row is tapped it closes itself, recolours the
 * row labels on screen so the tapped one stands out, and passes the tapped position to a listener.
 * The constructor inflates the layout and ties the adapter to list, so changeData only has to
 * append strings and notify the adapter. A tap made before a listener is set still closes the
 * popup but changes no colours.
 */
package com.dorratra.modules.guiframe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradator.common.AppBase;
import com.dorratra.store.R;

import java.util.ArrayList;
import java.util.List;

public class MyPopWindow extends PopupWindow {

    private OnPopupWindowClickListener listener;// 点击按钮事件监听器
    private List<TextView> tvList = new ArrayList<TextView>();

    private List<String> list = new ArrayList<String>();// 弹出框按钮文字
    private ArrayAdapter adapter;
    private Context mContext;
    private int width = 0;

    public MyPopWindow(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_popupwindow_left, null);
        // 设置PopupWindow的View
        this.setContentView(view);

        // 设置弹出窗体的宽
        this.setWidth(300);
        // 设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimationFade);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        ListView listView = (ListView) view.findViewById(R.id.poplist);
        // The adapter works on the list field itself, so strings that changeData appends show up
        // once it notifies the adapter.
        adapter = new ArrayAdapter(mContext,
                R.layout.item_popwindowlist, R.id.btnItemPop, list);
        listView.setAdapter(adapter);
        // 列表项中按钮点击事件监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 隐藏弹窗口
                MyPopWindow.this.dismiss();
                if (listener != null) {
                    // tvList is rebuilt on every tap because rows are reused as the list scrolls,
                    // so views from an earlier tap may show other positions.
                    tvList = new ArrayList<TextView>();
                    // 收集每个item的文字控件
                    // Only the rows on screen have views; child 0 shows the first visible position.
                    for (int i = 0; i < listView.getChildCount(); i++) {
                        View item = listView.getChildAt(i);
                        tvList.add((TextView) item
                                .findViewById(R.id.btnItemPop));
                    }

                    for (int j = 0; j < tvList.size(); j++) {
                        // Child j shows position getFirstVisiblePosition() + j: with first visible
                        // position 3 and a tap on position 5, child 2 gets the highlight colour.
                        if (position == listView.getFirstVisiblePosition() + j) {// 点击项的文字设为高亮色
                            tvList.get(j).setTextColor(
                                    AppBase.getColor(R.color.bg_surebtn));
                        } else {// 其他项的文字为白色
                            tvList.get(j).setTextColor(Color.WHITE);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // 执行监听器中的点击事件
                    listener.onPopupWindowItemClick(position);

                }

            }

        });

    }

    // 设置按钮监听
    public void setOnPopupWindowClickListener(OnPopupWindowClickListener listener) {
        this.listener = listener;
    }

    public interface OnPopupWindowClickListener {
        public abstract void onPopupWindowItemClick(int position);
    }

    public void setItemTextColor() {

    }

    /**
     * Appends rather than replaces, so passing the same list twice shows each item twice.
     */
    public void changeData(List<String> mList) {
        this.list.addAll(mList);
        adapter.notifyDataSetChanged();
    }


}
