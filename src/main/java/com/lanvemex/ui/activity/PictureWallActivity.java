/*
 * Shows a grid of pictures in two modes chosen by the sys_gallery extra. Chat mode shows the
 * picture_paths list passed in. Gallery mode scans MediaStore on a worker thread, groups images by
 * parent folder and opens on the folder with the most files. The scan hands its folder list to
 * folderLoadHandler, which fills imageFloders for DirPopupWindow and calls loadDirPictures;
 * picking a folder in the popup reloads the grid through onDirSelected. Event 587 delivers the
 * selection and drives the send button, which returns the selected paths with result code 101.
 */
package com.lanvemex.ui.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.bean.ImageFloder;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.core.UCore;
import com.lanvemex.ui.adapter.ImageGridAdapter;
import com.lanvemex.ui.view.DirPopupWindow;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class PictureWallActivity extends TitleBaseActivity implements
		View.OnClickListener, DirPopupWindow.OnDirSelectListener {

	/**
	 * Holds the paths passed in when in chat mode, and bare file names inside currentDir when in
	 * gallery mode.
	 */
	private ArrayList<String> pictureList;
	private GridView gridView;

	private ImageGridAdapter pictureAdapter;
	private TextView chooseDirView;
	private TextView totalCountView;
	private DirPopupWindow dirPopup;
	private RelativeLayout bottomLayout;
	private List<String> selectedPictures;
	private boolean isSysGallery;
	private TextView galleryView;
	private Button sendButton;
	private ImageView backButton;
	FrameLayout grayLayout;

	/**
	 * Position in the scan's folder list of the folder with the most pictures so far; it starts at
	 * 0.
	 */
	int dirIndex;
	/**
	 * The folder whose file names fill pictureList in gallery mode. It stays null until a scan
	 * finds a folder or one is chosen.
	 */
	File currentDir;
	private List<String> dirPictures;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before any content view is set, which is why it
		// comes ahead of super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_picture_wall;
	}

	@Override
	protected void initData() {
		setTitleVisible(false);
		backButton = (ImageView) findViewById(R.id.activity_chat_btn_title_left);
		gridView = (GridView) findViewById(R.id.gv_pic_wall);
		isSysGallery = getIntent().getBooleanExtra("sys_gallery", false);
		chooseDirView = (TextView) findViewById(R.id.id_choose_dir);
		totalCountView = (TextView) findViewById(R.id.id_total_count);
		galleryView = (TextView) findViewById(R.id.tv_show_gallery);
		TextView title = (TextView) findViewById(R.id.tv_sys_gallery);
		bottomLayout = (RelativeLayout) findViewById(R.id.id_bottom_ly);
		sendButton = (Button) findViewById(R.id.bt_select_count);
		grayLayout = (FrameLayout) findViewById(R.id.fl_gray);
		// Only gallery mode builds the folder popup and shows the bottom bar and the gallery link.
		if (isSysGallery) {
			bottomLayout.setVisibility(View.VISIBLE);
			galleryView.setVisibility(View.VISIBLE);
			title.setText("相册");
			initDirPopup();
		} else {
			title.setText("聊天图片");
		}
		// The {0} in the count string is replaced by hand, so the button starts with a count of
		// zero.
		sendButton.setText(getString(R.string.chat_send)
				+ getString(R.string.select_pic_count).replace("{0}", "0"));
		initViews();
		bindClickListeners();
	}

	private void initViews() {
		if (isSysGallery) {
			loadSystemGallery();
		} else {
			pictureList = getIntent()
					.getStringArrayListExtra("picture_paths");
			pictureAdapter = new ImageGridAdapter(this, pictureList);
			gridView.setAdapter(pictureAdapter);
			// picture_paths must be present. setSelection with the list size scrolls the grid to
			// its last items.
			gridView.setSelection(pictureList.size());
		}
	}

	private void bindClickListeners() {
		backButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		galleryView.setOnClickListener(this);
		chooseDirView.setOnClickListener(this);
	}

	@Override
	public void handleUIEvent(Object sender, int event, Object data) {
		switch (event) {
		case 585:
			// Closes 200 ms after the event instead of at once.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					finish();
				}
			}, 200);

			break;

		case 587:
			if (data != null) {
				// The data is taken as the list of selected paths. A non-empty list shows its size
				// with the active background, and an empty one resets the text to zero.
				selectedPictures = (List<String>) data;
				if (selectedPictures.size() != 0) {
					sendButton.setText(getString(R.string.chat_send)
							+ getString(R.string.select_pic_count).replace(
									"{0}", "" + selectedPictures.size()));
					sendButton
							.setBackgroundResource(R.drawable.shape_picturewall_btn_bg);
				} else {
					sendButton.setText(getString(R.string.chat_send)
							+ getString(R.string.select_pic_count).replace(
									"{0}", "0"));
					sendButton
							.setBackgroundResource(R.drawable.shape_picturewall_btn_enable_gb);
				}
			}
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_chat_btn_title_left:
			finish();
			break;
		case R.id.tv_show_gallery: //相册
			if (pictureList == null || pictureList.size() < 1) {
				return;
			}
			// Opens the pager over the current folder, so currentDir must be set. It passes the
			// file names and the folder path, plus the index of the first selected picture, found
			// by stripping the folder prefix: /sdcard/DCIM/a.png becomes a.png. A selection
			// outside this folder gives -1.
			Intent showGrally = new Intent(this, PictureActivity.class);
			showGrally.putStringArrayListExtra("picture_list_path", pictureList);
			showGrally.putExtra("picture_list_path_dir", currentDir.getAbsolutePath());
			if (selectedPictures != null && selectedPictures.size() > 0) {
				int index = pictureList.indexOf(selectedPictures.get(0).replace(currentDir.getAbsolutePath() + "/", ""));
				showGrally.putExtra("picture_index", index);
			}
			startActivity(showGrally);
			break;
		case R.id.id_choose_dir:
			// The gray overlay is shown here and hidden again by the popup's dismiss listener.
			grayLayout.setVisibility(View.VISIBLE);
			dirPopup.showAsDropDown(bottomLayout, 0, 0);
			break;
		case R.id.bt_select_count:
			if (selectedPictures == null || selectedPictures.size() < 1) {
				return;
			}
			// The selected paths are sent as a CharSequence list under local_photo. An empty
			// selection neither returns a result nor closes the screen.
			Intent data = new Intent();
			data.putCharSequenceArrayListExtra("local_photo",
					new ArrayList<CharSequence>(selectedPictures));
			setResult(101, data);
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 加载本地系统相册
	 */
	private void loadSystemGallery() {
		// Without mounted external storage the user sees a toast and the grid stays empty.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			CommonUtil.showToast(getString(R.string.record_error_sdcard_not_available));
			return;
		}
		// 扫描拿到所有的图片文件夹
		new Thread(new Runnable() {
			@Override
			public void run() {
				Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				List<ImageFloder> floders = new ArrayList<ImageFloder>();
				ContentResolver contentResolver = getContentResolver();
				// Only the JPEG and PNG MIME types are queried, in ascending order of modification
				// date.
				Cursor cursor = contentResolver.query(imageUri,
						null,
						MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png", "image/jpg" },
						MediaStore.Images.Media.DATE_MODIFIED);

				// Each folder is recorded once, on its first image; pictureSet remembers the
				// folders already handled.
				while (cursor.moveToNext()) {
					String path = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					File parentFile = new File(path).getParentFile();
					if (parentFile == null) {
						continue;
					}
					String dir = parentFile.getAbsolutePath();
					if (pictureSet.contains(dir)) {
						continue;
					} else {
						pictureSet.add(dir);
						ImageFloder imageFloder = new ImageFloder();
						imageFloder.setDir(dir);
						imageFloder.setFirstImagePath(path);
						floders.add(imageFloder);

						// The count comes from listing the folder by extension rather than from
						// the query. It can therefore include files the query did not return, and
						// matching is case-sensitive, so a.JPG is not counted.
						String[] list = parentFile.list(new FilenameFilter() {
							public boolean accept(File dir, String filename) {
								if (filename.endsWith(".jpg")
										|| filename.endsWith(".png")
										|| filename.endsWith(".jpeg"))
									return true;
								return false;
							}
						});
						// a folder that cannot be listed is left out, since the wall cannot open it
						if (list == null) {
							floders.remove(imageFloder);
							continue;
						}
						imageFloder.setCount(list.length);
						// the wall opens on the folder with the most pictures
						if (list.length > floders.get(dirIndex).getCount()) {
							// With folders counting 5, 12 and 3 in scan order, dirIndex ends at 1.
							dirIndex = floders.size() - 1;
						}
					}

				}
				cursor.close();
				pictureSet = null;
				// With no folders, no message is sent and the grid stays empty.
				if (floders.isEmpty()) {
					return;
				}
				// currentDir is set before the message goes out, so loadDirPictures finds it set.
				currentDir = new File(floders.get(dirIndex).getDir());
				// Adding the folders to imageFloders, the list the folder popup shows, and loading the
				// folder pictures are handed back to the main thread through folderLoadHandler.
				folderLoadHandler.obtainMessage(1, floders).sendToTarget();
			}
		}).start();
	}

	/**
	 * 初始化展示文件夹的popupWindow
	 */
	private void initDirPopup() {
		// The popup takes 70% of the screen height; for example, a 1280 px screen gives 896 px.
		int totalHeight = (int) (CommonUtil.getScreenHeight() * 0.7);
		dirPopup = new DirPopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT,
				totalHeight, imageFloders, LayoutInflater.from(this).inflate(
						R.layout.layout_list_dir, null));
		dirPopup.setAnimationStyle(R.style.anim_popup_dir);
		dirPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				grayLayout.setVisibility(View.GONE);
			}
		});
		//设置选择文件夹的回调
		dirPopup.setOnDirSelectListener(this);
	}

	/**
	 * 为当前文件夹加载图片
	 */
	final void loadDirPictures() {
		// currentDir must be a readable folder. The method lists it by extension, builds a fresh
		// adapter that joins names to the folder path, shows the count and scrolls to the end.
		pictureList = new ArrayList<String>(Arrays.asList(currentDir
				.list(new FilenameFilter() {
					public boolean accept(File dir, String filename) {
						if (filename.endsWith(".jpg")
								|| filename.endsWith(".png")
								|| filename.endsWith(".jpeg"))
							return true;
						return false;
					}
				})));
		
		pictureAdapter = new ImageGridAdapter(this, pictureList,
				currentDir.getAbsolutePath(), true);
		totalCountView.setText(pictureList.size() + "张");
		gridView.setAdapter(pictureAdapter);
		gridView.setSelection(pictureList.size());
	}

	@Override
	public void onDirSelected(ImageFloder floder) {
		// Unlike loadDirPictures, the count text comes from the folder's stored count rather than
		// the new listing, and the grid is not scrolled.
		currentDir = new File(floder.getDir());
		dirPictures = Arrays.asList(currentDir.list(new FilenameFilter() {
			public boolean accept(File dir, String filename) {
				if (filename.endsWith(".jpg") || filename.endsWith(".png")
						|| filename.endsWith(".jpeg"))
					return true;
				return false;
			}
		}));
		pictureList = new ArrayList<String>(dirPictures);
		pictureAdapter = new ImageGridAdapter(this, pictureList,
				currentDir.getAbsolutePath(), true);
		gridView.setAdapter(pictureAdapter);
		totalCountView.setText(floder.getCount() + "张");
		chooseDirView.setText(floder.getName());
		dirPopup.dismiss();
	}

	/**
	 * Folder paths seen during the scan; only the worker thread uses this set.
	 */
	HashSet<String> pictureSet = new HashSet<String>();
	/**
	 * The folders the popup offers, added on the main thread by folderLoadHandler.
	 */
	List<ImageFloder> imageFloders = new ArrayList<ImageFloder>();

	/**
	 * Created together with the activity on the main thread, so handleMessage runs there and can
	 * touch views and the popup.
	 */
	Handler folderLoadHandler = new Handler() {
		public void handleMessage(Message msg) {
			imageFloders.addAll((List<ImageFloder>) msg.obj);
			dirPopup.notifyDataSetChanged();
			loadDirPictures();
		}
	};
	int selectedTotal = 0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees Glide's memory cache when the grid closes.
		Glide.get(UApplication.getInstance()).clearMemory();
	}
}
