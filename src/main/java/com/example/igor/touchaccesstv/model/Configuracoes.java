/*
 * A plain bean that AppPreferences turns to and from JSON with ToolJson. A new instance, carrying
 * the initial values below, is what gets written when the file is absent. Ports of the TV and the
 * Windows app are text: the TV's port travels as Base64 and the app's is parsed only when a socket
 * opens.
 */
package com.example.igor.touchaccesstv.model;

/**
 * The TV's settings, kept in configuracoes.json: its own port, where the Windows app and the Touch
 * server are, and the proxy to reach the Touch server (its password as hex text).
 */
public class Configuracoes {

    /**
     * Sent UTF-8 then Base64 in the code-10 package, e.g. "5000" goes out as "NTAwMA==".
     */
    private String portaTV = "5000";
    private String ipAppWindows = "127.0.0.1";
    /**
     * Parsed with Integer.valueOf on every send, so non-numeric text makes each send fail with
     * NumberFormatException.
     */
    private String portaAppWindows = "6000";
    private String servidorTouch = "http://127.0.0.1:7000/";
    /**
     * A new instance has no proxy and no authentication, null address, user and password, and port
     * 0.
     */
    private boolean possuiProxy;
    private String ipServidorProxy;
    private int portaServidorProxy;
    private boolean possuiAutenticacao;
    private String usuarioProxy;
    private String senhaProxy;

    public String getPortaTV() {
        return portaTV;
    }

    public void setPortaTV(String portaTV) {
        this.portaTV = portaTV;
    }

    public String getIpAppWindows() {
        return ipAppWindows;
    }

    public void setIpAppWindows(String ipAppWindows) {
        this.ipAppWindows = ipAppWindows;
    }

    public String getPortaAppWindows() {
        return portaAppWindows;
    }

    public void setPortaAppWindows(String portaAppWindows) {
        this.portaAppWindows = portaAppWindows;
    }

    public String getServidorTouch() {
        return servidorTouch;
    }

    public void setServidorTouch(String servidorTouch) {
        this.servidorTouch = servidorTouch;
    }

    public boolean isPossuiProxy() {
        return possuiProxy;
    }

    public void setPossuiProxy(boolean possuiProxy) {
        this.possuiProxy = possuiProxy;
    }

    public String getIpServidorProxy() {
        return ipServidorProxy;
    }

    public void setIpServidorProxy(String ipServidorProxy) {
        this.ipServidorProxy = ipServidorProxy;
    }

    public int getPortaServidorProxy() {
        return portaServidorProxy;
    }

    public void setPortaServidorProxy(int portaServidorProxy) {
        this.portaServidorProxy = portaServidorProxy;
    }

    public boolean isPossuiAutenticacao() {
        return possuiAutenticacao;
    }

    public void setPossuiAutenticacao(boolean possuiAutenticacao) {
        this.possuiAutenticacao = possuiAutenticacao;
    }

    public String getUsuarioProxy() {
        return usuarioProxy;
    }

    public void setUsuarioProxy(String usuarioProxy) {
        this.usuarioProxy = usuarioProxy;
    }

    public String getSenhaProxy() {
        return senhaProxy;
    }

    public void setSenhaProxy(String senhaProxy) {
        this.senhaProxy = senhaProxy;
    }
}
