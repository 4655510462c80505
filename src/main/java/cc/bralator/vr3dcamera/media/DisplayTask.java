/*
 * Sets the bitmap only if the view is still mapped to this path when the task runs, so a row
 * rebound to another file keeps that file's image.
 */
package cc.bralator.vr3dcamera.media;

import android.graphics.Bitmap;
import android.widget.ImageView;

//Used to display a bitmap in the UI thread
class DisplayTask implements Runnable {

	final ImageLoader loader;
	Bitmap bitmap;
	String path;
	public ImageView view;

	public DisplayTask(ImageLoader imageLoader, Bitmap bitmap, String path, ImageView view) {
		this.loader = imageLoader;
		this.bitmap = bitmap;
		this.path = path;
		this.view = view;
	}

	public void run() {
		if (loader.isStale(path, view) || bitmap == null)
			return;

		view.setImageBitmap(bitmap);
	}
}
