/*
 * Mutable holder for two colour strings, stored as given with no format check; RegistroConexaoTest
 * expects corFundo to keep "#112233" unchanged.
 */
package com.fenrevio.touchvomodel.webservices.touchaccess;

/**
 * The TV's colours as "#RRGGBB": background and text.
 */
public class TempMidia {

    private String corFundo;
    private String corFonte;

    public String getCorFundo() {
        return corFundo;
    }

    public void setCorFundo(String corFundo) {
        this.corFundo = corFundo;
    }

    public String getCorFonte() {
        return corFonte;
    }

    public void setCorFonte(String corFonte) {
        this.corFonte = corFonte;
    }

}
