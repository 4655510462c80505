/*
 * A SurfaceView whose surface is handed to the USB camera singleton for preview. On creation the
 * native surface is set before preview is switched on; on destruction preview is switched off
 * before the native surface is released, keeping preview within the surface's lifetime.
 */
package cc.bralator.vr3dcamera.ui;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cc.bralator.vr3dcamera.media.IoUtils;

import cn.pelmedex.libvr3d.USBCamera;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
   private static final String TAG = CameraPreview.class.getSimpleName();

   private USBCamera camera;
   
   public CameraPreview(Context context) 
   {
      super(context);
      
      setFocusable(true);
      SurfaceHolder holder = getHolder();
      holder.addCallback(this);
      holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);

     camera = USBCamera.getInstance(context);

      IoUtils.log(TAG, "CameraPreview is constructed");
   }
  
   /**
    * Size and format changes are only logged; the native surface is not set again.
    */
   public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	   IoUtils.log(TAG, "surfaceChanged");
   }
   
   public void surfaceCreated(SurfaceHolder holder) 
   {
	  IoUtils.log(TAG, "surfaceCreated");

      camera.initNativeSurface(holder.getSurface());
      camera.setPreview(1);
   }
   
   public void surfaceDestroyed(SurfaceHolder holder) 
   {
	   IoUtils.log(TAG, "surfaceDestroyed");

       camera.setPreview(0);
       camera.releaseNativeSurface();
   }
}
