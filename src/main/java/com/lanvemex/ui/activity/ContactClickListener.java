/*
 * Routes clicks on the contact screen's views, by view id, to ContactActivity actions. Search
 * controls clear the search or toggle search mode, and the two title tabs select page 0 or 1. The
 * left title button closes the screen. The add button, contact rows and the new-friends row act
 * only after CommonUtil.checkLogin passes. Unlisted ids do nothing.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.view.View;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.ContactHelper;
import com.lanvemex.data.call.Contact;

class ContactClickListener implements View.OnClickListener {
    final ContactActivity activity;

    ContactClickListener(ContactActivity contactActivity) {
        super();
        this.activity = contactActivity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_search_clear:
                this.activity.searchView.clearSearch();
                return;
            case R.id.autoSearchView_search:
            case R.id.iv_search_back:
            case R.id.include_contact_trans:
                this.activity.toggleSearch();
                return;
            case R.id.tv_mid_title_left:
                this.activity.selectTab(0);
                return;
            case R.id.tv_mid_title_right:
                this.activity.selectTab(1);
                return;
            case R.id.btn_title_left:
                this.activity.finish();
                return;
            case R.id.btn_title_right:
                if (CommonUtil.checkLogin(this.activity)) {
                    // The add-contact dialog is shown on the parent activity, with an empty string
                    // as its second argument.
                    ContactHelper.showAddContactDialog(this.activity.getParent(), "");
                    return;
                }
                return;
            case R.id.viewpager_contact:
                // Tapping the pager matters only in search mode, where it hides the keyboard. From
                // the call view the focused view is looked up in this activity, and otherwise in
                // the parent activity.
                if (!this.activity.searchMode) {
                    return;
                }
                if (this.activity.fromCallView) {
                    CommonUtil.hideKeyboard(this.activity, this.activity.getCurrentFocus());
                    return;
                } else {
                    CommonUtil.hideKeyboard(this.activity.getParent(), this.activity.getParent().getCurrentFocus());
                    return;
                }
            case R.id.rl_contact_item:
                // A row's tag holds its Contact; a row without a tag is ignored.
                if (CommonUtil.checkLogin(this.activity) && view.getTag() != null) {
                    Contact contact = (Contact) view.getTag();
                    if (contact != null) {
                        ContactInfoActivity.open(this.activity, contact);
                        return;
                    }
                    return;
                }
                return;
            case R.id.rl_buddy_my_friends:
                if (CommonUtil.checkLogin(this.activity)) {
                    Intent intent = new Intent(this.activity, NewFriendsActivity.class);
                    this.activity.startActivity(intent);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
