/*
 * Runs searches the way a user does, from the drawer through the WordSearch form, and checks the
 * extras that the form sends, the records that SearchResult lists and its summary line. The tests
 * cover matching by key text with AND and OR, narrowing and highlighting by version, searching
 * explanation pages, and the clipped list with its refresh item. Results are read back through the
 * list adapter, whose items are ItemData.
 */
package dravarix.com.excelshortcut;

import static dravarix.com.excelshortcut.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchResultTest {
    /**
     * Item id of the refresh entry in SearchResult's options menu, looked up through the menu that
     * the screen builds.
     */
    private static final int MENU_REFRESH = 0;

    /** Fills the word search form, opened from the drawer, and runs the search. */
    private static SearchResult search(String words, boolean or, List<String> versions, boolean title, boolean exp) {
        ExcelShortcut main = launch();
        drawer(main, 0);
        WordSearch form = next(main, WordSearch.class);
        ((EditText) form.findViewById(R.id.editKeyword)).setText(words);
        // Leaving the OR button untouched keeps the form's AND choice.
        if (or) form.findViewById(R.id.radioOr).performClick();
        for (int id : new int[]{R.id.check2007, R.id.check2010, R.id.check2013, R.id.check2016}) {
            CheckBox check = form.findViewById(id);
            // Every version box is set on or off by its label, so no form default leaks into the
            // search.
            check.setChecked(versions.contains(check.getText().toString()));
        }
        ((CheckBox) form.findViewById(R.id.checkTitle)).setChecked(title);
        ((CheckBox) form.findViewById(R.id.checkExp)).setChecked(exp);
        form.findViewById(R.id.buttonSearch).performClick();
        return next(form, SearchResult.class);
    }

    private static final List<String> ALL = Arrays.asList("2007", "2010", "2013", "2016");

    private static List<String> keyTexts(SearchResult result) {
        ListAdapter adapter = ((ListView) result.findViewById(R.id.listView1)).getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) texts.add(((ItemData) adapter.getItem(i)).key_text);
        return texts;
    }

    private static String info(SearchResult result) {
        return ((TextView) result.findViewById(R.id.listInfo1)).getText().toString();
    }

    @Test
    public void formSendsTheSearchAndKeyTextWordsMatchWithAndOrOr() {
        // The full-width space splits the keyword into two words, and with AND and title only,
        // just one key text contains both.
        SearchResult result = search("セル　編集", false, ALL, true, false);
        Intent sent = result.getIntent();
        assertEquals(Arrays.asList("セル", "編集"), sent.getStringArrayListExtra("queryArray"));
        assertEquals("AND", sent.getStringExtra("queryPat"));
        assertEquals(ALL, sent.getStringArrayListExtra("searchVersion"));
        assertEquals("Ttl", sent.getStringExtra("searchLocate"));
        assertEquals(Arrays.asList("アクティブセルを編集する"), keyTexts(result));
        assertEquals("指定した条件に一致するExcelショートカットキーが 1 件あります。", info(result));

        // Three key texts contain at least one of the words, but none contains both, so AND finds
        // nothing and the summary switches to its no-match wording.
        result = search("コピー 改行", true, ALL, true, false);
        assertEquals(Arrays.asList("セルをコピーする", "コピーした内容を貼り付ける", "セル内で改行する"), keyTexts(result));

        result = search("コピー 改行", false, ALL, true, false);
        assertEquals(0, keyTexts(result).size());
        assertEquals("指定した条件に一致するExcelショートカットキーはありません。", info(result));
    }

    @Test
    public void actionBarItemOpensTheFormAndUpClosesIt() {
        ExcelShortcut main = launch();
        select(main, R.id.menu_wordsearch_ico);
        WordSearch form = next(main, WordSearch.class);
        select(form, android.R.id.home);
        assertTrue(form.isFinishing());
    }

    @Test
    public void versionChecksNarrowTheListAndOneVersionIsColoured() {
        // Ten key texts contain する across all versions; with only 2007 and 2010 checked, eight
        // remain.
        assertEquals(10, keyTexts(search("する", false, ALL, true, false)).size());
        assertEquals(8, keyTexts(search("する", false, Arrays.asList("2007", "2010"), true, false)).size());

        SearchResult result = search("フラッシュ", false, Arrays.asList("2013"), true, false);
        ListView list = result.findViewById(R.id.listView1);
        View row = list.getAdapter().getView(0, null, list);
        // The row lists both versions the record has, but only the searched one, 2013, carries a
        // colour span.
        Spanned tags = (Spanned) ((TextView) row.findViewById(R.id.textView3)).getText();
        assertEquals("解説 : [2013] [2016]", tags.toString());
        ForegroundColorSpan[] spans = tags.getSpans(0, tags.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals("[2013]", tags.subSequence(tags.getSpanStart(spans[0]), tags.getSpanEnd(spans[0])).toString());

        // A tap opens the detail screen for that record, at the searched version.
        list.performItemClick(null, 0, 0);
        ShortcutView view = next(result, ShortcutView.class);
        assertEquals("Ctrl + E", view.getSupportActionBar().getTitle());
        // The detail screen opens at the searched version rather than the newest one.
        assertEquals("バージョン：2013", ((TextView) view.findViewById(R.id.textView2)).getText().toString());
    }

    @Test
    public void explanationSearchFindsWordsOutsideTheKeyText() {
        // The word is absent from every key text, yet two explanation pages contain it once the
        // explanation location is searched.
        assertEquals(0, keyTexts(search("クリップボード", false, ALL, true, false)).size());
        assertEquals(Arrays.asList("セルをコピーする", "コピーした内容を貼り付ける"),
                keyTexts(search("クリップボード", false, ALL, false, true)));
        // Only the versions searched are read: record 13's page is in 2016 alone.
        assertEquals(0, keyTexts(search("言葉", false, Arrays.asList("2013"), false, true)).size());
        // Searching both locations with AND leaves a single record.
        assertEquals(Arrays.asList("操作アシストを開く"), keyTexts(search("言葉 機能", false, ALL, true, true)));
    }

    @Test
    public void clippedListShowsTheClipsAndRefreshReloadsIt() {
        ExcelShortcut main = launch();
        DBClipdata clips = new DBClipdata(main, 1);
        // Clips are written straight into the clip table, by idx, before the drawer opens the
        // clipped list.
        clips.insertAllData(new ArrayList<>(Arrays.asList("2", "9")));
        drawer(main, 2);
        SearchResult result = next(main, SearchResult.class);
        assertEquals(Arrays.asList("コピーした内容を貼り付ける", "データ範囲の右端に移動する"), keyTexts(result));
        assertEquals("クリップされたExcelショートカットキーが 2 件あります。", info(result));

        clips.execDelete("idx=?", new String[]{"2"});
        // Refresh finishes the screen and starts a new one, which lists the table as it is now.
        select(result, MENU_REFRESH);
        assertTrue(result.isFinishing());
        result = next(result, SearchResult.class);
        assertEquals(Arrays.asList("データ範囲の右端に移動する"), keyTexts(result));

        // A null selection deletes every clip, so the rebuilt screen reports that none are
        // clipped.
        clips.execDelete(null, null);
        select(result, MENU_REFRESH);
        assertEquals("クリップされたExcelショートカットキーはありません。", info(next(result, SearchResult.class)));
    }
}
