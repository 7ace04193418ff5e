package com.fenrevio.touchvomodel.webservices;

/**
 * One message of the socket protocol: its code and its content, Base64 of a JSON text.
 */
public class DataPackage {

    /**
     * Integer, so a package with no code reads null; unboxing that into an int throws.
     */
    private Integer codigoInfo;
    private String conteudoMensagem;

    public Integer getCodigoInfo() {
        return codigoInfo;
    }

    public void setCodigoInfo(Integer codigoInfo) {
        this.codigoInfo = codigoInfo;
    }

    public String getConteudoMensagem() {
        return conteudoMensagem;
    }

    public void setConteudoMensagem(String conteudoMensagem) {
        this.conteudoMensagem = conteudoMensagem;
    }

}
