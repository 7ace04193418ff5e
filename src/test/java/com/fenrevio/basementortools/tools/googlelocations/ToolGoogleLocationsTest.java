/*
 * Calls ToolGoogleLocations for geocoding, routes, static maps and Street View against the
 * GoogleMaps process from stubs/. That process serves HTTPS and also acts as the HTTPS proxy.
 * setUp starts the process once for the whole class and sets the JVM-wide trust store and proxy
 * properties. The ProxyNet it builds is passed to every call that takes one.
 */
package com.fenrevio.basementortools.tools.googlelocations;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.igor.touchaccesstv.TvTestSupport;
import com.example.igor.touchaccesstv.TvTestSupport.Stub;
import com.fenrevio.basementortools.model.net.ProxyNet;
import com.fenrevio.basementortools.tools.googlelocations.model.GoogleAddress;
import com.fenrevio.basementortools.tools.googlelocations.model.GoogleGeographicPosition;
import com.fenrevio.basementortools.tools.googlelocations.model.GoogleLtLn;
import com.fenrevio.basementortools.tools.googlelocations.model.GooglePointMap;
import com.fenrevio.basementortools.tools.googlelocations.model.GoogleRoute;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The Google calls against stubs/GoogleMaps.java, reached through the proxy setting alone.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolGoogleLocationsTest {

    /**
     * The key is passed unchanged to every call.
     */
    private static final String CHAVE = "AIzaChaveDoStandIn";
    /**
     * The first four bytes that each image in the third test must start with.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G'};

    /**
     * Static so that the process and the proxy outlive each test instance, since JUnit makes a new
     * instance per test.
     */
    private static Stub google;
    private static ProxyNet proxy;

    @Before
    public void setUp() throws Exception {
        // @Before runs before every test, so the null check starts the process only once;
        // @AfterClass closes it after the last test.
        if (google == null) {
            int porta = TvTestSupport.portaLivre();
            google = new Stub("GoogleMaps", String.valueOf(porta));
            // Sets the JVM-wide trust store to stubs/googlemaps.p12 so that HTTPS connections can
            // check the certificate the process serves.
            System.setProperty("javax.net.ssl.trustStore", "stubs/googlemaps.p12");
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(porta));
            proxy = new ProxyNet();
            proxy.setIp("127.0.0.1");
            proxy.setPorta(porta);
        }
    }

    @AfterClass
    public static void tearDown() {
        google.close();
    }

    /**
     * Builds an address with a fixed number, district, city and state; only the street varies.
     */
    private static GoogleAddress endereco(String rua) {
        GoogleAddress endereco = new GoogleAddress();
        endereco.setEndereco(rua);
        endereco.setNumero("100");
        endereco.setBairro("Centro");
        endereco.setCidade("Sao Paulo");
        endereco.setUf("SP");
        return endereco;
    }

    @Test
    public void geocodeFillsPositionAndEmptyResultLeavesItUnloaded() throws Exception {
        GoogleGeographicPosition posicao = ToolGoogleLocations.getGeographicPosition(CHAVE, endereco("Rua A"), proxy);

        assertTrue(posicao.isDataLoaded());
        // The original address joins street, number, district, city and state with ", ".
        assertEquals("Rua A, 100, Centro, Sao Paulo, SP", posicao.getOriginalAddress());
        // The formatted address is the text the server returns, here the original address with ",
        // Brasil" added.
        assertEquals("Rua A, 100, Centro, Sao Paulo, SP, Brasil", posicao.getFormattedAddress());
        assertTrue(posicao.getPlaceID().startsWith("stub-"));
        assertTrue(posicao.getLongLat().getLatitude() < -23.5);
        // A blank address gives a position with isDataLoaded false.
        assertFalse(ToolGoogleLocations.getGeographicPosition(CHAVE, " ", proxy).isDataLoaded());
        // each call shuts its context down, so none of their threads stays
        TvTestSupport.espera("o fim das threads dos contextos", 10, () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().equals("RateLimitExecutorDelayThread")));
    }

    @Test
    public void routeLegsAndStepsRoundedAndSummed() throws Exception {
        List<GoogleRoute> rotas = ToolGoogleLocations.getPathToGoToAdddress(CHAVE, endereco("Rua A"), endereco("Rua B"), proxy);

        GoogleRoute rota = rotas.get(0);
        assertEquals(2, rota.getLegs().size());
        GoogleRoute.GoogleLeg perna = rota.getLegs().get(0);
        // The leg's 12345 meters become 12.35 km: 12.345 rounded to two decimals.
        assertEquals(12345, perna.getDistanceMeters(), 0);
        assertEquals(12.35, perna.getDistanceKM(), 0);
        assertEquals(1.5, perna.getHours(), 0);
        assertEquals("Rua A, 100, Centro, Sao Paulo, SP", perna.getStartAddress());
        assertEquals(2, perna.getSteps().size());
        assertEquals(8.23, perna.getSteps().get(0).getDistanceInKM(), 0);
        assertEquals("Siga em frente", perna.getSteps().get(0).getHtmlInstructions());
        assertEquals(6.79, rota.getLegs().get(1).getDistanceKM(), 0);
        // The route total is the sum of the legs' rounded kilometres, 12.35 + 6.79 = 19.14; the
        // 1e-9 delta absorbs the error of floating-point addition.
        assertEquals(12.35 + 6.79, rota.getDistanciaKM(), 1e-9);
        // getDistance returns that same route total for the two addresses.
        assertEquals(rota.getDistanciaKM(), ToolGoogleLocations.getDistance(CHAVE, endereco("Rua A"), endereco("Rua B"), proxy), 0);
    }

    @Test
    public void staticMapAndStreetViewReturnPng() throws Exception {
        List<GooglePointMap> pontos = Arrays.asList(new GooglePointMap(-23.55, -46.63), new GooglePointMap(-23.50, -46.70));

        byte[] mapa = ToolGoogleLocations.getStaticMap(CHAVE, 200, 300, 12, null, pontos, proxy);
        byte[] caminho = ToolGoogleLocations.getStaticMapPath(CHAVE, 200, 300, 12, pontos.get(0), pontos, proxy);
        // streetView takes no ProxyNet, so it reaches the process only through the https.proxyHost
        // and https.proxyPort properties set in setUp.
        byte[] rua = ToolGoogleLocations.streetView(new GoogleLtLn(-23.55, -46.63), CHAVE);

        for (byte[] imagem : Arrays.asList(mapa, caminho, rua)) {
            // Only the first four bytes of each image are compared against PNG.
            assertArrayEquals(PNG, Arrays.copyOf(imagem, 4));
        }
    }

}
