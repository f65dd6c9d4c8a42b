/*
 * Builds a modal dialog where the user enters a date range and ticks entries in a checkbox list,
 * then passes them to one of two report classes, for codes S2 and S3. The constructor builds the
 * widgets first. It then fills the list either with four fixed government spheres (codes A3, A10,
 * F9) or with the organs read from CONTABIL_ORGAO, and stores the list's model in listModel. A
 * mouse listener toggles each item's checked flag, and generate later walks listModel to turn the
 * checked organs into a quoted, comma-separated string. The print and view buttons, and keys F6
 * and F7, call generate with viewing off or on; cancel and F5 close the dialog.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptSaudeDespesa;
import relatorio.RptSaudeResto;

/**
 * Extends HotkeyDialog, whose eventoF5, eventoF6 and eventoF7 hooks are overridden below so the
 * function keys do the same as the three buttons.
 */
public class BalancetesDialog extends HotkeyDialog {
    private int ano;
    private int bimestre;
    private Acesso acesso;
    /**
     * Report code given to the constructor; it selects which list is loaded and, in generate,
     * which report is produced.
     */
    private String codigoRelatorio = "";
    /**
     * Model of whichever list the constructor loaded; generate reads the checked flags from it, so
     * it must be set before generate runs.
     */
    ListModel listModel;

