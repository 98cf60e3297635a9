package com.netease.eplay.util;

/** Another name for the resource and context helper ResUtil. */
public class ContextHolder extends ResUtil {
}
