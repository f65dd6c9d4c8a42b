/*
 * Records a payment against a liquidated empenho in CONTABIL_PAGAMENTO and then posts it through
 * Contabilizacao. The user types the empenho number and sub-number, carregarEmpenho loads the
 * liquidated, paid and still-retained totals, and atualizarLiquido splits the typed value into
 * retention and net amount from those totals. salvar checks the input against the same totals,
 * antesInserir reserves the id and fills the internal columns, and aposInserir posts the entry for
 * the chosen bank account and updates the cached totals. The tipo given to the constructor picks
 * the empenho types, the exercise filter and the event code everywhere; editing loads an existing
 * row and locks everything except document and history.
 */
package contabil.pagamento;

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
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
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
 * Pagamento de um empenho liquidado (CONTABIL_PAGAMENTO): orçamentário (EMO/SEO, evento PGO) ou de
 * restos a pagar (EMR/SER, evento PGR). O valor não passa do liquidado ainda não pago; as
 * retenções das liquidações saem do valor, e o líquido sai da conta bancária escolhida
 * (CONTABIL_MOVIMENTO_BANCO, pela contabilização do pagamento).
 */
public class PagamentoCadastro extends CadastroComRetorno {

    protected Acesso acesso;
    private Container container;
    protected String tipo;
    /**
     * Key of the loaded empenho; 0 means none is chosen, which salvar rejects, and procurarEmpenho
     * and salvar(true) reset it to 0.
     */
    private int idRegEmpenho;
    /**
     * Sums read by carregarEmpenho over all liquidations and all payments of the empenho;
     * liquidado minus pago is the payable balance, used both as the default value and as the upper
     * limit in salvar.
     */
    private double liquidado;
    private double pago;
    /**
     * Retentions from liquidations not yet deducted by earlier payments, clamped to at least 0; it
     * caps this payment's retention and is lowered after each insert.
     */
    private double retido;
    /**
     * ID_APLICACAO of the empenho's expense ficha; when it is null, antesInserir stores no
     * ID_RECURSO and aposInserir passes a null recurso.
     */
    private String idRecurso;
    private int idFicha;
    private int idFornecedor;
    /**
     * Handles to internal columns whose values are only known later: the id at insert time and the
     * empenho once it has been chosen.
     */
    private final eddydata.sql.CampoValor internoId;
    private final eddydata.sql.CampoValor internoRegEmpenho;
    protected PainelSaldos painelDados = new PainelSaldos();

    public PagamentoCadastro(Acesso acesso, String[] chave, String tipo) {
        // A null key means insertion, which is how PagamentoForm opens it.
        super(acesso, "CONTABIL_PAGAMENTO", new String[]{"ID_PAGTO"}, chave);
        this.acesso = acesso;
        this.tipo = tipo;
        // The components must exist before setRoot attaches them and carregarContas fills the
        // combo.
        initComponents();
        setRoot(painelPrincipal);
        carregarContas();
        internoId = addCampoInterno("ID_PAGTO", Types.INTEGER, null);
        internoRegEmpenho = addCampoInterno("ID_REGEMPENHO", Types.INTEGER, null);
        addCampoInterno("ANULACAO", Types.VARCHAR, "N");
        addCampoInterno("ID_ORGAO", Types.VARCHAR, AccountingDialogs.ConfigData.idOrgao);
        addCampoInterno("ID_EXERCICIO", Types.INTEGER, AccountingDialogs.exercicio);
        addCampoInterno("COMP_CADASTRO", Types.VARCHAR, AccountingDialogs.PeriodKey.getPeriodKeyCompact() + "");
        // A new payment starts dated today; an existing one is read from its row, then the empenho
        // totals are reloaded, and because isInsercao is false the stored value and history are
        // not overwritten.
        if (isInsercao()) {
            campoData.setText(Util.hoje());
        } else {
            preencherCampos(true);
            carregarEmpenho(Util.extrairInteiro(internoRegEmpenho.getValor()));
            // Only document and history stay editable, which matches salvar skipping the value
            // checks for an existing row.
            for (javax.swing.JComponent c : new javax.swing.JComponent[]{campoEmpenho, campoNumero, campoValor, campoRetencao, comboContas, campoData}) {
                c.setEnabled(false);
            }
        }
    }

