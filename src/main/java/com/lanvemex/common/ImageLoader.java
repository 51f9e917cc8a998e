package com.lanvemex.common;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.signature.StringSignature;

/**
 * Shows images from URLs, files and resources through Glide. The owner (a Context or a support
 * Fragment) ties the load to its lifecycle; any other owner uses the view's context. Resource ids of
 * 0 mean none.
 */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    private static RequestManager with(Object owner, ImageView view) {
        if (owner instanceof android.support.v4.app.Fragment) {
            return Glide.with((android.support.v4.app.Fragment) owner);
        }
        return Glide.with(owner instanceof Context ? (Context) owner : view.getContext());
    }

    /** url is a URL or an absolute file path. */
    public void load(Object owner, String url, ImageView view, int placeholderId, int errorId) {
        with(owner, view).load(url).placeholder(placeholderId).error(errorId).into(view);
    }

    public void load(Context context, String url, ImageView view,
            RequestListener<String, GlideDrawable> listener, int placeholderId, int errorId) {
        with(context, view).load(url).listener(listener).placeholder(placeholderId).error(errorId).into(view);
    }

    /** Cached under key, so a new key loads url afresh. */
    public void display(Context context, String key, String url, ImageView view, int placeholderId, int errorId) {
        with(context, view).load(url).signature(new StringSignature(key)).placeholder(placeholderId)
                .error(errorId).into(view);
    }

    public void loadResource(Context context, int resId, ImageView view, int placeholderId, int errorId) {
        with(context, view).load(resId).placeholder(placeholderId).error(errorId).into(view);
    }

    public void displayImage(Object owner, String url, ImageView view, int placeholderId, int animationId,
            int errorId, int fallbackId) {
        DrawableRequestBuilder<String> request = with(owner, view).load(url).placeholder(placeholderId)
                .error(errorId).fallback(fallbackId);
        if (animationId != 0) {
            request.animate(animationId);
        }
        request.into(view);
    }
}
