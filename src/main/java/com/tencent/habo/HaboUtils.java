/*
 * Static helpers used across the app for images, APK metadata, shared preferences, network checks,
 * HTTP calls, file hashing and small UI prompts. Most methods stand alone and take a Context where
 * they need the platform; the preference methods all read and write the one "HaboApp" preferences
 * file, so a value saved by one is read back by the matching getter with the same key. The toast
 * helper keeps one Toast and the last message it showed in static fields, so it should be called
 * from the UI thread. The hashing methods share toHexString, which gives uppercase hex.
 */
package com.tencent.habo;

import static org.apache.http.params.CoreConnectionPNames.CONNECTION_TIMEOUT;
import static org.apache.http.params.CoreConnectionPNames.SO_TIMEOUT;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.ViewConfiguration;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;

public class HaboUtils {

	/**
	 * One Toast reused for every call to showToast; it is built with the first context and text
	 * passed in, and later calls only change its text and gravity.
	 */
	protected static Toast toast = null;
	/**
	 * Time in milliseconds when showToast last displayed a message, compared against its minimum
	 * interval.
	 */
	private static long lastShowTime = 0;
	/**
	 * Text last shown by showToast, used to tell a repeat from a new message.
	 */
	private static String lastMessage = null;

	/********************************************************************************************
	 *************************************** resources ******************************************
	 ********************************************************************************************/

	public static Drawable bytesToDrawable(byte[] bytes) {
		Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		Drawable d = new BitmapDrawable(b);
		return d;
	}

    /**
     * Renders the drawable to a bitmap, shrinks it so neither side exceeds 200 pixels, and encodes
     * it as lossless PNG. Returns null if closing the stream fails.
     */
    public static byte[] drawableToPngBytes(Drawable drawable) {
	byte[] data = null;
	Bitmap bm = HaboUtils.drawableToBitmap(drawable);
	int maxLength = 200;
	// Only bitmaps larger than 200 on some side are rescaled; smaller ones are encoded as they
	// are.
	Bitmap mBitmap = (bm.getHeight() > maxLength || bm.getWidth() > maxLength) ? HaboUtils.scaleBitmap(bm, maxLength) : bm;
	ByteArrayOutputStream os = new ByteArrayOutputStream();
	mBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
	data = os.toByteArray();
	try {
	    os.close();
	} catch (IOException e) {
	    data = null;
	}
	return data;
    }

