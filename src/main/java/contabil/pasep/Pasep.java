/*
 * Lists the PASEPs of the current órgão and year through the BuscaComCadastro search base, which
 * this class configures by overriding hooks: the table, the grid SQL and captions, the filter and
 * sort fields, and the key. criarCadastro returns the nested Cadastro form. That form binds name,
 * expression, ficha and guide flag to the row, fills the ficha combo from the órgão's expense
 * fichas, and takes new keys from GEN_PASEP.
 */
package contabil.pasep;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.Util;

import contabil.AccountingDialogs;
import contabil.BuscaComCadastro;
import contabil.CadastroComRetorno;

import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * PASEPs do órgão e exercício (CONTABIL_PASEP): nome, expressão do cálculo sobre os grupos de
 * receita, ficha de despesa em que é empenhado e se compõe a guia. Incluir e alterar abrem o
 * cadastro no lugar da listagem.
 */
public class Pasep extends BuscaComCadastro {

    /**
     * Kept so it can be passed to each new form.
     */
    private Acesso acesso;

    public Pasep(Acesso acesso, Callback callback) {
        super(acesso, "Cadastro de PASEPs", callback);
        this.acesso = acesso;
        // The grid is filled once, at construction, with the conditions of the current session.
        preencherGrid();
    }

    protected String condicoesSqlGrid() {
        // The órgão id is quoted as a string and the year is written as a number; together they
        // form the grid filter.
        return "ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio;
    }

    protected CadastroComRetorno criarCadastro(String[] chave) {
        // Returns a new form each time; the key chooses which row it edits.
        return new Cadastro(acesso, chave);
    }

    protected String getTabela() {
        return "CONTABIL_PASEP";
    }

    protected String getGridSql() {
        // Column order must match getGridColunas and the widths: code, name, expression, ficha,
        // guide flag.
        return "SELECT ID_PASEP, NOME, EXPRESSAO, ID_FICHA, COMPOE_GUIA FROM CONTABIL_PASEP";
    }

    protected String[] getGridColunas() {
        return new String[]{"Código", "Nome", "Expressão", "Ficha", "Guia"};
    }

    protected int[] getGridColunasTamanho() {
        // One width per grid column, in the same order.
        return new int[]{60, 300, 250, 60, 50};
    }

    protected String[] getFiltrarNomes() {
        return new String[]{"Nome"};
    }

    protected String[] getFiltrarCampos() {
        // Filter names, fields and types are parallel arrays: the caption Nome filters column NOME
        // as VARCHAR.
        return new String[]{"NOME"};
    }

    protected int[] getFiltrarTipo() {
        return new int[]{Types.VARCHAR};
    }

    protected String[] getOrdenarNomes() {
        return new String[]{"Código", "Nome"};
    }

    protected String[] getOrdenarCampos() {
        // Sort captions map by position to ID_PASEP and NOME.
        return new String[]{"ID_PASEP", "NOME"};
    }

    protected String[] getChavePrimaria() {
        // The same key column as the form's, ID_PASEP.
        return new String[]{"ID_PASEP"};
    }

    /**
     * Cadastro de um PASEP; o código vem de GEN_PASEP na inclusão, como na importação do exercício anterior.
     */
    static class Cadastro extends CadastroComRetorno {

        Acesso acesso;
        JTextField campoNome = new JTextField();
        JTextField campoExpressao = new JTextField();
        JComboBox comboFicha = new JComboBox();
        JComboBox comboGuia = new JComboBox();

        Cadastro(Acesso acesso, String[] chave) {
            super(acesso, "CONTABIL_PASEP", new String[]{"ID_PASEP"}, chave);
            this.acesso = acesso;
            // Órgão and year come from the session, so a PASEP is always saved under the current
            // ones.
            addCampoInterno("ID_ORGAO", Types.VARCHAR, AccountingDialogs.ConfigData.idOrgao);
            addCampoInterno("ID_EXERCICIO", Types.INTEGER, AccountingDialogs.exercicio);
            initComponents();
            // Fichas are loaded before inserirValoresCampos, so the combo already holds its items
            // when the stored values of an existing row go into the fields.
            carregarFichas();
            if (!isInsercao()) {
                inserirValoresCampos();
            }
        }

