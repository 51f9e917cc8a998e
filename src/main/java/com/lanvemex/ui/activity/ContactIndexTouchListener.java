/*
 * Handles touches on the alphabetical index bar of the current contact tab. Each event sets the
 * RapidView's touch flag and shows or hides the floating index letter. The touch height is then
 * mapped to one of 28 sections, the list scrolls to that section and the letter text is updated.
 * Tab 0 uses the local list, adapter and letter; other tabs use the xmpp ones.
 */
package com.lanvemex.ui.activity;

import android.view.MotionEvent;
import android.view.View;

import com.lanvemex.ui.view.RapidView;

class ContactIndexTouchListener implements View.OnTouchListener {
     final ContactActivity activity;

    ContactIndexTouchListener(ContactActivity contactActivity) {
        super();
        this.activity = contactActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Touches at or above the first section, including negative y, stay at section 0.
        int section = 0;
        float y = event.getY();
        switch (event.getAction()) {
            // Down shows the current tab's letter, up or cancel hides both, and move keeps it shown.
            case MotionEvent.ACTION_DOWN:
                ((RapidView)view).setTouch(true);
                if (this.activity.currentTab == 0) {
                    this.activity.localIndexLetter.setVisibility(View.VISIBLE);
                } else {
                    this.activity.xmppIndexLetter.setVisibility(View.VISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ((RapidView)view).setTouch(false);
                this.activity.localIndexLetter.setVisibility(View.GONE);
                this.activity.xmppIndexLetter.setVisibility(View.GONE);
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.activity.currentTab == 0) {
                    this.activity.localIndexLetter.setVisibility(View.VISIBLE);
                    break;
                } else {
                    this.activity.xmppIndexLetter.setVisibility(View.VISIBLE);
                    break;
                }
        }

        // The index bar is split into 28 sections
        int area = (int) (y / (float) (this.activity.currentTab == 0 ? this.activity.localRapidView.getHeight() / 28 : this.activity.xmppRapidView.getHeight() / 28));
        if (area > 0) {
            if (area >= 27) {
                section = 27;
            } else {
                section = area;
            }
        }

        if (this.activity.currentTab == 0) {
            int position = this.activity.localAdapter.getPositionForSection(section);
            // A result of -1 leaves the list where it is.
            if (position != -1) {
                this.activity.localListView.setSelection(position);
            }
            if (this.activity.localIndexLetter.getVisibility() == View.VISIBLE) {
                // The letter text comes from getSectionForPosition called with the section index,
                // and it is updated only while the letter view is visible.
                String text = String.valueOf(this.activity.localAdapter.getSectionForPosition(section));
                this.activity.localIndexLetter.setText(text);
            }
        } else {
            int position = this.activity.xmppAdapter.getPositionForSection(section);
            if (position != -1) {
                this.activity.xmppListView.setSelection(position);
            }
            if (this.activity.xmppIndexLetter.getVisibility() == View.VISIBLE) {
                String text = String.valueOf(this.activity.xmppAdapter.getSectionForPosition(section));
                this.activity.xmppIndexLetter.setText(text);
            }
        }
        // Returning true consumes every event, so the bar keeps getting the move and up events of
        // the gesture.
        return true;
    }
}
