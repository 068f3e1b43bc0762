package com.pridanor.druggy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import drugapi.DrugApiServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Hosts the app under Robolectric: the API stand-in on this machine, each AsyncTask's background
 * part on a thread of its own, and land() to idle the main looper until every fetch has landed.
 */
final class AppHost {
	private static final AtomicInteger running = new AtomicInteger();
	private static DrugApiServer api;
	private static List<Runnable> held;
	private static HttpServer failing;
	private static String apiPort;

	static void start() throws Exception {
		api = DrugApiServer.start();
		held = null;
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			if (held != null)
				held.add(task);
			else
				run(task);
		});
	}

	private static void run(Runnable task) {
		running.incrementAndGet();
		new Thread(() -> {
			try {
				task.run();
			} finally {
				running.decrementAndGet();
			}
		}).start();
	}

	static void stop() {
		if (failing != null)
			restore();
		api.stop();
	}

	/** Keeps the fetches started from now on from running until release(). */
	static void hold() {
		held = new ArrayList<Runnable>();
	}

	/** Runs the held fetches and lands them. */
	static void release() throws InterruptedException {
		List<Runnable> tasks = held;
		held = null;
		tasks.forEach(AppHost::run);
		land();
	}

	/**
	 * Until restore(), every request gets answer, as a failing server would give it: a 200 with
	 * that body, or a 503 with none when answer is null.
	 */
	static void failRequests(String answer) throws IOException {
		failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		failing.createContext("/", exchange -> {
			byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(answer == null ? 503 : 200, answer == null ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		failing.start();
		apiPort = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", Integer.toString(failing.getAddress().getPort()));
	}

	static void restore() {
		System.setProperty("http.proxyPort", apiPort);
		failing.stop(0);
		failing = null;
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
