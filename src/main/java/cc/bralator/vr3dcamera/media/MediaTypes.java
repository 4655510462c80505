/*
 * Classifies a file as video or image only by the text after its last dot, compared
 * case-insensitively against fixed extension lists; the file's contents are never read.
 */
package cc.bralator.vr3dcamera.media;

import java.io.File;

public class MediaTypes {
	//return true if the file type is deemed to be a video.
	public static boolean isVideoFile(File file)
	{
		String filename = file.getName();
		// With no dot, lastIndexOf gives -1, so the whole name is the extension and a file named
		// "mp4" counts as video; "clip.MP4" gives "MP4", which matches; a name ending in "." gives
		// an empty extension that matches nothing.
		String ext = filename.substring(filename.lastIndexOf(".") + 1, filename.length());

		//list of file types that behave video.
		if(ext.equalsIgnoreCase("avi")	||
       	ext.equalsIgnoreCase("wmv") 										||
       	ext.equalsIgnoreCase("rmvb") 										||
       	ext.equalsIgnoreCase("mkv") 										||
       	ext.equalsIgnoreCase("m4v") 										||
           	ext.equalsIgnoreCase("mov") 										||
           	ext.equalsIgnoreCase("mpg") 										||
           	ext.equalsIgnoreCase("rm") 											||
           	ext.equalsIgnoreCase("flv") 										|| 
           	ext.equalsIgnoreCase("pmp") 										|| 
           	ext.equalsIgnoreCase("vob") 										|| 
           	ext.equalsIgnoreCase("asf") 										|| 
           	ext.equalsIgnoreCase("psr") 										|| 
           	ext.equalsIgnoreCase("3gp") 										||      
           	ext.equalsIgnoreCase("mpeg")||ext.equalsIgnoreCase("ram")||
           	ext.equalsIgnoreCase("divx")||ext.equalsIgnoreCase("m4p")||
           	ext.equalsIgnoreCase("m4b") ||ext.equalsIgnoreCase("mp4") ||
           	//mp4 extensions
           	ext.equalsIgnoreCase("f4v") ||ext.equalsIgnoreCase("3gpp")||
           	ext.equalsIgnoreCase("3g2") ||ext.equalsIgnoreCase("3gpp2")||
           	//html5 video
           	ext.equalsIgnoreCase("webm")||
           	ext.equalsIgnoreCase("ts")	||ext.equalsIgnoreCase("tp")||
           	ext.equalsIgnoreCase("m2ts")||ext.equalsIgnoreCase("3dv")||
           	ext.equalsIgnoreCase("3dm"))
		{
			return true;
		}
		
	   // The two lists share no extension, so no file is classed as both video and image.
	   return false;
	}
	
	//return the true if the file type is deemed to be a picture.
	public static boolean isImageFile(File file)
	{
		String filename = file.getName();
		// Same extraction as isVideoFile: "photo.jpg.bak" gives "bak" and is not an image, and
		// since only "tiff" is listed, "scan.tif" is not one either.
		String ext = filename.substring(filename.lastIndexOf(".") + 1, filename.length());
              
		//list of file types that behave image.
		if(ext.equalsIgnoreCase("png") ||
		   ext.equalsIgnoreCase("jpeg") ||
           ext.equalsIgnoreCase("jpg") ||
           ext.equalsIgnoreCase("gif") || 
           ext.equalsIgnoreCase("bmp") || 
           ext.equalsIgnoreCase("jfif") || 
           ext.equalsIgnoreCase("tiff"))
		{
			return true;
		}
		
		return false;
	}
}
