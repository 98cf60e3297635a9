/*
 * Handles a tap on the user-info view's login prompt. When the owner's canOpenLink is true, it
 * shows the first-login dialog with a FirstLoginListener attached. Otherwise it shows an alert
 * with the download-game message and an OK button that has a null listener, so the button only
 * closes the alert.
 */
package com.netease.eplay;

import android.app.AlertDialog;
import android.view.View;


class LoginPromptClickListener implements View.OnClickListener {
    final UserInfoView owner;

    LoginPromptClickListener(UserInfoView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if(this.owner.canOpenLink) {
            FirstLoginDialog dialog = new FirstLoginDialog(this.owner.getContext(), R.style.dialog_first_login, 5);
            dialog.setOnLoginListener(new FirstLoginListener(this));
            dialog.show();
        }
        else {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this.owner.getContext()).setMessage(this.owner.getText(R.string.etext_user_info_download_game));
            builder.setPositiveButton(this.owner.getText(R.string.etext_ok), null);
            builder.create().show();
        }
    }
}
