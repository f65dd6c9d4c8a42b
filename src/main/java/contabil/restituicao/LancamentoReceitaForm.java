/*
 * Form for one collected budget revenue entry, used both to insert a new one and to show an
 * existing one. The constructor builds the panel, fills the active accounts, declares the internal
 * columns and, for an existing key, loads and locks the row. Saving runs salvar, then antesInserir
 * for a new ID_LANCTO, the base insert, and aposInserir, which books the revenue with the plan
 * account of the ficha's revenue. The ficha here is a revenue ficha, found through its revenue
 * record, and the history is a wrapping text area.
 */
package contabil.restituicao;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import comum.Contabilizacao;

import contabil.AccountingDialogs;
import contabil.CadastroComRetorno;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Lançamento de receita orçamentária arrecadada (CONTABIL_LANCTO_RECEITA, TIPO 'REO'): a ficha de
 * receita, a conta bancária que recebe, a data e o valor. Ao incluir, a receita é contabilizada e
 * depositada na conta (REO).
 */
public class LancamentoReceitaForm extends CadastroComRetorno {

    private Acesso acesso;
    /**
     * Internal ID_LANCTO, null until antesInserir draws it; aposInserir then reads it as the
     * booking's id.
     */
    private final eddydata.sql.CampoValor internoId;

    /** chave: {TIPO ('REO'), ID_LANCTO}, ou null para um lançamento novo. */
    public LancamentoReceitaForm(Acesso acesso, String[] chave) {
        super(acesso, "CONTABIL_LANCTO_RECEITA", new String[]{"TIPO", "ID_LANCTO"}, chave);
        this.acesso = acesso;
        initComponents();
        // This must follow initComponents, since painelPrincipal only exists once that has run.
        setRoot(painelPrincipal);
        // The accounts are loaded before carregar, so the combo already holds its items when the
        // stored account is filled in.
        carregarContas();
        // Every row this form writes carries TIPO 'REO'.
        addCampoInterno("TIPO", Types.VARCHAR, "REO");
        internoId = addCampoInterno("ID_LANCTO", Types.INTEGER, null);
        addCampoInterno("ID_ORGAO", Types.VARCHAR, AccountingDialogs.ConfigData.idOrgao);
        addCampoInterno("ID_EXERCICIO", Types.INTEGER, AccountingDialogs.exercicio);
        addCampoInterno("COMP_CADASTRO", Types.VARCHAR, AccountingDialogs.PeriodKey.getPeriodKeyCompact() + "");
        // New entries start dated today; an existing key is read and locked by carregar.
        if (isInsercao()) {
            campoData.setText(Util.hoje());
        } else {
            carregar();
        }
    }

    /** Lê o lançamento da chave para os campos. */
    public void carregar() {
        // The fields are filled first, then the revenue name is shown; ficha, value and account
        // are then locked, leaving date, document and history editable.
        preencherCampos(true);
        carregarFicha();
        campoFicha.setEditable(false);
        campoValor.setEditable(false);
        comboContas.setEnabled(false);
    }

    /** Põe o foco no primeiro campo, quando a tela aparece. */
    public void aoExibir() {
        campoFicha.requestFocus();
    }

    /** Desfaz o que não foi salvo e fecha a transação, sem avisar quem abriu. */
    public void finalizarTransacao() {
        // Unlike fechar, it skips setVisible(false) and goes straight to the base close.
        super.fechar();
    }

