/*
 * Filters both contact tabs as the search text changes. onSearch trims the key and updates
 * isPaused and the local adapter's filter. A non-empty key fills each adapter with search results
 * from accountManager once that data is loaded. An empty key clears the search caches, restores
 * the new-friends header and the full contact lists, and updates the hint. onClear shows the
 * transparent overlay.
 */
package com.lanvemex.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.lanvemex.data.call.Contact;
import com.lanvemex.ui.view.SearchCallback;

class ContactSearchWatcher implements SearchCallback {
     final ContactActivity activity;

    ContactSearchWatcher(ContactActivity contactActivity) {
        super();
        this.activity = contactActivity;
    }

    @Override
    public void onClear() {
        this.activity.transparentOverlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSearch(String searchKey) {
        boolean hasKey = true;
        String trim = searchKey.toString().trim();
        if (TextUtils.isEmpty(trim)) {
            this.activity.isPaused = false;
            if (this.activity.searchMode) {
                this.activity.transparentOverlay.setVisibility(View.VISIBLE);
            }
        } else {
            this.activity.isPaused = true;
        }
        if (trim.equals("")) {
            hasKey = false;
        }
        // Whatever the branch above set, isPaused ends true for a non-empty trimmed key and false
        // otherwise.
        this.activity.isPaused = hasKey;
        this.activity.localAdapter.updateFilter(null, trim);
        // Tests the trimmed length, so a key of only spaces restores the full lists.
        if (trim.length() > 0) {
            if (this.activity.accountManager.isLocalLoaded()) {
                if (!this.activity.fromCallView) {
                    // The new-friends header comes off the local list while results are shown,
                    // except when opened from the call view.
                    this.activity.localListView.removeHeaderView(this.activity.newFriendsView);
                }
                this.activity.localAdapter.setContacts(this.activity.accountManager.searchContacts(trim));
            }
            if (this.activity.accountManager.isRosterLoaded()) {
                this.activity.xmppAdapter.setContacts(this.activity.accountManager.searchContactsByType(trim, Contact.TYPE_CALLEE));
            }
        } else {
            this.activity.accountManager.clearSearchCaches();
            // On older Android versions addHeaderView must precede setAdapter, so the adapter is
            // detached, the header added and the adapter set again. The count check keeps the
            // header from being added twice.
            if (!this.activity.fromCallView && this.activity.localListView.getHeaderViewsCount() == 0) {
                this.activity.localListView.setAdapter(null);
                this.activity.localListView.addHeaderView(this.activity.newFriendsView);
                this.activity.localListView.setAdapter(this.activity.localAdapter);
            }
            this.activity.localAdapter.setContacts(this.activity.localContacts);
            this.activity.xmppAdapter.setContacts(this.activity.xmppContacts);
            this.activity.updateHint();
        }
    }
}
