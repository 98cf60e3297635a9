/*
 * Caller threads queue frames through write and block in receive, while the selector thread calls
 * finishConnect, read and writePending. They share only the volatile flags and concurrent queues,
 * and readBuffer belongs to the selector alone. Closing puts a CLOSED marker in the inbox, so a
 * waiting receive and every later one throw instead of returning null. close(false) waits for the
 * outbox to drain first.
 */
package com.netease.eplay;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A non-blocking socket to the community server, driven by a ConnectionSelector. Frames are a
 * 4-byte big-endian length and that many bytes of UTF-8 JSON; frames written by any thread queue
 * up for the selector, frames read by the selector queue up for receive().
 */
class Connection implements Session {
	/** Put into the inbox when the connection closes, so a waiting receive() returns. */
	private static final JSONObject CLOSED = new JSONObject();

	final ConnectionSelector selector;
	final SocketChannel channel;
	/**
	 * finishConnect uses the key, so it must be assigned before the connect completes.
	 */
	SelectionKey key;
	final long startTime;
	/**
	 * The time of the last connect, read or fully written frame.
	 */
	volatile long lastActive;
	volatile boolean connecting = true;
	volatile boolean closed;
	/** Set while a sender waits for a reply on this connection. */
	volatile boolean busy;
	private volatile boolean closeWhenSent;
	/**
	 * Released once, either by a finished connect or by close.
	 */
	private final CountDownLatch connected = new CountDownLatch(1);
	private final ConcurrentLinkedQueue<ByteBuffer> outbox = new ConcurrentLinkedQueue<ByteBuffer>();
	private final LinkedBlockingQueue<JSONObject> inbox = new LinkedBlockingQueue<JSONObject>();
	/** Read buffer, in write mode between reads; owned by the selector thread. */
	private ByteBuffer readBuffer = ByteBuffer.allocate(8192);

	Connection(ConnectionSelector selector, InetSocketAddress address) throws IOException {
		this.selector = selector;
		channel = SocketChannel.open();
		channel.configureBlocking(false);
		startTime = System.currentTimeMillis();
		lastActive = startTime;
		try {
			// A non-blocking connect can finish at once; otherwise finishConnect completes it
			// later.
			if (channel.connect(address)) {
				connecting = false;
				connected.countDown();
			}
		} catch (IOException e) {
			// The channel is closed on any failure, and the exception still reaches the caller.
			channel.close();
			throw e;
		} catch (RuntimeException e) {
			channel.close();
			throw e;
		}
	}

