/*
 * Shows a bundled HTML page of keyboard keys in a WebView and turns a tap on a key link into a
 * search screen for that key. The link's "tag" query value is mapped to a display string, stored
 * in nextIntent and started as SearchResult either at once or after an interstitial ad closes. Ads
 * are blocked while the time since the "rewardInterval" value in the "InitApp" preferences is
 * within the unit_blank_time resource; unit_flag carries that decision to both the banner and the
 * interstitial logic.
 */
package dravarix.com.excelshortcut;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * キー入力一覧を表示する
 */
public class KeyInput extends AppCompatActivity {
    /**
     * Folder of the bundled HTML app; onCreate appends "viewbutton1.html" to it.
     */
    private static final String SURL = "file:///android_asset/html_app/contents/"; //HTMLアプリが保存されているURL

    private SharedPreferences.Editor editor; //データ保存用
    /**
     * pref is the private "InitApp" file read for "rewardInterval"; sharedPreferences is the app's
     * default preferences.
     */
    private SharedPreferences pref, sharedPreferences; //「設定」の内容を取得
    private ComFunc cf; //共通処理
    private WebView webView; //ウェブビュー
    private ActionBar actionBar; //アクションバー
    /**
     * Written by the link handler before any ad is shown and read by onAdClosed, so it must be set
     * before show() is called.
     */
    private Intent nextIntent; //次の遷移先

