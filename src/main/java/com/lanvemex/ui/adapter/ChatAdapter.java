/*
 * Binds SmsLog messages, held in the data list of the ListBaseAdapter base, to chat bubbles. Sent
 * messages go on the right with the user's avatar, and received ones on the left with the
 * contact's. getView also marks failed sends and shows audio messages as playing or unplayed. In
 * multi-select mode it shows checkboxes checked against the base's selected set. The
 * contact-avatar view of each row bound so far is kept, so setContact can repaint all of them. A
 * single host listener takes every click and tells rows apart by the position tags set here.
 */
package com.lanvemex.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Logger;
import com.lanvemex.common.Prefs;
import com.lanvemex.data.call.Contact;
import com.lanvemex.data.call.SmsLog;
import com.lanvemex.ui.emoji.EmojiSpanner;
import com.lanvemex.ui.emoji.ExpressionUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ChatAdapter extends ListBaseAdapter {
	private final int cacheDuration = 180000;
	private View.OnClickListener clickListener;
	public View.OnLongClickListener longClickListener;
	private Contact contact;
	/**
	 * Avatar views of the rows bound so far; a set, so a recycled row is held only once.
	 */
	private Set cachedViews;

	public ChatAdapter(Context paramContext) {
		super(paramContext);
		cachedViews = new HashSet();
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setLongClickListener(
			View.OnLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	/**
	 * New rows only get the avatar when they are inflated, so each cached avatar view is repainted
	 * here.
	 */
	public void setContact(Contact contact) {
		this.contact = contact;
		if (cachedViews == null)
			return;
		for (Object cached : cachedViews) {
			TextView localTextView = (TextView) cached;
			if (localTextView != null) {
				CommonUtil.setAvatar(this.contact, localTextView);
			}
		}
	}

	public boolean isSelected(SmsLog paramSmsLog) {
		return selected.contains(paramSmsLog);
	}

	public void removeMessages(ArrayList paramArrayList) {
		data.removeAll(paramArrayList);
		notifyDataSetChanged();
		if (changeListener != null)
			changeListener.onAdapterBound(this);
	}

	/**
	 * Scans from the newest end and appends the message only when no existing message has the same
	 * contact name. The list redraws and the bound listener is told in either case.
	 */
	public void addMessage(SmsLog infoitem) {
		boolean isNeedAdd = false;
		String contname = infoitem.getContactName();
		for (int i = data.size() - 1; i >= 0; i--) {
			SmsLog log = (SmsLog) data.get(i);
			if (log.getContactName().equals(contname)) {
				isNeedAdd = true;
				break;
			}
		}
		if (!isNeedAdd) {
			data.add(infoitem);
		}
		notifyDataSetChanged();
		if (changeListener != null)
			changeListener.onAdapterBound(this);
	}

	/**
	 * Selects every message in the list, which also drops any selected message that is no longer
	 * listed.
	 */
	public void syncSelection() {
		selected.clear();
		selected.addAll(data);
		notifyDataSetChanged();
	}

	public void removeMessage(SmsLog paramSmsLog) {
		data.remove(paramSmsLog);
		notifyDataSetChanged();
		if (changeListener != null) {
			changeListener.onAdapterBound(this);
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		ChatViewHolder holder;

		if (view == null) {
			view = View.inflate(context, R.layout.adapter_chat_item, null);
			holder = new ChatViewHolder();
			holder.rootLayout = (LinearLayout) view
					.findViewById(R.id.ll_chat_layout);
			holder.dateText = (TextView) view
					.findViewById(R.id.tv_chatting_date);
			holder.contactPhoto = (TextView) view
					.findViewById(R.id.tv_chat_contact_photo);
			holder.myPhoto = (ImageView) view
					.findViewById(R.id.iv_chat_my_photo);
			holder.markReadIcon = (ImageView) view
					.findViewById(R.id.iv_audio_markread);
			holder.contentText = (TextView) view
					.findViewById(R.id.tv_chatting_content);
			holder.chatLayout = (LinearLayout) view
					.findViewById(R.id.rl_chatting_layout);
			holder.sendFailIcon = (ImageView) view
					.findViewById(R.id.iv_chat_send_message_fail);
			holder.audioPlayIcon = (ImageView) view
					.findViewById(R.id.iv_audio_play);
			holder.audioMarkIcon = (ImageView) view
					.findViewById(R.id.iv_audio_mark);
			holder.audioMarkLayout = (RelativeLayout) view
					.findViewById(R.id.rl_audio_mark_layout);
			holder.bodyLayout = (RelativeLayout) view
					.findViewById(R.id.rl_message_body_layout);
			holder.selectBox = (CheckBox) view.findViewById(R.id.cb_chat_item);
			// The avatar is painted only for new rows; setContact repaints existing ones through
			// cachedViews.
			CommonUtil.setAvatar(contact, holder.contactPhoto);
			Bitmap bitmap = Prefs.getAvatarBitmap();
			if (bitmap != null) {
				holder.myPhoto.setImageBitmap(bitmap);
			}

			holder.sendFailIcon.setOnClickListener(clickListener);
			view.setTag(holder);
		} else {
			holder = (ChatViewHolder) view.getTag();
		}

		if (cachedViews != null && !cachedViews.contains(holder.contactPhoto)) {
			Logger.logInfo("ChatAdapter",
					"add cache:" + holder.contactPhoto.toString());
			cachedViews.add(holder.contactPhoto);
		}

		SmsLog sms = (SmsLog) data.get(position);
		// The previous message decides whether this row repeats the time heading.
		SmsLog lastSms = null;
		if (position > 0)
			lastSms = (SmsLog) data.get(position - 1);

		if (sms == null) {
			return view;
		}

		holder.msgType = sms.getType();

		// Consecutive messages with equal time text share one heading, shown only on the first of
		// them.
		if ((lastSms != null)
				&& (TextUtils.equals(lastSms.getTimeText(),
						sms.getTimeText()))) {
			holder.dateText.setVisibility(View.GONE);
		} else {
			holder.dateText.setVisibility(View.VISIBLE);
			holder.dateText.setText(sms.getTimeText());
		}

		// Received messages also make their avatar clickable, with the message as its tag.
		if (sms.isSent()) {
			holder.contentText.setTextColor(context.getResources().getColor(
					R.color.white));
			holder.chatLayout.setGravity(Gravity.RIGHT);
			holder.contactPhoto.setVisibility(View.GONE);
			holder.myPhoto.setVisibility(View.VISIBLE);
			holder.audioMarkIcon
					.setImageResource(R.drawable.chatto_voice_playing_f3);
			holder.audioPlayIcon.setImageResource(R.anim.chatto_playing);
		} else {
			holder.contentText.setTextColor(context.getResources().getColor(
					R.color.lanvemex_text_grey));
			holder.chatLayout.setGravity(Gravity.LEFT);
			holder.contactPhoto.setVisibility(View.VISIBLE);
			holder.contactPhoto.setTag(sms);
			holder.contactPhoto.setOnClickListener(clickListener);
			holder.myPhoto.setVisibility(View.GONE);
			holder.audioMarkIcon
					.setImageResource(R.drawable.chatfrom_voice_playing_f3);
			holder.audioPlayIcon.setImageResource(R.anim.chatfrom_playing);
		}
		holder.bodyLayout.setTag(position);
		holder.bodyLayout.setOnClickListener(clickListener);

		// Both icons are reset before the type switch so a recycled row does not keep them.
		holder.sendFailIcon.setVisibility(View.GONE);
		holder.markReadIcon.setVisibility(View.GONE);
		// Types 1 and 3 get the receive bubble and types 2 and 4 the send bubble; types 3 and 4
		// are also treated as audio further below. Type 3 shows the mark-read icon for folder 4,
		// then falls through into type 1.
		switch (holder.msgType) {
		case 3:
			if (sms.getFolder() == 4)
				holder.markReadIcon.setVisibility(View.VISIBLE);
		case 1:
			holder.bodyLayout
					.setBackgroundResource(multiSelect ? R.drawable.bg_chat_rece_normal
							: R.drawable.chat_selector_msg_receive_bg);
			holder.sendFailIcon.setVisibility(View.GONE);
			break;
		case 2:
		case 4:
			// A send shows as failed when its folder is 0 and at least 180000 ms have passed since
			// its timestamp (e.g. 200000 ms ago), or when its folder is 2. The icon then carries
			// the row position for the click listener.
			if (sms.getFolder() == 0) {
				if (System.currentTimeMillis() - sms.getTimestamp() >= 180000L) {
					holder.sendFailIcon.setVisibility(View.VISIBLE);
					holder.sendFailIcon.setTag(position);
				} else {
					holder.sendFailIcon.setVisibility(View.GONE);
				}
			} else {
				if (CommonUtil.containsInt(sms.getFolder(),
						new int[] { 2 })) {
					holder.sendFailIcon.setVisibility(View.VISIBLE);
					holder.sendFailIcon.setTag(position);
				} else {
					holder.sendFailIcon.setVisibility(View.GONE);
				}
			}
			holder.bodyLayout
					.setBackgroundResource(multiSelect ? R.drawable.bg_chat_send_normal
							: R.drawable.chat_selector_msg_send_bg);
			break;
		default:
			break;
		}

		// In multi-select the whole row takes clicks, long clicks on the bubble are turned off,
		// and the checkbox reflects the selected set.
		if (multiSelect) {
			holder.selectBox.setVisibility(View.VISIBLE);
			holder.selectBox.setChecked(selected.contains(sms));
			holder.selectBox.setOnClickListener(clickListener);
			holder.rootLayout.setOnClickListener(clickListener);
			holder.bodyLayout.setOnLongClickListener(null);
		} else {
			holder.bodyLayout.setOnLongClickListener(longClickListener);
			holder.selectBox.setVisibility(View.GONE);
		}

		holder.rootLayout.setTag(R.id.ll_chat_layout, position);
		holder.selectBox.setTag(R.id.ll_chat_layout, position);
		// The failure icon and the avatar stop taking clicks during multi-select, leaving clicks
		// to the row.
		holder.sendFailIcon.setClickable(!multiSelect);
		holder.contactPhoto.setClickable(!multiSelect);
		holder.rootLayout.setClickable(multiSelect);

		// For audio, a read message runs the play animation; an unread one stops it and shows the
		// mark instead. The animation is the drawable set above from the anim resource.
		if (CommonUtil.containsInt(holder.msgType, new int[] { 3, 4 })) {
			holder.playingAnimation = ((AnimationDrawable) holder.audioPlayIcon
					.getDrawable());
			holder.audioMarkLayout.setVisibility(View.VISIBLE);
			if (sms.isRead()) {
				holder.audioMarkIcon.setVisibility(View.GONE);
				holder.audioPlayIcon.setVisibility(View.VISIBLE);
				holder.playingAnimation.start();
			} else {
				holder.playingAnimation.stop();
				holder.audioMarkIcon.setVisibility(View.VISIBLE);
				holder.audioPlayIcon.setVisibility(View.GONE);
			}
		} else {
			holder.audioPlayIcon.setVisibility(View.GONE);
			holder.audioMarkIcon.setVisibility(View.GONE);
			holder.audioMarkLayout.setVisibility(View.GONE);
		}
		holder.contentText.setTag(sms.getContactName());
		// Emoji text is first set as spans, then handed to EmojiSpanner together with the contact
		// name and those spans.
		if (ExpressionUtil.containsEmoji((CharSequence) sms.getContent())) {
			SpannableString example = ExpressionUtil.toSpannable(
					sms.getContent(), 0);
			holder.contentText.setText(example);
			EmojiSpanner spanner = new EmojiSpanner(
					UApplication.getInstance());
			spanner.setEmojiText(holder.contentText, sms.getContent(),
					sms.getContactName(), example);
		} else {
			holder.contentText.setText(sms.getContent());
		}

		return view;
	}
}
