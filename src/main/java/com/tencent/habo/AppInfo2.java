package com.tencent.habo;

import android.graphics.drawable.Drawable;

//应用信息
public class AppInfo2 {
	/**
	 * Plain data holder; all fields are public and start as null.
	 */
	public String name; //应用名称
	public String summary; //应用描述信息
	public Drawable icon; //应用图标
}
