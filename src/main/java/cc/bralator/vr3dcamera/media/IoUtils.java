/*
 * Two static helpers. close skips null and swallows the IOException, and log writes a debug line
 * only while AppConfig.debugMode is set.
 */
package cc.bralator.vr3dcamera.media;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {
	//close quietly; null is ignored
	public static void close(Closeable closeable)
	{
		if (closeable != null)
		{
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}

	//debug line, written only while AppConfig.debugMode is on
	public static void log(String tag, String msg)
	{
		if (AppConfig.debugMode)
			Log.d(tag, msg);
	}
}
