package com.netease.eplay.util;

/** Another name for the drawable holder ResDrawable. */
public class Drawables extends ResDrawable {
}
