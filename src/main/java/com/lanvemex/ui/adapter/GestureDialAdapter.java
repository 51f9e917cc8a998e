/*
 * Builds a grid of stored gesture shortcuts plus a trailing add cell. Each cell is a TextView
 * whose text is the gesture name and whose top drawable is a thumbnail drawn from the
 * GestureLibrary. A click starts a call, or in edit mode deletes the gesture from
 * GestureDataManager and the library and then sends event 404. setEditMode does not refresh the
 * grid, so callers must redraw it.
 */
package com.lanvemex.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.core.UCore;
import com.lanvemex.data.GestureDataManager;
import com.lanvemex.data.model.ContactGesture;
import com.lanvemex.ui.activity.AddGestureActivity;
import com.lanvemex.ui.activity.CallActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势拨号格子：手势缩略图和联系人，点击拨打；编辑模式下点击删除该手势；末格添加手势
 */
public class GestureDialAdapter extends BaseAdapter {

	private final Context context;
	private final int mode;
	private List<ContactGesture> gestures = new ArrayList<ContactGesture>();
	private GestureLibrary gestureLibrary;
	private boolean editMode;

	public GestureDialAdapter(Context context, int mode) {
		this.context = context;
		this.mode = mode;
	}

	public void setGestures(List<ContactGesture> gestures) {
		this.gestures = gestures;
		notifyDataSetChanged();
	}

	public void setGestureLibrary(GestureLibrary gestureLibrary) {
		this.gestureLibrary = gestureLibrary;
		notifyDataSetChanged();
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public boolean isEditMode() {
		return editMode;
	}

	/** The gestures, then (outside edit mode) a cell that adds one. */
	@Override
	public int getCount() {
		// For example, 3 gestures give 4 cells normally and 3 cells in edit mode.
		return (gestures == null ? 0 : gestures.size()) + (editMode ? 0 : 1);
	}

	@Override
	public Object getItem(int position) {
		// The add cell's position yields null.
		return position < gestures.size() ? gestures.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled TextView; anything else is replaced by a fresh one.
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		cell.setGravity(Gravity.CENTER);
		// This matches the add cell, which getCount provides only outside edit mode.
		if (position == gestures.size()) {
			cell.setText(R.string.add_gesture);
			// Clears any thumbnail a recycled cell may still carry.
			cell.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// no contact yet: the screen's contact row opens the picker
					context.startActivity(new Intent(context, AddGestureActivity.class).putExtra("unEdit", true));
				}
			});
			return cell;
		}
		final ContactGesture item = gestures.get(position);
		cell.setText(item.getName() + (editMode ? "\n×" : ""));
		// The drawable is reset first so that a gesture with no library entry shows no stale
		// thumbnail.
		cell.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		if (gestureLibrary != null && gestureLibrary.getGestures(item.getName()) != null) {
			// Only the first gesture stored under the name is drawn, as a 96×96 bitmap.
			Gesture gesture = gestureLibrary.getGestures(item.getName()).get(0);
			Bitmap thumb = gesture.toBitmap(96, 96, 8, Color.DKGRAY);
			cell.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(context.getResources(), thumb), null, null);
		}
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editMode) {
					// The gesture is removed from both the data manager and the library, which is
					// saved at once; event 404 is then sent with no payload.
					GestureDataManager.getInstance().removeByName(item.getName());
					if (gestureLibrary != null) {
						gestureLibrary.removeEntry(item.getName());
						gestureLibrary.save();
					}
					UCore.getInstance().sendEvent(404, null);
				} else {
					CallActivity.tryStartCall(context, item.getContact(), item.getNumber());
				}
			}
		});
		return cell;
	}
}
