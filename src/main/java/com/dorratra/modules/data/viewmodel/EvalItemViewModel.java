/*
 * Wraps EvalData for binding an article row: its cover, title, author, share fields and up to
 * three tag labels. Tag labels and their visibilities are read by index from tags, with a
 * localized placeholder for missing ones. Rows are identified by eval_id.
 */
package com.dorratra.modules.data.viewmodel;

import android.view.View;

import com.dradator.common.AppBase;
import com.dorratra.modules.data.model.EvalData;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.viewmodel.ViewModelBase;

public class EvalItemViewModel  extends ViewModelBase<EvalData>{

    public String getGoods_id(){ return data.links_an;
    }

    /**
     * Hides the buy view only when links_an is exactly "". A null links_an keeps it visible.
     */
    public int goBuyGone(){
        return  "".equals( data.links_an ) ? View.GONE : View.VISIBLE;
    }

    public Object getIconObject()
    {
        return data.cover;
    }

    public String getEval_id() {
        return data.eval_id;
    }

    /**
     * Two rows are the same article when their eval_id is the same, so a page loaded twice adds nothing.
     */
    @Override
    public int hashCode() {
        return getEval_id().hashCode();
    }
    /**
     * Any non-EvalItemViewModel, null included, is unequal. A null eval_id on this row throws
     * NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof EvalItemViewModel && ((EvalItemViewModel) o).getEval_id().equals(getEval_id());
    }

    public String getClick(){ return data.click;
    }

    public String  getName(){
        return data.title;
    }

    /**
     * Precondition: tags is non-empty. Unlike getTitle1, it has no placeholder fallback.
     */
    public String getTags(){
        return data.tags.get( 0 );
    }

    public Object getHeadPic(){
        return data.head_img;
    }

    public String getNick_name(){ return data.nick_name;
    }

    /**
     * Each title N returns tag N-1 when tags has at least N entries, otherwise the text_title_null
     * string. With two tags, titles 1 and 2 show tags, and title 3 shows the placeholder.
     */
    public String getTitle1(){
        return data.tags.size() >= 1 ? data.tags.get( 0 ) : AppBase.getString(R.string.text_title_null );
    }
    public String getTitle2(){
        return data.tags.size() >= 2 ? data.tags.get( 1 ) : AppBase.getString(R.string.text_title_null );
    }
    public String getTitle3(){
        return data.tags.size() >= 3 ? data.tags.get( 2 ) : AppBase.getString(R.string.text_title_null );
    }


    /**
     * Title N is visible only when tags has at least N entries. With two tags, titles 1 and 2 are
     * VISIBLE and title 3 is GONE, matching the fallbacks above.
     */
    public int getTitle1Gone(){
        return data.tags.size() <= 0 ? View.GONE : View.VISIBLE;
    }
    public int getTitle2Gone(){
        return data.tags.size() <= 1 ? View.GONE : View.VISIBLE;
    }
    public int getTitle3Gone(){
        return data.tags.size() <= 2 ? View.GONE : View.VISIBLE;
    }


    public String getContent(){ return data.content;}

    public String getAdd_time(){ return data.add_time;}

    public String getShare_desc(){ return data.share_desc; }

    public String getShare_url(){ return data.share_url;  }

    public String getShare_img(){ return data.share_img;  }

    public String getShare_Title(){ return data.share_title; }

}
