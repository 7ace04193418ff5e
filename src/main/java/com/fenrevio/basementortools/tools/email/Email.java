/*
 * Describes one outgoing e-mail: its sender, subject, body, description, server account
 * (ServidorEmail), two attachment lists, a set of Destinatario recipients, a zip flag and an
 * optional proxy. The classes here only hold state, with no sending logic. Callers fill an Email
 * through its setters and the add helpers, then read it back through the getters. The two nested
 * Serializable classes carry the server settings and each recipient with its recipient type.
 */
package com.fenrevio.basementortools.tools.email;

import com.fenrevio.basementor.constants.enums.email.EnumConstRecipientType;
import com.fenrevio.basementortools.model.net.ProxyNet;
import com.fenrevio.basementortools.tools.string.ToolString;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * classe Modelo que provê métodos para a manipulação de um e-mail
 * especificamente.
 */
public class Email {

    private String remetente;
    private String assunto;
    private String corpoMensagem;
    private String descricao;
    private ServidorEmail servidor;
    /**
     * A list kept separate from anexos. Both lists start empty, so the add helpers work on a new
     * Email without calling a setter first.
     */
    private List<File> anexosCorpoEmail = new ArrayList<File>();
    private List<File> anexos = new ArrayList<File>();
    /**
     * Destinatario does not override equals or hashCode, so this set compares by identity: adding
     * "a@x;a@x" stores two entries for the same address.
     */
    private HashSet<Destinatario> destinatarios = new HashSet<Destinatario>();
    /**
     * Starts as false unless the boolean constructor or the setter turns it on.
     */
    private boolean ziparAnexos;

    private ProxyNet proxy;

    public Email() {
    }

    /**
     * this() adds nothing itself, but the field initializers still run, so the lists and the set
     * exist before ziparAnexos is assigned.
     */
    public Email(boolean ziparAnexos) {
        this();
        this.ziparAnexos = ziparAnexos;
    }

    public String getRemetente() {
        return remetente;
    }

    public void setRemetente(String remetente) {
        this.remetente = remetente;
    }

    public String getAssunto() {
        return assunto;
    }

    public void setAssunto(String assunto) {
        this.assunto = assunto;
    }

    public String getCorpoMensagem() {
        return corpoMensagem;
    }

    public void setCorpoMensagem(String corpoMensagem) {
        this.corpoMensagem = corpoMensagem;
    }

    /**
     * Returns the live list, not a copy, so changes the caller makes show up in this Email.
     */
    public List<File> getAnexos() {
        return anexos;
    }

    /**
     * Replaces the reference. If it is set to null, a later addAnexos throws NullPointerException.
     * If it is set to a fixed-size list such as one from Arrays.asList, addAnexos throws
     * UnsupportedOperationException.
     */
    public void setAnexos(List<File> anexos) {
        this.anexos = anexos;
    }

    /**
     * Appends the files in argument order. A call with no arguments adds nothing.
     */
    public void addAnexos(File... anexo) {
        anexos.addAll(Arrays.asList(anexo));
    }

    public ServidorEmail getServidor() {
        return servidor;
    }

    public void setServidor(ServidorEmail servidor) {
        this.servidor = servidor;
    }

    /**
     * Returns the live set, so callers can add or remove recipients directly, for example a
     * Destinatario built with a type other than TO.
     */
    public HashSet<Destinatario> getDestinatarios() {
        return destinatarios;
    }

    public void setDestinatarios(HashSet<Destinatario> destinatarios) {
        this.destinatarios = destinatarios;
    }

    /**
     * Each argument is trimmed and split on ';', and every address becomes its own TO recipient. A
     * null argument throws NullPointerException.
     */
    public void addDestinatarios(String... destinatario) {
        for (String dest : destinatario) {
            String[] dests = ToolString.splitString(dest.trim(), ';');
            for (String dest2 : dests) {
                // Each piece gets the default TO type from the one-argument constructor. Any other
                // recipient type has to be added through getDestinatarios().
                this.destinatarios.add(new Destinatario(dest2));
            }
        }
    }

    public boolean isZiparAnexos() {
        return ziparAnexos;
    }

    public void setZiparAnexos(boolean ziparAnexos) {
        this.ziparAnexos = ziparAnexos;
    }

    public ProxyNet getProxy() {
        return proxy;
    }

    public void setProxy(ProxyNet proxy) {
        this.proxy = proxy;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public List<File> getAnexosCorpoEmail() {
        return anexosCorpoEmail;
    }

    public void setAnexosCorpoEmail(List<File> anexosCorpoEmail) {
        this.anexosCorpoEmail = anexosCorpoEmail;
    }

    /**
     * Classe encapsula as informações necessárias sobre o servidor de e-mail.
     */
    public static class ServidorEmail implements Serializable {

        private String servidor;
        private String email;
        /**
         * This field and ziparEmails use wrapper types, so they stay null until set, and unboxing
         * them while unset throws NullPointerException.
         */
        private Integer portaEmail;
        private String senha;
        private Short ziparEmails;
        private String emailCopia;

        public String getServidor() {
            return servidor;
        }

        public void setServidor(String servidor) {
            this.servidor = servidor;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getSenha() {
            return senha;
        }

        public void setSenha(String senha) {
            this.senha = senha;
        }

        public Integer getPortaEmail() {
            return portaEmail;
        }

        public void setPortaEmail(Integer portaEmail) {
            this.portaEmail = portaEmail;
        }

        public Short getZiparEmails() {
            return ziparEmails;
        }

        public void setZiparEmails(Short ziparEmails) {
            this.ziparEmails = ziparEmails;
        }

        public String getEmailCopia() {
            return emailCopia;
        }

        public void setEmailCopia(String emailCopia) {
            this.emailCopia = emailCopia;
        }

    }

    /**
     * classe que encapsula todos os dados necessários sobre o destinatário de
     * um e-mail (para, cc, cco, etc)
     */
    public static class Destinatario implements Serializable {

        private String destinatario;
        private EnumConstRecipientType tipoDestinatario;

        /**
         * Fixes the type to TO, which every recipient added by addDestinatarios receives.
         */
        public Destinatario(String destinatario) {
            this.destinatario = destinatario;
            this.tipoDestinatario = EnumConstRecipientType.TO;
        }

        public Destinatario(String destinatario, EnumConstRecipientType tipoDestinatario) {
            this.destinatario = destinatario;
            this.tipoDestinatario = tipoDestinatario;
        }

        public String getDestinatario() {
            return destinatario;
        }

        public void setDestinatario(String destinatario) {
            this.destinatario = destinatario;
        }

        public EnumConstRecipientType getTipoDestinatario() {
            return tipoDestinatario;
        }

        public void setTipoDestinatario(EnumConstRecipientType tipoDestinatario) {
            this.tipoDestinatario = tipoDestinatario;
        }

    }

}
