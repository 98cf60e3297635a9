/*
 * Copies six R.id values into constants of this package, so code here can refer to them as fields
 * of v; each constant equals its R.id value.
 */
package com.netease.eplay.util;

import com.netease.eplay.R;

/** The friend request header's photo slot ids, which FriendListView looks up here by name. */
public class v {
    public static final int roundedImageView1 = R.id.roundedImageView1;
    public static final int roundedImageView2 = R.id.roundedImageView2;
    public static final int roundedImageView3 = R.id.roundedImageView3;
    public static final int roundedImageView4 = R.id.roundedImageView4;
    public static final int roundedImageView5 = R.id.roundedImageView5;
    public static final int roundedImageView6 = R.id.roundedImageView6;
}
