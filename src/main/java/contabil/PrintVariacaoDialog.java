/*
 * Dialog that lets the user choose a scope (every variation event, or one picked from a combo) and
 * a time window (a month of the current exercise, or a typed date range). It then builds a SQL
 * query over CONTABIL_VARIACAO and hands it to RptVariacao for preview or printing. Construction
 * must run initComponents, then set acesso, then carregarFichas, which fills the combo from
 * CONTABIL_EVENTO. The buttons and the F5, F6 and F7 hooks route to either fechar or
 * gerarRelatorio. gerarRelatorio reads the current widget state, runs the report and then disposes
 * the dialog.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptVariacao;

@SuppressWarnings({"all"})
public class PrintVariacaoDialog extends HotkeyDialog {

    private javax.swing.ButtonGroup groupVariacao;
    private javax.swing.ButtonGroup groupPeriodo;
    private javax.swing.ButtonGroup groupMeses;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.ButtonGroup groupReserva;
    private javax.swing.JComboBox cmbMeses;
    private javax.swing.JLabel lblAte;
    private javax.swing.JLabel lblIcone;
    private javax.swing.JPanel panelTopo;
    private javax.swing.JPanel panelRodape;
    private javax.swing.JPanel panelBotoes;
    private javax.swing.JSeparator sepTopo;
    private javax.swing.JSeparator sepBotoes;
    private javax.swing.JSeparator sepMeio;
    private javax.swing.JLabel lblSubtitulo;
    private javax.swing.JLabel lblTitulo;
    private javax.swing.JPanel panelCentro;
    private javax.swing.JRadioButton rbTodasVariacoes;
    private javax.swing.JRadioButton rbVariacaoSelecionada;
    private javax.swing.JRadioButton rbMensal;
    private javax.swing.JRadioButton rbPeriodo;
    private EddyFormattedTextField txtDataInicial;
    private EddyFormattedTextField txtDataFinal;
    private javax.swing.JComboBox cmbFichas;
    private int zeroInicial = 0;

    // Creates every widget and lays out three regions in the content pane's BorderLayout: a title
    // strip (NORTH), the option panel (CENTER) and the button bar (SOUTH). cmbFichas and the radio
    // buttons must exist before carregarFichas or gerarRelatorio run.
    private void initComponents() {
        groupReserva = new javax.swing.ButtonGroup();
        groupMeses = new javax.swing.ButtonGroup();
        groupPeriodo = new javax.swing.ButtonGroup();
        groupVariacao = new javax.swing.ButtonGroup();
        panelTopo = new javax.swing.JPanel();
        lblTitulo = new javax.swing.JLabel();
        lblSubtitulo = new javax.swing.JLabel();
        lblIcone = new javax.swing.JLabel();
        panelRodape = new javax.swing.JPanel();
        panelBotoes = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        sepBotoes = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        panelCentro = new javax.swing.JPanel();
        sepTopo = new javax.swing.JSeparator();
        txtDataInicial = new componente.EddyFormattedTextField();
        lblAte = new javax.swing.JLabel();
        txtDataFinal = new componente.EddyFormattedTextField();
        cmbMeses = new javax.swing.JComboBox<>();
        rbMensal = new javax.swing.JRadioButton();
        rbPeriodo = new javax.swing.JRadioButton();
        sepMeio = new javax.swing.JSeparator();
        rbTodasVariacoes = new javax.swing.JRadioButton();
        rbVariacaoSelecionada = new javax.swing.JRadioButton();
        cmbFichas = new javax.swing.JComboBox<>();
        // Closing the window disposes it, the same effect as fechar, so closing through the frame
        // and Cancel behave alike.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        panelTopo.setBackground(new java.awt.Color(237, 237, 237));
        panelTopo.setPreferredSize(new java.awt.Dimension(100, 65));
        lblTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        lblTitulo.setText("VARIAÇÃO PATRIMONIAL");
        lblSubtitulo.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        lblSubtitulo.setText("Selecione as opções para a impressão");
        lblIcone.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N
        GroupLayout panelTopoLayout = new GroupLayout(panelTopo);
        panelTopo.setLayout(panelTopoLayout);
        panelTopoLayout.setHorizontalGroup(
                panelTopoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(panelTopoLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelTopoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(lblTitulo)
                .add(lblSubtitulo))
                .addPreferredGap(LayoutStyle.RELATED, 206, Short.MAX_VALUE)
                .add(lblIcone)
                .addContainerGap())
        );
        panelTopoLayout.setVerticalGroup(
                panelTopoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(panelTopoLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelTopoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(panelTopoLayout.createSequentialGroup()
                .add(lblTitulo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblSubtitulo))
                .add(2, lblIcone, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        getContentPane().add(panelTopo, java.awt.BorderLayout.NORTH);
        panelRodape.setPreferredSize(new java.awt.Dimension(100, 50));
        panelRodape.setLayout(new java.awt.BorderLayout());
        panelBotoes.setBackground(new java.awt.Color(237, 237, 237));
        panelBotoes.setOpaque(false);
        btnCancelar.setBackground(new java.awt.Color(255, 255, 255));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancelar(evt);
            }
        });
        btnImprimir.setBackground(new java.awt.Color(255, 255, 255));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onImprimir(evt);
            }
        });
        sepBotoes.setBackground(new java.awt.Color(238, 238, 238));
        sepBotoes.setForeground(new java.awt.Color(183, 206, 228));
        btnVisualizar.setBackground(new java.awt.Color(255, 255, 255));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onVisualizar(evt);
            }
        });
        GroupLayout panelBotoesLayout = new GroupLayout(panelBotoes);
        panelBotoes.setLayout(panelBotoesLayout);
        panelBotoesLayout.setHorizontalGroup(
                panelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
                .add(2, panelBotoesLayout.createSequentialGroup()
                .addContainerGap(172, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
                .add(sepBotoes, GroupLayout.DEFAULT_SIZE, 491, Short.MAX_VALUE)
        );
        panelBotoesLayout.setVerticalGroup(
                panelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
                .add(2, panelBotoesLayout.createSequentialGroup()
                .add(sepBotoes, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(panelBotoesLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        panelRodape.add(panelBotoes, java.awt.BorderLayout.CENTER);
        getContentPane().add(panelRodape, java.awt.BorderLayout.SOUTH);
        panelCentro.setBackground(new java.awt.Color(255, 255, 255));
        sepTopo.setBackground(new java.awt.Color(239, 243, 231));
        sepTopo.setForeground(new java.awt.Color(183, 206, 228));
        txtDataInicial.setForeground(new java.awt.Color(0, 0, 255));
        txtDataInicial.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        // Both date fields use a dd/mm/yyyy style mask; their raw text is later shown in the
        // report title and passed to Util.parseSqlDate.
        txtDataInicial.setMask("##/##/####");
        txtDataInicial.setName("");
        lblAte.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblAte.setText("à");
        txtDataFinal.setForeground(new java.awt.Color(0, 0, 255));
        txtDataFinal.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtDataFinal.setMask("##/##/####");
        txtDataFinal.setName("");
        // The list order matters: gerarRelatorio turns the selected index into a month number by
        // adding one, so JANEIRO at index 0 becomes month 1.
        cmbMeses.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO"}));
        rbMensal.setBackground(new java.awt.Color(255, 255, 255));
        // rbMensal and rbPeriodo share groupPeriodo, so exactly one is selected; monthly is the
        // default, and gerarRelatorio treats anything other than monthly as the period case.
        groupPeriodo.add(rbMensal);
        rbMensal.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rbMensal.setSelected(true);
        rbMensal.setText("Mensal:");
        rbMensal.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbPeriodo.setBackground(new java.awt.Color(255, 255, 255));
        groupPeriodo.add(rbPeriodo);
        rbPeriodo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rbPeriodo.setText("Período:");
        rbPeriodo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        sepMeio.setForeground(new java.awt.Color(204, 204, 204));
        rbTodasVariacoes.setBackground(new java.awt.Color(255, 255, 255));
        // rbTodasVariacoes and rbVariacaoSelecionada share groupVariacao, with "all variations"
        // selected by default, so no ficha filter applies unless the user switches.
        groupVariacao.add(rbTodasVariacoes);
        rbTodasVariacoes.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rbTodasVariacoes.setSelected(true);
        rbTodasVariacoes.setText("Todas as variações");
        rbTodasVariacoes.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbVariacaoSelecionada.setBackground(new java.awt.Color(255, 255, 255));
        groupVariacao.add(rbVariacaoSelecionada);
        rbVariacaoSelecionada.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rbVariacaoSelecionada.setText("Somente a variação selecionada");
        rbVariacaoSelecionada.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        cmbFichas.setBackground(new java.awt.Color(254, 254, 254));
        cmbFichas.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        GroupLayout panelCentroLayout = new GroupLayout(panelCentro);
        panelCentro.setLayout(panelCentroLayout);
        panelCentroLayout.setHorizontalGroup(
                panelCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(sepTopo, GroupLayout.DEFAULT_SIZE, 491, Short.MAX_VALUE)
                .add(sepMeio, GroupLayout.DEFAULT_SIZE, 491, Short.MAX_VALUE)
                .add(panelCentroLayout.createSequentialGroup()
                .add(panelCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(panelCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(2, panelCentroLayout.createSequentialGroup()
                .add(panelCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(rbMensal)
                .add(rbPeriodo))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(panelCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(panelCentroLayout.createSequentialGroup()
                .add(txtDataInicial, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblAte, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE))
                .add(cmbMeses, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE)))
                .add(rbTodasVariacoes)
                .add(rbVariacaoSelecionada)))
                .add(panelCentroLayout.createSequentialGroup()
                .add(29, 29, 29)
                .add(cmbFichas, 0, 450, Short.MAX_VALUE)))
                .addContainerGap())
        );
        panelCentroLayout.setVerticalGroup(
                panelCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(panelCentroLayout.createSequentialGroup()
                .add(sepTopo, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rbTodasVariacoes)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rbVariacaoSelecionada)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cmbFichas, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(sepMeio, GroupLayout.PREFERRED_SIZE, 4, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(panelCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(rbMensal)
                .add(cmbMeses, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(panelCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(txtDataInicial, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .add(rbPeriodo)
                .add(lblAte)
                .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(18, Short.MAX_VALUE))
        );
        getContentPane().add(panelCentro, java.awt.BorderLayout.CENTER);
        // Sizes the dialog to the preferred sizes of the three panels, so it has to come after all
        // of them are added.
        pack();
    }

    private void onVisualizar(java.awt.event.ActionEvent evt) {
        gerarRelatorio(true);
    }

    private void onCancelar(java.awt.event.ActionEvent evt) {
        fechar();
    }

    private void onImprimir(java.awt.event.ActionEvent evt) {
        gerarRelatorio(false);
    }

    // The F5, F6 and F7 hooks mirror the Cancel, Print and Preview buttons, whose labels name the
    // same keys.
    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        gerarRelatorio(false);
    }

    @Override
    protected void eventoF7() {
        gerarRelatorio(true);
    }

    // Fills cmbFichas with events of type 'VAR' for the current exercise, sorted by name (column
    // 2).
    private void carregarFichas() {
        String filtroExercicio = "F.ID_EXERCICIO = " + AccountingDialogs.exercicio;

        // Any exercise before 2013 widens the list to every event up to 2012. For example,
        // exercise 2011 loads events of 2010, 2011 and 2012 alike, while exercise 2014 loads only
        // that year's.
        if (AccountingDialogs.exercicio < 2013) {
            filtroExercicio = "F.ID_EXERCICIO <= 2012";
        }

        String sql = "SELECT F.ID_FICHA, F.NOME FROM CONTABIL_EVENTO F\n"
                + "WHERE F.TIPO_EVENTO = 'VAR' AND " + filtroExercicio + " ORDER BY 2";

        // Clearing first keeps a second call from duplicating entries.
        cmbFichas.removeAllItems();

        try {
            Connection con = acesso.novaTransacao();
            ResultSet rs = con.createStatement().executeQuery(sql);
            while (rs.next()) {
                // Each item is a CampoValor whose label is the id formatted with the pattern "000"
                // followed by the name, and whose id is the raw ID_FICHA text; gerarRelatorio
                // appends that id straight into its WHERE clause.
                cmbFichas.addItem(new CampoValor(Util.formatar("000", rs.getInt(1)) + " " + rs.getString(2), rs.getString(1)));
            }
            rs.getStatement().close();
            con.close();
        } catch (Exception e) {
            // Any SQL or connection failure is rethrown unchecked, so it propagates out of the
            // constructor.
            throw new RuntimeException(e);
        } finally {
            // Runs even on failure, leaving the combo with no selection, so a report only filters
            // by ficha after the user picks one.
            cmbFichas.setSelectedIndex(-1);
        }
    }

    // Only calls the superclass: it builds no components and sets no acesso, so the dialog is
    // usable only through the Acesso constructor.
    public PrintVariacaoDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    // Database access used by carregarFichas to open a connection and passed on to RptVariacao;
    // set once, in the Acesso constructor.
    private Acesso acesso;

    public PrintVariacaoDialog(Acesso acesso) {
        // The order is required: initComponents must create cmbFichas, and acesso must be
        // assigned, before carregarFichas queries the database and fills the combo.
        this(null, true);
        initComponents();
        this.acesso = acesso;
        carregarFichas();
        cmbFichas.setSelectedIndex(-1);
    }

    private void fechar() {
        dispose();
    }

    // Assembles the query as sql, then filtroOrgao (WHERE clause plus all conditions), then
    // filtroDocumentos, then ordem. visualizacao is true from the Preview button and F7, false
    // from Print and F6.
    private void gerarRelatorio(Boolean visualizacao) {
        // The exercise condition starts with a newline and "and" because it is placed after the
        // organ test in the WHERE clause.
        String filtroExercicio = "\nand V.ID_EXERCICIO = " + AccountingDialogs.exercicio;

        // Before 2013 the report takes every exercise up to the current one. Exercise 2011 gives
        // "and V.ID_EXERCICIO <= 2011", while exercise 2015 gives "= 2015".
        if (AccountingDialogs.exercicio < 2013) {
            filtroExercicio = "\nand V.ID_EXERCICIO <= " + AccountingDialogs.exercicio;
        }

        // The organ id comes from the shared AccountingDialogs.ConfigData and is quoted with
        // Util.quotarStr, so the WHERE clause begins with it.
        String filtroOrgao = "WHERE V.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " " + filtroExercicio;
        String filtroDocumentos = "";
        String filtroPlanoContas = "";
        String filtroEtapas = "";
        String filtroFichas = "";
        String filtroEmpenho = "";
        String filtroBens = "";
        String nomeFicha = "";
        int mes = 1;

        // The ficha filter needs both a combo selection and the "only selected" radio. Choosing
        // the radio with nothing picked silently reports every ficha, and picking a ficha under
        // "all" is ignored.
        if (cmbFichas.getSelectedIndex() >= 0 && groupVariacao.isSelected(rbVariacaoSelecionada.getModel())) {
            filtroOrgao += " AND V.ID_FICHA = " + ((CampoValor) cmbFichas.getSelectedItem()).getId();
            // The ficha label, id plus name, is appended to the report title; it stays empty when
            // no single ficha is filtered.
            nomeFicha = cmbFichas.getSelectedItem().toString();
        }

        // The LEFT JOINs keep variation rows even without a matching account, revenue or supplier.
        // The revenue match is limited to NIVEL = 6, and the supplier must belong to the same
        // organ as the variation.
        String sql = "SELECT V.DATA, V.ID_EXTRA, V.ID_FICHA, V.VALOR, V.ID_EMPENHO, V.HISTORICO, V.ID_REGPLANO, P.NOME AS NOME_CONTA,\n"
                + "V.ID_FORNECEDOR||' '||F.NOME AS FORNECEDOR, V.ID_RECEITA||' '||R.NOME AS RECEITA, V.ANO, V.ID_CONTRATO, V.ID_CONVENIO\n"
                + "FROM CONTABIL_VARIACAO V\n"
                + "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = V.ID_REGPLANO\n"
                + "LEFT JOIN CONTABIL_RECEITA R ON R.ID_RECEITA = V.ID_RECEITA AND R.NIVEL = 6\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = V.ID_FORNECEDOR AND F.ID_ORGAO = V.ID_ORGAO\n";
        String titulo = "";
        String ordem = "";

        // Monthly mode filters on the month number only; the year is already bounded by the
        // exercise condition. Choosing MARÇO gives index 2, so mes 3 and "AND EXTRACT(MONTH FROM
        // V.DATA) = 3", titled "REFERÊNCIA: MARÇO/" plus the exercise.
        if (rbMensal.isSelected()) {
            titulo = "REFERÊNCIA: " + cmbMeses.getSelectedItem().toString() + "/" + AccountingDialogs.exercicio + "    " + nomeFicha;
            mes = cmbMeses.getSelectedIndex() + 1;
            int dia = 1;
            filtroOrgao += " AND EXTRACT(MONTH FROM V.DATA) = " + mes;
        } else { // periodo
            // Period mode shows the typed date texts in the title and converts each with
            // Util.parseSqlDate to build the BETWEEN bounds.
            titulo = "PERIODO DE " + txtDataInicial.getText() + " A " + txtDataFinal.getText() + "    " + nomeFicha;
            Util.parseSqlDate(txtDataInicial.getText());
            Util.parseSqlDate(txtDataFinal.getText());
            mes = 0;
            filtroOrgao += " AND V.DATA BETWEEN " + Util.parseSqlDate(txtDataInicial.getText()) + " AND " + Util.parseSqlDate(txtDataFinal.getText()) + '\n';
        }

        // Sorting by ficha and then date keeps each ficha's entries together in date order for the
        // report.
        ordem = "\nORDER BY V.ID_FICHA, V.DATA";

        // Writes the complete query to standard output before running it.
        System.out.println(sql + filtroOrgao + filtroDocumentos + ordem);

        // The dialog is passed as the report's owner, along with the finished query and the title
        // built above.
        new RptVariacao(acesso, visualizacao, sql + filtroOrgao + filtroDocumentos + ordem, titulo, this).exibirRelatorio();

        // The dialog is disposed after every report, so each opening produces a single preview or
        // print.
        fechar();
    }

}
