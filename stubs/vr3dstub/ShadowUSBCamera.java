// Stand-in for the native library VR3DCamera (a USB camera driver and renderer, which cannot run
// here): Robolectric code for the native methods of USBCamera. It drives no device and draws
// nothing; it keeps what it is told, and makes the recording's file.
package vr3dstub;

import android.view.Surface;

import cn.pelmedex.libvr3d.USBCamera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileOutputStream;
import java.io.IOException;

@Implements(USBCamera.class)
public class ShadowUSBCamera {
    public int maxFrameWidth;
    public int avcColorFormat;
    public boolean started;
    public boolean surfaceHeld;
    public int previewMode;
    public String recordingPath;

    @Implementation
    protected void nativeInit(int maxFrameWidth, int avcColorFormat) {
        this.maxFrameWidth = maxFrameWidth;
        this.avcColorFormat = avcColorFormat;
    }

    @Implementation
    protected int checkCamera(Object firstDev, Object secondDev) {
        return firstDev != null && secondDev != null ? 0 : -1;
    }

    @Implementation
    protected int startCameraNative(int firstFd, int secondFd) {
        started = true;
        return 0;
    }

    @Implementation
    protected void stopCameraNative() {
        started = false;
    }

    @Implementation
    protected void initNativeSurface(Surface surface) {
        surfaceHeld = true;
    }

    @Implementation
    protected void releaseNativeSurface() {
        surfaceHeld = false;
    }

    @Implementation
    protected void setPreview(int mode) {
        previewMode = mode;
    }

    @Implementation
    protected int startRecordNative(String filePath) {
        if (!started) {
            return -1;
        }
        try {
            new FileOutputStream(filePath).close();
        } catch (IOException e) {
            return -1;
        }
        recordingPath = filePath;
        return 0;
    }

    @Implementation
    protected void stopRecordNative() {
        recordingPath = null;
    }
}
