/*
 * Builds a print-options dialog for the listing of annulled liquidations and turns the chosen
 * options into one SQL query handed to RptListaLiquidacao. The constructor fixes the WHERE prefix
 * in filtroWhere from its tipo argument and the organ in AccountingDialogs.ConfigData. The radio
 * buttons and fields are read only when a button or F-key fires. Imprimir, Visualizar, F6 and F7
 * each dispose the dialog, after which montarConsulta rebuilds sqlBase and clausulaFiltro.
 * imprimirRelatorio then joins sqlBase + filtroWhere + clausulaFiltro in that order, so the AND
 * clauses and the ORDER BY always come after the WHERE prefix.
 */
package contabil.liquidacao;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import java.awt.Dimension;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;

import relatorio.RptListaLiquidacao;

public class AnulacaoLiquidacaoDialog extends HotkeyDialog {

    private ButtonGroup grupoOrdem;
    private ButtonGroup grupoFiltro;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup grupoBotoes;
    private JLabel lblAte;
    private javax.swing.JLabel lblSubtitulo;
    private javax.swing.JLabel lblAteEmpenho;
    private javax.swing.JLabel lblIcone;
    private javax.swing.JPanel painelNorte;
    private javax.swing.JPanel painelSul;
    private javax.swing.JPanel painelBotoes;
    private javax.swing.JRadioButton rbOrdemAlfabetica;
    private javax.swing.JSeparator separadorNorte;
    private javax.swing.JSeparator separadorCentro;
    private javax.swing.JSeparator separadorSul;
    private javax.swing.JLabel lblTitulo;
    private javax.swing.JPanel painelCentro;
    private javax.swing.JRadioButton rbPorEmpenho;
    private javax.swing.JRadioButton rbOrdemLancamento;
    private javax.swing.JRadioButton rbNaoImpressos;
    private javax.swing.JRadioButton rbPorData;
    private EddyFormattedTextField campoDataInicio;
    private EddyFormattedTextField campoDataFim;
    private componente.EddyNumericField campoEmpenhoInicio;
    private componente.EddyNumericField campoEmpenhoFim;
    /**
     * WHERE prefix, set once by the constructor. It ends in a newline so the AND clauses appended
     * after it start on their own line.
     */
    private String filtroWhere = "";
    /**
     * Filter and ORDER BY suffix. montarConsulta empties it before rebuilding, so printing several
     * times does not pile up clauses.
     */
    private String clausulaFiltro = "";
    /**
     * Database access passed on to the report. Only the (Acesso, int) constructor sets it, so it
     * stays null when the (Frame, boolean) constructor is used.
     */
    private Acesso acesso;

