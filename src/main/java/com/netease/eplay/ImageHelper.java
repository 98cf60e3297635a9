package com.netease.eplay;

/** Another name for ImageLoader, used by the home page. */
class ImageHelper extends ImageLoader {
}
