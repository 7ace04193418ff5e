/*
 * Mutable bean holding an address as five separate strings, each read and written through its own
 * getter and setter with no checks, so any field may be null or empty.
 */
package com.fenrevio.basementortools.tools.googlelocations.model;

/**
 * A postal address: street, number, district, city and state.
 */
public class GoogleAddress {

    /**
     * Street name alone; the house number is kept apart in numero, so a full address joins the
     * two.
     */
    private String endereco;
    private String numero;
    private String bairro;
    private String cidade;
    private String uf;

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

}
