/*
 * Default version handler: on a null result it shows a failure toast only when
 * UpdateManager.forceNotify is set; otherwise it passes the info to UpdateManager.checkUpdate.
 */
package com.tencent.habo;

import android.view.Gravity;

class DefaultVersionCallback implements VersionCallback{
	@Override
	public void onVersionResult(VersionInfo info) {
		if(null == info){
			if(UpdateManager.forceNotify)
				HaboUtils.showToast(UpdateManager.appContext, "获取版本信息失败", Gravity.CENTER);
		} else {
			UpdateManager.checkUpdate(UpdateManager.appContext, info, UpdateManager.forceNotify);
		}
	}
}
