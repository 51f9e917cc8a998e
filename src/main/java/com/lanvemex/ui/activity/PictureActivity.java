/*
 * Shows a full-screen pager of pictures filled from one of three sources chosen by Intent extras:
 * a user's pictures from PictureRepository when u_id is given, a folder plus a list of file names,
 * or a single picture_path. Each source becomes a list of SmsLog items wrapping ImageContent,
 * which PictureAdapter pages through. Paging starts at picture_index, or at the item whose message
 * id matches message_id. The gallery button passes the collected local paths to
 * PictureWallActivity. Events can move the pager or close the screen.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.bumptech.glide.Glide;
import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.core.UCore;
import com.lanvemex.data.PictureRepository;
import com.lanvemex.data.call.SmsLog;
import com.lanvemex.data.model.ImageContent;
import com.lanvemex.ui.adapter.PictureAdapter;
import com.lanvemex.ui.view.PictureViewPage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureActivity extends TitleBaseActivity implements
		View.OnClickListener {

	private String picturePath;
	private String pictureId;
	private PictureViewPage viewPager;
	private ImageButton galleryButton;
	private String userId;
	private boolean lookBigPic;
	private int currentIndex;
	private ArrayList<SmsLog> pictureItems = new ArrayList<SmsLog>();
	private ArrayList<String> picturePaths = new ArrayList<String>();
	private String messageId;
	ArrayList<SmsLog> allPictures = new ArrayList<SmsLog>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Translucent status and navigation bars need API 19 or later, so older devices keep the
		// normal window.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = this.getWindow();
			// Translucent status bar
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_show_pic_grally:
			// The wall needs at least one path; a null or empty list ignores the tap.
			if (picturePaths == null || picturePaths.size() < 1) {
				return;
			}
			Intent showGrally = new Intent(this, PictureWallActivity.class);
			showGrally.putExtra("picture_paths", picturePaths);
			startActivity(showGrally);
			break;

		default:
			break;
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_picture;
	}

	/**
	 * initViews must run before the adapter is built, because it fills pictureItems, lookBigPic
	 * and currentIndex, which the adapter and setCurrentItem read.
	 */
	@Override
	protected void initData() {
		setTitleVisible(false);
		viewPager = (PictureViewPage) findViewById(R.id.vp_picture);
		galleryButton = (ImageButton) findViewById(R.id.ib_show_pic_grally);
		galleryButton.setOnClickListener(this);
		initViews();
		viewPager.setAdapter(new PictureAdapter(getSupportFragmentManager(),
				pictureItems, lookBigPic));
		viewPager.setCurrentItem(currentIndex);
	}

	private void initViews() {
		Intent intent = getIntent();
		picturePath = intent.getStringExtra("picture_path");
		pictureId = intent.getStringExtra("picture_id");
		userId = intent.getStringExtra("u_id");
		lookBigPic = intent.getBooleanExtra("look_bigpic", false);
		currentIndex = intent.getIntExtra("picture_index", 0);
		messageId = intent.getStringExtra("message_id");
		// A user id selects repository pictures. Without one, the pictures come from extras and
		// the gallery button is hidden.
		if (!TextUtils.isEmpty(userId)) {
			if (picturePaths == null) {
				picturePaths = new ArrayList<String>();
			}
			loadUserPictures(userId);
		} else {
			picturePaths = intent.getStringArrayListExtra("picture_list_path");
			// Each name is joined to picture_list_path_dir: "/sdcard/DCIM" and "a.png" give
			// "/sdcard/DCIM/a.png". No list, or an empty one, falls back to the single picture_path
			// extra.
			if (picturePaths != null && picturePaths.size() > 0) {
				String dirPath = intent.getStringExtra("picture_list_path_dir");
				for (String string : picturePaths) {
					SmsLog pictureItem = new SmsLog();
					// Every picture built from extras gets the same fixed user id string.
					pictureItem.setUserId("0x110");
					pictureItem.setContent(new ImageContent(pictureId, dirPath
							+ "/" + string, dirPath + "/" + string, "png"));
					pictureItems.add(pictureItem);
				}

			} else {
				SmsLog imageInfo = new SmsLog();
				imageInfo.setUserId("0x110");
				imageInfo.setContent(new ImageContent(pictureId, picturePath,
						picturePath, "png"));
				pictureItems.add(imageInfo);
			}
			galleryButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears both lists first so they stay aligned by index: each matching picture adds one item
	 * and one path, both inserted at index 0. This reverses the repository order, so A, B, C
	 * becomes C, B, A.
	 */
	private void loadUserPictures(String userId2) {
		pictureItems.clear();
		picturePaths.clear();
		// Big-picture mode shows only the picture passed in, hides the gallery button and leaves
		// picturePaths empty.
		if (lookBigPic) {
			SmsLog pictureItem = new SmsLog();
			pictureItem.setUserId(userId2);
			pictureItem.setContent(new ImageContent(pictureId, picturePath,
					picturePath, "png"));
			pictureItems.add(pictureItem);
			galleryButton.setVisibility(View.GONE);
			return;
		} else {
			List<SmsLog> list = PictureRepository.getInstance()
					.getUserPictures(userId2);
			for (SmsLog bean : list) {
				if (bean.isPicture()) {
					if (TextUtils.equals(bean.getUserId(), userId2)) {
						pictureItems.add(0, bean);
						ImageContent imageContent = bean.getImageContent();
						// When the stored local file no longer exists, the path CommonUtil derives
						// from the picture id is written back onto the ImageContent and used
						// instead.
						if (!new File(imageContent.localPath).exists()) {
							imageContent.localPath = CommonUtil.getImagePath(
									imageContent.pictureId, false);
						}
						picturePaths.add(0, imageContent.localPath);
					}
				}
			}
			// currentIndex keeps the picture_index extra unless some item's message id equals
			// message_id. getMessageId must return non-null for every item checked before a match.
			for (int i = 0; i < pictureItems.size(); i++) {
				if (pictureItems.get(i).getMessageId().equals(messageId)) {
					this.currentIndex = i;
					break;
				}
			}
		}
	}

	@Override
	public void handleUIEvent(Object sender, int event, Object data) {
		// Event 585 carries the page index as an Integer; 586 closes the screen with the
		// enteralpha animation.
		switch (event) {
		case 585:
			viewPager.setCurrentItem((Integer) data);
			break;
		case 586:
			finish();
			overridePendingTransition(R.anim.enteralpha, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void registerEvents() {
		UCore.getInstance().register(this);
	}

	@Override
	public void unregisterEvents() {
		UCore.getInstance().unregister(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears Glide's memory cache once the pager is gone.
		Glide.get(UApplication.getInstance()).clearMemory();
	}
}
