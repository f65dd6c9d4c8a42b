/*
 * Shows a dialog that picks a month and a unit and then runs one of two balancete reports, for
 * preview or for printing. The three-argument constructor builds the Swing layout, stores the
 * Acesso and the report type, refills the month list, loads the units from CONTABIL_UNIDADE for
 * the current exercise, and preselects the month from AccountingDialogs.PeriodKey. The Imprimir
 * and Visualizar buttons both go through gerarRelatorio, which differs only in the preview flag.
 * The report type string decides both which units are listed and which report class receives the
 * selection.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.ListModel;

import org.jdesktop.layout.GroupLayout;

import relatorio.balancete.RptBalanceteSubUA;
import relatorio.balancete.RptBalanceteSubUnidade;

public class BalanceteDialog extends HotkeyDialog {

    private JButton btnImprimir;
    private JComboBox cbMes;
    private JButton btnVisualizar;
    private JButton btnCancelar;
    private JLabel lblIcone;
    private JPanel painelCabecalho;
    private JPanel painelRodape;
    private JPanel painelBotoes;
    private JSeparator separadorCabecalho;
    private JSeparator separadorBotoes;
    private JLabel lblMes;
    private JLabel lblUnidade;
    private JLabel lblSubtitulo;
    private JLabel lblTitulo;
    private JPanel painelCentral;
    private JComboBox cbUnidade;
    /**
     * Connection object used by carregarUnidades to query units and handed on to whichever report
     * gerarRelatorio creates.
     */
    private Acesso acesso;
    ListModel listModel;
    /**
     * Either "BSUA" or "BSU" as read by the code; it picks unit type 'U' versus 'E' in
     * carregarUnidades and the report class in gerarRelatorio, and must be set before
     * carregarUnidades runs.
     */
    private String tipoBalancete;

    private void initComponents() {
        painelCabecalho = new JPanel();
        lblTitulo = new JLabel();
        lblSubtitulo = new JLabel();
        lblIcone = new JLabel();
        separadorCabecalho = new JSeparator();
        painelRodape = new JPanel();
        painelBotoes = new JPanel();
        btnCancelar = new JButton();
        btnVisualizar = new JButton();
        separadorBotoes = new JSeparator();
        btnImprimir = new JButton();
        painelCentral = new JPanel();
        lblMes = new JLabel();
        cbMes = new JComboBox<>();
        cbUnidade = new JComboBox<>();
        lblUnidade = new JLabel();
        // Closing the window disposes it, the same effect the Cancelar button gets through fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");

        painelCabecalho.setBackground(new Color(237, 237, 237));
        painelCabecalho.setPreferredSize(new Dimension(100, 65));

        lblTitulo.setFont(new Font("Dialog", 1, 14));
        lblTitulo.setText("BALANCETES MENSAIS");

        lblSubtitulo.setFont(new Font("Dialog", 0, 11));
        lblSubtitulo.setText("Selecione o mês para impressão");

        lblIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        separadorCabecalho.setBackground(new Color(239, 243, 231));
        separadorCabecalho.setForeground(new Color(183, 206, 228));

        GroupLayout layoutCabecalho = new GroupLayout(painelCabecalho);
        painelCabecalho.setLayout(layoutCabecalho);

        // In this GroupLayout, -1 and -2 ask for default and preferred sizes, and 32767 lets a gap
        // or component stretch, so the space between the text labels and the icon absorbs any
        // extra width.
        layoutCabecalho.setHorizontalGroup(layoutCabecalho.createParallelGroup(1).add(layoutCabecalho.createSequentialGroup().addContainerGap().add(layoutCabecalho.createParallelGroup(1).add(lblTitulo).add(lblSubtitulo)).addPreferredGap(0, 224, 32767).add(lblIcone).addContainerGap()).add(2, separadorCabecalho, -1, 450, 32767));


        layoutCabecalho.setVerticalGroup(layoutCabecalho.createParallelGroup(1).add(layoutCabecalho.createSequentialGroup().add(layoutCabecalho.createParallelGroup(2).add(layoutCabecalho.createSequentialGroup().add(24, 24, 24).add(lblTitulo).addPreferredGap(0).add(lblSubtitulo, -2, 15, -2).addPreferredGap(0, -1, 32767)).add(layoutCabecalho.createSequentialGroup().add(11, 11, 11).add(lblIcone).addPreferredGap(1))).add(separadorCabecalho, -2, -1, -2)));

        getContentPane().add(painelCabecalho, "North");

        painelRodape.setPreferredSize(new Dimension(100, 50));
        painelRodape.setLayout(new BorderLayout());

        painelBotoes.setBackground(new Color(237, 237, 237));
        painelBotoes.setOpaque(false);

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cancelarAction(evt);
            }
        });

        btnVisualizar.setBackground(new Color(250, 250, 250));
        btnVisualizar.setFont(new Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                visualizarAction(evt);
            }
        });

        separadorBotoes.setBackground(new Color(238, 238, 238));
        separadorBotoes.setForeground(new Color(183, 206, 228));

        btnImprimir.setBackground(new Color(250, 250, 250));
        btnImprimir.setFont(new Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                imprimirAction(evt);
            }
        });

        GroupLayout layoutRodape = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(layoutRodape);

        // The leading container gap of 137 up to 32767 pushes the three buttons to the right edge,
        // while the separator spans the full width above them.
        layoutRodape.setHorizontalGroup(layoutRodape.createParallelGroup(1).add(separadorBotoes, -1, 450, 32767).add(2, layoutRodape.createSequentialGroup().addContainerGap(137, 32767).add(btnImprimir).addPreferredGap(0).add(btnVisualizar).addPreferredGap(0).add(btnCancelar).addContainerGap()));

        layoutRodape.setVerticalGroup(layoutRodape.createParallelGroup(1).add(layoutRodape.createSequentialGroup().add(separadorBotoes, -2, 10, -2).add(3, 3, 3).add(layoutRodape.createParallelGroup(3).add(btnCancelar, -2, 25, -2).add(btnVisualizar, -1, 25, 32767).add(btnImprimir, -2, 25, -2)).addContainerGap()));


        painelRodape.add(painelBotoes, "Center");

        getContentPane().add(painelRodape, "South");

        painelCentral.setBackground(new Color(255, 255, 255));



        lblMes.setFont(new Font("Dialog", 0, 11));
        lblMes.setText("Mês:");

        cbMes.setBackground(new Color(250, 250, 250));
        cbMes.setFont(new Font("Dialog", 0, 11));
        // This plain list of twelve names is only a placeholder, because preencherMeses clears it
        // and replaces it with thirteen CampoValor items.
        cbMes.setModel(new DefaultComboBoxModel<>(new String[]{"JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO"}));

        cbUnidade.setFont(new java.awt.Font("Dialog", 0, 11));

        lblUnidade.setFont(new java.awt.Font("Dialog", 0, 11));
        lblUnidade.setText("Unidade:");

        GroupLayout layoutCentral = new GroupLayout(painelCentral);
        painelCentral.setLayout(layoutCentral);

        // Both combos share one column, with cbUnidade stretching from 384 wide and cbMes fixed at
        // a preferred 169.
        layoutCentral.setHorizontalGroup(layoutCentral.createParallelGroup(1)
                .add(layoutCentral.createSequentialGroup().addContainerGap()
                .add(layoutCentral.createParallelGroup(1).add(lblMes).add(lblUnidade))
                .addPreferredGap(0)
                .add(layoutCentral.createParallelGroup(1).add(cbUnidade, 0, 384, 32767).add(cbMes, -2, 169, -2))
                .addContainerGap()));
        layoutCentral.setVerticalGroup(layoutCentral.createParallelGroup(1)
                .add(layoutCentral.createSequentialGroup().add(17, 17, 17)
                .add(layoutCentral.createParallelGroup(3).add(lblMes).add(cbMes, -2, 23, -2))
                .addPreferredGap(1)
                .add(layoutCentral.createParallelGroup(3).add(cbUnidade, -2, -1, -2).add(lblUnidade))
                .addContainerGap(16, 32767)));

        getContentPane().add(painelCentral, "Center");

        pack();
    }

    /**
     * Prints directly, because gerarRelatorio receives visualizar = false.
     */
    private void imprimirAction(ActionEvent evt) {
        this.gerarRelatorio(false);
    }

    private void cancelarAction(ActionEvent evt) {
        this.fechar();
    }

    /**
     * Opens the report in preview mode, because gerarRelatorio receives visualizar = true.
     */
    private void visualizarAction(ActionEvent evt) {
        this.gerarRelatorio(true);
    }

    /**
     * Only passes the parent and modality to HotkeyDialog and does not build any components, so
     * initComponents is called only through the other constructor.
     */
    public BalanceteDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Builds a non-modal dialog with no parent, and replaces the fixed header text with the given
     * titulo.
     */
    public BalanceteDialog(Acesso acesso, String titulo, String tipo) {

        this(null, false);
        // initComponents must run first, because preencherMeses, carregarUnidades and
        // setSelectedIndex all use combos that it creates.
        initComponents();
        this.acesso = acesso;
        this.tipoBalancete = tipo;

        // acesso and tipoBalancete are assigned above because carregarUnidades reads both of them.
        preencherMeses();
        carregarUnidades();

        // The month value is used directly as a list index; after preencherMeses, index 0 is the
        // opening of the exercise and index n is month n, so a value of 3 selects MARÇO.
        cbMes.setSelectedIndex(AccountingDialogs.PeriodKey.month);
        lblTitulo.setText(titulo);
    }

    private void fechar() {
        this.dispose();
    }

    /**
     * Clears the placeholder model so that every entry carries an id as well as its label; the
     * opening entry at position 0 shifts each month to the index that equals its number.
     */
    private void preencherMeses() {
        cbMes.removeAllItems();

        cbMes.addItem(new CampoValor("ABERTURA EXERCICIO", "0"));
        cbMes.addItem(new CampoValor("JANEIRO", "1"));
        cbMes.addItem(new CampoValor("FEVEREIRO", "2"));
        cbMes.addItem(new CampoValor("MARÇO", "3"));
        cbMes.addItem(new CampoValor("ABRIL", "4"));
        cbMes.addItem(new CampoValor("MAIO", "5"));
        cbMes.addItem(new CampoValor("JUNHO", "6"));
        cbMes.addItem(new CampoValor("JULHO", "7"));
        cbMes.addItem(new CampoValor("AGOSTO", "8"));
        cbMes.addItem(new CampoValor("SETEMBRO", "9"));
        cbMes.addItem(new CampoValor("OUTUBRO", "10"));
        cbMes.addItem(new CampoValor("NOVEMBRO", "11"));
        cbMes.addItem(new CampoValor("DEZEMBRO", "12"));
    }

    private void gerarRelatorio(boolean visualizar) {
        String sql = "";
        // Requires a unit to be selected in cbUnidade; its CampoValor id (the ID_UNIDADE loaded by
        // carregarUnidades) is passed through Util.quotarStr before it reaches the report.
        String unidade = Util.quotarStr(((CampoValor) cbUnidade.getSelectedItem()).getId());
        // Any tipoBalancete other than "BSUA" or "BSU" falls through both branches, so the button
        // does nothing.
        if (tipoBalancete.equals("BSUA")) {

            // The month goes in twice, as its index (0 to 12) and as its label; exercicio + "" turns
            // the exercise code into a String.
            new RptBalanceteSubUA(this, acesso, (Boolean) visualizar,
                    cbMes.getSelectedIndex(),
                    AccountingDialogs.exercicio + "",
                    cbMes.getSelectedItem().toString(),
                    unidade, true).exibirRelatorio();

        } else if (tipoBalancete.equals("BSU")) {

            // Takes the same arguments as the BSUA branch; only the report class differs.
            new RptBalanceteSubUnidade(this, acesso, (Boolean) visualizar,
                    cbMes.getSelectedIndex(),
                    AccountingDialogs.exercicio + "",
                    cbMes.getSelectedItem().toString(),
                    unidade, true).exibirRelatorio();

        }

    }

    /**
     * Loads units of the type matching the report, 'U' for "BSUA" and 'E' for anything else,
     * restricted to the current AccountingDialogs.exercicio and ordered by id.
     */
    private void carregarUnidades() {
        String sql = "";
        String tipo;
        if (tipoBalancete.equals("BSUA")) {

            tipo = "U";
        } else {
            tipo = "E";
        }
        sql = "select ID_UNIDADE, NOME " + "\nfrom CONTABIL_UNIDADE"
                + " \nwhere TIPO_UNIDADE = '" + tipo + "'"
                + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\norder by ID_UNIDADE";

        ResultSet rs = acesso.getQuery(sql);

        try {
            while (rs.next()) {
                // Each item shows "id - name" but keeps the bare id as its value, so a row ("03",
                // "OBRAS") displays "03 - OBRAS" and yields "03" in gerarRelatorio.
                cbUnidade.addItem(new CampoValor(rs.getString(1) + " - " + rs.getString(2), rs.getString(1)));
            }
            // Closes the statement behind the ResultSet once every row has been read.
            rs.getStatement().close();
        } catch (Exception e) {
            // Any failure is only printed to the console; units added before the failure stay in
            // the combo, and the dialog still opens.
            System.out.println("Falha ao obter orgao. " + e);
        }
    }

    // Text item carrying a selection flag
    class SelectableItem {

        /**
         * Text returned by toString, which is what a Swing list or combo displays for the item.
         */
        private String texto;
        /**
         * Starts false in the constructor and changes only through setSelecionado.
         */
        private boolean selecionado;

        public SelectableItem(String texto) {
            this.texto = texto;
            this.selecionado = false;
        }

        public void setSelecionado(boolean selecionado) {
            this.selecionado = selecionado;
        }

        public boolean getSelecionado() {
            return this.selecionado;
        }

        public String toString() {
            return texto;
        }
    }
}
