package com.example.igor.touchaccesstv.model;

import com.fenrevio.touchvomodel.webservices.touchaccess.TempTVChamada;

/**
 * One call as the TV queues, shows and lists it.
 */
public class AuxTempTVChamada {

    /**
     * Confirmations match calls by the protocol number inside this object.
     */
    private final TempTVChamada tempTvChamada;

    public AuxTempTVChamada(TempTVChamada tempTvChamada) {
        this.tempTvChamada = tempTvChamada;
    }

    public TempTVChamada getTempTvChamada() {
        return tempTvChamada;
    }

}
