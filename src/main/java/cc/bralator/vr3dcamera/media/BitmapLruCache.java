/*
 * LRU cache that weighs each entry by its bitmap's byte size, so the limit passed in counts bytes,
 * not entries.
 */
package cc.bralator.vr3dcamera.media;

import android.util.LruCache;

class BitmapLruCache extends LruCache<String, CacheEntry> {
	final BitmapCache owner;
	
	BitmapLruCache(BitmapCache cache, int cacheSize)
	{
		super(cacheSize);
		this.owner = cache;
	}

	protected int entrySize(String key, CacheEntry entry) 
	{
		//return the size of the cached bitmap
		return entry.getSize();
	}

	@Override
	protected int sizeOf(String key, CacheEntry value) {
		return entrySize(key, value);
	}
}
