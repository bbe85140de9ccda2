/*
 * Presents one goods comment to a list cell, reading avatar, name, date, text and image previews
 * from the wrapped comment record. The hasContentArrowOpen flag selects both the expand-arrow icon
 * and the line limit of the text. Equality and hashing use the comment id, so collections treat
 * two view models of the same comment as one.
 */
package com.dorratra.modules.data.viewmodel;

import android.text.TextUtils;
import android.view.View;

import com.dorratra.modules.base.CommentItemData;
import com.dorratra.modules.data.model.ImageBagInfo;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.viewmodel.ViewModelBase;

import java.util.ArrayList;
import java.util.List;

public class GoodCommentViewModel extends ViewModelBase<CommentItemData> {
    private boolean hasContentArrowOpen;

    public Object getAvatar() {
        // Falls back to the default avatar resource when head_img is null or empty.
        return TextUtils.isEmpty(data.head_img) ? R.mipmap.ic_default_avatar : data.head_img;
    }
    public String getImg() {
        return data.head_img;
    }

    public String getName() {
        return data.username;
    }

    public String getDate() {
        return data.add_time;
    }

    public Object getContentSwitchArrowImageObject() {
        return hasContentArrowOpen ? R.mipmap.ic_launcher : R.mipmap.ic_back;
    }


    public int getImagesPreviewVisibility(){
        // Hidden only when the images list is null; an empty list still gives VISIBLE.
        return data.images == null ? View.GONE : View.VISIBLE;
    }

    //这个方法里图片赋值了
    public List<ImageBagInfo> getImagesPreview() {
        ArrayList<ImageBagInfo> imgBags = new ArrayList<>();
        if (data.images != null) {
            for (String imgUrl :
                    data.images) {
                ImageBagInfo imgBag = new ImageBagInfo();
                // Each URL serves as both the thumbnail and the full image.
                imgBag.thumb_url = imgUrl;
                imgBag.img_url = imgUrl;
                imgBags.add(imgBag);
            }
        }
        return imgBags;
    }
    public String getDescription() {
        return data.content;
    }

    public int getMaxLines() {
        // The text is limited to 3 lines while collapsed and 100 when open.
        return hasContentArrowOpen ? 100 : 3;
    }

    @Override
    public int hashCode() {
        // The comment id must be non-null, or hashCode and equals throw.
        return getId().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GoodCommentViewModel)) {
            return false;
        }
        return ((GoodCommentViewModel) o).getId().equals(getId());
    }


    public String getId() {
        return data.id;
    }
}
