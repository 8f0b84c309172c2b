/*
 * Renders the explanation page of a shortcut. It takes key_text, file_name and curVer from the
 * fragment arguments. It shows the key text and version in two text views, and loads a bundled
 * HTML page from the asset folder of the current version. Link taps are intercepted in two ways:
 * URLs containing a fixed host string open in an external browser, while URLs with an "skey" query
 * parameter point the parent ShortcutView at another record and redraw it.
 */
package dravarix.com.excelshortcut;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class ShortcutViewExpFragment extends Fragment {

    private WebView webView;
    private TextView textView1, textView2;
    private Context context;
    private String [] categoryList;
    private ComFunc cf;
    private int listFontSize = 0;
    private float txtviewFontSize = 0;
    private SharedPreferences sharedPreferences;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    /**
     * Asset base path. The page URL is this base, then curVer, "/", and file_name, so each version
     * has its own folder.
     */
    private static final String SURL = "file:///android_asset/html_app/";

    /**
     * Values copied from the arguments that ShortcutView builds through setAdapterParam.
     */
    String key_text = "";
    String file_name = "";
    String curVer = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shortcutviewexp, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cf = new ComFunc();
        context = getActivity();

        Bundle args = getArguments();
        key_text = args.getString("key_text");
        file_name = args.getString("file_name");
        // An empty curVer makes the URL point straight at the base folder.
        curVer = args.getString("curVer");

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        pref = context.getSharedPreferences("InitApp", Context.MODE_PRIVATE);
        editor = pref.edit();

        // WebViewのセッティング
        webView = view.findViewById(R.id.webView1);
        WebSettings ws = webView.getSettings();
        // JavaScriptの許可
        ws.setJavaScriptEnabled(true);
        // フォームデータの入力補完を無効化する
        ws.setSaveFormData(false);
        // ピンチイン/ピンチアウト切替
        if(sharedPreferences.getBoolean("set_pageZoom",false)) {
            // Zoom and the built-in zoom controls follow the set_pageZoom preference, which
            // defaults to off.
            ws.setSupportZoom(true);
            ws.setBuiltInZoomControls(true);
        }else{
            ws.setSupportZoom(false);
            ws.setBuiltInZoomControls(false);
        }

        // The preference defaults to 3, so subtracting 3 gives a pixel offset of zero by default.
        // For example, 5 gives +2 px added to the text view's default size.
        listFontSize = sharedPreferences.getInt("set_listFontSize",3);
        // リスト画面のフォントサイズ補正
        listFontSize -= 3;

        // WebViewにリンクをタップしたときの処理を追加する
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Matching links stop loading here and are sent to an external browser instead.
                // Returning true keeps them out of the WebView.
                if (url.contains("support.microsoft.com")) {
                    // WebViewによるURLの読み込みを停止
                    webView.stopLoading();
                    // 外部ブラウザにURLを渡す
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else {

                    // 動的リンク取得
                    Uri uri = Uri.parse(url);
                    // skey gives the record idx to show. vc optionally gives the version to
                    // display.
                    String key = uri.getQueryParameter("skey");
                    String version = uri.getQueryParameter("vc");
                    // Only links that carry skey change the parent record. Other links are left to
                    // the WebView.
                    if (key != null) {
                        // Sets the parent's fields directly, reloads the record, and then rebuilds
                        // the adapter so this page is recreated for the new record.
                        ShortcutView parent = (ShortcutView)getActivity();
                        // 共通変数に代入
                        parent.idx = key;
                        // Without vc, the parent keeps its current curVer even if the new record
                        // lacks that version.
                        if(version!=null) parent.curVer = version;
                        // 共通変数にデータを格納
                        parent.setRecordData();
                        // 画面更新
                        parent.changeDisp();
                    }
                }
                // Returning false lets the WebView load the URL itself, including after an skey
                // redraw.
                return false;
            }

            @Override
            public void onReceivedError(WebView wv, int errorCode, String description, String failingUrl) {
                // Any load error, including errors on local asset pages, shows the same toast.
                cf.toast(context,"通信エラーが発生しました",Toast.LENGTH_SHORT);
            }
        });

        textView1 = view.findViewById(R.id.textView1);
        textView2 = view.findViewById(R.id.textView2);

        // デフォルトのテキストサイズを変数に保存
        txtviewFontSize = textView1.getTextSize();

        // textView1はセットされたショートカットキーの表示
        textView1.setText(key_text);
        // The key text uses the default size plus the preference offset, given in pixels.
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtviewFontSize+listFontSize);
        // textView2はセットされたバージョンの表示
        textView2.setText("バージョン："+ curVer);

        // ファイルパスをセットし、WebViewにHTMLファイル読み込み
        webView.loadUrl(SURL+curVer+"/"+file_name);

    }

}
