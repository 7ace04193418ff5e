/*
 * Full-screen activity that shows queue calls on a TV. On create it hides the action bar and
 * system bars, checks permissions, starts the configuration task with the device's Android ID,
 * adds the main fragment, then starts TaskServer and three socket threads. Its public update
 * methods forward lists, statistics and connection text to the main fragment. showDialog posts its
 * work to the UI thread, where it opens a call dialog and plays a notification sound.
 * reloadConfiguracoes asks TaskServer, the sockets and the fragment to reload, and it also runs on
 * back press.
 */
package com.example.igor.touchaccesstv;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.igor.touchaccesstv.logger.LoggerUtil;
import com.example.igor.touchaccesstv.model.AuxTempTVChamada;
import com.example.igor.touchaccesstv.socket.SocketGetInfoSetor;
import com.example.igor.touchaccesstv.socket.SocketRegistraTestaConexao;
import com.example.igor.touchaccesstv.socket.SocketTVServer;
import com.example.igor.touchaccesstv.util.UtilCheckPermissions;
import com.example.igor.touchaccesstv.util.UtilProcessaChamada;
import com.example.igor.touchaccesstv.util.tasks.TaskGetConfigFromTouch;
import com.example.igor.touchaccesstv.util.tasks.TaskServer;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempEstatisticasTVSetor;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempMidia;

import java.util.List;

public class MainActivity  extends FragmentActivity {

    /**
     * Set in onCreate before setTelaPrincipal, which needs it to begin the transaction.
     */
    FragmentManager fm;
    private MediaPlayer mediaPlayer;
    /**
     * Not changed in the shown code, so the main fragment receives 0 as POSICAO_VIDEO.
     */
    private int current_position_video = 0;

    /**
     * Stored by updateColorTV and read only through getMidia.
     */
    private TempMidia midia;

    private FragmentMain fragmentMain;
    private FragmentChamada fragmentChamada;

    /**
     * Holds only the most recent call dialog; each showDialog overwrites it, so dismisDialog
     * closes just that one.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call has to stay ahead
        // of setContentView.
        hideActionBar();
        hideSystemUI();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        UtilCheckPermissions.checkPermissions(this);
        // Registers the device with the Touch server; AsyncTasks run one after another, so this one
        // must be started before TaskServer's endless loop.
        new TaskGetConfigFromTouch(this, Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)).execute();

        fm = getSupportFragmentManager();
        setTelaPrincipal();
        initTVServer();
    }

    private void hideActionBar() {
        if (getActionBar() != null) {
            getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
            getActionBar().hide();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hiding the bars without the sticky flag lets a swipe reveal them and clear the flags, so
        // they are hidden again when focus returns.
        if (hasFocus) {
            hideSystemUI();
        }
    }

    private void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); // hide nav bar
    }

    public void atualizaListView(List<AuxTempTVChamada> lista) {
        getFragmentMain().atualizaListView(lista, this);
    }

    /**
     * Builds the dialog inside runOnUiThread, so a worker thread can call this; each call creates
     * a fresh Dialog.
     */
    public void showDialog(final AuxTempTVChamada chamada) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog = new Dialog(MainActivity.this, android.R.style.Theme_Light);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog.setContentView(R.layout.fragment_chamada);

                TextView caixa = dialog.findViewById(R.id.caixa);
                TextView senha_cliente = dialog.findViewById(R.id.senha);

                // The counter comes from the call's centroAtendimento and the big text from
                // UtilProcessaChamada, which picks what to show for this call.
                String info = UtilProcessaChamada.identificaInformacao(chamada);
                caixa.setText(chamada.getTempTvChamada().getCentroAtendimento());
                senha_cliente.setText(info);

                LoggerUtil.doLogDebug("Chamando na tela " + info);
                dialog.show();
                // The sound starts after the dialog is shown, on the UI thread.
                chama_cliente();
            }
        });
    }

    /**
     * Creates the player on first use. On later calls it rewinds to 0 and plays again only when
     * nothing is playing, so a call arriving during the sound does not restart it.
     * MediaPlayer.create returns null on failure, and the resulting exception is caught and
     * printed.
     */
    private void chama_cliente() {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer.create(this, R.raw.audio_notificacao);
            } else {
                if (!mediaPlayer.isPlaying())
                    mediaPlayer.seekTo(0);
            }
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses add without addToBackStack, so the fragment is not on the back stack and this runs
     * once, from onCreate.
     */
    private void setTelaPrincipal() {
        FragmentTransaction transaction = fm.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putInt("POSICAO_VIDEO", current_position_video);
        getFragmentMain().setArguments(bundle);
        transaction.add(R.id.fragment_content, getFragmentMain());
        transaction.commit();
    }

    // start das classes de comunicao
    private void initTVServer() {
        // SocketTVServer.get keeps the TaskServer from its first call and ignores later arguments;
        // its thread waits for APP_CONFIGURADO before opening the TV port.
        TaskServer.get(this).execute();
        SocketTVServer.get(TaskServer.get(this)).start();
        SocketRegistraTestaConexao.get(TaskServer.get(this)).start();
        SocketGetInfoSetor.get(TaskServer.get(this)).start();
    }

    public void reloadConfiguracoes() {
        TaskServer.get(this).reload();
        SocketRegistraTestaConexao.get(TaskServer.get(this)).reload();
        SocketGetInfoSetor.get(TaskServer.get(this)).reload();
        // SocketTVServer.reload closes its ServerSocket, so the next pass of its loop reopens it
        // on the port now stored in AppPreferences.
        SocketTVServer.get(TaskServer.get(this)).reload();
        getFragmentMain().reload();
    }

    public void updateEstatisticas(List<TempEstatisticasTVSetor> info) {
        getFragmentMain().updateEstatisticas(info);
    }

    public void updateConexaoTV(String texto) {
        getFragmentMain().updateConexaoTV(texto);
    }

    /**
     * Only stores the media object; nothing here redraws the screen.
     */
    public void updateColorTV(TempMidia tempMidia) {
        setMidia(tempMidia);
    }

    @Override
    protected void onDestroy() {
        // Libera o player do som de chamada junto com a tela.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Cleared so a later chama_cliente would create a new player rather than use a
            // released one.
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With no back-stack entry, super finishes the activity; reloadConfiguracoes still runs
        // after it.
        super.onBackPressed();
        reloadConfiguracoes();
    }


    public FragmentMain getFragmentMain() {
        // Created lazily and not looked up in the FragmentManager, so a recreated activity gets a
        // new instance.
        if (fragmentMain == null) {
            fragmentMain = new FragmentMain();
        }
        return fragmentMain;
    }

    public FragmentChamada getFragmentChamada() {
        if (fragmentChamada == null) {
            fragmentChamada = new FragmentChamada();
        }
        return fragmentChamada;
    }

    public TempMidia getMidia() {
        return midia;
    }

    public void setMidia(TempMidia midia) {
        this.midia = midia;
    }

    public void dismisDialog() {
        // Does nothing if no call dialog has been shown yet.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
