/*
 * Collects a balancete period, an exercise year and either a set of checked órgãos or one
 * administrative unit, then passes them to RptBalanceteAcao to preview or print a report. The
 * three-argument constructor builds the widgets, fills the month combo and loads the órgão list
 * and the unit combo through Acesso queries. The órgão list keeps its check marks in
 * SelectableItem objects, which a mouse listener toggles and CheckBoxCellRenderer draws.
 * modeloOrgaos holds that list's model for later reading. Print and preview both go through
 * gerarRelatorio, which turns the choices into SQL condition fragments, runs the report and then
 * disposes the dialog.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.balancete.RptBalanceteAcao;

public class BalanceteMensalDialog extends HotkeyDialog {

    private javax.swing.JButton btnImprimir;
    private javax.swing.ButtonGroup grupoOpcoes;
    private javax.swing.JComboBox comboMes;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JLabel lblIcone;
    private javax.swing.JPanel painelTopo;
    private javax.swing.JPanel painelRodape;
    private javax.swing.JPanel painelBotoes;
    private javax.swing.JSeparator separadorTopo;
    private javax.swing.JSeparator separadorBotoes;
    private javax.swing.JLabel lblMes;
    private javax.swing.JLabel lblExercicio;
    private javax.swing.JLabel lblSubtitulo;
    private javax.swing.JLabel lblTitulo;
    private javax.swing.JPanel painelCentro;
    private javax.swing.JRadioButton radioOrgao;
    private javax.swing.JRadioButton radioUnidade;
    private javax.swing.JSpinner spinnerExercicio;
    private javax.swing.JScrollPane scrollOrgaos;
    private javax.swing.JComboBox comboUnidade;
    private Acesso acesso;
    private int mesInicial = 0;
    /**
     * Read by carregarMeses; with the empty default only periods 0 to 12 are offered, so the
     * constructor must set it before that method runs.
     */
    private String tipoExercicio = "";
    /**
     * Set by carregarOrgaos and read by gerarRelatorio; it stays null until carregarOrgaos has
     * run.
     */
    ListModel modeloOrgaos;

    /**
     * Creates and lays out every widget; all widget fields are null until this runs, so it must
     * come before any code that touches them, and only the three-argument constructor calls it.
     */
    private void initComponents() {
        grupoOpcoes = new ButtonGroup();
        painelTopo = new JPanel();
        lblTitulo = new JLabel();
        lblSubtitulo = new JLabel();
        lblIcone = new JLabel();
        separadorTopo = new JSeparator();
        painelRodape = new JPanel();
        painelBotoes = new JPanel();
        btnCancelar = new JButton();
        btnVisualizar = new JButton();
        separadorBotoes = new JSeparator();
        btnImprimir = new JButton();
        painelCentro = new JPanel();
        lblMes = new JLabel();
        comboMes = new JComboBox<>();
        scrollOrgaos = new JScrollPane();
        spinnerExercicio = new JSpinner();
        lblExercicio = new JLabel();
        comboUnidade = new JComboBox<>();
        radioUnidade = new JRadioButton();
        radioOrgao = new JRadioButton();
        // Closing the window disposes it, the same as fechar does for Cancelar and after a report.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");
        painelTopo.setBackground(new Color(237, 237, 237));
        painelTopo.setPreferredSize(new Dimension(100, 65));
        lblTitulo.setFont(new Font("Dialog", 1, 14));
        lblTitulo.setText("BALANCETES MENSAIS");
        lblSubtitulo.setFont(new Font("Dialog", 0, 11));
        lblSubtitulo.setText("Selecione o mês para impressão");
        // The icon is loaded from the classpath, so /img/imprimir_48.png must be packaged with the
        // classes or the ImageIcon cannot be built.
        lblIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        separadorTopo.setBackground(new Color(239, 243, 231));
        separadorTopo.setForeground(new Color(183, 206, 228));
        GroupLayout painelTopoLayout = new GroupLayout(painelTopo);
        painelTopo.setLayout(painelTopoLayout);
        // Title and subtitle sit on the left and the icon on the right, pushed apart by a gap of
        // at least 197 that grows with the width; the separator spans the full width.
        painelTopoLayout.setHorizontalGroup(
                painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelTopoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(lblTitulo)
                                .add(lblSubtitulo))
                        .addPreferredGap(LayoutStyle.RELATED, 197, Short.MAX_VALUE)
                        .add(lblIcone)
                        .addContainerGap())
                .add(GroupLayout.TRAILING, separadorTopo, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE));
        painelTopoLayout.setVerticalGroup(
                painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelTopoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(painelTopoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                .add(painelTopoLayout.createSequentialGroup()
                                        .add(lblTitulo)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(lblSubtitulo, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                                .add(lblIcone, 0, 0, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.RELATED, 9, Short.MAX_VALUE)
                        .add(separadorTopo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
        // Header goes north, the button footer south and the form panel center of the BorderLayout
        // content pane.
        getContentPane().add(painelTopo, BorderLayout.NORTH);

        painelRodape.setPreferredSize(new Dimension(100, 50));
        painelRodape.setLayout(new BorderLayout());
        painelBotoes.setBackground(new Color(237, 237, 237));
        painelBotoes.setOpaque(false);
        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent evt
                    ) {
                        onCancelar(evt);
                    }
                });
        btnVisualizar.setBackground(new Color(250, 250, 250));
        btnVisualizar.setFont(new Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent evt
                    ) {
                        onVisualizar(evt);
                    }
                });
        separadorBotoes.setBackground(new Color(238, 238, 238));
        separadorBotoes.setForeground(new Color(183, 206, 228));
        btnImprimir.setBackground(new Color(250, 250, 250));
        btnImprimir.setFont(new Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent evt
                    ) {
                        onImprimir(evt);
                    }
                });
        GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        // A leading container gap of at least 160 that grows keeps the three buttons right-aligned
        // in the order Imprimir, Visualizar, Cancelar.
        painelBotoesLayout.setHorizontalGroup(
                painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
                .add(separadorBotoes, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
                .add(GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
                        .addContainerGap(160, Short.MAX_VALUE)
                        .add(btnImprimir)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnVisualizar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnCancelar)
                        .addContainerGap())
        );
        painelBotoesLayout.setVerticalGroup(
                painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelBotoesLayout.createSequentialGroup()
                        .add(separadorBotoes, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                        .add(3, 3, 3)
                        .add(painelBotoesLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, Short.MAX_VALUE)
                                .add(btnImprimir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap())
        );
        painelRodape.add(painelBotoes, BorderLayout.CENTER);
        getContentPane().add(painelRodape, BorderLayout.SOUTH);
        painelCentro.setBackground(new Color(255, 255, 255));
        lblMes.setFont(new Font("Dialog", 0, 11));
        lblMes.setText("Mês:");
        comboMes.setBackground(new Color(250, 250, 250));
        // carregarMeses clears this model and refills it with CampoValor items, so these plain
        // strings do not survive the three-argument constructor.
        comboMes.setModel(new DefaultComboBoxModel<String>(new String[]{"JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO"}));
        spinnerExercicio.setFont(new Font("Dialog", 1, 11));
        lblExercicio.setFont(new Font("Dialog", 0, 11));
        lblExercicio.setText("Exercício:");
        comboUnidade.setBackground(new Color(254, 254, 254));
        comboUnidade.setFont(new Font("Dialog", 0, 11));
        // A mouse click on the combo switches the dialog into unit mode through onCliqueUnidade.
        comboUnidade.addMouseListener(
                new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent evt
                    ) {
                        onCliqueUnidade(evt);
                    }
                });
        comboUnidade.addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent evt
                    ) {
                        onSelecaoUnidade(evt);
                    }
                });
        radioUnidade.setBackground(new Color(254, 254, 254));
        // Both radio buttons share one ButtonGroup, so at most one is selected and gerarRelatorio
        // builds either an órgão filter or a unit filter, never both.
        grupoOpcoes.add(radioUnidade);
        radioUnidade.setFont(new Font("Dialog", 0, 11));
        radioUnidade.setText("Por unidade administrativa");
        radioOrgao.setBackground(new Color(254, 254, 254));
        grupoOpcoes.add(radioOrgao);
        radioOrgao.setFont(new Font("Dialog", 0, 11));
        // Órgão mode is the default, so the órgão filter is built unless the user picks the unit
        // option.
        radioOrgao.setSelected(true);
        radioOrgao.setText("Por orgão");
        GroupLayout painelCentroLayout = new GroupLayout(painelCentro);
        painelCentro.setLayout(painelCentroLayout);
        // comboUnidade is indented 12 and scrollOrgaos 24 so each sits under the radio button that
        // governs it.
        painelCentroLayout.setHorizontalGroup(
                painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelCentroLayout.createSequentialGroup()
                        .add(painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(painelCentroLayout.createSequentialGroup()
                                        .addContainerGap()
                                        .add(painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                                .add(painelCentroLayout.createSequentialGroup()
                                                        .add(12, 12, 12)
                                                        .add(comboUnidade, 0, 404, Short.MAX_VALUE))
                                                .add(radioUnidade)
                                                .add(radioOrgao)
                                                .add(painelCentroLayout.createSequentialGroup()
                                                        .add(lblMes)
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(comboMes, GroupLayout.PREFERRED_SIZE, 169, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(LayoutStyle.RELATED, 82, Short.MAX_VALUE)
                                                        .add(lblExercicio)
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(spinnerExercicio, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))))
                                .add(painelCentroLayout.createSequentialGroup()
                                        .add(24, 24, 24)
                                        .add(scrollOrgaos, GroupLayout.DEFAULT_SIZE, 404, Short.MAX_VALUE)))
                        .addContainerGap())
        );
        painelCentroLayout.setVerticalGroup(
                painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, painelCentroLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(painelCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(lblMes)
                                .add(comboMes, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                                .add(spinnerExercicio, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                                .add(lblExercicio))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(radioOrgao)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(scrollOrgaos, GroupLayout.DEFAULT_SIZE, 143, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(radioUnidade)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(comboUnidade, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(20, 20, 20))
        );
        getContentPane().add(painelCentro, BorderLayout.CENTER);
        pack();
    }

    /**
     * Print and preview differ only in the visualizacao flag handed to gerarRelatorio: false here.
     */
    private void onImprimir(ActionEvent evt) {
        gerarRelatorio(false);
    }

    private void onCancelar(ActionEvent evt) {
        fechar();
    }

    /**
     * true asks RptBalanceteAcao for a preview rather than printing.
     */
    private void onVisualizar(ActionEvent evt) {
        gerarRelatorio(true);
    }

    private void onSelecaoUnidade(ActionEvent evt) {
    }

    /**
     * Selecting radioUnidade makes the ButtonGroup clear radioOrgao, so the next report is
     * filtered by unit.
     */
    private void onCliqueUnidade(MouseEvent evt) {
        radioUnidade.setSelected(true);
    }

    /**
     * Builds no widgets; the three-argument constructor delegates here with no parent and modal
     * true, then builds the form itself.
     */
    public BalanceteMensalDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Order matters: widgets first, then acesso and tipoExercicio, because carregarMeses reads
     * tipoExercicio and both loaders query through acesso.
     */
    public BalanceteMensalDialog(Acesso acesso, String titulo, String tipoExercicio) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        this.tipoExercicio = tipoExercicio;
        // The year spinner starts at AccountingDialogs.exercicio; the unit combo is also loaded
        // for that year, whatever the spinner later shows.
        spinnerExercicio.setValue(AccountingDialogs.exercicio);
        carregarMeses();
        // Because item 0 is the opening period, index n is month n; for example month 3 selects
        // MARÇO, and gerarRelatorio passes this index as the month.
        comboMes.setSelectedIndex(AccountingDialogs.PeriodKey.month);
        lblTitulo.setText(titulo);
        carregarOrgaos();
        carregarUnidades();
    }

    /**
     * Closing always disposes the dialog, so each instance is used for one report at most.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Preenche o comboBox Mês, Considerando o período de Abertura como o mês
     * Zero, Fechamentos dos meses 13 e 14.
     */
    private void carregarMeses() {
        // Clearing first discards the plain strings from initComponents, so every item afterwards
        // is a CampoValor whose id is the period number as a string.
        comboMes.removeAllItems();
        comboMes.addItem(new CampoValor("ABERTURA EXERCICIO", "0"));
        comboMes.addItem(new CampoValor("JANEIRO", "1"));
        comboMes.addItem(new CampoValor("FEVEREIRO", "2"));
        comboMes.addItem(new CampoValor("MARÇO", "3"));
        comboMes.addItem(new CampoValor("ABRIL", "4"));
        comboMes.addItem(new CampoValor("MAIO", "5"));
        comboMes.addItem(new CampoValor("JUNHO", "6"));
        comboMes.addItem(new CampoValor("JULHO", "7"));
        comboMes.addItem(new CampoValor("AGOSTO", "8"));
        comboMes.addItem(new CampoValor("SETEMBRO", "9"));
        comboMes.addItem(new CampoValor("OUTUBRO", "10"));
        comboMes.addItem(new CampoValor("NOVEMBRO", "11"));
        comboMes.addItem(new CampoValor("DEZEMBRO", "12"));
        // Only the types "RAZ" and "RZO" get the closing periods 13 and 14, which sit at indexes
        // 13 and 14; any other value, including the empty default, yields 13 items.
        if (tipoExercicio.equals("RAZ") || tipoExercicio.equals("RZO")) {
            comboMes.addItem(new CampoValor("FECHAMENTO MÊS 13", "13"));
            comboMes.addItem(new CampoValor("FECHAMENTO MÊS 14", "14"));
        }
    }

    private void carregarOrgaos() {
        // Rows come ordered by ID_ORGAO and the array is sized from the row count, so the list
        // shows órgãos in id order.
        final EddyDataSource.Query rs = acesso.newQuery("SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO");
        final Object[] items = new Object[rs.getRowCount()];
        int i = 0;
        while (rs.next()) {
            // The shown text starts with the id put through Util.mascarar with "##.##.##", then a
            // space and the name; the raw id is kept as the CampoValor value.
            items[i] = new CampoValor(Util.mascarar("##.##.##", rs.getString(1)) + " " + rs.getString(2), rs.getString(1));
            i++;
        }
        // criarItens replaces each CampoValor with a SelectableItem built from its text, so the
        // list model keeps only text and a check flag, and gerarRelatorio must recover the órgão
        // from that text.
        final JList listOrgaos = new JList(criarItens(items));
        listOrgaos.setFont(new Font("Dialog", 0, 11));
        listOrgaos.setCellRenderer(new CheckBoxCellRenderer());
        // Single selection governs only the highlighted row; check marks live in SelectableItem
        // and are independent, so several órgãos can be checked at once.
        listOrgaos.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        listOrgaos.setBorder(new EmptyBorder(0, 4, 0, 0));
        listOrgaos.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                // A click toggles the check flag of the row under the pointer instead of relying
                // on JList selection.
                int index = listOrgaos.locationToIndex(event.getPoint());
                SelectableItem item = (SelectableItem) listOrgaos.getModel().getElementAt(index);
                boolean selected = item.isSelecionado();
                selected = !selected;
                item.setSelecionado(selected);
                // Only the clicked cell is repainted, which is enough because the renderer reads
                // the item's flag each time it paints.
                Rectangle rect = listOrgaos.getCellBounds(index, index);
                listOrgaos.repaint(rect);
            }
        });
        // Keeping the model lets gerarRelatorio walk every item, checked or not, without holding
        // the JList itself.
        modeloOrgaos = listOrgaos.getModel();
        scrollOrgaos.setViewportView(listOrgaos);
    }

    /**
     * Loads only rows with TIPO_UNIDADE 'U' for AccountingDialogs.exercicio, ordered by id; it
     * runs once from the constructor and never clears the combo, so changing the spinner does not
     * reload units.
     */
    private void carregarUnidades() {
        String sql
                = "select ID_UNIDADE, NOME \n"
                + "from CONTABIL_UNIDADE \n"
                + "where TIPO_UNIDADE = 'U' and ID_EXERCICIO = " + AccountingDialogs.exercicio + " ORDER BY ID_UNIDADE";
        EddyDataSource.Query rs = acesso.newQuery(sql);
        while (rs.next()) {
            // Each entry shows "id - name" and keeps the id as its value, which gerarRelatorio
            // puts into the unit condition.
            comboUnidade.addItem(new CampoValor(rs.getCurrentRow().getString(1) + " - " + rs.getCurrentRow().getString(2), rs.getCurrentRow().getString(1)));
        }
    }

    /**
     * Returns one SelectableItem per source object in the same order, each unchecked unless its
     * leading text matches the configured órgão.
     */
    private SelectableItem[] criarItens(Object[] src) {
        int n = src.length;
        SelectableItem[] items = new SelectableItem[n];
        for (int i = 0; i < n; i++) {
            items[i] = new SelectableItem(src[i].toString());
            // The first 8 characters are the id as masked with "##.##.##" in carregarOrgaos. The
            // entry whose masked id equals AccountingDialogs.ConfigData.idOrgao starts out
            // checked. The text must therefore be at least 8 characters long.
            if (src[i].toString().substring(0, 8).equals(AccountingDialogs.ConfigData.idOrgao)) {
                items[i].setSelecionado(true);
            }
        }
        return items;
    }

    /**
     * One JCheckBox instance paints every cell: it is reconfigured and returned for each row, with
     * colors taken from the look and feel's list keys.
     */
    class CheckBoxCellRenderer extends JCheckBox implements ListCellRenderer {

        public CheckBoxCellRenderer() {
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        @Override
        public Component getListCellRendererComponent(final JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            setEnabled(list.isEnabled());
            // The check mark reflects the item's own flag; isSelected and cellHasFocus are
            // ignored, so the highlighted row looks the same as the others. Every list value must
            // be a SelectableItem or this cast fails.
            setSelected(((SelectableItem) value).isSelecionado());
            setFont(list.getFont());
            setText(value.toString());
            return this;
        }
    }

    /**
     * Pairs the displayed text with a mutable check flag that starts false; the mouse listener,
     * the renderer and gerarRelatorio all share these objects through the list model.
     */
    class SelectableItem {

        private String texto;
        private boolean selecionado;

        public SelectableItem(String texto) {
            this.texto = texto;
            selecionado = false;
        }

        public void setSelecionado(boolean selecionado) {
            this.selecionado = selecionado;
        }

        public boolean isSelecionado() {
            return selecionado;
        }

        @Override
        public String toString() {
            return texto;
        }
    }

    /**
     * Builds the órgão or unit condition from the mode chosen, hands everything to
     * RptBalanceteAcao, shows the report and disposes the dialog; visualizacao true previews,
     * false prints.
     */
    private void gerarRelatorio(boolean visualizacao) {
        String condicaoOrgao = "";
        String condicaoUnidade = "";
        int size = modeloOrgaos.getSize();
        // In unit mode this block is skipped and condicaoOrgao stays empty.
        if (radioOrgao.isSelected()) {
            for (int i = 0; i < size; i++) {
                SelectableItem item = (SelectableItem) modeloOrgaos.getElementAt(i);
                if (item.isSelecionado()) {
                    // Each checked item adds its first two characters padded with "0000": text
                    // starting "01" gives "'010000',", and two checks starting "01" and "02" give
                    // "'010000','020000',".
                    condicaoOrgao = condicaoOrgao
                            + "'" + item.toString().substring(0, 2) + "0000',";
                }
            }
            // Cutting the last character drops the trailing comma left by the loop, so at least
            // one órgão must be checked when "Por orgão" is selected. With none checked, the user
            // is asked to check one and no report is generated.
            if (condicaoOrgao.isEmpty()) {
                JOptionPane.showMessageDialog(this, "Selecione ao menos um órgão.");
                return;
            }
            // With the example "'010000','020000'," this yields "'010000','020000'", and the next
            // line wraps it as "AND FH.ID_ORGAO IN ('010000','020000')".
            String primeiroOrgao = condicaoOrgao.substring(0, condicaoOrgao.length() - 1);
            condicaoOrgao = "AND FH.ID_ORGAO IN (" + primeiroOrgao + ")";
        }
        // Unit mode adds, on a new line, an equality test on UN.ID_UNIDADE with the selected
        // entry's id passed through Util.quotarStr; condicaoOrgao stays empty here.
        if (radioUnidade.isSelected()) {
            CampoValor itemUnidade = (CampoValor) comboUnidade.getSelectedItem();
            condicaoUnidade = condicaoUnidade + "\n" + "and UN.ID_UNIDADE = " + Util.quotarStr(itemUnidade.getId());
        }
        System.out.println(condicaoOrgao);
        // Passes the dialog as owner, the month as the combo index (0 for opening, up to 14 for
        // closing), the spinner year as text, the shown period name and the two conditions, at
        // most one of them non-empty.
        RptBalanceteAcao relatorio
                = new RptBalanceteAcao(
                        this,
                        acesso,
                        visualizacao,
                        comboMes.getSelectedIndex(),
                        spinnerExercicio.getValue().toString(),
                        comboMes.getSelectedItem().toString(),
                        condicaoOrgao,
                        condicaoUnidade
                );
        // The dialog is disposed once exibirRelatorio returns, so the user reopens it for another
        // period.
        relatorio.exibirRelatorio();
        fechar();
    }
}
