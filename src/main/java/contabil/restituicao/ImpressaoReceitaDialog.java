/*
 * Builds and launches revenue entry reports from a Swing dialog. The user picks an entry type,
 * optional period, ficha, recurso and bank-account filters, an ordering, and optional grouping by
 * day or by ficha, and gerarRelatorio turns these choices into one SQL string. The four-argument
 * constructor builds the components, stores the access object and the two type codes, and fills
 * the account combo through carregarContas. tipoReceita decides whether the query joins the ficha
 * receita tables or the ficha extra table, while tipoReceita and tipoReceitaExtra together feed
 * the L.TIPO filter. Print and preview differ only in the boolean passed to the report classes,
 * and grouping by ficha sends the query to a daily balancete report instead of the entry listing.
 */
package contabil.restituicao;

import componente.Acesso;
import componente.CampoValor;
import componente.Util;

import contabil.AccountingDialogs;

import java.text.ParseException;
import java.util.Vector;

import relatorio.RptLanctoReceita;
import relatorio.balancete.RptBalanceteReceitaDiaria;

/**
 * Subclass of HotkeyDialog that overrides its F5, F6 and F7 hooks so the keys match the Cancelar,
 * Imprimir and Visualizar buttons.
 */
public class ImpressaoReceitaDialog extends componente.HotkeyDialog {

    // Variables declaration - do not modify
    private javax.swing.ButtonGroup grupoOrdem;
    /**
     * Putting both grouping checkboxes in a ButtonGroup makes them mutually exclusive, so
     * gerarRelatorio never sees day and ficha grouping at the same time.
     */
    private javax.swing.ButtonGroup grupoAgrupamento;
    private javax.swing.JButton botaoCancelar;
    private javax.swing.JButton botaoImprimir;
    private javax.swing.JButton botaoVisualizar;
    /**
     * Holds the three entry-type radios; gerarRelatorio tests each one's model against this group
     * to pick the L.TIPO filter and the report title.
     */
    private javax.swing.ButtonGroup grupoTipo;
    private javax.swing.JCheckBox checkAgruparDia;
    private javax.swing.JCheckBox checkAgruparFicha;
    private javax.swing.JCheckBox checkMostrarInativas;
    private javax.swing.JCheckBox checkConta;
    private javax.swing.JCheckBox checkFicha;
    private javax.swing.JCheckBox checkPeriodo;
    private javax.swing.JCheckBox checkRecurso;
    private javax.swing.JLabel labelAoFicha;
    private javax.swing.JLabel labelSubtitulo;
    private javax.swing.JLabel labelAPeriodo;
    private javax.swing.JLabel labelAoPeriodo;
    private javax.swing.JLabel labelIcone;
    private javax.swing.JPanel painelCabecalho;
    private javax.swing.JPanel painelRodape;
    private javax.swing.JPanel painelFiltros;
    private javax.swing.JPanel painelBotoes;
    private javax.swing.JSeparator separadorCabecalho;
    private javax.swing.JSeparator separadorBotoes;
    private javax.swing.JSeparator separadorTipo;
    private javax.swing.JSeparator separadorAgrupamento;
    private javax.swing.JLabel labelTitulo;
    private javax.swing.JPanel painelCentral;
    private javax.swing.JRadioButton radioAnuladas;
    private javax.swing.JRadioButton radioOrdemData;
    private javax.swing.JRadioButton radioOrdemFicha;
    private javax.swing.JRadioButton radioSomenteReceitas;
    private javax.swing.JRadioButton radioReceitasAnulacoes;
    private javax.swing.JRadioButton radioOrdemValor;
    private javax.swing.JComboBox comboConta;
    private componente.EddyFormattedTextField campoPeriodoInicio;
    private componente.EddyFormattedTextField campoPeriodoFim;
    private componente.EddyNumericField campoFichaInicio;
    private componente.EddyNumericField campoFichaFim;
    private componente.EddyNumericField campoRecursoInicio;
    private componente.EddyNumericField campoRecursoFim;

    /**
     * Type code compared with "REO" throughout gerarRelatorio to choose between the ficha receita
     * joins and the ficha extra joins, and used in the L.TIPO filter.
     */
    private String tipoReceita;
    /**
     * Second type code that joins tipoReceita in the combined filter, stands alone in the
     * annulled-only filter, and is compared with "ROA" for the annulled title.
     */
    private String tipoReceitaExtra;
    /**
     * Starts as the caller's title and is shown in labelTitulo, but gerarRelatorio overwrites it
     * on each run with a title based on the chosen entry type.
     */
    private String titulo;
    /**
     * Database access object used by carregarContas to load accounts and handed to whichever
     * report class gerarRelatorio creates.
     */
    Acesso acesso;
    int contador = 0;

