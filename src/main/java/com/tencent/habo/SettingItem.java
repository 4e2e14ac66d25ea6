/*
 * Holder for one settings row: a title, a summary, flag bits tested against
 * SettingActivity.TYPE_TOGGLE and TYPE_ACTION, and an optional action run on click.
 */
package com.tencent.habo;

class SettingItem {
	final SettingActivity activity;
	
	public String title;
	public String summary;
	public int flags;
	public Runnable action;

	public SettingItem(SettingActivity activity, String title, String summary, int flags, Runnable action) {
		this.activity = activity;
		this.title = title;
		this.summary = summary;
		this.flags = flags;
		this.action = action;
	}
}
