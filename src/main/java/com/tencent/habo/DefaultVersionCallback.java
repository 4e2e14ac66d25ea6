package com.tencent.habo;

class DefaultVersionCallback implements VersionCallback{
	@Override
	public void onVersionResult(VersionInfo info) {
		if(null == info){
			if(UpdateManager.forceNotify)
				HaboUtils.showToast(UpdateManager.appContext, "获取版本信息失败", 17);
		} else {
			UpdateManager.checkUpdate(UpdateManager.appContext, info, UpdateManager.forceNotify);
		}
	}
}
