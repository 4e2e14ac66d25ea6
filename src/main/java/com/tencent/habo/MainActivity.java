/*
 * Home and result screen for checking installed apps. onCreate keeps a single live instance, loads
 * the four frame animations and the views, and then opens either the result list or the idle home
 * screen, depending on whether ScanRecordStore has visible records. The show*State methods restyle
 * the shared function button, texts and containers for the idle, scanning, safe and list modes.
 * refreshState recomputes the list's dangerous, unknown or safe look from the store and reconciles
 * the store with the installed packages through scanInstalledApps. backToHome and showListScreen
 * animate between the two layouts and track currentState, while lastState makes the list visuals
 * change only on a transition.
 */
package com.tencent.habo;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity 
{
	/**
	 * Id of the thread that ran onCreate for the live instance; it stays 0 until then.
	 */
	public static long mainThreadId = 0;
	/**
	 * The single live instance. While this is non-null, onCreate finishes any second MainActivity,
	 * and only onDestroy of the same object clears it.
	 */
	public static MainActivity instance = null;
	
	/**
	 * Two numbering sets share values: STATE_HOME and STATE_LIST are for currentState, while
	 * STATE_DANGEROUS, STATE_UNKNOWN, STATE_SAFE and STATE_NONE are for lastState. For example,
	 * STATE_HOME and STATE_DANGEROUS are both 0, so values must never be compared across the sets.
	 */
	static private int STATE_HOME = 0;
	static int STATE_LIST = 1;
	static private int STATE_NONE = -1;
	
	static private int STATE_DANGEROUS = 0;
	static private int STATE_UNKNOWN = 1;
	static private int STATE_SAFE = 2;
	
	/**
	 * Static flag that is true only while the scanning look is shown. Each of the four show*State
	 * methods sets it.
	 */
	static boolean scanning = false;

    static float topWeightHome = 8;
    static float topWeightList = 5;
    static float listWeightHome = 0;
    static float listWeightList = 4;
    static float bottomWeightHome = 2;
    static float bottomWeightList = 1;
    
	/**
	 * Root view that the two layout animations run on when switching between the home and list
	 * screens.
	 */
	ViewGroup sceneRoot;
	
	ReportListView reportList = null;
	
	/**
	 * True while the network warning is not in listContainer. refreshState flips it together with
	 * adding or removing the view.
	 */
	boolean hasNetwork = true;
	Map<String, AppInfo> appsByPackage = null;
	boolean initialCheck = true;
	
	/**
	 * Taken in onCreate from the black and notofficial records. It later serves as the queue that
	 * uninstallNextApp consumes from the front.
	 */
	List dangerousApps = null;
	List<AppInfo> unknownApps = null;
	
	ViewGroup topContainer = null;
	ViewGroup listContainer = null;
	ViewGroup bottomContainer = null;
	ViewGroup infoContainer = null;
	ViewGroup scanningContainer = null;
	
	TextView scanProgressText = null;
	Button functionButton = null;
	ImageView settingButton = null;
	ImageView shareButton = null;
	ImageView functionAnimation = null;
	ImageView innerCircleImage = null;
	ImageView outerCircleImage = null;
	ImageView magnifierImage = null;
	TextView dangerousLabel = null;
	TextView unknownLabel = null;
	TextView dangerousCount = null;
	TextView unknownCount = null;
	TextView applicationCount = null;
	TextView networkWarning = null;
	TextView scanText = null;
	
	AnimationDrawable startSearchAnimation = null;
	AnimationDrawable safeAnimation = null;
	AnimationDrawable unknownAnimation = null;
	AnimationDrawable dangerousAnimation = null;
	
	ValueAnimator scanAnimator = null;
	AppScanTask scanTask = null;
	
    float outerRotationAngle = 0.0f;
    float innerRotationAngle = 0.0f;
    float rotationSpeed = 0.0f;
    float maxRotationSpeed = 360.0f;
    float elapsedTurns = 0.0f;
    float lastFraction = 0.0f;
    
	/**
	 * currentState is HOME or LIST. lastState is the list look last applied, and STATE_NONE makes
	 * the next refreshState repaint.
	 */
	int currentState = MainActivity.STATE_HOME;
	private int lastState = MainActivity.STATE_NONE;
	
	View.OnClickListener scanClickListener = new ScanClickListener(this);
	View.OnClickListener cancelClickListener = new ScanCancelClickListener(this);
	View.OnClickListener okClickListener = new RescanClickListener(this);
	View.OnClickListener uninstallClickListener = new BlackListFilterClickListener(this);
	
    boolean networkChecked = true;
	View.OnClickListener uploadClickListener = new UploadClickListener(this);
	View.OnClickListener settingClickListener = new OpenSettingClickListener(this);
	View.OnClickListener shareClickListener = new ScanTaskClickListener(this);
	private Runnable refreshRunnable = new ScanStateRunnable(this);

	private Animator.AnimatorListener scanAnimatorListener = new ScanAnimatorListener(this);
	private ValueAnimator.AnimatorUpdateListener scanAnimatorUpdateListener = new RotationAnimatorUpdateListener(this);
	
	private Animation backAnimation = new ScanLayoutWeightAnimation(this);
	private Animation forwardAnimation = new ScanLayoutWeightReverseAnimation(this);
	
	private void setSolidGreenStyle(Button button)
	{
		button.setBackgroundResource(R.drawable.button_solid_green);
		button.setTextColor(Color.WHITE);
	}
	
	private void setStrokeGreenStyle(Button button)
	{
		button.setBackgroundResource(R.drawable.button_stroke_green);
		button.setTextColor(Color.rgb(34, 172, 94));
	}
	
	/**
	 * Uninstalls one app at a time. It asks the system to delete the head of dangerousApps with
	 * request code 1 and then drops that entry. onActivityResult calls back here for code 1, so
	 * three queued apps give three prompts in a row, and the chain ends when the list is empty.
	 */
	final void uninstallNextApp()
	{
		if ( dangerousApps.size() > 0 )
		{
			Uri packageURI = Uri.parse("package:" + (((AppInfo)(dangerousApps.get(0))).packageName));
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
			uninstallIntent.setData(packageURI);
			startActivityForResult(uninstallIntent, 1);
			dangerousApps.remove(0);
		}
	}
	
	private void initSceneRoot()
	{
        sceneRoot = (ViewGroup) findViewById(R.id.sceneRoot);   
	}
	
	/**
	 * Counts non-system apps whose APK file still exists and syncs ScanRecordStore with them.
	 * Records of packages no longer found are marked uninstalled, and reinstalled ones are
	 * unmarked. Records whose APK path changed are removed and added again with the new path.
	 * Every change to the store calls reportList.refresh, so reportList must already exist.
	 */
	private int scanInstalledApps()
	{
		int userAppCount = 0;
		
        PackageManager packageManager = this.getPackageManager();
        if (packageManager == null)
        {
        	AppLog.logError("Can't get PackageManager");
        }
        else
        {
        	// GET_UNINSTALLED_PACKAGES also lists packages removed while keeping their data. The
        	// File.exists check below leaves those out of the count and the map.
        	List applicationList = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        	if (applicationList != null)
        	{
        		Map packages = new HashMap();
        		userAppCount = 0;
        		for (Object a: applicationList)
	            {
	            	ApplicationInfo ai = (ApplicationInfo)a;
	            	if ((ai.sourceDir != null) && ((ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0))
	            	{
	            		if (new File(ai.sourceDir).exists())
	            		{
		            		packages.put(ai.packageName, ai.sourceDir);
		            		userAppCount++;
	            		}
	            	}
	            }
        		
        		List items = ScanRecordStore.getInstance().getItems();
        		for (Object item: items)
        		{
        			AppInfo appInfo = (AppInfo)item;
        			if (packages.containsKey(appInfo.packageName))
        			{
        				if (appInfo.uninstalled)
        				{
        					appInfo.uninstalled = false;
        					ScanRecordStore.getInstance().updateRecord(appInfo);
        					// reportList is dereferenced here, so this must run after
        					// showListState has created it.
        					reportList.refresh();
        				}
        				String path = (String)packages.get(appInfo.packageName);
        				if ((path != null) && (!path.equals(appInfo.filePath)))
        				{
        					ScanRecordStore.getInstance().remove(appInfo);
        					appInfo.filePath = path;
        					ScanRecordStore.getInstance().add(appInfo);
        					reportList.refresh();
        				}
        			}
        			else
        			{
        				if (!appInfo.uninstalled)
        				{
        					appInfo.uninstalled = true;
        					ScanRecordStore.getInstance().updateRecord(appInfo);
        					reportList.refresh();
        				}
        			}
        		}
        	}
        	else
        	{
        		AppLog.logError("getInstalledApplications null");
        	}
        }
        return userAppCount;
	}
	
	/**
	 * Idle home look: cancels the scan animator, shows the start animation stopped on its first
	 * frame, wires the button to start a scan, and hides the counters.
	 */
	final void showIdleState()
	{
		scanAnimator.cancel();
        functionAnimation.setVisibility(View.VISIBLE);
		scanningContainer.setVisibility(View.GONE);
		scanning = false;
		functionButton.setText("一键扫描");
		setSolidGreenStyle(functionButton);
        functionButton.setEnabled(true);
        functionButton.setOnClickListener(scanClickListener);
        scanProgressText.setText("扫描已安装应用是否有危险");
        shareButton.setVisibility(View.GONE);
        scanText.setVisibility(View.VISIBLE);
        settingButton.setBackgroundResource(R.drawable.button_setting);
        settingButton.setOnClickListener(settingClickListener);
        startSearchAnimation.selectDrawable(0);
        startSearchAnimation.stop();
        functionAnimation.setBackgroundDrawable(startSearchAnimation);
        topContainer.setBackgroundResource(R.drawable.bk_gradient_blue);
        infoContainer.setVisibility(View.GONE);
	}
	
	/**
	 * Scanning look: the button becomes an outlined cancel button, and the counters show 0 beside
	 * the user-app total from HaboUtils.countUserApps.
	 */
	final void showScanningState()
	{
		scanAnimator.cancel();
        functionAnimation.setVisibility(View.VISIBLE);
		scanningContainer.setVisibility(View.GONE);
		scanning = true;
		functionButton.setText("取消");
		setStrokeGreenStyle(functionButton);
        functionButton.setEnabled(true);
        functionButton.setOnClickListener(cancelClickListener);
        scanProgressText.setText("正在扫描");
        shareButton.setVisibility(View.GONE);
        scanText.setVisibility(View.GONE);
        settingButton.setBackgroundResource(R.drawable.button_setting);
        settingButton.setOnClickListener(settingClickListener);
        topContainer.setBackgroundResource(R.drawable.bk_gradient_blue);
        infoContainer.setVisibility(View.VISIBLE);
        dangerousCount.setText("0");
        unknownCount.setText("0");
        applicationCount.setText(String.valueOf(HaboUtils.countUserApps(this)));
	}

	/**
	 * All-clear look: green header, an OK button that uses okClickListener, and zeroed counters.
	 * This is the only state that makes the share button visible.
	 */
	final void showSafeState()
	{
		scanAnimator.cancel();
        functionAnimation.setVisibility(View.VISIBLE);
		scanningContainer.setVisibility(View.GONE);
		scanning = false;
		functionButton.setText("好的");
		setSolidGreenStyle(functionButton);
        functionButton.setEnabled(true);
        functionButton.setOnClickListener(okClickListener);
        scanProgressText.setText("太棒了，你的应用都很安全");
        topContainer.setBackgroundResource(R.drawable.bk_gradient_green);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(shareClickListener);
        scanText.setVisibility(View.GONE);
        settingButton.setBackgroundResource(R.drawable.button_setting);
        settingButton.setOnClickListener(settingClickListener);
        safeAnimation.selectDrawable(0);
        functionAnimation.setBackgroundDrawable(safeAnimation);
        infoContainer.setVisibility(View.VISIBLE);
        dangerousCount.setText("0");
        unknownCount.setText("0");
        applicationCount.setText(String.valueOf(HaboUtils.countUserApps(this)));
	}

	/**
	 * Builds a new ReportListView on every call, discarding the old list views, and registers
	 * refreshRunnable to run when the list refreshes. The setting icon becomes a back arrow that
	 * uses okClickListener, and refreshState then chooses the look.
	 */
	final void showListState()
	{
		scanAnimator.cancel();
        functionAnimation.setVisibility(View.VISIBLE);
		scanningContainer.setVisibility(View.GONE);
		scanning = false;
        scanProgressText.setText("");
        listContainer.removeAllViews();
        hasNetwork = true; // the network warning went with the old views
        reportList = new ReportListView(this);
        reportList.setRunnableAtListRefresh(refreshRunnable);
        listContainer.addView(reportList);
        shareButton.setVisibility(View.GONE);
        shareButton.setOnClickListener(shareClickListener);
        scanText.setVisibility(View.GONE);
        settingButton.setBackgroundResource(R.drawable.button_back);
        settingButton.setOnClickListener(
        		okClickListener);
        refreshState();
	}
	
    
	/**
	 * With no visible records it falls back to the idle home screen. Otherwise it syncs the
	 * network warning and reconciles the installed apps, which needs reportList to exist. It then
	 * sets the three counters and the list's scroll threshold, and picks a look from the counts
	 * and the list's first visible row.
	 */
	final void refreshState()
	{
		if (ScanRecordStore.getInstance().countVisible() == 0)
		{
			backToHome();
			showIdleState();
		}
		else
		{
			// hasNetwork flips only when connectivity differs from it. Going offline adds the
			// warning once at the top of the list, and coming back online removes it once.
			if ( HaboUtils.isNetworkConnected(this) != hasNetwork )
			{
				hasNetwork = !hasNetwork;
				if (hasNetwork)
				{
					listContainer.removeView(networkWarning);
				}
				else
				{
					listContainer.addView(networkWarning, 0);
				}
			}

			List dangerousTypes = ScanRecordStore.getInstance().getItemsBySafeType(
					new String[]{"black", "notofficial"});
			List unknownTypes = ScanRecordStore.getInstance().getItemsBySafeType(
					new String[]{"unkown"});
			
			int newState = STATE_NONE;
			// The style is reset on every pass because the unknown branch may have left the button
			// gray.
			setSolidGreenStyle(functionButton);
        	functionButton.setEnabled(true);

			int appCount = scanInstalledApps();
	    	dangerousCount.setText(String.valueOf(dangerousTypes.size()));
	    	unknownCount.setText(String.valueOf(unknownTypes.size()));
	    	applicationCount.setText(String.valueOf(appCount));
	    	reportList.scrollThreshold = dangerousTypes.size();
			
			// The dangerous look wins while the list top is within the dangerous rows. With 2
			// dangerous and 3 unknown records, firstVisibleItem 1 or 2 gives DANGEROUS and 4 gives
			// UNKNOWN. With neither kind of record the look is SAFE.
			if ((dangerousTypes.size() != 0) && 
					((unknownTypes.size() == 0) || (reportList.firstVisibleItem <= dangerousTypes.size())))
			{
				newState = MainActivity.STATE_DANGEROUS;
			}
			else if ((unknownTypes.size() != 0) && 
					((dangerousTypes.size() == 0) || (reportList.firstVisibleItem > dangerousTypes.size())))
			{
				newState = MainActivity.STATE_UNKNOWN;
				long fileSize = 0;
				boolean hasUploadable = false;
				for (Object item: unknownTypes)
				{
					AppInfo appInfo = (AppInfo)item;
					// Only records with status 103 or 104 whose file still exists count toward
					// the upload size; if none do, the button turns gray.
					if ((appInfo.status == 104) || 
							(appInfo.status == 103))
					{
						File file = new File(appInfo.filePath);
						if (file.exists())
						{
							fileSize += file.length();
							hasUploadable = true;
						}
					}
				}
				// The upload text is rebuilt on every pass so the size stays current, while the
				// other looks set their text only on a transition.
				if (hasUploadable)
				{
					functionButton.setText(String.format("一键上传(%s)", HaboUtils.formatSize(fileSize)));
					functionButton.setBackgroundResource(R.drawable.button_solid_green);
				}
				else
				{
					functionButton.setText("一键上传");
					functionButton.setBackgroundResource(R.drawable.button_solid_gray);
				}
			}
			else
			{
				newState = MainActivity.STATE_SAFE;
			}
			// Header, animation, text and listener change only when the chosen look differs from
			// the one last applied.
			if (newState != lastState)
			{
				if ( newState == MainActivity.STATE_DANGEROUS )
				{
					if (lastState != MainActivity.STATE_DANGEROUS)
					{
						lastState = MainActivity.STATE_DANGEROUS;
						topContainer.setBackgroundResource(R.drawable.bk_gradient_red);
						functionAnimation.setBackgroundDrawable(dangerousAnimation);
						functionButton.setText("一键卸载");
						functionButton.setOnClickListener(uninstallClickListener);
						startDrawableAnimation(dangerousAnimation);
					}
				}
				else if ( newState == MainActivity.STATE_UNKNOWN )
				{
					if (lastState != MainActivity.STATE_UNKNOWN)
					{

						lastState = MainActivity.STATE_UNKNOWN;
						topContainer.setBackgroundResource(R.drawable.bk_gradient_orange);
						functionAnimation.setBackgroundDrawable(unknownAnimation);
						functionButton.setOnClickListener(uploadClickListener);
						startDrawableAnimation(unknownAnimation);
					}
				}
				else
				{
					if (lastState != MainActivity.STATE_SAFE)
					{
						lastState = MainActivity.STATE_SAFE;
						topContainer.setBackgroundResource(R.drawable.bk_gradient_blue);
						functionAnimation.setBackgroundDrawable(safeAnimation);
						functionButton.setText("好的");
						functionButton.setOnClickListener(okClickListener);
						startDrawableAnimation(safeAnimation);
					}
				}
			}
		}
	}

	/**
	 * Acts only when leaving the list. It clears ScanRecordStore, so the listed records are
	 * discarded, resets lastState so the next list gets fully repainted, and animates back to the
	 * home layout.
	 */
	final void backToHome()
	{
		if (currentState != MainActivity.STATE_HOME)
		{
			lastState = STATE_NONE;
			currentState = MainActivity.STATE_HOME;
			sceneRoot.startAnimation(backAnimation);
			infoContainer.setVisibility(View.GONE);
			ScanRecordStore.getInstance().clear();
		}
	}

	
	/**
	 * Animates to the list layout once; calling it again while on the list does nothing.
	 */
	final void showListScreen()
	{
		if (currentState != MainActivity.STATE_LIST)
		{
			currentState = MainActivity.STATE_LIST;
			sceneRoot.startAnimation(forwardAnimation);
			infoContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Does nothing until showListState has created reportList.
	 */
	public void refreshList()
	{
		if (reportList != null)
		{
			reportList.refresh();
		}
	}

	/**
	 * AnimationDrawable.start is ignored while the animation is running, so stopping first makes
	 * it restart.
	 */
	void startDrawableAnimation(AnimationDrawable animation)
	{
		animation.stop();
		animation.start();
	}

	/**
	 * Restarts the animation from its first frame and posts runnable through
	 * ActivityRunnableWrapper after the delay summed below; frames of 100, 100 and 200 ms give 400
	 * ms.
	 */
	void playAnimationThen(AnimationDrawable animation, Runnable runnable)
	{
		animation.stop();
		animation.selectDrawable(0);
		animation.start();
		int duration = 0;
		for (int i = 0; i < startSearchAnimation.getNumberOfFrames(); i++)
		{
			duration += startSearchAnimation.getDuration(i);
		}
		new Handler().postDelayed(new ActivityRunnableWrapper(this, runnable), duration);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		// Code 1 comes back from an uninstall prompt, and whatever its result, the next queued app
		// is offered.
		if ( 1 == requestCode)
		{
			uninstallNextApp();
		}
		// Code 2 carries a scan result text, and a missing or empty one is shown as error.
		if ( 2 == requestCode)
		{
			if ( data != null )
			{
				String scanResult = data.getStringExtra("INTENT_SCAN_RESULT");
				Toast.makeText(this, ((scanResult == null || scanResult.equals("")) ? "error" : scanResult), Toast.LENGTH_SHORT).show();
			}
		}
    }
	
	@Override
	public void onBackPressed()
	{
		// Back from the list returns to the idle home screen, which clears the records, instead of
		// leaving the activity.
		if (currentState == MainActivity.STATE_HOME)
			super.onBackPressed();
		else
		{
			backToHome();
			showIdleState();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
	    // This runs before the duplicate check, so even an instance about to finish still opens
	    // the upload history. REORDER_TO_FRONT brings an existing history screen forward.
	    if ( getIntent().hasExtra("INTENT_UPLOAD_ACTIVITY") )
		{
			Intent uploadActivity = new Intent(this, UploadHistoryActivity.class);
			uploadActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	        startActivity(uploadActivity);
		}
        AppLog.logDebug("MainActivity onCreate");
        if (instance != null)//用作两个MainActivity 存在时销毁第二个MainActivity
        {
        	AppLog.logDebug("MainAcitivity Exist");
        	finish();
        }
        else
        {
        	// Everything below runs only for the first instance.
        	instance = this;
            ActivityManager activityManager = (ActivityManager) getSystemService(
                    Context.ACTIVITY_SERVICE);
            activityManager.getMemoryClass();
            activityManager.getLargeMemoryClass();
            AppLog.logDebug("MainActivty pid:" + String.valueOf(android.os.Process.myPid()));
            mainThreadId = Thread.currentThread().getId();
            AppLog.logDebug("mainactivity tid:" + String.valueOf(mainThreadId));
                        
            startSearchAnimation = (AnimationDrawable)getResources().getDrawable(R.drawable.animation_start_search);
	        safeAnimation = (AnimationDrawable)getResources().getDrawable(R.drawable.animation_safe);
	        unknownAnimation = (AnimationDrawable)getResources().getDrawable(R.drawable.animation_unknown);
	        dangerousAnimation = (AnimationDrawable)getResources().getDrawable(R.drawable.animation_dangerous);
	                
	        setContentView(R.layout.activity_main);
	        TokenManager.initDeviceId(this);
        	UpdateManager.checkForUpdate(this, false);
        	UpdateManager.initLocalVersion(this);
        	
	        initSceneRoot();
	            
	        // These are snapshots taken once here. dangerousApps later serves as the uninstall
	        // queue.
	        dangerousApps = ScanRecordStore.getInstance().getItemsBySafeType(
	        		new String[]{"black", "notofficial"});
	        unknownApps = ScanRecordStore.getInstance().getItemsBySafeType(
	        		new String[]{"unkown"});
	            
	        topContainer = (ViewGroup)findViewById(R.id.top_container);
	        listContainer = (ViewGroup)findViewById(R.id.list_container);
	        bottomContainer = (ViewGroup)findViewById(R.id.bottom_container);
	        infoContainer = (ViewGroup)findViewById(R.id.info_container);
	        scanningContainer = (ViewGroup)findViewById(R.id.scanning_animation_container);
	
	        functionButton = (Button)findViewById(R.id.fuction_button);
	        scanProgressText = (TextView)findViewById(R.id.scan_progress);
	        settingButton = (ImageView)findViewById(R.id.setting_button);
	        shareButton = (ImageView)findViewById(R.id.share_button);
	        functionAnimation = (ImageView)findViewById(R.id.function_animation);
	        innerCircleImage = (ImageView)findViewById(R.id.image_inner_circle);
	        outerCircleImage = (ImageView)findViewById(R.id.image_outter_circle);
	        magnifierImage = (ImageView)findViewById(R.id.image_magnifier);
	        dangerousLabel = (TextView)findViewById(R.id.dangerous);
	        unknownLabel = (TextView)findViewById(R.id.unknown);
	        dangerousCount = (TextView)findViewById(R.id.dangerous_count);
	        unknownCount = (TextView)findViewById(R.id.unknown_count);
	        applicationCount = (TextView)findViewById(R.id.application_count);
	        scanText = (TextView)findViewById(R.id.text_scan);
	        scanText.setOnClickListener(new OpenFileScanClickListener(this));
	
	        scanningContainer.setVisibility(View.GONE);
	            
	        // Repeats a linear sweep from 0 to 1 every 800 ms until a show*State method cancels
	        // it. The two listeners get each frame's value and the start, end and repeat events.
	        scanAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
	        scanAnimator.addUpdateListener(scanAnimatorUpdateListener);
	        scanAnimator.addListener(scanAnimatorListener);
	        scanAnimator.setDuration(800);
	        scanAnimator.setInterpolator(new LinearInterpolator());
	        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
	        
	        // Built once with no parent; refreshState adds it to listContainer or removes it.
	        networkWarning = new TextView(this);
	        networkWarning.setText("网络异常，请检查网络");
	        networkWarning.setBackgroundColor(Color.rgb(0xff, 0xf3, 0xbb));
	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        networkWarning.setLayoutParams(params);
	        networkWarning.setPadding(20, 10, 0, 10);
	        
	        forwardAnimation.setDuration(500);
	        backAnimation.setDuration(500);
	        
	        // Records left from earlier reopen the list screen. On a fresh start currentState is
	        // already HOME, so backToHome does nothing and only the idle look is applied.
	        if (ScanRecordStore.getInstance().countVisible() != 0)
	        {
	    		showListScreen();
	    		showListState();
	        }
	        else
	        {
	        	backToHome();
	        	showIdleState();
	        }
	        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED); 
	        packageFilter.addDataScheme("package");
        }
	}
	
	@Override
	protected void onDestroy()
	{
		// A duplicate finished in onCreate must not clear the live instance's reference.
		if (this == instance)
		{
			instance = null;
			AppLog.logDebug("MainActivity Destroy");
		}
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Handles the same upload-history extra as onCreate for an instance that is already
		// running.
		if ( intent != null )
		{
			if ( intent.hasExtra("INTENT_UPLOAD_ACTIVITY") )
			{
				Intent uploadActivity = new Intent(this, UploadHistoryActivity.class);
		        startActivity(uploadActivity);
			}
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// The three result animations restart each time the screen returns to the foreground.
		unknownAnimation.start();
		dangerousAnimation.start();
		safeAnimation.start();	
	}
}
