/*
 * Deletes the conversation for the number selected in MessageActivity's messageStore. It
 * dispatches event 242 with a one-element list holding that number, then deletes local voice files
 * whose names start with it. It serves as the delete button of MessageItemClickListener's
 * confirmation dialog.
 */
package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.common.CommonUtil;
import com.lanvemex.core.UCore;

import java.util.ArrayList;

class DeleteSessionClickListener implements View.OnClickListener {
	
	final MessageItemClickListener parent;

	DeleteSessionClickListener(MessageItemClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {		
	
	    ArrayList<String> delMessage = new ArrayList<String>();
	    // The number is read at click time, not when the dialog was built.
	    delMessage.add(parent.activity.messageStore.getSelectedNumber());
	    UCore.getInstance().dispatchEvent(242, delMessage);
	    
	    CommonUtil.deleteVoiceFilesWithPrefix(parent.activity.messageStore.getSelectedNumber());
	    
	}

}
