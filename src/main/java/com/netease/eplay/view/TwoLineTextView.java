/*
 * Shows two strings as one text joined by a newline, with a separate color and absolute text size
 * applied to each line through spans. Colors and sizes are read from styled attributes at
 * construction and can later be changed through setTextColor and setTextSize, which re-render the
 * stored lines via reapplyText and applySpans. setText(first, second) stores the pair, renders it,
 * and, for end ellipsizing, registers a pre-draw listener on the view tree.
 */
package com.netease.eplay.view;

import com.netease.eplay.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class TwoLineTextView extends TextView {
    private int line1Size;
    private int line1Color;
    private int line2Size;
    private int line2Color;

    private CharSequence firstText;
    private CharSequence secondText;

    CharSequence pendingFirstLine, pendingSecondLine;

    private TextUtils.TruncateAt ellipsize;

    public TwoLineTextView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public TwoLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public TwoLineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void reapplyText() {
        // Nothing is rendered until setText has stored both lines; when both pending lines are
        // also non-null they are rendered instead of the stored pair.
        if (firstText != null && secondText != null) {
            if (pendingFirstLine != null && pendingSecondLine != null) {
                applySpans(pendingFirstLine, pendingSecondLine);
            } else {
                applySpans(firstText, secondText);
            }
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TwoLineTextView);
        // Missing size attributes give -1, and missing colors give black, which is not zero, so
        // applySpans takes its span path unless the values are later set to zero.
        line1Size = a.getDimensionPixelSize(R.styleable.TwoLineTextView_line1Size, -1);
        line2Size = a.getDimensionPixelSize(R.styleable.TwoLineTextView_line2Size, -1);
        line1Color = a.getColor(R.styleable.TwoLineTextView_line1Color, Color.BLACK);
        line2Color = a.getColor(R.styleable.TwoLineTextView_line2Color, Color.BLACK);
        a.recycle();
        ellipsize = getEllipsize();
        // At least two lines are always reserved, one for each part of the text.
        super.setMinLines(2);
    }

    void applySpans(CharSequence first, CharSequence second) {
        // String concatenation turns both parts into plain strings first, so any spans they
        // carried are dropped. For "ab" and "cde" this gives "ab\ncde", with firstLineEnd 2,
        // secondLineStart 3 and secondLineEnd 6; the newline at index 2 gets no span.
        CharSequence finalStr = first + "\n" + second;
        // Plain text is set only when all four values are zero; a value of zero on its own just
        // skips that one span.
        if (this.line1Size == 0 && this.line2Size == 0
                && this.line1Color == 0 && this.line2Color == 0) {
            super.setText(finalStr);
        } else {
            SpannableString builder = new SpannableString(finalStr);
            int firstLineEnd = first.length();
            int secondLineStart = firstLineEnd + 1;
            int secondLineEnd = finalStr.length();
            if (this.line1Color != 0) {
                ForegroundColorSpan span = new ForegroundColorSpan(
                        this.line1Color);
                builder.setSpan(span, 0, firstLineEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (this.line1Size != 0) {
                AbsoluteSizeSpan span = new AbsoluteSizeSpan(this.line1Size);
                builder.setSpan(span, 0, firstLineEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (this.line2Color != 0) {
                ForegroundColorSpan span = new ForegroundColorSpan(
                        this.line2Color);
                // The color span is inclusive at its end, so text appended after the second line
                // takes its color, while the size span does not stretch to cover it.
                builder.setSpan(span, secondLineStart, secondLineEnd,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            if (this.line2Size != 0) {
                AbsoluteSizeSpan span = new AbsoluteSizeSpan(this.line2Size);
                builder.setSpan(span, secondLineStart, secondLineEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            super.setText(builder);
        }
    }

    private void registerPreDrawListener() {
        final ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnPreDrawListener(new EllipsizePreDrawListener(this));
    }

    @Override
    public void setLines(int lines) {
        // 仅作为最大行数
        setMaxLines(lines);
    }

    /**
     * 指定每行的 text
     *
     * @param first  第一行文字
     * @param second 第二行文字
     */
    public void setText(CharSequence first, CharSequence second) {
        if (first == null || second == null)
            throw new IllegalStateException("Illegal parameters");
        // An equal pair, compared by identity or equals, skips re-rendering and only asks for a
        // new layout and a redraw.
        if (this.firstText != null && this.secondText != null
                && (this.firstText == first || this.firstText.equals(first))
                && (this.secondText == second || this.secondText
                .equals(second))) {
            requestLayout();
            invalidate();
        } else {
            this.firstText = first;
            this.secondText = second;
            applySpans(first, second);
            // The listener is added only for end ellipsizing when at least one line has two or
            // more characters.
            if (ellipsize == TextUtils.TruncateAt.END
                    && (first.length() >= 2 || second.length() >= 2)) {
                registerPreDrawListener();
            }
        }
    }

    /**
     * 调整每行文字颜色
     *
     * @param line1 第一行颜色
     * @param line2 第二行颜色
     */
    public void setTextColor(int line1, int line2) {
        // The text is re-rendered only if a color actually changes.
        if (line1 != this.line1Color || line2 != this.line2Color) {
            this.line1Color = line1;
            this.line2Color = line2;
            reapplyText();
        }
    }

    /**
     * 调整每行文字大小
     *
     * @param line1 第一行文字大小
     * @param line2 第二行文字大小
     */
    public void setTextSize(int line1, int line2) {
        // A negative size makes the whole call return early, so neither line's size changes.
        if (line1 < 0 || line2 < 0)
            return;
        if (line1 != this.line1Size || line2 != this.line2Size) {
            this.line1Size = line1;
            this.line2Size = line2;
            reapplyText();
        }
    }
}
