/*
 * Builds a print dialog where the user types a cutoff date and can tick one filter, then hands a
 * per-supplier spending query to RptGastoFornecedor to print it or preview it on screen. The
 * Imprimir and Visualizar buttons and the F6 and F7 hotkeys all reach imprimir, with visualizar
 * set to false or true. The Cancelar button and F5 dispose the window. The Acesso constructor must
 * run initComponents before centralizarJanela and before it sets the date text, because both use
 * components that initComponents creates.
 */
package contabil;

import componente.Acesso;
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

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptGastoFornecedor;

/**
 * A hotkey-aware dialog with three stacked panels: a grey header, a white centre holding the date
 * field and checkbox, and a footer holding the buttons.
 */
public class DialogGastoFornecedor extends HotkeyDialog {

    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup grupoBotoes;
    private JCheckBox chkNaoLicitados;
    private JLabel lblEmpenhadoAte;
    private JLabel lblIcone;
    private JPanel painelTopo;
    private JPanel painelRodape;
    private JPanel painelBotoes;
    private JSeparator separadorTopo;
    private JSeparator separadorRodape;
    private JLabel lblInstrucao;
    private JLabel lblTitulo;
    private JPanel painelCentro;
    /**
     * Holds the cutoff date as dd/mm/yyyy text. Each report reads it twice: once converted by
     * Util.parseSqlDate for the SQL filter, and once passed unchanged to the report.
     */
    private EddyFormattedTextField txtDataLimite;
    /**
     * Set only by the Acesso constructor and forwarded to the report. It stays null when the
     * dialog is built through the Frame constructor alone.
     */
    private Acesso acesso;

