/*
 * Collects optional date, empenho and ficha ranges plus a sort order, then builds the SQL text for
 * CONTABIL_EMPENHO rows of the configured órgão and exercício whose TIPO_DESPESA is one of two
 * codes, and hands it to RptDespesaExtraAberto for printing or preview. The four-argument
 * constructor must be used, because it runs initComponents; the other constructor builds no
 * components. The constructor stores acesso and the two type codes, which gerarRelatorio reads
 * later. Each button and each F5/F6/F7 hook first disposes the dialog, and print and preview then
 * call gerarRelatorio with a preview flag.
 */
package contabil.R;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import contabil.AccountingDialogs;

import java.text.ParseException;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptDespesaExtraAberto;

/**
 * Subclass of HotkeyDialog whose eventoF5/F6/F7 hooks mirror the three footer buttons, so each key
 * and its button run the same steps.
 */
public class DespesaExtraAbertoDialog extends componente.HotkeyDialog {
    /**
     * Holds radioData, radioFicha and radioValor, so only one sort choice is selected at a time;
     * gerarRelatorio reads it to pick the ORDER BY clause.
     */
    private ButtonGroup grupoOrdenacao;
    private JButton botaoCancelar;
    private JButton botaoImprimir;
    private JButton botaoVisualizar;
    private ButtonGroup grupoSelecao;
    private JCheckBox checkEmpenho;
    private JCheckBox checkFicha;
    private JCheckBox checkPeriodo;
    private JLabel labelAteEmpenho;
    private JLabel labelSubtitulo;
    private JLabel labelAtePeriodo;
    private JLabel labelAteFicha;
    private JLabel labelIcone;
    private JPanel painelCabecalho;
    private JPanel painelRodape;
    private JPanel painelBotoes;
    private JSeparator separadorFiltros;
    private JSeparator separadorInferior;
    private JSeparator separadorBotoes;
    private JLabel labelTitulo;
    private JPanel painelFiltros;
    private JRadioButton radioData;
    private JRadioButton radioFicha;
    private JRadioButton radioValor;
    /**
     * The two date fields use a ##/##/#### mask; their text goes to Util.parseSqlDate, and
     * campoPeriodoFim also sets the report's reference date even when checkPeriodo is clear.
     */
    private EddyFormattedTextField campoPeriodoInicio;
    private EddyFormattedTextField campoPeriodoFim;
    /**
     * Integer-only range fields; gerarRelatorio compares each pair with getDoubleValue and writes
     * them into the SQL with Util.parseSqlInt.
     */
    private EddyNumericField campoEmpenhoInicio;
    private EddyNumericField campoEmpenhoFim;
    private EddyNumericField campoFichaInicio;
    private EddyNumericField campoFichaFim;
    /**
     * The two type codes, quoted into the E.TIPO_DESPESA IN (...) condition of every query this
     * dialog builds.
     */
    private String tipoDespesa1;
    private String tipoDespesa2;
    /**
     * Set from the constructor argument, but gerarRelatorio replaces it with a fixed heading
     * before building the report, so the argument only reaches labelTitulo.
     */
    private String titulo;
    /**
     * Passed unchanged to RptDespesaExtraAberto.
     */
    Acesso acesso;

    int contagem = 0;

