package dravarix.com.excelshortcut;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

//--------------------------------------------------------------------------
// * クラス名：DBClipdata
// * 処理内容　：T_CLIPDATA の処理
//--------------------------------------------------------------------------
public class DBClipdata {

	// データ項目（定数定義）
	private static final String DB_NAME = "Sub1.db";
	/**
	 * The table has a single text column, idx, which is its primary key.
	 */
	private static final String DB_TABLE = "T_CLIPDATA";
	// データ項目（変数定義） Integer
	private static int DB_VERSION;
	// データ項目（変数定義） Object
	private SQLiteDatabase db;
	// データ項目（変数定義＞アクセス）
	private int recordCount;

	//--------------------------------------------------------------------------
	// * メソッド名：コンストラクター
	// * 処理内容　：DBClipdata
	//--------------------------------------------------------------------------
	public DBClipdata(  Context ctx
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
	// * 入　力　値：[i/ArraList(String)]
	// *--------------------------------------------------------------------------
	public boolean insertAllData(ArrayList<String> strList) {
		// ---------------------------------
		// トランザクション開始
		// ---------------------------------
		db.beginTransaction();
		// All inserts share one transaction. If any insert fails, for example on a duplicate idx,
		// nothing is committed and false is returned. An empty list commits no rows.
		SQLiteStatement  insert1 = null;
		try {
			//--------------------------------
			// ＳＱＬ文
			//--------------------------------
			insert1 =
				db.compileStatement("INSERT INTO " + DB_TABLE + " ('idx') VALUES (?);");
			
			for (int i = 0; i < strList.size(); i++) {
				//--------------------------------
				// ＳＱＬ引数設定
				//--------------------------------
	        	insert1.bindString(1, strList.get(i));
				//--------------------------------
				// データ挿入
				//--------------------------------
	        	insert1.executeInsert();
			}
			
			//--------------------------------
			// まとめて反映
			//--------------------------------
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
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
	// * 出　力　値：ArrayList<> (Strings;)
	//--------------------------------------------------------------------------
	public ArrayList<String>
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
		// Only column 0 (idx) of each row is returned. An empty result gives an empty list and
		// sets recordCount to 0.
		ArrayList<String>				list	= new ArrayList<String>();

		// ---------------------------------
		// 検索
		// ---------------------------------
		curl = db.query(DB_TABLE,  null, where_, whereArg_, groupby_, having_, orderby_, limit_);
		// レコード件数
		recordCount = curl.getCount();

		
		try {
			// ---------------------------------
			// ループ
			// ---------------------------------
			while (curl.moveToNext()) {
				//--------------------------------
				// データ表示
				//--------------------------------
				 list.add(curl.getString(0));
			}
		} finally {
            if (curl != null) curl.close();
		}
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
		// The update runs in its own transaction. If it throws, the change is rolled back and -1
		// is returned.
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
		// The delete runs in its own transaction, and a failure returns -1. A null whereClause
		// deletes every row.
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
		// Row count from the most recent execSlect, or 0 if none has run yet.
		return recordCount;
	}
	
	//--------------------------------------------------------------------------
	// * クラス名：DBHelper
	// * 処理内容　：DBHelper extends SQLiteOpenHelper
	//--------------------------------------------------------------------------
	private static class DBHelper extends SQLiteOpenHelper {
		public DBHelper(Context ctx) {
			// DB_VERSION is static and is set by the constructor just before this helper is built.
			// Opening DBClipdata objects with different versions changes it for all of them.
			super(ctx, DB_NAME, null, DB_VERSION);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			// IF NOT EXISTS lets onCreate run again safely, for example from onUpgrade.
			String query =	  "CREATE TABLE IF NOT EXISTS" + " '" + DB_TABLE + "' (";
			query += 		  " 'idx'			text NOT NULL PRIMARY KEY";
			query += ")";
			//---------------
			// T_CLIPDATA
			//---------------
            db.execSQL(query);
		}

		/**
		 * Any version change drops the table, so every stored row is lost and the table starts
		 * empty.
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
