/*
 * Turns USB broadcasts into calls on the shared USBCamera. A granted permission retries
 * openCamera. An attach notifies the listener and opens the pair once both devices are found. A
 * detach of either stored device stops recording and closes the camera. Broadcasts arrive only
 * after USBCamera.registerUsbReceiver adds these actions to its filter.
 */
package cn.pelmedex.libvr3d;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

/**
 * Class to receive broadcast of USB camera insertion and removal
 */
public class UsbReceiver extends BroadcastReceiver {

    /**
     * USBCamera's permission PendingIntent uses this action too, so both sides stay matched
     * through this one constant.
     */
    public static final String ACTION_USB_PERMISSION = "cn.pelmedex.vr3dcamera.USB_PERMISSION";

    final USBCamera camera;

    public UsbReceiver(USBCamera camera) {
        this.camera = camera;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case ACTION_USB_PERMISSION:
                // A missing extra reads as false, so only an explicit grant triggers another open
                // attempt.
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    camera.openCamera();
                }
                break;
            case UsbManager.ACTION_USB_DEVICE_ATTACHED:
                // Any attached USB device sends the connected notice, before checking whether it
                // is a camera.
                camera.notifyConnection(true);
                if (camera.findCameras()) {
                    camera.openCamera();
                }
                break;
            case UsbManager.ACTION_USB_DEVICE_DETACHED:
                // Only a detached camera stops the pair. Recording stops before closeCamera, so
                // the native recorder ends before the camera it records from.
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (device != null && (device.equals(camera.firstDevice) || device.equals(camera.secondDevice))) {
                    if (camera.recording) {
                        camera.stopRecording();
                    }
                    camera.closeCamera();
                }
                // The disconnected notice goes out for every detached device, camera or not.
                camera.notifyConnection(false);
                break;
        }
    }
}
