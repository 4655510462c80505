/*
 * Keeps bitmaps in memory by string key through one lazily created shared instance, backed by an
 * LRU cache sized to a fifth of the large memory class. Bitmaps are held softly, so get removes an
 * entry whose bitmap was reclaimed and reports a miss.
 */
package cc.bralator.vr3dcamera.media;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import cc.bralator.vr3dcamera.CameraApplication;

public class BitmapCache {

	private static BitmapCache instance;

	private final LruCache<String, CacheEntry> cache;

	private BitmapCache() 
	{
		ActivityManager activityManager = (ActivityManager)CameraApplication.
				getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        int memClass = activityManager.getLargeMemoryClass();

        //one fifth of the large memory class will be used for cache
        final int maxSize = 1024 * 1024 * memClass / 5;
        // The memory class is in megabytes, so 256 gives 1024*1024*256/5 = 53687091 bytes of
        // cache.
        cache = new BitmapLruCache(this, maxSize);
		
	}
	
	public static synchronized BitmapCache getInstance()
	{
		if(instance == null)
			instance = new BitmapCache();
		
		return instance;
	}
	
	public synchronized Bitmap get(String key)
	{
		Bitmap bitmap = null;
		CacheEntry entry = cache.get(key);
		if(entry != null)
		{
			bitmap = entry.getBitmap();
			if(bitmap == null)
				cache.remove(key);
		}
		
		return bitmap;
	}
	
	public synchronized void put(String key, Bitmap bitmap)
	{
		// Put does nothing while the key still maps to a live bitmap; a reclaimed entry is
		// replaced.
		if(key != null && bitmap != null && get(key) == null)
		{
			CacheEntry entry = new CacheEntry(bitmap);
			cache.put(key, entry);
		}
	}
}
