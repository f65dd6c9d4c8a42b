/*
 * Collects filter choices for additional-credit reports, turns them into an SQL query string and
 * hands that query to one of three report classes. The constructor that takes an Acesso builds the
 * widgets, loads decree ids from the database and the three fixed credit types, then clears the
 * decree selection. The buttons and the F5, F6 and F7 hooks lead either to fechar or to
 * imprimirRelatorio with a preview flag. imprimirRelatorio picks the cancellation, plain or
 * occurrence generator. Each generator scopes the query to the organ and exercise held in
 * AccountingDialogs, adds the chosen filters and ordering, shows the report and then disposes the
 * dialog.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import relatorio.RptCredito;
import relatorio.RptCreditoAnulacao;
import relatorio.RptCreditoOcorrencia;

/**
 * Extends HotkeyDialog so that eventoF5, eventoF6 and eventoF7 can be overridden to match the F5,
 * F6 and F7 captions on the three footer buttons.
 */
public class CreditoPrintDialog extends HotkeyDialog {

    /**
     * Holds radioTodos, radioDecreto and radioAnulacoes, so only one of the three can be selected.
     * The generators test this group to decide whether the decree clause applies.
     */
    private javax.swing.ButtonGroup grupoFiltro;
    /**
     * Pairs radioMensal with radioPeriodo, so exactly one of month-based or date-range filtering
     * is active once the default is set.
     */
    private javax.swing.ButtonGroup grupoPeriodo;
    /**
     * Pairs radioTodosTipos with radioTipo. Only radioTipo adds the CREDITO_ADICIONAL clause in
     * the generators.
     */
    private javax.swing.ButtonGroup grupoTipo;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JButton btnVisualizar;
    /**
     * Pairs radioOrdemData with radioOrdemFicha, which decide whether the ORDER BY uses C.DATA or
     * C.ID_FICHA.
     */
    private javax.swing.ButtonGroup grupoOrdem;
    private javax.swing.JCheckBox checkSepararOcorrencia;
    private javax.swing.JComboBox comboMes;
    private javax.swing.JLabel lblA;
    private javax.swing.JLabel lblIcone;
    private javax.swing.JPanel painelCabecalho;
    private javax.swing.JPanel painelRodape;
    private javax.swing.JPanel painelBotoes;
    private javax.swing.JSeparator separadorBotoes;
    private javax.swing.JSeparator separadorFiltros;
    private javax.swing.JSeparator separadorTopo;
    private javax.swing.JSeparator separadorOrdem;
    private javax.swing.JSeparator separadorTipos;
    private javax.swing.JLabel lblTitulo;
    private javax.swing.JLabel lblSubtitulo;
    private javax.swing.JPanel painelFiltros;
    private javax.swing.JRadioButton radioAnulacoes;
    private javax.swing.JRadioButton radioOrdemData;
    private javax.swing.JRadioButton radioOrdemFicha;
    private javax.swing.JRadioButton radioTodos;
    private javax.swing.JRadioButton radioTodosTipos;
    private javax.swing.JRadioButton radioDecreto;
    private javax.swing.JRadioButton radioTipo;
    private javax.swing.JRadioButton radioMensal;
    private javax.swing.JRadioButton radioPeriodo;
    private componente.EddyFormattedTextField campoDataInicio;
    private componente.EddyFormattedTextField campoDataFim;
    private javax.swing.JComboBox comboDecreto;
    private javax.swing.JComboBox comboTipo;
    /**
     * Database access used by carregarDecretos and passed to every report. It must be assigned
     * before carregarDecretos runs, which the Acesso constructor ensures.
     */
    private Acesso acesso;
    private int estado = 0;

