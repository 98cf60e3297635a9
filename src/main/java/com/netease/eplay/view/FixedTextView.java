/*
 * A TextView that does its own ellipsizing instead of the platform's: setEllipsize is ignored, and
 * each new text longer than two characters, with a max line count of at least 2, registers a
 * FixedTextEllipsizeListener for the next layout. originalText and displayText hold the full and
 * the cut text, so a setText with either one shows the cut text and adds no listener. applySpans
 * shows a cut text while keeping the original's styling. getMaxLines also works below API 14.
 */
package com.netease.eplay.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.widget.TextViewCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.netease.eplay.EPlayLog;

import java.lang.reflect.Field;

public class FixedTextView extends TextView {

	public FixedTextView(Context context) {
		super(context);
	}

	public FixedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FixedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int getMaxLines() {
		if (Build.VERSION.SDK_INT >= 14) {
			return super.getMaxLines();
		} else {
			// Below API 14, TextViewCompat is tried first if its class loads, then the private
			// mMaximum field through reflection; 0 is returned if both fail, and setText then
			// skips ellipsizing.
			try {
				Class.forName(TextViewCompat.class.getName());
				return TextViewCompat.getMaxLines(this);
			} catch (ClassNotFoundException e) {
				EPlayLog.logWarning(e);
			}

			try {
				Field mMaximum = TextView.class.getDeclaredField("mMaximum");

				if (mMaximum != null) {
					mMaximum.setAccessible(true);
					int mMaximumInt = mMaximum.getInt(this);
					mMaximum.setAccessible(false);
					return mMaximumInt;
				}
			} catch (NoSuchFieldException | IllegalArgumentException
					| IllegalAccessException e) {
				e.printStackTrace();
			}

			return 0;
		}
	}

	CharSequence originalText;
	CharSequence displayText;

	/**
	 * Shows the cut text, a start of originalText ending in "...", keeping the spans that
	 * originalText has over the part kept.
	 */
	void applySpans(String text) {
		SpannableString shown = new SpannableString(text);
		if (originalText instanceof Spanned) {
			// Spans are copied only over the kept prefix, excluding the three-character "..."
			// suffix: for "Hello..." the spans of originalText over its first 5 characters are
			// copied.
			TextUtils.copySpansFrom((Spanned) originalText, 0, text.length() - 3, null, shown, 0);
		}
		setText(shown);
	}

	// ellipsize settings are ignored
	@Override
	public void setEllipsize(TextUtils.TruncateAt where) {
		return;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Matching either stored version shows the cut text and returns early, so a setText with
		// the full or the cut text does not register yet another layout listener.
		if (originalText != null && displayText != null) {
			if (originalText.equals(text) || displayText.equals(text)) {
				super.setText(displayText, type);
				return;
			}
		}

		super.setText(text, type);

		// Texts of 2 characters or fewer get no ellipsize listener. Each other longer text adds a
		// new layout listener.
		if (text == null || text.length() <= 2) {
			return;
		}

		int maxLines = getMaxLines();

		if (maxLines < 2) {
			return;
		}

		getViewTreeObserver().addOnGlobalLayoutListener(
				new FixedTextEllipsizeListener(this, maxLines));
	}

}