    /**
     * Builds only the base dialog, without widgets or list; the three-argument constructor is the
     * one that completes the setup.
     */
    public BalancetesDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }
    
    public BalancetesDialog(Acesso acesso, String titulo, String codigo) {
        // Opens with no owner frame, as a modal dialog.
        this(null, true);
        // Widgets must exist before the list loaders run, since both put their list into
        // scrollList and the next lines set labelTitle.
        initComponents();
        // acesso is assigned before loadOrgaos runs, because that method queries through it.
        this.acesso = acesso;        
        codigoRelatorio = codigo;
        labelTitle.setText(titulo);        
        // Codes A3, A10 and F9 get the four fixed spheres; any other code gets the organ list from
        // the database.
        if (codigo.equals("A3") || codigo.equals("A10") || codigo.equals("F9")) loadEsferas();
        else loadOrgaos();    
    }

    private void close() {
        this.dispose();
    }

    private void loadEsferas() {
        // The one-letter codes are stored in each CampoValor, but toItems keeps only the toString
        // text. generate instead maps the checked row index 0 to 3 back to C, P, A and F, so this
        // order must match the order used there.
        CampoValor[] itens = new CampoValor[4];        
        itens[0] = new CampoValor("C\u00c2MARA MUNICIPAL", "C");
        itens[1] = new CampoValor("PREFEITURA MUNICIPAL", "P");
        itens[2] = new CampoValor("AUTARQUIAS MUNICIPAIS", "A");
        itens[3] = new CampoValor("FUNDA\u00c7\u00d5ES MUNICIPAIS", "F");
        
        // toItems also pre-checks any item whose first eight characters equal the configured organ
        // id.
        final JList list = new JList(toItems(itens));
        list.setFont(new Font("Dialog", Font.PLAIN, 11));
        list.setCellRenderer(new CheckBoxCellRenderer());
        // Single selection only governs the highlight; the checked flags are toggled by the mouse
        // listener, so several items can be checked at once.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setBorder(new EmptyBorder(0, 4, 0, 0));
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent event) {                                                
                // Maps the click point to the nearest row and flips that row's flag, then repaints
                // only that cell, because changing the flag fires no model event that would
                // repaint it.
                int index = list.locationToIndex(event.getPoint());
                CheckableItem item = (CheckableItem)list.getModel().getElementAt(index);
                item.setChecked(!item.isChecked());
                Rectangle rect = list.getCellBounds(index, index);
                list.repaint(rect);
            }
        });

         // Stored so generate can read the flags after this method's local list is out of scope.
         listModel = list.getModel();
        scrollList.setViewportView(list);        
    }    
    
    private void loadOrgaos() {                
        // Rows come back ordered by ID_ORGAO, so the list shows organs in id order.
        EddyDataSource.Query query = acesso.newQuery(
                "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO");        
        // The array is sized by getRowCount before iteration, and the loop fills one slot per row
        // as next advances.
        CampoValor[] itens = new CampoValor[query.getRowCount()];
        
        int i = 0;
        while (query.next()) {
            // The label is the id formatted with the mask ##.##.## followed by the name. toItems
            // compares the label's first eight characters and generate takes its first two as the
            // organ prefix, so the label must keep starting with the masked id.
            String item = Util.mascarar("##.##.##", query.getString(1)) + " " + query.getString(2);  
            itens[i] = new CampoValor(item, query.getString(1));
            i++;
        }

        // Same list setup as in loadEsferas; both must stay alike, since generate reads only the
        // CheckableItem flags.
        final JList list = new JList(toItems(itens));
        list.setFont(new Font("Dialog", Font.PLAIN, 11));
        list.setCellRenderer(new CheckBoxCellRenderer());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setBorder(new EmptyBorder(0, 4, 0, 0));
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent event) {                                                
                int index = list.locationToIndex(event.getPoint());
                CheckableItem item = (CheckableItem)list.getModel().getElementAt(index);
                item.setChecked(!item.isChecked());
                Rectangle rect = list.getCellBounds(index, index);
                list.repaint(rect);
            }
        });

         listModel = list.getModel();
        scrollList.setViewportView(list);
    }

    /**
     * List entry holding display text and a checked flag that starts false; the flag, not the
     * JList selection, decides what generate includes.
     */
    class CheckableItem {

        private String str;
        private boolean checked;

        public CheckableItem(String str) {
            this.str = str;
            checked = false;
        }

        public void setChecked(boolean set) {
            checked = set;
        }

        public boolean isChecked() {
            return checked;
        }

        public String toString() {
            return str;
        }
    }

    /**
     * One JCheckBox is reused to paint every row. Each call resets its state from that row's
     * CheckableItem and returns the same instance.
     */
    class CheckBoxCellRenderer extends JCheckBox implements ListCellRenderer {
        public CheckBoxCellRenderer() {
            super();
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {

            setEnabled(list.isEnabled());
            // The cast relies on every list value being a CheckableItem, which holds because both
            // loaders build their list from toItems.
            setSelected(((CheckableItem) value).isChecked());
            setFont(list.getFont());
            setText(value.toString());
            return this;
        }
    }

    // Items whose first 8 characters match the current organ start checked
    private CheckableItem[] toItems(Object[] objects) {
        int count = objects.length;
        CheckableItem[] items = new CheckableItem[count];
        for (int i = 0; i < count; i++) {
            items[i] = new CheckableItem(objects[i].toString());
            // Requires each label to have at least eight characters. For organs the mask ##.##.##
            // is eight characters long, so the masked id is what is compared with
            // ConfigData.idOrgao.
            if (objects[i].toString().substring(0, 8).equals(AccountingDialogs.ConfigData.idOrgao))
                items[i].setChecked(true);
        }
        return items;
    }

    /**
     * modoVisualizar is true from the view button and F7, and false from print and F6; it is
     * passed unchanged to the report. The dates are the raw text of the two masked fields.
     */
    private void generate(boolean modoVisualizar) {        
        String codEsfera = "";
        String anoMensal = "'X'";
        String mesInicial = "'X'";
        String mesFinal = "'X'";
        String qualquer = "'X'";
        String entidade = "";
        String dataInicial = fieldStart.getText();
        String dataFinal = fieldEnd.getText();        
        int count = listModel.getSize();        
        // Walks every row by index, so for sphere reports the index also identifies the sphere in
        // the fixed four-item list.
        for (int i = 0; i < count; i++) {
            CheckableItem item = (CheckableItem)listModel.getElementAt(i);
            // For organ reports each checked row adds its first two label characters followed by
            // 0000, quoted and followed by a comma; a label beginning 02 adds '020000',. For
            // sphere reports the row index picks the quoted code, and if several spheres are
            // checked the last one in list order wins.
            if (item.isChecked()) {
                if (codigoRelatorio.equals("A3") || codigoRelatorio.equals("A10") || codigoRelatorio.equals("F9")) {
                    if (i == 0) codEsfera = "'C'";
                    else if (i == 1) codEsfera = "'P'";
                    else if (i == 2) codEsfera = "'A'";
                    else if (i == 3) codEsfera = "'F'";
                } else entidade += "'" + item.toString().substring(0, 2) + "0000',";
            }
        }              
        // Removes the trailing comma left by the loop, so the two organs above become
        // "'020000','030000'", ready to go inside an SQL IN list. With no organ checked the user is
        // told so and the dialog stays open. The same three codes are tested here as in the
        // constructor, and both tests must change together.
        if (!codigoRelatorio.equals("A3") && !codigoRelatorio.equals("A10") && !codigoRelatorio.equals("F9")) {
            if (entidade.length() == 0) {
                JOptionPane.showMessageDialog(this, "Selecione ao menos um órgão.");
                return;
            }
            entidade = entidade.substring(0, (entidade.length()-1));
        }
        
        System.out.println(entidade);

        // Only S2 and S3 produce a report; for any other code the dialog just closes. Both reports
        // receive this dialog, acesso, the mode, the two date texts and the organ list.
        if (codigoRelatorio.equals("S2")) {
            new RptSaudeDespesa(this, acesso, modoVisualizar, dataInicial, dataFinal, entidade).exibirRelatorio();
        } else if (codigoRelatorio.equals("S3")) {
            new RptSaudeResto(this, acesso, modoVisualizar, dataInicial, dataFinal, entidade).exibirRelatorio();
        }
        
        // Runs after exibirRelatorio returns, so this dialog is still open while it serves as the
        // report's owner.
        close();
    }    

    private void onPrint(ActionEvent event) {
        generate(false);
    }

    private void onCancel(ActionEvent event) {
        close();
    }

    private void onView(ActionEvent event) {
        generate(true);
    }    
    
    /**
     * F5 cancels, F6 prints and F7 previews, matching the labels on the three buttons.
     */
    protected void eventoF5() {
        close();
    }

    protected void eventoF6() {
        generate(false);
    }

    protected void eventoF7() {
        generate(true);
    }

    /**
     * Builds three regions: the header at NORTH, the buttons at SOUTH, and the center with two
     * info labels, the date range fields and scrollList. The list itself is placed into scrollList
     * later by the loaders, and pack sizes the dialog from the preferred sizes set here.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        panelHeader = new JPanel();
        labelTitle = new JLabel();
        labelSubtitle = new JLabel();
        labelIcon = new JLabel();
        panelSouth = new JPanel();
        panelButtons = new JPanel();
        buttonCancel = new JButton();
        buttonView = new JButton();
        separatorButtons = new JSeparator();
        buttonPrint = new JButton();
        panelCenter = new JPanel();
        separatorTop = new JSeparator();
        labelImpostos = new JLabel();
        scrollList = new JScrollPane();
        labelSus = new JLabel();
        fieldStart = new componente.EddyFormattedTextField();
        labelAte = new JLabel();
        fieldEnd = new componente.EddyFormattedTextField();
        labelData = new JLabel();

        // Closing from the window frame disposes the dialog, just as close does.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");
        panelHeader.setBackground(new Color(249, 249, 244));
        panelHeader.setPreferredSize(new Dimension(100, 65));
        labelTitle.setFont(new Font("Dialog", 1, 14));
        // Placeholder title; the constructor replaces it with the titulo argument.
        labelTitle.setText("RREO");

        labelSubtitle.setFont(new Font("Dialog", 0, 11));
        labelSubtitle.setText("Selecione o ano e bimestre");

        // The icon is looked up on the classpath under /img, so the image must be packaged with
        // the classes.
        labelIcon.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout panelHeaderLayout = new GroupLayout(panelHeader);
        panelHeader.setLayout(panelHeaderLayout);
        panelHeaderLayout.setHorizontalGroup(
            panelHeaderLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelHeaderLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelHeaderLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(labelTitle)
                    .add(labelSubtitle))
                .addPreferredGap(LayoutStyle.RELATED, 282, Short.MAX_VALUE)
                .add(labelIcon)
                .addContainerGap())
        );
        panelHeaderLayout.setVerticalGroup(
            panelHeaderLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelHeaderLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelHeaderLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(panelHeaderLayout.createSequentialGroup()
                        .add(labelTitle)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(labelSubtitle, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                    .add(2, labelIcon, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        getContentPane().add(panelHeader, BorderLayout.NORTH);

        panelSouth.setPreferredSize(new Dimension(100, 50));
        panelSouth.setLayout(new BorderLayout());

        panelButtons.setBackground(new Color(237, 237, 237));
        panelButtons.setOpaque(false);
        buttonCancel.setFont(new Font("Dialog", 0, 11));
        buttonCancel.setMnemonic('C');
        buttonCancel.setText("F5 - Cancelar");
        buttonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancel(evt);
            }
        });

        buttonView.setFont(new Font("Dialog", 0, 11));
        buttonView.setMnemonic('O');
        buttonView.setText("F7 - Visualizar");
        buttonView.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onView(evt);
            }
        });

        separatorButtons.setBackground(new Color(238, 238, 238));
        separatorButtons.setForeground(new Color(183, 206, 228));
        buttonPrint.setFont(new Font("Dialog", 0, 11));
        // Shares the mnemonic O with buttonView.
        buttonPrint.setMnemonic('O');
        buttonPrint.setText("F6 - Imprimir");
        buttonPrint.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPrint(evt);
            }
        });

        GroupLayout panelButtonsLayout = new GroupLayout(panelButtons);
        panelButtons.setLayout(panelButtonsLayout);
        panelButtonsLayout.setHorizontalGroup(
            panelButtonsLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelButtonsLayout.createSequentialGroup()
                .add(474, 474, 474)
                .add(separatorButtons, GroupLayout.DEFAULT_SIZE, 6, Short.MAX_VALUE))
            .add(2, panelButtonsLayout.createSequentialGroup()
                .addContainerGap(167, Short.MAX_VALUE)
                .add(buttonPrint)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(buttonView)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(buttonCancel)
                .addContainerGap())
        );
        panelButtonsLayout.setVerticalGroup(
            panelButtonsLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelButtonsLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelButtonsLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(buttonCancel, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(buttonView, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
                    .add(buttonPrint))
                .add(114, 114, 114)
                .add(separatorButtons, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .add(28, 28, 28))
        );
        panelSouth.add(panelButtons, BorderLayout.CENTER);

        getContentPane().add(panelSouth, BorderLayout.SOUTH);

        panelCenter.setBackground(new Color(249, 249, 244));
        separatorTop.setBackground(new Color(239, 243, 231));
        separatorTop.setForeground(new Color(183, 206, 228));
        labelImpostos.setFont(new Font("Dialog", 0, 11));
        labelImpostos.setText("Impostos (incluindo Transferências Constitucionais e Legais) -> recursos 013 e 913 ");

        labelSus.setFont(new Font("Dialog", 0, 11));
        labelSus.setText("Receita de Transferências do SUS -> recursos 0530, 9530, 0230 e 9230 ");

        fieldStart.setForeground(new Color(0, 0, 255));
        fieldStart.setFont(new Font("Dialog", 1, 11));
        // The mask holds digits in a two, two, four slashed pattern; generate passes this field's
        // getText to the report without parsing it.
        fieldStart.setMask("##/##/####");
        fieldStart.setName("");
        labelAte.setFont(new Font("Dialog", 0, 11));
        labelAte.setText("à");

        fieldEnd.setForeground(new Color(0, 0, 255));
        fieldEnd.setFont(new Font("Dialog", 1, 11));
        fieldEnd.setMask("##/##/####");
        fieldEnd.setName("");
        labelData.setFont(new Font("Dialog", 0, 11));
        labelData.setText("Data:");

        GroupLayout panelCenterLayout = new GroupLayout(panelCenter);
        panelCenter.setLayout(panelCenterLayout);
        panelCenterLayout.setHorizontalGroup(
            panelCenterLayout.createParallelGroup(GroupLayout.LEADING)
            .add(2, separatorTop, GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
            .add(panelCenterLayout.createSequentialGroup()
                .addContainerGap()
                .add(labelImpostos)
                .addContainerGap(63, Short.MAX_VALUE))
            .add(panelCenterLayout.createSequentialGroup()
                .addContainerGap()
                .add(labelSus)
                .addContainerGap(117, Short.MAX_VALUE))
            .add(panelCenterLayout.createSequentialGroup()
                .add(11, 11, 11)
                .add(labelData)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(fieldStart, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labelAte, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(fieldEnd, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(266, Short.MAX_VALUE))
            .add(panelCenterLayout.createSequentialGroup()
                .addContainerGap()
                .add(scrollList, GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE)
                .addContainerGap())
        );
        panelCenterLayout.setVerticalGroup(
            panelCenterLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelCenterLayout.createSequentialGroup()
                .add(separatorTop, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labelImpostos)
                .add(3, 3, 3)
                .add(labelSus)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(panelCenterLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(labelData)
                    .add(fieldStart, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(labelAte)
                    .add(fieldEnd, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrollList, GroupLayout.DEFAULT_SIZE, 183, Short.MAX_VALUE)
                .addContainerGap())
        );
        getContentPane().add(panelCenter, BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

    /**
     * These widget fields are created in initComponents; the constructor's use of labelTitle and
     * the loaders' use of scrollList depend on it running first.
     */
    private JButton buttonCancel;
    private JButton buttonPrint;
    private JButton buttonView;
    private JLabel labelAte;
    private JLabel labelData;
    private JLabel labelIcon;
    private JLabel labelImpostos;
    private JLabel labelSubtitle;
    private JLabel labelSus;
    private JLabel labelTitle;
    private JPanel panelButtons;
    private JPanel panelCenter;
    private JPanel panelHeader;
    private JPanel panelSouth;
    private JScrollPane scrollList;
    private JSeparator separatorButtons;
    private JSeparator separatorTop;
    private EddyFormattedTextField fieldEnd;
    private EddyFormattedTextField fieldStart;   

}
