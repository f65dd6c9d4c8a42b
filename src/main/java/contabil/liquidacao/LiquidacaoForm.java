/*
 * Swing form that inserts, or shows, one CONTABIL_LIQUIDACAO row for a commitment. The
 * constructors register the hidden columns. The commitment is then loaded by id or by the number
 * the user types, and its committed, liquidated and paid totals are kept in fields. salvar checks
 * the date and the value against those totals. antesInserir takes the new id, writes the signed
 * value and calls escriturar, which posts the accounting entry in the form's own transaction. tipo
 * and anulacao together decide which commitments can be found, which event is posted and which
 * balance limits the value.
 */
package contabil.liquidacao;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import comum.Contabilizacao;

import contabil.AccountingDialogs;
import contabil.CadastroComRetorno;
import contabil.pagamento.RetencaoDialog;

import eddydata.sql.CampoValor;

import java.awt.BorderLayout;
import java.awt.Color;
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

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Liquidação de um empenho (CONTABIL_LIQUIDACAO): o valor liquidado não passa do saldo a liquidar
 * do empenho; as retenções (CONTABIL_RETENCAO, com o IRRF da TabelaIrrf) ficam ligadas à
 * liquidação, e o lançamento é contabilizado (LEO, ou LRP para restos a pagar). Na anulação
 * (EdicaoLiquidacao) o valor é gravado negativo, até o liquidado não pago (LOA, LRA).
 */
public class LiquidacaoForm extends CadastroComRetorno {

    protected Acesso acesso;
    /** EMO: empenhos EMO/SEO do exercício; EMR: restos (EMR/SER) de exercícios anteriores. */
    protected String tipo;
    /**
     * When true, the stored VALOR is negative and the limit is liquidated minus paid instead of
     * committed minus liquidated.
     */
    protected boolean anulacao;
    /**
     * Zero means no commitment is chosen; salvar, abrirRetencoes and calcularIrrf all refuse to go
     * on in that state.
     */
    private int idRegEmpenho;
    private int idFicha;
    private int idFornecedor;
    /**
     * Year of the commitment row, which for restos a pagar is earlier than the current exercicio.
     */
    private int idExercicioFicha;
    /**
     * May be null because it comes from a LEFT JOIN; escriturar then sends a null resource as
     * well.
     */
    private String idAplicacao;
    private double empenhado;
    /**
     * Sum of every liquidation row of the commitment, so annulments, being stored negative here,
     * already reduce it.
     */
    private double liquidado;
    private double pago;
    /**
     * These hold the values written for ID_LIQUIDACAO, ID_REGEMPENHO and VALOR; antesInserir sets
     * them just before insertion.
     */
    private final CampoValor internoId;
    private final CampoValor internoRegEmpenho;
    private final CampoValor internoValor;

    /** Escondido nos diálogos: o botão que salva e abre outra liquidação. */
    public JComponent campoOculto;
    /** Escondido no modo compacto: o painel com os valores do empenho. */
    public JPanel painelOculto;

    /**
     * Not in annulment mode; a null key gives a new liquidation, while a key opens that row for
     * viewing.
     */
    public LiquidacaoForm(Acesso acesso, String[] chave, String tipo) {
        this(acesso, chave, tipo, false);
    }

    /** Nova liquidação do empenho idRegEmpenho. */
    public LiquidacaoForm(Acesso acesso, int idRegEmpenho, String tipo, Callback callback) {
        // A null key puts the form in insert mode before the commitment is loaded.
        this(acesso, null, tipo, false);
        setCallback(callback);
        carregarEmpenho(idRegEmpenho);
    }

    /** Nova liquidação do empenho chaveEmpenho[0] (ID_REGEMPENHO). */
    public LiquidacaoForm(Acesso acesso, String[] chaveEmpenho, Callback callback, String tipo) {
        this(acesso, chaveEmpenho, callback, tipo, false);
    }

    public LiquidacaoForm(Acesso acesso, String[] chaveEmpenho, Callback callback, String tipo, boolean compacto) {
        // painelOculto exists only after this(...) has run initComponents, so it can be hidden
        // only afterwards.
        this(acesso, null, tipo, false);
        setCallback(callback);
        carregarEmpenho(Util.extrairInteiro(chaveEmpenho[0]));
        painelOculto.setVisible(!compacto);
    }