    /** Mostra os saldos no painel dado (o menu da listagem). */
    public void setContainer(Container container) {
        // Kept so fechar can revalidate and repaint this same container after the panel closes.
        this.container = container;
        if (container != null) {
            container.add(painelDados);
            painelDados.setVisible(true);
            container.validate();
        }
    }

    private String tiposDespesa() {
        // For example, tipo "EMR" yields 'EMR', 'SER'; any other value, including null, yields
        // 'EMO', 'SEO'.
        return "EMR".equals(tipo) ? "'EMR', 'SER'" : "'EMO', 'SEO'";
    }

    private String evento() {
        // PGR for EMR, PGO otherwise; used as both tipo_evento and evento in aposInserir.
        return "EMR".equals(tipo) ? "PGR" : "PGO";
    }

    private void carregarContas() {
        // Only active accounts of the current órgão, ordered by id; each item shows id, bank name,
        // account name and number, and keeps the account id as the value that aoSelecionarConta
        // and aposInserir parse back to an int.
        Vector<Object[]> v = acesso.getMatrizPura("SELECT C.ID_CONTA, C.NOME, B.NOME, C.NUMERO FROM CONTABIL_CONTA C\n"
                + "LEFT JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO WHERE C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND C.ATIVO = 'S' ORDER BY C.ID_CONTA");
        for (Object[] dados : v) {
            comboContas.addItem(new CampoValor(dados[0] + " - " + Util.extrairStr(dados[2]) + " " + Util.extrairStr(dados[1]) + " " + Util.extrairStr(dados[3]), dados[0].toString()));
        }
        // Starts with no account selected, so salvar forces the user to pick one.
        comboContas.setSelectedIndex(-1);
    }

