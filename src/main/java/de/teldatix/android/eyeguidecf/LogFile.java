/*
 * Writes timestamped entries to log.txt in the logs folder through StorageManager. Each entry is
 * appended while the file is below maxSize bytes, and otherwise starts a fresh file.
 */
package de.teldatix.android.eyeguidecf;

import de.teldatix.android.eyeguidecf.util.AppUtils;

import java.io.File;

public final class LogFile {

    private final StringBuilder buffer;
    /**
     * A value of 0 means no limit. The size is checked before writing, so the file can grow past
     * maxSize by one entry before it is restarted.
     */
    private final long maxSize;

    public LogFile(long maxSize){
        this.maxSize = maxSize;
        buffer = new StringBuilder();

    }

    /**
     * The single buffer is cleared and refilled on each call, and synchronized stops concurrent
     * entries from mixing in it. The entry is a bracketed timestamp line followed by the text,
     * each ended by CRLF. Any write failure is swallowed, so logging never throws to the caller.
     */
    public synchronized void appendEntry(String entry){
        boolean append = false;

        if (buffer.length() != 0){
            buffer.delete(0,buffer.length());
        }

        buffer.append("[" +AppUtils.formatNowWithSeparators("-", ":") +"]" +"\r\n");
        buffer.append(entry+"\r\n");
        try{
           File logFile = new File(StorageManager.INSTANCE.logsDir(), "log.txt");
           // a missing or oversized log file is overwritten instead of appended to
           if (logFile.exists()){
               if ((maxSize==0L) || (logFile.length()< maxSize)){
                   append = true;
               }
           }
           StorageManager.INSTANCE.writeBytes(logFile,buffer.toString().getBytes(),append);
        }catch(Exception ignored){

        }
    }
}
