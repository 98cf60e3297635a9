package com.netease.eplay.util;

/** Another name for the layout holder ResLayout. */
public class Layouts extends ResLayout {
}
