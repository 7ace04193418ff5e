package com.example.igor.touchaccesstv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.example.igor.touchaccesstv.TvTestSupport.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        TvTestSupport.concedePermissoes();
        TvTestSupport.gravaConfiguracoes(TvTestSupport.portaLivre(), portaAppWindows, TvTestSupport.portaLivre());
        try (Stub appWindows = new Stub("AppWindows", String.valueOf(portaAppWindows))) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            TextView conexao = activity.findViewById(R.id.conexao);
            TvTestSupport.espera("conectar", 20, () -> "Conectado".equals(conexao.getText().toString()));
            appWindows.comando("chamar Caixa-1 P-1 Ana 1 Senha #02#", "Enviado 20");
            TvTestSupport.espera("o dialogo da chamada", 20, () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.caixa) != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            appWindows.comando("chamar Caixa-2 P-2 Bia 2 Senha #02#");
            appWindows.comando("confirmar P-2");
            long inicio = System.currentTimeMillis();

            appWindows.comando("confirmar P-1");

            TvTestSupport.espera("fechar o dialogo", 20, () -> !dialog.isShowing());
            // the display time is 10 s: the confirmation closed it well before
            assertTrue(System.currentTimeMillis() - inicio < 8000);
            // P-2 was confirmed while queued: no other call follows
            Thread.sleep(1500);
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(dialog, ShadowDialog.getLatestDialog());
            ListView lista = activity.findViewById(R.id.lista_chamadas);
            assertEquals(1, lista.getAdapter().getCount());
        }
    }

}
