package com.example.igor.touchaccesstv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.example.igor.touchaccesstv.TvTestSupport.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 2: the TV registers with the Windows app, imports its colours and shows that it is
 * connected.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistroConexaoTest {

    @Test
    public void registrationImportsColoursAndShowsConnected() throws Exception {
        int portaTV = TvTestSupport.portaLivre();
        int portaAppWindows = TvTestSupport.portaLivre();
        // The stub answers the registration with background #112233 and text colour #FFEE00.
        try (Stub appWindows = new Stub("AppWindows", String.valueOf(portaAppWindows), "#112233", "#FFEE00")) {
            MainActivity activity = TvTestSupport.iniciaTV(portaTV, portaAppWindows);

            TvTestSupport.esperaConectado(activity);

            // True only after the registration has succeeded; ReloadTest sees it false after a
            // refused connection.
            assertTrue(AppConfiguracaoGeral.APP_CONFIGURADO);
            assertEquals("#112233", activity.getMidia().getCorFundo());
            assertEquals(Color.parseColor("#FFEE00"), ((TextView) activity.findViewById(R.id.conexao)).getCurrentTextColor());
            assertEquals(Color.parseColor("#112233"), ((ColorDrawable) activity.findViewById(R.id.fundo).getBackground()).getColor());
            // the stand-in learnt the TV's port from the registration: a call reaches the TV
            appWindows.comando("chamar Caixa-1 P-1 Ana 1 #01#", "Enviado 20 para 127.0.0.1:" + portaTV);
        }
    }

}
