/*
 * Runnable that passes NewFriendsActivity's current new contacts and new messages to showNotify
 * each time it runs.
 */
package com.lanvemex.ui.activity;

class RefreshTask implements Runnable {
	
	final NewFriendsActivity activity;
	

	RefreshTask(NewFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showNotify(activity.contactManager.getNewContacts(), activity.messageManager.getNewMessages());
	}

}
