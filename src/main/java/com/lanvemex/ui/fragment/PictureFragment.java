/*
 * Shows one chat picture full screen in a zoomable photo view, built through newInstance from a
 * message and a lookBigPic flag. onCreate reads both back from the arguments, and onStart loads
 * the picture on every start. With lookBigPic set, the picture is handed to ImageLoader's display
 * by key and remote URL. Otherwise it uses the local file, then a cached large file, and only then
 * downloads into that cache path before showing it. A tap closes the host activity, and a long
 * press (only without lookBigPic) opens a menu to forward the message or save the picture to the
 * media store.
 */
package com.lanvemex.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lanvemex.R;
import com.lanvemex.data.call.SmsLog;
import com.lanvemex.data.model.ImageContent;
import com.lanvemex.common.ImageLoader;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.core.UCore;
import com.lanvemex.http.ApiClient;
import com.lanvemex.http.HttpCallback;
import com.lanvemex.ui.activity.FriendsActivity;
import com.lanvemex.ui.adapter.SingleChoiceAdapter;
import com.lanvemex.ui.view.CustomDialog;
import com.lanvemex.ui.view.photoview.PhotoView;
import com.lanvemex.ui.view.photoview.PhotoViewController;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

/**
 * 图片浏览
 *
 */

public class PictureFragment extends Fragment {
    /**
     * Target of the tap and long-press listeners and of every load in showView; its Glide request
     * is cleared in onDestroyView.
     */
    private PhotoView photoView;
    private Bitmap bitmap;
    private static final String TAG = "PictureFragmen";
    private ProgressBar progressBar;
    /**
     * Per instance; set from the arguments in onCreate.
     */
    boolean lookBigPic;
    /**
     * The message whose picture is shown; null when the fragment has no arguments, and every use
     * checks for that.
     */
    SmsLog uMsgLog;
    /**
     * onItemClick compares the clicked row position against these values, the same values passed
     * as ids to setItemTextById.
     */
    private static final int MENU_ITEM_SEND = 0;
    private static final int MENU_ITEM_SAVE = 1;

