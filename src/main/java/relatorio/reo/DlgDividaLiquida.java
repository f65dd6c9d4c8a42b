/*
 * Lets the user pick an exercise year, one of three quadrimestres and any number of organs, then
 * hands them to RptFED_DividaLiquida to show or print. The Acesso constructor builds the widgets,
 * seeds the year from AccountingDialogs.exercicio, and loads organs from CONTABIL_ORGAO into a
 * check-box list whose model it keeps in listModel. Clicks toggle each item's own flag. Print,
 * View and the F6/F7 hooks read those flags in generateReport, turn each checked item into a
 * quoted id and pass the joined list with the quadrimestre index, year and label to the report.
 * The dialog closes after the report is shown, or at once on Cancel or F5.
 */
package relatorio.reo;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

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

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgDividaLiquida extends HotkeyDialog {

    /**
     * First and last month of the chosen quadrimestre, set by onQuadrimestreChanged; both start at
     * 0.
     */
    private int startMonth;
    private int endMonth;

    private JButton printButton;
    private JComboBox quadrimestreCombo;
    private JButton viewButton;
    private JButton cancelButton;
    private JLabel iconLabel;
    private JPanel headerPanel;
    private JPanel southPanel;
    private JPanel buttonPanel;
    private JSeparator topSeparator;
    private JSeparator footerSeparator;
    private JLabel quadrimestreLabel;
    private JLabel exerciseLabel;
    private JLabel subtitleLabel;
    private JLabel titleLabel;
    private JPanel contentPanel;
    /**
     * Year of the exercise; generateReport reads it through Util.extrairInteiro.
     */
    private JSpinner yearSpinner;
    private JScrollPane listScroll;

    /**
     * Session access stored by the Acesso constructor; loadUnits needs it to run its query.
     */
    private Acesso access;

    /**
     * Model of the organ list, set by loadUnits; generateReport walks it to find the checked
     * items, so it must be set before any report runs.
     */
    ListModel listModel;

    
    /**
     * Builds the header in the north, the button bar in the south and the year, quadrimestre and
     * list controls in the center, then packs the window; the list itself is placed into
     * listScroll later by loadUnits.
     */
    private void initComponents() {

        headerPanel = new JPanel();
        titleLabel = new JLabel();
        subtitleLabel = new JLabel();
        iconLabel = new JLabel();
        southPanel = new JPanel();
        buttonPanel = new JPanel();
        cancelButton = new JButton();
        viewButton = new JButton();
        footerSeparator = new JSeparator();
        printButton = new JButton();
        contentPanel = new JPanel();
        topSeparator = new JSeparator();
        quadrimestreLabel = new JLabel();
        exerciseLabel = new JLabel();
        yearSpinner = new JSpinner();
        quadrimestreCombo = new JComboBox<>();
        listScroll = new JScrollPane();

        // Closing from the title bar disposes the dialog without running a report.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");

        headerPanel.setBackground(new Color(249, 249, 244));
        // Only the 65-pixel height is used under BorderLayout.NORTH.
        headerPanel.setPreferredSize(new Dimension(100, 65));

        titleLabel.setFont(new Font("Dialog", 1, 14));
        titleLabel.setText("DÍVIDA CONSOLIDADA LÍQUIDA");

        subtitleLabel.setFont(new Font("Dialog", 0, 11));
        subtitleLabel.setText("Selecione o ano e bimestre");

        iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(
            headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(titleLabel)
                    .add(subtitleLabel))
                .addPreferredGap(LayoutStyle.RELATED, 137, Short.MAX_VALUE)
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
                        .add(subtitleLabel, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                    .add(GroupLayout.TRAILING, iconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(headerPanel, BorderLayout.NORTH);

        // The button bar is 50 pixels tall under BorderLayout.SOUTH; its width follows the dialog.
        southPanel.setPreferredSize(new Dimension(100, 50));
        southPanel.setLayout(new BorderLayout());

        buttonPanel.setBackground(new Color(237, 237, 237));
        // Not opaque, so the gray set above is not painted.
        buttonPanel.setOpaque(false);

        // Font style 0 is plain; style 1, used for the title and the spinner, is bold.
        cancelButton.setFont(new Font("Dialog", 0, 11));
        cancelButton.setMnemonic('C');
        cancelButton.setText("F5 - Cancelar");
        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                onCancelClicked(evt);
            }
        });

        viewButton.setFont(new Font("Dialog", 0, 11));
        viewButton.setMnemonic('O');
        viewButton.setText("F7 - Visualizar");
        viewButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                onViewClicked(evt);
            }
        });

        footerSeparator.setBackground(new Color(238, 238, 238));
        footerSeparator.setForeground(new Color(183, 206, 228));

        printButton.setFont(new Font("Dialog", 0, 11));
        printButton.setMnemonic('O');
        printButton.setText("F6 - Imprimir");
        printButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                onPrintClicked(evt);
            }
        });

        // The separator begins after a fixed 434-pixel gap; the buttons sit at the right in the
        // order Print, View, Cancel, behind a leading gap of at least 160 pixels.
        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(buttonPanelLayout.createSequentialGroup()
                .add(434, 434, 434)
                .add(footerSeparator, GroupLayout.DEFAULT_SIZE, 6, Short.MAX_VALUE))
            .add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                .addContainerGap(160, Short.MAX_VALUE)
                .add(printButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(viewButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cancelButton)
                .addContainerGap())
        );
        // Vertically the buttons come first on one baseline, then a fixed 114-pixel gap, the
        // 10-pixel separator and a 28-pixel gap.
        buttonPanelLayout.setVerticalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(buttonPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(buttonPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(cancelButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(viewButton, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
                    .add(printButton))
                .add(114, 114, 114)
                .add(footerSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .add(28, 28, 28))
        );

        southPanel.add(buttonPanel, BorderLayout.CENTER);

        getContentPane().add(southPanel, BorderLayout.SOUTH);

        contentPanel.setBackground(new Color(249, 249, 244));

        topSeparator.setBackground(new Color(239, 243, 231));
        topSeparator.setForeground(new Color(183, 206, 228));

        quadrimestreLabel.setFont(new Font("Dialog", 0, 11));
        quadrimestreLabel.setText("Selecione o Quadrimestre:");

        exerciseLabel.setFont(new Font("Dialog", 0, 11));
        exerciseLabel.setText("Exercício:");

        yearSpinner.setFont(new Font("Dialog", 1, 11));

        // Three labels, so getSelectedIndex returns 0, 1 or 2, and generateReport passes that
        // index to the report as is.
        quadrimestreCombo.setModel(new DefaultComboBoxModel<>(new String[]{"1º QUADRIMESTRE", "2º QUADRIMESTRE", "3º QUADRIMESTRE"}));
        // Each selection change runs onQuadrimestreChanged.
        quadrimestreCombo.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                onQuadrimestreChanged(evt);
            }
        });

        GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        // The year spinner is 65 pixels wide and the quadrimestre combo 219, each under its own
        // label; the list scroll pane below is fixed at 416 pixels wide.
        contentPanelLayout.setHorizontalGroup(
            contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, topSeparator, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
            .add(contentPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(exerciseLabel)
                    .add(yearSpinner, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(quadrimestreLabel)
                    .add(quadrimestreCombo, GroupLayout.PREFERRED_SIZE, 219, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(132, Short.MAX_VALUE))
            .add(contentPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(listScroll, GroupLayout.PREFERRED_SIZE, 416, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The list scroll pane takes all remaining height, starting from 155 pixels.
        contentPanelLayout.setVerticalGroup(
            contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(contentPanelLayout.createSequentialGroup()
                .add(topSeparator, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(contentPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(exerciseLabel)
                    .add(quadrimestreLabel))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(contentPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(quadrimestreCombo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(yearSpinner, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(listScroll, GroupLayout.DEFAULT_SIZE, 155, Short.MAX_VALUE)
                .addContainerGap())
        );

        getContentPane().add(contentPanel, BorderLayout.CENTER);

        pack();
    }

    private void onQuadrimestreChanged(ActionEvent evt) {
        if (quadrimestreCombo.getSelectedIndex() == 1) {
            startMonth = 1;
            endMonth = 4;
        } else if (quadrimestreCombo.getSelectedIndex() == 2) {
            startMonth = 5;
            endMonth = 8;
        } else if (quadrimestreCombo.getSelectedIndex() == 3) {
            startMonth = 9;
            endMonth = 12;
        }

    }

    /**
     * Runs the report without preview; the dialog stays open if no organ is checked.
     */
    private void onPrintClicked(ActionEvent evt) {
        
        generateReport(false);

    }

    /**
     * Closes without running a report.
     */
    private void onCancelClicked(ActionEvent evt) {
        
        close();
    }

    /**
     * Runs the report with preview requested.
     */
    private void onViewClicked(ActionEvent evt) {
        
        generateReport(true);
    }

    
    /**
     * F5 hook; same as Cancel.
     */
    protected void eventoF5() {
        close();
    }

    /**
     * F6 hook; same as Print.
     */
    protected void eventoF6() {
        generateReport(false);
    }

    /**
     * F7 hook; same as View.
     */
    @Override
    protected void eventoF7() {
        generateReport(true);
    }

    /**
     * Only passes parent and modality to HotkeyDialog; the Acesso constructor chains here with a
     * null parent and modal set to true.
     */
    public DlgDividaLiquida(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * The order matters: initComponents must run before the spinner is set and before loadUnits
     * fills listScroll, and access must be stored before loadUnits, which queries through it.
     */
    public DlgDividaLiquida(Acesso acesso) {
        this(null, true);
        initComponents();
        this.access = acesso;

        // The year starts at the current exercise from AccountingDialogs.
        yearSpinner.setValue(AccountingDialogs.exercicio);

        loadUnits();

    }

    private void close() {
        dispose();
    }

    /**
     * Reads all organs ordered by ID_ORGAO and wraps each as a CampoValor of masked id plus name,
     * with the raw id as value. It converts them through createItems and installs a JList of check
     * boxes in the scroll pane.
     */
    private void loadUnits() {
        
        EddyDataSource.Query query = access.newQuery(
                "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO");

        // The array is sized from getRowCount before the loop, and count fills it in row order,
        // one entry per row; an empty table gives an empty list.
        Object[] items = new Object[query.getRowCount()];
        int count = 0;
        while (query.next()) {
            // Display text is the id formatted with the ##.##.## mask, a space and the organ name;
            // the second argument keeps the unformatted id.
            items[count] = new CampoValor(
                    Util.mascarar("##.##.##", query.getString(1)) + " " + query.getString(2),
                    query.getString(1));

            count += 1;

        }

        // Items come from createItems, so every element of this list model is a SelectableItem,
        // which the renderer and the click handler cast to.
        final JList list = new JList(this.createItems(items));
        list.setFont(new Font("Dialog", 0, 11));

        list.setCellRenderer(new CheckBoxRenderer());
        // Single selection only affects the list's own highlight; which organs are checked lives
        // in each item's flag.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Four pixels of left padding inside the list.
        list.setBorder(new EmptyBorder(0, 4, 0, 0));

        // A click toggles the check box of the item under the pointer
        list.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {                
                // locationToIndex maps the click point to a row index.
                int index = list.locationToIndex(e.getPoint());

                SelectableItem item = (SelectableItem) list.getModel().getElementAt(index);
                // Flips the item's own flag; the list selection is not what marks an organ as
                // chosen.
                item.setSelected(!item.isSelected());

                Rectangle rect = list.getCellBounds(index, index);
                // Only the toggled cell is repainted, which makes the renderer read the new flag;
                // without it the check box would not change on screen until some other repaint.
                list.repaint(rect);

            }
        });

        // Kept for generateReport, which reads the flags from this model.
        listModel = list.getModel();

        listScroll.setViewportView(list);
    }

    /**
     * Wraps each entry as an unchecked SelectableItem. Entries whose first 8 characters equal
     * AccountingDialogs.ConfigData.idOrgao start checked.
     */
    private SelectableItem[] createItems(Object[] objects) {
        int count = objects.length;

        SelectableItem[] items = new SelectableItem[count];

        for (int i = 0; i < count; i++) {
            items[i] = new SelectableItem(objects[i].toString());

            // substring(0, 8) needs every entry text to have at least 8 characters, or it throws
            // StringIndexOutOfBoundsException; the match is exact and case-sensitive, and several
            // entries may start checked.
            if (objects[i].toString().substring(0, 8).equals(AccountingDialogs.ConfigData.idOrgao)) {
                items[i].setSelected(true);
            }

        }
        return items;
    }
    
    /**
     * Collects the checked organs and stops with an alert if there are none; otherwise it builds
     * and shows the report, then closes the dialog.
     */
    private void generateReport(boolean showPreview) {
        String ids = "";
        int size = listModel.getSize();

        for (int i = 0; i < size; i++) {
            SelectableItem item = (SelectableItem) listModel.getElementAt(i);
            if (item.isSelected()) {
                // Keeps only the first two characters of the item text and appends 0000, so text
                // starting with 02 adds '020000',; two checked items with the same first two
                // characters add the same id twice.
                ids = ids + "'" + item.toString().substring(0, 2) + "0000',";
            }
        }

        // Drops the trailing comma, turning "'020000','030000'," into "'020000','030000'". With
        // nothing checked the user is told so and no report runs.
        if (ids.isEmpty()) {
            Util.mensagemAlerta("Selecione ao menos um órgão.");
            return;
        }
        String executoras = ids.substring(0, ids.length() - 1);

        // Arguments in order: this dialog as owner, the access object, the preview flag, the combo
        // index 0 to 2, the spinner year as an int, the combo label and the comma-separated quoted
        // ids.
        RptFED_DividaLiquida report = new RptFED_DividaLiquida(this,
                access,
                showPreview, 
                quadrimestreCombo.getSelectedIndex(), 
                Util.extrairInteiro(yearSpinner.getValue()),
                quadrimestreCombo.getSelectedItem().toString(), 
                executoras);

        report.exibirRelatorio();
        
        // The dialog closes only after exibirRelatorio returns; the empty-selection path above
        // returns without closing, so the user can check an organ and try again.
        close();
    }
    
    /**
     * One check box instance draws every cell: each call resets its enabled state, check mark,
     * font and text from the item, while the colors come once from the UIManager list keys. The
     * list's selection and focus arguments are ignored, so rows show only the item's own flag.
     */
    class CheckBoxRenderer extends JCheckBox implements ListCellRenderer {
        
        public CheckBoxRenderer() {
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }
        
        @Override
        public Component getListCellRendererComponent(JList list,
                Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            
            setEnabled(list.isEnabled());
            // The cast relies on every model value being a SelectableItem.
            setSelected(((SelectableItem) value).isSelected());
            setFont(list.getFont());
            setText(value.toString());

            return this;
        }
    }
    /**
     * Pairs an entry's text with a mutable checked flag that starts false; toString returns the
     * text, which the renderer shows and which createItems and generateReport slice.
     */
    class SelectableItem {
        
        private String text;
        private boolean selected;

        public SelectableItem(String text) {
            this.text = text;
            selected = false;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isSelected() {
            return selected;
        }

        @Override
        public String toString() {
            return text;
        }

    }

}
