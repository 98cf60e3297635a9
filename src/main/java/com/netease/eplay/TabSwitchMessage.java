/*
 * The tab number fixed at construction is the body's only field, written by writeBody under type
 * 40.
 */
package com.netease.eplay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the server which tab the community dialog opens (type 40), sent without a callback. Body:
 * {"tab": 1 home, 2 bbs, 3 user, 4 friends, 5 new post or 6 friend search}. The server keeps the
 * count and replies with an empty body.
 */
class TabSwitchMessage extends Request
{
	private final int tab;
	
	TabSwitchMessage(int tab)
	{
		this.tab = tab;
	}
	
	@Override
	public int getType()
	{
		return 40;
	}
	
	@Override
	protected void writeBody(JSONObject body) throws JSONException
	{
		body.put("tab", tab);
	}
}
