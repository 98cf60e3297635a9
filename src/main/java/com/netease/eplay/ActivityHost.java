/*
 * Implemented by the hosting dialog; pages call it to change the shared header and the friend
 * badge.
 */
package com.netease.eplay;

/**
 * What a page asks of the dialog that hosts it: the header's title, whose type code picks the
 * header icon and divider, and the friend tab's badge.
 */
public interface ActivityHost
{
	void setTitle(int type, String title);
	
	void setIndicator1Visible(boolean visible);
}
