/*
 * Edits one column of an opening-balance row of type ABE. The ExercicioAberto value picks the
 * column, the label text and any extra rule. carregar reads the current value on its own
 * connection when the panel is built. salvar validates the value, writes it through a separate
 * transaction and commits. Both buttons end in the callback set by definirAcao, and Salvar reaches
 * it only after a successful save, so the caller decides what happens next.
 */
package contabil.abertura;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import contabil.AccountingDialogs;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Conta corrente de uma abertura de exercício (CONTABIL_ABERTURA, tipo ABE): o credor, a receita,
 * o convênio, o contrato ou a aplicação do recurso que a conta pede. A ação definida roda ao
 * salvar ou cancelar.
 */
public class AberturaExercicioPanel extends JPanel {

    private Acesso acesso;
    private int idAbertura;
    private ExercicioAberto exercicioAberto;
    /**
     * Null until definirAcao is called; concluir does nothing while it is null.
     */
    private Callback acao;
    private JLabel labelTitulo;
    private JLabel labelCampo;
    private JTextField campoValor;
    private JButton botaoSalvar;
    private JButton botaoCancelar;

    public AberturaExercicioPanel(Acesso acesso, int idAbertura, ExercicioAberto exercicioAberto) {
        this.acesso = acesso;
        this.idAbertura = idAbertura;
        this.exercicioAberto = exercicioAberto;
        initComponents();
        // initComponents runs first because carregar writes into campoValor and the label text
        // needs exercicioAberto.
        carregar();
    }

    public void definirAcao(Callback acao) {
        this.acao = acao;
    }

    private void concluir() {
        if (acao != null) {
            acao.acao();
        }
    }

    private void carregar() {
        try (Connection c = acesso.novaConexao();
                PreparedStatement ps = c.prepareStatement("SELECT " + exercicioAberto.getColuna()
                        + " FROM CONTABIL_ABERTURA WHERE ID_ABERTURA = ? AND TIPO_ABERTURA = 'ABE'")) {
            ps.setInt(1, idAbertura);
            ResultSet rs = ps.executeQuery();
            // When no row matches, the field is left empty.
            if (rs.next()) {
                campoValor.setText(Util.extrairStr(rs.getObject(1)).trim());
            }
        } catch (SQLException e) {
            Util.erro("Falha ao ler a abertura.", e);
        }
    }

    /** Grava o conta corrente na abertura; um credor tem de existir no órgão. */
    public boolean salvar() {
        String valor = campoValor.getText().trim();
        if (valor.length() == 0) {
            // The message uses the enum's title in lower case; a title "Credor" would give
            // "Informe o credor!".
            Util.mensagemAlerta("Informe o " + exercicioAberto.getTitulo().toLowerCase() + "!");
            return false;
        }
        // The || short-circuits after Util.isInteger fails, so nItens runs, and the value enters
        // its SQL, only when the text is an integer. The supplier must also exist in the
        // configured órgão.
        if (exercicioAberto == ExercicioAberto.FORNECEDOR
                && (!Util.isInteger(valor) || acesso.nItens("FORNECEDOR", "ID_FORNECEDOR = " + valor + " AND ID_ORGAO = "
                        + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)) == 0)) {
            Util.mensagemAlerta("Credor não encontrado!");
            return false;
        }
        // For RECURSO a second column, ID_RECURSO, is set in the same statement.
        String sql = "UPDATE CONTABIL_ABERTURA SET " + exercicioAberto.getColuna() + " = ?"
                + (exercicioAberto == ExercicioAberto.RECURSO ? ", ID_RECURSO = ?" : "")
                + " WHERE ID_ABERTURA = ? AND TIPO_ABERTURA = 'ABE'";
        // Each save uses its own transaction, closed by try-with-resources after the commit.
        try (Connection c = acesso.novaTransacao(); PreparedStatement ps = c.prepareStatement(sql)) {
            int i = 1;
            // Parameters follow the SQL order: the column value, then ID_RECURSO when present,
            // then the ID. i counts the positions.
            if (exercicioAberto == ExercicioAberto.FORNECEDOR) {
                // Only reached after the isInteger check above has passed for this text.
                ps.setInt(i++, Integer.parseInt(valor));
            } else {
                ps.setString(i++, valor);
            }
            if (exercicioAberto == ExercicioAberto.RECURSO) {
                // ID_RECURSO keeps the first two characters and appends seven zeros, so "0112345"
                // becomes "010000000". A one-character value "X" gives "X0000000", since Math.min
                // keeps substring in range.
                ps.setString(i++, valor.substring(0, Math.min(2, valor.length())) + "0000000");
            }
            ps.setInt(i, idAbertura);
            ps.executeUpdate();
            c.commit();
            // Returns true only after the commit. Any SQLException is shown and yields false, so
            // the Salvar button does not call concluir.
            return true;
        } catch (SQLException e) {
            Util.erro("Falha ao salvar a abertura.", e);
            return false;
        }
    }

    private void initComponents() {
        labelTitulo = new JLabel();
        labelCampo = new JLabel();
        campoValor = new JTextField();
        botaoSalvar = new JButton();
        botaoCancelar = new JButton();

        setBackground(Color.WHITE);
        labelTitulo.setFont(new Font("Dialog", 1, 14));
        labelTitulo.setText("Conta corrente da abertura");
        labelCampo.setFont(new Font("Dialog", 0, 11));
        // The label is set once from the enum, so a panel serves a single kind of conta corrente.
        labelCampo.setText(exercicioAberto.getTitulo() + ":");
        botaoSalvar.setText("Salvar");
        botaoSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (salvar()) {
                    concluir();
                }
            }
        });
        botaoCancelar.setText("Cancelar");
        botaoCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Cancelar skips salvar and calls the same callback, leaving the row unchanged.
                concluir();
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labelTitulo)
                    .add(layout.createSequentialGroup()
                        .add(labelCampo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(campoValor, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE))
                    .add(layout.createSequentialGroup()
                        .add(botaoSalvar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(botaoCancelar)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(labelTitulo)
                .add(12, 12, 12)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(labelCampo)
                    .add(campoValor, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .add(12, 12, 12)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(botaoSalvar)
                    .add(botaoCancelar))
                .addContainerGap())
        );
    }
}
