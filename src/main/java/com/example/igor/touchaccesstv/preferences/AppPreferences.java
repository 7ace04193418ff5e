/*
 * Creates one shared instance on first use and caches the parsed settings inside it.
 * getConfiguracoes and reload synchronize on that instance, so a reload never interleaves with a
 * read in progress. After start or a reload, the first read writes the defaults if the file is
 * missing and then parses the file, so default and edited settings take the same path.
 */
package com.example.igor.touchaccesstv.preferences;

import com.example.igor.touchaccesstv.AppConfiguracaoGeral;
import com.example.igor.touchaccesstv.model.Configuracoes;
import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementortools.tools.json.ToolJson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Singleton: the settings read from configuracoes.json in the app's user dir. The file is written
 * with the defaults when absent, and read again after reload().
 */
public class AppPreferences {

    public static final String ARQUIVO_CONFIGURACOES = "configuracoes.json";

    private static AppPreferences appPreferences;
    private Configuracoes configuracoes;

    private AppPreferences() {
    }

    /**
     * Synchronized so two threads asking at once can't create two instances.
     */
    public static synchronized AppPreferences getInstance() {
        if (appPreferences == null) {
            appPreferences = new AppPreferences();
        }
        return appPreferences;
    }

    public synchronized Configuracoes getConfiguracoes() throws ExceptionIO {
        if (configuracoes == null) {
            File arquivo = new File(AppConfiguracaoGeral.getAppUserDir(), ARQUIVO_CONFIGURACOES);
            try {
                if (!arquivo.exists()) {
                    // Files.write creates the file but not its dir, so a missing user dir ends in
                    // ExceptionIO.
                    Files.write(arquivo.toPath(), ToolJson.toJson(new Configuracoes()).getBytes(StandardCharsets.UTF_8));
                }
                configuracoes = ToolJson.readJson(new String(Files.readAllBytes(arquivo.toPath()), StandardCharsets.UTF_8), Configuracoes.class);
            } catch (IOException e) {
                // configuracoes stays null after a failure, so the next call tries the file again.
                throw new ExceptionIO(e);
            }
        }
        return configuracoes;
    }

    /**
     * The next getConfiguracoes reads the file again.
     */
    public synchronized void reload() {
        configuracoes = null;
    }

}
