package co.renvotec.instalogo.error;

import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Describes an uncaught exception and the device it happened on, for an ErrorMessage.
 */
public final class ErrorUtil {

    private ErrorUtil() {
    }

    /**
     * The whole report: the exception, its root cause, the device and the stack trace.
     */
    public static String getErrorReport(Throwable e) {
        return "Exception: " + getExceptionType(e) + ": " + e.getMessage() + "\n"
                + "Cause: " + getCause(e) + "\n"
                + "Device: " + getDevice() + "\n"
                + "Android: " + getAndroidRelease() + " (SDK " + getSDK() + ")\n"
                + "Stack trace:\n" + getStackTrace(e);
    }

    /**
     * The innermost cause, as its toString.
     */
    public static String getCause(Throwable e) {
        Throwable cause = e;
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        return cause.toString();
    }

    public static String getExceptionType(Throwable e) {
        return e.getClass().getName();
    }

    public static String getStackTrace(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static String getDevice() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getAndroidRelease() {
        return Build.VERSION.RELEASE;
    }

    public static String getSDK() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }
}
