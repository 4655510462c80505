/*
 * Keeps the running Application in a static field for getInstance and, at creation, sets
 * AppConfig.appDir to the app's external files folder, where MainActivity writes and lists
 * recordings.
 */
package cc.bralator.vr3dcamera;

import android.app.Application;

import cc.bralator.vr3dcamera.media.AppConfig;

import java.io.File;

/**
 * The application; recordings go to its external files folder.
 */
public class CameraApplication extends Application {
	private static CameraApplication instance;

	public static CameraApplication getInstance()
	{
		return instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// getInstance gives null until this line has run.
		instance = this;

		File dir = getExternalFilesDir(null);
		AppConfig.appDir = dir.getAbsolutePath();
	}
}
