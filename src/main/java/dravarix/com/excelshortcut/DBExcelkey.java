/*
 * Stores shortcut-key rows in table T_EXCELKEY of a private SQLite database and converts them to
 * and from ItemData. The constructor sets the static DB_VERSION, which all instances share, before
 * building DBHelper, because DBHelper reads it when it opens the database. onCreate makes the
 * table, and onUpgrade drops and recreates it, so an upgrade discards every stored row.
 * insertAllData writes a whole list in one transaction. execSlect turns rows into ItemData, builds
 * the display string key_string and records the row count that getRecordCount returns. execUpdate
 * and execDelete each run in their own transaction and return -1 when the call throws.
 */
package dravarix.com.excelshortcut;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

//--------------------------------------------------------------------------
// * クラス名：DBExcelkey
// * 処理内容　：T_EXCELKEY の処理
//--------------------------------------------------------------------------
public class DBExcelkey {

	// データ項目（定数定義）
	private static final String DB_NAME = "ExcelShortcut.db";
	private static final String DB_TABLE = "T_EXCELKEY";
	// データ項目（変数定義） Integer
	private static int DB_VERSION;
	// データ項目（変数定義） Object
	private SQLiteDatabase db;
	// データ項目（変数定義＞アクセス）
	private int recordCount;

	//--------------------------------------------------------------------------
	// * メソッド名：コンストラクター
	// * 処理内容　：DBExcelkey
	//--------------------------------------------------------------------------
	public DBExcelkey(  Context ctx
						, int version ) {
		// ============
		// データ項目（変数定義＞アクセス）
		recordCount = 0;
		// ============ 引数設定
		DB_VERSION = version;
		// ============ 初期処理
		// テーブル作成
		DBHelper hlpr = new DBHelper(ctx);
		// データーベースを開く
		db = hlpr.getWritableDatabase();
	}