    /**
     * Builds every widget, joins the radio buttons into their groups, sets the defaults (month,
     * all credits, date order, all types) and wires listeners. It places the header NORTH, the
     * buttons SOUTH and the filter panel at LINE_END, then packs. It only lays out widgets; combo
     * contents are loaded later by the constructor.
     */
    private void initComponents() {
        grupoOrdem = new javax.swing.ButtonGroup();
        grupoTipo = new javax.swing.ButtonGroup();
        grupoPeriodo = new javax.swing.ButtonGroup();
        grupoFiltro = new javax.swing.ButtonGroup();
        painelCabecalho = new javax.swing.JPanel();
        lblTitulo = new javax.swing.JLabel();
        lblSubtitulo = new javax.swing.JLabel();
        lblIcone = new javax.swing.JLabel();
        painelRodape = new javax.swing.JPanel();
        painelBotoes = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        separadorBotoes = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        painelFiltros = new javax.swing.JPanel();
        separadorTopo = new javax.swing.JSeparator();
        campoDataInicio = new componente.EddyFormattedTextField();
        lblA = new javax.swing.JLabel();
        campoDataFim = new componente.EddyFormattedTextField();
        comboMes = new javax.swing.JComboBox<>();
        radioMensal = new javax.swing.JRadioButton();
        radioPeriodo = new javax.swing.JRadioButton();
        separadorFiltros = new javax.swing.JSeparator();
        radioTodos = new javax.swing.JRadioButton();
        radioDecreto = new javax.swing.JRadioButton();
        comboDecreto = new javax.swing.JComboBox<>();
        separadorOrdem = new javax.swing.JSeparator();
        radioOrdemData = new javax.swing.JRadioButton();
        radioOrdemFicha = new javax.swing.JRadioButton();
        checkSepararOcorrencia = new javax.swing.JCheckBox();
        separadorTipos = new javax.swing.JSeparator();
        comboTipo = new javax.swing.JComboBox<>();
        radioTodosTipos = new javax.swing.JRadioButton();
        radioTipo = new javax.swing.JRadioButton();
        radioAnulacoes = new javax.swing.JRadioButton();

        // Closing the window through its frame disposes the dialog, the same as fechar does for
        // Cancelar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        painelCabecalho.setBackground(new java.awt.Color(237, 237, 237));
        painelCabecalho.setPreferredSize(new java.awt.Dimension(100, 65));

        lblTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        lblTitulo.setText("CRÉDITOS ADICIONAIS");

        lblSubtitulo.setFont(new java.awt.Font("Dialog", 0, 12));
        lblSubtitulo.setText("Selecione as opções para a impressão");

        // The header icon is loaded from the classpath relative to this class, so the image must
        // be packaged under /img.
        lblIcone.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        org.jdesktop.layout.GroupLayout painelCabecalhoLayout = new org.jdesktop.layout.GroupLayout(painelCabecalho);
        painelCabecalho.setLayout(painelCabecalhoLayout);
        // The title and subtitle stack on the left, and the icon is pushed to the right edge by a
        // gap that grows with the width.
        painelCabecalhoLayout.setHorizontalGroup(
            painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelCabecalhoLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(lblTitulo)
                    .add(lblSubtitulo))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 83, Short.MAX_VALUE)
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

