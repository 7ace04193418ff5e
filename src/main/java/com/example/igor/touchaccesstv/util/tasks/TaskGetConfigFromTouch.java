/*
 * Registers this device with the server in the background and returns the registration record. It
 * shows a progress dialog and waits for user permissions. It then hex-encodes the device id and
 * builds a proxy from the saved settings if one is configured. It calls the REST endpoint and
 * decodes the hex-encoded JSON details of the reply. Any failure is logged, reported to the user
 * with two toasts and turned into a null return. The dialog is dismissed in the finally block
 * whether the call succeeds or fails.
 */
package com.example.igor.touchaccesstv.util.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.example.igor.touchaccesstv.R;
import com.example.igor.touchaccesstv.logger.LoggerUtil;
import com.example.igor.touchaccesstv.model.Configuracoes;
import com.example.igor.touchaccesstv.preferences.AppPreferences;
import com.example.igor.touchaccesstv.util.UtilCheckPermissions;
import com.fenrevio.basementorexceptions.exceptions.impl.invaliddata.EnumExcepInvalidData;
import com.fenrevio.basementorexceptions.exceptions.impl.invaliddata.ExceptionInvalidData;
import com.fenrevio.basementortools.model.net.ProxyNet;
import com.fenrevio.basementortools.tools.hexadecimal.ToolHexString;
import com.fenrevio.basementortools.tools.json.ToolJson;
import com.fenrevio.basementortools.tools.webserviceclient.ToolRESTWebServiceClient;
import com.fenrevio.touchvomodel.webservices.RespostaWebService;
import com.fenrevio.touchvomodel.webservices.touch.output.TEMPRegistroDispositivos;

import org.apache.commons.codec.binary.Hex;

/**
 * Tarefa assincrona para obter os dados referentes ao hardware de um totem do dispositivo e tambemessa tarefa encaixa asconfigurações
 * para rede para envios e recebimentos de dados com o servidor.
 */
public class TaskGetConfigFromTouch extends AsyncTask {

    /**
     * Replaced by its hex encoding during doInBackground, so it holds the raw id only until the
     * task runs.
     */
    private String idDispositivo;
    private Activity activity;
    /**
     * Shown as soon as the constructor runs and dismissed in the finally block of doInBackground.
     */
    private final ProgressDialog progressDialog;
    private TEMPRegistroDispositivos result;

    /**
     * ProgressDialog.show displays the dialog immediately, so the task has to be built on a thread
     * allowed to touch the activity's UI, normally the main thread.
     */
    public TaskGetConfigFromTouch(Activity activity, String idDispositivo) {
        this.activity = activity;
        this.idDispositivo = idDispositivo;
        progressDialog = ProgressDialog.show(activity, "Aguarde.", "Processando...", true);
    }

    /**
     * Runs off the UI thread, so every dialog or toast call here is posted through runOnUiThread,
     * and the permission wait can block without freezing the screen.
     */
    @Override
    protected TEMPRegistroDispositivos doInBackground(Object... params) {
        //Mostra "Carregando"
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.show();
            }
        });
        //Aguarda as permissoes do usuario.
        UtilCheckPermissions.waitForPermissions(activity);
        // Inside the try, the id is hex-encoded from its default-charset bytes, so "ab" becomes
        // "6162", and can be appended as a URL path segment.
        try {
            //Realiza a comunicação com o servidor webservice e traz o resultado.
            Configuracoes config = AppPreferences.getInstance().getConfiguracoes();
            //Codifica o id do dispositivo em hexadecimal
            idDispositivo = new String(Hex.encodeHex(idDispositivo.getBytes()));
            //Esta informando para usar o proxy.
            ProxyNet proxy = null;
            // When no proxy is configured, proxy stays null and that null goes to the client. The
            // stored proxy password is kept as a hex string and decoded before use.
            if (config.isPossuiProxy()) {
                proxy = new ProxyNet();
                proxy.setIp(config.getIpServidorProxy());
                proxy.setPorta(config.getPortaServidorProxy());
                proxy.setPossuiAutenticacao(config.isPossuiAutenticacao());
                proxy.setUsuario(config.getUsuarioProxy());
                proxy.setSenha(ToolHexString.decodeToStr(config.getSenhaProxy()));
            }

            // GET request to the configured server plus the registration path with the encoded id,
            // parsed into a RespostaWebService.
            RespostaWebService resultado = ToolRESTWebServiceClient.createServiceGet(config.getServidorTouch(), "rest/touch/dispositivos/registrarDispositivo/" + idDispositivo, RespostaWebService.class, proxy);
            // Status 1 means success, and the details field then holds hex-encoded JSON, which is
            // decoded to text and read into TEMPRegistroDispositivos. Any other status becomes
            // ExceptionInvalidData with the server message and lands in the catch below.
            if (resultado.getCodStatus() == 1) {
                result = ToolJson.readJson(new String(Hex.decodeHex(resultado.getDetalhes().toCharArray())), TEMPRegistroDispositivos.class);
                return result;
            } else {
                throw new ExceptionInvalidData(EnumExcepInvalidData.DADOS_INVALIDOS, resultado.getMensagem());
            }

        } catch (Exception ex) {
            // Copied into a final local so the anonymous Runnable can read it; it may be null.
            final String message = ex.getMessage();
            LoggerUtil.logError(ex.getClass(), ex.getMessage(), ex);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Two long toasts, first the generic connection error string and then the
                    // exception's own message.
                    Toast.makeText(activity, R.string.erro_conectar_servidor, Toast.LENGTH_LONG).show();
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
            });
        } finally {
            //Some o "Carregando"
            progressDialog.dismiss();
        }

        // Reached only after a caught failure, so callers must treat null as "registration
        // failed".
        return null;
    }
}
