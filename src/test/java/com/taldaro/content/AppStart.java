/*
 * Drives the app end to end inside Robolectric. It resolves the package's launcher activity, waits
 * until the splash screen finishes and starts the main screen with the intent the splash sent. It
 * then waits for both the list and the quote line to fill, and prints the tab title, the two
 * quotes, the column buttons and each row's time and title. Feed.idleUntil runs the main looper
 * between checks, so each wait ends as soon as the app's background work has posted back.
 */
package com.taldaro.content;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does the host's part for the app in Robolectric, against the feed that
 * http.proxyHost and http.proxyPort point at, and prints what the main screen shows. Not a test;
 * the README runs it on its own.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.taldaro.content");
		// The launcher's class name is loaded by reflection and narrowed with asSubclass, so a
		// launcher that is not a StartActivity fails here with a ClassCastException.
		StartActivity splash = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(StartActivity.class),
				launcher).setup().get();
		Feed.idleUntil(() -> splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ListView list = (ListView) main.findViewById(R.id.listview1);
		TextView shenRate = (TextView) main.findViewById(R.id.shenRate);
		Feed.idleUntil(() -> list.getAdapter() != null && shenRate.length() > 0);
		View screen = main.getWindow().getDecorView();
		System.out.println(text(screen, R.id.tabtitle));
		System.out.println(text(screen, R.id.shangName) + text(screen, R.id.shangQuote)
				+ text(screen, R.id.shangRate) + "  " + text(screen, R.id.shenName)
				+ text(screen, R.id.shenQuote) + text(screen, R.id.shenRate));
		RadioGroup cols = (RadioGroup) main.findViewById(R.id.cols_radio);
		StringBuilder words = new StringBuilder();
		for (int i = 0; i < cols.getChildCount(); i++) {
			words.append('[').append(((TextView) cols.getChildAt(i)).getText()).append("] ");
		}
		System.out.println(words);
		ListAdapter rows = list.getAdapter();
		// The adapter counts footer views too, so subtracting them leaves only news rows; getView
		// with a null convertView inflates each row fresh.
		for (int i = 0; i < rows.getCount() - list.getFooterViewsCount(); i++) {
			View row = rows.getView(i, null, list);
			System.out.println(text(row, R.id.home_row_time) + "  " + text(row, R.id.home_row_title));
		}
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
