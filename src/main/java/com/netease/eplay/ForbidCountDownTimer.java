/*
 * CountDownTimer bound to a UserInfoView's forbidTimeView. Each tick rewrites the view's text, and
 * finishing hides the view.
 */
package com.netease.eplay;

import android.os.CountDownTimer;
import android.view.View;

/** Counts down the own profile's posting ban, showing the time left as h:mm:ss, and hides it at the end. */
class ForbidCountDownTimer extends CountDownTimer {
	final UserInfoView owner;

	ForbidCountDownTimer(UserInfoView owner, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.owner = owner;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// For example, 3725000 ms gives 3725 s, shown as 1:02:05. Hours are not wrapped, so 90000
		// s shows 25:00:00.
		long seconds = millisUntilFinished / 1000;
		String left = String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
		owner.forbidTimeView.setText(String.format(owner.getText(R.string.etext_user_forbid_time), left));
	}

	@Override
	public void onFinish() {
		owner.forbidTimeView.setVisibility(View.GONE);
	}
}
