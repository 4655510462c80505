package cn.pelmedex.libvr3d;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.view.Surface;

import java.util.HashMap;

/**
 * Class for usb camera operations
 * <p>
 * Process-wide singleton driving two USB cameras through native code. The static block loads
 * the library before any native method runs.
 */
public class USBCamera {

    private static final String LOG_TAG = USBCamera.class.getSimpleName();

    static {
        try {
            // API 19 and below load the _19 build; API 20 and above load the _21 build.
            if (Build.VERSION.SDK_INT <= 19) {
                System.loadLibrary("VR3DCamera_19");
            } else {
                System.loadLibrary("VR3DCamera_21");
            }
        } catch (Exception e) {
            System.exit(1);
        }
    }

    private static USBCamera instance;
    private CameraListener listener;
    private UsbManager usbManager;
    private PendingIntent permissionIntent;
    private Context context;
    UsbDevice firstDevice, secondDevice;
    private UsbDeviceConnection firstConnection, secondConnection;
    private UsbReceiver usbReceiver;
    private boolean cameraStarted;
    boolean recording;
    private String recordingPath;

    /**
     * Get the instance of camera.
     *
     * @param context Context of the application.
     * @return Instance of Camera
     */
    public static synchronized USBCamera getInstance(Context context) {
        // Created once. The context from the first call is kept and later contexts are ignored.
        if (instance == null) {
            instance = new USBCamera(context);

        }
        return instance;
    }

    /**
     * Constructor of the {@code USBCamera} class.
     *
     * @param context Context of the application.
     */
    private USBCamera(Context context) {
        this.context = context;
        nativeInit(DeviceVideoUtils.getMaxFrameWidth(), DeviceVideoUtils.getAvcColorFormat());
        usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
        usbReceiver = new UsbReceiver(this);
        // Permission results come back as ACTION_USB_PERMISSION broadcasts, which UsbReceiver
        // turns into another openCamera call when permission is granted.
        permissionIntent = PendingIntent.getBroadcast(this.context, 0, new Intent(UsbReceiver.ACTION_USB_PERMISSION), 0);
    }

    /**
     * Initializes the native context.
     */
    public native void nativeInit(int maxFrameWidth, int avcColorFormat);

    /**
     * Check whether both cameras can be used.
     *
     * @return 0 if both cameras are usable.
     */
    public native int checkCamera(Object firstDev, Object secondDev);

    /**
     * Gets the camera size.
     */
    public native int[] getCameraSize();

    /**
     * Starts both cameras from their file descriptors.
     */
    public native int startCameraNative(int firstFd, int secondFd);

    /**
     * Initializes native surface
     */
    public native void initNativeSurface(Surface surface);

    /**
     * Releases native surface
     */
    public native void releaseNativeSurface();

    /**
     * Chooses preview mode
     */
    public native void setPreview(int mode);

    /**
     * Stops camera
     */
    public native void stopCameraNative();

    /**
     * Starts recording to {@code filePath}
     */
    public native int startRecordNative(String filePath);

    /**
     * Stops recording
     */
    public native void stopRecordNative();

    /**
     * Stops recording video.
     */
    public synchronized void stopRecording() {
        stopRecordNative();
        recording = false;
        DeviceVideoUtils.scanMediaFile(context, recordingPath);
    }

    /**
     * Set camera listener
     */
    public void setListener(CameraListener listener) {
        this.listener = listener;
    }

