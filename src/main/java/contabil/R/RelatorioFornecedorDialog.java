/*
 * Builds a Swing dialog where the user picks filters for a report of per-supplier totals of
 * commitment values. It then turns those choices into one SQL statement and hands it to
 * RptFornecedorEmpenhado for printing or preview. initComponents creates a header, a white centre
 * panel and a footer. The centre panel holds the period, ficha and minimum-value filters and the
 * sort options. The footer holds three buttons. The buttons and the F5, F6 and F7 hooks all lead
 * to fechar or gerarRelatorio. gerarRelatorio reads the current widget state, builds the query in
 * two halves, and disposes the dialog before showing the report.
 */
package contabil.R;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.text.ParseException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptFornecedorEmpenhado;

/**
 * Widget values are not copied anywhere as the user edits them; gerarRelatorio reads the fields
 * directly each time a report is requested.
 */
public class RelatorioFornecedorDialog extends HotkeyDialog {

    /**
     * Makes the three sort radio buttons mutually exclusive. Because radioCodigo starts selected
     * and a grouped radio cannot be cleared by clicking it, one of the three is selected whenever
     * gerarRelatorio checks them.
     */
    private ButtonGroup grupoOrdenacao;
    private JButton botaoCancelar;
    private JButton botaoImprimir;
    private JButton botaoVisualizar;
    /**
     * When checked, gerarRelatorio adds a HAVING clause built from campoValorMinimo; when
     * unchecked, that field is ignored.
     */
    private JCheckBox checkSomenteAcimaDe;
    /**
     * When checked, campoFichaInicio and campoFichaFim become a BETWEEN filter on E.ID_FICHA and a
     * FICHA part of the filter text.
     */
    private JCheckBox checkFicha;
    /**
     * When checked, the two date fields become a BETWEEN filter on E.DATA and a PERIODO part of
     * the filter text.
     */
    private JCheckBox checkPeriodo;
    private JLabel lblAteFicha;
    private JLabel lblSubtitulo;
    private JLabel lblAtePeriodo;
    private JLabel lblIcone;
    private JPanel painelCabecalho;
    private JPanel painelRodape;
    private JPanel painelOrdenar;
    private JPanel painelBotoes;
    private JSeparator separadorTopo;
    private JSeparator separadorBotoes;
    private JLabel lblTitulo;
    private JPanel painelCentral;
    private JRadioButton radioCodigo;
    private JRadioButton radioCnpj;
    private JRadioButton radioNome;
    /**
     * Masked as ##/##/####. The query gets the text after Util.brToJavaDate and Util.quotarStr,
     * while the filter description gets the raw masked text.
     */
    private EddyFormattedTextField campoPeriodoInicio;
    private EddyFormattedTextField campoPeriodoFim;
    /**
     * Integer-only fields whose double values are cast to long for the query; the typed text is
     * what appears in the filter description.
     */
    private EddyNumericField campoFichaInicio;
    private EddyNumericField campoFichaFim;
    /**
     * Read only when checkSomenteAcimaDe is checked; an empty field counts as 0.
     */
    private EddyNumericField campoValorMinimo;
    /**
     * Set by the Acesso constructor after initComponents and passed unchanged to
     * RptFornecedorEmpenhado. It stays null on an instance built with the Frame constructor.
     */
    private Acesso acesso;

