package com.pridanor.druggy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import drugapi.DrugApiServer;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Hosts the app under Robolectric: the API stand-in on this machine, each AsyncTask's background
 * part on a thread of its own, and land() to idle the main looper until every fetch has landed.
 */
final class AppHost {
	private static final AtomicInteger running = new AtomicInteger();
	private static DrugApiServer api;

	static void start() throws Exception {
		api = DrugApiServer.start();
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			running.incrementAndGet();
			new Thread(() -> {
				try {
					task.run();
				} finally {
					running.decrementAndGet();
				}
			}).start();
		});
	}

	static void stop() {
		api.stop();
	}

	/** Runs the main looper until no task is running and nothing is left to run. */
	static void land() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle())
				return;
			Thread.sleep(5);
		}
		throw new AssertionError("the app's fetches did not land in 10 s");
	}
}
