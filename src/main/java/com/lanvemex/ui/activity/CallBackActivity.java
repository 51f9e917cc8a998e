/*
 * Shows a full-screen call-back screen. startCallBack checks login and refuses the user's own
 * numbers, then launch starts this activity with the number and contact as extras. onCreate
 * normalises the number, fills the name, number and location views, and asks ApiClient to place
 * the call-back; the result goes to a CallBackResultCallback built around this activity. Only the
 * end button is active; it, or message 810 from UCore, closes the screen. A CountDownTimer can be
 * started through restartCountDown, and stopCountDown cancels it both on message 810 and in
 * onDestroy.
 */
package com.lanvemex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Settings2;
import com.lanvemex.common.PhoneLocation;
import com.lanvemex.common.PhoneStateReceiver;
import com.lanvemex.common.Prefs;
import com.lanvemex.core.UCore;
import com.lanvemex.data.call.Contact;
import com.lanvemex.net.ApiClient;
import com.lanvemex.net.ResultCallback;
import com.lanvemex.ui.view.CustomDialog;

import java.text.MessageFormat;

public class CallBackActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Number being called back, after the prefix normalisation in onCreate. displayName holds the
     * contact's display text or, when there is no contact, this same number.
     */
    String phoneNumber;
    String displayName;
    private String location;
    private TextView nameView;
    private TextView addressView;
    private TextView phoneView;
    TextView statusView;
    private Contact contact;
    private TextView photoView;
    CountDownTimer countDownTimer;
    /**
     * Receives the outcome of the callback request sent at the end of onCreate; it is constructed
     * with this activity.
     */
    private ResultCallback callListener = new CallBackResultCallback(this);

    public static void startCallBack(String number, Contact contact, Context context) {
        if (context == null) {
            // Falls back to the application context so the dialogs and startActivity below always
            // have a context to use.
            context = UApplication.getInstance().getApplicationContext();
        }
        // Nothing happens unless CommonUtil.checkLogin passes. A number equal to the account
        // number or the phone stored in Prefs shows a message instead of a call-back. Because
        // number is the argument to equals, a null number matches neither check and goes on to
        // launch.
        if (CommonUtil.checkLogin(context)) {
            if (Prefs.getNumber().equals(number)) {
                CustomDialog.showMessage(context, "", context.getString(R.string.callback_cannot_self_unumber), null);
            } else if (Prefs.getPhone().equals(number)) {
                CustomDialog.showMessage(context, "", context.getString(R.string.callback_cannot_self_pnumber), null);
            } else {
                launch(number, contact, context);
            }
        }
    }

    private static void launch(String number, Contact contact, Context context) {
        if (context == null) {
            context = UApplication.getInstance().getApplicationContext();
        }
        Bundle bundle = new Bundle();
        bundle.putString("number", number);
        bundle.putSerializable("contact", contact);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(context, CallBackActivity.class);
        // NEW_TASK is needed when starting an activity from a non-Activity context, such as the
        // application context used as a fallback. NO_USER_ACTION keeps the launching activity from
        // receiving onUserLeaveHint.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }

    /**
     * Replaces any running timer. The old timer is cancelled and then its onFinish is called by
     * hand, so its finishing work still runs once. A new 20000 ms timer with a 10000 ms interval
     * then starts, giving ticks at about 20 s and 10 s remaining before it finishes.
     */
    final void restartCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
            countDownTimer = null;
        }
        countDownTimer = new CallBackCountDownTimer(this, 1000 * 20, 1000 * 10);
        countDownTimer.start();
    }

    /**
     * stop the countdown timer
     */
    private synchronized void stopCountDown() {
        // Unlike restartCountDown, this cancels without calling onFinish.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    final void showSuccessDialog() {
        // MessageFormat inserts the user's phone from Prefs into the alert text. The confirm
        // button is handled by CallBackBackListener.
        String message = MessageFormat.format(getString(R.string.callback_seccuss_end_alert), Prefs.getPhone());
        CustomDialog.showAlertDialog(this, getString(R.string.callback_seccuss_end_title), message, getString(R.string.dialog_btn_sure),
                new CallBackBackListener(this), null, null);
    }

    /**
     * 
     * callback onclicklistener
     * 
     */
    View.OnClickListener clickListener = new CallBackFinishListener(this);

    /**
     * set up layout content
     */
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_call;
    }

    /**
     * set up the call views
     */
    @Override
    protected void initData() {
        setTitleVisible(false);
        // Clears the side margins and padding around container so the call layout spans the full
        // width.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
        params.leftMargin = 0;
        params.rightMargin = 0;
        container.setPadding(0, 0, 0, 0);

        nameView = (TextView) findViewById(R.id.tv_call_name);
        addressView = (TextView) findViewById(R.id.tv_call_address);
        phoneView = (TextView) findViewById(R.id.tv_call_phone);
        statusView = (TextView) findViewById(R.id.tv_call_status);
        photoView = (TextView) findViewById(R.id.tv_call_photo);
        // Mute, speaker, contacts and dialpad stay disabled and the answer button is hidden. The
        // end button is the only control, and its clicks go to onClick.
        findViewById(R.id.iv_call_menu_mute).setEnabled(false);
        findViewById(R.id.iv_call_menu_speaker).setEnabled(false);
        findViewById(R.id.iv_call_menu_contacts).setEnabled(false);
        findViewById(R.id.iv_call_menu_dialpad).setEnabled(false);

        findViewById(R.id.tv_call_middle_answer).setVisibility(View.GONE);
        findViewById(R.id.tv_call_middle_end).setEnabled(true);
        findViewById(R.id.tv_call_middle_end).setOnClickListener(this);
    }

    /**
     * some UI actions handler
     */
    @Override
    public void onUiMessage(Object sender, int mid, final Object wparam) {
        switch (mid) {
            case 810:
                // Stops the timer before finishing, so it cannot fire after the screen has closed.
                stopCountDown();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * register listener
     */
    @Override
    public void initView() {
        // Registers with UCore so onUiMessage receives messages; releaseResources removes the same
        // listener.
        UCore.getInstance().addListener(this);
    }

    /**
     * unregister listener
     */
    @Override
    public void releaseResources() {
        UCore.getInstance().removeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_call_middle_end:
                // Only finishes the activity; the countdown is then stopped in onDestroy.
                finish();
                break;

            default:
                break;
        }

    }

    /**
     * start to callback
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before the content view is set, so the title and
        // fullscreen setup precede super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // The views used below are assigned in initData, so they must already be set once
        // super.onCreate returns.
        Bundle extras = getIntent().getExtras();
        phoneNumber = extras.getString("number");
        // An empty or missing number closes the screen at once, and no request is sent.
        if (TextUtils.isEmpty(phoneNumber)) {
            finish();
            return;
        }
        // Drops the leading 0 from 15-character numbers with this prefix. For example,
        // 095013123456789 becomes the 14-character 95013123456789.
        if (phoneNumber.startsWith("095013") && phoneNumber.length() == 15) {
            phoneNumber = phoneNumber.substring(1, 15);
        }

        location = PhoneLocation.getInstance().getLocation(phoneNumber);
        contact = (Contact) extras.getSerializable("contact");
        // Sets PhoneStateReceiver.callType to 1 when Settings2.isWifi is true and to 2 otherwise.
        PhoneStateReceiver.callType = (Settings2.isWifi(this) ? 1 : 2);
        if (contact != null) {
            displayName = contact.getDisplayText();
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(displayName);
        } else {
            displayName = phoneNumber;
            nameView.setVisibility(View.GONE);
        }
        phoneView.setText(phoneNumber);
        // The location line is shown only when the number does not start with 95013 and the lookup
        // did not return the fixed fallback literal. Its text is set in either case.
        if (!phoneNumber.startsWith("95013") && !"未知".equals(location)) {
            addressView.setVisibility(View.VISIBLE);
        } else {
            addressView.setVisibility(View.GONE);
        }
        addressView.setText(location);

        statusView.setText("正在回拨...");
        CommonUtil.setAvatar(contact, photoView);
        // The request is sent only after every view is filled; its result arrives at callListener.
        ApiClient.getInstance().callback(phoneNumber, callListener, 0);
    }

    /**
     * stop the countdown
     */
    @Override
    protected void onDestroy() {
        // Runs however the screen closes, whether by the end button, message 810 or the system, so
        // the timer never outlives the activity.
        stopCountDown();
        super.onDestroy();
    }
}
