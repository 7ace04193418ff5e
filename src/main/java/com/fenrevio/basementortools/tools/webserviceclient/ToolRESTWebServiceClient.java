/*
 * Calls JSON REST endpoints over HttpURLConnection, either directly or through an HTTP proxy that
 * may need credentials. GET and POST each have one core method that builds the URL and opens the
 * connection through a private init helper. The core method then requires status 200, reads the
 * body line by line and disconnects in finally. The other overloads serialize objects with
 * ToolJson.toJson before the call or parse the returned string with ToolJson.readJson after it.
 * Failures surface as ExceptionWebService carrying the URL.
 */
package com.fenrevio.basementortools.tools.webserviceclient;

import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementorexceptions.exceptions.impl.webservice.EnumExcepWebService;
import com.fenrevio.basementorexceptions.exceptions.impl.webservice.ExceptionWebService;
import com.fenrevio.basementortools.model.net.ProxyNet;
import com.fenrevio.basementortools.tools.hexadecimal.ToolHexString;
import com.fenrevio.basementortools.tools.json.ToolJson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;

public abstract class ToolRESTWebServiceClient {

    public static <K> K createServiceGet(String host, String methodUrl, Class<K> reportType) throws ExceptionWebService, ExceptionIO {
        // The cast to ProxyNet selects the String-returning overload; without it a bare null would
        // match both three-argument overloads.
        return ToolJson.readJson(createServiceGet(host, methodUrl, (ProxyNet) null), reportType);
    }

    public static <K> K createServiceGet(String host, String methodUrl, Class<K> reportType, ProxyNet proxy) throws ExceptionWebService, ExceptionIO {
        return ToolJson.readJson(createServiceGet(host, methodUrl, proxy), reportType);
    }

    public static String createServiceGet(String host, String methodUrl, ProxyNet proxy) throws ExceptionWebService, ExceptionIO {
        String url = host + methodUrl;
        HttpURLConnection conn = null;
        try {
            conn = initConnectionGET(url, proxy);

            // getResponseCode sends the request. Any status other than exactly 200, including 201
            // or 204, is raised with its code, message and URL.
            if (conn.getResponseCode() != 200) {
                throw new ExceptionWebService(EnumExcepWebService.ERRO_CHAMAR_WEBSERVICE, conn.getResponseCode() + ": " + conn.getResponseMessage() + " -> " + url);
            }

            // With no charset given, the reader decodes using the platform default, whatever
            // charset the response declares.
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String output = "";
            System.out.println("Output from Server .... \n");
            String line;
            // readLine drops line terminators, so a multi-line body comes back joined into one
            // line.
            while ((line = br.readLine()) != null) {
                output += line;
            }

            return output;
        } catch (MalformedURLException e) {
            // MalformedURLException extends IOException, so this clause must stay before the
            // IOException one; both wrap the cause with the URL.
            throw new ExceptionWebService(e, url);
        } catch (IOException e) {
            throw new ExceptionWebService(e, url);
        } finally {
            // Also after a non-200 status or a failed read, so no connection is left open.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static <K> K createServicePost(String host, String methodUrl, String jsonStringOutput, Class<K> reportType) throws ExceptionWebService, ExceptionIO {
        // The JSON string picks the String-body overload over the Object one; it is sent with no
        // proxy, and the reply is parsed into reportType.
        return ToolJson.readJson(createServicePost(host, methodUrl, jsonStringOutput), reportType);
    }

    public static <K> K createServicePost(String host, String methodUrl, Object parametros, Class<K> reportType) throws ExceptionWebService, ExceptionIO {
        return createServicePost(host, methodUrl, ToolJson.toJson(parametros), reportType);
    }

    private static HttpURLConnection initConnectionGET(String url, final ProxyNet proxy) throws MalformedURLException, ProtocolException, IOException {
        URL obj = new URL(url);

        HttpURLConnection conn;
        if (proxy != null) {
            // Credentials are installed before the connection opens, so a proxy challenge during
            // the request can be answered.
            Proxy proxyClient = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy.getIp(), proxy.getPorta()));
            if (proxy.isPossuiAutenticacao()) {
                setProxyAuthenticator(proxy);
            }
            conn = (HttpURLConnection) obj.openConnection(proxyClient);
        } else {
            conn = (HttpURLConnection) obj.openConnection();
        }
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Accept", "application/json");

