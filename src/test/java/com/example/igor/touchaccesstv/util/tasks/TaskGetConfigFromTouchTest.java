/*
 * Calls TaskGetConfigFromTouch.doInBackground directly on the test thread against the TouchServer
 * process from stubs/. The tests check the registration it returns, the same request sent through
 * an authenticating proxy, and the null result and toasts of a refused request. Before each test,
 * setUp starts the server on a free port and writes settings that point at it. tearDown then
 * destroys the process.
 */
package com.example.igor.touchaccesstv.util.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.example.igor.touchaccesstv.R;
import com.example.igor.touchaccesstv.TvTestSupport;
import com.example.igor.touchaccesstv.TvTestSupport.Stub;
import com.example.igor.touchaccesstv.model.Configuracoes;
import com.fenrevio.basementortools.tools.hexadecimal.ToolHexString;
import com.fenrevio.touchvomodel.webservices.touch.output.TEMPRegistroDispositivos;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 7: the device registers with the Touch server, directly or through the proxy, and a refused
 * registration shows the connection error and the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskGetConfigFromTouchTest {

    private Stub touchServer;
    private int portaTouch;
    private Configuracoes config;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        portaTouch = TvTestSupport.portaLivre();
        // The Stub constructor returns only after the process prints that it is listening, so the
        // requests below do not race its startup.
        touchServer = new Stub("TouchServer", String.valueOf(portaTouch));
        TvTestSupport.concedePermissoes();
        // The TV and Windows app ports are just unused free ports; only the Touch server port
        // matters to these requests.
        config = TvTestSupport.gravaConfiguracoes(TvTestSupport.portaLivre(), TvTestSupport.portaLivre(), portaTouch);
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        touchServer.close();
    }

    @Test
    public void registrationReturnsDecodedDevice() throws Exception {
        TEMPRegistroDispositivos registro = new TaskGetConfigFromTouch(activity, "tv-sala-1").doInBackground();

        assertEquals("tv-sala-1", registro.getIdDispositivo());
        assertEquals("TV 1", registro.getDescricao());
    }

    @Test
    public void registrationGoesThroughConfiguredProxy() throws Exception {
        // the server's name does not resolve: only the proxy (the stand-in itself) can reach it
        config.setServidorTouch("http://touch.invalid/");
        config.setPossuiProxy(true);
        config.setIpServidorProxy("127.0.0.1");
        // The proxy port is the server process's own port, so the request reaches it only by way
        // of the proxy settings.
        config.setPortaServidorProxy(portaTouch);
        config.setPossuiAutenticacao(true);
        config.setUsuarioProxy("tv");
        // The proxy password is written hex-encoded through ToolHexString.
        config.setSenhaProxy(ToolHexString.encodeToHex("segredo"));
        // Writing the settings again also reloads AppPreferences, so the task reads these proxy
        // values instead of the ones from setUp.
        TvTestSupport.gravaConfiguracoes(config);

        TEMPRegistroDispositivos registro = new TaskGetConfigFromTouch(activity, "tv-sala-2").doInBackground();

        assertEquals("tv-sala-2", registro.getIdDispositivo());
    }

    @Test
    public void refusedRegistrationShowsErrorAndServerMessage() throws Exception {
        // An empty device id makes the server refuse the registration, and doInBackground then
        // returns null.
        assertNull(new TaskGetConfigFromTouch(activity, "").doInBackground());
        // The toasts are posted to the main looper, so it has to run before they can be counted.
        shadowOf(Looper.getMainLooper()).idle();

        // Two toasts: the generic connection error and one carrying the server's message.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.erro_conectar_servidor)));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Identificador do dispositivo invalido"));
        assertTrue(touchServer.saida().contains("Registro recusado"));
    }

}