        btnCancelar.setBackground(new java.awt.Color(255, 255, 255));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Cancelar, Imprimir and Visualizar each delegate to a one-line handler. That handler
        // reuses the same paths as the F5, F6 and F7 hooks.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancelarClick(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(255, 255, 255));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onImprimirClick(evt);
            }
        });

        separadorBotoes.setBackground(new java.awt.Color(238, 238, 238));
        separadorBotoes.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setBackground(new java.awt.Color(255, 255, 255));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onVisualizarClick(evt);
            }
        });

        // The three buttons sit right-aligned in one row below a separator that spans the full
        // width. The leading gap of at least 55 grows to absorb extra width.
        org.jdesktop.layout.GroupLayout painelBotoesLayout = new org.jdesktop.layout.GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        painelBotoesLayout.setHorizontalGroup(
            painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
                .addContainerGap(55, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(separadorBotoes, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 368, Short.MAX_VALUE)
        );
        painelBotoesLayout.setVerticalGroup(
            painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
                .add(separadorBotoes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        painelRodape.add(painelBotoes, java.awt.BorderLayout.CENTER);

        // The footer is fixed at a preferred height of 50 and holds the button panel in its
        // centre.
        getContentPane().add(painelRodape, java.awt.BorderLayout.SOUTH);

        painelFiltros.setBackground(new java.awt.Color(255, 255, 255));

        separadorTopo.setBackground(new java.awt.Color(239, 243, 231));
        separadorTopo.setForeground(new java.awt.Color(183, 206, 228));

        campoDataInicio.setForeground(new java.awt.Color(0, 0, 255));
        campoDataInicio.setFont(new java.awt.Font("Dialog", 1, 11));
        // Both date fields use this day/month/year mask. The period branches pass their text to
        // Util.parseBrStrToDate and Util.brToJavaDate and also show it verbatim in the report
        // header.
        campoDataInicio.setMask("##/##/####");
        campoDataInicio.setName("");
        // Pressing any key in the start-date field switches the period choice to radioPeriodo, so
        // typing a date also activates it. The end-date field has no such listener.
        campoDataInicio.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                selecionarPeriodo(evt);
            }
        });

        lblA.setFont(new java.awt.Font("Dialog", 0, 11));
        lblA.setText("à");

        campoDataFim.setForeground(new java.awt.Color(0, 0, 255));
        campoDataFim.setFont(new java.awt.Font("Dialog", 1, 11));
        campoDataFim.setMask("##/##/####");
        campoDataFim.setName("");

        // The months are listed in calendar order because the generators compute the month number
        // as selected index plus one, for example MARÇO at index 2 gives month 3. A
        // DefaultComboBoxModel built from an array starts with its first entry, JANEIRO, selected.
        comboMes.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO" }));

        radioMensal.setBackground(new java.awt.Color(254, 254, 254));
        grupoPeriodo.add(radioMensal);
        radioMensal.setFont(new java.awt.Font("Dialog", 0, 11));
        // Month mode is the default, so without user action the reports filter by JANEIRO of the
        // current exercise.
        radioMensal.setSelected(true);
        radioMensal.setText("Mensal:");
        radioMensal.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        radioPeriodo.setBackground(new java.awt.Color(254, 254, 254));
        grupoPeriodo.add(radioPeriodo);
        radioPeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
        radioPeriodo.setText("Período:");
        radioPeriodo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        radioTodos.setBackground(new java.awt.Color(254, 254, 254));
        grupoFiltro.add(radioTodos);
        radioTodos.setFont(new java.awt.Font("Dialog", 0, 11));
        // With radioTodos selected by default, the decree clause is skipped until radioDecreto is
        // chosen.
        radioTodos.setSelected(true);
        radioTodos.setText("Todas os créditos");
        radioTodos.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        radioDecreto.setBackground(new java.awt.Color(254, 254, 254));
        grupoFiltro.add(radioDecreto);
        radioDecreto.setFont(new java.awt.Font("Dialog", 0, 11));
        radioDecreto.setText("Somente o decreto:");
        radioDecreto.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        comboDecreto.setFont(new java.awt.Font("Dialog", 0, 11));
        // Clicking the decree combo selects radioDecreto, so picking a decree also turns the
        // decree filter on.
        comboDecreto.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                selecionarDecreto(evt);
            }
        });

        radioOrdemData.setBackground(new java.awt.Color(254, 254, 254));
        grupoOrdem.add(radioOrdemData);
        radioOrdemData.setFont(new java.awt.Font("Dialog", 0, 11));
        // Date order is the default ordering for every generator.
        radioOrdemData.setSelected(true);
        radioOrdemData.setText("Ordem de data");

        radioOrdemFicha.setBackground(new java.awt.Color(254, 254, 254));
        grupoOrdem.add(radioOrdemFicha);
        radioOrdemFicha.setFont(new java.awt.Font("Dialog", 0, 11));
        radioOrdemFicha.setText("Ordem de ficha");

        checkSepararOcorrencia.setBackground(new java.awt.Color(254, 254, 254));
        checkSepararOcorrencia.setFont(new java.awt.Font("Dialog", 0, 11));
        // When radioAnulacoes is not selected, checking this box sends imprimirRelatorio to the
        // occurrence report instead of the plain one.
        checkSepararOcorrencia.setText("Separar por Ocorrência");

        comboTipo.setBackground(new java.awt.Color(255, 255, 251));
        comboTipo.setFont(new java.awt.Font("Dialog", 1, 11));
        comboTipo.setName("CREDITO_ADICIONAL");
        // Clicking the type combo selects radioTipo, which turns the type filter on.
        comboTipo.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                selecionarTipo(evt);
            }
        });

        radioTodosTipos.setBackground(new java.awt.Color(254, 254, 254));
        grupoTipo.add(radioTodosTipos);
        radioTodosTipos.setFont(new java.awt.Font("Dialog", 0, 11));
        radioTodosTipos.setSelected(true);
        radioTodosTipos.setText("Todos os Tipos");
        radioTodosTipos.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        radioTipo.setBackground(new java.awt.Color(254, 254, 254));
        grupoTipo.add(radioTipo);
        radioTipo.setFont(new java.awt.Font("Dialog", 0, 11));
        radioTipo.setText("Somente o tipo:");
        radioTipo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        radioAnulacoes.setBackground(new java.awt.Color(254, 254, 254));
        // Because radioAnulacoes shares grupoFiltro with radioDecreto, reaching
        // gerarRelatorioAnulacao through imprimirRelatorio means radioDecreto is not selected. In
        // that case the decree test there is false.
        grupoFiltro.add(radioAnulacoes);
        radioAnulacoes.setFont(new java.awt.Font("Dialog", 0, 11));
        radioAnulacoes.setText("Somente anulações");
        radioAnulacoes.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // Stacks the filter panel into sections divided by separators: credit filter, period,
        // ordering with the occurrence checkbox, and credit type. Every separator stretches from a
        // 370 default width.
        org.jdesktop.layout.GroupLayout painelFiltrosLayout = new org.jdesktop.layout.GroupLayout(painelFiltros);
        painelFiltros.setLayout(painelFiltrosLayout);
        painelFiltrosLayout.setHorizontalGroup(
            painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(separadorTopo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 370, Short.MAX_VALUE)
            .add(painelFiltrosLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(radioTodos)
                    .add(painelFiltrosLayout.createSequentialGroup()
                        .add(radioDecreto)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(comboDecreto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 121, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
            .add(painelFiltrosLayout.createSequentialGroup()
                .add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(painelFiltrosLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(radioMensal)
                            .add(radioPeriodo))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(painelFiltrosLayout.createSequentialGroup()
                                .add(campoDataInicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(lblA, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(campoDataFim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 84, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(comboMes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 116, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 119, Short.MAX_VALUE))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, separadorFiltros, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 370, Short.MAX_VALUE)
                    .add(separadorOrdem, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 370, Short.MAX_VALUE)
                    .add(painelFiltrosLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(radioOrdemData)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 267, Short.MAX_VALUE))
                    .add(painelFiltrosLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(radioOrdemFicha)
                        .add(50, 50, 50)
                        .add(checkSepararOcorrencia)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 74, Short.MAX_VALUE))
                    .add(separadorTipos, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 370, Short.MAX_VALUE)
                    .add(painelFiltrosLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(radioTodosTipos)
                            .add(painelFiltrosLayout.createSequentialGroup()
                                .add(radioTipo)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(comboTipo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 151, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 112, Short.MAX_VALUE)))
                .addContainerGap())
            .add(painelFiltrosLayout.createSequentialGroup()
                .addContainerGap()
                .add(radioAnulacoes)
                .addContainerGap(247, Short.MAX_VALUE))
        );
        // The vertical order is: top separator, the three filter radios, month row, period row,
        // ordering rows, type rows, then a fixed 53-pixel bottom margin.
        painelFiltrosLayout.setVerticalGroup(
            painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelFiltrosLayout.createSequentialGroup()
                .add(separadorTopo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(radioTodos)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(comboDecreto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(radioDecreto))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(radioAnulacoes)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 13, Short.MAX_VALUE)
                .add(separadorFiltros, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(radioMensal)
                    .add(comboMes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(radioPeriodo)
                    .add(lblA)
                    .add(campoDataInicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(campoDataFim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(separadorOrdem, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(radioOrdemData)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(radioOrdemFicha)
                    .add(checkSepararOcorrencia))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(separadorTipos, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(radioTodosTipos)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(radioTipo)
                    .add(comboTipo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(53, 53, 53))
        );

        // The filter panel occupies the LINE_END region. pack then sizes the dialog from the
        // preferred sizes of the three regions.
        getContentPane().add(painelFiltros, java.awt.BorderLayout.LINE_END);

        pack();
    }

    /**
     * Visualizar passes true and Imprimir passes false. The report classes interpret this flag.
     */
    private void onVisualizarClick(ActionEvent evt) {
        imprimirRelatorio(true);
    }

    private void onCancelarClick(ActionEvent evt) {
        fechar();
    }

    private void onImprimirClick(ActionEvent evt) {
        imprimirRelatorio(false);
    }

    /**
     * Receives every key press in the start-date field, not only digits.
     */
    private void selecionarPeriodo(KeyEvent evt) {
        radioPeriodo.setSelected(true);
    }

    private void selecionarTipo(MouseEvent evt) {
        radioTipo.setSelected(true);
    }

    private void selecionarDecreto(MouseEvent evt) {
        radioDecreto.setSelected(true);
    }

    /**
     * HotkeyDialog hook matching the F5 caption on Cancelar.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * HotkeyDialog hook matching the F6 caption. Same call as the Imprimir button.
     */
    @Override
    protected void eventoF6() {
        imprimirRelatorio(false);
    }

    /**
     * HotkeyDialog hook matching the F7 caption. Same call as the Visualizar button.
     */
    @Override
    protected void eventoF7() {
        imprimirRelatorio(true);
    }

    /**
     * Fills the decree combo with every row of CONTABIL_DECRETO. Each entry shows a masked label
     * and keeps the raw id for the SQL filter. It dereferences acesso, so it must run after that
     * field is set.
     */
    private void carregarDecretos() {
        // getMatrizPura returns a Vector whose elements are cast to Object[] rows. Column 0 holds
        // the decree id.
        Vector v = acesso.getMatrizPura("SELECT ID_DECRETO FROM CONTABIL_DECRETO");
        for (int i = 0; i < v.size(); i++) {
            Object[] row = (Object[]) v.get(i);
            String id = "";
            // Example: a 7-character value makes the loop below add three '#' characters, giving
            // the mask ###/####. A value of 4 characters or fewer adds none and leaves only /####.
            String value = Util.extrairStr(row[0]);
            // one mask digit per character before the trailing four-digit year
            for (int j = 0; j < value.length() - 4; j++) {
                id += "#";
            }
            // The first argument is the masked display text from Util.mascarar. The second is the
            // raw id, which the generators read back through getId() and quote into the decree
            // clause.
            comboDecreto.addItem(new CampoValor(Util.mascarar(id + "/####", value), Util.extrairStr(row[0])));
        }
    }

    /**
     * Creates new form CreditoPrintDialog
     */
    public CreditoPrintDialog(java.awt.Frame parent, boolean modal) {
        // Only runs the HotkeyDialog constructor and builds no widgets. The Acesso constructor
        // calls initComponents itself after delegating here.
        super(parent, modal);

    }

    public CreditoPrintDialog(Acesso acesso) {
        // Delegates with a null parent and modal set to true.
        this(null, true);
        // Widgets must exist before the loaders below add items to comboDecreto and comboTipo.
        initComponents();
        // Must be assigned before carregarDecretos, which queries through it.
        this.acesso = acesso;
        carregarDecretos();
        carregarTipos();
        // Adding the first item to an empty JComboBox selects it, so this clears that selection.
        // The getSelectedIndex() >= 0 check in each generator then skips the decree clause until
        // the user picks one.
        comboDecreto.setSelectedIndex(-1);
    }

    /**
     * The ids 1, 2 and 3 are inserted unquoted into the CREDITO_ADICIONAL clause, and
     * gerarRelatorioAnulacao tests for "2". Since the selection is not cleared, SUPLEMENTAR stays
     * selected and getSelectedItem() is non-null by default.
     */
    private void carregarTipos() {
        comboTipo.addItem(new CampoValor("SUPLEMENTAR", "1"));
        comboTipo.addItem(new CampoValor("ESPECIAL", "2"));
        comboTipo.addItem(new CampoValor("EXTRAORDINÁRIO", "3"));
    }

    /**
     * Used by Cancelar, F5 and the end of every generator, so each dialog produces at most one
     * report.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Cancellations take priority over the occurrence checkbox. With radioAnulacoes and
     * checkSepararOcorrencia both selected, the cancellation report runs. Otherwise the checkbox
     * chooses the occurrence report over the plain one.
     */
    private void imprimirRelatorio(Boolean imprimir) {
        if (radioAnulacoes.isSelected()) {
            gerarRelatorioAnulacao(imprimir);
        } else if (!checkSepararOcorrencia.isSelected()) {
            gerarRelatorioCredito(imprimir);
        } else {
            gerarRelatorioOcorrencia(imprimir);
        }
    }

    public void gerarRelatorioCredito(Boolean imprimir) {

        // Organ id is quoted and exercise is appended as-is, both read from AccountingDialogs.
        // Every later clause is appended with a leading AND so it chains onto this WHERE.
        String condicao = "WHERE C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND C.ID_EXERCICIO = " + AccountingDialogs.exercicio;
        String refers = "";
        String tipo = "";

        // Needs both a chosen decree and radioDecreto selected. tipo is reassigned in both
        // branches of the type section below, so the label passed to the report comes from that
        // section.
        if (comboDecreto.getSelectedIndex() >= 0 && grupoFiltro.isSelected(radioDecreto.getModel())) {
            condicao += " AND C.ID_DECRETO = " + Util.quotarStr(((CampoValor) comboDecreto.getSelectedItem()).getId());
            tipo = comboDecreto.getSelectedItem().toString();
        }

        // F is joined through S.ID_PARENTE, so F is the parent row of S. FUNCAO concatenates F's
        // ID_FUNCAO, S's ID_FUNCAO and the ficha's ID_PROGRAMA. Inner joins drop credits without
        // matching ficha, expense, function or resource rows. The trailing newline keeps the WHERE
        // on its own line.
        String sql = "SELECT C.DATA, C.ID_FICHA, C.ID_DECRETO, FH.ID_PROJETO, C.VALOR, D.ID_DESPESA, D.NOME AS DESPESA,\n"
                + "F.ID_FUNCAO||S.ID_FUNCAO||FH.ID_PROGRAMA AS FUNCAO, R.NOME AS RECURSO\n"
                + "FROM CONTABIL_CREDITO C\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n";

        String referencia;

        // Example: selecting ABRIL (index 3) appends EXTRACT(MONTH FROM C.DATA) = 4 and sets the
        // header to REFERÊNCIA: ABRIL/ followed by the exercise. The year is bounded only by
        // ID_EXERCICIO.
        if (radioMensal.isSelected()) {
            referencia = "REFERÊNCIA: " + comboMes.getSelectedItem().toString() + "/" + AccountingDialogs.exercicio + "    ";
            int mes = comboMes.getSelectedIndex() + 1;
            int dia = 1;
            condicao += " AND EXTRACT(MONTH FROM C.DATA) = " + mes;

        } else {
            // The header shows the typed text. The filter converts both dates with
            // Util.brToJavaDate, quotes them and uses BETWEEN, which includes both end dates.
            referencia = "PERÍODO DE " + campoDataInicio.getText() + " À " + campoDataFim.getText() + "    ";
            java.sql.Date dtInicio = Util.parseBrStrToDate(campoDataInicio.getText());
            java.sql.Date dtFim = Util.parseBrStrToDate(campoDataFim.getText());
            int mes = 0;
            condicao += " AND C.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(campoDataInicio.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(campoDataFim.getText())) + "\n";
        }

        if (radioTipo.isSelected()) {
            String thisCredito = ((CampoValor) comboTipo.getSelectedItem()).getId();
            condicao += "\nand CREDITO_ADICIONAL = " + thisCredito;
            tipo = comboTipo.getSelectedItem().toString();
        } else {
            tipo = "Todos os Tipos";
        }

        String ordem;
        // Ordering is appended last, after all WHERE clauses.
        if (radioOrdemData.isSelected()) {
            ordem = " ORDER BY C.DATA";
        } else {
            ordem = " ORDER BY C.ID_FICHA";
        }

        // Writes the full assembled query to standard output before the report runs.
        System.out.println(sql + condicao + refers + ordem);
        // The report receives the access object, the preview flag, the complete SQL, the period
        // header and the type label.
        new RptCredito(acesso, imprimir, sql + condicao + refers + ordem, referencia, tipo).exibirRelatorio();

        // Disposes the dialog right after the report call returns.
        fechar();
    }

    /**
     * Same filter assembly as gerarRelatorioCredito but with a DISTINCT projection without date or
     * value. It also adds a zero-budget clause for type 2 and passes the selected type id to
     * RptCreditoAnulacao.
     */
    public void gerarRelatorioAnulacao(Boolean imprimir) {

        // Scoped to the same organ and exercise as the other generators.
        String condicao = "WHERE C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND C.ID_EXERCICIO = " + AccountingDialogs.exercicio;
        String refers = "";
        String tipo = "";

        // When called through imprimirRelatorio, radioAnulacoes is selected and radioDecreto
        // therefore is not, so this clause is added only when the method is called directly with
        // radioDecreto selected.
        if (comboDecreto.getSelectedIndex() >= 0 && grupoFiltro.isSelected(radioDecreto.getModel())) {
            condicao += " AND C.ID_DECRETO = " + Util.quotarStr(((CampoValor) comboDecreto.getSelectedItem()).getId());
            tipo = comboDecreto.getSelectedItem().toString();
        }

        // DISTINCT collapses several credits on the same ficha into one row, since neither C.DATA
        // nor C.VALOR is projected.
        String sql = "SELECT distinct C.ID_FICHA, D.ID_DESPESA, FH.ID_PROJETO, D.ID_DESPESA, D.NOME AS DESPESA,\n"
                + "F.ID_FUNCAO||S.ID_FUNCAO||FH.ID_PROGRAMA AS FUNCAO, R.NOME AS RECURSO\n"
                + "FROM CONTABIL_CREDITO C\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n";

        String referencia;

        // Same month rule as in gerarRelatorioCredito: selected index plus one is compared with
        // EXTRACT(MONTH FROM C.DATA).
        if (radioMensal.isSelected()) {
            referencia = "REFERÊNCIA: " + comboMes.getSelectedItem().toString() + "/" + AccountingDialogs.exercicio + "    ";
            int mes = comboMes.getSelectedIndex() + 1;
            int dia = 1;
            condicao += " AND EXTRACT(MONTH FROM C.DATA) = " + mes;

        } else {
            // Same inclusive BETWEEN on the converted start and end dates, with the raw text used
            // in the header.
            referencia = "PERÍODO DE " + campoDataInicio.getText() + " À " + campoDataFim.getText() + "    ";
            java.sql.Date dtInicio = Util.parseBrStrToDate(campoDataInicio.getText());
            java.sql.Date dtFim = Util.parseBrStrToDate(campoDataFim.getText());
            int mes = 0;
            condicao += " AND C.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(campoDataInicio.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(campoDataFim.getText())) + "\n";
        }

        // Read before the radio test, so thisCredito is always the combo's current id, "1" by
        // default. It is passed to the report even when all types are chosen.
        String thisCredito = ((CampoValor) comboTipo.getSelectedItem()).getId();
        if (radioTipo.isSelected()) {
            condicao += "\nand CREDITO_ADICIONAL = " + thisCredito;
            tipo = comboTipo.getSelectedItem().toString();
            // Only for type id "2" does the query also require the ficha's VL_ORCADA to be 0.
            if (thisCredito.equals("2")) {
                condicao += "\nand fh.VL_ORCADA = 0";
            }
        } else {
            tipo = "Todos os Tipos";
        }

        String ordem;
        // The ORDER BY choice matches the other generators.
        if (radioOrdemData.isSelected()) {
            ordem = " ORDER BY C.DATA";
        } else {
            ordem = " ORDER BY C.ID_FICHA";
        }

        System.out.println(sql + condicao + refers + ordem);
        // Unlike the other two reports, this one also receives the selected type id.
        new RptCreditoAnulacao(acesso, imprimir, sql + condicao + refers + ordem, referencia, tipo, thisCredito).exibirRelatorio();

        // Disposes the dialog after the report call.
        fechar();
    }

    /**
     * Same filters as gerarRelatorioCredito plus a join to CONTABIL_TIPO_CREDITO. Results are
     * ordered by credit type first, so rows group by occurrence.
     */
    public void gerarRelatorioOcorrencia(Boolean imprimir) {

        // Scoped to the same organ and exercise as the other generators.
        String condicao = "WHERE C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND C.ID_EXERCICIO = " + AccountingDialogs.exercicio;
        String refers = "";
        String tipo = "";
        // Decree clause under the same two conditions as in gerarRelatorioCredito. tipo is again
        // overwritten by the type section.
        if (comboDecreto.getSelectedIndex() >= 0 && grupoFiltro.isSelected(radioDecreto.getModel())) {
            condicao += " AND C.ID_DECRETO = " + Util.quotarStr(((CampoValor) comboDecreto.getSelectedItem()).getId());
            tipo = comboDecreto.getSelectedItem().toString();
        }

        // Adds OCORRENCIA and ID_TIPOCRED from T. The inner join on C.ID_TIPOCRED drops credits
        // whose type id has no row in CONTABIL_TIPO_CREDITO.
        String sql = "SELECT C.DATA, C.ID_FICHA, C.ID_DECRETO, FH.ID_PROJETO, C.VALOR, D.ID_DESPESA, D.NOME AS DESPESA,\n"
                + "F.ID_FUNCAO||S.ID_FUNCAO||FH.ID_PROGRAMA AS FUNCAO, R.NOME AS RECURSO, T.NOME AS OCORRENCIA, T.ID_TIPOCRED\n"
                + "FROM CONTABIL_CREDITO C\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "\nINNER JOIN CONTABIL_TIPO_CREDITO T ON T.ID_TIPOCRED = C.ID_TIPOCRED\n";

        String referencia;
        // Same month and period rules as the other generators: selected index plus one, or an
        // inclusive BETWEEN.
        if (radioMensal.isSelected()) {
            referencia = "REFERÊNCIA: " + comboMes.getSelectedItem().toString() + "/" + AccountingDialogs.exercicio + "    ";
            int mes = comboMes.getSelectedIndex() + 1;
            int dia = 1;
            condicao += " AND EXTRACT(MONTH FROM C.DATA) = " + mes;

        } else {
            referencia = "PERÍODO DE " + campoDataInicio.getText() + " À " + campoDataFim.getText() + "    ";
            java.sql.Date dtInicio = Util.parseBrStrToDate(campoDataInicio.getText());
            java.sql.Date dtFim = Util.parseBrStrToDate(campoDataFim.getText());
            int mes = 0;
            condicao += " AND C.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(campoDataInicio.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(campoDataFim.getText())) + "\n";
        }

        // Same unquoted CREDITO_ADICIONAL clause as gerarRelatorioCredito, with no zero-budget
        // rule for type 2.
        if (radioTipo.isSelected()) {
            String thisCredito = ((CampoValor) comboTipo.getSelectedItem()).getId();
            condicao += "\nand CREDITO_ADICIONAL = " + thisCredito;
            tipo = comboTipo.getSelectedItem().toString();
        } else {
            tipo = "Todos os Tipos";
        }

        String ordem;
        if (radioOrdemData.isSelected()) {
            // T.ID_TIPOCRED leads both orderings, so the date or ficha order applies only within
            // each occurrence type.
            ordem = " ORDER BY T.ID_TIPOCRED, C.DATA";
        } else {
            ordem = " ORDER BY T.ID_TIPOCRED, C.ID_FICHA";
        }

        System.out.println(sql + condicao + refers + ordem);
        // Receives the same arguments as RptCredito, but with the query that carries the
        // occurrence columns.
        new RptCreditoOcorrencia(acesso, imprimir, sql + condicao + refers + ordem, referencia, tipo).exibirRelatorio();

        // Disposes the dialog after the report call.
        fechar();
    }
}
