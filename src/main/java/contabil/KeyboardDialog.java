/*
 * Sends one test e-mail to the typed address. It uses the server settings saved in
 * CONTABIL_PARAMETRO_EMAIL for the session órgão and exercise. Clicking Enviar validates the
 * address, reads the settings over a fresh connection, builds a JavaMail session from them, and
 * sends the message. Each failure shows a message and returns false.
 */
package contabil;

import componente.Acesso;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Teste do envio de e-mail: manda uma mensagem ao endereço digitado com a configuração salva do
 * órgão no exercício (CONTABIL_PARAMETRO_EMAIL): servidor, porta, criptografia (1 SSL, 2 TLS) e,
 * se o servidor pede, usuário e senha.
 */
public class KeyboardDialog extends JDialog {

    private Acesso acesso;
    private JTextField campoDestino = new JTextField(30);

    public KeyboardDialog(Window pai, Acesso acesso) {
        // Application-modal, so other windows of the program are blocked until the dialog closes.
        super(pai, "Testar envio de e-mail", ModalityType.APPLICATION_MODAL);
        this.acesso = acesso;
        JButton botaoEnviar = new JButton("Enviar");
        JButton botaoFechar = new JButton("Fechar");
        botaoEnviar.addActionListener(e -> {
            if (enviar()) {
                Util.mensagemInformacao("E-mail enviado!");
            }
        });
        botaoFechar.addActionListener(e -> dispose());
        JPanel painel = new JPanel(new BorderLayout(5, 5));
        painel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        painel.add(new JLabel("Enviar para:"), BorderLayout.WEST);
        painel.add(campoDestino, BorderLayout.CENTER);
        JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        botoes.add(botaoEnviar);
        botoes.add(botaoFechar);
        painel.add(botoes, BorderLayout.SOUTH);
        setContentPane(painel);
        pack();
        setLocationRelativeTo(pai);
    }

    /** Manda a mensagem de teste; false, com o aviso, quando o endereço, a configuração ou o envio falham. */
    boolean enviar() {
        String destino = campoDestino.getText().trim();
        try {
            // Strict parsing rejects malformed or empty input before any database access.
            new InternetAddress(destino, true).validate();
        } catch (MessagingException e) {
            Util.mensagemAlerta("Endereço de e-mail inválido!");
            return false;
        }
        // Opens a separate connection, and try-with-resources closes it with the statement.
        try (Connection c = acesso.novaConexao();
                PreparedStatement ps = c.prepareStatement("SELECT SERVIDOR_SMTP, EMAIL, PORTA, TIPO_CRIPTOGRAFIA, REQUER_AUTENTICACAO, USUARIO, SENHA"
                        + " FROM CONTABIL_PARAMETRO_EMAIL WHERE ID_ORGAO = ? AND ID_EXERCICIO = ?")) {
            ps.setString(1, AccountingDialogs.ConfigData.idOrgao);
            ps.setInt(2, AccountingDialogs.exercicio);
            ResultSet rs = ps.executeQuery();
            // A missing row and a blank server both mean no usable configuration.
            if (!rs.next() || Util.extrairStr(rs.getString(1)).trim().length() == 0) {
                Util.mensagemAlerta("Salve a configuração do servidor de e-mail antes do teste!");
                return false;
            }
            // Authentication is on only when REQUER_AUTENTICACAO is exactly "S" after trimming.
            boolean autenticar = "S".equals(Util.extrairStr(rs.getString(5)).trim());
            String criptografia = Util.extrairStr(rs.getString(4)).trim();
            Properties p = new Properties();
            p.put("mail.smtp.host", rs.getString(1).trim());
            // With no saved port, mail.smtp.port stays unset and JavaMail uses its default SMTP
            // port.
            if (rs.getObject(3) != null) {
                p.put("mail.smtp.port", String.valueOf(rs.getInt(3)));
            }
            p.put("mail.smtp.auth", String.valueOf(autenticar));
            // Code 1 turns on SSL and code 2 turns on STARTTLS. Any other value, including blank,
            // leaves both off.
            p.put("mail.smtp.ssl.enable", String.valueOf(criptografia.equals("1")));
            p.put("mail.smtp.starttls.enable", String.valueOf(criptografia.equals("2")));
            final String usuario = Util.extrairStr(rs.getString(6)).trim();
            // The user name is trimmed but the password is used exactly as stored.
            final String senha = Util.extrairStr(rs.getString(7));
            // An Authenticator is attached only when authentication is required. Otherwise the
            // session gets none.
            MimeMessage mensagem = new MimeMessage(Session.getInstance(p, !autenticar ? null : new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(usuario, senha);
                }
            }));
            // The sender is the EMAIL column of the same configuration row.
            mensagem.setFrom(new InternetAddress(Util.extrairStr(rs.getString(2)).trim()));
            mensagem.setRecipient(Message.RecipientType.TO, new InternetAddress(destino));
            mensagem.setSubject("Teste de envio de e-mail");
            mensagem.setText("Mensagem de teste da configuração de e-mail da contabilidade.");
            Transport.send(mensagem);
            return true;
        } catch (MessagingException | SQLException e) {
            Util.erro("Falha ao enviar o e-mail.", e);
            return false;
        }
    }
}
