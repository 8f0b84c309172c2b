/*
 * Drives the secondary screens reached from the launcher's drawer and list: the key input page,
 * the settings and what they change, the about screens, the reward video that hides banners, the
 * store link and the exit dialog. Each test starts from a fresh launcher and follows started
 * intents with Screens.next, so each screen is built from the exact intent its caller sent.
 * Settings are written through the preference widgets, and the reward state through the InitApp
 * preferences.
 */
package dravarix.com.excelshortcut;

import static dravarix.com.excelshortcut.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    /**
     * Row 0 is inflated anew with no recycled view, so its text size reflects the settings at the
     * time of the call.
     */
    private static float rowTextSize(ExcelShortcut main) {
        ListView list = main.findViewById(R.id.listView1);
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textView1)).getTextSize();
    }

    /**
     * Scrolls one launcher instance to row 6, then opens a second one and reports its first
     * visible row; above 0 means the scroll position carried over, and 0 means the new screen
     * starts at the top.
     */
    private static int firstRowAfterReturning() {
        ExcelShortcut main = launch();
        ListView list = main.findViewById(R.id.listView1);
        list.setSelection(6);
        // idleFor advances the paused clock by one second and runs the tasks due by then, which a
        // plain idle would leave waiting.
        shadowOf(main.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        list = launch().findViewById(R.id.listView1);
        shadowOf(main.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return list.getFirstVisiblePosition();
    }

    /** Whether the screen's banner container shows its ad. */
    private static boolean bannerShown(Activity activity) {
        // Idling first lets posted callbacks run before the container is inspected.
        idle();
        ViewGroup container = activity.findViewById(R.id.ad_view_container);
        // The banner counts as shown only if the container is visible, its first child is an
        // AdView and that view's text is "広告".
        return container.getVisibility() == View.VISIBLE && container.getChildAt(0) instanceof AdView
                && "広告".contentEquals(((AdView) container.getChildAt(0)).getText());
    }

    @Test
    public void keyInputPageSearchesTheTappedKey() throws Exception {
        ExcelShortcut main = launch();
        drawer(main, 1);
        KeyInput keys = next(main, KeyInput.class);
        assertEquals("file:///android_asset/html_app/contents/viewbutton1.html", loadedUrl(keys));
        assertTrue(asset(keys, "html_app/contents/viewbutton1.html").contains("?tag=semi"));

        // A true result means the page's WebViewClient consumed the tag link, so the WebView
        // itself does not load it and SearchResult is started instead.
        assertTrue(tapLink(keys, "file:///android_asset/html_app/contents/viewbutton1.html?tag=semi"));
        next(keys, SearchResult.class);
        // itemdata is static, so it holds the results of the SearchResult that next has just
        // built.
        assertEquals(1, SearchResult.itemdata.size());
        assertEquals("今日の日付を入力する", SearchResult.itemdata.get(0).key_text);

        tapLink(keys, "file:///android_asset/html_app/contents/viewbutton1.html?tag=Q");
        next(keys, SearchResult.class);
        assertEquals(2, SearchResult.itemdata.size());
        tapLink(keys, "file:///android_asset/html_app/contents/viewbutton1.html?tag=right");
        next(keys, SearchResult.class);
        assertEquals("データ範囲の右端に移動する", SearchResult.itemdata.get(0).key_text);
    }

    @Test
    public void settingsChangeWhatTheScreensShow() {
        ExcelShortcut main = launch();
        float defaultSize = rowTextSize(main);
        // With the defaults, the launcher keeps its scroll position and the detail page opens at
        // 2016 without zoom.
        assertTrue(firstRowAfterReturning() > 0);
        ShortcutView view = next(withIdx(main, "1"), ShortcutView.class);
        assertFalse(((WebView) view.findViewById(R.id.webView1)).getSettings().supportZoom());
        assertEquals("file:///android_asset/html_app/2016/copy.html", loadedUrl(view));

        drawer(main, 4);
        // Changing the preference widgets stores their values, so every screen created afterwards
        // reads them.
        Settings settings = next(main, Settings.class);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        ((SeekBarPreference) fragment.findPreference("set_listFontSize")).setValue(6);
        ((CheckBoxPreference) fragment.findPreference("set_listPosition")).setChecked(false);
        ((CheckBoxPreference) fragment.findPreference("set_pageZoom")).setChecked(true);
        ((ListPreference) fragment.findPreference("set_defaultVer")).setValue("2013");

        // Font size 6 makes the row text 3 pixels larger than the default; a fresh launcher is
        // used so that the new setting is picked up.
        assertEquals(defaultSize + 3, rowTextSize(launch()), 0.01);
        assertEquals(0, firstRowAfterReturning());
        // With set_defaultVer at 2013, record 1 now opens its 2013 page, with zoom allowed.
        view = next(withIdx(main, "1"), ShortcutView.class);
        assertTrue(((WebView) view.findViewById(R.id.webView1)).getSettings().supportZoom());
        assertEquals("file:///android_asset/html_app/2013/copy.html", loadedUrl(view));

        select(settings, android.R.id.home);
        assertTrue(settings.isFinishing());
    }

    /** Taps the main list row of the given record. */
    private static ExcelShortcut withIdx(ExcelShortcut main, String idx) {
        ((ListView) main.findViewById(R.id.listView1)).performItemClick(null, Integer.parseInt(idx) - 1, 0);
        return main;
    }

    @Test
    public void aboutScreensShowTheirContentAndShareTheSite() throws Exception {
        ExcelShortcut main = launch();
        drawer(main, 4);
        Settings settings = next(main, Settings.class);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The fifth preference on the screen is the one that opens AboutApp.
        fragment.getPreferenceScreen().getPreference(4).performClick();
        AboutApp about = next(settings, AboutApp.class);
        assertEquals("バージョン：3.8.0", ((TextView) about.findViewById(R.id.textVersion)).getText().toString());

        drawer(main, 6);
        AboutSite site = next(main, AboutSite.class);
        assertEquals("file:///android_asset/html_app/contents/aboutsite1.html", loadedUrl(site));
        assertTrue(asset(site, "html_app/contents/aboutsite1.html").contains("https://twitter.com/"));
        // An outside https link is consumed and handed to an ACTION_VIEW intent, while an in-page
        // anchor returns false so that the WebView follows it itself.
        assertTrue(tapLink(site, "https://twitter.com/sample_learning"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(site).getNextStartedActivity().getAction());
        assertFalse(tapLink(site, "file:///android_asset/html_app/contents/aboutsite1.html#top"));

        assertTrue(sharedText(site).contains("https://www.sample-learning.example/"));
    }

    @Test
    public void rewardVideoHidesTheBannersUntilTheBlankTimeHasPassed() {
        ExcelShortcut main = launch();
        assertTrue(bannerShown(main));
        drawer(main, 3);
        // Confirming the reward dialog finishes this launcher and starts a fresh one, on which the
        // banner stays hidden; the ShortcutView, KeyInput and SearchResult screens hide theirs as
        // well.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
        ExcelShortcut again = next(main, ExcelShortcut.class);
        assertFalse(bannerShown(again));

        withIdx(again, "2");
        assertFalse(bannerShown(next(again, ShortcutView.class)));
        drawer(again, 1);
        KeyInput keys = next(again, KeyInput.class);
        assertFalse(bannerShown(keys));
        tapLink(keys, "file:///android_asset/html_app/contents/viewbutton1.html?tag=C");
        assertFalse(bannerShown(next(keys, SearchResult.class)));

        long blank = main.getResources().getInteger(R.integer.unit_blank_time);
        // rewardInterval is set to the current time minus the blank time minus 1000 milliseconds,
        // so the elapsed time is one second longer than the blank period and a new launcher shows
        // the banner again.
        main.getSharedPreferences("InitApp", Context.MODE_PRIVATE).edit()
                .putLong("rewardInterval", System.currentTimeMillis() - blank - 1000).commit();
        assertTrue(bannerShown(launch()));
    }

    @Test
    public void storePageOpensTheMarketOrElseTheWebPage() {
        ExcelShortcut main = launch();
        drawer(main, 5);
        // By default the shadow does not check whether an activity resolves, so the market: URI is
        // started as it is.
        assertEquals(Uri.parse("market://details?id=dravarix.com.excelfx"), shadowOf(main).getNextStartedActivity().getData());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=dravarix.com.excelfx"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registering a browser for the https page and turning on checkActivities makes
        // startActivity throw ActivityNotFoundException for the unresolved market intent, so the
        // drawer item falls back to the web page.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        drawer(main, 5);
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void exitAsksBeforeItCloses() {
        ExcelShortcut main = launch();
        drawer(main, 7);
        // Declining keeps the launcher open; the Back key is then consumed and shows the same
        // question instead of closing.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(main.isFinishing());
        assertEquals("終了しますか？", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }
}
