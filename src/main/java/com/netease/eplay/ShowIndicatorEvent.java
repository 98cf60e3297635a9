package com.netease.eplay;

/**
 * Posted on the event bus when friend requests are waiting: the friend tab shows its badge and the
 * friend list rereads its requests from ConfigUtil.
 */
public class ShowIndicatorEvent
{
}
