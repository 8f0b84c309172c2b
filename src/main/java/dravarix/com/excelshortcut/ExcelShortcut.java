/*
 * Main list screen. It reads shortcut entries from DataFile into the static itemdata list and
 * copies them into the DBExcelkey database when the stored database version differs from the one
 * in resources. MyListAdapter then shows the entries in a ListView. The navigation drawer, the
 * options menu and list clicks put the target screen in nextIntent and then either start it
 * directly or show an interstitial, whose onAdClosed starts it. unit_flag, computed once in
 * onCreate from the time stored under rewardInterval, decides whether banners and interstitials
 * appear. Earning a rewarded-video reward stores a new rewardInterval and restarts the activity so
 * unit_flag is recomputed.
 */
package dravarix.com.excelshortcut;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;

public class ExcelShortcut extends AppCompatActivity{
	private boolean drawerOpen = false;
	private ActionBar actionBar;
	private ActionBarDrawerToggle drawerToggle;
	private DrawerLayout drawerLayout;
	private ListView drawerList;
	private String[] drawerTitle;

	/**
	 * Filled in onCreate from DataFile and shared with the adapter and the item click handler, so
	 * a list position indexes it directly.
	 */
	public static ArrayList<ItemData> itemdata = new ArrayList<ItemData>();
	private SharedPreferences sharedPreferences;
	/**
	 * Pixel offset added to the row text size: the stored setting minus 3, so the default 3 gives
	 * 0 and a setting of 5 gives +2px.
	 */
	private int listFontSize = 0;
	/**
	 * Base row text size taken from the first inflated row; 0 means it has not been read yet.
	 */
	private float txtviewFontSize = 0F;
	private ListView listView;
	/**
	 * Static so the scroll position outlives the finish and restart done by refreshActivity.
	 */
	private static int list_pos, list_y;

	private DBExcelkey dbExcelkey;
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	/**
	 * True when ads should be shown; it is computed only in onCreate.
	 */
	private boolean unit_flag = true;

	private AdView mAdView;
	private FrameLayout adContainerView;
	private InterstitialAd mInterstitialAd;
	/**
	 * Pending destination; the interstitial's onAdClosed starts whatever was last assigned here.
	 */
	private Intent nextIntent;
	private ComFunc cf;

	private RewardedAd rewardedAd;
	/**
	 * Set only when the user earns the reward during the current showing, and cleared when the ad
	 * opens.
	 */
	private boolean rewardedAd_flag;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// MobileAds 初期化
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

		// インタースティシャル広告ロード
		mInterstitialAd = new InterstitialAd(ExcelShortcut.this); //インスタンス化
		mInterstitialAd.setAdUnitId(getString(R.string.interstitialUnitID));
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
		// When the interstitial closes, another one is requested for the next navigation and the
		// deferred screen is opened, so navigation continues only after the ad is dismissed.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				mInterstitialAd.loadAd(new AdRequest.Builder().build());

