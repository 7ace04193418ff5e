package com.splunk.mint;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the crash-report service's client, which no registry serves: it only logs the
 * exception that the app reports.
 */
public class Mint {

    public static void logException(Exception exception) {
        // Nothing is sent here, unlike Splunk MINT, which reports handled exceptions to its
        // server.
        Logger.getLogger(Mint.class.getName()).log(Level.SEVERE, "crash report", exception);
    }

}
