/*
 * Shows a news list picked by a bottom tab and a row of column buttons, a stock quote strip
 * refreshed every 30 seconds, and a favorites list read from a local database. The pair selectTab
 * and selectCol picks a key in COLSXML, and that key sets the feed URL, which body layout is shown
 * and whether favorites behaviour applies. A load goes through initApp, which starts homeTask on a
 * new thread; getListData fills the static homeList, and listHandler then runs fillListData on the
 * main thread to bind a HomeAdapter. A footer click runs GetMoreTask, which fetches the next page
 * after the last item's time and appends it to homeList. The fields url, pageIndex and homeList
 * are shared by these paths, and each load sets them before fetching.
 */
package com.taldaro.content;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.taldaro.adapter.HomeAdapter;
import com.taldaro.bean.HomeBean;
import com.taldaro.bean.StockBean;
import com.taldaro.service.InfoSqlService;
import com.taldaro.service.PullSTCNService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is also the listener for the four bottom tab buttons, registered in initRadios.
 */
public class MainActivity extends Activity implements CompoundButton.OnCheckedChangeListener {
	
	// log tag
	private static final String TAG = "MainActivity";
	// message what
	private static final int MSG_LIST = 2;

	// bundle keys
	public static final String POS_KEY = "position";
	/**
	 * Extras put by the list item click: the tapped row's position, and true when the row came
	 * from favorites or false when it came from the feed.
	 */
	public static final String INFOLOCAL = "source";

	// columns icon { normal, press }
	public List<int[]> COLSICON;
	/**
	 * setupcols indexes COLSNAME, COLSICON, COLSICON_P and COLSXML with the same tab and column,
	 * so each inner array needs at least as many entries as the matching COLSXML row.
	 */
	public List<int[]> COLSICON_P;
	
	// column keys used in the list url
	public static final List<String[]> COLSXML = new ArrayList<String[]>() {
		private static final long serialVersionUID = -8266451569062851585L;
		{
			// Rows are tabs 0 to 3 and entries are columns; a key is appended to stcnXml, so tab 0
			// column 1 requests "...column=yaowen_gongsi". The keys about and favorite are matched
			// by name elsewhere to switch the body and the data source.
			add(new String[]{"yaowen_hongguan","yaowen_gongsi","yaowen_haiwai"});
			add(new String[]{"kuaixun_hongguan","kuaixun_hangye","kuaixun_gongsi","kuaixun_quanqiu"});
			add(new String[]{"shichang_celue","shichang_shuju","shichang_tishi"});
			add(new String[]{"about","favorite"});
		}
	};
	/**
	 * Page size for favorites: getListData reads PAGE rows starting at pageIndex * PAGE.
	 */
	private static final int PAGE = 10;
	public List<String[]> COLSNAME;
	
	// ui
	private TextView tv_title;
	private RadioGroup radioGroup;
	private FrameLayout bodyLayout;
	private ListView listView;
	
	private TextView shangName, shenName, shangQuote, shenQuote, shangRate,shenRate;
	private ProgressDialog progressDialog = null;
	private ProgressBar loadMoreGIF;
	
	/**
	 * Reset to 0 by initApp and raised by GetMoreTask before each further fetch.
	 */
	private int pageIndex = 0;		// page
	
	/**
	 * Replaced by homeTask's result on each load and appended to by GetMoreTask; the adapter and
	 * the favorites long-click index into it by position.
	 */
	public static List<HomeBean> homeList = new ArrayList<HomeBean>();
	private List<StockBean> stockList = new ArrayList<StockBean>();
	
	/**
	 * Set by initApp or GetMoreTask just before getListData runs.
	 */
	private URL url = null;
	private HomeAdapter hAdapter;
	private InfoSqlService sqlService;
	
	private final String stockXml = "http://quote.example/common/index/quote.xml";
	private final String ShangCode = "000001";
	private final String ShenCode = "399001";
	private final String ShangName = "上证";
	private final String ShenName = "深证";
	/**
	 * Feed base URL; the column key and, for further pages, a pubTime parameter are appended.
	 */
	private final String stcnXml = "http://feed.example/ColumnList?column=";
	
	/**
	 * Index into COLSXML.get(selectTab); it must stay below that row's length, which is why a tab
	 * change resets it to 0.
	 */
	private int selectCol = 0;	// column
	private int selectTab = 0;	// tab
	private int moreCount = 0;	// rows added by load-more
	
