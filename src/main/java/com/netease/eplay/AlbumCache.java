package com.netease.eplay;

/**
 * The album cache slot of ImageAlbumManager, dropped on release; albums are read from the
 * MediaStore on each refresh, so it holds nothing.
 */
class AlbumCache {
}