    //広告関連定義
    private AdView mAdView;
    private FrameLayout adContainerView; //広告のコンテナ
    /**
     * True means ads may be shown; it is recomputed in onCreate before the posted banner load
     * reads it.
     */
    private boolean unit_flag = true;
    private InterstitialAd mInterstitialAd; //インターステイシャル

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* AdMob インタースティシャル準備 ********************************************************* */
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitialUnitID));
        // Loading early gives the ad time to finish, so isLoaded() can already be true on the
        // first tap.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            //広告表示後
            @Override
            public void onAdClosed() {
                // A fresh ad is requested for the next tap, then navigation continues with the
                // saved intent, so the search opens only after the ad is dismissed.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                startActivity(nextIntent);
            }
        });

        /* 初期処理 ******************************************************************************* */
        cf = new ComFunc();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this); //プリファレンスを取得

        /* アクションバーの設定 ******************************************************************* */
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        /* ビューの設定 *************************************************************************** */
        setContentView(R.layout.keyinput);
        //ウェブビュー
        webView = findViewById(R.id.webView1);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true); //JavaScriptの使用ON
        settings.setSaveFormData(false); //フォームデータは保存しない

        webView.setWebViewClient(new WebViewClient() {
            /**
             * リンクの操作
             * @param view ビュー
             * @param url URL
             * @return tagパラメータ付きのリンクを処理した場合「true」
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //入力キーを変換
                String inputStr = Uri.parse(url).getQueryParameter("tag");
                // Links without a "tag" parameter return false and load normally in the WebView.
                if (inputStr != null) {
                    webView.stopLoading();
                    // Tag names are replaced by the symbol or label shown in the search; a tag not
                    // listed, such as "a", passes through unchanged.
                    if (inputStr.equals("hyphen")) {
                        inputStr = "-";
                    } else if (inputStr.equals("hat")) {
                        inputStr = "^";
                    } else if (inputStr.equals("yen")) {
                        // Java escape for a single backslash character, distinct from the
                        // full-width one used for "backslash".
                        inputStr = "\\";
                    } else if (inputStr.equals("at")) {
                        inputStr = "@";
                    } else if (inputStr.equals("leftsquare")) {
                        inputStr = "[";
                    } else if (inputStr.equals("semi")) {
                        inputStr = ";";
                    } else if (inputStr.equals("colon")) {
                        inputStr = ":";
                    } else if (inputStr.equals("rightsquare")) {
                        inputStr = "]";
                    } else if (inputStr.equals("comma")) {
                        inputStr = ",";
                    } else if (inputStr.equals("dot")) {
                        inputStr = ".";
                    } else if (inputStr.equals("slash")) {
                        inputStr = "/";
                    } else if (inputStr.equals("backslash")) {
                        inputStr = "＼";
                    } else if (inputStr.equals("enter")) {
                        inputStr = "Enter";
                    } else if (inputStr.equals("space")) {
                        inputStr = "Space";
                    } else if (inputStr.equals("tab")) {
                        inputStr = "Tab";
                    } else if (inputStr.equals("home")) {
                        inputStr = "Home";
                    } else if (inputStr.equals("end")) {
                        inputStr = "End";
                    } else if (inputStr.equals("pageup")) {
                        inputStr = "PageUp";
                    } else if (inputStr.equals("pagedown")) {
                        inputStr = "PageDown";
                    } else if (inputStr.equals("left")) {
                        inputStr = "←";
                    } else if (inputStr.equals("up")) {
                        inputStr = "↑";
                    } else if (inputStr.equals("down")) {
                        inputStr = "↓";
                    } else if (inputStr.equals("right")) {
                        inputStr = "→";
                    }

                    //次の画面を設定
                    int rand = (int) (Math.random() * 3);
                    nextIntent = new Intent(KeyInput.this, SearchResult.class);
                    // Tells SearchResult which screen started the search.
                    nextIntent.putExtra("searchPat", "KeyInput");
                    nextIntent.putExtra("inputStr", inputStr);
                    //インタースティシャル広告
                    if (unit_flag && rand == 0) {  //3分の1の確率
                        // If the ad is not ready the search opens at once, so a tap never waits on
                        // the ad.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            //広告が読み込めない場合
                            startActivity(nextIntent);
                        }
                    } else { //広告ブロック期間や3分の2の確率の場合
                        startActivity(nextIntent);
                    }
                    // True stops the WebView from navigating to the tag URL itself.
                    return true;
                }
                return false;
            }

            //エラー時の対応
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any page load error only shows a short toast; the page is not reloaded.
                cf.toast(KeyInput.this, "通信エラーが発生しました", Toast.LENGTH_SHORT); //エラートースト
            }
        });

        pref = getSharedPreferences("InitApp", Context.MODE_PRIVATE);
        editor = pref.edit();

        //広告ブロック
        if (System.currentTimeMillis() - pref.getLong("rewardInterval", 0L) > this.getResources().getInteger(R.integer.unit_blank_time)) {
            unit_flag = true;
        } else {
            unit_flag = false;
        }

        //広告設定
        adContainerView = findViewById(R.id.ad_view_container); //広告を表示するビュー
        // Posting defers the banner until the container is laid out, so its width is known when
        // the adaptive size is computed.
        adContainerView.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });

        //アクションバーに表示するテキスト
        actionBar.setTitle(" キー入力検索");

        //遷移先のHTMLアプリのURLを引用
        String url = SURL + "viewbutton1.html";
        // The page's key links come back through shouldOverrideUrlLoading above.
        webView.loadUrl(url);
    }

    //ポーズ（終了）時
    //Called as part of the activity lifecycle when an activity is going into the background, but has not (yet) been killed.
    @Override
    public void onPause() {
        // mAdView stays null until the posted loadBanner runs, hence the checks here and in
        // onResume and onDestroy.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    //リジューム時
    //Called after onRestoreInstanceState(Bundle), onRestart(), or onPause(),
    // for your activity to start interacting with the user.
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    //アクティビティ終了時
    //The final call you receive before your activity is destroyed. This can happen either because the activity is finishing (someone called finish() on it), or because the system is temporarily destroying this instance of the activity to save space. You can distinguish between these two scenarios with the isFinishing() method.
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }


    /* アクティビティのアクション ******************************************************************* */
    //キーが押された時
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen; other keys return false as unhandled, without calling the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            KeyInput.this.finish();
            return true;
        }
        return false;
    }

    //オプションメニューが選ばれた時
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The action bar's up arrow closes the screen the same way Back does.
            KeyInput.this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    //広告を読み込む
    private void loadBanner() {
        //バナー広告作成
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.bannerUnitID));
        // Clearing the container first keeps a repeated call from stacking banners.
        adContainerView.removeAllViews();
        adContainerView.addView(mAdView);

        //適切な広告のサイズを決定する
        AdSize adSize = cf.getAdSize(this, adContainerView);

        //アダプティブバナーを適用する
        mAdView.setAdSize(adSize);

        // When ads are blocked, both views are hidden and no ad request is made.
        if (unit_flag) {
            adContainerView.setVisibility(View.VISIBLE);
            mAdView.setVisibility(View.VISIBLE);

            //広告リクエスト作成
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

        } else {
            adContainerView.setVisibility(View.GONE);
            mAdView.setVisibility(View.GONE);
        }
    }

    //オプションメニュー作成時（項目なし）
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items added still reports the menu as created.
        return true;
    }
}