    /**
     * Builds the header (NORTH), filter panel (CENTER) and button footer (SOUTH) of the content
     * pane, then packs the window to its preferred size. It must run before any other method here
     * touches a component field, since every field is null until this point.
     */
    private void initComponents() {
        grupoSelecao = new ButtonGroup();
        grupoOrdenacao = new ButtonGroup();
        painelCabecalho = new JPanel();
        labelTitulo = new JLabel();
        labelSubtitulo = new JLabel();
        labelIcone = new JLabel();
        painelRodape = new JPanel();
        painelBotoes = new JPanel();
        botaoCancelar = new JButton();
        botaoImprimir = new JButton();
        separadorBotoes = new JSeparator();
        botaoVisualizar = new JButton();
        painelFiltros = new JPanel();
        separadorFiltros = new JSeparator();
        checkPeriodo = new JCheckBox();
        checkEmpenho = new JCheckBox();
        campoEmpenhoInicio = new EddyNumericField();
        campoEmpenhoFim = new EddyNumericField();
        labelAteEmpenho = new JLabel();
        campoPeriodoInicio = new EddyFormattedTextField();
        labelAtePeriodo = new JLabel();
        campoPeriodoFim = new EddyFormattedTextField();
        radioData = new JRadioButton();
        radioFicha = new JRadioButton();
        radioValor = new JRadioButton();
        separadorInferior = new JSeparator();
        checkFicha = new JCheckBox();
        campoFichaInicio = new EddyNumericField();
        labelAteFicha = new JLabel();
        campoFichaFim = new EddyNumericField();

        // Closing the window with the title bar frees it in the same way fechar does, without
        // producing a report.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        painelCabecalho.setBackground(new java.awt.Color(237, 237, 237));
        painelCabecalho.setPreferredSize(new java.awt.Dimension(100, 65));
        labelTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labelTitulo.setText("DESPESA EXTRA EM ABERTO");
        labelSubtitulo.setFont(new java.awt.Font("Dialog", 0, 12));
        labelSubtitulo.setText("Selecione as opções para a impressão");
        // The icon is loaded from the classpath, so /img/imprimir_48.png must be present there for
        // the dialog to be created.
        labelIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        GroupLayout layoutCabecalho = new GroupLayout(painelCabecalho);
        painelCabecalho.setLayout(layoutCabecalho);
        layoutCabecalho.setHorizontalGroup(
            layoutCabecalho.createParallelGroup(GroupLayout.LEADING).add(layoutCabecalho.createSequentialGroup().addContainerGap().add(layoutCabecalho.createParallelGroup(GroupLayout.LEADING).add(labelTitulo).add(labelSubtitulo)).addPreferredGap(LayoutStyle.RELATED, 64, Short.MAX_VALUE).add(labelIcone).addContainerGap())
        );
        layoutCabecalho.setVerticalGroup(
            layoutCabecalho.createParallelGroup(GroupLayout.LEADING).add(layoutCabecalho.createSequentialGroup().addContainerGap().add(layoutCabecalho.createParallelGroup(GroupLayout.LEADING).add(layoutCabecalho.createSequentialGroup().add(labelTitulo).addPreferredGap(LayoutStyle.RELATED).add(labelSubtitulo)).add(2, labelIcone, -1, -1, Short.MAX_VALUE)).addContainerGap())
        );
        getContentPane().add(painelCabecalho, java.awt.BorderLayout.NORTH);
        painelRodape.setPreferredSize(new java.awt.Dimension(100, 50));
        painelRodape.setLayout(new java.awt.BorderLayout());
        painelBotoes.setBackground(new java.awt.Color(237, 237, 237));
        painelBotoes.setOpaque(false);
        botaoCancelar.setBackground(new java.awt.Color(250, 250, 250));
        botaoCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        botaoCancelar.setMnemonic('C');
        botaoCancelar.setText("F5 - Cancelar");
        // Each footer button forwards to a private action method; those methods share their steps
        // with the matching F-key hooks below.
        botaoCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                acaoCancelar(evt);
            }
        });

        botaoImprimir.setBackground(new java.awt.Color(250, 250, 250));
        botaoImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        botaoImprimir.setMnemonic('O');
        botaoImprimir.setText("F6 - Imprimir");
        botaoImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                acaoImprimir(evt);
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
                acaoVisualizar(evt);
            }
        });

        GroupLayout layoutBotoes = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(layoutBotoes);
        layoutBotoes.setHorizontalGroup(
            layoutBotoes.createParallelGroup(GroupLayout.LEADING).add(2, layoutBotoes.createSequentialGroup().addContainerGap(34, Short.MAX_VALUE).add(botaoImprimir).addPreferredGap(LayoutStyle.RELATED).add(botaoVisualizar).addPreferredGap(LayoutStyle.RELATED).add(botaoCancelar).addContainerGap()).add(separadorBotoes, -1, 353, Short.MAX_VALUE)
        );
        layoutBotoes.setVerticalGroup(
            layoutBotoes.createParallelGroup(GroupLayout.LEADING).add(2, layoutBotoes.createSequentialGroup().add(separadorBotoes, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(layoutBotoes.createParallelGroup(GroupLayout.BASELINE).add(botaoCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(botaoVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(botaoImprimir, -1, -1, Short.MAX_VALUE)).addContainerGap())
        );
        painelRodape.add(painelBotoes, java.awt.BorderLayout.CENTER);
        getContentPane().add(painelRodape, java.awt.BorderLayout.SOUTH);
        painelFiltros.setBackground(new java.awt.Color(255, 255, 255));
        separadorFiltros.setBackground(new java.awt.Color(239, 243, 231));
        separadorFiltros.setForeground(new java.awt.Color(183, 206, 228));
        checkPeriodo.setBackground(new java.awt.Color(255, 255, 255));
        checkPeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
        checkPeriodo.setText("Período:");
        checkPeriodo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        checkEmpenho.setBackground(new java.awt.Color(255, 255, 255));
        checkEmpenho.setFont(new java.awt.Font("Dialog", 0, 11));
        checkEmpenho.setText("Empenho :");
        checkEmpenho.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        campoEmpenhoInicio.setForeground(new java.awt.Color(0, 0, 255));
        // An empty decimal format together with integer-only input keeps these fields to whole
        // numbers, matching the parseSqlInt call that reads them.
        campoEmpenhoInicio.setDecimalFormat("");
        campoEmpenhoInicio.setFont(new java.awt.Font("Dialog", 1, 11));
        campoEmpenhoInicio.setIntegerOnly(true);
        campoEmpenhoInicio.setName("");
        campoEmpenhoFim.setForeground(new java.awt.Color(0, 0, 255));
        campoEmpenhoFim.setDecimalFormat("");
        campoEmpenhoFim.setFont(new java.awt.Font("Dialog", 1, 11));
        campoEmpenhoFim.setIntegerOnly(true);
        campoEmpenhoFim.setName("");
        labelAteEmpenho.setFont(new java.awt.Font("Dialog", 0, 11));
        labelAteEmpenho.setText("à");
        campoPeriodoInicio.setForeground(new java.awt.Color(0, 0, 255));
        campoPeriodoInicio.setFont(new java.awt.Font("Dialog", 1, 11));
        // The mask fixes the layout of the typed date that Util.parseSqlDate receives in
        // gerarRelatorio.
        campoPeriodoInicio.setMask("##/##/####");
        campoPeriodoInicio.setName("");
        labelAtePeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
        labelAtePeriodo.setText("à");
        campoPeriodoFim.setForeground(new java.awt.Color(0, 0, 255));
        campoPeriodoFim.setFont(new java.awt.Font("Dialog", 1, 11));
        campoPeriodoFim.setMask("##/##/####");
        campoPeriodoFim.setName("");
        radioData.setBackground(new java.awt.Color(255, 255, 255));
        // Adding the radio to grupoOrdenacao makes it exclusive; radioData is preselected, so an
        // ORDER BY choice exists as soon as the dialog opens.
        grupoOrdenacao.add(radioData);
        radioData.setFont(new java.awt.Font("Dialog", 0, 11));
        radioData.setSelected(true);
        radioData.setText("Ordem de data");
        radioData.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioFicha.setBackground(new java.awt.Color(255, 255, 255));
        grupoOrdenacao.add(radioFicha);
        radioFicha.setFont(new java.awt.Font("Dialog", 0, 11));
        radioFicha.setText("Ordem de ficha");
        radioFicha.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioValor.setBackground(new java.awt.Color(255, 255, 255));
        grupoOrdenacao.add(radioValor);
        radioValor.setFont(new java.awt.Font("Dialog", 0, 11));
        radioValor.setText("Odem de Valor");
        radioValor.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        checkFicha.setBackground(new java.awt.Color(255, 255, 255));
        checkFicha.setFont(new java.awt.Font("Dialog", 0, 11));
        checkFicha.setText("Ficha:");
        checkFicha.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        campoFichaInicio.setForeground(new java.awt.Color(0, 0, 255));
        campoFichaInicio.setDecimalFormat("");
        campoFichaInicio.setFont(new java.awt.Font("Dialog", 1, 11));
        campoFichaInicio.setIntegerOnly(true);
        campoFichaInicio.setName("");
        labelAteFicha.setFont(new java.awt.Font("Dialog", 0, 11));
        labelAteFicha.setText("à");
        campoFichaFim.setForeground(new java.awt.Color(0, 0, 255));
        campoFichaFim.setDecimalFormat("");
        campoFichaFim.setFont(new java.awt.Font("Dialog", 1, 11));
        campoFichaFim.setIntegerOnly(true);
        campoFichaFim.setName("");
        // Lays out three filter rows (period, empenho, ficha), each with a check box, start field,
        // separator label and end field, followed by a separator and the three sort radios stacked
        // vertically.
        GroupLayout layoutFiltros = new GroupLayout(painelFiltros);
        painelFiltros.setLayout(layoutFiltros);
        layoutFiltros.setHorizontalGroup(
            layoutFiltros.createParallelGroup(GroupLayout.LEADING).add(2, separadorFiltros, -1, 353, Short.MAX_VALUE).add(layoutFiltros.createSequentialGroup().addContainerGap().add(layoutFiltros.createParallelGroup(GroupLayout.LEADING).add(checkFicha).add(checkEmpenho).add(checkPeriodo)).addPreferredGap(LayoutStyle.RELATED).add(layoutFiltros.createParallelGroup(GroupLayout.LEADING, false).add(2, campoEmpenhoInicio, 0, 0, Short.MAX_VALUE).add(2, campoPeriodoInicio, -1, 85, Short.MAX_VALUE).add(campoFichaInicio, 0, 0, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED).add(layoutFiltros.createParallelGroup(GroupLayout.LEADING, false).add(labelAteFicha, -1, -1, Short.MAX_VALUE).add(labelAtePeriodo, -1, 6, Short.MAX_VALUE).add(labelAteEmpenho)).addPreferredGap(LayoutStyle.RELATED).add(layoutFiltros.createParallelGroup(GroupLayout.LEADING, false).add(campoFichaFim, 0, 0, Short.MAX_VALUE).add(campoEmpenhoFim, 0, 0, Short.MAX_VALUE).add(campoPeriodoFim, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)).addContainerGap(68, Short.MAX_VALUE)).add(layoutFiltros.createSequentialGroup().addContainerGap().add(separadorInferior, -1, 329, Short.MAX_VALUE).addContainerGap()).add(layoutFiltros.createSequentialGroup().addContainerGap().add(layoutFiltros.createParallelGroup(GroupLayout.LEADING).add(radioData).add(radioFicha).add(radioValor)).addContainerGap(250, Short.MAX_VALUE))
        );
        layoutFiltros.setVerticalGroup(
            layoutFiltros.createParallelGroup(GroupLayout.LEADING).add(layoutFiltros.createSequentialGroup().add(separadorFiltros, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(layoutFiltros.createParallelGroup(GroupLayout.BASELINE).add(campoPeriodoInicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(campoPeriodoFim, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(labelAtePeriodo).add(checkPeriodo)).addPreferredGap(LayoutStyle.RELATED).add(layoutFiltros.createParallelGroup(GroupLayout.LEADING).add(layoutFiltros.createParallelGroup(GroupLayout.BASELINE).add(campoEmpenhoInicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(checkEmpenho)).add(layoutFiltros.createParallelGroup(GroupLayout.BASELINE).add(campoEmpenhoFim, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(labelAteEmpenho))).addPreferredGap(LayoutStyle.RELATED).add(layoutFiltros.createParallelGroup(GroupLayout.LEADING).add(layoutFiltros.createParallelGroup(GroupLayout.BASELINE).add(labelAteFicha).add(campoFichaInicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).add(campoFichaFim, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(checkFicha)).addPreferredGap(LayoutStyle.UNRELATED).add(separadorInferior, GroupLayout.PREFERRED_SIZE, 7, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(radioData).addPreferredGap(LayoutStyle.RELATED).add(radioFicha).addPreferredGap(LayoutStyle.RELATED).add(radioValor).addContainerGap(22, Short.MAX_VALUE))
        );
        getContentPane().add(painelFiltros, java.awt.BorderLayout.CENTER);
        pack();
    }

    /**
     * Disposes the dialog, then builds the report with preview true.
     */
    private void acaoVisualizar(java.awt.event.ActionEvent evt) {
        fechar();
        gerarRelatorio(true);

    }

    /**
     * Only disposes the dialog; no query is built.
     */
    private void acaoCancelar(java.awt.event.ActionEvent evt) {
        fechar();
    }

    /**
     * Disposes the dialog, then builds the report with preview false.
     */
    private void acaoImprimir(java.awt.event.ActionEvent evt) {
        fechar();
        gerarRelatorio(false);
    }
    /**
     * F5 does the same as the Cancelar button.
     */
    protected void eventoF5() {
     fechar();
    }
    /**
     * F6 does the same as the Imprimir button.
     */
    protected void eventoF6() {
    	fechar();
    	
        gerarRelatorio(false);
       
    }
    @Override
    protected void eventoF7() {
    	fechar();
    	gerarRelatorio(true);
        
    }

    /**
     * Only forwards to the superclass and creates no components; the four-argument constructor
     * chains here and then calls initComponents.
     */
    public DespesaExtraAbertoDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    public DespesaExtraAbertoDialog(Acesso acesso, String centralizarTexto, String tipoDespesa1,
            String tipoDespesa2) {
        // No owner frame and modal, then the components are created before the arguments are
        // stored.
        this(null, true);
        initComponents();
        this.acesso = acesso;
        this.tipoDespesa1 = tipoDespesa1;
        this.tipoDespesa2 = tipoDespesa2;
        this.titulo = centralizarTexto;
        // The header shows the caller's text, while the printed report gets the fixed heading set
        // in gerarRelatorio.
        labelTitulo.setText(centralizarTexto);
    }

    /**
     * Every path out of this dialog goes through here.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * Appends one condition to filtro for each checked filter, picks an ORDER BY from the selected
     * radio, works out the reference end date, and passes the assembled query, that date and a
     * title to the report. An inverted empenho or ficha range returns early; because the caller
     * has already disposed the dialog, nothing is then shown.
     */
    private void gerarRelatorio(Boolean preview) {
        // Base WHERE clause: the órgão id goes through Util.quotarStr, while the exercício is
        // appended as it stands. Each later condition starts with AND and ends with a newline, so
        // they can be concatenated in any order.
        String filtro =       "WHERE E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + '\n';
        String innerJoin =    "";
        String groupBy =      "";
        String ordenacao =    "";
        String filtroDesc = "";
        // Correlated subquery that sums CE.VALOR, with coalesce turning "no rows" into 0, and
        // keeps E only when that sum is 0. For a TIPO_DESPESA of 'XYZ' it matches CE rows typed
        // 'SXZ', or typed 'SZA' with the same NUMERO. Because AND binds tighter than OR, the
        // NUMERO test applies only to the second alternative.
        String filtroSaldo = "\n and (select coalesce(sum(CE.VALOR), 0) from CONTABIL_EMPENHO CE where (CE.TIPO_DESPESA = ('S' || substring(E.TIPO_DESPESA from 1 for 1) || substring(E.TIPO_DESPESA from 3 for 1)) "
        							+"or (CE.TIPO_DESPESA = ('S' || substring(E.TIPO_DESPESA from 3 for 1) || 'A')) and CE.NUMERO = E.NUMERO) and CE.ID_EMPENHO = E.ID_EMPENHO and CE.ID_ORGAO = E.ID_ORGAO "+
        							"and CE.ID_EXERCICIO = E.ID_EXERCICIO) = 0\n";
        // Both joins are LEFT, so an empenho with no matching ficha extra or fornecedor still
        // appears, and its TITULO or FORNECEDOR column is null.
        String colunas =
               "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_EXTRA, F.NOME AS FORNECEDOR, FH.NOME AS TITULO, E.VALOR, E.HISTORICO, E.DOCUMENTO\n" +
               "FROM CONTABIL_EMPENHO E\n" +
               "LEFT JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.TIPO_FICHA = E.TIPO_FICHA\n" +
               "LEFT JOIN CONTABIL_TITULO_EXTRA T ON T.ID_TITULO = FH.ID_TITULO\n" + 
               "LEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";
        
        // Fixed report heading; it overwrites the value given to the constructor.
        titulo = 
        "DESPESA EXTRA ORÇAMENTARIA EM ABERTO";
        // Restricts rows to the two type codes stored by the constructor.
        filtro += "AND E.TIPO_DESPESA IN (" + Util.quotarStr(tipoDespesa1) + ", " +
                        Util.quotarStr(tipoDespesa2) + ")" + '\n';
        // Date range filter; filtroDesc is assigned here, not appended, so the later descriptions
        // start with a space and follow it.
        if (checkPeriodo.isSelected()) {
            filtro += "AND E.DATA BETWEEN " + Util.parseSqlDate(campoPeriodoInicio.getText()) + " AND " +
                                Util.parseSqlDate(campoPeriodoFim.getText()) + '\n';
            filtroDesc = "PERIODO " + campoPeriodoInicio.getText() + " À " + campoPeriodoFim.getText();
        }if (checkEmpenho.isSelected()) {
            try {
                // If the start exceeds the end (for example 50 to 10), the method returns without
                // building a report.
                if (campoEmpenhoInicio.getDoubleValue() > campoEmpenhoFim.getDoubleValue())
                    return;

                // Inclusive range on E.ID_EMPENHO; the description text appended below repeats the
                // field text as typed.
                filtro += "AND E.ID_EMPENHO BETWEEN " + Util.parseSqlInt(campoEmpenhoInicio.getText()) + " AND " +
                                  Util.parseSqlInt(campoEmpenhoFim.getText()) + '\n';
                filtroDesc += " EMPENHO " + campoEmpenhoInicio.getText() + " AO " + campoEmpenhoFim.getText(); 
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }if (checkFicha.isSelected()) {
                try {
                    if (campoFichaInicio.getDoubleValue() > campoFichaFim.getDoubleValue())
                        return;

                    filtro += "AND E.ID_EXTRA BETWEEN " + Util.parseSqlInt(campoFichaInicio.getText()) + " AND " +
                                 Util.parseSqlInt(campoFichaFim.getText()) + '\n';
                    filtroDesc += " FICHA " + campoFichaInicio.getText() + " À " + campoFichaFim.getText(); 
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
            }
        // Picks the ORDER BY from the selected radio; radioData is preselected, so the last branch
        // only runs if no radio is selected, and it also sorts by date.
        if (grupoOrdenacao.isSelected(radioData.getModel()))
            ordenacao = "ORDER BY E.DATA\n";
        else if (grupoOrdenacao.isSelected(radioFicha.getModel()))
            ordenacao = "ORDER BY E.ID_EXTRA\n";
        else if (grupoOrdenacao.isSelected(radioValor.getModel()))
            ordenacao = "ORDER BY E.VALOR\n";
        else
            ordenacao = "ORDER BY E.DATA";
        
        String pagamentoFinal = "";
        String dataRef = "";
        // Reference date for the report, worked out whether or not checkPeriodo is selected.
        String dataFim;
		// When the end field, after Util.mascarar with "/", trims to empty, the date falls back to
		// the quoted text '12/31/' followed by the exercício, in month/day/year order; otherwise
		// the typed end date goes through Util.parseSqlDate.
		if(Util.mascarar("/",campoPeriodoFim.getText()).trim().length() == 0 ){
			dataFim =  "'12/31/"+AccountingDialogs.exercicio+"'";
		}else{
			dataFim = Util.parseSqlDate(campoPeriodoFim.getText());
		}
        // Writes the full query, including filtroSaldo, to standard output.
        System.out.println(colunas+ filtro +filtroSaldo+ ordenacao);
        
       
        // o filtro de saldo aparece apenas no log; a consulta do relatório não o usa
        RptDespesaExtraAberto rptFichaExtra = new RptDespesaExtraAberto(acesso, preview, 
        		colunas+ filtro + ordenacao,dataFim, titulo+" "+filtroDesc);
        
        // Each caller has already called fechar, so this dispose repeats it. The report, built
        // with the query, the reference date and the title followed by filtroDesc, is shown next.
        fechar(); 
        rptFichaExtra.exibirRelatorio();
    }

}
