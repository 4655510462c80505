/*
 * Shows a thumbnail for a file path in an ImageView: a cache hit is set at once, otherwise a
 * placeholder is shown and a load task runs on a pool of three threads. Each call records the
 * view's latest path in a weak, synchronized map, and the tasks check isStale against it to drop
 * results for views rebound to another path.
 */
package cc.bralator.vr3dcamera.media;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import cc.bralator.vr3dcamera.R;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

	private static ImageLoader instance;
	BitmapCache bitmapCache;

	private ExecutorService executor = Executors.newFixedThreadPool(3);

	private Map<ImageView, String> viewPaths = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	Handler handler;

	private ImageLoader() {

		bitmapCache = BitmapCache.getInstance();

		// Bound to the looper of the thread that first calls getInstance; finished thumbnails are
		// posted there.
		handler = new Handler();
	}

	public static synchronized ImageLoader getInstance() {
		if (instance == null)
			instance = new ImageLoader();

		return instance;
	}

	public void display(String path, ImageView iconView, boolean isVideo) {
		//mark this displaying imageview immediately
		viewPaths.put(iconView, path);

		Bitmap bitmap = bitmapCache.get(path);
		if (bitmap != null)
		{
			iconView.setImageBitmap(bitmap);
		}
		else
		{
			//submit a task to the pool
			executor.submit(new LoadThumbnailTask(this, path, iconView, isVideo));

			int res = isVideo ? R.drawable.ic_movies : R.drawable.image;
			iconView.setImageResource(res);
		}
	}

	boolean isStale(String path, ImageView view) {
		String currentPath = viewPaths.get(view);
		if(currentPath == null || !currentPath.equals(path))
			return true;

		return false;
	}
}
