/*
 * A click keeps the row's date text view and opens a picker set to today; onDateSet writes the
 * chosen date into the owner's editingUser and that view.
 */
package com.netease.eplay;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

/** The birthday row: picks a date, which the save sends as the new birthday ("yyyy-MM-dd"). */
class BirthdayClickListener implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
	final UserInfoEditView owner;
	private TextView birthdayView;

	BirthdayClickListener(UserInfoEditView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Found inside the clicked row and kept for onDateSet, which runs after the picker closes.
		birthdayView = (TextView) v.findViewById(R.id.textView3);
		Calendar today = Calendar.getInstance();
		new DatePickerDialog(owner.getContext(), this, today.get(Calendar.YEAR),
				today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		// DatePicker months start at 0, hence month + 1; for example 2000, 0, 5 gives
		// "2000-01-05".
		owner.editingUser.birthday = String.format("%04d-%02d-%02d", year, month + 1, dayOfMonth);
		birthdayView.setText(owner.editingUser.birthday);
	}
}
