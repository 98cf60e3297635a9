/*
 * Runs the event loop of a ConnectionSelector, which it may drive only while manager.loopRef
 * points to it. Each pass selects for up to 1000 ms, then processes pending items, interest
 * changes, selected keys, timeouts, closed items and expired entries, and passes ready sessions to
 * handleConnection. The loop ends when the work balance returns to zero with no sessions and an
 * idle manager, when another loop takes loopRef, or when the selector is closed. After it ends,
 * connections are closed if the manager is closing, and closeResult is set true.
 */
package com.netease.eplay;

import java.nio.channels.ClosedSelectorException;
import java.util.Iterator;

class SelectorLoop implements Runnable {
	final ConnectionSelector manager;

	SelectorLoop(ConnectionSelector manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		assert manager.loopRef.get() == this;

		manager.lastLoopTime = System.currentTimeMillis();

		// running balance of processed pending and closed items, kept across iterations
		int work = 0;
		while (true) {
			try {
				long beforeSelect = System.currentTimeMillis();
				int selected = manager.select(1000L);
				long afterSelect = System.currentTimeMillis();

				// No wakeup, nothing selected and a return in under 100 ms, such as 0 keys after 3
				// ms, counts as a spurious wakeup, so the selector is rebuilt unless the manager
				// reports it broken. getAndSet clears the flag on each pass.
				if (!manager.wakeupFlag.getAndSet(false) && selected == 0
						&& afterSelect - beforeSelect < 100) {
					if (manager.isBroken()) {
						ConnectionSelector.log.info("Broken connection");
					} else {
						ConnectionSelector.log
								.info("Create a new selector. Selected is 0, delta = "
										+ (afterSelect - beforeSelect));
						manager.recreateSelector();
					}
				}

				// Pending items add to the balance and closed items subtract: 2 pending and later
				// 2 closed bring it back to 0.
				work += manager.processPending();
				manager.updateInterest();

				if (selected > 0) {
					manager.processSelected();
				}

				long now = System.currentTimeMillis();
				manager.checkTimeouts(now);

				work -= manager.processClosed();

				manager.removeExpired(now);

				// loopRef is released before the exit check, so a new caller can start a loop; the
				// compareAndSet lets only one loop carry on.
				if (work == 0) {
					manager.loopRef.set(null);

					if (manager.sessions.isEmpty() && manager.isIdle()) {
						assert manager.loopRef.get() != this;
						break; // exit the loop
					}

					// re-acquire the rights to process the loop
					// if another loop is running, exit as well
					assert manager.loopRef.get() != this;
					if (!manager.loopRef.compareAndSet(null, this)) {
						assert manager.loopRef.get() != this;
						break;
					}
					assert manager.loopRef.get() == this;
				}

				// check if the handler has any work to do for this connection
				if (manager.hasWork()) {
					Iterator<Session> it = manager.iterateSessions();

					boolean wakeup = false;
					while (it.hasNext()) {
						Session session = it.next();
						if (!session.isReady()) {
							continue;
						}

						manager.handleConnection((Connection) session);
						wakeup = true;
					}

					// Interest is refreshed again only if at least one session was handled.
					if (wakeup) {
						manager.updateInterest();
					}
				}

			} catch (ClosedSelectorException ex) {
				ErrorReporter.getInstance().report(ex);
				break;

			} catch (Exception ex) {
				ErrorReporter.getInstance().report(ex);

				try {
					Thread.sleep(1000);
				} catch (InterruptedException ex1) {
					ErrorReporter.getInstance().report(ex1);
				}
			}
		}

		try {
			synchronized (manager.lock) {
				if (manager.closing) {
					manager.closeAll();
				}
			}
		} catch (Exception ex) {
			ErrorReporter.getInstance().report(ex);
		} finally {
			// Set in finally, so waiters on closeResult are released even if closeAll throws.
			manager.closeResult.set(true);
		}
	}

}
