/*
 * Starts MainActivity through Robolectric's full lifecycle, with no Stub and no saved settings,
 * and checks what a first launch produces. That is the main views, the storage permission request
 * with read before write, a showing ProgressDialog, and the app's media directory and settings
 * file on disk.
 */
package com.example.igor.touchaccesstv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Job 1, start: the main screen opens, the user is asked for the storage permissions, the device
 * registration starts, and the app's dirs and settings file are made.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startOpensMainScreenAndAsksPermissions() throws Exception {
        // setup() runs create, start, resume and visible, so the permission request and the dialog
        // checked below have already happened.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertNotNull(activity.findViewById(R.id.conexao));
        assertNotNull(activity.findViewById(R.id.imagem));
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        Dialog carregando = ShadowDialog.getLatestDialog();
        assertTrue(carregando instanceof ProgressDialog && carregando.isShowing());
        assertTrue(new File(AppConfiguracaoGeral.getAppUserDir(), "midia_local").isDirectory());
        // Polled, unlike the directory check above: midia_local exists right after setup, while
        // the settings file may appear later.
        TvTestSupport.espera("o arquivo de configuracoes", 10,
                () -> new File(AppConfiguracaoGeral.getAppUserDir(), "configuracoes.json").isFile());
    }

}
