/*
 * Starts the app's shared pages from any Context. Each method builds an explicit Intent for one
 * page class, attaches what that page needs (a plain string extra or a PageParam object), and
 * starts it at once. The methods keep no state and can be called in any order.
 */
package com.dorratra.modules.base;

import android.content.Context;
import android.content.Intent;

import com.dorratra.modules.base.hybird.SimpleWebHostPage;
import com.dorratra.modules.base.image.PhotoGalleryPage;
import com.dorratra.modules.controls.basic.SimpleImageViewer;
import com.dorratra.modules.data.model.ImageBagInfo;
import com.dorratra.modules.data.viewmodel.GoodItemViewModel;
import com.dorratra.modules.mall.detail.GoodDetailPage;
import com.dorratra.modules.search.SearchPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the app's common pages; a page parameter travels under "smipage_param".
 */
public class NavigationToolkit {

    /**
     * The image URI travels as a plain string extra under the viewer's own key, not as a
     * PageParam.
     */
    public static void openBitmapInViewer(Context context, String imageUri) {
        Intent intent = new Intent(context, SimpleImageViewer.class);
        intent.putExtra(SimpleImageViewer.Params.page_imageUri, imageUri);
        context.startActivity(intent);
    }

    /**
     * The bags are flattened to their URLs in list order, so position indexes the same item in
     * both lists. For example, three bags with position 2 open the gallery on the third URL. The
     * list is iterated, so it must not be null.
     */
    public static void openBitmapInViewerByBag(Context context, List<ImageBagInfo> images, int position) {
        PhotoGalleryPage.PageParam pageParam = new PhotoGalleryPage.PageParam();
        pageParam.imageUris = new ArrayList<String>();
        for (ImageBagInfo image : images) {
            pageParam.imageUris.add(image.img_url);
        }
        pageParam.initPosition = position;
        Intent intent = new Intent(context, PhotoGalleryPage.class);
        intent.putExtra("smipage_param", pageParam);
        context.startActivity(intent);
    }

    /**
     * Only the good's id is handed over; the detail page gets nothing else from the view model.
     */
    public static void toGoodDetailPage(Context context, GoodItemViewModel vm) {
        GoodDetailPage.PageParam pageParam = new GoodDetailPage.PageParam();
        pageParam.id = vm.getId();
        Intent intent = new Intent(context, GoodDetailPage.class);
        intent.putExtra("smipage_param", pageParam);
        context.startActivity(intent);
    }

    public static void navigateToSearchPage(Context context) {
        context.startActivity(new Intent(context, SearchPage.class));
    }

    /**
     * The key "page_url" is the one SimpleWebHostPage reads in onCreate.
     */
    public static void openInternalWebBrowser(Context context, String url) {
        Intent intent = new Intent(context, SimpleWebHostPage.class);
        intent.putExtra("page_url", url);
        context.startActivity(intent);
    }
}
