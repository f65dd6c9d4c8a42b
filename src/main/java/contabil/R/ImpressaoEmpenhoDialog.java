/*
 * Shows a modal options dialog for a listing of empenho records, then hands a built SQL query to
 * RptLanctoEmpenho to print it or show a preview. The three-argument constructor builds the
 * widgets and stores the access object, the expense-type list and the title. The buttons and the
 * F5, F6 and F7 hotkeys share the same close, print and preview paths. gerarRelatorio reads the
 * Período, Empenho and Exercício check boxes and their fields, adds one AND line per checked box
 * after a fixed WHERE on the organ, picks the ORDER BY from the radio group, and passes the query
 * and a caption to the report.
 */
package contabil.R;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptLanctoEmpenho;

/**
 * HotkeyDialog supplies the eventoF5, eventoF6 and eventoF7 hooks overridden below, so the keys
 * behave like the matching footer buttons.
 */
public class ImpressaoEmpenhoDialog extends HotkeyDialog {

    /**
     * Holds the three ordering radio buttons, so at most one is selected; gerarRelatorio reads it
     * to choose the ORDER BY clause.
     */
    private ButtonGroup grupoOrdenacao;
    private JButton botaoCancelar;
    private JButton botaoImprimir;
    private JButton botaoVisualizar;
    private ButtonGroup grupoOpcoes;
    private JCheckBox chkEmpenho;
    private JCheckBox chkExercicio;
    private JCheckBox chkListagemGeral;
    private JCheckBox chkPeriodo;
    private JLabel lblAteEmpenho;
    private JLabel lblInstrucao;
    private JLabel lblAteData;
    private JLabel lblIcone;
    private JPanel painelTopo;
    private JPanel painelRodape;
    private JPanel painelBotoes;
    private JSeparator separadorRodape;
    private JSeparator separadorOpcoes;
    private JSeparator separadorOrdenacao;
    private JLabel lblTitulo;
    private JPanel painelCentral;
    private JRadioButton rbOrdemData;
    private JRadioButton rbOrdemFornecedor;
    private JRadioButton rbOrdemValor;
    /**
     * The date fields are masked as two, two and four digits. Their text is read only when
     * chkPeriodo is checked.
     */
    private EddyFormattedTextField txtDataInicial;
    private EddyFormattedTextField txtDataFinal;
    /**
     * The start and end of the empenho range accept whole numbers only, and are read only when
     * chkEmpenho is checked.
     */
    private EddyNumericField txtEmpenhoInicial;
    private EddyNumericField txtEmpenhoFinal;
    private EddyNumericField txtExercicio;
    /**
     * Is pasted verbatim between the parentheses of an IN clause, so the caller must pass text
     * that is already a valid SQL list, such as quoted codes separated by commas. It is also
     * forwarded to the report.
     */
    private String tipoDespesa;
    /**
     * The constructor shows this value in the header label; gerarRelatorio replaces it with a
     * fixed listing title before passing it to the report.
     */
    private String titulo;
    Acesso acesso;

    int indice = 0;

