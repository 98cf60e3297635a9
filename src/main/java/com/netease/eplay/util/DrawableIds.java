package com.netease.eplay.util;

/** Another name for the drawable holder ResDrawable. */
public class DrawableIds extends ResDrawable {
}
