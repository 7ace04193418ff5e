/*
 * Polls in an endless loop that sleeps through SocketRegistraTestaConexao.aguarda, sharing its
 * three-second interval. Until the registration thread sets AppConfiguracaoGeral.APP_CONFIGURADO,
 * each round only sleeps. Each reply's JSON list goes to TaskServer, which hands it to the
 * activity.
 */
package com.example.igor.touchaccesstv.socket;

import com.example.igor.touchaccesstv.AppConfiguracaoGeral;
import com.example.igor.touchaccesstv.logger.LoggerUtil;
import com.example.igor.touchaccesstv.util.tasks.TaskServer;
import com.fenrevio.basementortools.tools.json.ToolJson;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempEstatisticasTVSetor;

import java.util.List;

/**
 * Modulo: tcp/ip
 * @Funcao: Depois que o app estiver configurado, pede ao appWindows (codigo 40) as estatisticas
 * dos setores a cada poucos segundos e as repassa a tela.
 */
public class SocketGetInfoSetor extends Thread {

    private static SocketGetInfoSetor socketGetInfoSetor;
    private TaskServer taskServer;

    private SocketGetInfoSetor(TaskServer taskServer) {
        this.taskServer = taskServer;
    }

    /**
     * Only the first call's TaskServer is kept; later arguments are ignored.
     */
    public static SocketGetInfoSetor get(TaskServer taskServer) {
        if (socketGetInfoSetor == null) {
            socketGetInfoSetor = new SocketGetInfoSetor(taskServer);
        }
        return socketGetInfoSetor;
    }

    @Override
    public void run() {
        while (true) {
            if (AppConfiguracaoGeral.APP_CONFIGURADO) {
                try {
                    String resposta = SocketRegistraTestaConexao.enviaPacote(40, "");
                    List<TempEstatisticasTVSetor> estatisticas = ToolJson.readJsonList(resposta, TempEstatisticasTVSetor.class);
                    taskServer.updateEstatisticas(estatisticas);
                } catch (Throwable e) {
                    LoggerUtil.logError(getClass(), e.getMessage(), e);
                }
            }
            SocketRegistraTestaConexao.aguarda();
        }
    }

    public void reload() {
        // Wakes the sleep early; during a send the interrupt flag stays set, so the next sleep
        // returns at once.
        interrupt();
    }

}
