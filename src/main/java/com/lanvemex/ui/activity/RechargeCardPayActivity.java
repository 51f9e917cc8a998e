/*
 * Implements a prepaid-card recharge screen. The user picks one of three operators with check
 * boxes, picks an amount from a grid and types a card number and password. Each operator's amount
 * list is built once at creation from the ware passed in the intent, and keeps only amounts at or
 * above the ware's price. Text watchers and clicks call updateHints and updateSubmitState, so the
 * length hints and the recharge button follow operatorType, the selected amount and both fields. A
 * recharge tap validates the input, checks the network and asks the server through createOrder;
 * openPayment starts the card payment task with the string it is given.
 */
package com.lanvemex.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Settings2;
import com.lanvemex.data.call.NumberInfo;
import com.lanvemex.net.ApiClient;
import com.lanvemex.net.ResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RechargeCardPayActivity extends BaseActivity implements View.OnClickListener {

	private TextView descText,numberHint,pswdHint,rechargeButton;
	private GridView moneyGrid;
	private CheckedTextView chinaMobileCheck, chinaUnicomCheck, chinaTelecomCheck;
	RechargeCardPayMoneyAdapter amountAdapter;
	/**
	 * -1 means no operator is picked yet; the check boxes set 0, 1 or 2, which choose the amount
	 * list, the hint format and whether submitting is allowed.
	 */
	int operatorType = -1;

	/**
	 * Full amount tables per operator; handleBack copies the ones that meet the ware's price into
	 * the matching list below, which the grid shows.
	 */
	private int[] mobileAmounts = { 10, 20, 30, 50, 100, 300, 500 };
	private int[] unicomAmounts = { 20, 30, 50, 100, 300, 500 };
	private int[] telecomAmounts = { 10, 20, 30, 50, 100, 200, 300, 500 };
	private List mobileList = new ArrayList();
	private List unicomList = new ArrayList();
	private List telecomList = new ArrayList();

	static final Map cardTypeMap = new ErrorMessageMap();

	/**
	 * Read from the "uware" intent extra in onCreate; its province value is parsed as the minimum
	 * price and its category is sent when the order is created.
	 */
	NumberInfo ware;
	EditText numberInput, pswdInput;;

	private View.OnTouchListener containerTouchListener = new HideKeyboardTouchListener2(this);
	private TextWatcher numberWatcher = new NumberInputWatcher(this);
	private TextWatcher pswdWatcher = new PswdInputWatcher(this);
	private AdapterView.OnItemClickListener moneyClickListener = new RechargeItemClickListener(this);

	ResultCallback rechargeCallback = new RechargeCallback(this);
	
	/**
	 * Does nothing for an empty string or when Settings2.checkNetwork fails; otherwise it updates
	 * the loading text and runs the payment task with the string as its single argument.
	 */
	void openPayment(String dataString) {
		if (!TextUtils.isEmpty(dataString) && Settings2.checkNetwork(RechargeCardPayActivity.this)) {
			updateLoadingTextById(R.string.more_pay_card_cardpaying);
			new RechargeCardPayTask(this).execute(new String[] { dataString });
		}
	}

	/**
	 * Fills the three operator lists with every amount not below the ware's price; for example a
	 * price of 25 leaves the first list as 30, 50, 100, 300, 500. The lists are only appended to,
	 * so a second call would add duplicates.
	 */
	private void handleBack() {
		float price = 0;
		try {
			 price = Float.valueOf(ware.getProvince());
		} catch (Exception e) {
			e.printStackTrace();
		}

		for (int i = 0; i < mobileAmounts.length; i++) {
			int n = mobileAmounts[i];
			if (n >= price)
				mobileList.add(n);
		}

		for (int i = 0; i < unicomAmounts.length; i++) {
			int n = unicomAmounts[i];
			if (n >= price)
				unicomList.add(n);
		}

		for (int i = 0; i < telecomAmounts.length; i++) {
			int n = telecomAmounts[i];
			if (n >= price)
				telecomList.add(n);
		}
	}

	/**
	 * Checks the card number before the password and shows a toast only for the first empty field;
	 * whitespace-only input counts as empty because of trim.
	 */
	private boolean validateInput() {
		boolean valid = false;
		String numberStr = numberInput.getText().toString().trim();
		String pswdStr = pswdInput.getText().toString().trim();
		if (TextUtils.isEmpty(numberStr)) {
			CommonUtil.showToastRes(R.string.more_pay_card_numb_is_null);
		} else if (TextUtils.isEmpty(pswdStr)) {
			CommonUtil.showToastRes(R.string.more_pay_card_pswd_is_null);
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Rewrites both hint labels with the current trimmed lengths and a red asterisk; operator 1
	 * shows limits of 15 and 19 (a 10-character number shows "(10/15)"), operator 2 shows 19 and
	 * 18, and operator 0 or none shows the bare count.
	 */
	final void updateHints() {
		final String numTip = getString(R.string.more_pay_plz_input_card_number);
		final String pswdTip = getString(R.string.more_pay_plz_input_card_pswd);
		final String numStr = numberInput.getText().toString().trim();
		final String pswdStr = pswdInput.getText().toString().trim();

		switch (operatorType) {
		case 0:
			numberHint.setText(Html.fromHtml(numTip + "(" + numStr.length() + ") <font color='red'>*</font>"));
			pswdHint.setText(Html.fromHtml(pswdTip + "(" + pswdStr.length() + ") <font color='red'>*</font>"));
			break;
		case 1:
			numberHint.setText(Html.fromHtml(numTip + "(" + numStr.length() + "/15) <font color='red'>*</font>"));
			pswdHint.setText(Html.fromHtml(pswdTip + "(" + pswdStr.length() + "/19) <font color='red'>*</font>"));
			break;
		case 2:
			numberHint.setText(Html.fromHtml(numTip + "(" + numStr.length() + "/19) <font color='red'>*</font>"));
			pswdHint.setText(Html.fromHtml(pswdTip + "(" + pswdStr.length() + "/18) <font color='red'>*</font>"));
			break;
		default:
			numberHint.setText(Html.fromHtml(numTip + "(" + numStr.length() + ") <font color='red'>*</font>"));
			pswdHint.setText(Html.fromHtml(pswdTip + "(" + pswdStr.length() + ") <font color='red'>*</font>"));
			break;
		}
	}

	/**
	 * The button is enabled only when an operator is chosen, the adapter reports a non-zero
	 * selected amount and both trimmed fields are non-empty; any one missing disables it.
	 */
	final void updateSubmitState() {
		String number = numberInput.getText().toString().trim();
		String pswd = pswdInput.getText().toString().trim();
		if (operatorType != -1 && amountAdapter.getSelectedMoney() != 0 && !TextUtils.isEmpty(number)
				&& !TextUtils.isEmpty(pswd))
			rechargeButton.setEnabled(true);
		else
			rechargeButton.setEnabled(false);
	}

	/**
	 * Shows the loading dialog, then asks the server about the ware's category; the answer reaches
	 * rechargeCallback with request code 10.
	 */
	private void createOrder() {
		showLoadingById(R.string.more_pay_creating_order);
		ApiClient.getInstance().checkBuyWare(ware.getCategory(), rechargeCallback, 10);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.layout_recharge_card_pay;
	}

	@Override
	protected void initData() {
		titleText.setText(R.string.more_pay_szf);
		leftButton.setVisibility(View.VISIBLE);

		((TextView) findViewById(R.id.tv_cardpay_choice)).setText(Html.fromHtml("请选择运营商 <font color='red'>*</font>"));
		((TextView) findViewById(R.id.tv_cardpay_money)).setText(Html.fromHtml("<font color='red'>请正确选择当前充值卡金额 *</font>"));

		findViewById(R.id.ll_cardpay_container).setOnTouchListener(containerTouchListener);
		rechargeButton = (TextView) findViewById(R.id.tv_cardpay_just_recharge);
		moneyGrid = (GridView) findViewById(R.id.gv_cardpay_money);
		chinaMobileCheck = (CheckedTextView) findViewById(R.id.ctx_cardpay_chinamobile);
		chinaTelecomCheck = (CheckedTextView) findViewById(R.id.ctx_cardpay_chinatelecom);
		chinaUnicomCheck = (CheckedTextView) findViewById(R.id.ctx_cardpay_chinaunicom);
		numberInput = (EditText) findViewById(R.id.et_cardpay_input_number);
		pswdInput = (EditText) findViewById(R.id.et_cardpay_input_pswd);
		numberInput.addTextChangedListener(numberWatcher);
		pswdInput.addTextChangedListener(pswdWatcher);
		numberHint = (TextView) findViewById(R.id.tv_cardpay_input_number);
		pswdHint = (TextView) findViewById(R.id.tv_cardpay_input_pswd);
		descText = (TextView) findViewById(R.id.tv_cardpay_desc);

		chinaMobileCheck.setOnClickListener(this);
		chinaTelecomCheck.setOnClickListener(this);
		chinaUnicomCheck.setOnClickListener(this);
		rechargeButton.setOnClickListener(this);

		// The grid starts on the first operator's list although no box is checked, and
		// operatorType stays -1, so updateSubmitState keeps the button disabled until an operator
		// is tapped.
		amountAdapter = new RechargeCardPayMoneyAdapter(this, this);
		amountAdapter.setItems(mobileList, -1);
		moneyGrid.setAdapter(amountAdapter);
		moneyGrid.setOnItemClickListener(moneyClickListener);
		// With operatorType still -1 this takes the default branch and shows plain lengths.
		updateHints();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The screen cannot work without the ware, so a missing intent or extra finishes the
		// activity before super.onCreate runs.
		if (getIntent() != null) {
			ware = (NumberInfo) getIntent().getSerializableExtra("uware");
			if (ware == null) {
				finish();
				return;
			}else{
				// The amount lists are built here, once per instance and before the base setup, so
				// they already hold their amounts when initData hands one to the adapter.
				handleBack();
				super.onCreate(savedInstanceState);
			}
		} else {
			finish();
		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			String number = savedInstanceState.getString("key_number");
			String pswd = savedInstanceState.getString("key_pswd");
			// A missing key gives operator 0, not -1; the check boxes themselves are not restored
			// here.
			operatorType = savedInstanceState.getInt("key_type", 0);
			if (number != null) {
				numberInput.setText(number);
			}
			if (pswd != null) {
				pswdInput.setText(pswd);
			}
			// Restored text alone does not change the button, so the enabled state is recomputed
			// from the restored values.
			updateSubmitState();
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Fields are saved only above API level 10, so on older devices a restore finds no keys
		// and leaves the inputs as they are.
		if (android.os.Build.VERSION.SDK_INT > 10) {
			String number = numberInput.getText().toString().trim();
			String pswd = pswdInput.getText().toString().trim();
			if (outState != null) {
				outState.putString("key_number", number);
				outState.putString("key_pswd", pswd);
				outState.putInt("key_type", operatorType);
			}
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void initView() {

	}

	@Override
	public void onUiMessage(Object eventObject, int eventType, Object state) {

	}

	@Override
	public void releaseResources() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ctx_cardpay_chinamobile:
			// The branch runs only when this box was unchecked, so tapping the checked operator
			// again keeps the current list and selection; afterwards exactly one of the three
			// boxes is checked.
			if (!chinaMobileCheck.isChecked()) {
				chinaTelecomCheck.setChecked(false);
				chinaUnicomCheck.setChecked(false);
				chinaMobileCheck.setChecked(true);
				amountAdapter.setItems(mobileList, -1);

				operatorType = 0;
				updateHints();
				updateSubmitState();
			}
			break;
		case R.id.ctx_cardpay_chinaunicom:
			if (!chinaUnicomCheck.isChecked()) {
				chinaMobileCheck.setChecked(false);
				chinaUnicomCheck.setChecked(true);
				amountAdapter.setItems(unicomList, -1);

				chinaTelecomCheck.setChecked(false);
				operatorType = 1;
				updateHints();
				updateSubmitState();
			}

			break;
		case R.id.ctx_cardpay_chinatelecom:
			if (!chinaTelecomCheck.isChecked()) {
				chinaMobileCheck.setChecked(false);
				chinaUnicomCheck.setChecked(false);
				chinaTelecomCheck.setChecked(true);
				amountAdapter.setItems(telecomList, -1);
				operatorType = 2;
				updateHints();
				updateSubmitState();
			}
			break;
		case R.id.tv_cardpay_just_recharge:
			// Short-circuit order: the network is checked only after both fields pass
			// validateInput, and an order is created only when both succeed.
			if (validateInput() && Settings2.checkNetwork(RechargeCardPayActivity.this))
				createOrder();
			break;

		default:
			break;
		}

	}

}
