/*
 * Written by hand: the binding that ButterKnife's annotation processor would generate from
 * RegisterActivity's @BindView fields and @OnClick method. RegisterActivity_ViewBinder creates it.
 */
package com.lanvemex.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lanvemex.R;

/**
 * Sets RegisterActivity's view fields and its click handler when constructed, and undoes both in
 * unbind. Each instance serves one target and can be unbound only once.
 */
public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  /**
   * Becomes null after unbind; that null is what marks the bindings as cleared.
   */
  protected T target;

  /**
   * The six views that receive the shared click listener, kept so unbind can detach exactly those.
   */
  private View[] clickViews;

  /**
   * Every view is looked up in source through finder. The quoted 'field …' and 'method …' strings
   * name what needed a view when a required one is missing.
   */
  public RegisterActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;
    // Each lookup casts to the class given, so these classes must match the view types in the
    // layout or the lookup fails.
    target.rlLoginPhone = finder.findRequiredViewAsType(source, R.id.rl_login_phone, "field 'rlLoginPhone'", RelativeLayout.class);
    target.rlInputPhone = finder.findRequiredViewAsType(source, R.id.ll_login_input_phone, "field 'rlInputPhone'", RelativeLayout.class);
    target.llInputCode = finder.findRequiredViewAsType(source, R.id.ll_login_input_code, "field 'llInputCode'", LinearLayout.class);
    target.llPlayvoicecode = finder.findRequiredViewAsType(source, R.id.ll_playvoicecode, "field 'llPlayvoicecode'", LinearLayout.class);
    target.llOnekeyRegist = finder.findRequiredViewAsType(source, R.id.ll_login_onekey_regist, "field 'llOnekeyRegist'", LinearLayout.class);
    target.llRegistPolicy = finder.findRequiredViewAsType(source, R.id.ll_login_policy, "field 'llRegistPolicy'", LinearLayout.class);
    target.llShowTime = finder.findRequiredViewAsType(source, R.id.ll_login_showtime, "field 'llShowTime'", LinearLayout.class);
    target.tvInputCodeTipPhonenum = finder.findRequiredViewAsType(source, R.id.tv_input_phonenumber, "field 'tvInputCodeTipPhonenum'", TextView.class);
    target.etCodePhone = finder.findRequiredViewAsType(source, R.id.et_use_code_phone, "field 'etCodePhone'", EditText.class);
    target.etCodeCode = finder.findRequiredViewAsType(source, R.id.et_login_code, "field 'etCodeCode'", EditText.class);
    target.tvTime = finder.findRequiredViewAsType(source, R.id.tv_login_getcode_time, "field 'tvTime'", TextView.class);
    target.tvCodeTips = finder.findRequiredViewAsType(source, R.id.tv_register_agree_policy, "field 'tvCodeTips'", TextView.class);
    target.tvCodeTips1 = finder.findRequiredViewAsType(source, R.id.tv_register_policy, "field 'tvCodeTips1'", TextView.class);
    target.tvInputCodeTip = finder.findRequiredViewAsType(source, R.id.tv_input_code, "field 'tvInputCodeTip'", TextView.class);
    target.tvRegistTips = finder.findRequiredViewAsType(source, R.id.tv_login_desc, "field 'tvRegistTips'", TextView.class);
    target.btnNoCode = finder.findRequiredViewAsType(source, R.id.btn_no_code, "field 'btnNoCode'", Button.class);
    // btn_get_valid_code is both stored here and listed below for clicks, as are
    // btn_login_getcode_again, tv_playvoicecode, btn_no_code and tv_register_policy.
    target.btnValidCode = finder.findRequiredViewAsType(source, R.id.btn_get_valid_code, "field 'btnValidCode'", Button.class);
    target.btnAgainVailCode = finder.findRequiredViewAsType(source, R.id.btn_login_getcode_again, "field 'btnAgainVailCode'", Button.class);
    target.tvPlayvoicecode = finder.findRequiredViewAsType(source, R.id.tv_playvoicecode, "field 'tvPlayvoicecode'", TextView.class);
    target.textView2 = finder.findRequiredViewAsType(source, R.id.textView2, "field 'textView2'", TextView.class);
    // One listener serves all six views, so target.onClick receives every tap and must tell the
    // views apart from its View argument.
    View.OnClickListener onClick = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.onClick(v);
      }
    };
    // btn_title_left is the only click view without a field; it is looked up here just to attach
    // the listener.
    clickViews = new View[] {
        finder.findRequiredView(source, R.id.btn_title_left, "method 'onClick'"),
        finder.findRequiredView(source, R.id.btn_get_valid_code, "method 'onClick'"),
        finder.findRequiredView(source, R.id.tv_register_policy, "method 'onClick'"),
        finder.findRequiredView(source, R.id.btn_login_getcode_again, "method 'onClick'"),
        finder.findRequiredView(source, R.id.tv_playvoicecode, "method 'onClick'"),
        finder.findRequiredView(source, R.id.btn_no_code, "method 'onClick'") };
    for (View view : clickViews) {
      view.setOnClickListener(onClick);
    }
  }

  @Override
  public void unbind() {
    // Copied to a local so the guard and the clearing below act on one reference.
    T target = this.target;
    // A second unbind throws here, because the end of this method nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulled so the activity stops referencing its views after unbinding.
    target.rlLoginPhone = null;
    target.rlInputPhone = null;
    target.llInputCode = null;
    target.llPlayvoicecode = null;
    target.llOnekeyRegist = null;
    target.llRegistPolicy = null;
    target.llShowTime = null;
    target.tvInputCodeTipPhonenum = null;
    target.etCodePhone = null;
    target.etCodeCode = null;
    target.tvTime = null;
    target.tvCodeTips = null;
    target.tvCodeTips1 = null;
    target.tvInputCodeTip = null;
    target.tvRegistTips = null;
    target.btnNoCode = null;
    target.btnValidCode = null;
    target.btnAgainVailCode = null;
    target.tvPlayvoicecode = null;
    target.textView2 = null;

    // Listeners are removed from the views themselves; nulling the fields alone would leave the
    // views still calling target.onClick.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
    // Cleared last, so the guard above trips on any later call.
    this.target = null;
  }
}
