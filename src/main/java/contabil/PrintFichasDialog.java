/*
 * Shows a modal dialog that prints or previews a report of expense fichas joined to their credit
 * entries. The Acesso constructor builds the Swing form, fills a checkbox list with every orgao
 * and centres the window. Clicking an orgao flips its check and reloads the executing-unit combo
 * from all checked orgaos. Print, preview and the F6/F7 keys all call generateReport. It turns the
 * checked orgaos, the optional unit and the optional date range into SQL, counts the matching
 * rows, passes both to RptFichaAberta and then disposes the dialog. F5 and Cancel dispose it
 * without printing.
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptFichaAberta;

/**
 * The hotkey methods below mirror the three buttons, so keyboard and mouse reach the same actions.
 * Orgao check state lives in CheckItem objects inside the list model, not in the JList selection.
 */
public class PrintFichasDialog  extends HotkeyDialog {
    private JButton cancelButton;
    private JButton printButton;
    private JButton previewButton;
    private ButtonGroup buttonGroup;
    private ButtonGroup buttonGroup1;
    private JCheckBox periodCheckBox;
    private JLabel subtitleLabel;
    private JLabel toLabel;
    private JLabel iconLabel;
    private JPanel headerPanel;
    private JPanel bottomPanel;
    private JPanel buttonPanel;
    private JSeparator headerSeparator;
    private JSeparator buttonSeparator;
    private JSeparator filterTopSeparator;
    private JSeparator filterBottomSeparator;
    private JLabel titleLabel;
    private JPanel filterPanel;
    private JRadioButton allUnitsRadio;
    private JRadioButton unitOnlyRadio;
    private JScrollPane listScrollPane;
    private EddyFormattedTextField startDateField;
    private EddyFormattedTextField endDateField;
    private JComboBox unitComboBox;

    /**
     * Set only by the Acesso constructor. It is used for every database access: novaTransacao for
     * the unit and count queries, newQuery for the orgao list, and it is handed on to the report.
     */
    private Acesso access;
    /**
     * Assigned at the end of loadOrgaos and read by the list's click handler and by
     * generateReport. It holds one CheckItem per orgao, so generateReport depends on loadOrgaos
     * having run first.
     */
    ListModel listModel;

