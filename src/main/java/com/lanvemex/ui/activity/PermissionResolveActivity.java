/*
 * Shows help for granting a permission: the heading depends on the per_type extra, and a server
 * tip for this device supplies an image or a fallback text. launch starts the screen with the
 * type, and onCreate picks the heading and then asks ApiClient.getMediaTip for a tip matching the
 * device model and Android release. A tip that comes back is loaded into permissionImage through
 * ImageLoader, and onDestroy clears the Glide request bound to that view.
 */
package com.lanvemex.ui.activity;

import com.lanvemex.common.Settings2;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanvemex.R;
import com.lanvemex.common.ImageLoader;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.core.UCore;
import com.lanvemex.http.ApiClient;
import com.lanvemex.http.RequestCallback;
import com.lanvemex.http.RequestError;
import com.lanvemex.http.RequestResult;
import com.lanvemex.http.result.MediaTip;

/**
 * 权限设置帮助界面.
 */
public class PermissionResolveActivity extends TitleBaseActivity {
	/**
	 * 1 selects the contact-permission heading; any other value, including the default 0, selects
	 * the call-log heading.
	 */
	private int permissionType;
	private TextView titleView;
	ImageView permissionImage;
	TextView commonTipView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent()!=null){
			permissionType = getIntent().getIntExtra("per_type",0);
		}
		// titleView must already be assigned, since initData is the method that looks it up.
		if (permissionType == 1) {
			titleView.setText(R.string.permission_resolve_contact_desc);
		} else {
			titleView.setText(R.string.permission_resolve_calllog_desc);
		}
		initViews();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_permission_resolve;
	}

	@Override
	protected void initData() {
		leftButton.setVisibility(View.VISIBLE);
		titleText.setText(R.string.permission_resolve_title);
		titleView = (TextView) findViewById(R.id.tv_permission_resolve_title);
		permissionImage = (ImageView) findViewById(R.id.iv_permission_resolve);
		commonTipView = (TextView) findViewById(R.id.tv_permission_resolve_common);
	}

	private void initViews() {
		String brand=Build.BRAND;
		String model= Settings2.getDeviceModel();
		// The model is sent only when Build.BRAND is non-empty; a failed request is ignored and
		// leaves the screen as laid out.
		ApiClient.getMediaTip("setting", "".equalsIgnoreCase(brand)?"":model, "", android.os.Build.VERSION.RELEASE, new RequestCallback() {

			@Override
			public void onRequestSuccess(RequestResult result) {
				if(result.isSuccess()&&result.getData()!=null){
					showMediaTip((MediaTip)result.getData());
				}else{
					// The server's description is also shown when the call succeeds but carries no
					// tip data.
					commonTipView.setText(result.getDescription());
				}
			}

			@Override
			public void onRequestStart() {
				
			}

			@Override
			public void onRequestFailed(RequestError error) {
				
			}
		});
	}
	
	private void showMediaTip(MediaTip mediaTip) {
		if(mediaTip!=null){
			ImageLoader.getInstance().load(this, mediaTip.getMediaurl(), permissionImage, new RequestListener<String, GlideDrawable>() {

				@Override
				public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
					e.printStackTrace();
					permissionImage.setVisibility(View.GONE);
					// On a load error the image view is hidden; returning false lets Glide go on
					// with its default error handling.
					return false;
				}

				@Override
				public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
					
					return false;
				}
			}, 0, 0);
		}
	}
	
	/**
	 * A null context starts nothing; otherwise the type travels in the per_type extra that
	 * onCreate reads.
	 */
	public static void launch(Context context,int type){
		if(context!=null){
			Intent intent = new Intent(context,PermissionResolveActivity.class);
			intent.putExtra("per_type", type);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(permissionImage!=null){
			// Clearing the Glide request stops a pending load from reaching the view after the
			// activity is destroyed.
			Glide.clear(permissionImage);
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
	public void handleUIEvent(Object sender, int eventId, Object data) {

	}
}