    protected LiquidacaoForm(Acesso acesso, String[] chave, String tipo, boolean anulacao) {
        // The superclass is bound to CONTABIL_LIQUIDACAO keyed by ID_LIQUIDACAO; initComponents
        // must run before setRoot and before any commitment is loaded, since both use the
        // components.
        super(acesso, "CONTABIL_LIQUIDACAO", new String[]{"ID_LIQUIDACAO"}, chave);
        this.acesso = acesso;
        this.tipo = tipo;
        this.anulacao = anulacao;
        initComponents();
        setRoot(painelPrincipal);
        internoId = addCampoInterno("ID_LIQUIDACAO", Types.INTEGER, null);
        internoRegEmpenho = addCampoInterno("ID_REGEMPENHO", Types.INTEGER, null);
        internoValor = addCampoInterno("VALOR", Types.NUMERIC, null);
        // ANULACAO, IMPRESSO, OPERADOR, ID_ORGAO and ID_EXERCICIO get fixed values here; the
        // others are filled at insert time.
        addCampoInterno("ANULACAO", Types.VARCHAR, anulacao ? "S" : "N");
        addCampoInterno("IMPRESSO", Types.VARCHAR, "N");
        addCampoInterno("OPERADOR", Types.VARCHAR, AccountingDialogs.RefData.login);
        addCampoInterno("ID_ORGAO", Types.VARCHAR, AccountingDialogs.ConfigData.idOrgao);
        addCampoInterno("ID_EXERCICIO", Types.INTEGER, AccountingDialogs.exercicio);
        if (isInsercao()) {
            // A new liquidation defaults to today's date.
            campoData.setText(Util.hoje());
        } else {
            // When editing, the stored ID_REGEMPENHO and VALOR are read from the internal fields
            // after preencherCampos runs.
            preencherCampos(true);
            carregarEmpenho(Util.extrairInteiro(internoRegEmpenho.getValor()));
            // Annulments are stored negative, so the absolute value is shown; for example, -200 is
            // displayed as 200.
            campoValor.setValue(Math.abs(Util.extrairDouble(internoValor.getValor())));
            // The commitment, the number and the value cannot change on an existing liquidation.
            campoEmpenho.setEditable(false);
            campoNumero.setEditable(false);
            campoValor.setEditable(false);
        }
    }

    /** Tipos de despesa dos empenhos que a tela liquida. */
    private String tiposDespesa() {
        // Only these fixed literals are placed into the SQL text, never user input.
        return "EMR".equals(tipo) ? "'EMR', 'SER'" : "'EMO', 'SEO'";
    }

    /**
     * Picks the event from four cases: restos a pagar give LRA when annulling and LRP otherwise,
     * and ordinary commitments give LOA and LEO.
     */
    private String evento() {
        if ("EMR".equals(tipo)) {
            return anulacao ? "LRA" : "LRP";
        }
        return anulacao ? "LOA" : "LEO";
    }

