/*
 * Write-only holder for a push notification's text, id and extra JSON. Values are set one at a
 * time, and since there are no getters, nothing outside this class can read them back through it.
 */
package com.ralsaria.bndz.passenger.mpush;

import org.json.JSONObject;

/**
 * A notification carried by a push message.
 */
public class NotificationDO {
	private String content;
	private String title;
	private String ticker;
	private int nid;
	private JSONObject extras;

	public void setContent(String content) {
		this.content = content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTicker(String ticker) {
		this.ticker = ticker;
	}

	public void setNid(int nid) {
		this.nid = nid;
	}

	public void setExtras(JSONObject extras) {
		this.extras = extras;
	}
}
