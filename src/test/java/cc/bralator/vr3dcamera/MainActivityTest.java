package cc.bralator.vr3dcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.MediaCodecInfo;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.bralator.vr3dcamera.media.AppConfig;
import cc.bralator.vr3dcamera.ui.CameraPreview;

import cn.pelmedex.libvr3d.USBCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowUsbManager;
import org.robolectric.util.ReflectionHelpers;

import vr3dstub.AppLauncher;
import vr3dstub.ShadowUSBCamera;

/**
 * Installs the permission-capturing UsbManager shadow for every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.ShadowAskingUsbManager.class)
public class MainActivityTest {

    /** Keeps the permission requests that Robolectric's UsbManager drops, to answer them as the system would. */
    @Implements(UsbManager.class)
    public static class ShadowAskingUsbManager extends ShadowUsbManager {
        /**
         * The list is static and shared by all tests, which is why setUp clears it.
         */
        static final List<PendingIntent> requests = new ArrayList<>();

        @Implementation
        protected void requestPermission(UsbDevice device, PendingIntent pi) {
            // super is not called, so no request is answered unless a test calls answer.
            requests.add(pi);
        }
    }

    /**
     * The pair shares one vendor number and has two product numbers. The distinct paths keep them
     * as two entries in the manager.
     */
    private final UsbDevice first = AppLauncher.camera("/dev/bus/usb/001/002", 2760, 39169);
    private final UsbDevice second = AppLauncher.camera("/dev/bus/usb/001/003", 2760, 39170);
    private Application app;
    private UsbManager usb;

    @Before
    public void setUp() {
        // USBCamera is a process-wide singleton that would keep an earlier test's context.
        ReflectionHelpers.setStaticField(USBCamera.class, "instance", null);
        ShadowAskingUsbManager.requests.clear();
        app = RuntimeEnvironment.getApplication();
        usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
    }

    /**
     * Idling the main looper runs the registered receivers before the caller asserts.
     */
    private void broadcast(String action, UsbDevice device) {
        app.sendBroadcast(new Intent(action).putExtra(UsbManager.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Both devices are listed before the single attach broadcast, which names only the first.
     * permitted sets what the manager reports for hasPermission.
     */
    private void plugIn(boolean permitted) {
        shadowOf(usb).addOrUpdateUsbDevice(first, permitted);
        shadowOf(usb).addOrUpdateUsbDevice(second, permitted);
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, first);
    }

    /**
     * Both devices are removed from the manager before the detach, so that any re-check finds
     * neither.
     */
    private void unplug() {
        shadowOf(usb).removeUsbDevice(first);
        shadowOf(usb).removeUsbDevice(second);
        broadcast(UsbManager.ACTION_USB_DEVICE_DETACHED, first);
    }

    /**
     * Sends the captured PendingIntent with EXTRA_PERMISSION_GRANTED, as the system does with a
     * user's answer, then idles so the receiver handles it.
     */
    private void answer(PendingIntent request, boolean granted) throws Exception {
        request.send(app, 0, new Intent().putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void pairingAsksPermissionStartsAndClosesTheCameras() throws Exception {
        // The encoder must be registered before the activity is built, because the asserts below
        // read what nativeInit received during setup. The width is 1920 from the size range, and
        // the format is SemiPlanar because the Surface format listed ahead of it is not a YUV
        // 4:2:0 format.
        AppLauncher.addAvcEncoder();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        USBCamera camera = USBCamera.getInstance(app);
        ShadowUSBCamera nativeSide = Shadow.extract(camera);
        assertEquals(1920, nativeSide.maxFrameWidth);
        assertEquals(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar, nativeSide.avcColorFormat);

        // Without permission the status already reads connected, one permission request is made
        // per device, and nothing is started.
        plugIn(false);
        assertEquals("Cameras connected", text(activity.findViewById(R.id.status)));
        assertEquals(2, ShadowAskingUsbManager.requests.size());
        assertFalse(camera.isCameraStarted());
        // A denial makes no fresh request, so the count stays at two.
        answer(ShadowAskingUsbManager.requests.get(0), false);
        assertEquals(2, ShadowAskingUsbManager.requests.size());

        // Permission is granted in the manager before the second answer is sent. That answer
        // starts the camera, and the shadow's started flag shows startCameraNative ran.
        shadowOf(usb).addOrUpdateUsbDevice(first, true);
        shadowOf(usb).addOrUpdateUsbDevice(second, true);
        answer(ShadowAskingUsbManager.requests.get(1), true);
        assertTrue(camera.isCameraStarted());
        assertTrue(nativeSide.started);

        // The detach stops the native side and reports disconnected.
        unplug();
        assertEquals("Cameras disconnected", text(activity.findViewById(R.id.status)));
        assertFalse(camera.isCameraStarted());
        assertFalse(nativeSide.started);

        // Once the activity is destroyed, plugging in with permission starts nothing and leaves
        // the old status text.
        controller.destroy();
        plugIn(true);
        assertFalse(camera.isCameraStarted());
        assertEquals("Cameras disconnected", text(activity.findViewById(R.id.status)));
    }

    @Test
    public void aPairOfTheOtherVendorStartsOnlyWhenBothArePluggedIn() {
        // One device of a second vendor number is present before launch, and its partner, with the
        // same product number, arrives later. One device alone does not start the camera, and the
        // second attach does.
        shadowOf(usb).addOrUpdateUsbDevice(AppLauncher.camera("/dev/bus/usb/002/002", 3141, 25771), true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertFalse(USBCamera.getInstance(app).isCameraStarted());
        UsbDevice other = AppLauncher.camera("/dev/bus/usb/002/003", 3141, 25771);
        shadowOf(usb).addOrUpdateUsbDevice(other, true);
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, other);
        assertTrue(USBCamera.getInstance(app).isCameraStarted());
        assertEquals("Cameras connected", text(activity.findViewById(R.id.status)));
    }

    @Test
    public void previewHandsItsSurfaceToTheNativeSideAndTakesItBack() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowUSBCamera nativeSide = Shadow.extract(USBCamera.getInstance(app));
        // The CameraPreview is the only child that onCreate adds to the preview frame.
        CameraPreview preview = (CameraPreview) ((FrameLayout) activity.findViewById(R.id.preview)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();

        // Calls every registered callback, as a real SurfaceView would, because Robolectric's fake
        // holder does not fire them itself.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertTrue(nativeSide.surfaceHeld);
        // Preview mode 1 is set when the surface is created and 0 when it is destroyed.
        assertEquals(1, nativeSide.previewMode);

        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        assertFalse(nativeSide.surfaceHeld);
        assertEquals(0, nativeSide.previewMode);
    }

    @Test
    public void recordButtonRecordsIntoTheAppFolderAndADetachStopsIt() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        USBCamera camera = USBCamera.getInstance(app);
        ShadowUSBCamera nativeSide = Shadow.extract(camera);
        Button record = activity.findViewById(R.id.record);

        // With no cameras attached the start fails. The status shows the failure text and the
        // label stays Record.
        record.performClick();
        assertEquals("Recording could not start", text(activity.findViewById(R.id.status)));
        assertEquals("Record", text(record));

        plugIn(true);
        record.performClick();
        // The shadow keeps the path it was given and creates the file, so the asserts can check
        // the folder, the .mp4 ending and that the file exists.
        File recording = new File(nativeSide.recordingPath);
        assertEquals(new File(AppConfig.appDir), recording.getParentFile());
        assertTrue(recording.getName().endsWith(".mp4"));
        assertTrue(recording.exists());
        assertEquals("Stop", text(record));

        // Stopping clears the shadow's path, and the finished file has been passed to the media
        // scanner. The refreshed list shows the file first.
        record.performClick();
        assertNull(nativeSide.recordingPath);
        assertEquals("Record", text(record));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(recording.getPath()));
        assertEquals(recording, ((ListView) activity.findViewById(R.id.files)).getAdapter().getItem(0));

        record.performClick();
        // A detach for a device outside the pair leaves the recording running.
        broadcast(UsbManager.ACTION_USB_DEVICE_DETACHED, AppLauncher.camera("/dev/bus/usb/003/002", 1234, 1));
        assertTrue(camera.isRecording());
        String detached = nativeSide.recordingPath;
        // The scanner log is reset so the next check sees only what the real detach scanned.
        ShadowMediaScannerConnection.reset();
        // Unplugging the pair stops the recording, scans its file and sets the button back to
        // Record.
        unplug();
        assertFalse(camera.isRecording());
        assertNull(nativeSide.recordingPath);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(detached));
        assertEquals("Record", text(record));
    }

    /**
     * Reads the middle pixel of a row's icon bitmap, which tells the type icon from a loaded
     * thumbnail.
     */
    private static int centerColor(View row) {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.item_icon)).getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void listShowsSortedRowsWithIconsThumbnailsAndCheckboxes() throws Exception {
        // Sets up three entries in appDir: an empty folder, a 64x64 magenta PNG and a 1536-byte
        // file named as a video.
        File dir = new File(AppConfig.appDir);
        File folder = new File(dir, "a_folder");
        folder.mkdir();
        File picture = new File(dir, "b.png");
        Bitmap magenta = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        magenta.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            magenta.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File video = new File(dir, "C.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[1536]);
        }

        // Robolectric's native graphics set up their JNI references on first use, and a first decode on
        // the loader's worker while the main thread decodes the row icons can abort the JVM.
        ImageDecoder.decodeBitmap(ImageDecoder.createSource(picture));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = activity.findViewById(R.id.files);
        assertEquals(3, list.getCount());
        View[] rows = new View[3];
        for (int i = 0; i < 3; i++) {
            rows[i] = list.getAdapter().getView(i, null, list);
        }
        // The expected row order is the video, then the picture, then the folder.
        assertEquals("C.mp4", text(rows[0].findViewById(R.id.item_name)));
        assertEquals("b.png", text(rows[1].findViewById(R.id.item_name)));
        assertEquals("a_folder", text(rows[2].findViewById(R.id.item_name)));
        // 1536 bytes is 1.5 × 1024, so it shows as "1.50 KB " with the trailing space. The small
        // PNG is shown in bytes, and the folder gets no size.
        assertEquals("1.50 KB ", text(rows[0].findViewById(R.id.item_size)));
        assertTrue(text(rows[1].findViewById(R.id.item_size)).endsWith(" bytes "));
        assertEquals("", text(rows[2].findViewById(R.id.item_size)));
        // Before any thumbnail loads, each row's icon is a solid colour set by its type: one for
        // video, one for image, one for folder.
        assertEquals(Color.rgb(30, 136, 229), centerColor(rows[0]));
        assertEquals(Color.rgb(67, 160, 71), centerColor(rows[1]));
        assertEquals(Color.rgb(255, 179, 0), centerColor(rows[2]));

        // Polls for up to 250 × 20 ms, about five seconds, for the picture's thumbnail to replace
        // its icon. Each round idles the main looper so a result posted from the worker gets
        // applied.
        for (int i = 0; i < 250 && centerColor(rows[1]) != Color.MAGENTA; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Color.MAGENTA, centerColor(rows[1]));

        // The checkbox is hidden while selection mode is off.
        assertEquals(View.INVISIBLE, rows[1].findViewById(R.id.item_selected).getVisibility());
        // The long click turns selection mode on. The rows are then rebuilt through getView,
        // passing the old row view back in for reuse.
        list.getOnItemLongClickListener().onItemLongClick(list, rows[0], 0, 0);
        CheckBox box = list.getAdapter().getView(1, rows[1], list).findViewById(R.id.item_selected);
        assertEquals(View.VISIBLE, box.getVisibility());
        // The checkbox is tagged with the row's file.
        assertEquals(picture, box.getTag());
        assertFalse(box.isChecked());
        box.setChecked(true);
        // The checked state belongs to the file, not to the reused view: the same view is
        // unchecked for position 0 and checked again for position 1.
        assertFalse(((CheckBox) list.getAdapter().getView(0, rows[1], list).findViewById(R.id.item_selected)).isChecked());
        assertTrue(((CheckBox) list.getAdapter().getView(1, rows[1], list).findViewById(R.id.item_selected)).isChecked());
        // A second long click turns selection mode off and hides the checkboxes.
        list.getOnItemLongClickListener().onItemLongClick(list, rows[0], 0, 0);
        assertEquals(View.INVISIBLE, list.getAdapter().getView(1, rows[1], list).findViewById(R.id.item_selected).getVisibility());
    }
}