	private Handler listHandler;
	private Runnable homeTask;
	private Timer timer;
	/**
	 * Last started load-more task, kept so a footer click while it runs is ignored.
	 */
	private GetMoreTask mGetMoreTask;
	
	//***************************************************************************************************
	
    /** 
     * Called when the activity is first created. 
     * */  
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.main);

        tv_title = (TextView)findViewById(R.id.tabtitle);
		tv_title.setText(R.string.main_news);

		// Built here, once the activity has its resources, instead of at the field declaration
		// like COLSXML.
		COLSNAME = new ArrayList<String[]>() {
			private static final long serialVersionUID = -5403342721980999892L;
			{
				add(getResources().getStringArray(R.array.yaowen)); // 要闻
				add(getResources().getStringArray(R.array.kuaixun)); // 快讯
				add(getResources().getStringArray(R.array.shichang)); // 市场
				add(getResources().getStringArray(R.array.more)); // 更多
			}
		};
		
		COLSICON = new ArrayList<int[]>(){
			private static final long serialVersionUID = -8196630202936652839L;
			{
				add(new int[]{
						R.drawable.btn_jiaodian, 
						R.drawable.btn_gongsi, 
						R.drawable.btn_haiwai
						});
				add(new int[]{
						R.drawable.btn_hongguan, 
						R.drawable.btn_hangye, 
						R.drawable.btn_gongsi, 
						R.drawable.btn_quanqiu
						});
				add(new int[]{
						R.drawable.btn_celue, 
						R.drawable.btn_shuju, 
						R.drawable.btn_jiaoyi
						});
				add(new int[]{
						R.drawable.btn_about, 
						R.drawable.btn_fav
						});
			}
		};

		COLSICON_P = new ArrayList<int[]>(){
			private static final long serialVersionUID = -9067125025303484230L;
			{
				add(new int[]{
						R.drawable.btn_jiaodian_p, 
						R.drawable.btn_gongsi_p, 
						R.drawable.btn_haiwai_p
						});
				add(new int[]{
						R.drawable.btn_hongguan_p,
						R.drawable.btn_hangye_p,
						R.drawable.btn_gongsi_p,
						R.drawable.btn_quanqiu_p
						});
				add(new int[]{
						R.drawable.btn_celue_p,
						R.drawable.btn_shuju_p,
						R.drawable.btn_jiaoyi_p
						});
				add(new int[]{
						R.drawable.btn_about_p, 
						R.drawable.btn_fav_p
						});
			}
		};
		
		// 列表数据更新handler
		listHandler = new Handler(Looper.myLooper()) {
			// The handler is bound to the Looper of the thread running onCreate, the main one, so
			// this runs on the UI thread though homeTask posts from a worker. The dialog is
			// dismissed in finally so a failing fill still closes it.
			public void handleMessage(Message msg) {
				try{
					fillListData(); 
				} 
				catch (Exception e){
					e.printStackTrace();
				}
				finally {
					progressDialog.dismiss();
				}
				super.handleMessage(msg);
			}
		};
		
		// Runs on a fresh thread for each load. The Looper quits once the message is sent, so the
		// thread ends.
		homeTask = new Runnable(){
			public void run() {
				Looper.prepare();
				// Replaces the static homeList from the worker thread; fillListData reads it once
				// the message arrives.
				homeList = getListData();
				listHandler.sendEmptyMessage(MSG_LIST);
				Looper.myLooper().quit();
				Looper.loop();
			}
		};
		
		sqlService = new InfoSqlService(this);
		
		// initUI must run first: initApp shows progressDialog and checks listView, both set up
		// there.
		initUI();
		initApp();
    }
    
    /**
     * Timer(true) makes a daemon timer; the first fetch runs at once, then every 30000 ms. The
     * fetch runs on the timer thread and only the view update is posted to the UI thread.
     */
    private void startStockTask(){
    	timer = new Timer(true);
    	timer.scheduleAtFixedRate(new TimerTask(){
			public void run() {
				stockList = getStockData(stockXml);
				runOnUiThread(new Runnable(){
					public void run() {
						try{
							showStockQuote();
						}
						catch(Exception e){
							e.printStackTrace();
						}
					}
				});
			}
    	}, 0, 30000);
    }
    
    /**
     * Only codes 000001 and 399001 are shown; other entries are skipped. A rate of zero or more is
     * drawn red and a negative one green: "0.00" gives red, "-0.52" gives green. A null or empty
     * list leaves the previous text, so a failed fetch keeps the last quote. A rate Float.valueOf
     * cannot parse throws, which the caller catches, leaving later stocks in that pass unshown.
     */
    protected void showStockQuote() {
    	if(stockList != null && stockList.size()>0){
			for (StockBean stock : stockList){
				if(ShangCode.equals(stock.getCode())){
					shangName.setText(ShangName + ": ");
					shangQuote.setText(stock.getQuote() + " ");
					shangRate.setText( stock.getRate() + "%");
					if(Float.valueOf(stock.getRate()) >= 0){
						shangQuote.setTextColor(Color.RED);
						shangRate.setTextColor(Color.RED);
					} else{
						shangQuote.setTextColor(Color.rgb(0, 153, 0));
						shangRate.setTextColor(Color.rgb(0, 153, 0));
					}
				} 
				else if(ShenCode.equals(stock.getCode())){
					shenName.setText(ShenName + ": ");
					shenQuote.setText(stock.getQuote() + " ");
					shenRate.setText( stock.getRate() + "%");
					if(Float.valueOf(stock.getRate()) >= 0){
						shenQuote.setTextColor(Color.RED);
						shenRate.setTextColor(Color.RED);
					} else{
						shenQuote.setTextColor(Color.rgb(0, 153, 0));
						shenRate.setTextColor(Color.rgb(0, 153, 0));
					}
				}
			}
		}
	}

    /**
     * Order matters: radioGroup and bodyLayout are found before setupcols and setupBody use them,
     * and progressDialog is built before any initApp call shows it. The refresh button reloads the
     * current column from page 0.
     */
    private void initUI() {
    	shangName = (TextView) findViewById(R.id.shangName);
		shangQuote = (TextView) findViewById(R.id.shangQuote);
		shangRate = (TextView) findViewById(R.id.shangRate);
		shenName = (TextView) findViewById(R.id.shenName);
		shenQuote = (TextView) findViewById(R.id.shenQuote);
		shenRate = (TextView) findViewById(R.id.shenRate);
		shangName.setTextColor(Color.BLACK);
        shenName.setTextColor(Color.BLACK);
        
        progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(R.string.dialog_proc_title);
		progressDialog.setMessage(getString(R.string.dialog_proc_body));

		Button refreshBtn = (Button) findViewById(R.id.refreshBtn);
		refreshBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				initApp();
			}
		});
		
		radioGroup = (RadioGroup)findViewById(R.id.cols_radio);
		bodyLayout = (FrameLayout)findViewById(R.id.bodyLayout);
		
		setupcols();
		setupBody();
		
		initRadios();
	}
    
    // 标签栏背景清除
	void clearTabbarBackground() {
		findViewById(R.id.radio_button1).setBackgroundDrawable(null);
		findViewById(R.id.radio_button2).setBackgroundDrawable(null);
		findViewById(R.id.radio_button3).setBackgroundDrawable(null);
		findViewById(R.id.radio_button4).setBackgroundDrawable(null);
	}
	
	// 加载标签页数据
	 void setupcols(){
		 if(radioGroup.getChildCount() > 0){
			 radioGroup.removeAllViews();
		 }
		 for (int i = 0; i < COLSXML.get(selectTab).length; i++) {
			RadioButton radioButton = (RadioButton)LayoutInflater.from(this).inflate(R.layout.radiobutton_col, null);
			radioButton.setId(i);
			radioButton.setText(COLSNAME.get(selectTab)[i]);
			radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						// Maps id i to selectCol i for ids 0 to 4; any other id leaves selectCol
						// unchanged.
						switch (buttonView.getId()) {
							case 0:
								selectCol = 0;
								break;
							case 1:
								selectCol = 1;
								break;
							case 2:
								selectCol = 2;
								break;
							case 3:
								selectCol = 3;
								break;
							case 4:
								selectCol = 4;
								break;
						}
						// Repaints every column button: pressed icon on the checked one, normal
						// icon on the rest.
						for (int i = 0; i < radioGroup.getChildCount(); i++) {
							RadioButton radioBtn = (RadioButton) radioGroup.getChildAt(i);
							if (i == buttonView.getId()) {
								radioBtn.setBackgroundResource(COLSICON_P.get(selectTab)[i]);
							} else {
								radioBtn.setBackgroundResource(COLSICON.get(selectTab)[i]);
							}
						}
						setupBody();
						// The about column has no list, so only the body is swapped and no load
						// starts.
						if(!COLSXML.get(selectTab)[selectCol].equals("about")) {
							initApp();
						}
					} else {
						return;
					}
				}
			});
			if(i == 0){
				radioButton.setBackgroundResource(COLSICON_P.get(selectTab)[i]);
			} else{
				radioButton.setBackgroundResource(COLSICON.get(selectTab)[i]);
			}
			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			radioGroup.addView(radioButton, lp);
		 }
	 }
	 
	/**
	 * Replaces the body with a fresh list layout or the about layout, so listView points at a new
	 * view each time and fillListData must add a footer again.
	 */
	void setupBody() {
		if (bodyLayout.getChildCount() > 0) {
			bodyLayout.removeAllViews();
		}
		View bodyParent = null;

		if (!COLSXML.get(selectTab)[selectCol].equals("about")) {
			bodyParent = LayoutInflater.from(this).inflate(
					R.layout.listview, null);
			listView = (ListView) bodyParent.findViewById(R.id.listview1);
			TextView emptyView = (TextView) bodyParent.findViewById(R.id.empty);

			if (listView != null && emptyView != null) {
				listView.setEmptyView(emptyView);
				// Opens DetailActivity with the tapped row's position; a request code of -1 makes
				// startActivityForResult deliver no result, and onActivityResult ignores every
				// result anyway.
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(MainActivity.this,DetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt(POS_KEY, position);
						if (COLSXML.get(selectTab)[selectCol].equals("favorite")) {  // 详细信息来源
							bundle.putBoolean(INFOLOCAL, true);
						} else {
							bundle.putBoolean(INFOLOCAL, false);
						}						
						intent.putExtras(bundle);
						startActivityForResult(intent, -1);
					}
				});
				
				if (COLSXML.get(selectTab)[selectCol].equals("favorite")) {
					// Only in favorites: a long press deletes the row's database id and reloads
					// from page 0. Returning true keeps the plain click from also firing.
					listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int position, long id) {
							sqlService.delete(homeList.get(position).getId());
							initApp();
							return true;
						}
					});
				}
			}
		} else {
			bodyParent = LayoutInflater.from(this).inflate(R.layout.aboutview,null);
			// The "about" body has no list, so initApp and fillListData have nothing to fill.
			listView = null;
		}
		bodyLayout.addView(bodyParent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	/**
	 * Without a connected network it only shows a toast and keeps the current list. Otherwise it
	 * resets paging, empties homeList, drops the adapter, starts the quote timer once, and for
	 * list bodies starts homeTask on the column URL; results come back through listHandler.
	 */
	private void initApp() {
		if(!checkActiveNetwork()){
			Toast.makeText(MainActivity.this, "请设置网络", Toast.LENGTH_LONG).show();
		} else{
			url = null;
			pageIndex = 0;
			if (homeList != null) {
				homeList.clear();
			}
			// The list view still shows the old adapter over this list until the load ends.
			if (hAdapter != null) {
				hAdapter.notifyDataSetChanged();
			}
			hAdapter = null;
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			// The timer is created only once per activity, so later reloads do not stack quote
			// tasks.
			if (timer == null){
				startStockTask();
			}
			
			if (listView != null) {
				try {
					progressDialog.show();
					url = new URL(stcnXml + COLSXML.get(selectTab)[selectCol]);
					Thread stcnThread = new Thread(homeTask);  
					stcnThread.start();
				} 
				catch (MalformedURLException e) {
					progressDialog.dismiss();
					Toast.makeText(MainActivity.this, R.string.adderr,Toast.LENGTH_SHORT).show();
					Log.e(TAG, e.getMessage());
				}
			}
		}
		
	}
		
	/**
	 * Runs on the UI thread after homeTask; it binds a new HomeAdapter over homeList and adds the
	 * footer only when this list view has none yet. In favorites it also shows one of two toasts,
	 * depending on whether any row came back.
	 */
	private void fillListData() {
		if (listView != null) {
			if (homeList != null) {
				if (listView.getFooterViewsCount() < 1){
					setupFooter();
				}
				hAdapter = new HomeAdapter(this, homeList, COLSXML.get(selectTab)[selectCol]);
				listView.setAdapter(hAdapter);
			}
		}
		if("favorite".equals(COLSXML.get(selectTab)[selectCol])){
			if(homeList.size() == 0){
				Toast.makeText(MainActivity.this, R.string.fav_data_no, Toast.LENGTH_SHORT).show();
			} else{
				Toast.makeText(MainActivity.this, R.string.fav_data_delete, Toast.LENGTH_SHORT).show();
			}
		} 
	}
	
	/**
	 * The footer click shows the progress bar and asks for the next page;
	 * GetMoreTask.onPostExecute hides the bar again.
	 */
	private void setupFooter(){
		// set footer
		View mListFooter = View.inflate(getBaseContext(), R.layout.listview_footer, null);
		listView.addFooterView(mListFooter);
		mListFooter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadMoreGIF.setVisibility(View.VISIBLE);
				getMoreData();
			}
		});
		loadMoreGIF = (ProgressBar)findViewById(R.id.rectangleProgressBar);
	}

	/**
	 * Uses the time of the adapter's last item as the cursor for the next page. A click while a
	 * GetMoreTask is running is ignored so a page is not fetched twice; a task that is not running
	 * is replaced by a new one.
	 */
	protected void getMoreData() {
		HomeBean lastNews = (HomeBean) hAdapter.getItem(hAdapter.getCount() - 1);
		if (lastNews != null){
			// 判断是否已有线程在运行
			if (mGetMoreTask == null || mGetMoreTask.getStatus() != AsyncTask.Status.RUNNING){
				mGetMoreTask = new GetMoreTask();
				mGetMoreTask.execute(lastNews.getTime());
			}
		}
	}

	// 查询homeList
	private List<HomeBean> getListData() {
		// Favorites read one page from sqlService: pageIndex 2 gives offset 20 and 10 rows. Feed
		// columns fetch url with a 6000 ms connect timeout and parse only on HTTP 200. Returns
		// null on any other reply or a failure; a failure also posts a no-data toast.
		List<HomeBean> list = null;
		InputStream instream = null;
		HttpURLConnection conn = null;
		
		if ("favorite".equals(COLSXML.get(selectTab)[selectCol])) {
			list = sqlService.getScrollData(pageIndex * PAGE, PAGE);
		} else {
			try {
				instream = url.openStream();
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(6000);
				conn.connect();
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK){
					list = PullSTCNService.readXml(instream);
				}
			}	
			catch (Exception e) {
				showNoData();
				Log.e(TAG, e.getMessage());
			}
			finally {
				close(instream, conn);
			}
		}
		
		return list;
	}
	
	// 获取股市行情
	private List<StockBean> getStockData(String stockURL) {
		// Same fetch pattern as getListData with a 4000 ms connect timeout; null on a non-200
		// reply or failure, which showStockQuote treats as nothing to show. Since it runs every 30
		// seconds, a lasting outage posts a no-data toast each time.
		List<StockBean> list = null;
		InputStream inS = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(stockURL);
			inS = url.openStream();
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(4000);
			conn.connect();
			
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK){
				list = PullSTCNService.readStockXml(inS);
			}
		} 
		catch (Exception e) {
			showNoData();
		}
		finally {
			close(inS, conn);
		}
		return list;
	}
	
	// Each fetch holds two sockets, the stream's and the connection's, until both are closed.
	private static void close(InputStream in, HttpURLConnection conn) {
		try {
			if (in != null) {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The stream is closed first, and its IOException is only printed, so disconnect still
		// runs.
		if (conn != null) {
			conn.disconnect();
		}
	}
	
	// A Toast needs a thread with a Looper, which the Timer's and the AsyncTask's threads lack.
	private void showNoData() {
		runOnUiThread(new Runnable(){
			public void run() {
				Toast.makeText(MainActivity.this, R.string.dialog_list_nodata,Toast.LENGTH_SHORT).show();
			}
		});
	}
	
    /**
     * Registers the activity itself, so tab changes arrive in onCheckedChanged.
     */
    private void initRadios() { 
          ((RadioButton) findViewById(R.id.radio_button1)) 
                  .setOnCheckedChangeListener(this); 
          ((RadioButton) findViewById(R.id.radio_button2)) 
                  .setOnCheckedChangeListener(this); 
          ((RadioButton) findViewById(R.id.radio_button3)) 
                  .setOnCheckedChangeListener(this); 
          ((RadioButton) findViewById(R.id.radio_button4)) 
                  .setOnCheckedChangeListener(this); 
    } 

    /**
     * Unchecked events are ignored. selectCol is reset before setupBody reads
     * COLSXML.get(selectTab)[selectCol]: moving from column 3 of tab 1 to tab 3, which has two
     * columns, would otherwise index past the row. setupBody runs before initApp because initApp
     * checks the listView that setupBody sets.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) { 
            switch (buttonView.getId()) { 
                case R.id.radio_button1: 
                	selectTab = 0;
                	tv_title.setText(R.string.main_news);
					break;
                case R.id.radio_button2: 
                    selectTab = 1;
                    tv_title.setText(R.string.main_express);
    				break; 
                case R.id.radio_button3: 
                    selectTab = 2;
                    tv_title.setText(R.string.main_market);
    				break; 
                case R.id.radio_button4: 
                	selectTab = 3;
                	tv_title.setText(R.string.main_more);
    				break; 
                default: 
                    break; 
                } 
            selectCol = 0;
	      	clearTabbarBackground(); 
            buttonView.setChecked(isChecked); 
            buttonView.setBackgroundResource(R.drawable.tab_select); 
            setupcols(); 
            setupBody(); 
            initApp();
        } 
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
		}
	}
    
    //***************************************************************************************************
    
	@Override
    protected void onStart() {
		Log.i(TAG, "MainActivity onStart!");
		super.onStart();
	}
	
	@Override
	protected void onRestart() {
		Log.i(TAG, "MainActivity onRestart!");
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		Log.i(TAG, "MainActivity onResume!");
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		Log.i(TAG, "MainActivity onPause!");
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		Log.i(TAG, "MainActivity onStop!");
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		Log.i(TAG, "MainActivity onDestroy!");
		// Stops the quote timer so no further fetches or UI posts run for this activity.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(resultCode){
			default:
				return;
		}
	}
	
	// 判断网络是否有效
	private boolean checkActiveNetwork(){
		// True if any network reports CONNECTED; an empty array gives false, and initApp then only
		// shows a toast.
		ConnectivityManager connManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] infos = connManager.getAllNetworkInfo();
		boolean flag = false;
		for(NetworkInfo info:infos){
			if(info.getState() == NetworkInfo.State.CONNECTED){
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	/** 
	 * 返回键弹出退出确认对话框
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){  
		// Back is consumed and opens a confirmation dialog, whose OK button ends the process with
		// System.exit(0). Other keys go on to the default handling.
		switch (keyCode){  
			case KeyEvent.KEYCODE_BACK:
				AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.app_name).setMessage(R.string.alert_dialog_msg)
		            .setPositiveButton(R.string.alert_dialog_ok,
		                new DialogInterface.OnClickListener() {	
		                	@Override
		                    public void onClick(DialogInterface dialog,int which) {
		                		System.exit(0); 	
		                	}
		                }
		            )
		            .setNegativeButton(R.string.alert_dialog_cancel,
		                new DialogInterface.OnClickListener() {
		                	@Override
		                    public void onClick(DialogInterface dialog,int which) { 
		                	}
		                }).create();
		        dialog.show();
		        return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//****************************************************************************************************
	
	class GetMoreTask extends AsyncTask<String, Integer, List<HomeBean>>{
		/**
		 * pageIndex is raised first. Favorites use it as the next offset, so going from 0 to 1
		 * reads rows 10 to 19, while feed columns page by the pubTime of the last shown item.
		 */
		@Override
		protected List<HomeBean> doInBackground(String... pubTimes) {
			List<HomeBean> latestList = null;
			try{
				pageIndex ++;
				// Each space in the time becomes %20, so "a b" is sent as "a%20b". Shares the url field
				// with initApp, because getListData reads only that field.
				url = new URL(stcnXml + COLSXML.get(selectTab)[selectCol] + "&pubTime="+pubTimes[0].replace(" ", "%20"));
				latestList = getListData();
			} 
			catch (MalformedURLException e) {
				e.printStackTrace();
			}
			return latestList;
		}
		/**
		 * Runs on the UI thread, so homeList is appended and the adapter notified there; a null or
		 * empty result only shows a no-more toast. moreCount grows by each appended batch's size.
		 */
		@Override
		protected void onPostExecute(List<HomeBean> result) {
			loadMoreGIF.setVisibility(View.GONE);
			if(result != null && result.size()>0){
				homeList.addAll(result);
				hAdapter.notifyDataSetChanged();
				moreCount = moreCount + result.size();
			} 
			else {
				Toast.makeText(MainActivity.this, R.string.more_noinfo, Toast.LENGTH_SHORT).show();
			}
		}
	}

}
