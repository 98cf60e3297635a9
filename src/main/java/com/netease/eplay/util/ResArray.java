package com.netease.eplay.util;

import com.netease.eplay.R;

/** The array resources that the SDK's code names, with the ids of the app's R. */
public class ResArray {
    public static final int eplay_phone_number_validation = R.array.eplay_phone_number_validation;
}
