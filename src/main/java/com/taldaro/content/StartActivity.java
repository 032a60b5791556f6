/*
 * Shows the start layout without a title bar, then a background thread waits about one second of
 * unpaused time, opens MainActivity and closes itself. onPause and onResume set a shared flag that
 * stops the count while the activity is hidden.
 */
package com.taldaro.content;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

public class StartActivity extends Activity {
	//计时器设置为1秒钟
	private long m_dwSplashTime = 1000;
	private boolean m_bPaused = false;
	private boolean m_bSplashActive = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		setContentView(R.layout.start);

		// thread for displaying the SplashScreen
		Thread splashTimer = new Thread() {
			public void run() {
				try {
					long ms = 0;
					// The count grows in 100 ms ticks only while not paused, so 1000 ms takes 10
					// unpaused ticks; paused ticks sleep without counting.
					while (m_bSplashActive && ms < m_dwSplashTime) {
						sleep(100);
						if (!m_bPaused)
							ms += 100;
					}
					Intent intent = new Intent(getBaseContext(), MainActivity.class);
					startActivity(intent);
				} catch (Exception e) {
					Log.e("TAG", e.getMessage());
				} finally {
					// The finally block closes the splash whether or not the launch succeeded.
					finish();
				}
			}
		};
		splashTimer.start();

	}

	@Override
	protected void onPause() {
		super.onPause();
		m_bPaused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		m_bPaused = false;
	}
}
