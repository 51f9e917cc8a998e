/*
 * Shows a friends list fragment and lays a search fragment over it in a container on demand.
 * openSearch adds a new SearchFragment to fl_search_container and makes the container visible.
 * closeOnBack removes that fragment, hides the container and tells the friends fragment to show
 * its title again. A non-null searchFragment is the only sign that search is open, and the back
 * key checks it before anything else. When the activity was started with the "xmppContact" extra
 * and no search is open, back finishes it with a slide-out-to-bottom animation.
 */
package com.lanvemex.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.lanvemex.R;
import com.lanvemex.ui.fragment.FriendsFragment;
import com.lanvemex.ui.fragment.SearchFragment;

/**
 * APP内部好友联系人Activity
 */
public class FriendsActivity extends BaseActivity{
    /**
     * Set from the layout in onCreate; closeOnBack uses it without a null check, so it must run
     * after onCreate.
     */
    FriendsFragment friendsFragment;
    private SearchFragment searchFragment;
    private View searchContainer;
    private boolean fromXmppContact;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back while search is open only closes the search and consumes the key; the activity
            // stays.
            if(searchFragment != null) {
                closeOnBack();
                return true;
            } else if(fromXmppContact) {
				// Finishes and plays the exit animation itself, then returns false without passing
				// the key to super.
				this.finish();
				this.overridePendingTransition(0, R.anim.activity_bottom_out);
				return false;
			}
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends);
        friendsFragment = (FriendsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_friendsfragment);
        searchContainer = findViewById(R.id.fl_search_container);
        fromXmppContact = getIntent().getBooleanExtra("xmppContact", false);
    }

    public void openSearch(int searchType) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment gets searchEvent, which is built from this activity when it is constructed,
        // so search callbacks reach this instance.
        searchFragment = SearchFragment.getInstance(searchType, searchEvent);
        transaction.add(R.id.fl_search_container, searchFragment);
        transaction.commit();
        searchContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 关闭搜索Fragment,显示顶部内容
     */
    public void closeOnBack(){
        // Runs even when no search fragment is open, so the title is restored in both cases.
        friendsFragment.showTitle(true, true);
        if(searchFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(searchFragment);
            transaction.commit();
            // Clearing the field is what lets the next back press fall through to the branches in
            // onKeyDown.
            searchFragment = null;
            searchContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 搜索界面相关操作事件回调
     */
    private SearchFragment.OnSearchEvent searchEvent = new FriendsSearchEvent(this);

    @Override
    public void handleUIEvent(Object sender, int eventType, Object data) {
    }

    @Override
    public void registerEvents() {

    }

    @Override
    public void unregisterEvents() {

    }
}
