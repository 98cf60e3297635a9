package com.netease.eplay.util;

/** Another name for the style holder ResStyle. */
public class StyleIds extends ResStyle {
}
