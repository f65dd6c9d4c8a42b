/*
 * Edits one patrimonial-variation entry. The constructor registers órgão, exercício and year as
 * hidden columns, builds the form, and fills the ficha combo from the year's VAR events. When
 * editing, it then loads the stored row. salvar only checks the input, and inserts get a generated
 * key in antesInserir. After an insert or an update, escriturar builds a posting from the screen
 * values and hands it to Contabilizacao inside the form's transaction. It commits on success, and
 * on any failure it rolls back and reports the error.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.Util;

import comum.Contabilizacao;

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
 * Lançamento de uma variação patrimonial (CONTABIL_VARIACAO) do órgão e exercício: a ficha de
 * variação (evento VAR), a data, o valor e o histórico. Salvo, o lançamento é escriturado com os
 * itens da ficha. O código é gerado na inclusão.
 */
public class VariacaoEdicao extends CadastroComRetorno {

    private Acesso acesso;
    private JComboBox comboFicha = new JComboBox();
    private JTextField campoData = new JTextField();
    private JTextField campoValor = new JTextField();
    private JTextField campoHistorico = new JTextField();

    public VariacaoEdicao(Acesso acesso, String[] chave) {
        super(acesso, "CONTABIL_VARIACAO", new String[]{"ID_VARIACAO"}, chave);
        this.acesso = acesso;
        // These values come from the global configuration, not from fields, so the user cannot
        // change órgão or year. ID_EXERCICIO and ANO both receive the same exercício.
        addCampoInterno("ID_ORGAO", Types.VARCHAR, AccountingDialogs.ConfigData.idOrgao);
        addCampoInterno("ID_EXERCICIO", Types.INTEGER, AccountingDialogs.exercicio);
        addCampoInterno("ANO", Types.INTEGER, AccountingDialogs.exercicio);
        initComponents();
        // The combo is filled before the stored values are loaded, so an existing row's ficha has
        // an item to match.
        carregarFichas();
        if (!isInsercao()) {
            inserirValoresCampos();
        }
    }

