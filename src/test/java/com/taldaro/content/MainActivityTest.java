/*
 * Checks the main screen end to end against the local feed: tabs, column buttons, the news list
 * with its load-more footer, the index quote line, refresh, the exit prompt and the no-network
 * case. Tests that break the feed either start a second server on an odd feed or point the proxy
 * port at a closed port. The After hook calls Feed.start again so the next test reaches the shared
 * server. Waits go through Feed.idleUntil, most often until the list has a new adapter, since
 * every load ends by setting one.
 */
package com.taldaro.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.taldaro.bean.HomeBean;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity main;

	@Before
	public void startFeed() throws Exception {
		Feed.start();
	}

	@After
	public void restoreFeed() throws Exception {
		Feed.start();
	}

	private void open() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// list() can be null before the column's content is in place, so it is checked before the
		// adapter.
		Feed.idleUntil(() -> list() != null && list().getAdapter() != null);
	}

	private ListView list() {
		return (ListView) main.findViewById(R.id.listview1);
	}

	private TextView text(int id) {
		return (TextView) main.findViewById(id);
	}

	/** Runs action, then waits until the list has a new adapter. */
	private void reload(Runnable action) throws Exception {
		// The old adapter is captured before the action because every load sets a fresh one;
		// comparing by identity tells a finished reload apart from the list already shown.
		ListAdapter before = list() == null ? null : list().getAdapter();
		action.run();
		Feed.idleUntil(() -> list() != null && list().getAdapter() != null && list().getAdapter() != before);
	}

	private List<String> titles() {
		List<String> titles = new ArrayList<String>();
		ListAdapter adapter = list().getAdapter();
		// The last adapter positions are footers, not HomeBean rows, so they are left out.
		for (int i = 0; i < adapter.getCount() - list().getFooterViewsCount(); i++) {
			titles.add(((HomeBean) adapter.getItem(i)).getTitle());
		}
		return titles;
	}

	private List<String> columnWords() {
		RadioGroup cols = (RadioGroup) main.findViewById(R.id.cols_radio);
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < cols.getChildCount(); i++) {
			words.add(((RadioButton) cols.getChildAt(i)).getText().toString());
		}
		return words;
	}

	private int background(View view) {
		// getCreatedFromResId names the drawable resource a background was built from, which is
		// how selected and unselected buttons are told apart.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private View footer() {
		ListAdapter adapter = list().getAdapter();
		// The footer is the last adapter item; clicking a freshly inflated view of it triggers
		// load more.
		return adapter.getView(adapter.getCount() - 1, null, list());
	}

	/** Points the proxy at a port where nothing listens, so every fetch fails. */
	private static void breakFeed() throws Exception {
		// Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
		// so connections to it are refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
		}
	}

	@Test
	public void columnListShowsTitleAndTimeOfEachRow() throws Exception {
		open();
		ListAdapter adapter = list().getAdapter();
		// The first page holds ten rows, and the adapter adds the footer on top of them.
		assertEquals(10, adapter.getCount() - list().getFooterViewsCount());
		View row = adapter.getView(0, null, list());
		assertEquals("央行开展逆回购操作 维护流动性合理充裕",
				((TextView) row.findViewById(R.id.home_row_title)).getText().toString());
		assertEquals("2026-12-14 21:30:00",
				((TextView) row.findViewById(R.id.home_row_time)).getText().toString());
	}

	@Test
	public void quotesShowNameQuoteAndRateRedOrGreen() throws Exception {
		open();
		Feed.idleUntil(() -> text(R.id.shenRate).length() > 0);
		// Name, quote and rate sit in separate views; joined, they read as the name with a colon,
		// the quote, then the rate with a percent sign.
		assertEquals("上证: 3391.52 0.37%", text(R.id.shangName).getText().toString()
				+ text(R.id.shangQuote).getText() + text(R.id.shangRate).getText());
		assertEquals("深证: 10842.17 -0.41%", text(R.id.shenName).getText().toString()
				+ text(R.id.shenQuote).getText() + text(R.id.shenRate).getText());
		// A positive rate shows in red and a negative one in green rgb(0, 153, 0), matching the
		// 0.37 and -0.41 rates in the feed.
		assertEquals(Color.RED, text(R.id.shangRate).getCurrentTextColor());
		assertEquals(Color.rgb(0, 153, 0), text(R.id.shenQuote).getCurrentTextColor());
	}

	@Test
	public void emptyColumnShowsEmptyViewAndOddRatesDoNotStopTheQuotes() throws Exception {
		// odd-feed.txt serves an empty column and a rate that is not a number. The test waits for
		// the quote line, then checks that the empty view is visible and that the odd rate shows
		// as n/a%.
		HttpServer odd = FeedServer.start(0, Paths.get("src/test/resources/odd-feed.txt"));
		System.setProperty("http.proxyPort", String.valueOf(odd.getAddress().getPort()));
		try {
			open();
			Feed.idleUntil(() -> text(R.id.shenRate).length() > 0);
			assertEquals(0, list().getAdapter().getCount() - list().getFooterViewsCount());
			assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());
			assertEquals(Color.RED, text(R.id.shangRate).getCurrentTextColor());
			assertEquals("n/a%", text(R.id.shenRate).getText().toString());
		} finally {
			odd.stop(0);
		}
	}

	@Test
	public void failedLoadAndQuoteFetchShowNoDataAndTheTimerGoesOn() throws Exception {
		breakFeed();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// one notice for the list, one for the quotes
		Feed.idleUntil(() -> ShadowToast.shownToastCount() >= 2);
		assertTrue(Feed.toasted(R.string.dialog_list_nodata));
		// timer is private, so it is read by reflection. A cancelled java.util.Timer throws on
		// schedule, so a task that runs proves both failures left the timer alive.
		Field field = MainActivity.class.getDeclaredField("timer");
		field.setAccessible(true);
		final boolean[] ran = {false};
		((Timer) field.get(main)).schedule(new TimerTask() {
			public void run() {
				ran[0] = true;
			}
		}, 0);
		Feed.idleUntil(() -> ran[0]);
	}

	@Test
	public void tabsSetTitleColumnsAndReload() throws Exception {
		open();
		assertEquals("要闻", text(R.id.tabtitle).getText().toString());
		assertEquals(Arrays.asList("宏观", "公司", "海外"), columnWords());
		// Switching tabs reloads the list, so reload waits for the new adapter before the checks.
		reload(() -> main.findViewById(R.id.radio_button2).performClick());
		assertEquals("快讯", text(R.id.tabtitle).getText().toString());
		assertEquals(Arrays.asList("宏观", "行业", "公司", "全球"), columnWords());
		RadioGroup cols = (RadioGroup) main.findViewById(R.id.cols_radio);
		// The selected column button uses its _p drawable and the others their plain one; the
		// selected tab uses tab_select, and the others have no background.
		assertEquals(R.drawable.btn_hongguan_p, background(cols.getChildAt(0)));
		assertEquals(R.drawable.btn_hangye, background(cols.getChildAt(1)));
		assertEquals(R.drawable.tab_select, background(main.findViewById(R.id.radio_button2)));
		assertNull(main.findViewById(R.id.radio_button1).getBackground());
		// The first column of the second tab holds exactly these two rows in the feed.
		assertEquals(Arrays.asList("央行公布最新贷款市场报价利率", "国务院常务会议研究稳增长举措"), titles());
	}

	@Test
	public void columnButtonReloadsItsColumnAndAboutLoadsNothing() throws Exception {
		open();
		RadioGroup cols = (RadioGroup) main.findViewById(R.id.cols_radio);
		reload(() -> cols.getChildAt(1).performClick());
		assertEquals(Arrays.asList("上市公司发布回购计划", "龙头企业年度分红方案出炉", "新能源车企公布月度交付量"), titles());
		assertEquals(R.drawable.btn_gongsi_p, background(cols.getChildAt(1)));
		assertEquals(R.drawable.btn_jiaodian, background(cols.getChildAt(0)));

		// the fourth tab opens on its "about" column
		main.findViewById(R.id.radio_button4).performClick();
		assertEquals(Arrays.asList("关于", "收藏"), columnWords());
		// The about column shows no list view at all, and no dialog is left showing, so nothing
		// was loaded.
		assertNull(list());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void loadMoreAppendsTheNextPageThenSaysThereIsNoMore() throws Exception {
		open();
		footer().performClick();
		// The second page adds three rows, so 10 + 3 = 13; index 10 is the first of them.
		Feed.idleUntil(() -> titles().size() == 13);
		assertEquals("工业增加值增速小幅回落", titles().get(10));
		footer().performClick();
		// A further page comes back empty, so the no-more toast appears and the list keeps its 13
		// rows.
		Feed.idleUntil(() -> Feed.toasted(R.string.more_noinfo));
		assertEquals(13, titles().size());
	}

	@Test
	public void failedLoadMoreShowsNoticeAndKeepsTheList() throws Exception {
		open();
		// Breaking the feed after the first page makes load more fail; both the no-data and
		// no-more toasts appear, and the ten rows stay.
		breakFeed();
		footer().performClick();
		Feed.idleUntil(() -> Feed.toasted(R.string.more_noinfo));
		assertTrue(Feed.toasted(R.string.dialog_list_nodata));
		assertEquals(10, titles().size());
	}

	@Test
	public void refreshReloadsTheColumnFromItsFirstPage() throws Exception {
		open();
		footer().performClick();
		Feed.idleUntil(() -> titles().size() == 13);
		// After 13 rows, refresh goes back to the first page: ten rows again, starting with the
		// first item.
		reload(() -> {
			main.findViewById(R.id.refreshBtn).performClick();
			// Back closes the spinner and a row is tapped while the load runs
			ShadowDialog.getLatestDialog().cancel();
			list().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
			list().dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
		});
		assertEquals(10, titles().size());
		assertEquals("央行开展逆回购操作 维护流动性合理充裕", titles().get(0));
		// Cancelling the dialog and tapping during the load must not leave a MainActivity worker
		// looping.
		Feed.workersEnd(MainActivity.class);
	}

	@Test
	public void backAsksBeforeExitCancelKeepsOkEnds() throws Exception {
		open();
		// onKeyDown returns true for Back: the key is consumed and a confirm dialog is shown
		// instead of closing the screen.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.alert_dialog_msg), shadowOf(dialog).getMessage().toString());
		// The negative button dismisses the dialog, and the activity keeps running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Feed.idleUntil(() -> !dialog.isShowing());
		assertFalse(main.isFinishing());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		SecurityManager before = System.getSecurityManager();
		// The OK button should end the app with System.exit(0). This manager allows every
		// permission but turns exit into an exception that carries the status, so the JVM keeps
		// running and the test can check the status.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The exit may happen in the click itself or in work posted to the looper, which
			// idleUntil runs; either way the SecurityException from checkExit ends the try.
			Feed.idleUntil(() -> false);
			fail("OK did not end the app");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restoring the previous manager in finally keeps the exit trap from outliving this
			// test.
			System.setSecurityManager(before);
		}
	}

	@Test
	public void noNetworkSaysSoAndLoadsNothing() throws Exception {
		// The controller is built but not yet set up, so connectivity can be turned off before
		// onCreate runs.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		main = controller.get();
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		controller.setup();
		// The no-network notice is toasted during setup itself.
		assertTrue(ShadowToast.showedToast("请设置网络"));
		// The half-second sleep gives any background thread time to post before the looper runs;
		// afterwards the list still has no adapter and the rate view is still empty.
		Thread.sleep(500);
		Feed.idleUntil(() -> true);
		assertNull(list().getAdapter());
		assertEquals(0, text(R.id.shangRate).length());
	}
}
