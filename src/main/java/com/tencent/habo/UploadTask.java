/*
 * Runnable that uploads one file as a multipart HTTPS POST and reports the outcome through a
 * shared UploadManager.TaskInfo. run first fetches a token from Authorize. Without a token it
 * marks the task failed and stops; otherwise upload sends the file with the token in a cookie.
 * While the body is written, a listener turns bytes sent into a 0–100 percentage in mProgress and
 * aborts the transfer when mCanncel is set. Outcomes are stored as codes in mProgress: 101
 * success, 103 failure, 104 cancelled, with a user-facing message in mTaskResult.
 */
package com.tencent.habo;

import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadTask implements Runnable {
    public static Handler sHandler = null;
    /**
     * Non-zero default, replaced by the entity's content length before the request is executed.
     */
    private long mTotalSize = 1;

    private String mFilePath;
    private String mUrlServer;
    private UploadManager.TaskInfo mTaskInfo;
    private Map<String, String> mUploadparams;

    public UploadTask(String filePath, UploadManager.TaskInfo taskInfo, Map<String, String> params,
            String urlServer) {
        mFilePath = filePath;
        mTaskInfo = taskInfo;
        mUploadparams = params;
        mUrlServer = urlServer;
    }

    @SuppressWarnings("deprecation")
    private void upload(String token) {
        HttpClient httpClient = SSLSocketFactoryEx.getSSLHttpClient();
        HttpContext httpContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(mUrlServer);
        try {
            MultipartEntityBuilder b = MultipartEntityBuilder.create();
            b.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            File resultFile = new File(mFilePath);
            // The file is sent as the multipart part named "fil".
            b.addBinaryBody("fil", resultFile);
            httpPost.addHeader("cookie", "token=" + token);
            HttpEntity wapperEntity = b.build();
            ProgressHttpEntityWapper instream = new ProgressHttpEntityWapper(wapperEntity,
                    new ProgressHttpEntityWapper.ProgressListener() {

                        @Override
                        public void transferred(long num) throws IOException {
                            // Throwing from the listener aborts the body write inside execute; the
                            // catch below recognises the "cancel" message and stores 104.
                            if (mTaskInfo.mCanncel) {
                                throw new IOException("cancel");
                            }
                            // Worked example: 512 of 2048 bytes sent gives (512/2048)*100 = 25.
                            mTaskInfo.mProgress = (int) (((float) num / (float) mTotalSize) * 100);
                            return;
                        }
                    });
            // Must be set before execute, because the listener reads it while the body is being
            // streamed.
            mTotalSize = instream.getContentLength();
            httpPost.setEntity(instream);
            HttpResponse response = httpClient.execute(httpPost, httpContext);
            // A null response is handled as a network failure with code 103.
            if (response == null) {
                mTaskInfo.mProgress = 103;
                mTaskInfo.mTaskResult = "网络异常，请检查网络后重试";
            } else {
                // The body must be JSON with "result" and "info" keys; a missing key or bad JSON
                // throws JSONException, which stores 103 and the JSON-format message.
                String uploadresult = EntityUtils.toString(response.getEntity());

                HaboLog.d("UploadTask" + uploadresult);
                JSONObject jsonobj = new JSONObject(uploadresult);

                String result = jsonobj.getString("result");
                mTaskInfo.mTaskResult = jsonobj.getString("info");
                // "success" in any letter case gives 101 and any other value gives 103; in both
                // cases the server's "info" text is already stored as the message.
                if (result.equalsIgnoreCase("success")) {
                    mTaskInfo.mProgress = 101;
                } else {
                    mTaskInfo.mProgress = 103;
                }
            }
        } catch (IOException e) {
            if (e == null) {
                HaboLog.e("UploadTask IOException null");
                mTaskInfo.mProgress = 103;
                mTaskInfo.mTaskResult = "网络异常，请检查网络后重试";
            }
            // A cancel is recognised only by the exact "cancel" message thrown by the listener;
            // every other IOException is reported as a network failure.
            if ("cancel".equals(e.getMessage())) {
                mTaskInfo.mProgress = 104;
                mTaskInfo.mTaskResult = "已取消";
            } else {
                mTaskInfo.mProgress = 103;
                mTaskInfo.mTaskResult = "网络异常，请检查网络后重试";
            }

        } catch (JSONException e) {
            mTaskInfo.mProgress = 103;
            mTaskInfo.mTaskResult = "JSON格式异常";
        }

    }

    /**
     * On a null token the task is already marked failed (103), so run only needs to skip the
     * upload.
     */
    private String getToken() {
        String uploadTicket = Authorize.getToken();
        if (uploadTicket == null) {
            mTaskInfo.mProgress = 103;
            mTaskInfo.mTaskResult = "网络异常，请检查网络后重试";
        }
        return uploadTicket;

    }

    @Override
    public void run() {
        String uploadTicket = getToken();
        if (uploadTicket != null) {
            upload(uploadTicket);
        }
    }
}
