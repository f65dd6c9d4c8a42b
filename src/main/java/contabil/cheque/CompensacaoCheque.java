/*
 * Provides a Swing form, built on ModeloCadastro, that records or edits a cleared cheque entry in
 * CONTABIL_COMPENSADO for the current organ and exercise. The constructor builds the screen and
 * loads the account and situation combos. It then either clears the fields for a new entry or
 * loads the stored record. Typing an account code keeps the code field and the account combo in
 * step. Leaving the cheque field looks up the payments, or else bank transfers, made with that
 * document from that account, shows their details and keeps their total in valorDespesa. Leaving
 * the value field compares the typed amount with that total and picks the situation; salvar
 * repeats the date, required-field and duplicate checks before a save.
 */
package contabil.cheque;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class CompensacaoCheque extends ModeloCadastro {

    private Acesso acesso;
    /**
     * Primary-key values handed to the base form; carregarData uses chaves[0] as the ID_COMPENSADO
     * of the record being edited.
     */
    private String[] chaves;
    /**
     * Optional action run by fechar before the base close, so the caller learns the form is going
     * away on every close path (buttons, F5, F6).
     */
    private Callback aoFechar;
    /**
     * Set while sincronizarComboConta changes the combo selection from code, so the combo's action
     * listener does not write back into campoConta while the user is still typing there.
     */
    private boolean ignorarEventoCombo = false;
    /**
     * Total found by preencherDespesa for the cheque and account (payments or bank transfers);
     * validarValor compares the typed value against it. It stays 0 until a lookup succeeds.
     */
    private double valorDespesa = 0;
    /**
     * Cheque number and account code as loaded when editing; chequeDisponivel skips the duplicate
     * query while both fields still hold these values, so the record does not count itself as a
     * duplicate.
     */
    String chequeAnterior = "0";
    String contaAnterior = "0";
    // variaveis de componentes
    private JButton botaoCancelar;
    private JButton botaoSalvarNovo;
    private JButton botaoSalvarFechar;
    private JLabel lblSituacao;
    private JLabel lblData;
    private JLabel lblValor;
    private JLabel lblConta;
    private JLabel lblNumeroCheque;
    private JLabel lblNumero;
    private JLabel lblTitulo;
    private JPanel painelBeneficiario;
    private JSeparator separadorRodape;
    private JSeparator separadorTitulo;
    public EddyLinkLabel linkAjuda;
    private JLabel lblBarraData;
    private JLabel lblDespesa;
    private JLabel lblBeneficiario;
    private JLabel lblRecurso;
    private JLabel lblBarra;
    private JLabel lblUnidade;
    private JPanel painelRodape;
    private JPanel painelCentral;
    private JPanel painelTopo;
    private EddyNumericField campoAno;
    private EddyFormattedTextField campoConta;
    private JComboBox comboConta;
    private EddyNumericField campoDia;
    private EddyNumericField campoMes;
    private JTextField campoCheque;
    private JComboBox comboSituacao;
    private EddyNumericField campoValor;

    /**
     * Builds the screen before the base setup uses it. Combos are filled in inicializar before any
     * values are placed, so the account and situation stored in the record can be selected when
     * editing.
     */
    public CompensacaoCheque(Acesso acesso, String[] chaves) {
        // Binds the form to table CONTABIL_COMPENSADO with ID_COMPENSADO as its only key column;
        // the given keys tell the base whether this is an insert or an edit.
        super(acesso, "CONTABIL_COMPENSADO", new String[]{"ID_COMPENSADO"}, chaves);
        montarInterface();
        requestFocus();
        this.acesso = acesso;
        this.chaves = chaves;

        // Registers the central panel, which holds every data field, as the root the base form
        // works on.
        setRoot(painelCentral);
        inicializar();

        // A new entry starts blank with month and year fixed to the working period; only the day
        // is typed, because the month and year fields are neither editable nor focusable.
        if (isInsercao()) {
            Util.limparCampos(painelCentral);
            this.campoMes.setText(AccountingDialogs.PeriodKey.month + "");
            this.campoAno.setText(AccountingDialogs.PeriodKey.year + "");
        } else {
            // Editing order matters: stored values are placed first, so preencherDespesa can read
            // the selected account and cheque. The payment lookup runs before the date is split
            // into the three fields.
            inserirValoresCampos();
            // The day cannot be changed on an existing record.
            this.campoDia.setEditable(false);
            // Refreshes the beneficiary labels and valorDespesa; in edit mode it leaves the stored
            // value and situation untouched.
            preencherDespesa();
            carregarData();
            // Saved after loading so chequeDisponivel can tell whether the user changed the cheque
            // or the account.
            chequeAnterior = this.campoCheque.getText();
            contaAnterior = this.campoConta.getText();
        }
    }

    /**
     * Returns true when no CONTABIL_COMPENSADO row already uses this account and cheque. The
     * account id comes from the selected combo item, or from the quoted text of campoConta when
     * nothing is selected. Example: a new entry for account 12, cheque 345 counts rows with
     * ID_CONTA = 12 AND CHEQUE = '345'; a count of 0 means it is available.
     */
    public boolean chequeDisponivel() {
        int count = 0;
        String cheque = Util.quotarStr(this.campoCheque.getText());
        CampoValor contaSelecionada = (CampoValor) this.comboConta.getSelectedItem();
        String conta = contaSelecionada != null ? contaSelecionada.getId() : Util.quotarStr(this.campoConta.getText());
        boolean jaVerificou;
        if (isInsercao()) {
            jaVerificou = false;
        } else {
            // When editing and neither field has changed, the query is skipped and count stays 0,
            // so the record's own row is not reported as a duplicate.
            jaVerificou = this.campoCheque.getText().equals(chequeAnterior) && this.campoConta.getText().equals(contaAnterior);
        }
        if (!jaVerificou) {
            String sql = "ID_CONTA = " + conta + " AND CHEQUE = " + cheque;
            count = this.acesso.nItens("CONTABIL_COMPENSADO", sql);
        }
        return count == 0;
    }

    /**
     * Returns the latest payment date, in Brazilian format, of payments made with this document
     * from this account on commitments of the current organ. The result is an empty string when
     * the cheque is empty, when no row comes back, or when the maximum is empty; salvar then skips
     * its date comparison.
     */
    private String buscarDataPagamento(String idConta, String cheque) {
        if (cheque.length() == 0) {
            return "";
        }
        String sql = "select max(P.DATA) from CONTABIL_PAGAMENTO P \n"
                + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "where P.DOCUMENTO = " + Util.quotarStr(cheque)
                + " and P.ID_CONTA = " + idConta
                + " and E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        EddyDataSource.Query qry = this.acesso.newQuery(sql);
        if (qry.next()) {
            // max() returns one row even when nothing matches, so the empty-string check, not
            // next(), is what detects "no payment".
            return qry.getString(1).length() > 0 ? Util.parseSqlToBrDate(qry.getString(1)) : "";
        } else {
            return "";
        }
    }

    /**
     * Fills the day, month and year fields from the DATA column of the edited record in the
     * current organ and exercise.
     */
    private void carregarData() {
        String sql = "SELECT DATA FROM CONTABIL_COMPENSADO  WHERE "
                + "ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND ID_COMPENSADO = " + chaves[0];

        EddyDataSource.Query qry = this.acesso.newQuery(sql);
        // The edited record must exist here, since the first row is read directly.
        qry.next();
        // The date is converted by Util.parseSqlToBrDate and then cut by position: characters 0–2
        // are the day, 3–5 the month and 6–10 the year. This relies on a two-digit day and month
        // with slashes at positions 2 and 5.
        this.campoDia.setText(Util.parseSqlToBrDate(qry.getString(1)).substring(0, 2));
        this.campoMes.setText(Util.parseSqlToBrDate(qry.getString(1)).substring(3, 5));
        this.campoAno.setText(Util.parseSqlToBrDate(qry.getString(1)).substring(6, 10));
    }

    @Override
    public void fechar() {
        // The callback runs before the base close, while the form is still intact.
        if (this.aoFechar != null) {
            this.aoFechar.acao();
        }
        super.fechar();
    }

    public void setAoFechar(Callback cb) {
        this.aoFechar = cb;
    }

    /**
     * Adds nothing to the base apply; it returns the base result unchanged.
     */
    @Override
    public boolean aplicar() {
        if (super.aplicar()) {
            return true;
        }

        return false;
    }

    /**
     * Moves focus to the next component when Enter is pressed. VK_ENTER is 10, the same value as
     * the '\n' char that getKeyChar reports for Enter, so comparing the char works. Any other key
     * does nothing.
     */
    private void transferirFoco(char chave) {
        if (chave == KeyEvent.VK_ENTER) {
            ((Window) getTopLevelAncestor()).getFocusOwner().transferFocus();
        }
    }

    /**
     * Prepares the form for another entry after "Salvar & Novo" or F3, keeping the day and the
     * selected account so that several cheques of the same day and account can be entered in a
     * row.
     */
    private void resetarCampos() {
        // Guarda os valores dos campos n limpar
        String sDia = this.campoDia.getText();
        // The combo index is kept rather than the item, because the combo's item list is not
        // cleared and the same index selects the same account again.
        int indiceConta = this.comboConta.getSelectedIndex();
        // Limpa tela
        setChaveValor(null);
        Util.limparCampos(painelCentral);
        // Restaura os campos q n queremos limpar
        restaurarRotulos();
        this.campoDia.requestFocus();
        this.campoDia.setText(sDia);
        this.campoMes.setText(AccountingDialogs.PeriodKey.month + "");
        this.campoAno.setText(AccountingDialogs.PeriodKey.year + "");
        // Reselecting the account fires the combo's action listener, which writes the account id
        // back into campoConta because ignorarEventoCombo is false here.
        this.comboConta.setSelectedIndex(indiceConta);
        // Leva o foco para o 1 campo
        this.campoDia.requestFocus();
    }

    /**
     * Looks up what was paid with this cheque from the selected account and shows it in the
     * beneficiary panel. The first source is payments on commitments, grouped by unit, resource,
     * expense and supplier. If none is found, it falls back to bank transfers out of that account.
     * A comboConta selection is required, because its id is read directly; atualizarDespesa checks
     * this before calling.
     */
    private void preencherDespesa() {
        Vector dados = null;
        // The account id is used unquoted in the SQL, as stored in the CampoValor built by
        // carregarContas.
        String conta = ((CampoValor) this.comboConta.getSelectedItem()).getId();
        String ano = AccountingDialogs.exercicio + "";
        // Each row is one unit/resource/expense/supplier group: columns 0–3 feed the unit,
        // resource and expense labels, column 4 the beneficiary name and column 6 the summed net
        // paid value.
        String sql = "SELECT U.ID_UNIDADE|| ' - ' ||U.NOME AS UNIDADE, \n"
                + "R.ID_RECURSO || ' - ' || R.NOME AS RECURSO, \n"
                + "D.ID_DESPESA, D.NOME, F.NOME, E.ID_FORNECEDOR, sum(P.VL_LIQUIDO)\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FD.ID_UNIDADE AND U.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FD.ID_RECURSO\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "LEFT JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(
                        AccountingDialogs.ConfigData.idOrgao) + " /*AND E.ID_EXERCICIO = " + ano + "*/ AND P.DOCUMENTO = " + Util.quotarStr(this.campoCheque.getText().trim()) + " AND P.ID_CONTA = " + conta + "\n"
                + "GROUP BY U.ID_UNIDADE|| ' - ' ||U.NOME,\n"
                + "R.ID_RECURSO || ' - ' || R.NOME,\n"
                + "D.ID_DESPESA, D.NOME, F.NOME, E.ID_FORNECEDOR";

        System.out.println(sql);
        dados = this.acesso.getVector(sql);
        // No payment row was found, so the cheque is looked for among bank transfers with the same
        // document whose origin is the selected account, within the current exercise.
        if (dados.isEmpty()) {
            String sql2 = "SELECT sum(T.VALOR)\n"
                    + "FROM CONTABIL_TRANSF_BANCARIA T\n"
                    + "LEFT JOIN CONTABIL_CONTA D ON D.ID_CONTA = T.ID_CONTA_DESTINO AND D.ID_ORGAO = T.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_CONTA C ON D.ID_CONTA = T.ID_CONTA_ORIGEM AND D.ID_ORGAO = T.ID_ORGAO\n"
                    + "WHERE T.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND T.ID_EXERCICIO = " + ano + " AND T.DOCUMENTO = " + Util.quotarStr(this.campoCheque.getText().trim()) + " AND "
                    + "T.ID_CONTA_ORIGEM = " + conta;
            Vector dados2 = this.acesso.getVector(sql2);
            // A sum over no rows comes back as one row holding null, so both the empty vector and
            // a null first value mean "not found".
            if (dados2.isEmpty() || ((Object[]) dados2.get(0))[0] == null) {
                // Index 1 is "Entrada não considerada pelo banco". The labels keep whatever text
                // they had, so the warning is the user's cue.
                this.comboSituacao.setSelectedIndex(1);
                JOptionPane.showMessageDialog(null, "Cheque " + this.campoCheque.getText() + " n\u00e3o existe ou de exer\u00EDcio anterior!", "Aten\u00E7\u00E3o", JOptionPane.WARNING_MESSAGE);
            } else {
                // All four labels show the same marker; because lblDespesa is no longer "Despesa",
                // validarValor treats the cheque as found.
                this.lblBeneficiario.setText("TRANSF. BANC\u00C1RIA");
                this.lblUnidade.setText("TRANSF. BANC\u00C1RIA");
                this.lblDespesa.setText("TRANSF. BANC\u00C1RIA");
                this.lblRecurso.setText("TRANSF. BANC\u00C1RIA");
                // The transfer total becomes the expected value even when editing; only a new
                // entry also copies it into campoValor and sets the situation to index 0.
                this.valorDespesa = Util.extrairDouble(((Object[]) dados2.get(0))[0]);
                // When editing, the stored value and situation are kept, so a later focus loss on
                // the value field re-runs the comparison against the fresh total.
                if (isInsercao()) {
                    this.campoValor.setValue(valorDespesa);
                    this.comboSituacao.setSelectedIndex(0);
                }
            }
        } else {
            // The beneficiary comes from the first group only, even when several groups follow.
            Object d[] = (Object[]) dados.get(0);
            this.lblBeneficiario.setText(Util.extrairStr(d[4]));
            // The unit text is passed through Util.mascarar with the "##.##.##*" pattern before
            // display.
            this.lblUnidade.setText(Util.mascarar("##.##.##*", Util.extrairStr(d[0])));
            this.lblDespesa.setText(d[2] + " " + d[3]);
            this.lblRecurso.setText(Util.extrairStr(d[1]));
            // Starts the total from the first group and, when there are more groups, adds the
            // rest. Example: two groups paid 100.00 and 50.00 give a total of 150.00.
            double total = Util.extrairDouble(d[6]);
            // With more than one group, the unit, expense and resource labels cannot show a single
            // value, so they show a shared text instead; the beneficiary label keeps the first
            // group's name.
            if (dados.size() > 1) {
                for (int i = 1; i < dados.size(); i++) {
                    Object d1[] = (Object[]) dados.get(i);
                    total += Util.extrairDouble(d1[6]);
                }
                this.lblUnidade.setText("Múltiplas despesas distintas");
                this.lblDespesa.setText("Múltiplas despesas distintas");
                this.lblRecurso.setText("Múltiplas despesas distintas");
            }
            // valorDespesa is updated in both modes so validarValor always compares against the
            // latest lookup.
            valorDespesa = total;
            // Only a new entry is filled in automatically: campoValor gets the total and the
            // situation becomes index 0, "Saldo conforme extrato bancário".
            if (isInsercao()) {
                this.campoValor.setValue(total);
                this.comboSituacao.setSelectedIndex(0);
            }
        }
    }

    /**
     * Puts back the default label texts. "Despesa" in lblDespesa is the marker validarValor uses
     * for "nothing found", so this text must match the one set in montarInterface.
     */
    private void restaurarRotulos() {
        this.lblBeneficiario.setText("Beneficiário");
        this.lblDespesa.setText("Despesa");
        this.lblUnidade.setText("Unidade");
        this.lblRecurso.setText("Recurso");
    }

    /**
     * Fills the account combo with the organ's active, non-cash accounts, ordered by ID_CONTA.
     * Each item shows "id - bank name account name number" and carries ID_CONTA as its id, which
     * sincronizarContaCampo copies into campoConta.
     */
    private void carregarContas() {
        String sql = "SELECT C.ID_CONTA, C.NOME, B.NOME, C.NUMERO FROM CONTABIL_CONTA C INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO  WHERE "
                + "C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND C.ATIVO = 'S' "
                + " AND C.CAIXA = 'N'" + "\n" + "ORDER BY C.ID_CONTA";

        EddyDataSource.Query qry = this.acesso.newQuery(sql);
        while (qry.next()) {
            this.comboConta.addItem(new CampoValor(
                    qry.getCurrentRow().getInt(1) + " - " + qry.getCurrentRow().getString(3) + " " + qry.getCurrentRow().getString(2) + " " + qry.getCurrentRow().getString(4),
                    qry.getCurrentRow().getString(1)));
        }
    }

    /**
     * Fills the situation combo with five options whose ids run from "1" to "5". Other methods
     * select by index (0, 1, 2), so index n here always means id n+1 and the order must not
     * change.
     */
    private void carregarSituacoes() {
        this.comboSituacao.addItem(new CampoValor("Saldo conforme extrato banc\u00E1rio", "1"));
        this.comboSituacao.addItem(new CampoValor("Entrada n\u00E3o considerada pelo banco", "2"));
        this.comboSituacao.addItem(new CampoValor("Sa\u00edda n\u00E3o considerada pela contabilidade", "3"));
        this.comboSituacao.addItem(new CampoValor("Entrada n\u00E3o considerada pela contabilidade", "4"));
        this.comboSituacao.addItem(new CampoValor("Sa\u00edda n\u00E3o considerada pelo banco", "5"));
    }

    /**
     * Monta os componentes e layouts da tela.
     */
    private void montarInterface() {
        this.lblNumero = new JLabel();
        this.painelTopo = new JPanel();
        this.lblTitulo = new JLabel();
        this.separadorTitulo = new JSeparator();
        this.painelCentral = new JPanel();
        this.lblData = new JLabel();
        this.campoDia = new EddyNumericField();
        this.lblBarra = new JLabel();
        this.campoMes = new EddyNumericField();
        this.lblConta = new JLabel();
        this.campoConta = new EddyFormattedTextField();
        this.comboConta = new JComboBox<>();
        this.lblNumeroCheque = new JLabel();
        this.campoCheque = new JTextField();
        this.painelBeneficiario = new JPanel();
        this.lblBeneficiario = new JLabel();
        this.lblRecurso = new JLabel();
        this.lblUnidade = new JLabel();
        this.lblDespesa = new JLabel();
        this.campoAno = new EddyNumericField();
        this.lblBarraData = new JLabel();
        this.lblValor = new JLabel();
        this.campoValor = new EddyNumericField();
        this.lblSituacao = new JLabel();
        this.comboSituacao = new JComboBox<>();
        this.painelRodape = new JPanel();
        this.separadorRodape = new JSeparator();
        this.botaoSalvarFechar = new JButton();
        this.botaoCancelar = new JButton();
        this.botaoSalvarNovo = new JButton();
        this.linkAjuda = new EddyLinkLabel();

        this.lblNumero.setFont(new Font("Dialog", 0, 11));
        this.lblNumero.setText("N\u00famero:");

        // The form-level focus handler aoEntrarFormulario has an empty body.
        this.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                aoEntrarFormulario(evt);
            }
        });
        this.setLayout(new BorderLayout());

        this.painelTopo.setBackground(new Color(255, 255, 255));
        this.painelTopo.setPreferredSize(new Dimension(100, 23));

        this.lblTitulo.setFont(new Font("Dialog", 1, 11));
        this.lblTitulo.setForeground(new Color(0, 153, 255));
        this.lblTitulo.setText("Concilia\u00E7\u00E3o Banc\u00E1ria");

        this.separadorTitulo.setBackground(new Color(238, 238, 238));
        this.separadorTitulo.setForeground(new Color(0, 102, 255));

        GroupLayout painelTopoLayout = new GroupLayout(this.painelTopo);
        this.painelTopo.setLayout(painelTopoLayout);
        painelTopoLayout.setHorizontalGroup(painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(this.separadorTitulo, GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE)
                .add(painelTopoLayout.createSequentialGroup()
                        .add(this.lblTitulo)
                        .addContainerGap(328, Short.MAX_VALUE))
        );
        painelTopoLayout.setVerticalGroup(painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, painelTopoLayout.createSequentialGroup()
                        .add(this.lblTitulo, GroupLayout.DEFAULT_SIZE, 15, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(this.separadorTitulo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        this.add(this.painelTopo, BorderLayout.NORTH);

        this.painelCentral.setBackground(new Color(255, 255, 255));

        this.lblData.setFont(new Font("Dialog", 1, 11));
        this.lblData.setText("Data:");

        this.campoDia.setDecimalFormat("");
        this.campoDia.setFont(new Font("Dialog", 1, 11));
        this.campoDia.setIntegerOnly(true);
        this.campoDia.setName("");
        this.campoDia.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                validarDia(evt);
            }
        });
        this.campoDia.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                teclaDia(evt);
            }
        });

        this.lblBarra.setFont(new Font("Dialog", 1, 11));
        this.lblBarra.setText("/");

        // Month and year are read-only and skipped by focus; they are set only from the working
        // period or from the stored date.
        this.campoMes.setEditable(false);
        this.campoMes.setDecimalFormat("");
        this.campoMes.setFocusable(false);
        this.campoMes.setFont(new Font("Dialog", 0, 11));
        this.campoMes.setIntegerOnly(true);
        this.campoMes.setName("");
        this.campoMes.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                aoSairMes(evt);
            }
        });
        this.campoMes.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                teclaMes(evt);
            }
        });

        this.lblConta.setFont(new Font("Dialog", 0, 11));
        this.lblConta.setText("Conta Banc\u00E1ria:");

        this.campoConta.setForeground(new Color(255, 0, 0));
        this.campoConta.setFont(new Font("Dialog", 0, 11));
        this.campoConta.setName("");
        this.campoConta.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                rolarParaConta(evt);
            }
        });
        // keyPressed handles Enter navigation. keyReleased runs after the typed character is in
        // the field, so the combo is synchronized with the full code.
        this.campoConta.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                teclaConta(evt);
            }

            @Override
            public void keyReleased(KeyEvent evt) {
                sincronizarComboConta(evt);
            }
        });

        this.comboConta.setFont(new Font("Dialog", 1, 11));
        this.comboConta.setForeground(new Color(255, 0, 0));
        // The combo cannot take focus; an account is chosen by typing its code in campoConta or by
        // clicking the list, and either path keeps both in step.
        this.comboConta.setFocusable(false);
        this.comboConta.setName("ID_CONTA");
        // A selection made by mouse or code copies the account id into campoConta, unless
        // ignorarEventoCombo is set.
        this.comboConta.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                sincronizarContaCampo(evt);
            }
        });
        this.comboConta.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                teclaComboConta(evt);
            }
        });

        this.lblNumeroCheque.setFont(new Font("Dialog", 0, 11));
        this.lblNumeroCheque.setText("N\u00FAmero cheque:");

        this.campoCheque.setFont(new Font("Dialog", 0, 11));
        this.campoCheque.setName("CHEQUE");
        // Leaving the cheque field runs the payment lookup, which fills the panel and, for a new
        // entry, the value and situation.
        this.campoCheque.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                atualizarDespesa(evt);
            }
        });
        this.campoCheque.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                teclaCheque(evt);
            }
        });

        this.painelBeneficiario.setBackground(new Color(250, 250, 250));
        this.painelBeneficiario.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        this.lblBeneficiario.setFont(new Font("Dialog", 1, 11));
        this.lblBeneficiario.setText("Benefici\u00E1rio");

        this.lblRecurso.setFont(new Font("Dialog", 0, 11));
        this.lblRecurso.setText("Recurso");

        this.lblUnidade.setFont(new Font("Dialog", 0, 11));
        this.lblUnidade.setText("Unidade");

        this.lblDespesa.setFont(new Font("Dialog", 1, 11));
        this.lblDespesa.setForeground(new Color(0, 0, 204));
        this.lblDespesa.setText("Despesa");

        GroupLayout painelBeneficiarioLayout = new GroupLayout(this.painelBeneficiario);
        this.painelBeneficiario.setLayout(painelBeneficiarioLayout);
        painelBeneficiarioLayout.setHorizontalGroup(painelBeneficiarioLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelBeneficiarioLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(painelBeneficiarioLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(this.lblBeneficiario, GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE)
                                .add(this.lblDespesa, GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE)
                                .add(this.lblUnidade, GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE)
                                .add(this.lblRecurso, GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE))
                        .addContainerGap())
        );
        painelBeneficiarioLayout.setVerticalGroup(painelBeneficiarioLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelBeneficiarioLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(this.lblBeneficiario)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(this.lblDespesa)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(this.lblUnidade)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(this.lblRecurso)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The year is not editable or focusable, so its Enter handler only matters if focus is
        // given to it some other way.
        this.campoAno.setEditable(false);
        this.campoAno.setDecimalFormat("");
        this.campoAno.setFocusable(false);
        this.campoAno.setFont(new Font("Dialog", 0, 11));
        this.campoAno.setIntegerOnly(true);
        this.campoAno.setName("");
        this.campoAno.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                teclaAno(evt);
            }
        });

        this.lblBarraData.setFont(new Font("Dialog", 0, 11));
        this.lblBarraData.setText("/");

        this.lblValor.setFont(new Font("Dialog", 1, 11));
        this.lblValor.setText("Valor:");

        this.campoValor.setFont(new Font("Dialog", 1, 11));
        this.campoValor.setName("VALOR");
        // Leaving the value field compares it with the total found for the cheque and picks the
        // situation to match.
        this.campoValor.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                validarValor(evt);
            }
        });
        this.campoValor.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                teclaValor(evt);
            }
        });

        this.lblSituacao.setText("Situa\u00E7\u00E3o:");

        this.comboSituacao.setFont(new Font("Dialog", 0, 11));
        // The situation is not focusable; it is mainly set by preencherDespesa and validarValor.
        this.comboSituacao.setFocusable(false);
        this.comboSituacao.setName("SITUACAO");

        GroupLayout painelCentralLayout = new GroupLayout(this.painelCentral);
        this.painelCentral.setLayout(painelCentralLayout);
        painelCentralLayout.setHorizontalGroup(painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelCentralLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(this.painelBeneficiario, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(painelCentralLayout.createSequentialGroup()
                                        .add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
                                                .add(this.lblConta)
                                                .add(this.lblData))
                                        .add(10, 10, 10)
                                        .add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
                                                .add(painelCentralLayout.createSequentialGroup()
                                                        .add(this.campoDia, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(this.lblBarra)
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(this.campoMes, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(this.lblBarraData)
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(this.campoAno, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE))
                                                .add(painelCentralLayout.createSequentialGroup()
                                                        .add(this.campoConta, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(this.comboConta, 0, 274, Short.MAX_VALUE))))
                                .add(this.lblSituacao)
                                .add(painelCentralLayout.createSequentialGroup()
                                        .add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
                                                .add(this.lblNumeroCheque)
                                                .add(this.lblValor))
                                        .add(10, 10, 10)
                                        .add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
                                                .add(this.comboSituacao, 0, 322, Short.MAX_VALUE)
                                                .add(painelCentralLayout.createSequentialGroup()
                                                        .add(painelCentralLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                                                .add(GroupLayout.LEADING, campoValor, 0, 0, Short.MAX_VALUE)
                                                                .add(GroupLayout.LEADING, this.campoCheque, GroupLayout.DEFAULT_SIZE, 105, Short.MAX_VALUE))
                                                        .add(136, 136, 136)))))
                        .addContainerGap())
        );
        painelCentralLayout.setVerticalGroup(painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelCentralLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(painelCentralLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(this.lblConta)
                                .add(this.campoConta, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                .add(this.comboConta, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(painelCentralLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(this.lblData)
                                .add(this.lblBarra)
                                .add(this.campoMes, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                .add(this.lblBarraData)
                                .add(this.campoAno, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                .add(this.campoDia, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(painelCentralLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(this.lblNumeroCheque)
                                .add(this.campoCheque, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(painelCentralLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(this.lblValor)
                                .add(this.campoValor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(painelCentralLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(this.lblSituacao)
                                .add(this.comboSituacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(this.painelBeneficiario, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(32, Short.MAX_VALUE))
        );

        this.add(this.painelCentral, BorderLayout.CENTER);

        this.painelRodape.setBackground(new Color(255, 255, 255));

        this.separadorRodape.setBackground(new Color(238, 238, 238));
        this.separadorRodape.setForeground(new Color(0, 102, 255));

        this.botaoSalvarFechar.setBackground(new Color(204, 204, 204));
        this.botaoSalvarFechar.setFont(new Font("Dialog", 0, 11));
        this.botaoSalvarFechar.setMnemonic('F');
        this.botaoSalvarFechar.setText("Salvar & Fechar");
        this.botaoSalvarFechar.setToolTipText("Salvar & Fechar - F6");
        // The button mnemonics and tooltips match the function keys handled by eventoF3, eventoF5
        // and eventoF6, which do the same actions.
        this.botaoSalvarFechar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                salvarEFechar(evt);
            }
        });

        this.botaoCancelar.setBackground(new Color(204, 204, 204));
        this.botaoCancelar.setFont(new Font("Dialog", 0, 11));
        this.botaoCancelar.setMnemonic('C');
        this.botaoCancelar.setText("Cancelar");
        this.botaoCancelar.setToolTipText("Cancelar - F5");
        this.botaoCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelarAcao(evt);
            }
        });

        this.botaoSalvarNovo.setBackground(new Color(204, 204, 204));
        this.botaoSalvarNovo.setFont(new Font("Dialog", 0, 11));
        this.botaoSalvarNovo.setMnemonic('O');
        this.botaoSalvarNovo.setText("Salvar & Novo");
        this.botaoSalvarNovo.setToolTipText("Salvar & Novo - F3");
        this.botaoSalvarNovo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                salvarENovo(evt);
            }
        });

        this.linkAjuda.setBackground(new Color(255, 255, 255));
        this.linkAjuda.setIcon(new ImageIcon(this.getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        this.linkAjuda.setText("Ajuda");
        this.linkAjuda.setFont(new Font("Dialog", 0, 11));
        this.linkAjuda.setName("");
        this.linkAjuda.setOpaque(false);
        this.linkAjuda.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                abrirAjuda(evt);
            }
        });

        GroupLayout painelRodapeLayout = new GroupLayout(this.painelRodape);
        this.painelRodape.setLayout(painelRodapeLayout);
        painelRodapeLayout.setHorizontalGroup(painelRodapeLayout.createParallelGroup(GroupLayout.LEADING)
                .add(this.separadorRodape, GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE)
                .add(painelRodapeLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(this.botaoSalvarNovo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(this.botaoSalvarFechar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(this.botaoCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(101, Short.MAX_VALUE))
                .add(painelRodapeLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, painelRodapeLayout.createSequentialGroup()
                                .addContainerGap(381, Short.MAX_VALUE)
                                .add(this.linkAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap()))
        );
        painelRodapeLayout.setVerticalGroup(painelRodapeLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelRodapeLayout.createSequentialGroup()
                        .add(this.separadorRodape, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(painelRodapeLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(this.botaoSalvarNovo)
                                .add(this.botaoSalvarFechar)
                                .add(this.botaoCancelar))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(painelRodapeLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(painelRodapeLayout.createSequentialGroup()
                                .add(14, 14, 14)
                                .add(this.linkAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(14, Short.MAX_VALUE)))
        );

        this.add(this.painelRodape, BorderLayout.SOUTH);

    }

    /**
     * Compares the typed value with valorDespesa after both are truncated to two decimals, and
     * picks the situation. When the values differ and a payment or transfer was found, index 2
     * ("Saída não considerada pela contabilidade") is chosen. When no lookup filled the panel,
     * index 1 is chosen either way. When they match, index 0 is chosen. Example: expected 150.00
     * and typed 140,00 with a payment found gives a warning and index 2.
     */
    private void validarValor(FocusEvent evt) {
        System.out.println(Util.truncarValor(this.valorDespesa, 2) + "  " + Util.truncarValor(Util.parseBrStrToDouble(this.campoValor.getText()), 2));
        if (Util.truncarValor(this.valorDespesa, 2) != Util.truncarValor(Util.parseBrStrToDouble(this.campoValor.getText()), 2)) {
            JOptionPane.showMessageDialog(null, "Valor compensado diferente do valor pago!", "Aten\u00E7\u00E3o", JOptionPane.WARNING_MESSAGE);
            // lblDespesa still reading "Despesa" means preencherDespesa found nothing for this
            // cheque.
            if (!this.lblDespesa.getText().equals("Despesa")) {
                this.comboSituacao.setSelectedIndex(2);
            } else {
                this.comboSituacao.setSelectedIndex(1);
            }
        } else if (!this.lblDespesa.getText().equals("Despesa")) {
            this.comboSituacao.setSelectedIndex(0);
        } else {
            this.comboSituacao.setSelectedIndex(1);
        }
    }

    /**
     * Runs the lookup only when a cheque number is typed and an account is selected, which
     * preencherDespesa requires.
     */
    private void atualizarDespesa(FocusEvent evt) {
        if (this.campoCheque.getText().length() > 0 && this.comboConta.getSelectedItem() != null) {
            preencherDespesa();
        }
    }

    /**
     * The tecla* handlers all share transferirFoco, so Enter moves to the next field from any of
     * these inputs.
     */
    private void teclaValor(KeyEvent evt) {
        transferirFoco(evt.getKeyChar());
    }

    private void teclaConta(KeyEvent evt) {
        transferirFoco(evt.getKeyChar());
    }

    private void teclaAno(KeyEvent evt) {
        transferirFoco(evt.getKeyChar());
    }

    private void teclaCheque(KeyEvent evt) {
        transferirFoco(evt.getKeyChar());
    }

    private void teclaComboConta(KeyEvent evt) {
        transferirFoco(evt.getKeyChar());
    }

    private void teclaMes(KeyEvent evt) {
        transferirFoco(evt.getKeyChar());
    }

    private void teclaDia(KeyEvent evt) {
        transferirFoco(evt.getKeyChar());
    }

    /**
     * Only checks the upper bound: a day above 31 gets a warning. Empty or non-numeric text is
     * ignored here, because salvar checks the whole date with Util.isDate.
     */
    private void validarDia(FocusEvent evt) {
        try {
            if (Integer.parseInt(this.campoDia.getText()) > 31) {
                JOptionPane.showMessageDialog(null, "Digite um dia válido!", "Aten\u00E7\u00E3o", JOptionPane.WARNING_MESSAGE);
                // Focus goes to the account field, not back to the day.
                this.campoConta.requestFocus();
            }
        } catch (NumberFormatException e) {
        }
    }

    /**
     * Copies the selected account's id into campoConta. The combo action event and
     * sincronizarComboConta both end here. Nothing happens when there is no selection or when
     * ignorarEventoCombo is set.
     */
    private void sincronizarContaCampo(ActionEvent evt) {
        if (!ignorarEventoCombo) {
            if (this.comboConta.getSelectedItem() != null) {
                String id = ((CampoValor) this.comboConta.getSelectedItem()).getId();
                this.campoConta.setText(id);
            }
        }
    }

    /**
     * Selects the combo item that matches the code typed in campoConta. The combo listener is
     * switched off meanwhile, so selecting does not overwrite the text mid-typing.
     */
    private void sincronizarComboConta(KeyEvent evt) {
        this.ignorarEventoCombo = true;
        String conta = this.campoConta.getText();
        if (conta.length() == 0) {
            // Empty text clears the selection, so salvar reports "Selecione uma conta!".
            this.comboConta.setSelectedIndex(-1); // limpa
        } else {
            Util.selecionarItemCombo(conta, this.comboConta);
        }
        this.ignorarEventoCombo = false;
        // Called with the flag cleared, so campoConta is set to the id of whatever item ended up
        // selected.
        sincronizarContaCampo(null);
    }

    /**
     * Makes sure the account field is visible in the central panel when it gains focus.
     */
    private void rolarParaConta(FocusEvent evt) {
        this.painelCentral.scrollRectToVisible(this.campoConta.getBounds());
    }

    private void aoSairMes(FocusEvent evt) {
    }

    private void aoEntrarFormulario(FocusEvent evt) {
    }

    /**
     * Same as F3: on success the form is cleared for the next cheque. On failure, an error is
     * shown only when the base recorded a message; failed checks in salvar have already shown
     * their own warning.
     */
    private void salvarENovo(ActionEvent evt) {
        if (aplicar()) {
            resetarCampos();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    /**
     * Closes through fechar, so the aoFechar callback also runs on cancel.
     */
    private void cancelarAcao(ActionEvent evt) {
        fechar();
    }

    /**
     * Same as the F6 path, but without clearing the fields before closing.
     */
    private void salvarEFechar(ActionEvent evt) {
        if (aplicar()) {
            fechar();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    /**
     * Opens the help page for this form through Util.abrirURL.
     */
    private void abrirAjuda(MouseEvent e) {
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de Concilia\u00e7\u00f5es Banc\u00e1rias");
    }

    /**
     * Supplies the columns that are set only on insert: a new ID_COMPENSADO from
     * acesso.gerarChave, the current organ and the exercise. Each CampoValor pairs the value with
     * its column name.
     */
    protected CampoValor[] camposExtrasInserir() {
        int prox = acesso.gerarChave("CONTABIL_COMPENSADO", "ID_COMPENSADO", "");
        CampoValor[] campos = new CampoValor[3];
        campos[0] = new CampoValor(prox + "", "ID_COMPENSADO");
        campos[1] = new CampoValor(AccountingDialogs.ConfigData.idOrgao, "ID_ORGAO");
        campos[2] = new CampoValor(AccountingDialogs.exercicio + "", "ID_EXERCICIO");
        return campos;
    }

    /**
     * Supplies DATA on every save, joined from the three date fields as day/month/year. No zero
     * padding is added, so the text is exactly what the fields hold.
     */
    protected CampoValor[] camposExtrasSalvar() {
        CampoValor[] campos = new CampoValor[1];
        String dataCompensacao = this.campoDia.getText() + "/" + this.campoMes.getText() + "/" + this.campoAno.getText();
        campos[0] = new CampoValor(dataCompensacao, "DATA");
        return campos;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one warning and returning
     * false. The order is: a valid date; a compensation date not before the latest payment date;
     * the day; an account; a cheque number; a value above zero; and a cheque not already
     * compensated on that account.
     */
    @Override
    protected boolean salvar() {
        CampoValor contaSelecionada = (CampoValor) this.comboConta.getSelectedItem();
        String conta = contaSelecionada != null ? contaSelecionada.getId() : null;
        String data = this.campoDia.getText() + "/" + this.campoMes.getText() + "/" + this.campoAno.getText();
        // The payment date is looked up only when an account is selected. Otherwise it is empty
        // and the date-order check is skipped; the missing account is reported further down.
        String dtPagamento = conta != null ? buscarDataPagamento(conta, this.campoCheque.getText().trim()) : "";
        // The date is joined from the three fields the same way camposExtrasSalvar joins it, so
        // what is checked is what gets stored.
        if (!Util.isDate(data)) {
            JOptionPane.showMessageDialog(this, "Digite um dia do m\u00EAs v\u00E1lido!", "Aten\u00E7\u00E3o", JOptionPane.WARNING_MESSAGE);
            this.campoConta.requestFocus();
            return false;
        }
        // Both dates are compared as timestamps. A compensation dated the same day as the payment
        // passes; one day earlier fails and sends focus to the day field.
        if (dtPagamento.length() > 0 && Util.parseBrStrToDate(data).getTime() < Util.parseBrStrToDate(dtPagamento).getTime()) {
            JOptionPane.showMessageDialog(this, "Data da compensa\u00E7\u00E3o do cheque esta menor que a data do pagamento!", "Aten\u00E7\u00E3o", JOptionPane.WARNING_MESSAGE);
            this.campoDia.requestFocus();
            return false;
        }
        // The remaining checks are chained with else-if, so only the first problem found is
        // reported.
        if (this.campoDia.getText().equals("")) {
            JOptionPane.showMessageDialog(this, "Digite o dia da compensa\u00E7\u00E3o do cheque!", "Aten\u00E7\u00E3o", JOptionPane.WARNING_MESSAGE);
            return false;
        } else if (this.comboConta.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione uma conta!", "Aten\u00E7\u00E3o", JOptionPane.WARNING_MESSAGE);
            return false;
        } else if (this.campoCheque.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "Digite um n\u00FAmero para o cheque!", "Aten\u00E7\u00E3o", JOptionPane.WARNING_MESSAGE);
            return false;
        } else if (Util.parseBrStrToDouble(this.campoValor.getText()) <= 0) {
            JOptionPane.showMessageDialog(this, "O valor do cheque deve ser maior que zero!", "Aten\u00E7\u00E3o", JOptionPane.WARNING_MESSAGE);
            return false;
        } else if (!chequeDisponivel()) {
            JOptionPane.showMessageDialog(this, "Cheque j\u00E1 compensado, digite novamente!", "Aten\u00E7\u00E3o", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        return true;
    }

    /**
     * Both combos must be filled before the constructor places stored values or reselects an
     * index.
     */
    private void inicializar() {
        carregarContas();
        carregarSituacoes();
    }

    /**
     * F3 acionado
     *
     */
    protected void eventoF3() {
        // Same as the "Salvar & Novo" button.
        if (aplicar()) {
            resetarCampos();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    /**
     * F5 acionado
     *
     */
    protected void eventoF5() {
        // Closes without saving; the aoFechar callback still runs.
        fechar();
    }

    /**
     * F6 acionado
     *
     */
    protected void eventoF6() {
        // Clears the form before closing; the close itself then runs aoFechar.
        if (aplicar()) {
            resetarCampos();
            fechar();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

}
