/*
 * Shows a bundled HTML page from the app's assets in a WebView, with JavaScript enabled and form
 * data saving off. Its WebViewClient sends links for three listed hosts to another app through
 * ACTION_VIEW and loads every other link inside the WebView. Any load error shows a toast through
 * ComFunc. The action bar menu offers a share chooser with fixed text, plus the up button. Back
 * and up both finish the activity instead of stepping back through the WebView history.
 */
package dravarix.com.excelshortcut;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;

public class AboutSite extends AppCompatActivity {

	// データ項目（定数定義）
	private static final String SURL = "file:///android_asset/html_app/contents/";
	// データ項目（変数定義）
	private ActionBar actionBar;
	private WebView webView;
	// 各種共通クラス
	private ComFunc cf;
	//--------------------------------------------------------------------------
	// * メソッド名：onCreate
	// * 処理内容　：アクティビティの作成
	// * 再定義元　：親クラス
	// *----------------------------------------------------------------------
	// * 入　力　値：[i/Bundle]
	// * 出　力　値：
	// *--------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 共通クラスインスタンス化
		cf = new ComFunc();
		// ActionBar設定
		actionBar = getSupportActionBar();
		// This needs a theme with an action bar, since the result is used without a null check
		// here and for the title.
		actionBar.setDisplayHomeAsUpEnabled(true);
		// レイアウト設定
		setContentView(R.layout.aboutsite);
		// Looked up after setContentView, because the view only exists once the layout has been
		// inflated.
		webView = findViewById(R.id.webView1);
		// WebView設定
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSaveFormData(false);
		// The client decides, for each navigation, whether the WebView loads the URL or another
		// app does.
		webView.setWebViewClient(new WebViewClient() {
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String strUrl) {
		    	// Matching is by substring anywhere in the URL, so a path or query that merely
		    	// contains one of these names is also sent out. Example: a link to the first
		    	// listed host returns true after startActivity, while any other URL returns false
		    	// and loads in place.
		    	if (strUrl.contains("sample-learning.example") || strUrl.contains("twitter.com") || strUrl.contains("instagram.com")) {
			    	//--------------------------------
			        // 指定のURLへのアクセスの場合のみ外部ブラウザ側で開く
			        //--------------------------------
			        // 現在表示中のリソースの読み込みを中止
			        webView.stopLoading();
			        // 外部ブラウザで開くIntentへ変換する
			    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
			        // If no installed app can view the URL, startActivity throws
			        // ActivityNotFoundException.
			        startActivity(intent);
			        // Returning true tells the WebView not to load this URL itself.
			        return true;
				}
		        return false;
		    }

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// The same toast appears for every load error, whatever errorCode or failingUrl
				// hold.
				cf.toast(AboutSite.this, "通信エラーが発生しました", Toast.LENGTH_SHORT);
			}
		});
		actionBar.setTitle(" sample-learning" + "について");
		// The page address is the asset folder constant followed by a fixed file name.
		webView.loadUrl(SURL + "aboutsite1" + ".html");
	}

	//--------------------------------------------------------------------------
	// * メソッド名：onCreateOptionsMenu
	// * 処理内容　：ActionBar上のメニュー作成
	// * 再定義元　：親クラス
	// *----------------------------------------------------------------------
	// * 入　力　値：[i/Menu]
	// * 出　力　値：
	// *--------------------------------------------------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// R.menu.site must contain the menu_share item for the share branch below to be reachable.
		getMenuInflater().inflate(R.menu.site, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	//--------------------------------------------------------------------------
	// * メソッド名：onOptionsItemSelected
	// * 処理内容　：ActionBar上で選択したボタンに対するイベント処理
	// * 再定義元　：親クラス
	// *----------------------------------------------------------------------
	// * 入　力　値：[i/MenuItem]
	// * 出　力　値：
	// *--------------------------------------------------------------------------
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// 共有
		case R.id.menu_share:
			// ShareCompat builds an ACTION_SEND intent of type text/plain and wraps it in a
			// chooser that uses the given title.
			ShareCompat.IntentBuilder.from(this)
		    .setChooserTitle("URLをアプリケーションに送る")
		    .setText("eラーニング学習サイト sample-learning" + "\n" + "https://www.sample-learning.example/")
		    .setType("text/plain")
		    .startChooser();
			break;
		// 閉じる
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	//--------------------------------------------------------------------------
	// * メソッド名：onKeyDown
	// * 処理内容　：キーダウンイベント処理
	// * 再定義元　：親クラス
	// *----------------------------------------------------------------------
	// * 入　力　値：[i/int] , [i/KeyEvent]
	// * 出　力　値：
	// *--------------------------------------------------------------------------
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		// Back finishes the activity at once, so pages opened inside the WebView are not walked
		// back first.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				return true;
			default:
				break;
		}
		return false;
	}	
}
