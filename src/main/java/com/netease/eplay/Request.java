package com.netease.eplay;

/**
 * A message sent through ConnectionManager.dispatchRequest, whose reply or failure reaches the
 * MessageCallback it was sent with.
 */
public abstract class Request extends OutgoingMessage {
}
