/*
 * Sends HTML email over SMTP with JavaMail, one message or a list, either on the calling thread or
 * inside a Task handed to the TaskExecuter singleton. Every send goes through sendEmail, which
 * installs a TLS SSLContext backed by the platform's default X509 trust manager as the JVM default
 * and then takes the direct or SOCKS-proxied path. That path builds a session from the server's
 * port and sends a related multipart made of the HTML body, optionally zipped attachments and
 * inline files. The WithException methods propagate ExceptionEmail, while the Whitout methods
 * catch it and record ERRO in the LogEmail. The SSL default and the proxy settings are JVM-wide,
 * so concurrent sends share them.
 */
package com.fenrevio.basementortools.tools.email;

import com.fenrevio.basementor.constants.enums.EnumConstantsMentorStatus;
import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementorexceptions.exceptions.impl.mail.EnumExcepEmail;
import com.fenrevio.basementorexceptions.exceptions.impl.mail.ExceptionEmail;
import com.fenrevio.basementortools.tools.string.ToolString;
import com.fenrevio.basementortools.tools.threads.Task;
import com.fenrevio.basementortools.tools.threads.TaskExecuter;
import com.fenrevio.basementortools.tools.threads.TaskResult;
import com.fenrevio.basementortools.tools.zip.ToolZipUtils;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.log4j.Logger;

public class ToolSendEmail {

    private final static Logger logger = Logger.getLogger(ToolSendEmail.class);

    /**
     * Returns once the task is handed to the executor, and the send runs later inside execute. A
     * failure comes back as ERRO status in the LogEmail rather than as an exception.
     */
    public static void sendEmailThreadWhitoutException(final Email email, TaskResult<LogEmail> taskResult) {
        Task<LogEmail> task = new Task<LogEmail>(taskResult) {
            @Override
            protected LogEmail execute() throws Exception {
                return sendEmailWhitoutException(email);
            }
        };
        TaskExecuter.getInstance().addAndExecuteTask(task);
    }

    /**
     * The whole list is sent inside one task, one message after another, and a failing message
     * does not stop the rest.
     */
    public static void sendEmailThreadWhitoutException(final List<Email> email, TaskResult<List<LogEmail>> taskResult) {
        Task<List<LogEmail>> task = new Task<List<LogEmail>>(taskResult) {
            @Override
            protected List<LogEmail> execute() throws Exception {
                return sendEmailWhitoutException(email);
            }
        };
        TaskExecuter.getInstance().addAndExecuteTask(task);
    }

    /**
     * Unlike the Whitout variant, execute can throw ExceptionEmail, and how that reaches
     * taskResult depends on Task.
     */
    public static void sendEmailThreadWithEx(final Email email, TaskResult<LogEmail> taskResult) {
        Task<LogEmail> task = new Task<LogEmail>(taskResult) {
            @Override
            protected LogEmail execute() throws Exception {
                return sendEmailWithException(email);
            }
        };
        TaskExecuter.getInstance().addAndExecuteTask(task);
    }

    /**
     * The first message that fails ends the loop inside the task, so later messages are not sent
     * and no partial list is produced.
     */
    public static void sendEmailThreadWithEx(final List<Email> email, TaskResult<List<LogEmail>> taskResult) {
        Task<List<LogEmail>> task = new Task<List<LogEmail>>(taskResult) {
            @Override
            protected List<LogEmail> execute() throws Exception {
                return sendEmailWithException(email);
            }
        };
        TaskExecuter.getInstance().addAndExecuteTask(task);
    }

    /**
     * Sends in list order, and the first ExceptionEmail leaves the loop, so later messages are
     * never attempted. An empty list gives an empty result.
     */
    public static List<LogEmail> sendEmailWithException(List<Email> emails) throws ExceptionEmail {
        List<LogEmail> logEmails = new LinkedList<>();
        for (Email email : emails) {
            logEmails.add(sendEmailWithException(email));
        }
        return logEmails;
    }

