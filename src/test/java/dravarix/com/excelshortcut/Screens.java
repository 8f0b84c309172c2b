package dravarix.com.excelshortcut;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Scanner;

/** Test helpers: starts screens as the app does, and works their dialogs and menus. */
final class Screens {
    private Screens() {
    }

    /** The launcher screen, which also stores data.txt in SQLite. */
    static ExcelShortcut launch() {
        return Robolectric.buildActivity(ExcelShortcut.class).setup().get();
    }

    /** A tap on an item of the main screen's drawer. */
    static void drawer(ExcelShortcut main, int position) {
        ((ListView) main.findViewById(R.id.drawer_listview)).performItemClick(null, position, position);
        idle();
    }

    /** Starts the activity that the given one has started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void clickDialog(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    /** The options menu as the activity builds it now. */
    static RoboMenu menu(Activity activity) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    /** Selects a menu item, or the action bar's Up. */
    static void select(Activity activity, int itemId) {
        MenuItem item = itemId == android.R.id.home ? new RoboMenuItem(itemId) : menu(activity).findItem(itemId);
        activity.onOptionsItemSelected(item);
        idle();
    }

    /** Selects the share item and returns the text that the chooser is handed. */
    static String sharedText(Activity activity) {
        select(activity, R.id.menu_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        if (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) throw new AssertionError("no chooser");
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    static String asset(Activity activity, String path) throws Exception {
        try (InputStream in = activity.getAssets().open(path)) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    static String loadedUrl(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    /** A tap on a link of the WebView. */
    static boolean tapLink(Activity activity, String url) {
        WebView webView = activity.findViewById(R.id.webView1);
        boolean handled = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        idle();
        return handled;
    }
}
