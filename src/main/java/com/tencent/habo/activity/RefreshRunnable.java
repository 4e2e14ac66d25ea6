/*
 * Redraws the scan list from its adapter and posts itself again, so it repeats every 1000 ms.
 */
package com.tencent.habo.activity;

class RefreshRunnable implements Runnable {
	
	final FileScanActivity owner;
	
	RefreshRunnable(FileScanActivity owner) {
		
		this.owner = owner;
		
	}
	
	@Override
	public void run() {
		//刷新数据
		owner.adapter.notifyDataSetChanged();
		//1秒钟后继续执行
		owner.handler.postDelayed(this, 1000);
		
	}

}
