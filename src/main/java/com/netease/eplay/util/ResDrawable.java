package com.netease.eplay.util;

import com.netease.eplay.R;

/** The drawable resources that the SDK's code names, with the ids of the app's R. The same holder is also named Drawables, DrawableIds. */
public class ResDrawable {
    public static final int eplay_btn_add_post = R.drawable.eplay_btn_add_post;
    public static final int eplay_friend_search = R.drawable.eplay_friend_search;
    public static final int eplay_image_hide = R.drawable.eplay_image_hide;
    public static final int eplay_indicator2 = R.drawable.eplay_indicator2;
    public static final int eplay_indicator_focused2 = R.drawable.eplay_indicator_focused2;
    public static final int eplay_like_after = R.drawable.eplay_like_after;
    public static final int eplay_like_before = R.drawable.eplay_like_before;
    public static final int eplay_listview_item_bg = R.drawable.eplay_listview_item_bg;
    public static final int eplay_sex_man = R.drawable.eplay_sex_man;
    public static final int eplay_sex_unknown = R.drawable.eplay_sex_unknown;
    public static final int eplay_sex_woman = R.drawable.eplay_sex_woman;
    public static final int eplay_user_info_edit = R.drawable.eplay_user_info_edit;
}
