package cn.pelmedex.libvr3d;

/**
 * Called through USBCamera.notifyConnection on every USB attach and detach, not only for cameras.
 */
public interface CameraListener {
    /**
     * Method when a camera is connected to the USB
     */
    void onConnected();

    /**
     * Method when a camera is disconnected from the USB
     */
    void onDisconnected();
}