    /**
     * Encodes at JPEG quality 100, the highest setting.
     */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
	ByteArrayOutputStream os = new ByteArrayOutputStream();
	bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
	return os.toByteArray();
    }

	/**
	 * The result is always 200 by 200 ARGB pixels: the drawable is stretched to fill those bounds
	 * whatever its own size or aspect ratio.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, 200, 200);
		Canvas canvas = new Canvas(bitmap);
		drawable.draw(canvas);
		return bitmap;
	}
	
	/**
	 * Fits the bitmap inside a maxLength square while keeping its aspect ratio: the longer side
	 * becomes maxLength. For 400 by 200 and maxLength 200, scale is 2.0, so the result is 200 by
	 * 100; for 100 by 400, scale is 0.25, giving 50 by 200.
	 */
	public static Bitmap scaleBitmap(Bitmap bm,int maxLength){
        float scale = (float) bm.getWidth() / (float) bm.getHeight();
        int newWidth = maxLength;
        int newHeight = maxLength;
        if (scale > 1)
            newHeight = (int) (maxLength / scale);
        else
            newWidth = (int) (maxLength * scale);
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
	}

	/**
	 * Looks up an icon resource by the given key in ScanConstants.typeIcons, falling back to the
	 * generic ic_other icon when there is no entry.
	 */
	public static int getIconResId(String filename) {
		Integer resId = (Integer) ScanConstants.typeIcons.get(filename);
		if (resId == null) return R.drawable.ic_other;
		return resId;
	}

	/********************************************************************************************
	 *************************************** info ***********************************************
	 ********************************************************************************************/

	public static AppInfo2 getApkFileInfo(Context context, String filePath) {
		// Builds display info for an APK file that may not be installed. Defaults are set first,
		// name to the full path and summary to the lowercased file name, so every early return
		// still gives a usable entry with a null icon.
		AppLog.logInfo(filePath);
		AppInfo2 fileInfo = new AppInfo2();
		fileInfo.name = filePath;
		fileInfo.summary = getFileName(filePath);
		fileInfo.icon = null;

		PackageManager pm = context.getPackageManager();
		if (pm == null) {
			AppLog.logError("getApkFileInfo pm == null");
			return fileInfo;
		}
		// Parses the archive itself; a null result means the file could not be read as a package,
		// and the defaults are returned.
		PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
		if (packageInfo == null) {
			AppLog.logError("packageInfo == null");
			return fileInfo;
		}
		final ApplicationInfo applicationInfo = packageInfo.applicationInfo;
		// The APK's own resources are tried first for the icon and label; if they cannot be
		// loaded, the PackageManager is asked instead.
		Resources pRes = loadApkResources(context, filePath);
		if (pRes != null) {
			// If this lookup throws, fields set before the failure stay, so the icon may be filled
			// while the summary keeps its default.
			try {
				fileInfo.icon = pRes.getDrawable(applicationInfo.icon);
				fileInfo.summary = pRes.getString(applicationInfo.labelRes);
			} catch (Exception e) {
				AppLog.logException("", e);
			}
		} else {
			fileInfo.icon = pm.getApplicationIcon(applicationInfo);
			fileInfo.summary = pm.getApplicationLabel(applicationInfo).toString();
		}
		return fileInfo;
	}

	/**
	 * Builds a Resources object over an APK outside the app through reflection: a fresh
	 * AssetManager gets the APK added via addAssetPath, then is wrapped with this context's
	 * display metrics and configuration. Any failure is logged and null is returned, which
	 * getApkFileInfo treats as a signal to use the PackageManager.
	 */
	public static Resources loadApkResources(Context c, String apkPath) {
		Resources pRes = null;
		try {
			Class<?> clazz = Class.forName("android.content.res.AssetManager");
			Object aAssetManager = clazz.getConstructor((Class[]) null).newInstance((Object[]) null);
			Method aAssetManager_addAssetPath = clazz.getDeclaredMethod("addAssetPath", String.class);
			aAssetManager_addAssetPath.invoke(aAssetManager, apkPath);

			Resources mResources = c.getResources();
			Class<Resources> resourcesClass = Resources.class;
			Constructor<Resources> constructor = resourcesClass.getConstructor(aAssetManager.getClass(), mResources.getDisplayMetrics().getClass(), mResources
					.getConfiguration().getClass());
			pRes = constructor.newInstance(aAssetManager, mResources.getDisplayMetrics(), mResources.getConfiguration());
		} catch (Exception e) {
			AppLog.logException("", e);
		}
		return pRes;
	}

	/********************************************************************************************
	 *************************************** preference ******************************************
	 ********************************************************************************************/

	public static String getStringPref(Context context, String key, String defValue) {
		// MODE_MULTI_PROCESS makes the file reload across processes; every preference helper here
		// uses the same file name and mode.
		SharedPreferences settings = context.getSharedPreferences("HaboApp", Context.MODE_MULTI_PROCESS);
		String value = settings.getString(key, defValue);
		return value;
	}

	public static boolean getBooleanPref(Context context, String key, boolean defValue) {
		SharedPreferences settings = context.getSharedPreferences("HaboApp", Context.MODE_MULTI_PROCESS);
		boolean value = settings.getBoolean(key, defValue);
		return value;
	}

	public static long getLongPref(Context context, String key, long defValue) {
		SharedPreferences settings = context.getSharedPreferences("HaboApp", Context.MODE_MULTI_PROCESS);
		long value = settings.getLong(key, defValue);
		return value;
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		SharedPreferences settings = context.getSharedPreferences("HaboApp", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = settings.edit();

		editor.putBoolean(key, value);
		// commit writes synchronously, so the value is stored before the method returns; its
		// boolean result is not checked.
		editor.commit();
	}

	public static void saveLong(Context context, String key, long value) {
		SharedPreferences settings = context.getSharedPreferences("HaboApp", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = settings.edit();

		editor.putLong(key, value);
		editor.commit();
	}

	public static void saveString(Context context, String key, String value) {
		SharedPreferences settings = context.getSharedPreferences("HaboApp", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString(key, value);
		editor.commit();
	}

	/********************************************************************************************
	 *************************************** network ********************************************
	 ********************************************************************************************/

	public static boolean checkNetworkOrPrompt(Context context) {
		boolean connected = HaboUtils.isNetworkConnected(context);
		if (!connected) {
			MessageDialog dialog = new MessageDialog(context);
			dialog.setMessage("当前操作需要联网");
			dialog.setNegativeButton("取消", null);
			dialog.setPositiveButton("网络设置", new SettingsDialogListener(context));
			dialog.show();
		}
		return connected;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
		// A null active network means no connection at all; a non-null one can still be
		// connecting, hence the isConnected check.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * True only when the mobile data network is present and connected, regardless of any Wi-Fi
	 * state.
	 */
	public static boolean isMobileNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobNetInfo != null && mobNetInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/******************************************************************************************
	 *********************************** others **********************************************
	 ******************************************************************************************/

	public static void uninstallPackage(Context context, String packageName) {
		// The "package:" URI scheme with ACTION_DELETE starts the system uninstall flow for that
		// package, which asks the user to confirm.
		Uri uninstall_uri = Uri.parse("package:" + packageName);
		Intent intent = new Intent(Intent.ACTION_DELETE);
		intent.setData(uninstall_uri);
		context.startActivity(intent);
	}

	/**
	 * Uses reflection to set the sHasPermanentMenuKey field of ViewConfiguration to false, so the
	 * framework treats the device as having no hardware menu key. Any failure is logged and
	 * ignored.
	 */
	public static void disableMenuKey(Context context) {
		try {
			ViewConfiguration config = ViewConfiguration.get(context);
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			AppLog.logException("disableMenuKey failed", e);
		}
	}

	/**
	 * Shows text in the shared toast. A new message is always shown; a repeat of the last message
	 * is shown only when more than MIN_INTERVAL milliseconds have passed, and with the interval at
	 * 0 this holds for any later millisecond.
	 */
	public static void showToast(Context context, String text, int gravity) {
		final int MIN_INTERVAL = 0;
		long now = System.currentTimeMillis();
		if (toast == null) toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		if (text.equals(lastMessage)) {
			if (now - lastShowTime > MIN_INTERVAL) {
				toast.setGravity(gravity, 0, 0);
				toast.show();
				lastShowTime = now;
				lastMessage = text;
			}
		} else {
			toast.setText(text);
			toast.setGravity(gravity, 0, 0);
			toast.show();
			lastShowTime = now;
			lastMessage = text;
		}
	}

	/**
	 * Divides by 1024 until the value is below 1024, then formats it with one decimal and that
	 * unit. For 1536 the first check fails, size becomes 1.5, and "1.5KB" is returned. Values of
	 * 1024 GB or more fall through every unit and give null.
	 */
	public static String formatSize(double size) {
		String[] units = {"%.1fB", "%.1fKB", "%.1fMB", "%.1fGB"};
		for (String unit : units) {
			if (size < 1024) return String.format(unit, size);
			size /= 1024;
		}
		return null;
	}

	/**
	 * Classifies a server result string. A known verdict gives name "processed" with the verdict
	 * as value; a known scan status gives the status as name with the literal value "unkown";
	 * anything else, including null, gives null.
	 */
	public static NameValue parseStatus(String result) {
		NameValue nameValue = new NameValue();
		if (ScanConstants.verdicts.contains(result)) {
			nameValue.value = result;
			nameValue.name = "processed";
		} else if (ScanConstants.scanStatuses.contains(result)) {
			nameValue.value = "unkown";
			nameValue.name = result;
		} else
			return null;
		return nameValue;
	}

	/**
	 * Counts installed apps that are not system apps and whose APK file still exists on disk;
	 * entries with no source path are skipped. Returns 0 if the PackageManager or the app list is
	 * unavailable.
	 */
	public static int countUserApps(Context context) {
		int result = 0;
		PackageManager pm = context.getPackageManager();
		if (pm == null) {
			AppLog.logError("Can't get PackageManager");
		} else {
			List<ApplicationInfo> allApps = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
			if (allApps != null) {
				for (ApplicationInfo appInfo : allApps) {
					if (appInfo.sourceDir == null) continue;
					if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
					if (new File(appInfo.sourceDir).exists() == false) continue;
					++result;
				}
			} else
				AppLog.logError("getInstalledApplications null");
		}
		return result;
	}

	/******************************************************************************************
	 *********************************** http ***********************************************
	 ******************************************************************************************/

	public static String httpGet(String url, Map<String, String> headers, Map<String, String> entityMap) {
		HttpClient client = TlsSocketFactory.createHttpClient();
		BasicHttpContext localContext = new BasicHttpContext();
		String responseString = null;

		// Timeouts are in milliseconds: 50 s to connect and 60 s waiting for data.
		client.getParams().setParameter(CONNECTION_TIMEOUT, 50000);
		client.getParams().setParameter(SO_TIMEOUT, 60000);
		boolean isFirst = true;
		Set<String> keys = entityMap.keySet();

		for (String key : keys) {
			url += isFirst ? "?" : "&";
			url += key + "=" + entityMap.get(key);
			isFirst = false;
		}

		HttpGet get = new HttpGet(url);

		try {
			keys = headers.keySet();
			for (String key : keys) {
				get.addHeader(key, headers.get(key));
			}
			HttpResponse httpResponse = client.execute(get, localContext);
			HttpEntity entity = httpResponse.getEntity();
			responseString = EntityUtils.toString(entity);
		} catch (Exception e) {
			AppLog.logException("httpGet Exception", e);
		}
		return responseString;
	}

	/**
	 * Sends entityMap as text parts of a multipart form in browser-compatible mode, with headers
	 * added to the request. Returns the response body, which is also logged, or null on any
	 * exception.
	 */
	public static String httpPost(String url, Map<String, String> headers, Map<String, String> entityMap) {
		HttpClient client = TlsSocketFactory.createHttpClient();
		BasicHttpContext localContext = new BasicHttpContext();
		String responseString = null;

		client.getParams().setParameter(CONNECTION_TIMEOUT, 50000);
		client.getParams().setParameter(SO_TIMEOUT, 50000);

		HttpPost post = new HttpPost(url);

		try {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

			Set<String> keys = entityMap.keySet();
			for (String key : keys) {
				builder.addTextBody(key, entityMap.get(key));
			}
			keys = headers.keySet();
			for (String key : keys) {
				post.addHeader(key, headers.get(key));

			}
			post.setEntity(builder.build());
			HttpResponse httpResponse = client.execute(post, localContext);
			HttpEntity entity = httpResponse.getEntity();
			responseString = EntityUtils.toString(entity);
			AppLog.logDebug("serverResponse: " + responseString);
		} catch (Exception e) {
			AppLog.logException("httpPost Exception", e);
		}
		return responseString;
	}

	/********************************************************************************************
	 ************************************ md5, sha1 ********************************************
	 ********************************************************************************************/

	public static boolean getMd5AndSha1(AppInfo appInfo) {
		boolean result = false;
		byte[] buffer = new byte[10 * 1024];
		try (InputStream fis = new FileInputStream(appInfo.filePath)) {
			MessageDigest md5MessageDigest = MessageDigest.getInstance("md5");
			MessageDigest sha1MessageDigest = MessageDigest.getInstance("sha1");
			int bigTimes = 0;
			while (true) {
				int n = fis.read(buffer);
				if (n <= 0) {
					break;
				}
				md5MessageDigest.update(buffer, 0, n);
				sha1MessageDigest.update(buffer, 0, n);
				++bigTimes;
				// The counter is never reset, so the thread pauses 5 ms once, after the tenth 10
				// KB chunk.
				if (bigTimes == 10) {
					Thread.sleep(5);
				}
			}
			byte[] md = md5MessageDigest.digest();
			byte[] md2 = sha1MessageDigest.digest();
			appInfo.md5 = toHexString(md);
			appInfo.sha1 = toHexString(md2);
			result = true;
		} catch (Exception e) {
			AppLog.logException("getMd5AndSha1 exception:" + appInfo.filePath, e);
		}
		return result;
	}

	/**
	 * Hashes the file with any algorithm name MessageDigest accepts, such as "SHA-1", not only
	 * MD5. Returns uppercase hex, or an empty string when reading fails or the algorithm is
	 * unknown.
	 */
	public static String getFileMd5(String filePath, String algorithm) {
		String result = null;
		byte[] buffer = new byte[1024];
		try (InputStream fis = new FileInputStream(filePath)) {
			MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
			while (true) {
				int n = fis.read(buffer);
				if (n <= 0) {
					break;
				}
				messageDigest.update(buffer, 0, n);
			}
			byte[] md = messageDigest.digest();
			result = toHexString(md);
		} catch (Exception e) {
			AppLog.logException("getFileMd5 exception:" + filePath + ",method:" + algorithm, e);
			result = "";
		}
		return result;
	}

	/**
	 * Encodes with the platform default charset, so non-ASCII text can hash differently if that
	 * charset differs.
	 */
	public static String getStringMd5(String s) {
		return getByteMd5(s.getBytes());
	}

	/**
	 * Returns the uppercase hex MD5 of the bytes, or null if MD5 is unavailable.
	 */
	public static String getByteMd5(byte[] bytes) {
		String result = null;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(bytes);
			result = toHexString(messageDigest.digest());
		} catch (NoSuchAlgorithmException e) {
			AppLog.logException("getByteMd5 exception", e);
		}
		return result;
	}

	/********************************************************************************************
	 *************************************** files **********************************************
	 ********************************************************************************************/

	public static String getFileExtension(String path) {
		String result;
		int index = path.lastIndexOf('.');
		if (index == -1)
			result = "";
		else
			result = path.substring(index + 1).toLowerCase();
		return result;
	}

	public static String getFileName(String filePath) {
		// With no slash, lastIndexOf gives -1 and the substring starts at 0, so the whole path is
		// returned lowercased.
		return filePath.substring(filePath.lastIndexOf('/') + 1).toLowerCase();
	}

	/********************************************************************************************
	 *************************************** others ********************************************
	 ********************************************************************************************/

	public static void showConfirmDialog(Context context, String message,
			DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
		MessageDialog dlg = new MessageDialog(context);
		dlg.setMessage(message);
		dlg.setPositiveButton("是", yesListener);
		dlg.setNegativeButton("否", noListener);
		dlg.show();
	}

	/**
	 * Two uppercase hex digits per byte, high nibble first: byte 0x3C gives "3C" and -1 gives
	 * "FF". Masking the int-promoted byte with 0xF0 and 0x0F keeps indices in 0 to 15 even for
	 * negative bytes.
	 */
	public static String toHexString(byte[] b) {
		char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
		StringBuilder buf = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			buf.append(digits[(b[i] & 0xF0) >>> 4]); // 高4位
			buf.append(digits[b[i] & 0x0F]); // 低4位
		}
		return buf.toString();
	}
}
