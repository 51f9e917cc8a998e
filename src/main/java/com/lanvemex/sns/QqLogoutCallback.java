/*
 * On success notifies core listeners with 813 and then calls Prefs.pushQqToken; a failure is
 * ignored.
 */
package com.lanvemex.sns;

import com.lanvemex.common.Prefs;
import com.lanvemex.core.UCore;

class QqLogoutCallback implements LoginCallback {
	final QqManager manager;

	QqLogoutCallback(QqManager instance) {
		manager = instance;
	}

	@Override
	public void onFailure(String err) {
	}

	@Override
	public void onSuccess() {
		UCore.getInstance().notifyListeners(813,
				null);
		Prefs.pushQqToken();
	}
}
