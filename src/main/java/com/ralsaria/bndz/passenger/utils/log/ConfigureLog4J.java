/*
 * Configures log4j through LogConfigurator so that output goes to a file under external storage
 * and not to logcat. The file sits in a folder named by the current date and is named by the
 * current second. Each call resets any earlier configuration.
 */
package com.ralsaria.bndz.passenger.utils.log;

import android.os.Environment;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.log4j.Level;

public class ConfigureLog4J {
    public static void configure() {
        Calendar calendar = Calendar.getInstance();
        // Month and day are not zero-padded, so a single-digit month or day stays one character,
        // unlike the fixed-width yyyyMMddHHmmss file name built from the same calendar instant.
        String newDate = "" + calendar.get(Calendar.YEAR) + "-"
                + (calendar.get(Calendar.MONTH) + 1) //月份从0开始，因此要加一，否则会少一个月
                + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        LogConfigurator logConfigurator = new LogConfigurator();
        String logPath = (Environment.getExternalStorageDirectory()
                + "/" + "_ralsaria_err_logs_p/log/" + newDate + "/");
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateString = format.format(calendar.getTime());
        String fileName = logPath + dateString + ".log";
        logConfigurator.setFileName(fileName);
        logConfigurator.setRootLevel(Level.DEBUG);
        logConfigurator.setLevel("org.apache", Level.INFO);
        logConfigurator
                .setFilePattern("==================== \n %d %-5p [%c{2}]-[%L] %m%n \n====================");
        logConfigurator.setLogCatPattern("%m%n");
        // This is 10 × 1024 × 1024 = 10485760 bytes per file, and up to 10 backup files are kept.
        logConfigurator.setMaxFileSize(1024 * 1024 * 10);
        logConfigurator.setMaxBackupSize(10);
        logConfigurator.setImmediateFlush(true);

        logConfigurator.setUseLogCatAppender(false);
        logConfigurator.setUseFileAppender(true);
        logConfigurator.setResetConfiguration(true);
        logConfigurator.setInternalDebugging(false);

        logConfigurator.configure();

    }
}
