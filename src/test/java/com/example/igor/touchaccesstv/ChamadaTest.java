/*
 * Robolectric end-to-end test of a single call. A Stub on a free port plays the AppWindows side,
 * the real MainActivity starts against it, and the stub's "chamar" command sends one call. The
 * test then checks the dialog and sound, the dialog's texts, the recent-calls list and the log
 * file. Last, it checks that the TV closes a connection after reading one package. The
 * ShadowMediaPlayer hooks are set before the activity exists, so the player it creates is
 * captured.
 */
package com.example.igor.touchaccesstv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.widget.ListView;
import android.widget.TextView;

import com.example.igor.touchaccesstv.TvTestSupport.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

/**
 * Job 3: a call sent by the Windows app shows the dialog with the desk and the filled template,
 * plays the notification sound, enters the list of the last calls, and is written to the message
 * log.
 */
@RunWith(RobolectricTestRunner.class)
public class ChamadaTest {

    @Test
    public void callFromWindowsAppShowsDialogAndList() throws Exception {
        int portaAppWindows = TvTestSupport.portaLivre();
        // A one-element array, so the lambda below, which may only capture an effectively final
        // local, can hand back the player it sees.
        MediaPlayer[] som = new MediaPlayer[1];
        // Gives any data source 400 ms of length and no preparation delay, so the shadow player
        // has media info to play.
        ShadowMediaPlayer.setMediaInfoProvider(fonte -> new ShadowMediaPlayer.MediaInfo(400, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> som[0] = player);
        try (Stub appWindows = new Stub("AppWindows", String.valueOf(portaAppWindows))) {
            int portaTV = TvTestSupport.portaLivre();
            MainActivity activity = TvTestSupport.iniciaTV(portaTV, portaAppWindows);
            TvTestSupport.esperaConectado(activity);

            // The template's #02#, #01# and #03# take P-17, the name and 4455, giving the text
            // asserted on the dialog and the list below.
            appWindows.comando("chamar Caixa-3 P-17 Maria 4455 Senha #02# - #01# (cartao #03#)", "Enviado 20");

            Dialog dialog = TvTestSupport.esperaDialogoChamada();
            assertTrue(dialog.isShowing());
            assertTrue(som[0].isPlaying());
            assertEquals("Caixa-3", ((TextView) dialog.findViewById(R.id.caixa)).getText().toString());
            assertEquals("Senha P-17 - Maria (cartao 4455)", ((TextView) dialog.findViewById(R.id.senha)).getText().toString());
            ListView lista = activity.findViewById(R.id.lista_chamadas);
            // Polled rather than asserted at once; the list entry then joins the desk and the
            // filled text with " - ".
            TvTestSupport.espera("a lista", 5, () -> lista.getAdapter() != null && lista.getAdapter().getCount() == 1);
            assertEquals("Caixa-3 - Senha P-17 - Maria (cartao 4455)", lista.getAdapter().getItem(0));
            File[] logs = AppConfiguracaoGeral.getAppUserDirLocalLog().listFiles((dir, nome) -> nome.startsWith("file_touch_tv_log_"));
            assertEquals(1, logs.length);
            assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("Chamando na tela Senha P-17 - Maria (cartao 4455)"));
            // the TV closes each connection once it has read the package: here, P-17's confirmation
            try (Socket windows = new Socket("127.0.0.1", portaTV)) {
                String confirmacao = Base64.getEncoder().encodeToString("{\"nrProtocolo\":\"P-17\"}".getBytes(StandardCharsets.UTF_8));
                windows.getOutputStream().write(("{\"codigoInfo\":50,\"conteudoMensagem\":\"" + confirmacao + "\"}").getBytes(StandardCharsets.UTF_8));
                windows.shutdownOutput();
                windows.setSoTimeout(10000);
                // A read returning -1 means the TV closed its side after the one package; the 10 s
                // timeout makes a TV that keeps the socket open fail the test instead of hanging
                // it.
                assertEquals(-1, windows.getInputStream().read());
            }
        }
    }

}
