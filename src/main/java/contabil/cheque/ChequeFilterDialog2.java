/*
 * Shows a cheque filter form and, on confirmation, turns its inputs into a SQL WHERE clause and
 * opens one of two cheque reports. The constructor builds the Swing form, fills the account combo
 * with active accounts for AccountingDialogs.ConfigData.idOrgao, and shows the not-printed
 * checkbox only in mode 2. eventoF6, reached from the Ok button, reads the expense-type combo, at
 * most one range filter picked through the radio group, and the optional account and not-printed
 * checkboxes. It then disposes the dialog and hands the query either to RptListaCheque (mode 1)
 * or, as a grouped and summed query, to RptChequeCopia (any other mode). Typing in a range field
 * selects that field's radio button.
 */
package contabil.cheque;

import componente.Acesso;
import componente.CampoValor;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import java.awt.Window;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;

import relatorio.RptListaCheque;
import relatorio.tesouraria.RptChequeCopia;

public class ChequeFilterDialog2 extends HotkeyDialog {

    /**
     * Database access used for three things: loading the account list, opening the report
     * connection, and being passed directly to RptChequeCopia.
     */
    private Acesso acesso;
    /**
     * Report mode fixed by the constructor. Value 1 runs the per-row list report. Any other value
     * runs the grouped copy report. Value 2 also makes checkNaoImpressas visible.
     */
    private int modo;
    /**
     * Per-row query used in mode 1: one row per cheque, with VALOR already net of VL_RETENCAO.
     * Every join is a left join, so a cheque with no matching empenho, supplier, account or bank
     * keeps its row with nulls. eventoF6 overwrites this field whenever modo is not 1.
     */
    private String sql = "select "
            + "C.DATA, E.TIPO_DESPESA, E.ID_EMPENHO, E.NUMERO as ID_SUBEMPENHO, "
            + "coalesce(C.NOME, F.NOME) as NOME, C.VALOR - C.VL_RETENCAO AS VALOR, "
            + "C.NUMERO as NUM_CHEQUE, B.NOME as BANCO, CO.NUMERO as NUM_CONTA, "
            + "CO.ID_CONTA, CO.NOME AS NOME_CONTA, "
            + "C.GRUPO_CHEQUE from CONTABIL_CHEQUE C\n"
            + "left join CONTABIL_EMPENHO E on C.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
            + "left join FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR and F.ID_ORGAO = E.ID_ORGAO\n"
            + "left join CONTABIL_CONTA CO on CO.ID_CONTA = C.ID_CONTA and CO.ID_ORGAO = C.ID_ORGAO\n"
            + "left join CONTABIL_BANCO B on B.ID_BANCO = CO.ID_BANCO";

    /**
     * Carrega na caixa de seleção as contas
     */
    private void carregarContas() {
        //traz as contas ativas vinculadas ao órgão
        String sqlConta = "SELECT C.ID_CONTA, "
                + "C.ID_CONTA || ' - Banco: ' || B.NOME  || ' - Conta num.: ' || "
                + "C.NUMERO||' '|| C.NOME FROM CONTABIL_CONTA C "
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO "
                + "WHERE C.ATIVO = 'S' AND C.ID_ORGAO = "
                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " ORDER BY C.ID_CONTA";
        // Each row comes back as an Object[] in select order: index 0 is ID_CONTA and index 1 is
        // the concatenated label text.
        Vector matrizPura = acesso.getMatrizPura(sqlConta);
        // Rows arrive in ORDER BY C.ID_CONTA order, so the combo lists accounts by ascending id.
        // The first account added becomes the default selection. If no row is returned, the combo
        // stays empty.
        for (int i = 0; i < matrizPura.size(); i++) {
            Object vetPura[] = (Object[]) matrizPura.get(i);
            // The label string is passed first and the id string second. eventoF6 later reads
            // getId() from the selected item for the SQL, and its toString() for the filter
            // description.
            comboConta.addItem(new CampoValor(Util.extrairStr(vetPura[1]), Util.extrairStr(vetPura[0])));
        }
    }

