package com.beldarel.libs.mvvm.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * Loads images into ImageViews in the background through Picasso.
 */
public class BitmapAsyncBindToolkit {
    /**
     * uri is a network address or a local file path; a null or empty uri clears the image.
     */
    public static void bindImageView(ImageView iv, String uri) {
        load(iv, uri).into(iv);
    }

    /**
     * Shows placeholderResId until the image has loaded, or instead of it when uri is empty.
     */
    public static void bindImageView(ImageView iv, int placeholderResId, String uri) {
        load(iv, uri).placeholder(placeholderResId).into(iv);
    }

    private static RequestCreator load(ImageView iv, String uri) {
        Picasso picasso = Picasso.with(iv.getContext());
        if (TextUtils.isEmpty(uri)) {
            // Cancels any earlier load into the view, which matters for recycled rows.
            return picasso.load((String) null);
        }
        return NetworkProtocolUtil.isNetworkResource(uri) ? picasso.load(uri) : picasso.load(new File(uri));
    }
}