    /** Fichas de variação: os eventos VAR do exercício. */
    private void carregarFichas() {
        try {
            // Reads through the form's own transaction rather than a new connection.
            PreparedStatement ps = getTransacao().prepareStatement(
                    "SELECT ID_FICHA, NOME FROM CONTABIL_EVENTO WHERE TIPO_EVENTO = 'VAR' AND ID_EXERCICIO = ? ORDER BY ID_FICHA");
            ps.setInt(1, AccountingDialogs.exercicio);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // Each item shows the ficha ID, a dash and the name, for example "12 - " followed
                // by the name for ID 12. It keeps the bare ID_FICHA text as its id, which
                // escriturar parses back to an int.
                comboFicha.addItem(new CampoValor(rs.getInt(1) + " - " + rs.getString(2), rs.getString(1)));
            }
            ps.close();
        } catch (SQLException e) {
            // On a read failure the combo keeps whatever items were added before the error.
            Util.erro("Falha ao ler as fichas de variação.", e);
        }
        // No ficha is preselected, so the user has to pick one before salvar accepts the form.
        comboFicha.setSelectedIndex(-1);
    }

    @Override
    protected boolean salvar() {
        // The date is checked in the next block; an empty history is accepted.
        if (comboFicha.getSelectedIndex() == -1 || campoValor.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(this, "Informe a ficha e o valor da variação!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        try {
            // An invalid date is turned into an IllegalArgumentException so it shares the single
            // warning with an unreadable value.
            if (!Util.isDate(campoData.getText())) {
                throw new IllegalArgumentException(campoData.getText());
            }
            // The parsed number is discarded; the call only proves the text parses, and any
            // IllegalArgumentException it throws lands in the same catch.
            Util.parseBrStrToDouble(campoValor.getText());
        } catch (IllegalArgumentException e) {
            JOptionPane.showMessageDialog(this, "Data ou valor inválido!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    @Override
    protected void antesInserir() {
        // The generated ID_VARIACAO is stored as text in the only key field before the insert.
        getChavePrimaria().get(0).setValor(String.valueOf(acesso.gerarChave("CONTABIL_VARIACAO", "ID_VARIACAO", null)));
    }

    @Override
    protected void aposInserir() {
        // false because a new entry has no earlier posting to replace.
        escriturar(false);
    }

    @Override
    protected void aposAlterar() {
        // true so the posting built from the changed values replaces the earlier one.
        escriturar(true);
    }

    /** Escritura a variação gravada; remover troca a escrituração anterior. */
    private void escriturar(boolean remover) {
        Contabilizacao.LanctoEscriturar lanc = new Contabilizacao.LanctoEscriturar();
        // Read from the saved key, so after an insert this is the ID generated in antesInserir.
        lanc.id_lancto = Integer.parseInt(getChaveValor()[0]);
        lanc.tipo_evento = "VAR";
        lanc.evento = "VAR";
        lanc.data = campoData.getText().trim();
        lanc.id_orgao = AccountingDialogs.ConfigData.idOrgao;
        lanc.id_exercicio = AccountingDialogs.exercicio;
        // The entry's year and the ficha's year are both the configured exercício.
        lanc.id_exercicio_ficha = AccountingDialogs.exercicio;
        // The combo id is the ID_FICHA text stored by carregarFichas; salvar rejects an empty
        // selection.
        lanc.id_ficha_variacao = Integer.parseInt(((CampoValor) comboFicha.getSelectedItem()).getId());
        lanc.historico = campoHistorico.getText();
        // The absolute value is posted, so a typed -150 posts as 150 and the sign is dropped.
        lanc.valor = Math.abs(Util.parseBrStrToDouble(campoValor.getText().trim()));
        try {
            Contabilizacao.escriturarVariacao(getTransacao(), lanc, remover);
            // Committing the form's transaction makes the posting permanent together with any
            // other work pending in it.
            getTransacao().commit();
        } catch (Exception e) {
            try {
                // The rollback undoes whatever is pending. If the rollback itself fails, that
                // error is only printed, and the original error is still reported below.
                getTransacao().rollback();
            } catch (SQLException e2) {
                e2.printStackTrace();
            }
            Util.erro("Falha ao escriturar a variação.", e);
        }
    }

    private void initComponents() {
        JPanel painel = new JPanel();
        painel.setBackground(Color.WHITE);
        JLabel lblTitulo = new JLabel("Variação patrimonial");
        lblTitulo.setFont(new Font("Dialog", 1, 14));
        JLabel lblFichaVar = new JLabel("Ficha:");
        JLabel lblData = new JLabel("Data:");
        JLabel lblValor = new JLabel("Valor:");
        JLabel lblHistorico = new JLabel("Histórico:");
        comboFicha.setName("ID_FICHA");
        campoData.setName("DATA");
        campoValor.setName("VALOR");
        campoHistorico.setName("HISTORICO");
        JButton botaoSalvar = criarBotaoSalvar();
        JButton botaoFechar = criarBotaoCancelar();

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
                            .add(lblFichaVar)
                            .add(lblData)
                            .add(lblValor)
                            .add(lblHistorico))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(comboFicha, GroupLayout.PREFERRED_SIZE, 400, GroupLayout.PREFERRED_SIZE)
                            .add(campoData, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                            .add(campoValor, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                            .add(campoHistorico, GroupLayout.PREFERRED_SIZE, 400, GroupLayout.PREFERRED_SIZE)))
                    .add(layout.createSequentialGroup()
                        .add(botaoSalvar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(botaoFechar)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(lblTitulo)
                .add(12, 12, 12)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblFichaVar)
                    .add(comboFicha, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblData)
                    .add(campoData, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblValor)
                    .add(campoValor, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblHistorico)
                    .add(campoHistorico, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .add(12, 12, 12)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(botaoSalvar)
                    .add(botaoFechar))
                .addContainerGap())
        );
        setLayout(new BorderLayout());
        add(painel, BorderLayout.CENTER);
        setRoot(painel);
    }
}
