/*
 * Shows a full-screen web page whose URL and header title come from the launching intent, with
 * back and share buttons wired to listener objects that get this activity. The WebView bypasses
 * its cache, goes through DetailWebViewClient, runs JavaScript and offers zoom controls. The share
 * icon bitmap is decoded once on creation.
 */
package com.tencent.habo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

public class DetailActivity extends Activity 
{
	private WebView webView;
	/**
	 * url, title and shareIcon are package-private, so other classes in this package can read them
	 * from the activity.
	 */
	String url;
	String title;
	private String deletable;
    private View.OnClickListener backClickListener = new DetailCloseListener(this);
    private View.OnClickListener shareClickListener = new DetailShareListener(this);
    Bitmap shareIcon;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Window features must be requested before content is set, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		HaboUtils.disableMenuKey(this);
		
		shareIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_for_share);
		
		DetailWebViewClient digestClient = new DetailWebViewClient(this);
		webView = (WebView)findViewById(R.id.result_webview);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(digestClient);
		
		// removeJavascriptInterface only exists from API 11. The bridge with this name is dropped
		// before JavaScript is enabled and the page is loaded.
		if (Build.VERSION.SDK_INT >= 11)
		{
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
		}
		webView.getSettings().setJavaScriptEnabled(true);
		Intent intent = getIntent();
        url = intent.getStringExtra("INTENT_DETAIL_URL");
        // The key is spelled DETIAL. A sender must use the same spelling, or title is null and the
        // label shows nothing.
        title = intent.getStringExtra("INTENT_DETIAL_TITLE");
        deletable = intent.getStringExtra("INTENT_DETAIL_DELETABLE");
        // A null or missing INTENT_DETAIL_URL extra still reaches loadUrl. The zoom settings below
        // apply to the WebView whatever page it loads.
        webView.loadUrl(url);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        
        ImageView btnBack = (ImageView)findViewById(R.id.back_button);
        ImageView btnShare = (ImageView)findViewById(R.id.share_button);
        
        TextView label = (TextView)findViewById(R.id.label);
        label.setText(title);

        btnBack.setOnClickListener(backClickListener);
        btnShare.setOnClickListener(shareClickListener);
	}
}
