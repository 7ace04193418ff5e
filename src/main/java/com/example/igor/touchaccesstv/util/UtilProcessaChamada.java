/*
 * Builds the display text for a call by taking its option template and replacing the markers #01#,
 * #02# and #03# with the person's name, protocol number and card number, with each null field
 * becoming empty.
 */
package com.example.igor.touchaccesstv.util;

import com.example.igor.touchaccesstv.model.AuxTempTVChamada;

public class UtilProcessaChamada {

    public static String identificaInformacao(AuxTempTVChamada chamada) {
        String retorno = "";
        // Without a nested call record the result stays the empty string.
        if (chamada.getTempTvChamada() != null) {
            retorno = chamada.getTempTvChamada().getOpcaoChamada();
            String nome = chamada.getTempTvChamada().getNomePessoa();
            retorno = retorno.replaceAll("#01#", nome == null ? "" : nome);
            String protocolo = chamada.getTempTvChamada().getNrProtocolo();
            retorno = retorno.replaceAll("#02#", protocolo == null ? "" : protocolo);
            String cartao = chamada.getTempTvChamada().getNrCartao();
            retorno = retorno.replaceAll("#03#", cartao == null ? "" : cartao);
        }
        return retorno;
    }

}
