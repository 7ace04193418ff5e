/*
 * Fetches a URL with an HTTP GET and either writes the body to a file or returns it as a byte
 * array. The public methods choose the connection class, HttpURLConnection or HttpsURLConnection,
 * and the sink. The two private methods open and connect, optionally through an HTTP proxy, and
 * hand back the response stream. A proxy with credentials first installs a JVM-wide default
 * Authenticator, which is state shared with every other connection in the process.
 */
package com.fenrevio.basementortools.tools.downloadweb;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.net.ssl.HttpsURLConnection;

public class ToolDownloadWeb {

    /**
     * Proxy settings for the download methods; authenticate becomes true only through the
     * four-argument constructor, and only then is an Authenticator installed.
     */
    public static class InternalProxy {

        private String host;
        private int porta;
        private String usuario;
        private String senha;
        private boolean authenticate = false;

        /**
         * Criar proxy sem usuario, senha
         */
        public InternalProxy(String host, int porta) {
            this.host = host;
            this.porta = porta;
        }

        /**
         * Criar proxy com Autenticação
         */
        public InternalProxy(String host, int porta, String usuario, String senha) {
            this.host = host;
            this.porta = porta;
            this.usuario = usuario;
            this.senha = senha;
            this.authenticate = true;
        }

    }

    /**
     * Authenticator.setDefault is JVM-wide and stays installed after this download, so it answers
     * only this proxy and gives no credentials to any other host that asks.
     */
    private static void setProxyAuthenticator(final InternalProxy proxy) {
        Authenticator.setDefault(new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                // Returning null tells the connection that no credentials are available, so it
                // goes on without them.
                if (getRequestorType() != RequestorType.PROXY || !proxy.host.equalsIgnoreCase(getRequestingHost()) || getRequestingPort() != proxy.porta) {
                    return null;
                }
                return new PasswordAuthentication(proxy.usuario, proxy.senha.toCharArray());
            }
        });
    }

    private static InputStream downloadFileToServerInternalHTTPS(String url, InternalProxy proxy) throws MalformedURLException, IOException {
        // Installed before the connection opens, so a proxy's authentication challenge during
        // connect can be answered.
        if ((proxy != null) && proxy.authenticate) {
            setProxyAuthenticator(proxy);
        }
        URL u = new URL(url);
        // The cast needs an https URL; any other scheme throws ClassCastException here.
        HttpsURLConnection con;
        // An HTTP-type proxy serves HTTPS too, with the TLS session tunnelled through it.
        if (proxy != null) {
            con = (HttpsURLConnection) u.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy.host, proxy.porta)));
        } else {
            con = (HttpsURLConnection) u.openConnection();
        }

        con.setRequestMethod("GET");
        con.setDoOutput(true);
        // Skips the URL cache, so each call fetches the current body.
        con.setUseCaches(false);
        con.connect();
        // For an HTTP error status, getInputStream throws IOException instead of returning the
        // error body; the caller owns the stream and must close it.
        return con.getInputStream();
    }

    private static InputStream downloadFileToServerInternal(String url, InternalProxy proxy) throws MalformedURLException, IOException {
        if ((proxy != null) && proxy.authenticate) {
            setProxyAuthenticator(proxy);
        }
        URL u = new URL(url);
        // HttpsURLConnection extends HttpURLConnection, so this path accepts both http and https
        // URLs.
        HttpURLConnection con;
        if (proxy != null) {
            con = (HttpURLConnection) u.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy.host, proxy.porta)));
        } else {
            con = (HttpURLConnection) u.openConnection();
        }
        con.setRequestMethod("GET");
        con.setDoOutput(true);
        con.setUseCaches(false);
        con.connect();
        return con.getInputStream();
    }

    /**
     * Writes through writeToFile, which closes the stream, so the file overloads need no
     * try-with-resources.
     */
    public static void downloadFileToServer(File fileDestino, String url) throws MalformedURLException, IOException {
        InputStream input = downloadFileToServerInternal(url, null);
        writeToFile(input, fileDestino);
    }

    public static void downloadFileToServerHttps(File fileDestino, String url) throws MalformedURLException, IOException {
        InputStream input = downloadFileToServerInternalHTTPS(url, null);
        writeToFile(input, fileDestino);
    }

    public static void downloadFileToServer(File fileDestino, String url, InternalProxy proxy) throws MalformedURLException, IOException {
        InputStream input = downloadFileToServerInternal(url, proxy);
        writeToFile(input, fileDestino);
    }

    public static void downloadFileToServerHttps(File fileDestino, String url, InternalProxy proxy) throws MalformedURLException, IOException {
        InputStream input = downloadFileToServerInternalHTTPS(url, proxy);
        writeToFile(input, fileDestino);
    }

    /**
     * Buffers the whole body in memory; try-with-resources closes the stream afterwards, also on
     * failure.
     */
    public static byte[] downloadFileToServerByteArray(String url) throws MalformedURLException, IOException {
        try (InputStream input = downloadFileToServerInternal(url, null)) {
            return writeByteArray(input);
        }
    }

    public static byte[] downloadFileToServerByteArrayHttps(String url) throws MalformedURLException, IOException {
        try (InputStream input = downloadFileToServerInternalHTTPS(url, null)) {
            return writeByteArray(input);
        }
    }

    /**
     * Same as downloadFileToServerByteArray but routed through proxy, which may be null for a
     * direct connection.
     */
    public static byte[] downloadFileToServerByteArray(File fileDestino, String url, InternalProxy proxy) throws MalformedURLException, IOException {
        try (InputStream input = downloadFileToServerInternal(url, proxy)) {
            return writeByteArray(input);
        }
    }

    public static byte[] downloadFileToServerByteArrayHttps(File fileDestino, String url, InternalProxy proxy) throws MalformedURLException, IOException {
        try (InputStream input = downloadFileToServerInternalHTTPS(url, proxy)) {
            return writeByteArray(input);
        }
    }

    /**
     * Reads in 4 KiB chunks until read returns -1 and leaves the stream open for the caller; an
     * empty stream gives an empty array.
     */
    public static byte[] writeByteArray(InputStream in) throws MalformedURLException, IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 4];
        while (true) {
            int count = in.read(buffer);
            if (count < 0) {
                break;
            }
            output.write(buffer, 0, count);
        }
        return output.toByteArray();
    }

    private static void writeToFile(InputStream in, File destino) throws IOException {
        // Overwrites any existing file. The stream is closed after the copy, also when it fails.
        try {
            // The parent directory must already exist; a missing parent, or a non-empty directory
            // at the target, makes Files.copy throw.
            Files.copy(in, destino.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            in.close();
        }
    }

}
