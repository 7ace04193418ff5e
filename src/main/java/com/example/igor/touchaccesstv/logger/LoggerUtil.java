/*
 * Sends errors to Android's log and to Mint crash reporting, and writes debug messages to
 * Android's log and to text files in the app's logs folder. Debug output shares one static
 * PrintWriter and the time its file is named after; the writer is opened lazily on the first
 * message. After each write the file's size is checked, and once it passes 5 KB the writer is
 * dropped. The next message then deletes earlier days' files and opens a new file named with the
 * current time. doLogDebug is synchronized because these statics are shared by every calling
 * thread.
 */
package com.example.igor.touchaccesstv.logger;

import android.util.Log;

import com.example.igor.touchaccesstv.AppConfiguracaoGeral;
import com.splunk.mint.Mint;
import com.fenrevio.basementortools.tools.date.ToolDate;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

public class LoggerUtil {

    /**
     * Null means the next doLogDebug starts a new file.
     */
    private static PrintWriter pw;
    /**
     * Time in the current file's name; getFileLog rebuilds the same path from it for the size
     * check.
     */
    private static Date dataLog;

    public static void logError(String tag, String msgError, Throwable th) {
        Log.e(tag, msgError, th);
        Mint.logException(new Exception(th));
    }

    public static void logError(Class classe, String msgError, Throwable th) {
        Log.e(classe.getCanonicalName(), msgError, th);
        Mint.logException(new Exception(th));
    }

    /**
     * Uses th.getMessage() as the message, which may be null.
     */
    public static void logError(Class classe, Throwable th) {
        logError(classe, th.getMessage(), th);
    }

    /**
     * Writes the message, with its time, to Android's log and to the current log file; a new file
     * is opened when the current one passes 5 KB, and older days' logs are deleted then.
     */
    public static synchronized void doLogDebug(String msg){
        Log.d(LoggerUtil.class.getSimpleName(), msg);
        try {
            Date dataAtual = new Date();
            if (pw == null) {
                // Old files are deleted only when a writer is opened, that is, on the first
                // message or after a rollover.
                deleteOlderLogs(dataAtual, AppConfiguracaoGeral.getAppUserDirLocalLog());
                dataLog = dataAtual;
                // Opened in append mode. Names go down to the second, so two rollovers within the
                // same second write into the same file.
                pw = new PrintWriter(new FileWriter(getFileLog(dataLog), true));
            }
            pw.println(ToolDate.dateToStr(dataAtual, "dd/MM/yy HH:mm:ss") + " " + msg);
            pw.flush();
            checkSize(getFileLog(dataLog));
        } catch (IOException e) {
            // A file error goes to Android's log and Mint, and the message is not written to any
            // file.
            logError(LoggerUtil.class, e);
        }
    }

    private static void checkSize(File arq){
        // The limit is 5120 bytes, checked after writing, so each file ends slightly above it.
        if(arq.length() > 5 * 1024){
            pw.close();
            pw = null;
        }
    }

    private static File getFileLog(Date dataAtual){

        String arquivo = AppConfiguracaoGeral.getAppUserDirLocalLog() + File.separator;
        arquivo += "file_touch_tv_log_" + ToolDate.dateToStr(dataAtual,"dd_MM_yy_HH_mm_ss") + ".txt";

        File file = new File(arquivo);
        // The folder was already created by getAppUserDirLocalLog; mkdir here creates only the
        // last level if it is missing.
        file.getParentFile().mkdir();
        return file;
    }

    /**
     *
     * Apaga os logs modificados em um dia anterior ao dia da data informada.
     * @param currentData
     * @param rootDir
     */
    private static void deleteOlderLogs(Date currentData, File rootDir){
        // Every file in the folder is checked, including instrucoes.txt.
        for(File arq : rootDir.listFiles()){
            Date dataLastModif = new Date(arq.lastModified());
            // Only the ToolDate.dayFromDate values of the two dates are compared, with a strict
            // greater-than.
            if (ToolDate.dayFromDate(currentData).intValue() > ToolDate.dayFromDate(dataLastModif).intValue()){
                arq.delete();
                arq.deleteOnExit();
            }
        }
    }

}
