/*
 * Callback that receives each line read from a running logcat process.
 */
package cc.bralator.vr3dcamera.media;

public interface LogListener {
    void onLine(String line);
}
