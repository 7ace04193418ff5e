/*
 * Checks the AppPreferences singleton: the first getConfiguracoes call writes configuracoes.json
 * with a default TV port of "5000", and edits made on disk are seen only after reload.
 */
package com.example.igor.touchaccesstv.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.igor.touchaccesstv.AppConfiguracaoGeral;
import com.example.igor.touchaccesstv.model.Configuracoes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The settings file: written with the defaults when absent, read again after an edit and reload.
 */
@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    @Test
    public void settingsFileCreatedWithDefaultsAndReadBackAfterReload() throws Exception {
        File arquivo = new File(AppConfiguracaoGeral.getAppUserDir(), "configuracoes.json");

        Configuracoes padrao = AppPreferences.getInstance().getConfiguracoes();

        assertTrue(arquivo.isFile());
        assertEquals("5000", padrao.getPortaTV());
        // The port is stored as a JSON string, so replacing the quoted "5000" changes only that
        // value.
        String editado = new String(Files.readAllBytes(arquivo.toPath()), StandardCharsets.UTF_8).replace("\"5000\"", "\"5123\"");
        Files.write(arquivo.toPath(), editado.getBytes(StandardCharsets.UTF_8));
        // Still "5000": the singleton keeps the values it read until reload is called.
        assertEquals("5000", AppPreferences.getInstance().getConfiguracoes().getPortaTV());
        AppPreferences.getInstance().reload();
        assertEquals("5123", AppPreferences.getInstance().getConfiguracoes().getPortaTV());
    }

}
