/*
 * Keeps an in-memory index of external MediaStore images, grouped by bucket display name, behind
 * one shared instance. init stores the Context and runs queryImages, whose map feeds
 * buildAlbumList to produce a sorted list of bucket summaries. refreshIfStale repeats both steps
 * at most every 10 seconds. getImagePaths, getAllImages and getRecentImages read that state and
 * always return new lists, while release drops the state and the Context.
 */
package com.netease.eplay;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;

import com.netease.eplay.content.ImageBucket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

public class ImageAlbumManager {
	private Context context;
	
	/**
	 * Created eagerly; callers must call init before any query, because queryImages reads the
	 * stored Context.
	 */
	private static ImageAlbumManager instance = new ImageAlbumManager();
	
	private long lastRefreshTime;
	
	private static final String[] albumNames = new String[] {"Screenshots", "Camera", "Download"};
	
	private static final Uri internalImageUri = android.provider.MediaStore.Images.Media.INTERNAL_CONTENT_URI;
	private static final Uri externalImageUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	
	private static final Uri internalThumbUri = android.provider.MediaStore.Images.Thumbnails.INTERNAL_CONTENT_URI;
	private static final Uri externalThumbUri = android.provider.MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
	
	private HashMap groupedImages;
	private HashMap bucketMap;
	private HashMap bucketThumbs;
	
	private HashMap bucketSet;
	
	private ArrayList albumList;
	private ArrayList recentImages;
	
	private ArrayList cachedPaths;
	private ArrayList cachedItems;
	
	private AlbumCache cache;
	
	private ImageAlbumManager() {
		
	}
	
	public static ImageAlbumManager getInstance() {
		return instance;
	}
	
	@SuppressWarnings("unchecked")
	private ArrayList buildAlbumList(HashMap albumMap) {
		// A TreeSet orders buckets by ImageBucket's own comparison and keeps only one of any
		// buckets that compare equal.
		TreeSet<ImageBucket> set = new TreeSet<ImageBucket>();
		if (albumMap != null) {
			try {
				Iterator iter = albumMap.entrySet().iterator();
		        while (iter.hasNext()) {
		        	Map.Entry<String, ArrayList> entry = (Map.Entry<String, ArrayList>) iter.next();
		        	String name = entry.getKey();
		        	ArrayList itemList = entry.getValue();
		        	int size = itemList.size();
		        	if (size > 0) {
		        		// Lists are newest first, so the cover path is the most recently added
		        		// image.
		        		com.netease.eplay.content.ImageItem item = (com.netease.eplay.content.ImageItem) entry.getValue().get(0);
		        		com.netease.eplay.content.ImageBucket bucket = new com.netease.eplay.content.ImageBucket(name, size, item.path); 
		        		set.add(bucket);
		        	}
		        }
	        }
	        catch (Exception ex) {
	        	EPlayLog.logException(ex);
	        }
		}
		ArrayList albumList = new ArrayList();
		albumList.addAll(set);
		return albumList;
	}
	
	@SuppressWarnings("unchecked")
	private HashMap queryImages(Uri uri) {
		HashMap albumMap = new HashMap();
		ArrayList defaultList = new ArrayList();
		// The all-images list is seeded under a localized key even when the query finds nothing,
		// so lookups by that key always find a list.
		albumMap.put(com.netease.eplay.util.ResUtil.getString(R.string.etext_image_preview_all_image), defaultList);
		String[] projection = {MediaColumns._ID,
			MediaColumns.DATA,
			MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
		Cursor c = null;
		try {
			c = context.getContentResolver().query(uri, projection, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (c != null) {
				if (c.moveToFirst()) {
					int idIdx = c.getColumnIndexOrThrow(MediaColumns._ID);
					int dataIdx = c.getColumnIndexOrThrow(MediaColumns.DATA);
					int dispIdx = c.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
					do {
						// A content path is the query URI plus the row id, e.g. the external
						// images URI followed by /42 for id 42.
						String path = uri.toString() + "/" + c.getString(idIdx);
						String data = c.getString(dataIdx);
						
						String name = c.getString(dispIdx);
						com.netease.eplay.content.ImageItem imageInfo = new com.netease.eplay.content.ImageItem(path, data);
						
						// A null bucket name is a valid HashMap key, so such images still form
						// their own group.
						ArrayList arr = (ArrayList) albumMap.get(name);
						if (arr == null) {
							arr = new ArrayList();
							albumMap.put(name, arr);
						}
						arr.add(imageInfo);
						
						ArrayList defaultArr = (ArrayList) albumMap.get(com.netease.eplay.util.ResUtil.getString(R.string.etext_image_preview_all_image));
						defaultArr.add(imageInfo);
					}
					while (c.moveToNext());
				}
				c.close();
			}
		}
		catch (Exception ex) {
			EPlayLog.logException(ex);
			if (c != null)
				c.close();
		}
        
	    return albumMap;
	}
	
	public ArrayList getImagePaths(String key) {
		ArrayList images = null;
		if (key != null && bucketMap != null) {
			ArrayList bucket = (ArrayList) bucketMap.get(key);
			if (bucket != null) {
				int size = bucket.size();
				images = new ArrayList(size);
				for (int i=0;i<size;i++) {
					images.add(((com.netease.eplay.content.ImageItem) bucket.get(i)).path);
				}
			}
		}
		
		// Never returns null: a null key, an unknown key or an index not yet loaded all give an
		// empty list.
		if (images == null)
			images = new ArrayList();
		return images;
	}
	
	public void init(Context context) {
		this.context = context;
		
		bucketMap = queryImages(externalImageUri);
		recentImages = buildAlbumList(bucketMap);
		
		lastRefreshTime = System.currentTimeMillis();
	}
	
	public void refreshIfStale() {
		long time = System.currentTimeMillis();
		// Re-queries only after more than 10,000 ms; e.g. calls 4 s and 9 s after init reuse the
		// index, while a call at 11 s reloads it.
		if (time - lastRefreshTime > 10*1000) {
			bucketMap = queryImages(externalImageUri);
			recentImages = buildAlbumList(bucketMap);
			lastRefreshTime = System.currentTimeMillis();
		}
	}
	
	public void release() {
		groupedImages = null;
		bucketMap = null;
		bucketThumbs = null;
		bucketSet = null;
		albumList = null;
		recentImages = null;
		cachedPaths = null;
		cachedItems = null;
		cache = null;
		context = null;
	}
	
	public ArrayList getAllImages() {
		return getImagePaths(com.netease.eplay.util.ResUtil.getString(R.string.etext_image_preview_all_image));
	}
	
	/**
	 * Returns a copy of the list, so callers can change it without touching the shared state.
	 */
	public ArrayList getRecentImages() {
		ArrayList list = new ArrayList();
		if (recentImages != null)
			list.addAll(recentImages);
		return list;
	}
	
}
