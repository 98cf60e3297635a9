/*
 * Base layout for pages that send requests and lay one state view over their content: sending,
 * loading, load-failed or empty. Each show method first calls clearStateViews, so a new overlay
 * replaces the previous one, apart from a loading view kept for its minimum time. Boolean flags
 * track which overlay is up, and ShowLoadingRunnable and HideLoadingRunnable share the loading
 * flags to add or remove that view in later posts. As a MessageCallback, the layout clears
 * overlays on any reply or failure, turns failures into toasts or onMessageResult calls, and
 * unregisters when detached.
 */
package com.netease.eplay;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

public abstract class StatefulFrameLayout extends FrameLayout implements MessageCallback {
	private View emptyView;
	
	private View loadFailedView;
	private TextView messageView;
	
	private View sendingView;
	
	View loadingView;
	
	protected ActivityHost listener;
	
	private String lastToastText;
	/**
	 * Text and time of the last toast shown, used to drop repeats within 1200 ms.
	 */
	private long lastToastTime = 0;
	
	private boolean sendingShown = false;
	boolean loadingShown = false;
	/**
	 * Time the loading view was actually added; only ShowLoadingRunnable sets it, and it is 0
	 * otherwise.
	 */
	long loadingShownTime = 0;
	boolean loadFailedShown = false;
	private boolean emptyShown = false;
		
	public StatefulFrameLayout(Context context) {
		super(context);
	}

	@Override
	public void OnMessageReceived(int type, IncomingMessage msg) {
		// Clears any overlay; subclass overrides call this before showing their own state,
		// otherwise it would remove the view they just added.
		clearStateViews();
	}