	/** Waits until the connection is up; false when it failed, closed or timed out. */
	boolean awaitConnected(long timeout) {
		try {
			connected.await(timeout, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// Checked after the wait, so a timeout, a failed connect or a close all return false.
		return !connecting && isOpen();
	}

	/** Queues the message as one frame {"type", "token", "body"} for the selector to write. */
	void write(OutgoingMessage message, String token) throws TransportException {
		if (!isOpen()) {
			throw new TransportException("connection closed");
		}
		byte[] data;
		try {
			JSONObject body = new JSONObject();
			message.writeBody(body);
			JSONObject frame = new JSONObject();
			frame.put("type", message.getType());
			frame.put("token", token);
			frame.put("body", body);
			data = frame.toString().getBytes("UTF-8");
		} catch (JSONException e) {
			throw new TransportException(e.getMessage());
		} catch (IOException e) {
			throw new TransportException(e.getMessage());
		}
		// The prefix counts bytes: a 10-byte body makes a 14-byte buffer starting 00 00 00 0A, and
		// flip readies it for writing.
		ByteBuffer buffer = ByteBuffer.allocate(4 + data.length);
		buffer.putInt(data.length).put(data).flip();
		outbox.add(buffer);
		selector.markWork();
	}

	/** The next frame read, or null after timeout ms; throws once the connection is closed. */
	JSONObject receive(long timeout) throws TransportException {
		JSONObject frame;
		try {
			frame = inbox.poll(timeout, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new TransportException("interrupted");
		}
		// The marker is put back so the next receive throws too; a timeout on a closed channel
		// also counts as closed.
		if (frame == CLOSED || (frame == null && !isOpen())) {
			inbox.offer(CLOSED);
			throw new TransportException("connection closed");
		}
		return frame;
	}

	/** Drops frames nobody waited for, such as a reply that came after its sender gave up. */
	void clearInbox() {
		// Clearing also drops CLOSED, so the marker is restored once the connection is closed.
		inbox.clear();
		if (closed) {
			inbox.offer(CLOSED);
		}
	}

	/** Called by the selector when the connect completes. */
	void finishConnect() throws IOException {
		// A false result leaves connecting set and the latch unreleased.
		if (channel.finishConnect()) {
			key.interestOps(SelectionKey.OP_READ);
			connecting = false;
			lastActive = System.currentTimeMillis();
			connected.countDown();
		}
	}

	/** Called by the selector when data can be read: queues each whole frame. */
	void read() throws IOException {
		int n = channel.read(readBuffer);
		// A result of -1 means the peer closed the stream, so the connection closes at once.
		if (n < 0) {
			close(true);
			return;
		}
		lastActive = System.currentTimeMillis();
		readBuffer.flip();
		while (readBuffer.remaining() >= 4) {
			// The length is peeked without moving position, so a partial frame waits for the next
			// read.
			int length = readBuffer.getInt(readBuffer.position());
			// For example, 10 bytes remaining with a length of 20 waits for 14 more.
			if (readBuffer.remaining() < 4 + length) {
				break;
			}
			readBuffer.getInt();
			byte[] data = new byte[length];
			readBuffer.get(data);
			try {
				inbox.add(new JSONObject(new String(data, "UTF-8")));
			} catch (JSONException e) {
				throw new IOException("bad frame: " + e.getMessage());
			}
		}
		// A frame bigger than the buffer could never fit, so the buffer grows to exactly 4 +
		// length; a 10000-byte frame in 8192 makes 10004. Like compact, put leaves the buffer in
		// write mode.
		if (readBuffer.remaining() >= 4 && 4 + readBuffer.getInt(readBuffer.position()) > readBuffer.capacity()) {
			ByteBuffer bigger = ByteBuffer.allocate(4 + readBuffer.getInt(readBuffer.position()));
			bigger.put(readBuffer);
			readBuffer = bigger;
		} else {
			readBuffer.compact();
		}
	}

	/** Called by the selector: writes what the socket takes of the queued frames. */
	void writePending() throws IOException {
		ByteBuffer buffer;
		while ((buffer = outbox.peek()) != null) {
			// A partly written frame stays at the head of the queue, and its position marks how
			// far it got.
			channel.write(buffer);
			if (buffer.hasRemaining()) {
				return;
			}
			outbox.poll();
			lastActive = System.currentTimeMillis();
		}
		// Reached only once the outbox is empty, so a deferred close sends everything first.
		if (closeWhenSent) {
			close(true);
		}
	}

	boolean hasPendingWrite() {
		return !outbox.isEmpty();
	}

	@Override
	public boolean isOpen() {
		return !closed && channel.isOpen();
	}

	@Override
	public boolean isIdle() {
		return !busy && outbox.isEmpty();
	}

	@Override
	public boolean isReady() {
		// The selector has work to do: frames to write or a deferred close.
		return !connecting && isOpen() && (!outbox.isEmpty() || closeWhenSent);
	}

	@Override
	public void close(boolean immediately) {
		// On a live, connected socket a graceful close is deferred to writePending; while
		// connecting it closes at once.
		if (!immediately && !connecting && isOpen()) {
			closeWhenSent = true;
			selector.markWork();
			return;
		}
		// Later closes do nothing.
		if (closed) {
			return;
		}
		closed = true;
		// Releases awaitConnected and receive waiters, then hands the connection to the selector.
		connected.countDown();
		inbox.offer(CLOSED);
		selector.closed(this);
	}
}