    /**
     * Confirm path, also reached through onOkClicked. It reads every input first, then builds SQL
     * text by string concatenation, closes the dialog, and runs the report chosen by modo.
     */
    @Override
    protected void eventoF6() {
        // In the copy mode the select drops TIPO_DESPESA, ID_EMPENHO and ID_SUBEMPENHO and sums
        // the net value. Cheques that share date, name, number, bank, account and group then
        // collapse into one row. For example, two such rows with net values 300 and 200 become a
        // single row of 500. The GROUP BY appended further down must list exactly these non-summed
        // expressions.
        if (modo != 1) {
            sql = "select "
                    + "C.DATA, "
                    + "coalesce(C.NOME, F.NOME) as NOME, "
                    + "SUM(C.VALOR - C.VL_RETENCAO) AS VALOR, "
                    + "C.NUMERO as NUM_CHEQUE, "
                    + "B.NOME as BANCO, \n"
                    + "CO.NUMERO as NUM_CONTA, "
                    + "C.ID_CONTA, CO.NOME AS NOME_CONTA, "
                    + "C.GRUPO_CHEQUE from CONTABIL_CHEQUE C\n"
                    + "left join CONTABIL_EMPENHO E on C.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                    + "left join FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR and F.ID_ORGAO = E.ID_ORGAO\n"
                    + "left join CONTABIL_CONTA CO on CO.ID_CONTA = C.ID_CONTA and CO.ID_ORGAO = C.ID_ORGAO\n"
                    + "left join CONTABIL_BANCO B on B.ID_BANCO = CO.ID_BANCO";
        }
        // strWhere always opens with the exercise condition. Every later piece starts with AND, so
        // the clause stays valid whichever optional filters are added.
        String strFiltroDescr, strWhere = "\nWHERE ";
        // Combo index 3 keeps only earlier exercises and index 0 keeps up to the current one.
        // Indexes 1 and 2 keep only the current exercise. The indexes follow the model order set
        // in initComponents.
        if (comboTipoEmpenho.getSelectedIndex() == 3) {
            strWhere += " E.ID_EXERCICIO < " + AccountingDialogs.exercicio;
        } else if (comboTipoEmpenho.getSelectedIndex() == 0) {
            strWhere += " E.ID_EXERCICIO <= " + AccountingDialogs.exercicio;
        } else {
            strWhere += " E.ID_EXERCICIO = " + AccountingDialogs.exercicio;
        }
        // The empty-string test also drops cheques whose C.NUMERO is NULL, because in SQL a
        // comparison with NULL is not true. Cheques without a number therefore never reach either
        // report.
        strWhere += " AND C.NUMERO <> ''";

        // The four radios share grupoFiltro, so at most one of these branches adds a range clause.
        // radioSemFiltro starts selected, which leads to the final else.
        if (radioData.isSelected()) {
            // BETWEEN includes both ends. Both dates come from the masked fields and are converted
            // by Util.parseSqlDate, and the start date must come first for any row to match.
            strWhere += "\nAND C.DATA BETWEEN " + Util.parseSqlDate(campoDataInicio.getText())
                    + " AND " + Util.parseSqlDate(campoDataFim.getText());
            // The description shows the typed text unchanged, not the parsed SQL values, so the
            // report header matches what the user entered.
            strFiltroDescr = "PERÍODO: "
                    + campoDataInicio.getText() + " À " + campoDataFim.getText();
        } else if (radioEmpenho.isSelected()) {
            // The empenho range is checked against E.ID_EMPENHO, inclusive on both ends. Each
            // bound is converted by Util.parseSqlInt from the numeric fields.
            strWhere += "\nAND E.ID_EMPENHO BETWEEN "
                    + Util.parseSqlInt(campoEmpenhoInicio.getText()) + " AND "
                    + Util.parseSqlInt(campoEmpenhoFim.getText());
            strFiltroDescr = "EMPENHO: "
                    + campoEmpenhoInicio.getText() + " AO "
                    + campoEmpenhoFim.getText();
        } else if (radioCheque.isSelected()) {
            // The range is compared with the RESULT that DIGITSONLY returns for C.NUMERO, not with
            // the raw number string. For example, start 100 and end 250 give RESULT >= 100 AND
            // RESULT <= 250, inclusive.
            strWhere += " AND "
                    + "((select RESULT from DIGITSONLY(C.NUMERO)) >= "
                    + Util.parseSqlInt(campoChequeInicio.getText()) + " AND "
                    + "(select RESULT from DIGITSONLY(C.NUMERO)) <= "
                    + Util.parseSqlInt(campoChequeFim.getText()) + ")";
            strFiltroDescr = "CHEQUE: "
                    + campoChequeInicio.getText() + " AO "
                    + campoChequeFim.getText();
        } else {
            // With no range filter the description starts empty. The account text below may still
            // be appended, beginning with a line break.
            strFiltroDescr = "";
        }

        // Combined with the exercise clause above, this gives for example: index 0 keeps all six
        // TIPO_DESPESA codes up to the current exercise, index 3 keeps only 'EMR' and 'SER' from
        // earlier exercises, and index 1 keeps 'EMO' and 'SEO' from the current exercise only.
        if (comboTipoEmpenho.getSelectedIndex() == 0) {
            strWhere += "\nAND E.TIPO_DESPESA IN ('EMO', 'SEO', 'EME', 'SEE', 'EMR', 'SER')";
        } else if (comboTipoEmpenho.getSelectedIndex() == 1) {
            strWhere += "\nAND E.TIPO_DESPESA IN ('EMO', 'SEO')";
        } else if (comboTipoEmpenho.getSelectedIndex() == 2) {
            strWhere += "\nAND E.TIPO_DESPESA IN ('EME', 'SEE')";
        } else if (comboTipoEmpenho.getSelectedIndex() == 3) {
            strWhere += "\nAND E.TIPO_DESPESA IN ('EMR', 'SER')";
        }

        // A NULL value and any value other than 'S' both count as not yet printed. The box can
        // only be ticked in mode 2, since it is hidden in every other mode and no code selects it.
        if (checkNaoImpressas.isSelected()) {
            strWhere += "\nAND (C.COPIA_IMPRESSA IS NULL OR C.COPIA_IMPRESSA <> 'S')";
        }

        // The account id is appended without quotes. Both the SQL and the description read the
        // combo's current selection.
        if (checkConta.isSelected()) {
            strWhere += "\nAND C.ID_CONTA = " + ((CampoValor) comboConta.getSelectedItem()).getId();
            strFiltroDescr += "\nCONTA: " + comboConta.getSelectedItem().toString();
        }

        // All field values have already been read into strWhere and strFiltroDescr, so the dialog
        // can close before the report opens.
        dispose();
        // Prints the query without its ORDER BY or GROUP BY tail.
        System.out.println(sql + strWhere);
        // Opens a separate connection for this run. The finally block closes it whichever branch
        // runs and whether or not the report fails.
        Connection conexao = acesso.novaTransacao();
        try {
            // Mode 1 passes the open connection to RptListaCheque. Rows are ordered by account,
            // then cheque group, then the DIGITSONLY value of the number.
            if (modo == 1) {
                RptListaCheque rpt = new RptListaCheque(this, conexao,
                        sql + strWhere
                        + " ORDER BY C.ID_CONTA, C.GRUPO_CHEQUE, (select * from DIGITSONLY(C.NUMERO))", true, strFiltroDescr);
                // A report failure is shown through Util.erro instead of propagating, so the
                // connection is still closed in finally.
                try {
                    rpt.exibirRelatorio();
                } catch (Exception e) {
                    Util.erro("Falha ao gerar relatório.", e);
                }
            } else {
                // The copy report receives acesso rather than conexao. Its GROUP BY repeats every
                // non-aggregated expression of the select above, in the same form, as SUM
                // requires. Adding a column to that select means adding it here too. Ordering
                // matches the list report.
                RptChequeCopia rpt = new RptChequeCopia(acesso,
                        sql + strWhere
                        + "\nGROUP BY C.DATA, \n"
                        + "coalesce(C.NOME, F.NOME), "
                        + "C.NUMERO, B.NOME, "
                        + "CO.NUMERO, "
                        + "C.ID_CONTA, CO.NOME, "
                        + "C.GRUPO_CHEQUE\n"
                        + "ORDER BY C.ID_CONTA, C.GRUPO_CHEQUE, (select * from DIGITSONLY(C.NUMERO))", true, strFiltroDescr);
                try {
                    rpt.exibirRelatorio();
                } catch (Exception e) {
                    Util.erro("Falha ao gerar relatório.", e);
                }
            }
        } finally {
            // A failure while closing is only printed. It does not stop or undo the report that
            // already ran.
            try {
                conexao.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancel path, also reached through onCancelarClicked. It closes the dialog without building a
     * query or opening a connection.
     */
    @Override
    protected void eventoF5() {
        dispose();
    }

    /**
     * Build order matters: initComponents must run before carregarContas, because it creates
     * comboConta, and before the checkbox visibility is set.
     */
    public ChequeFilterDialog2(Window owner, Acesso acesso, int modo) {
        // The second constructor argument of HotkeyDialog is passed as true, together with the
        // owner window.
        super(owner, true);
        this.acesso = acesso;
        this.modo = modo;
        // initComponents ends with pack(), so the dialog already has its final size when
        // setLocationRelativeTo(null) centers it on the screen.
        initComponents();
        carregarContas();
        setLocationRelativeTo(null);
        // Only mode 2 shows the not-printed filter. In other modes the box stays hidden and
        // unselected, so eventoF6 never adds its clause.
        checkNaoImpressas.setVisible(modo == 2);
    }

    /**
     * Monta os componentes e o layout do formulário.
     */
    private void initComponents() {

        // Every component is created first and configured afterwards. Layouts refer to components
        // that already exist, and the fields are declared at the end of the class.
        grupoFiltro = new javax.swing.ButtonGroup();
        painelCabecalho = new javax.swing.JPanel();
        labelTitulo = new javax.swing.JLabel();
        labelSubtitulo = new javax.swing.JLabel();
        labelIcone = new javax.swing.JLabel();
        painelRodape = new javax.swing.JPanel();
        painelBotoes = new javax.swing.JPanel();
        botaoOk = new javax.swing.JButton();
        separadorRodape = new javax.swing.JSeparator();
        botaoCancelar = new javax.swing.JButton();
        painelCentral = new javax.swing.JPanel();
        separadorTopo = new javax.swing.JSeparator();
        radioSemFiltro = new javax.swing.JRadioButton();
        painelData = new javax.swing.JPanel();
        labelDeData = new javax.swing.JLabel();
        campoDataInicio = new componente.EddyFormattedTextField();
        labelAteData = new javax.swing.JLabel();
        campoDataFim = new componente.EddyFormattedTextField();
        radioData = new javax.swing.JRadioButton();
        painelEmpenho = new javax.swing.JPanel();
        labelDeEmpenho = new javax.swing.JLabel();
        labelAteEmpenho = new javax.swing.JLabel();
        campoEmpenhoInicio = new componente.EddyNumericField();
        campoEmpenhoFim = new componente.EddyNumericField();
        radioEmpenho = new javax.swing.JRadioButton();
        comboTipoEmpenho = new javax.swing.JComboBox<String>();
        labelTipoEmpenho = new javax.swing.JLabel();
        painelCheque = new javax.swing.JPanel();
        labelDeCheque = new javax.swing.JLabel();
        labelAteCheque = new javax.swing.JLabel();
        campoChequeInicio = new componente.EddyNumericField();
        campoChequeFim = new componente.EddyNumericField();
        radioCheque = new javax.swing.JRadioButton();
        comboConta = new javax.swing.JComboBox<CampoValor>();
        checkConta = new javax.swing.JCheckBox();
        checkNaoImpressas = new javax.swing.JCheckBox();

        // Closing the window disposes it just like Cancel, without running eventoF6.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Cheques");

        painelCabecalho.setBackground(new java.awt.Color(255, 255, 255));
        painelCabecalho.setPreferredSize(new java.awt.Dimension(100, 65));

        labelTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labelTitulo.setText("FILTRO DE CHEQUES");

        labelSubtitulo.setFont(new java.awt.Font("Dialog", 0, 12));
        labelSubtitulo.setText("Ajuste as configurações do filtro de Cheques");

        // The header icon is loaded from the classpath resource /img/folha_48.png.
        labelIcone.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/folha_48.png")));

        org.jdesktop.layout.GroupLayout painelCabecalhoLayout = new org.jdesktop.layout.GroupLayout(painelCabecalho);
        painelCabecalho.setLayout(painelCabecalhoLayout);
        painelCabecalhoLayout.setHorizontalGroup(
            painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelCabecalhoLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labelTitulo)
                    .add(labelSubtitulo))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 172, Short.MAX_VALUE)
                .add(labelIcone)
                .addContainerGap())
        );
        painelCabecalhoLayout.setVerticalGroup(
            painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelCabecalhoLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(painelCabecalhoLayout.createSequentialGroup()
                        .add(labelTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(labelSubtitulo))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, labelIcone, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // The content pane uses BorderLayout: the header goes NORTH, the button footer SOUTH and
        // the filter panel CENTER.
        getContentPane().add(painelCabecalho, java.awt.BorderLayout.NORTH);

        painelRodape.setPreferredSize(new java.awt.Dimension(100, 50));
        painelRodape.setLayout(new java.awt.BorderLayout());

        painelBotoes.setBackground(new java.awt.Color(237, 237, 237));
        painelBotoes.setOpaque(false);

        botaoOk.setFont(new java.awt.Font("Dialog", 0, 12));
        botaoOk.setMnemonic('O');
        botaoOk.setText("F6 - Ok");
        // The Ok button goes through onOkClicked to eventoF6, the same method its F6 label refers
        // to.
        botaoOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onOkClicked(evt);
            }
        });

        separadorRodape.setBackground(new java.awt.Color(238, 238, 238));
        separadorRodape.setForeground(new java.awt.Color(183, 206, 228));

        botaoCancelar.setFont(new java.awt.Font("Dialog", 0, 12));
        botaoCancelar.setMnemonic('O');
        botaoCancelar.setText("F5 - Cancelar");
        // The Cancel button goes through onCancelarClicked to eventoF5.
        botaoCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancelarClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout painelBotoesLayout = new org.jdesktop.layout.GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        // A flexible leading gap pushes both buttons to the right edge. The separator spans the
        // full footer width above them.
        painelBotoesLayout.setHorizontalGroup(
            painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
                .addContainerGap(292, Short.MAX_VALUE)
                .add(botaoCancelar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(botaoOk)
                .addContainerGap())
            .add(separadorRodape, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 486, Short.MAX_VALUE)
        );
        painelBotoesLayout.setVerticalGroup(
            painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
                .add(separadorRodape, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(3, 3, 3)
                .add(painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(botaoOk, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(botaoCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        painelRodape.add(painelBotoes, java.awt.BorderLayout.CENTER);

        getContentPane().add(painelRodape, java.awt.BorderLayout.SOUTH);

        painelCentral.setBackground(new java.awt.Color(255, 255, 255));

        separadorTopo.setBackground(new java.awt.Color(239, 243, 231));
        separadorTopo.setForeground(new java.awt.Color(183, 206, 228));

        radioSemFiltro.setBackground(new java.awt.Color(254, 254, 254));
        // radioSemFiltro, radioData, radioEmpenho and radioCheque share this group, which makes
        // the range filters mutually exclusive.
        grupoFiltro.add(radioSemFiltro);
        radioSemFiltro.setFont(new java.awt.Font("Dialog", 0, 11));
        // Selected at start, so by default eventoF6 adds no date, empenho or cheque range.
        radioSemFiltro.setSelected(true);
        radioSemFiltro.setText("Sem filtro de intervalo");
        radioSemFiltro.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        painelData.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        painelData.setOpaque(false);

        labelDeData.setFont(new java.awt.Font("Dialog", 0, 11));
        labelDeData.setText("De");

        campoDataInicio.setFont(new java.awt.Font("Dialog", 0, 11));
        // The date text is later converted by Util.parseSqlDate.
        campoDataInicio.setMask("##/##/####");
        // Any key pressed in either date field selects radioData, so typing a date also switches
        // the filter to dates.
        campoDataInicio.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                selecionarFiltroDataInicio(evt);
            }
        });

        labelAteData.setFont(new java.awt.Font("Dialog", 0, 11));
        labelAteData.setText("Até");

        campoDataFim.setFont(new java.awt.Font("Dialog", 0, 11));
        campoDataFim.setMask("##/##/####");
        campoDataFim.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                selecionarFiltroDataFim(evt);
            }
        });

        org.jdesktop.layout.GroupLayout painelDataLayout = new org.jdesktop.layout.GroupLayout(painelData);
        painelData.setLayout(painelDataLayout);
        painelDataLayout.setHorizontalGroup(
            painelDataLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelDataLayout.createSequentialGroup()
                .add(painelDataLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(campoDataInicio, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 128, Short.MAX_VALUE)
                    .add(labelDeData)
                    .add(labelAteData)
                    .add(campoDataFim, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 128, Short.MAX_VALUE))
                .add(0, 0, 0))
        );
        painelDataLayout.setVerticalGroup(
            painelDataLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelDataLayout.createSequentialGroup()
                .add(labelDeData)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(campoDataInicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labelAteData)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(campoDataFim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        radioData.setBackground(new java.awt.Color(254, 254, 254));
        grupoFiltro.add(radioData);
        radioData.setFont(new java.awt.Font("Dialog", 0, 11));
        radioData.setText("Filtrar por data:");
        radioData.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        painelEmpenho.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        painelEmpenho.setOpaque(false);

        labelDeEmpenho.setFont(new java.awt.Font("Dialog", 0, 11));
        labelDeEmpenho.setText("De");

        labelAteEmpenho.setFont(new java.awt.Font("Dialog", 0, 11));
        labelAteEmpenho.setText("Até");

        // Both empenho bounds are configured as integer-only fields. Their text is later converted
        // by Util.parseSqlInt.
        campoEmpenhoInicio.setDecimalFormat("");
        campoEmpenhoInicio.setFont(new java.awt.Font("Dialog", 0, 11));
        campoEmpenhoInicio.setIntegerOnly(true);
        // Typing in either empenho field selects radioEmpenho.
        campoEmpenhoInicio.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                selecionarFiltroEmpenhoInicio(evt);
            }
        });

        campoEmpenhoFim.setDecimalFormat("");
        campoEmpenhoFim.setFont(new java.awt.Font("Dialog", 0, 11));
        campoEmpenhoFim.setIntegerOnly(true);
        campoEmpenhoFim.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                selecionarFiltroEmpenhoFim(evt);
            }
        });

        org.jdesktop.layout.GroupLayout painelEmpenhoLayout = new org.jdesktop.layout.GroupLayout(painelEmpenho);
        painelEmpenho.setLayout(painelEmpenhoLayout);
        painelEmpenhoLayout.setHorizontalGroup(
            painelEmpenhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(campoEmpenhoInicio, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 132, Short.MAX_VALUE)
            .add(campoEmpenhoFim, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 132, Short.MAX_VALUE)
            .add(painelEmpenhoLayout.createSequentialGroup()
                .add(painelEmpenhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labelDeEmpenho)
                    .add(labelAteEmpenho))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        painelEmpenhoLayout.setVerticalGroup(
            painelEmpenhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelEmpenhoLayout.createSequentialGroup()
                .add(labelDeEmpenho)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(campoEmpenhoInicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labelAteEmpenho)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(campoEmpenhoFim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        radioEmpenho.setBackground(new java.awt.Color(254, 254, 254));
        grupoFiltro.add(radioEmpenho);
        radioEmpenho.setFont(new java.awt.Font("Dialog", 0, 11));
        radioEmpenho.setText("Filtrar por empenho:");
        radioEmpenho.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        comboTipoEmpenho.setFont(new java.awt.Font("Dialog", 0, 11));
        // eventoF6 depends on the order of these four entries. For example, index 2 yields
        // E.ID_EXERCICIO = exercicio and TIPO_DESPESA IN ('EME','SEE'). Reordering or inserting
        // entries changes both if-chains there.
        comboTipoEmpenho.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Todos", "Orçamentário", "Extra-orçamentário", "Resto a pagar" }));

        labelTipoEmpenho.setFont(new java.awt.Font("Dialog", 0, 11));
        labelTipoEmpenho.setText("Tipo de empenho:");

        painelCheque.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        painelCheque.setOpaque(false);

        labelDeCheque.setFont(new java.awt.Font("Dialog", 0, 11));
        labelDeCheque.setText("De");

        labelAteCheque.setFont(new java.awt.Font("Dialog", 0, 11));
        labelAteCheque.setText("Até");

        // The cheque bounds are integer-only and are compared with the DIGITSONLY result in
        // eventoF6.
        campoChequeInicio.setDecimalFormat("");
        campoChequeInicio.setFont(new java.awt.Font("Dialog", 0, 11));
        campoChequeInicio.setIntegerOnly(true);
        // Typing in either cheque field selects radioCheque.
        campoChequeInicio.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                selecionarFiltroChequeInicio(evt);
            }
        });

        campoChequeFim.setDecimalFormat("");
        campoChequeFim.setFont(new java.awt.Font("Dialog", 0, 11));
        campoChequeFim.setIntegerOnly(true);
        campoChequeFim.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                selecionarFiltroChequeFim(evt);
            }
        });

        org.jdesktop.layout.GroupLayout painelChequeLayout = new org.jdesktop.layout.GroupLayout(painelCheque);
        painelCheque.setLayout(painelChequeLayout);
        painelChequeLayout.setHorizontalGroup(
            painelChequeLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(campoChequeInicio, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 156, Short.MAX_VALUE)
            .add(campoChequeFim, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 156, Short.MAX_VALUE)
            .add(painelChequeLayout.createSequentialGroup()
                .add(painelChequeLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labelDeCheque)
                    .add(labelAteCheque))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        painelChequeLayout.setVerticalGroup(
            painelChequeLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelChequeLayout.createSequentialGroup()
                .add(labelDeCheque)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(campoChequeInicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labelAteCheque)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(campoChequeFim, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        radioCheque.setBackground(new java.awt.Color(254, 254, 254));
        grupoFiltro.add(radioCheque);
        radioCheque.setFont(new java.awt.Font("Dialog", 0, 11));
        radioCheque.setText("Filtrar por num. de cheque:");
        radioCheque.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // The combo's items are added after initComponents returns, by carregarContas.
        comboConta.setFont(new java.awt.Font("Dialog", 0, 11));

        checkConta.setBackground(new java.awt.Color(255, 255, 255));
        checkConta.setFont(new java.awt.Font("Dialog", 0, 11));
        // Only when ticked does eventoF6 restrict C.ID_CONTA and add the account line to the
        // description.
        checkConta.setText("Somente a conta selecionada");
        checkConta.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        checkNaoImpressas.setBackground(new java.awt.Color(255, 255, 255));
        checkNaoImpressas.setFont(new java.awt.Font("Dialog", 0, 11));
        // Its visibility is set by the constructor based on modo.
        checkNaoImpressas.setText("Somente cópias não impressas");
        checkNaoImpressas.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        org.jdesktop.layout.GroupLayout painelCentralLayout = new org.jdesktop.layout.GroupLayout(painelCentral);
        painelCentral.setLayout(painelCentralLayout);
        // The date, empenho and cheque panels sit side by side under their radios. The type combo,
        // account checkbox, account combo and not-printed checkbox span the full width below.
        painelCentralLayout.setHorizontalGroup(
            painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, separadorTopo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 486, Short.MAX_VALUE)
            .add(painelCentralLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(comboConta, 0, 466, Short.MAX_VALUE)
                    .add(painelCentralLayout.createSequentialGroup()
                        .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                                .add(org.jdesktop.layout.GroupLayout.LEADING, comboTipoEmpenho, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(org.jdesktop.layout.GroupLayout.LEADING, painelCentralLayout.createSequentialGroup()
                                    .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                        .add(org.jdesktop.layout.GroupLayout.LEADING, labelTipoEmpenho)
                                        .add(org.jdesktop.layout.GroupLayout.LEADING, painelCentralLayout.createSequentialGroup()
                                            .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                                .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                                                    .add(org.jdesktop.layout.GroupLayout.LEADING, painelData, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                    .add(org.jdesktop.layout.GroupLayout.LEADING, radioSemFiltro))
                                                .add(radioData))
                                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                            .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                                .add(radioEmpenho)
                                                .add(painelEmpenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                            .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                                .add(painelCheque, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .add(radioCheque, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                                    .add(24, 24, 24)))
                            .add(checkConta)
                            .add(checkNaoImpressas))
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Vertically, the no-filter radio is followed by the row of three range radios (aligned on
        // baseline), then their panels, then the remaining controls stacked in order.
        painelCentralLayout.setVerticalGroup(
            painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelCentralLayout.createSequentialGroup()
                .add(separadorTopo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(radioSemFiltro)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(radioData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(radioEmpenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(radioCheque, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(painelCentralLayout.createSequentialGroup()
                        .add(painelData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(labelTipoEmpenho))
                    .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                        .add(org.jdesktop.layout.GroupLayout.LEADING, painelEmpenho, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(org.jdesktop.layout.GroupLayout.LEADING, painelCheque, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(comboTipoEmpenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(checkConta)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(comboConta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(checkNaoImpressas)
                .addContainerGap(21, Short.MAX_VALUE))
        );

        getContentPane().add(painelCentral, java.awt.BorderLayout.CENTER);

        // Sizes the dialog to its components' preferred sizes. This must happen before the
        // constructor centers it.
        pack();
    }

    /**
     * The event argument is unused; the button simply delegates to the shared cancel path.
     */
    private void onCancelarClicked(java.awt.event.ActionEvent evt) {
        eventoF5();
    }

    /**
     * The event argument is unused; the button simply delegates to the shared confirm path.
     */
    private void onOkClicked(java.awt.event.ActionEvent evt) {
        eventoF6();
    }

    /**
     * Each key handler ignores the event and only selects the radio that belongs to its field.
     */
    private void selecionarFiltroDataInicio(java.awt.event.KeyEvent evt) {
        radioData.setSelected(true);
    }

    private void selecionarFiltroDataFim(java.awt.event.KeyEvent evt) {
        radioData.setSelected(true);
    }

    private void selecionarFiltroEmpenhoInicio(java.awt.event.KeyEvent evt) {
        radioEmpenho.setSelected(true);
    }

    private void selecionarFiltroEmpenhoFim(java.awt.event.KeyEvent evt) {
        radioEmpenho.setSelected(true);
    }

    private void selecionarFiltroChequeInicio(java.awt.event.KeyEvent evt) {
        radioCheque.setSelected(true);
    }

    private void selecionarFiltroChequeFim(java.awt.event.KeyEvent evt) {
        radioCheque.setSelected(true);
    }

    // Variables declaration
    private javax.swing.JButton botaoCancelar;
    private javax.swing.JButton botaoOk;
    /**
     * When ticked, eventoF6 filters by the account selected in comboConta.
     */
    private javax.swing.JCheckBox checkConta;
    /**
     * Visible only in mode 2. When ticked, eventoF6 keeps cheques whose COPIA_IMPRESSA is not 'S'.
     */
    private javax.swing.JCheckBox checkNaoImpressas;
    private componente.EddyNumericField campoChequeFim;
    private componente.EddyNumericField campoChequeInicio;
    private componente.EddyFormattedTextField campoDataFim;
    private componente.EddyFormattedTextField campoDataInicio;
    private componente.EddyNumericField campoEmpenhoFim;
    private componente.EddyNumericField campoEmpenhoInicio;
    /**
     * Holds one CampoValor per active account, in ascending ID_CONTA order.
     */
    private javax.swing.JComboBox<CampoValor> comboConta;
    /**
     * Its selected index drives both the exercise comparison and the TIPO_DESPESA list in
     * eventoF6.
     */
    private javax.swing.JComboBox<String> comboTipoEmpenho;
    /**
     * Keeps at most one of the four range radios selected.
     */
    private javax.swing.ButtonGroup grupoFiltro;
    private javax.swing.JLabel labelAteCheque;
    private javax.swing.JLabel labelAteData;
    private javax.swing.JLabel labelAteEmpenho;
    private javax.swing.JLabel labelDeCheque;
    private javax.swing.JLabel labelDeData;
    private javax.swing.JLabel labelDeEmpenho;
    private javax.swing.JLabel labelIcone;
    private javax.swing.JLabel labelSubtitulo;
    private javax.swing.JLabel labelTipoEmpenho;
    private javax.swing.JLabel labelTitulo;
    private javax.swing.JPanel painelBotoes;
    private javax.swing.JPanel painelCabecalho;
    private javax.swing.JPanel painelCentral;
    private javax.swing.JPanel painelCheque;
    private javax.swing.JPanel painelData;
    private javax.swing.JPanel painelEmpenho;
    private javax.swing.JPanel painelRodape;
    private javax.swing.JRadioButton radioCheque;
    private javax.swing.JRadioButton radioData;
    private javax.swing.JRadioButton radioEmpenho;
    private javax.swing.JRadioButton radioSemFiltro;
    private javax.swing.JSeparator separadorRodape;
    private javax.swing.JSeparator separadorTopo;
    // End of variables declaration
}
