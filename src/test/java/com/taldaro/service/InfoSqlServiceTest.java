/*
 * Checks the favourites store through InfoSqlService on Robolectric's application context. It
 * covers save, find by id, update, paged reads and delete, together with the toasts they show.
 */
package com.taldaro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taldaro.bean.HomeBean;
import com.taldaro.content.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoSqlServiceTest {
	private final InfoSqlService sql = new InfoSqlService(RuntimeEnvironment.getApplication());

	private static HomeBean bean(String id) {
		return new HomeBean("yaowen_gongsi", "标题" + id, "引题" + id, "副题" + id, "2026-12-14 10:00:00", id,
				"<p>正文" + id + "</p>");
	}

	@Test
	public void savesFindsUpdatesPagesAndDeletes() throws Exception {
		for (String id : new String[]{"1", "2", "3", "4"}) {
			sql.save(bean(id));
		}
		assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.sql_save_ok)));
		assertEquals(4, sql.getCount());

		HomeBean found = sql.find("2");
		// find returns all seven fields exactly as saved.
		assertEquals("yaowen_gongsi|标题2|引题2|副题2|2026-12-14 10:00:00|2|<p>正文2</p>", found.getColumn() + "|"
				+ found.getTitle() + "|" + found.getIntroTitle() + "|" + found.getSubTitle() + "|"
				+ found.getTime() + "|" + found.getId() + "|" + found.getContent());

		HomeBean changed = bean("2");
		changed.setColumn("favorite");
		changed.setTitle("新标题");
		changed.setContent("not stored by update");
		// update writes the column and the title but keeps the stored content, so the new text set
		// here never shows up.
		sql.update(changed);
		assertEquals("favorite 新标题 <p>正文2</p>", sql.find("2").getColumn() + " " + sql.find("2").getTitle()
				+ " " + sql.find("2").getContent());

		// getScrollData takes an offset and a count, and rows come back in save order: (1, 2)
		// skips id 1 and returns ids 2 and 3, and (3, 10) finds only the fourth row.
		List<HomeBean> page = sql.getScrollData(1, 2);
		assertEquals("2 3", page.get(0).getId() + " " + page.get(1).getId());
		assertEquals(1, sql.getScrollData(3, 10).size());

		sql.delete("1");
		// delete takes any number of ids; here two are removed in one call.
		sql.delete("3", "4");
		assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.sql_delete_ok)));
		assertEquals(1, sql.getCount());
		assertEquals("2", sql.getScrollData(0, 10).get(0).getId());
	}

	@Test
	public void unknownIdIsNotFoundAndNoIdsDeletesNothing() throws Exception {
		sql.save(bean("1"));
		assertNull(sql.find("9"));
		// Calling delete with no ids, or with an unknown id, removes nothing and does not fail.
		sql.delete();
		sql.delete("9");
		assertEquals(1, sql.getCount());
	}
}
