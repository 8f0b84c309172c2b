/*
 * Starts the launcher screen once and checks that every non-empty line of the data.txt asset
 * reaches both the main list and the T_EXCELKEY table. It also checks that the stored database
 * version matches the excelkey_dbver resource and that the drawer shows the drawerTitle entries.
 * List positions are zero-based, so position 2 holds record 3.
 */
package dravarix.com.excelshortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherListsEveryRecordStoresItAndShowsTheDrawer() throws Exception {
        ExcelShortcut activity = Robolectric.buildActivity(ExcelShortcut.class).setup().get();

        List<String> records = new ArrayList<>();
        // Blank lines are skipped so that the count matches one record per non-empty line.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open("data.txt")))) {
            for (String line; (line = reader.readLine()) != null; ) if (!line.isEmpty()) records.add(line);
        }
        ListView list = activity.findViewById(R.id.listView1);
        ListAdapter adapter = list.getAdapter();
        assertEquals(records.size(), adapter.getCount());

        // Record 3 is Ctrl + Shift + L in all four versions; record 11 only in 2013 and 2016.
        View row = adapter.getView(2, null, list);
        assertEquals("Ctrl + Shift + L", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
        assertEquals("フィルターのオンとオフを切り替える", ((TextView) row.findViewById(R.id.textView2)).getText().toString());
        // Every version the record has appears as a bracketed tag after "解説 : ".
        assertEquals("解説 : [2007] [2010] [2013] [2016]", ((TextView) row.findViewById(R.id.textView3)).getText().toString());
        row = adapter.getView(10, null, list);
        assertEquals("Ctrl + E", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
        assertEquals("解説 : [2013] [2016]", ((TextView) row.findViewById(R.id.textView3)).getText().toString());
        row = adapter.getView(3, null, list);
        assertEquals("Shift + F11", ((TextView) row.findViewById(R.id.textView1)).getText().toString());

        // The resource holds the version as a string, while the preference stores an int; the
        // default 0 would show that the launcher never recorded a version.
        int dbver = Integer.parseInt(activity.getString(R.string.excelkey_dbver));
        assertEquals(dbver, activity.getSharedPreferences("InitApp", Context.MODE_PRIVATE).getInt("excelkey_dbVersion", 0));
        // The file is opened read-only and counted directly, so this check does not depend on
        // DBExcelkey's own queries.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("ExcelShortcut.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM T_EXCELKEY", null)) {
            cursor.moveToFirst();
            assertEquals(records.size(), cursor.getInt(0));
        }
        db.close();
        // Storing a record again fails the batch, and the caller is told so.
        ArrayList<ItemData> stored = new DBExcelkey(activity, dbver).execSlect("idx=?", new String[]{"3"}, null, null, null, null);
        assertFalse(new DBExcelkey(activity, dbver).insertAllData(stored));

        ListView drawer = activity.findViewById(R.id.drawer_listview);
        String[] titles = activity.getResources().getStringArray(R.array.drawerTitle);
        // The adapter must hold exactly eight rows, and each row's item must equal the resource
        // title at the same position.
        assertEquals(8, drawer.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], drawer.getAdapter().getItem(i));
        assertTrue(records.size() >= 10);
    }
}
