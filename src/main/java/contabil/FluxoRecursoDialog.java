/*
 * Shows a modal print dialog for a cash-flow-by-resource report. The user picks a resource loaded
 * from CONTABIL_RECURSO, a start and end date, and Liquidada or Paga, then prints or previews. The
 * Acesso constructor builds and centres the window, keeps the Acesso, loads the resources through
 * it and sets both dates to Util.hoje(). runReport joins the parsed dates with " AND " and reads
 * the selected resource's quoted id and text. It maps the radio choice to 0 or 1, hands everything
 * to RptFluxoRecurso and then disposes the dialog.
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.tesouraria.RptFluxoRecurso;

public class FluxoRecursoDialog extends HotkeyDialog {
    // <editor-fold defaultstate="collapsed" desc="Fields">                          
    // Variables declaration - do not modify
    private ButtonGroup grupoTipo;
    private JButton btnCancel;
    private JButton btnPrint;
    private JButton btnVisualize;
    private JLabel lblPeriodo;
    private JLabel lblRecurso;
    private JLabel lblAte;
    private JLabel lblIcon;
    private JPanel panelNorth;
    private JPanel panelSouth;
    private JPanel panelButtons;
    private JSeparator separatorTop;
    private JSeparator separatorButtons;
    private JLabel lblInstrucao;
    private JLabel lblTitulo;
    private JPanel panelCenter;
    /**
     * Exactly one of the two radios is selected at any time, because both join grupoTipo and
     * rbLiquidada starts selected.
     */
    private JRadioButton rbLiquidada;
    private JRadioButton rbPaga;
    /**
     * The text of both date fields goes to Util.parseSqlDate for the query fragment and is also
     * passed unchanged to the report.
     */
    private EddyFormattedTextField txtInicio;
    private EddyFormattedTextField txtFim;
    /**
     * Holds CampoValor items whose id is the unmasked ID_RECURSO text.
     */
    private JComboBox cmbRecurso;
    // End of variables declaration                   
    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="initComponents">                          
    private void initComponents() {
        // Every component is created first because the GroupLayout calls below reference each of
        // them.
        grupoTipo = new ButtonGroup();
        panelNorth = new JPanel();
        lblTitulo = new JLabel();
        lblInstrucao = new JLabel();
        lblIcon = new JLabel();
        panelSouth = new JPanel();
        panelButtons = new JPanel();
        btnCancel = new JButton();
        btnPrint = new JButton();
        separatorButtons = new JSeparator();
        btnVisualize = new JButton();
        panelCenter = new JPanel();
        separatorTop = new JSeparator();
        lblPeriodo = new JLabel();
        txtInicio = new EddyFormattedTextField();
        lblAte = new JLabel();
        txtFim = new EddyFormattedTextField();
        cmbRecurso = new JComboBox();
        lblRecurso = new JLabel();
        rbLiquidada = new JRadioButton();
        rbPaga = new JRadioButton();

        // Closing through the window frame disposes the dialog without producing a report.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        panelNorth.setBackground(new Color(237, 237, 237));
        panelNorth.setPreferredSize(new Dimension(100, 65));

        lblTitulo.setFont(new Font("Dialog", 1, 14));
        lblTitulo.setText("FLUXO DE CAIXA POR RECURSO");

        lblInstrucao.setFont(new Font("Dialog", 0, 12));
        lblInstrucao.setText("Selecione as opções para a impressão");

        lblIcon.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout layoutNorte = new GroupLayout(panelNorth);
        panelNorth.setLayout(layoutNorte);
        // The gap before the icon starts at 146 and can grow, which keeps the icon at the right
        // edge.
        layoutNorte.setHorizontalGroup(layoutNorte.createParallelGroup(GroupLayout.LEADING)
                .add(layoutNorte.createSequentialGroup().addContainerGap().add(layoutNorte.createParallelGroup(GroupLayout.LEADING).add(lblTitulo).add(lblInstrucao)).addPreferredGap(LayoutStyle.RELATED, 146, Short.MAX_VALUE).add(lblIcon).addContainerGap()));
        layoutNorte.setVerticalGroup(layoutNorte.createParallelGroup(GroupLayout.LEADING)
                .add(layoutNorte.createSequentialGroup().addContainerGap().add(layoutNorte.createParallelGroup(GroupLayout.LEADING).add(layoutNorte.createSequentialGroup().add(lblTitulo).addPreferredGap(LayoutStyle.RELATED).add(lblInstrucao)).add(GroupLayout.TRAILING, lblIcon, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

        getContentPane().add(panelNorth, BorderLayout.NORTH);

        panelSouth.setPreferredSize(new Dimension(100, 50));
        panelSouth.setLayout(new BorderLayout());

        panelButtons.setBackground(new Color(237, 237, 237));
        panelButtons.setOpaque(false);

        btnCancel.setBackground(new Color(250, 250, 250));
        btnCancel.setFont(new Font("SansSerif", 0, 11));
        btnCancel.setMnemonic('C');
        btnCancel.setText("F5 - Cancelar");
        btnCancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onCancel(evt);
            }
        });

        btnPrint.setBackground(new Color(250, 250, 250));
        btnPrint.setFont(new Font("SansSerif", 0, 11));
        btnPrint.setMnemonic('O');
        btnPrint.setText("F6 - Imprimir");
        btnPrint.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onPrint(evt);
            }
        });

        separatorButtons.setForeground(new Color(183, 206, 228));

        btnVisualize.setBackground(new Color(250, 250, 250));
        btnVisualize.setFont(new Font("SansSerif", 0, 11));
        btnVisualize.setMnemonic('O');
        btnVisualize.setText("F7 - Visualizar");
        btnVisualize.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onVisualize(evt);
            }
        });

        GroupLayout layoutBotoes = new GroupLayout(panelButtons);
        panelButtons.setLayout(layoutBotoes);
        // The leading gap of at least 101 grows to right-align the three buttons. The separator
        // starts at 447 wide and stretches in its own parallel branch.
        layoutBotoes.setHorizontalGroup(layoutBotoes.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, layoutBotoes.createSequentialGroup().addContainerGap(101, Short.MAX_VALUE).add(btnPrint).addPreferredGap(LayoutStyle.RELATED).add(btnVisualize).addPreferredGap(LayoutStyle.RELATED).add(btnCancel).addContainerGap()).add(separatorButtons, GroupLayout.DEFAULT_SIZE, 447, Short.MAX_VALUE));
        layoutBotoes.setVerticalGroup(layoutBotoes.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, layoutBotoes.createSequentialGroup().add(separatorButtons, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(layoutBotoes.createParallelGroup(GroupLayout.BASELINE).add(btnVisualize, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnCancel, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnPrint, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

        panelSouth.add(panelButtons, BorderLayout.CENTER);

        getContentPane().add(panelSouth, BorderLayout.SOUTH);

        panelCenter.setBackground(new Color(255, 255, 255));

        separatorTop.setBackground(new Color(239, 243, 231));
        separatorTop.setForeground(new Color(183, 206, 228));

        lblPeriodo.setFont(new Font("SansSerif", 1, 11));
        lblPeriodo.setForeground(new Color(0, 0, 255));
        lblPeriodo.setText("Período:");

        txtInicio.setForeground(new Color(0, 0, 255));
        txtInicio.setFont(new Font("SansSerif", 1, 11));
        // Fixed pattern with slashes. What is typed here is exactly what runReport hands to
        // Util.parseSqlDate.
        txtInicio.setMask("##/##/####");
        txtInicio.setName("");

        lblAte.setFont(new Font("SansSerif", 1, 11));
        lblAte.setForeground(new Color(0, 0, 255));
        lblAte.setText("à");

        txtFim.setForeground(new Color(0, 0, 255));
        txtFim.setFont(new Font("SansSerif", 1, 11));
        txtFim.setMask("##/##/####");
        txtFim.setName("");

        cmbRecurso.setBackground(new Color(255, 255, 255));

        lblRecurso.setFont(new Font("SansSerif", 1, 11));
        lblRecurso.setForeground(new Color(0, 0, 255));
        lblRecurso.setText("Selecione o Recurso:");

        rbLiquidada.setBackground(new Color(255, 255, 255));
        // Joining grupoTipo makes the two radios mutually exclusive. Selecting rbLiquidada below
        // makes the report type 0 until Paga is chosen.
        grupoTipo.add(rbLiquidada);
        rbLiquidada.setFont(new Font("SansSerif", 0, 11));
        rbLiquidada.setSelected(true);
        rbLiquidada.setText("Liquidada");

        rbPaga.setBackground(new Color(255, 255, 255));
        grupoTipo.add(rbPaga);
        rbPaga.setFont(new Font("SansSerif", 0, 11));
        rbPaga.setText("Paga");

        GroupLayout layoutCentro = new GroupLayout(panelCenter);
        panelCenter.setLayout(layoutCentro);
        // The resource label, the combo (preferred 423 wide and growable) and the option column
        // each get their own row. The two date fields are fixed at 80 wide with the "à" label
        // between them.
        layoutCentro.setHorizontalGroup(layoutCentro.createParallelGroup(GroupLayout.LEADING)
                .add(separatorTop, GroupLayout.DEFAULT_SIZE, 447, Short.MAX_VALUE).add(layoutCentro.createSequentialGroup().addContainerGap().add(lblRecurso).addContainerGap(320, Short.MAX_VALUE)).add(layoutCentro.createSequentialGroup().addContainerGap().add(cmbRecurso, 0, 423, Short.MAX_VALUE).addContainerGap()).add(layoutCentro.createSequentialGroup().addContainerGap().add(layoutCentro.createParallelGroup(GroupLayout.LEADING).add(rbPaga).add(rbLiquidada).add(lblPeriodo).add(layoutCentro.createSequentialGroup().add(txtInicio, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(lblAte).addPreferredGap(LayoutStyle.RELATED).add(txtFim, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))).addContainerGap(245, Short.MAX_VALUE)));
        // Vertical order is the separator, 18 pixels, the label, the 21 pixel combo, the period
        // label, the baseline-aligned date row, 18 pixels, Liquidada and Paga.
        layoutCentro.setVerticalGroup(layoutCentro.createParallelGroup(GroupLayout.LEADING)
                .add(layoutCentro.createSequentialGroup().add(separatorTop, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).add(18, 18, 18).add(lblRecurso).addPreferredGap(LayoutStyle.RELATED).add(cmbRecurso, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.UNRELATED).add(lblPeriodo).addPreferredGap(LayoutStyle.RELATED).add(layoutCentro.createParallelGroup(GroupLayout.BASELINE).add(txtFim, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(lblAte).add(txtInicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).add(18, 18, 18).add(rbLiquidada).addPreferredGap(LayoutStyle.RELATED).add(rbPaga).addContainerGap(18, Short.MAX_VALUE)));

        getContentPane().add(panelCenter, BorderLayout.CENTER);

        pack();
    }// </editor-fold>

    private void onVisualize(ActionEvent evt) {
        runReport(true);
    }

    private void onCancel(ActionEvent evt) {
        closeDialog();
    }

    private void onPrint(ActionEvent evt) {
        runReport(false);
    }

    /**
     * Same as Cancel, matching its F5 label.
     */
    protected void eventoF5() {
        closeDialog();
    }

    /**
     * Same as Print: prints without preview.
     */
    protected void eventoF6() {
        runReport(false);
    }

    @Override
    protected void eventoF7()    {
        // Same as the Visualize button labelled F7: previews instead of printing.
        runReport(true);
    }

    /**
     * Used by loadRecursos and by the report. It stays null with the Frame constructor.
     */
    private Acesso acesso;
    private int tipo =  0; // 0 = liquidado
    /**
     * Construtor padrão
     */
    public FluxoRecursoDialog(Frame parent, boolean modal) {
        // Creates no components. initComponents runs only from the Acesso constructor.
        super(parent, modal);
    }

    /**
     * Construtor
     */
    public FluxoRecursoDialog(Acesso acesso) {
        // Has no owner frame and is modal, so showing the dialog blocks the caller until dispose.
        this(null, true);
        initComponents();
        // Must follow initComponents, whose pack() would otherwise override the fixed 485 by 320
        // size.
        centerWindow();

        // Must be assigned before loadRecursos, which queries through it.
        this.acesso = acesso;

        // Carregando Recursos
        loadRecursos();

        txtInicio.setText(Util.hoje());
        // The end date copies the start field's text, so both fields open with the same day.
        txtFim.setText(txtInicio.getText());
    }

    private void closeDialog() {
        dispose();
    }

    /**
     * Centres the window by halving the free space on each axis, with integer division. On a 1366
     * by 768 screen, x = 881 / 2 = 440 and y = 448 / 2 = 224.
     */
    public void centerWindow() {
        setSize(485, 320);
        Dimension screenSize = this.getToolkit().getScreenSize();
        setLocation(
                (int) (screenSize.getWidth() - getSize().getWidth()) / 2,
                (int) (screenSize.getHeight() - getSize().getHeight()) / 2);
    }


    /**
     * Appends one entry per resource with NIVEL > 0, in ID_RECURSO order. It does not clear
     * existing items first.
     */
    private void loadRecursos()	{
        Object[] linha;
        String mascara = "##.###.####";

        // Each element is an Object[] row, with the id at index 0 and the name at index 1.
        Vector matriz = acesso.getMatrizPura( "SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO WHERE NIVEL > 0 ORDER BY ID_RECURSO" );

        for( int i=0; i<matriz.size(); i++ )	{
            linha = (Object[]) matriz.get(i);
            // The label is the id run through a mask of 2, 3 and 4 digit groups, then " - " and
            // the name. The CampoValor id keeps the unmasked id for runReport.
            cmbRecurso.addItem(new CampoValor( Util.mascarar(mascara, Util.extrairStr(linha[0])) + " - " + Util.extrairStr(linha[1]), Util.extrairStr(linha[0]) ) );
        }
    }

    /**
     * visualizar is true for preview (Visualize, F7) and false for printing (Print, F6).
     */
    private void runReport(Boolean visualizar) {
        String recursoGeral = "";
        String recurso = "";
        // where ends up as the parsed start date, " AND ", then the parsed end date, in that
        // order.
        String where = "";

        where += Util.parseSqlDate(txtInicio.getText().toString()) + " AND " + Util.parseSqlDate(txtFim.getText().toString());

        // Quoted id of the selected resource. recurso, on the next line, is the item's display
        // text.
        recursoGeral = Util.quotarStr(((CampoValor)(cmbRecurso.getSelectedItem())).getId());
        recurso = cmbRecurso.getSelectedItem().toString();

        System.out.println( where );

        // 0 means Liquidada and 1 means Paga. Since one radio is always selected, only these two
        // values occur.
        int tpRecurso = 0; // liquidado

        if (rbPaga.isSelected()) {
            tpRecurso = 1;
        }

        // Passes both the where fragment and the raw date texts, along with the quoted id, its
        // label and the type flag. The dialog is disposed only after exibirRelatorio returns.
        new RptFluxoRecurso( this, acesso, where, visualizar, txtInicio.getText(), txtFim.getText(), recursoGeral, recurso, tpRecurso ).exibirRelatorio();
        closeDialog();
    }
}
