/*
 * Stores user comments keyed by shortcut idx in one SQLite table of four text columns, opened
 * writable through the nested helper. Inserts run as one batch transaction, and selects, updates
 * and deletes take where clauses with bound arguments. The row count of the latest select is kept
 * for getRecordCount.
 */
package dravarix.com.excelshortcut;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

public class DBShortcutComment {
    private final static String DB_NAME = "ShortcutComment.db";
    /**
     * Static, so each constructor overwrites it for all instances, and it must be set before the
     * helper is built.
     */
    private static int DB_VERSION;
    private final static String DB_TABLE = "T_SHORTCUTCOMMENT";

    private SQLiteDatabase db;
    private int recordCount = 0;

    public DBShortcutComment(final Context ctx, int dbVersion){
        DB_VERSION = dbVersion;
        // The helper reads DB_VERSION in its constructor, so this line has to follow the
        // assignment above; a version higher than the stored one triggers onUpgrade.
        this.db = new DBHelper(ctx).getWritableDatabase();
    }
    /**
     * Each array needs at least four strings (idx, comment, regist_date, update_date). A duplicate
     * idx fails the whole batch, no rows are kept, and false is returned.
     */
    public boolean insertAllData(ArrayList<String[]> arydata){
        this.db.beginTransaction();
        // SQL 準備
        SQLiteStatement sql = null;
        try {
            // One compiled statement is reused for every row by rebinding all four parameters each
            // pass; an empty list inserts nothing and still returns true.
            sql = this.db.compileStatement("INSERT INTO " +  DB_TABLE + " ('idx', 'comment', 'regist_date', 'update_date') VALUES (?, ?, ?, ?);");
            for (int i = 0; i < arydata.size(); i++) {
                String[] data = arydata.get(i);
                sql.bindString(1, data[0]);
                sql.bindString(2, data[1]);
                sql.bindString(3, data[2]);
                sql.bindString(4, data[3]);
                sql.executeInsert();
            }
            this.db.setTransactionSuccessful();  // コミット
            return true;
        } catch (final Exception e) {
            return false;
        } finally {
            if (sql != null) sql.close();
            this.db.endTransaction();            // トランザクション終了（未成功ならロールバック）
        }

    }

    public ArrayList<String[]> execSlect(String strWhere, String[] arg, String groupBy, String having, String orderBy, String limit){
        ArrayList<String[]> list = new ArrayList<>();
        // Null columns select all of them, so indexes 0 to 3 follow the creation order idx,
        // comment, regist_date, update_date.
        Cursor cursor = this.db.query(DB_TABLE, null, strWhere, arg, groupBy, having, orderBy, limit);
        // Counted after where, group and limit apply; only this method sets it, so inserts,
        // updates and deletes leave it unchanged.
        this.recordCount =  cursor.getCount();
        try {
            while (cursor.moveToNext()) {
                list.add(new String[]{
                        cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3)
                });
            }
        }  finally {
            cursor.close();
        }
        return list;
    }
    public int execUpdate(ContentValues values, String strWhere, String[] arg){
        // Stays -1 when the update throws; the exception is swallowed and the transaction ends
        // without commit, so nothing changes.
        int result = -1;
        this.db.beginTransaction();
        try {
            result = this.db.update(DB_TABLE, values, strWhere, arg);
            this.db.setTransactionSuccessful();
        } catch (final Exception e) {
        } finally {
            this.db.endTransaction();
        }
        return result;
    }
    public int execDelete(String strWhere, String[] arg){
        // Same pattern as execUpdate: -1 on failure, otherwise the number of deleted rows.
        int result = -1;
        this.db.beginTransaction();
        try {
            result = this.db.delete(DB_TABLE, strWhere, arg);
            this.db.setTransactionSuccessful();
        } catch (final Exception e) {
        } finally {
            this.db.endTransaction();
        }

        return result;
    }

    public int getRecordCount(){
        return this.recordCount;
    }

    private static class DBHelper extends SQLiteOpenHelper {

        public DBHelper(final Context ctx) {
            super(ctx, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(final SQLiteDatabase db) {
            // テーブル作成
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS '" + DB_TABLE + "' (" +
                    "'idx' text NOT NULL PRIMARY KEY," +
                            "'comment' text DEFAULT NULL," +
                            "'regist_date' text DEFAULT NULL," +
                            "'update_date' text DEFAULT NULL" +
                    ")"
            );
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, final int oldVersion, final int newVersion) {
            // テーブルを削除し、再度作成
            db.execSQL("DROP TABLE IF EXISTS '" + DB_TABLE + "'");
            // Every stored comment is lost on a version change, since the table is dropped before
            // being recreated.
            onCreate(db);
        }
    }
}
