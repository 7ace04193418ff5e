package com.example.igor.touchaccesstv.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The storage permissions that the app's dirs, settings, logs and local media need.
 */
public class UtilCheckPermissions {

    private static final String[] PERMISSOES = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Asks the user for the permissions not yet granted.
     */
    public static void checkPermissions(Activity activity) {
        List<String> faltantes = getPermissoesFaltantes(activity);
        if (!faltantes.isEmpty()) {
            // Request code 0. Only the missing permissions are asked for, and nothing is asked
            // when none are missing.
            activity.requestPermissions(faltantes.toArray(new String[0]), 0);
        }
    }

    /**
     * Blocks the calling thread until every permission has been granted.
     */
    public static void waitForPermissions(Activity activity) {
        // Polls every 500 ms and never returns while a permission is refused. The permission
        // dialog needs the UI thread, so don't call this there.
        while (!getPermissoesFaltantes(activity).isEmpty()) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                // An interrupt is printed and polling goes on.
                e.printStackTrace();
            }
        }
    }

    private static List<String> getPermissoesFaltantes(Activity activity) {
        List<String> faltantes = new ArrayList<>();
        for (String permissao : PERMISSOES) {
            if (activity.checkSelfPermission(permissao) != PackageManager.PERMISSION_GRANTED) {
                faltantes.add(permissao);
            }
        }
        return faltantes;
    }

}
