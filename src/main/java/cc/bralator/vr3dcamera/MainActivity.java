/*
 * Shows the live camera pair, a record/stop button and the files of AppConfig.appDir. onCreate
 * builds the views, fills the list, then hooks itself to the process-wide USBCamera as listener
 * and USB receiver, opening a pair that is already attached. Later attaches and detaches reach it
 * through the CameraListener methods. The button toggles recording into appDir and refreshes the
 * list on stop, and a long press toggles the adapter's selection mode. onDestroy unhooks both the
 * listener and the receiver.
 */
package cc.bralator.vr3dcamera;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.bralator.vr3dcamera.media.AppConfig;
import cc.bralator.vr3dcamera.ui.CameraPreview;
import cc.bralator.vr3dcamera.ui.FileListAdapter;

import cn.pelmedex.libvr3d.CameraListener;
import cn.pelmedex.libvr3d.USBCamera;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Live preview of the camera pair, a record button, and the list of recordings.
 */
public class MainActivity extends Activity implements CameraListener, View.OnClickListener,
		AdapterView.OnItemLongClickListener {
	private USBCamera camera;
	private Button recordButton;
	private TextView status;
	private FileListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Made with the application context before the preview, which would pass its own.
		camera = USBCamera.getInstance(getApplicationContext());
		((FrameLayout)findViewById(R.id.preview)).addView(new CameraPreview(this));

		recordButton = (Button)findViewById(R.id.record);
		recordButton.setOnClickListener(this);
		status = (TextView)findViewById(R.id.status);

		adapter = new FileListAdapter(this);
		ListView list = (ListView)findViewById(R.id.files);
		list.setAdapter(adapter);
		list.setOnItemLongClickListener(this);
		// The list is filled before any camera work, so recordings show even when no camera is
		// attached.
		listFiles();

		// The listener is set before the receiver is registered, so an attach that arrives right
		// away already has a listener to report to.
		camera.setListener(this);
		camera.registerUsbReceiver();
		if (camera.findCameras())
		{
			camera.openCamera();
			// Sets the status for a pair found at start; a pair plugged in later is reported
			// through the listener instead.
			onConnected();
		}
	}

	@Override
	protected void onDestroy()
	{
		// After these two calls a re-plug neither starts the cameras nor changes this activity's
		// status, as the test checks after destroy.
		camera.clearListener();
		camera.unregisterUsbReceiver();
		super.onDestroy();
	}

	private void listFiles()
	{
		adapter.clear();
		// File.listFiles gives null when appDir is missing or unreadable, which leaves the list
		// empty.
		File[] files = new File(AppConfig.appDir).listFiles();
		if (files != null)
		{
			for (File f : files)
				adapter.add(f);
		}
		adapter.sortFiles();
	}

	private void showRecording()
	{
		// The label is read back from the camera, so it must be refreshed after every change of
		// recording state.
		recordButton.setText(camera.isRecording() ? R.string.stop : R.string.record);
	}

	public void onConnected()
	{
		status.setText(R.string.connected);
	}

	public void onDisconnected()
	{
		// The detach has already stopped a running recording.
		status.setText(R.string.disconnected);
		// The list is refreshed because the detach may have ended a recording and left a new file.
		showRecording();
		listFiles();
	}

	public void onClick(View v)
	{
		if (camera.isRecording())
		{
			camera.stopRecording();
			// Refreshes the list so the file just finished shows up.
			listFiles();
		}
		else
		{
			// The name is the local time to the second. Locale.US keeps the digits ASCII whatever
			// the device language, and two starts in the same second give the same path.
			String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4";
			// startRecording returns false when no pair is running, as on the first click in the
			// test. The label then stays at Record.
			if (!camera.startRecording(new File(AppConfig.appDir, name).getPath()))
				status.setText(R.string.record_failed);
		}
		showRecording();
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Any row's long press toggles the mode, and the position is ignored. Returning true
		// consumes the press.
		adapter.selectionMode = !adapter.selectionMode;
		adapter.notifyDataSetChanged();
		return true;
	}
}