    /**
     * Tries every message whatever earlier ones did, returning one LogEmail per input in the same
     * order.
     */
    public static List<LogEmail> sendEmailWhitoutException(List<Email> emails) {
        List<LogEmail> logEmails = new LinkedList<>();
        for (Email email : emails) {
            logEmails.add(sendEmailWhitoutException(email));
        }
        return logEmails;
    }

    /**
     * Envia mensagem por email, lançando exception do correio.
     */
    public static LogEmail sendEmailWithException(Email email) throws ExceptionEmail {
        // On return the status is always SUCESSO, because any failure leaves by exception.
        return sendEmail(email);
    }

    /**
     * Envia mensagem por email.
     */
    public static LogEmail sendEmailWhitoutException(Email email) {
        // Starts as SUCESSO and is downgraded to ERRO with the exception attached. Only
        // ExceptionEmail is caught, so runtime exceptions, such as a NullPointerException when the
        // email has no server, still propagate.
        LogEmail logEmail = new LogEmail(email, EnumConstantsMentorStatus.SUCESSO);
        try {
            sendEmail(email);
        } catch (ExceptionEmail ex) {
            logger.error(ex.getMessage(), ex);
            logEmail.setException(ex);
            logEmail.setStatus(EnumConstantsMentorStatus.ERRO);
        }
        return logEmail;
    }

    /**
     * Each checked failure of the send is logged and rethrown as ExceptionEmail, wrapping the
     * cause with its message.
     */
    private static LogEmail sendEmail(Email email) throws ExceptionEmail {
        LogEmail logEmail = new LogEmail(email, EnumConstantsMentorStatus.SUCESSO);
        try {
            // the default SSL context is swapped for the send and restored afterwards
            SSLContext defaultSSLContext = SSLContext.getDefault();
            try {
                // A fresh context is built for each send. The empty KeyManager array means no
                // client certificate is offered, and server certificates are checked by the
                // delegating trust manager below.
                SSLContext ctx = SSLContext.getInstance("TLS");
                TrustManager[] trust = {new DefaultEmailTrustManager()};
                ctx.init(new KeyManager[0], trust, new SecureRandom());
                // From here until the finally, any code in the JVM that asks for the default
                // SSLContext gets this one.
                SSLContext.setDefault(ctx);
                enviarEmail(email);
            } catch (GeneralSecurityException ex) {
                logger.error(ex.getMessage(), ex);
                logEmail.setStatus(EnumConstantsMentorStatus.ERRO);
                throw new ExceptionEmail(ex, ex.getMessage());
            } catch (ExceptionIO ex) {
                logger.error(ex.getMessage(), ex);
                logEmail.setStatus(EnumConstantsMentorStatus.ERRO);
                throw new ExceptionEmail(ex, ex.getMessage());
            } catch (AddressException ex) {
                logger.error(ex.getMessage(), ex);
                logEmail.setStatus(EnumConstantsMentorStatus.ERRO);
                throw new ExceptionEmail(ex, ex.getMessage());
            } catch (MessagingException ex) {
                logger.error(ex.getMessage(), ex);
                logEmail.setStatus(EnumConstantsMentorStatus.ERRO);
                throw new ExceptionEmail(ex, ex.getMessage());
            } finally {
                // Runs on success and on every exception, including uncaught runtime ones, so the
                // earlier default is put back.
                SSLContext.setDefault(defaultSSLContext);
            }
        } catch (NoSuchAlgorithmException ex) {
            logger.error(ex.getClass(), ex);
            throw new ExceptionEmail(ex, ex.getMessage());
        }
        return logEmail;
    }

    private static void enviarEmail(Email email) throws AddressException, MessagingException, GeneralSecurityException, ExceptionEmail, ExceptionIO {
        // A null email sends nothing, so the caller's LogEmail keeps SUCESSO.
        if (email == null) {
            return;
        }
        if (email.getProxy() == null)
            sendEmailSemProxy(email);
        else
            sendEmailComProxy(email);
    }