	void showLoadingView() {
		// Unlike showLoadingDelayed, this adds the view at once and leaves loadingShownTime at 0,
		// so the next clearStateViews removes it without a minimum wait.
		if (!loadingShown) {
			clearStateViews();
			if (loadingView == null) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				loadingView = inflater.inflate(R.layout.eplay_g_loading, this, false);
			}
			
			EPlayLog.log(Log.INFO, "Add loading view");
			addView(loadingView);
			loadingShown = true;
		}
	}
	
	protected void onMessageResult(int requestType, int errcode) {
		
	}
	
	@Override
	public void OnMessageRecvFailed(Request req, RecvErrorCode error) {
		clearStateViews();
		final int errcode = error.getCode();
		
		// The code goes to ErrorDescManager with an ErrorDescCallback for this layout, and
		// separately to onMessageResult so subclasses can react to each request type.
		ErrorDescManager.getInstance().requestDescription(errcode, new ErrorDescCallback(this));
		
		EPlayLog.log(Log.DEBUG, "Recv failed message (" + req.getType() + "," + errcode + ")");
		
		onMessageResult(req.getType(), errcode);
	}

	@Override
	public void OnMessageSendFailed(Request req, SendError error) {
		clearStateViews();
		// Codes 3, 4, 5 and 11 map to their toasts; any other send error is only logged.
		switch (error.getCode()) {
		case 3:
			showToastRes(R.string.etoast_send_failed_network_error);
			break;
		case 4:
			showToastRes(R.string.etoast_send_failed_connect_failed);
			break;
		case 5:
			showToastRes(R.string.etoast_send_failed_login_failed);
			break;
		case 11:
			showToastRes(R.string.etoast_send_failed_send_timeout);
			break;
		}
		EPlayLog.log(Log.DEBUG, "Send message failed (" + req.getType() + ")");
	}
	
	protected String getText(int resId) {
		return com.netease.eplay.util.ResUtil.getString(resId);
	}

	public void unregister() {
		ConnectionManager.getInstance().removeTypeListener(this);
	}

	protected final void showLoadFailedRetry(OnClickListener listener) {
		showLoadFailed(null, listener);
	}

	protected void showKeyboard(View view) {
		InputMethodManager service = (InputMethodManager) com.netease.eplay.util.ResUtil.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (service != null) {
			service.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		}
	}

	protected void showError(ErrorDesc error, String text) {
		if (!EPlayManager.getInstance().isPageShowing())
			return;
		String errorMsg = null;
		if (error != null) {
			errorMsg = error.getMessage();
		}
		// Combines both messages when both exist, e.g. text Save failed with error message busy
		// gives Save failed (busy); an empty text falls back to the error message alone.
		if (text == null || text.length() == 0) {
			if (errorMsg != null && errorMsg.length() != 0) {
				showToast(errorMsg);
			}
		} else {
			if (errorMsg != null && errorMsg.length() != 0) {
				showToast(text + " (" + errorMsg + ")");
			} else {
				showToast(text);
			}
		}
	}
	

	protected final void sendMessage(Request req) {
		ConnectionManager.getInstance().dispatchRequest(req, this);
	}

	protected void showToast(String message) {
		if (message == null || message.isEmpty()) return;
		if (EPlayManager.getInstance().isPageShowing()) {
			try {
				long currentTime = System.currentTimeMillis();
				// Repeats of the last text are dropped within 1200 ms: if a text is shown at 0 ms,
				// the same text is skipped at 1000 ms and shown again at 1300 ms; a different text
				// shows at once.
				if (message.equals(lastToastText)) {
					if (currentTime - lastToastTime > 1200) {
						com.netease.eplay.view.TipToast.make(com.netease.eplay.util.ResUtil.getContext(), message, Toast.LENGTH_SHORT).show();
						lastToastText = message;
						lastToastTime = currentTime;
					}
				}
				else {
					com.netease.eplay.view.TipToast.make(com.netease.eplay.util.ResUtil.getContext(), message, Toast.LENGTH_SHORT).show();
					lastToastText = message;
					lastToastTime = currentTime;
				}
			}
			catch (Exception ex) {
				EPlayLog.logException(ex);
			}
		}
	}

	protected final void showLoadFailed(String text, OnClickListener listener) {
		if (!loadFailedShown) {
			clearStateViews();
			if (loadFailedView == null) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				loadFailedView = inflater.inflate(R.layout.eplay_g_loading_failed, this, false);
				loadFailedView.setClickable(true);
				messageView = (TextView) loadFailedView.findViewById(R.id.textView);
			}
			// Explicit text wins; otherwise the wording depends on whether a retry listener was
			// supplied.
			if (text != null) {
				messageView.setText(text);
			} else if (listener == null) {
				messageView.setText(getText(R.string.etext_message_load_failed));
			} else {
				messageView.setText(getText(R.string.etext_message_load_failed_and_retry));
			}
			if (listener != null) {
				// The wrapper ignores taps unless the failure view is still the visible state.
				loadFailedView.setOnClickListener(new RetryClickListener(this, listener));
			}

			EPlayLog.log(Log.INFO, "Add loading failed view");
			addView(loadFailedView);
			loadFailedShown = true;
		}
	}

	protected void hideKeyboard() {
		InputMethodManager service = (InputMethodManager) com.netease.eplay.util.ResUtil.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (service != null) {
			service.hideSoftInputFromWindow(getChildAt(0).getWindowToken(), 0);
		}
	}

	protected void showToastRes(int res) {
		String message = getText(res);
		showToast(message);
	}

	protected final void showLoadFailedText(String text) {
		showLoadFailed(text, null);
	}

	public void loadData() {
		new ClosePageTask(this).execute();
	}

	public void loadDataPage(int page) {
		new ClosePageTask(this, page).execute();
	}

	/**
	 * Each branch clears its flag even if its view was never added; the getChildCount() > 1 checks
	 * take child 0 as the page content, so only an overlay above it is removed.
	 */
	protected final void clearStateViews() {
		if (sendingShown) {
			if (getChildCount() > 1) {
				EPlayLog.log(Log.INFO, "Remove sending view");
				removeView(sendingView);
			}
			sendingShown = false;
		}
		if (loadingShown) {
			if (getChildCount() > 1) {
				long curr = System.currentTimeMillis();
				// Example: a view added at t=1000 and cleared at t=1500 gets a HideLoadingRunnable
				// posted 700 ms later, and loadingShown stays true until that runs.
				if (curr - loadingShownTime >= 1200) {
					EPlayLog.log(Log.INFO, "Remove loading view");
					removeView(loadingView);
					loadingShown = false;
					loadingShownTime = 0;
				} else {
					// keep the loading view visible for at least 1200 ms
					this.postDelayed(new HideLoadingRunnable(this), 1200 - (curr - loadingShownTime));
				}
			} else {
				// A delayed loading view still waiting for ShowLoadingRunnable has no child above
				// the content; clearing the flag makes that runnable skip adding it.
				loadingShown = false;
			}
		}
		if (loadFailedShown) {
			if (getChildCount() > 1) {
				EPlayLog.log(Log.INFO, "Remove loading failed view");
				removeView(loadFailedView);
			}
			loadFailedShown = false;
		}

		if (emptyShown) {
			if (getChildCount() > 1) {
				EPlayLog.log(Log.INFO, "Remove empty view");
				removeView(emptyView);
			}
			emptyShown = false;
		}
	}

	protected final void showSendingView() {
		if (!sendingShown) {
			clearStateViews();
			if (sendingView == null) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				sendingView = inflater.inflate(R.layout.eplay_g_sending, this, false);
				// An alpha of 70 out of 255 leaves the sending overlay's background mostly
				// transparent.
				sendingView.getBackground().setAlpha(70);
			}
			EPlayLog.log(Log.INFO, "Add sending view");
			addView(sendingView);
			sendingShown = true;
		}
	}

	protected final void showLoadingDelayed() {
		if (!loadingShown) {
			clearStateViews();
			if (loadingView == null) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				loadingView = inflater.inflate(R.layout.eplay_g_loading, this, false);
			}
			// The flag is set now, so a reply that clears it within 300 ms means the spinner never
			// appears.
			postDelayed(new ShowLoadingRunnable(this), 300);
			loadingShown = true;
		}
	}

	protected final void showEmptyView() {
		if (!emptyShown) {
			clearStateViews();
			if (emptyView == null) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				emptyView = inflater.inflate(R.layout.eplay_g_empty, this, false);
			}

			EPlayLog.log(Log.INFO, "Add empty view");
			addView(emptyView);
			emptyShown = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		ConnectionManager.getInstance().removeListener(this);
		hideKeyboard();
		super.onDetachedFromWindow();
	}
}