    /** Procura o empenho pelo número e sub-empenho digitados. */
    private void procurarEmpenho() {
        // Runs only while inserting, because the commitment is locked when editing, and not while
        // the number is blank.
        if (!isInsercao() || campoEmpenho.getText().trim().length() == 0) {
            return;
        }
        String sql = "SELECT E.ID_REGEMPENHO FROM CONTABIL_EMPENHO E WHERE E.ID_EMPENHO = ? AND E.NUMERO = ? AND E.ID_ORGAO = ?"
                + " AND E.TIPO_DESPESA IN (" + tiposDespesa() + ") AND E.ID_EXERCICIO " + ("EMR".equals(tipo) ? "<" : "=") + " ?";
        // Zero stands for not found, and only the first matching row is used.
        int id = 0;
        try {
            PreparedStatement ps = getTransacao().prepareStatement(sql);
            try {
                ps.setInt(1, Util.extrairInteiro(campoEmpenho.getText()));
                ps.setInt(2, Util.extrairInteiro(campoNumero.getText()));
                ps.setString(3, AccountingDialogs.ConfigData.idOrgao);
                ps.setInt(4, AccountingDialogs.exercicio);
                ResultSet rs = ps.executeQuery();
                if (rs.next()) {
                    id = rs.getInt(1);
                }
            } finally {
                ps.close();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        if (id == 0) {
            JOptionPane.showMessageDialog(this, "Empenho não encontrado!", "Atenção", JOptionPane.WARNING_MESSAGE);
            // Clearing the id makes salvar refuse to save until a valid commitment is found.
            idRegEmpenho = 0;
            lblFornecedor.setText("");
            return;
        }
        carregarEmpenho(id);
    }

    /** Lê o empenho: fornecedor, valor empenhado (com as anulações), liquidado e pago. */
    protected void carregarEmpenho(int idRegEmpenho) {
        this.idRegEmpenho = idRegEmpenho;
        // Column 6 is the commitment value plus the sum of its annulment rows (EOA, SOA, ERA, SRA)
        // with the same number, organ and year. Column 7 is the sum of all liquidations and column
        // 8 the sum of all payments for this ID_REGEMPENHO.
        String sql = "SELECT E.ID_EMPENHO, E.NUMERO, F.NOME, E.HISTORICO, E.VENCIMENTO,\n"
                + "E.VALOR + (SELECT COALESCE(SUM(A.VALOR), 0) FROM CONTABIL_EMPENHO A WHERE A.ID_EMPENHO = E.ID_EMPENHO AND A.NUMERO = E.NUMERO"
                + " AND A.ID_ORGAO = E.ID_ORGAO AND A.ID_EXERCICIO = E.ID_EXERCICIO AND A.TIPO_DESPESA IN ('EOA', 'SOA', 'ERA', 'SRA')),\n"
                + "(SELECT COALESCE(SUM(L.VALOR), 0) FROM CONTABIL_LIQUIDACAO L WHERE L.ID_REGEMPENHO = E.ID_REGEMPENHO),\n"
                + "(SELECT COALESCE(SUM(P.VALOR), 0) FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = E.ID_REGEMPENHO), E.ID_FICHA, E.ID_FORNECEDOR, E.ID_EXERCICIO, FH.ID_APLICACAO\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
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
                empenhado = rs.getDouble(6);
                liquidado = rs.getDouble(7);
                pago = rs.getDouble(8);
                idFicha = rs.getInt(9);
                idFornecedor = rs.getInt(10);
                idExercicioFicha = rs.getInt(11);
                idAplicacao = rs.getString(12);
                // Defaults are filled only for a new liquidation. An existing history is kept, so
                // text the user typed survives a second lookup.
                if (isInsercao()) {
                    if (areaHistorico.getText().length() == 0) {
                        areaHistorico.setText(Util.extrairStr(rs.getString(4)));
                    }
                    if (rs.getDate(5) != null) {
                        campoVencimento.setText(Util.parseSqlToBrDate(rs.getDate(5)));
                    }
                    // The value defaults to the whole available balance. For example, with 1000
                    // committed, 600 liquidated and 400 paid, it proposes 400 for a liquidation
                    // and 200 for an annulment.
                    campoValor.setValue(anulacao ? liquidado - pago : empenhado - liquidado);
                }
            } finally {
                ps.close();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // The labels are set even when no row was found. lblSaldo always shows committed minus
        // liquidated, including in annulment mode.
        lblEmpenhado.setText(Util.parseSqlToBrFloat(empenhado));
        lblLiquidado.setText(Util.parseSqlToBrFloat(liquidado));
        lblPago.setText(Util.parseSqlToBrFloat(pago));
        lblSaldo.setText(Util.parseSqlToBrFloat(empenhado - liquidado));
    }

    /** O saldo que a tela pode liquidar (ou anular). */
    public double getSaldo() {
        // With 1000 committed, 600 liquidated and 400 paid, this gives 400 for a liquidation and
        // 200 for an annulment.
        return anulacao ? liquidado - pago : empenhado - liquidado;
    }

    @Override
    protected boolean salvar() {
        String mensagem = null;
        double valor = Util.parseBrStrToDouble(campoValor.getText());
        if (idRegEmpenho == 0) {
            mensagem = "Informe o empenho!";
        } else if (!Util.isDate(campoData.getText())) {
            mensagem = "Informe a data da liquidação!";
        } else if (Util.getAno(Util.parseBrStrToDate(campoData.getText())) != AccountingDialogs.exercicio) {
            mensagem = "O ano da data deve ser " + AccountingDialogs.exercicio + "!";
        } else if (!isInsercao()) {
            return true;
        } else if (valor <= 0) {
            mensagem = "O valor deve ser maior que zero!";
        } else if (valor > Math.round(getSaldo() * 100) / 100.0) {
            mensagem = (anulacao ? "O valor passa do liquidado não pago (" : "O valor passa do saldo a liquidar (")
                    + Util.parseSqlToBrFloat(getSaldo()) + ")!";
        }
        if (mensagem != null) {
            JOptionPane.showMessageDialog(this, mensagem, "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    @Override
    protected void antesInserir() {
        Connection c = acesso.novaTransacao();
        try {
            internoId.setValor(Acesso.generator(c, "GEN_LIQUIDACAO"));
            c.commit();
            c.close();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        double valor = Util.parseBrStrToDouble(campoValor.getText());
        internoRegEmpenho.setValor(idRegEmpenho);
        // The sign is applied here; escriturar must come after this because it reads both
        // internoId and internoValor.
        internoValor.setValor(anulacao ? -valor : valor);
        escriturar();
    }

    /**
     * Liga as retenções ainda soltas do empenho à liquidação e contabiliza, na transação da tela:
     * sem a contabilização a liquidação não é gravada. A anulação (valor negativo) reverte o
     * evento da liquidação (LEO, ou LRP dos restos).
     */
    private void escriturar() {
        // A failure here throws a RuntimeException, so no liquidation is saved without its
        // accounting entry.
        int idLiquidacao = Util.extrairInteiro(internoId.getValor());
        Connection c = getTransacao();
        try {
            if (!anulacao) {
                // Only a liquidation takes over the retentions of the commitment that are not yet
                // linked to any liquidation; an annulment leaves them as they are.
                PreparedStatement ps = c.prepareStatement("UPDATE CONTABIL_RETENCAO SET ID_LIQUIDACAO = ? WHERE ID_REGEMPENHO = ? AND ID_LIQUIDACAO IS NULL");
                ps.setInt(1, idLiquidacao);
                ps.setInt(2, idRegEmpenho);
                ps.executeUpdate();
                ps.close();
            }
            Contabilizacao.LanctoEscriturar l = new Contabilizacao.LanctoEscriturar();
            l.id_lancto = idLiquidacao;
            // tipo_evento is the event for this operation, while evento always names the
            // liquidation event (LRP or LEO), which an annulment reverses.
            l.tipo_evento = evento();
            l.evento = "EMR".equals(tipo) ? "LRP" : "LEO";
            // Negative for annulments, because antesInserir has already set the sign.
            l.valor = Util.extrairDouble(internoValor.getValor());
            l.data = campoData.getText();
            l.mes = Util.getMes(Util.parseBrStrToDate(campoData.getText()));
            l.id_orgao = AccountingDialogs.ConfigData.idOrgao;
            l.id_exercicio = AccountingDialogs.exercicio;
            l.id_exercicio_ficha = idExercicioFicha;
            l.id_regempenho = idRegEmpenho;
            l.id_ficha = idFicha;
            l.id_aplicacao = idAplicacao;
            // The resource keeps the first two characters of the application and fills the rest
            // with zeros; for example, "01xxxxx" becomes "010000000".
            l.id_recurso = idAplicacao == null ? null : idAplicacao.substring(0, 2) + "0000000";
            l.id_fornecedor = idFornecedor;
            l.historico = areaHistorico.getText();
            l.documento = campoDocumento.getText();
            l.dt_liquidacao = campoData.getText();
            Contabilizacao.escrituracao(c, l, false);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void aposInserir() {
        // Keeps the in-memory total current after insertion, lowering it for an annulment; the
        // labels are not refreshed.
        liquidado += Util.extrairDouble(internoValor.getValor());
    }

    /** Retenções do empenho (ficha extra e valor), sobre o valor desta liquidação. */
    private void abrirRetencoes() {
        if (idRegEmpenho == 0) {
            JOptionPane.showMessageDialog(this, "Informe o empenho!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // The typed value is passed as the base for the retentions; the callback only updates the
        // label, and the retention dialog does the saving.
        new RetencaoDialog(acesso, new RetencaoDialog.RetencaoCallback() {
            public void confirmar(double totalRetencoes) {
                lblRetencao.setText(Util.parseSqlToBrFloat(totalRetencoes));
            }
        }, idRegEmpenho, Util.parseBrStrToDouble(campoValor.getText()), 0).setVisible(true);
    }

    /** Calcula o IRRF do valor pela TabelaIrrf e o retém na ficha extra do IRRF. */
    private void calcularIrrf() {
        if (idRegEmpenho == 0) {
            JOptionPane.showMessageDialog(this, "Informe o empenho!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // A result of zero or less counts as exempt, and nothing is withheld.
        double irrf = TabelaIrrf.calcularIrrf(acesso, Util.parseBrStrToDouble(campoValor.getText()));
        if (irrf <= 0) {
            JOptionPane.showMessageDialog(this, "Valor isento de IRRF.", "Atenção", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        try {
            TabelaIrrf.reter(acesso, idRegEmpenho, irrf);
            // The label is replaced with this IRRF value, not added to other retentions; it
            // changes only if reter did not throw.
            lblRetencao.setText(Util.parseSqlToBrFloat(irrf));
        } catch (RuntimeException e) {
            Util.erro("Falha ao reter o IRRF.", e.getMessage());
        }
    }

    /** Torna a tela só de consulta (false) ou de edição. */
    public void setModoEdicao(boolean edicao) {
        // The cancel button stays visible in both modes.
        for (JComponent c : new JComponent[]{campoEmpenho, campoNumero, campoData, campoVencimento, campoDocumento, campoValor, areaHistorico}) {
            c.setEnabled(edicao);
        }
        botaoSalvar.setVisible(edicao);
        botaoSalvarNovo.setVisible(edicao);
        linkRetencoes.setVisible(edicao);
        linkIrrf.setVisible(edicao);
    }

    /** Mostra um aviso no alto da tela. */
    public void showMessage(String mensagem) {
        lblAviso.setText(mensagem);
    }

    @Override
    public void fechar() {
        // The form is hidden before the superclass closes it.
        setVisible(false);
        super.fechar();
    }

    private void salvar(boolean novo) {
        // Validation messages come from salvar itself; getUltimaMsgErro is shown only for other
        // failures.
        if (aplicar()) {
            if (novo) {
                // Clearing the key makes the next save an insert. The date and due date stay as
                // they were, and the totals and their labels keep the last commitment's values
                // until another one is loaded.
                setChaveValor(null);
                idRegEmpenho = 0;
                campoEmpenho.setText("");
                // "0" is the default sub-number, the same one initComponents sets.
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
    protected EddyFormattedTextField campoVencimento = new EddyFormattedTextField();
    protected javax.swing.JTextField campoDocumento = new javax.swing.JTextField();
    protected EddyNumericField campoValor = new EddyNumericField();
    protected JTextArea areaHistorico = new JTextArea();
    private JLabel lblFornecedor = new JLabel();
    private JLabel lblEmpenhado = new JLabel();
    private JLabel lblLiquidado = new JLabel();
    private JLabel lblPago = new JLabel();
    private JLabel lblSaldo = new JLabel();
    private JLabel lblRetencao = new JLabel();
    private JLabel lblAviso = new JLabel();
    private JButton botaoSalvar = new JButton("Salvar");
    private JButton botaoSalvarNovo = new JButton("Salvar e novo");
    private JButton botaoCancelar = criarBotaoCancelar();
    private componente.EddyLinkLabel linkRetencoes = new componente.EddyLinkLabel();
    private componente.EddyLinkLabel linkIrrf = new componente.EddyLinkLabel();

    private void initComponents() {
        painelPrincipal = new JPanel();
        painelPrincipal.setBackground(Color.WHITE);
        painelOculto = new JPanel();
        painelOculto.setOpaque(false);
        // Gives callers access to the save-and-new button so dialogs can hide it.
        campoOculto = botaoSalvarNovo;
        JLabel lblTitulo = new JLabel(anulacao ? "Anulação de liquidação" : ("EMR".equals(tipo) ? "Liquidação de restos a pagar" : "Liquidação"));
        lblTitulo.setFont(new Font("Dialog", 1, 14));
        lblAviso.setForeground(Color.RED);
        JLabel lblEmpenho = new JLabel("Empenho:");
        JLabel lblBarra = new JLabel("/");
        JLabel lblData = new JLabel("Data:");
        JLabel lblVencimento = new JLabel("Vencimento:");
        JLabel lblDocumento = new JLabel("Documento:");
        JLabel lblValor = new JLabel("Valor:");
        JLabel lblHistorico = new JLabel("Histórico:");
        campoNumero.setIntegerOnly(true);
        campoEmpenho.setIntegerOnly(true);
        campoNumero.setText("0");
        campoData.setMask("##/##/####");
        campoVencimento.setMask("##/##/####");
        campoData.setName("DATA");
        campoVencimento.setName("VENCIMENTO");
        campoDocumento.setName("DOCUMENTO");
        areaHistorico.setName("HISTORICO");
        areaHistorico.setLineWrap(true);
        JScrollPane scrollHistorico = new JScrollPane(areaHistorico);
        linkRetencoes.setText("Retenções");
        linkIrrf.setText("Calcular IRRF");

        // One listener serves both fields, so leaving either the number or the sub-number looks
        // the commitment up again.
        FocusAdapter aoSairEmpenho = new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                procurarEmpenho();
            }
        };
        campoEmpenho.addFocusListener(aoSairEmpenho);
        campoNumero.addFocusListener(aoSairEmpenho);
        linkRetencoes.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirRetencoes();
            }
        });
        linkIrrf.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                calcularIrrf();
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

        // The two arrays are paired by index, so they must keep the same length and order.
        JLabel[] rotulos = {new JLabel("Fornecedor:"), new JLabel("Empenhado:"), new JLabel("Liquidado:"), new JLabel("Pago:"), new JLabel("Saldo a liquidar:"), new JLabel("Retenções:")};
        JLabel[] valores = {lblFornecedor, lblEmpenhado, lblLiquidado, lblPago, lblSaldo, lblRetencao};
        GroupLayout dados = new GroupLayout(painelOculto);
        painelOculto.setLayout(dados);
        GroupLayout.ParallelGroup colRotulos = dados.createParallelGroup(GroupLayout.LEADING);
        GroupLayout.ParallelGroup colValores = dados.createParallelGroup(GroupLayout.LEADING);
        GroupLayout.SequentialGroup linhas = dados.createSequentialGroup();
        // Each pair adds one row of label and value, aligned on the baseline, to the two columns
        // of painelOculto.
        for (int i = 0; i < rotulos.length; i++) {
            colRotulos.add(rotulos[i]);
            colValores.add(valores[i]);
            linhas.add(dados.createParallelGroup(GroupLayout.BASELINE).add(rotulos[i]).add(valores[i])).addPreferredGap(LayoutStyle.RELATED);
        }
        dados.setHorizontalGroup(dados.createSequentialGroup().add(colRotulos).addPreferredGap(LayoutStyle.RELATED).add(colValores));
        dados.setVerticalGroup(linhas);

        // painelOculto sits between the history and the buttons, so the compact constructor can
        // hide the commitment totals on its own.
        GroupLayout layout = new GroupLayout(painelPrincipal);
        painelPrincipal.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(lblTitulo)
                    .add(lblAviso)
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(lblEmpenho)
                            .add(lblData)
                            .add(lblVencimento)
                            .add(lblDocumento)
                            .add(lblValor)
                            .add(lblHistorico))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(layout.createSequentialGroup()
                                .add(campoEmpenho, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(lblBarra)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(campoNumero, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE))
                            .add(campoData, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                            .add(campoVencimento, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                            .add(campoDocumento, GroupLayout.PREFERRED_SIZE, 230, GroupLayout.PREFERRED_SIZE)
                            .add(layout.createSequentialGroup()
                                .add(campoValor, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                                .add(18, 18, 18)
                                .add(linkRetencoes)
                                .add(18, 18, 18)
                                .add(linkIrrf))
                            .add(scrollHistorico, GroupLayout.PREFERRED_SIZE, 500, GroupLayout.PREFERRED_SIZE)))
                    .add(painelOculto)
                    .add(layout.createSequentialGroup()
                        .add(botaoSalvar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(botaoSalvarNovo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(botaoCancelar)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(lblTitulo)
                .add(lblAviso)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblEmpenho)
                    .add(campoEmpenho, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(lblBarra)
                    .add(campoNumero, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblData)
                    .add(campoData, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblVencimento)
                    .add(campoVencimento, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblDocumento)
                    .add(campoDocumento, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblValor)
                    .add(campoValor, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(linkRetencoes)
                    .add(linkIrrf))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(lblHistorico)
                    .add(scrollHistorico, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                .add(12, 12, 12)
                .add(painelOculto)
                .add(12, 12, 12)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(botaoSalvar)
                    .add(botaoSalvarNovo)
                    .add(botaoCancelar))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // painelPrincipal fills the whole form; setRoot has already registered it with the
        // superclass.
        setLayout(new BorderLayout());
        add(painelPrincipal, BorderLayout.CENTER);
    }
}
