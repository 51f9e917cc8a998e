/*
 * Drives RechargeCardPayActivity's two-step card order. Reason 10 handles the first reply and, on
 * success, sends createCardOrder tagged 11. Reason 11 handles that reply and opens payment with
 * the returned order number. A null result shows the order-creation failure message, and a
 * non-primary one shows its type label.
 */
package com.lanvemex.ui.activity;

import com.lanvemex.R;
import com.lanvemex.net.ApiClient;
import com.lanvemex.net.ResultCallback;
import com.lanvemex.model.BaseModel;
import com.lanvemex.model.TextFlag;
import com.lanvemex.model.TextValue;
import com.lanvemex.ui.view.CustomDialog;
import com.lanvemex.crypto.DesLogEncryptor;

class RechargeCallback implements ResultCallback {
    final RechargeCardPayActivity activity;
    

    RechargeCallback(RechargeCardPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(BaseModel result, int command, int reason) {
        switch (reason) {
        case 10:
            if (result != null) {
                if (result.isPrimary()) {
                    TextFlag textFlag = (TextFlag) result;
                    // A true flag lets the order proceed, and loading stays up because another
                    // request follows.
                    if (textFlag.isFlag()) {
                        int price = activity.amountAdapter.getSelectedMoney();
                        // Number and password are trimmed, then passed with the selected amount to
                        // DesLogEncryptor.encryptWithLog, whose output is sent as the order data.
                        String user = activity.numberInput.getText().toString().trim();
                        String pswd = activity.pswdInput.getText().toString().trim();
                        
                        String encryptData = DesLogEncryptor.encryptWithLog(price + "", user, pswd, "YOUR_PRODUCT_CODE");
                        // The operator type is sent as its decimal string, and the reply goes to
                        // activity.rechargeCallback with tag 11.
                        ApiClient.getInstance().createCardOrder(activity.ware.getCategory(), encryptData, activity.operatorType + "", activity.rechargeCallback, 11);
                    }else {
                        activity.dismissLoading();
                        CustomDialog.showMessage(activity, R.string.more_recharge_create_order_fail);
                    }
                }else {
                    activity.dismissLoading();
                    CustomDialog.showMessage(activity, result.getTypeLabel());
                }
            }else {
                activity.dismissLoading();
                CustomDialog.showMessage(activity, R.string.more_recharge_create_order_fail);
            }
            break;

        case 11:
            // Dismissed first, since this reply ends the flow whatever its outcome.
            activity.dismissLoading();
            if (result != null) {
                if (result.isPrimary()) {
                    TextValue orderNo = (TextValue) result;
                    activity.openPayment(orderNo.getText());
                }else {
                    CustomDialog.showMessage(activity, result.getTypeLabel());
                }
            }else {
                CustomDialog.showMessage(activity, R.string.more_recharge_create_order_fail);
            }
            break;
        }
    }

}