    /** Procura o empenho pelo número e sub-empenho digitados. */
    private void procurarEmpenho() {
        // The lookup runs only while inserting and only when an empenho number was typed, because
        // both fields fire it on every focus loss.
        if (!isInsercao() || campoEmpenho.getText().trim().length() == 0) {
            return;
        }
        Vector<Object[]> v = new Vector<Object[]>();
        try {
            // Restos a pagar search earlier exercises (ID_EXERCICIO < current); the other types
            // search only the current exercise.
            PreparedStatement ps = getTransacao().prepareStatement("SELECT E.ID_REGEMPENHO FROM CONTABIL_EMPENHO E WHERE E.ID_EMPENHO = ? AND E.NUMERO = ?"
                    + " AND E.ID_ORGAO = ? AND E.TIPO_DESPESA IN (" + tiposDespesa() + ") AND E.ID_EXERCICIO " + ("EMR".equals(tipo) ? "<" : "=") + " ?");
            try {
                ps.setInt(1, Util.extrairInteiro(campoEmpenho.getText()));
                ps.setInt(2, Util.extrairInteiro(campoNumero.getText()));
                ps.setString(3, AccountingDialogs.ConfigData.idOrgao);
                ps.setInt(4, AccountingDialogs.exercicio);
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    v.add(new Object[]{rs.getInt(1)});
                }
            } finally {
                ps.close();
            }
        } catch (SQLException e) {
            // SQL errors are rethrown unchecked, so they propagate out of the focus listener that
            // called this method.
            throw new RuntimeException(e);
        }
        // A miss clears the chosen empenho and the supplier, so salvar will refuse to save until a
        // valid empenho is found.
        if (v.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Empenho não encontrado!", "Atenção", JOptionPane.WARNING_MESSAGE);
            idRegEmpenho = 0;
            lblFornecedor.setText("");
            return;
        }
        // If several rows match, only the first is used.
        carregarEmpenho((Integer) v.get(0)[0]);
    }

    /** Lê o empenho: fornecedor, despesa, liquidado, pago e as retenções ainda não descontadas. */
    protected void carregarEmpenho(int idRegEmpenho) {
        // Assigned before the query, so an id with no matching row still counts as chosen while
        // the fields keep their previous contents.
        this.idRegEmpenho = idRegEmpenho;
        // Column 9 is the retention still pending: retentions tied to a liquidation (ID_LIQUIDACAO
        // not null) minus the VL_RETENCAO already deducted by payments of the same empenho. For
        // example, 150 retained and 100 already deducted gives 50. The COALESCE calls make empty
        // sums 0 instead of null.
        String sql = "SELECT E.ID_EMPENHO, E.NUMERO, F.NOME, E.HISTORICO, FH.ID_APLICACAO, D.ID_DESPESA || ' ' || D.NOME,\n"
                + "(SELECT COALESCE(SUM(L.VALOR), 0) FROM CONTABIL_LIQUIDACAO L WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO),\n"
                + "(SELECT COALESCE(SUM(P.VALOR), 0) FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = E.ID_REGEMPENHO),\n"
                + "(SELECT COALESCE(SUM(R.VALOR), 0) FROM CONTABIL_RETENCAO R WHERE R.ID_REGEMPENHO = E.ID_REGEMPENHO AND R.ID_LIQUIDACAO IS NOT NULL)\n"
                + " - (SELECT COALESCE(SUM(P.VL_RETENCAO), 0) FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = E.ID_REGEMPENHO), E.ID_FICHA, E.ID_FORNECEDOR\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE E.ID_REGEMPENHO = ?";
        try {
            PreparedStatement ps = getTransacao().prepareStatement(sql);
            try {
                ps.setInt(1, idRegEmpenho);
                ResultSet rs = ps.executeQuery();
                if (!rs.next()) {
                    return;
                }
                campoEmpenho.setText(rs.getString(1));
                campoNumero.setText(rs.getString(2));
                lblFornecedor.setText(Util.extrairStr(rs.getString(3)));
                idRecurso = rs.getString(5);
                painelDados.detalheDespesa.setText(Util.extrairStr(rs.getString(6)));
                liquidado = rs.getDouble(7);
                pago = rs.getDouble(8);
                // If earlier payments deducted more than was retained, the difference is negative
                // and is treated as 0.
                retido = Math.max(0, rs.getDouble(9));
                idFicha = rs.getInt(10);
                idFornecedor = rs.getInt(11);
                if (isInsercao()) {
                    areaHistorico.setText("PAGTO " + Util.extrairStr(rs.getString(4)));
                    // The value defaults to the full payable balance; for example, 1000 liquidated
                    // with 400 already paid gives 600.
                    campoValor.setValue(liquidado - pago);
                    atualizarLiquido();
                }
            } finally {
                ps.close();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // Reached only when the empenho row exists, because the early return above leaves the
        // method.
        painelDados.valorPago.setText(Util.parseSqlToBrFloat(liquidado - pago));
    }

    /** A retenção do pagamento é o que as liquidações retiveram e ainda não foi descontado. */
    private void atualizarLiquido() {
        double valor = Util.parseBrStrToDouble(campoValor.getText());
        // The retention never exceeds the payment: with 30 pending, a value of 20 gives retention
        // 20 and net 0, while a value of 100 gives retention 30 and net 70.
        double retencao = Math.min(retido, valor);
        campoRetencao.setValue(retencao);
        campoValorLiquido.setValue(valor - retencao);
    }

    /** Saldo da conta: depósitos (D) menos retiradas (R) do exercício. */
    private double saldoConta(int idConta) {
        String sql = "SELECT COALESCE(SUM(CASE WHEN ESPECIE = 'D' THEN VALOR ELSE -VALOR END), 0) FROM CONTABIL_MOVIMENTO_BANCO"
                + " WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND ID_CONTA = " + idConta;
        // Any movement whose ESPECIE is not 'D' counts as a withdrawal; for example, deposits of
        // 500 and withdrawals of 200 give 300. COALESCE returns 0 for an account with no
        // movements.
        return Util.extrairDouble(acesso.getMatrizPura(sql).get(0)[0]);
    }

    private void aoSelecionarConta() {
        // A null selection also happens when carregarContas resets the index to -1, which clears
        // the label.
        if (comboContas.getSelectedItem() == null) {
            painelDados.saldoConta.setText("");
        } else {
            painelDados.saldoConta.setText(Util.parseSqlToBrFloat(saldoConta(Integer.parseInt(((CampoValor) comboContas.getSelectedItem()).getId()))));
        }
    }

    public double getSaldoAPagar() {
        return liquidado - pago;
    }

    @Override
    protected boolean salvar() {
        String mensagem = null;
        // Checks run in order and only the first failure is reported.
        double valor = Util.parseBrStrToDouble(campoValor.getText());
        if (idRegEmpenho == 0) {
            mensagem = "Informe o empenho!";
        } else if (!Util.isDate(campoData.getText())) {
            mensagem = "Informe a data do pagamento!";
        } else if (Util.getAno(Util.parseBrStrToDate(campoData.getText())) != AccountingDialogs.exercicio) {
            mensagem = "O ano da data deve ser " + AccountingDialogs.exercicio + "!";
        } else if (comboContas.getSelectedIndex() == -1) {
            mensagem = "É necessário selecionar uma conta bancária!";
        } else if (campoDocumento.getText().trim().length() == 0) {
            mensagem = "É necessário digitar o documento!";
        } else if (!isInsercao()) {
            return true;
        } else if (valor <= 0) {
            mensagem = "O valor do pagamento deve ser maior que zero!";
        } else if (valor > Math.round(getSaldoAPagar() * 100) / 100.0) {
            mensagem = "O valor passa do liquidado a pagar (" + Util.parseSqlToBrFloat(getSaldoAPagar()) + ")!";
        }
        if (mensagem != null) {
            JOptionPane.showMessageDialog(this, mensagem, "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // Recomputed here because the user may save without ever leaving the value field, in which
        // case the focus handler has not yet updated retention and net.
        atualizarLiquido();
        return true;
    }

    @Override
    protected void antesInserir() {
        // The id comes from GEN_PAGAMENTO on a separate connection that is committed and closed at
        // once, so the number stays taken even if the main insert later fails.
        Connection c = acesso.novaTransacao();
        try {
            internoId.setValor(Acesso.generator(c, "GEN_PAGAMENTO"));
            c.commit();
            c.close();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // The empenho is copied into its column only now, since the user can change it until
        // saving.
        internoRegEmpenho.setValor(idRegEmpenho);
        // ID_RECURSO is added as a column only when the ficha has one.
        if (idRecurso != null) {
            addCampoInterno("ID_RECURSO", Types.VARCHAR, idRecurso);
        }
    }

    /** Contabiliza o pagamento e tira o valor líquido da conta bancária. */
    @Override
    protected void aposInserir() {
        // Runs after the row is inserted, with the same id, the form's values and the account
        // chosen in the combo.
        Contabilizacao.LanctoEscriturar l = new Contabilizacao.LanctoEscriturar();
        l.id_lancto = Util.extrairInteiro(internoId.getValor());
        l.tipo_evento = evento();
        l.evento = evento();
        l.data = campoData.getText();
        l.mes = Util.getMes(Util.parseBrStrToDate(campoData.getText()));
        l.id_orgao = AccountingDialogs.ConfigData.idOrgao;
        l.id_exercicio = AccountingDialogs.exercicio;
        l.id_regempenho = idRegEmpenho;
        l.id_ficha = idFicha;
        l.id_fornecedor = idFornecedor;
        l.id_conta = Integer.parseInt(((CampoValor) comboContas.getSelectedItem()).getId());
        l.valor = Util.parseBrStrToDouble(campoValor.getText());
        // Reads back the retention that salvar has just recomputed, so it agrees with the stored
        // VL_RETENCAO.
        l.vl_retencao = Util.parseBrStrToDouble(campoRetencao.getText());
        l.documento = campoDocumento.getText();
        l.historico = areaHistorico.getText();
        l.id_aplicacao = idRecurso;
        // Keeps the first two characters and appends seven zeros; for example, "0110001" becomes
        // "010000000".
        l.id_recurso = idRecurso == null ? null : idRecurso.substring(0, 2) + "0000000";
        try {
            Contabilizacao.escriturarPagto_inserir(acesso, l);
        } catch (RuntimeException e) {
            e.printStackTrace();
            Util.erro("Falha no processamento do movimento bancário.", e.getMessage());
            throw e;
        }
        // Keeps the cached totals in step with this payment, so getSaldoAPagar and the next
        // retention do not need a database read.
        pago += l.valor;
        retido -= l.vl_retencao;
    }

    /** Desfaz o que não foi salvo e fecha a transação, sem avisar quem abriu. */
    public void finalizarTransacao() {
        // Calls the base close directly, skipping this class's fechar, so the balance panel stays
        // in the container and the form stays visible.
        super.fechar();
    }

    /** Só consulta: os campos ficam travados e os botões somem. */
    protected void somenteConsulta() {
        // Every direct child of the main panel except labels is disabled; the history area is
        // handled separately because it sits inside a scroll pane.
        for (java.awt.Component c : painelPrincipal.getComponents()) {
            if (!(c instanceof JLabel)) {
                c.setEnabled(false);
            }
        }
        areaHistorico.setEnabled(false);
        botaoSalvar.setVisible(false);
        botaoSalvarNovo.setVisible(false);
        botaoCancelar.setVisible(false);
    }

    @Override
    public void fechar() {
        // The balance panel is closed first, then the container is redrawn without it, and the
        // base close runs last.
        painelDados.fechar();
        if (container != null) {
            container.validate();
            container.repaint();
        }
        setVisible(false);
        super.fechar();
    }

    protected void salvar(boolean novo) {
        // aplicar is the base class's save; when it fails, nothing here is reset.
        if (aplicar()) {
            if (novo) {
                // A null key returns the form to insertion mode. Date and account are kept, so
                // consecutive payments can reuse them.
                setChaveValor(null);
                idRegEmpenho = 0;
                campoEmpenho.setText("");
                campoNumero.setText("0");
                campoValor.setText("");
                campoDocumento.setText("");
                areaHistorico.setText("");
                lblFornecedor.setText("");
                campoEmpenho.requestFocus();
            } else {
                fechar();
            }
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    protected JPanel painelPrincipal;
    protected EddyNumericField campoEmpenho = new EddyNumericField();
    protected EddyNumericField campoNumero = new EddyNumericField();
    protected EddyFormattedTextField campoData = new EddyFormattedTextField();
    protected JComboBox comboContas = new JComboBox();
    protected JTextField campoDocumento = new JTextField();
    protected EddyNumericField campoValor = new EddyNumericField();
    protected EddyNumericField campoRetencao = new EddyNumericField();
    protected EddyNumericField campoValorLiquido = new EddyNumericField();
    protected JTextArea areaHistorico = new JTextArea();
    private JLabel lblFornecedor = new JLabel();
    protected JButton botaoSalvar = new JButton("Salvar");
    public JButton botaoSalvarNovo = new JButton("Salvar e novo");
    protected JButton botaoCancelar = criarBotaoCancelar();

    private void initComponents() {
        painelPrincipal = new JPanel();
        painelPrincipal.setBackground(Color.WHITE);
        // The title follows the same tipo switch as tiposDespesa and evento.
        JLabel lblTitulo = new JLabel("EMR".equals(tipo) ? "Pagamento de restos a pagar" : "Pagamento orçamentário");
        lblTitulo.setFont(new Font("Dialog", 1, 14));
        JLabel lblEmpenho = new JLabel("Empenho:");
        JLabel lblBarra = new JLabel("/");
        JLabel lblData = new JLabel("Data:");
        JLabel lblConta = new JLabel("Conta bancária:");
        JLabel lblDocumento = new JLabel("Documento:");
        JLabel lblValor = new JLabel("Valor:");
        JLabel lblRetencao = new JLabel("Retenção:");
        JLabel lblLiquido = new JLabel("Valor líquido:");
        JLabel lblHistorico = new JLabel("Histórico:");
        // The sub-number starts at 0, and salvar(true) resets it to 0 as well.
        campoEmpenho.setIntegerOnly(true);
        campoNumero.setIntegerOnly(true);
        campoNumero.setText("0");
        campoData.setMask("##/##/####");
        // Each name matches a CONTABIL_PAGAMENTO column, including DATA, VALOR, VL_LIQUIDO,
        // DOCUMENTO and ID_CONTA, which the listing reads back.
        campoData.setName("DATA");
        comboContas.setName("ID_CONTA");
        campoDocumento.setName("DOCUMENTO");
        campoValor.setName("VALOR");
        campoRetencao.setName("VL_RETENCAO");
        campoValorLiquido.setName("VL_LIQUIDO");
        areaHistorico.setName("HISTORICO");
        areaHistorico.setLineWrap(true);
        // Retention and net value are derived only by atualizarLiquido and cannot be typed.
        campoRetencao.setEditable(false);
        campoValorLiquido.setEditable(false);
        JScrollPane scrollHistorico = new JScrollPane(areaHistorico);

        // One listener is shared by both fields, so changing either the number or the sub-number
        // repeats the lookup.
        FocusAdapter aoSairEmpenho = new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                procurarEmpenho();
            }
        };
        campoEmpenho.addFocusListener(aoSairEmpenho);
        campoNumero.addFocusListener(aoSairEmpenho);
        // Recomputes retention and net every time the value field loses focus.
        campoValor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                atualizarLiquido();
            }
        });
        // Every change of selected account, including programmatic ones, refreshes the balance
        // label.
        comboContas.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aoSelecionarConta();
            }
        });
        botaoSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                salvar(false);
            }
        });
        botaoSalvarNovo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                salvar(true);
            }
        });

        // Labels form one column and fields a second column; the buttons sit on a row of their own
        // beneath.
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
                            .add(lblEmpenho)
                            .add(lblData)
                            .add(lblConta)
                            .add(lblDocumento)
                            .add(lblValor)
                            .add(lblRetencao)
                            .add(lblLiquido)
                            .add(lblHistorico))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(layout.createSequentialGroup()
                                .add(campoEmpenho, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(lblBarra)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(campoNumero, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                                .add(18, 18, 18)
                                .add(lblFornecedor))
                            .add(campoData, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                            .add(comboContas, GroupLayout.PREFERRED_SIZE, 450, GroupLayout.PREFERRED_SIZE)
                            .add(campoDocumento, GroupLayout.PREFERRED_SIZE, 230, GroupLayout.PREFERRED_SIZE)
                            .add(campoValor, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                            .add(campoRetencao, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                            .add(campoValorLiquido, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                            .add(scrollHistorico, GroupLayout.PREFERRED_SIZE, 500, GroupLayout.PREFERRED_SIZE)))
                    .add(layout.createSequentialGroup()
                        .add(botaoSalvar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(botaoSalvarNovo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(botaoCancelar)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The rows are stacked in the same order as the label column, with fields fixed at 25
        // pixels high and the history area at 60.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(lblTitulo)
                .add(12, 12, 12)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblEmpenho)
                    .add(campoEmpenho, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(lblBarra)
                    .add(campoNumero, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(lblFornecedor))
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
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblRetencao)
                    .add(campoRetencao, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblLiquido)
                    .add(campoValorLiquido, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(lblHistorico)
                    .add(scrollHistorico, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                .add(12, 12, 12)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(botaoSalvar)
                    .add(botaoSalvarNovo)
                    .add(botaoCancelar))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The form itself only wraps the main panel, which setRoot also receives.
        setLayout(new BorderLayout());
        add(painelPrincipal, BorderLayout.CENTER);
    }
}
