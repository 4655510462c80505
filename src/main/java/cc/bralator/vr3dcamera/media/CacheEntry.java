/*
 * Wraps a bitmap in a soft reference, so the garbage collector may reclaim it, while keeping the
 * byte size measured at creation for cache accounting.
 */
package cc.bralator.vr3dcamera.media;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

class CacheEntry{
	final SoftReference<Bitmap> bitmapRef;
	final int size;
	
	CacheEntry(Bitmap bitmap)
	{
		this.bitmapRef = new SoftReference<Bitmap>(bitmap);
		//calculate the size of the bitmap in bytes
		this.size = bitmap == null ? 0 : bitmap.getRowBytes() * bitmap.getHeight();
	}
	
	public Bitmap getBitmap()
	{
		Bitmap bitmap = null;
		if(bitmapRef != null)
		{
			bitmap = bitmapRef.get();
		}
		
		return bitmap;
	}
	
	public int getSize() {
		return size;
	}
}
