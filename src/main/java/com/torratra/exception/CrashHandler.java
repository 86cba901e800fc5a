package com.torratra.exception;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.torratra.util.CommonUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * Writes uncaught exceptions to a log file in the app's files folder ("crash/"), then hands
 * them to the handler that was installed before, which ends the app as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";

    private static CrashHandler instance;

    private Context context;
    private Thread.UncaughtExceptionHandler previousHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Installs this handler as the default one. Calling it again only updates the context.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            File file = saveCrashInfo(thread, ex);
            Log.e(TAG, "crash written to " + file, ex);
        } catch (IOException e) {
            Log.e(TAG, "cannot write the crash log", e);
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Writes the device, the thread and the stack trace to crash/crash-<time>.log.
     */
    File saveCrashInfo(Thread thread, Throwable ex) throws IOException {
        File dir = new File(context.getFilesDir(), "crash");
        dir.mkdirs();
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        Date now = new Date();
        File file = new File(dir, "crash-" + CommonUtil.formatDate(now) + "-" + now.getTime() % 1000 + ".log");
        FileWriter writer = new FileWriter(file);
        try {
            writer.write("time: " + CommonUtil.formatDateToDisplay(now) + "\n");
            writer.write("device: " + Build.MANUFACTURER + " " + Build.MODEL
                    + ", Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\n");
            writer.write("thread: " + thread.getName() + "\n\n");
            writer.write(trace.toString());
        } finally {
            writer.close();
        }
        return file;
    }
}
