/*
 * Opens the detail screen for single records and checks its title, text, version line and loaded
 * explanation page. The tests also cover how the first version is chosen, the version switch,
 * clipping, saving comments, the back prompt, sharing and link handling. The launcher is started
 * before each test so that the records are in the database, and ShortcutView is then built
 * directly from an intent with idx and defVer extras. The options menu is rebuilt on each check,
 * so which items exist shows the clip and version state.
 */
package dravarix.com.excelshortcut;

import static dravarix.com.excelshortcut.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShortcutViewTest {
    /**
     * Menu item ids of the detail screen; the clip and unclip items replace each other, and the
     * version item is missing when a record has a page in one version only.
     */
    private static final int MENU_SAVE = 0, MENU_VERCHANGE = 1, MENU_CLIP = 2, MENU_CLIP_CHECK = 3;

    @Before
    public void storeData() {
        // Created only for its side effect of storing data.txt in SQLite.
        launch();
    }

    /**
     * Returns the controller rather than the screen so that a test can pause and resume it.
     */
    private static ActivityController<ShortcutView> start(String idx, String defVer) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShortcutView.class);
        intent.putExtra("idx", idx);
        intent.putExtra("defVer", defVer);
        return Robolectric.buildActivity(ShortcutView.class, intent).setup();
    }

    private static ShortcutView open(String idx, String defVer) {
        return start(idx, defVer).get();
    }

    private static String text(ShortcutView view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static EditText commentPage(ShortcutView view) {
        ((ViewPager) view.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Idling lets the pager create the comment page before its EditText is looked up.
        idle();
        return view.findViewById(R.id.edittext);
    }

    @Test
    public void opensFromAMainListRowWithTheRecordAndItsPage() throws Exception {
        ExcelShortcut main = launch();
        ListView list = main.findViewById(R.id.listView1);
        // Position 10 is record 11, which the detail screen shows at 2016.
        list.performItemClick(null, 10, 10);

        ShortcutView view = next(main, ShortcutView.class);
        assertEquals("Ctrl + E", view.getSupportActionBar().getTitle());
        assertEquals("フラッシュフィルを実行する", text(view, R.id.textView1));
        assertEquals("バージョン：2016", text(view, R.id.textView2));
        assertEquals("file:///android_asset/html_app/2016/flashfill.html", loadedUrl(view));
        assertTrue(asset(view, "html_app/2016/flashfill.html").contains("Ctrl + E"));
    }

    @Test
    public void firstVersionComesFromTheCallerThenTheSettingThenTheNewest() {
        // The setting is used when the caller passes an empty defVer, and a defVer from the caller
        // wins over it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("set_defaultVer", "2010").commit();
        assertEquals("バージョン：2010", text(open("1", ""), R.id.textView2));
        // Record 11 has no 2010 page: the newest that it has is shown.
        assertEquals("バージョン：2016", text(open("11", ""), R.id.textView2));
        assertEquals("バージョン：2013", text(open("11", "2013"), R.id.textView2));
        assertEquals("file:///android_asset/html_app/2007/copy.html", loadedUrl(open("1", "2007")));
    }

    @Test
    public void versionSwitchListsTheOtherVersionsAndReloadsThePage() {
        // Record 13 has a page in 2016 only, so there is no other version to switch to.
        assertNull(menu(open("13", "")).findItem(MENU_VERCHANGE));

        ShortcutView view = open("11", "");
        select(view, MENU_VERCHANGE);
        // Record 11, shown at 2016, offers only its other version, labelled "Excel 2013"; choosing
        // it reloads the 2013 page.
        assertEquals(1, dialog().getListView().getAdapter().getCount());
        assertEquals("Excel 2013", dialog().getListView().getAdapter().getItem(0));
        shadowOf(dialog()).clickOnItem(0);
        idle();
        assertEquals("バージョン：2013", text(view, R.id.textView2));
        assertEquals("file:///android_asset/html_app/2013/flashfill.html", loadedUrl(view));
    }

    @Test
    public void clipAddsTheRowAndUnclipRemovesIt() {
        ShortcutView view = open("3", "");
        // An unclipped record shows only the clip item; clipping stores a row for its idx and
        // swaps the item.
        assertNull(menu(view).findItem(MENU_CLIP_CHECK));
        select(view, MENU_CLIP);
        assertEquals("このショートカットキーをクリップしました。", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new DBClipdata(view, 1).execSlect("idx=?", new String[]{"3"}, null, null, null, null).size());
        assertNull(menu(view).findItem(MENU_CLIP));

        select(view, MENU_CLIP_CHECK);
        assertEquals("このショートカットキーのクリップを外しました。", ShadowToast.getTextOfLatestToast());
        // Unclipping removes that row, leaving the table empty.
        assertEquals(0, new DBClipdata(view, 1).execSlect(null, null, null, null, null, null).size());
        assertNotNull(menu(view).findItem(MENU_CLIP));

        // A batch holding an idx that is already stored keeps nothing and says so.
        DBClipdata clips = new DBClipdata(view, 1);
        assertTrue(clips.insertAllData(new ArrayList<>(Arrays.asList("3"))));
        assertFalse(clips.insertAllData(new ArrayList<>(Arrays.asList("4", "3"))));
        assertEquals(1, clips.execSlect(null, null, null, null, null, null).size());
    }

    @Test
    public void commentIsInsertedThenUpdatedAndShownAgain() {
        ShortcutView view = open("5", "");
        commentPage(view).setText("最初のメモ");
        // The first save inserts a row and the second updates it, so one row remains and a new
        // screen shows the later text.
        select(view, MENU_SAVE);
        assertEquals("コメントを保存しました", ShadowToast.getTextOfLatestToast());
        commentPage(view).setText("書き直したメモ");
        select(view, MENU_SAVE);

        assertEquals("書き直したメモ", commentPage(open("5", "")).getText().toString());
        ArrayList<String[]> rows = new DBShortcutComment(view, 1).execSlect(null, null, null, null, null, null);
        assertEquals(1, rows.size());
        ArrayList<String[]> again = new ArrayList<>();
        // A second row for idx 5 is rejected as a whole.
        again.add(new String[]{"5", "別のメモ", "0", "0"});
        assertFalse(new DBShortcutComment(view, 1).insertAllData(again));
    }

    @Test
    public void anUnsavedCommentSurvivesTheScreenPausingAndResuming() {
        ActivityController<ShortcutView> controller = start("5", "");
        ShortcutView view = controller.get();
        commentPage(view).setText("書きかけのメモ");
        // The unsaved text must survive a pause and resume, both in the EditText and in what
        // getEditComment reports.
        controller.pause().resume();
        assertEquals("書きかけのメモ", text(view, R.id.edittext));
        assertEquals("書きかけのメモ", view.getEditComment());
    }

    @Test
    public void backWithAnUnsavedCommentAsksWhetherToSave() {
        ShortcutView view = open("5", "");
        commentPage(view).setText("保存する");
        // Back is consumed while the comment is unsaved, and the screen stays open until the
        // dialog is answered: the positive button saves, the negative one discards, and both close
        // the screen.
        assertTrue(view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(view.isFinishing());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(view.isFinishing());

        view = open("5", "");
        commentPage(view).setText("捨てる");
        view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(view.isFinishing());
        // Only the text saved through the positive button is stored.
        assertEquals("保存する", commentPage(open("5", "")).getText().toString());
    }

    @Test
    public void shareOpensTheChooserWithTheKeyAndText() {
        ShortcutView view = open("3", "");
        // The shared text starts with the key in brackets, then the key text and a line break.
        assertTrue(sharedText(view).startsWith("[Ctrl + Shift + L] フィルターのオンとオフを切り替える\n"));
    }

    @Test
    public void explanationLinksLoadAnotherRecordOrGoOut() {
        ShortcutView view = open("1", "");
        // A link with skey loads that record into the same screen, at the version given by vc,
        // even though the link is not consumed.
        assertFalse(tapLink(view, "file:///android_asset/html_app/2016/copy.html?skey=2&vc=2013"));
        assertEquals("Ctrl + V", view.getSupportActionBar().getTitle());
        assertEquals("コピーした内容を貼り付ける", text(view, R.id.textView1));
        assertEquals("file:///android_asset/html_app/2013/paste.html", loadedUrl(view));

        // An skey with no matching record only shows a not-found toast.
        tapLink(view, "file:///android_asset/html_app/2016/copy.html?skey=999");
        assertEquals("ページが見つかりませんでした。", ShadowToast.getTextOfLatestToast());

        String help = "https://support.microsoft.com/ja-jp/office";
        // An outside https link is consumed by the screen.
        assertTrue(tapLink(open("3", ""), help));
    }
}
