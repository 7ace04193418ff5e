/*
 * Shows the local video or image together with the connection text, sector statistics and last
 * calls. Other threads only store values: the texts in volatile fields and the calls in a list
 * locked on itself. atualizaTela then posts mostraDados to the UI thread, which copies the stored
 * values into the views. onCreateView also calls mostraDados, so values stored before the views
 * existed still appear.
 */
package com.example.igor.touchaccesstv;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.igor.touchaccesstv.model.AuxTempTVChamada;
import com.example.igor.touchaccesstv.util.UtilProcessaChamada;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempEstatisticasTVSetor;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempMidia;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the local video (or image), the last calls, the sectors' statistics and the
 * connection state. Updates may come from any thread and may come before the views exist, so each
 * one is kept and shown on the UI thread.
 */
public class FragmentMain extends Fragment {

    private View fundo;
    private VideoView video;
    private ImageView imagem;
    private TextView conexao;
    private TextView estatisticas;
    private ListView listaChamadas;

    /**
     * Starts as white until a TempMidia arrives; the adapter reads it each time a row is drawn.
     */
    private int corFonte = Color.WHITE;
    /**
     * Volatile so a text written on a socket thread is seen by mostraDados on the UI thread.
     */
    private volatile String textoConexao = "";
    private volatile String textoEstatisticas = "";
    /**
     * Guarded by synchronizing on itself; the adapter gets a copy, so later clears never change
     * rows already on screen.
     */
    private final List<String> chamadas = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        fundo = view.findViewById(R.id.fundo);
        video = view.findViewById(R.id.video);
        imagem = view.findViewById(R.id.imagem);
        conexao = view.findViewById(R.id.conexao);
        estatisticas = view.findViewById(R.id.estatisticas);
        listaChamadas = view.findViewById(R.id.lista_chamadas);
        mostraMidia();
        mostraDados();
        return view;
    }

    /**
     * The video wins whenever its file exists; the image is used only without it.
     */
    private void mostraMidia() {
        if (AppConfiguracaoGeral.getLocalVideo().exists()) {
            imagem.setVisibility(View.GONE);
            video.setVisibility(View.VISIBLE);
            video.setVideoPath(AppConfiguracaoGeral.getLocalVideo().getAbsolutePath());
            // Resumes at the "POSICAO_VIDEO" argument in milliseconds, or at 0 when the fragment
            // has no arguments.
            video.seekTo(getArguments() != null ? getArguments().getInt("POSICAO_VIDEO") : 0);
            video.start();
        } else {
            video.setVisibility(View.GONE);
            imagem.setVisibility(View.VISIBLE);
            // createFromPath gives null when the file is missing or can't be decoded, which
            // selects the bundled midia_padrao instead.
            Drawable desenho = Drawable.createFromPath(AppConfiguracaoGeral.getLocalImage().getAbsolutePath());
            if (desenho != null) {
                imagem.setImageDrawable(desenho);
            } else {
                imagem.setImageResource(R.drawable.midia_padrao);
            }
        }
    }

    private void mostraDados() {
        // conexao is null until onCreateView runs, so an earlier update only keeps its values for
        // that later call.
        if (conexao == null) {
            return;
        }
        conexao.setText(textoConexao);
        estatisticas.setText(textoEstatisticas);
        // Requires the host to be MainActivity; with no media yet, the current colors stay.
        TempMidia midia = ((MainActivity) getActivity()).getMidia();
        if (midia != null) {
            // Both color strings must be in a form Color.parseColor accepts, such as "#RRGGBB".
            fundo.setBackgroundColor(Color.parseColor(midia.getCorFundo()));
            corFonte = Color.parseColor(midia.getCorFonte());
            conexao.setTextColor(corFonte);
            estatisticas.setTextColor(corFonte);
        }
        synchronized (chamadas) {
            // A new adapter is set on each refresh, built from a snapshot taken under the list's
            // lock.
            listaChamadas.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_chamada, new ArrayList<>(chamadas)) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // The cast needs item_chamada's root view to be a TextView.
                    TextView item = (TextView) super.getView(position, convertView, parent);
                    item.setTextColor(corFonte);
                    return item;
                }
            });
        }
    }

    /**
     * A null activity means the fragment is detached; the update is then only kept, not shown.
     */
    private void atualizaTela(Activity activity) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mostraDados();
                }
            });
        }
    }

    /**
     * Replaces the whole list, so the caller passes every call to show, not just new ones.
     */
    public void atualizaListView(List<AuxTempTVChamada> lista, Activity activity) {
        synchronized (chamadas) {
            chamadas.clear();
            for (AuxTempTVChamada chamada : lista) {
                // Each row is the service desk, " - " and the call's information, e.g. desk "2"
                // and information "A15" give "2 - A15".
                chamadas.add(chamada.getTempTvChamada().getCentroAtendimento() + " - " + UtilProcessaChamada.identificaInformacao(chamada));
            }
        }
        atualizaTela(activity);
    }

    public void updateEstatisticas(List<TempEstatisticasTVSetor> info) {
        StringBuilder texto = new StringBuilder();
        for (TempEstatisticasTVSetor setor : info) {
            texto.append(setor.getNomeSetor()).append(": ").append(setor.getQtdAguardando()).append('\n');
        }
        // trim drops the last newline: sectors A with 3 waiting and B with 0 give "A: 3\nB: 0"; an
        // empty list gives "".
        textoEstatisticas = texto.toString().trim();
        atualizaTela(getActivity());
    }

    public void updateConexaoTV(String texto) {
        textoConexao = texto;
        atualizaTela(getActivity());
    }

    /**
     * Redoes only the choice of media, and only once the views exist.
     */
    public void reload() {
        if (imagem != null) {
            mostraMidia();
        }
    }

}
