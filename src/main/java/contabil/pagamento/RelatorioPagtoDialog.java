/*
 * Builds a report of liquidations that fall due up to a typed date and are not yet settled, then
 * shows it as a preview or sends it to print. The query text is put together by string
 * concatenation in gerarRelatorio. It joins a fixed select and joins, one of two filters picked by
 * the radio buttons, the due-date limit, an annulment rule, an organ and year condition taken from
 * AccountingDialogs, and an ORDER BY on the due date. The buttons and the F5, F6 and F7 hotkeys
 * lead to the same actions. Cancel closes the dialog, Print closes it and then runs the report,
 * and Preview runs the report while the dialog stays open.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import relatorio.tesouraria.RptPagtoRelacionado;

public class RelatorioPagtoDialog extends HotkeyDialog {

    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup grupoOpcoes;
    private JRadioButton rbNaoBaixados;
    private JRadioButton rbNaoRelacionados;

    private JLabel lblInstrucao;
    private JLabel lblVencimento;
    private JLabel lblIcone;
    private JPanel panelCabecalho;
    private JPanel panelRodape;
    private JPanel panelBotoes;
    private JSeparator separadorSuperior;
    private JSeparator separadorInferior;
    private JLabel lblTitulo;
    private JPanel panelFormulario;
    private EddyFormattedTextField txtVencimento;

    /**
     * Package-private and assigned only after initComponents. It is read only when a report is
     * generated.
     */
    Acesso acesso;

    /**
     * Places the header with its title and icon in the north, the form with the due date and two
     * options in the center, and the button bar in the south. pack() then sizes the window to the
     * preferred sizes of its contents.
     */
    private void initComponents() {
        grupoOpcoes = new javax.swing.ButtonGroup();
        panelCabecalho = new javax.swing.JPanel();
        lblTitulo = new javax.swing.JLabel();
        lblInstrucao = new javax.swing.JLabel();
        lblIcone = new javax.swing.JLabel();
        panelRodape = new javax.swing.JPanel();
        panelBotoes = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        separadorInferior = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        panelFormulario = new javax.swing.JPanel();
        separadorSuperior = new javax.swing.JSeparator();
        txtVencimento = new componente.EddyFormattedTextField();
        lblVencimento = new javax.swing.JLabel();
        rbNaoBaixados = new javax.swing.JRadioButton();

        rbNaoRelacionados = new javax.swing.JRadioButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        setResizable(false);
        panelCabecalho.setBackground(new java.awt.Color(237, 237, 237));
        panelCabecalho.setPreferredSize(new java.awt.Dimension(100, 65));

        lblTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        lblTitulo.setText("PAGTOS NÃO VENCIDOS RELACIONADOS");

        lblInstrucao.setFont(new java.awt.Font("Dialog", 0, 12));
        lblInstrucao.setText("Selecione as opções para a impressão");

        lblIcone.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        org.jdesktop.layout.GroupLayout panelCabecalhoLayout = new org.jdesktop.layout.GroupLayout(panelCabecalho);
        panelCabecalho.setLayout(panelCabecalhoLayout);
        panelCabecalhoLayout.setHorizontalGroup(panelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelCabecalhoLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(lblTitulo)
                    .add(lblInstrucao))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 9, Short.MAX_VALUE)
                .add(lblIcone)
                .addContainerGap())
        );
        panelCabecalhoLayout.setVerticalGroup(panelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelCabecalhoLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(panelCabecalhoLayout.createSequentialGroup()
                        .add(lblTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblInstrucao))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, lblIcone, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        getContentPane().add(panelCabecalho, java.awt.BorderLayout.NORTH);

        panelRodape.setPreferredSize(new java.awt.Dimension(100, 50));
        panelRodape.setLayout(new java.awt.BorderLayout());

        panelBotoes.setBackground(new java.awt.Color(237, 237, 237));
        panelBotoes.setOpaque(false);
        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancelar(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onImprimir(evt);
            }
        });

        separadorInferior.setBackground(new java.awt.Color(238, 238, 238));
        separadorInferior.setForeground(new java.awt.Color(183, 206, 228));
        btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onVisualizar(evt);
            }
        });

        org.jdesktop.layout.GroupLayout panelBotoesLayout = new org.jdesktop.layout.GroupLayout(panelBotoes);
        panelBotoes.setLayout(panelBotoesLayout);
        panelBotoesLayout.setHorizontalGroup(panelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, panelBotoesLayout.createSequentialGroup()
                .addContainerGap(45, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(separadorInferior, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 358, Short.MAX_VALUE)
        );
        panelBotoesLayout.setVerticalGroup(panelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, panelBotoesLayout.createSequentialGroup()
                .add(separadorInferior, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        panelRodape.add(panelBotoes, java.awt.BorderLayout.CENTER);

        getContentPane().add(panelRodape, java.awt.BorderLayout.SOUTH);

        panelFormulario.setBackground(new java.awt.Color(255, 255, 255));
        separadorSuperior.setBackground(new java.awt.Color(239, 243, 231));
        separadorSuperior.setForeground(new java.awt.Color(183, 206, 228));
        txtVencimento.setForeground(new java.awt.Color(0, 0, 255));
        txtVencimento.setFont(new java.awt.Font("Dialog", 0, 11));
        // gerarRelatorio reads the masked text in this field twice: once through Util.brToJavaDate
        // for the SQL, and once through Util.parseBrStrToDate for the report itself.
        txtVencimento.setMask("##/##/####");
        txtVencimento.setName("");
        txtVencimento.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                onKeyPressed(evt);
            }
        });

        lblVencimento.setFont(new java.awt.Font("Dialog", 0, 11));
        lblVencimento.setText("Data de Vencimento:");
        rbNaoBaixados.setBackground(new java.awt.Color(255, 255, 255));
        // Both radio buttons share one ButtonGroup, and rbNaoBaixados starts selected. So one
        // option is always chosen, and gerarRelatorio takes its else branch only when
        // rbNaoRelacionados is picked.
        grupoOpcoes.add(rbNaoBaixados);
        rbNaoBaixados.setFont(new java.awt.Font("Dialog", 0, 11));
        rbNaoBaixados.setSelected(true);
        rbNaoBaixados.setText("Empenhos não baixados em ordem de pagamento");

        rbNaoRelacionados.setBackground(new java.awt.Color(255, 255, 255));
        grupoOpcoes.add(rbNaoRelacionados);
        rbNaoRelacionados.setFont(new java.awt.Font("Dialog", 0, 11));
        rbNaoRelacionados.setText("Empenhos não relacionados em OP e relacionando em cheque");

        org.jdesktop.layout.GroupLayout panelFormularioLayout = new org.jdesktop.layout.GroupLayout(panelFormulario);
        panelFormulario.setLayout(panelFormularioLayout);
        panelFormularioLayout.setHorizontalGroup(
            panelFormularioLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, separadorSuperior)
            .add(panelFormularioLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelFormularioLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(rbNaoRelacionados)
                    .add(rbNaoBaixados)
                    .add(panelFormularioLayout.createSequentialGroup()
                        .add(lblVencimento)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtVencimento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 89, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(23, Short.MAX_VALUE)
            ));
        panelFormularioLayout.setVerticalGroup(
            panelFormularioLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelFormularioLayout.createSequentialGroup()
                .add(separadorSuperior, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(panelFormularioLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(lblVencimento)
                    .add(txtVencimento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(rbNaoBaixados)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(rbNaoRelacionados)
                .addContainerGap(17, Short.MAX_VALUE))
        );
        getContentPane().add(panelFormulario, java.awt.BorderLayout.CENTER);
        pack();
    }

    private void onKeyPressed(java.awt.event.KeyEvent evt) {
    }

    private void onVisualizar(java.awt.event.ActionEvent evt) {
        gerarRelatorio(true);
    }

    private void onCancelar(java.awt.event.ActionEvent evt) {
        fechar();
    }

    /**
     * The dialog is disposed before the report runs. The field and radio-button values are still
     * read afterwards, because dispose releases the window but keeps the component objects.
     */
    private void onImprimir(java.awt.event.ActionEvent evt) {
        fechar();
        gerarRelatorio(false);
    }

    @Override
    protected void eventoF5() {
        fechar();
    }

    @Override
    protected void eventoF6() {
        // The F6 hotkey has the same effect as the Print button: close, then print without a
        // preview.
        fechar();
        gerarRelatorio(false);
    }

    @Override
    protected void eventoF7() {
        // The F7 hotkey, like the Preview button, leaves the dialog open, so the user can change
        // the date or option and preview again.
        gerarRelatorio(true);
    }

    /**
     * The modal argument is ignored, and super always receives false, so the dialog is never
     * modal. No components are built here. They are built only by the Acesso constructor.
     */
    public RelatorioPagtoDialog(java.awt.Frame parent, boolean modal) {
        super(parent, false);
    }

    public RelatorioPagtoDialog(Acesso acesso) {
        // Chains to the two-argument constructor with no parent frame. It then builds the
        // components and stores acesso.
        this(null, false);
        initComponents();
        this.acesso = acesso;
    }

    private void fechar() {
        dispose();
    }

    /**
     * preview is passed straight to the report. True shows it on screen, and false prints it.
     * Every filter fragment starts with a newline and "and", so the fragments can be appended in
     * any order after the base where clause.
     */
    private void gerarRelatorio(Boolean preview) {
        // Condição do orgao
        String strOrgao = "\nand E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and extract(year from l.DATA) = " + AccountingDialogs.exercicio + '\n';
        String strCondicao_ac = "";
        String strCondicao_ch = "";
        String tipo = "";
        String titulo;
        // Correlated NOT IN subqueries drop any liquidation whose commitment record already has at
        // least one payment row or at least one order item.
        if (rbNaoBaixados.isSelected()) {
            tipo = "\nand l.ID_REGEMPENHO not in\n"
                    + "( select pg.ID_REGEMPENHO\n"
                    + "from CONTABIL_PAGAMENTO pg\n"
                    + "where pg.ID_REGEMPENHO = l.ID_REGEMPENHO)\n"
                    + "and l.ID_REGEMPENHO not in\n"
                    + "( select i.ID_REGEMPENHO\n"
                    + "from CONTABIL_ORDEM_ITEM i\n"
                    + "where i.ID_REGEMPENHO = l.ID_REGEMPENHO)";
            titulo = "Empenhos não baixados em ordem de pagamento";
        } else {
            // Keeps liquidations whose commitment is not in any order item but does appear in the
            // cheque table, and whose value differs from the total paid. For example, a 500
            // liquidation with payments of 200 and 300 sums to 500 and is dropped. With no
            // payments at all, SUM gives null, coalesce turns that into 0, and 500 <> 0 keeps the
            // row.
            tipo = "\nand l.ID_REGEMPENHO "
                    + " not in\n"
                    + "( select i.ID_REGEMPENHO\n"
                    + "from CONTABIL_ORDEM_ITEM i\n"
                    + "where i.ID_REGEMPENHO = l.ID_REGEMPENHO)\n"
                    + "and l.ID_REGEMPENHO  in\n"
                    + "( select C.ID_REGEMPENHO\n"
                    + "from CONTABIL_CHEQUE C\n"
                    + "where C.ID_REGEMPENHO = l.ID_REGEMPENHO)\n"
                    + "--verifica se realmente nao foi pago\n"
                    + "and l.valor "
                    + " <> "
                    + " coalesce((select SUM(pg.VALOR)\n"
                    + "from CONTABIL_PAGAMENTO pg\n"
                    + "where pg.ID_REGEMPENHO = l.ID_REGEMPENHO), 0)";
            titulo = "Empenhos não relacionados em OP e relacionando em cheque";
        }
        String subtitulo;
        String strCondicao_vc = "";
        // Ordenação
        String strCondicao_ordem = "ORDER BY L.VENCIMENTO\n";

        // Limits the rows to due dates on or before the typed date. The date text is converted and
        // then quoted before it is joined into the SQL.
        strCondicao_vc = "\nand l.vencimento <= " + Util.quotarStr(Util.brToJavaDate(txtVencimento.getText()));
        subtitulo = "VENCIMENTO" + " - " + txtVencimento.getText();

        // DISTINCT collapses rows that come out identical through the left joins. Rows that differ
        // only in OI.ID_ORDEM still appear once per order item. The ID_EMPENHO column shows the
        // bare id when NUMERO is 0, and otherwise shows the id and number joined by a slash: id 15
        // with number 2 becomes "15/2".
        String fromSql = "select DISTINCT e.DATA, "
                + "case e.NUMERO when 0 then E.ID_EMPENHO else E.ID_EMPENHO||'/'||e.NUMERO end as ID_EMPENHO, "
                + "E.ID_FICHA, F.NOME AS FORNECEDOR, "
                + "D.ID_DESPESA||' '||D.NOME AS DESPESA, FH.ID_APLICACAO, FH.ID_UNIDADE, "
                + "L.VALOR, L.VENCIMENTO, FH.ID_APLICACAO as ID_RECURSO, "
                + "E.TIPO_DESPESA, E.ID_EMPENHO as NUM_EMPENHO, E.NUMERO, E.ID_EXERCICIO\n"
                + ",OI.ID_ORDEM, E.VALOR AS VALOR_EMPENHO\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND "
                + "FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_ORDEM_ITEM OI ON OI.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "where l.anulacao = 'N' " + tipo;
        // The total of all liquidation values for the same commitment record must be positive, not
        // just the value of the current row.
        fromSql += "\nand (select sum(li.VALOR) from CONTABIL_LIQUIDACAO li where li.ID_REGEMPENHO = "
                + "l.ID_REGEMPENHO) > 0";
        fromSql += strCondicao_vc;
        // considera apenas liquidações posteriores à última anulação
        fromSql += "\nand (l.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from "
                + "CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = l.ID_REGEMPENHO and "
                + "LL.ANULACAO = 'S'), l.ID_LIQUIDACAO) or l.ID_LIQUIDACAO is null)";
        // By now fromSql holds every filter. In the annulment filter above, the liquidation id
        // must be at or after the latest annulment for the commitment. For example, with an
        // annulment at 40, liquidation 35 is dropped and 42 is kept. When there is no annulment,
        // max gives null, and coalesce falls back to the row's own id, so the test passes.
        String strSql = fromSql;
        // The organ and year condition is appended after the other filters, followed by the
        // still-empty strCondicao_ac. ORDER BY goes last because it must close the statement.
        // strOrgao compares the organ id, quoted by Util.quotarStr, and the year of the
        // liquidation date, which must match AccountingDialogs.exercicio.
        strSql += strOrgao + strCondicao_ac + strCondicao_ordem;
        // Writes the finished SQL to standard output each time a report is generated.
        System.out.println(strSql);
        // Besides the SQL, the report receives the chosen option's text as its title, the
        // "VENCIMENTO - date" subtitle, and the due date parsed separately into a date value.
        new RptPagtoRelacionado(acesso, preview, strSql, titulo, subtitulo, Util.parseBrStrToDate(txtVencimento.getText())).exibirRelatorio();
    }
}
