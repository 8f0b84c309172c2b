/*
 * Shows a list of Excel shortcut records picked by one of three modes given in the launching
 * Intent: keyword search, key input, or clipped keys. onCreate reads the extras, builds a SQL
 * where clause with its arguments, and runs it through the shortcut database into the static
 * itemdata list, which the inner adapter draws. Tapping a row opens ShortcutView, sometimes after
 * an interstitial ad whose close listener starts the pending nextIntent. Static fields keep the
 * scroll position across the finish-and-restart done by refreshActivity. Banner and interstitial
 * ads are shown only when unit_flag allows it.
 */
package dravarix.com.excelshortcut;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class SearchResult extends AppCompatActivity {

	private DBExcelkey dbExcelkey;//ExcelショートカットDB
	private DBClipdata dbClipdata;//クリップキーDB
	/**
	 * Keywords from a WORDSEARCH intent, used both for the LIKE clauses and for matching lines in
	 * the explanation text files.
	 */
	private ArrayList<String> queryArray=new ArrayList<String>();
	private AdView mAdView;
	private FrameLayout adContainerView;
	private ComFunc cf;
	private ActionBar actionBar;

	private static final String KEYINPUT="KeyInput";
	private static final String WORDSEARCH="WordSearch";
	private static final String CLIPKEY="ClipKey";
	/**
	 * Set only when exactly one version was searched. It is passed to ShortcutView and decides
	 * which version tag the adapter colours blue.
	 */
	private String defVer="";//API共通化ロジック
	/**
	 * Shared by the click listener and the interstitial's onAdClosed, so it must be assigned
	 * before show() is called.
	 */
	private Intent nextIntent;//インテント
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	private SharedPreferences sharedPreferences; //アプリプリファレンス
	private ListView listView;//検索結果リスト
	/**
	 * Filled in onCreate and read by the adapter and the click listener. The adapter holds no
	 * copy, so its row count follows this list.
	 */
	public static ArrayList<ItemData> itemdata;
	/**
	 * These two are static so the position survives refreshActivity, which finishes this instance
	 * and starts a new one.
	 */
	private static int list_pos;
	private static int list_y;
	private static final int MENU_REFRESH = 0;//更新メニュー

	private String searchPat="";
	private String searchLocate="";//検索範囲

	/**
	 * Stored as an offset from the default preference value 3, so 3 gives 0 px and 5 gives +2 px.
	 */
	private int listFontSize=0;//リストのフォントサイズ
	/**
	 * Zero means the default row text size has not been captured yet. getView fills it from the
	 * first row it draws.
	 */
	private float txtviewFontSize=0;
	/**
	 * Gates both the banner and the interstitial.
	 */
	private boolean unit_flag=true;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//ユニット用広告
		mInterstitialAd = new InterstitialAd(SearchResult.this);
		// Loaded up front so an ad can be ready by the first tap. onAdClosed loads the next ad and
		// only then continues to the shortcut screen.
		mInterstitialAd.setAdUnitId(getString(R.string.interstitialUnitID));
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				mInterstitialAd.loadAd(new AdRequest.Builder().build());
				startActivity(nextIntent);
			}
		});

		cf=new ComFunc();

		//actionBar
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		queryArray=new ArrayList<String>();
		String inputStr="";
		String queryPat="";
		String queryStr1="";
		String queryStr2="";
		ArrayList <String> searchVersion=new ArrayList<String>();


		//パラメータ取得
		Intent intent = getIntent();
		if(intent!=null){
			searchPat=intent.getStringExtra("searchPat");
			// Each mode reads only its own extras. CLIPKEY needs none because it reads the clip
			// database.
			if(searchPat.equals(WORDSEARCH)){
				queryArray=intent.getStringArrayListExtra("queryArray");
				queryPat=intent.getStringExtra("queryPat");
				searchVersion=intent.getStringArrayListExtra("searchVersion");
				searchLocate=intent.getStringExtra("searchLocate");
			}else if(searchPat.equals(KEYINPUT)){
				inputStr=intent.getStringExtra("inputStr");
			}else if(searchPat.equals(CLIPKEY)){

			}
		}

		sharedPreferences=PreferenceManager.getDefaultSharedPreferences(this);

		//ユニット広告用
		pref=getSharedPreferences("InitApp",MODE_PRIVATE);
		editor=pref.edit();
		// Milliseconds since the stored reward time. The default 0 makes t huge on first use, so
		// ads are allowed.
		long t=System.currentTimeMillis() - pref.getLong("rewardInterval",0);
		if(t>getResources().getInteger(R.integer.unit_blank_time)){
			unit_flag=true;//表示OK
		}else{
			unit_flag=false;//表示NG
		}

		int excelkey_dbVersion=pref.getInt("excelkey_dbVersion",1);
		dbExcelkey=new DBExcelkey(this,excelkey_dbVersion);
		int clipdata_dbVersion=pref.getInt("clipdata_dbVersion",1);
		dbClipdata=new DBClipdata(this,clipdata_dbVersion);

		if(searchPat.equals(WORDSEARCH)){
			queryStr1="";
			ArrayList <String> queryStrAry=new ArrayList<String>();
			//キーワード検索
			if(searchLocate.contains("Ttl")){
				queryStr1="";
				for(int i=0; i<queryArray.size(); i++) {
					String key = queryArray.get(i).toLowerCase();
					if(i > 0) {
						if(queryPat.equals("OR")){
							queryStr1 = queryStr1 + " OR ";
						}else if(queryPat.equals("AND")){
							queryStr1 = queryStr1 + " AND ";
						}
					}
					queryStr1 = queryStr1 + "key_text LIKE ?";
					queryStrAry.add("%"+key+"%");
				}
			}

			//SQL生成（API)
			queryStr2="";//クリア
			// ORs the flags of the chosen versions. For example, ["2007","2013"] gives "ver2007=1
			// OR ver2013=1", which becomes " AND (ver2007=1 OR ver2013=1)" below. Unrecognised
			// strings add nothing.
			for(int i=0;i<searchVersion.size();i++) {
				String str=searchVersion.get(i);
				if(str.equals("2007")) {
					if(queryStr2.equals("")) {
						queryStr2 = "ver2007=1";
					}else{
						queryStr2 = queryStr2 + " OR ver2007=1";
					}
					if(searchVersion.size()==1) {
						defVer = "2007";
					}
				}else if(str.equals("2010")) {
					if(searchVersion.size()==1) {
						defVer = "2010";
					}
					if(queryStr2.equals("")) {
						queryStr2 = "ver2010=1";
					}else{
						queryStr2 = queryStr2 + " OR ver2010=1";
					}
				}else if(str.equals("2013")) {
					if(searchVersion.size()==1) {
						defVer = "2013";
					}
					if(queryStr2.equals("")) {
						queryStr2 = "ver2013=1";
					}else{
						queryStr2 = queryStr2 + " OR ver2013=1";
					}
				}else if(str.equals("2016")) {
					if(searchVersion.size()==1) {
						defVer = "2016";
					}
					if(queryStr2.equals("")) {
						queryStr2 = "ver2016=1";
					}else{
						queryStr2 = queryStr2 + " OR ver2016=1";
					}
				}
			}
			if(queryStr2.length()>0) queryStr2=" AND (" + queryStr2 + ")";

			// Scans one asset text file per selected version. A block starts at a line containing
			// the marker, and its idx is the text from character 10 onward. The closing marker
			// line decides whether that block matched.
			if(searchLocate.contains("Exp")){
				ArrayList<String> idx_list=new ArrayList<String>();
				ArrayList<String> copyList=null;
				InputStream is=null;
				BufferedReader bf=null;

				//テキストファイルからidxを抜き出し
				for(int i=0; i<searchVersion.size(); i++){
					String str=searchVersion.get(i);
					try {
						//テキストファイルをオープン
						is=getResources().getAssets().open("data_app/"+str+"text.txt");
						bf=new BufferedReader(new InputStreamReader(is));
						//テキストファイルの内容を取得し、それをファイル終端まで繰り返す。
						String line=null;
						String str_idx="";
						int cnt=0;
						// A keyword that is found is set to null in copyList, so it counts once
						// per block and cnt counts distinct keywords. At the end, OR needs cnt>0
						// and AND needs every keyword. For example, [sum, cell] with AND, and a
						// block that mentions "sum" twice and "cell" once, gives cnt=2, which is a
						// match.
						while((line=bf.readLine()) != null) {
							// 「＞＞＞＞＞＞＞＞＞」文字列検索
							if(line.indexOf("＞＞＞＞＞＞＞＞＞")!=-1) {
								//文字列切り取り
								str_idx=line.substring(10);
								//一致件数をリセット
								cnt=0;
								//コピーリスト作成
								copyList=new ArrayList<String>();
								for(int k=0;k<queryArray.size();k++){
									copyList.add(queryArray.get(k));
								}
								continue;
							}else if(line.equals("＜＜＜＜＜＜＜＜＜＜")) {
								if((queryPat.equals("OR") && cnt>0) || (queryPat.equals("AND") && cnt==copyList.size())) {
									//リストにIDXを格納
									boolean flag=false;
									// Stops an idx that matches in several version files from
									// being added twice.
									for(int j=0; j<idx_list.size(); j++) {
										String idx_str=idx_list.get(j);
										if(idx_str.equals(str_idx)) {
											flag=true;
										}
									}
									if(flag==false)idx_list.add(str_idx);
								}
								continue;
							}
							line=line.toLowerCase();
							for(int k=0;k<copyList.size();k++) {
								if(copyList.get(k)==null) continue;
								int idx = line.indexOf(copyList.get(k).toLowerCase());
								if (idx != -1) {
									cnt++;
									//見つかったらコピーリストから削除
									copyList.set(k,null);
								}
							}
						}
					}catch(Exception e){
					}finally{
						try{
							if(bf!=null) bf.close();
							if(is!=null) is.close();
						}catch(Exception e){
						}
					}
				}

				// The idx values are written inline as quoted literals. The argument array holds
				// only the LIKE values, in placeholder order.
				String str_idx="";
				for(int i=0;i< idx_list.size();i++){
					if(str_idx.length()>0) {
						str_idx=str_idx+" OR idx='"+idx_list.get(i)+"'";
					}else{
						str_idx="idx='"+idx_list.get(i)+"'";
					}
				}
				//LIKE指定との優先順序を加味して文字列連結
				if(queryStr1.length()>0) {
					if(str_idx.length()>0) {
						queryStr1 = "("+queryStr1+")" + " OR " + "("+str_idx+")";
					}
				}else{
					if(str_idx.length()>0) {
						queryStr1 = str_idx;
					}
				}
			}

			// The version filter sits outside the parentheses, so it limits title matches and
			// explanation matches alike.
			if(queryStr1.length()>0) {
				queryStr1 = "("+queryStr1+")" + queryStr2;
				// 条件にマッチするデータを取得する
				String[] queryStrAry2=queryStrAry.toArray(new String[]{});
				itemdata = dbExcelkey.execSlect(queryStr1, queryStrAry2, null, null, null, null);
			}else{
				// 条件にマッチするデータを取得する
				String[] whereArgs={"null"};//マッチしないようにnull指定
				itemdata = dbExcelkey.execSlect("idx=?", whereArgs, null, null, null, null);
			}

		}else if(searchPat.equals(KEYINPUT)){
			// The same input is compared against all three key columns.
			String[] queryStrAry2={inputStr,inputStr,inputStr};
			// 条件にマッチするデータを取得する
			final String whereClause = "az_key=? OR func_key=? OR etc_key=?";
			itemdata = dbExcelkey.execSlect(whereClause, queryStrAry2, null, null, null, null);

		}else if(searchPat.equals(CLIPKEY)){
			// Builds one "idx=?" placeholder per clipped idx, joined by OR. Three clips give
			// "idx=? OR idx=? OR idx=?".
			ArrayList<String> idx=dbClipdata.execSlect(null, null, null, null, null, null);
			if(dbClipdata.getRecordCount()>0){
				//idxから条件文作成＆検索処理
				String[] whereArgs=new String[idx.size()];
				String queryStr="";
				int i=0;
				for(String str : idx){
					whereArgs[i]=str;
					if(i>0)queryStr=queryStr+" OR ";
					queryStr=queryStr+"idx=?";
					i++;
				}
				itemdata = dbExcelkey.execSlect(queryStr, whereArgs, null, null, null, null);
			}else{
				// 条件にマッチするデータを取得する
				String[] whereArgs={"null"};//マッチしないようにnull指定
				itemdata = dbExcelkey.execSlect("idx=?", whereArgs, null, null, null,null);
			}
		}

		// Read after the select ran. It drives the header messages below.
		int count=dbExcelkey.getRecordCount();

		setContentView(R.layout.searchresult);

		listFontSize=sharedPreferences.getInt("set_listFontSize", 3);//初期値3
		listFontSize=listFontSize-3;
		listView= findViewById(R.id.listView1);
		listView.setScrollingCacheEnabled(false);
		MyListAdapter adapter=new MyListAdapter();
		listView.setAdapter(adapter);

		//リストのポジション固定
		if(sharedPreferences.getBoolean("set_listPosition", true)) {
			// Restores the position saved in the static fields by a previous instance.
			listView.setSelectionFromTop(list_pos, list_y);
		}
		//スクロールリスナー
		listView.setOnScrollListener(new AbsListView.OnScrollListener(){
			private int firstVisible;
			public void onScrollStateChanged(AbsListView view,int scrollState){
				// Hides the header text once scrolling starts. firstVisible starts at 0, so the
				// test already holds on the first state change.
				if(firstVisible>=0){
					TextView txt=findViewById(R.id.listInfo1);
					txt.setVisibility(View.GONE);
				}
			}
			public void onScroll(AbsListView view,int firstVisibleItem,int visibleItemCount,int totalItemCount){
				firstVisible=firstVisibleItem;
				// getChildAt(0) is null when the list is empty, and the catch then falls back to
				// the top.
				try{
					list_pos = listView.getFirstVisiblePosition();
					list_y = listView.getChildAt(0).getTop();
				}catch(Exception e){
					list_pos = 0;
					list_y = 0;
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// rand is 0–2, so while ads are allowed about one tap in three tries the
				// interstitial. If it has not loaded, the app navigates straight away.
				int rand = (int) (Math.random() * 3); //0～2
				final ItemData data=itemdata.get(position);
				nextIntent = new Intent(SearchResult.this, ShortcutView.class);
				nextIntent.putExtra("idx",data.idx);
				nextIntent.putExtra("defVer",defVer);
				if(unit_flag && rand == 0) {
					if (mInterstitialAd.isLoaded()) {
						mInterstitialAd.show();
					} else {
						startActivity(nextIntent);
					}
				}else{
					startActivity(nextIntent);
				}

			}
		});

		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// The title and the count message depend on the mode.
		TextView txt=findViewById(R.id.listInfo1);
		if(searchPat.equals(CLIPKEY)){
			actionBar.setTitle(" クリップしたキー");
			if(count>0) {
				txt.setText("クリップされたExcelショートカットキーが "+count+" 件あります。");
			}else{
				txt.setText("クリップされたExcelショートカットキーはありません。");
			}
		}else {
			actionBar.setTitle(" 検索結果");
			if(count>0) {
				txt.setText("指定した条件に一致するExcelショートカットキーが "+count+" 件あります。");
			}else{
				txt.setText("指定した条件に一致するExcelショートカットキーはありません。");
			}
		}

		// バナー広告
		adContainerView=findViewById(R.id.ad_view_container);
		// Posting delays loadBanner until the container has been laid out, before its size is
		// used.
		adContainerView.post(
				new Runnable() {
					@Override
					public void run() {
						loadBanner();
					}
				});
	}

	private class MyListAdapter extends BaseAdapter{
		public int getCount(){
			// Every adapter method reads the static itemdata directly.
			return itemdata.size();
		}
		public ItemData getItem(int position){
			return itemdata.get(position);
		}
		public long getItemId(int position){
			return position;
		}
		public View getView(int position,View convertView,ViewGroup parent){
			TextView txt;
			ItemData data=itemdata.get(position);

			if(convertView==null){
				LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView=inflater.inflate(R.layout.listrow,null);
			}
			String verStr="";
			//API生成
			if(data.ver2007.equals("1")){
				if(defVer.equals("2007")) {
					verStr = verStr + " <font color=#087fd8>[2007]</font>";
				}else{
					verStr = verStr + " [2007]";
				}
			}
			if(data.ver2010.equals("1")){
				if(defVer.equals("2010")) {
					verStr = verStr + " <font color=#087fd8>[2010]</font>";
				}else{
					verStr = verStr + " [2010]";
				}
			}
			if(data.ver2013.equals("1")){
				if(defVer.equals("2013")) {
					verStr = verStr + " <font color=#087fd8>[2013]</font>";
				}else{
					verStr = verStr + " [2013]";
				}
			}
			if(data.ver2016.equals("1")){
				if(defVer.equals("2016")) {
					verStr = verStr + " <font color=#087fd8>[2016]</font>";
				}else{
					verStr = verStr + " [2016]";
				}
			}

			txt=convertView.findViewById(R.id.textView1);
			// Sizes are in px. The first row's default size plus the offset is applied to the two
			// text views.
			if(txtviewFontSize==0)txtviewFontSize=txt.getTextSize();
			txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (txtviewFontSize+listFontSize));
			txt.setText(data.key_string);
			txt=convertView.findViewById(R.id.textView2);
			txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,(txtviewFontSize+listFontSize));
			txt.setText(data.key_text);
			txt=convertView.findViewById(R.id.textView3);
			txt.setText(Html.fromHtml("解説 :"+verStr));
			return convertView;
		}
	}

	@Override
	public void onPause() {
		// The banner exists only after loadBanner runs, hence the null checks in these lifecycle
		// methods.
		if(mAdView!=null)mAdView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(mAdView!=null)mAdView.resume();
	}

	@Override
	public void onDestroy() {
		if(mAdView!=null)mAdView.destroy();
		super.onDestroy();
	}

	@Override
	public void onRestart() {
		// この画面に戻ってきたら画面を再表示
		refreshActivity();
		// Reloading on return rebuilds the list from the database.
		super.onRestart();
	}

	// オプションメニューを表示
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The refresh button appears only in clip mode.
		if(searchPat.equals(CLIPKEY)){
			MenuItem menuItem = menu.add(Menu.NONE, MENU_REFRESH, Menu.NONE,"表示を更新");
			menuItem.setIcon(R.drawable.ic_action_refresh);
			menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		return true;
	}

	// オプションメニューのアイテムが選択された
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()) {
			case MENU_REFRESH:
				//取得し直し
				refreshActivity();
				break;
			case android.R.id.home:
				finish();//画面を閉じる
				break;
		}
		// Both handled cases still fall through to super.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen. All other keys return false without calling super.
		if(keyCode== KeyEvent.KEYCODE_BACK) {
			finish();//画面を閉じる
			return true;
		}else{
			return false; //他のキイの場合
		}
	}

	private void refreshActivity() {
		// Reuses the original intent, so the same extras rebuild the same query. The transition
		// overrides and the no-animation flag keep the reload from animating.
		final Intent intent = getIntent();//インテントの取得
		overridePendingTransition(0, 0);//トランジション無効化
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);//アニメーション無効化
		finish();//アクティビティ終了
		overridePendingTransition(0, 0);//トランジション無効化
		startActivity(intent);//アクティビティスタート［更新］
	}

	/** バナー広告を読み込む。 */
	private void loadBanner() {
		// This is an ad
		mAdView=new AdView(this);  // Instantiate an AdView view.
		mAdView.setAdUnitId(getString(R.string.bannerUnitID));
		adContainerView.removeAllViews();
		adContainerView.addView(mAdView);
		AdSize adSize = cf.getAdSize(this,adContainerView);
		mAdView.setAdSize(adSize);
		// When ads are not allowed, the container is hidden and no request is made.
		if(unit_flag) {
			adContainerView.setVisibility(View.VISIBLE);
			mAdView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build(); // Request an ad without precise location information.
			// Load an ad into the AdMob banner view.
			mAdView.loadAd(adRequest);
		}else{
			adContainerView.setVisibility(View.GONE);
			mAdView.setVisibility(View.GONE);
		}
	}

	/**
	 * Created and wired in onCreate, and used by the row click listener.
	 */
	private InterstitialAd mInterstitialAd;
}
