/*
 * A TextView that shows a "post from" prefix followed by a game name, with the game's icon loaded
 * through ImageLoader into a GameInfoImageListener. setGameInfo stores the game data, decides
 * whether there is anything to show and whether the view may be clicked, and then calls refresh.
 * The icon size and margin are read from resources once, in init.
 */
package com.netease.eplay.view;

import com.netease.eplay.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.netease.eplay.ImageLoader;
import com.netease.eplay.NoticeHandler;
import com.netease.eplay.util.ResUtil;

public class GameInfoView extends TextView implements View.OnClickListener {

	private String gameName;
	private String gameKey;
	String postFrom;
	private boolean hasInfo;
	private boolean clickable;
	private String prefixText;
	
	int iconSize;
	int iconMargin;
	
	int gameId;

	public GameInfoView(Context context) {
		super(context);
		init();
	}

	public GameInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GameInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		hasInfo = false;
		clickable = false;
		prefixText = ResUtil
				.getString(R.string.etext_post_from);
		
		iconSize = ResUtil
				.getDimensionPixelSize(R.dimen.edimen_post_gameinfo_icon_size);
		iconMargin = ResUtil
				.getDimensionPixelSize(R.dimen.edimen_post_gameinfo_icon_margingLeft);
	}

	private void refresh() {
		// Without a complete game name and key, the text and icon are left unchanged.
		if (!hasInfo) {
			return;
		}

		setText(prefixText + gameName);
		ImageLoader.loadImage(14,
				gameKey, new GameInfoImageListener(this));

		if (clickable) {
			setOnClickListener(new GameInfoClickListener(this));
		}
	}

	@Override
	public void onClick(View v) {
	}

	public void setGameInfo(int gameId, String gameName, String gameKey,
			String postFrom) {
		this.gameId = gameId;
		this.gameName = gameName;
		this.gameKey = gameKey;
		this.postFrom = postFrom;

		// Both the name and the key must be non-empty; for example, an empty key makes refresh
		// skip this game.
		this.hasInfo = gameName != null && gameKey != null && gameName.length() != 0
				&& gameKey.length() != 0;
		// Clicking also needs NoticeHandler to be available and a non-empty postFrom.
		this.clickable = NoticeHandler.isAvailable()
				&& postFrom != null && postFrom.length() != 0;

		refresh();
	}
}
