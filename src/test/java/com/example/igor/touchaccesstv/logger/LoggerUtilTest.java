/*
 * Checks that LoggerUtil.doLogDebug appends each message to one file with the file_touch_tv_log_
 * prefix in the local log directory, each line starting with a two-digit date and time.
 */
package com.example.igor.touchaccesstv.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.igor.touchaccesstv.AppConfiguracaoGeral;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * Job 8: messages land in the current log file of the logs dir, one timed line each.
 */
@RunWith(RobolectricTestRunner.class)
public class LoggerUtilTest {

    @Test
    public void debugMessagesAppendToCurrentLogFile() throws Exception {
        LoggerUtil.doLogDebug("primeira mensagem");
        LoggerUtil.doLogDebug("segunda mensagem");

        // Exactly one matching file means both calls wrote to the same current file rather than
        // opening a new one per message.
        File[] logs = AppConfiguracaoGeral.getAppUserDirLocalLog().listFiles((dir, nome) -> nome.startsWith("file_touch_tv_log_"));
        assertEquals(1, logs.length);
        String[] linhas = new String(Files.readAllBytes(logs[0].toPath())).split("\n");
        assertEquals(2, linhas.length);
        assertTrue(linhas[0].matches("\\d\\d/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d primeira mensagem"));
        assertTrue(linhas[1].endsWith(" segunda mensagem"));
    }

}