				// 次の画面へ移動
				startActivity(nextIntent);
			}
		});

		cf = new ComFunc();

		// リワード広告ロード
		loadRewardedAd();

        actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setIcon(R.mipmap.ic_launcher);
    	actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
    	
    	// レイアウトをセット
        setContentView(R.layout.excelshortcut);

		//ドローワーレイアウトをセット
		drawerLayout = findViewById(R.id.drawer_layout);

		//ドロワートグルをセット
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name){
			//ドロワーが閉じた時の処理
			@Override
			public void onDrawerClosed(View drawerView){
				drawerOpen = false;
			}

			//ドロワーが開いた時の処理
			@Override
			public void onDrawerOpened(View drawerView){
				drawerOpen = true;
			}
		};

		// The toggle also relies on syncState in onPostCreate and on forwarded configuration
		// changes to keep its indicator matching the drawer.
		drawerToggle.setDrawerIndicatorEnabled(true);
		drawerLayout.setDrawerListener(drawerToggle);

		//ドロワーリストのイベントをセット
		drawerTitle = getResources().getStringArray(R.array.drawerTitle);
		drawerList = findViewById(R.id.drawer_listview);
		drawerList.setAdapter(new ArrayAdapter<>(this, R.layout.drawerlistrow, drawerTitle));

		//プリファレンスを設定
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		pref = getSharedPreferences("InitApp", MODE_PRIVATE);
		editor = pref.edit();

		// Milliseconds since the last earned reward; with no stored value the default 0 makes this
		// the whole current time, so ads are enabled on first launch.
		long blankTime = System.currentTimeMillis() - pref.getLong("rewardInterval", 0L);
		// Ads stay hidden until the elapsed time exceeds the unit_blank_time resource.
		if (blankTime > getResources().getInteger(R.integer.unit_blank_time)) {
			unit_flag = true;
		}else{
			unit_flag = false;
		}

		//ドロワーリスト選択ｉテム時処理
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				drawerLayout.closeDrawers();
				// Random 0, 1 or 2; only 0, about one time in three, tries to show an
				// interstitial.
				int randCnt = (int) (Math.random() * 3);
				switch(position){
					case 0:	//WORDのショートカットキー
						nextIntent = new Intent(ExcelShortcut.this, WordSearch.class);
						// An interstitial appears only when ads are enabled, the draw is 0 and an
						// ad has finished loading; in every other case the screen opens at once.
						if (unit_flag) {
							if (randCnt == 0) {
								if (mInterstitialAd.isLoaded()) {
									mInterstitialAd.show();
								} else {
									startActivity(nextIntent);
								}
							} else {
								startActivity(nextIntent);
							}
						}else{
							startActivity(nextIntent);
						}
						break;
					case 1:	//ショートカット検索
						nextIntent = new Intent(ExcelShortcut.this, KeyInput.class);
						if (unit_flag) {
							if(randCnt == 0){
								if(mInterstitialAd.isLoaded()){
									mInterstitialAd.show();
								}else{
									startActivity(nextIntent);
								}
							}else{
								startActivity(nextIntent);
							}
						}else{
							startActivity(nextIntent);
						}
						break;
					case 2:	//クリップしたショートカットキーを表示
						nextIntent = new Intent(ExcelShortcut.this, SearchResult.class);
						nextIntent.putExtra("searchPat", "ClipKey");
						if(unit_flag) {
							if(randCnt == 0){
								if (mInterstitialAd.isLoaded()) {
									mInterstitialAd.show();
								} else {
									startActivity(nextIntent);
								}
							}else{
								startActivity(nextIntent);
							}
						}
						else{
							startActivity(nextIntent);
						}
						break;
					case 3:	//動画再生 (広告非表示化)
						// The OK listener is registered on cf before the dialog is shown, so
						// confirming starts the rewarded video.
						cf.setOnOkClickListener(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								showRewardedVideo();
							}
						});
						ComFunc.YesNoDialog.show(
								ExcelShortcut.this,
								"広告を非表示化",
								"こちらから動画の広告を視聴すると、操作中に表示されるバナー広告などが30時間非表示になります。\n\n広告をご覧になりますか？\n*動画によっては音が鳴りますので、音量にはご注意ください。",
								"はい", "いいえ");
						break;
					case 4:	//設定を開く
						Intent intent = new Intent(ExcelShortcut.this, Settings.class);
						startActivity(intent);
						break;
					case 5:	//ストアページを開く
						Intent storeIntent = new Intent(Intent.ACTION_VIEW);
						// Tries the store app's market scheme first and falls back to the web page
						// when no activity can handle it.
						try{
							storeIntent.setData(Uri.parse("market://details?id=dravarix.com.excelfx"));
							startActivity(storeIntent);
						}catch (ActivityNotFoundException e){
							storeIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=dravarix.com.excelfx"));
							startActivity(storeIntent);
						}
						break;
					case 6:	//サイトについて
						Intent aboutIntent = new Intent(ExcelShortcut.this, AboutSite.class);
						startActivity(aboutIntent);
						break;
					case 7:	//アプリを終了する
						exitApp();
						break;
				}
			}
		});

		DataFile dataFile = new DataFile();
		dataFile.readDataFile(this);
		itemdata = dataFile.getItemData();

        // DBへデータを読込
        int excelKey_dbv = pref.getInt("excelkey_dbVersion", 0);
        // The expected version comes from a string resource. The stored version is updated only
        // when insertAllData reports success, so a failed load is tried again on the next launch.
        int criteria_dbv = Integer.parseInt(this.getString(R.string.excelkey_dbver));
        if (excelKey_dbv != criteria_dbv) {
            dbExcelkey = new DBExcelkey(this, criteria_dbv);
            if (dbExcelkey.insertAllData(itemdata)) {
                editor.putInt("excelkey_dbVersion", criteria_dbv);
                editor.commit();
            }
        }

	    listFontSize = sharedPreferences.getInt("set_listFontSize", 3);
	    listFontSize -= 3;
	    
	    listView = findViewById(R.id.listView1);
        listView.setScrollingCacheEnabled(false);
	    listView.setAdapter(new MyListAdapter());
	    // Restores the saved scroll position unless the set_listPosition setting is turned off.
	    if (sharedPreferences.getBoolean("set_listPosition", true)){ 
	    	listView.setSelectionFromTop(list_pos, list_y);
	    }

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int firstVisible;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Hides the listInfo1 hint on a scroll state change while firstVisible is not
				// negative.
				if (this.firstVisible >= 0) {
					TextView infoText = findViewById(R.id.listInfo1);
					infoText.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				this.firstVisible = firstVisibleItem;
				// getChildAt(0) is null when no rows are laid out, and the catch then resets the
				// saved position to the top.
				try {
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
	    	public void onItemClick(AdapterView<?> parent, final View view, int position,long id) {
				int randCnt = (int) (Math.random() * 3);

	    		// The clicked position indexes the static list in the adapter's order, and
	    		// ShortcutView receives that entry's idx.
	    		ItemData itemdata = ExcelShortcut.itemdata.get(position);
				nextIntent = new Intent(ExcelShortcut.this, ShortcutView.class);
				nextIntent.putExtra("idx", itemdata.idx);
				nextIntent.putExtra("defVer", "");

				if(unit_flag) {
					if(randCnt == 0){
						if (mInterstitialAd.isLoaded()) {
							mInterstitialAd.show();
						} else {
							startActivity(nextIntent);
						}
					}else{
						startActivity(nextIntent);
					}
				}
				else{
					startActivity(nextIntent);
				}
	    	}
	    });
	    
	    listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }
            public void onNothingSelected(AdapterView<?> parent) {
            	
            }
        });

		adContainerView = findViewById(R.id.ad_view_container);

		// バナー広告ロード
		adContainerView.post(new Runnable() {
			@Override
			public void run() {
				loadBanner();
			}
		});

		actionBar.setTitle(" 一覧");
    }
    
    @Override
	public void onPause() { 
		// mAdView exists only after the posted loadBanner has run, so these lifecycle calls may
		// arrive before it is created.
		if (mAdView != null){
			mAdView.pause(); 
		}
		super.onPause(); 
	} 
	@Override 
	public void onResume() {
		super.onResume();
		if (mAdView != null){
			mAdView.resume(); 
		}
	} 
	@Override
	public void onDestroy() {  
		if (mAdView != null){
			mAdView.destroy();
		} 
		super.onDestroy();
	}
	@Override
    public void onRestart() {
    	// Restarting re-runs onCreate, which re-reads the font size and list-position settings and
    	// recomputes unit_flag.
    	refreshActivity();
    	super.onRestart();
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle handles the home button first and opens or closes the drawer.
		if(drawerToggle.onOptionsItemSelected(item))
			return true;

        int randCnt = (int) (Math.random() * 3);
	    switch (item.getItemId()) {
            case R.id.menu_wordsearch_ico:
				// Word検索へ
                nextIntent = new Intent(ExcelShortcut.this, WordSearch.class);
                if (unit_flag) {
                    if (randCnt == 0) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            startActivity(nextIntent);
                        }
                    } else {
                        startActivity(nextIntent);
                    }
                } else {
                    startActivity(nextIntent);
                }
	            break;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With the drawer closed, Back asks for confirmation before exiting; with it open, Back
		// only closes the drawer.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!drawerOpen) {
				exitApp();
				return true;
			}else{
				drawerLayout.closeDrawers();
			}
		}
		return false;
	}
	
	public void exitApp(){
		// アプリ終了
		cf.setOnOkClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		ComFunc.YesNoDialog.show(ExcelShortcut.this, "終了確認", "終了しますか？", "はい", "いいえ");
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState){
		super.onPostCreate(savedInstanceState);
		//ActionBarDrawerToggleのsyncStateを呼んで同期
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		//ドロワートグルのonConfigurationChangedを呼んで同期する
		drawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Restarts this activity with its original intent and no transition animation, so onCreate
	 * runs again.
	 */
	private void refreshActivity() {
		Intent intent = getIntent();
		this.overridePendingTransition(0,0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		this.overridePendingTransition(0,0);
		startActivity(intent);
	}

	private void loadBanner() {
		// Create a new ad view.
		mAdView = new AdView(this);
		mAdView.setAdUnitId(getString(R.string.bannerUnitID));
		adContainerView.removeAllViews();
		adContainerView.addView(mAdView);

		// Determine the adaptive ad size.
		AdSize adSize = cf.getAdSize(this, adContainerView);

		// Set the ad size.
		mAdView.setAdSize(adSize);

		// The ad view is created and sized in both cases, but it requests an ad only when ads are
		// enabled; otherwise the container is hidden.
		if(unit_flag) {
			adContainerView.setVisibility(View.VISIBLE);
			mAdView.setVisibility(View.VISIBLE);

			// Load the adaptive banner ad.
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}else{
			adContainerView.setVisibility(View.GONE);
			mAdView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Rows come straight from the static itemdata, and the position doubles as the row id.
	 */
	private class MyListAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return itemdata.size();
		}
		@Override
		public ItemData getItem(int position) {
			return itemdata.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemData data = itemdata.get(position);
			String version = "";
			
			if(convertView == null) {
		        LayoutInflater inflater = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE );
		        convertView = inflater.inflate(R.layout.listrow, null);
			}
			// Builds the version tags from flags equal to "1"; for example, ver2010 and ver2016
			// set gives " [2010] [2016]", shown after "解説 :".
			if(data.ver2007.equals("1")){version = version + " [2007]";}
			if(data.ver2010.equals("1")){version = version + " [2010]";}
			if(data.ver2013.equals("1")){version = version + " [2013]";}
			if(data.ver2016.equals("1")){version = version + " [2016]";}

			TextView textView = convertView.findViewById(R.id.textView1);
			// The base size is read once, so recycled rows get base plus offset rather than adding
			// the offset again to an already enlarged size.
			if(txtviewFontSize == 0F){ txtviewFontSize = textView.getTextSize(); }
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtviewFontSize + listFontSize);
			textView.setText(data.key_string);

			TextView textView2 = convertView.findViewById(R.id.textView2);
			textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtviewFontSize + listFontSize);
			textView2.setText(data.key_text);

			TextView textView3 = convertView.findViewById(R.id.textView3);
			textView3.setText("解説 :" + version);
			
			return convertView;
   		}
	}

	private void loadRewardedAd() {
		// A new ad is requested only when none exists or the current one is not loaded.
		if (rewardedAd == null || !rewardedAd.isLoaded()) {
			rewardedAd = new RewardedAd(this, getString(R.string.rewardUnitID));
			RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
				@Override
				public void onRewardedAdLoaded() {
					// Ad successfully loaded.
				}

				@Override
				public void onRewardedAdFailedToLoad(int errorCode) {
					// Ad failed to load.
				}
			};
			rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
		}
	}

	private void showRewardedVideo() {
		// Shows a loading message instead when the video has not loaded yet.
		if (rewardedAd.isLoaded()) {
			RewardedAdCallback adCallback = new RewardedAdCallback() {
				@Override
				public void onRewardedAdOpened() {
					// Ad opened.
					rewardedAd_flag = false;
				}

				@Override
				public void onRewardedAdClosed() {
					// Ad closed.
					if(rewardedAd_flag){
						editor.putLong("rewardInterval", System.currentTimeMillis());
						editor.commit();
						refreshActivity();
					}else{
						loadRewardedAd();
					}
				}

				@Override
				public void onUserEarnedReward(RewardItem reward) {
					// User earned reward.
					rewardedAd_flag = true;
				}

				@Override
				public void onRewardedAdFailedToShow(int errorCode) {
					// Ad failed to display
				}
			};
			rewardedAd.show(this, adCallback);
		} else {
			// Ad not loaded.
			ComFunc.MessageDialog.show(ExcelShortcut.this, "ロード中です", "現在動画をロード中です。\nしばらく時間をおいてから、再度ご利用ください。");
		}
	}
}