    /**
     * Builds and lays out every widget and wires the listeners. It ends with pack(), so the dialog
     * has its size before the constructor calls centralizar.
     */
    private void initComponents()
    {
        buttonGroup = new ButtonGroup();
        buttonGroup1 = new ButtonGroup();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        subtitleLabel = new JLabel();
        iconLabel = new JLabel();
        headerSeparator = new JSeparator();
        bottomPanel = new JPanel();
        buttonPanel = new JPanel();
        cancelButton = new JButton();
        printButton = new JButton();
        buttonSeparator = new JSeparator();
        previewButton = new JButton();
        filterPanel = new JPanel();
        unitComboBox = new JComboBox();
        unitOnlyRadio = new JRadioButton();
        allUnitsRadio = new JRadioButton();
        periodCheckBox = new JCheckBox();
        startDateField = new EddyFormattedTextField();
        toLabel = new JLabel();
        endDateField = new EddyFormattedTextField();
        filterTopSeparator = new JSeparator();
        filterBottomSeparator = new JSeparator();
        listScrollPane = new JScrollPane();

        // Disposing rather than hiding means a closed dialog is not reused; each print needs a new
        // instance.
        setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
        setTitle( "Imprimir" );
        headerPanel.setBackground( new Color( 247, 247, 220 ) );
        headerPanel.setPreferredSize( new Dimension( 100, 65 ) );
        titleLabel.setFont( new Font( "Dialog", 1, 14 ) );
        titleLabel.setText( "IMPRIMIR FICHAS ABERTAS DE DESPESA" );
        subtitleLabel.setFont( new Font( "Dialog", 0, 12 ) );
        subtitleLabel.setText( "Selecione as opções para a impressão" );
        iconLabel.setIcon( new ImageIcon( getClass().getResource( "/img/imprimir_48.png" ) ) );
        headerSeparator.setBackground( new Color( 239, 243, 231 ) );
        headerSeparator.setForeground( new Color( 183, 206, 228 ) );

        GroupLayout headerPanelLayout = new GroupLayout( headerPanel );
        headerPanel.setLayout( headerPanelLayout );

        // Puts the title and subtitle stacked on the left and the icon on the right. A stretchable
        // gap sits between them, and the separator spans the full width underneath.
        headerPanelLayout.setHorizontalGroup(
            headerPanelLayout.createParallelGroup( GroupLayout.LEADING ).add( GroupLayout.TRAILING, headerPanelLayout.createSequentialGroup().addContainerGap().add( headerPanelLayout.createParallelGroup( GroupLayout.LEADING ).add( titleLabel ).add( subtitleLabel ) ).addPreferredGap( LayoutStyle.RELATED, 84, Short.MAX_VALUE ).add( iconLabel ).addContainerGap() ).add( headerSeparator, GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE )
        );
        headerPanelLayout.setVerticalGroup(
            headerPanelLayout.createParallelGroup( GroupLayout.LEADING ).add( headerPanelLayout.createSequentialGroup().addContainerGap().add( headerPanelLayout.createParallelGroup( GroupLayout.LEADING ).add( headerPanelLayout.createSequentialGroup().add( titleLabel ).addPreferredGap( LayoutStyle.RELATED ).add( subtitleLabel ) ).add( iconLabel, GroupLayout.PREFERRED_SIZE, 45, Short.MAX_VALUE ) ).addPreferredGap( LayoutStyle.RELATED ).add( headerSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE ) )
        );
        getContentPane().add( headerPanel, BorderLayout.NORTH );

        bottomPanel.setPreferredSize( new Dimension( 100, 50 ) );
        bottomPanel.setLayout( new BorderLayout() );
        buttonPanel.setBackground( new Color( 237, 237, 237 ) );
        buttonPanel.setOpaque( false );
        cancelButton.setBackground( new Color( 250, 250, 250 ) );
        cancelButton.setFont( new Font( "Dialog", 0, 11 ) );
        cancelButton.setMnemonic( 'C' );
        cancelButton.setText( "F5 - Cancelar" );
        // The button labels advertise F5/F6/F7, which are handled separately by the eventoF5/F6/F7
        // overrides.
        cancelButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {
                cancelAction( evt );
            }
        } );
        

        printButton.setBackground( new Color( 250, 250, 250 ) );
        printButton.setFont( new Font( "Dialog", 0, 11 ) );
        printButton.setMnemonic( 'O' );
        printButton.setText( "F6 - Imprimir" );
        printButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {
                printAction( evt );
            }
        } );
        

        buttonSeparator.setBackground( new Color( 238, 238, 238 ) );
        buttonSeparator.setForeground( new Color( 183, 206, 228 ) );
        previewButton.setBackground( new Color( 250, 250, 250 ) );
        previewButton.setFont( new Font( "Dialog", 0, 11 ) );
        previewButton.setMnemonic( 'O' );
        previewButton.setText( "F7 - Visualizar" );
        previewButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {
                previewAction( evt );
            }
        } );
        

        GroupLayout buttonPanelLayout = new GroupLayout( buttonPanel );
        buttonPanel.setLayout( buttonPanelLayout );

        buttonPanelLayout.setHorizontalGroup(
            buttonPanelLayout.createParallelGroup( GroupLayout.LEADING ).add( buttonSeparator, GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE ).add( buttonPanelLayout.createSequentialGroup().addContainerGap().add( printButton ).addPreferredGap( LayoutStyle.RELATED ).add( previewButton ).addPreferredGap( LayoutStyle.RELATED ).add( cancelButton ).addContainerGap( 98, Short.MAX_VALUE ) )
        );
        buttonPanelLayout.setVerticalGroup(
            buttonPanelLayout.createParallelGroup( GroupLayout.LEADING ).add( buttonPanelLayout.createSequentialGroup().add( buttonSeparator, GroupLayout.PREFERRED_SIZE, 4, GroupLayout.PREFERRED_SIZE ).addPreferredGap( LayoutStyle.UNRELATED ).add( buttonPanelLayout.createParallelGroup( GroupLayout.BASELINE ).add( previewButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE ).add( cancelButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE ).add( printButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE ) ).add( 9, 9, 9 ) )
        );
        bottomPanel.add( buttonPanel, BorderLayout.CENTER );

        getContentPane().add( bottomPanel, BorderLayout.SOUTH );

        filterPanel.setBackground( new Color( 255, 255, 255 ) );
        unitComboBox.setBackground( new Color( 255, 255, 255 ) );
        unitComboBox.setFont( new Font( "Dialog", 0, 11 ) );
        // The name matches the unit id column that the combo items carry as their CampoValor id.
        unitComboBox.setName( "ID_UNIDADE" );
        unitComboBox.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {
                unitChanged( evt );
            }
        } );
        

        // buttonGroup1 makes the two unit radios mutually exclusive. Since allUnitsRadio starts
        // selected, no unit filter is applied unless the user switches.
        buttonGroup1.add( unitOnlyRadio );
        unitOnlyRadio.setFont( new Font( "Dialog", 0, 11 ) );
        unitOnlyRadio.setText( "Somente a unidade executora:" );
        unitOnlyRadio.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );
        buttonGroup1.add( allUnitsRadio );
        allUnitsRadio.setFont( new Font( "Dialog", 0, 11 ) );
        allUnitsRadio.setSelected( true );
        allUnitsRadio.setText( "Todas as unidades" );
        allUnitsRadio.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );
        periodCheckBox.setBackground( new Color( 255, 255, 255 ) );
        periodCheckBox.setFont( new Font( "Dialog", 0, 11 ) );
        periodCheckBox.setText( "Período:" );
        periodCheckBox.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );
        startDateField.setForeground( new Color( 0, 0, 255 ) );
        startDateField.setFont( new Font( "Dialog", 1, 11 ) );
        // The dd/mm/yyyy mask matches what Util.brToJavaDate receives in generateReport.
        startDateField.setMask( "##/##/####" );
        startDateField.setName( "" );
        // Any key released in a date field ticks the period box, so typed dates take effect
        // without a separate click. The user can still untick it afterwards to drop the filter.
        startDateField.addKeyListener( new KeyAdapter()
        {
            public void keyReleased( KeyEvent evt )
            {
                onStartDateKeyReleased( evt );
            }
        } );
        

        toLabel.setFont( new Font( "Dialog", 0, 11 ) );
        toLabel.setHorizontalAlignment( SwingConstants.CENTER );
        toLabel.setText( "à" );
        endDateField.setForeground( new Color( 0, 0, 255 ) );
        endDateField.setFont( new Font( "Dialog", 1, 11 ) );
        endDateField.setMask( "##/##/####" );
        endDateField.setName( "" );
        endDateField.addKeyListener( new KeyAdapter()
        {
            public void keyReleased( KeyEvent evt )
            {
                onEndDateKeyReleased( evt );
            }
        } );
        

        GroupLayout filterPanelLayout = new GroupLayout( filterPanel );
        filterPanel.setLayout( filterPanelLayout );

        // The list scroll pane is laid out in a parallel group over the filter controls. The
        // vertical group pins it to a 172-pixel band at the top, while the controls are pushed to
        // the bottom by a 189-pixel container gap.
        filterPanelLayout.setHorizontalGroup(
            filterPanelLayout.createParallelGroup( GroupLayout.LEADING ).add( GroupLayout.TRAILING, filterPanelLayout.createSequentialGroup().add( filterPanelLayout.createParallelGroup( GroupLayout.TRAILING ).add( filterBottomSeparator, GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE ).add( filterTopSeparator, GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE ).add( filterPanelLayout.createSequentialGroup().addContainerGap().add( filterPanelLayout.createParallelGroup( GroupLayout.LEADING ).add( filterPanelLayout.createSequentialGroup().add( 17, 17, 17 ).add( unitComboBox, GroupLayout.DEFAULT_SIZE, 415, Short.MAX_VALUE ) ).add( unitOnlyRadio ).add( filterPanelLayout.createSequentialGroup().add( allUnitsRadio ).addPreferredGap( LayoutStyle.RELATED, 315, Short.MAX_VALUE ) ).add( filterPanelLayout.createSequentialGroup().add( periodCheckBox ).addPreferredGap( LayoutStyle.RELATED ).add( startDateField, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE ).addPreferredGap( LayoutStyle.RELATED ).add( toLabel, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE ).addPreferredGap( LayoutStyle.RELATED ).add( endDateField, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE ) ) ) ) ).addContainerGap() ).add( filterPanelLayout.createParallelGroup( GroupLayout.LEADING ).add( filterPanelLayout.createSequentialGroup().addContainerGap().add( listScrollPane, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE ).addContainerGap() ) )
        );
        filterPanelLayout.setVerticalGroup(
            filterPanelLayout.createParallelGroup( GroupLayout.LEADING ).add( GroupLayout.TRAILING, filterPanelLayout.createSequentialGroup().addContainerGap( 189, Short.MAX_VALUE ).add( filterTopSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE ).addPreferredGap( LayoutStyle.RELATED ).add( unitOnlyRadio, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE ).addPreferredGap( LayoutStyle.RELATED ).add( unitComboBox, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE ).addPreferredGap( LayoutStyle.RELATED ).add( allUnitsRadio, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE ).addPreferredGap( LayoutStyle.RELATED ).add( filterBottomSeparator, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE ).addPreferredGap( LayoutStyle.RELATED ).add( filterPanelLayout.createParallelGroup( GroupLayout.BASELINE ).add( periodCheckBox ).add( startDateField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE ).add( toLabel ).add( endDateField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE ) ).addContainerGap() ).add( filterPanelLayout.createParallelGroup( GroupLayout.LEADING ).add( filterPanelLayout.createSequentialGroup().add( 8, 8, 8 ).add( listScrollPane, GroupLayout.PREFERRED_SIZE, 172, GroupLayout.PREFERRED_SIZE ).addContainerGap( 133, Short.MAX_VALUE ) ) )
        );
        getContentPane().add( filterPanel, BorderLayout.CENTER );

        pack();
    }

    private void unitChanged(ActionEvent evt)
    {
    }

    /**
     * Preview and print differ only in the flag passed on to RptFichaAberta.
     */
    private void previewAction(ActionEvent evt)
    {
        generateReport(true);
    }

    private void cancelAction(ActionEvent evt)
    {
        close();
    }

    private void printAction(ActionEvent evt)
    {
        generateReport(false);
    }

    private void onStartDateKeyReleased(KeyEvent evt)
    {
        periodCheckBox.setSelected(true);
    }

    private void onEndDateKeyReleased(KeyEvent evt)
    {
        periodCheckBox.setSelected(true);
    }

    /**
     * Overrides of HotkeyDialog's key hooks that give F5, F6 and F7 the same effect as Cancel,
     * Print and Preview.
     */
    protected void eventoF5()
    {
        close();
    }

    protected void eventoF6()
    {
        generateReport(false);
    }

    @Override
    protected void eventoF7()
    {
        generateReport(true);
    }

    /**
     * This constructor only runs the superclass constructor; widgets, access and listModel are set
     * up by the Acesso constructor.
     */
    public PrintFichasDialog(Frame parent, boolean modal)
    {
        super(parent, modal);
    }

    /**
     * The order matters. initComponents must create listScrollPane before loadOrgaos puts the list
     * into it, and centralizar runs after pack() has sized the window.
     */
    public PrintFichasDialog(Acesso ac)
    {
        this(null, true);
        access = ac;
        initComponents();
        loadOrgaos();
        centralizar();
    }

    private void close()
    {
        dispose();
    }

    /**
     * Rebuilds the executing-unit combo for the given checked orgao items. Each item's label
     * starts with the eight-character masked orgao id, so its first eight characters with dots
     * removed give the raw id. For example, items beginning 01.02.03 and 04.05.06 build
     * "('010203','040506'," and, after the last comma is cut, "('010203','040506')".
     */
    private void loadUnits( Vector selected)
    {
        String sOrgaos = "(";
        for( int k = 0; k < selected.size(); k++ )
            sOrgaos += "'" + selected.get( k ).toString().substring( 0, 8 ).replace( ".", "" ) + "',";

        // With no orgao checked, the string is still just "(", so a list holding one empty string
        // is used instead, keeping the IN clause syntactically valid.
        if( sOrgaos.length() > 1 )
        {
            // Remover vírgula final
            sOrgaos = sOrgaos.substring( 0, sOrgaos.length() - 1 );
            sOrgaos += ")";
        }
        else
            sOrgaos += "'')";


        // Filters by AccountingDialogs.exercicio on ID_EXERCICIO and orders by unit id, which gives
        // the order of the combo items.
        String sql = "SELECT ID_UNIDADE, NOME FROM CONTABIL_UNIDADE WHERE TIPO_UNIDADE = 'E' AND " +
                     "ID_EXERCICIO = " + AccountingDialogs.exercicio +
                     " AND ID_ORGAO IN " + sOrgaos + " ORDER BY ID_UNIDADE ";
        // A new connection is opened for this one query and closed in the finally block whether or
        // not the query succeeds.
        Connection connection = access.novaTransacao();
        // The combo is cleared before the query runs, so if the query fails the combo stays empty
        // instead of showing units from the previous selection.
        unitComboBox.removeAllItems();

        try
        {
            Statement sm = connection.createStatement();
            ResultSet rs = sm.executeQuery(sql);

            while (rs.next())
                unitComboBox.addItem( new CampoValor( Util.mascarar( "##.##.##", rs.getString( 1 ) ) + " - " + rs.getString( 2 ), rs.getString(1) ) );
        }
        catch (Exception e2)
        {
            Util.erro("Falha ao obter unidades. ", e2);
        }
        finally
        {
            try
            {
                connection.close();
            }
            catch(SQLException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads all orgaos ordered by id into a checkbox list and installs it in the scroll pane. The
     * array is sized from getRowCount, and each CampoValor label has the masked id followed by the
     * name.
     */
    private void loadOrgaos()
    {
        EddyDataSource.Query qr = access.newQuery( "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO" );
        Object orgaos[] = new Object[ qr.getRowCount() ];

        int count = 0;
        while( qr.next() )
        {
            orgaos[ count ] = new CampoValor( Util.mascarar( "##.##.##", qr.getString( 1 ) ) + " " + qr.getString( 2 ), qr.getString( 1 ) );
            count++;
        }

        // Create a JList
        final javax.swing.JList list = new javax.swing.JList(createItems(orgaos));
        list.setFont( new Font( "Dialog", 0, 11 ) );
        list.setCellRenderer( new CheckListRenderer() );
        // Mode 0 is single selection; it affects only the highlighted row, not which orgaos are
        // checked.
        list.setSelectionMode(0);
        list.setBorder(new EmptyBorder(0, 4, 0, 0));

        list.addMouseListener( new MouseAdapter()
        {

            // A click flips the check of the row under the pointer and repaints only that cell's
            // bounds. It then collects every checked item from the model and reloads the unit
            // combo, so the combo always reflects the full set of checked orgaos.
            public void mouseClicked(MouseEvent e)
            {
                int index = list.locationToIndex(e.getPoint());
                CheckItem item = (CheckItem)list.getModel().getElementAt(index);
                item.setSelected(!item.isSelected());
                Rectangle rect = list.getCellBounds(index, index);
                list.repaint(rect);

                int size = listModel.getSize();
                Vector selected = new Vector();

                for( int i = 0; i < size; i++ )
                {
                    CheckItem checkitem = (CheckItem)listModel.getElementAt(i);
                    if(checkitem.isSelected())
                        selected.add(checkitem);
                }

                loadUnits(selected);
            }

        }
        );

        listModel = list.getModel();

		listScrollPane.setViewportView( list );
    }

    /**
     * Wraps each orgao label in an unchecked CheckItem. The one whose first 8 characters equal
     * AccountingDialogs.ConfigData.idOrgao starts checked. This does not fill the unit combo;
     * only a click does.
     */
    private CheckItem[] createItems(Object os[])
    {
        int len = os.length;
        CheckItem items[] = new CheckItem[len];
        for(int i = 0; i < len; i++)
        {
            items[i] = new CheckItem(os[i].toString());
            if (os[i].toString().substring( 0, 8 ).equals( AccountingDialogs.ConfigData.idOrgao ) )
            {
                items[i].setSelected(true);
            }
        }

        return items;
    }

    /**
     * A single JCheckBox is reused to paint every row. Each call resets enabled state, check, font
     * and text from the list and the CheckItem, so no state carries over from the row painted
     * before.
     */
    class CheckListRenderer extends JCheckBox implements ListCellRenderer
    {

        public CheckListRenderer()
        {
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            setEnabled(list.isEnabled());
            setSelected(((CheckItem)value).isSelected());
            setFont(list.getFont());
            setText(value.toString());
            return this;
        }
    }

    /**
     * A mutable pair of label and check flag. toString returns the label, which is what both the
     * renderer and the id extraction by substring read.
     */
    class CheckItem
    {
        private String label;
        private boolean selected;

        public CheckItem(String s)
        {
            label = s;
            selected = false;
        }

        public void setSelected(boolean checked)
        {
            selected = checked;
        }

        public boolean isSelected()
        {
            return selected;
        }

        public String toString()
        {
            return label;
        }
    }

    /**
     * Builds and runs the report, then always disposes the dialog in the finally block, even when
     * the report fails. The only path that leaves the dialog open is the early return when a
     * single unit is requested but the combo is empty.
     */
    private void generateReport(boolean visualizar)
    {
        if(unitOnlyRadio.isSelected() && unitComboBox.getSelectedItem() == null)
        {
            JOptionPane.showMessageDialog(this, "Selecione a unidade executora.");
            return;
        }

        String sql;

        // The orgao IN list is built exactly as in loadUnits, but from the model directly, so it
        // uses the current checks even if no click has happened yet.
        String sOrgaos = "(";

        int size = listModel.getSize();
        Vector selected = new Vector();

        for( int i = 0; i < size; i++ )
        {
            CheckItem checkitem = (CheckItem)listModel.getElementAt(i);
            if(checkitem.isSelected())
                selected.add(checkitem);
        }

        for( int k = 0; k < selected.size(); k++ )
            sOrgaos += "'" + selected.get( k ).toString().substring( 0, 8 ).replace( ".", "" ) + "',";

        if( sOrgaos.length() > 1 )
        {
            // Remover vírgula final
            sOrgaos = sOrgaos.substring( 0, sOrgaos.length() - 1 );
            sOrgaos += ")";
        }
        else
            sOrgaos += "'')";


        // The criteria refer only to the FD and CR aliases, which is why the count query below can
        // reuse them with nothing but the credit join. The where 1=1 lets every filter be appended
        // with a leading and.
        String criteria = "\nwhere 1=1 " +
                          "\nand FD.ID_ORGAO IN " + sOrgaos +
                          " and FD.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND FD.TIPO_FICHA <> 'O'";


        if(unitOnlyRadio.isSelected())
            criteria += " and FD.ID_UNIDADE = " + Util.quotarStr( ((CampoValor) unitComboBox.getSelectedItem()).getId() );
        if(periodCheckBox.isSelected())
        {
            // The dd/mm/yyyy text of both date fields is converted by Util.brToJavaDate before
            // quoting, and the range is applied to the credit date CR.DATA.
            criteria += " and CR.DATA between " + Util.quotarStr(Util.brToJavaDate(startDateField.getText())) + " and " + Util.quotarStr(Util.brToJavaDate(endDateField.getText()));
        }
        if(unitOnlyRadio.isSelected())
            criteria += " and FD.ID_UNIDADE = " + Util.quotarStr(((CampoValor)unitComboBox.getSelectedItem()).getId());
        String order = "\norder by U.ID_UNIDADE, FD.ID_FICHA";

        // Available allotment is the budgeted value plus all credits minus active reserves for the
        // same ficha, orgao and exercicio. For example, budget 1000.00 with 200.00 of credits and
        // 150.00 of active reserves gives 1050.00. The coalesce calls turn an empty subquery into
        // 0.00, so a ficha with no credits or reserves still gets a number rather than null.
        String expDotacao = "FD.VL_ORCADA" +
                            " + " +
                            "(select coalesce(sum(CR.VALOR), 0.00) from CONTABIL_CREDITO CR where CR.ID_FICHA = FD.ID_FICHA and CR.ID_ORGAO = FD.ID_ORGAO and CR.ID_EXERCICIO = FD.ID_EXERCICIO)" +
                            " - " +
                            "(select coalesce(sum(RD.VALOR), 0.00) from CONTABIL_RESERVA RD where RD.ID_FICHA = FD.ID_FICHA and RD.ID_ORGAO = FD.ID_ORGAO and RD.ID_EXERCICIO = FD.ID_EXERCICIO and RD.ATIVO = 'S')" +
                            " as DOTACAO";

        // EMPENHADA sums empenhos of type EMO or EOA, while PAGA sums payments only of EMO
        // empenhos. The inner join to CONTABIL_CREDITO yields one row per credit entry, with that
        // entry's date as ABERTURA, and leaves out fichas that have no credit.
        String selectFrom = "select F.ID_FUNCAO || '.' || SF.ID_FUNCAO || '.' || FD.ID_PROGRAMA || ' ' || FD.ID_PROJETO as CODIGO, \n" +
                            "FD.ID_FICHA as FICHA, \n" +
                            "D.ID_DESPESA || ' - ' || D.NOME as ESPECIFICACAO, \n" +
                            expDotacao + ", \n" +
                            "(select coalesce(sum(E.VALOR), 0.00) from CONTABIL_EMPENHO E where E.ID_FICHA = FD.ID_FICHA and E.ID_ORGAO = FD.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO and E.TIPO_DESPESA in ('EMO', 'EOA')) as EMPENHADA" +
                            ", \n" +
                            "(select coalesce(sum(P.VALOR), 0.00) from CONTABIL_EMPENHO E inner join CONTABIL_PAGAMENTO P on P.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
                            "where E.ID_FICHA = FD.ID_FICHA and E.ID_ORGAO = FD.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO and E.TIPO_DESPESA in ('EMO')) as PAGA" +
                            "\n, U.ID_UNIDADE || ' - ' || U.NOME as UNIDADE,\n" +
                            "\n FD.ID_APLICACAO AS APLICACAO, CR.DATA AS ABERTURA\n" +
                            "from CONTABIL_FICHA_DESPESA FD\n" +
                            "inner join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FD.ID_REGFUNCAO\n" +
                            "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = SF.ID_PARENTE\n" +
                            "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA\n" +
                            "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = FD.ID_UNIDADE and " +
                            "U.ID_EXERCICIO = FD.ID_EXERCICIO and U.ID_ORGAO = FD.ID_ORGAO\n" +
                            "inner join CONTABIL_CREDITO CR on CR.ID_FICHA = FD.ID_FICHA and " +
                            "CR.ID_EXERCICIO = FD.ID_EXERCICIO and CR.ID_ORGAO = FD.ID_ORGAO\n";

        sql = selectFrom + criteria + order;
        // Counts rows over the same ficha-credit join and criteria as the main query. The total is
        // passed to the report along with the SQL.
        String cntSql = "select count(*) from CONTABIL_FICHA_DESPESA FD\n" +
                        "inner join CONTABIL_CREDITO CR on CR.ID_FICHA = FD.ID_FICHA and CR.ID_EXERCICIO = FD.ID_EXERCICIO and CR.ID_ORGAO = FD.ID_ORGAO\n" +
                        criteria;

        Connection con = access.novaTransacao();

        int countAll = 0;

        try
        {
            Statement sm = con.createStatement(); 
            ResultSet rs = sm.executeQuery( cntSql );
            rs.next();
            countAll = rs.getInt( 1 );

        }
        catch(Exception e)
        {
            // If the count fails, the report is still produced, with a count of zero.
            countAll = 0;
            e.printStackTrace();
        }
        finally
        {
            try
            {
                con.close();
            }
            catch(SQLException e)
            {
                e.printStackTrace();
            }
        }

        // The visualizar flag selects preview over direct printing inside RptFichaAberta.
        RptFichaAberta report = new RptFichaAberta( access, sql, visualizar, countAll );
        try{
            report.exibirRelatorio();
        }catch(Exception e)
        {
            Util.erro( "Falha ao preparar relatório.", e );
        }
        finally
        {
            close();
        }
        
    }
}