    /**
     * Creates every widget, wires the listeners and lays out the header (NORTH), the footer
     * buttons (SOUTH) and the options (CENTER) with GroupLayout, then packs the dialog. Only the
     * three-argument constructor calls it, and every handler below depends on these fields being
     * built.
     */
    private void inicializarComponentes() {
        grupoOpcoes = new ButtonGroup();
        grupoOrdenacao = new ButtonGroup();
        painelTopo = new JPanel();
        lblTitulo = new JLabel();
        lblInstrucao = new JLabel();
        lblIcone = new JLabel();
        painelRodape = new JPanel();
        painelBotoes = new JPanel();
        botaoCancelar = new JButton();
        botaoImprimir = new JButton();
        separadorRodape = new JSeparator();
        botaoVisualizar = new JButton();
        painelCentral = new JPanel();
        separadorOpcoes = new JSeparator();
        chkPeriodo = new JCheckBox();
        chkEmpenho = new JCheckBox();
        txtEmpenhoInicial = new EddyNumericField();
        txtEmpenhoFinal = new EddyNumericField();
        lblAteEmpenho = new JLabel();
        txtDataInicial = new EddyFormattedTextField();
        lblAteData = new JLabel();
        txtDataFinal = new EddyFormattedTextField();
        rbOrdemData = new JRadioButton();
        rbOrdemFornecedor = new JRadioButton();
        rbOrdemValor = new JRadioButton();
        separadorOrdenacao = new JSeparator();
        chkListagemGeral = new JCheckBox();
        chkExercicio = new JCheckBox();
        txtExercicio = new EddyNumericField();

        // Closing the window with its frame button disposes it in the same way as fechar, without
        // producing a report.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        painelTopo.setBackground(new Color(237, 237, 237));
        painelTopo.setPreferredSize(new Dimension(100, 65));

        lblTitulo.setFont(new Font("Dialog", 1, 14));
        lblTitulo.setText("IMPRIMIR");

        lblInstrucao.setFont(new Font("Dialog", 0, 12));
        lblInstrucao.setText("Selecione as opções para a impressão");

        lblIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        // The titles sit on the left, and a gap of at least 91 pixels that can grow pushes the
        // icon to the right edge.
        GroupLayout layout = new GroupLayout(painelTopo);
        painelTopo.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(lblTitulo)
                    .add(lblInstrucao))
                .addPreferredGap(LayoutStyle.RELATED, 91, Short.MAX_VALUE)
                .add(lblIcone)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(lblTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblInstrucao))
                    .add(GroupLayout.TRAILING, lblIcone, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        getContentPane().add(painelTopo, BorderLayout.NORTH);

        painelRodape.setPreferredSize(new Dimension(100, 50));
        painelRodape.setLayout(new BorderLayout());

        painelBotoes.setBackground(new Color(237, 237, 237));
        painelBotoes.setOpaque(false);

        botaoCancelar.setMnemonic('C');
        botaoCancelar.setText("F5 - Cancelar");
        // Each button delegates to the same method that its hotkey override uses: Cancelar matches
        // F5, Imprimir matches F6 and Visualizar matches F7, as their labels show.
        botaoCancelar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                cancelar(event);
            }
        });

        botaoImprimir.setMnemonic('O');
        botaoImprimir.setText("F6 - Imprimir");
        botaoImprimir.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                imprimir(event);
            }
        });

        separadorRodape.setBackground(new Color(238, 238, 238));
        separadorRodape.setForeground(new Color(183, 206, 228));

        botaoVisualizar.setMnemonic('O');
        botaoVisualizar.setText("F7 - Visualizar");
        botaoVisualizar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                visualizar(event);
            }
        });

        GroupLayout layout1 = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(layout1);
        // A leading gap of at least 70 pixels that can grow keeps the three buttons right-aligned,
        // and the separator spans the full width above them.
        layout1.setHorizontalGroup(
            layout1.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout1.createSequentialGroup()
                .addContainerGap(70, Short.MAX_VALUE)
                .add(botaoImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(botaoVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(botaoCancelar)
                .addContainerGap())
            .add(separadorRodape, GroupLayout.DEFAULT_SIZE, 384, Short.MAX_VALUE)
        );
        layout1.setVerticalGroup(
            layout1.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout1.createSequentialGroup()
                .add(separadorRodape, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout1.createParallelGroup(GroupLayout.BASELINE)
                    .add(botaoCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(botaoVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(botaoImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        painelRodape.add(painelBotoes, BorderLayout.CENTER);
        getContentPane().add(painelRodape, BorderLayout.SOUTH);

        painelCentral.setBackground(new Color(255, 255, 255));

        separadorOpcoes.setBackground(new Color(239, 243, 231));
        separadorOpcoes.setForeground(new Color(183, 206, 228));

        chkPeriodo.setBackground(new Color(255, 255, 255));
        chkPeriodo.setText("Período:");
        chkPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // The listener runs on every click, whatever the new state, so unchecking Período also
        // leaves Listagem geral unchecked.
        chkPeriodo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                aoMarcarPeriodo(event);
            }
        });

        chkEmpenho.setBackground(new Color(255, 255, 255));
        chkEmpenho.setText("Empenho :");
        chkEmpenho.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkEmpenho.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                aoMarcarEmpenho(event);
            }
        });

        txtEmpenhoInicial.setForeground(new Color(0, 0, 255));
        txtEmpenhoInicial.setDecimalFormat("");
        txtEmpenhoInicial.setFont(new Font("Dialog", 1, 11));
        txtEmpenhoInicial.setIntegerOnly(true);
        txtEmpenhoInicial.setName("");

        txtEmpenhoFinal.setForeground(new Color(0, 0, 255));
        txtEmpenhoFinal.setDecimalFormat("");
        txtEmpenhoFinal.setFont(new Font("Dialog", 1, 11));
        txtEmpenhoFinal.setIntegerOnly(true);
        txtEmpenhoFinal.setName("");

        lblAteEmpenho.setText("à");

        txtDataInicial.setForeground(new Color(0, 0, 255));
        txtDataInicial.setFont(new Font("Dialog", 1, 11));
        txtDataInicial.setMask("##/##/####");
        txtDataInicial.setName("");

        lblAteData.setText("à");

        txtDataFinal.setForeground(new Color(0, 0, 255));
        txtDataFinal.setFont(new Font("Dialog", 1, 11));
        txtDataFinal.setMask("##/##/####");
        txtDataFinal.setName("");

        rbOrdemData.setBackground(new Color(255, 255, 255));
        grupoOrdenacao.add(rbOrdemData);
        // Date order starts selected, so the radio group always has a selection, and a click
        // cannot clear it.
        rbOrdemData.setSelected(true);
        rbOrdemData.setText("Ordem de data");
        rbOrdemData.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rbOrdemFornecedor.setBackground(new Color(255, 255, 255));
        grupoOrdenacao.add(rbOrdemFornecedor);
        rbOrdemFornecedor.setText("Ordem de fornecedores");
        rbOrdemFornecedor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rbOrdemValor.setBackground(new Color(255, 255, 255));
        grupoOrdenacao.add(rbOrdemValor);
        rbOrdemValor.setText("Odem de valor");
        rbOrdemValor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkListagemGeral.setBackground(new Color(255, 255, 255));
        // Starts checked while Período and Empenho start unchecked. gerarRelatorio never reads
        // this box; it matters only through its listener, which clears the range boxes.
        chkListagemGeral.setSelected(true);
        chkListagemGeral.setText("Listagem geral");
        chkListagemGeral.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkListagemGeral.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                desmarcarPeriodoEmpenho(event);
            }
        });

        chkExercicio.setBackground(new Color(255, 255, 255));
        chkExercicio.setText("Exercício :");
        chkExercicio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtExercicio.setForeground(new Color(0, 0, 255));
        txtExercicio.setDecimalFormat("");
        txtExercicio.setFont(new Font("Dialog", 1, 11));
        txtExercicio.setIntegerOnly(true);
        txtExercicio.setName("");

        GroupLayout layout2 = new GroupLayout(painelCentral);
        painelCentral.setLayout(layout2);
        // Período and Empenho share columns (check box, start field, "à" label, end field), so
        // their start and end fields line up. Exercício and the ordering buttons sit on rows of
        // their own, between separators that span the full width.
        layout2.setHorizontalGroup(
            layout2.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, separadorOpcoes, GroupLayout.DEFAULT_SIZE, 427, Short.MAX_VALUE)
            .add(layout2.createSequentialGroup()
                .addContainerGap()
                .add(layout2.createParallelGroup(GroupLayout.LEADING)
                    .add(layout2.createSequentialGroup()
                        .add(layout2.createParallelGroup(GroupLayout.LEADING)
                            .add(chkPeriodo)
                            .add(chkEmpenho))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout2.createParallelGroup(GroupLayout.LEADING, false)
                            .add(GroupLayout.TRAILING, txtEmpenhoInicial, 0, 0, Short.MAX_VALUE)
                            .add(GroupLayout.TRAILING, txtDataInicial, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout2.createParallelGroup(GroupLayout.LEADING)
                            .add(lblAteData, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                            .add(lblAteEmpenho))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout2.createParallelGroup(GroupLayout.LEADING, false)
                            .add(txtEmpenhoFinal, 0, 0, Short.MAX_VALUE)
                            .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)))
                    .add(chkListagemGeral))
                .addContainerGap())
            .add(layout2.createSequentialGroup()
                .addContainerGap()
                .add(chkExercicio)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(246, Short.MAX_VALUE))
            .add(layout2.createSequentialGroup()
                .addContainerGap()
                .add(layout2.createParallelGroup(GroupLayout.LEADING)
                    .add(rbOrdemData)
                    .add(rbOrdemFornecedor)
                    .add(rbOrdemValor))
                .add(241, 241, 241))
            .add(separadorOrdenacao, GroupLayout.DEFAULT_SIZE, 427, Short.MAX_VALUE)
        );
        layout2.setVerticalGroup(
            layout2.createParallelGroup(GroupLayout.LEADING)
            .add(layout2.createSequentialGroup()
                .add(separadorOpcoes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(chkListagemGeral)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout2.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtDataInicial, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(lblAteData)
                    .add(chkPeriodo))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout2.createParallelGroup(GroupLayout.LEADING)
                    .add(layout2.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtEmpenhoInicial, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .add(chkEmpenho))
                    .add(layout2.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtEmpenhoFinal, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .add(lblAteEmpenho)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout2.createParallelGroup(GroupLayout.BASELINE)
                    .add(chkExercicio)
                    .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(separadorOrdenacao, GroupLayout.PREFERRED_SIZE, 4, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rbOrdemData)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rbOrdemFornecedor)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rbOrdemValor)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        getContentPane().add(painelCentral, BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes worked out by the three layouts above.
        pack();
    }

    /**
     * Runs on every click of Listagem geral, including the click that unchecks it. It clears only
     * Período and Empenho and leaves the Exercício filter as it was.
     */
    private void desmarcarPeriodoEmpenho(ActionEvent event) {
        //Desmarcar período e empenho
        chkPeriodo.setSelected(false);
        chkEmpenho.setSelected(false);
    }

    /**
     * Runs on every click of Empenho, so checking or unchecking it always clears Listagem geral.
     */
    private void aoMarcarEmpenho(ActionEvent event) {
        //Desmarcar listagem geral
        chkListagemGeral.setSelected(false);
    }

    private void aoMarcarPeriodo(ActionEvent event) {
        //Desmarcar listagem geral
        chkListagemGeral.setSelected(false);
    }

    /**
     * Disposing frees only the window's screen resources. The check boxes and text fields keep
     * their state, so gerarRelatorio can still read them after the dialog is gone. Passing true
     * asks the report for a preview.
     */
    private void visualizar(ActionEvent event) {
        fechar();
        gerarRelatorio(true);
    }

    private void cancelar(ActionEvent event) {
        fechar();
    }

    /**
     * Passing false asks the report to print instead of showing a preview.
     */
    private void imprimir(ActionEvent event) {
        fechar();
        gerarRelatorio(false);
    }

    @Override
    protected void eventoF5() {
        fechar();
    }

    @Override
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
     * Calls only the superclass and builds no widgets. Used alone, it leaves every component field
     * null, so the handlers cannot run.
     */
    public ImpressaoEmpenhoDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }

    public ImpressaoEmpenhoDialog(Acesso acesso, String titulo, String tipo) {
        // Creates a modal dialog with no owner frame. The widgets must be built before lblTitulo
        // can be set below.
        this(null, true);
        inicializarComponentes();

        this.acesso = acesso;
        this.tipoDespesa = tipo;
        this.titulo = titulo;

        lblTitulo.setText(titulo);
    }

    /**
     * Fecha a tela de impressão de empenho.
     */
    private void fechar() {
        // On the print and preview paths this runs once before gerarRelatorio and again at its
        // end.
        dispose();
    }

    /**
     * Lista o empenho.
     */
    private void gerarRelatorio(Boolean visualizacao) {
        // Opens the WHERE clause with the configured organ id, quoted by Util.quotarStr. Every
        // later condition starts with AND, so this piece must come right after the SELECT when the
        // query is put together.
        String empresaC = "WHERE E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n";
        
        // condicoes collects one AND line per active filter. data, empenho and exercicio hold
        // caption pieces that stay empty when their box is unchecked, and parametro joins them.
        String condicoes = "", ordenacao, empenho = "", exercicio = "", data = "", parametro = "";
        
        // The inner join to the ficha must match the ficha, the organ and the exercise, so an
        // empenho without a matching ficha is left out. Despesa, fornecedor and compra are left
        // joins, so a missing one only nulls its columns. The selected column list is what
        // RptLanctoEmpenho receives.
        String sqlEmpenho = "SELECT E.DATA, E.ID_EMPENHO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA||' '||D.NOME AS DESPESA, FH.ID_RECURSO, FH.ID_UNIDADE, E.VALOR, E.ID_COMPRA, C.ID_RCMS\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "LEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "LEFT JOIN COMPRA C ON C.ID_COMPRA = E.ID_COMPRA AND C.ID_ORGAO = E.ID_ORGAO AND E.ID_EXERCICIO = C.ID_EXERCICIO\n";

        // The report always receives this fixed title, whatever title the constructor was given.
        titulo = "LISTAGEM GERAL DE RESTOS A PAGAR";
        
        // The only filter applied in every case. For example, a tipoDespesa of two quoted codes
        // keeps the rows whose type is either code.
        condicoes += "AND E.TIPO_DESPESA IN (" + tipoDespesa +")" + "\n";

        if (chkPeriodo.isSelected()) {  //Período

            // BETWEEN keeps both end dates. If the start is later than the end, no row matches.
            condicoes += "AND E.DATA BETWEEN " + Util.parseSqlDate(txtDataInicial.getText()) + " AND " + Util.parseSqlDate(txtDataFinal.getText()) + '\n';
            data = "PERÍODO " + txtDataInicial.getText() + " À " + txtDataFinal.getText();
        }

        if (chkEmpenho.isSelected()) {  //Empenho

            // The range keeps both ends, so a start of 10 and an end of 20 keeps empenho ids 10
            // through 20, which is eleven possible numbers.
            condicoes += "AND E.ID_EMPENHO BETWEEN " + Util.parseSqlInt(txtEmpenhoInicial.getText()) + " AND " + Util.parseSqlInt(txtEmpenhoFinal.getText()) + '\n';
            empenho = " EMPENHO " + txtEmpenhoInicial.getText() + " AO " + txtEmpenhoFinal.getText();
        }

        if (chkExercicio.isSelected()) {    //Exercício

            // Keeps only rows of the single exercise typed in the field.
            condicoes += "AND E.ID_EXERCICIO = " + Util.parseSqlInt(txtExercicio.getText()) + '\n';
            exercicio = " EXERCÍCIO DE " + txtExercicio.getText();
        }

        // For example, with Período and Exercício checked this reads "PERÍODO <start> À <end>
        // EXERCÍCIO DE <year>". With no filter box checked it is empty.
        parametro = data + empenho + exercicio;
        
        // Because rbOrdemData starts selected, one of the three branches normally applies. The
        // final else only guards against an empty group, and since ORDER BY ends the query it
        // needs no trailing newline.
        if (grupoOrdenacao.isSelected(rbOrdemData.getModel())) { //Ordem por datas
            ordenacao = "ORDER BY E.DATA\n";
        } else if (grupoOrdenacao.isSelected(rbOrdemFornecedor.getModel())) {    //Ordem alfabética
            ordenacao = "ORDER BY F.NOME\n";

        } else if (grupoOrdenacao.isSelected(rbOrdemValor.getModel())) {    //Ordem por valor
            ordenacao = "ORDER BY E.VALOR\n";
        }else {
            ordenacao = "ORDER BY E.DATA";
        }

        RptLanctoEmpenho impressao;

        System.out.println(sqlEmpenho + empresaC + condicoes + ordenacao);

        // The report receives this dialog as its owner, the preview flag, the full query, the
        // fixed title, the caption and the expense-type list. exibirRelatorio then either prints
        // the report or shows the preview.
        impressao = new RptLanctoEmpenho(this, acesso, visualizacao, sqlEmpenho + empresaC + condicoes + ordenacao, this.titulo, parametro, tipoDespesa);

        impressao.exibirRelatorio();

        fechar();        
    }
}
