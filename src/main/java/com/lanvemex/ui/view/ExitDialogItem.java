package com.lanvemex.ui.view;

/**
 * One row of a list dialog: icon resource (-1 for none), title and an optional description.
 */
public class ExitDialogItem {
	private final int icon;
	private final String title;
	private final String desc;

	public ExitDialogItem(int icon, String title) {
		this(icon, title, null);
	}

	public ExitDialogItem(int icon, String title, String desc) {
		this.icon = icon;
		this.title = title;
		this.desc = desc;
	}

	public int getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}
}
