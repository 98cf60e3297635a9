package com.netease.eplay;

/**
 * The reply to a ContentUpRequest (type 505); the body is UpResponse's.
 */
public class ContentUpResponse extends UpResponse {
}
