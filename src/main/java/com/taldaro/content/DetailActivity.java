/*
 * Shows one article's title, time and full text in a WebView, and steps through
 * MainActivity.homeList by position with previous and next buttons. The starting position, and
 * whether text comes from the stored item or from a remote XML reply, are read from the launching
 * intent's extras. showDetail blanks the WebView, opens a progress dialog and starts a worker
 * thread. On that thread getData fills the shared content field and posts message 1, whose handler
 * calls fillData on the UI thread and dismisses the dialog. The favourite button saves the current
 * item with its loaded text through InfoSqlService.
 */
package com.taldaro.content;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.taldaro.bean.HomeBean;
import com.taldaro.service.DOMXMLService;
import com.taldaro.service.InfoSqlService;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class DetailActivity  extends Activity 	{
	private TextView textViewTitle;
	private TextView textViewTime;
	/*全文从下面这个url读取 后面跟文章ID*/
	public static final 
	String CONTENTADD="http://iphone.news.example/Content?aid=";
	/*上一条，下一条，收藏，返回按钮*/
	private Button btnPrievious,btnNext,btnReturn,btnFav;
	
	/*显示全文的WebView*/
	private WebView webView;
	/*远程加载全文时显示的对话框*/
	ProgressDialog dialog;
	/*URL*/
	URL url;
	/*intent*/
	Intent intent;
	/*bundle*/
	Bundle bundle ;
	
	List<HomeBean> homeList;
	
	/*文章内排序编号*/
	int  position ;
	
	/*数据来源 true:本地 false:远程*/
	Boolean infolocal;
	
	/**
	 * Text of the last loaded article, written on the worker thread by getData and read by
	 * fillData and the favourite button; null when the last load failed.
	 */
	String content;
	/**
	 * Created with the activity on the UI thread, so handleMessage runs there. Only what == 1 is
	 * acted on, and the dismiss in finally closes the dialog even when fillData throws, for
	 * example on a null content.
	 */
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				try {
					fillData();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					dialog.dismiss();
				}
				
				break;
			}
		}
	};
	
	
	//线程,耗时操作
	private Runnable mTasks = new Runnable() {
		public void run() {
			Looper.prepare();
			content= getData();
			Message msg = mHandler.obtainMessage();
			msg.what = 1;
			mHandler.sendMessage(msg);
			// Nothing else is posted to this thread, so its Looper quits and the thread ends.
			Looper.myLooper().quit();
			Looper.loop();
		}
	};
	InfoSqlService sqlService;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏 	
		setContentView(R.layout.detail);
		
		textViewTitle=(TextView)(findViewById(R.id.textTitle));
		textViewTime=(TextView)(findViewById(R.id.textTime));
		
		btnPrievious=(Button)(findViewById(R.id.btnPrievious));
		btnNext=(Button)(findViewById(R.id.btnNext));
		btnReturn=(Button)(findViewById(R.id.btnReturn));
		btnFav=(Button)(findViewById(R.id.btnFav));
		
		webView = (WebView)findViewById(R.id.webView);
		webView.getSettings().
		setJavaScriptEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setDefaultFontSize(18);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		
		// The intent must carry extras, or bundle is null; a missing POS_KEY gives position 0 and
		// a missing INFOLOCAL gives false, so text is fetched remotely.
		intent = getIntent();
		bundle = intent.getExtras();
		position  = bundle.getInt(MainActivity.POS_KEY);
		
		infolocal=bundle.getBoolean(MainActivity.INFOLOCAL);
		sqlService =new InfoSqlService(this);
		// Starts the load for the starting position before any button can be pressed.
		showDetail();
		

		
		btnReturn.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
		
				// Hands the same intent back to the caller with RESULT_OK.
				setResult(RESULT_OK, intent);
				DetailActivity.this.finish();
			}
		});
		btnReturn.setOnTouchListener(new View.OnTouchListener() {
			
			// Returning false leaves the touch unconsumed, so the click listener still runs.
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
				}
				else
				{
				}
				
				return false;
			}
		});
		
		
		btnFav.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				// Uses whatever text the last load left in content; when it is null, nothing is
				// saved and no notice is shown.
				HomeBean home= MainActivity.homeList.get(position);
				if(content!=null)
				{
					home.setContent(content);
					// A null from find is taken as not yet stored, so pressing again on a saved
					// item shows the sql_save_exist notice instead.
					if(sqlService.find(home.getId())==null)
					{
						sqlService.save(home);
					}
					else 
					{
						Toast toast = Toast.makeText(DetailActivity.this, R.string.sql_save_exist,		Toast.LENGTH_SHORT);
						toast.show();	
					}
					
				}
			}
		});
		// A view keeps one touch listener, so this one takes the place of the one set on btnReturn
		// above.
		btnReturn.setOnTouchListener(new View.OnTouchListener() {
			
			
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
				}
				else
				{
				}
				
				return false;
			}
		});
		
		btnPrievious.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				 // At the first item a notice is shown and position stays 0; otherwise it moves
				 // back one and reloads.
				 if(position==0)
				 {
					 Toast toast = Toast.makeText(DetailActivity.this, 
							 getString(R.string.toast_cursor_first),		Toast.LENGTH_SHORT);
					toast.show();
				 }
				 else
				 {
					position--;
					showDetail();
				 }
			}
		});
		btnPrievious.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
				}
				else
				{
				}
				
				return false;
			}
		});
		
		btnNext.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				
				// The last index is size - 1; with 10 items, position 9 shows the last-item
				// notice.
				if(position==MainActivity.homeList.size()-1)
				 {
					 Toast toast = Toast.makeText(DetailActivity.this, 
							 getString(R.string.toast_cursor_last),		Toast.LENGTH_SHORT);
					toast.show();
				 }
				 else
				 {
					 position++;
					showDetail();
				 }
			}
		});
		btnNext.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
				}
				else
				{
				}
				
				return false;
			}
		});
	}
	
	 
	/*显示某一条资讯的内容*/
	 private void showDetail()
	 {
		 // Blanks the page so the previous article is not shown while the next one loads.
		 webView.loadDataWithBaseURL("about:blank","","text/html","utf-8",null);
			dialog = ProgressDialog.show(DetailActivity.this,
					getString(R.string.dialog_proc_title), getString(R.string.dialog_proc_body));
			// Each call starts a fresh thread that writes content and posts message 1 when done.
			new Thread(mTasks).start();

	 }
	 /*填写文章内容*/
	 protected void fillData()
		{
		 	// Reads position when the message arrives, so title and time follow the position
		 	// current at fill time.
		 	textViewTitle.setText(MainActivity.homeList.get(position).getTitle());
		 	textViewTime.setText(MainActivity.homeList.get(position).getTime());
			// Each U+00A0 becomes two &nbsp; entities, so a non-breaking space between a and b
			// renders as a, two spaces, b. Lines are spaced at 150%.
			String webData=  "<html><body style='line-height:150%'>" 
			                        + content.replaceAll("\u00a0","&nbsp;&nbsp;")
					+ "</body></html>";
			webView.
			loadDataWithBaseURL("about:blank",webData,"text/html","utf-8",null);
		}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Every key goes to the default handling, so Back behaves as normal.
		return super.onKeyDown(keyCode, event);
	}
	 /*取得文章内容*/
	 private String getData()
	 {
		 String str=null;
		 // Returns null, with a notice, on a non-200 reply or any exception. fillData then throws,
		 // and the handler still closes the dialog.
		 if(infolocal)
		 { str= MainActivity.homeList.get(position).getContent();}
		 else
		 {
			 try {
				 // The request adds the item's id to the query; id 42 ends the address with
				 // aid=42.
				 url=new URL(CONTENTADD +MainActivity.homeList.get(position).getId());
				 InputStream instream=url.openStream();
				 HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				 conn.connect();
				 // Only an HTTP 200 reply has its stream parsed by DOMXMLService.readDetailXml;
				 // any other code leaves str null.
				 if(conn.getResponseCode()==HttpURLConnection.HTTP_OK)
				 {
					 str= DOMXMLService.readDetailXml(instream);
				 }
				 else 
				 {
					 showConnErr();
				 }
				 instream.close();
				 conn.disconnect();
			 } catch (Exception e) {
				 e.printStackTrace();
				 showConnErr();
			 } 
		 }

		return str;
		 
	 }
	 
	 // The worker thread's Looper quits at once, so the notice is shown from the UI thread.
	 private void showConnErr()
	 {
		 runOnUiThread(new Runnable(){
			 public void run() {
				 Toast.makeText(DetailActivity.this, R.string.connerr, Toast.LENGTH_SHORT).show();
			 }
		 });
	 }
	
	//是否正横向观看
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);	
			if( this.getResources().getConfiguration().orientation==
				Configuration.ORIENTATION_LANDSCAPE)
			{
				
			}
			if(this.getResources().getConfiguration().orientation==
					Configuration.ORIENTATION_PORTRAIT)
			{
			}
			
		}


}