    /**
     * Creates every widget, wires the button listeners and places the three panels at NORTH, SOUTH
     * and CENTER of the content pane. Until this runs, every component field is null, so all other
     * methods depend on it having been called.
     */
    private void initComponents() {

        grupoBotoes = new ButtonGroup();
        painelTopo = new JPanel();
        lblTitulo = new JLabel();
        lblInstrucao = new JLabel();
        lblIcone = new JLabel();
        painelRodape = new JPanel();
        painelBotoes = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        separadorRodape = new JSeparator();
        btnVisualizar = new JButton();
        painelCentro = new JPanel();
        separadorTopo = new JSeparator();
        lblEmpenhadoAte = new JLabel();
        txtDataLimite = new EddyFormattedTextField();
        chkNaoLicitados = new JCheckBox();

        // Closing from the window frame disposes the dialog, which matches what fechar does for
        // Cancelar and F5.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        painelTopo.setBackground(new Color(237, 237, 237));
        painelTopo.setPreferredSize(new Dimension(100, 65));

        lblTitulo.setFont(new Font("Dialog", 1, 14)); // NOI18N
        lblTitulo.setText("GASTOS POR FORNECEDOR");

        lblInstrucao.setFont(new Font("Dialog", 0, 12)); // NOI18N
        lblInstrucao.setText("Selecione as opções para a impressão");

        lblIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout layout = new GroupLayout(painelTopo);
        painelTopo.setLayout(layout);
        // The preferred gap of 91 can stretch up to Short.MAX_VALUE. This keeps the icon against
        // the right edge while the title and instruction stay left-aligned.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING).add(lblTitulo).add(lblInstrucao)).addPreferredGap(LayoutStyle.RELATED, 91, Short.MAX_VALUE).add(lblIcone).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(lblTitulo).addPreferredGap(LayoutStyle.RELATED).add(lblInstrucao)).add(2, lblIcone, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        getContentPane().add(painelTopo, BorderLayout.NORTH);

        painelRodape.setPreferredSize(new Dimension(100, 50));
        painelRodape.setLayout(new BorderLayout());

        painelBotoes.setBackground(new Color(237, 237, 237));
        painelBotoes.setOpaque(false);
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each listener only forwards to its handler, so a mouse click and the matching function
        // key run the same code.
        btnCancelar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onCancelar(evt);
            }
        });

        btnImprimir.setFont(new Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onImprimir(evt);
            }
        });

        separadorRodape.setBackground(new Color(238, 238, 238));
        separadorRodape.setForeground(new Color(183, 206, 228));

        btnVisualizar.setFont(new Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onVisualizar(evt);
            }
        });

        GroupLayout layout1 = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(layout1);
        // The leading container gap of at least 63 can grow, which packs the buttons to the right
        // in the order Imprimir, Visualizar, Cancelar. The separator spans the full width above
        // them.
        layout1.setHorizontalGroup(
                layout1.createParallelGroup(GroupLayout.LEADING).add(2, layout1.createSequentialGroup().addContainerGap(63, Short.MAX_VALUE).add(btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(btnVisualizar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap()).add(separadorRodape, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE));
        layout1.setVerticalGroup(
                layout1.createParallelGroup(GroupLayout.LEADING).add(2, layout1.createSequentialGroup().add(separadorRodape, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(layout1.createParallelGroup(GroupLayout.BASELINE).add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnImprimir, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)).addContainerGap()));
        painelRodape.add(painelBotoes, BorderLayout.CENTER);

        getContentPane().add(painelRodape, BorderLayout.SOUTH);

        painelCentro.setBackground(new Color(255, 255, 255));

        separadorTopo.setBackground(new Color(239, 243, 231));
        separadorTopo.setForeground(new Color(183, 206, 228));
        lblEmpenhadoAte.setFont(new Font("Dialog", 0, 12)); // NOI18N
        lblEmpenhadoAte.setText("Empenhado até: ");
        txtDataLimite.setForeground(new Color(0, 0, 255));
        txtDataLimite.setFont(new Font("Dialog", 1, 11));
        // The mask fixes the text to the dd/mm/yyyy shape. Both the default text set in the
        // constructor and the SQL date conversion use this shape.
        txtDataLimite.setMask("##/##/####");
        txtDataLimite.setName(""); // NOI18N

        chkNaoLicitados.setBackground(new Color(255, 255, 255));
        chkNaoLicitados.setFont(new Font("Dialog", 0, 11));
        // Ticking this makes imprimir switch to the narrower query and pass report type 1 instead
        // of 2.
        chkNaoLicitados.setText("Considerar apenas os empenhos não licitados acima de R$ 8.000,00");
        GroupLayout layout2 = new GroupLayout(painelCentro);
        painelCentro.setLayout(layout2);
        layout2.setHorizontalGroup(
                layout2.createParallelGroup(GroupLayout.LEADING).add(separadorTopo, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE).add(layout2.createSequentialGroup().addContainerGap().add(lblEmpenhadoAte).addPreferredGap(LayoutStyle.RELATED).add(txtDataLimite, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE).addContainerGap(171, Short.MAX_VALUE)).add(layout2.createSequentialGroup().addContainerGap().add(chkNaoLicitados).addContainerGap(15, Short.MAX_VALUE)));
        layout2.setVerticalGroup(
                layout2.createParallelGroup(GroupLayout.LEADING).add(layout2.createSequentialGroup().add(separadorTopo, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).add(28, 28, 28).add(layout2.createParallelGroup(GroupLayout.BASELINE).add(lblEmpenhadoAte).add(txtDataLimite, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).add(18, 18, 18).add(chkNaoLicitados).addContainerGap(16, Short.MAX_VALUE)));
        getContentPane().add(painelCentro, BorderLayout.CENTER);

        // pack sizes the window to the layout's preferred size. centralizarJanela then replaces
        // that size with a fixed 385 by 250.
        pack();
    }

    /**
     * Preview path: imprimir(true) shows the report on screen instead of printing it.
     */
    private void onVisualizar(ActionEvent evt) {
        imprimir(true);
    }

    /**
     * Cancel only disposes the dialog, so nothing typed is kept.
     */
    private void onCancelar(ActionEvent evt) {
        fechar();
    }

    /**
     * Print path: imprimir(false) sends the report to print instead of previewing it.
     */
    private void onImprimir(ActionEvent evt) {
        imprimir(false);
    }

    /**
     * F5 hook from HotkeyDialog; it mirrors the Cancelar button.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 hook; it mirrors the Imprimir button.
     */
    @Override
    protected void eventoF6() {
        imprimir(false);
    }

    /**
     * F7 hook; it mirrors the Visualizar button.
     */
    @Override
    protected void eventoF7() {
        imprimir(true);
    }

    /**
     * Only calls the superclass and creates no widgets. The component fields stay null until
     * initComponents runs, as the Acesso constructor does next.
     */
    public DialogGastoFornecedor(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Opens with no parent frame and as a non-modal dialog, so code that shows it does not block
     * while it is open.
     */
    public DialogGastoFornecedor(Acesso acesso) {
        this(null, false);
        initComponents();
        centralizarJanela();
        this.acesso = acesso;
        // The default cutoff is 31/12 of AccountingDialogs.exercicio, in the same dd/mm/yyyy shape as the field
        // mask.
        txtDataLimite.setText("31/12/" + AccountingDialogs.exercicio);
    }

    private void fechar() {
        this.dispose();
    }

    /**
     * Sets a fixed size and then centres the window on the screen. For a 1920 by 1080 screen, the
     * int cast applies to the difference before the division: x = 1535 / 2 = 767 and y = 830 / 2 =
     * 415.
     */
    public void centralizarJanela() {
        setSize(385, 250);
        Dimension screenSize = getToolkit().getScreenSize();
        setLocation((int) (screenSize.getWidth() - getSize().getWidth()) / 2, (int) (screenSize.getHeight() - getSize().getHeight()) / 2);
    }


    /**
     * Chooses one of two queries. Both sum E.VALOR per supplier for rows with TIPO_DESPESA 'EMO',
     * ID_EXERCICIO equal to AccountingDialogs.exercicio, ID_ORGAO equal to AccountingDialogs.ConfigData.idOrgao, and a date on
     * or before the typed cutoff. The supplier join also matches ID_ORGAO, so a supplier's totals
     * come only from empenhos of its own ID_ORGAO.
     */
    private void imprimir(Boolean visualizar) {
        String sql = "";
        String extra = "";
        int contador = 0;
        int tipoRelatorio;
        // The checkbox picks one of the two queries and the report type that goes with it.
        if (chkNaoLicitados.isSelected()) {

            // Adds two filters to the shared ones: ID_MODALIDADE 5 or 9, and a subelement whose
            // ID_DESPESA starts with 33, 44 or 45. Rows are sorted by supplier name in ascending
            // order.
            sql = "SELECT E.ID_FORNECEDOR, F.NOME AS FORNECEDOR, SUM(E.VALOR) "
                    + "\nFROM CONTABIL_EMPENHO E"
                    + "\nINNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO"
                    + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"
                    + "\nWHERE E.ID_MODALIDADE IN (5, 9) AND E.TIPO_DESPESA = 'EMO' "
                    + "\nAND E.ID_EXERCICIO = " + AccountingDialogs.exercicio
                    + "\nAND SUBSTRING(D.ID_DESPESA FROM 1 FOR 2) IN ('33', '44', '45')"
                    + "\nAND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + "\nAND E.DATA <= " + Util.parseSqlDate(txtDataLimite.getText())
                    + "\nGROUP BY E.ID_FORNECEDOR, F.NOME ORDER BY 2";
            // Type 1 tells the report that the filtered query was used.
            tipoRelatorio = 1;

        } else {
            // No modality or expense-code filter and no CONTABIL_DESPESA join. ORDER BY 2 DESC
            // sorts by supplier name, Z first.
            sql = "SELECT E.ID_FORNECEDOR, F.NOME AS FORNECEDOR, SUM(E.VALOR) "
                    + "\nFROM CONTABIL_EMPENHO E"
                    + "\nINNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO"
                    + "\nWHERE E.TIPO_DESPESA = 'EMO' AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio
                    + "\nAND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + "\nAND E.DATA <= " + Util.parseSqlDate(txtDataLimite.getText())
                    + "\nGROUP BY E.ID_FORNECEDOR, F.NOME ORDER BY 2 DESC";
            // Type 2 marks the unfiltered query.
            tipoRelatorio = 2;

        }


        // Passes this dialog, acesso, the print-or-preview flag, the finished SQL, the raw date
        // text and the report type. The report's query and type must stay paired as chosen above.
        new RptGastoFornecedor(this, acesso, visualizar, sql, txtDataLimite.getText(), tipoRelatorio).exibirRelatorio();

    }
}
