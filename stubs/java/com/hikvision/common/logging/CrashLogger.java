package com.hikvision.common.logging;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Uncaught-exception handler: writes one crash report file per crash into the folder given to
 * init (crash-yyyyMMdd-HHmmss-SSS.log: time, app version, device, thread, stack trace), then hands
 * the exception on to the handler that was installed before.
 */
public final class CrashLogger implements Thread.UncaughtExceptionHandler {

    private static final CrashLogger INSTANCE = new CrashLogger();

    private Context context;
    private File logDir;
    private Thread.UncaughtExceptionHandler previous;

    private CrashLogger() {
    }

    public static CrashLogger getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String logDir) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.logDir = new File(logDir);
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            writeReport(thread, throwable);
        } catch (IOException | RuntimeException e) {
            PLog.e(e);
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }

    /** Writes the report and returns its file. */
    File writeReport(Thread thread, Throwable throwable) throws IOException {
        if (!logDir.exists() && !logDir.mkdirs()) {
            throw new IOException("Cannot create crash log folder " + logDir);
        }
        Date now = new Date();
        String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(now);
        File file = new File(logDir, "crash-" + stamp + ".log");
        try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
            out.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now));
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                out.println("app: " + context.getPackageName() + " " + info.versionName
                        + " (" + info.versionCode + ")");
            } catch (Exception e) {
                out.println("app: " + context.getPackageName());
            }
            out.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android "
                    + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")");
            out.println("thread: " + (thread != null ? thread.getName() : "?"));
            out.println();
            throwable.printStackTrace(out);
        }
        return file;
    }
}
