package com.lanvemex.ui.activity;

import android.widget.TextView;

/**
 * A slot of the selected area that started blank: once a tag fills it, a tap takes the tag out as
 * on the other slots; blank, the tap changes nothing.
 */
class PlaceholderClickListener extends SelectedTagClickListener {

	PlaceholderClickListener(SetSelfTagActivity activity, TextView tagText) {
		super(activity, tagText);
	}
}
