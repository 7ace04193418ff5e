package com.example.igor.touchaccesstv.util.tasks;

import android.os.AsyncTask;

import com.example.igor.touchaccesstv.MainActivity;
import com.example.igor.touchaccesstv.logger.LoggerUtil;
import com.example.igor.touchaccesstv.model.AuxTempTVChamada;
import com.example.igor.touchaccesstv.preferences.AppPreferences;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempConfirmacaoAtendimento;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempEstatisticasTVSetor;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempMidia;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempTVChamada;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * Singleton that the sockets hand their results to and that drives the screen: its loop shows the
 * queued calls one at a time, each until it is confirmed or its display time ends, and keeps the
 * last calls shown for the list on the main screen.
 */
public class TaskServer extends AsyncTask {

    /**
     * A call stays on screen for 10 s unless it is confirmed sooner.
     */
    private static final long TEMPO_EXIBICAO = 10000L;
    /**
     * The list keeps the five most recent calls, newest first.
     */
    private static final int QTD_ULTIMAS_CHAMADAS = 5;

    private static TaskServer taskServer;
    private final MainActivity activity;

    private final LinkedList<AuxTempTVChamada> fila = new LinkedList<>();
    private final LinkedList<AuxTempTVChamada> ultimasChamadas = new LinkedList<>();
    private AuxTempTVChamada chamadaAtual;

    private TaskServer(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The first activity passed wins. Later calls to get() ignore their argument.
     */
    public static TaskServer get(MainActivity activity) {
        if (taskServer == null) {
            taskServer = new TaskServer(activity);
        }
        return taskServer;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Never returns. Each failure is logged and the next call is awaited.
        while (true) {
            try {
                mostraProximaChamada();
            } catch (Throwable e) {
                LoggerUtil.logError(getClass(), e.getMessage(), e);
            }
        }
    }

    /**
     * Holds the lock throughout. wait() releases it so addTvChamada and confirmarAtendimento can
     * run meanwhile.
     */
    private synchronized void mostraProximaChamada() throws InterruptedException {
        while (fila.isEmpty()) {
            wait();
        }
        chamadaAtual = fila.removeFirst();
        activity.showDialog(chamadaAtual);
        ultimasChamadas.addFirst(chamadaAtual);
        if (ultimasChamadas.size() > QTD_ULTIMAS_CHAMADAS) {
            ultimasChamadas.removeLast();
        }
        // A copy is passed, so later changes to ultimasChamadas don't reach the screen's list.
        activity.atualizaListView(new ArrayList<>(ultimasChamadas));
        // wait() gives the lock back, so a confirmation can end the display time early.
        long fim = System.currentTimeMillis() + TEMPO_EXIBICAO;
        // Loops because addTvChamada's notifyAll and spurious wakeups also end the wait.
        while (chamadaAtual != null && System.currentTimeMillis() < fim) {
            // wait(0) waits forever. For example, with 0 ms left it would block until the next
            // notify, so the wait is at least 1 ms.
            wait(Math.max(1L, fim - System.currentTimeMillis()));
        }
        chamadaAtual = null;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dismisDialog();
            }
        });
    }

    public synchronized void addTvChamada(TempTVChamada chamada) {
        fila.addLast(new AuxTempTVChamada(chamada));
        notifyAll();
    }

    /**
     * Ends the display of the call with this protocol, or drops it from the queue when it is
     * still waiting there.
     */
    public synchronized void confirmarAtendimento(TempConfirmacaoAtendimento confirmacao, short codigo) {
        // The codigo is only logged. It has no effect on what is removed.
        LoggerUtil.doLogDebug("Confirmacao " + codigo + " do protocolo " + confirmacao.getNrProtocolo());
        Iterator<AuxTempTVChamada> iterator = fila.iterator();
        while (iterator.hasNext()) {
            // Objects.equals also matches two null protocols. Every queued call with this protocol
            // is removed, not just the first.
            if (Objects.equals(iterator.next().getTempTvChamada().getNrProtocolo(), confirmacao.getNrProtocolo())) {
                iterator.remove();
            }
        }
        // A confirmation for a call that is neither queued nor shown changes nothing.
        if (chamadaAtual != null && Objects.equals(chamadaAtual.getTempTvChamada().getNrProtocolo(), confirmacao.getNrProtocolo())) {
            chamadaAtual = null;
            notifyAll();
        }
    }

    public void updateConexaoTV(String texto) {
        activity.updateConexaoTV(texto);
    }

    public void updateEstatisticas(List<TempEstatisticasTVSetor> estatisticas) {
        activity.updateEstatisticas(estatisticas);
    }

    public void updateColorTV(TempMidia midia) {
        activity.updateColorTV(midia);
    }

    public void reload() {
        // Only clears the settings cache. The socket threads read the file again on their next
        // round.
        AppPreferences.getInstance().reload();
    }

}
