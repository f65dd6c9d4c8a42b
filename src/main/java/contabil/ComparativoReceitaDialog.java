/*
 * A Swing dialog that asks for an exercise year and one or more orgaos, then builds an SQL summary
 * of recurso balances and hands it to RptCodigoAplicacao for printing or preview. The second
 * constructor lays out the widgets, stores the Acesso connection and fills a check box list from
 * CONTABIL_ORGAO. Check state lives in SelectableItem objects, which the mouse handler toggles,
 * the renderer paints and generateReport reads through the shared listModel. Print and view both
 * end in generateReport, which closes the dialog once a report has been started.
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

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptCodigoAplicacao;

public class ComparativoReceitaDialog extends HotkeyDialog {

    private JButton printButton;
    private JButton viewButton;
    private JButton cancelButton;
    private JLabel iconLabel;
    private JPanel headerPanel;
    private JPanel footerPanel;
    private JPanel buttonsPanel;
    private JSeparator contentSeparator;
    private JSeparator buttonsSeparator;
    private JLabel exerciseLabel;
    private JLabel instructionLabel;
    private JLabel titleLabel;
    private JPanel contentPanel;
    private JScrollPane scrollPane;
    private JTextField exerciseField;

    /**
     * Runs the orgao query in loadOrgaos and is passed on to the report; it stays null unless the
     * two-argument constructor set it.
     */
    private Acesso acesso;
    /**
     * Model of the orgao list, set by loadOrgaos and read by generateReport, so loadOrgaos must
     * have run before any report is requested.
     */
    ListModel listModel;

    /**
     * Builds three regions of the content pane's BorderLayout: header to the north, buttons to the
     * south and the exercise form with the orgao list in the centre; pack then sizes the dialog
     * from the preferred sizes. The widgets exist only after this runs, so the constructor sets
     * the title and exercise text afterwards.
     */
    private void initComponents() {
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        instructionLabel = new JLabel();
        iconLabel = new JLabel();
        footerPanel = new JPanel();
        buttonsPanel = new JPanel();
        cancelButton = new JButton();
        viewButton = new JButton();
        buttonsSeparator = new JSeparator();
        printButton = new JButton();
        contentPanel = new JPanel();
        contentSeparator = new JSeparator();
        exerciseLabel = new JLabel();
        exerciseField = new JTextField();
        scrollPane = new JScrollPane();

        // Closing by the window frame disposes the dialog, the same end that close() reaches from
        // the cancel button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");
        setResizable(false);
        headerPanel.setBackground(new java.awt.Color(237, 237, 237));
        headerPanel.setPreferredSize(new java.awt.Dimension(100, 65));
        titleLabel.setFont(new java.awt.Font("Dialog", 1, 14));
        titleLabel.setText("COMPARATIVO RECEITA");

        instructionLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        instructionLabel.setText("Informe o exercício");

        iconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        // Title and instruction are stacked at the left, and the icon is pushed to the right edge
        // by a gap of at least 208 that grows with the width.
        headerPanelLayout.setHorizontalGroup(
                headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(headerPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(titleLabel)
                                        .add(instructionLabel))
                                .addPreferredGap(LayoutStyle.RELATED, 208, Short.MAX_VALUE)
                                .add(iconLabel)
                                .addContainerGap())
        );
        headerPanelLayout.setVerticalGroup(
                headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(headerPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(headerPanelLayout.createSequentialGroup()
                                                .add(titleLabel)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(instructionLabel, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                                        .add(GroupLayout.TRAILING, iconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap())
        );
        getContentPane().add(headerPanel, BorderLayout.NORTH);

        footerPanel.setPreferredSize(new java.awt.Dimension(100, 50));
        footerPanel.setLayout(new BorderLayout());
        
        buttonsPanel.setBackground(new java.awt.Color(237, 237, 237));
        buttonsPanel.setOpaque(false);
        cancelButton.setBackground(new java.awt.Color(255, 255, 255));
        cancelButton.setFont(new java.awt.Font("Dialog", 0, 11));
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        // Each button only forwards to a handler; print and view both reach generateReport and
        // differ only in the flag they pass.
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onCancelClicked(evt);
            }
        });
        viewButton.setBackground(new java.awt.Color(255, 255, 255));
        viewButton.setFont(new java.awt.Font("Dialog", 0, 11));
        viewButton.setMnemonic('O');
        viewButton.setText("F7 - Visualizar");
        viewButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onViewClicked(evt);
            }
        });
        buttonsSeparator.setBackground(new java.awt.Color(238, 238, 238));
        buttonsSeparator.setForeground(new java.awt.Color(183, 206, 228));
        printButton.setBackground(new java.awt.Color(255, 255, 255));
        printButton.setFont(new java.awt.Font("Dialog", 0, 11));
        printButton.setMnemonic('O');
        printButton.setText("F6 - Imprimir");
        printButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onPrintClicked(evt);
            }
        });
        GroupLayout buttonsPanelLayout = new GroupLayout(buttonsPanel);
        buttonsPanel.setLayout(buttonsPanelLayout);
        // The separator spans the full width while the buttons sit right-aligned behind a leading
        // gap of at least 111 that absorbs extra width.
        buttonsPanelLayout.setHorizontalGroup(
                buttonsPanelLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(buttonsSeparator)
                        .add(GroupLayout.TRAILING, buttonsPanelLayout.createSequentialGroup()
                                .addContainerGap(111, Short.MAX_VALUE)
                                .add(printButton)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(viewButton)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(cancelButton)
                                .addContainerGap())
        );
        buttonsPanelLayout.setVerticalGroup(
                buttonsPanelLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(buttonsPanelLayout.createSequentialGroup()
                                .add(buttonsSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                                .add(3, 3, 3)
                                .add(buttonsPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(cancelButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .add(viewButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(printButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap())
        );
        footerPanel.add(buttonsPanel, BorderLayout.CENTER);
        getContentPane().add(footerPanel, BorderLayout.SOUTH);

        contentPanel.setBackground(new java.awt.Color(250, 250, 250));
        contentSeparator.setBackground(new java.awt.Color(239, 243, 231));
        contentSeparator.setForeground(new java.awt.Color(183, 206, 228));
        exerciseLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        exerciseLabel.setText("Exercício:");

        GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        // The scroll pane spans the form width; the exercise field is fixed at 79 wide and the
        // trailing 0-to-MAX gap keeps label and field at the left.
        contentPanelLayout.setHorizontalGroup(
                contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, contentSeparator, GroupLayout.DEFAULT_SIZE, 464, Short.MAX_VALUE)
                        .add(contentPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(scrollPane)
                                        .add(contentPanelLayout.createSequentialGroup()
                                                .add(exerciseLabel)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(exerciseField, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
                                                .add(0, 0, Short.MAX_VALUE)))
                                .addContainerGap())
        );
        // The scroll pane starts at 175 high and takes any extra vertical space.
        contentPanelLayout.setVerticalGroup(
                contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(contentPanelLayout.createSequentialGroup()
                                .add(contentSeparator, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(contentPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(exerciseLabel)
                                        .add(exerciseField, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(scrollPane, GroupLayout.DEFAULT_SIZE, 175, Short.MAX_VALUE)
                                .addContainerGap())
        );
        getContentPane().add(contentPanel, BorderLayout.CENTER);

        pack();
    }

    private void onPrintClicked(ActionEvent evt) {
        generateReport(false);
    }

    private void onCancelClicked(ActionEvent evt) {
        close();
    }

    private void onViewClicked(ActionEvent evt) {
        generateReport(true);
    }

    /**
     * Only calls the superclass and builds no widgets, so a dialog made this way has no listModel;
     * the two-argument constructor chains here first.
     */
    public ComparativoReceitaDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * The order matters: initComponents must create titleLabel and exerciseField before they are
     * set, and acesso must be assigned before loadOrgaos runs its query. The exercise field starts
     * with AccountingDialogs.exercicio.
     */
    public ComparativoReceitaDialog(Acesso acesso, String title) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        titleLabel.setText(title);
        exerciseField.setText(String.valueOf(AccountingDialogs.exercicio));
        loadOrgaos();
    }

    private void close() {
        this.dispose();
    }

    /**
     * Collects the checked orgaos into a quoted SQL list, checks the exercise, builds the query
     * and hands it to the report; visualizar is true from the view button and false from the print
     * button.
     */
    private void generateReport(boolean visualizar) {
        String orgaos = "";
        SelectableItem item;
        int size = listModel.getSize();
        for (int i = 0; i < size; i++) {
            item = (SelectableItem) listModel.getElementAt(i);
            if (item.isSelected()) {
                // the first two digits of the masked code identify the top-level orgao
                orgaos += "'" + item.toString().substring(0, 2) + "0000',";
            }
        }
        // With no orgao checked the method returns without a message and the dialog stays open.
        if (orgaos.isEmpty()) {
            return;
        }
        // the exercise is concatenated into the SQL, so only digits are accepted
        if (!exerciseField.getText().matches("\\d+")) {
            // A non-numeric or empty exercise likewise leaves the dialog open and starts no
            // report.
            return;
        }
        // Drops the trailing comma; with items starting "01" and "03" checked, orgaos is
        // "'010000','030000'," and listaOrgaos becomes "'010000','030000'".
        String listaOrgaos = orgaos.substring(0, orgaos.length() - 1);
        String subtitulo = "EXERCÍCIO DE " + exerciseField.getText();
        // Sums VALOR, RESTO and LIVRE for recursos whose ID starts with 9, limited to the exercise
        // and the chosen orgaos, grouped and ordered by the "id - name" label.
        String sql = "SELECT (cs.ID_RECURSO || ' - ' || c.NOME) AS recurso, SUM(cs.VALOR), SUM(cs.RESTO), SUM(cs.LIVRE)\n"
                + "FROM CONTABIL_RECURSO_SALDO cs\n"
                + "INNER JOIN CONTABIL_RECURSO c ON cs.ID_RECURSO = c.ID_RECURSO\n"
                + "WHERE cs.ID_EXERCICIO = " + exerciseField.getText()
                + "\nAND cs.ID_RECURSO LIKE '9%'"
                + "\nAND cs.ID_ORGAO IN (" + listaOrgaos + ")"
                + "\nGROUP BY recurso order by recurso";
        // The same exercise text goes to the report beside the SQL and subtitle; the dialog closes
        // right after, so each opening yields at most one report.
        new RptCodigoAplicacao(this.acesso, visualizar, sql, subtitulo, exerciseField.getText()).exibirRelatorio();
        close();
    }

    /**
     * Reads every orgao in ID order, wraps each as a SelectableItem and installs a check box JList
     * in the scroll pane.
     */
    private void loadOrgaos() {
        Object[] dados;
        EddyDataSource.Query query = acesso.newQuery("SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO");
        // The array is sized from getRowCount and filled one slot per row in query order.
        dados = new Object[query.getRowCount()];
        int i = 0;
        while (query.next()) {
            // The display text is the ID formatted with Util.mascarar and the pattern ##.##.##,
            // then a space and the name; only this text is kept once buildItems wraps it.
            dados[i] = new CampoValor(Util.mascarar("##.##.##", query.getString(1)) + " " + query.getString(2), query.getString(1));
            i++;
        }
        JList list = new JList(buildItems(dados));
        list.setFont(new java.awt.Font("Dialog", 0, 11));
        list.setCellRenderer(new CheckBoxCellRenderer());
        // The JList selection is only a highlight; checked state is held in SelectableItem, so
        // several orgaos can be checked even in single selection mode.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setBorder(new EmptyBorder(0, 4, 0, 0));
        // clicking a row toggles its check box
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                // locationToIndex maps the click to the nearest row, so a click below the last row
                // toggles the last item.
                int index = list.locationToIndex(event.getPoint());
                SelectableItem item = (SelectableItem) list.getModel().getElementAt(index);
                item.setSelected(!item.isSelected());
                // Repaints only the clicked cell; the renderer reads the flag when painting, so
                // without this the box would not change until the next redraw.
                Rectangle rect = list.getCellBounds(index, index);
                list.repaint(rect);
            }
        });
        // Stored so generateReport reads the same item objects that the click handler toggles.
        this.listModel = list.getModel();
        scrollPane.setViewportView(list);
    }

    /**
     * One JCheckBox is reused for every cell and reconfigured on each call, so no state from one
     * row carries over except what each call sets.
     */
    class CheckBoxCellRenderer extends JCheckBox implements ListCellRenderer {

        public CheckBoxCellRenderer() {
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
            // The box shows the item's own flag rather than the isSelected argument, and hasFocus
            // is ignored, so list selection and focus draw no highlight.
            setEnabled(list.isEnabled());
            setSelected(((SelectableItem) value).isSelected());
            setFont(list.getFont());
            setText(value.toString());
            return this;
        }
    }

    /**
     * Wraps each row's text in an unchecked SelectableItem and checks those whose first 8
     * characters equal AccountingDialogs.ConfigData.idOrgao. Each text must be at least 8
     * characters long, since substring throws otherwise.
     */
    private SelectableItem[] buildItems(Object[] dados) {
        int size = dados.length;
        SelectableItem[] selectableItems = new SelectableItem[size];
        for (int i = 0; i < size; i++) {
            selectableItems[i] = new SelectableItem(dados[i].toString());
            // 8 is the length of the ##.##.## pattern, so the masked code alone is compared and
            // the name after it is ignored.
            if (dados[i].toString().substring(0, 8).equals(AccountingDialogs.ConfigData.idOrgao)) {
                selectableItems[i].setSelected(true);
            }
        }
        return selectableItems;
    }

    /**
     * Holds a row label and a mutable check flag that starts false; toString returns the label,
     * which the renderer displays and generateReport cuts to get the two-digit orgao prefix.
     */
    class SelectableItem {

        private String text;
        private boolean selected;

        public SelectableItem(String text) {
            this.text = text;
            this.selected = false;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isSelected() {
            return this.selected;
        }

        @Override
        public String toString() {
            return this.text;
        }
    }
}
