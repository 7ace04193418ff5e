package com.fenrevio.touchvomodel.webservices.touchaccess;

/**
 * Confirms that the call with this protocol was attended.
 */
public class TempConfirmacaoAtendimento {

    /**
     * Must equal the nrProtocolo of the call it confirms.
     */
    private String nrProtocolo;

    public String getNrProtocolo() {
        return nrProtocolo;
    }

    public void setNrProtocolo(String nrProtocolo) {
        this.nrProtocolo = nrProtocolo;
    }

}
