/*
 * Checks the favourites column against the store that InfoSqlService writes. Each test first puts
 * rows into the store, then opens the second column of the fourth tab, which lists them in pages
 * of ten. Tapping a row starts the detail screen with INFOLOCAL set, so the stored text is shown.
 * A long press deletes a row and reloads the column, and the footer loads the next page.
 */
package com.taldaro.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.taldaro.bean.HomeBean;
import com.taldaro.service.InfoSqlService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	private MainActivity main;

	@Before
	public void startFeed() throws Exception {
		Feed.start();
	}

	/** Stores count favourites, ids 9001 up, which the feed doesn't know. */
	private static void store(int count) {
		InfoSqlService sql = new InfoSqlService(RuntimeEnvironment.getApplication());
		for (int i = 1; i <= count; i++) {
			// i % 9 + 1 keeps the day at a single digit from 1 to 9 for any count: i = 9 gives 1
			// and i = 12 gives 4. Ids from 9001 up never match an item in the feed.
			sql.save(new HomeBean("favorite", "收藏" + i, null, null, "2026-12-0" + (i % 9 + 1) + " 08:00:00",
					String.valueOf(9000 + i), "<p>收藏的正文" + i + "</p>"));
		}
	}

	private ListView list() {
		return (ListView) main.findViewById(R.id.listview1);
	}

	private int rows() {
		// Subtracts the footer views, which the adapter also counts, leaving only the stored rows.
		return list().getAdapter().getCount() - list().getFooterViewsCount();
	}

	/** Opens the main screen, then the favourites column of the fourth tab. */
	private void openFavourites() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Feed.idleUntil(() -> list().getAdapter() != null);
		// The fourth tab opens on its about column, which has no list; clicking the second column
		// button switches to the favourites.
		main.findViewById(R.id.radio_button4).performClick();
		((RadioGroup) main.findViewById(R.id.cols_radio)).getChildAt(1).performClick();
		// list() is checked for null first because the about column leaves no list view until the
		// favourites load.
		Feed.idleUntil(() -> list() != null && list().getAdapter() != null);
	}

	@Test
	public void favouritesListStoredArticlesAndOpenTheirStoredText() throws Exception {
		store(2);
		openFavourites();
		assertEquals(2, rows());
		assertEquals("收藏1", ((HomeBean) list().getAdapter().getItem(0)).getTitle());
		// With rows present the column toasts fav_data_delete; with none it toasts fav_data_no, as
		// the empty-view test checks.
		assertTrue(Feed.toasted(R.string.fav_data_delete));

		list().performItemClick(list().getAdapter().getView(1, null, list()), 1, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The feed doesn't know the ids from 9001 up, so finding the stored paragraph on the page
		// proves the text came from the store.
		assertTrue(intent.getBooleanExtra(MainActivity.INFOLOCAL, false));
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		Feed.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.webView))
				.getLastLoadDataWithBaseURL().data.contains("<p>收藏的正文2</p>"));
	}

	@Test
	public void noFavouritesShowsTheEmptyView() throws Exception {
		openFavourites();
		assertEquals(0, rows());
		assertTrue(Feed.toasted(R.string.fav_data_no));
		assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void loadMoreFetchesTheNextTenFavourites() throws Exception {
		store(12);
		openFavourites();
		// Twelve stored rows show as ten. The last adapter position is the footer, whose click
		// loads the remaining two.
		assertEquals(10, rows());
		ListAdapter adapter = list().getAdapter();
		adapter.getView(adapter.getCount() - 1, null, list()).performClick();
		Feed.idleUntil(() -> rows() == 12);
		assertEquals("收藏12", ((HomeBean) adapter.getItem(11)).getTitle());
	}

	@Test
	public void longPressDeletesTheFavouriteAndReloads() throws Exception {
		store(2);
		openFavourites();
		ListAdapter before = list().getAdapter();
		// The listener is called directly with a null view; position 0 is the first stored row,
		// 收藏1.
		list().getOnItemLongClickListener().onItemLongClick(list(), null, 0, 0);
		assertTrue(Feed.toasted(R.string.sql_delete_ok));
		// The deletion reloads the column with a new adapter, so waiting for a different adapter
		// object waits for that reload.
		Feed.idleUntil(() -> list().getAdapter() != before);
		assertEquals(1, rows());
		assertEquals("收藏2", ((HomeBean) list().getAdapter().getItem(0)).getTitle());
	}
}
