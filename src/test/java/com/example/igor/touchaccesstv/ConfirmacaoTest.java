package com.example.igor.touchaccesstv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;

import com.example.igor.touchaccesstv.TvTestSupport.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 4: a confirmation closes the dialog of the call it names at once, and a confirmed call that
 * still waits in the queue is never shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmacaoTest {

    @Test
    public void confirmationClosesDialogAndDropsQueuedCall() throws Exception {
        int portaAppWindows = TvTestSupport.portaLivre();
        try (Stub appWindows = new Stub("AppWindows", String.valueOf(portaAppWindows))) {
            MainActivity activity = TvTestSupport.iniciaTV(TvTestSupport.portaLivre(), portaAppWindows);
            TvTestSupport.esperaConectado(activity);
            appWindows.comando("chamar Caixa-1 P-1 Ana 1 Senha #02#", "Enviado 20");
            Dialog dialog = TvTestSupport.esperaDialogoChamada();
            // P-2 queues behind P-1, whose dialog is still open.
            appWindows.comando("chamar Caixa-2 P-2 Bia 2 Senha #02#");
            appWindows.comando("confirmar P-2");
            // Timing starts after P-2's confirmation, so only P-1's closing is measured.
            long inicio = System.currentTimeMillis();

            appWindows.comando("confirmar P-1");

            TvTestSupport.espera("fechar o dialogo", 20, () -> !dialog.isShowing());
            // the display time is 10 s: the confirmation closed it well before
            assertTrue(System.currentTimeMillis() - inicio < 8000);
            // P-2 was confirmed while queued: no other call follows
            Thread.sleep(1500);
            // Runs the pending main-thread work, so a queued call, had one stayed, would be
            // showing by now.
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(dialog, ShadowDialog.getLatestDialog());
            ListView lista = activity.findViewById(R.id.lista_chamadas);
            // Only P-1 entered the list of last calls.
            assertEquals(1, lista.getAdapter().getCount());
        }
    }

}
