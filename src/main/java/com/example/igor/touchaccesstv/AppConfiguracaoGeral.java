/*
 * Finds or creates the app's folders on external storage (a root folder, a local media folder and
 * a logs folder) and builds the paths where the local video and image are looked for. Every getter
 * rebuilds its path from the storage root on each call, so there is no cached state. The media and
 * logs getters write an instructions text file, but only on the call that creates the folder.
 * APP_CONFIGURADO is a shared static switch that SocketTVServer waits on before opening its port.
 */
package com.example.igor.touchaccesstv;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AppConfiguracaoGeral {

    /**
     * Exact file names the local media must have inside midia_local; they are also written into
     * that folder's instructions file.
     */
    public static final String VIDEO_LOCAL_PAHT = "video.mp4";
    public static final String IMAGEM_LOCAL_PAHT = "imagem.png";


    /**
     * SocketTVServer sleeps in 500 ms steps until this becomes true; nothing in this class sets
     * it.
     */
    public static boolean APP_CONFIGURADO = false;


    public static File getAppUserDir() {
        String strpath = Environment.getExternalStorageDirectory().toString();
        File fileDirs = new File(strpath + "/touch_access_tv");
        if (!fileDirs.exists()) {
            fileDirs.mkdirs();
        }
        return fileDirs;
    }

    public static File getAppUserDirLocalMidia() {
        String strpath = Environment.getExternalStorageDirectory().toString();
        File fileDirs = new File(strpath + "/touch_access_tv" + "/midia_local");
        // The instructions file is written only when this call creates the folder, so a deleted
        // instrucoes.txt in an existing folder is not written again.
        if (!fileDirs.exists()) {
            fileDirs.mkdirs();
            File arquivo = new File(fileDirs.getAbsolutePath() + File.separator + "instrucoes.txt");
            FileOutputStream fileOutPut = null;
            try {
                fileOutPut = new FileOutputStream(arquivo);
                // The names are appended straight after the final period, giving text that ends
                // "...proposito.video.mp4 ; imagem.png".
                String strFile = "Informe neste diretorio as midias conforme sua necessidade. Observe que o nome do arquivo deve ser exatamente igual ao proposito."
                        + VIDEO_LOCAL_PAHT
                        + " ; "
                        + IMAGEM_LOCAL_PAHT;
                fileOutPut.write(strFile.getBytes());
                fileOutPut.close();
                fileOutPut.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileDirs;
    }

    public static File getAppUserDirLocalLog() {
        String strpath = Environment.getExternalStorageDirectory().toString();
        File fileDirs = new File(strpath + "/touch_access_tv" + "/logs");
        if (!fileDirs.exists()) {
            fileDirs.mkdirs();
            File arquivo = new File(fileDirs.getAbsolutePath() + File.separator + "instrucoes.txt");
            FileOutputStream fileOutPut = null;
            try {
                fileOutPut = new FileOutputStream(arquivo);
                String strFile = "Neste local sao gerados os logs de mensagens trocadas";
                fileOutPut.write(strFile.getBytes());
                fileOutPut.close();
                fileOutPut.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileDirs;
    }


    /**
     * Only builds the path and does not check that the file exists; calling it may create the
     * media folder and its instructions file.
     */
    public static File getLocalVideo() {
        return new File(getAppUserDirLocalMidia() + File.separator + VIDEO_LOCAL_PAHT);
    }

    public static File getLocalImage() {
        return new File(getAppUserDirLocalMidia() + File.separator + IMAGEM_LOCAL_PAHT);
    }

}
