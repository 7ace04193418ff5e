/*
 * Runs the real MainActivity under Robolectric as a long-lived host rather than a pass/fail test.
 * It grants permissions, sets the device id and writes settings from system properties. It then
 * loops until the deadline, idling the main looper and printing a text snapshot of the screen
 * whenever it changes. At the end it saves PNGs of the main screen and of the last call dialog.
 * Native graphics mode lets the saved images show real drawing.
 */
package com.example.igor.touchaccesstv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.igor.touchaccesstv.model.Configuracoes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The TV app in its host, Robolectric standing for Android: it does the host's part (the user's
 * permission tap, the device id, the settings an installer writes) and runs the real MainActivity,
 * printing the screen's texts as they change. Run by name only:
 * mvn -q test -Dtest=TvHost -Dtv.portaTV=5000 -Dtv.appWindows=127.0.0.1:6000
 * -Dtv.servidorTouch=http://127.0.0.1:7000/ -Dtv.segundos=120
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class TvHost {

    @Test
    public void run() throws Exception {
        TvTestSupport.concedePermissoes();
        // the device plays the notification sound, whatever its length
        ShadowMediaPlayer.setMediaInfoProvider(fonte -> new ShadowMediaPlayer.MediaInfo(400, 0));
        // Written into the secure settings before the activity starts, so a read of ANDROID_ID
        // during startup gets tv.androidId.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                System.getProperty("tv.androidId", "tv-host"));
        // tv.appWindows is host:port split on ':'; a value without a colon leaves no
        // appWindows[1], and the setter below throws ArrayIndexOutOfBoundsException.
        String[] appWindows = System.getProperty("tv.appWindows", "127.0.0.1:6000").split(":");
        Configuracoes config = new Configuracoes();
        config.setPortaTV(System.getProperty("tv.portaTV", "5000"));
        config.setIpAppWindows(appWindows[0]);
        config.setPortaAppWindows(appWindows[1]);
        config.setServidorTouch(System.getProperty("tv.servidorTouch", "http://127.0.0.1:7000/"));
        // Settings are written before the activity is built, as an installer would, so the first
        // start reads them.
        TvTestSupport.gravaConfiguracoes(config);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tv.segundos counts seconds; 120 gives a deadline 120000 ms from now.
        long fim = System.currentTimeMillis() + Long.parseLong(System.getProperty("tv.segundos", "60")) * 1000L;
        String telaAnterior = "";
        Dialog ultimaChamada = null;
        while (System.currentTimeMillis() < fim) {
            // Runs main-thread work posted since the last round; without it the screen snapshot
            // would not change.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a dialog with the caixa view counts as a call, so the startup ProgressDialog is
            // skipped; the last call stays remembered after it closes.
            if (dialog != null && dialog.findViewById(R.id.caixa) != null) {
                ultimaChamada = dialog;
            }
            String tela = tela(activity, ultimaChamada);
            // Printing only on change keeps the 100 ms loop from flooding the output.
            if (!tela.equals(telaAnterior)) {
                System.out.println(tela);
                telaAnterior = tela;
            }
            Thread.sleep(100);
        }
        salva(activity.getWindow().getDecorView(), "target/tv-tela-principal.png");
        if (ultimaChamada != null) {
            salva(ultimaChamada.getWindow().getDecorView(), "target/tv-chamada.png");
        }
    }

    private static String tela(MainActivity activity, Dialog chamada) {
        StringBuilder tela = new StringBuilder("--- conexao: ").append(texto(activity, R.id.conexao));
        tela.append("\nestatisticas: ").append(texto(activity, R.id.estatisticas).replace('\n', ' '));
        ListAdapter lista = ((ListView) activity.findViewById(R.id.lista_chamadas)).getAdapter();
        // The null check covers the list before any adapter is set.
        for (int i = 0; lista != null && i < lista.getCount(); i++) {
            tela.append("\nultima chamada: ").append(lista.getItem(i));
        }
        if (chamada != null && chamada.isShowing()) {
            tela.append("\nCHAMANDO: ").append(((TextView) chamada.findViewById(R.id.caixa)).getText())
                    .append(" | ").append(((TextView) chamada.findViewById(R.id.senha)).getText());
        }
        return tela.toString();
    }

    private static String texto(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void salva(View view, String arquivo) throws Exception {
        // The view is measured and laid out at exactly 960x540 before drawing, since a view drawn
        // without them has no size.
        view.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 960, 540);
        Bitmap bitmap = Bitmap.createBitmap(960, 540, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(arquivo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Tela salva em " + arquivo);
    }

}
