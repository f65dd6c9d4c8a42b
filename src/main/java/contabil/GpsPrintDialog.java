/*
 * Collects the options for a GPS retention report in a Swing dialog, turns them into SQL text and
 * passes that text to RptGPS or RptGPSAgrupado for preview or printing. The SQL is made from three
 * source queries, sqlA, sqlB and sqlC, each with its own WHERE text, filtroA, filtroB or filtroC.
 * gerarRelatorio either joins all three with UNION or, when a single empenho is chosen, uses only
 * the one picked by comboTipoOrcamento. The supplier and empenho fields look up names as the user
 * types or leaves a field, and record the outcome in fornecedorEncontrado and empenhoEncontrado.
 * The focus-lost handlers read those flags to clear fields whose lookup failed. The same close,
 * print and preview actions are reached both from the buttons and from the F5, F6 and F7 hotkey
 * overrides.
 */
package contabil;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import relatorio.RptGPS;
import relatorio.RptGPSAgrupado;

/**
 * Dialog that keeps its widgets as fields so the listeners and gerarRelatorio can read them. A few
 * fields are public so other code can preset the empenho scope: radioEmpenho, campoEmpenho,
 * campoExercicio, comboMes and comboTipoOrcamento.
 */
public class GpsPrintDialog extends HotkeyDialog {

    /**
     * Starts as the constructor argument and is overwritten by atualizarNomeEmpenho with the
     * exercise field's value. gerarRelatorio reads it only in its 2012-or-earlier filter branches.
     */
    private int exercicio;
    private ButtonGroup grupoVazio;
    private ButtonGroup grupoInss;
    private ButtonGroup grupoPeriodo;
    private ButtonGroup grupoReserva;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup grupoTipo;
    private JCheckBox chkAgrupadas;
    private JCheckBox chkAplicacao;
    private JCheckBox chkFornecedor;
    /**
     * The list position matters: gerarRelatorio turns the selected index into a month number by
     * adding one.
     */
    public JComboBox comboMes;
    /**
     * Its index picks the single query used for an empenho report: 0 uses sqlA, 1 uses sqlC and 2
     * uses sqlB. The constructor preselects index 2 for exercises earlier than the application's
     * current one.
     */
    public JComboBox comboTipoOrcamento;
    private JLabel lblAte;
    private JLabel lblIcone;
    private JPanel painelCabecalho;
    private JPanel painelRodape;
    private JPanel painelBotoes;
    private JSeparator sepTopo;
    private JSeparator sepBotoes;
    private JSeparator sepMeio;
    private JSeparator sepInss;
    private JLabel lblSubtitulo;
    private JLabel lblTitulo;
    private JPanel painelCentral;
    private JRadioButton radioCei;
    private JRadioButton radioDocumento;
    public JRadioButton radioEmpenho;
    private JRadioButton radioPessoaFisica;
    private JRadioButton radioInss;
    private JRadioButton radioPessoaJuridica;
    private JRadioButton radioListagemGeral;
    private JRadioButton radioMensal;
    private JRadioButton radioPeriodo;
    private JRadioButton radioTodos;
    /**
     * Holds the exercise used for the empenho name lookup. For years after 2012 it also holds the
     * year handed to RptGPSAgrupado.exibirRelatorio, which parses it with Integer.parseInt.
     */
    public EddyNumericField campoExercicio;
    private JTextField campoCei;
    private JTextField campoAplicacao;
    public EddyNumericField campoEmpenho;
    private EddyNumericField campoIdFornecedor;
    private EddyFormattedTextField campoDataInicio;
    private EddyFormattedTextField campoDataFim;
    private JTextField campoDocumento;
    private JTextField campoNomeEmpenho;
    private JTextField campoNomeFornecedor;
    /**
     * Database access handed to the lookups and to both report classes. It is assigned only after
     * montarComponentes has run in the constructor.
     */
    private Acesso acesso;
    /**
     * Set only by nomeFornecedorPorId and pesquisarFornecedor. aoSairIdFornecedor reads it to
     * decide whether to clear both supplier fields.
     */
    private boolean fornecedorEncontrado = false;
    /**
     * Set only by buscarNomeEmpenho when its query finds or misses a row. aoSairEmpenho clears
     * both empenho fields when it is false, and it starts false.
     */
    private boolean empenhoEncontrado = false;
    /**
     * SQL fragment that buscarNomeEmpenho appends directly after the empenho id in its WHERE
     * clause.
     */
    private String complementoEmpenho = "";

