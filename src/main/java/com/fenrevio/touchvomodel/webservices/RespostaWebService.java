package com.fenrevio.touchvomodel.webservices;

/**
 * Reply of the Touch server: status 1 is success, detalhes carries the hex of the JSON result.
 */
public class RespostaWebService {

    /**
     * A plain int, so a reply with no status reads 0, which is not success.
     */
    private int codStatus;
    private String mensagem;
    /**
     * Hex text; ToolHexString.decodeToStr turns it back into the JSON.
     */
    private String detalhes;

    public int getCodStatus() {
        return codStatus;
    }

    public void setCodStatus(int codStatus) {
        this.codStatus = codStatus;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public String getDetalhes() {
        return detalhes;
    }

    public void setDetalhes(String detalhes) {
        this.detalhes = detalhes;
    }

}
