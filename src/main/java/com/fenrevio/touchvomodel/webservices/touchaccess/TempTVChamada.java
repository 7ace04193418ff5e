/*
 * Mutable record of one call for the screen: the desk name, a text template and the three values
 * it refers to. No filling is done here; ChamadaTest shows the result: the template "Senha #02# -
 * #01# (cartao #03#)" with protocol P-17 and card 4455 gives "Senha P-17 - <name> (cartao 4455)".
 */
package com.fenrevio.touchvomodel.webservices.touchaccess;

/**
 * A call to show on the TV: the desk, the text template (#01# name, #02# protocol, #03# card) and its values.
 */
public class TempTVChamada {

    private String centroAtendimento;
    private String opcaoChamada;
    private String nomePessoa;
    private String nrProtocolo;
    private String nrCartao;

    public String getCentroAtendimento() {
        return centroAtendimento;
    }

    public void setCentroAtendimento(String centroAtendimento) {
        this.centroAtendimento = centroAtendimento;
    }

    public String getOpcaoChamada() {
        return opcaoChamada;
    }

    public void setOpcaoChamada(String opcaoChamada) {
        this.opcaoChamada = opcaoChamada;
    }

    public String getNomePessoa() {
        return nomePessoa;
    }

    public void setNomePessoa(String nomePessoa) {
        this.nomePessoa = nomePessoa;
    }

    public String getNrProtocolo() {
        return nrProtocolo;
    }

    public void setNrProtocolo(String nrProtocolo) {
        this.nrProtocolo = nrProtocolo;
    }

    public String getNrCartao() {
        return nrCartao;
    }

    public void setNrCartao(String nrCartao) {
        this.nrCartao = nrCartao;
    }

}
