package com.netease.eplay.util;

import com.netease.eplay.R;

/** The dimension resources that the SDK's code names, with the ids of the app's R. The same holder is also named Dimens, DimenIds. */
public class ResDimen {
    public static final int edimen_home_page_top_right_item_marginRight = R.dimen.edimen_home_page_top_right_item_marginRight;
    public static final int edimen_new_post_reply_add_image_marginRight = R.dimen.edimen_new_post_reply_add_image_marginRight;
    public static final int edimen_new_post_reply_bottom_layout_marginTop = R.dimen.edimen_new_post_reply_bottom_layout_marginTop;
    public static final int edimen_new_post_reply_bottom_layout_paddingLeft = R.dimen.edimen_new_post_reply_bottom_layout_paddingLeft;
    public static final int edimen_new_post_reply_bottom_layout_paddingRight = R.dimen.edimen_new_post_reply_bottom_layout_paddingRight;
    public static final int edimen_new_post_reply_btn_height = R.dimen.edimen_new_post_reply_btn_height;
    public static final int edimen_new_post_reply_btn_marginTop = R.dimen.edimen_new_post_reply_btn_marginTop;
    public static final int edimen_new_post_reply_divider_height = R.dimen.edimen_new_post_reply_divider_height;
    public static final int edimen_new_post_reply_divider_marginTop = R.dimen.edimen_new_post_reply_divider_marginTop;
    public static final int edimen_new_post_reply_image_count_text_marginTop = R.dimen.edimen_new_post_reply_image_count_text_marginTop;
    public static final int edimen_new_post_reply_image_count_text_reservedHeight = R.dimen.edimen_new_post_reply_image_count_text_reservedHeight;
    public static final int edimen_new_post_reply_layout_paddingBottom = R.dimen.edimen_new_post_reply_layout_paddingBottom;
    public static final int edimen_new_post_reply_layout_paddingTop = R.dimen.edimen_new_post_reply_layout_paddingTop;
    public static final int edimen_post_gameinfo_icon_margingLeft = R.dimen.edimen_post_gameinfo_icon_margingLeft;
    public static final int edimen_post_gameinfo_icon_size = R.dimen.edimen_post_gameinfo_icon_size;
    public static final int edimen_user_info_top_sex_marging_left = R.dimen.edimen_user_info_top_sex_marging_left;
    public static final int eplay_body_weight = R.dimen.eplay_body_weight;
    public static final int eplay_label_weight = R.dimen.eplay_label_weight;
    public static final int eplay_title_body_weight = R.dimen.eplay_title_body_weight;
    public static final int eplay_title_weight = R.dimen.eplay_title_weight;
    public static final int image_bucket_select_corner_radius = R.dimen.image_bucket_select_corner_radius;
    public static final int image_selector_head_height = R.dimen.image_selector_head_height;
    public static final int post_list_widget_drawable_padding = R.dimen.post_list_widget_drawable_padding;
}
