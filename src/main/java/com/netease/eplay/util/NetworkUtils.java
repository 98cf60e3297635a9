package com.netease.eplay.util;

/** Another name for NetworkUtil. */
public class NetworkUtils extends NetworkUtil {
}
