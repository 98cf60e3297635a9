package com.netease.eplay.util;

import com.netease.eplay.R;

/** The style resources that the SDK's code names, with the ids of the app's R. The same holder is also named StyleIds, Styles. */
public class ResStyle {
    public static final int dialog_first_login = R.style.dialog_first_login;
    public static final int dialog_image_preview = R.style.dialog_image_preview;
}
