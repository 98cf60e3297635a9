/*
 * On click, opens the owner's postFrom string as a link with a view intent.
 */
package com.netease.eplay.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Opens the game's page (the post's postFrom link) in the browser. */
class GameInfoClickListener implements View.OnClickListener {
	final GameInfoView owner;

	GameInfoClickListener(GameInfoView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// The string is read at click time, so later changes to postFrom take effect.
		owner.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(owner.postFrom)));
	}
}
