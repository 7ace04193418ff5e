/*
 * Stand-in for the desktop service-desk program (the "Windows app"), JDK only:
 *   java stubs/AppWindows.java <port> [corFundo corFonte]
 * It answers the TV's packages on <port>: 10 (registration, content = the TV's port) with a
 * TempMidia of the given colours, 40 with the sectors' statistics, counted per desk from the calls
 * it sent and has not yet confirmed. Lines on standard input:
 *   chamar <centro> <protocolo> <nome> <cartao> <template>   sends a call (20) to the registered TV
 *   confirmar <protocolo>                                      sends its confirmation (50)
 * Packages are {"codigoInfo":n,"conteudoMensagem":"<Base64 of a JSON text>"}, one per connection.
 */

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppWindows {

    private static final Pattern CODIGO = Pattern.compile("\"codigoInfo\"\\s*:\\s*(\\d+)");
    private static final Pattern CONTEUDO = Pattern.compile("\"conteudoMensagem\"\\s*:\\s*\"([^\"]*)\"");

    private static String corFundo = "#0D47A1";
    private static String corFonte = "#FFFFFF";
    private static InetAddress enderecoTV;
    private static int portaTV;
    // protocolo -> centro de atendimento of the calls sent and not yet confirmed
    private static final Map<String, String> pendentes = new LinkedHashMap<>();

    public static void main(String[] args) throws Exception {
        if (args.length >= 3) {
            corFundo = args[1];
            corFonte = args[2];
        }
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]));
        Thread atendimento = new Thread(() -> {
            while (true) {
                try (Socket tv = server.accept()) {
                    responde(tv);
                } catch (Exception e) {
                    System.out.println("Erro: " + e);
                }
            }
        });
        atendimento.setDaemon(true);
        atendimento.start();
        System.out.println("AppWindows ouvindo na porta " + args[0]);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String linha;
        while ((linha = console.readLine()) != null) {
            try {
                comando(linha.trim());
            } catch (Exception e) {
                System.out.println("Erro: " + e);
            }
        }
    }

    private static void responde(Socket tv) throws IOException {
        String pacote = new String(tv.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher codigo = CODIGO.matcher(pacote);
        Matcher conteudo = CONTEUDO.matcher(pacote);
        if (!codigo.find()) {
            System.out.println("Pacote invalido: " + pacote);
            return;
        }
        int codigoInfo = Integer.parseInt(codigo.group(1));
        String resposta;
        if (codigoInfo == 10) {
            String porta = conteudo.find() ? new String(Base64.getMimeDecoder().decode(conteudo.group(1)), StandardCharsets.UTF_8) : "";
            synchronized (AppWindows.class) {
                enderecoTV = tv.getInetAddress();
                portaTV = Integer.parseInt(porta.trim());
            }
            resposta = "{\"corFundo\":\"" + json(corFundo) + "\",\"corFonte\":\"" + json(corFonte) + "\"}";
        } else if (codigoInfo == 40) {
            resposta = estatisticas();
        } else {
            System.out.println("Codigo desconhecido: " + codigoInfo);
            return;
        }
        OutputStream out = tv.getOutputStream();
        out.write(pacote(codigoInfo, resposta).getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static synchronized String estatisticas() {
        Map<String, Integer> porSetor = new TreeMap<>();
        for (String centro : pendentes.values()) {
            porSetor.merge(centro, 1, Integer::sum);
        }
        StringBuilder json = new StringBuilder("[");
        for (Map.Entry<String, Integer> setor : porSetor.entrySet()) {
            json.append(json.length() > 1 ? "," : "")
                    .append("{\"nomeSetor\":\"").append(json(setor.getKey())).append("\",\"qtdAguardando\":").append(setor.getValue()).append('}');
        }
        return json.append(']').toString();
    }

    private static void comando(String linha) throws IOException {
        String[] partes = linha.split("\\s+", 6);
        if (partes[0].equals("chamar") && partes.length == 6) {
            String chamada = "{\"centroAtendimento\":\"" + json(partes[1]) + "\",\"nrProtocolo\":\"" + json(partes[2])
                    + "\",\"nomePessoa\":\"" + json(partes[3]) + "\",\"nrCartao\":\"" + json(partes[4])
                    + "\",\"opcaoChamada\":\"" + json(partes[5]) + "\"}";
            envia(20, chamada);
            synchronized (AppWindows.class) {
                pendentes.put(partes[2], partes[1]);
            }
        } else if (partes[0].equals("confirmar") && partes.length == 2) {
            envia(50, "{\"nrProtocolo\":\"" + json(partes[1]) + "\"}");
            synchronized (AppWindows.class) {
                pendentes.remove(partes[1]);
            }
        } else if (!linha.isEmpty()) {
            System.out.println("Uso: chamar <centro> <protocolo> <nome> <cartao> <template> | confirmar <protocolo>");
        }
    }

    private static void envia(int codigo, String json) throws IOException {
        InetAddress endereco;
        int porta;
        synchronized (AppWindows.class) {
            endereco = enderecoTV;
            porta = portaTV;
        }
        if (endereco == null) {
            throw new IOException("nenhuma TV registrada");
        }
        try (Socket tv = new Socket(endereco, porta)) {
            tv.getOutputStream().write(pacote(codigo, json).getBytes(StandardCharsets.UTF_8));
            tv.shutdownOutput();
        }
        System.out.println("Enviado " + codigo + " para " + endereco.getHostAddress() + ":" + porta + " " + json);
    }

    private static String pacote(int codigo, String json) {
        String conteudo = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        return "{\"codigoInfo\":" + codigo + ",\"conteudoMensagem\":\"" + conteudo + "\"}";
    }

    private static String json(String texto) {
        StringBuilder sb = new StringBuilder();
        for (char c : texto.toCharArray()) {
            sb.append(c < 0x20 || c == '"' || c == '\\' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return sb.toString();
    }

}
