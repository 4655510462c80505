/*
 * Checks LogcatReader against the process log. The static dumpLogcat copies the current log into a
 * file and must not fail or create folders when the file cannot be opened. An instance run on its
 * own thread passes each new log line to the consumer it was given until stop makes it return.
 */
package cc.bralator.vr3dcamera.media;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogcatReaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void dumpWritesTheLogToTheFile() throws Exception {
        Log.i("LogcatReaderTest", "dumped line");
        File dump = new File(folder.getRoot(), "log.txt");
        LogcatReader.dumpLogcat(dump.getPath());
        // Lines are expected in the "I/tag: message" form.
        assertTrue(Files.readString(dump.toPath()).contains("I/LogcatReaderTest: dumped line"));

        File unopenable = new File(folder.getRoot(), "missing/log.txt");
        // The parent folder does not exist. The dump must neither throw nor create it.
        LogcatReader.dumpLogcat(unopenable.getPath());
        assertFalse(unopenable.getParentFile().exists());
    }

    @Test
    public void runStreamsLinesUntilStopped() throws Exception {
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        // The reader only hands lines to the consumer. The queue lets the test thread wait for
        // them.
        LogcatReader reader = new LogcatReader(lines::add);
        Thread thread = new Thread(reader);
        thread.start();
        // The line is written after the reader has started, so it can only arrive through the
        // stream.
        Log.w("LogcatReaderTest", "streamed line");

        String line;
        do {
            // Waits up to 10 s for each line and skips unrelated ones. A null result means a
            // timeout and fails the assert.
            line = lines.poll(10, TimeUnit.SECONDS);
        } while (line != null && !line.contains("W/LogcatReaderTest: streamed line"));
        assertTrue(line != null);

        // stop must make run return, so the thread ends within the 10 s join.
        reader.stop();
        thread.join(10000);
        assertFalse(thread.isAlive());
    }
}