    /**
     * Packs all attachments into one temporary .zip and returns a one-element list holding it.
     * Null or empty input is returned unchanged. Recipients see the generated temp name, which
     * starts with anexoemail and ends in .zip.
     */
    private static List<File> zipar(List<File> anexos) throws ExceptionIO {
        try {
            if (anexos == null || anexos.isEmpty()) {
                return anexos;
            }
            File aZipar = File.createTempFile("anexoemail", ".zip");
            // ToolZipUtils.compress takes an array, so the list is copied in order.
            File[] arquivos = new File[anexos.size()];
            for (int i = 0; i < anexos.size(); i++) {
                arquivos[i] = anexos.get(i);
            }
            ToolZipUtils.compress(aZipar, arquivos);
            List<File> arq = new ArrayList<>();
            arq.add(aZipar);
            return arq;
        } catch (IOException e) {
            throw new ExceptionIO(e);
        }
    }

    /**
     * Besides the direct path, this is also the core of the proxy path, which only sets JVM proxy
     * settings around this call.
     */
    private static void sendEmailSemProxy(Email email) throws ExceptionEmail, MessagingException, GeneralSecurityException, ExceptionIO {
        try {

            Session sessao = getSession(email);
            final Message mensagem = new MimeMessage(sessao);

            mensagem.setSubject(email.getAssunto());
            // The sender is the server account's address, the same user the session authenticates
            // with.
            mensagem.setFrom(new InternetAddress(email.getServidor().getEmail()));

            setRecipients(mensagem, email);

            MimeBodyPart texto = new MimeBodyPart();
            texto.setText("Esta mensagem contém anexos e texto html, onde seu email nao suporta");
            // setContent replaces the plain text set just above, so this part holds only the HTML
            // body.
            texto.setContent(email.getCorpoMensagem(), "text/html");
            // The related subtype lets the HTML refer to the inline parts added below through
            // their Content-IDs.
            Multipart corpo = new MimeMultipart("related");
            corpo.addBodyPart(texto);

            // A null attachment list becomes empty here, so the loop is simply skipped.
            List<File> anexos = getAnexos(email.getAnexos(), email.getServidor().getZiparEmails());
            for (File anexo : anexos) {
                MimeBodyPart anexar = new MimeBodyPart();
                FileDataSource dataSource = new FileDataSource(anexo);
                anexar.setDataHandler(new DataHandler(dataSource));
                anexar.setFileName(dataSource.getName());
                corpo.addBodyPart(anexar);
            }
            Iterable<File> embebbedAttachments = getEmbebbedAttachments(email);
            for (File file : embebbedAttachments) {
                // Inline files that do not exist on disk are skipped without any error.
                if (file.exists()) {
                    MimeBodyPart anexArq = new MimeBodyPart();
                    anexArq.attachFile(file);
                    // For a file logo.png the Content-ID is <logo.png>, which the HTML body
                    // references as cid:logo.png.
                    anexArq.setContentID("<" + file.getName() + ">");
                    anexArq.setDisposition(MimeBodyPart.INLINE);
                    corpo.addBodyPart(anexArq);
                }
            }

            mensagem.setContent(corpo);

            Transport transport = sessao.getTransport("smtp");
            // connect without arguments takes host and port from the session properties and the
            // password from the session's Authenticator.
            transport.connect();
            try {
                // saveChanges updates headers such as Message-ID and the MIME content headers
                // before the message is transmitted.
                mensagem.saveChanges();
                // getAllRecipients includes the BCC addresses, so they receive the message too.
                transport.sendMessage(mensagem, mensagem.getAllRecipients());
            } finally {
                // Closed also when sending fails, so the connection is not left open.
                transport.close();
            }
            System.out.println("Email enviado!!!");
        } catch (IOException e) {
            throw new ExceptionIO(e);
        }
    }

