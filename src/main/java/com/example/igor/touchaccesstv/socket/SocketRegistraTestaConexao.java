/*
 * Runs the registration loop and holds the exchange both socket threads use. enviaPacote opens one
 * TCP connection per request, sends a DataPackage as JSON, half-closes, reads to end of stream and
 * Base64-decodes the reply's content. A successful registration passes the reply's colors to
 * TaskServer, sets the configured flag that lets SocketGetInfoSetor poll, and reports "Conectado";
 * a failure reports the exception's message instead.
 */
package com.example.igor.touchaccesstv.socket;

import android.util.Base64;

import com.example.igor.touchaccesstv.AppConfiguracaoGeral;
import com.example.igor.touchaccesstv.logger.LoggerUtil;
import com.example.igor.touchaccesstv.model.Configuracoes;
import com.example.igor.touchaccesstv.preferences.AppPreferences;
import com.example.igor.touchaccesstv.util.tasks.TaskServer;
import com.fenrevio.basementortools.tools.json.ToolJson;
import com.fenrevio.touchvomodel.webservices.DataPackage;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempMidia;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Modulo: tcp/ip
 * @Funcao: Registra a TV no appWindows (codigo 10, com a porta da TV) e importa as cores
 * (TempMidia) da resposta. Repetido a cada poucos segundos, e tambem o teste de conexao.
 */
public class SocketRegistraTestaConexao extends Thread {

    /**
     * Milliseconds slept after each round, so rounds start three seconds plus the round's own time
     * apart.
     */
    static final long INTERVALO = 3000L;

    private static SocketRegistraTestaConexao socketRegistraTestaConexao;
    private TaskServer taskServer;

    private SocketRegistraTestaConexao(TaskServer taskServer) {
        this.taskServer = taskServer;
    }

    /**
     * Only the first call's TaskServer is kept; later arguments are ignored.
     */
    public static SocketRegistraTestaConexao get(TaskServer taskServer) {
        if (socketRegistraTestaConexao == null) {
            socketRegistraTestaConexao = new SocketRegistraTestaConexao(taskServer);
        }
        return socketRegistraTestaConexao;
    }

    @Override
    public void run() {
        while (true) {
            try {
                Configuracoes config = AppPreferences.getInstance().getConfiguracoes();
                // NO_WRAP keeps the Base64 text on one line, e.g. "5000" becomes "NTAwMA==".
                String conteudo = Base64.encodeToString(config.getPortaTV().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
                String resposta = enviaPacote(10, conteudo);
                TempMidia midia = ToolJson.readJson(resposta, TempMidia.class);
                taskServer.updateColorTV(midia);
                // Set only after the reply parsed and the colors were passed on, so the statistics
                // thread waits for a full registration.
                AppConfiguracaoGeral.APP_CONFIGURADO = true;
                taskServer.updateConexaoTV("Conectado");
            } catch (Throwable e) {
                LoggerUtil.logError(getClass(), e.getMessage(), e);
                // The failure's message becomes the connection status on the main screen.
                taskServer.updateConexaoTV(e.getMessage());
            }
            aguarda();
        }
    }

    /**
     * Sends one package to the Windows app and returns the JSON text that its reply carries.
     */
    static String enviaPacote(int codigo, String conteudo) throws Exception {
        // Settings are read on each send, so a reload takes effect with the next package.
        Configuracoes config = AppPreferences.getInstance().getConfiguracoes();
        DataPackage pacote = new DataPackage();
        pacote.setCodigoInfo(codigo);
        pacote.setConteudoMensagem(conteudo);
        // try-with-resources closes the socket on return and on any exception.
        try (Socket socket = new Socket(config.getIpAppWindows(), Integer.valueOf(config.getPortaAppWindows()))) {
            OutputStream out = socket.getOutputStream();
            out.write(ToolJson.toJson(pacote).getBytes(StandardCharsets.UTF_8));
            out.flush();
            // Half-closing gives the Windows app end of stream, which marks the end of the
            // request.
            socket.shutdownOutput();
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String linha = "";
            String k;
            // readLine drops line breaks, so a reply over several lines is joined without them.
            while ((k = in.readLine()) != null) {
                linha += k;
            }
            DataPackage resposta = ToolJson.readJson(linha, DataPackage.class);
            return new String(Base64.decode(resposta.getConteudoMensagem(), Base64.DEFAULT), StandardCharsets.UTF_8);
        }
    }

    // Espera o intervalo; reload() o interrompe para que a proxima rodada use as novas configuracoes.
    static void aguarda() {
        try {
            Thread.sleep(INTERVALO);
        } catch (InterruptedException e) {
            // Catching the interruption clears its flag, so the sleep after the next round waits
            // the full interval.
            LoggerUtil.doLogDebug("Recarregando configuracoes");
        }
    }

    public void reload() {
        interrupt();
    }

}
