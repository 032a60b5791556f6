/*
 * Checks the splash screen. It shows the app name as the first child of the content view, finishes
 * itself after a delay and starts MainActivity, whose tab titles are then checked. The second test
 * pauses the splash and shows the delay does not run out while the activity is paused.
 */
package com.taldaro.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void splashHandsOverToMainScreen() throws Exception {
		// Feed.start sets the proxy, so the main screen started from the splash loads from the
		// local server.
		Feed.start();
		StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		ViewGroup content = (ViewGroup) splash.findViewById(android.R.id.content);
		assertEquals("财经资讯", ((TextView) content.getChildAt(0)).getText().toString());
		Feed.idleUntil(() -> splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals("要闻", text(main, R.id.tabtitle));
		assertEquals("要闻 快讯 市场 更多", text(main, R.id.radio_button1) + " " + text(main, R.id.radio_button2)
				+ " " + text(main, R.id.radio_button3) + " " + text(main, R.id.radio_button4));
	}

	@Test
	public void pausedTimeDoesNotCount() throws Exception {
		ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
		controller.pause();
		// 1.5 s spent paused must neither finish the splash nor start anything; after resume it
		// must finish within idleUntil's 10 s.
		Thread.sleep(1500);
		assertFalse(controller.get().isFinishing());
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
		controller.resume();
		Feed.idleUntil(() -> controller.get().isFinishing());
	}
}
