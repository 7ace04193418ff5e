/*
 * Stand-in for Google's Maps web service, which these machines cannot reach; JDK only:
 *   java stubs/GoogleMaps.java <proxyPort>
 * An HTTP proxy on the loopback address answers CONNECT to maps.googleapis.com by tunnelling to its
 * own HTTPS server, whose self-signed certificate is in stubs/googlemaps.p12 (password changeit):
 * the caller trusts it through javax.net.ssl.trustStore. The server gives plain answers in the
 * shape that google-maps-services parses: geocode echoes the address in one result (an empty
 * address has ZERO_RESULTS), directions give one route from origin to destination in two legs
 * with two steps each, and staticmap and streetview give a small PNG.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GoogleMaps {

    private static final char[] SENHA = "changeit".toCharArray();

    public static void main(String[] args) throws Exception {
        KeyStore chaves = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/googlemaps.p12")) {
            chaves.load(in, SENHA);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(chaves, SENHA);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // No key parameter is checked on any path here, whereas the Google Maps web services
        // answer REQUEST_DENIED to a request without a valid key.
        https.createContext("/maps/api/geocode/json", GoogleMaps::geocode);
        https.createContext("/maps/api/directions/json", GoogleMaps::directions);
        https.createContext("/maps/api/staticmap", GoogleMaps::imagem);
        https.createContext("/maps/api/streetview", GoogleMaps::imagem);
        https.start();
        ServerSocket proxy = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("GoogleMaps ouvindo na porta " + args[0]);
        while (true) {
            Socket cliente = proxy.accept();
            new Thread(() -> tunel(cliente, https.getAddress().getPort())).start();
        }
    }

    private static void tunel(Socket cliente, int portaHttps) {
        try (cliente) {
            InputStream in = cliente.getInputStream();
            String pedido = linha(in);
            while (!linha(in).isEmpty()) {
                // the proxy's headers are not needed
            }
            OutputStream out = cliente.getOutputStream();
            if (!pedido.startsWith("CONNECT maps.googleapis.com:")) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            try (Socket servidor = new Socket(InetAddress.getLoopbackAddress(), portaHttps)) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                Thread ida = new Thread(() -> copia(in, servidor));
                ida.start();
                copia(servidor.getInputStream(), cliente);
                ida.join();
            }
        } catch (Exception e) {
            System.out.println("Erro no tunel: " + e);
        }
    }

    private static String linha(InputStream in) throws IOException {
        StringBuilder linha = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                linha.append((char) c);
            }
        }
        return linha.toString();
    }

    private static void copia(InputStream de, Socket para) {
        try {
            de.transferTo(para.getOutputStream());
            para.shutdownOutput();
        } catch (IOException e) {
            // the other side closed the connection
        }
    }

    private static Map<String, String> parametros(HttpExchange exchange) {
        Map<String, String> parametros = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String par : query == null ? new String[0] : query.split("&")) {
            String[] chaveValor = par.split("=", 2);
            parametros.put(chaveValor[0], chaveValor.length > 1 ? URLDecoder.decode(chaveValor[1], StandardCharsets.UTF_8) : "");
        }
        return parametros;
    }

    private static void geocode(HttpExchange exchange) throws IOException {
        String endereco = parametros(exchange).getOrDefault("address", "").trim();
        if (endereco.isEmpty()) {
            // A missing address gets ZERO_RESULTS in this stub, whereas the Geocoding API answers
            // INVALID_REQUEST when the address is missing.
            responde(exchange, "application/json", "{\"status\":\"ZERO_RESULTS\",\"results\":[]}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // a place of its own for each address, near Sao Paulo
        int hash = endereco.hashCode();
        // Every non-empty address gets exactly one OK result at a point derived from its hash. The
        // Geocoding API answers ZERO_RESULTS for addresses it cannot find and may return several
        // results.
        String local = ponto(-23.5 - Math.floorMod(hash, 1000) / 10000.0, -46.6 - Math.floorMod(hash >> 10, 1000) / 10000.0);
        String json = "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"" + json(endereco) + ", Brasil\","
                + "\"place_id\":\"stub-" + Integer.toHexString(hash) + "\",\"types\":[\"street_address\"],\"address_components\":[],"
                + "\"geometry\":{\"location\":" + local + ",\"location_type\":\"ROOFTOP\"}}]}";
        responde(exchange, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void directions(HttpExchange exchange) throws IOException {
        Map<String, String> parametros = parametros(exchange);
        String origem = json(parametros.getOrDefault("origin", ""));
        String destino = json(parametros.getOrDefault("destination", ""));
        // Origin and destination are only echoed: the route, its two legs, their points, distances
        // and durations are fixed, and the polylines are empty. The Directions API computes all of
        // these and answers INVALID_REQUEST when origin or destination is missing, while this stub
        // still answers OK.
        String json = "{\"status\":\"OK\",\"geocoded_waypoints\":[],\"routes\":[{\"summary\":\"" + origem + " ate " + destino + "\","
                + "\"copyrights\":\"stand-in\",\"warnings\":[],\"waypoint_order\":[],\"overview_polyline\":{\"points\":\"\"},\"legs\":["
                + perna(origem, "Ponto intermediario", ponto(-23.55, -46.63), ponto(-23.50, -46.70), 12345, 5400) + ","
                + perna("Ponto intermediario", destino, ponto(-23.50, -46.70), ponto(-23.45, -46.75), 6789, 1800) + "]}]}";
        responde(exchange, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    // a leg in two steps: the first takes 2/3 of its length and time
    private static String perna(String de, String para, String inicio, String fim, int metros, int segundos) {
        return "{\"start_address\":\"" + de + "\",\"end_address\":\"" + para + "\",\"start_location\":" + inicio
                + ",\"end_location\":" + fim + ",\"distance\":" + valor(metros, metros + " m") + ",\"duration\":" + valor(segundos, segundos + " s")
                + ",\"steps\":[" + passo(inicio, fim, metros * 2 / 3, segundos * 2 / 3, "Siga em frente") + ","
                + passo(fim, fim, metros - metros * 2 / 3, segundos - segundos * 2 / 3, "Vire a direita") + "]}";
    }

    private static String passo(String inicio, String fim, int metros, int segundos, String instrucao) {
        return "{\"html_instructions\":\"" + instrucao + "\",\"travel_mode\":\"DRIVING\",\"start_location\":" + inicio
                + ",\"end_location\":" + fim + ",\"distance\":" + valor(metros, metros + " m") + ",\"duration\":"
                + valor(segundos, segundos + " s") + ",\"polyline\":{\"points\":\"\"}}";
    }

    private static String valor(int valor, String texto) {
        return "{\"value\":" + valor + ",\"text\":\"" + texto + "\"}";
    }

    private static String ponto(double lat, double lng) {
        return "{\"lat\":" + lat + ",\"lng\":" + lng + "}";
    }

    private static void imagem(HttpExchange exchange) throws IOException {
        // Size, location and every other query parameter are ignored, so each staticmap and
        // streetview request gets the same 16 by 16 green PNG. The Static Maps and Street View
        // services render an image of the requested size.
        BufferedImage imagem = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                imagem.setRGB(x, y, new Color(0x4C, 0xAF, 0x50).getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(imagem, "png", png);
        responde(exchange, "image/png", png.toByteArray());
    }

    private static void responde(HttpExchange exchange, String tipo, byte[] corpo) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", tipo);
        exchange.sendResponseHeaders(200, corpo.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(corpo);
        }
    }

    private static String json(String texto) {
        StringBuilder sb = new StringBuilder();
        for (char c : texto.toCharArray()) {
            sb.append(c < 0x20 || c == '"' || c == '\\' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return sb.toString();
    }

}
