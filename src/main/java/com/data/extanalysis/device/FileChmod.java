/*
 * Runs the system chmod command recursively on a path through a lazily created singleton. A
 * background thread drains the child process's error output.
 */
package com.data.extanalysis.device;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileChmod {
    private static FileChmod instance;
    public static FileChmod getInstance() {
        // Created on the first call, without any locking.
        if (null == instance) {
            instance = new FileChmod();
        }
        return instance;
    }

    public void chmod(String mode, String path) {
        try {
            // Mode and path are joined with spaces, e.g. mode "755" and path "/data/x" give "chmod
            // -R 755 /data/x".
            String runCmd = "chmod -R " + mode + " " + path;
            final Process process = Runtime.getRuntime().exec(runCmd);
            // Only stderr is drained, and nothing waits for the process, so chmod returns before
            // the permissions change.
            new Thread(new StreamDrainer(process.getErrorStream(), "ErrorStream")).start();
        } catch (Exception e) {
            Logger.logInfo("chmodPath fault1 msg=" + e);
        }
    }


    class StreamDrainer implements Runnable {
        BufferedReader reader = null;

        public StreamDrainer(final InputStream ins, String name) {
            try {
                reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(ins), "UTF-8"));
            } catch(Exception e) {}
        }

        @Override
        public void run() {
            String line = null;
            try {
                // Reads and discards lines until end of stream; line is null by then, so the log
                // below records "line:null".
                while ((line = reader.readLine()) != null) {}
                reader.close();
            } catch (Exception e) {
            }
            Logger.logInfo("line:" + line);
        }
    };
}
