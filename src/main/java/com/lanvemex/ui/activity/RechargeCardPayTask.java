/*
 * Background job for a recharge-card payment. doInBackground appends the first argument as a query
 * string to the gateway address, sends it as an HTTP GET and returns the body as text.
 * onPostExecute runs on the UI thread, hides the loading dialog and turns that text into a success
 * dialog or an error message. The body is read as a numeric result code: 200 is success, and other
 * codes are looked up in the activity's cardTypeMap for their message.
 */
package com.lanvemex.ui.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanvemex.R;
import com.lanvemex.common.Logger;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.ui.view.CustomDialog;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import java.io.InputStream;

class RechargeCardPayTask extends AsyncTask {
    final RechargeCardPayActivity activity;
    /** The card gateway: the "lanvemex.cardpay.url" property, else the gateway the first commit names. */
    static String gatewayUrl = System.getProperty("lanvemex.cardpay.url", "http://pay3.shenzhoufu.com/interface/version3/serverconnszx/entry-noxml.aspx?");

    RechargeCardPayTask(RechargeCardPayActivity rechargecardpayactivity) {
        super();
        activity = rechargecardpayactivity;

    }

    /**
     * Returns null when params[0] is empty, when the status is not 200, or when any exception is
     * thrown. Callers must pass at least one element.
     */
    protected String postRequest(String params[]) {
        HttpGet hg;
        BasicHttpParams httpParameters;
        HttpResponse res;
        String result = null;
        String param = params[0];
        if (TextUtils.isEmpty(param)) {
            return result;
        }
        String url = gatewayUrl + param;
        HttpClient client = null;
        InputStream is = null;

        try {
            hg = new HttpGet(url);
            httpParameters = new BasicHttpParams();
            // Connect and read timeouts are 5000 ms each, so a stalled gateway gives up after
            // about five seconds in each phase.
            int timeoutConnection = 5000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 5000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            client = new DefaultHttpClient(httpParameters);
            res = client.execute(hg);
            int stateCode = res.getStatusLine().getStatusCode();
            Logger.logInfo("RechargeCardPayActivity", "stateCode is:" + stateCode);
            // Any other status leaves result null, which showResult reports as a recharge failure.
            if (stateCode == 200) {
                is = res.getEntity().getContent();
                result = CommonUtil.readStream(is);
                Logger.logInfo("RechargeCardPayActivity", result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }

        return result;

    }

    protected void showResult(String result) {
        activity.dismissLoading();
        if (TextUtils.isEmpty(result)) {
            CustomDialog.showMessage(activity, R.string.more_recharge_fail);
        } else {
            // The body is parsed into a code, so a body of "200" gives 200.
            int resultcode = CommonUtil.parseIntSafe(result);
            String content = (String) RechargeCardPayActivity.cardTypeMap.get(resultcode);
            // Codes missing from the map fall back to a message that embeds the raw body text.
            if (content == null) {
                content = (new StringBuilder()).append("支付失败，错误码（").append(result).append("）").toString();
            }
            // On success, a dialog's confirm button clears the number and password fields. On
            // failure, the message is shown and focus returns to the card number field.
            if (resultcode == 200) {
                CustomDialog.showAlertDialog(activity, activity.getString(R.string.more_pay_pay_success_alert), activity.getString(R.string.more_pay_pay_success_desc), activity.getString(R.string.dialog_btn_sure), new ClearInputListener(this), null, null);
            } else {
                CustomDialog.showMessage(activity, activity.getString(R.string.dialog_btn_alert), content);
                activity.numberInput.requestFocus();
            }
        }
    }

    @Override
    protected Object doInBackground(Object aobj[]) {
        return postRequest((String[]) aobj);
    }

    @Override
    protected void onPostExecute(Object obj) {
        // Runs on the UI thread, so it may update the activity's views and dialogs.
        showResult((String) obj);
    }
}
