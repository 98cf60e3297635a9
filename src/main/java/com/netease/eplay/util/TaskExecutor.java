/*
 * Holds one shared cached thread pool between init and shutdown. Every method is synchronized on
 * the class, so all of them see the same pool.
 */
package com.netease.eplay.util;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's pool of background threads (image uploads); started by EPlayManager.init and shut
 * down by destroy.
 */
public class TaskExecutor {
	private static ExecutorService executor;

	public static synchronized void init(Context context) {
		// A second init keeps the running pool; the context is not used.
		if (executor == null) {
			executor = Executors.newCachedThreadPool();
		}
	}

	public static synchronized ExecutorService getExecutor() {
		// Null before init and after shutdown.
		return executor;
	}

	/** Lets running tasks finish and accepts no new ones. */
	public static synchronized void shutdown() {
		if (executor != null) {
			executor.shutdown();
			// Cleared so that a later init starts a fresh pool.
			executor = null;
		}
	}
}