        return conn;
    }

    /**
     * Authenticator.setDefault is JVM-wide and stays installed after this call, so it answers only
     * this proxy and gives no credentials to any other host that asks.
     */
    private static void setProxyAuthenticator(final ProxyNet proxy) {
        Authenticator.setDefault (new Authenticator() {
            public PasswordAuthentication getPasswordAuthentication() {
                // Any challenge that is not a proxy request from this host (compared
                // case-insensitively) and port gets null, meaning no credentials. Each call
                // replaces the authenticator set before it, so only the most recently configured
                // proxy is answered.
                if (getRequestorType() != RequestorType.PROXY || !proxy.getIp().equalsIgnoreCase(getRequestingHost()) || getRequestingPort() != proxy.getPorta()) {
                    return null;
                }
                return (new PasswordAuthentication(
                        proxy.getUsuario(),
                        proxy.getSenha().toCharArray()));
            }
        });
    }

    private static HttpURLConnection initConnectionPOST(String url, final ProxyNet proxy) throws MalformedURLException, ProtocolException, IOException {
        URL obj = new URL(url);
        HttpURLConnection conn;
        if (proxy != null) {

            Proxy proxyClient = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy.getIp(), proxy.getPorta()));
            if (proxy.isPossuiAutenticacao()) {
                setProxyAuthenticator(proxy);
            }
            conn = (HttpURLConnection) obj.openConnection(proxyClient);
        } else {
            conn = (HttpURLConnection) obj.openConnection();
        }
        // doOutput must be true before getOutputStream can carry a request body.
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json");

        return conn;
    }

    public static String createServicePost(String host, String methodUrl, String jsonStringOutput) throws ExceptionWebService, ExceptionIO {
        return createServicePost(host, methodUrl, jsonStringOutput, (ProxyNet) null);
    }

    public static String createServicePost(String host, String methodUrl, String jsonStringOutput, final ProxyNet proxy) throws ExceptionWebService, ExceptionIO {

        // Assigned before the try so the catch clauses can report a URL; it is rebuilt after
        // normalization.
        String url = host + methodUrl;
        HttpURLConnection conn = null;

        try {

            if (!host.endsWith("/")) {
                host += "/";
            }
            if (methodUrl.startsWith("/")) {
                methodUrl = methodUrl.substring(1);
            }
            url = host + methodUrl;

            conn = initConnectionPOST(url, proxy);

            // These settings must come before getOutputStream, which connects; once connected, the
            // request method and properties can no longer change.
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Accept", "application/json");

            OutputStream os = conn.getOutputStream();
            // The body is whatever ToolHexString.encodeToHex returns for the JSON text, turned
            // into bytes with the platform default charset.
            os.write(ToolHexString.encodeToHex(jsonStringOutput).getBytes());
            os.flush();

            // getResponseCode completes the request, so the body must already be written; any
            // status but 200 is raised.
            if (conn.getResponseCode() != 200) {
                throw new ExceptionWebService(EnumExcepWebService.ERRO_CHAMAR_WEBSERVICE, conn.getResponseCode() + ": " + conn.getResponseMessage() + " -> " + url);
            }

            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String output = "";
            System.out.println("Output from Server .... \n");
            String line;
            while ((line = br.readLine()) != null) {
                output += line;
            }

            return output;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            throw new ExceptionWebService(e, url);
        } catch (IOException e) {
            e.printStackTrace();
            throw new ExceptionWebService(e, url);
        } finally {
            // Also after a non-200 status or an I/O error, so no connection is left open.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static String createServicePost(String host, String methodUrl, Object parametros) throws ExceptionWebService, ExceptionIO {
        // Serializes parametros and sends the resulting JSON string with no proxy.
        return createServicePost(host, methodUrl, ToolJson.toJson(parametros));
    }

    public static String createServicePost(String host, String methodUrl, Object parametros, ProxyNet proxy) throws ExceptionWebService, ExceptionIO {
        // The serialized String selects the String-body overload, which keeps the same proxy.
        return createServicePost(host, methodUrl, ToolJson.toJson(parametros), proxy);
    }


}
