/*
 * Checks error descriptions on a background thread in one of two ways. It either parses the stored
 * description file, or downloads one for a key, parses it and saves it only when parsing succeeds.
 * The result then decides on the main thread whether ErrorDescManager callbacks are notified with
 * true or false, or whether a DescRequest is sent or deferred.
 */
package com.netease.eplay;

import android.os.AsyncTask;

class ValidateTask extends AsyncTask<Void, Void, Integer> {
	final ErrorDescManager owner;

	private String key;
	private boolean fromCurrent;
	
	private boolean checkCurrent() {
		String content = owner.readDescFile();
		return owner.parseDescription(content);
	}
	
	private boolean download() {
		FileRequest req = new FileRequest(key);
		FileResponse res = (FileResponse) ConnectionManager.getInstance().sendMessage(req);
		if (res == null) {
			return false;
		}	
		if (res.result != 0) {
			return false;
		}
				
		byte[] data = res.data;
		// Decodes the bytes with the platform default charset.
		String content = new String(data);
		if (!owner.parseDescription(content)) {
			return false;
		}
		
		owner.saveDescFile(content);
		return true;
	}
	
	public ValidateTask(ErrorDescManager owner) {
		this.owner = owner;
		this.key = null;
		this.fromCurrent = true;
	}
	
	public ValidateTask(ErrorDescManager owner, String urlKey) {
		this.owner = owner;
		this.key = urlKey;
		this.fromCurrent = false;
	}
	
	// 0: description parsed, 1: download failed, 2: local description unusable
	@Override
	protected Integer doInBackground(Void... params) {
		if (fromCurrent) {
			return checkCurrent() ? 0 : 2;
		} else {
			return download() ? 0 : 1;
		} 
	}
	@Override
    protected void onPostExecute(Integer result) {
		if (result == 0) {
			owner.notifyCallbacks(true);
		} else if (result == 1) {
			owner.notifyCallbacks(false);
		} else if (result == 2) {
			// When local data is unusable, a DescRequest is sent if the login state is 2;
			// otherwise owner is registered on the EventBus.
			if (LoginManager.getInstance().getState() == 2) {
				ConnectionManager.getInstance().dispatchRequest(new DescRequest(owner.descId), owner);
			} else {
				de.greenrobot.event.EventBus.getDefault().register(owner);
			}
		}
	}
	
}
