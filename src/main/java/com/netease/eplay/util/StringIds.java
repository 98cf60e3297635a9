package com.netease.eplay.util;

/** Another name for the string holder ResString. */
public class StringIds extends ResString {
}
