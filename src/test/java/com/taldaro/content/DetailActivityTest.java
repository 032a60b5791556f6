/*
 * Checks the article screen against the local feed. Most tests open the main screen, tap a row of
 * its first column and build DetailActivity from the intent that tap started. After each step the
 * tests wait until the dialog shown last is hidden, which is how they know a fetch or a save has
 * finished. MainActivity.homeList is a static list that the detail screen reads by the position
 * extra, so the last test can place an item there that the feed doesn't know.
 */
package com.taldaro.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldaro.bean.HomeBean;
import com.taldaro.service.InfoSqlService;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
	/**
	 * Set by open and read by page, title and click, so open must run before any of them.
	 */
	private DetailActivity detail;

	@Before
	public void startFeed() throws Exception {
		Feed.start();
	}

	/** Opens the main screen's first column and taps the row at position. */
	private Intent tapRow(int position) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.listview1);
		Feed.idleUntil(() -> list.getAdapter() != null);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// getNextStartedActivity returns the intent the click asked for without launching it, so
		// each test builds the detail screen itself.
		return shadowOf(main).getNextStartedActivity();
	}

	private void open(Intent intent) throws Exception {
		detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		// Waits until the latest dialog is no longer showing, which is taken as the end of the
		// screen's background load.
		Feed.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private String page() {
		// Reads the HTML last passed to loadDataWithBaseURL: the article text wrapped in an html
		// body with a 150% line height, as the first test shows.
		return shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
	}

	private String title() {
		return ((TextView) detail.findViewById(R.id.textTitle)).getText().toString();
	}

	private void click(int id) throws Exception {
		detail.findViewById(id).performClick();
		Feed.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void rowOpensArticleWithTitleTimeAndText() throws Exception {
		Intent intent = tapRow(1);
		assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
		open(intent);
		assertEquals("统计局：11月居民消费价格同比上涨", title());
		assertEquals("2026-12-14 20:28:00", ((TextView) detail.findViewById(R.id.textTime)).getText().toString());
		assertEquals("<html><body style='line-height:150%'><p>统计局：11月居民消费价格同比上涨。</p>"
				+ "<p>本文为示例资讯第2条，来自宏观栏目。</p></body></html>", page());
	}

	@Test
	public void previousAndNextStopAtTheEnds() throws Exception {
		open(tapRow(0));
		click(R.id.btnPrievious);
		assertTrue(Feed.toasted(R.string.toast_cursor_first));
		click(R.id.btnNext);
		assertEquals("统计局：11月居民消费价格同比上涨", title());
		assertTrue(page().contains("第2条"));
		// Row 1 was reached with one Next; eight more move to index 9, the tenth and last row of
		// the first page, so the next Next reports the end instead of moving on.
		for (int i = 1; i < 9; i++) {
			click(R.id.btnNext);
		}
		assertEquals("进出口总值同比保持增长", title());
		click(R.id.btnNext);
		assertTrue(Feed.toasted(R.string.toast_cursor_last));
		// Ensures the repeated paging leaves no thread of DetailActivity's inner classes still
		// looping.
		Feed.workersEnd(DetailActivity.class);
	}

	@Test
	public void favouriteStoresTheArticleOnceWithItsText() throws Exception {
		open(tapRow(0));
		click(R.id.btnFav);
		assertTrue(Feed.toasted(R.string.sql_save_ok));
		// find reads the row back by id, which proves that the item and its fetched text both went
		// into the store.
		HomeBean saved = new InfoSqlService(detail).find("1001");
		assertEquals("央行开展逆回购操作 维护流动性合理充裕", saved.getTitle());
		assertTrue(saved.getContent().contains("第1条"));
		click(R.id.btnFav);
		assertTrue(Feed.toasted(R.string.sql_save_exist));
		// The second save is refused with the exists toast and the count stays at one, so a second
		// save under the same id adds no row.
		assertEquals(1, new InfoSqlService(detail).getCount());
	}

	@Test
	public void returnClosesTheArticle() throws Exception {
		open(tapRow(0));
		click(R.id.btnReturn);
		assertTrue(detail.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
	}

	@Test
	public void unknownArticleLeavesThePageBlankAndNothingToSave() throws Exception {
		// Id 9999 is unknown to the feed, so no text comes back: the page stays empty and
		// favouriting saves nothing.
		HomeBean missing = new HomeBean("yaowen_hongguan", "无此文章", null, null, "2026-12-01 08:00:00", "9999", null);
		MainActivity.homeList = new ArrayList<HomeBean>(Arrays.asList(missing));
		// With INFOLOCAL false the screen fetches the text from the feed; FavouritesTest shows
		// that true takes it from the store.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
				.putExtra(MainActivity.POS_KEY, 0).putExtra(MainActivity.INFOLOCAL, false);
		open(intent);
		assertEquals("无此文章", title());
		assertEquals("", page());
		click(R.id.btnFav);
		assertFalse(Feed.toasted(R.string.sql_save_ok));
		assertEquals(0, new InfoSqlService(detail).getCount());
	}
}
