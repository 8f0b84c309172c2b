/*
 * Shows the app's about screen with a version label and an adaptive banner ad whose display
 * depends on when a reward was last recorded. onCreate reads the "rewardInterval" timestamp from
 * the "InitApp" preferences and sets unit_flag from it. It then posts loadBanner to the ad
 * container, so the banner is built after layout, when the container can report a width.
 * loadBanner creates the AdView and either loads an ad or hides both views. The pause, resume and
 * destroy handlers forward to the AdView once it exists, and the up button and the Back key both
 * finish the activity.
 */
package dravarix.com.excelshortcut;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AboutApp extends AppCompatActivity {
	// 共通クラス
	private ComFunc cf;
	private ActionBar actionBar;
	// AdMob関連
	private AdView mAdView;
	/**
	 * Set once in onCreate and used by loadBanner twice: to measure the banner width and as the
	 * banner's parent.
	 */
	private FrameLayout adContainerView;
	// 広告表示フラグ
	private boolean unit_flag  = true;
	// 設定値保存
	private SharedPreferences sharedPreferences;
	/**
	 * The "InitApp" preferences file, whose "rewardInterval" value decides in onCreate whether ads
	 * show.
	 */
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 共通クラスインスタンス化
		cf = new ComFunc();
		// ActionBar設定
		actionBar = getSupportActionBar();
		// This needs a theme that supplies an action bar, since the result is used without a null
		// check here and again for the title.
		actionBar.setDisplayHomeAsUpEnabled(true);
		// レイアウト設定
		setContentView(R.layout.aboutapp);
		// 画面設定
		TextView textVersion = findViewById(R.id.textVersion);
		textVersion.setText("バージョン：" + "3.8.0");
		// 広告設定（前回のリワードから一定時間経過していれば広告を表示）
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		pref = getSharedPreferences("InitApp", MODE_PRIVATE);
		editor = pref.edit();
		// A missing key reads as 0, so with no stored reward time the difference is the whole
		// current epoch time and ads show. Example: if the resource value were 5000 and the stored
		// time were 8000 ms ago, 8000 > 5000 makes unit_flag true. The same stored time 3000 ms
		// ago gives false. A difference exactly equal to the resource value also gives false.
		if (System.currentTimeMillis() - pref.getLong("rewardInterval", 0) > getResources().getInteger(R.integer.unit_blank_time)) {
			unit_flag  = true;
		}else {
			unit_flag  = false;
		}
		// Looked up before the post below so that the Runnable can reach it through the field.
		adContainerView = findViewById(R.id.ad_view_container);
		// バナーをコンテナビューでラップする動的な幅を取得します。
		// アクティビティの構成後、広告コンテナビューで幅とaddViewにアクセスできます。
		adContainerView.post(new Runnable() {
		    @Override
		    public void run() {
		      // Deferring this lets ComFunc.getAdSize read the container's laid-out width; if it
		      // is still 0, getAdSize falls back to the screen width.
		      loadBanner();
		    }
		  });
		actionBar.setTitle(" このアプリについて");
	}

	//--------------------------------------------------------------------------
	// * メソッド名：onPause
	// * 処理内容　：広告の一時停止
	// * 再定義元　：親クラス
	// *----------------------------------------------------------------------
	// * 入　力　値：なし
	// * 出　力　値：
	// *--------------------------------------------------------------------------
	@Override
	public void onPause() {
		// mAdView stays null until the posted loadBanner has run, so a pause that arrives first is
		// skipped.
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}//public void onPause()

	//--------------------------------------------------------------------------
	// * メソッド名：onResume
	// * 処理内容　：広告の再開
	// * 再定義元　：親クラス
	// *----------------------------------------------------------------------
	// * 入　力　値：なし
	// * 出　力　値：
	// *--------------------------------------------------------------------------
	@Override
	public void onResume() {
		// The super call comes first here, the reverse of onPause, so the ad resumes only after
		// the activity has.
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
		}
	}
	
	//--------------------------------------------------------------------------
	// * メソッド名：onDestroy
	// * 処理内容　：広告の破棄
	// * 再定義元　：親クラス
	// *----------------------------------------------------------------------
	// * 入　力　値：なし
	// * 出　力　値：
	// *--------------------------------------------------------------------------
	@Override
	public void onDestroy() {
		// Null when loadBanner never ran, for example if the activity closes before the posted
		// Runnable executes.
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}//public void onDestroy()

	// ********************************************************************************
	// **																				**
	// **				システムイベントメソッド											**
	// **																				**
	// ********************************************************************************

	//--------------------------------------------------------------------------
	// * メソッド名：onOptionsItemSelected
	// * 処理内容　：ActionBar上で選択したボタンに対するイベント処理
	// * 再定義元　：親クラス
	// *----------------------------------------------------------------------
	// * 入　力　値：[i/MenuItem]
	// * 出　力　値：boolean
	// *--------------------------------------------------------------------------
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// 終了
		case android.R.id.home:
			// The super result is still returned after finish(), so the home item is not reported
			// as consumed by this method.
			finish();
			break;
		default:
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back is handled; every other key returns false without reaching super.onKeyDown.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				return true;
		}
		return false;
	}
	
	// ********************************************************************************
	// **																				**
	// **																				**
	// * 	プライベートメソッド
	// **																				**
	// **																				**
	// ********************************************************************************
	//--------------------------------------------------------------------------
	// * メソッド名：loadBanner
	// * 処理内容　：バナーの読み込み
	// * 再定義元　：なし
	// *----------------------------------------------------------------------
	// * 入　力　値：なし
	// * 出　力　値：なし
	// *--------------------------------------------------------------------------
	private void loadBanner() {
		// アダプティブAdViewを作成し、プレースホルダーコンテナに追加します。
		mAdView = new AdView(this);
		mAdView.setAdUnitId(getString(R.string.bannerUnitID));
		// Clearing first keeps exactly one AdView in the container if loadBanner runs more than
		// once.
		adContainerView.removeAllViews();
		adContainerView.addView(mAdView);

		// バナーのサイズを取得します。このステップでは、アダプティブバナーを使用しています。
		AdSize adSize = cf.getAdSize(this, adContainerView);
		// The unit id and the size are both set before loadAd, which AdMob requires.
		mAdView.setAdSize(adSize);
		// 広告を読み込みます。
		if (unit_flag) {
			adContainerView.setVisibility(View.VISIBLE);
			mAdView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}else {
			// GONE makes the container take no layout space; the AdView still exists, so the
			// lifecycle calls above still reach it.
			adContainerView.setVisibility(View.GONE);
			mAdView.setVisibility(View.GONE);
		}
	}

}
