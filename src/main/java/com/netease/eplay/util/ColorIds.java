package com.netease.eplay.util;

import com.netease.eplay.R;

/** The colour resources that the SDK's code names, with the ids of the app's R. */
public class ColorIds {
    public static final int eplay_color_white = R.color.eplay_color_white;
}
