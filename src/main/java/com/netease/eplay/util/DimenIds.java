package com.netease.eplay.util;

/** Another name for the dimension holder ResDimen. */
public class DimenIds extends ResDimen {
}
