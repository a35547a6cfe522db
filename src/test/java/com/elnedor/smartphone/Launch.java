/*
 * Drives MainActivity under Robolectric the way a launcher tap would. start registers the given
 * package names with the shadow package manager, then fetches the app's launch intent from the
 * manifest. It can add the cdvStartInBackground extra, and it runs the activity through setup
 * before returning it. tap and webView reach the WebView's client, so a test can feed URLs to the
 * activity's link routing. The start test takes its input from system properties and prints each
 * outcome to standard output.
 */
package com.elnedor.smartphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The start: runs MainActivity from the manifest's launcher entry, as Android would, then taps -Dlinks. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    static MainActivity start(boolean background, String... installed) {
        // Packages installed here stay on the same Application for the rest of the test, so later
        // calls in one test see them too.
        Application app = RuntimeEnvironment.getApplication();
        for (String name : installed) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (background) launch.putExtra("cdvStartInBackground", true);
        // setup() runs the lifecycle through resume, so the start page load and any move to the
        // back have already happened on return.
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    static WebView webView(MainActivity activity) {
        // The generic findViewById casts to WebView on assignment, so a different view type under
        // this id fails with ClassCastException.
        return activity.findViewById(100);
    }

    /** Hands the URL to the WebView's client, as a tap on a link would. */
    static boolean tap(MainActivity activity, String url) {
        // A true result means the client claimed the URL, so the WebView will not load it itself.
        return shadowOf(webView(activity)).getWebViewClient().shouldOverrideUrlLoading(webView(activity), url);
    }

    @Test
    public void start() {
        // Sends the activity's Log output to the console alongside the printed results.
        ShadowLog.stream = System.out;
        String installed = System.getProperty("installed", "");
        // The empty check is needed because "".split(",") yields one empty string, which would
        // install a package with an empty name.
        MainActivity activity = start(Boolean.getBoolean("background"), installed.isEmpty() ? new String[0] : installed.split(","));
        System.out.println("loaded: " + shadowOf(webView(activity)).getLastLoadedUrl());
        System.out.println("task moved to back: " + shadowOf(activity).isTaskMovedToBack());
        // The links property is space-separated; an empty property or doubled spaces yield empty
        // entries, which the next line skips.
        for (String url : System.getProperty("links", "").split(" ")) {
            if (url.isEmpty()) continue;
            boolean taken = tap(activity, url);
            // getNextStartedActivity removes the intent it returns, so each link sees only what
            // its own tap started, or null.
            Intent started = shadowOf(activity).getNextStartedActivity();
            System.out.println(url + " -> " + (started != null ? "started " + started.getAction() + " " + started.getDataString()
                    : taken ? "not loaded" : "the WebView keeps it"));
        }
    }
}
