/*
 * Shows one shortcut record, chosen by the "idx" extra, as a two-page ViewPager with an
 * explanation page and a comment page, and adds a banner ad below it. onCreate opens three
 * databases and fills the record fields through setRecordData. It then picks the version to
 * display and hands the adapter a parameter list built by setAdapterParam. The comment page pushes
 * each edit back through setEditComment. The rest of the activity compares comment with
 * edit_comment to decide whether to ask before leaving, and saveComment makes the two equal again.
 * The options menu is rebuilt whenever the page changes, so each page has its own action items.
 */
package dravarix.com.excelshortcut;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class ShortcutView extends AppCompatActivity {

    /**
     * Item ids for menu entries added in code. They are matched in onOptionsItemSelected alongside
     * the ids from R.menu.view.
     */
    private static final int MENU_SAVE = 0;
    private static final int MENU_VERCHANGE = 1;
    private static final int MENU_CLIP = 2;
    private static final int MENU_CLIP_CHECK = 3;

    private ViewPager viewPager;
    private ShortcutViewPagerAdapter adapter;
    private ActionBar actionBar;
    private TabLayout tabLayout;
    private ComFunc cf;
    private DBExcelkey dbExcelkey;
    private DBClipdata dbClipdata;
    private DBShortcutComment dbShortcutcomment;
    private int listFontSize = 0;
    private float txtviewFontSize = 0;
    private SharedPreferences sharedPreferences;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    /**
     * Record fields filled by setRecordData. A version flag holds "1" when the shortcut exists in
     * that version. idx and curVer are also written directly by ShortcutViewExpFragment when an
     * in-page link is followed.
     */
    String idx = "";
    String key_text = "";
    String ver2007 = "";
    String ver2010 = "";
    String ver2013 = "";
    String ver2016 = "";
    String file_name = "";
    String key_string = "";
    String comment = "";
    String curVer = "";
    String defVer = "";
    /**
     * Versions the user can switch to, rebuilt by setAdapterParam. It always leaves out curVer,
     * and the list-dialog index in onOptionsItemSelected refers to it.
     */
    ArrayList<String> versionList = new ArrayList();
    /**
     * Text currently in the comment editor. Whenever it differs from comment, the comment counts
     * as unsaved.
     */
    private String edit_comment = "";
    /**
     * Whether a comment row already exists for idx. This decides between update and insert in
     * saveComment.
     */
    private Boolean comment_record = false;
    /**
     * Index of the visible page. onCreateOptionsMenu reads it to pick the page's menu items.
     */
    private int viewPager_position = PAGE_SHORTCUT;
    private final static int PAGE_SHORTCUT = 0;
    private FrameLayout adContainerView;
    private AdView mAdView;
    private boolean unit_flag = true;    // バナー広告 true:表示 false:非表示

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cf = new ComFunc();

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Intentの受け取り
        Bundle extras = getIntent().getExtras();
        // 呼び出し元画面で指定されたIDのデータを取得します
        if (extras != null) {
            // The explicit version passed by the caller. When it is empty, the preference
            // set_defaultVer is used instead.
            idx = extras.getString("idx");
            defVer = extras.getString("defVer");
        }

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ShortcutView.this);
        pref = getSharedPreferences("InitApp", MODE_PRIVATE);
        editor = pref.edit();

        //広告非表示　true:表示　false:非表示
        long current = System.currentTimeMillis();      // 今の時間を取得
        // Time in milliseconds stored under "rewardInterval", or 0 if none is stored.
        long rewardInterval = pref.getLong("rewardInterval", 0);
        // Ads are shown only once more than unit_blank_time milliseconds have passed since that
        // stored time. For example, a stored time of 0 gives a huge difference, so the banner
        // shows.
        if((current - rewardInterval) > getResources().getInteger(R.integer.unit_blank_time) ) unit_flag = true;
        else unit_flag = false;

        // データベースクラスのバージョン取得
        int dbVersion = pref.getInt("excelkey_dbVersion",1);
        // Each database helper is built with a schema version kept in the "InitApp" preferences,
        // defaulting to 1.
        dbExcelkey = new DBExcelkey(ShortcutView.this, dbVersion);  // ExcelKeyデータベースクラス変数
        dbVersion = pref.getInt("clipdata_dbVersion",1);
        dbClipdata = new DBClipdata(ShortcutView.this, dbVersion);  // Clipdataデータベースクラス変数
        dbVersion = pref.getInt("shortcutcomment_dbVersion",1);
        dbShortcutcomment = new DBShortcutComment(ShortcutView.this, dbVersion);  // ShortcutCommentデータベースクラス変数

        // 共通変数にデータを格納
        setRecordData();

        // コンテントビューを指定する
        setContentView(R.layout.shortcutview);

        // 規定バージョンを切り替えるための準備
        // 規定バージョン取得
        String setVer;
        // With no caller version, the preference is used, defaulting to "2016".
        if(defVer.equals("")) setVer = sharedPreferences.getString("set_defaultVer","2016");
        else setVer = defVer;
        // The preferred version is used if the record has it. Otherwise the first available one is
        // taken in the order 2016, 2013, 2010, 2007, skipping the preferred one. For example, with
        // setVer "2013", ver2013 "0" and ver2016 "1", curVer becomes "2016". If no flag is "1", or
        // setVer matches none of the four, curVer stays "".
        if (setVer.equals("2016")) {
            if (ver2016.equals("1")) curVer="2016";
            else if (ver2013.equals("1")) curVer="2013";
            else if (ver2010.equals("1")) curVer = "2010";
            else if (ver2007.equals("1")) curVer = "2007";
        }else if (setVer.equals("2013")) {
            if (ver2013.equals("1")) curVer = "2013";
            else if (ver2016.equals("1")) curVer="2016";
            else if (ver2010.equals("1")) curVer = "2010";
            else if (ver2007.equals("1")) curVer = "2007";
        }else if (setVer.equals("2010")) {
            if (ver2010.equals("1")) curVer = "2010";
            else if (ver2016.equals("1")) curVer="2016";
            else if (ver2013.equals("1")) curVer = "2013";
            else if (ver2007.equals("1")) curVer = "2007";
        }else if (setVer.equals("2007")) {
            if (ver2007.equals("1")) curVer = "2007";
            else if (ver2016.equals("1")) curVer="2016";
            else if (ver2013.equals("1")) curVer = "2013";
            else if (ver2010.equals("1")) curVer = "2010";
        }

        tabLayout = findViewById(R.id.tabLayout);

        viewPager = findViewById(R.id.viewPager);

        // Adapter(表示)の設定
        adapter = new ShortcutViewPagerAdapter(getSupportFragmentManager());

        // Adapterに渡すパラメータを設定(versionListも取得)
        ArrayList param = setAdapterParam();
        // The adapter receives the list positionally, as idx, key_text, file_name, comment,
        // curVer, so the order in setAdapterParam must not change.
        adapter.setParam(param);
        viewPager.setAdapter(adapter);

        // TabLayoutとViewPagerをセット
        tabLayout.setupWithViewPager(viewPager);

        // 現在選択されているページを検知する
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            // スクロールされたページにて呼び出される
            public void onPageSelected(int position) {

                // The stored page index lets the menu rebuilt below offer the matching items.
                viewPager_position = position;

                // キーボードを非表示
                if(viewPager_position == PAGE_SHORTCUT) {
                    // Returning to the shortcut page closes the keyboard the comment editor may
                    // have opened. The user is warned if edits are still unsaved.
                    hideKeyboard();

                    // コメントが未保存の場合
                    if (!comment.equals(edit_comment)) {
                        ComFunc.MessageDialog.show(ShortcutView.this, "ご注意", "保存されていないコメントは、画面更新時に編集内容が破棄されます。");
                    }
                }

                // 新しいオプションメニューの設定
                invalidateOptionsMenu();

            }

            @Override
            // スクロールで状態が変化したときに呼び出される
            // positionOffset:positionのオフセット率(0～1)、positionOffsetPixels:ピクセルオフセット
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            // 状態が変化した時に呼び出される
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Viewが生成された後に読み込み
        adContainerView = findViewById(R.id.ad_view_container);
        // Posting defers loading until the container has been laid out, so its size is settled
        // when cf.getAdSize uses it.
        adContainerView.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });
    }

    @Override
    public void onPause() {
        // The banner is paused before the activity pauses and resumed after it resumes, mirroring
        // the activity lifecycle.
        if (mAdView != null) mAdView.pause();
        super.onPause();
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) mAdView.resume();
    }

    /** Called before the activity is destroyed */
    @Override
    public void onDestroy() {
        if (mAdView != null)  mAdView.destroy();
        super.onDestroy();
    }

    // ページに表示されるデータを格納
    public void setRecordData(){
        //----- shortcutcommentデータベースクラス -----
        // 抽出条件
        String whereStr = "idx=?";
        // Looks up the comment row for the current idx. getRecordCount reflects this latest query.
        String[] whereArg = {this.idx};
        // データ抽出
        ArrayList<String[]> commentdata = dbShortcutcomment.execSlect(whereStr, whereArg, null, null, null, null);
        // レコード数が0の場合
        if(dbShortcutcomment.getRecordCount() == 0){
            // No saved comment exists, so both texts are reset to empty and saveComment will
            // insert a new row.
            comment_record = false;
            comment = "";
            edit_comment = "";
        }else{
            // レコード取得
            comment_record = true;
            this.comment = commentdata.get(0)[1];
            this.edit_comment = comment;        // 未編集時点でも編集中のコメントに値を入れておく
        }

        //----- excelkeyデータベースクラス -----
        // 抽出条件
        whereStr    = "idx=?";
        whereArg    = new String[] {this.idx};

        // データ抽出
        ArrayList<ItemData> data = dbExcelkey.execSlect(whereStr, whereArg, null, null, null, null);

        // レコード数が0の場合
        if(dbExcelkey.getRecordCount() == 0){
            // If the record is missing, only a toast is shown, and the record fields keep their
            // previous values.
            cf.toast(ShortcutView.this, "ページが見つかりませんでした。", Toast.LENGTH_SHORT);
        }else{
            // レコード取得
            ItemData item_data = data.get(0);
            // Only the first matching row is used.
            this.key_text = item_data.key_text;
            this.ver2007 = item_data.ver2007;
            this.ver2010 = item_data.ver2010;
            this.ver2013 = item_data.ver2013;
            this.ver2016 = item_data.ver2016;
            this.file_name = item_data.file_name;
            this.key_string = item_data.key_string;

            // タイトルバーに表示
            actionBar.setTitle(key_string);
        }
    }

    // オプションメニュー作成
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // res/menu/view.xmlを設定値に表示する
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.view, menu);

        // The shortcut page gets the version switch and clip items. The comment page gets only a
        // save item.
        if(viewPager_position == PAGE_SHORTCUT) {
            // 表示するバージョン切り替え
            int verCnt = 0;
            // Counts the versions this shortcut exists in. Switching is offered only when there
            // are at least two.
            if(ver2007.equals("1")) verCnt ++;
            if(ver2010.equals("1")) verCnt ++;
            if(ver2013.equals("1")) verCnt ++;
            if(ver2016.equals("1")) verCnt ++;

            if (verCnt > 1) {
                MenuItem item = menu.add(Menu.NONE, MENU_VERCHANGE,
                        Menu.NONE, "表示バージョン切り替え");
                item.setIcon(R.drawable.ic_action_expand);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }

            // 付箋をつける/外す
            // 条件にあてはまるレコードを取得
            String whereStr = "idx=?";
            String[] whereArg = {this.idx};
            // The clip table is queried on every menu build, so the add/remove icon reflects the
            // current database state.
            dbClipdata.execSlect(whereStr, whereArg, null, null, null, null);
            // レコードが無い場合はクリップを付けるメニューを表示
            if (dbClipdata.getRecordCount() == 0) {
                // No clip row exists for idx, so the add action is offered.
                MenuItem item = menu.add(Menu.NONE, MENU_CLIP,
                        Menu.NONE, "クリップを付ける");
                item.setIcon(R.drawable.ic_action_attachment);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } else {
                // A clip row exists, so the remove action is offered instead.
                MenuItem item = menu.add(Menu.NONE, MENU_CLIP_CHECK,
                        Menu.NONE, "クリップを外す");
                item.setIcon(R.drawable.ic_action_attachment_check);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }else{
            //コメント保存
            MenuItem item = menu.add(Menu.NONE, MENU_SAVE,
                    Menu.NONE, "保存");
            // The save item is always offered on the comment page, even when nothing has changed.
            item.setIcon(R.drawable.ic_action_save);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        // The base implementation adds nothing here, so the menu built above is what gets shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu){

        // No per-display changes are made; all menu decisions happen in onCreateOptionsMenu.
        return super.onPrepareOptionsMenu(menu);
    }

    // オプション項目が選択された時
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // オプションメニューの更新
        invalidateOptionsMenu();

        // メニュー選択
        switch(item.getItemId()){

            // 戻るの選択
            case android.R.id.home:
                // コメントが未保存の場合
                if(comment.equals(edit_comment)==false) {
                    // 押したときの動作を登録
                    cf.setOnOkClickListener(new DialogInterface.OnClickListener() {
                        // "Yes" saves the edited comment and then closes. "No" closes without
                        // saving.
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            saveComment();
                            // 画面終了
                            finish();
                        }
                    });
                    cf.setOnCancelClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // 画面終了
                            finish();
                        }
                    });
                    // The dialog invokes the listeners registered on cf just above, so they must
                    // be set before it is shown.
                    ComFunc.YesNoDialog.show(ShortcutView.this, "保存確認", "コメントを保存しますか？", "はい", "いいえ");
                }else {
                    // 画面終了
                    finish();
                }
                break;
            // 表示バージョン切り替えの選択
            case MENU_VERCHANGE:
                // 押したときの動作を登録
                cf.setOnListClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is an index into versionList. Its version is found by substring,
                        // so "Excel 2010" maps to "2010".
                        if(versionList.get(which).indexOf("2007")>=0) {
                            curVer = "2007";
                        }else if(versionList.get(which).indexOf("2010")>=0) {
                            curVer = "2010";
                        }else if(versionList.get(which).indexOf("2013")>=0) {
                            curVer = "2013";
                        }else if(versionList.get(which).indexOf("2016")>=0) {
                            curVer = "2016";
                        }
                        // 画面更新
                        changeDisp();
                    }
                });
                // The dialog lists versionList, which leaves out the version currently shown.
                ComFunc.ListDialog.show(ShortcutView.this, "表示するバージョンを切り替える",versionList);
                break;
            // クリップを付けるの選択
            case MENU_CLIP:
                // insertAllData takes a list of ids. Here it is a single-element list.
                ArrayList<String> idxList = new ArrayList();
                idxList.add(idx);
                // The confirmation toast appears only when the insert reports success.
                if (dbClipdata.insertAllData(idxList)) {
                    cf.toast(ShortcutView.this, "このショートカットキーをクリップしました。", Toast.LENGTH_SHORT);
                }
                break;
            // クリップを外すの選択
            case MENU_CLIP_CHECK:
                // 条件にあてはまるレコードを削除
                String whereStr = "idx=?";
                String[] whereArg = {this.idx};
                // Removes every clip row for this idx. The toast is shown without checking the
                // delete result.
                dbClipdata.execDelete(whereStr, whereArg);
                cf.toast(ShortcutView.this, "このショートカットキーのクリップを外しました。", Toast.LENGTH_SHORT);
                break;
            // 保存の選択
            case MENU_SAVE:
                // Saves whatever is in the editor, even if it equals the stored comment.
                saveComment();
                break;
            // 共有するの選択
            case R.id.menu_share:
                // 共有メッセージ作成
                ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(this);
                builder.setChooserTitle("共有する");
                // The share text begins with the key name in brackets, then its description,
                // followed by fixed promotional lines.
                String text = "[" + key_string + "] " + key_text + "\n" +
                        "表計算ショートカットキー 使い方を覚えて作業効率アップ\n" +
                        "https://play.google.com/store/apps/details?id=dravarix.com.excelshortcut\n" +
                        "https://www.shortcut-apps.example/\n" +
                        "#shortcut-apps #エクセル";
                builder.setText(text);
                builder.setType("text/plain");
                builder.startChooser();
                break;
        }

        // Each handled case falls through to the base class, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    // 戻るボタン押下時
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the same unsaved-comment check as the home button and always consumes the
        // event. Any other key returns false and is not passed to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // コメントが未保存の場合
            if(comment.equals(edit_comment)==false) {
                // 押したときの動作を登録
                cf.setOnOkClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        saveComment();
                        // 画面終了
                        finish();
                    }
                });
                cf.setOnCancelClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // 画面終了
                        finish();
                    }
                });
                ComFunc.YesNoDialog.show(ShortcutView.this, "保存確認", "コメントを保存しますか？", "はい", "いいえ");
            }else {
                // 画面終了
                finish();
            }
            return true;
        }
        // Returning false here means keys other than back are not handled by this activity.
        return false;
    }

    // 表示パラメータを再設定し、画面更新する
    public void changeDisp(){

        // オプションメニューの更新
        invalidateOptionsMenu();

        // Rebuilding the parameters also rebuilds versionList for the new curVer.
        ArrayList<String> param = setAdapterParam();

        // Adapterに渡すパラメータを設定
        adapter.setParam(param);
        // refresh re-creates the pages from the new parameters. Unsaved comment edits are
        // discarded, as the page-change warning says.
        adapter.refresh();
    }

    // Adapterに渡すパラメータを設定
    private ArrayList setAdapterParam(){

        // 表示するバージョンのリスト作成
        versionList.clear();
        // For example, with ver2007 and ver2013 both "1" and curVer "2013", the list becomes just
        // "Excel 2007".
        if(ver2007.equals("1") && curVer.equals("2007")==false) versionList.add("Excel 2007");
        if(ver2010.equals("1") && curVer.equals("2010")==false) versionList.add("Excel 2010");
        if(ver2013.equals("1") && curVer.equals("2013")==false) versionList.add("Excel 2013");
        if(ver2016.equals("1") && curVer.equals("2016")==false) versionList.add("Excel 2016");

        // This list is positional, so the adapter depends on this exact order.
        ArrayList param = new ArrayList();
        param.add(idx);         // ID
        param.add(key_text);    // キーテキスト
        param.add(file_name);   // ファイル名
        param.add(comment);     // コメント
        param.add(curVer);      // 現在表示しているバージョン
        return param;
    }

    // コメントを保存
    private void saveComment(){
        // コメント保存
        if(comment_record){
            // 挿入データ作成
            ContentValues setVal = new ContentValues();
            // An existing row keeps its first-created value; only comment and update_date change.
            setVal.put("comment", edit_comment);
            setVal.put("update_date", System.currentTimeMillis());

            // 更新情報
            String whereStr = "idx=?";
            String[] whereArg = {this.idx};
            // The update result is not checked, so comment is set to the edited text regardless.
            dbShortcutcomment.execUpdate(setVal, whereStr, whereArg);
        }else{
            // A new row holds idx, the comment, and the current time twice, presumably as its
            // created and updated stamps.
            ArrayList commentRows = new ArrayList();
            String[] commentRow = {this.idx,
                    this.edit_comment,
                    Long.toString(System.currentTimeMillis()),
                    Long.toString(System.currentTimeMillis())};

            commentRows.add(commentRow);
            // If the insert fails, the method returns early. comment then still differs from
            // edit_comment, so the unsaved prompt remains.
            if (!dbShortcutcomment.insertAllData(commentRows)) {
                return;
            }
            // Later saves for this idx will update the row instead of inserting another.
            comment_record = true;
        }

        // コメントを更新
        this.comment = edit_comment;

        // トースト表示
        cf.toast(ShortcutView.this,"コメントを保存しました", Toast.LENGTH_SHORT);
    }

    // キーボードを非表示にする
    private void hideKeyboard(){
        // Without a focused view there is no window token to use, so nothing is done.
        if(getCurrentFocus()!=null){
            InputMethodManager imm =
                    (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /** バナー広告の読み込み */
    private void loadBanner() {
        // A new AdView replaces any earlier one in the container on each call.
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.bannerUnitID));
        adContainerView.removeAllViews();
        adContainerView.addView(mAdView);

        // The ad size is taken from cf.getAdSize for this container and must be set before loadAd.
        AdSize adSize = cf.getAdSize(ShortcutView.this, adContainerView);
        mAdView.setAdSize(adSize);

        // Start loading the ad in the background.
        if(unit_flag) {
            // Within the ad-free period, both the container and the view are set to GONE and no
            // request is made.
            adContainerView.setVisibility(View.VISIBLE);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }else{
            adContainerView.setVisibility(View.GONE);
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the comment page's text watcher on every edit.
     */
    public void setEditComment(String s){
        edit_comment = s;
    }

    /**
     * Last saved comment text, as read from or written to the database.
     */
    public String getComment(){
        return comment;
    }

    /**
     * Current editor text, which may not be saved yet.
     */
    public String getEditComment(){
        return edit_comment;
    }

}