    /**
     * Creates every widget and wires the three buttons to their handlers. It places header, centre
     * and footer at NORTH, CENTER and SOUTH using GroupLayout, then packs. It must run before any
     * handler, because gerarRelatorio dereferences these fields.
     */
    private void initComponents() {
        grupoOrdenacao = new ButtonGroup();
        painelCabecalho = new JPanel();
        lblTitulo = new JLabel();
        lblSubtitulo = new JLabel();
        lblIcone = new JLabel();
        painelRodape = new JPanel();
        painelBotoes = new JPanel();
        botaoCancelar = new JButton();
        botaoImprimir = new JButton();
        separadorBotoes = new JSeparator();
        botaoVisualizar = new JButton();
        painelCentral = new JPanel();
        separadorTopo = new JSeparator();
        checkFicha = new JCheckBox();
        campoFichaInicio = new EddyNumericField();
        lblAteFicha = new JLabel();
        campoFichaFim = new EddyNumericField();
        campoPeriodoFim = new EddyFormattedTextField();
        lblAtePeriodo = new JLabel();
        campoPeriodoInicio = new EddyFormattedTextField();
        checkPeriodo = new JCheckBox();
        checkSomenteAcimaDe = new JCheckBox();
        campoValorMinimo = new EddyNumericField();
        painelOrdenar = new JPanel();
        radioCodigo = new JRadioButton();
        radioNome = new JRadioButton();
        radioCnpj = new JRadioButton();

        // Closing the window disposes it, the same outcome as fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        setMinimumSize(new java.awt.Dimension(200, 200));

        painelCabecalho.setBackground(new java.awt.Color(237, 237, 237));
        painelCabecalho.setPreferredSize(new java.awt.Dimension(100, 65));

        lblTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        lblTitulo.setText("IMPRIMIR");

        lblSubtitulo.setFont(new java.awt.Font("Dialog", 0, 12));
        lblSubtitulo.setText("Selecione as opções para a impressão");

        // The image must be on the classpath at this path. Otherwise getResource returns null and
        // the ImageIcon constructor throws.
        lblIcone.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        // Title and subtitle are stacked on the left; a stretchable gap of at least 65 pushes the
        // icon to the right edge.
        GroupLayout layout = new GroupLayout(painelCabecalho);
        painelCabecalho.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
            .addContainerGap()
            .add(layout.createParallelGroup(GroupLayout.LEADING)
            .add(lblTitulo)
            .add(lblSubtitulo))
            .addPreferredGap(LayoutStyle.RELATED, 65, Short.MAX_VALUE)
            .add(lblIcone)
            .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
            .addContainerGap()
            .add(lblTitulo)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(lblSubtitulo)
            .addContainerGap(15, Short.MAX_VALUE))
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
            .add(9, 9, 9)
            .add(lblIcone, GroupLayout.DEFAULT_SIZE, 56, Short.MAX_VALUE))
        );

        getContentPane().add(painelCabecalho, BorderLayout.NORTH);

        painelRodape.setPreferredSize(new java.awt.Dimension(100, 50));
        painelRodape.setLayout(new java.awt.BorderLayout());

        painelBotoes.setBackground(new java.awt.Color(237, 237, 237));
        painelBotoes.setOpaque(false);

        botaoCancelar.setFont(new java.awt.Font("SansSerif", 0, 11));
        botaoCancelar.setMnemonic('C');
        botaoCancelar.setText("F5 - Cancelar");
        // Each button only forwards to a private handler, so a button and its function key share
        // one code path.
        botaoCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancelar(evt);
            }
        });

        botaoImprimir.setFont(new java.awt.Font("SansSerif", 0, 11));
        botaoImprimir.setMnemonic('O');
        botaoImprimir.setText("F6 - Imprimir");
        botaoImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onImprimir(evt);
            }
        });

        separadorBotoes.setBackground(new java.awt.Color(238, 238, 238));
        separadorBotoes.setForeground(new java.awt.Color(183, 206, 228));

        botaoVisualizar.setFont(new java.awt.Font("SansSerif", 0, 11));
        botaoVisualizar.setMnemonic('O');
        botaoVisualizar.setText("F7 - Visualizar");
        botaoVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onVisualizar(evt);
            }
        });

        // A separator spans the full width above one row of Imprimir, Visualizar and Cancelar
        // buttons, which are aligned on their baselines.
        GroupLayout layout1 = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(layout1);
        layout1.setHorizontalGroup(
            layout1.createParallelGroup(GroupLayout.LEADING)
            .add(separadorBotoes, GroupLayout.DEFAULT_SIZE, 358, Short.MAX_VALUE)
            .add(layout1.createSequentialGroup()
            .addContainerGap()
            .add(botaoImprimir)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(botaoVisualizar)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(botaoCancelar)
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout1.setVerticalGroup(
            layout1.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout1.createSequentialGroup()
            .add(separadorBotoes, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(layout1.createParallelGroup(GroupLayout.BASELINE)
            .add(botaoVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
            .add(botaoCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
            .add(botaoImprimir, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
            .add(9, 9, 9))
        );

        // The button panel fills the 50-pixel-high footer, which sits at the bottom of the dialog.
        painelRodape.add(painelBotoes, BorderLayout.CENTER);

        getContentPane().add(painelRodape, BorderLayout.SOUTH);

        painelCentral.setBackground(new java.awt.Color(255, 255, 255));

        separadorTopo.setBackground(new java.awt.Color(239, 243, 231));
        separadorTopo.setForeground(new java.awt.Color(183, 206, 228));

        checkFicha.setBackground(new java.awt.Color(255, 255, 255));
        checkFicha.setFont(new java.awt.Font("Dialog", 0, 11));
        checkFicha.setText("Ficha Nº:");
        checkFicha.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        checkFicha.setMargin(new java.awt.Insets(0, 0, 0, 0));
        checkFicha.setOpaque(false);

        campoFichaInicio.setForeground(new java.awt.Color(0, 0, 255));
        campoFichaInicio.setDecimalFormat("");
        campoFichaInicio.setFont(new java.awt.Font("Dialog", 1, 11));
        // Integer-only input keeps ficha numbers whole, matching the long cast used when they
        // enter the query.
        campoFichaInicio.setIntegerOnly(true);
        campoFichaInicio.setName("");

        lblAteFicha.setFont(new java.awt.Font("Dialog", 0, 11));
        lblAteFicha.setHorizontalAlignment(SwingConstants.CENTER);
        lblAteFicha.setText("à");

        campoFichaFim.setForeground(new java.awt.Color(0, 0, 255));
        campoFichaFim.setDecimalFormat("");
        campoFichaFim.setFont(new java.awt.Font("Dialog", 1, 11));
        campoFichaFim.setIntegerOnly(true);
        campoFichaFim.setName("");

        campoPeriodoFim.setForeground(new java.awt.Color(0, 0, 255));
        campoPeriodoFim.setFont(new java.awt.Font("Dialog", 1, 11));
        // The end date uses the same mask as the start date, so both go through the same
        // Util.brToJavaDate conversion.
        campoPeriodoFim.setMask("##/##/####");
        campoPeriodoFim.setName("");

        lblAtePeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
        lblAtePeriodo.setHorizontalAlignment(SwingConstants.CENTER);
        lblAtePeriodo.setText("à");

        campoPeriodoInicio.setForeground(new java.awt.Color(0, 0, 255));
        campoPeriodoInicio.setFont(new java.awt.Font("Dialog", 1, 11));
        campoPeriodoInicio.setMask("##/##/####");
        campoPeriodoInicio.setName("");

        checkPeriodo.setBackground(new java.awt.Color(255, 255, 255));
        checkPeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
        checkPeriodo.setText("Período:");
        checkPeriodo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        checkPeriodo.setMargin(new java.awt.Insets(0, 0, 0, 0));
        checkPeriodo.setOpaque(false);

        checkSomenteAcimaDe.setBackground(new java.awt.Color(255, 255, 255));
        checkSomenteAcimaDe.setFont(new java.awt.Font("Dialog", 0, 11));
        checkSomenteAcimaDe.setText("Somente fornecimentos acima de");
        checkSomenteAcimaDe.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        checkSomenteAcimaDe.setMargin(new java.awt.Insets(0, 0, 0, 0));
        checkSomenteAcimaDe.setOpaque(false);

        campoValorMinimo.setForeground(new java.awt.Color(0, 0, 255));
        campoValorMinimo.setDecimalFormat("");
        campoValorMinimo.setFont(new java.awt.Font("Dialog", 1, 11));
        // The minimum value is whole-numbered as well; gerarRelatorio still casts its double value
        // to long.
        campoValorMinimo.setIntegerOnly(true);
        campoValorMinimo.setName("");

        painelOrdenar.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Ordenar por", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11)));
        painelOrdenar.setOpaque(false);

        // radioCodigo is preselected, so a report opened without touching the sort panel is
        // ordered by supplier id.
        grupoOrdenacao.add(radioCodigo);
        radioCodigo.setFont(new java.awt.Font("Dialog", 0, 11));
        radioCodigo.setSelected(true);
        radioCodigo.setText("Código do Fornecedor");
        radioCodigo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        grupoOrdenacao.add(radioNome);
        radioNome.setFont(new java.awt.Font("Dialog", 0, 11));
        radioNome.setText("Nome do Fornecedor");
        radioNome.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        grupoOrdenacao.add(radioCnpj);
        radioCnpj.setFont(new java.awt.Font("Dialog", 0, 11));
        radioCnpj.setText("CNPJ");
        radioCnpj.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        GroupLayout layout2 = new GroupLayout(painelOrdenar);
        painelOrdenar.setLayout(layout2);
        layout2.setHorizontalGroup(
            layout2.createParallelGroup(GroupLayout.LEADING)
            .add(layout2.createSequentialGroup()
            .addContainerGap()
            .add(layout2.createParallelGroup(GroupLayout.LEADING)
            .add(radioCodigo)
            .add(radioNome)
            .add(radioCnpj))
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout2.setVerticalGroup(
            layout2.createParallelGroup(GroupLayout.LEADING)
            .add(layout2.createSequentialGroup()
            .add(radioCodigo)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(radioNome)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(radioCnpj)
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Rows run top to bottom: period, ficha, minimum value, then the sort panel. Start fields
        // share one column and end fields another, so the two ranges line up under each other.
        GroupLayout layout3 = new GroupLayout(painelCentral);
        painelCentral.setLayout(layout3);
        layout3.setHorizontalGroup(
            layout3.createParallelGroup(GroupLayout.LEADING)
            .add(layout3.createSequentialGroup()
            .add(layout3.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout3.createSequentialGroup()
            .addContainerGap()
            .add(layout3.createParallelGroup(GroupLayout.TRAILING)
            .add(GroupLayout.LEADING, layout3.createSequentialGroup()
            .add(layout3.createParallelGroup(GroupLayout.LEADING)
            .add(checkPeriodo)
            .add(checkFicha))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(layout3.createParallelGroup(GroupLayout.LEADING, false)
            .add(campoFichaInicio, 0, 104, Short.MAX_VALUE)
            .add(campoPeriodoInicio, GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(layout3.createParallelGroup(GroupLayout.LEADING)
            .add(lblAtePeriodo, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE)
            .add(lblAteFicha, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(layout3.createParallelGroup(GroupLayout.LEADING, false)
            .add(campoFichaFim, 0, 0, Short.MAX_VALUE)
            .add(campoPeriodoFim, GroupLayout.DEFAULT_SIZE, 103, Short.MAX_VALUE)))
            .add(GroupLayout.LEADING, layout3.createSequentialGroup()
            .add(checkSomenteAcimaDe)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(campoValorMinimo, GroupLayout.DEFAULT_SIZE, 125, Short.MAX_VALUE)))
            .add(21, 21, 21))
            .add(separadorTopo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .add(layout3.createSequentialGroup()
            .addContainerGap()
            .add(painelOrdenar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
            .addContainerGap())
        );
        layout3.setVerticalGroup(
            layout3.createParallelGroup(GroupLayout.LEADING)
            .add(layout3.createSequentialGroup()
            .add(separadorTopo, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(layout3.createParallelGroup(GroupLayout.BASELINE)
            .add(campoPeriodoInicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
            .add(campoPeriodoFim, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
            .add(lblAtePeriodo)
            .add(checkPeriodo))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(layout3.createParallelGroup(GroupLayout.LEADING)
            .add(layout3.createParallelGroup(GroupLayout.BASELINE)
            .add(checkFicha)
            .add(campoFichaInicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
            .add(layout3.createParallelGroup(GroupLayout.BASELINE)
            .add(lblAteFicha)
            .add(campoFichaFim, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
            .addPreferredGap(LayoutStyle.UNRELATED)
            .add(layout3.createParallelGroup(GroupLayout.BASELINE)
            .add(checkSomenteAcimaDe, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
            .add(campoValorMinimo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(painelOrdenar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addContainerGap())
        );

        getContentPane().add(painelCentral, BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes set in the layouts above.
        pack();
    }

    /**
     * Preview path: passes true as the visualizar flag of RptFornecedorEmpenhado.
     */
    private void onVisualizar(ActionEvent evt) {
        gerarRelatorio(true);
    }

    private void onCancelar(ActionEvent evt) {
        fechar();
    }

    /**
     * Print path: passes false as the visualizar flag.
     */
    private void onImprimir(ActionEvent evt) {
        gerarRelatorio(false);
    }

    /**
     * The function-key hooks repeat the buttons whose labels name them: F5 closes, F6 prints and
     * F7 previews.
     */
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

    /**
     * Only runs the superclass constructor. No widgets are created and acesso stays null, so the
     * fields read by gerarRelatorio do not exist on an instance built this way.
     */
    public RelatorioFornecedorDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Builds a modal dialog with no parent frame, creates and packs the widgets, calls centralizar
     * on the packed dialog, and keeps acesso for the report.
     */
    public RelatorioFornecedorDialog(Acesso acesso) {
        this(null, true);
        initComponents();
        centralizar();
        this.acesso = acesso;
    }

    /**
     * Shared close path for the cancel button and F5.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Reads the widgets, builds the query and runs the report. sql holds the select, join and
     * where clause, so period and ficha filters can still be added with AND. sqlOrdenado holds
     * group by, the optional HAVING and order by, which must come after the where clause. The
     * dialog is disposed before the report is shown.
     */
    private void gerarRelatorio(Boolean visualizar) {
        String base = "";
        // sub collects the filter description passed to the report. It stays empty when neither
        // period nor ficha is checked.
        String sql = base,
                sqlOrdenado = base,
                sub = "";

        // Supplier and commitment are joined on both the supplier id and ID_ORGAO, so a supplier
        // only sums commitments of the same ID_ORGAO. The where clause always limits rows to
        // AccountingDialogs.ConfigData, AccountingDialogs.exercicio and the two listed TIPO_DESPESA codes.
        sql = "select F.ID_FORNECEDOR, F.CPF_CNPJ, F.NOME, sum(E.VALOR) as VL from FORNECEDOR F\n"
                + "inner join CONTABIL_EMPENHO E on E.ID_FORNECEDOR = F.ID_FORNECEDOR and E.ID_ORGAO = F.ID_ORGAO\n"
                + "where E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and E.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and E.TIPO_DESPESA IN ('EMO', 'EOA')";
        
        // Grouping by the three selected supplier columns turns sum(E.VALOR) into one total per
        // supplier, as required for HAVING on that sum.
        sqlOrdenado = base + "\ngroup by F.ID_FORNECEDOR, F.CPF_CNPJ, F.NOME";
        
        // The period filter goes into sql, not sqlOrdenado, because it restricts individual
        // commitment rows before grouping. Each date text is converted by Util.brToJavaDate and
        // wrapped by Util.quotarStr.
        if (checkPeriodo.isSelected()){
            sql = sql + " AND E.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(campoPeriodoInicio.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(campoPeriodoFim.getText())) + '\n';
            // sub starts as PERIODO followed by the two masked date texts joined by A.
            sub =  "PERIODO " + campoPeriodoInicio.getText() + " A " + campoPeriodoFim.getText();
        }

        if (checkFicha.isSelected()){
            try {
                // An inverted range ends the method with no report and no message, leaving the
                // dialog open; for example, start 12 and end 5 returns here. Equal values pass and
                // select a single ficha.
                if (campoFichaInicio.getDoubleValue()>campoFichaFim.getDoubleValue()){
                    return;
                }                
                // The long values, not the typed text, go into the SQL; a fractional value such as
                // 7.9 would become 7.
                long fichaInicio = (long) campoFichaInicio.getDoubleValue();
                long fichaFim = (long) campoFichaFim.getDoubleValue();
                sql = sql + " AND E.ID_FICHA BETWEEN " + fichaInicio + " AND " + fichaFim + '\n';
                // Appended after any period text, so with both filters sub reads PERIODO … A …
                // FICHA 3 A 7. With only the ficha filter, sub begins with a space.
                sub = sub + " FICHA " + campoFichaInicio.getText() + " A " + campoFichaFim.getText();
            } catch (ParseException erro){
                erro.printStackTrace();
            }
        }

        // The HAVING filters per-supplier sums, so it belongs in sqlOrdenado after group by. An
        // empty field keeps the default 0, giving HAVING SUM(E.VALOR) >= 0. An entry of 1500 gives
        // >= 1500, and any fraction is dropped by the long cast.
        if (checkSomenteAcimaDe.isSelected()){
            String valorMinimo = "0";
            if (campoValorMinimo.getText().length() != 0){
                try {
                    valorMinimo = String.valueOf((long) campoValorMinimo.getDoubleValue());
                } catch (ParseException erro){
                    erro.printStackTrace();
                }
            }
            sqlOrdenado = sqlOrdenado + " HAVING SUM(E.VALOR) >= " + valorMinimo;
        }
                       
        // The numbers are select-list positions: 1 is F.ID_FORNECEDOR, 2 is F.CPF_CNPJ and 3 is
        // F.NOME. The order of these checks does not matter, because the button group allows only
        // one selection.
        if (radioCodigo.isSelected()){
            sqlOrdenado = sqlOrdenado + "\norder by 1";
        }else if(radioCnpj.isSelected()){
            sqlOrdenado = sqlOrdenado + "\norder by 2";
        }else if(radioNome.isSelected()){
            sqlOrdenado = sqlOrdenado + "\norder by 3";
        }
        
        // Prints the full statement to standard output before the report runs.
        System.out.println(sql + sqlOrdenado);
        // The query is the concatenation of both halves. visualizar chooses preview or print, and
        // sub carries the filter description.
        RptFornecedorEmpenhado relatorio = new RptFornecedorEmpenhado(acesso, sql + sqlOrdenado, visualizar, sub);
        try {
            // Disposing first closes the dialog whether or not the report succeeds. On failure,
            // only the exception message reaches Util.erro.
            dispose();
            relatorio.exibirRelatorio();
        } catch (Exception erro){            
            Util.erro("Falha ao gerar relatório.", erro.getMessage());
        }
        
    }
}
