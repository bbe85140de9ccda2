/*
 * Adds list data to an ArrayAdapter across API levels, with one variant that skips items the
 * adapter already holds and reports whether anything new arrived.
 */
package com.dorratra.modules.base;

import android.os.Build;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class CompactUtils {
    public interface INoMoreDataLoadedHandler{
        void onNoMoreDataLoaded();
    }
    public static<X> void addAll(ArrayAdapter adapter, List<X> data){
        // ArrayAdapter.addAll exists from Honeycomb on; older devices add items one at a time.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            adapter.addAll(data);
        }else{
            for(X item:data){
                adapter.add(item);
            }
        }
    }

    /**
     * 加载数据不重复性项目，并加载 onNoMoreDataLoadedHandler
     * @return 是否需要更多数据来加载
     */
    public static<X> boolean addAllNoSame(ArrayAdapter adapter, List<X> data, INoMoreDataLoadedHandler
            onNoMoreDataLoadedHandler){
            // Duplicates are detected with equals against a snapshot taken before adding, so an
            // item repeated within data itself is added each time. Example: 10 held, 5 incoming
            // all already present, count stays 10, the handler fires and false is returned. With a
            // null handler the method returns true whatever was added.
            int preCount = adapter.getCount();
            int count = adapter.getCount();
            ArrayList<X> arr=new ArrayList<X>();
            for(int i=0; i < count; i++){
                X item = (X) adapter.getItem(i);
                arr.add(item);
            }
            for (X item : data) {
                if(arr.contains(item)){
                    continue;
                }
                adapter.add(item);
            }
            if(onNoMoreDataLoadedHandler != null){
                if(adapter.getCount() == preCount){
                    onNoMoreDataLoadedHandler.onNoMoreDataLoaded();
                    return false;
                }
            }
        return true;
    }
}