    /**
     * Monta os componentes da tela.
     */
    private void montarComponentes() {
        grupoTipo = new javax.swing.ButtonGroup();
        grupoReserva = new javax.swing.ButtonGroup();
        grupoPeriodo = new javax.swing.ButtonGroup();
        grupoVazio = new javax.swing.ButtonGroup();
        grupoInss = new javax.swing.ButtonGroup();
        painelCabecalho = new javax.swing.JPanel();
        lblTitulo = new javax.swing.JLabel();
        lblSubtitulo = new javax.swing.JLabel();
        lblIcone = new javax.swing.JLabel();
        painelRodape = new javax.swing.JPanel();
        painelBotoes = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        sepBotoes = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        painelCentral = new javax.swing.JPanel();
        sepTopo = new javax.swing.JSeparator();
        radioListagemGeral = new javax.swing.JRadioButton();
        radioPessoaFisica = new javax.swing.JRadioButton();
        sepMeio = new javax.swing.JSeparator();
        radioPessoaJuridica = new javax.swing.JRadioButton();
        campoDataInicio = new componente.EddyFormattedTextField();
        lblAte = new javax.swing.JLabel();
        campoDataFim = new componente.EddyFormattedTextField();
        comboMes = new javax.swing.JComboBox<>();
        radioMensal = new javax.swing.JRadioButton();
        radioPeriodo = new javax.swing.JRadioButton();
        campoIdFornecedor = new componente.EddyNumericField();
        campoNomeFornecedor = new javax.swing.JTextField();
        sepInss = new javax.swing.JSeparator();
        radioInss = new javax.swing.JRadioButton();
        radioTodos = new javax.swing.JRadioButton();
        radioEmpenho = new javax.swing.JRadioButton();
        campoEmpenho = new componente.EddyNumericField();
        campoNomeEmpenho = new javax.swing.JTextField();
        radioDocumento = new javax.swing.JRadioButton();
        campoDocumento = new javax.swing.JTextField();
        chkAgrupadas = new javax.swing.JCheckBox();
        radioCei = new javax.swing.JRadioButton();
        campoCei = new javax.swing.JTextField();
        campoAplicacao = new javax.swing.JTextField();
        chkFornecedor = new javax.swing.JCheckBox();
        chkAplicacao = new javax.swing.JCheckBox();
        comboTipoOrcamento = new javax.swing.JComboBox<>();
        campoExercicio = new componente.EddyNumericField();

        // Closing the window frame disposes the dialog, the same effect as fechar, so the F5 key,
        // the Cancelar button and the window close all end the same way.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        painelCabecalho.setBackground(new java.awt.Color(237, 237, 237));
        painelCabecalho.setPreferredSize(new java.awt.Dimension(100, 65));

        lblTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        lblTitulo.setText("GUIA PREVIDÊNCIA SOCIAL - GPS");

        lblSubtitulo.setFont(new java.awt.Font("Dialog", 0, 12));
        lblSubtitulo.setText("Selecione as opções para a impressão");

        // The icon is loaded from the classpath resource at this path inside the application's
        // resources.
        lblIcone.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        // Places the title and subtitle stacked on the left and the icon on the right, pushed
        // there by a gap that grows with the dialog width.
        org.jdesktop.layout.GroupLayout painelCabecalhoLayout = new org.jdesktop.layout.GroupLayout(painelCabecalho);
        painelCabecalho.setLayout(painelCabecalhoLayout);
        painelCabecalhoLayout.setHorizontalGroup(
            painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelCabecalhoLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(lblTitulo)
                    .add(lblSubtitulo))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 149, Short.MAX_VALUE)
                .add(lblIcone)
                .addContainerGap())
        );
        painelCabecalhoLayout.setVerticalGroup(
            painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelCabecalhoLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(painelCabecalhoLayout.createSequentialGroup()
                        .add(lblTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblSubtitulo))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, lblIcone, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(painelCabecalho, java.awt.BorderLayout.NORTH);

        painelRodape.setPreferredSize(new java.awt.Dimension(100, 50));
        painelRodape.setLayout(new java.awt.BorderLayout());

        painelBotoes.setBackground(new java.awt.Color(237, 237, 237));
        painelBotoes.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button calls the same handler as its hotkey: Cancelar reaches fechar, Imprimir
        // reaches gerarRelatorio(false) and Visualizar reaches gerarRelatorio(true).
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aoCancelar(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 12));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aoImprimir(evt);
            }
        });

        sepBotoes.setBackground(new java.awt.Color(238, 238, 238));
        sepBotoes.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aoVisualizar(evt);
            }
        });

        // Right-aligns the three buttons behind a leading gap of at least 246 that grows with the
        // width. The separator spans the full width above the buttons.
        org.jdesktop.layout.GroupLayout painelBotoesLayout = new org.jdesktop.layout.GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        painelBotoesLayout.setHorizontalGroup(
            painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
                .addContainerGap(246, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(sepBotoes, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 587, Short.MAX_VALUE)
        );
        painelBotoesLayout.setVerticalGroup(
            painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
                .add(sepBotoes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // The button panel sits at the trailing edge of the footer's BorderLayout, and the footer
        // itself is docked to the south of the dialog.
        painelRodape.add(painelBotoes, java.awt.BorderLayout.AFTER_LINE_ENDS);

        getContentPane().add(painelRodape, java.awt.BorderLayout.SOUTH);

        painelCentral.setBackground(new java.awt.Color(255, 255, 255));

        sepTopo.setBackground(new java.awt.Color(239, 243, 231));
        sepTopo.setForeground(new java.awt.Color(183, 206, 228));

        radioListagemGeral.setBackground(new java.awt.Color(255, 255, 255));
        // Selected by default, so an untouched dialog reports every retention and adds no
        // supplier-type, document, CEI or empenho term to the filters.
        grupoTipo.add(radioListagemGeral);
        radioListagemGeral.setFont(new java.awt.Font("Dialog", 0, 11));
        radioListagemGeral.setSelected(true);
        radioListagemGeral.setText("Listagem geral");
        radioListagemGeral.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        radioPessoaFisica.setBackground(new java.awt.Color(255, 255, 255));
        grupoTipo.add(radioPessoaFisica);
        radioPessoaFisica.setFont(new java.awt.Font("Dialog", 0, 11));
        radioPessoaFisica.setText("Somente pessoa física");
        radioPessoaFisica.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        radioPessoaJuridica.setBackground(new java.awt.Color(255, 255, 255));
        grupoTipo.add(radioPessoaJuridica);
        radioPessoaJuridica.setFont(new java.awt.Font("Dialog", 0, 11));
        radioPessoaJuridica.setText("Somente pessoa jurídica");
        radioPessoaJuridica.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        campoDataInicio.setForeground(new java.awt.Color(0, 0, 255));
        campoDataInicio.setFont(new java.awt.Font("Dialog", 1, 11));
        // The fixed day/month/year mask gives Util.parseSqlDate and Util.brToJavaDate the text
        // shape they receive in gerarRelatorio's period branch.
        campoDataInicio.setMask("##/##/####");
        campoDataInicio.setName(""); // NOI18N

        lblAte.setFont(new java.awt.Font("Dialog", 0, 11));
        lblAte.setText("à");

        campoDataFim.setForeground(new java.awt.Color(0, 0, 255));
        campoDataFim.setFont(new java.awt.Font("Dialog", 1, 11));
        campoDataFim.setMask("##/##/####");
        campoDataFim.setName(""); // NOI18N

        comboMes.setBackground(new java.awt.Color(250, 250, 250));
        // Months are listed in calendar order because gerarRelatorio takes index plus one as the
        // month. For example, MARÇO sits at index 2 and filters on month 3.
        comboMes.setModel(new DefaultComboBoxModel<>(new String[]{"JANEIRO","FEVEREIRO","MARÇO","ABRIL","MAIO","JUNHO","JULHO","AGOSTO","SETEMBRO","OUTUBRO","NOVEMBRO","DEZEMBRO"}));

        radioMensal.setBackground(new java.awt.Color(255, 255, 255));
        grupoPeriodo.add(radioMensal);
        radioMensal.setFont(new java.awt.Font("Dialog", 0, 11));
        // Monthly reference is the default, so the date-range fields are ignored until Período is
        // chosen.
        radioMensal.setSelected(true);
        radioMensal.setText("Mensal:");
        radioMensal.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        radioPeriodo.setBackground(new java.awt.Color(255, 255, 255));
        grupoPeriodo.add(radioPeriodo);
        radioPeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
        radioPeriodo.setText("Período:");
        radioPeriodo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // Integer-only input with no decimal format, so the text can be checked with
        // Util.isInteger and parsed as a supplier id.
        campoIdFornecedor.setDecimalFormat("");
        campoIdFornecedor.setFont(new java.awt.Font("Dialog", 1, 11));
        campoIdFornecedor.setIntegerOnly(true);
        campoIdFornecedor.setName("ID_FORNECEDOR"); // NOI18N
        // On leaving the field, aoSairIdFornecedor clears both supplier fields if the last lookup
        // missed. On every key release, aoDigitarIdFornecedor looks up the name again.
        campoIdFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                aoSairIdFornecedor(evt);
            }
        });
        campoIdFornecedor.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                aoDigitarIdFornecedor(evt);
            }
        });

        campoNomeFornecedor.setFont(new java.awt.Font("Dialog", 1, 11));
        campoNomeFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                aoSairNomeFornecedor(evt);
            }
        });
        // Any key pressed in the name field ticks chkFornecedor. The actual search by name runs
        // when the field loses focus.
        campoNomeFornecedor.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                aoDigitarNomeFornecedor(evt);
            }
        });

        radioInss.setBackground(new java.awt.Color(255, 255, 255));
        grupoInss.add(radioInss);
        radioInss.setFont(new java.awt.Font("Dialog", 0, 11));
        radioInss.setText("Somente os fornecedores marcados para recolhimento de INSS");
        radioInss.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        radioTodos.setBackground(new java.awt.Color(255, 255, 255));
        grupoInss.add(radioTodos);
        radioTodos.setFont(new java.awt.Font("Dialog", 0, 11));
        radioTodos.setSelected(true);
        radioTodos.setText("Todos os fornecedores");
        radioTodos.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        radioEmpenho.setBackground(new java.awt.Color(255, 255, 255));
        // Belongs to the same group as the other scope radios. When it is selected, gerarRelatorio
        // drops the UNION and runs only the query chosen by comboTipoOrcamento.
        grupoTipo.add(radioEmpenho);
        radioEmpenho.setFont(new java.awt.Font("Dialog", 0, 11));
        radioEmpenho.setText("Somente o empenho selecionado");
        radioEmpenho.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        campoEmpenho.setDecimalFormat("");
        campoEmpenho.setFont(new java.awt.Font("Dialog", 1, 11));
        campoEmpenho.setIntegerOnly(true);
        campoEmpenho.setName("ID_FORNECEDOR"); // NOI18N
        // Leaving the number field refreshes the empenho name through atualizarNomeEmpenho. If the
        // lookup flag is false afterwards, both empenho fields are blanked.
        campoEmpenho.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                aoSairEmpenho(evt);
            }
        });
        campoEmpenho.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                aoDigitarEmpenho(evt);
            }
        });

        campoNomeEmpenho.setFont(new java.awt.Font("Dialog", 1, 11));
        campoNomeEmpenho.setDisabledTextColor(new java.awt.Color(255, 255, 255));
        campoNomeEmpenho.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                aoSairNomeEmpenho(evt);
            }
        });

        radioDocumento.setBackground(new java.awt.Color(255, 255, 255));
        grupoTipo.add(radioDocumento);
        radioDocumento.setFont(new java.awt.Font("Dialog", 0, 11));
        radioDocumento.setText("Somente o documento selecionado");
        radioDocumento.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        campoDocumento.setFont(new java.awt.Font("Dialog", 1, 11));
        campoDocumento.setDisabledTextColor(new java.awt.Color(255, 255, 255));
        campoDocumento.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                aoSairDocumento(evt);
            }
        });

        chkAgrupadas.setBackground(new java.awt.Color(255, 255, 255));
        chkAgrupadas.setFont(new java.awt.Font("Dialog", 0, 11));
        // Ticked by default, so the grouped SQL and RptGPSAgrupado are used unless the user
        // unticks it.
        chkAgrupadas.setSelected(true);
        chkAgrupadas.setText("Imprimir GPS Agrupadas");

        radioCei.setBackground(new java.awt.Color(255, 255, 255));
        grupoTipo.add(radioCei);
        radioCei.setFont(new java.awt.Font("Dialog", 0, 11));
        radioCei.setText("Somente a CEI selecionada");
        radioCei.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        campoCei.setFont(new java.awt.Font("Dialog", 1, 11));
        campoCei.setDisabledTextColor(new java.awt.Color(255, 255, 255));
        campoCei.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                aoSairCei(evt);
            }
        });

        campoAplicacao.setFont(new java.awt.Font("Dialog", 1, 11));
        campoAplicacao.setDisabledTextColor(new java.awt.Color(255, 255, 255));
        campoAplicacao.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                aoSairAplicacao(evt);
            }
        });

        chkFornecedor.setFont(new java.awt.Font("Dialog", 0, 11));
        chkFornecedor.setText("Somente o fornecedor selecionado");
        chkFornecedor.setOpaque(false);

        chkAplicacao.setFont(new java.awt.Font("Dialog", 0, 11));
        chkAplicacao.setText("Somente do Código Aplicação");
        chkAplicacao.setOpaque(false);

        comboTipoOrcamento.setBackground(new java.awt.Color(250, 250, 250));
        // The entry order must match the switch in gerarRelatorio: the first entry uses sqlA and
        // filtroA, the second uses sqlC and filtroC, and the third uses sqlB and filtroB.
        comboTipoOrcamento.setModel(new DefaultComboBoxModel<>(new String[]{"Orçamentário","Extra-Orçamentário","Resto a pagar"}));

        campoExercicio.setDecimalFormat("");
        campoExercicio.setFont(new java.awt.Font("Dialog", 1, 11));
        campoExercicio.setIntegerOnly(true);
        campoExercicio.setName("ID_FORNECEDOR"); // NOI18N
        // Leaving the exercise field runs aoSairExercicio, which refreshes the supplier name from
        // campoIdFornecedor.
        campoExercicio.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                aoSairExercicio(evt);
            }
        });
        campoExercicio.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                aoDigitarExercicio(evt);
            }
        });

        // Lays out the options from top to bottom: the scope radios beside chkAgrupadas, the
        // supplier row, the empenho block with its combo and its exercise, number and name fields,
        // documento, CEI, aplicação, the period choice and the INSS choice.
        org.jdesktop.layout.GroupLayout painelCentralLayout = new org.jdesktop.layout.GroupLayout(painelCentral);
        painelCentral.setLayout(painelCentralLayout);
        painelCentralLayout.setHorizontalGroup(
            painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(sepTopo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 445, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, painelCentralLayout.createSequentialGroup()
                .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, sepMeio, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 445, Short.MAX_VALUE)
                    .add(sepInss, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 445, Short.MAX_VALUE)
                    .add(painelCentralLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, radioTodos)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, radioInss)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, painelCentralLayout.createSequentialGroup()
                                .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(radioPeriodo)
                                    .add(radioMensal))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(painelCentralLayout.createSequentialGroup()
                                        .add(campoDataInicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 85, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(lblAte, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(campoDataFim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 85, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                    .add(comboMes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 127, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 110, Short.MAX_VALUE)))
                .addContainerGap())
            .add(painelCentralLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(painelCentralLayout.createSequentialGroup()
                        .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(radioPessoaJuridica)
                            .add(painelCentralLayout.createSequentialGroup()
                                .add(17, 17, 17)
                                .add(campoIdFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 44, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(campoNomeFornecedor, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 358, Short.MAX_VALUE))
                            .add(painelCentralLayout.createSequentialGroup()
                                .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(radioListagemGeral)
                                    .add(radioPessoaFisica))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 154, Short.MAX_VALUE)
                                .add(chkAgrupadas, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 144, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap())
                    .add(painelCentralLayout.createSequentialGroup()
                        .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(painelCentralLayout.createSequentialGroup()
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(campoNomeEmpenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 278, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(painelCentralLayout.createSequentialGroup()
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(painelCentralLayout.createSequentialGroup()
                                        .add(17, 17, 17)
                                        .add(campoDocumento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 220, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                    .add(radioDocumento)))
                            .add(painelCentralLayout.createSequentialGroup()
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(painelCentralLayout.createSequentialGroup()
                                        .add(17, 17, 17)
                                        .add(campoCei, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 220, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                    .add(radioCei)))
                            .add(painelCentralLayout.createSequentialGroup()
                                .add(21, 21, 21)
                                .add(campoAplicacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 220, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(chkAplicacao))
                        .add(14, 14, 14))
                    .add(painelCentralLayout.createSequentialGroup()
                        .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(chkFornecedor)
                            .add(radioEmpenho)
                            .add(painelCentralLayout.createSequentialGroup()
                                .add(17, 17, 17)
                                .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(painelCentralLayout.createSequentialGroup()
                                        .add(campoExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 43, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                        .add(campoEmpenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 64, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                    .add(comboTipoOrcamento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                        .addContainerGap(240, Short.MAX_VALUE))))
        );
        // The vertical order here is the order the user sees and tabs through, so the scope
        // options come first and the period and INSS choices last.
        painelCentralLayout.setVerticalGroup(
            painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelCentralLayout.createSequentialGroup()
                .add(sepTopo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(painelCentralLayout.createSequentialGroup()
                        .add(radioListagemGeral)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(radioPessoaFisica)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(radioPessoaJuridica))
                    .add(chkAgrupadas))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkFornecedor)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(campoIdFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(campoNomeFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(radioEmpenho)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(comboTipoOrcamento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(campoNomeEmpenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(campoEmpenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(campoExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(radioDocumento)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(campoDocumento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(radioCei)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(campoCei, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(chkAplicacao)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(campoAplicacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 20, Short.MAX_VALUE)
                .add(sepMeio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(radioMensal)
                    .add(comboMes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(radioPeriodo)
                    .add(lblAte)
                    .add(campoDataFim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(campoDataInicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(sepInss, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(radioInss)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(radioTodos)
                .add(20, 20, 20))
        );

        getContentPane().add(painelCentral, java.awt.BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes of the layouts above, so it must run after every
        // panel is added. The constructor centers the dialog only after this call, so the
        // centering uses the packed size.
        pack();
    }

    private void aoSairNomeFornecedor(java.awt.event.FocusEvent evt) {
        // Runs a supplier search with whatever text is in the name field. pesquisarFornecedor then
        // either fills both supplier fields or clears both, and sets fornecedorEncontrado
        // accordingly.
        pesquisarFornecedor(campoNomeFornecedor.getText());
    }

    private void aoDigitarIdFornecedor(java.awt.event.KeyEvent evt) {
        // Looks up the name on each key release. An integer id goes to nomeFornecedorPorId, which
        // also updates fornecedorEncontrado. Any other text just blanks the name.
        if (Util.isInteger(campoIdFornecedor.getText())) {
            campoNomeFornecedor.setText(nomeFornecedorPorId(Integer.parseInt(campoIdFornecedor.getText())));
        } else {
            campoNomeFornecedor.setText("");
        }
        // Typing an id opts the report into the supplier filter. The user must untick the box
        // again to drop the filter.
        chkFornecedor.setSelected(true);
    }

    private void aoSairIdFornecedor(java.awt.event.FocusEvent evt) {
        // Relies on the flag left by the last lookup. For example, typing an id with no matching
        // supplier leaves the name blank and the flag false, so leaving the field also erases the
        // id.
        if (!fornecedorEncontrado) {
            campoIdFornecedor.setText("");
            campoNomeFornecedor.setText("");
        }
    }

    private void aoVisualizar(java.awt.event.ActionEvent evt) {
        // Preview: the report classes receive visualizar = true.
        gerarRelatorio(true);
    }

    private void aoCancelar(java.awt.event.ActionEvent evt) {
        // Cancel only disposes the dialog; it builds no SQL and runs no query.
        fechar();
    }

    private void aoImprimir(java.awt.event.ActionEvent evt) {
        // Print: the report classes receive visualizar = false.
        gerarRelatorio(false);
    }

    private void aoSairEmpenho(java.awt.event.FocusEvent evt) {
        // Skips the lookup for an empty field. atualizarNomeEmpenho only reaches
        // buscarNomeEmpenho, and so only updates empenhoEncontrado, when the text is an integer.
        if (!campoEmpenho.getText().equals("")) {
            atualizarNomeEmpenho(complementoEmpenho);
        }
        // Any failed or skipped lookup leaves the flag false, so the number and the name are both
        // cleared. This keeps the number from standing without a confirmed name.
        if (!empenhoEncontrado) {
            campoEmpenho.setText("");
            campoNomeEmpenho.setText("");
        }
    }

    /**
     * No action on key release; the empenho lookup runs only when the field loses focus.
     */
    private void aoDigitarEmpenho(java.awt.event.KeyEvent evt) {

    }

    private void aoSairNomeEmpenho(java.awt.event.FocusEvent evt) {

    }

    private void aoSairDocumento(java.awt.event.FocusEvent evt) {

    }

    private void aoSairCei(java.awt.event.FocusEvent evt) {

    }

    private void aoSairAplicacao(java.awt.event.FocusEvent evt) {

    }

    private void aoDigitarNomeFornecedor(java.awt.event.KeyEvent evt) {
        // Any key press in the supplier name turns on the supplier filter, the same as typing an
        // id.
        chkFornecedor.setSelected(true);
    }

    private void aoSairExercicio(java.awt.event.FocusEvent evt) {
        // Repeats the supplier-name lookup from campoIdFornecedor that aoDigitarIdFornecedor
        // performs, but leaves chkFornecedor unchanged.
        if (Util.isInteger(campoIdFornecedor.getText())) {
            campoNomeFornecedor.setText(nomeFornecedorPorId(Integer.parseInt(campoIdFornecedor.getText())));
        } else {
            campoNomeFornecedor.setText("");
        }
    }

    private void aoDigitarExercicio(java.awt.event.KeyEvent evt) {

    }

    // Funcao para teclas de atalho
    protected void eventoF5() {
        // F5 closes the dialog, the same action as the Cancelar button.
        fechar();
    }

    protected void eventoF6() {
        // F6 prints without preview, the same action as the Imprimir button.
        gerarRelatorio(false);
    }

    @Override
    protected void eventoF7() {
        // F7 opens the preview, the same action as the Visualizar button.
        gerarRelatorio(true);
    }

    /**
     * Cria um novo formulário GpsPrintDialog
     *
     * @param acesso Conexão com o banco de dados.
     * @param complemento Complemento da consulta do nome do empenho
     * @param exercicio
     */
    public GpsPrintDialog(Acesso acesso, String complemento, int exercicio) {
        // Builds the widgets first, then centers the dialog on screen and stores the access and
        // exercise state. The listeners added in montarComponentes reach acesso only through user
        // events, which come after this constructor returns.
        super((Frame) (null), false);
        montarComponentes();
        setLocationRelativeTo(null);
        this.acesso = acesso;
        this.complementoEmpenho = complemento;
        this.exercicio = exercicio;
        // Shows the given exercise so atualizarNomeEmpenho and the grouped report read it back
        // from the field.
        this.campoExercicio.setText(String.valueOf(exercicio));
        // For an earlier exercise the third combo entry is preselected. For example, exercicio
        // 2022 with an application exercise of 2023 sets index 2, so an empenho report runs sqlB
        // with filtroB.
        if (exercicio < AccountingDialogs.exercicio) {
            this.comboTipoOrcamento.setSelectedIndex(2);
        }
    }

    /**
     * Fecha a janela.
     */
    private void fechar() {
        // Releases the dialog's window resources; the object keeps no connection open between
        // calls.
        dispose();
    }

    /**
     * Gera e exibe o relatório de GPS.
     */
    private void gerarRelatorio(Boolean visualizar) {

        // filtroA, filtroB and filtroC are the WHERE clauses for sqlA, sqlB and sqlC. Each one
        // starts with WHERE here, and every later step only appends AND terms, so this base must
        // stay first.
        String filtroA = "";
        String filtroB = "";
        String filtroC = "";
        String filtroD = "";
        String filtroE = "";

        if (radioTodos.isSelected()) { // Filtro para Todos

            // For sqlA, keeps expense types EMO and SEO in the matching exercise, liquidated in
            // that year, for the configured órgão. For example, with an application exercise of
            // 2013 it adds E.ID_EXERCICIO = 2013 AND EXTRACT(YEAR FROM L.DATA) = 2013.
            filtroA = "WHERE substring(D.ID_DESPESA from 1 for 2) not in ('31') and substring(D.ID_DESPESA from 1 for 6) not in ('339036') "
                    + (AccountingDialogs.exercicio <= 2012
                    ? "\nand FE.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '211110200')\n"
                    + "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + " " + "AND EXTRACT(YEAR FROM L.DATA) = " + exercicio
                    : "\nand FE.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '218810102')\n"
                    + "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + " " + "AND EXTRACT(YEAR FROM L.DATA) = " + AccountingDialogs.exercicio)
                    + "\nand E.TIPO_DESPESA IN ('EMO', 'SEO') AND " + " E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " ";
            // For sqlB, keeps expense types EMR and SER whose empenho exercise is lower than the
            // bound, liquidated in the application year.
            filtroB = "WHERE  substring(D.ID_DESPESA from 1 for 2) not in ('31') and substring(D.ID_DESPESA from 1 for 6) not in ('339036') "
                    + (AccountingDialogs.exercicio <= 2012
                    ? "\nand FE.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '211110200')\n"
                    + "AND E.ID_EXERCICIO < " + exercicio + " " + "AND EXTRACT(YEAR FROM L.DATA) = " + AccountingDialogs.exercicio
                    : "\nand FE.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '218810102')\n"
                    + "AND E.ID_EXERCICIO < " + AccountingDialogs.exercicio + " " + "AND EXTRACT(YEAR FROM L.DATA) = " + AccountingDialogs.exercicio)
                    + "\nand E.TIPO_DESPESA IN ('EMR', 'SER') AND " + " E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " ";
            // In sqlC, FH is the extra-budget ficha, not the expense ficha, so FH.TIPO_FICHA
            // refers to a different table than in sqlA and sqlB. The count subquery keeps only
            // empenhos that have at least one CONTABIL_RETENCAO row.
            filtroC = "WHERE E.TIPO_DESPESA IN ('EME', 'SEE') " + (AccountingDialogs.exercicio <= 2012
                    ? "\nand FH.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '211110200')\n"
                    + "AND E.ID_EXERCICIO = " + exercicio + " "
                    : "\nand FH.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '218810102')\n"
                    + "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + " ")
                    + "\nand E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " "
                    + "\nAND (select count(*) from CONTABIL_RETENCAO R where R.ID_REGEMPENHO = E.ID_REGEMPENHO) > 0\n";
        } else { // Filtro INSS
            filtroA = "WHERE E.TIPO_DESPESA IN ('EMO', 'SEO') AND (F.INSS = 'S')" + (AccountingDialogs.exercicio <= 2012
                    ? "\nand FE.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '211110200')\n"
                    + "AND E.ID_EXERCICIO = " + exercicio + " " + "AND EXTRACT(YEAR FROM L.DATA) = " + AccountingDialogs.exercicio
                    : "\nand FE.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '218810102')\n"
                    + "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + " " + "AND EXTRACT(YEAR FROM L.DATA) = " + AccountingDialogs.exercicio)
                    + " AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " ";
            filtroB = "WHERE E.TIPO_DESPESA IN ('EMR', 'SER') AND (F.INSS = 'S')" + (AccountingDialogs.exercicio <= 2012
                    ? "\nand FE.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '211110200')\n"
                    + "AND E.ID_EXERCICIO < " + exercicio + " " + "AND EXTRACT(YEAR FROM L.DATA) = " + AccountingDialogs.exercicio
                    : "\nand FE.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '218810102')\n"
                    + "AND E.ID_EXERCICIO < " + AccountingDialogs.exercicio + " " + "AND EXTRACT(YEAR FROM L.DATA) = " + AccountingDialogs.exercicio)
                    + " AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " ";
            filtroC = "WHERE E.TIPO_DESPESA IN ('EME', 'SEE') AND (F.INSS = 'S')" + (AccountingDialogs.exercicio <= 2012
                    ? "\nand FH.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '211110200')\n"
                    + "AND E.ID_EXERCICIO = " + exercicio
                    : "\nand FH.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '218810102')\n"
                    + "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio) + " AND E.ID_ORGAO = "
                    + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " "
                    + "\nAND (select count(*) from CONTABIL_RETENCAO R where R.ID_REGEMPENHO = E.ID_REGEMPENHO) > 0\n";
        }
        // These report parameters are filled by the option checks below and passed to the report
        // constructors together with the SQL. num stays 1 unless the monthly reference is chosen.
        String tipo = "";
        String titulo = "";
        String referencia = "";
        boolean mensal = false;
        String inicio = "";
        String fim = "";
        String mes = "";
        int num = 1;

        String sqlA = "";
        String sqlB = "";
        String sqlC = "";
        // Unticked, each query returns one row per liquidation or empenho with its value. Ticked,
        // each query returns one row per supplier, CEI and due date with summed values. The three
        // SELECT lists in each mode must keep the same column count and compatible types, because
        // they are combined with UNION.
        if (!chkAgrupadas.isSelected()) {
            // COD_GPS takes the retention's code unless it is null or 0, in which case the
            // supplier's code is used. Month and year come from the retention due date.
            sqlA =
                    "select extract(month from r.VENCIMENTO) as MES, extract(year from r.VENCIMENTO) as ANO,\nE.ID_EMPENHO, E.NUMERO, FH.ID_UNIDADE, L.DOCUMENTO, F.PIS, "
                    + "F.CPF_CNPJ, F.NOME, f.CIDADE,  \nL.VALOR, L.ID_REGEMPENHO, F.ID_ORGAO, F.ENDERECO, F.FONE, f.NUMERO, "
                    + "f.BAIRRO, f.CEP, fc.ID_CEI, fc.CEI, \nr.VENCIMENTO, l.DOCUMENTO, case when r.COD_GPS is null or r.COD_GPS = 0 then f.COD_GPS else "
                    + "r.COD_GPS end as COD_GPS, l.VALOR as VL_RETIDO\n"
                    + "FROM CONTABIL_LIQUIDACAO l\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_RETENCAO R on R.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = R.ID_EXTRA AND FE.ID_ORGAO = R.ID_ORGAO AND FE.ID_EXERCICIO = R.ID_EXERCICIO AND FE.TIPO_FICHA = R.TIPO_FICHA\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FE.ID_REGPLANO\n"
                    + "left join FORNECEDOR_CEI fc on fc.ID_CEI = r.ID_CEI\n";
            sqlB = "\nSELECT extract(month from r.VENCIMENTO) as MES, extract(year from r.VENCIMENTO) as ANO, \n"
                    + "E.ID_EMPENHO, E.NUMERO, FH.ID_UNIDADE, L.DOCUMENTO, F.PIS, F.CPF_CNPJ, F.NOME, "
                    + "f.CIDADE,  \n"
                    + "L.VALOR, L.ID_REGEMPENHO, F.ID_ORGAO, F.ENDERECO, F.FONE, f.NUMERO, "
                    + "f.BAIRRO, f.CEP, fc.ID_CEI, fc.CEI,  \n"
                    + "r.VENCIMENTO, l.DOCUMENTO, case when r.COD_GPS is null or r.COD_GPS = 0 then f.COD_GPS else r.COD_GPS end as COD_GPS, "
                    + "l.VALOR as VL_RETIDO\n"
                    + "FROM CONTABIL_LIQUIDACAO L\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND "
                    + "FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND "
                    + "F.ID_ORGAO = E.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_RETENCAO R on R.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = R.ID_EXTRA AND "
                    + "FE.ID_ORGAO = R.ID_ORGAO AND FE.ID_EXERCICIO = R.ID_EXERCICIO "
                    + "AND FE.TIPO_FICHA = R.TIPO_FICHA\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FE.ID_REGPLANO\n"
                    + "left join FORNECEDOR_CEI fc on fc.ID_CEI = r.ID_CEI\n";
            // sqlC reads empenhos directly, with no liquidation or expense ficha. It fills the
            // unit column with cast(0 as VARCHAR(8)) to keep UNION alignment, and takes date,
            // document and value from E.
            sqlC = "\nSELECT extract(month from e.DATA) as MES, extract(year from e.DATA) as ANO, \n"
                    + "E.ID_EMPENHO, E.NUMERO, cast(0 as VARCHAR(8)), E.DOCUMENTO, F.PIS, F.CPF_CNPJ, F.NOME, "
                    + "f.CIDADE,  \n"
                    + "E.VALOR, E.ID_REGEMPENHO, F.ID_ORGAO, F.ENDERECO, F.FONE, f.NUMERO, "
                    + "f.BAIRRO, f.CEP, fc.ID_CEI, fc.CEI, e.VENCIMENTO, \n"
                    + "e.DOCUMENTO, case when r.COD_GPS is null or r.COD_GPS = 0 then f.COD_GPS else r.COD_GPS end, e.VALOR\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_RETENCAO R on R.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = R.ID_EXTRA AND "
                    + "FH.ID_ORGAO = R.ID_ORGAO AND FH.ID_EXERCICIO = R.ID_EXERCICIO "
                    + "AND FH.TIPO_FICHA = R.TIPO_FICHA\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "\nleft join FORNECEDOR_CEI fc on fc.ID_CEI = r.ID_CEI\n";
        } else {
            // The grouped SELECT lists drop the empenho and liquidation columns and add
            // f.ID_FORNECEDOR. VL_RETIDO becomes a sum, so every other column must appear in the
            // matching group-by text.
            sqlA = "select extract(month from r.VENCIMENTO) as MES, extract(year from r.VENCIMENTO) as ANO,\n"
                    + "F.PIS, F.CPF_CNPJ, F.NOME, f.ID_FORNECEDOR,\n"
                    + "F.ID_ORGAO, F.ENDERECO, F.FONE, f.NUMERO, f.BAIRRO, "
                    + "f.CEP, fc.ID_CEI, fc.CEI, r.VENCIMENTO, f.CIDADE,  \n"
                    + "case when r.COD_GPS is null or r.COD_GPS = 0 then f.COD_GPS else r.COD_GPS "
                    + "end as COD_GPS, sum(l.VALOR) as VL_RETIDO\n"
                    + "FROM CONTABIL_LIQUIDACAO l\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_RETENCAO R on R.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = R.ID_EXTRA AND FE.ID_ORGAO = R.ID_ORGAO AND FE.ID_EXERCICIO = R.ID_EXERCICIO AND FE.TIPO_FICHA = R.TIPO_FICHA\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FE.ID_REGPLANO\n"
                    + "left join FORNECEDOR_CEI fc on fc.ID_CEI = r.ID_CEI\n";
            sqlB = "\nSELECT extract(month from r.VENCIMENTO) as MES,extract(year from r.VENCIMENTO) as ANO, \n"
                    + "F.PIS, F.CPF_CNPJ, F.NOME, f.ID_FORNECEDOR, F.ID_ORGAO, F.ENDERECO, F.FONE, f.NUMERO, \n"
                    + "f.BAIRRO, f.CEP, fc.ID_CEI, fc.CEI, r.VENCIMENTO, f.CIDADE, \n"
                    + "case when r.COD_GPS is null or r.COD_GPS = 0 then f.COD_GPS else "
                    + "r.COD_GPS end as COD_GPS, sum(l.VALOR) as VL_RETIDO\n"
                    + "FROM CONTABIL_LIQUIDACAO L\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_RETENCAO R on R.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = R.ID_EXTRA AND FE.ID_ORGAO = R.ID_ORGAO AND FE.ID_EXERCICIO = R.ID_EXERCICIO AND FE.TIPO_FICHA = R.TIPO_FICHA\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FE.ID_REGPLANO\n"
                    + "left join FORNECEDOR_CEI fc on fc.ID_CEI = r.ID_CEI\n";
            sqlC = "\nSELECT extract(month from e.DATA) as MES, extract(year from e.DATA) as ANO, \n"
                    + "F.PIS, F.CPF_CNPJ, F.NOME, f.ID_FORNECEDOR,\n"
                    + "F.ID_ORGAO, F.ENDERECO, F.FONE, f.NUMERO, f.BAIRRO, "
                    + "f.CEP, fc.ID_CEI, fc.CEI, e.VENCIMENTO, f.CIDADE, \n"
                    + "case when r.COD_GPS is null or r.COD_GPS = 0 then f.COD_GPS "
                    + "else r.COD_GPS end, sum(e.VALOR)\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_RETENCAO R on R.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = R.ID_EXTRA AND "
                    + "FH.ID_ORGAO = R.ID_ORGAO AND FH.ID_EXERCICIO = R.ID_EXERCICIO AND "
                    + "FH.TIPO_FICHA = R.TIPO_FICHA\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n"
                    + "left join FORNECEDOR_CEI fc on fc.ID_CEI = r.ID_CEI\n";
        }

        // Exactly one scope radio is selected, so at most one branch runs. Listagem geral only
        // sets the title and adds no filter term.
        if (grupoTipo.isSelected(radioListagemGeral.getModel())) { // Título Listagem Geral
            titulo = "LISTAGEM GERAL DE RETENÇÕES";
        } else if (grupoTipo.isSelected(radioPessoaFisica.getModel())) { // Somente pessoa física
            titulo = "LISTAGEM GERAL DE RETENÇÕES: PESSOA FISICA";
            // The pessoa física radio adds F.ID_TIPO = 2 to all three queries, and the pessoa
            // jurídica radio below adds F.ID_TIPO = 1.
            filtroA += " AND F.ID_TIPO = 2";
            filtroB += " AND F.ID_TIPO = 2";
            filtroC += " AND F.ID_TIPO = 2";
        } else if (grupoTipo.isSelected(radioPessoaJuridica.getModel())) { // Somente pessoa jurídica
            titulo = "LISTAGEM GERAL DE RETENÇÕES: PESSOA JURIDICA";
            filtroA += " AND F.ID_TIPO = 1";
            filtroB += " AND F.ID_TIPO = 1";
            filtroC += " AND F.ID_TIPO = 1";
        } else if (grupoTipo.isSelected(radioDocumento.getModel())) { // Somente documento
            // The title is built from the raw text before an empty field is replaced with "0". The
            // filter therefore always has a value, while the title can end with nothing after the
            // colon.
            titulo = "LISTAGEM RETENÇÕES: " + campoDocumento.getText();
            if (campoDocumento.getText().length() == 0) {
                campoDocumento.setText("0");
            }
            filtroA += " AND l.DOCUMENTO = " + Util.quotarStr(campoDocumento.getText());
            filtroB += " AND l.DOCUMENTO = " + Util.quotarStr(campoDocumento.getText());
            // sqlC has no liquidation join, so its document term targets E.DOCUMENTO instead of
            // L.DOCUMENTO.
            filtroC += " AND e.DOCUMENTO = " + Util.quotarStr(campoDocumento.getText());
        } else if (grupoTipo.isSelected(radioCei.getModel())) { // Somente CEI
            titulo = "LISTAGEM RETENÇÕES: " + campoCei.getText();
            if (campoCei.getText().length() == 0) {
                campoCei.setText("0");
            }
            // fc comes from a LEFT JOIN, but an equality test on fc.CEI drops the rows without a
            // CEI, so only retentions tied to this CEI remain.
            filtroA += " AND fc.CEI = " + Util.quotarStr(campoCei.getText());
            filtroB += " AND fc.CEI = " + Util.quotarStr(campoCei.getText());
            filtroC += " AND fc.CEI = " + Util.quotarStr(campoCei.getText());
        } else if (grupoTipo.isSelected(radioEmpenho.getModel())) { // Somente empenho
            titulo = "LISTAGEM RETENÇÕES: " + campoNomeEmpenho.getText();
            // Non-integer text is replaced with "0" before parsing, so parseInt only receives text
            // that Util.isInteger accepted, or "0".
            if (!Util.isInteger(campoEmpenho.getText())) {
                campoEmpenho.setText("0");
            }
            int idEmpenho = Integer.parseInt(campoEmpenho.getText());
            filtroA += " AND E.ID_EMPENHO = " + idEmpenho;
            filtroB += " AND E.ID_EMPENHO = " + idEmpenho;
            filtroC += " AND E.ID_EMPENHO = " + idEmpenho;
        }

        // Runs after the scope branch and overwrites its title. Only filtroA and filtroB get the
        // FH.ID_APLICACAO term, because in sqlC the FH alias names the extra ficha.
        if (chkAplicacao.isSelected()) {
            titulo = "LISTAGEM RETENÇÕES: " + campoAplicacao.getText();
            if (campoAplicacao.getText().length() == 0) {
                campoAplicacao.setText("0");
            }
            filtroA += " and FH.ID_APLICACAO = " + Util.quotarStr(campoAplicacao.getText());
            filtroB += " and FH.ID_APLICACAO = " + Util.quotarStr(campoAplicacao.getText());
        } else {
            // Blanking the field when the box is unticked means RptGPSAgrupado receives an empty
            // aplicação value.
            campoAplicacao.setText("");
        }

        // Runs last among the title setters, so when both aplicação and supplier are ticked the
        // title names the supplier. The id is forced to "0" when it is not an integer.
        if (chkFornecedor.isSelected()) {
            titulo = "LISTAGEM RETENÇÕES: " + campoNomeFornecedor.getText();
            if (!Util.isInteger(campoIdFornecedor.getText())) {
                campoIdFornecedor.setText("0");
            }
            int idFornecedor = Integer.parseInt(campoIdFornecedor.getText());
            filtroA += " AND F.ID_FORNECEDOR = " + idFornecedor;
            filtroB += " AND F.ID_FORNECEDOR = " + idFornecedor;
            filtroC += " AND F.ID_FORNECEDOR = " + idFornecedor;
        }

        if (radioMensal.isSelected()) { // Referência mensal
            referencia = "REFERÊNCIA: "
                    + comboMes.getSelectedItem().toString() + "/" + AccountingDialogs.exercicio
                    + "  -  " + mes;
            // Index plus one gives the month, for example OUTUBRO at index 9 gives 10. sqlA and
            // sqlB filter on the liquidation date, and sqlC filters on the empenho date.
            num = comboMes.getSelectedIndex() + 1; // Inicia no índice zero.
            mensal = true;
            filtroA += " AND EXTRACT(MONTH FROM l.DATA) = " + num;
            filtroB += " AND EXTRACT(MONTH FROM l.DATA) = " + num + '\n';
            filtroC += " AND EXTRACT(MONTH FROM e.DATA) = " + num + '\n';
        } else { // Referência por período
            referencia = "PERÍODO DE "
                    + campoDataInicio.getText() + " À " + campoDataFim.getText() + "  -  " + mes;
            // Period mode passes both bounds to the report in Util.parseSqlDate form, while the
            // SQL gets Util.brToJavaDate text. BETWEEN includes both end dates.
            inicio = Util.parseSqlDate(campoDataInicio.getText());
            fim = Util.parseSqlDate(campoDataFim.getText());
            mensal = false;
            filtroA += " AND l.DATA BETWEEN "
                    + Util.quotarStr(Util.brToJavaDate(campoDataInicio.getText())) + " AND "
                    + Util.quotarStr(Util.brToJavaDate(campoDataFim.getText())) + '\n';
            filtroB += " AND l.DATA BETWEEN "
                    + Util.quotarStr(Util.brToJavaDate(campoDataInicio.getText())) + " AND "
                    + Util.quotarStr(Util.brToJavaDate(campoDataFim.getText())) + '\n';
            filtroC += " AND e.DATA BETWEEN "
                    + Util.quotarStr(Util.brToJavaDate(campoDataInicio.getText())) + " AND "
                    + Util.quotarStr(Util.brToJavaDate(campoDataFim.getText())) + '\n';
        }
        // Appends " - INSS" after whichever title the scope, aplicação or supplier steps produced.
        if (radioInss.isSelected()) {
            filtroA += " AND f.INSS = 'S'";
            filtroB += " AND f.INSS = 'S'";
            filtroC += " AND f.INSS = 'S'";
            titulo += " - INSS";

        }

        // The group-by texts stay empty in detailed mode. In grouped mode each one is appended
        // right after its own filter, so it closes its UNION branch before ORDER BY.
        String groupA = "";
        String groupB = "";
        String groupC = "";
        if (chkAgrupadas.isSelected()) {
            groupA = "\ngroup by extract(month from l.DATA), extract(year from l.DATA) ,F.PIS, F.CPF_CNPJ, F.NOME, "
                    + "F.ID_ORGAO, F.ENDERECO, F.FONE, f.NUMERO, f.BAIRRO,"
                    + "f.CEP, fc.ID_CEI, fc.CEI, r.VENCIMENTO, r.COD_GPS, f.COD_GPS, f.ID_FORNECEDOR, f.CIDADE";
            groupB = "\ngroup by extract(month from l.DATA), extract(year from l.DATA) ,F.PIS, F.CPF_CNPJ, F.NOME, "
                    + "F.ID_ORGAO, F.ENDERECO, F.FONE, f.NUMERO, f.BAIRRO,"
                    + "f.CEP, fc.ID_CEI, fc.CEI, r.VENCIMENTO, r.COD_GPS, f.COD_GPS, f.ID_FORNECEDOR, f.CIDADE";
            groupC = "\ngroup by extract(month from e.DATA), extract(year from e.DATA) ,F.PIS, F.CPF_CNPJ, F.NOME, "
                    + "F.ID_ORGAO, F.ENDERECO, F.FONE, f.NUMERO, f.BAIRRO,"
                    + "f.CEP, fc.ID_CEI, fc.CEI, e.VENCIMENTO, r.COD_GPS, f.COD_GPS, f.ID_FORNECEDOR, f.CIDADE";
        }
        // Sorts by column position. In detailed rows, 11, 8, 1 are VALOR, CPF_CNPJ and MES. In
        // grouped rows, they are BAIRRO, ENDERECO and MES. Adding or moving a SELECT column
        // changes the sort.
        String ordemA = " ORDER BY 11, 8, 1";

        String sql = "";
        String sqlAgrupado = "";
        // A single empenho lives in one budget kind, so only the query chosen by the combo runs.
        // comboTipoOrcamento index 2, for example, builds sqlB with filtroB and, when grouped,
        // groupB.
        if (radioEmpenho.isSelected()) {
            switch (comboTipoOrcamento.getSelectedIndex()) {
                case 0:
                    sql = sqlA + filtroA + ordemA;
                    sqlAgrupado = sqlA + filtroA + groupA + ordemA;
                    break;
                case 1:
                    sql = sqlC + filtroC + ordemA;
                    sqlAgrupado = sqlC + filtroC + groupC + ordemA;
                    break;
                case 2:
                    sql = sqlB + filtroB + ordemA;
                    sqlAgrupado = sqlB + filtroB + groupB + ordemA;
            }
        } else {
            // UNION, unlike UNION ALL, removes duplicate rows across and within the three
            // branches. In standard SQL the result columns take their names from sqlA.
            sql = sqlA + filtroA + "\nUNION\n" + sqlB + filtroB + "\nUNION\n" + sqlC + filtroC + ordemA;
            sqlAgrupado = sqlA + filtroA + groupA + "\nUNION\n" + sqlB + filtroB + groupB + "\nUNION\n" + sqlC + filtroC + groupC + ordemA;
        }

        int contador = 0;
        boolean exibirTela = true;
        // Detailed mode hands sql to RptGPS. Grouped mode hands sqlAgrupado to RptGPSAgrupado
        // together with the aplicação and documento texts. Both receive filtroC separately, along
        // with the title, reference and period values.
        if (!chkAgrupadas.isSelected()) {
            // The printed text concatenates the pieces without the UNION keywords, so it differs
            // from the SQL actually passed to the report.
            System.out.println(sqlA + filtroA + sqlB + filtroB + sqlC + filtroC + ordemA);
            RptGPS relatorio = new RptGPS(this, acesso, visualizar, sql, titulo, referencia, mensal, inicio, fim, num, filtroC, exibirTela);
            relatorio.exibirRelatorio();
        } else {
            System.out.println(sqlA + filtroA + groupA + sqlB + filtroB + groupB + sqlC + filtroC + groupC + ordemA);
            RptGPSAgrupado relatorio = new RptGPSAgrupado(this, acesso, visualizar, sqlAgrupado, titulo, referencia, mensal, inicio, fim, num, filtroC, exibirTela, campoAplicacao.getText(), campoDocumento.getText());
            // Years up to 2012 pass the application exercise. Later years parse the exercise
            // field, so non-numeric text there makes Integer.parseInt throw NumberFormatException.
            relatorio.exibirRelatorio(AccountingDialogs.exercicio <= 2012 ? AccountingDialogs.exercicio : Integer.parseInt(campoExercicio.getText()));
        }
    }

    /**
     * Retorna o nome do fornecedor correspondente ao código especificado.
     *
     * @param id Código do fornecedor.
     * @return nome do fornecedor. Vazio quando não encontrado.
     */
    private String nomeFornecedorPorId(int id) {
        // Delegates to Funcao.buscarNomeFornecedor for the configured órgão. A null result becomes
        // an empty name and clears fornecedorEncontrado; any other result sets it.
        String model = Funcao.buscarNomeFornecedor(acesso, AccountingDialogs.ConfigData.idOrgao, id);
        if (model != null) {
            fornecedorEncontrado = true;
            return model;
        } else {
            fornecedorEncontrado = false;
            return "";
        }
    }

    /**
     * Public, so other code can refresh the name after presetting campoEmpenho and campoExercicio.
     * A side effect overwrites the exercicio field that gerarRelatorio's 2012-or-earlier branches
     * read.
     */
    public void atualizarNomeEmpenho(String complemento) {
        //Procura o nome do fornecedor correspondente.
        if (Util.isInteger(campoEmpenho.getText())) {
            // Falls back to the application exercise when the field is not an integer. For
            // example, an empty field with an application exercise of 2024 looks up the empenho in
            // 2024.
            if (!Util.isInteger(campoExercicio.getText())) {
                exercicio = AccountingDialogs.exercicio;
            } else {
                exercicio = Integer.parseInt(campoExercicio.getText());
            }
            // buscarNomeEmpenho returns null when no row matches. Swing's setText treats null as
            // empty text, so the name field is simply cleared.
            campoNomeEmpenho.setText(buscarNomeEmpenho(Integer.parseInt(campoEmpenho.getText()), complemento, exercicio));
        } else {
            campoNomeEmpenho.setText("");
        }
    }

    /**
     * Realiza a pesquisa dos fornecedores cadastrados conforme critérios
     * especificados.
     *
     * @param texto Informações preenchidas pelo usuário.
     */
    private void pesquisarFornecedor(String texto) {
        // Funcao.buscarFornecedor returns either null or an array with the id at index 0 and the
        // name at index 1. Both fields and the flag are updated from that single result.
        String[] item = Funcao.buscarFornecedor(acesso, AccountingDialogs.ConfigData.idOrgao, texto, "Fornecedores similares");
        if (item != null) {
            fornecedorEncontrado = true;
            campoIdFornecedor.setText(item[0]);
            campoNomeFornecedor.setText(item[1]);
        } else {
            fornecedorEncontrado = false;
            campoIdFornecedor.setText("");
            campoNomeFornecedor.setText("");
        }
    }

    public String buscarNomeEmpenho(int id, String complemento, int exercicio) {
        // Opens a new transaction connection for each lookup and closes it in finally, so no
        // connection outlives the call.
        Connection conexao = acesso.novaTransacao();
        // complemento is placed directly after the id, so it must be empty or begin with its own
        // space and connector to keep the WHERE clause valid.
        String sql = "SELECT NOME FROM CONTABIL_EMPENHO E "
                + "JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND "
                + "F.ID_ORGAO = E.ID_ORGAO "
                + "WHERE E.ID_EMPENHO = " + id + complemento
                + " AND E.ID_EXERCICIO = " + exercicio + " AND E.ID_ORGAO = "
                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        System.out.println(sql);
        ResultSet resultado = null;
        try {
            resultado = conexao.createStatement().executeQuery(sql);
            // Only the first row's NOME is used. A return inside try still runs the finally block,
            // so the connection is closed before the caller gets the name.
            if (resultado.next()) {
                empenhoEncontrado = true;
                return resultado.getString(1);
            } else {
                empenhoEncontrado = false;
                return null;
            }
        } catch (Exception erro) {
            // Any failure, including a closing error in finally, reaches the Swing caller as an
            // unchecked RuntimeException wrapping the cause.
            throw new RuntimeException(erro);
        } finally {
            try {
                if (resultado != null) {
                    // The statement is closed through the result set's getStatement, since no
                    // separate reference to it is kept.
                    resultado.getStatement().close();
                }
                conexao.close();
            } catch (SQLException erro) {
                throw new RuntimeException(erro);
            }
        }

    }
}
