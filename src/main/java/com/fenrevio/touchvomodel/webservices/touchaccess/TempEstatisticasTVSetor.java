/*
 * Mutable record of one sector's name and waiting count. The count is a boxed Integer, so it may
 * be null, and unboxing a null throws.
 */
package com.fenrevio.touchvomodel.webservices.touchaccess;

/**
 * How many people wait in one sector.
 */
public class TempEstatisticasTVSetor {

    private String nomeSetor;
    private Integer qtdAguardando;

    public String getNomeSetor() {
        return nomeSetor;
    }

    public void setNomeSetor(String nomeSetor) {
        this.nomeSetor = nomeSetor;
    }

    public Integer getQtdAguardando() {
        return qtdAguardando;
    }

    public void setQtdAguardando(Integer qtdAguardando) {
        this.qtdAguardando = qtdAguardando;
    }

}
