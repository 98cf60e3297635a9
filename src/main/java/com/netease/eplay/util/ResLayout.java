package com.netease.eplay.util;

import com.netease.eplay.R;

/** The layout resources that the SDK's code names, with the ids of the app's R. The same holder is also named LayoutIds, Layouts. */
public class ResLayout {
    public static final int eplay_dialog_image_select = R.layout.eplay_dialog_image_select;
    public static final int eplay_g_empty = R.layout.eplay_g_empty;
    public static final int eplay_g_loading = R.layout.eplay_g_loading;
    public static final int eplay_g_loading_failed = R.layout.eplay_g_loading_failed;
    public static final int eplay_g_sending = R.layout.eplay_g_sending;
    public static final int eplay_l_eplay = R.layout.eplay_l_eplay;
    public static final int eplay_l_friend_list = R.layout.eplay_l_friend_list;
    public static final int eplay_l_friend_list_total_request = R.layout.eplay_l_friend_list_total_request;
    public static final int eplay_l_global_user_info = R.layout.eplay_l_global_user_info;
    public static final int eplay_l_home_page = R.layout.eplay_l_home_page;
    public static final int eplay_l_my_news_item = R.layout.eplay_l_my_news_item;
    public static final int eplay_l_new_post_reply = R.layout.eplay_l_new_post_reply;
    public static final int eplay_l_post_content = R.layout.eplay_l_post_content;
    public static final int eplay_l_user_info = R.layout.eplay_l_user_info;
    public static final int eplay_l_user_info_edit = R.layout.eplay_l_user_info_edit;
    public static final int eplay_pop_image_bucket_select = R.layout.eplay_pop_image_bucket_select;
    public static final int eplay_pop_image_bucket_select_item = R.layout.eplay_pop_image_bucket_select_item;
    public static final int eplay_view_list_view_foot = R.layout.eplay_view_list_view_foot;
    public static final int eplay_view_list_view_head = R.layout.eplay_view_list_view_head;
    public static final int eplay_widget_home_page_2 = R.layout.eplay_widget_home_page_2;
}