    /**
     * The message goes into the arguments under "umsglog" and the flag under "lookBigPic" so both
     * survive fragment re-creation.
     */
    public static PictureFragment newInstance(SmsLog msg, boolean lookBigPic) {
        PictureFragment pictureFragment = new PictureFragment();
        Bundle args = new Bundle();
        args.putBoolean("lookBigPic", lookBigPic);
        args.putSerializable("umsglog", msg);
        pictureFragment.setArguments(args);
        return pictureFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments this stays null, so onStart skips loading and both menu actions do
        // nothing.
        uMsgLog = getArguments() != null ? (SmsLog) getArguments().get("umsglog")
                : null;
        // False when there are no arguments, which enables the long-press menu and the local-file
        // loading path.
        lookBigPic = getArguments() != null && getArguments().getBoolean("lookBigPic");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_picture_vp_item, container, false);
        photoView = (PhotoView) parentView.findViewById(R.id.photoview);
        // A tap anywhere on the picture finishes the host activity, with enteralpha as the enter
        // animation and no exit animation.
        photoView.setOnPhotoTapListener(new PhotoViewController.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                getActivity().finish();
                getActivity().overridePendingTransition(
                        R.anim.enteralpha, 0);
            }
        });
        photoView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // The menu is offered only for the local-file mode; in lookBigPic mode a long
                // press does nothing visible.
                if (!lookBigPic) {
                    SingleChoiceAdapter adapter = new SingleChoiceAdapter(getActivity());
                    adapter.setItemTextById(MENU_ITEM_SEND, R.string.menu_item_send);
                    adapter.setItemTextById(MENU_ITEM_SAVE, R.string.menu_item_save);
                    CustomDialog.showMenu(getActivity(),
                            null,
                            adapter,
                            menuItemClickListener,
                            null, null, null, null, true);
                }
                // Returns false even after the menu is shown, so the long click is reported as not
                // consumed.
                return false;
            }
        });
        progressBar = (ProgressBar) parentView.findViewById(R.id.pb_loading);

        return parentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (uMsgLog != null) {
            // The message must carry a picture, or content is null and this throws. The image is reloaded on
            // every onStart.
            ImageContent content = uMsgLog.getImageContent();
            setBitmap4IV(uMsgLog.getImageKey(), content.localPath, content.remoteUrl,
                    photoView);
        }
    }

    /**
     * Sets the placeholder first so a reused view never shows a previous picture while loading.
     * Note that imgView is used only for the placeholder and the lookBigPic path, while showView
     * always loads into photoView; onStart passes the same view for both.
     */
    private void setBitmap4IV(String imageKey, String localPath,
                              String remoteUrl, final ImageView imgView) {
        imgView.setImageResource(R.drawable.img_chat_picture_def);
        if (lookBigPic) {
            ImageLoader.getInstance().display(getActivity(), imageKey, remoteUrl, imgView, R.drawable.img_chat_picture_def, R.drawable.img_chat_picture_fail);
        } else {
            // localPath must be non-null here, since new File(null) throws NullPointerException.
            if (!new File(localPath).exists()) {
                // The cache location is derived from the remote URL, so the same URL always maps
                // to the same large file and is downloaded only once.
                final String largePath = CommonUtil.getCachePath(remoteUrl, false);
                if (new File(largePath).exists()) {
                    showView(largePath);
                } else {
                    // Only onSuccess is overridden; the file is shown from largePath once the
                    // download has written it.
                    ApiClient.downloadImage(largePath, remoteUrl, "big", new HttpCallback<Map<String, String>>() {
                        @Override
                        public void onSuccess(Map<String, String> stringStringMap) {
                            showView(largePath);
                        }

                    });
                }
            } else {
                showView(localPath);
            }
        }
    }

    /**
     * Loads from a file path into photoView with the default and failure drawables.
     */
    final void showView(String imgPath) {
        ImageLoader.getInstance().load((Object) getActivity(), imgPath, photoView, R.drawable.img_chat_picture_def, R.drawable.img_chat_picture_fail);
    }


    /**
     * Opens FriendsActivity in forwarding mode, passing the flag under "transpond" and the message
     * under "transpond_msg".
     */
    final void transpondMsg(SmsLog friendMsg) {
        Intent intent = new Intent(getActivity(), FriendsActivity.class);
        intent.putExtra("transpond", true);
        intent.putExtra("transpond_msg", friendMsg);

        startActivity(intent);
    }

    android.widget.AdapterView.OnItemClickListener menuItemClickListener = new android.widget.AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            switch (position) {
                case MENU_ITEM_SEND:
                    if (uMsgLog != null) {
                        UCore.getInstance().post(586, null);
                        transpondMsg(uMsgLog);
                    }
                    break;
                case MENU_ITEM_SAVE:
                    if (uMsgLog != null) {
                        // The public copy's path comes from the message's local path.
                        String filePath = CommonUtil.getPublicPath(uMsgLog.getImageContent().localPath);
                        // Drops the last four characters as the title, e.g. "/sdcard/a/pic.jpg"
                        // gives "/sdcard/a/pic"; a path shorter than four characters throws
                        // StringIndexOutOfBoundsException.
                        String name = filePath.substring(0, filePath.length() - 4);
                        try {
                            // insertImage throws FileNotFoundException when the file is missing;
                            // the catch only prints the trace, so the user gets no message.
                            MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), filePath, name, null);
                            // The scan and the toast run only when insertImage succeeded.
                            Intent scanner = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath));
                            // Asks the media scanner to index the file so gallery apps list it.
                            getActivity().sendBroadcast(scanner);
                            Toast.makeText(getActivity(), "图片保存路径:" + filePath, Toast.LENGTH_SHORT).show();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }

        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bitmap != null) {
            bitmap.recycle();
            System.gc();
            bitmap = null;
        }
        // Cancels any pending Glide load into the photo view and releases what it holds, so a
        // finished request cannot touch a destroyed view.
        Glide.clear(photoView);
    }
}
