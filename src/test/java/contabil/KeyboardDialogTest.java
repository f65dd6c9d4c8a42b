/*
 * Runs a minimal SMTP responder on a free local port and stores that port in the organ's e-mail
 * settings. It then calls KeyboardDialog.enviar twice: an incomplete address must fail and a full
 * one must succeed. The responder records every line the client sends, so the test can check the
 * recipient and the subject afterwards.
 */
package contabil;

import static contabil.DadosTelas.*;
import static org.junit.Assert.*;

import componente.Acesso;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JTextField;

import org.junit.Test;

/** O teste do envio de e-mail da configuração de e-mail. */
public class KeyboardDialogTest {

    /** A mensagem vai ao servidor SMTP configurado para o endereço digitado; um endereço inválido não. */
    @Test
    public void enviaMensagemDeTeste() throws Exception {
        // Port 0 lets the system choose a free port, which is read back with getLocalPort for the
        // settings row.
        ServerSocket servidor = new ServerSocket(0);
        // The settings row points the organ's mail at localhost on that port; the old row is
        // deleted first.
        Acesso acesso = iniciar("DELETE FROM CONTABIL_PARAMETRO_EMAIL WHERE ID_ORGAO = '" + ORGAO + "'",
                "INSERT INTO CONTABIL_PARAMETRO_EMAIL (ID_ORGAO, ID_EXERCICIO, SERVIDOR_SMTP, EMAIL, PORTA, TIPO_CRIPTOGRAFIA, REQUER_AUTENTICACAO, ATIVO) "
                + "VALUES ('" + ORGAO + "', " + ANO + ", 'localhost', 'contabil@prefeitura.test', " + servidor.getLocalPort() + ", 3, 'N', 'S')");
        StringBuilder recebido = new StringBuilder();
        // Accepts a single connection and answers line by line until the client closes it.
        Thread smtp = new Thread(() -> {
            try (Socket s = servidor.accept(); BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
                // The 220 greeting is sent before anything is read, because an SMTP client waits
                // for it before sending.
                out.print("220 teste\r\n");
                out.flush();
                // dados is true while the message body is being read; only a line holding a single
                // "." ends the body, and that line gets 250.
                boolean dados = false;
                for (String linha; (linha = in.readLine()) != null;) {
                    recebido.append(linha).append('\n');
                    if (dados) {
                        dados = !linha.equals(".");
                        if (!dados) {
                            out.print("250 ok\r\n");
                        }
                    } else if (linha.startsWith("DATA")) {
                        dados = true;
                        out.print("354 dados\r\n");
                    } else {
                        // Any other command gets 250, and QUIT gets 221.
                        out.print(linha.startsWith("QUIT") ? "221 fim\r\n" : "250 ok\r\n");
                    }
                    out.flush();
                }
            } catch (Exception e) {
                // Exceptions are recorded in the same buffer, so they show up in the assertion
                // message.
                recebido.append(e);
            }
        });
        smtp.start();
        KeyboardDialog dialogo = new KeyboardDialog(null, acesso);
        JTextField destino = campo(dialogo, KeyboardDialog.class, "campoDestino");
        destino.setText("tesouraria@");
        // An address with nothing after @ must make enviar return false.
        assertFalse(dialogo.enviar());
        destino.setText("tesouraria@prefeitura.test");
        assertTrue(dialogo.enviar());
        // Waits at most 5 s for the responder thread; the join also makes its writes to recebido
        // visible here.
        smtp.join(5000);
        servidor.close();
        assertTrue(recebido.toString(), recebido.toString().contains("RCPT TO:<tesouraria@prefeitura.test>"));
        assertTrue(recebido.toString(), recebido.toString().contains("Subject: Teste de envio de e-mail"));
    }
}