	//--------------------------------------------------------------------------
	// * メソッド名：insertAllData
	// * 処理内容　：全データ登録
	// * 　　　　　　トランザクションでまとめて登録
	// *----------------------------------------------------------------------
	// * 入　力　値：[i/ArraList(ItemData)]
	// *--------------------------------------------------------------------------
	public boolean insertAllData(ArrayList<ItemData> items) {
		// ---------------------------------
		// トランザクション開始
		// ---------------------------------
		db.beginTransaction();
		SQLiteStatement  insert1 = null;
		try {
			//--------------------------------
			// ＳＱＬ文
			//--------------------------------
			insert1 =
				db.compileStatement("INSERT INTO " + DB_TABLE + " ('idx', 'ctrl_key', 'shift_key', 'alt_key', 'az_key', 'func_key', 'etc_key', 'key_text', 'ver2007', 'ver2010', 'ver2013', 'ver2016' , 'filename') VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
			
			// Bind positions 1 to 13 follow the column order in the INSERT. A null field makes
			// bindString throw, which rolls back the whole batch and returns false, as does a
			// duplicate idx.
			for (int i = 0; i < items.size(); i++) {
				//--------------------------------
				// ＳＱＬ引数設定
				//--------------------------------
				ItemData item = items.get(i);
	        	insert1.bindString(1, item.idx);
	        	insert1.bindString(2, item.ctrl_key);
	        	insert1.bindString(3, item.shift_key);
	        	insert1.bindString(4, item.alt_key);
	        	insert1.bindString(5, item.az_key);
	        	insert1.bindString(6, item.func_key);
	        	insert1.bindString(7, item.etc_key);
	        	insert1.bindString(8, item.key_text);
	        	insert1.bindString(9, item.ver2007);
	        	insert1.bindString(10, item.ver2010);
	        	insert1.bindString(11, item.ver2013);
	        	insert1.bindString(12, item.ver2016);
	        	// The field file_name is written to the column named filename.
	        	insert1.bindString(13, item.file_name);
				//--------------------------------
				// データ挿入
				//--------------------------------
	        	insert1.executeInsert();
			}
			
			//--------------------------------
			// まとめて反映
			//--------------------------------
			db.setTransactionSuccessful();
			// Reached only after every row is inserted; setTransactionSuccessful above makes
			// endTransaction in finally commit.
			return true;
		} catch (Exception e) {
			// Any exception, including a primary key clash, lands here, and endTransaction in
			// finally then rolls back every row of this call.
			return false;
		} finally {
			if (insert1 != null) insert1.close();
			//--------------------------------
			// トランザクションの終了
			//--------------------------------
			db.endTransaction();
		}
	}
	
	//--------------------------------------------------------------------------
	// * メソッド名：execSlect
	// * 処理内容　：検索
	// *----------------------------------------------------------------------
	// * 入　力　値：[i/String] , [i/String[]] , [i/String] , [i/String] , [i/String] , [i/String]
	// * 出　力　値：ArrayList<> (ItemDatas;)
	//--------------------------------------------------------------------------
	public ArrayList<ItemData>
	execSlect(
			String		where_
		,	String[]	whereArg_
		,	String		groupby_
		,	String		having_
		,	String		orderby_  
		,	String		limit_ ) {

		// ---------------------------------
		// 処理変数（オブジェクト）	
		// ---------------------------------
		Cursor							curl	= null;
		ArrayList<ItemData>				list	= new ArrayList<ItemData>();

		// ---------------------------------
		// 検索
		// ---------------------------------
		curl = db.query(DB_TABLE,  null, where_, whereArg_, groupby_, having_, orderby_, limit_);
		// レコード件数
		recordCount = curl.getCount();
		// i numbers rows in cursor order from 0 and becomes each item's no, so no is a position in
		// this result and is not a stored value.
		int i = 0;
		
		try {
			// ---------------------------------
			// ループ
			// ---------------------------------
			while (curl.moveToNext()) {
				//--------------------------------
				// ＫＥＹ設定
				//--------------------------------
				ItemData item = new ItemData();
				item.no = i;
				// Indexes 0 to 12 follow the column order of the CREATE TABLE in DBHelper, because
				// query was given a null column list and so returns every column in table order.
				// Adding or reordering columns there shifts all of these.
				item.idx = curl.getString(0);
				item.ctrl_key = curl.getString(1);
				item.shift_key = curl.getString(2);
				item.alt_key = curl.getString(3);
				item.az_key = curl.getString(4);
				item.func_key = curl.getString(5);
				item.etc_key = curl.getString(6);
				item.key_text = curl.getString(7);
				item.ver2007 = curl.getString(8);
				item.ver2010 = curl.getString(9);
				item.ver2013 = curl.getString(10);
				item.ver2016 = curl.getString(11);
				item.file_name = curl.getString(12);

				//--------------------------------
				// データ表示用設定
				//--------------------------------
				String disp_data = "";
				// Each flag must be non-null here, since equals is called on it; only the exact
				// text "1" adds the modifier.
				if (item.ctrl_key.equals("1")) {
					// The first part is added bare and each later part gets " + " in front. The
					// order is therefore Ctrl, Shift, Alt, letter key, function key, other key.
					disp_data += disp_data.equals("") ? "Ctrl"   : " + Ctrl";
				}
				if (item.shift_key.equals("1")) {
					disp_data += disp_data.equals("") ? "Shift"   : " + Shift";
				}
				if (item.alt_key.equals("1")) {
					disp_data += disp_data.equals("") ? "Alt"   : " + Alt";
				}
				// Key columns are skipped when they are empty or hold the literal text NULL.
				// Example: ctrl "1", shift "0", alt "0", az_key "C", func_key "" and etc_key
				// "NULL" give "Ctrl + C". With shift "1" as well, the result is "Ctrl + Shift +
				// C".
				if (!item.az_key.equals("") && !item.az_key.equals("NULL")) {
					disp_data += disp_data.equals("") ? item.az_key : " + " + item.az_key;
				}
				if (!item.func_key.equals("") && !item.func_key.equals("NULL")) {
					disp_data += disp_data.equals("") ? item.func_key : " + " + item.func_key;
				}
				if (!item.etc_key.equals("") && !item.etc_key.equals("NULL")) {
					disp_data += disp_data.equals("") ? item.etc_key : " + " + item.etc_key;
				}
				// key_string is built only here and is not bound by insertAllData, so it exists
				// only on objects returned by this method.
				item.key_string = disp_data;
				
				//--------------------------------
				// 行カウントアップ
				//--------------------------------
				i = i + 1;
				//--------------------------------
				// データ表示
				//--------------------------------
				 list.add(item);
			}
		} finally {
            // The cursor is closed even if a getString or equals call throws partway through; the
            // partly built list is then lost with the exception.
            if (curl != null) curl.close();
		}
		// An empty result gives an empty list, and recordCount is then 0.
		return list;
	}

	//--------------------------------------------------------------------------
	// * メソッド名：execUpdate
	// * 処理内容　：レコード更新
	// *----------------------------------------------------------------------
	// * 入　力　値：[i/ContentValues] , [i/String] , [i/String[]]
	// * 出　力　値：int
	//--------------------------------------------------------------------------
	public int
	execUpdate(
			ContentValues	values_
		,	String			whereClause_
		,	String[] 		whereArgs_ ) {
		// ---------------------------------
		// 処理変数
		// ---------------------------------
		int affectedRows	= -1;
		// The keys of values_ must be column names from DBHelper.onCreate.
		db.beginTransaction();
		try {
			// ---------------------------------
			// Updates a row in the table specified by the table name with the specified values.
			// ---------------------------------
			affectedRows = db.update(DB_TABLE, values_, whereClause_, whereArgs_);
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
        // Returns the number of changed rows, 0 when none match, or -1 when update threw; in that
        // last case the transaction is not marked successful and rolls back.
        return affectedRows;
	}

	//--------------------------------------------------------------------------
	// * メソッド名：execDelete
	// * 処理内容　：レコード削除
	// *----------------------------------------------------------------------
	// * 入　力　値：[i/String] , [i/String[]]
	// * 出　力　値：int
	//--------------------------------------------------------------------------
	public int
	execDelete(
			String			whereClause_
		,	String[] 		whereArgs_ ) {
		// ---------------------------------
		// 処理変数
		// ---------------------------------
		int affectedRows	= -1;
		db.beginTransaction();
		try {
			// ---------------------------------
			// delete
			// ---------------------------------
			affectedRows = db.delete(DB_TABLE, whereClause_, whereArgs_);
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
		// A null whereClause_ deletes every row and returns their count; a thrown error leaves -1
		// and rolls back.
		return affectedRows;
	}
	
	//--------------------------------------------------------------------------
	// * メソッド名：getRecordCount
	// * 処理内容　：レコード件数取得
	// *----------------------------------------------------------------------
	// * 入　力　値：[i/ (void)]
	// * 出　力　値：int
	//--------------------------------------------------------------------------
	public int getRecordCount() {
		// Holds the count from the latest execSlect on this instance, or 0 before the first one.
		return recordCount;
	}
	
	//--------------------------------------------------------------------------
	// * クラス名：DBHelper
	// * 処理内容　：DBHelper extends SQLiteOpenHelper
	//--------------------------------------------------------------------------
	private static class DBHelper extends SQLiteOpenHelper {
		public DBHelper(Context ctx) {
			// DB_VERSION must already hold the caller's version, because it is read here; the
			// outer constructor sets it just before.
			super(ctx, DB_NAME, null, DB_VERSION);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			String query =	  "CREATE TABLE IF NOT EXISTS" + " '" + DB_TABLE + "' (";
			// idx is the text primary key, so each row needs a distinct idx, and a repeated one
			// fails the insert.
			query += 		  " 'idx'					text NOT NULL PRIMARY KEY";
			// These columns are declared integer while insertAllData binds strings. SQLite's
			// integer affinity stores numeric text such as "1" as an integer, and getString reads
			// it back as "1".
			query += 		  ",'ctrl_key'				integer DEFAULT NULL";
			query += 		  ",'shift_key'				integer DEFAULT NULL";
			query += 		  ",'alt_key'				integer DEFAULT NULL";
			query += 		  ",'az_key'				text DEFAULT NULL";
			query += 		  ",'func_key'				text DEFAULT NULL";
			query += 		  ",'etc_key'				text DEFAULT NULL";
			query += 		  ",'key_text'				text NOT NULL";
			query += 		  ",'ver2007'				integer DEFAULT NULL";
			query += 		  ",'ver2010'				integer DEFAULT NULL";
			query += 		  ",'ver2013'				integer DEFAULT NULL";
			query += 		  ",'ver2016'				integer DEFAULT NULL";
			// key_text and filename are NOT NULL, so they must always be supplied on insert.
			query += 		  ",'filename'				text NOT NULL";
			query += ")";
            db.execSQL(query);
		}

		/**
		 * Any version change that SQLiteOpenHelper treats as an upgrade drops the table with all
		 * its rows, then recreates it empty.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			//---------------
			// 古いのを削除
			//---------------
            db.execSQL("DROP TABLE IF EXISTS" + " '" + DB_TABLE + "'");
            //---------------
            // 新しく作り直す
            //---------------
            onCreate(db);
		}
	}
}