    private void carregarContas() {
        // Only active accounts of the órgão, ordered by id; each item is labelled "id - name
        // number" and keeps the id as text, which aposInserir parses.
        Vector<Object[]> v = acesso.getMatrizPura("SELECT C.ID_CONTA, C.NOME, C.NUMERO FROM CONTABIL_CONTA C WHERE C.ID_ORGAO = "
                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND C.ATIVO = 'S' ORDER BY C.ID_CONTA");
        for (Object[] dados : v) {
            comboContas.addItem(new CampoValor(dados[0] + " - " + Util.extrairStr(dados[1]) + " " + Util.extrairStr(dados[2]), dados[0].toString()));
        }
        // With no preselected account, salvar demands an explicit choice.
        comboContas.setSelectedIndex(-1);
    }

    /** Plano de contas da receita da ficha, ou -1. */
    private int idRegPlano() {
        // Goes from the ficha to its revenue through ID_REGRECEITA and takes that revenue's
        // ID_REGPLANO, using only the first row; it is read at insertion time rather than kept
        // from carregarFicha.
        String sql = "SELECT R.ID_REGPLANO FROM CONTABIL_FICHA_RECEITA FR\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA\n"
                + "WHERE FR.ID_FICHA = " + Util.extrairInteiro(campoFicha.getText()) + " AND FR.ID_ORGAO = "
                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND FR.ID_EXERCICIO = " + AccountingDialogs.exercicio;
        Vector<Object[]> v = acesso.getMatrizPura(sql);
        return v.isEmpty() ? -1 : Util.extrairInteiro(v.get(0)[0]);
    }

    private boolean carregarFicha() {
        // The label is cleared first; a blank field returns false without querying, and an unknown
        // ficha returns false with the label left empty.
        lblReceita.setText("");
        if (campoFicha.getText().trim().length() == 0) {
            return false;
        }
        Vector<Object[]> v = acesso.getMatrizPura("SELECT R.NOME FROM CONTABIL_FICHA_RECEITA FR\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA\n"
                + "WHERE FR.ID_FICHA = " + Util.extrairInteiro(campoFicha.getText()) + " AND FR.ID_ORGAO = "
                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND FR.ID_EXERCICIO = " + AccountingDialogs.exercicio);
        if (v.isEmpty()) {
            return false;
        }
        lblReceita.setText(Util.extrairStr(v.get(0)[0]));
        return true;
    }

    @Override
    protected boolean salvar() {
        // Checks run in order (ficha, date, account, value) and only the first failure is shown;
        // the value check applies only on insertion, since an existing value cannot be edited, so
        // "0,00" on a new entry is refused.
        String mensagem = null;
        if (!carregarFicha()) {
            mensagem = "Ficha de receita não encontrada!";
        } else if (!Util.isDate(campoData.getText())) {
            mensagem = "Informe a data!";
        } else if (comboContas.getSelectedIndex() == -1) {
            mensagem = "É necessário selecionar uma conta bancária!";
        } else if (isInsercao() && Util.parseBrStrToDouble(campoValor.getText()) <= 0) {
            mensagem = "O valor deve ser maior que zero!";
        }
        if (mensagem != null) {
            JOptionPane.showMessageDialog(this, mensagem, "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    @Override
    protected void antesInserir() {
        // The id is drawn from GEN_LANCTO_RECEITA in a separate transaction, committed and closed
        // before the row itself is inserted.
        Connection c = acesso.novaTransacao();
        try {
            internoId.setValor(Acesso.generator(c, "GEN_LANCTO_RECEITA"));
            c.commit();
            c.close();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void aposInserir() {
        // Runs after the row exists, so the booking shares its id; the other values are read again
        // from the fields.
        Contabilizacao.LanctoEscriturar l = new Contabilizacao.LanctoEscriturar();
        l.id_lancto = Util.extrairInteiro(internoId.getValor());
        l.tipo_evento = "REO";
        l.evento = "REO";
        l.data = campoData.getText();
        l.id_ficha = Util.extrairInteiro(campoFicha.getText());
        // Uses the same join that carregarFicha used in salvar, so it finds the revenue that
        // salvar found.
        l.id_regplano = idRegPlano();
        l.id_conta = Integer.parseInt(((CampoValor) comboContas.getSelectedItem()).getId());
        l.valor = Util.parseBrStrToDouble(campoValor.getText());
        // History comes from the text area, which may hold several lines.
        l.historico = areaHistorico.getText();
        l.documento = campoDocumento.getText();
        l.id_orgao = AccountingDialogs.ConfigData.idOrgao;
        l.id_exercicio = AccountingDialogs.exercicio;
        try {
            // A RuntimeException from the booking is shown as an error and not rethrown; the
            // inserted row is kept.
            Contabilizacao.escriturarReceita_inserir(acesso, l);
        } catch (RuntimeException e) {
            Util.erro("Falha ao contabilizar a receita.", e.getMessage());
        }
    }

    @Override
    public void fechar() {
        // Hides the form, then lets the base class close it.
        setVisible(false);
        super.fechar();
    }

    private JPanel painelPrincipal;
    private EddyNumericField campoFicha = new EddyNumericField();
    private EddyFormattedTextField campoData = new EddyFormattedTextField();
    private JComboBox comboContas = new JComboBox();
    private JTextField campoDocumento = new JTextField();
    private EddyNumericField campoValor = new EddyNumericField();
    private JTextArea areaHistorico = new JTextArea();
    private JLabel lblReceita = new JLabel();

    private void initComponents() {
        painelPrincipal = new JPanel();
        painelPrincipal.setBackground(Color.WHITE);
        JLabel lblTitulo = new JLabel("Lançamento de receita orçamentária");
        lblTitulo.setFont(new Font("Dialog", 1, 14));
        JLabel lblFicha = new JLabel("Ficha:");
        JLabel lblData = new JLabel("Data:");
        JLabel lblConta = new JLabel("Conta bancária:");
        JLabel lblDocumento = new JLabel("Documento:");
        JLabel lblValor = new JLabel("Valor:");
        JLabel lblHistorico = new JLabel("Histórico:");
        // Only integers are accepted for the ficha number, and each field is named after its
        // column.
        campoFicha.setIntegerOnly(true);
        campoFicha.setName("ID_FICHA");
        campoData.setMask("##/##/####");
        campoData.setName("DATA");
        comboContas.setName("ID_CONTA");
        campoDocumento.setName("DOCUMENTO");
        campoValor.setName("VALOR");
        areaHistorico.setName("HISTORICO");
        // Long text wraps inside the 500-wide box, and the scroll pane lets it grow past the
        // 60-high row.
        areaHistorico.setLineWrap(true);
        JScrollPane scrollHistorico = new JScrollPane(areaHistorico);
        // Leaving the ficha field looks it up at once, so the revenue name appears beside it
        // before saving.
        campoFicha.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                carregarFicha();
            }
        });
        JButton botaoSalvar = criarBotaoSalvar();
        JButton botaoCancelar = criarBotaoCancelar();

        GroupLayout layout = new GroupLayout(painelPrincipal);
        painelPrincipal.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(lblTitulo)
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(lblFicha)
                            .add(lblData)
                            .add(lblConta)
                            .add(lblDocumento)
                            .add(lblValor)
                            .add(lblHistorico))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(layout.createSequentialGroup()
                                .add(campoFicha, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                .add(18, 18, 18)
                                .add(lblReceita))
                            .add(campoData, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                            .add(comboContas, GroupLayout.PREFERRED_SIZE, 450, GroupLayout.PREFERRED_SIZE)
                            .add(campoDocumento, GroupLayout.PREFERRED_SIZE, 230, GroupLayout.PREFERRED_SIZE)
                            .add(campoValor, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                            .add(scrollHistorico, GroupLayout.PREFERRED_SIZE, 500, GroupLayout.PREFERRED_SIZE)))
                    .add(layout.createSequentialGroup()
                        .add(botaoSalvar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(botaoCancelar)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(lblTitulo)
                .add(12, 12, 12)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblFicha)
                    .add(campoFicha, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(lblReceita))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblData)
                    .add(campoData, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblConta)
                    .add(comboContas, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblDocumento)
                    .add(campoDocumento, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblValor)
                    .add(campoValor, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(lblHistorico)
                    .add(scrollHistorico, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                .add(12, 12, 12)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(botaoSalvar)
                    .add(botaoCancelar))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        setLayout(new BorderLayout());
        add(painelPrincipal, BorderLayout.CENTER);
    }
}
