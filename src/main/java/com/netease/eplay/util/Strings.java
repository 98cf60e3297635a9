package com.netease.eplay.util;

/** Another name for the string holder ResString. */
public class Strings extends ResString {
}
