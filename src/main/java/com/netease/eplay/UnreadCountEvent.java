package com.netease.eplay;

/**
 * Posted on the event bus when the unread counts kept by ConfigUtil may have changed; subscribers
 * read the counts from ConfigUtil.
 */
public class UnreadCountEvent
{
}
