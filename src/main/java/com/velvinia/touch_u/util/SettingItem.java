/*
 * Mutable row data for MenuAdapter, which shows title and summary; it leaves the two check flags
 * to callers.
 */
package com.velvinia.touch_u.util;

/**
 * One row of the settings list.
 */
public class SettingItem {
	public String title;
	public String summary;
	public boolean checkable;
	public boolean checked;

	public SettingItem(String title, String summary, boolean checkable, boolean checked) {
		this.title = title;
		this.summary = summary;
		this.checkable = checkable;
		this.checked = checked;
	}
}
