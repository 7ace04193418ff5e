/*
 * Mutable output record pairing a device id with its description, both plain strings. No equals or
 * hashCode is defined, so two records compare by identity.
 */
package com.fenrevio.touchvomodel.webservices.touch.output;

/**
 * A device as the Touch server registered it.
 */
public class TEMPRegistroDispositivos {

    private String idDispositivo;
    private String descricao;

    public String getIdDispositivo() {
        return idDispositivo;
    }

    public void setIdDispositivo(String idDispositivo) {
        this.idDispositivo = idDispositivo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

}
