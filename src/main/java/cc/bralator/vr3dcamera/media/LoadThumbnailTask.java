/*
 * Builds a micro thumbnail on a pool thread, caches any non-null result, then posts a DisplayTask
 * to the loader's handler. Staleness is checked before the costly decode and again before posting,
 * so work for a reassigned view is skipped, while the cached bitmap still serves later requests.
 */
package cc.bralator.vr3dcamera.media;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class LoadThumbnailTask implements Runnable {
	final ImageLoader loader;
	String path;
	ImageView view;
	boolean isVideo;
	
	LoadThumbnailTask(ImageLoader imageLoader, String path, ImageView view, boolean isVideo)
	{
		this.loader = imageLoader;
		this.path = path;
		this.view = view;
		this.isVideo = isVideo;
	}

	public void run() 
	{
		if (loader.isStale(path, view))
			return;

		Bitmap bitmap = null;
		if(isVideo)
			bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND);
		else
		{
			//look up createImageThumbnail by reflection
			Method method = null;
			try {
				method = ThumbnailUtils.class.getMethod("createImageThumbnail", String.class, int.class);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}

			try {
				// The first argument is ignored because the method is static.
				bitmap = (Bitmap)method.invoke(ThumbnailUtils.class, path, MediaStore.Images.Thumbnails.MICRO_KIND);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}

		}

		if(bitmap != null)
			loader.bitmapCache.put(path, bitmap);

		if (loader.isStale(path, view))
			return;

		// A null bitmap is still posted; DisplayTask then leaves the view as it is.
		loader.handler.post(new DisplayTask(loader, bitmap, path, view));
	}
	
}
