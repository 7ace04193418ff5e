package com.fenrevio.touchvomodel;

/**
 * Result of a processing step; toString gives its message.
 */
public class VOProcessResult {

    private String mensagem;

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    @Override
    public String toString() {
        // Returns the message as is: null when none was set.
        return mensagem;
    }

}
