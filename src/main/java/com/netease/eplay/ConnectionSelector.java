/*
 * Runs the NIO side of the client's connections through one Selector and one daemon loop thread.
 * Other threads only enqueue work and wake the selector, through register, markWork and closed, so
 * a caller never touches a key directly. The remaining methods act on the selector, the attached
 * Connection of each key and the sessions set. The lock orders the closing flag against late
 * registrations. close closes every session, then waits up to one second for closeResult.
 */
package com.netease.eplay;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Logger;

/**
 * The NIO selector of the client's connections. Its loop, SelectorLoop, runs on a thread of its
 * own while any connection is registered: it starts with the first registration and ends when
 * the last connection is closed.
 */
class ConnectionSelector {
	static final Logger log = Logger.getLogger("eplay.selector");

	/** A connect that takes longer than this fails. */
	static final long CONNECT_TIMEOUT = 10000;
	/** A connection with nothing to do for this long is closed. */
	static final long EXPIRY = 120000;

	/**
	 * Only the register whose compareAndSet from null succeeds starts a thread, and close treats
	 * null as no loop running.
	 */
	final AtomicReference<SelectorLoop> loopRef = new AtomicReference<SelectorLoop>();
	/**
	 * Once this is set, further wakeup calls skip selector.wakeup until the flag is reset.
	 */
	final AtomicBoolean wakeupFlag = new AtomicBoolean();
	/**
	 * close polls this flag. close sets it itself after running closeAll when no loop exists.
	 */
	final AtomicBoolean closeResult = new AtomicBoolean();
	final Object lock = new Object();
	/** The registered connections. */
	final Set<Session> sessions = ConcurrentHashMap.newKeySet();
	/**
	 * This is written under lock, so a register either sees it and closes its connection, or has
	 * queued the connection before close drains pending.
	 */
	volatile boolean closing;
	volatile long lastLoopTime;

	/**
	 * The field is volatile because recreateSelector swaps it while other threads may call wakeup
	 * on it.
	 */
	private volatile Selector selector;
	private final Queue<Connection> pending = new ConcurrentLinkedQueue<Connection>();
	private final Queue<Connection> closed = new ConcurrentLinkedQueue<Connection>();
	private final AtomicBoolean work = new AtomicBoolean();

	ConnectionSelector() throws IOException {
		selector = Selector.open();
	}

	/** Hands a new connection to the loop, starting the loop when none owns the selector. */
	void register(Connection connection) {
		// The check and the enqueue share the lock with close, so no connection is queued after
		// close has drained pending.
		synchronized (lock) {
			if (closing) {
				connection.close(true);
				return;
			}
			pending.add(connection);
		}
		// This wakes a select that is blocked, so the loop picks up the queued connection without
		// waiting for the select timeout.
		wakeup();
		// A loop is built on every call, but it is used only when no loop is set.
		SelectorLoop loop = new SelectorLoop(this);
		if (loopRef.compareAndSet(null, loop)) {
			Thread thread = new Thread(loop, "eplay-selector");
			// Because the thread is a daemon, it never keeps the process alive.
			thread.setDaemon(true);
			thread.start();
		}
	}

	/** Tells the loop that a connection has frames to write (or a close to do). */
	void markWork() {
		work.set(true);
		wakeup();
	}

	/** Queues a closed connection for the loop to release. */
	void closed(Connection connection) {
		closed.add(connection);
		wakeup();
	}

	/** Wakes the loop's select; the flag tells the loop the early return was asked for. */
	private void wakeup() {
		if (!wakeupFlag.getAndSet(true)) {
			selector.wakeup();
		}
	}

	int select(long timeout) throws IOException {
		lastLoopTime = System.currentTimeMillis();
		return selector.select(timeout);
	}

	/** True when a registered connection's socket is already closed (the loop will release it). */
	boolean isBroken() {
		// Every session is a Connection, because processPending adds only Connections.
		for (Session s : sessions) {
			if (!((Connection) s).channel.isOpen()) {
				return true;
			}
		}
		return false;
	}

	/** Moves every registration to a new selector, for a selector that keeps waking for nothing. */
	void recreateSelector() throws IOException {
		Selector fresh = Selector.open();
		for (SelectionKey key : selector.keys()) {
			if (key.isValid()) {
				// The interest set is read before cancel, because reading it from a cancelled key
				// throws CancelledKeyException.
				int ops = key.interestOps();
				key.cancel();
				Connection c = (Connection) key.attachment();
				// A channel may be registered with several selectors, so registering it with the
				// fresh one works while the old key is only cancelled. c.key is updated so that
				// later calls use the new key.
				c.key = c.channel.register(fresh, ops, c);
			}
		}
		Selector old = selector;
		selector = fresh;
		// The old selector is closed only after the field points to the fresh one, so wakeup never
		// reaches a closed selector.
		old.close();
	}

	/** Registers the new connections; returns how many it registered. */
	int processPending() {
		int count = 0;
		Connection c;
		while ((c = pending.poll()) != null) {
			// A connection that was closed before the loop reached it is dropped and never joins
			// sessions.
			if (c.closed) {
				continue;
			}
			try {
				// The Connection is attached to its key, so processSelected can recover it with
				// key.attachment().
				c.key = c.channel.register(selector, c.connecting ? SelectionKey.OP_CONNECT : SelectionKey.OP_READ, c);
				sessions.add(c);
				count++;
			} catch (IOException e) {
				// A register that fails, for example with ClosedChannelException, closes the
				// connection instead of registering it.
				c.close(true);
			}
		}
		return count;
	}

