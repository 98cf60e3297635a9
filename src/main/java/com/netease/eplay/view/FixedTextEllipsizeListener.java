/*
 * Truncates a FixedTextView to maxLines once, on the first global layout after registration. When
 * the text runs longer, the full text is kept in originalText. The shortened text, ending in
 * "...", is stored in displayText and passed to applySpans.
 */
package com.netease.eplay.view;

import android.view.ViewTreeObserver;

class FixedTextEllipsizeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final FixedTextView textView;
    final int maxLines;

    FixedTextEllipsizeListener(FixedTextView view, int maxLines) {
        this.textView = view;
        this.maxLines = maxLines;
    }

    @Override
    public void onGlobalLayout() {
        textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        int lineCount = textView.getLineCount();
        if (lineCount > maxLines) {
            CharSequence originText = textView.getText();
            textView.originalText = originText;
            // maxLines must be at least 2, because the start of the last kept line is read from
            // line maxLines - 2.
            int end = textView.getLayout().getLineEnd(maxLines - 1);
            int lastStart = textView.getLayout().getLineEnd(maxLines - 2);
            int lastLength = originText.subSequence(lastStart, end).length();
            // A last line of 5 characters or fewer is kept whole. A longer one keeps four fifths
            // of its characters: 20 characters keep 16. In both cases one trailing newline is
            // dropped before the ellipsis.
            if (lastLength <= 5) {
                originText = originText.subSequence(0, end);
                if (originText.charAt(originText.length() - 1) == '\n') {
                    originText = originText.subSequence(0, originText.length() - 1);
                }
                originText += "...";
                textView.displayText = originText.toString();
                textView.applySpans(originText.toString());
            } else {
                CharSequence txt = originText.subSequence(0, (lastLength * 4 / 5) + lastStart);
                if (txt.charAt(txt.length() - 1) == '\n') {
                    txt = txt.subSequence(0, txt.length() - 1);
                }
                txt += "...";
                textView.displayText = txt.toString();
                textView.applySpans(txt.toString());
            }
        }
    }
}
