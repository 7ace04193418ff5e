/*
 * Mutable bean for one proxy's address and optional credentials; it holds no logic, so nothing
 * checks the port's range or that credentials are set.
 */
package com.fenrevio.basementortools.model.net;

/**
 * HTTP or SOCKS proxy to reach a server through; user and password are used only with possuiAutenticacao.
 */
public class ProxyNet {

    private String ip;
    /**
     * A new instance has port 0 until setPorta is called.
     */
    private int porta;
    private boolean possuiAutenticacao;
    private String usuario;
    private String senha;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPorta() {
        return porta;
    }

    public void setPorta(int porta) {
        this.porta = porta;
    }

    public boolean isPossuiAutenticacao() {
        return possuiAutenticacao;
    }

    public void setPossuiAutenticacao(boolean possuiAutenticacao) {
        this.possuiAutenticacao = possuiAutenticacao;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

}