        /** Fichas de despesa do órgão e exercício. */
        private void carregarFichas() {
            try {
                // Fichas are read with their expense code and name, filtered by órgão and year,
                // and sorted by ficha number.
                PreparedStatement ps = getTransacao().prepareStatement("SELECT FD.ID_FICHA, D.ID_DESPESA, D.NOME FROM CONTABIL_FICHA_DESPESA FD"
                        + " INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA"
                        + " WHERE FD.ID_ORGAO = ? AND FD.ID_EXERCICIO = ? ORDER BY FD.ID_FICHA");
                ps.setString(1, AccountingDialogs.ConfigData.idOrgao);
                ps.setInt(2, AccountingDialogs.exercicio);
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    // The label is the ficha number, ' - ', then the trimmed expense code and the
                    // name; the id is the ficha number as text.
                    comboFicha.addItem(new CampoValor(rs.getInt(1) + " - " + rs.getString(2).trim() + " " + rs.getString(3), rs.getString(1)));
                }
                ps.close();
            } catch (SQLException e) {
                Util.erro("Falha ao ler as fichas de despesa.", e);
            }
            // Starting with no selection makes the user choose a ficha, since salvar rejects index
            // -1.
            comboFicha.setSelectedIndex(-1);
        }

        @Override
        protected boolean salvar() {
            // Name and expression must be non-blank and a ficha chosen; the content of the
            // expression is not checked here.
            if (campoNome.getText().trim().length() == 0 || campoExpressao.getText().trim().length() == 0 || comboFicha.getSelectedIndex() == -1) {
                JOptionPane.showMessageDialog(this, "Informe o nome, a expressão e a ficha do PASEP!", "Atenção", JOptionPane.WARNING_MESSAGE);
                return false;
            }
            return true;
        }

        @Override
        protected void antesInserir() {
            // The new key comes from GEN_PASEP on the form's transaction and is set before the
            // insert.
            getChavePrimaria().get(0).setValor(String.valueOf(Acesso.generator(getTransacao(), "GEN_PASEP")));
        }

        private void initComponents() {
            JPanel painel = new JPanel();
            painel.setBackground(Color.WHITE);
            JLabel lblTitulo = new JLabel("PASEP");
            lblTitulo.setFont(new Font("Dialog", 1, 14));
            JLabel lblNome = new JLabel("Nome:");
            JLabel lblExpressao = new JLabel("Expressão:");
            JLabel lblFicha = new JLabel("Ficha:");
            JLabel lblGuia = new JLabel("Compõe a guia:");
            // Component names match the CONTABIL_PASEP columns NOME, EXPRESSAO, ID_FICHA and
            // COMPOE_GUIA.
            campoNome.setName("NOME");
            campoExpressao.setName("EXPRESSAO");
            comboFicha.setName("ID_FICHA");
            comboGuia.setName("COMPOE_GUIA");
            // The guide flag is stored as 1 for SIM and 0 for NÃO; the first item added to an
            // empty combo becomes selected, so a new PASEP defaults to SIM.
            comboGuia.addItem(new Valor(1, "SIM"));
            comboGuia.addItem(new Valor(0, "NÃO"));
            // Both buttons come from the base class; no listener is added to them here.
            JButton botaoSalvar = criarBotaoSalvar();
            JButton botaoCancelar = criarBotaoCancelar();

            GroupLayout layout = new GroupLayout(painel);
            painel.setLayout(layout);
            layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                    .addContainerGap()
                    .add(layout.createParallelGroup(GroupLayout.LEADING)
                        .add(lblTitulo)
                        .add(layout.createSequentialGroup()
                            .add(layout.createParallelGroup(GroupLayout.LEADING)
                                .add(lblNome)
                                .add(lblExpressao)
                                .add(lblFicha)
                                .add(lblGuia))
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(layout.createParallelGroup(GroupLayout.LEADING)
                                .add(campoNome, GroupLayout.PREFERRED_SIZE, 400, GroupLayout.PREFERRED_SIZE)
                                .add(campoExpressao, GroupLayout.PREFERRED_SIZE, 400, GroupLayout.PREFERRED_SIZE)
                                .add(comboFicha, GroupLayout.PREFERRED_SIZE, 400, GroupLayout.PREFERRED_SIZE)
                                .add(comboGuia, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))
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
                    .add(lblTitulo)
                    .add(12, 12, 12)
                    .add(layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(lblNome)
                        .add(campoNome, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(lblExpressao)
                        .add(campoExpressao, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(lblFicha)
                        .add(comboFicha, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(lblGuia)
                        .add(comboGuia, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                    .add(12, 12, 12)
                    .add(layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(botaoSalvar)
                        .add(botaoCancelar))
                    .addContainerGap())
            );
            setLayout(new BorderLayout());
            add(painel, BorderLayout.CENTER);
            setRoot(painel);
        }
    }
}
