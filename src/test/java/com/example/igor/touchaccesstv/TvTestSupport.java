package com.example.igor.touchaccesstv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.example.igor.touchaccesstv.model.Configuracoes;
import com.example.igor.touchaccesstv.preferences.AppPreferences;
import com.fenrevio.basementortools.tools.json.ToolJson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * What the tests do in the host's place: ports, settings, the user's permission tap, waiting on the
 * main looper, and the stand-ins of stubs/ run as their users run them.
 */
public class TvTestSupport {

    /**
     * Port 0 lets the system pick a free port. The socket closes on return, so the port is only
     * likely to be free, not held, when the caller binds it.
     */
    public static int portaLivre() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Grants the storage permissions the app would otherwise ask the user for at start.
     */
    public static void concedePermissoes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Writes configuracoes.json as an installer would: the TV's port, the Windows app and the Touch
     * server on this machine.
     */
    public static Configuracoes gravaConfiguracoes(int portaTV, int portaAppWindows, int portaTouch) throws Exception {
        // Every address points at this machine, so each peer must be a local process or nothing at
        // all.
        Configuracoes config = new Configuracoes();
        config.setPortaTV(String.valueOf(portaTV));
        config.setIpAppWindows("127.0.0.1");
        config.setPortaAppWindows(String.valueOf(portaAppWindows));
        // The Touch server is a base URL, so it keeps the trailing slash.
        config.setServidorTouch("http://127.0.0.1:" + portaTouch + "/");
        gravaConfiguracoes(config);
        return config;
    }

    public static void gravaConfiguracoes(Configuracoes config) throws Exception {
        // This is the same file AppPreferences creates with defaults and reads back.
        File arquivo = new File(AppConfiguracaoGeral.getAppUserDir(), "configuracoes.json");
        Files.write(arquivo.toPath(), ToolJson.toJson(config).getBytes(StandardCharsets.UTF_8));
        // AppPreferences keeps the settings it last read, so without this reload the new file is
        // ignored until the next reload.
        AppPreferences.getInstance().reload();
    }

    /**
     * The user's permission tap, settings pointing at the Windows app on this port (the Touch
     * server on a closed one), and the real MainActivity started.
     */
    public static MainActivity iniciaTV(int portaTV, int portaAppWindows) throws Exception {
        concedePermissoes();
        // A fresh free port with nothing listening on it, so calls to the Touch server fail.
        gravaConfiguracoes(portaTV, portaAppWindows, portaLivre());
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static void esperaConectado(MainActivity activity) throws InterruptedException {
        TextView conexao = activity.findViewById(R.id.conexao);
        // Waits for the exact text "Conectado" in the connection view, for up to 20 s.
        espera("conectar", 20, () -> "Conectado".equals(conexao.getText().toString()));
    }

    /**
     * The call dialog: the latest dialog, once it holds the desk's view.
     */
    public static Dialog esperaDialogoChamada() throws InterruptedException {
        // The latest dialog can be some other dialog, so this waits until it holds the desk's
        // view.
        espera("o dialogo da chamada", 20, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.caixa) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Runs the main looper until the condition holds, failing after the given seconds.
     */
    public static void espera(String oQue, int segundos, BooleanSupplier condicao) throws InterruptedException {
        // The 1000L keeps the product a long, so a large second count cannot overflow an int.
        long fim = System.currentTimeMillis() + segundos * 1000L;
        while (true) {
            // Tasks posted to the main looper run only when idled here. The condition is checked
            // after each pass, so one already true returns without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > fim) {
                // fail throws, which ends the loop.
                fail("Esperou " + segundos + " s por: " + oQue);
            }
            // Gives threads off the main looper time to post their work.
            Thread.sleep(50);
        }
    }

    /**
     * A stand-in of stubs/, started as `java stubs/<name>.java args`; its output goes to a file
     * under target/, read back by saida().
     */
    public static class Stub implements AutoCloseable {

        private final Process processo;
        private final File saida;

        public Stub(String nome, String... args) throws Exception {
            // target/ must already exist, or createTempFile throws.
            saida = File.createTempFile(nome, ".log", new File("target"));
            String[] comando = new String[args.length + 2];
            // The stub runs on the same JVM as the tests, launched straight from its source file.
            comando[0] = System.getProperty("java.home") + "/bin/java";
            comando[1] = "stubs/" + nome + ".java";
            System.arraycopy(args, 0, comando, 2, args.length);
            // stderr goes into the same file, so a startup failure shows up in saida().
            processo = new ProcessBuilder(comando).redirectErrorStream(true).redirectOutput(saida).start();
            // A 60 s allowance, because the stub is compiled from source at launch.
            long fim = System.currentTimeMillis() + 60000L;
            // "ouvindo" is the line the stub prints once it is ready. The whole file is read again
            // on each pass.
            while (!saida().contains("ouvindo")) {
                // A stub that has exited fails at once instead of waiting out the 60 s.
                if (!processo.isAlive() || System.currentTimeMillis() > fim) {
                    fail(nome + " nao iniciou: " + saida());
                }
                Thread.sleep(100);
            }
        }

        /**
         * Writes to the stub's stdin, one command per line. The flush sends it now rather than
         * when a buffer fills.
         */
        public void comando(String linha) throws IOException {
            OutputStream in = processo.getOutputStream();
            in.write((linha + "\n").getBytes(StandardCharsets.UTF_8));
            in.flush();
        }

        /**
         * Repeats the line until the output holds the expected text: the TV opens its port only
         * once it is configured.
         */
        public void comando(String linha, String esperado) throws Exception {
            // Up to 40 sends 500 ms apart, about 20 s in all. The output is checked before the
            // first send, so text already present means nothing is sent.
            for (int tentativa = 0; tentativa < 40 && !saida().contains(esperado); tentativa++) {
                comando(linha);
                Thread.sleep(500);
            }
            if (!saida().contains(esperado)) {
                fail("'" + linha + "' nao gerou '" + esperado + "': " + saida());
            }
        }

        public String saida() throws IOException {
            return new String(Files.readAllBytes(saida.toPath()), StandardCharsets.UTF_8);
        }

        @Override
        public void close() {
            // destroy() does not wait for the process to exit.
            processo.destroy();
        }
    }

}
