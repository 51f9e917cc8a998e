/*
 * List adapter for PackageActivity's packages, each a NumberInfo, with one selected row.
 * setPackages replaces the list and resets the selection to row 0, and setSelectedIndex moves it.
 * Both call notifyDataSetChanged, so every visible row rebinds its check mark. Each row shows
 * getLabel() as an image URL and getCarrier() as its text.
 */
package com.lanvemex.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.common.BitmapUtils;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.data.call.NumberInfo;

import java.util.ArrayList;
import java.util.List;

public class PackageAdapter extends BaseAdapter {
    private Context context;
    private List packages = null;
    /**
     * Index into packages, read directly by getSelectedPackage and getView, so it must stay below
     * the list size.
     */
    private int selectedIndex;
    final PackageActivity activity;
    

    public PackageAdapter(PackageActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
        packages = new ArrayList();
    }
    
    public NumberInfo getSelectedPackage() {
    	// A null or empty list yields null; for example, three packages with selectedIndex 2 give
    	// the third.
    	if (packages != null && packages.size() > 0) {
    		return (NumberInfo) packages.get(selectedIndex);
    	}
    	return null;
    }
    
    public void setSelectedIndex(int selectedIndex) {
    	this.selectedIndex = selectedIndex;
    	notifyDataSetChanged();
    }
    
    public void setPackages(List packages) {
    	this.packages = packages;
    	// Reset because the old index may point past the end of the new list.
    	selectedIndex = 0;
    	notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return packages.size();
    }

    @Override
    public Object getItem(int position) {
        return packages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PackageViewHolder holder = null;
        // The three child views are looked up once per inflated row and reused through the row's
        // tag when recycled.
        if (convertView == null) {
            holder = new PackageViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_package_item, null);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_package_desc);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_package_img);
            holder.checkedView = (CheckedTextView) convertView.findViewById(R.id.ctv_package);
            convertView.setTag(holder);
        }else {
            holder = (PackageViewHolder) convertView.getTag();
        }
        NumberInfo info = (NumberInfo) packages.get(position);
        info.getCity();
        String imageUrl = info.getLabel();
        if (!TextUtils.isEmpty(imageUrl)) {
            String localPath = CommonUtil.getCacheImagesPath().concat(BitmapUtils.getFileName(imageUrl));
            // The tag records which cached file this view expects. PackageImageCallback applies a
            // bitmap only when its url equals this tag, so a recycled view showing another row is
            // not overwritten.
            holder.imageView.setTag(localPath);
            Bitmap bitmap = BitmapUtils.loadBitmap(localPath, info.getLabel(), new PackageImageCallback(activity, holder.imageView));
            // With no bitmap returned yet, the default price image is shown; the callback passed
            // in can replace it.
            if (bitmap == null) {
                Drawable defDrawable = activity.getResources().getDrawable(R.drawable.img_price_default);
                holder.imageView.setImageDrawable(defDrawable);
            }else {
                holder.imageView.setImageBitmap(bitmap);
            }
        }
        holder.descView.setText(info.getCarrier());
        // Only the row at selectedIndex is checked.
        holder.checkedView.setChecked(selectedIndex == position);
        
        
        return convertView;
    }

}
