/*
 * Pager adapter for the user guide, where items holds one ImageView per page and
 * activity.guideImages holds the drawable resource id for the same index. instantiateItem fetches
 * each page's bitmap from PhotoCache, keyed by the resource id as text, decodes and caches it on a
 * miss, then adds the view to the pager; destroyItem removes that view again.
 */
package com.lanvemex.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.lanvemex.data.PhotoCache;

import java.util.List;

class GuidePagerAdapter extends PagerAdapter
{
    private final UserGuideActivity activity;
    private List items;
    private ViewPager pager;

    public GuidePagerAdapter(UserGuideActivity activity, List items)
    {
        this.activity = activity;
        this.items = items;
    }

    public void setPager(ViewPager pager)
    {
        this.pager = pager;
    }

    @Override
    public void destroyItem(View arg0, int arg1, Object arg2)
    {
        ((ViewPager) arg0).removeView((View) items.get(arg1));
        System.gc();
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public int getItemPosition(Object object)
    {
        // POSITION_NONE makes the pager treat every page as changed whenever notifyDataSetChanged
        // runs, so all pages are rebuilt.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Object instantiateItem(View arg0, int arg1)
    {
        // The first pager seen here is kept unless setPager has already supplied one.
        if (this.pager == null)
        {
            this.pager = (ViewPager) arg0;
        }
        ImageView iv = (ImageView) (items.get(arg1));
        // Index arg1 must be valid for both items and guideImages, so guideImages needs at least
        // as many entries as items.
        int tempId = activity.guideImages[arg1];

        Bitmap bmp = PhotoCache.getBitmap(String.valueOf(tempId));
        // On a cache miss the image is decoded, and only a non-null bitmap is cached, so a failed
        // decode is tried again the next time this page is created.
        if (bmp == null)
        {
            bmp = BitmapFactory.decodeResource(activity.getResources(), tempId);
            if (bmp != null)
            {
                PhotoCache.putBitmap(bmp, String.valueOf(tempId));
            }
        }
        iv.setImageBitmap(bmp);

        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        ((ViewPager) arg0).addView(iv, 0);
        // Returning the view itself is what lets isViewFromObject match pages by identity.
        return iv;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1)
    {
        return arg0 == arg1;
    }

    @Override
    public Parcelable saveState()
    {
        return null;
    }
}
