/*
 * Works out and caches, in static fields, pixel sizes for a card layout from the screen size of an
 * Activity. initScreenSize must run before the getters are used; until then they return null, or 0
 * for getCardWidth. It picks the landscape or portrait computation, each fitting a card with a
 * 1.6125 ratio to about 0.889 of the screen and sizing the title, body, label, spacing and icon
 * from weight resources relative to the card. Each later call overwrites every value.
 */
package com.netease.eplay.util;

import com.netease.eplay.R;
import android.app.Activity;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.netease.eplay.EPlayLog;

public class ScreenSizes {
	private static Size screenSize;

	public static Size getScreenSize() {
		return screenSize;
	}

	public static void initScreenSize(Activity activity) {
		Point screenSizePoint = DeviceUtil.getScreenSize(activity);
		// When DeviceUtil gives no size, nothing is computed and the earlier values, if any, stay.
		if (screenSizePoint != null) {
			screenSize = new Size(screenSizePoint.x, screenSizePoint.y);

			if (DeviceUtil.isLandscape(activity)) {
				computeLandscapeSizes();
			} else {
				computePortraitSizes();
			}

			DisplayMetrics displayMetrics = activity.getResources()
					.getDisplayMetrics();
			EPlayLog.log(
					10,
					"Screen width: "
							+ screenSize.getWidth()
							+ "\nScreen heigth: "
							+ screenSize.getHeight()
							+ "\nScreen density: "
							+ displayMetrics.density
							+ "\nScreen densityDpi: "
							+ displayMetrics.densityDpi
							+ "\n");
		}
	}

	private static Size cardSize;

	public static Size getCardSize() {
		return cardSize;
	}

	private static Size titleSize;

	public static Size getTitleSize() {
		return titleSize;
	}

	private static Size bodySize;

	public static Size getBodySize() {
		return bodySize;
	}

	private static Size labelSize;

	public static Size getLabelSize() {
		return labelSize;
	}

	private static Size spacingSize;

	public static Size getSpacingSize() {
		return spacingSize;
	}

	private static Size iconSize;

	public static Size getIconSize() {
		return iconSize;
	}

	private static int cardWidth;

	public static int getCardWidth() {
		return cardWidth;
	}

	// landscape mode
	private static void computeLandscapeSizes() {
		// Height drives the card in landscape: a 720-pixel-high screen gives cardHeight 640 and
		// cardWidth 1032; on a 1280-wide screen that width is kept.
		int cardHeight = (int) (0.888890 * screenSize.getHeight());
		int cardWidth = (int) (1.61250 * cardHeight);

		// If the card is too wide, only the width shrinks, so the 1.6125 ratio is lost: a
		// 1000-wide screen gives cardWidth 888 with cardHeight still 640.
		if (cardWidth >= screenSize.getWidth()) {
			cardWidth = (int) (0.888890 * screenSize.getWidth());
		}

		cardSize = new Size(cardWidth, cardHeight);

		float titleWeight = ResUtil
				.getFloat(R.dimen.eplay_title_weight);
		float bodyWeight = ResUtil
				.getFloat(R.dimen.eplay_body_weight);
		float labelWeight = ResUtil
				.getFloat(R.dimen.eplay_label_weight);
		float titleBodyWeight = ResUtil
				.getFloat(R.dimen.eplay_title_body_weight);

		// Title and body share one width weight; the label uses its one weight for both width and
		// height.
		int titleWidth = Math.round(titleBodyWeight * cardWidth);
		int titleHeight = Math.round(titleWeight * cardHeight);
		int bodyWidth = Math.round(titleBodyWeight * cardWidth);
		int bodyHeight = Math.round(bodyWeight * cardHeight);
		int labelWidth = Math.round(labelWeight * cardWidth);
		int labelHeight = Math.round(labelWeight * cardHeight);
		titleSize = new Size(titleWidth, titleHeight);
		bodySize = new Size(bodyWidth, bodyHeight);
		labelSize = new Size(labelWidth, labelHeight);

		// Horizontal spacing is 5% of the label width and vertical spacing 5% of a quarter card
		// height; the icon is square at 28% of the label width.
		int stdHeight = cardHeight / 4;
		spacingSize = new Size((int) (labelWidth * 0.05),
				(int) (stdHeight * 0.05));
		int avatarSize = (int) (labelWidth * 0.28);
		iconSize = new Size(avatarSize, avatarSize);

		// The local cardWidth shadows the static field, so the class name is needed to store it.
		ScreenSizes.cardWidth = cardWidth;
	}

	// portrait mode
	private static void computePortraitSizes() {
		// Width drives the card in portrait: a 720-wide screen gives cardWidth 640 and cardHeight
		// 1032, which is kept on a 1280-high screen and otherwise becomes 0.889 of the screen
		// height.
		int cardWidth = (int) (0.888890 * screenSize.getWidth());
		int cardHeight = (int) (1.61250 * cardWidth);

		if (cardHeight >= screenSize.getHeight()) {
			cardHeight = (int) (0.888890 * screenSize.getHeight());
		}

		cardSize = new Size(cardWidth, cardHeight);

		float titleWeight = ResUtil
				.getFloat(R.dimen.eplay_title_weight);
		float bodyWeight = ResUtil
				.getFloat(R.dimen.eplay_body_weight);
		float labelWeight = ResUtil
				.getFloat(R.dimen.eplay_label_weight);

		// Title, body and label span the full card width in portrait; only their heights use
		// weights, and the title-body weight is not read.
		int titleWidth = cardWidth;
		int titleHeight = Math.round(titleWeight * cardHeight);
		int bodyWidth = cardWidth;
		int bodyHeight = Math.round(bodyWeight * cardHeight);
		int labelWidth = cardWidth;
		int labelHeight = Math.round(labelWeight * cardHeight);

		titleSize = new Size(titleWidth, titleHeight);
		bodySize = new Size(bodyWidth, bodyHeight);
		labelSize = new Size(labelWidth, labelHeight);

		int stdWidth = cardWidth / 4;
		spacingSize = new Size((int) (stdWidth * 0.05),
				(int) (labelHeight * 0.05));

		// The icon comes from the label height here, where landscape uses the label width.
		int avatarSize = (int) (labelHeight * 0.28);
		iconSize = new Size(avatarSize, avatarSize);

		ScreenSizes.cardWidth = cardWidth;
	}

}
