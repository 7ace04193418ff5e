package com.example.igor.touchaccesstv.socket;

import android.util.Base64;

import com.example.igor.touchaccesstv.AppConfiguracaoGeral;
import com.example.igor.touchaccesstv.logger.LoggerUtil;
import com.example.igor.touchaccesstv.preferences.AppPreferences;
import com.example.igor.touchaccesstv.util.tasks.TaskServer;
import com.fenrevio.basementortools.tools.json.ToolJson;
import com.fenrevio.touchvomodel.webservices.DataPackage;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempConfirmacaoAtendimento;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempTVChamada;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Modolo: tcp/ip
 * @Funcao: Servidor que manipula o socket de comunicacao com o appWidows. Esta app
 * recebe um pacote via codigo 20 (Atualizar TV), e confirmacao de atendimento via
 * codigo 50 ou 60 e reload de configuracoes via 70.
 *
 */
public class SocketTVServer extends Thread {

    /**
     * Single instance; the TaskServer of the first get() call is kept for its whole life.
     */
    private static SocketTVServer socketTVServer;
    private TaskServer taskServer;
    // ServerSocket aberto pelo run(); reload() o fecha para que seja aberto na nova porta.
    private volatile ServerSocket socket;

    // Metodo Construtor da classe.
    private SocketTVServer(TaskServer taskServer) {
        this.taskServer = taskServer;
    }

    /**
     * Metodo: get o objeto da classe do Server task.
     *
     * @param taskServer
     *            /objeto de manipulacao da parte processamento de informacao.
     **/
    public static SocketTVServer get(TaskServer taskServer) {
        if (socketTVServer == null) {
            socketTVServer = new SocketTVServer(taskServer);
        }
        return socketTVServer;
    }

    // Metodo: qde vai executar na thread do objeto.
    @Override
    public void run() {
        // Faz ascom que espere que as configuracoes iniciais
        // sejam importadas do APP windows
        // a funcao do metodo: Aguarda configuracoes iniciais
        aguardaAppConectado();
        // Loop infinito
        while (true) {
            // Conexao do client atual, fechada ao fim de cada pacote.
            Socket socketClient = null;
            // Executa atividade dentro de bloco try, para capturar
            // possivel execessao.
            try {
                // Caso objeto vazio ou fechado pelo reload()
                if (socket == null || socket.isClosed()) {
                    // cria objeto de atribui a porta do Singleton;
                    socket = new ServerSocket(Integer.valueOf(AppPreferences.getInstance().getConfiguracoes().getPortaTV()));
                }
                // De forma sincrona -> fica aguardando uma conexao client.
                socketClient = socket.accept();
                // Captura o objeto de entrada de dados com socket.
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(
                                socketClient.getInputStream()));
                String linha = "";
                String k = "";
                // Enquanto o objeto divelet ser lido
                while ((k = in.readLine()) != null) {
                    // atribui as informacoes em string
                    // Atribuir -> linha.
                    linha += k;
                }

                // Processa -> receber informacao.
                // Cria objeto a partir da string.
                DataPackage pacote = ToolJson.readJson(linha, DataPackage.class);
                // Processa confirmacao com base no codigo do pacote.
                // Caso: atualizacao de TV (20) ou reabertura/cancelamento (70).
                if (pacote.getCodigoInfo().intValue() == 20 ||
                        pacote.getCodigoInfo().intValue() == 70) {
                    // Cria string do json do objeto processado.
                    linha = new String(Base64.decode(pacote.getConteudoMensagem(), Base64.DEFAULT));
                    // gera um objeto do tipo TempTVChamada e adiciona a chamada na task.
                    LoggerUtil.doLogDebug(linha);
                    TempTVChamada obj = ToolJson.readJson(linha, TempTVChamada.class);
                    LoggerUtil.doLogDebug("Nr Protocolo apos ler Json " + obj.getNrProtocolo());
                    taskServer.addTvChamada(obj);
                // Caso seja confirmacao (60 ou 50)
                } else if (pacote.getCodigoInfo().intValue() == 60
                        || pacote.getCodigoInfo().intValue() == 50) {
                    // Cria objeto a partir da string
                    // recupera informacoes do objeto json.
                    linha = new String(Base64.decode(pacote.getConteudoMensagem(), Base64.DEFAULT));
                    TempConfirmacaoAtendimento obj = ToolJson.readJson(linha, TempConfirmacaoAtendimento.class);
                    // Metodo da task server = confirmar atentimento.
                    taskServer.confirmarAtendimento(obj, pacote.getCodigoInfo().shortValue());
                }

            } catch (Throwable e) {
                // Causado qde houver uma erro e socket nao conectar Erro que sera gerado tambem qde o socket criado no windows nao estiver com
                // o socket para a porta da TV.
                LoggerUtil.logError(getClass(), e.getMessage(), e);
                // Repassa a mensagem de erro como estado de conexao da TV.
                taskServer.updateConexaoTV(e.getMessage());
            } finally {
                // Fecha a conexao do client (e o leitor sobre ela), com ou sem erro.
                if (socketClient != null) {
                    try {
                        socketClient.close();
                    } catch (IOException e) {
                        LoggerUtil.logError(getClass(), e.getMessage(), e);
                    }
                }
            }
        }
    }

    // Metodo: Aguarda configuracoes iniciais
    private void aguardaAppConectado() {
        while (!AppConfiguracaoGeral.APP_CONFIGURADO) {
            try {
                // An interrupt does not end the wait; it is printed and polling continues.
                Thread.sleep(500L);
            } catch (InterruptedException e) {e.printStackTrace();}
        }
    }

    // Metodo: Reload informacoes.
    public void reload() {
        // A local copy makes the null check and the close act on the same socket even if run()
        // replaces the field meanwhile.
        ServerSocket aberto = socket;
        if (aberto != null) {
            try {
                aberto.close();
            } catch (IOException e) {
                LoggerUtil.logError(getClass(), e.getMessage(), e);
            }
        }
    }

}
