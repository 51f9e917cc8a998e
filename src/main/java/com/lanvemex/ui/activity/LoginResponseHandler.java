/*
 * Handles network replies for the login screen, switching on the event id the request was sent
 * with: 10 for the login or register profile, 11 and 12 for code requests, 13 for a code check, 14
 * for a user check and 15 for tip text. Most branches dismiss the loading state before updating
 * views or moving to another screen. A null model counts as failure and shows a generic toast, and
 * in most branches a model whose isPrimary is false shows its type label instead.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Prefs;
import com.lanvemex.net.ApiClient;
import com.lanvemex.net.ResultCallback;
import com.lanvemex.model.ActionResult;
import com.lanvemex.model.BaseModel;
import com.lanvemex.model.CounterHolder;
import com.lanvemex.model.UserProfile;
import com.lanvemex.model.VisibleFlag;
import com.lanvemex.ui.view.CustomDialog;

class LoginResponseHandler implements ResultCallback {

	final LoginActivity	activity;

	LoginResponseHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(BaseModel obj, int errorCode, int eventId) {
		switch (eventId) {

			case 10: {
				activity.dismissLoading();
				if (obj != null) {
					activity.loginResult = (UserProfile) obj;

					// A verified profile goes to the invite-code screen with the profile as an
					// extra, stores its phone as the user id and finishes this activity. An
					// unverified one is handled as a plain login.
					if (activity.loginResult.isPrimary()) {
						if (activity.loginResult.isVerified()) {
							// Only an empty avatar URL shows the register-success toast.
							if (TextUtils.isEmpty(activity.loginResult.getAvatarUrl())) {
								CommonUtil.showToastRes(R.string.activity_login_register_success);
							}
							Intent intent = new Intent(activity, InputInviteCodeActivity.class);
							intent.putExtra("regist_result", activity.loginResult);
							Prefs.setUserId(activity.loginResult.getPhone());
							activity.startActivity(intent);

							activity.finish();
						} else {
							CommonUtil.showToastRes(R.string.activity_login_success);
							activity.onLoginSuccess(activity.loginResult);
						}

					} else {
						CommonUtil.showToast(activity.loginResult.getTypeLabel());
					}
				} else {
					CommonUtil.showToastRes(R.string.activity_login_register_fail);
				}
				break;
			}

			case 11: {// get code
				activity.dismissLoading();
				if (obj != null) {
					CounterHolder result = (CounterHolder) obj;
					if (result.isPrimary()) {
						CommonUtil.showToastRes(R.string.activity_login_getcode_success);
						activity.codeInputLayout.setVisibility(View.VISIBLE);
						activity.phoneInputLayout.setVisibility(View.GONE);
						// The current title is stored in titleBeforeCheck before the code title
						// overwrites the view.
						activity.titleBeforeCheck = activity.titleText.getText().toString();
						activity.titleText.setText(R.string.activity_login_input_code_title);
						activity.codeNumberView.setText(activity.phoneNumber);
						activity.codeInput.setText("");
						activity.codeInput.requestFocus();
						CommonUtil.showKeyboard(activity, activity.codeInput);
						activity.leftButton.setVisibility(View.VISIBLE);
						// The countdown starts only after a successful send, so a failed request
						// leaves the button state as it was.
						activity.startCountDown();
					} else {
						CommonUtil.showToast(result.getTypeLabel());
					}
				} else {
					CommonUtil.showToastRes(R.string.activity_login_getcode_fail);
				}
				break;
			}

			// Unlike event 11, a re-send leaves the panels, title and focus as they are and only
			// restarts the countdown.
			case 12: {// get code again
				activity.dismissLoading();
				if (obj != null) {
					if (obj.isPrimary()) {
						CommonUtil.showToastRes(R.string.activity_login_getcode_success);
						activity.startCountDown();
					} else {
						CommonUtil.showToast(obj.getTypeLabel());
					}
				} else {
					CommonUtil.showToastRes(R.string.activity_login_getcode_fail);
				}
				break;
			}

			case 13: {
				activity.dismissLoading();
				if (obj != null) {
					if (obj.isPrimary()) {
						Intent intent = new Intent(activity, ResetPswdActivity.class);
						intent.putExtra("phone", activity.phoneNumber);
						// The request code records which flag started the screen: 22 for
						// registerMode and 21 for resetPasswordMode. With neither flag set,
						// nothing is started.
						if (activity.registerMode) {
							intent.putExtra("is_forget_pwd", activity.registerMode);
							activity.startActivityForResult(intent, 22);
						}
						if (activity.resetPasswordMode) {
							intent.putExtra("is_resetpwd", activity.resetPasswordMode);
							activity.startActivityForResult(intent, 21);
						}
					} else {
						CommonUtil.showToast(obj.getTypeLabel());
					}
				} else {
					CommonUtil.showToastRes(R.string.activity_login_checkcode_fail);
				}
				break;
			}

			// If the user exists, loading stays up while a type-2 code request is chained under
			// event 11; the event-11 branch dismisses it.
			case 14: {
				if (obj != null) {
					VisibleFlag result = (VisibleFlag) obj;
					if (result.isPrimary()) {
						if (result.isVisible()) {
							ApiClient.getInstance().getCode(2, activity.phoneNumber, activity.apiCallback, 11);
						} else {
							activity.dismissLoading();
							// For an unregistered number, the dialog shown depends on the mode,
							// and both dialogs' OK buttons lead to showRegisterStep.
							if (activity.registerMode) {
								CustomDialog.showAlertDialog(activity, "", activity.getString(R.string.login_not_regist_resetpswd), activity.getString(R.string.dialog_btn_sure), new ResetPswdDialogOkListener(this), null, null);
							} else if (activity.forgetPasswordMode) {
								CustomDialog.showAlertDialog(activity, "", activity.getString(R.string.login_not_regist_alert), activity.getString(R.string.dialog_btn_sure), new RegistDialogOkListener(this), null, null);
							}
						}
					} else {
						activity.dismissLoading();
						CommonUtil.showToast(result.getTypeLabel());
					}
				} else {
					activity.dismissLoading();
					CommonUtil.showToastRes(R.string.login_check_phone_fail);
				}
				break;
			}

			// Tip text changes the description only outside register and reset-password modes.
			// Failed or null replies change nothing.
			case 15: {
				if (obj != null) {
					ActionResult act = (ActionResult) obj;
					if (act.isPrimary()) {
						if (!activity.registerMode && !activity.resetPasswordMode) {
							activity.registerTips = act.getTipText("login");
							((TextView) activity.findViewById(R.id.tv_login_desc)).setText(activity.registerTips);
						}
					}
				}
				break;
			}
		}
	}
}
