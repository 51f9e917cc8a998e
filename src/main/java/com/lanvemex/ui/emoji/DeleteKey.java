/*
 * Key model holding a type, an icon and an order. getInstance lazily builds one shared delete key
 * under a lock, and isDelete matches any instance whose type is delete.
 */
package com.lanvemex.ui.emoji;

import com.lanvemex.R;

public class DeleteKey {
	
	public String type;
	public int iconRes;
	public int order;
	
	public DeleteKey(String type, int iconRes, int order) {
		this.type = type;
		this.iconRes = iconRes;
		this.order = order;
	}
	
	private static DeleteKey instance;
	
	public static synchronized DeleteKey getInstance(){
		if(instance == null){
			instance = new DeleteKey("delete",R.drawable.delete_button,0);
		}
		return instance;
	}
	
	public boolean isDelete() {
		return "delete".equals(type);
	}

}
