/*
 * Checks MainActivity's launch and link routing through the Launch helpers. At launch the start
 * page must be loaded, and the task goes to the back only when the background extra is set. For
 * Facebook and Twitter links, the ACTION_VIEW data depends on whether that app's package is
 * installed. Store, search and own-site links open themselves, and other asset pages stay in the
 * WebView. When no activity can handle a link, the WebView keeps it.
 */
package com.elnedor.smartphone;

import static com.elnedor.smartphone.Launch.start;
import static com.elnedor.smartphone.Launch.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String PAGE = "file:///android_asset/www/index.html";
    static final String FACEBOOK = "com.facebook.katana";

    /** Starts the app with these apps installed, taps the link and gives the data of the ACTION_VIEW it started. */
    static String opened(String url, String... installed) {
        MainActivity activity = start(false, installed);
        // Asserting the tap was taken first means a started intent is expected, and a null one
        // would fail at the action check.
        assertTrue(tap(activity, url));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        return started.getDataString();
    }

    @Test
    public void launchLoadsStartPageInFront() {
        MainActivity activity = start(false);
        assertEquals(PAGE, shadowOf(Launch.webView(activity)).getLastLoadedUrl());
        assertFalse(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void startInBackgroundMovesTaskBackAndLoadsPage() {
        MainActivity activity = start(true);
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertEquals(PAGE, shadowOf(Launch.webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void facebookShareLinkOpensFacebookAppWhenInstalled() {
        String share = "https://www.facebook.com/sharer/sharer.php?u=x";
        assertEquals(share, opened(share));
        // With Facebook installed, the share link becomes an fb publish URI carrying the encoded
        // site address as text, and the u parameter's value does not appear in it.
        assertEquals("fb://publish/profile/me?text=https%3A%2F%2Fwww.app-host.example", opened(share, FACEBOOK));
    }

    @Test
    public void facebookLinkOpensPageWhenInstalled() {
        String page = "https://www.facebook.com/elnedor";
        assertEquals(page, opened(page));
        assertEquals("fb://page/000000000000000", opened(page, FACEBOOK));
    }

    @Test
    public void twitterLinkOpensUserWhenInstalled() {
        String user = "https://twitter.com/elnedor";
        assertEquals(user, opened(user));
        assertEquals("twitter://user?id=000000000", opened(user, "com.twitter.android"));
    }

    @Test
    public void storeSearchAndOwnSiteLinksOpenThemselves() {
        // A store, a search and the app's own site link are each handed on unchanged, not
        // rewritten or kept.
        for (String url : new String[] {"market://details?id=x", "https://www.google.com/search?q=x", "https://www.app-host.example/"})
            assertEquals(url, opened(url));
    }

    @Test
    public void otherLinkStaysInWebView() {
        MainActivity activity = start(false);
        // A file URL under the same asset folder as the start page is not intercepted, so nothing
        // is started.
        assertFalse(tap(activity, "file:///android_asset/www/other.html"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void linkNoAppTakesIsLeftToWebView() {
        MainActivity activity = start(false);
        // With checkActivities on, starting an intent that no activity resolves fails, so the same
        // market link that opens itself above is handed back to the WebView.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(tap(activity, "market://details?id=x"));
    }
}
