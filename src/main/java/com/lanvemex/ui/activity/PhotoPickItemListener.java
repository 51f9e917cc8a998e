/*
 * Handles the choice made in the profile-photo list dialog. One entry starts a camera capture
 * whose output goes to a temp file in the photo directory; the other opens the gallery picker.
 * Both launch from the settings page, with request codes 102 and 101.
 */
package com.lanvemex.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Logger;
import com.lanvemex.common.BitmapUtils;

import java.io.File;

class PhotoPickItemListener implements AdapterView.OnItemClickListener {
    final SettingPageActivity activity;
    PhotoPickItemListener(SettingPageActivity settingpageactivity) {
        super();
        activity = settingpageactivity;
    }

    @Override
    public void onItemClick(AdapterView arg0, View arg1, int position, long arg3) {
        // Cases 30 and 31 match the keys the settings click listener passes to setItemText; any
        // other position does nothing.
        switch (position) {

        case 30:
            Logger.logDebug("SettingPageActivity", "---position" + position);
            Intent photoIntent;
            // Only ActivityNotFoundException is caught. The temp file and URI are set on the
            // activity before the launch, so they change even when the launch fails.
            try {
                File dir = CommonUtil.getPhotoDir();
                activity.tempPhotoFile = new File(dir, "temp.upng");
                activity.tempPhotoUri = Uri.fromFile(activity.tempPhotoFile);
                photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, activity.tempPhotoUri);
                activity.startActivityForResult(photoIntent, 102);
            } catch (ActivityNotFoundException e) {
                // no camera app available
            }
            break;

        case 31:
            Logger.logDebug("SettingPageActivity", "position" + position);
            BitmapUtils.pickFromGallery(activity, 101);
            break;
        }
    }
}
