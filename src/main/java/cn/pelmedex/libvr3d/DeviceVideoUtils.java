/*
 * Looks up the first H.264 encoder in the platform codec list and reads from it the largest frame
 * width and a preferred YUV 4:2:0 input colour format. Each answer falls back to 0 when nothing
 * fits. getAvcCapabilities is the shared lookup, run afresh on every call with no caching.
 * scanMediaFile, which is separate, asks the media scanner to index a finished file.
 */
package cn.pelmedex.libvr3d;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaScannerConnection;
import android.os.Build;

/**
 * What the device's H.264 encoder supports, and the media scanner for finished recordings.
 */
public class DeviceVideoUtils {
    private static final String MIME_AVC = "video/avc";

    /**
     * YUV 4:2:0 colour formats, in the order they are preferred when an encoder lists several.
     */
    private static final int[] YUV420_FORMATS = {
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar,
            MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar
    };

    /**
     * Capabilities of the first H.264 encoder, or null when the device has none.
     */
    private static MediaCodecInfo.CodecCapabilities getAvcCapabilities() {
        // Codecs are walked in list order, and the first encoder whose types include video/avc
        // (compared case-insensitively) wins. Later H.264 encoders are never considered.
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (info.isEncoder()) {
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(MIME_AVC)) {
                        return info.getCapabilitiesForType(MIME_AVC);
                    }
                }
            }
        }
        return null;
    }

    /**
     * The largest frame width the H.264 encoder supports, 0 without one. API 19 and 20 cannot tell
     * and give 0.
     */
    public static int getMaxFrameWidth() {
        MediaCodecInfo.CodecCapabilities caps = getAvcCapabilities();
        // The null check comes first, so a device with no encoder also gives 0.
        // getVideoCapabilities exists only from API 21, so the version check must come before that
        // call.
        if (caps == null || Build.VERSION.SDK_INT < 21) {
            return 0;
        }
        // This is the upper end of the supported width range. For the test encoder, whose size
        // range is 16x16-1920x1088, it gives 1920.
        return caps.getVideoCapabilities().getSupportedWidths().getUpper();
    }

    /**
     * A YUV 4:2:0 colour format that the H.264 encoder lists, 0 without one.
     */
    public static int getAvcColorFormat() {
        MediaCodecInfo.CodecCapabilities caps = getAvcCapabilities();
        if (caps != null) {
            // The outer loop runs over the preference list, so that order wins over the encoder's
            // own order. An encoder listing Surface then SemiPlanar gives SemiPlanar, because
            // Surface is not in the list.
            for (int format : YUV420_FORMATS) {
                for (int listed : caps.colorFormats) {
                    if (listed == format) {
                        return format;
                    }
                }
            }
        }
        // This is also the result for an encoder whose only formats are outside the list, such as
        // Surface alone.
        return 0;
    }

    /**
     * Hands a finished recording to the media scanner so that galleries list it.
     */
    public static void scanMediaFile(Context context, String path) {
        // The null MIME types and null callback leave the type to the scanner and give no notice
        // of completion.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
