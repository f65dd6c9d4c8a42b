/*
 * Collects filter options for a resource-check report over payments and turns them into one SQL
 * query, which it hands to RptConferenciaRecurso with a preview-or-print flag. initComponents lays
 * out a title banner, a center panel, and a button row. The center panel holds two exclusive radio
 * buttons, an optional date range and an optional ID_APLICACAO range. Buttons and the F5, F6 and
 * F7 hooks lead to fechar or gerarRelatorio. gerarRelatorio builds the query from fixed SELECT,
 * WHERE, GROUP BY and ORDER BY pieces plus the optional AND conditions, runs the report, and then
 * disposes the dialog. Only the Acesso constructor builds the components.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;

import relatorio.RptConferenciaRecurso;

public class ConferenciaRecursoDialog extends HotkeyDialog
{
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    /**
     * Holds rbTodos and rbUsarValidacao, so selecting one clears the other. Exactly one is
     * selected after initComponents, because rbUsarValidacao starts selected.
     */
    private ButtonGroup grupoRecurso;
    private JCheckBox chkPeriodo;
    private JCheckBox chkRecurso;
    private JLabel lblInstrucao;
    private JLabel lblAtePeriodo;
    private JLabel lblAteRecurso;
    private JLabel lblIcone;
    private JPanel panelTopo;
    private JPanel panelSul;
    private JPanel panelBotoes;
    private JSeparator separador;
    private JLabel lblTitulo;
    private JPanel panelCentro;
    private JRadioButton rbUsarValidacao;
    private JRadioButton rbTodos;
    private EddyFormattedTextField txtPeriodoInicio;
    private EddyFormattedTextField txtPeriodoFim;
    private EddyNumericField txtRecursoInicio;
    private EddyNumericField txtRecursoFim;


    /**
     * Database access handed to the report. Only the Acesso constructor sets it.
     */
    private Acesso acesso;

    /**
     * Places three regions on the content pane's BorderLayout: panelTopo to the north, panelCentro
     * with the filters in the center, and panelSul with the buttons to the south. pack() then
     * sizes the dialog from the preferred sizes set here.
     */
    private void initComponents() {

        grupoRecurso = new ButtonGroup();
        panelTopo = new JPanel();
        lblTitulo = new JLabel();
        lblInstrucao = new JLabel();
        lblIcone = new JLabel();
        panelSul = new JPanel();
        panelBotoes = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        separador = new JSeparator();
        btnVisualizar = new JButton();
        panelCentro = new JPanel();
        chkPeriodo = new JCheckBox();
        txtPeriodoInicio = new EddyFormattedTextField();
        lblAtePeriodo = new JLabel();
        txtPeriodoFim = new EddyFormattedTextField();
        chkRecurso = new JCheckBox();
        txtRecursoInicio = new EddyNumericField();
        txtRecursoFim = new EddyNumericField();
        lblAteRecurso = new JLabel();
        rbTodos = new JRadioButton();
        rbUsarValidacao = new JRadioButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        panelTopo.setBackground(new java.awt.Color(237, 237, 237));
        panelTopo.setPreferredSize(new java.awt.Dimension(100, 65));
        lblTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        lblTitulo.setText("CONFERÊNCIA DE RECURSOS");

        lblInstrucao.setFont(new java.awt.Font("Dialog", 0, 12));
        lblInstrucao.setText("Selecione as opções para a impressão");

        // The banner icon is loaded from the classpath while the dialog is being built, not when
        // the report runs.
        lblIcone.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout layoutTopo = new GroupLayout(panelTopo);
        panelTopo.setLayout(layoutTopo);
        layoutTopo.setHorizontalGroup(
            layoutTopo.createParallelGroup(GroupLayout.LEADING)
            .add(layoutTopo.createSequentialGroup()
                .addContainerGap()
                .add(layoutTopo.createParallelGroup(GroupLayout.LEADING)
                    .add(lblTitulo)
                    .add(lblInstrucao))
                .addPreferredGap(0, 110, Short.MAX_VALUE)
                .add(lblIcone)
                .addContainerGap())
        );
        layoutTopo.setVerticalGroup(
            layoutTopo.createParallelGroup(GroupLayout.LEADING)
            .add(layoutTopo.createSequentialGroup()
                .addContainerGap()
                .add(layoutTopo.createParallelGroup(GroupLayout.LEADING)
                    .add(lblIcone, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(layoutTopo.createSequentialGroup()
                        .add(lblTitulo)
                        .addPreferredGap(0)
                        .add(lblInstrucao)))
                .addContainerGap())
        );
        getContentPane().add(panelTopo, java.awt.BorderLayout.NORTH);
        panelSul.setPreferredSize(new java.awt.Dimension(100, 50));
        panelSul.setLayout(new java.awt.BorderLayout());
        panelBotoes.setBackground(new java.awt.Color(237, 237, 237));
        panelBotoes.setOpaque(false);
        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancelarClick(evt);
            }
        });
        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onImprimirClick(evt);
            }
        });
        separador.setBackground(new java.awt.Color(238, 238, 238));
        separador.setForeground(new java.awt.Color(183, 206, 228));
        btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onVisualizarClick(evt);
            }
        });
        GroupLayout layoutBotoes = new GroupLayout(panelBotoes);
        panelBotoes.setLayout(layoutBotoes);
        // Buttons sit right-aligned in the order Imprimir, Visualizar, Cancelar, after a flexible
        // gap of at least 73 pixels. The separator spans the full width above them.
        layoutBotoes.setHorizontalGroup(
            layoutBotoes.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layoutBotoes.createSequentialGroup()
                .addContainerGap(73, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(0)
                .add(btnVisualizar)
                .addPreferredGap(0)
                .add(btnCancelar)
                .addContainerGap())
            .add(separador, GroupLayout.DEFAULT_SIZE, 426, Short.MAX_VALUE)
        );
        layoutBotoes.setVerticalGroup(
            layoutBotoes.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layoutBotoes.createSequentialGroup()
                .add(separador, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(0)
                .add(layoutBotoes.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        panelSul.add(panelBotoes, java.awt.BorderLayout.CENTER);
        getContentPane().add(panelSul, java.awt.BorderLayout.SOUTH);
        panelCentro.setBackground(new java.awt.Color(255, 255, 255));
        chkPeriodo.setBackground(new java.awt.Color(255, 255, 255));
        chkPeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
        // The period filter starts ticked, so gerarRelatorio adds the date condition unless the
        // user unticks it.
        chkPeriodo.setSelected(true);
        chkPeriodo.setText("Período:");
        chkPeriodo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        txtPeriodoInicio.setForeground(new java.awt.Color(0, 0, 255));
        txtPeriodoInicio.setFont(new java.awt.Font("Dialog", 1, 11));
        // Both date fields take a ##/##/#### mask. gerarRelatorio converts the typed text with
        // Util.brToJavaDate before quoting it into the SQL.
        txtPeriodoInicio.setMask("##/##/####");
        txtPeriodoInicio.setName("");
        lblAtePeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
        lblAtePeriodo.setText("à");
        txtPeriodoFim.setForeground(new java.awt.Color(0, 0, 255));
        txtPeriodoFim.setFont(new java.awt.Font("Dialog", 1, 11));
        txtPeriodoFim.setMask("##/##/####");
        txtPeriodoFim.setName("");
        chkRecurso.setBackground(new java.awt.Color(255, 255, 255));
        chkRecurso.setFont(new java.awt.Font("Dialog", 0, 11));
        chkRecurso.setText("Recurso:");
        chkRecurso.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        txtRecursoInicio.setForeground(new java.awt.Color(0, 0, 255));
        txtRecursoInicio.setDecimalFormat("");
        txtRecursoInicio.setFont(new java.awt.Font("Dialog", 1, 11));
        // gerarRelatorio inserts this text into the SQL unquoted, so the field must only hold a
        // number. An empty field leaves that side of the range open.
        txtRecursoInicio.setIntegerOnly(true);
        txtRecursoInicio.setName("");
        txtRecursoFim.setForeground(new java.awt.Color(0, 0, 255));
        txtRecursoFim.setDecimalFormat("");
        txtRecursoFim.setFont(new java.awt.Font("Dialog", 1, 11));
        // The end field gets the same integer-only restriction, since its text reaches the SQL the
        // same way as the start field.
        txtRecursoFim.setIntegerOnly(true);
        txtRecursoFim.setName("");
        lblAteRecurso.setFont(new java.awt.Font("Dialog", 0, 11));
        lblAteRecurso.setText("à");
        rbTodos.setBackground(new java.awt.Color(255, 255, 255));
        grupoRecurso.add(rbTodos);
        rbTodos.setFont(new java.awt.Font("Dialog", 0, 11));
        rbTodos.setText("Todos");
        rbTodos.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbUsarValidacao.setBackground(new java.awt.Color(255, 255, 255));
        grupoRecurso.add(rbUsarValidacao);
        rbUsarValidacao.setFont(new java.awt.Font("Dialog", 0, 11));
        rbUsarValidacao.setSelected(true);
        rbUsarValidacao.setText("<html>Usar validação de recursos dos empenhos diferente do recurso<br> do pagamento/banco");
        rbUsarValidacao.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        GroupLayout layoutFiltro = new GroupLayout(panelCentro);
        panelCentro.setLayout(layoutFiltro);
        // Indents each pair of range fields 17 pixels under its checkbox, with the "à" label
        // between the start and end fields.
        layoutFiltro.setHorizontalGroup(
            layoutFiltro.createParallelGroup(GroupLayout.LEADING)
            .add(layoutFiltro.createSequentialGroup()
                .addContainerGap()
                .add(layoutFiltro.createParallelGroup(GroupLayout.LEADING)
                    .add(layoutFiltro.createSequentialGroup()
                        .add(layoutFiltro.createParallelGroup(GroupLayout.LEADING)
                            .add(chkPeriodo)
                            .add(layoutFiltro.createSequentialGroup()
                                .add(17, 17, 17)
                                .add(txtPeriodoInicio, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(0)
                                .add(lblAtePeriodo)
                                .add(11, 11, 11)
                                .add(txtPeriodoFim, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE))
                            .add(layoutFiltro.createSequentialGroup()
                                .addPreferredGap(0, 1, GroupLayout.PREFERRED_SIZE)
                                .add(layoutFiltro.createParallelGroup(GroupLayout.LEADING)
                                    .add(layoutFiltro.createSequentialGroup()
                                        .add(17, 17, 17)
                                        .add(txtRecursoInicio, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(0)
                                        .add(lblAteRecurso)
                                        .add(11, 11, 11)
                                        .add(txtRecursoFim, GroupLayout.DEFAULT_SIZE, 171, Short.MAX_VALUE))
                                    .add(chkRecurso))))
                        .add(148, 148, 148))
                    .add(layoutFiltro.createSequentialGroup()
                        .add(rbUsarValidacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(30, Short.MAX_VALUE))
                    .add(layoutFiltro.createSequentialGroup()
                        .add(rbTodos)
                        .addContainerGap(362, Short.MAX_VALUE)))
                )
        );
        // Stacks the two radio buttons first, then the period checkbox and its fields, then the
        // resource checkbox and its fields.
        layoutFiltro.setVerticalGroup(
            layoutFiltro.createParallelGroup(GroupLayout.LEADING)
            .add(layoutFiltro.createSequentialGroup()
                .addContainerGap()
                .add(rbUsarValidacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(0)
                .add(rbTodos)
                .add(12, 12, 12)
                .add(chkPeriodo)
                .addPreferredGap(0)
                .add(layoutFiltro.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtPeriodoInicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(lblAtePeriodo)
                    .add(txtPeriodoFim, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(chkRecurso)
                .addPreferredGap(0)
                .add(layoutFiltro.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtRecursoFim, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .add(lblAteRecurso)
                    .add(txtRecursoInicio, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(27, Short.MAX_VALUE))
        );
        getContentPane().add(panelCentro, java.awt.BorderLayout.CENTER);
        pack();
    }

    /**
     * Preview and print differ only in the visualizar flag passed on: true here and for F7, false
     * for Imprimir and F6.
     */
    private void onVisualizarClick(ActionEvent evt) { gerarRelatorio(true); }
    private void onCancelarClick(ActionEvent evt) { fechar(); }
    private void onImprimirClick(ActionEvent evt) { gerarRelatorio(false); }

    protected void eventoF5() { fechar(); }
    protected void eventoF6() { gerarRelatorio(false); }
    @Override
    protected void eventoF7()
    {
        gerarRelatorio(true);
    }

    /**
     * Base constructor only. It leaves every component field null, so gerarRelatorio works only on
     * a dialog made with the Acesso constructor.
     */
    public ConferenciaRecursoDialog(Frame parent, boolean modal) { super(parent, modal); }

    /**
     * Modal, with no owner frame. The components are built before acesso is stored.
     */
    public ConferenciaRecursoDialog(Acesso acesso)
    {
        this(null, true);
        initComponents();
        this.acesso = acesso;
    }

    // Métodos específicos
    private void fechar() { this.dispose(); }

    /**
     * Joins the query pieces in a fixed order: SELECT/FROM, base WHERE, optional AND conditions,
     * GROUP BY, ORDER BY. Every piece but the last ends with a newline, so the joined text stays
     * separated. The dialog closes once the report call returns, in both preview and print mode.
     */
    private void gerarRelatorio(Boolean visualizar)
    {
        String empenhoSql = "";
        // Base filter for every report: the four listed expense types, payments with ANULACAO =
        // 'N', the configured organ as a quoted string, and the current exercise as an unquoted
        // number. Because this piece opens the WHERE, every optional condition can begin with AND.
        String relatorioSql = "WHERE E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA') AND P.ANULACAO = 'N' AND E.ID_ORGAO = " +
                Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio + '\n';
        // Despite its name, this collects both the period and the resource conditions. It stays
        // empty when neither box is ticked, leaving only the base WHERE.
        String relatorioPeriodo = "";
        String relatorioRecurso = "";
        // Empty when no filter box is ticked. The period part starts it and the resource part is
        // appended after it.
        String tituloRelatorio = "";
        String ordemRelatorio = "";

        // Lists every non-aggregated SELECT column, with both halves of the two concatenated
        // columns, so SUM(P.VALOR) totals payments per distinct row. Adding a SELECT column needs
        // a matching entry here.
        String relatorioAgrupado = "GROUP BY P.DATA, E.ID_EMPENHO, F.ID_FORNECEDOR, F.NOME, P.DOCUMENTO, FH.ID_APLICACAO, P.ID_RECURSO, C.ID_RECURSO, C.NUMERO, C.DIGITO_CONTA, E.ID_REGEMPENHO, E.NUMERO, C.ID_CONTA, E.ID_EXERCICIO\n";

        // Joins each payment to its empenho through ID_REGEMPENHO and to its account within the
        // same organ. Through the empenho it also reaches the supplier in the same organ and the
        // expense sheet, matched by sheet, organ and exercise. Inner joins leave out any payment
        // lacking one of these matches.
        String sql = "SELECT P.DATA, E.ID_EMPENHO, F.ID_FORNECEDOR||' '||F.NOME AS FORNECEDOR, P.DOCUMENTO, FH.ID_APLICACAO, P.ID_RECURSO, C.ID_RECURSO, C.NUMERO||' '||C.DIGITO_CONTA, SUM(P.VALOR), E.ID_REGEMPENHO, E.NUMERO, C.ID_CONTA, E.ID_EXERCICIO\n" +
                        "FROM CONTABIL_PAGAMENTO P\n" +
                        "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                        "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n" +
                        "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                        "INNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";


        if (chkPeriodo.isSelected())
        {
            // BETWEEN includes both end dates, so payments dated on either boundary day are
            // counted.
            relatorioPeriodo += "AND P.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtPeriodoInicio.getText())) +
                    " AND " + Util.quotarStr(Util.brToJavaDate(txtPeriodoFim.getText())) + '\n';
            tituloRelatorio = "PERÍODO: " + txtPeriodoInicio.getText() + " A " + txtPeriodoFim.getText();
        }

        if (chkRecurso.isSelected())
        {
            // With start 100 and end 199, both lines are added and the range includes 100 and 199.
            // With start 100 and a blank end, only the >= 100 line is added.
            if (txtRecursoInicio.getText().trim().length() > 0)
                relatorioPeriodo += "AND FH.ID_APLICACAO >= " + txtRecursoInicio.getText().trim() + '\n';
            if (txtRecursoFim.getText().trim().length() > 0)
                relatorioPeriodo += "AND FH.ID_APLICACAO <= " + txtRecursoFim.getText().trim() + '\n';
            // The title uses the untrimmed texts and is written even when a bound is blank. With
            // both boxes ticked it reads "PERÍODO: x A y RECURSO: a A b"; with only this box
            // ticked it begins with a space.
            tituloRelatorio += " RECURSO: " + txtRecursoInicio.getText() + " A " +
                    txtRecursoFim.getText();
        }

        // Sorts by date, then by the expense sheet's application code, then by the payment's
        // resource and the account's resource.
        ordemRelatorio = "ORDER BY P.DATA, FH.ID_APLICACAO, P.ID_RECURSO, C.ID_RECURSO";

        // Echoes the query to standard output before the report runs.
        System.out.println(sql + relatorioSql + relatorioPeriodo + ordemRelatorio);
        new RptConferenciaRecurso(this, acesso, visualizar, sql + relatorioSql + relatorioPeriodo + relatorioAgrupado + ordemRelatorio, tituloRelatorio, rbTodos.isSelected()).exibirRelatorio();
        fechar();
    }

}
