/*
 * Pins the arithmetic and formatting rules of the media helpers: time strings, storage sizes from
 * StatFs, file type by extension, and BitmapCache's handling of a key it already holds. Each case
 * is a worked value at an edge such as an exact boundary, rounding, case, or a dot in an odd
 * place.
 */
package cc.bralator.vr3dcamera.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaRulesTest {

    @Test
    public void timeFormatPadsFieldsAndCountsMinutesWithinTheHour() {
        // 3725430 ms is 1 h 2 min 5.430 s, shown with hundredths when the flag is set. 125430 ms
        // without the flag drops both the hours and the fraction. 59 ms is 5.9 hundredths,
        // truncated to 05.
        assertEquals("01:02:05.43", TimeFormat.formatTime(3725430, true));
        assertEquals("02:05", TimeFormat.formatTime(125430));
        assertEquals("00:00.05", TimeFormat.formatTime(59, true));

        // Only minutes within the hour count. Exactly 20 minutes is over, 19:59.999 is not, 65
        // minutes is 5 within its hour, and negative values are never over.
        assertTrue(TimeFormat.isOverTwentyMinutes(20 * 60000));
        assertFalse(TimeFormat.isOverTwentyMinutes(20 * 60000 - 1));
        assertFalse(TimeFormat.isOverTwentyMinutes(65 * 60000));
        assertFalse(TimeFormat.isOverTwentyMinutes(-30 * 60000));
    }

    @Test
    public void storageSizesAreLongAndFormattedInSteps() {
        // Robolectric's StatFs uses 4096-byte blocks: 7864320 × 4096 = 32212254720 in total and
        // 1000 × 4096 = 4096000 available. The total exceeds the int range, so the sizes must be
        // long.
        ShadowStatFs.registerStats("/", 7864320, 0, 1000);
        assertEquals(32212254720L, StorageUtils.getTotalSpace("/"));
        assertEquals(4096000L, StorageUtils.getAvailableSpace("/"));

        // Below 1024 the value is shown as plain "byte" with no trailing space. From 1024 up it is
        // shown with two decimals and a trailing space, and 32212254720 is exactly 30 × 1024³.
        assertEquals("1023 byte", StorageUtils.formatSize(1023));
        assertEquals("1.00 KB ", StorageUtils.formatSize(1024));
        assertEquals("1.50 MB ", StorageUtils.formatSize(1536 * 1024));
        assertEquals("30.00 GB ", StorageUtils.formatSize(32212254720L));
    }

    @Test
    public void mediaTypesGoByTheLastExtension() {
        // The extension is taken after the last dot and compared case-insensitively. A bare name
        // "mp4" counts as a video, and a trailing dot leaves an empty extension.
        assertTrue(MediaTypes.isVideoFile(new File("/a.b/clip.MP4")));
        assertTrue(MediaTypes.isVideoFile(new File("mp4")));
        assertFalse(MediaTypes.isVideoFile(new File("clip.mp4.")));
        assertFalse(MediaTypes.isVideoFile(new File("photo.jpg")));

        assertTrue(MediaTypes.isImageFile(new File("photo.JPEG")));
        assertTrue(MediaTypes.isImageFile(new File("scan.tiff")));
        // The four-letter "tiff" is an image extension, but "tif" is not.
        assertFalse(MediaTypes.isImageFile(new File("scan.tif")));
        assertFalse(MediaTypes.isImageFile(new File("png.mp4")));
    }

    @Test
    public void bitmapCacheHitsMissesAndKeepsALiveEntry() {
        // The cache is a process-wide singleton, so the keys here are kept apart from other tests.
        BitmapCache cache = BitmapCache.getInstance();
        Bitmap first = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Bitmap second = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);

        assertNull(cache.get("/rules/a.png"));
        cache.put("/rules/a.png", first);
        assertSame(first, cache.get("/rules/a.png"));
        // A second put under a key whose bitmap is still referenced keeps the first bitmap.
        cache.put("/rules/a.png", second);
        assertSame(first, cache.get("/rules/a.png"));
        assertNull(cache.get("/rules/b.png"));
    }
}
