/*
 * Reports a file system's total and free bytes from StatFs block counts, and formats byte counts
 * as text in 1024-based units.
 */
package cc.bralator.vr3dcamera.media;

import android.os.StatFs;

public class StorageUtils {

    public static long getTotalSpace(String path)
    {
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        long blockCount = stat.getBlockCount();
        // Both factors are long, so large volumes do not overflow int.
        return blockCount * blockSize;
    }

    public static String formatSize(long size)
    {
        String unit = "byte";
        double divider = 1;

        String spaceSize = null;
        // The largest unit reached wins: 1536 gives "1.50 KB " and 1048576 gives "1.00 MB "; KB
        // and larger carry a trailing space, bytes do not, as in "512 byte".
        if (size >= 1024 * 1024 * 1024) {
            divider = 1024 * 1024 * 1024;
            unit = "GB";
            spaceSize = String.format("%.2f " + unit + " ", size / divider);
        } else if (size >= 1024 * 1024) {
            divider = 1024 * 1024;
            unit = "MB";
            spaceSize = String.format("%.2f " + unit + " ", size / divider);
        } else if (size >= 1024) {
            divider = 1024;
            unit = "KB";
            spaceSize = String.format("%.2f " + unit + " ", size / divider);
        }
        else
            spaceSize = String.format("%d " + unit, size);

        return spaceSize;
    }

    public static long getAvailableSpace(String path)
    {
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        long blockAvailable = stat.getAvailableBlocks();
        // Available blocks are those open to apps, which can be fewer than the free blocks.
        return blockAvailable * blockSize;
    }
}
