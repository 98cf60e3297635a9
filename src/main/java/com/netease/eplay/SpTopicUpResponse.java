package com.netease.eplay;

/**
 * The reply to a CommentUpRequest (type 17); the body is UpResponse's.
 */
public class SpTopicUpResponse extends UpResponse {
}
