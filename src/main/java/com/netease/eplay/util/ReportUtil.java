/*
 * Sends a report request for a post or reply through the connection manager and shows a short
 * toast when the server answers. The request carries the three values given to report. A failure
 * to send or to receive shows nothing to the user.
 */
package com.netease.eplay.util;

import android.content.Context;
import android.widget.Toast;

import com.netease.eplay.ConnectionManager;
import com.netease.eplay.IncomingMessage;
import com.netease.eplay.MessageCallback;
import com.netease.eplay.R;
import com.netease.eplay.RecvErrorCode;
import com.netease.eplay.Request;
import com.netease.eplay.SendError;
import com.netease.eplay.view.TipToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a post or reply to the community's moderators, and toasts when the report is taken.
 */
public class ReportUtil {

	/**
	 * type: 0 a post, 1 a reply; id: its content id; global: whether it is reported from the
	 * global post page (titles 5x).
	 */
	public static void report(final Context context, int type, long id, boolean global) {
		// The callback keeps the context until the answer arrives, and the toast is made from it
		// then.
		ConnectionManager.getInstance().dispatchRequest(new ReportRequest(type, id, global), new MessageCallback() {
			@Override
			public void OnMessageReceived(int requestType, IncomingMessage res) {
				// Any answer counts as success; its content is not read.
				TipToast.make(context, context.getString(R.string.etoast_report_success), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void OnMessageRecvFailed(Request req, RecvErrorCode error) {
			}

			@Override
			public void OnMessageSendFailed(Request req, SendError error) {
			}
		});
	}

	/**
	 * A report (type 507). Body: {"type": 0 for a post, 1 for a reply, "id": long, its content id,
	 * "global": boolean}. The server keeps the report and replies with an empty body.
	 */
	static class ReportRequest extends Request {
		final int type;
		final long id;
		final boolean global;

		ReportRequest(int type, long id, boolean global) {
			this.type = type;
			this.id = id;
			this.global = global;
		}

		@Override
		public int getType() {
			return 507;
		}

		@Override
		protected void writeBody(JSONObject body) throws JSONException {
			// Example: reply 42 reported from the global page writes
			// {"type":1,"id":42,"global":true}.
			body.put("type", type);
			body.put("id", id);
			body.put("global", global);
		}
	}
}
