package cc.bralator.vr3dcamera.media;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/*
 * 读取系统的log日志
 */
public class LogcatReader implements Runnable {
    /**
     * Streaming state; the running check and the logcat start in run share the lock on this
     * object.
     */
    private boolean running;
    private LogListener listener;
    private Process process;

    public LogcatReader(LogListener listener) {
        this.listener = listener;
        this.running = true;
    }

    /**
     * Ends run: it returns at once if it has not started logcat yet, else logcat is stopped.
     */
    public synchronized void stop() {
        running = false;
        if (process != null) {
            process.destroy();
        }
    }

    /**
     * Writes a one-shot dump of the current log to file. If the file cannot be opened, stops
     * logcat and returns without writing anything.
     */
    public static void dumpLogcat(String file) throws IOException {
        // "-d" makes logcat exit after dumping, so the read loop ends at end of stream. "-v time"
        // prefixes each line with its timestamp.
        String[] args = new String[]{"logcat", "-v", "time", "-d"};
        Process process = Runtime.getRuntime().exec(args);
        InputStreamReader reader = new InputStreamReader(process.getInputStream());

        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            process.destroy();
            return;
        }

        OutputStreamWriter writer = new OutputStreamWriter(out);
        BufferedReader bufferedReader = new BufferedReader(reader);
        BufferedWriter bufferedWriter = new BufferedWriter(writer);
        try {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                bufferedWriter.write(line);
                bufferedWriter.newLine();
            }
        } catch (Exception exception) {
        } finally {
            IoUtils.close(bufferedWriter);
            IoUtils.close(writer);
            IoUtils.close(bufferedReader);
            IoUtils.close(reader);
        }
    }

    /**
     * Passes each log line to the listener. Without "-d", the output only ends when the logcat
     * process exits or stop is called.
     */
    @Override
    public void run() {
        String[] args = new String[]{"logcat", "-v", "time"};
        BufferedReader reader = null;
        InputStreamReader isr = null;
        try {
            String line;
            synchronized (this) {
                if (!running) {
                    return;
                }
                process = Runtime.getRuntime().exec(args);
                isr = new InputStreamReader(process.getInputStream());
                reader = new BufferedReader(isr);
            }
            while ((line = reader.readLine()) != null) {
                listener.onLine(line);
            }
        } catch (IOException ignored) {
        } finally {
            IoUtils.close(isr);
            IoUtils.close(reader);
        }
    }
}
