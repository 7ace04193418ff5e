/*
 * Stand-in for the Touch server's REST service, JDK only: run as `java stubs/TouchServer.java <port>`.
 * GET /rest/touch/dispositivos/registrarDispositivo/{hex of the device id} registers the decoded id
 * and answers a RespostaWebService whose detalhes is the hex of the JSON registration
 * (idDispositivo, descricao); an empty or non-hex id gets codStatus 0 and a message. It also
 * answers requests that reach it as an HTTP proxy (absolute URIs), so it can stand for a proxy too.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;

public class TouchServer {

    private static final String CAMINHO = "/rest/touch/dispositivos/registrarDispositivo/";
    private static final Map<String, Integer> DISPOSITIVOS = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", TouchServer::responde);
        server.start();
        System.out.println("TouchServer ouvindo na porta " + args[0]);
    }

    private static void responde(HttpExchange exchange) throws IOException {
        String caminho = exchange.getRequestURI().getPath();
        int status = 404;
        String corpo = "";
        if (caminho.contains(CAMINHO)) {
            status = 200;
            corpo = registra(caminho.substring(caminho.indexOf(CAMINHO) + CAMINHO.length()));
        }
        byte[] bytes = corpo.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static synchronized String registra(String hex) {
        String id;
        try {
            id = new String(HexFormat.of().parseHex(hex), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            id = "";
        }
        if (id.isBlank()) {
            System.out.println("Registro recusado: '" + hex + "'");
            return resposta(0, "Identificador do dispositivo invalido: '" + hex + "'", "");
        }
        DISPOSITIVOS.putIfAbsent(id, DISPOSITIVOS.size() + 1);
        String descricao = "TV " + DISPOSITIVOS.get(id);
        System.out.println("Dispositivo registrado: " + id + " (" + descricao + ")");
        String registro = "{\"idDispositivo\":\"" + json(id) + "\",\"descricao\":\"" + descricao + "\"}";
        return resposta(1, "Dispositivo registrado", HexFormat.of().formatHex(registro.getBytes(StandardCharsets.UTF_8)));
    }

    private static String resposta(int status, String mensagem, String detalhes) {
        return "{\"codStatus\":" + status + ",\"mensagem\":\"" + json(mensagem) + "\",\"detalhes\":\"" + detalhes + "\"}";
    }

    private static String json(String texto) {
        StringBuilder sb = new StringBuilder();
        for (char c : texto.toCharArray()) {
            sb.append(c < 0x20 || c == '"' || c == '\\' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return sb.toString();
    }

}
