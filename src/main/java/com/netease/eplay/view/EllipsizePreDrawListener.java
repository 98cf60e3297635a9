/*
 * Rewrites a TwoLineTextView's text once, just before the next draw, when the layout has more than
 * two lines and some line ends in a newline. The first layout line, minus its last character,
 * becomes the first part. The line after the first newline-ended line becomes the second part,
 * shortened and given "..." when more lines follow it. Both parts are stored on the view and
 * passed to applySpans.
 */
package com.netease.eplay.view;

import android.text.Layout;
import android.view.ViewTreeObserver;

class EllipsizePreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final TwoLineTextView view;

    EllipsizePreDrawListener(TwoLineTextView view) {
        this.view = view;
    }

    @Override
    public boolean onPreDraw() {
        // The listener is removed first so the work runs only once; returning true lets this draw
        // go ahead.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        int lineCount = view.getLineCount();
        if (lineCount > 2) {
            CharSequence text = view.getText();
            int enterIndex = -1;
            for (int i = 0; i < lineCount; i++) {
                // Finds the first layout line ending in a newline; enterIndex is then the index of
                // the line after it.
                if (text.charAt(view.getLayout().getLineEnd(i) - 1) == '\n') {
                    enterIndex = i + 1;
                    break;
                }
            }
            if (enterIndex != -1 && enterIndex != 0) {
                CharSequence firstLine = text.subSequence(0, view.getLayout()
                        .getLineEnd(0) - 1);
                CharSequence secondLine;
                if (enterIndex == lineCount) {
                    secondLine = "";
                } else if (enterIndex != lineCount - 1) {
                    int end2 = view.getLayout().getLineEnd(enterIndex);
                    Layout layout = view.getLayout();
                    int line2Start = layout.getLineEnd(enterIndex - 1);
                    int trim = 0;
                    int space = 0;
                    boolean isTrimmed = false;
                    // strip trailing whitespace and make room for the ellipsis
                    for (int i = end2 - 1; i >= line2Start; --i) {
                        boolean loop = true;
                        char c = text.charAt(i);
                        // Walks back from the line end. A space counts as one column and a tab as
                        // four. A trimmed line break adds two columns after the walk. Any other
                        // character stops the walk.
                        switch (c) {
                            case ' ':
                                ++space;
                                ++trim;
                                break;
                            case '\t':
                                space += 4;
                                ++trim;
                                break;
                            case '\n':
                            case '\r':
                                ++trim;
                                isTrimmed = true;
                                break;
                            default:
                                loop = false;
                                break;
                        }
                        if (!loop) {
                            break;
                        }
                    }
                    if (isTrimmed) {
                        space += 2;
                    }
                    // Frees at least three columns for the "...". For example, a single trailing
                    // space gives space 1 and trim 1, so trim becomes 3.
                    if (space < 3) {
                        trim += 3 - space;
                    }
                    // Math.max stops the cut from landing before the line start when trim is
                    // longer than the line.
                    secondLine = text.subSequence(line2Start, Math.max(line2Start, end2 - trim)) + "...";
                } else {
                    int end2 = view.getLayout().getLineEnd(enterIndex);
                    int line2Start = view.getLayout().getLineEnd(enterIndex - 1);
                    secondLine = text.subSequence(line2Start, end2);
                }

                view.pendingFirstLine = firstLine;
                view.pendingSecondLine = secondLine;
                view.applySpans(firstLine, secondLine);
            }

        }
        return true;
    }
}
