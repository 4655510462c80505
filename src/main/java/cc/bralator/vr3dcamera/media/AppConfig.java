/*
 * Static shared settings; all but debugMode start at null or zero.
 */
package cc.bralator.vr3dcamera.media;

public class AppConfig {
	public static String appDir;
	public static String thumbDir;
	public static String cacheDir;
	public static int thumbSize;
	public static int maxItems;
	public static boolean debugMode  = false;
}
