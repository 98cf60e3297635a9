package com.netease.eplay;

/** The server's reply to an OutgoingMessage. */
public class Response extends IncomingMessage {
}
