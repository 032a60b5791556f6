/*
 * Shares one local feed server, serving stubs/feed.txt, across all tests in the JVM, and routes
 * the app's HTTP requests to it through the standard proxy properties. The other helpers let tests
 * wait for background threads by running the main looper, and check which toasts were shown.
 */
package com.taldaro.content;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubs.FeedServer;

/** Test helper: the stand-in feed behind the JVM's HTTP proxy, waiting on the app's threads, toasts. */
public final class Feed {
	private static HttpServer server;

	/** Starts the stand-in once and points http.proxyHost and http.proxyPort at it. */
	public static synchronized void start() throws IOException {
		// The server is started once and kept; later calls only reset the properties, which undoes
		// any test that pointed the port elsewhere.
		if (server == null) {
			server = FeedServer.start(0, Paths.get("stubs/feed.txt"));
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	/** Runs the main looper until done holds, for at most 10 s. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// 200 rounds of 50 ms give the 10 s bound. The looper is idled each round so work posted
		// back from background threads actually runs.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// One last idle flushes anything posted just before done became true; the assertion fails
		// the test on timeout.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Waits until no thread of activity's is left looping on its own Looper after its work is done. */
	static void workersEnd(Class<?> activity) throws InterruptedException {
		idleUntil(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> {
			boolean loops = false, own = false;
			for (StackTraceElement frame : stack) {
				loops |= frame.getClassName().equals("android.os.Looper") && frame.getMethodName().equals("loop");
				// Inner and anonymous classes are named with the outer class name plus $, so a
				// frame from one of them marks the thread as the activity's.
				own |= frame.getClassName().startsWith(activity.getName() + "$");
			}
			return loops && own;
		}));
	}

	/** Whether a toast with the string resId was shown. */
	static boolean toasted(int resId) {
		return ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(resId));
	}
}
