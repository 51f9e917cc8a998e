/*
 * Crops an image whose file path comes in the imgPath extra. initData shows the loading layout,
 * and initViews starts a CropTask with that path on a new thread. The save button takes the
 * cropped bitmap from the CropImageView, sends it as event 606 through EventCenter, finishes the
 * activity and keeps the bitmap reference for onDestroy.
 */
package com.lanvemex.ui.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lanvemex.R;
import com.lanvemex.core.EventCenter;
import com.lanvemex.ui.view.CropImageView;

import java.io.ByteArrayOutputStream;

public class CropImgActivity extends TitleBaseActivity implements
        View.OnClickListener {

    private Button saveButton;
    RelativeLayout loadingLayout;
    private ProgressBar progressBar;

    CropImageView cropView;
    Bitmap croppedBitmap;
    Handler handler2 = new CropHandler(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_crop_img;
    }

    @Override
    protected void initData() {
        cropView = (CropImageView) findViewById(R.id.cropImageView);
        saveButton = (Button) findViewById(R.id.bt_save_img);

        titleText.setText("裁剪图片");
        leftButton.setVisibility(View.VISIBLE);


        saveButton.setOnClickListener(this);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading_pb);
        progressBar = (ProgressBar) findViewById(R.id.pb);

        // Made visible before the background task starts, so the screen shows a loading state
        // while the image is prepared.
        loadingLayout.setVisibility(View.VISIBLE);
        initViews();
    }

    private void initViews() {
        String path = getIntent().getStringExtra("imgPath");
        CropTask cropTask = new CropTask(this, path);
        // A plain Thread, so destroying the activity does not stop it.
        new Thread(cropTask).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_save_img:

                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                // 得到截图
                croppedBitmap = cropView.getCroppedBitmap();

                EventCenter.getInstance().sendEventWithResult(606, croppedBitmap);
                finish();

                break;

            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a bitmap taken by the save button is recycled; without a save it stays null and
        // nothing happens.
        if (croppedBitmap != null) {
            croppedBitmap.recycle();
            System.gc();
            croppedBitmap = null;
        }

    }

    @Override
    public void handleUIEvent(Object sender, int eventCode, Object data) {

    }

    @Override
    public void registerEvents() {

    }

    @Override
    public void unregisterEvents() {
    }

}
