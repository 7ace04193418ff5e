/*
 * Before each test, starts one in-process HTTP server on a free loopback port; after each test it
 * is stopped. The tests drive ToolRESTWebServiceClient and ToolDownloadWeb against that server.
 * Its single handler dispatches on path: /status gives a fixed RespostaWebService JSON, /eco
 * echoes the method and raw body, and /protegido answers 401 with a Basic challenge unless an
 * Authorization header arrived. /arquivo gives 10000 bytes, and any other path gives 404. The
 * tests check typed replies, hex-encoded POST bodies, that a non-200 status becomes
 * ExceptionWebService, and that proxy credentials never reach another server.
 */
package com.fenrevio.basementortools.tools.webserviceclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenrevio.basementorexceptions.exceptions.impl.webservice.EnumExcepWebService;
import com.fenrevio.basementorexceptions.exceptions.impl.webservice.ExceptionWebService;
import com.fenrevio.basementortools.model.net.ProxyNet;
import com.fenrevio.basementortools.tools.downloadweb.ToolDownloadWeb;
import com.fenrevio.basementortools.tools.hexadecimal.ToolHexString;
import com.fenrevio.touchvomodel.webservices.RespostaWebService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * REST GET and POST, and downloads, against a loopback HTTP server.
 */
public class WebClientsTest {

    private HttpServer server;
    private String host;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the operating system pick a free port, and host is then built from the port
        // actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] corpo;
            int status = 200;
            String caminho = exchange.getRequestURI().getPath();
            if (caminho.equals("/status")) {
                corpo = "{\"codStatus\":1,\"mensagem\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            } else if (caminho.equals("/eco")) {
                // the client sends the JSON as hex: it is answered decoded
                String hex = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                // Prefixing the method lets postSendsJsonAsHex check that a POST, not a GET,
                // arrived, followed by the exact body bytes.
                corpo = (exchange.getRequestMethod() + " " + hex).getBytes(StandardCharsets.UTF_8);
            } else if (caminho.equals("/protegido") && exchange.getRequestHeaders().containsKey("Authorization")) {
                corpo = "credenciais recebidas".getBytes(StandardCharsets.UTF_8);
            } else if (caminho.equals("/protegido")) {
                status = 401;
                // The Basic challenge invites any client holding credentials to retry with an
                // Authorization header. proxyCredentialsGoOnlyToTheProxy expects the 401 to stand,
                // which shows that none were offered.
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"servidor\"");
                corpo = "nada".getBytes(StandardCharsets.UTF_8);
            } else if (caminho.equals("/arquivo")) {
                // The body is 10000 zero bytes ending in a 7, so a truncated or padded download
                // fails the length check or the last-byte check.
                corpo = new byte[10000];
                corpo[9999] = 7;
            } else {
                status = 404;
                corpo = "nada".getBytes(StandardCharsets.UTF_8);
            }
            // The length is sent up front. No body here is empty, so the 0 that would mean chunked
            // encoding is never passed.
            exchange.sendResponseHeaders(status, corpo.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(corpo);
            }
        });
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // A delay of 0 closes the server at once, so every test gets a server of its own.
        server.stop(0);
    }

    @Test
    public void getReadsTypedReply() throws Exception {
        RespostaWebService resposta = ToolRESTWebServiceClient.createServiceGet(host, "/status", RespostaWebService.class);

        assertEquals(1, resposta.getCodStatus());
        assertEquals("ok", resposta.getMensagem());
    }

    @Test
    public void postSendsJsonAsHex() throws Exception {
        // The é makes the expected hex depend on the character encoding, so the client and
        // ToolHexString must encode the text the same way.
        String resposta = ToolRESTWebServiceClient.createServicePost(host, "eco", "{\"a\":\"é\"}");

        assertEquals("POST " + ToolHexString.encodeToHex("{\"a\":\"é\"}"), resposta);
    }

    @Test
    public void non200StatusRaisesExceptionWebService() throws Exception {
        try {
            // The cast picks the ProxyNet overload. The 404 of an unknown path is expected to
            // surface as ERRO_CHAMAR_WEBSERVICE, with the status number in the message.
            ToolRESTWebServiceClient.createServiceGet(host, "/faltando", (ProxyNet) null);
            fail();
        } catch (ExceptionWebService e) {
            assertEquals(EnumExcepWebService.ERRO_CHAMAR_WEBSERVICE.toString(), e.getErrorCode());
            assertTrue(e.getMessage().contains("404"));
        }
    }

    /**
     * This server is also the authenticating proxy of each call; a later server that asks for
     * credentials gets none of the proxy's.
     */
    @Test
    public void proxyCredentialsGoOnlyToTheProxy() throws Exception {
        ProxyNet proxy = new ProxyNet();
        proxy.setIp("127.0.0.1");
        // The proxy is the same server: requests sent through it carry absolute URIs, and getPath
        // still yields /arquivo, /status or /eco, so the same handler answers them.
        proxy.setPorta(server.getAddress().getPort());
        proxy.setPossuiAutenticacao(true);
        proxy.setUsuario("usuario");
        proxy.setSenha("segredo");
        File destino = File.createTempFile("download", ".bin");
        destino.deleteOnExit();
        ToolDownloadWeb.InternalProxy proxyDownload = new ToolDownloadWeb.InternalProxy("127.0.0.1", proxy.getPorta(), "usuario", "segredo");
        List<Callable<?>> chamadas = Arrays.asList(
                () -> {
                    ToolDownloadWeb.downloadFileToServer(destino, host + "/arquivo", proxyDownload);
                    return null;
                },
                () -> ToolRESTWebServiceClient.createServiceGet(host, "/status", proxy),
                () -> ToolRESTWebServiceClient.createServicePost(host, "eco", "{}", proxy));
        // Each call first runs through the authenticating proxy, then an unauthenticated call to
        // /protegido must still get 401. If that earlier call had left its credentials to be
        // offered again, the Basic challenge would be met, 200 would come back and fail() would be
        // reached.
        for (Callable<?> chamada : chamadas) {
            chamada.call();
            try {
                ToolRESTWebServiceClient.createServiceGet(host, "/protegido", (ProxyNet) null);
                fail();
            } catch (ExceptionWebService e) {
                assertTrue(e.getMessage().contains("401"));
            }
        }
    }

    @Test
    public void downloadToFileAndToBytes() throws Exception {
        File destino = File.createTempFile("download", ".bin");
        destino.deleteOnExit();

        ToolDownloadWeb.downloadFileToServer(destino, host + "/arquivo");
        // Both download forms fetch the same resource, so the saved file must equal the returned
        // bytes.
        byte[] bytes = ToolDownloadWeb.downloadFileToServerByteArray(host + "/arquivo");

        assertEquals(10000, bytes.length);
        assertEquals(7, bytes[9999]);
        assertArrayEquals(bytes, Files.readAllBytes(destino.toPath()));
    }

}
