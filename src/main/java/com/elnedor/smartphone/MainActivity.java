/*
 * Starts a Cordova web app that checks at launch whether the Facebook and Twitter apps are
 * installed and keeps the answers in two fields for a custom WebView client. Link clicks are
 * routed by substring match. Social links open through the native app's scheme when that app is
 * present, and otherwise as the plain URL handed to an outside activity. Store, search and host
 * links also leave the WebView, and every other URL gets Cordova's default handling.
 */
package com.elnedor.smartphone;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.LOG;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public class MainActivity extends CordovaActivity
{
	/**
	 * Set once in onCreate before init(), then read by the URL callback on each navigation.
	 */
	boolean isFacebookInstalled = false;
	boolean isTwitterInstalled = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
			super.onCreate(savedInstanceState);
		  
		  // Move the task to the background when the launch intent asks for it
		  Bundle extras = getIntent().getExtras();
		  // The flag defaults to false, so a launch with no extras keeps the task in front.
		  if (extras != null && extras.getBoolean("cdvStartInBackground", false)){
				moveTaskToBack(true);
		  }

			try
      {
				PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
				LOG.e("DEVLOG", "version name = " + pInfo.versionName + " ; version code = " + pInfo.versionCode);
			}
			catch (Exception e)
      {
			}

		  try
      {
        // Only success matters here, since this throws NameNotFoundException when the package is
        // absent.
        this.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
        isFacebookInstalled = true;
			}
			catch (PackageManager.NameNotFoundException e)
      {
				isFacebookInstalled = false;
			}

			try
      {
				this.getPackageManager().getApplicationInfo("com.twitter.android", 0);
				isTwitterInstalled = true;
			}
			catch (PackageManager.NameNotFoundException e)
      {
				isTwitterInstalled = false;
			}

      LOG.e("DEVLOG", "isFacebookInstalled = " + isFacebookInstalled + " ; isTwitterInstalled = " + isTwitterInstalled);
      
			// init() creates appView, and the engine and view casts below depend on it, so this
			// order must hold.
			init();

	    SystemWebViewEngine sysWebViewEngine = (SystemWebViewEngine) appView.getEngine();
	    WebView mWebView = (WebView) appView.getView();
	    mWebView.setWebViewClient(new SystemWebViewClient(sysWebViewEngine) {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				LOG.e("DEVLOG", "shouldOverrideUrlLoading = " + url);
				boolean sharer = url.contains("facebook.com/sharer");
				boolean facebook = url.contains("facebook.com");
				boolean twitter = url.contains("twitter.com");
				boolean market = url.contains("market://");
				boolean googleSearch = url.contains("google.com");
				boolean elnedor = url.contains("app-host.example");
				try {
					if(sharer)
          {
						String newUrl =  url;
						if(isFacebookInstalled)
              newUrl =  "fb://publish/profile/me?text=https%3A%2F%2Fwww.app-host.example";
						Intent app_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
						startActivity(app_intent);
					}
					else if(facebook)
          {
						String newUrl =  url;
						if(isFacebookInstalled)
              newUrl =  "fb://page/000000000000000";
						Intent app_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
						startActivity(app_intent);
					}
					else if(twitter){
						String newUrl =  url;
						if(isTwitterInstalled)
              newUrl =  "twitter://user?id=000000000";
						Intent app_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
						startActivity(app_intent);
					}else if(market || googleSearch || elnedor){
						Intent app_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(app_intent);
					}
					else{
						// Keeps Cordova's own navigation rules for all unmatched URLs.
						return super.shouldOverrideUrlLoading(view, url);
					}
					// True stops the WebView loading the URL itself, since an outside activity
					// took it.
					return true;
				}
				catch (Exception e)
        {
					LOG.i("DEVLOG", "cause: " + e.getCause() + "; message: " + e.getMessage(), e);
					// If startActivity throws, for example when nothing handles the URI, false
					// lets the WebView load the original URL instead.
					return false;
				}
			}
	    });
			// Set by <content src="index.html" /> in config.xml
			loadUrl(launchUrl);
    }
}
