/*
 * Sends three calls through the Stub, two for one desk and one for another, then polls the main
 * screen's statistics view until it shows one line per desk with its count.
 */
package com.example.igor.touchaccesstv;

import android.widget.TextView;

import com.example.igor.touchaccesstv.TvTestSupport.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 5: the sectors' statistics from the Windows app reach the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EstatisticasTest {

    @Test
    public void sectorStatisticsShownOnMainScreen() throws Exception {
        int portaAppWindows = TvTestSupport.portaLivre();
        try (Stub appWindows = new Stub("AppWindows", String.valueOf(portaAppWindows))) {
            MainActivity activity = TvTestSupport.iniciaTV(TvTestSupport.portaLivre(), portaAppWindows);
            TextView estatisticas = activity.findViewById(R.id.estatisticas);
            appWindows.comando("chamar Caixa-1 P-1 Ana 1 #01#", "Enviado 20");
            appWindows.comando("chamar Caixa-1 P-2 Bia 2 #01#", "P-2");
            appWindows.comando("chamar Caixa-2 P-3 Caio 3 #01#", "P-3");

            // Two calls for Caixa-1 and one for Caixa-2 must read "Caixa-1: 2\nCaixa-2: 1", one
            // desk per line in that order.
            TvTestSupport.espera("as estatisticas", 20, () -> "Caixa-1: 2\nCaixa-2: 1".equals(estatisticas.getText().toString()));
        }
    }

}
