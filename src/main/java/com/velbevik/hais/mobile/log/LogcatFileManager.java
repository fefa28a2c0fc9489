/*
 * A lazily built single instance owns at most one logcat child process; start and stop synchronize
 * on it, so a second start keeps the running process.
 */
package com.velbevik.hais.mobile.log;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Keeps today's log: runs the host's logcat program writing to logcat-yyyyMMdd.log in the app's
 * external files folder (internal files when no external storage is mounted), until stopped.
 */
public class LogcatFileManager {

    private static final String TAG = "LogcatFileManager";
    private static LogcatFileManager INSTANCE;

    private Process mLogcat;

    public static synchronized LogcatFileManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LogcatFileManager();
        }
        return INSTANCE;
    }

    public synchronized void startLogcatManager(Context context) {
        // Only stopLogcatManager clears this field, so a process that has exited on its own still
        // blocks a new start.
        if (mLogcat != null) {
            return;
        }
        File folder = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? context.getExternalFilesDir(null) : context.getFilesDir();
        folder.mkdirs();
        // The day is fixed at start; a process running past midnight keeps the earlier day's file.
        File file = new File(folder, "logcat-" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log");
        try {
            // If start fails, mLogcat stays null, so the next call tries again.
            mLogcat = new ProcessBuilder("logcat", "-v", "time", "-f", file.getPath()).redirectErrorStream(true).start();
        } catch (Exception e) {
            Log.e(TAG, "logcat did not start", e);
        }
    }

    public synchronized void stopLogcatManager() {
        if (mLogcat != null) {
            mLogcat.destroy();
            mLogcat = null;
        }
    }
}
