/*
 * Sends messages with ToolSendEmail to a GreenMail server that is started fresh for each test. The
 * tests cover delivery with To, Cc and a zipped attachment, a port with no server, a failed send
 * through a proxy followed by a direct one, and a threaded send that reports through a callback.
 * Each test builds its message with email(port).
 */
package com.fenrevio.basementortools.tools.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.example.igor.touchaccesstv.TvTestSupport;
import com.fenrevio.basementor.constants.enums.EnumConstantsMentorStatus;
import com.fenrevio.basementorexceptions.exceptions.impl.mail.EnumExcepEmail;
import com.fenrevio.basementorexceptions.exceptions.impl.mail.ExceptionEmail;
import com.fenrevio.basementortools.model.net.ProxyNet;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * E-mail sent to a GreenMail SMTP server on port 25 of the loopback address.
 */
public class ToolSendEmailTest {

    private GreenMail greenMail;

    @Before
    public void setUp() {
        greenMail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        greenMail.start();
    }

    @After
    public void tearDown() {
        // Stopping the server after every test means each test starts with no received messages,
        // which the counts of 0 and 3 rely on.
        greenMail.stop();
    }

    /**
     * Builds a new Email on each call, with a new temporary attachment file that is removed when
     * the JVM exits.
     */
    private static Email email(int porta) throws Exception {
        Email.ServidorEmail servidor = new Email.ServidorEmail();
        servidor.setServidor("127.0.0.1");
        servidor.setPortaEmail(porta);
        servidor.setEmail("tv@loja.com");
        servidor.setSenha("senha");
        servidor.setEmailCopia("copia@loja.com");
        // The value 1 asks for the attachments to be zipped, which the first test checks through
        // the .zip file name.
        servidor.setZiparEmails((short) 1);
        File anexo = File.createTempFile("relatorio", ".txt");
        anexo.deleteOnExit();
        Files.write(anexo.toPath(), "conteudo".getBytes());
        Email email = new Email();
        email.setServidor(servidor);
        email.setAssunto("Chamadas do dia");
        email.setCorpoMensagem("<p>Segue o relatorio</p>");
        // One string with entries separated by ';', including a blank entry between the two
        // addresses.
        email.addDestinatarios("ana@loja.com; ;bia@loja.com");
        email.addAnexos(anexo);
        return email;
    }

    @Test
    public void sendsToListedRecipientsWithCopyAndZippedAttachment() throws Exception {
        ToolSendEmail.sendEmailWithException(email(25));

        MimeMessage[] recebidas = greenMail.getReceivedMessages();
        // GreenMail keeps one copy per recipient: two To addresses plus the Cc address make three,
        // so the blank entry produced no recipient.
        assertEquals(3, recebidas.length);
        MimeMessage recebida = recebidas[0];
        assertEquals("Chamadas do dia", recebida.getSubject());
        assertEquals(Arrays.asList("ana@loja.com", "bia@loja.com"),
                Arrays.stream(recebida.getRecipients(Message.RecipientType.TO)).map(Object::toString).sorted().toList());
        assertEquals("copia@loja.com", recebida.getRecipients(Message.RecipientType.CC)[0].toString());
        MimeMultipart corpo = (MimeMultipart) recebida.getContent();
        // Two parts: the HTML body and, at index 1, the zipped attachment.
        assertEquals(2, corpo.getCount());
        assertTrue(corpo.getBodyPart(1).getFileName().endsWith(".zip"));
    }

    @Test
    public void invalidPortRaisesPortaEmailInvalida() throws Exception {
        try {
            // Nothing listens on 2525, so the connection fails and sendEmailWithException throws
            // ExceptionEmail with PORTA_EMAIL_INVALIDA.
            ToolSendEmail.sendEmailWithException(email(2525));
            fail();
        } catch (ExceptionEmail e) {
            assertEquals(EnumExcepEmail.PORTA_EMAIL_INVALIDA.toString(), e.getErrorCode());
        }
        // The same failure through sendEmailWhitoutException comes back as a LogEmail with ERRO
        // instead of a thrown exception.
        LogEmail log = ToolSendEmail.sendEmailWhitoutException(email(2525));
        assertEquals(EnumConstantsMentorStatus.ERRO, log.getStatus());
        assertEquals(0, greenMail.getReceivedMessages().length);
    }

    @Test
    public void sendWithoutProxyAfterOneThroughAProxy() throws Exception {
        Email comProxy = email(25);
        comProxy.setProxy(new ProxyNet());
        comProxy.getProxy().setIp("127.0.0.1");
        // A port that was just found free, so nothing accepts the proxy connection.
        comProxy.getProxy().setPorta(TvTestSupport.portaLivre());
        // no SOCKS proxy listens on that port; loopback is not exempt from it here
        System.setProperty("socksNonProxyHosts", "");
        assertEquals(EnumConstantsMentorStatus.ERRO, ToolSendEmail.sendEmailWhitoutException(comProxy).getStatus());

        // The test expects this direct send, made right after the proxied one, to reach GreenMail
        // with no proxy involved.
        ToolSendEmail.sendEmailWithException(email(25));

        assertEquals(3, greenMail.getReceivedMessages().length);
    }

    @Test
    public void threadedSendReportsThroughTaskResult() throws Exception {
        CompletableFuture<LogEmail> resultado = new CompletableFuture<>();

        // resultado::complete is the callback, so the future completes with the LogEmail that the
        // background send produces.
        ToolSendEmail.sendEmailThreadWhitoutException(email(25), resultado::complete);

        // Waits up to 30 seconds for the callback; a timeout fails the test with a
        // TimeoutException.
        LogEmail log = resultado.get(30, TimeUnit.SECONDS);
        assertEquals(EnumConstantsMentorStatus.SUCESSO, log.getStatus());
        assertNull(log.getException());
        assertEquals(3, greenMail.getReceivedMessages().length);
    }

}