    /**
     * Notify camera connection
     */
    public void notifyConnection(boolean connected) {
        // Does nothing when no listener is set.
        if (connected) {
            if (listener != null) {
                listener.onConnected();
            }
        } else {
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    }

    /**
     * Starts recording video.
     */
    public synchronized boolean startRecording(String filePath) {
        // Returns whether a recording is active after the call, so also true when one was already
        // running. recording is set only when the native start returns 0.
        if (!recording) {
            this.recordingPath = filePath;
            int result = startRecordNative(this.recordingPath);
            if (result == 0) {
                recording = true;
            }
        }
        return recording;
    }


    /**
     * Looks up both camera devices by vendor and product id.
     */
    public synchronized boolean findCameras() {
        // Searches only while a slot is empty and keeps devices already found. Returns true only
        // if this call ends with both slots filled, so false when both were set beforehand.
        boolean foundCameras = false;
        if (usbManager != null && (firstDevice == null || secondDevice == null)) {
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
            if (!deviceList.isEmpty()) {
                for (UsbDevice dev : deviceList.values()) {
                    if (dev.getVendorId() == 2760) {
                        if (dev.getProductId() == 39169 && firstDevice == null) {
                            firstDevice = dev;
                        }
                        if (dev.getProductId() == 39170 && secondDevice == null) {
                            secondDevice = dev;
                        }
                    } else if (dev.getVendorId() == 3141) {
                        // Product 25771 of vendor 3141 is accepted for either slot, one device a slot.
                        if (dev.getProductId() == 25771 && firstDevice == null) {
                            firstDevice = dev;
                        }
                        if (dev.getProductId() == 25771 && secondDevice == null && !dev.equals(firstDevice)) {
                            secondDevice = dev;
                        }
                    }
                }
                if (firstDevice != null && secondDevice != null) {
                    foundCameras = true;
                }
            }
        }
        return foundCameras;
    }


    /**
     * Opens both cameras
     */
    public synchronized void openCamera() {
        // Without permission for both devices, requests the missing ones and returns; the
        // permission broadcast calls this again. The cameras start once, only after checkCamera
        // returns 0 and both devices open.
        if (usbManager != null) {
            if (firstDevice != null && secondDevice != null) {
                if (!usbManager.hasPermission(firstDevice) || !usbManager.hasPermission(secondDevice)) {
                    if (permissionIntent != null) {
                        if (!usbManager.hasPermission(firstDevice)) {
                            usbManager.requestPermission(firstDevice, permissionIntent);
                        }
                        if (!usbManager.hasPermission(secondDevice)) {
                            usbManager.requestPermission(secondDevice, permissionIntent);
                        }
                    }
                } else {
                    if (!cameraStarted && checkCamera(firstDevice, secondDevice) == 0) {
                        firstConnection = usbManager.openDevice(firstDevice);
                        secondConnection = usbManager.openDevice(secondDevice);
                        if (firstConnection != null && secondConnection != null) {
                            int result = startCameraNative(firstConnection.getFileDescriptor(), secondConnection.getFileDescriptor());
                            // cameraStarted stays false on a nonzero result, so a later call tries
                            // again.
                            if (result == 0) {
                                cameraStarted = true;
                            }
                        }
                        // A failed open or start closes what it opened, as closeCamera skips it.
                        if (!cameraStarted) {
                            if (firstConnection != null) {
                                firstConnection.close();
                            }
                            if (secondConnection != null) {
                                secondConnection.close();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Closes both cameras
     */
    public synchronized void closeCamera() {
        // No-op unless started. Native capture stops before closing the connections whose file
        // descriptors went to startCameraNative. Devices are cleared so findCameras searches
        // again.
        if (cameraStarted) {
            stopCameraNative();
            if (firstConnection != null) {
                firstConnection.close();
                firstConnection = null;
            }
            if (secondConnection != null) {
                secondConnection.close();
                secondConnection = null;
            }
            firstDevice = null;
            secondDevice = null;
            cameraStarted = false;
        }
    }

    /**
     * Check whether the camera is recording or not.
     */
    public boolean isRecording() {
        return recording;
    }


    /**
     * Check whether camera has started or not.
     */
    public boolean isCameraStarted() {
        return cameraStarted;
    }

    /**
     * Register broadcast receiver for usb connections
     */
    public void registerUsbReceiver() {
        // Must be paired with unregisterUsbReceiver on the same context. Unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbReceiver.ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        context.registerReceiver(usbReceiver, filter);
    }

    /**
     * Unregister broadcast receiver for usb connections
     */
    public void unregisterUsbReceiver() {
        context.unregisterReceiver(usbReceiver);
    }

    public void clearListener() {
        this.listener = null;
    }
}