    /**
     * Creates and lays out three bands: a header with title and icon in the north, the filter and
     * order radio buttons with their fields in the center, and the button row in the south.
     * Closing the window disposes the dialog. pack() sizes it here, but the constructor's later
     * centralizar call replaces that with a fixed size.
     */
    private void inicializarComponentes() {

        grupoBotoes = new ButtonGroup();
        grupoOrdem = new ButtonGroup();
        grupoFiltro = new ButtonGroup();
        painelSul = new javax.swing.JPanel();
        painelBotoes = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        separadorSul = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        painelCentro = new javax.swing.JPanel();
        rbPorData = new javax.swing.JRadioButton();
        rbNaoImpressos = new javax.swing.JRadioButton();
        campoDataInicio = new componente.EddyFormattedTextField();
        campoDataFim = new componente.EddyFormattedTextField();
        lblAte = new javax.swing.JLabel();
        separadorCentro = new javax.swing.JSeparator();
        rbOrdemLancamento = new javax.swing.JRadioButton();
        rbOrdemAlfabetica = new javax.swing.JRadioButton();
        rbPorEmpenho = new javax.swing.JRadioButton();
        campoEmpenhoInicio = new componente.EddyNumericField();
        lblAteEmpenho = new javax.swing.JLabel();
        campoEmpenhoFim = new componente.EddyNumericField();
        painelNorte = new javax.swing.JPanel();
        lblTitulo = new javax.swing.JLabel();
        lblSubtitulo = new javax.swing.JLabel();
        lblIcone = new javax.swing.JLabel();
        separadorNorte = new javax.swing.JSeparator();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        addWindowFocusListener(new java.awt.event.WindowFocusListener() {

            public void windowGainedFocus(java.awt.event.WindowEvent evt) {
                aoGanharFoco(evt);
            }

            public void windowLostFocus(java.awt.event.WindowEvent evt) {
            }
        });

        painelSul.setPreferredSize(new java.awt.Dimension(100, 50));
        painelSul.setLayout(new java.awt.BorderLayout());

        painelBotoes.setBackground(new java.awt.Color(237, 237, 237));
        painelBotoes.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clicarCancelar(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clicarImprimir(evt);
            }
        });

        separadorSul.setBackground(new java.awt.Color(238, 238, 238));
        separadorSul.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clicarVisualizar(evt);
            }
        });

        org.jdesktop.layout.GroupLayout painelBotoesLayout = new org.jdesktop.layout.GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        painelBotoesLayout.setHorizontalGroup(
                painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING,
                painelBotoesLayout.createSequentialGroup().addContainerGap(63, Short.MAX_VALUE).add(btnImprimir).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(
                btnVisualizar).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(btnCancelar).addContainerGap()).add(separadorSul,
                org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE));
        painelBotoesLayout.setVerticalGroup(
                painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING,
                painelBotoesLayout.createSequentialGroup().add(separadorSul, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(
                painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(btnImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

        painelSul.add(painelBotoes, java.awt.BorderLayout.CENTER);

        getContentPane().add(painelSul, java.awt.BorderLayout.SOUTH);

        painelCentro.setBackground(new java.awt.Color(255, 255, 255));

        rbPorData.setBackground(new java.awt.Color(255, 255, 255));
        // grupoFiltro makes the date, não impressos and empenho buttons mutually exclusive, so the
        // if/else chain in montarConsulta sees at most one of them selected.
        grupoFiltro.add(rbPorData);
        rbPorData.setFont(new java.awt.Font("Dialog", 0, 11));
        rbPorData.setText("Por data");
        rbPorData.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rbNaoImpressos.setBackground(new java.awt.Color(255, 255, 255));
        grupoFiltro.add(rbNaoImpressos);
        rbNaoImpressos.setFont(new java.awt.Font("Dialog", 0, 11));
        // This is the default filter. Unless the user changes it, the listing shows only this
        // operator's unprinted annulments.
        rbNaoImpressos.setSelected(true);
        rbNaoImpressos.setText("Somente os n\u00e3o impressos e do usu\u00e1rio: ");
        rbNaoImpressos.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        campoDataInicio.setFont(new java.awt.Font("Dialog", 0, 11));
        campoDataInicio.setMask("##/##/####");
        campoDataInicio.setName("VENCIMENTO");
        // Typing in either date field selects rbPorData. A user who fills in dates therefore gets
        // them applied without also clicking the radio button.
        campoDataInicio.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyPressed(java.awt.event.KeyEvent evt) {
                aoDigitarDataFim(evt);
            }
        });

        campoDataFim.setFont(new java.awt.Font("Dialog", 0, 11));
        campoDataFim.setMask("##/##/####");
        campoDataFim.setName("VENCIMENTO");
        campoDataFim.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyPressed(java.awt.event.KeyEvent evt) {
                aoDigitarDataInicio(evt);
            }
        });

        lblAte.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        lblAte.setText("\u00e0");

        rbOrdemLancamento.setBackground(new java.awt.Color(255, 255, 255));
        // grupoOrdem pairs the two ordering buttons. montarConsulta treats anything other than
        // rbOrdemLancamento as alphabetical order.
        grupoOrdem.add(rbOrdemLancamento);
        rbOrdemLancamento.setFont(new java.awt.Font("Dialog", 0, 11));
        rbOrdemLancamento.setSelected(true);
        rbOrdemLancamento.setText("Ordem de lan\u00e7amento");

        rbOrdemAlfabetica.setBackground(new java.awt.Color(255, 255, 255));
        grupoOrdem.add(rbOrdemAlfabetica);
        rbOrdemAlfabetica.setFont(new java.awt.Font("Dialog", 0, 11));
        rbOrdemAlfabetica.setText("Ordem alfab\u00e9tica");

        rbPorEmpenho.setBackground(new java.awt.Color(255, 255, 255));
        grupoFiltro.add(rbPorEmpenho);
        rbPorEmpenho.setFont(new java.awt.Font("Dialog", 0, 11));
        rbPorEmpenho.setText("Por Empenho");
        rbPorEmpenho.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        campoEmpenhoInicio.setForeground(new java.awt.Color(0, 0, 255));
        campoEmpenhoInicio.setDecimalFormat("");
        campoEmpenhoInicio.setFont(new java.awt.Font("Dialog", 1, 11));
        // montarConsulta passes the text of both empenho fields through Util.extrairInteiro before
        // placing it in the BETWEEN clause.
        campoEmpenhoInicio.setIntegerOnly(true);
        campoEmpenhoInicio.setName("");

        lblAteEmpenho.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblAteEmpenho.setText(" \u00e0");

        campoEmpenhoFim.setForeground(new java.awt.Color(0, 0, 255));
        campoEmpenhoFim.setDecimalFormat("");
        campoEmpenhoFim.setFont(new java.awt.Font("Dialog", 1, 11));
        campoEmpenhoFim.setIntegerOnly(true);
        campoEmpenhoFim.setName("");

        org.jdesktop.layout.GroupLayout painelCentroLayout = new org.jdesktop.layout.GroupLayout(painelCentro);
        painelCentro.setLayout(painelCentroLayout);
        painelCentroLayout.setHorizontalGroup(
                painelCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(painelCentroLayout.createSequentialGroup().addContainerGap().add(painelCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(rbNaoImpressos).add(painelCentroLayout.createSequentialGroup().add(painelCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(painelCentroLayout.createSequentialGroup().add(rbPorData).add(31, 31, 31).add(campoDataInicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).add(painelCentroLayout.createSequentialGroup().add(rbPorEmpenho).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(campoEmpenhoInicio, 0, 0, Short.MAX_VALUE))).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(painelCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(painelCentroLayout.createSequentialGroup().add(lblAteEmpenho).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(campoEmpenhoFim, 0, 0, Short.MAX_VALUE)).add(painelCentroLayout.createSequentialGroup().add(lblAte).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(campoDataFim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))).addContainerGap(103, Short.MAX_VALUE)).add(separadorCentro, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE).add(painelCentroLayout.createSequentialGroup().addContainerGap().add(rbOrdemLancamento).addContainerGap(239, Short.MAX_VALUE)).add(painelCentroLayout.createSequentialGroup().addContainerGap().add(rbOrdemAlfabetica).addContainerGap(263, Short.MAX_VALUE)));
        painelCentroLayout.setVerticalGroup(
                painelCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(painelCentroLayout.createSequentialGroup().addContainerGap().add(rbNaoImpressos).add(11, 11, 11).add(painelCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(campoDataInicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(lblAte).add(campoDataFim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(rbPorData)).addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED).add(painelCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(lblAteEmpenho).add(campoEmpenhoFim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(campoEmpenhoInicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(rbPorEmpenho)).add(13, 13, 13).add(separadorCentro, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED).add(rbOrdemLancamento).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(rbOrdemAlfabetica).add(50, 50, 50)));

        getContentPane().add(painelCentro, java.awt.BorderLayout.CENTER);

        painelNorte.setBackground(new java.awt.Color(237, 237, 237));
        painelNorte.setPreferredSize(new java.awt.Dimension(100, 65));

        lblTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        lblTitulo.setText("LISTAGEM DE ANULA\u00c7\u00c3O DE LIQUIDA\u00c7\u00c3O");

        lblSubtitulo.setFont(new java.awt.Font("Dialog", 0, 12));
        lblSubtitulo.setText("Selecione as op\u00e7\u00f5es para a impress\u00e3o");

        lblIcone.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        separadorNorte.setBackground(new java.awt.Color(239, 243, 231));
        separadorNorte.setForeground(new java.awt.Color(183, 206, 228));

        org.jdesktop.layout.GroupLayout painelNorteLayout = new org.jdesktop.layout.GroupLayout(painelNorte);
        painelNorte.setLayout(painelNorteLayout);
        painelNorteLayout.setHorizontalGroup(
                painelNorteLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(painelNorteLayout.createSequentialGroup().addContainerGap().add(painelNorteLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(lblTitulo).add(lblSubtitulo)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 21, Short.MAX_VALUE).add(lblIcone).addContainerGap()).add(org.jdesktop.layout.GroupLayout.TRAILING, separadorNorte, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE));
        painelNorteLayout.setVerticalGroup(
                painelNorteLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(painelNorteLayout.createSequentialGroup().addContainerGap().add(painelNorteLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(painelNorteLayout.createSequentialGroup().add(lblTitulo).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(lblSubtitulo)).add(lblIcone, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 46, Short.MAX_VALUE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(separadorNorte, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)));

        getContentPane().add(painelNorte, java.awt.BorderLayout.NORTH);

        pack();
    }

    private void aoGanharFoco(java.awt.event.WindowEvent evt) {
    }

    /**
     * Disposes first, then runs the report in preview mode (true). The radio buttons and fields
     * can still be read after dispose because the component objects are still held in this
     * dialog's fields.
     */
    private void clicarVisualizar(java.awt.event.ActionEvent evt) {
        fechar();
        imprimirRelatorio(true);
    }

    private void clicarCancelar(java.awt.event.ActionEvent evt) {
        fechar();
    }

    /**
     * Same sequence as Visualizar, but passes false so the report prints directly.
     */
    private void clicarImprimir(java.awt.event.ActionEvent evt) {
        fechar();
        imprimirRelatorio(false);
    }

    private void aoDigitarDataInicio(java.awt.event.KeyEvent evt) {
        rbPorData.setSelected(true);
    }

    private void aoDigitarDataFim(java.awt.event.KeyEvent evt) {
        rbPorData.setSelected(true);
    }

    /**
     * The F5, F6 and F7 handlers repeat the actions of the buttons labelled with those keys:
     * cancel, print and preview.
     */
    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        fechar();
        imprimirRelatorio(false);
    }

    @Override
    protected void eventoF7() {
        fechar();
        imprimirRelatorio(true);
    }

    /**
     * Passes parent and modality to HotkeyDialog but builds no components, sets no acesso and no
     * filter. The listing as shown is built through the (Acesso, int) constructor.
     */
    public AnulacaoLiquidacaoDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Fixes the size at 385x330 and centers it. The int cast happens before the division, so on a
     * 1920x1080 screen x = (int)(1920 - 385) / 2 = 1535 / 2 = 767 and y = (int)(1080 - 330) / 2 =
     * 375.
     */
    public void centralizar() {
        this.setSize(385, 330);
        Dimension dim = getToolkit().getScreenSize(); // obter o tamanho da tela
        setLocation(((int) (dim.getWidth() - getSize().getWidth()) / 2), (int) (dim.getHeight() - getSize().getHeight())
                / 2); // centralizar este form na tela
    }

    /**
     * tipo 1 lists annulments (ANULACAO = 'S') of the EMO/SEO expense types; any other value lists
     * EMR/SER. Both cases are limited to the organ in ConfigData.idOrgao. inicializarComponentes
     * must run first, because centralizar and the label change below act on components it creates.
     */
    public AnulacaoLiquidacaoDialog(Acesso acesso, int tipo) {
        inicializarComponentes();
        centralizar();
        this.acesso = acesso;
        if (tipo == 1) {
            filtroWhere = "where L.ANULACAO = 'S' and E.TIPO_DESPESA IN ('EMO', 'SEO') AND E.ID_ORGAO = "
                    + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + '\n';
        } else {
            filtroWhere = "where L.ANULACAO = 'S' and E.TIPO_DESPESA IN ('EMR', 'SER') AND E.ID_ORGAO = "
                    + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + '\n';
        }
        // The same AccountingDialogs.RefData.login value is the operator matched by the "não impressos" filter,
        // so the label shows whose records are listed.
        this.rbNaoImpressos.setText(rbNaoImpressos.getText() + AccountingDialogs.RefData.login);
    }

    public void fechar() {
        dispose();
    }
    String sqlBase = "";

    /**
     * Rebuilds the query from the current options, prints the full SQL to standard output, then
     * passes it to RptListaLiquidacao. The visualizar flag chooses between preview and direct
     * print.
     */
    private void imprimirRelatorio(boolean visualizar) {
        montarConsulta();
        System.out.println(sqlBase + filtroWhere + clausulaFiltro);
        new RptListaLiquidacao(this, acesso, visualizar, sqlBase + filtroWhere + clausulaFiltro).exibirRelatorio();
    }

    /**
     * Resets the filter suffix, reassigns sqlBase, then appends at most one filter clause and
     * exactly one ORDER BY. Example: with Por Empenho selected, extrairInteiro returning 10 and
     * 25, and Ordem alfabética selected, clausulaFiltro becomes a newline, then 'and e.ID_EMPENHO
     * between 10 and 25', then ' ORDER BY F.NOME'.
     */
    private void montarConsulta() {
        clausulaFiltro = "";

        // Joins each liquidation to its empenho by ID_REGEMPENHO, and to its supplier within the
        // same organ. filtroWhere's WHERE follows directly after the final newline.
        sqlBase = "SELECT L.DATA, E.ID_EXERCICIO, E.ID_REGEMPENHO, E.ID_EMPENHO||'' as ID_EMPENHO, E.NUMERO, E.ID_FICHA, \n"
                + "F.NOME AS FORNECEDOR, E.HISTORICO, L.VALOR, F.NOME AS FORNECEDOR, L.DOCUMENTO, L.ID_LIQUIDACAO\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";

        // Each filter clause starts with AND because filtroWhere has already opened the WHERE
        // clause.
        if (rbPorData.isSelected()) {
            clausulaFiltro += "AND L.DATA BETWEEN " + Util.parseSqlDate(campoDataInicio.getText()) + " AND " + Util.parseSqlDate(campoDataFim.getText()) + '\n';
        } else if (rbNaoImpressos.isSelected()) {
            clausulaFiltro += "AND L.IMPRESSO = 'N'\n";
            clausulaFiltro += "AND L.OPERADOR = " + Util.quotarStr(AccountingDialogs.RefData.login) + '\n';
        } else if (rbPorEmpenho.isSelected()) {
            // This clause opens with a newline and has none at the end, so the ORDER BY appended
            // next stays on the same line, separated by its leading space.
            clausulaFiltro += "\nand e.ID_EMPENHO between " + Util.extrairInteiro(campoEmpenhoInicio.getText())
                    + " and " + Util.extrairInteiro(campoEmpenhoFim.getText());
        }

        // Ordem de lançamento sorts by liquidation id; the alternative sorts by supplier name.
        if (rbOrdemLancamento.isSelected()) {
            clausulaFiltro += " ORDER BY L.ID_LIQUIDACAO";
        } else {
            clausulaFiltro += " ORDER BY F.NOME";
        }

    }
}
