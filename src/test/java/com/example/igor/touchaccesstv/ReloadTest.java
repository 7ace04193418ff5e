package com.example.igor.touchaccesstv;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.example.igor.touchaccesstv.TvTestSupport.Stub;
import com.example.igor.touchaccesstv.model.Configuracoes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 6, and the connection state's error path: with no Windows app listening the state shows the
 * error; once the settings point at one, back reloads them and the TV connects.
 */
@RunWith(RobolectricTestRunner.class)
public class ReloadTest {

    @Test
    public void backReloadsSettingsAfterConnectionError() throws Exception {
        TvTestSupport.concedePermissoes();
        Configuracoes config = TvTestSupport.gravaConfiguracoes(TvTestSupport.portaLivre(), TvTestSupport.portaLivre(), TvTestSupport.portaLivre());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView conexao = activity.findViewById(R.id.conexao);
        TvTestSupport.espera("o erro de conexao", 20, () -> conexao.getText().toString().contains("Connection refused"));
        assertTrue(!AppConfiguracaoGeral.APP_CONFIGURADO);

        int portaAppWindows = TvTestSupport.portaLivre();
        try (Stub appWindows = new Stub("AppWindows", String.valueOf(portaAppWindows))) {
            config.setPortaAppWindows(String.valueOf(portaAppWindows));
            TvTestSupport.gravaConfiguracoes(config);
            long inicio = System.currentTimeMillis();

            activity.onBackPressed();

            TvTestSupport.espera("conectar", 20, () -> "Conectado".equals(conexao.getText().toString()));
            // the reload wakes the sockets: no wait for their next round
            assertTrue(System.currentTimeMillis() - inicio < 2500);
        }
    }

}
