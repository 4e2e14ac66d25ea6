package com.tencent.habo;

//传输任务类
public class UploadTaskState {

	//上传进度，0-100 表示上传进度； -1 表示初始状态； 101 表示完成；103 表示出错； 104表示取消
	public int progress = -1;
	
	/**
	 * Set by removeUpload and checked by the progress listener on every callback.
	 */
	public  boolean cancelled = false;
	
	public String message = "";

	public String fileHash = "";
	
	public UploadTaskState() {
	}

}
