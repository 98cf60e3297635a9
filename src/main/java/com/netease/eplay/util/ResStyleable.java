package com.netease.eplay.util;

import com.netease.eplay.R;

/** The styleable resources that the SDK's code names, with the ids of the app's R. */
public class ResStyleable {
    public static final int[] TwoLineTextView = R.styleable.TwoLineTextView;
    public static final int TwoLineTextView_line1Color = R.styleable.TwoLineTextView_line1Color;
    public static final int TwoLineTextView_line1Size = R.styleable.TwoLineTextView_line1Size;
    public static final int TwoLineTextView_line2Color = R.styleable.TwoLineTextView_line2Color;
    public static final int TwoLineTextView_line2Size = R.styleable.TwoLineTextView_line2Size;
}
