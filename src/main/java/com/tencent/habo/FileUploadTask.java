/*
 * Uploads one file to the scan server on a pool thread and records the outcome in an
 * UploadTaskState shared with UploadManager. run first gets a token from TokenManager, then posts
 * the file as a multipart body whose writes report progress through UploadProgressListener, then
 * parses the JSON reply into progress 101 or 103 plus a message. Cancellation arrives as an
 * IOException with the message cancel and ends as 104. Every path through run finishes in
 * notifyResult, which forwards outcomes that are not cancellations to the static handler.
 */
package com.tencent.habo;

import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadTask implements Runnable {

	/**
	 * Shared by every task; while it is null, results are still recorded in state but no message
	 * is sent.
	 */
	public static Handler handler = null;

	UploadTaskState state;
	private String filePath;
	/**
	 * Replaced by the wrapped entity's length before the request runs; UploadProgressListener
	 * divides the bytes written by this value to get a percentage.
	 */
	long contentLength = 1;

	private Map params;
	private String uploadUrl;

	public FileUploadTask(String filePath, UploadTaskState state, Map params, String uploadUrl) {
		this.filePath = filePath;
		this.state = state;
		this.params = params;
		this.uploadUrl = uploadUrl;
	}
	
	private String fetchToken() {
	    String token = TokenManager.getToken();
	    if (token == null) {
	        state.progress = 103;
            state.message = "网络异常，请检查网络后重试";
            return null;
	    }
	    
	    return token;
	}

    private  void uploadFile(String token) {
        HttpClient httpClient = TlsSocketFactory.createHttpClient();
        BasicHttpContext httpContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(uploadUrl);

        try {
            MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
            multipartEntityBuilder
                    .setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            multipartEntityBuilder.addBinaryBody("fil", new File(filePath));
            httpPost.addHeader("cookie", "token=" + token);
            HttpEntity reqEntity = multipartEntityBuilder.build();

            // Wrapping the entity lets UploadProgressListener see the bytes written, update
            // state.progress and abort with a cancel IOException.
            ProgressHttpEntity progEntity = new ProgressHttpEntity(reqEntity, new UploadProgressListener(this));
            contentLength = progEntity.getContentLength();
            httpPost.setEntity(progEntity);

            HttpResponse response = httpClient.execute(httpPost, httpContext);
            if (response == null) {
                state.progress = 103;
                state.message = "网络异常，请检查网络后重试";
                return;
            }

            // Expects a JSON object with string fields result and info; a body that is not JSON or
            // lacks either field lands in the JSONException branch with 103.
            String respBody = EntityUtils.toString(response.getEntity());
            AppLog.logDebug("UploadTask" + respBody);
            JSONObject jsonBody = new JSONObject(respBody);
            String resultCode = jsonBody.getString("result");
            state.message = jsonBody.getString("info");

            if (resultCode.equalsIgnoreCase("success"))
                state.progress = 101;
            else
                state.progress = 103;
        } catch (IOException e) {
            if (e == null) {
                AppLog.logError("UploadTask IOException null");
                state.progress = 103;
                state.message = "网络异常，请检查网络后重试";
            }
            // Only the listener's cancel exception maps to 104; any other I/O failure, such as a
            // failed connection, becomes 103.
            if ("cancel".equals(e.getMessage())) {
                state.progress = 104;
                state.message = "已取消";
            } else {
                state.progress = 103;
                state.message = "网络异常，请检查网络后重试";
            }
        } catch (JSONException e) {
            state.progress = 103;
            state.message = "JSON格式异常";
        }
    }

	@Override
	public void run() {
        String token = fetchToken();
        if (token == null) {
            // already written to state
            notifyResult();
            return;
        }

        uploadFile(token);
        notifyResult();
	}

	/**
	 * Hands the finished upload to HaboService's handler, which posts the result notification. A
	 * cancelled upload is not notified.
	 */
	private void notifyResult() {
		if (handler != null && state.progress != 104) {
			Map result = new HashMap();
			result.put("ITEM_FILE_PATH", filePath);
			result.put("ITEM_UPLOAD_RESULT", state.message);
			// ServiceHandler acts on what 0; the map carries the file path and the server or error
			// message.
			handler.obtainMessage(0, result).sendToTarget();
		}
	}

}
