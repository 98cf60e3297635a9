package com.netease.eplay.util;

/** Another name for the view id holder ResId. */
public class ViewIds extends ResId {
}