    /**
     * Creates every widget, groups the radios and checkboxes, wires the listeners and lays out the
     * three panels, then packs the dialog. It has to run before carregarContas or any handler,
     * since they all read these fields.
     */
    private void initComponents() {

        grupoTipo = new javax.swing.ButtonGroup();
        grupoOrdem = new javax.swing.ButtonGroup();
        grupoAgrupamento = new javax.swing.ButtonGroup();
        painelCabecalho = new javax.swing.JPanel();
        labelTitulo = new javax.swing.JLabel();
        labelSubtitulo = new javax.swing.JLabel();
        labelIcone = new javax.swing.JLabel();
        separadorCabecalho = new javax.swing.JSeparator();
        painelRodape = new javax.swing.JPanel();
        painelBotoes = new javax.swing.JPanel();
        botaoCancelar = new javax.swing.JButton();
        botaoImprimir = new javax.swing.JButton();
        separadorBotoes = new javax.swing.JSeparator();
        botaoVisualizar = new javax.swing.JButton();
        painelCentral = new javax.swing.JPanel();
        radioReceitasAnulacoes = new javax.swing.JRadioButton();
        radioSomenteReceitas = new javax.swing.JRadioButton();
        radioAnuladas = new javax.swing.JRadioButton();
        radioOrdemData = new javax.swing.JRadioButton();
        radioOrdemFicha = new javax.swing.JRadioButton();
        radioOrdemValor = new javax.swing.JRadioButton();
        separadorTipo = new javax.swing.JSeparator();
        checkAgruparDia = new javax.swing.JCheckBox();
        separadorAgrupamento = new javax.swing.JSeparator();
        checkAgruparFicha = new javax.swing.JCheckBox();
        painelFiltros = new javax.swing.JPanel();
        campoPeriodoFim = new componente.EddyFormattedTextField();
        labelAPeriodo = new javax.swing.JLabel();
        comboConta = new javax.swing.JComboBox();
        checkConta = new javax.swing.JCheckBox();
        checkMostrarInativas = new javax.swing.JCheckBox();
        checkRecurso = new javax.swing.JCheckBox();
        labelAoPeriodo = new javax.swing.JLabel();
        checkPeriodo = new javax.swing.JCheckBox();
        campoRecursoInicio = new componente.EddyNumericField();
        campoRecursoFim = new componente.EddyNumericField();
        campoPeriodoInicio = new componente.EddyFormattedTextField();
        campoFichaInicio = new componente.EddyNumericField();
        checkFicha = new javax.swing.JCheckBox();
        labelAoFicha = new javax.swing.JLabel();
        campoFichaFim = new componente.EddyNumericField();

        // Closing the window disposes it, the same thing fechar does for the Cancelar button and
        // F5.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        setResizable(false);
        painelCabecalho.setPreferredSize(new java.awt.Dimension(100, 65));

        labelTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labelTitulo.setText("IMPRIMIR");

        labelSubtitulo.setFont(new java.awt.Font("Dialog", 0, 12));
        labelSubtitulo.setText("Selecione as opções para a impressão");

        labelIcone.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        separadorCabecalho.setBackground(new java.awt.Color(239, 243, 231));
        separadorCabecalho.setForeground(new java.awt.Color(183, 206, 228));

        // Header layout puts the title and subtitle on the left, the icon on the right behind a
        // stretchable gap, and the separator across the full width beneath them.
        org.jdesktop.layout.GroupLayout painelCabecalhoLayout = new org.jdesktop.layout.GroupLayout(painelCabecalho);
        painelCabecalho.setLayout(painelCabecalhoLayout);
        painelCabecalhoLayout.setHorizontalGroup(
            painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelCabecalhoLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labelTitulo)
                    .add(labelSubtitulo))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 174, Short.MAX_VALUE)
                .add(labelIcone))
            .add(separadorCabecalho, javax.swing.GroupLayout.DEFAULT_SIZE, 449, Short.MAX_VALUE)
        );
        painelCabecalhoLayout.setVerticalGroup(
            painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelCabecalhoLayout.createSequentialGroup()
                .add(painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(painelCabecalhoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(labelTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(labelSubtitulo))
                    .add(labelIcone, 0, 57, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(separadorCabecalho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );
        // Header goes in the NORTH slot of the content pane's BorderLayout, the buttons in SOUTH
        // and the options panel in CENTER.
        getContentPane().add(painelCabecalho, java.awt.BorderLayout.NORTH);

        painelRodape.setPreferredSize(new java.awt.Dimension(100, 50));
        painelRodape.setLayout(new java.awt.BorderLayout());

        painelBotoes.setOpaque(false);

        botaoCancelar.setBackground(new java.awt.Color(250, 250, 250));
        botaoCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        botaoCancelar.setMnemonic('C');
        botaoCancelar.setText("F5 - Cancelar");
        // Each of the three buttons forwards to the same action as its F-key hook: Cancelar
        // closes, Imprimir calls gerarRelatorio(false) and Visualizar calls gerarRelatorio(true).
        botaoCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancelar(evt);
            }
        });

        botaoImprimir.setBackground(new java.awt.Color(250, 250, 250));
        botaoImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        botaoImprimir.setMnemonic('O');
        botaoImprimir.setText("F6 - Imprimir");
        botaoImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onImprimir(evt);
            }
        });

        separadorBotoes.setBackground(new java.awt.Color(238, 238, 238));
        separadorBotoes.setForeground(new java.awt.Color(183, 206, 228));

        botaoVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        botaoVisualizar.setFont(new java.awt.Font("Dialog", 0, 11));
        botaoVisualizar.setMnemonic('O');
        botaoVisualizar.setText("F7 - Visualizar");
        botaoVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onVisualizar(evt);
            }
        });

        // The leading container gap of 136 can stretch, which pushes Imprimir, Visualizar and
        // Cancelar to the right edge under a full-width separator.
        org.jdesktop.layout.GroupLayout painelBotoesLayout = new org.jdesktop.layout.GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        painelBotoesLayout.setHorizontalGroup(
            painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, separadorBotoes, javax.swing.GroupLayout.DEFAULT_SIZE, 449, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
                .addContainerGap(136, Short.MAX_VALUE)
                .add(botaoImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(botaoVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(botaoCancelar)
                .addContainerGap())
        );
        painelBotoesLayout.setVerticalGroup(
            painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelBotoesLayout.createSequentialGroup()
                .add(separadorBotoes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(botaoVisualizar)
                    .add(botaoImprimir)
                    .add(botaoCancelar))
                .add(15, 15, 15))
        );
        painelRodape.add(painelBotoes, java.awt.BorderLayout.CENTER);

        getContentPane().add(painelRodape, java.awt.BorderLayout.SOUTH);

        painelCentral.setBackground(new java.awt.Color(255, 255, 255));

        // radioReceitasAnulacoes starts selected, and a radio in a ButtonGroup cannot be cleared
        // by clicking, so one of the three type branches in gerarRelatorio always matches.
        radioReceitasAnulacoes.setBackground(new java.awt.Color(255, 255, 255));
        grupoTipo.add(radioReceitasAnulacoes);
        radioReceitasAnulacoes.setFont(new java.awt.Font("Dialog", 0, 11));
        radioReceitasAnulacoes.setSelected(true);
        radioReceitasAnulacoes.setText("Receitas e anulações");
        radioReceitasAnulacoes.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        radioSomenteReceitas.setBackground(new java.awt.Color(255, 255, 255));
        grupoTipo.add(radioSomenteReceitas);
        radioSomenteReceitas.setFont(new java.awt.Font("Dialog", 0, 11));
        radioSomenteReceitas.setText("Somente receitas");
        radioSomenteReceitas.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        radioAnuladas.setBackground(new java.awt.Color(255, 255, 255));
        grupoTipo.add(radioAnuladas);
        radioAnuladas.setFont(new java.awt.Font("Dialog", 0, 11));
        radioAnuladas.setText("Somente receitas anuladas");
        radioAnuladas.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // radioOrdemData starts selected; it is the ordering used when neither grouping checkbox
        // is checked and the user changes nothing.
        radioOrdemData.setBackground(new java.awt.Color(255, 255, 255));
        grupoOrdem.add(radioOrdemData);
        radioOrdemData.setFont(new java.awt.Font("Dialog", 0, 11));
        radioOrdemData.setSelected(true);
        radioOrdemData.setText("Ordem de data");
        radioOrdemData.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        radioOrdemFicha.setBackground(new java.awt.Color(255, 255, 255));
        grupoOrdem.add(radioOrdemFicha);
        radioOrdemFicha.setFont(new java.awt.Font("Dialog", 0, 11));
        radioOrdemFicha.setText("Ordem de ficha");
        radioOrdemFicha.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        radioOrdemValor.setBackground(new java.awt.Color(255, 255, 255));
        grupoOrdem.add(radioOrdemValor);
        radioOrdemValor.setFont(new java.awt.Font("Dialog", 0, 11));
        radioOrdemValor.setText("Odem de Valor");
        radioOrdemValor.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // Checking this box also forces data ordering through onAgruparDia, although
        // gerarRelatorio builds its own GROUP BY and ORDER BY for day grouping regardless of the
        // order radios.
        checkAgruparDia.setBackground(new java.awt.Color(255, 255, 255));
        grupoAgrupamento.add(checkAgruparDia);
        checkAgruparDia.setFont(new java.awt.Font("Dialog", 0, 11));
        checkAgruparDia.setText("Agrupar por dia");
        checkAgruparDia.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        checkAgruparDia.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onAgruparDia(evt);
            }
        });

        // Checking this box forces ficha ordering and, in gerarRelatorio, sends the query to the
        // balancete report, dropping the L.TIPO and period SQL filters.
        checkAgruparFicha.setBackground(new java.awt.Color(255, 255, 255));
        grupoAgrupamento.add(checkAgruparFicha);
        checkAgruparFicha.setFont(new java.awt.Font("Dialog", 0, 11));
        checkAgruparFicha.setText("Agrupar por ficha receita");
        checkAgruparFicha.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        checkAgruparFicha.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onAgruparFicha(evt);
            }
        });

        painelFiltros.setBackground(new java.awt.Color(255, 255, 255));

        // Both period fields use the dd/mm/yyyy style mask; gerarRelatorio converts their text
        // with Util.brToJavaDate for the SQL filter and uses it unchanged in the printed filter
        // description.
        campoPeriodoFim.setForeground(new java.awt.Color(0, 0, 255));
        campoPeriodoFim.setFont(new java.awt.Font("Dialog", 1, 11));
        campoPeriodoFim.setMask("##/##/####");
        campoPeriodoFim.setName(""); // NOI18N

        labelAPeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
        labelAPeriodo.setText("à");

        comboConta.setFont(new java.awt.Font("Dialog", 0, 11));

        checkConta.setBackground(new java.awt.Color(255, 255, 255));
        checkConta.setFont(new java.awt.Font("Dialog", 0, 11));
        checkConta.setText("Conta:");
        checkConta.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        checkMostrarInativas.setBackground(new java.awt.Color(255, 255, 255));
        checkMostrarInativas.setFont(new java.awt.Font("Dialog", 0, 11));
        checkMostrarInativas.setText("Mostrar contas inativas");
        checkMostrarInativas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onMostrarInativas(evt);
            }
        });

        checkRecurso.setBackground(new java.awt.Color(255, 255, 255));
        checkRecurso.setFont(new java.awt.Font("Dialog", 0, 11));
        checkRecurso.setText("Recurso:");
        checkRecurso.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        labelAoPeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
        labelAoPeriodo.setText("ao");

        checkPeriodo.setBackground(new java.awt.Color(255, 255, 255));
        checkPeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
        checkPeriodo.setText("Período:");
        checkPeriodo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // Recurso and ficha bounds are integer-only fields whose text goes through
        // Util.parseSqlInt before it is placed in a BETWEEN clause.
        campoRecursoInicio.setForeground(new java.awt.Color(0, 0, 255));
        campoRecursoInicio.setDecimalFormat("");
        campoRecursoInicio.setFont(new java.awt.Font("Dialog", 1, 11));
        campoRecursoInicio.setIntegerOnly(true);
        campoRecursoInicio.setName(""); // NOI18N

        campoRecursoFim.setForeground(new java.awt.Color(0, 0, 255));
        campoRecursoFim.setDecimalFormat("");
        campoRecursoFim.setFont(new java.awt.Font("Dialog", 1, 11));
        campoRecursoFim.setIntegerOnly(true);
        campoRecursoFim.setName(""); // NOI18N

        campoPeriodoInicio.setForeground(new java.awt.Color(0, 0, 255));
        campoPeriodoInicio.setFont(new java.awt.Font("Dialog", 1, 11));
        campoPeriodoInicio.setMask("##/##/####");
        campoPeriodoInicio.setName(""); // NOI18N
        // Only a key release in the start-date field auto-checks checkPeriodo; typing in the
        // end-date field alone leaves the period filter off.
        campoPeriodoInicio.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                onCampoPeriodoDigitado(evt);
            }
        });

        campoFichaInicio.setForeground(new java.awt.Color(0, 0, 255));
        campoFichaInicio.setDecimalFormat("");
        campoFichaInicio.setFont(new java.awt.Font("Dialog", 1, 11));
        campoFichaInicio.setIntegerOnly(true);
        campoFichaInicio.setName(""); // NOI18N

        checkFicha.setBackground(new java.awt.Color(255, 255, 255));
        checkFicha.setFont(new java.awt.Font("Dialog", 0, 11));
        checkFicha.setText("Ficha:");
        checkFicha.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        labelAoFicha.setFont(new java.awt.Font("Dialog", 0, 11));
        labelAoFicha.setText("à");

        campoFichaFim.setForeground(new java.awt.Color(0, 0, 255));
        campoFichaFim.setDecimalFormat("");
        campoFichaFim.setFont(new java.awt.Font("Dialog", 1, 11));
        campoFichaFim.setIntegerOnly(true);
        campoFichaFim.setName(""); // NOI18N

        // Filter panel rows run top to bottom: period, ficha, recurso, then the Conta checkbox
        // with the inactive-accounts toggle, and last the account combo spanning the full width.
        org.jdesktop.layout.GroupLayout painelFiltrosLayout = new org.jdesktop.layout.GroupLayout(painelFiltros);
        painelFiltros.setLayout(painelFiltrosLayout);
        painelFiltrosLayout.setHorizontalGroup(
            painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelFiltrosLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(comboConta, 0, 429, Short.MAX_VALUE)
                    .add(painelFiltrosLayout.createSequentialGroup()
                        .add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(checkPeriodo)
                            .add(checkFicha)
                            .add(checkRecurso))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                            .add(campoRecursoInicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                            .add(campoFichaInicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                            .add(campoPeriodoInicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(painelFiltrosLayout.createSequentialGroup()
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(labelAPeriodo))
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                .add(painelFiltrosLayout.createSequentialGroup()
                                    .add(5, 5, 5)
                                    .add(labelAoPeriodo))
                                .add(painelFiltrosLayout.createSequentialGroup()
                                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                    .add(labelAoFicha))))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                            .add(campoRecursoFim, 0, 1, Short.MAX_VALUE)
                            .add(campoFichaFim, 0, 1, Short.MAX_VALUE)
                            .add(campoPeriodoFim, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE))
                        .add(108, 108, 108))
                    .add(painelFiltrosLayout.createSequentialGroup()
                        .add(checkConta)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 241, Short.MAX_VALUE)
                        .add(checkMostrarInativas))))
        );
        painelFiltrosLayout.setVerticalGroup(
            painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelFiltrosLayout.createSequentialGroup()
                .add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(checkPeriodo)
                    .add(labelAPeriodo)
                    .add(campoPeriodoFim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(campoPeriodoInicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(campoFichaFim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(labelAoFicha)
                    .add(checkFicha)
                    .add(campoFichaInicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(labelAoPeriodo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(campoRecursoInicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(checkRecurso)
                    .add(campoRecursoFim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(checkConta)
                    .add(checkMostrarInativas))
                .add(8, 8, 8)
                .add(comboConta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Central panel stacks the type radios, a separator, the filter panel, a second separator,
        // and finally the order radios in one column beside the grouping checkboxes.
        org.jdesktop.layout.GroupLayout painelCentralLayout = new org.jdesktop.layout.GroupLayout(painelCentral);
        painelCentral.setLayout(painelCentralLayout);
        painelCentralLayout.setHorizontalGroup(
            painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(separadorTipo)
            .add(painelCentralLayout.createSequentialGroup()
                .add(painelFiltros, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .add(painelCentralLayout.createSequentialGroup()
                .add(separadorAgrupamento)
                .addContainerGap())
            .add(painelCentralLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(radioReceitasAnulacoes)
                    .add(radioSomenteReceitas)
                    .add(radioAnuladas)
                    .add(radioOrdemValor)
                    .add(painelCentralLayout.createSequentialGroup()
                        .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(radioOrdemData)
                            .add(radioOrdemFicha))
                        .add(70, 70, 70)
                        .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(checkAgruparFicha)
                            .add(checkAgruparDia))))
                .addContainerGap())
        );
        painelCentralLayout.setVerticalGroup(
            painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelCentralLayout.createSequentialGroup()
                .add(17, 17, 17)
                .add(radioReceitasAnulacoes)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(radioSomenteReceitas)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(radioAnuladas)
                .add(7, 7, 7)
                .add(separadorTipo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelFiltros, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(separadorAgrupamento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 13, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(radioOrdemData)
                    .add(checkAgruparDia))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(radioOrdemFicha)
                    .add(checkAgruparFicha))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(radioOrdemValor)
                .addContainerGap(16, Short.MAX_VALUE))
        );
        getContentPane().add(painelCentral, java.awt.BorderLayout.CENTER);

        pack();
    }

    /**
     * Selecting day grouping moves the order radio to data; unchecking it leaves the current
     * ordering unchanged.
     */
    private void onAgruparDia(java.awt.event.ActionEvent evt) {
        if (checkAgruparDia.isSelected()) {
            radioOrdemData.setSelected(true);
        }
    }

    /**
     * Turns the period filter on as soon as a start date is typed, so the user does not also have
     * to tick the box; it never unticks it.
     */
    private void onCampoPeriodoDigitado(java.awt.event.KeyEvent evt) {
        if (!checkPeriodo.isSelected()) {
            checkPeriodo.setSelected(true);
        }
    }

    /**
     * Preview path: passes true as the visualizar flag to the report class.
     */
    private void onVisualizar(java.awt.event.ActionEvent evt) {
        gerarRelatorio(true);
    }

    private void onCancelar(java.awt.event.ActionEvent evt) {
        fechar();
    }

    /**
     * Print path: passes false as the visualizar flag, otherwise building exactly the same query
     * as preview.
     */
    private void onImprimir(java.awt.event.ActionEvent evt) {
        gerarRelatorio(false);
    }

    /**
     * Same idea as onAgruparDia, but selecting ficha grouping moves the order radio to ficha.
     */
    private void onAgruparFicha(java.awt.event.ActionEvent evt) {
        if (checkAgruparFicha.isSelected()) {
            radioOrdemFicha.setSelected(true);
        }
    }

    /**
     * Reloads the account list so it matches the new checkbox state; removeAllItems in
     * carregarContas drops the previous selection.
     */
    private void onMostrarInativas(java.awt.event.ActionEvent evt) {
        carregarContas();
    }

    /**
     * F5 hook from HotkeyDialog, mirroring the Cancelar button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 hook, mirroring the Imprimir button.
     */
    protected void eventoF6() {
        gerarRelatorio(false);
    }

    @Override
    protected void eventoF7() {
        gerarRelatorio(true);
    }

    /**
     * Only calls the HotkeyDialog constructor and does not build components, so on its own it
     * leaves every widget field null.
     */
    public ImpressaoReceitaDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Opens a non-modal dialog with no parent frame. The order of steps matters: initComponents
     * must run before labelTitulo.setText, and acesso must be assigned before carregarContas
     * queries through it.
     */
    public ImpressaoReceitaDialog(Acesso acesso, String titulo, String tipoReceita, String tipoReceitaExtra) {
        this(null, false);
        initComponents();
        this.acesso = acesso;
        this.tipoReceita = tipoReceita;
        this.tipoReceitaExtra = tipoReceitaExtra;
        this.titulo = titulo;
        labelTitulo.setText(titulo);
        carregarContas();
    }

    /**
     * Disposes the dialog, releasing its window resources, to match the DISPOSE_ON_CLOSE close
     * operation.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Builds the SQL in four parts concatenated in a fixed order: the SELECT with its joins,
     * condicao starting with WHERE, filtro lines that each start with AND, then the GROUP BY or
     * ORDER BY. It also fills descricaoFiltro and agrupamento, then runs RptLanctoReceita, or
     * RptBalanceteReceitaDiaria when grouping by ficha.
     */
    private void gerarRelatorio(Boolean visualizar) {
        // Base condition limits rows to the configured orgao and exercicio through the F alias,
        // which is the ficha receita table on the "REO" path and the ficha extra table on the
        // other. It supplies the only WHERE, so every later filter must begin with AND.
        String condicao = "WHERE F.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND F.ID_EXERCICIO = " + AccountingDialogs.exercicio + '\n';
        String filtro = "";

        // agrupamento stays 0 for a plain listing and becomes 1 for either grouping; both report
        // classes receive it.
        int agrupamento = 0;    //Variaveis para montagem dos relatorios
        String descricaoFiltro = "";
        String sqlSelect = "";
        String sqlOrdem = "";

        // The "REO" path joins CONTABIL_FICHA_RECEITA and CONTABIL_RECEITA for the revenue name,
        // while the other path joins CONTABIL_FICHA_EXTRA and aliases L.ID_EXTRA as ID_FICHA, so
        // both paths expose the same column names.
        if (tipoReceita.equals("REO")) {
            if (checkAgruparDia.isSelected()) {
                // Day grouping sums VALOR per date and ficha and selects the constant '1' as
                // CONTA, so the result keeps the same DATA, ID_FICHA, RECEITA, VALOR and CONTA
                // columns as the plain listing.
                sqlSelect = "SELECT L.DATA, L.ID_FICHA, R.NOME AS RECEITA, SUM(L.VALOR) AS VALOR, '1' AS CONTA\n"
                        + "FROM CONTABIL_LANCTO_RECEITA L\n"
                        + "LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO\n"
                        + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                        + "INNER JOIN CONTABIL_CONTA C ON  C.ID_CONTA = L.ID_CONTA AND C.ID_ORGAO = L.ID_ORGAO\n";

            } else if (checkAgruparFicha.isSelected()) {
                // Ficha grouping drops DATA and CONTA and adds CODIGO from R.ID_RECEITA; this
                // column set goes to the balancete report, not the entry listing.
                sqlSelect = "SELECT F.ID_FICHA, R.NOME AS RECEITA, SUM(l.VALOR) AS VALOR, R.ID_RECEITA AS CODIGO\n"
                        + "FROM CONTABIL_LANCTO_RECEITA L\n"
                        + "LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO\n"
                        + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                        + "INNER JOIN CONTABIL_CONTA C ON  C.ID_CONTA = L.ID_CONTA AND C.ID_ORGAO = L.ID_ORGAO\n";

            } else {
                // Plain listing returns one row per entry, with the account shown as its name and
                // number joined by a space.
                sqlSelect = "SELECT L.DATA, L.ID_FICHA, R.NOME AS RECEITA, C.NOME||' '||C.NUMERO AS CONTA, L.VALOR\n"
                        + "FROM CONTABIL_LANCTO_RECEITA L\n"
                        + "LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO\n"
                        + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                        + "INNER JOIN CONTABIL_CONTA C ON  C.ID_CONTA = L.ID_CONTA AND C.ID_ORGAO = L.ID_ORGAO\n";

            }
        } else {
            // Extra path for day grouping. F.TIPO_FICHA = L.TIPO_FICHA is part of the join, so an
            // entry only matches a ficha extra of the same TIPO_FICHA.
            if (checkAgruparDia.isSelected()) {
                sqlSelect = "SELECT L.DATA, L.ID_EXTRA AS ID_FICHA, F.NOME AS RECEITA, SUM(L.VALOR) AS VALOR, '1' AS CONTA\n"
                        + "FROM CONTABIL_LANCTO_RECEITA L\n"
                        + "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = L.ID_EXTRA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO AND F.TIPO_FICHA = L.TIPO_FICHA\n"
                        + "INNER JOIN CONTABIL_CONTA C ON  C.ID_CONTA = L.ID_CONTA AND C.ID_ORGAO = L.ID_ORGAO\n";

            } else if (checkAgruparFicha.isSelected()) {
                // Extra path for ficha grouping takes CODIGO from CONTABIL_PLANO_CONTA through the
                // ficha's ID_REGPLANO; because this is a LEFT JOIN, CODIGO can be null.
                sqlSelect = "SELECT L.ID_EXTRA AS ID_FICHA, F.NOME AS RECEITA, SUM(L.VALOR) AS VALOR, P.ID_PLANO AS CODIGO\n"
                        + "FROM CONTABIL_LANCTO_RECEITA L\n"
                        + "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = L.ID_EXTRA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO AND F.TIPO_FICHA = L.TIPO_FICHA\n"
                        + "LEFT JOIN CONTABIL_PLANO_CONTA P ON  P.ID_REGPLANO = F.ID_REGPLANO \n"
                        + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = L.ID_CONTA AND C.ID_ORGAO = L.ID_ORGAO\n";

            } else {
                // Extra path plain listing, with the same columns as the "REO" listing.
                sqlSelect = "SELECT L.DATA, L.ID_EXTRA AS ID_FICHA, F.NOME AS RECEITA, C.NOME||' '||C.NUMERO AS CONTA, L.VALOR\n"
                        + "FROM CONTABIL_LANCTO_RECEITA L\n"
                        + "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = L.ID_EXTRA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO AND F.TIPO_FICHA = L.TIPO_FICHA\n"
                        + "INNER JOIN CONTABIL_CONTA C ON  C.ID_CONTA = L.ID_CONTA AND C.ID_ORGAO = L.ID_ORGAO\n";

            }
        }

        // None of the three type branches adds an L.TIPO filter when grouping by ficha, so the
        // ficha-grouped query covers every L.TIPO value; each branch still sets the title.
        if (grupoTipo.isSelected(radioReceitasAnulacoes.getModel())) {
            if (!checkAgruparFicha.isSelected()) {
                // Combined type: both codes go, quoted by Util.quotarStr, into an IN list, so
                // entries of either type are listed.
                filtro = "AND L.TIPO IN (" + Util.quotarStr(tipoReceita) + ", " + Util.quotarStr(tipoReceitaExtra) + ")" + '\n';
            }

            // Overwrites the constructor's title, so the title shown in the dialog and the title
            // on the report can differ.
            if (tipoReceita.equals("REO")) {
                this.titulo = "LISTAGEM GERAL DE RECEITA ORÇAMENTÁRIAS ";
            } else {
                this.titulo = "LISTAGEM GERAL DE RECEITA EXTRA ORÇAMENTÁRIAS ";
            }
        } else if (grupoTipo.isSelected(radioSomenteReceitas.getModel())) {
            if (!checkAgruparFicha.isSelected()) {
                // Receitas only: filters on tipoReceita alone.
                filtro = "AND L.TIPO = " + Util.quotarStr(tipoReceita) + '\n';
            }
            if (tipoReceita.equals("REO")) {
                this.titulo = "LISTAGEM DE RECEITAS ORÇAMENTÁRIAS ";
            } else {
                this.titulo = "LISTAGEM DE RECEITAS EXTRA ORÇAMENTÁRIAS";
            }
        } else if (grupoTipo.isSelected(radioAnuladas.getModel())) {
            if (!checkAgruparFicha.isSelected()) {
                // Annulled only: filters on tipoReceitaExtra alone.
                filtro = "AND L.TIPO = " + Util.quotarStr(tipoReceitaExtra) + '\n';
            }
            // Unlike the other branches, this title depends on whether tipoReceitaExtra equals
            // "ROA", not on tipoReceita.
            if (tipoReceitaExtra.equals("ROA")) {
                this.titulo = "LISTAGEM DE RECEITAS ORÇAMENTÁRIAS ANULADAS ";
            } else {
                this.titulo = "LISTAGEM DE RECEITAS EXTRA ORÇAMENTÁRIAS ANULADAS ";
            }
        }

        // The period goes into SQL only for non-ficha reports; for ficha grouping the two dates
        // are passed to RptBalanceteReceitaDiaria separately, and descricaoFiltro is rebuilt from
        // them later.
        if (checkPeriodo.isSelected() && !checkAgruparFicha.isSelected()) {
            filtro += "AND L.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(campoPeriodoInicio.getText()))
                    + " AND " + Util.quotarStr(Util.brToJavaDate(campoPeriodoFim.getText())) + '\n';
            descricaoFiltro = "PERIODO " + campoPeriodoInicio.getText() + " A " + campoPeriodoFim.getText();
        }

        // Ficha range filters F.ID_FICHA on the "REO" path and L.ID_EXTRA on the other, matching
        // the column aliased as ID_FICHA in each SELECT.
        if (checkFicha.isSelected()) {
            try {
                // A reversed range ends the method without any report or message; for example a
                // start of 10 and an end of 5 returns here, while 5 to 5 passes and selects a
                // single ficha.
                if (campoFichaInicio.getDoubleValue() > campoFichaFim.getDoubleValue()) {
                    return;
                } else {
                    if (tipoReceita.equals("REO")) {
                        filtro += "AND F.ID_FICHA BETWEEN " + Util.parseSqlInt(campoFichaInicio.getText()) + " AND " + Util.parseSqlInt(campoFichaFim.getText()) + '\n';
                    } else {
                        filtro += "AND L.ID_EXTRA BETWEEN " + Util.parseSqlInt(campoFichaInicio.getText()) + " AND " + Util.parseSqlInt(campoFichaFim.getText()) + '\n';
                    }
                    descricaoFiltro += " FICHA " + campoFichaInicio.getText() + " A " + campoFichaFim.getText();
                }
            } catch (ParseException erro) {
                erro.printStackTrace();
            }
        }

        // Unlike the ficha range, recurso bounds are not compared first; both the ID_APLICACAO and
        // ID_RECURSO columns are cast to integer so the BETWEEN compares numbers.
        if (checkRecurso.isSelected()) {
            if (tipoReceita.equals("REO")) {
                filtro += "and cast(F.ID_APLICACAO as integer) between " + Util.parseSqlInt(campoRecursoInicio.getText()) + " and " + Util.parseSqlInt(campoRecursoFim.getText()) + "\n";
                descricaoFiltro += " RECURSO " + campoRecursoInicio.getText() + " AO " + campoRecursoFim.getText();
            } else {
                filtro += "and cast(F.ID_RECURSO as integer) between " + Util.parseSqlInt(campoRecursoInicio.getText()) + " and " + Util.parseSqlInt(campoRecursoFim.getText()) + "\n";
                descricaoFiltro += " RECURSO " + campoRecursoInicio.getText() + " AO " + campoRecursoFim.getText();
            }

        }
        // Filters on the CampoValor id currently selected in comboConta, which carregarContas
        // fills; this relies on the combo having a selected item.
        if (checkConta.isSelected()) {
            CampoValor selectedItem = (CampoValor) comboConta.getSelectedItem();
            filtro += "\nAND C.ID_CONTA = " + selectedItem.getId();
        }

        // Grouping takes precedence over the order radios: a GROUP BY with its own ORDER BY is
        // chosen, so the radio selection is ignored for grouped reports.
        if (checkAgruparDia.isSelected()) {
            if (tipoReceita.equals("REO")) {
                sqlOrdem = "\nGROUP BY L.DATA, L.ID_FICHA, R.NOME ORDER BY L.DATA";
                agrupamento = 1;
            } else {
                sqlOrdem = "\nGROUP BY L.DATA, L.ID_EXTRA, F.NOME ORDER BY L.DATA";
                agrupamento = 1;
            }
        } else if (checkAgruparFicha.isSelected()) {
            if (tipoReceita.equals("REO")) {
                sqlOrdem = "\nGROUP BY F.ID_FICHA, R.NOME, R.ID_RECEITA ORDER BY F.ID_FICHA";
                agrupamento = 1;
            } else {
                sqlOrdem = "\nGROUP BY L.ID_EXTRA, F.NOME, P.ID_PLANO ORDER BY L.ID_EXTRA";
                agrupamento = 1;
            }
            // Replaces any earlier ficha or recurso text, so the ficha-grouped report's
            // description shows only the period, even when the period checkbox is off.
            descricaoFiltro = "PERIODO " + campoPeriodoInicio.getText() + " A " + campoPeriodoFim.getText();
        } else if (grupoOrdem.isSelected(radioOrdemData.getModel())) {
            sqlOrdem = "\nORDER BY L.DATA\n";
        } else if (grupoOrdem.isSelected(radioOrdemFicha.getModel())) {
            if (tipoReceita.equals("REO")) {
                sqlOrdem = "\nORDER BY F.ID_FICHA\n";
            } else {
                // On the extra path the ficha order uses F.ID_EXTRA from the joined ficha extra
                // table, rather than the L.ID_EXTRA used by the filter and grouping.
                sqlOrdem = "\nORDER BY F.ID_EXTRA\n";
            }
        } else if (grupoOrdem.isSelected(radioOrdemValor.getModel())) {
            sqlOrdem = "\nORDER BY L.VALOR\n";
        } else {
            // Fallback ordering by date, the same as radioOrdemData.
            sqlOrdem = "\nORDER BY L.DATA";
        }

        // Prints the complete assembled SQL to standard output before the report runs.
        System.out.println(sqlSelect + condicao + filtro + sqlOrdem);

        // Plain and day-grouped reports go to RptLanctoReceita with the full SQL, the overwritten
        // title, the filter description and agrupamento.
        if (!checkAgruparFicha.isSelected()) {
            new RptLanctoReceita(this, acesso, visualizar, sqlSelect + condicao + filtro + sqlOrdem, titulo, descricaoFiltro, agrupamento).exibirRelatorio();
        } else {
            // Forces the ficha order radio on, so the dialog shows an ordering consistent with the
            // grouping it just used.
            radioOrdemFicha.setSelected(true);
            // Both dates are converted with Util.parseSqlDate and passed to the balancete report,
            // because the ficha-grouped SQL itself carries no period filter.
            String dataIni = Util.parseSqlDate(campoPeriodoInicio.getText());
            String dataFim = Util.parseSqlDate(campoPeriodoFim.getText());

            // The two month values from Util.getMes decide whether the balancete report can run;
            // it needs both ends of the period in the same month.
            int mes = Util.getMes(campoPeriodoInicio.getText());
            int mes2 = Util.getMes(campoPeriodoFim.getText());

            if (mes == mes2) {
                // Title and filter description are joined into one string for this report, since
                // it takes a single heading argument.
                RptBalanceteReceitaDiaria diaria = new RptBalanceteReceitaDiaria(this, acesso, visualizar,
                        sqlSelect + condicao + filtro + sqlOrdem, dataIni, dataFim, mes, titulo + " " + descricaoFiltro, agrupamento);
                try {
                    // Any exception from the balancete report is printed and the dialog stays
                    // open.
                    diaria.exibirRelatorio();
                } catch (Exception erro) {
                    erro.printStackTrace();
                }
            } else {
                // When the months differ, only an alert is shown and no report is produced.
                Util.mensagemAlerta("Para impressão do relatório agrupado por ficha\n"
                        + " o período tem que estar dentro do mesmo mês");
            }

        }

    }

    /**
     * Fills comboConta with the orgao's bank accounts joined to their bank names, ordered by
     * account id, hiding inactive accounts unless checkMostrarInativas is checked. Called from the
     * constructor and every time that checkbox toggles.
     */
    private void carregarContas() {
        String filtroAtivo = "";
        // The fragment ends in AND so it can sit between WHERE and the orgao condition; for
        // example, unchecked gives WHERE C.ATIVO = 'S' AND C.ID_ORGAO = …, and checked gives WHERE
        // followed directly by the orgao condition.
        if (!checkMostrarInativas.isSelected()) {
            filtroAtivo = "C.ATIVO = 'S' AND\n";
        }
        // Clearing first keeps a reload from duplicating entries; the first item added afterwards
        // becomes the selected one under JComboBox's default model.
        comboConta.removeAllItems();
        String sqlContas = "SELECT C.ID_CONTA, C.ID_CONTA || ' - Banco: ' || B.NOME  ||' ' ||C.NOME||' - Conta num.: ' || C.NUMERO"
                + " FROM CONTABIL_CONTA C"
                + " INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO"
                + " WHERE " + filtroAtivo
                + " C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " ORDER BY C.ID_CONTA";
        // Each row comes back as an Object array, with column 0 as ID_CONTA and column 1 as the
        // concatenated description text.
        Vector matrizPura = acesso.getMatrizPura(sqlContas);
        for (int i = 0; i < matrizPura.size(); i++) {
            Object[] os = (Object[]) matrizPura.get(i);
            // The description text is the CampoValor's first argument and ID_CONTA its second;
            // gerarRelatorio reads the id back with getId for the C.ID_CONTA filter.
            comboConta.addItem(new CampoValor(Util.extrairStr(os[1]), Util.extrairStr(os[0])));
        }
    }
}