    /**
     * Only ports 587, 465 and 25 are accepted. Any other value, or null, throws
     * PORTA_EMAIL_INVALIDA before a connection is made. A new Session is created on every call.
     */
    private static Session getSession(Email email) throws GeneralSecurityException, ExceptionEmail {
        Properties props = new Properties();
        final Integer porta = email.getServidor().getPortaEmail();
        final String host = email.getServidor().getServidor();
        final String senha = email.getServidor().getSenha();
        final String user = email.getServidor().getEmail();
        if (porta != null && porta == 587) {
            setarConfiguracoes587(props, host);
        } else if (porta != null && porta == 465) {
            setarConfiguracoes465(props, host);
        } else if (porta != null && porta == 25) {
            setarConfiguracoes25(props, host);
        } else {
            throw new ExceptionEmail(EnumExcepEmail.PORTA_EMAIL_INVALIDA);
        }
        // JavaMail calls this Authenticator when it needs credentials, supplying the server
        // account's email and password.
        Session sessao = Session.getInstance(props, new Authenticator() {
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(user, senha);
            }
        });
        return sessao;
    }

    /**
     * With SSLSocketFactory as the socket factory, the connection is TLS from the first byte,
     * unlike 587, which upgrades through STARTTLS.
     */
    private static void setarConfiguracoes465(Properties props, String host) throws GeneralSecurityException {
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.socketFactory.port", "465");
        props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        props.put("mail.smtp.host", host);
        props.put("mail.smtp.port", "465");
        props.put("mail.smtp.starttls.enable", "true");
    }

    /**
     * No auth or TLS properties are set, so this path speaks plain SMTP. The host goes in
     * mail.host, which JavaMail falls back to when mail.smtp.host is absent.
     */
    private static void setarConfiguracoes25(Properties props, String host) throws GeneralSecurityException {
        props.setProperty("mail.transport.protocol", "smtp");
        props.setProperty("mail.host", host);
        props.setProperty("mail.smtp.port", "25");
    }

    private static void sendEmailComProxy(Email email) throws MessagingException, GeneralSecurityException, ExceptionEmail, ExceptionIO {
        // These are JVM-wide system properties and a global default authenticator; they are
        // cleared after the send, so later sends without a proxy connect directly.
        System.setProperty("socksProxyHost", email.getProxy().getIp());
        System.setProperty("socksProxyPort", String.valueOf(email.getProxy().getPorta()));
        // Credentials are given both as SOCKS system properties and as the JVM-wide default
        // java.net.Authenticator.
        if (email.getProxy().isPossuiAutenticacao()) {
            final String socksProxyUserName = email.getProxy().getUsuario();
            final String socksProxyPassword = email.getProxy().getSenha();
            java.net.Authenticator proxyAuthenticator = new java.net.Authenticator() {
                @Override
                protected java.net.PasswordAuthentication getPasswordAuthentication() {
                    return new java.net.PasswordAuthentication(socksProxyUserName, socksProxyPassword.toCharArray());
                }
            };
            System.setProperty("java.net.socks.username", socksProxyUserName);
            System.setProperty("java.net.socks.password", socksProxyPassword);
            java.net.Authenticator.setDefault(proxyAuthenticator);
        }
        try {
            sendEmailSemProxy(email);
        } finally {
            System.clearProperty("socksProxyHost");
            System.clearProperty("socksProxyPort");
            if (email.getProxy().isPossuiAutenticacao()) {
                System.clearProperty("java.net.socks.username");
                System.clearProperty("java.net.socks.password");
                // Setting null removes the default authenticator entirely, including any that was
                // installed before this call.
                java.net.Authenticator.setDefault(null);
            }
        }
    }

    /**
     * A ziparEmails value other than null or zero zips the files, so for example three files with
     * value 1 become one .zip attachment.
     */
    private static List<File> getAnexos(List<File> anexos, Short ziparEmails) throws ExceptionIO {
        if (anexos == null) {
            return new ArrayList<>();
        }
        if (ziparEmails == null || ziparEmails == 0) {
            return anexos;
        } else {
            return zipar(anexos);
        }
    }

    private static void setarConfiguracoes587(Properties props, String host) {
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.starttls.enable", "true");
        props.put("mail.smtp.host", host);
        props.put("mail.smtp.port", "587");
    }

    /**
     * Returns a copy of the inline file list, and null gives an empty list.
     */
    private static Iterable<File> getEmbebbedAttachments(Email email) throws IOException {
        List<File> anexarEmLinha = new ArrayList<>();
        if (email.getAnexosCorpoEmail() != null) {
            anexarEmLinha.addAll(email.getAnexosCorpoEmail());
        }
        return anexarEmLinha;
    }

    /**
     * Server copy addresses go into CC ahead of the listed recipients, and recipient types other
     * than BCC, TO and CC are ignored. A malformed address throws AddressException, a
     * MessagingException, which is rethrown as ExceptionEmail with the email's text.
     */
    private static void setRecipients(Message mensagem, Email email) throws ExceptionEmail {
        try {
            List<Address> bcc = new LinkedList<>();
            List<Address> to = new LinkedList<>();
            List<Address> cc = new LinkedList<>();
            addDestServEmailCopia(email.getServidor(), cc);
            for (Email.Destinatario destinatario : email.getDestinatarios()) {
                switch (destinatario.getTipoDestinatario()) {
                    case BCC:
                        bcc.add(new InternetAddress(destinatario.getDestinatario()));
                        break;
                    case TO:
                        to.add(new InternetAddress(destinatario.getDestinatario()));
                        break;
                    case CC:
                        cc.add(new InternetAddress(destinatario.getDestinatario()));
                        break;
                    default:
                        break;
                }
            }
            // For JavaMail's MimeMessage, an empty array removes that recipient header rather than
            // writing an empty one.
            mensagem.setRecipients(Message.RecipientType.BCC, bcc.toArray(new Address[0]));
            mensagem.setRecipients(Message.RecipientType.CC, cc.toArray(new Address[0]));
            mensagem.setRecipients(Message.RecipientType.TO, to.toArray(new Address[0]));
        } catch (MessagingException ex) {
            logger.error(ex.getClass(), ex);
            throw new ExceptionEmail(ex, "Erro ao enviar o email: " + email.toString());
        }
    }

    private static void addDestServEmailCopia(Email.ServidorEmail servidor, List<Address> destinatarios) throws AddressException {
        String emailsCopia = servidor.getEmailCopia();
        // Copy addresses are split on ';'; a null or empty field gives no copy address.
        String[] emails = ToolString.splitString(emailsCopia, new char[]{';'});
        for (String email : emails) {
            destinatarios.add(new InternetAddress(email));
        }
    }

    /**
     * Delegates every certificate check to the platform's default X509 trust manager, so server
     * certificates are validated against the JVM's default trust store.
     */
    static class DefaultEmailTrustManager implements X509TrustManager {

        private final X509TrustManager delegate;

        DefaultEmailTrustManager() throws GeneralSecurityException {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the JVM's default trust store.
            tmf.init((KeyStore) null);
            X509TrustManager found = null;
            // The first X509TrustManager the factory returns is used, and any others are ignored.
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    found = (X509TrustManager) tm;
                    break;
                }
            }
            if (found == null) {
                // KeyStoreException is a GeneralSecurityException, so sendEmail reports this as
                // ExceptionEmail.
                throw new KeyStoreException("No X509TrustManager available");
            }
            this.delegate = found;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] xc, String string) throws CertificateException {
            delegate.checkClientTrusted(xc, string);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] xc, String string) throws CertificateException {
            delegate.checkServerTrusted(xc, string);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }
    }
}
