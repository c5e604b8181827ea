/*
 * Writes log lines to logcat under one tag and also keeps errors in a LogFile. The public static
 * methods build the message text, and all of them go through the lazily created instance's write.
 * write picks the logcat level and, for errors only, appends the message to the file. Some entry
 * points call others, such as logFrom calling logInfo; the class lock is reentrant, so this
 * nesting does not block.
 */
package de.teldatix.android.eyeguidecf;

import android.text.TextUtils;
import android.util.Log;

/**
 * All public entry points are static and synchronized on the class. The lazily created single
 * instance and its log file are therefore only touched under that lock.
 */
public final class Logger {

    private static Logger instance = null;
    private final LogFile logFile;
    private static final String TAG = "eyeguideCF";

    /**
     * Maps a level to the word that starts each logcat message. A level not handled here yields an
     * empty string.
     */
    private String levelName(LogLevel level){
        String result = "";

        switch(level){
            case I:
                result = "INFO";
                break;
            case W:
                result ="WARNING";
                break;
            case E:
                result = "ERROR";
                break;
            case D:
                result = "DEBUG";
        }
        return result;

    }

    private void write(LogLevel level, String message){
        switch(level){
            case I:
                Log.i(TAG, levelName(level) +"\r\n" +message);
                break;
            case W:
                Log.w(TAG, levelName(level) +"\r\n" +message);
                break;
            case E:
                Log.e(TAG, levelName(level) +"\r\n" +message);
                break;
            case D:
                Log.d(TAG, levelName(level) +"\r\n" +message);
        }
        // only errors are persisted to the log file
        if (level == LogLevel.E){
            // The file gets only the message, without the level word and the CRLF that logcat
            // receives.
            logFile.appendEntry(message);
        }


    }

    private Logger(){
        // Runs once, when the first message of any level is logged, and passes 1024*1024 to
        // LogFile.
        logFile = new LogFile(1024*1024);
    }

    /**
     * Not synchronized itself. It relies on every caller already holding the class lock.
     */
    private static Logger getInstance(){
        if (instance == null){
            instance = new Logger();
        }
        return instance;
    }


    public synchronized static void logFrom(Class source, String txt){
        // Uses the simple class name, while logExceptionFrom uses the fully qualified one.
        logInfo("Source -> " + source.getSimpleName() +"\r\n" +txt);

    }

    public synchronized static void logExceptionFrom(Class source, Exception ex){
        logError("Source -> " + source.getName(), ex);
    }

    /**
     * Each frame goes on its own line, indented by seven spaces and ended with CRLF.
     */
    private static String formatStackTrace(Exception e){
        // For a trace of two frames the result is seven spaces, the first frame and CRLF, then the
        // same for the second frame. An empty trace gives an empty string.
        StringBuilder result = new StringBuilder();
        StackTraceElement[] trace = e.getStackTrace();
        for(StackTraceElement elemnt : trace){
            result.append("       ");
            result.append(elemnt.toString());
            result.append("\r\n");
        }
        return result.toString();
    }


    public synchronized static void logException(Exception ex)
    {
        // With an empty prefix, the stored entry begins with CRLF, followed by the exception text
        // and the trace.
        logError("",ex);
    }


    public  synchronized static void logInfo(String message){
        getInstance().write(LogLevel.I, message);
    }

    public synchronized static void logError(String message, Exception ex){
        // ex must not be null. The message, the exception text and the trace are joined with CRLF,
        // and the whole entry is also persisted.
        getInstance().write(LogLevel.E,  message+"\r\n" +ex.toString() +"\r\n" +formatStackTrace(ex));
    }



    public synchronized static void logInfoIf(String message, boolean value){
        if (value) {
            // Null or empty messages are dropped even when value is true.
            if (!TextUtils.isEmpty(message)) {
                getInstance().write(LogLevel.I, message);
            }
        }
    }


    public synchronized static void logWarning(String message){
        getInstance().write(LogLevel.W, message);
    }
}
