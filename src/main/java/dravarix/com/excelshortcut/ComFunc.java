/*
 * Groups helpers shared by the screens: toasts, debug logging, space normalising, date formatting
 * and day-end calculation, hex hashing, private file read and write, adaptive banner sizing, and
 * four DialogFragment types. The dialog listeners live in static fields, so a listener set through
 * any ComFunc instance is the one the next YesNoDialog or ListDialog picks up. A listener must be
 * set before show, because onCreateDialog reads it when the dialog is built. Each dialog's show
 * packs its texts into an arguments Bundle and onCreateDialog reads them back, so the texts
 * survive re-creation. The about screens create ComFunc with new and call its instance methods.
 */
package dravarix.com.excelshortcut;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ComFunc extends Activity {

	// データ項目（定数定義）
	private static final char[] WSPACE = { 0x3000 };
	
	// データ項目（変数定義） Object
	private static DialogInterface.OnClickListener okClickListener;
	/**
	 * These listeners are static, so a single listener of each kind is shared by all instances and
	 * all dialogs until it is replaced.
	 */
	private static DialogInterface.OnClickListener cancelClickListener;
	private static DialogInterface.OnClickListener listClickListener;
	private static AlertDialog.Builder adb;
	
	//--------------------------------------------------------------------------
	// * メソッド名：toast
	// * 処理内容　：Toast表示
	// *----------------------------------------------------------------------
	// * 入　力　値：[i/Cotext] , [i/String] , [i/int: 0=短い , 1=長い]
	// * 出　力　値：
	// *--------------------------------------------------------------------------
	public void toast(Context ctx, String msg, int length) {
		// Any length other than Toast.LENGTH_LONG gives a short toast, so Toast.LENGTH_LONG and
		// Toast.LENGTH_SHORT can be passed as they are.
		Toast.makeText(ctx, msg, (length == Toast.LENGTH_LONG) ? Toast.LENGTH_LONG
				: Toast.LENGTH_SHORT).show();
	}
	
	//--------------------------------------------------------------------------
	// * メソッド名：log
	// * 処理内容　：ログ出力
	// *----------------------------------------------------------------------
	// * 入　力　値：[i/String] , [i/String]
	// * 出　力　値：
	// *--------------------------------------------------------------------------
	public void log(String tag, String msg) {
		Log.d(tag, msg);
	}
	
	//--------------------------------------------------------------------------
	// * メソッド名：wspaceToHspace
	// * 処理内容　：全角スペースを半角スペースに置換えてトリム(前後の空白文字を削除)
	// *----------------------------------------------------------------------
	// * 入　力　値：[i/String]
	// * 出　力　値：String
	// *--------------------------------------------------------------------------
	public String wspaceToHspace(String str) {
		// 全角スペースを半角スペースに置換えて両端(半角スペース含む)をトリム
		str = str.replaceAll(new String(WSPACE), " ").trim();
		// 半角スペースが連続していたら1つの半角スペースにする
		str = str.replaceAll(" {2,}", " ");
		
		return str;
	}
	
	//--------------------------------------------------------------------------
	// * メソッド名：millisToString
	// * 処理内容　：「ミリ秒」を日付（文字列）に変換する
	// *----------------------------------------------------------------------
	// * 入　力　値：[i/Long] , [i/String]
	// * 出　力　値：String
	// *--------------------------------------------------------------------------
	public String millisToString(Long millis , String format) {
		// A new formatter is built on every call and uses the default locale and time zone; an
		// invalid pattern throws IllegalArgumentException.
		SimpleDateFormat sdfDate = new SimpleDateFormat(format);
		// A null millis throws NullPointerException when it is unboxed for the Date constructor.
		return sdfDate.format(new Date(millis));
	}
	
	//--------------------------------------------------------------------------
	// * メソッド名：getDate235959
	// * 処理内容　：年月日「yyyy/MM/dd 23:59:59」にセットして、ミリ秒を返す
	// *----------------------------------------------------------------------
	// * 入　力　値：[i/Long]
	// * 出　力　値：Long
	// *--------------------------------------------------------------------------
	public Long getDate235959(Long millis) {
		// 日付取得
		Date date = new Date(millis);
		// カレンダーインスタンス化
		Calendar cal = Calendar.getInstance();
		// Uses the default time zone from Calendar.getInstance. Example: an input at 14:30:15.250
		// becomes 00:00:00.250 on the next day, and one second back lands on 23:59:59.250 of the
		// input day. MILLISECOND is never cleared, so the input's millisecond part carries through
		// to the result.
		cal.setTime(date);
		//--------------------------------
		// 日付を一旦進ませる
		//--------------------------------
		cal.add(Calendar.DATE, 1);
		// 時刻を「00:00:00」にセットする
		cal.set(Calendar.HOUR_OF_DAY, 0);
		// Moving to the next day first and then stepping back one second lets Calendar handle
		// month and year ends itself.
		cal.set(Calendar.MINUTE     , 0);
		cal.set(Calendar.SECOND     , 0);
		//--------------------------------
		// 一秒戻す
		//--------------------------------
		cal.add(Calendar.SECOND , -1);
		// 返す
		return cal.getTimeInMillis();
	}
	
	//--------------------------------------------------------------------------
	// * メソッド名：toEncryptedHashValue
	// * 処理内容　：指定アルゴリズムでハッシュ値（16進文字列）を求める
	// *----------------------------------------------------------------------
	// * 入　力　値：[i/String] , [i/String]
	// * 出　力　値：String
	// *--------------------------------------------------------------------------
	public String toEncryptedHashValue(String algorithm, String inputStr) {
		MessageDigest md = null;
		try {
			// The algorithm name goes straight to MessageDigest.getInstance, for example
			// "SHA-256".
			md = MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
		}
		// The bytes come from getBytes, which uses the platform default charset.
		md.update(inputStr.getBytes());
		StringBuilder sb = new StringBuilder();
		for (byte b : md.digest()) {
		  // For a byte argument, Formatter treats %x as unsigned, so -1 prints as "ff" and every
		  // byte gives exactly two lowercase digits. A 32-byte SHA-256 digest therefore gives 64
		  // characters.
		  sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
	
	// ********************************************************************************
	// **																				**
	// **				■■■■■■■■■　ダイアログ　■■■■■■■■■				**
	// **																				**
	// ********************************************************************************
	//--------------------------------------------------------------------------
	// * メソッド名：setOnOkClickListener
	// * 処理内容　：OKボタンのリスナー設定
	// *----------------------------------------------------------------------
	// * 入　力　値：[i/OnClickListener]
	// * 出　力　値：
	// *--------------------------------------------------------------------------
	public void setOnOkClickListener(DialogInterface.OnClickListener listener) {
		// The listener is kept in a static field, so it applies to every YesNoDialog built
		// afterward until it is replaced, whichever ComFunc instance set it.
		okClickListener = listener;
	}
	
	//--------------------------------------------------------------------------
	// * メソッド名：setOnCancelClickListener
	// * 処理内容　：キャンセルボタンのリスナー設定
	// *----------------------------------------------------------------------
	// * 入　力　値：[i/OnClickListener]
	// * 出　力　値：
	// *--------------------------------------------------------------------------
	public void setOnCancelClickListener(DialogInterface.OnClickListener listener) {
		// Used as the negative-button listener of each YesNoDialog built after this call.
		cancelClickListener = listener;
	}
	
	//--------------------------------------------------------------------------
	// * メソッド名：setOnListClickListener
	// * 処理内容　：リスト選択のリスナー設定
	// *----------------------------------------------------------------------
	// * 入　力　値：[i/OnClickListener]
	// * 出　力　値：
	// *--------------------------------------------------------------------------
	public void setOnListClickListener(DialogInterface.OnClickListener listener) {
		// ListDialog.onCreateDialog uses this as the item-tap listener; the tapped index arrives
		// as its which argument.
		listClickListener = listener;
	}
	
	//--------------------------------------------------------------------------
	// * メソッド名：writeFile
	// * 処理内容　：ワークファイルへ書き込み
	// *----------------------------------------------------------------------
	// * 入　力　値：[i/Context] , [i/byte[]] , [i/String]
	// * 出　力　値：
	// *--------------------------------------------------------------------------
	public void writeFile(Context c, byte[] data, String savepath)
			throws Exception {
		OutputStream out = null;
		try {

			// MODE_PRIVATE creates or overwrites the named file in the app's internal files
			// directory. savepath must be a plain name, since a path separator makes
			// openFileOutput throw IllegalArgumentException.
			out = c.openFileOutput(savepath, Context.MODE_PRIVATE);
			// A null data throws NullPointerException here; the catch block then closes the stream
			// and rethrows.
			out.write(data, 0, data.length);
			out.close();

		} catch (Exception e) {
			if (out != null)
				try {
					out.close();
				} catch (Exception e2) {
				}
			// The original exception is rethrown after a best-effort close, so callers see the
			// first failure and not a later one from close.
			throw e;
		}
	}

	// ワークファイルから読み込み
	public byte[] readFile(Context c, String savepath) throws Exception {
		ByteArrayOutputStream bos = null;
		InputStream in = null;
		// The file is copied through this 1024-byte buffer.
		byte b[] = new byte[1024];
		try {

			in = c.openFileInput(savepath);

			bos = new ByteArrayOutputStream();

			// read returns -1 at end of stream. Example: a 2500-byte file is read in parts of
			// 1024, 1024 and 452 bytes, then -1 stops the loop.
			for (int len = in.read(b); len > 0; len = in.read(b))
				bos.write(b, 0, len);

			bos.close();
			in.close();

			// An empty file gives a zero-length array.
			return bos.toByteArray();

		} catch (Exception e) {
			if (in != null)
				try {
					in.close();
				} catch (Exception e2) {
				}
			if (bos != null)
				try {
					bos.close();
				} catch (Exception e2) {
				}
			// A missing file arrives here as FileNotFoundException from openFileInput and is
			// rethrown to the caller.
			throw e;
		}
	}

	
	//--------------------------------------------------------------------------
	// * メソッド名：getAdSize
	// * 処理内容　：アダプティブバナーの広告サイズを求める
	// *----------------------------------------------------------------------
	// * 入　力　値：[i/Context] , [i/FrameLayout]
	// * 出　力　値：AdSize
	// *--------------------------------------------------------------------------
	public AdSize getAdSize(Context con, FrameLayout adContainerView) {
		// 画面全体の幅を使用して広告サイズを取得します。
		Display display = ((WindowManager) con.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		// getMetrics fills in the full display size in pixels and its density.
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		// getWidth is in pixels and is 0 until the container has been laid out.
		float adWidthPixels = adContainerView.getWidth();

		// adContainerViewがまだレイアウトされていない場合は、
		// ウィジェットの幅の代わりに画面幅を使用します。
		if (adWidthPixels == 0) {
			adWidthPixels = widthPixels;
		}

		// The adaptive banner call takes dp, so the pixel width is divided by density and
		// truncated. Example: 1080 px at density 2.625 gives 411.43, which becomes 411.
		int adWidth = (int) (adWidthPixels / density);
		// Returns a banner size for that width, anchored to the current screen orientation.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(con, adWidth);
	}

	/**
	 * Shows a titled list of strings; item taps go to the static listClickListener that is current
	 * when the dialog is built.
	 */
	public static class ListDialog extends DialogFragment {
		public static void show(Activity activity, String title, ArrayList<String> listData) {
			// ArrayList<String>→String[]に変換します。
			String[] arrayListData = listData.toArray(new String[] {});
			// ListDialog ダイアログフラグメント
			ListDialog dialog = new ListDialog();
			Bundle args = new Bundle();
			args.putString("title", title); // タイトル
			args.putStringArray("list", arrayListData); // リストデータ
			// Arguments are set before show, so the framework can rebuild the fragment with the
			// same title and items after re-creation.
			dialog.setArguments(args);
			// ダイアログフラグメント表示
			dialog.show(activity.getFragmentManager(), "listDialog");
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getArguments().getString("title"));
			// シングルタップリスナーをセットします。
			builder.setItems(getArguments().getStringArray("list"), listClickListener);
			return builder.create();
		}
	}
	//--------------------------------------------------------------------------
	// * クラス名：TextDialog
	// * 処理内容　：テキスト入力ダイアログ
	// *----------------------------------------------------------------------
	// * 入　力　値：
	// * 出　力　値：
	// *--------------------------------------------------------------------------
	public static class TextDialog extends DialogFragment {
		/**
		 * Replaced by each onCreateDialog and read by the OK listener and by onSaveInstanceState.
		 */
		private EditText editText;
		public static void show(Activity activity, String title, String msg) {
			// TextDialog ダイアログフラグメント
			TextDialog dialog = new TextDialog();
			Bundle args = new Bundle();
			args.putString("title", title); // タイトル
			args.putString("text", msg); // メッセージ
			dialog.setArguments(args);
			// ダイアログフラグメント表示
			dialog.show(activity.getFragmentManager(), "textDialog");
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// OK押下時に入力テキストをメッセージダイアログで表示します。
			DialogInterface.OnClickListener textClickListener
				= new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// OK opens a MessageDialog with an empty title that shows the typed text.
					MessageDialog.show(getActivity(), "", editText.getText().toString());
				}
			};
			editText = new EditText(getActivity()); // テキスト入力用
			// ダイアログを生成します。
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getArguments().getString("title"));
			builder.setMessage(getArguments().getString("text"));
			builder.setView(editText); // テキスト設定
			builder.setPositiveButton("OK", textClickListener);
			// 回転前のテキストを復元します。
			if (savedInstanceState != null) {
				// Restores the text that onSaveInstanceState stored under the same key; the
				// default covers a bundle without that key.
				editText.setText(savedInstanceState.getString("editText", ""));
			}
			return builder.create();
		}
		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			// 回転前のテキストを保存します。
			outState.putString("editText", editText.getText().toString());
		}
	}
	//--------------------------------------------------------------------------
	// * クラス名：YesNoDialog
	// * 処理内容　：確認ダイアログ
	// *----------------------------------------------------------------------
	// * 入　力　値：
	// * 出　力　値：
	// *--------------------------------------------------------------------------
	public static class YesNoDialog extends DialogFragment {
		/**
		 * okstr and cancelStr only label the buttons. Their clicks go to the static
		 * okClickListener and cancelClickListener as they stand when onCreateDialog runs.
		 */
		public static void show(Activity activity, String title, String msg, String okstr,String cancelStr) {
			// YesNoDialog ダイアログフラグメント
			YesNoDialog dialog = new YesNoDialog();
			Bundle args = new Bundle();
			args.putString("title", title); // タイトル
			args.putString("text", msg); // メッセージ
            args.putString("oktext", okstr); // OKボタン
            args.putString("notext",cancelStr); // キャンセルボタン
			dialog.setArguments(args);
			// ダイアログフラグメント表示
			dialog.show(activity.getFragmentManager(), "yesNoDialog");
		}
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			
			// ダイアログを生成します。
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			builder.setTitle(getArguments().getString("title"));
			builder.setMessage(getArguments().getString("text"));
			builder.setPositiveButton(getArguments().getString("oktext"), okClickListener); //setPositiveButton
			builder.setNegativeButton(getArguments().getString("notext"), cancelClickListener); //setNegativeButton					
			return builder.create();
		}
	}
	//--------------------------------------------------------------------------
	// * クラス名：MessageDialog
	// * 処理内容　：メッセージダイアログ
	// *----------------------------------------------------------------------
	// * 入　力　値：
	// * 出　力　値：
	// *--------------------------------------------------------------------------
	public static class MessageDialog extends DialogFragment {
		public static void show(Activity activity, String title, String msg) {
			// MessageDialog ダイアログフラグメント
			MessageDialog dialog = new MessageDialog();
			Bundle args = new Bundle();
			args.putString("title", title); // タイトル
			args.putString("text", msg); // メッセージ
			dialog.setArguments(args);
			// ダイアログフラグメント表示
			dialog.show(activity.getFragmentManager(), "messageDialog");
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// ダイアログを生成します。
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getArguments().getString("title"));
            builder.setMessage(getArguments().getString("text"));
            // A null listener still lets the OK button dismiss the dialog, which is all this
            // dialog needs.
            builder.setPositiveButton("OK", null);
			
			return builder.create();
		}
	}
}
