/*
 * Replacement for a library of the program's maker that can't be had (eddydata.modelo.Login3):
 * the login dialog. It asks for the user and the password, shows the panel the program gives it
 * (the exercise, organ and month of contabil.FiltroExercicioOrgaoMes) and lets the user in only
 * when the user (USUARIO.LOGIN) exists and the password (USUARIO.SENHA) matches. It hands the
 * program's settings (acesso.ini) to that panel.
 */
package eddydata.modelo;

import componente.Acesso;
import componente.Propriedades;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class Login3 extends JDialog {

    private final Acesso acesso;
    private final Propriedades propriedades;
    private final JTextField campoUsuario = new JTextField(15);
    private final JPasswordField campoSenha = new JPasswordField(15);
    private final JPanel painelFiltro = new JPanel(new BorderLayout());
    private String idOrgao;
    private String login;
    private String nome;
    private int idPerfil;
    private boolean autenticado;

    public Login3(Frame pai, Acesso acesso, Propriedades propriedades) {
        super(pai, "Login", true);
        this.acesso = acesso;
        this.propriedades = propriedades;
        JPanel campos = new JPanel(new GridLayout(2, 2, 5, 5));
        campos.add(new JLabel("Usuário:"));
        campos.add(campoUsuario);
        campos.add(new JLabel("Senha:"));
        campos.add(campoSenha);
        JButton entrar = new JButton("Entrar");
        JButton sair = new JButton("Sair");
        entrar.addActionListener(e -> {
            if (autenticar(campoUsuario.getText(), new String(campoSenha.getPassword()))) {
                dispose();
            } else {
                Util.mensagemAlerta("Usuário ou senha inválidos.");
                campoSenha.setText("");
                campoSenha.requestFocus();
            }
        });
        sair.addActionListener(e -> dispose());
        campoSenha.addActionListener(e -> entrar.doClick());
        JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        botoes.add(entrar);
        botoes.add(sair);
        JPanel painel = new JPanel(new BorderLayout(5, 5));
        painel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        painel.add(campos, BorderLayout.NORTH);
        painel.add(painelFiltro, BorderLayout.CENTER);
        painel.add(botoes, BorderLayout.SOUTH);
        setContentPane(painel);
        getRootPane().setDefaultButton(entrar);
    }

    /** The panel shown between the password and the buttons. */
    public void setPainelFiltro(JComponent painel) {
        painelFiltro.removeAll();
        painelFiltro.add(painel, BorderLayout.CENTER);
    }

    /** The program's settings (acesso.ini). */
    public Propriedades getPropriedades() {
        return propriedades;
    }

    public void setId_orgao(String idOrgao) {
        this.idOrgao = idOrgao;
    }

    public String getId_orgao() {
        return idOrgao;
    }

    /** Shows the dialog until the user gets in or gives up; true when the user got in. */
    public boolean exibir() {
        autenticado = false;
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
        return autenticado;
    }

    /** Checks the user and password against USUARIO; on success keeps the user's name and profile. */
    public boolean autenticar(String usuario, String senha) {
        autenticado = false;
        if (usuario == null || usuario.trim().length() == 0) {
            return false;
        }
        try {
            PreparedStatement ps = acesso.getConexao().prepareStatement("SELECT NOME, SENHA, ID_PERFIL FROM USUARIO WHERE LOGIN = ?");
            try {
                ps.setString(1, usuario.trim());
                ResultSet rs = ps.executeQuery();
                if (rs.next() && Util.extrairStr(rs.getString(2)).equals(senha == null ? "" : senha)) {
                    login = usuario.trim();
                    nome = rs.getString(1);
                    idPerfil = rs.getInt(3);
                    autenticado = true;
                }
            } finally {
                ps.close();
            }
        } catch (SQLException e) {
            Util.erro("Falha ao conferir o usuário.", e);
        }
        return autenticado;
    }

    public String getLogin() {
        return login;
    }

    public String getNome() {
        return nome;
    }

    public int getIdPerfil() {
        return idPerfil;
    }
}
