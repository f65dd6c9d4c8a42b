/*
 * Collects filters for an analytic expense report and turns them into one SQL query for
 * RptDespesaAnalitica. The Acesso constructor builds the Swing widgets, fills the item combo from
 * CONTABIL_META for the current exercise and leaves no item selected. The Cancel/Print/Preview
 * buttons and the F5/F6/F7 hotkeys go either to closeDialog or to runReport. runReport reads the
 * widget state together with the static AccountingDialogs values, hands the query and a caption to
 * the report with a preview flag, then disposes the dialog. The widgets are the only state the
 * handlers share, and they are read only when a report is run.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptDespesaAnalitica;

public class AnalyticExpenseDialog extends HotkeyDialog {
    /**
     * Pairs rbTodasFichas with rbApenasFicha; runReport asks this group whether the single-item
     * choice is active.
     */
    private ButtonGroup buttonGroup1;
    /**
     * Pairs rbPeriodoMensal with rbPeriodoData, so exactly one period mode is selected at a time.
     */
    private ButtonGroup buttonGroup4;
    private ButtonGroup buttonGroup5;
    private JButton button1;
    private JButton button2;
    private JButton button3;
    private ButtonGroup buttonGroup3;
    /**
     * Holds the twelve month names in calendar order; runReport turns the selected index into a
     * month number by adding one.
     */
    private JComboBox cmbPeriodo;
    private JLabel label1;
    private JLabel label2;
    private JPanel panel1;
    private JPanel panel2;
    private JPanel panel3;
    private JSeparator separator1;
    private JSeparator separator2;
    private JSeparator separator3;
    private JLabel lblTitulo;
    private JLabel lblSubtitulo;
    private JPanel pnPeriodo;
    private JRadioButton rbTodasFichas;
    private JRadioButton rbApenasFicha;
    private JRadioButton rbPeriodoMensal;
    private JRadioButton rbPeriodoData;
    private EddyFormattedTextField txtDataInicial;
    private EddyFormattedTextField txtDataFinal;
    /**
     * Holds CampoValor entries built in carregarFichas; runReport reads getId for the filter and
     * toString for the caption.
     */
    private JComboBox cmbFicha;
    /**
     * Database access used to load the items and passed on to the report, which runs the built
     * query with it.
     */
    private Acesso acesso;

    /**
     * Creates a new AnalyticExpenseDialog dialog.
     */
    public AnalyticExpenseDialog(java.awt.Frame parent, boolean modal) {
        // Builds no widgets; only the Acesso constructor calls initComponents and sets acesso.
        super(parent, modal);
    }

    /**
     * Order matters: initComponents must create cmbFicha before carregarFichas fills it, and acesso
     * must be set before carregarFichas queries through it.
     */
    public AnalyticExpenseDialog(Acesso acesso) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        carregarFichas();
        // Adding the first item to an empty DefaultComboBoxModel selects it automatically, so this
        // clears the selection. With index -1, runReport adds no item filter even when "Somente o
        // item" is chosen.
        cmbFicha.setSelectedIndex(-1);
    }

    /**
     * Places a header panel at NORTH, the button bar at SOUTH and the filter panel at CENTER, then
     * packs the dialog to their preferred sizes.
     */
    private void initComponents() {
        buttonGroup3 = new ButtonGroup();
        buttonGroup5 = new ButtonGroup();
        buttonGroup4 = new ButtonGroup();
        buttonGroup1 = new ButtonGroup();
        panel1 = new JPanel();
        lblTitulo = new JLabel();
        lblSubtitulo = new JLabel();
        label1 = new JLabel();
        panel2 = new JPanel();
        panel3 = new JPanel();
        button1 = new JButton();
        button2 = new JButton();
        separator2 = new JSeparator();
        button3 = new JButton();
        pnPeriodo = new JPanel();
        separator1 = new JSeparator();
        txtDataInicial = new EddyFormattedTextField();
        label2 = new JLabel();
        txtDataFinal = new EddyFormattedTextField();
        cmbPeriodo = new JComboBox<>();
        rbPeriodoMensal = new JRadioButton();
        rbPeriodoData = new JRadioButton();
        separator3 = new JSeparator();
        rbTodasFichas = new JRadioButton();
        rbApenasFicha = new JRadioButton();
        cmbFicha = new JComboBox<>();

        // Closing the window disposes it, the same outcome as closeDialog.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        panel1.setBackground(new Color(237, 237, 237));
        panel1.setPreferredSize(new Dimension(100, 65));
        // Font style 1 is Font.BOLD and 0 is Font.PLAIN, so the title is bold 14 and the subtitle
        // plain 12.
        lblTitulo.setFont(new Font("Dialog", 1, 14));
        lblTitulo.setText("DESPESA ANALÍTICA");
        lblSubtitulo.setFont(new Font("Dialog", 0, 12));
        lblSubtitulo.setText("Selecione as opções para a impressão");
        // The icon is loaded from the classpath resource /img/imprimir_48.png; if that resource is
        // absent, getResource returns null and the icon cannot be built.
        label1.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        GroupLayout panel1Layout = new GroupLayout(panel1);
        panel1.setLayout(panel1Layout);
        // Title and subtitle are stacked on the left and the icon sits on the right. The gap
        // between them starts at 144 and can grow without limit, which keeps the icon pinned right
        // as the dialog widens.
        panel1Layout.setHorizontalGroup(
            panel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(panel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(panel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(lblTitulo)
                    .add(lblSubtitulo))
                .addPreferredGap(LayoutStyle.RELATED, 144, Short.MAX_VALUE)
                .add(label1)
                .addContainerGap())
        );
        panel1Layout.setVerticalGroup(
            panel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(panel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(panel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(panel1Layout.createSequentialGroup()
                        .add(lblTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblSubtitulo))
                    .add(GroupLayout.TRAILING, label1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        getContentPane().add(panel1, BorderLayout.NORTH);

        panel2.setPreferredSize(new Dimension(100, 50));
        panel2.setLayout(new BorderLayout());
        panel3.setBackground(new Color(237, 237, 237));
        panel3.setOpaque(false);
        button1.setBackground(new Color(255, 255, 255));
        button1.setFont(new Font("Dialog", 0, 11));
        // Alt+C triggers Cancel; the F5 shown in the label is handled separately through eventoF5.
        button1.setMnemonic('C');
        button1.setText("F5 - Cancelar");
        button1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onCancelar(e);
            }
        });

        button2.setBackground(new Color(255, 255, 255));
        button2.setFont(new Font("Dialog", 0, 11));
        button2.setMnemonic('O');
        button2.setText("F6 - Imprimir");
        button2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onImprimir(e);
            }
        });

        separator2.setBackground(new Color(238, 238, 238));
        separator2.setForeground(new Color(183, 206, 228));
        button3.setBackground(new Color(255, 255, 255));
        button3.setFont(new Font("Dialog", 0, 11));
        button3.setMnemonic('O');
        button3.setText("F7 - Visualizar");
        button3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onVisualizar(e);
            }
        });

        GroupLayout panel3Layout = new GroupLayout(panel3);
        panel3.setLayout(panel3Layout);
        // A leading gap of at least 107 that can grow without limit pushes the three buttons to
        // the right edge, in the order Print, Preview, Cancel.
        panel3Layout.setHorizontalGroup(
            panel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, panel3Layout.createSequentialGroup()
                .addContainerGap(107, Short.MAX_VALUE)
                .add(button2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(button3)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(button1)
                .addContainerGap())
            .add(separator2, GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE)
        );
        panel3Layout.setVerticalGroup(
            panel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, panel3Layout.createSequentialGroup()
                .add(separator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(panel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(button3, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(button1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(button2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        panel2.add(panel3, BorderLayout.CENTER);

        getContentPane().add(panel2, BorderLayout.SOUTH);

        // The white central panel holds both filter blocks: the item choice above separator3 and
        // the period choice below it.
        pnPeriodo.setBackground(new Color(255, 255, 255));
        separator1.setBackground(new Color(239, 243, 231));
        separator1.setForeground(new Color(183, 206, 228));
        txtDataInicial.setForeground(new Color(0, 0, 255));
        txtDataInicial.setFont(new Font("Dialog", 1, 11));
        // Two-digit, two-digit, four-digit date entry; in range mode runReport converts this text
        // with Util.brToJavaDate before using it in SQL.
        txtDataInicial.setMask("##/##/####");
        txtDataInicial.setName("");
        label2.setFont(new Font("Dialog", 0, 11));
        label2.setText("à");
        txtDataFinal.setForeground(new Color(0, 0, 255));
        txtDataFinal.setFont(new Font("Dialog", 1, 11));
        txtDataFinal.setMask("##/##/####");
        txtDataFinal.setName("");
        cmbPeriodo.setBackground(new Color(255, 255, 255));
        // The index order must stay January to December, because runReport uses index + 1 as the
        // SQL month number; reordering the entries would filter the wrong month.
        cmbPeriodo.setModel(new DefaultComboBoxModel<>(new String[] {"JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO" }));
        buttonGroup4.add(rbPeriodoMensal);
        rbPeriodoMensal.setFont(new Font("Dialog", 0, 11));
        // Monthly mode is the default, so runReport takes the month branch unless the user picks
        // "Período".
        rbPeriodoMensal.setSelected(true);
        rbPeriodoMensal.setText("Mensal:");
        rbPeriodoMensal.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbPeriodoMensal.setMargin(new Insets(0, 0, 0, 0));
        rbPeriodoMensal.setOpaque(false);
        buttonGroup4.add(rbPeriodoData);
        rbPeriodoData.setFont(new Font("Dialog", 0, 11));
        rbPeriodoData.setText("Período:");
        rbPeriodoData.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbPeriodoData.setMargin(new Insets(0, 0, 0, 0));
        rbPeriodoData.setOpaque(false);
        buttonGroup1.add(rbTodasFichas);
        rbTodasFichas.setFont(new Font("Dialog", 0, 11));
        // "All items" is the default, so no E.ID_META filter is added unless the user changes it.
        rbTodasFichas.setSelected(true);
        rbTodasFichas.setText("Todas os itens");
        rbTodasFichas.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbTodasFichas.setMargin(new Insets(0, 0, 0, 0));
        rbTodasFichas.setOpaque(false);
        buttonGroup1.add(rbApenasFicha);
        rbApenasFicha.setFont(new Font("Dialog", 0, 11));
        rbApenasFicha.setText("Somente o item:");
        rbApenasFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbApenasFicha.setMargin(new Insets(0, 0, 0, 0));
        rbApenasFicha.setOpaque(false);
        cmbFicha.setBackground(new Color(255, 255, 255));
        cmbFicha.setFont(new Font("Dialog", 0, 11));
        GroupLayout pnPeriodoLayout = new GroupLayout(pnPeriodo);
        pnPeriodo.setLayout(pnPeriodoLayout);
        // The month combo and the date row share a non-resizable parallel group. The combo, sized
        // 0 to unbounded, therefore stretches to the width of the two 90-pixel date fields plus
        // the "à" label.
        pnPeriodoLayout.setHorizontalGroup(
            pnPeriodoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(separator1, GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, separator3, GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE)
            .add(pnPeriodoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnPeriodoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnPeriodoLayout.createSequentialGroup()
                        .add(rbApenasFicha)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(cmbFicha, 0, 318, Short.MAX_VALUE))
                    .add(pnPeriodoLayout.createSequentialGroup()
                        .add(pnPeriodoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(rbTodasFichas)
                            .add(pnPeriodoLayout.createSequentialGroup()
                                .add(pnPeriodoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(rbPeriodoMensal)
                                    .add(rbPeriodoData))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnPeriodoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                    .add(pnPeriodoLayout.createSequentialGroup()
                                        .add(txtDataInicial, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(label2, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)
                                        .add(2, 2, 2)
                                        .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                                    .add(cmbPeriodo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Rows run top to bottom: separator, all-items radio, single-item row, separator3, month
        // row, then date-range row. The fixed gaps of 10 and 12 keep the rows apart.
        pnPeriodoLayout.setVerticalGroup(
            pnPeriodoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnPeriodoLayout.createSequentialGroup()
                .add(separator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rbTodasFichas)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnPeriodoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rbApenasFicha)
                    .add(cmbFicha, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                .add(10, 10, 10)
                .add(separator3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnPeriodoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rbPeriodoMensal)
                    .add(cmbPeriodo, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                .add(12, 12, 12)
                .add(pnPeriodoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtDataInicial, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(rbPeriodoData)
                    .add(label2)
                    .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(27, Short.MAX_VALUE))
        );
        getContentPane().add(pnPeriodo, BorderLayout.CENTER);

        // Sizes the dialog from the preferred sizes set above, including the 460-pixel separators.
        pack();
    }

    /**
     * Preview path: true asks RptDespesaAnalitica to show the report instead of printing it.
     */
    private void onVisualizar(ActionEvent e) {
        runReport(true);
    }

    private void onCancelar(ActionEvent e) {
        closeDialog();
    }

    /**
     * Print path: false sends the report to print rather than preview.
     */
    private void onImprimir(ActionEvent e) {
        runReport(false);
    }

    /**
     * F5 mirrors the Cancel button.
     */
    protected void eventoF5() {
        closeDialog();
    }

    /**
     * F6 mirrors the Print button.
     */
    protected void eventoF6() {
        runReport(false);
    }

    @Override
    protected void eventoF7() {
        // F7 mirrors the Preview button.
        runReport(true);
    }

    /**
     * Needs acesso and cmbFicha to be non-null, which the Acesso constructor ensures. Each call
     * appends items without clearing the combo first.
     */
    private void carregarFichas() {
        // Lists only metas whose ID_EXERCICIO equals AccountingDialogs.exercicio, the same value runReport
        // filters commitments on, so every choice falls inside the report's scope.
        Vector data = acesso.getMatrizPura("SELECT ID_META, NOME FROM CONTABIL_META WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio);
        // Each row is an Object[] of ID_META then NOME. The label is the id formatted with
        // Util.formatar and the "00" pattern, followed by " - " and the name. If the query returns
        // no rows the combo stays empty, so the single-item option can never add a filter.
        for (int i = 0; i < data.size(); i++) {
            Object[] l = (Object[]) data.get(i);
            cmbFicha.addItem(new CampoValor(Util.formatar("00", l[0]) + " - " + String.valueOf(l[1]), l[0].toString()));
        }
    }

    /**
     * Only disposes the window; the report, if any, has already been started by runReport before
     * it calls this.
     */
    private void closeDialog() {
        dispose();
    }

    /**
     * Builds WHERE clauses step by step: organ and exercise, then the 'S'-entry subquery, then an
     * optional item filter, then the month or date range. It appends ORDER BY E.DATA, runs the
     * report and then closes the dialog in both modes.
     */
    private void runReport(Boolean visualizar) {
        // The organ id is quoted as a string and the exercise is appended bare. The subquery built
        // below derives two codes from e.TIPO_DESPESA. For a value 'ABC' it sums the rows typed
        // 'SAC' (first and third characters) and 'SCA' (third character plus 'A') for the same
        // commitment, organ and exercise, and keeps e only when that sum is 0.
        String filtro = "where e.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " "
                + "and E.ID_EXERCICIO = " + AccountingDialogs.exercicio;

        // only commitments with no related 'S'-type entries summing to a non-zero value
        filtro += "\n and (select coalesce(sum(ce.VALOR), 0) from CONTABIL_EMPENHO ce where "
                + "(ce.TIPO_DESPESA = ('S' || substring(e.TIPO_DESPESA from 1 for 1) || substring(e.TIPO_DESPESA from 3 for 1)) "
                + "or ce.TIPO_DESPESA = ('S' || substring(e.TIPO_DESPESA from 3 for 1) || 'A')) "
                + "and ce.ID_EMPENHO = e.ID_EMPENHO and ce.ID_ORGAO = e.ID_ORGAO and CE.ID_EXERCICIO = E.ID_EXERCICIO) = 0\n";
        // Becomes the caption printed on the report, filled by whichever period branch runs below.
        String periodo = "";
        String idMeta = "";
        String nomeMeta = "";
        // Both checks are required: the single-item radio must be on and an item must actually be
        // selected. If either is missing, all items are reported.
        if (cmbFicha.getSelectedIndex() >= 0 && buttonGroup1.isSelected(rbApenasFicha.getModel())) {
            // The meta id is quoted as a string literal and ANDed onto the filter built so far.
            filtro += " and E.ID_META = " + Util.quotarStr(((CampoValor) cmbFicha.getSelectedItem()).getId());
            nomeMeta = cmbFicha.getSelectedItem().toString();
        }

        // Inner joins drop commitments with no matching expense sheet, supplier or liquidation. A
        // commitment with several CONTABIL_LIQUIDACAO rows sharing its ID_REGEMPENHO appears once
        // per row. The left join keeps commitments without a meta, with a null META column.
        String sql = "select E.DATA, FH.ID_FICHA, E.ID_EMPENHO, F.NOME AS FORNECEDOR, E.VALOR, L.DOCUMENTO, E.NUMERO, M.NOME AS META\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "inner join FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "inner join CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "left join CONTABIL_META M ON M.ID_META = E.ID_META AND M.ID_EXERCICIO = E.ID_EXERCICIO\n";

        String ordenacao = "";
        int indice = 1;
        String filtrarEVencimento = "";
        // Month mode example: selecting "MARÇO" (index 2) gives mes = 3, the filter " AND
        // EXTRACT(MONTH FROM E.DATA) = 3" and the caption "REFERÊNCIA: MARÇO/" followed by the
        // exercise.
        if (rbPeriodoMensal.isSelected()) {
            periodo = "REFERÊNCIA: " + cmbPeriodo.getSelectedItem().toString() + "/" + AccountingDialogs.exercicio + "    ";
            int mes = cmbPeriodo.getSelectedIndex() + 1;
            int inicio = 1;
            filtro += " AND EXTRACT(MONTH FROM E.DATA) = " + mes;
        } else {
            // The caption uses the fields' text as typed; only the SQL below uses the converted
            // values.
            periodo = "PERÍODO DE " + txtDataInicial.getText() + " À " + txtDataFinal.getText() + "    ";
            Util.parseSqlDate(txtDataInicial.getText());
            Util.parseSqlDate(txtDataFinal.getText());
            int i = 0;
            // BETWEEN is inclusive, so commitments dated on either boundary day are included. Each
            // date is converted from the masked text and quoted.
            filtro += " AND E.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtDataInicial.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtDataFinal.getText())) + '\n';
        }
        // Rows come out in commitment date order; ties are left in database order.
        ordenacao = " ORDER BY E.DATA";
        // Writes the complete query to standard output every time a report runs.
        System.out.println(sql + filtro + filtrarEVencimento + ordenacao);
        // The query and caption are built from the same pieces; visualizar is true from Preview or
        // F7 and false from Print or F6.
        RptDespesaAnalitica relatorioAnalitico = new RptDespesaAnalitica(acesso, visualizar, sql + filtro + filtrarEVencimento + ordenacao, periodo);
        relatorioAnalitico.exibirRelatorio();
        // Runs after exibirRelatorio returns, so each dialog produces exactly one report and then
        // closes.
        closeDialog();
    }

}