	/** Asks for what each connection waits for: its connect, or reads, plus writes while frames wait. */
	void updateInterest() {
		// The ConcurrentHashMap key set is iterated weakly consistently, so closes that happen
		// during the loop cause no ConcurrentModificationException.
		for (Session s : sessions) {
			Connection c = (Connection) s;
			// The key is null before registration and invalid after cancel, and interestOps would
			// throw on an invalid key.
			if (c.key != null && c.key.isValid()) {
				// For example, a connected session with queued frames gets OP_READ|OP_WRITE, which
				// is 1|4 = 5. Without frames it gets 1.
				int ops = c.connecting ? SelectionKey.OP_CONNECT
						: SelectionKey.OP_READ | (c.hasPendingWrite() ? SelectionKey.OP_WRITE : 0);
				c.key.interestOps(ops);
			}
		}
	}

	void processSelected() {
		Iterator<SelectionKey> it = selector.selectedKeys().iterator();
		while (it.hasNext()) {
			SelectionKey key = it.next();
			// The selector never clears its selected set, so a key that is not removed here would
			// be handled again in the next round.
			it.remove();
			Connection c = (Connection) key.attachment();
			try {
				// Validity is checked again before each step, because an earlier step may close
				// the connection and readiness tests on a cancelled key throw.
				if (key.isValid() && key.isConnectable()) {
					c.finishConnect();
				}
				if (key.isValid() && key.isReadable()) {
					c.read();
				}
				if (key.isValid() && key.isWritable()) {
					c.writePending();
				}
			} catch (IOException e) {
				log.info("Connection failed: " + e);
				// Only an IOException closes the connection. Other exceptions are not caught here.
				c.close(true);
			}
		}
	}

	/** Fails the connects that are overdue. */
	void checkTimeouts(long now) {
		for (Session s : sessions) {
			Connection c = (Connection) s;
			// For example, a connect started at startTime 0 is failed at now = 10001, which is
			// more than 10000 ms.
			if (c.connecting && now - c.startTime > CONNECT_TIMEOUT) {
				c.close(true);
			}
		}
	}

	/** Releases the closed connections; returns how many registered ones it released. */
	int processClosed() {
		int count = 0;
		Connection c;
		while ((c = closed.poll()) != null) {
			// The key is null when the connection was never registered.
			if (c.key != null) {
				c.key.cancel();
			}
			try {
				c.channel.close();
			} catch (IOException e) {
				// A failure to close the channel is only reported. The session is still removed.
				ErrorReporter.getInstance().report(e);
			}
			// Only connections that were registered are counted, so a close of a connection that
			// was still pending adds 0.
			if (sessions.remove(c)) {
				count++;
			}
		}
		return count;
	}

	/** Closes the connections that had nothing to do for EXPIRY ms. */
	void removeExpired(long now) {
		for (Session s : sessions) {
			Connection c = (Connection) s;
			// For example, an idle connection with lastActive 0 is closed once now passes 120000.
			if (c.isIdle() && now - c.lastActive > EXPIRY) {
				c.close(true);
			}
		}
	}

	/** True when no registration or close waits for the loop. */
	boolean isIdle() {
		return pending.isEmpty() && closed.isEmpty();
	}

	/** True (once) after a connection asked for the loop's attention. */
	boolean hasWork() {
		// getAndSet clears the flag, so any number of markWork calls between two checks are
		// reported once.
		return work.getAndSet(false);
	}

	Iterator<Session> iterateSessions() {
		return sessions.iterator();
	}

	/** Writes what a ready connection has queued. */
	void handleConnection(Connection c) {
		try {
			c.writePending();
		} catch (IOException e) {
			c.close(true);
		}
	}

	/** Closes every connection and the selector, then lets the loop end. */
	void close() {
		synchronized (lock) {
			closing = true;
		}
		closeResult.set(false);
		for (Session s : sessions) {
			s.close(true);
		}
		Connection c;
		// Connections that are still queued were never registered, so they are closed here
		// directly.
		while ((c = pending.poll()) != null) {
			c.close(true);
		}
		wakeup();
		// When no loop exists, nothing else would release the sessions and the selector, so
		// closeAll runs here under lock.
		if (loopRef.get() == null) {
			synchronized (lock) {
				closeAll();
			}
			closeResult.set(true);
		}
		// the loop ends within one round once every connection is released
		long end = System.currentTimeMillis() + 1000;
		// The wait lasts at most one second. An interrupt ends it early and restores the thread's
		// interrupt flag.
		while (!closeResult.get() && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/** Releases the connections and the selector; called under lock once closing. */
	void closeAll() {
		// Queued closes are released first, which cancels their keys. Then the channels of the
		// remaining sessions are closed, and only then the selector.
		processClosed();
		for (Session s : sessions) {
			try {
				((Connection) s).channel.close();
			} catch (IOException e) {
				ErrorReporter.getInstance().report(e);
			}
		}
		sessions.clear();
		try {
			selector.close();
		} catch (IOException e) {
			ErrorReporter.getInstance().report(e);
		}
	}
}
