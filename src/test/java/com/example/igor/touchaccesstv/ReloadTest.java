package com.example.igor.touchaccesstv;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.example.igor.touchaccesstv.TvTestSupport.Stub;
import com.example.igor.touchaccesstv.model.Configuracoes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 6, and the connection state's error path: with no Windows app listening the state shows the
 * error; once the settings point at one, back reloads them and the TV connects; a new TV port,
 * reloaded the same way, is where the TV then takes the calls.
 */
@RunWith(RobolectricTestRunner.class)
public class ReloadTest {

    @Test
    public void backReloadsSettingsAfterConnectionError() throws Exception {
        TvTestSupport.concedePermissoes();
        // Every port is free, so nothing listens and the connection to the Windows app is refused.
        Configuracoes config = TvTestSupport.gravaConfiguracoes(TvTestSupport.portaLivre(), TvTestSupport.portaLivre(), TvTestSupport.portaLivre());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView conexao = activity.findViewById(R.id.conexao);
        TvTestSupport.espera("o erro de conexao", 20, () -> conexao.getText().toString().contains("Connection refused"));
        assertTrue(!AppConfiguracaoGeral.APP_CONFIGURADO);

        int portaAppWindows = TvTestSupport.portaLivre();
        try (Stub appWindows = new Stub("AppWindows", String.valueOf(portaAppWindows))) {
            // Only the Windows app port changes; the app reads the saved file again only when back
            // reloads it.
            config.setPortaAppWindows(String.valueOf(portaAppWindows));
            TvTestSupport.gravaConfiguracoes(config);
            long inicio = System.currentTimeMillis();

            activity.onBackPressed();

            TvTestSupport.espera("conectar", 20, () -> "Conectado".equals(conexao.getText().toString()));
            // the reload wakes the sockets: no wait for their next round
            assertTrue(System.currentTimeMillis() - inicio < 2500);

            // a call on the TV's port, then a new port: after back the next call reaches the TV there
            appWindows.comando("chamar Caixa-3 R-1 Rui 7 Senha #02#", "Enviado 20");
            // R-1 is confirmed first, so its dialog does not hold up the call on the new port.
            appWindows.comando("confirmar R-1", "Enviado 50");
            int novaPortaTV = TvTestSupport.portaLivre();
            config.setPortaTV(String.valueOf(novaPortaTV));
            TvTestSupport.gravaConfiguracoes(config);
            // Back reloads again; the TV must now listen on novaPortaTV.
            activity.onBackPressed();

            appWindows.comando("chamar Caixa-4 R-2 Eva 8 Senha #02#", "Enviado 20 para 127.0.0.1:" + novaPortaTV);
            TvTestSupport.espera("a chamada na nova porta", 20, () -> ShadowDialog.getLatestDialog() != null
                    && "Caixa-4".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.caixa)).getText().toString()));
        }
    }

}
