/*
 * Drives the on-screen part of recording a chat voice message: a ripple animation, a hint line and
 * a timer label inside an inflated layout. startRecording starts the ripple and showTask.
 * showCancelHint switches between the recording and cancel looks. stopRecording resets the UI,
 * stops the recorder and decides whether to send; finishRecording then clears the timers and, when
 * sending, opens ChatActivity. setTarget must supply the chat target first, because the send path
 * reads it.
 */
package com.lanvemex.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.data.call.Contact;
import com.lanvemex.common.VoiceRecorder;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.core.UCore;
import com.lanvemex.ui.activity.ChatActivity;

import java.util.ArrayList;
import java.util.Timer;

public class RecordView extends RelativeLayout {

	private TextView hintText, timerText;
	private RelativeLayout contentLayout, belowLayout;
	private ImageView roundView;
	ImageView roundBg;
	private RelativeLayout.LayoutParams fullParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	
	/**
	 * Image put back on the round view whenever the recording look returns; setRoundBg replaces
	 * it.
	 */
	private int roundBgRes = R.drawable.img_leave_msg_black;
	private Runnable showTask = new ShowRippleTask(this);
	
	VoiceRecorder recorder;
	long startTime;
	Timer timer;
	CountDownTimer countDownTimer;
	
	public RecordView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public RecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}
	
	public RecordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}
	
	Context context;
	private void initViews(){
		removeAllViews();
		// Inflated with the application context rather than this view's own, then added as the
		// only child, filling the view.
		View v = View.inflate(UApplication.getInstance(), R.layout.activity_leave_message, null);
		v.setLayoutParams(fullParams);
		hintText = (TextView) v.findViewById(R.id.tv_below_hint_dec);
		timerText = (TextView) v.findViewById(R.id.tv_below_timer);
		roundView= (ImageView) v.findViewById(R.id.iv_round);
		roundBg = (ImageView) v.findViewById(R.id.iv_round_bg);
		contentLayout = (RelativeLayout) v.findViewById(R.id.rl_layout);
		belowLayout = (RelativeLayout) v.findViewById(R.id.rl_below_layout);
		
		initAnimations();
		addView(v);
	}
	
	/**
	 * Returns true without calling super, so neither the children nor this view's own listeners
	 * and onTouchEvent receive touches, while every gesture is reported as handled.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return true;
	}
	
	Contact chatTarget;
	String targetName;
	String targetId;
	public void setTarget(Contact chatTarget, String targetName, String targetId){
		this.chatTarget = chatTarget;
		this.targetName = targetName;
		this.targetId = targetId;
	}
	
	public void setRoundBg(int bgs){
		// Zero is not stored as the default image but is still applied, which clears the round
		// view's background until the recording look is restored.
		if(bgs != 0){
			this.roundBgRes = bgs;
		}
		roundView.setBackgroundResource(bgs);
		invalidate();
		requestLayout();
	}
	
	public void setRoundAlpha(int alpha){
		// alpha uses the Drawable range 0 to 255, and the below layout must have a background.
		belowLayout.getBackground().setAlpha(alpha);
		invalidate();
		requestLayout();
	}
	
	AnimationSet animationSet;
	private void initAnimations() {
		// Alpha 1 to 0 and scale 1 to 2.5 about the centre run together for 1500 ms, giving an
		// expanding, fading ripple repeated Integer.MAX_VALUE times.
		animationSet = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(1500);
		animationSet.addAnimation(alphaAnimation);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 2.5f, 1,
				2.5f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(1500);
		animationSet.setRepeatMode(Animation.RESTART);
		animationSet.setRepeatCount(Integer.MAX_VALUE);
		animationSet.setAnimationListener(new AnimationEndListener(this));
		animationSet.addAnimation(scaleAnimation);
	}
	
	ArrayList<String> logs;
	int seconds;
	final void updateTimerText(){
		// Example: seconds 125 gives "02:05".
		int min = seconds / 60;
		int sec = seconds % 60;
		String text = String.format("%02d:%02d", min, sec);
		timerText.setText(text);
	}
	
	boolean cancelled;
	public void stopRecording(boolean sendImmediate){
		UCore.getInstance().sendEvent(612, null);

		timerText.setText("00:00");
		roundView.setBackgroundResource(roundBgRes);
		roundBg.clearAnimation();
		roundBg.setVisibility(View.VISIBLE);
		hintText.setText("手指上滑,取消发送");
		if(showTask != null){
			// getHandler returns null while the view is not attached to a window, so starting and
			// stopping need an attached view.
			getHandler().removeCallbacks(showTask);
		}
		boolean send = false;
		
		if(recorder != null){
			// startTime is compared in System.currentTimeMillis units; a recording under one
			// second is discarded with a toast.
			if(System.currentTimeMillis() - startTime >= 1000){
				if(sendImmediate){
					// For a system number, the recorder stops without sending and a dialog asks
					// the user. Unlike the direct-send branch, the recorder reference is kept
					// here, and send stays false, so no chat is opened.
					if(CommonUtil.isSystemNumber(targetId)){
						send = false;
						recorder.stopWithSend(false);
						CustomDialog.showDialog(context,  null, context.getString(R.string.hint_sys_msg), "发送", new SendConfirmListener(this), "暂不", new CancelSendListener(this));
					}else{
						send = true;
						recorder.stopWithSend(sendImmediate);
						recorder = null;
					}
				}else{
					// Without sendImmediate, the recording is stopped and not sent.
					recorder.stopWithSend(false);
					send = false;
				}
			}else{
				recorder.stopWithSend(false);
				CommonUtil.showToast(context.getResources().getString(R.string.record_error_time_to_short));
				send = false;
			}
		}
		
		finishRecording(send, sendImmediate);
	}
	
	public void startRecording() {
		getHandler().post(showTask);
		cancelled = false;
		roundBg.startAnimation(animationSet);
		recording = true;
	}
	
	private boolean recording;

	public void showCancelHint(boolean isCancel) {
		String textHint;
		
		if (isCancel) {
			textHint = "松开手指,取消发送";
			SpannableStringBuilder builder = CommonUtil.highlightText(textHint, textHint,
					R.color.cancle_txt_color);
			hintText.setText(builder);
			roundBg.clearAnimation();
			roundView.setBackgroundResource(R.drawable.img_leave_msg_btn_cancle);
			roundBg.setVisibility(View.GONE);
			recording = false;
		}else{
			// recording is false only after the cancel look was shown, so the ripple restarts once
			// when the finger comes back, not on every move.
			if(!recording){
				roundView.setBackgroundResource(roundBgRes);
				roundBg.setVisibility(View.VISIBLE);
				roundBg.startAnimation(animationSet);
				recording = true;
			}
			textHint = "手指上滑,取消发送";
			hintText.setText(textHint);
		}
	}
	
	private void finishRecording(boolean send, boolean sendImmediate) {
		startTime = 0;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}

		// Only a recording that was actually sent right away opens the chat.
		if (send && sendImmediate) {
			ChatActivity.start(context, chatTarget, targetName, targetId);
			UCore.getInstance().sendEvent(607, null);
			
			// The host is finished unless it is already the chat screen; in that case context must
			// be an Activity for the cast.
			if(!(context instanceof ChatActivity)){
				Activity activity = (Activity)context;
				activity.finish();
			}
		}
	}
	
}
