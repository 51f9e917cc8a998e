/*
 * Handles PackageActivity's payment replies by reason. Reason 20 checks whether payment finished,
 * 21 and 22 receive data to start a payment, and 23 opens card payment. For 21 to 23, a primary
 * result is cast to TextValue and its text passed on. A null or non-primary result closes the
 * loading dialog and shows the same order-creation failure message.
 */
package com.lanvemex.ui.activity;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.net.ResultCallback;
import com.lanvemex.model.BaseModel;
import com.lanvemex.model.TextFlag;
import com.lanvemex.model.TextValue;
import com.lanvemex.ui.view.CustomDialog;

class PackageCallback implements ResultCallback {
    final PackageActivity activity;
    

    PackageCallback(PackageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(BaseModel result, int command, int reason) {
        switch (reason) {
        case 20:
            // Any non-null result is cast to TextFlag without an isPrimary check. Loading is
            // dismissed on every path of this case.
            if (result != null) {
                TextFlag textFlag = (TextFlag) result;
                // A set flag finishes the payment; otherwise the flag's text is shown as a toast.
                if (textFlag.isFlag()) {
                    activity.dismissLoading();
                    activity.finishPayment();
                }else {
                    CommonUtil.showToast(textFlag.getText());
                    activity.dismissLoading();
                }
            }else {
                activity.dismissLoading();
            }
            break;

        case 21:

            if (result != null && result.isPrimary()) {
                TextValue alipayUrl = (TextValue) result;
                // On success, the loading indicator is not dismissed here.
                activity.openPaymentUrl(alipayUrl.getText());
            }else {
                activity.dismissLoading();
                CustomDialog.showMessage(activity, R.string.dialog_title_alert, R.string.more_recharge_create_order_fail);
            }
            
            break;
        case 22:
            
            if (result != null && result.isPrimary()) {
                TextValue orderId = (TextValue) result;
                activity.gotoWechatPay(orderId.getText());
            }else {
                activity.dismissLoading();
                CustomDialog.showMessage(activity, R.string.dialog_title_alert, R.string.more_recharge_create_order_fail);
            }
            
            break;
        case 23:
            if (result != null && result.isPrimary()) {
                TextValue wxAppId = (TextValue) result;
                activity.openCardPayment(wxAppId.getText());
            }else {
                activity.dismissLoading();
                CustomDialog.showMessage(activity, R.string.dialog_title_alert, R.string.more_recharge_create_order_fail);
            }
            break;
        }
    }

}
