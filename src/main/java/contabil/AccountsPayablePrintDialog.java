/*
 * Builds a modal dialog that collects filters for a payables report, turns them into one SQL text
 * and passes it, with header and display parameters, to RptContaPagar. The Acesso constructor
 * builds the widgets, stores the data access and fills the unit combo for the session órgão and
 * exercício held in AccountingDialogs. The supplier code and name fields look each other up as the
 * user types or leaves them, and they share the supplierFound flag. Printing or previewing, by
 * button or function-key hook, first disposes the dialog and then calls generateReport. That
 * method reads the radio groups to choose an empenho-based or liquidação-based query, its WHERE
 * filters, its ORDER BY and the report header text.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.tesouraria.RptContaPagar;

/**
 * Swing dialog built on HotkeyDialog. The eventoF5, eventoF6 and eventoF7 methods at the end run
 * the same steps as the Cancelar, Imprimir and Visualizar buttons, whose labels show those keys.
 * Apart from dataAccess and supplierFound, all filter state stays in the widgets and is read only
 * when the report is built.
 */
public class AccountsPayablePrintDialog extends HotkeyDialog {

    /**
     * Only passes the parent and the modality to HotkeyDialog. It builds no widgets and sets no
     * data access, so the rest of the class expects the Acesso constructor to have run; that
     * constructor calls this one first.
     */
    public AccountsPayablePrintDialog( java.awt.Frame parent, boolean modal ) {
        super( parent, modal );
    }

    /**
     * Usual entry point: a modal dialog with no parent frame. The order of steps matters.
     * initComponents must create unitCombo before _carregarUnidades fills it, and dataAccess must
     * be assigned before that call because the unit query runs through it.
     */
    public AccountsPayablePrintDialog( Acesso acesso ) {
        this( null, true );
        this.initComponents();
        this.dataAccess = acesso;
        _carregarUnidades();
        // Clearing the selection after loading leaves no unit chosen at start. generateReport then
        // adds no unit filter until the user picks an entry, even when "Somente a unidade
        // selecionada" is marked.
        unitCombo.setSelectedIndex( -1 );

    }

    /**
     * Lays out three regions of the content pane: the header with title and icon at NORTH, the
     * button bar at SOUTH and the filter form at CENTER. pack then sizes the window. Listeners go
     * only on the three buttons, liquidationDueRadio and the two supplier fields. Every other
     * option is read later by generateReport.
     */
    @SuppressWarnings( "unchecked" )
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // The groups make each set of options mutually exclusive. orderGroup holds the four sort
        // orders and periodGroup the five period modes. unitGroup and supplierGroup hold the
        // all-or-one choices, and displayGroup the two due-date display choices.
        orderGroup = new javax.swing.ButtonGroup();
        spareGroup = new javax.swing.ButtonGroup();
        periodGroup = new javax.swing.ButtonGroup();
        unitGroup = new javax.swing.ButtonGroup();
        displayGroup = new javax.swing.ButtonGroup();
        supplierGroup = new javax.swing.ButtonGroup();
        headerPanel = new javax.swing.JPanel();
        titleLabel = new javax.swing.JLabel();
        subtitleLabel = new javax.swing.JLabel();
        iconLabel = new javax.swing.JLabel();
        footerPanel = new javax.swing.JPanel();
        buttonPanel = new javax.swing.JPanel();
        cancelButton = new javax.swing.JButton();
        printButton = new javax.swing.JButton();
        buttonSeparator = new javax.swing.JSeparator();
        previewButton = new javax.swing.JButton();
        contentPanel = new javax.swing.JPanel();
        topSeparator = new javax.swing.JSeparator();
        supplierOrderRadio = new javax.swing.JRadioButton();
        dueOrderRadio = new javax.swing.JRadioButton();
        orderSeparator = new javax.swing.JSeparator();
        commitmentStartField = new componente.EddyFormattedTextField();
        toLabelEmpenho = new javax.swing.JLabel();
        commitmentEndField = new componente.EddyFormattedTextField();
        monthCombo = new javax.swing.JComboBox<>();
        monthlyRadio = new javax.swing.JRadioButton();
        empenhoPeriodRadio = new javax.swing.JRadioButton();
        rowSeparator2 = new javax.swing.JSeparator();
        allUnitsRadio = new javax.swing.JRadioButton();
        unitOnlyRadio = new javax.swing.JRadioButton();
        unitCombo = new javax.swing.JComboBox<>();
        fichaOrderRadio = new javax.swing.JRadioButton();
        liquidationPeriodRadio = new javax.swing.JRadioButton();
        liquidationStartField = new componente.EddyFormattedTextField();
        toLabelLiquidacao = new javax.swing.JLabel();
        liquidationEndField = new componente.EddyFormattedTextField();
        commitmentDueRadio = new javax.swing.JRadioButton();
        liquidationDueRadio = new javax.swing.JRadioButton();
        commitmentDueStartField = new componente.EddyFormattedTextField();
        toLabelVencEmpenho = new javax.swing.JLabel();
        commitmentDueEndField = new componente.EddyFormattedTextField();
        liquidationDueStartField = new componente.EddyFormattedTextField();
        toLabelVencLiquidacao = new javax.swing.JLabel();
        liquidationDueEndField = new componente.EddyFormattedTextField();
        showLiquidationDueRadio = new javax.swing.JRadioButton();
        showCommitmentDueRadio = new javax.swing.JRadioButton();
        bottomSeparator = new javax.swing.JSeparator();
        rowSeparator3 = new javax.swing.JSeparator();
        allSuppliersRadio = new javax.swing.JRadioButton();
        supplierOnlyRadio = new javax.swing.JRadioButton();
        supplierIdField = new componente.EddyNumericField();
        supplierNameField = new javax.swing.JTextField();
        resourceCheckBox = new javax.swing.JCheckBox();
        resourceStartField = new componente.EddyNumericField();
        toLabelRecurso = new javax.swing.JLabel();
        resourceEndField = new componente.EddyNumericField();
        resourceOrderRadio = new javax.swing.JRadioButton();

        // Closing the window with its frame button disposes it, the same result closeDialog gives;
        // no report is built.
        setDefaultCloseOperation( javax.swing.WindowConstants.DISPOSE_ON_CLOSE );
        setTitle( "Imprimir" );

        headerPanel.setBackground( new java.awt.Color( 237, 237, 237 ) );
        headerPanel.setPreferredSize( new java.awt.Dimension( 100, 65 ) );

        titleLabel.setFont( new java.awt.Font( "Dialog", 1, 14 ) ); // NOI18N
        titleLabel.setText( "CONTAS A PAGAR" );

        subtitleLabel.setFont( new java.awt.Font( "Dialog", 0, 12 ) ); // NOI18N
        subtitleLabel.setText( "Selecione as opções para a impressão" );

        iconLabel.setIcon( new javax.swing.ImageIcon( getClass().getResource( "/img/imprimir_48.png" ) ) ); // NOI18N

        GroupLayout headerPanelLayout = new GroupLayout( headerPanel );
        headerPanel.setLayout( headerPanelLayout );
        headerPanelLayout.setHorizontalGroup(
                headerPanelLayout.createParallelGroup( GroupLayout.LEADING )
                        .add( headerPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .add( headerPanelLayout.createParallelGroup( GroupLayout.LEADING )
                                        .add( titleLabel )
                                        .add( subtitleLabel ) )
                                .addPreferredGap( LayoutStyle.RELATED, 291, Short.MAX_VALUE )
                                .add( iconLabel )
                                .addContainerGap() )
        );
        headerPanelLayout.setVerticalGroup(
                headerPanelLayout.createParallelGroup( GroupLayout.LEADING )
                        .add( headerPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .add( headerPanelLayout.createParallelGroup( GroupLayout.LEADING )
                                        .add( headerPanelLayout.createSequentialGroup()
                                                .add( titleLabel )
                                                .addPreferredGap( LayoutStyle.RELATED )
                                                .add( subtitleLabel ) )
                                        .add( GroupLayout.TRAILING, iconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE ) )
                                .addContainerGap() )
        );

        getContentPane().add( headerPanel, java.awt.BorderLayout.NORTH );

        footerPanel.setPreferredSize( new java.awt.Dimension( 100, 50 ) );
        footerPanel.setLayout( new java.awt.BorderLayout() );

        buttonPanel.setBackground( new java.awt.Color( 237, 237, 237 ) );
        buttonPanel.setOpaque( false );

        cancelButton.setBackground( new java.awt.Color( 250, 250, 250 ) );
        cancelButton.setFont( new java.awt.Font( "Dialog", 0, 11 ) ); // NOI18N
        cancelButton.setMnemonic( 'C' );
        cancelButton.setText( "F5 - Cancelar" );
        // Cancel only disposes the dialog; it reads no filter and builds no report.
        cancelButton.addActionListener( new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed( java.awt.event.ActionEvent evt ) {
                _eventoSair( evt );
            }
        } );

        printButton.setBackground( new java.awt.Color( 250, 250, 250 ) );
        printButton.setFont( new java.awt.Font( "Dialog", 0, 11 ) ); // NOI18N
        printButton.setMnemonic( 'O' );
        printButton.setText( "F6 - Imprimir" );
        // Print hands previewMode false to generateReport, while the preview button below hands
        // true; otherwise both follow the same steps.
        printButton.addActionListener( new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed( java.awt.event.ActionEvent evt ) {
                _eventoConfirmar( evt );
            }
        } );

        buttonSeparator.setBackground( new java.awt.Color( 238, 238, 238 ) );
        buttonSeparator.setForeground( new java.awt.Color( 183, 206, 228 ) );

        previewButton.setBackground( new java.awt.Color( 250, 250, 250 ) );
        previewButton.setFont( new java.awt.Font( "Dialog", 0, 11 ) ); // NOI18N
        previewButton.setMnemonic( 'O' );
        previewButton.setText( "F7 - Visualizar" );
        previewButton.addActionListener( new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed( java.awt.event.ActionEvent evt ) {
                _eventoPreview( evt );
            }
        } );

        GroupLayout buttonPanelLayout = new GroupLayout( buttonPanel );
        buttonPanel.setLayout( buttonPanelLayout );
        // Buttons sit right-aligned in the order Imprimir, Visualizar, Cancelar, with a full-width
        // separator above them.
        buttonPanelLayout.setHorizontalGroup(
                buttonPanelLayout.createParallelGroup( GroupLayout.LEADING )
                        .add( GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                                .addContainerGap( 223, Short.MAX_VALUE )
                                .add( printButton )
                                .addPreferredGap( LayoutStyle.RELATED )
                                .add( previewButton )
                                .addPreferredGap( LayoutStyle.RELATED )
                                .add( cancelButton )
                                .addContainerGap() )
                        .add( buttonSeparator, GroupLayout.DEFAULT_SIZE, 576, Short.MAX_VALUE )
        );
        buttonPanelLayout.setVerticalGroup(
                buttonPanelLayout.createParallelGroup( GroupLayout.LEADING )
                        .add( GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                                .add( buttonSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE )
                                .addPreferredGap( LayoutStyle.RELATED )
                                .add( buttonPanelLayout.createParallelGroup( GroupLayout.BASELINE )
                                        .add( previewButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE )
                                        .add( cancelButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE )
                                        .add( printButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE ) )
                                .addContainerGap() )
        );

        footerPanel.add( buttonPanel, java.awt.BorderLayout.CENTER );

        getContentPane().add( footerPanel, java.awt.BorderLayout.SOUTH );

        contentPanel.setBackground( new java.awt.Color( 255, 255, 255 ) );

        topSeparator.setBackground( new java.awt.Color( 239, 243, 231 ) );
        topSeparator.setForeground( new java.awt.Color( 183, 206, 228 ) );

        supplierOrderRadio.setBackground( new java.awt.Color( 255, 255, 255 ) );
        // Default sort. With this radio selected, generateReport keeps tipoOrdem at 1 and sorts by
        // supplier name, then by the empenho or liquidação date.
        orderGroup.add( supplierOrderRadio );
        supplierOrderRadio.setFont( new java.awt.Font( "Dialog", 0, 11 ) ); // NOI18N
        supplierOrderRadio.setSelected( true );
        supplierOrderRadio.setText( "Ordem de fornecedores" );
        supplierOrderRadio.setBorder( javax.swing.BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );

        dueOrderRadio.setBackground( new java.awt.Color( 255, 255, 255 ) );
        orderGroup.add( dueOrderRadio );
        dueOrderRadio.setFont( new java.awt.Font( "Dialog", 0, 11 ) ); // NOI18N
        dueOrderRadio.setText( "Ordem de vencimento" );
        dueOrderRadio.setBorder( javax.swing.BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );

        // All four pairs of date fields use the ##/##/#### mask. Each pair is read only when its
        // own period radio is selected. Its text goes into the header as typed, and into the SQL
        // after passing through Util.parseSqlDate.
        commitmentStartField.setForeground( new java.awt.Color( 0, 0, 255 ) );
        commitmentStartField.setFont( new java.awt.Font( "Dialog", 0, 11 ) ); // NOI18N
        commitmentStartField.setMask( "##/##/####" );
        commitmentStartField.setName( "" ); // NOI18N

        toLabelEmpenho.setFont( new java.awt.Font( "Dialog", 0, 11 ) ); // NOI18N
        toLabelEmpenho.setText( "à" );

        commitmentEndField.setForeground( new java.awt.Color( 0, 0, 255 ) );
        commitmentEndField.setFont( new java.awt.Font( "Dialog", 0, 11 ) ); // NOI18N
        commitmentEndField.setMask( "##/##/####" );
        commitmentEndField.setName( "" ); // NOI18N

        // Month names are in calendar order, so the selected index plus one gives the month number
        // used in the SQL; for example MARÇO at index 2 becomes 3.
        monthCombo.setModel( new javax.swing.DefaultComboBoxModel<>( new String[]{"JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO"} ) );

        monthlyRadio.setBackground( new java.awt.Color( 255, 255, 255 ) );
        periodGroup.add( monthlyRadio );
        monthlyRadio.setFont( new java.awt.Font( "Dialog", 0, 11 ) ); // NOI18N
        // Monthly is the default period mode. All five period radios are in periodGroup and this
        // one starts selected, so exactly one of them is selected whenever the report is built.
        monthlyRadio.setSelected( true );
        monthlyRadio.setText( "Mensal:" );
        monthlyRadio.setBorder( javax.swing.BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );

        empenhoPeriodRadio.setBackground( new java.awt.Color( 255, 255, 255 ) );
        periodGroup.add( empenhoPeriodRadio );
        empenhoPeriodRadio.setFont( new java.awt.Font( "Dialog", 0, 11 ) ); // NOI18N
        empenhoPeriodRadio.setText( "Período (empenho):" );
        empenhoPeriodRadio.setBorder( javax.swing.BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );

        allUnitsRadio.setBackground( new java.awt.Color( 255, 255, 255 ) );
        unitGroup.add( allUnitsRadio );
        allUnitsRadio.setFont( new java.awt.Font( "Dialog", 0, 11 ) ); // NOI18N
        allUnitsRadio.setSelected( true );
        allUnitsRadio.setText( "Todas as unidades" );
        allUnitsRadio.setBorder( javax.swing.BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );

        unitOnlyRadio.setBackground( new java.awt.Color( 255, 255, 255 ) );
        unitGroup.add( unitOnlyRadio );
        unitOnlyRadio.setFont( new java.awt.Font( "Dialog", 0, 11 ) ); // NOI18N
        unitOnlyRadio.setText( "Somente a unidade selecionada" );
        unitOnlyRadio.setBorder( javax.swing.BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );

        // Holds CampoValor items whose id is the unit key. _carregarUnidades fills it; nothing is
        // added here.
        unitCombo.setBackground( new java.awt.Color( 250, 250, 250 ) );
        unitCombo.setFont( new java.awt.Font( "Dialog", 0, 11 ) ); // NOI18N

        fichaOrderRadio.setBackground( new java.awt.Color( 255, 255, 255 ) );
        orderGroup.add( fichaOrderRadio );
        fichaOrderRadio.setFont( new java.awt.Font( "Dialog", 0, 11 ) ); // NOI18N
        fichaOrderRadio.setText( "Ordem de ficha" );
        fichaOrderRadio.setBorder( javax.swing.BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );

        liquidationPeriodRadio.setBackground( new java.awt.Color( 255, 255, 255 ) );
        periodGroup.add( liquidationPeriodRadio );
        liquidationPeriodRadio.setFont( new java.awt.Font( "Dialog", 0, 11 ) ); // NOI18N
        liquidationPeriodRadio.setText( "Período (liquidação):" );
        liquidationPeriodRadio.setBorder( javax.swing.BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );

        liquidationStartField.setForeground( new java.awt.Color( 0, 0, 255 ) );
        liquidationStartField.setFont( new java.awt.Font( "Dialog", 0, 11 ) ); // NOI18N
        liquidationStartField.setMask( "##/##/####" );
        liquidationStartField.setName( "" ); // NOI18N

        toLabelLiquidacao.setFont( new java.awt.Font( "Dialog", 0, 11 ) ); // NOI18N
        toLabelLiquidacao.setText( "à" );

        liquidationEndField.setForeground( new java.awt.Color( 0, 0, 255 ) );
        liquidationEndField.setFont( new java.awt.Font( "Dialog", 0, 11 ) ); // NOI18N
        liquidationEndField.setMask( "##/##/####" );
        liquidationEndField.setName( "" ); // NOI18N

        commitmentDueRadio.setBackground( new java.awt.Color( 255, 255, 255 ) );
        periodGroup.add( commitmentDueRadio );
        commitmentDueRadio.setFont( new java.awt.Font( "Dialog", 0, 11 ) ); // NOI18N
        commitmentDueRadio.setText( "Vencimento (empenho):" );
        commitmentDueRadio.setBorder( javax.swing.BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );

        liquidationDueRadio.setBackground( new java.awt.Color( 255, 255, 255 ) );
        periodGroup.add( liquidationDueRadio );
        liquidationDueRadio.setFont( new java.awt.Font( "Dialog", 0, 11 ) ); // NOI18N
        liquidationDueRadio.setText( "Vencimento (liquidação):" );
        liquidationDueRadio.setBorder( javax.swing.BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );
        liquidationDueRadio.addActionListener( new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed( java.awt.event.ActionEvent evt ) {
                _eventoSelecionarLiquidacao( evt );
            }
        } );

        commitmentDueStartField.setForeground( new java.awt.Color( 0, 0, 255 ) );
        commitmentDueStartField.setFont( new java.awt.Font( "Dialog", 0, 11 ) ); // NOI18N
        commitmentDueStartField.setMask( "##/##/####" );
        commitmentDueStartField.setName( "" ); // NOI18N

        toLabelVencEmpenho.setFont( new java.awt.Font( "Dialog", 0, 11 ) ); // NOI18N
        toLabelVencEmpenho.setText( "à" );

        commitmentDueEndField.setForeground( new java.awt.Color( 0, 0, 255 ) );
        commitmentDueEndField.setFont( new java.awt.Font( "Dialog", 0, 11 ) ); // NOI18N
        commitmentDueEndField.setMask( "##/##/####" );
        commitmentDueEndField.setName( "" ); // NOI18N

        liquidationDueStartField.setForeground( new java.awt.Color( 0, 0, 255 ) );
        liquidationDueStartField.setFont( new java.awt.Font( "Dialog", 0, 11 ) ); // NOI18N
        liquidationDueStartField.setMask( "##/##/####" );
        liquidationDueStartField.setName( "" ); // NOI18N

        toLabelVencLiquidacao.setFont( new java.awt.Font( "Dialog", 0, 11 ) ); // NOI18N
        toLabelVencLiquidacao.setText( "à" );

        liquidationDueEndField.setForeground( new java.awt.Color( 0, 0, 255 ) );
        liquidationDueEndField.setFont( new java.awt.Font( "Dialog", 0, 11 ) ); // NOI18N
        liquidationDueEndField.setMask( "##/##/####" );
        liquidationDueEndField.setName( "" ); // NOI18N

        showLiquidationDueRadio.setBackground( new java.awt.Color( 255, 255, 255 ) );
        displayGroup.add( showLiquidationDueRadio );
        showLiquidationDueRadio.setFont( new java.awt.Font( "Dialog", 0, 11 ) ); // NOI18N
        showLiquidationDueRadio.setText( "Exibir vencimento da liquidação" );
        showLiquidationDueRadio.setBorder( javax.swing.BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );

        showCommitmentDueRadio.setBackground( new java.awt.Color( 255, 255, 255 ) );
        displayGroup.add( showCommitmentDueRadio );
        showCommitmentDueRadio.setFont( new java.awt.Font( "Dialog", 0, 11 ) ); // NOI18N
        // Default display choice. Unless showLiquidationDueRadio is picked, the report receives
        // the empenho due-date column.
        showCommitmentDueRadio.setSelected( true );
        showCommitmentDueRadio.setText( "Exibir vencimento do empenho" );
        showCommitmentDueRadio.setBorder( javax.swing.BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );

        supplierGroup.add( allSuppliersRadio );
        allSuppliersRadio.setFont( new java.awt.Font( "Dialog", 0, 11 ) ); // NOI18N
        // Default supplier choice. No supplier filter is added, and the code and name fields are
        // not read.
        allSuppliersRadio.setSelected( true );
        allSuppliersRadio.setText( "Todos os fornecedores" );
        allSuppliersRadio.setBorder( javax.swing.BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );
        allSuppliersRadio.setMargin( new java.awt.Insets( 0, 0, 0, 0 ) );
        allSuppliersRadio.setOpaque( false );

        supplierGroup.add( supplierOnlyRadio );
        supplierOnlyRadio.setFont( new java.awt.Font( "Dialog", 0, 11 ) ); // NOI18N
        supplierOnlyRadio.setText( "Somente o fornecedor selecionado" );
        supplierOnlyRadio.setBorder( javax.swing.BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );
        supplierOnlyRadio.setMargin( new java.awt.Insets( 0, 0, 0, 0 ) );
        supplierOnlyRadio.setOpaque( false );

        supplierIdField.setDecimalFormat( "" );
        supplierIdField.setFont( new java.awt.Font( "Dialog", 1, 11 ) ); // NOI18N
        // Integer-only input lets _eventoKeyFornecedor read the text as a supplier code on each
        // key release.
        supplierIdField.setIntegerOnly( true );
        supplierIdField.setName( "ID_FORNECEDOR" ); // NOI18N
        // Leaving the code field clears both supplier fields unless the latest lookup set
        // supplierFound.
        supplierIdField.addFocusListener( new java.awt.event.FocusAdapter() {
            @Override
            public void focusLost( java.awt.event.FocusEvent evt ) {
                _eventoExitFornecedor( evt );
            }
        } );
        // Each key release starts a new lookup, so the name field follows the code as it is typed.
        supplierIdField.addKeyListener( new java.awt.event.KeyAdapter() {
            @Override
            public void keyReleased( java.awt.event.KeyEvent evt ) {
                _eventoKeyFornecedor( evt );
            }
        } );

        supplierNameField.setFont( new java.awt.Font( "Dialog", 1, 11 ) ); // NOI18N
        // Leaving the name field runs a search on the typed text through searchSupplier, which may
        // rewrite both fields.
        supplierNameField.addFocusListener( new java.awt.event.FocusAdapter() {
            @Override
            public void focusLost( java.awt.event.FocusEvent evt ) {
                _eventoExitFornecedorNome( evt );
            }
        } );

        // The resource range is applied only while this box is ticked. The two numeric fields
        // below give inclusive bounds on the ficha's ID_APLICACAO, compared as an integer.
        resourceCheckBox.setBackground( new java.awt.Color( 255, 255, 255 ) );
        resourceCheckBox.setFont( new java.awt.Font( "Dialog", 0, 11 ) ); // NOI18N
        resourceCheckBox.setText( "Recurso:" );
        resourceCheckBox.setBorder( javax.swing.BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );

        resourceStartField.setForeground( new java.awt.Color( 0, 0, 255 ) );
        resourceStartField.setDecimalFormat( "" );
        resourceStartField.setFont( new java.awt.Font( "Dialog", 1, 11 ) ); // NOI18N
        resourceStartField.setIntegerOnly( true );
        resourceStartField.setName( "" ); // NOI18N

        toLabelRecurso.setFont( new java.awt.Font( "Dialog", 0, 11 ) ); // NOI18N
        toLabelRecurso.setText( "ao" );

        resourceEndField.setForeground( new java.awt.Color( 0, 0, 255 ) );
        resourceEndField.setDecimalFormat( "" );
        resourceEndField.setFont( new java.awt.Font( "Dialog", 1, 11 ) ); // NOI18N
        resourceEndField.setIntegerOnly( true );
        resourceEndField.setName( "" ); // NOI18N

        resourceOrderRadio.setBackground( new java.awt.Color( 255, 255, 255 ) );
        // Fourth sort option, tipoOrdem 4: rows sort by the ficha's ID_APLICACAO, then by the
        // empenho or liquidação date.
        orderGroup.add( resourceOrderRadio );
        resourceOrderRadio.setFont( new java.awt.Font( "Dialog", 0, 11 ) ); // NOI18N
        resourceOrderRadio.setText( "Ordem de recurso" );
        resourceOrderRadio.setBorder( javax.swing.BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );

        // Rows run top to bottom: the two-by-two sort radios, then the unit choice with its combo,
        // then the supplier choice with code and name fields. Next come the five period rows and
        // the resource row, then the two due-date display radios, with separators between the
        // blocks.
        GroupLayout contentPanelLayout = new GroupLayout( contentPanel );
        contentPanel.setLayout( contentPanelLayout );
        contentPanelLayout.setHorizontalGroup(
                contentPanelLayout.createParallelGroup( GroupLayout.LEADING )
                        .add( topSeparator, GroupLayout.DEFAULT_SIZE, 576, Short.MAX_VALUE )
                        .add( GroupLayout.TRAILING, orderSeparator, GroupLayout.DEFAULT_SIZE, 576, Short.MAX_VALUE )
                        .add( rowSeparator2, GroupLayout.DEFAULT_SIZE, 576, Short.MAX_VALUE )
                        .add( rowSeparator3, GroupLayout.DEFAULT_SIZE, 576, Short.MAX_VALUE )
                        .add( GroupLayout.TRAILING, bottomSeparator, GroupLayout.DEFAULT_SIZE, 576, Short.MAX_VALUE )
                        .add( contentPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .add( contentPanelLayout.createParallelGroup( GroupLayout.LEADING )
                                        .add( contentPanelLayout.createSequentialGroup()
                                                .add( contentPanelLayout.createParallelGroup( GroupLayout.TRAILING, false )
                                                        .add( GroupLayout.LEADING, dueOrderRadio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE )
                                                        .add( GroupLayout.LEADING, supplierOrderRadio, GroupLayout.DEFAULT_SIZE, 298, Short.MAX_VALUE ) )
                                                .addPreferredGap( LayoutStyle.RELATED )
                                                .add( contentPanelLayout.createParallelGroup( GroupLayout.LEADING )
                                                        .add( fichaOrderRadio, GroupLayout.DEFAULT_SIZE, 248, Short.MAX_VALUE )
                                                        .add( resourceOrderRadio, GroupLayout.DEFAULT_SIZE, 248, Short.MAX_VALUE ) )
                                                .addContainerGap() )
                                        .add( contentPanelLayout.createSequentialGroup()
                                                .add( contentPanelLayout.createParallelGroup( GroupLayout.LEADING )
                                                        .add( contentPanelLayout.createSequentialGroup()
                                                                .add( 17, 17, 17 )
                                                                .add( unitCombo, 0, 535, Short.MAX_VALUE ) )
                                                        .add( contentPanelLayout.createSequentialGroup()
                                                                .add( contentPanelLayout.createParallelGroup( GroupLayout.LEADING, false )
                                                                        .add( unitOnlyRadio, GroupLayout.DEFAULT_SIZE, 327, Short.MAX_VALUE )
                                                                        .add( allUnitsRadio ) )
                                                                .add( 200, 200, 200 ) ) )
                                                .addContainerGap() )
                                        .add( GroupLayout.TRAILING, contentPanelLayout.createSequentialGroup()
                                                .add( contentPanelLayout.createParallelGroup( GroupLayout.LEADING )
                                                        .add( allSuppliersRadio )
                                                        .add( supplierOnlyRadio )
                                                        .add( contentPanelLayout.createSequentialGroup()
                                                                .add( 17, 17, 17 )
                                                                .add( supplierIdField, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE )
                                                                .addPreferredGap( LayoutStyle.RELATED )
                                                                .add( supplierNameField, GroupLayout.DEFAULT_SIZE, 485, Short.MAX_VALUE ) ) )
                                                .addContainerGap() )
                                        .add( GroupLayout.TRAILING, contentPanelLayout.createSequentialGroup()
                                                .add( contentPanelLayout.createParallelGroup( GroupLayout.LEADING )
                                                        .add( empenhoPeriodRadio )
                                                        .add( monthlyRadio )
                                                        .add( commitmentDueRadio )
                                                        .add( liquidationDueRadio )
                                                        .add( liquidationPeriodRadio )
                                                        .add( resourceCheckBox ) )
                                                .addPreferredGap( LayoutStyle.RELATED )
                                                .add( contentPanelLayout.createParallelGroup( GroupLayout.TRAILING )
                                                        .add( monthCombo, 0, 231, Short.MAX_VALUE )
                                                        .add( contentPanelLayout.createSequentialGroup()
                                                                .add( contentPanelLayout.createParallelGroup( GroupLayout.LEADING, false )
                                                                        .add( resourceStartField, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE )
                                                                        .add( liquidationStartField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE )
                                                                        .add( commitmentStartField, GroupLayout.DEFAULT_SIZE, 88, Short.MAX_VALUE )
                                                                        .add( commitmentDueStartField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE )
                                                                        .add( liquidationDueStartField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE ) )
                                                                .addPreferredGap( LayoutStyle.RELATED )
                                                                .add( contentPanelLayout.createParallelGroup( GroupLayout.LEADING )
                                                                        .add( contentPanelLayout.createParallelGroup( GroupLayout.LEADING, false )
                                                                                .add( toLabelVencLiquidacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE )
                                                                                .add( toLabelVencEmpenho, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE )
                                                                                .add( toLabelLiquidacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE )
                                                                                .add( toLabelEmpenho ) )
                                                                        .add( toLabelRecurso ) )
                                                                .add( 13, 13, 13 )
                                                                .add( contentPanelLayout.createParallelGroup( GroupLayout.LEADING )
                                                                        .add( resourceEndField, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE )
                                                                        .add( commitmentEndField, GroupLayout.DEFAULT_SIZE, 114, Short.MAX_VALUE )
                                                                        .add( liquidationEndField, GroupLayout.DEFAULT_SIZE, 114, Short.MAX_VALUE )
                                                                        .add( commitmentDueEndField, GroupLayout.DEFAULT_SIZE, 114, Short.MAX_VALUE )
                                                                        .add( liquidationDueEndField, GroupLayout.DEFAULT_SIZE, 114, Short.MAX_VALUE ) ) ) )
                                                .add( 192, 192, 192 ) )
                                        .add( contentPanelLayout.createSequentialGroup()
                                                .add( contentPanelLayout.createParallelGroup( GroupLayout.LEADING )
                                                        .add( showCommitmentDueRadio )
                                                        .add( showLiquidationDueRadio ) )
                                                .addContainerGap( GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE ) ) ) )
        );
        contentPanelLayout.setVerticalGroup(
                contentPanelLayout.createParallelGroup( GroupLayout.LEADING )
                        .add( contentPanelLayout.createSequentialGroup()
                                .add( topSeparator, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE )
                                .addPreferredGap( LayoutStyle.RELATED )
                                .add( contentPanelLayout.createParallelGroup( GroupLayout.BASELINE )
                                        .add( supplierOrderRadio )
                                        .add( fichaOrderRadio ) )
                                .addPreferredGap( LayoutStyle.RELATED )
                                .add( contentPanelLayout.createParallelGroup( GroupLayout.BASELINE )
                                        .add( dueOrderRadio )
                                        .add( resourceOrderRadio ) )
                                .addPreferredGap( LayoutStyle.RELATED )
                                .add( orderSeparator, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE )
                                .addPreferredGap( LayoutStyle.RELATED )
                                .add( allUnitsRadio )
                                .addPreferredGap( LayoutStyle.RELATED )
                                .add( unitOnlyRadio )
                                .addPreferredGap( LayoutStyle.RELATED )
                                .add( unitCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE )
                                .addPreferredGap( LayoutStyle.RELATED )
                                .add( rowSeparator2, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE )
                                .addPreferredGap( LayoutStyle.RELATED )
                                .add( allSuppliersRadio )
                                .addPreferredGap( LayoutStyle.RELATED )
                                .add( supplierOnlyRadio )
                                .addPreferredGap( LayoutStyle.RELATED )
                                .add( contentPanelLayout.createParallelGroup( GroupLayout.BASELINE )
                                        .add( supplierIdField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE )
                                        .add( supplierNameField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE ) )
                                .addPreferredGap( LayoutStyle.RELATED )
                                .add( rowSeparator3, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE )
                                .addPreferredGap( LayoutStyle.RELATED )
                                .add( contentPanelLayout.createParallelGroup( GroupLayout.BASELINE )
                                        .add( monthlyRadio )
                                        .add( monthCombo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE ) )
                                .addPreferredGap( LayoutStyle.RELATED )
                                .add( contentPanelLayout.createParallelGroup( GroupLayout.BASELINE )
                                        .add( empenhoPeriodRadio )
                                        .add( commitmentStartField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE )
                                        .add( commitmentEndField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE )
                                        .add( toLabelEmpenho ) )
                                .addPreferredGap( LayoutStyle.RELATED )
                                .add( contentPanelLayout.createParallelGroup( GroupLayout.BASELINE )
                                        .add( liquidationPeriodRadio )
                                        .add( liquidationStartField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE )
                                        .add( toLabelLiquidacao )
                                        .add( liquidationEndField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE ) )
                                .addPreferredGap( LayoutStyle.RELATED )
                                .add( contentPanelLayout.createParallelGroup( GroupLayout.BASELINE )
                                        .add( commitmentDueRadio )
                                        .add( toLabelVencEmpenho )
                                        .add( commitmentDueStartField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE )
                                        .add( commitmentDueEndField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE ) )
                                .addPreferredGap( LayoutStyle.RELATED )
                                .add( contentPanelLayout.createParallelGroup( GroupLayout.BASELINE )
                                        .add( liquidationDueRadio )
                                        .add( toLabelVencLiquidacao )
                                        .add( liquidationDueStartField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE )
                                        .add( liquidationDueEndField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE ) )
                                .addPreferredGap( LayoutStyle.RELATED )
                                .add( contentPanelLayout.createParallelGroup( GroupLayout.BASELINE )
                                        .add( resourceCheckBox )
                                        .add( resourceStartField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE )
                                        .add( toLabelRecurso, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE )
                                        .add( resourceEndField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE ) )
                                .addPreferredGap( LayoutStyle.RELATED )
                                .add( bottomSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE )
                                .addPreferredGap( LayoutStyle.RELATED )
                                .add( showCommitmentDueRadio )
                                .addPreferredGap( LayoutStyle.RELATED )
                                .add( showLiquidationDueRadio )
                                .addContainerGap( 18, Short.MAX_VALUE ) )
        );

        getContentPane().add( contentPanel, java.awt.BorderLayout.CENTER );

        pack();
    }// </editor-fold>//GEN-END:initComponents

  /**
   * Preview disposes the dialog before building the report. dispose releases the window, but the
   * Swing components keep their models, so generateReport can still read every chosen filter.
   */
  private void _eventoPreview( java.awt.event.ActionEvent evt ) {//GEN-FIRST:event__eventoPreview
    this.closeDialog();
    this.generateReport( true );
  }//GEN-LAST:event__eventoPreview

  private void _eventoSair( java.awt.event.ActionEvent evt ) {//GEN-FIRST:event__eventoSair

    this.closeDialog();
  }//GEN-LAST:event__eventoSair

  /**
   * Print follows the same order as preview, dispose then build, but with previewMode false.
   */
  private void _eventoConfirmar( java.awt.event.ActionEvent evt ) {//GEN-FIRST:event__eventoConfirmar
    this.closeDialog();
    this.generateReport( false );
  }//GEN-LAST:event__eventoConfirmar

  /**
   * Runs when the code field loses focus. supplierFound holds the result of the latest
   * findSupplierName or searchSupplier call. For example, a typed code with no matching supplier
   * leaves the flag false, and both fields are emptied here.
   */
  private void _eventoExitFornecedor( java.awt.event.FocusEvent evt ) {//GEN-FIRST:event__eventoExitFornecedor
    if( !supplierFound ) {
      supplierIdField.setText( "" );
      supplierNameField.setText( "" );
    }
  }//GEN-LAST:event__eventoExitFornecedor

  /**
   * On each key release, a numeric code is looked up and the name field shows the found name or an
   * empty string. Non-numeric text clears the name but leaves supplierFound as the last lookup set
   * it.
   */
  private void _eventoKeyFornecedor( java.awt.event.KeyEvent evt ) {//GEN-FIRST:event__eventoKeyFornecedor
    if( Util.isInteger( supplierIdField.getText() ) ) {
      supplierNameField.setText( findSupplierName( Integer.parseInt( supplierIdField.getText() ) ) );
    } else {
      supplierNameField.setText( "" );
    }
  }//GEN-LAST:event__eventoKeyFornecedor

  /**
   * Searches by name when the field loses focus. This also runs when the name was filled by a code
   * lookup, and a null search result clears both fields.
   */
  private void _eventoExitFornecedorNome( java.awt.event.FocusEvent evt ) {//GEN-FIRST:event__eventoExitFornecedorNome
    searchSupplier( supplierNameField.getText() );
  }//GEN-LAST:event__eventoExitFornecedorNome

  private void _eventoSelecionarLiquidacao( java.awt.event.ActionEvent evt ) {//GEN-FIRST:event__eventoSelecionarLiquidacao
  }//GEN-LAST:event__eventoSelecionarLiquidacao

  /**
   * Fills unitCombo with the units of the session órgão and exercício. Emptying the combo first
   * means a repeated call does not duplicate entries.
   */
  private void _carregarUnidades() {
    unitCombo.removeAllItems();
    // Lists only rows with TIPO_UNIDADE = 'U' for the session's órgão and exercício, ordered by
    // id. The órgão value is AccountingDialogs.ConfigData.idOrgao, quoted with Util.quotarStr.
    String sql = "SELECT U.ID_UNIDADE, U.NOME FROM CONTABIL_UNIDADE U" + "\n"
            + "WHERE TIPO_UNIDADE = 'U' AND U.ID_ORGAO = " + Util.quotarStr( AccountingDialogs.ConfigData.idOrgao ) + " AND U.ID_EXERCICIO = " + AccountingDialogs.exercicio + " ORDER BY U.ID_UNIDADE";

    java.util.Vector v = new java.util.Vector<>();
    // getMatrizPura fills the vector with one Object[] per row, in SELECT order: column 0 is
    // ID_UNIDADE and column 1 is NOME.
    dataAccess.getMatrizPura( sql, v );

    for( int i = 0; i < v.size(); i++ ) {
      Object[] r = ( Object[] )v.get( i );
      // The display text is the id formatted with the ##.##.## mask, a dash, then the name. The
      // raw id string becomes the CampoValor id, which generateReport reads back through getId for
      // the U.ID_UNIDADE filter.
      CampoValor cv = new CampoValor( Util.mascarar( "##.##.##", Util.extrairStr( r[0] ) ) + " - " + Util.extrairStr( r[1] ), r[0].toString() );
      unitCombo.addItem( cv );
    }
  }

    // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JRadioButton allSuppliersRadio;
  private javax.swing.JRadioButton allUnitsRadio;
  private javax.swing.JSeparator bottomSeparator;
  private javax.swing.JPanel buttonPanel;
  private javax.swing.JSeparator buttonSeparator;
  private javax.swing.JButton cancelButton;
  private javax.swing.JRadioButton commitmentDueRadio;
  private componente.EddyFormattedTextField commitmentDueEndField;
  private componente.EddyFormattedTextField commitmentDueStartField;
  private componente.EddyFormattedTextField commitmentEndField;
  private componente.EddyFormattedTextField commitmentStartField;
  private javax.swing.JPanel contentPanel;
  private javax.swing.JRadioButton dueOrderRadio;
  private javax.swing.JRadioButton empenhoPeriodRadio;
  private javax.swing.JPanel footerPanel;
  private javax.swing.JRadioButton fichaOrderRadio;
  private javax.swing.JPanel headerPanel;
  private javax.swing.JLabel iconLabel;
  private javax.swing.ButtonGroup displayGroup;
  private javax.swing.JRadioButton liquidationDueRadio;
  private componente.EddyFormattedTextField liquidationDueEndField;
  private componente.EddyFormattedTextField liquidationDueStartField;
  private javax.swing.JRadioButton liquidationPeriodRadio;
  private componente.EddyFormattedTextField liquidationEndField;
  private componente.EddyFormattedTextField liquidationStartField;
  private javax.swing.JComboBox<String> monthCombo;
  private javax.swing.JRadioButton monthlyRadio;
  private javax.swing.ButtonGroup orderGroup;
  private componente.EddyNumericField resourceEndField;
  private javax.swing.JRadioButton resourceOrderRadio;
  private javax.swing.JCheckBox resourceCheckBox;
  private componente.EddyNumericField resourceStartField;
  private javax.swing.ButtonGroup periodGroup;
  private javax.swing.JButton printButton;
  private javax.swing.ButtonGroup supplierGroup;
  private javax.swing.JRadioButton showCommitmentDueRadio;
  private javax.swing.JRadioButton showLiquidationDueRadio;
  private javax.swing.JRadioButton supplierOnlyRadio;
  private componente.EddyNumericField supplierIdField;
  private javax.swing.JTextField supplierNameField;
  private javax.swing.JRadioButton supplierOrderRadio;
  private javax.swing.JLabel subtitleLabel;
  private javax.swing.JSeparator topSeparator;
  private javax.swing.ButtonGroup unitGroup;
  private javax.swing.JRadioButton unitOnlyRadio;
  private javax.swing.JComboBox<CampoValor> unitCombo;
  private javax.swing.JButton previewButton;
  private javax.swing.JSeparator rowSeparator2;
  private javax.swing.JSeparator rowSeparator3;
  private javax.swing.ButtonGroup spareGroup;
  private javax.swing.JSeparator orderSeparator;
  private javax.swing.JLabel titleLabel;
  private javax.swing.JLabel toLabelEmpenho;
  private javax.swing.JLabel toLabelLiquidacao;
  private javax.swing.JLabel toLabelVencEmpenho;
  private javax.swing.JLabel toLabelVencLiquidacao;
  private javax.swing.JLabel toLabelRecurso;
    // End of variables declaration//GEN-END:variables

  private int unusedCounter = 0;
  /**
   * Data access given to the constructor. It runs the unit query and both supplier lookups, and it
   * is passed on to RptContaPagar.
   */
  private Acesso dataAccess;
  /**
   * True only after the latest supplier lookup found a match. findSupplierName and searchSupplier
   * write it; the code field's focus-lost handler reads it.
   */
  private boolean supplierFound = false;

  /**
   * Fecha a janela
   */
  private void closeDialog() {
    // Every close path runs through here, the Cancelar button and the F5 hook included. Print and
    // preview call it before generateReport, so the report is built after the window is gone.
    this.dispose();
  }

  /**
   * Gera o relatorio com as opcoes selecionadas
   *
   * @param previewMode se true, abre visualizar, senao imprime direto
   */
  private void generateReport( Boolean previewMode ) {
    // Builds the report text in this order: the base WHERE for the query mode, the unit and
    // supplier filters, the due-date column, the FROM and joins, the ORDER BY, then the period
    // filter and header lines, then the optional resource range. It finally joins sql,
    // whereClause, recursoWhere and orderBy. periodoStr collects the header text along the way.
    String periodoStr = "";

    String whereClause;
    // Two modes decide the query. The empenho modes are the empenho period and empenho due-date
    // radios, and they read CONTABIL_EMPENHO only. Every other mode reads from
    // CONTABIL_LIQUIDACAO, so it also requires L.ANULACAO = 'N'. The same two-radio test appears
    // below to choose tables, date columns and sort columns.
    if( empenhoPeriodRadio.isSelected() || commitmentDueRadio.isSelected() ) {
      whereClause = "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E.ID_ORGAO = "
              + Util.quotarStr( AccountingDialogs.ConfigData.idOrgao ) + " " + "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio;
    } else {
      whereClause = "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND L.ANULACAO = 'N' AND E.ID_ORGAO = "
              + Util.quotarStr( AccountingDialogs.ConfigData.idOrgao ) + " " + "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio;
    }

    String sql;

    String recursoWhere = "";
    String orderBy = "";
    String sqlEmptyPlaceholder = "";

    String tipoRodape = "";
    String unidadeDescricao = "";
    String fornecedorDescricao = "";
    String ignoredText = "";

    // Defaults match the supplier sort and the monthly mode, and each branch below overwrites what
    // it needs. In monthly mode dataIni and dataFim stay empty, and mes stays 1 in every other
    // mode.
    int tipoOrdem = 1; // 1-fornecedor, 2-vencimento, 3-ficha, 4-recurso
    int mes = 1;
    boolean mensal = false;
    String dataIni = "";
    String dataFim = "";

    // unidade
    if( unitCombo.getSelectedIndex() >= 0 ) {
      // A unit filter needs both a chosen combo entry and the "Somente" radio. It compares against
      // alias U, which the joins below bind to the parent (ID_PARENTE) of the ficha's unit. So
      // choosing a unit matches fichas whose units sit under it. The unit's label also goes into
      // the header.
      if( unitGroup.isSelected( unitOnlyRadio.getModel() ) ) {
        whereClause = whereClause + " AND U.ID_UNIDADE = " + Util.quotarStr( ( ( CampoValor )unitCombo.getSelectedItem() ).getId() );
        unidadeDescricao = unitCombo.getSelectedItem().toString();
      }
    }

    // fornecedor
    if( supplierOnlyRadio.isSelected() ) {
      // The typed code passes through Util.parseSqlInt before being appended. The name shown in
      // the name field becomes the header's Fornecedor line.
      whereClause = whereClause + " AND E.ID_FORNECEDOR = " + Util.parseSqlInt( supplierIdField.getText() );
      fornecedorDescricao = supplierNameField.getText();
    }

    // The empenho due-date mode and the "Exibir vencimento do empenho" option pass E.VENCIMENTO to
    // the report; otherwise it gets L.VENCIMENTO.
    String campoVencimento = ( commitmentDueRadio.isSelected() || showCommitmentDueRadio.isSelected() ) ? "E.VENCIMENTO" : "L.VENCIMENTO";
    // Both queries return the same eight columns and use the aliases E, FH, F, R, EX and U, so the
    // shared WHERE and ORDER BY fragments fit either one. The empenho query takes ID_REGEMPENHO
    // from E, the liquidação query from L. Any fragment that names L is added only when the
    // liquidação query is chosen.
    if( empenhoPeriodRadio.isSelected() || commitmentDueRadio.isSelected() ) {
      sql = "SELECT DISTINCT E.ID_EMPENHO, E.NUMERO, FH.ID_UNIDADE, F.NOME, E.ID_REGEMPENHO, E.ID_FICHA, FH.ID_APLICACAO, R.NOME AS RECURSO" + "\n"
              + "FROM CONTABIL_EMPENHO E" + "\n"
              + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO" + "\n"
              + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO" + "\n"
              + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO" + "\n"
              + "LEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO" + "\n"
              + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO" + "\n";
    } else {
      sql = "SELECT DISTINCT E.ID_EMPENHO, E.NUMERO, FH.ID_UNIDADE, F.NOME, L.ID_REGEMPENHO, E.ID_FICHA, FH.ID_APLICACAO, R.NOME AS RECURSO" + "\n"
              + "FROM CONTABIL_LIQUIDACAO L" + "\n"
              + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO" + "\n"
              + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO" + "\n"
              + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO" + "\n"
              + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO" + "\n"
              + "LEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO" + "\n"
              + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO" + "\n";
    }
    // Every sort uses the same date tie-breaker rule: E.DATA in the empenho query and L.DATA in
    // the liquidação query. Example: "Ordem de vencimento" with the monthly mode gives ORDER BY
    // L.VENCIMENTO and tipoOrdem 2.
    if( orderGroup.isSelected( supplierOrderRadio.getModel() ) ) {
      if( empenhoPeriodRadio.isSelected() || commitmentDueRadio.isSelected() ) {
        orderBy = " ORDER BY F.NOME, E.DATA";
      } else {
        orderBy = " ORDER BY F.NOME, L.DATA";
      }
    } else if( orderGroup.isSelected( dueOrderRadio.getModel() ) ) {
      if( empenhoPeriodRadio.isSelected() || commitmentDueRadio.isSelected() ) {
        orderBy += " ORDER BY E.VENCIMENTO";
      } else {
        orderBy += " ORDER BY L.VENCIMENTO";
      }


      // tipoOrdem tells RptContaPagar which sort was chosen; the ORDER BY itself reaches it only
      // inside the SQL text.
      tipoOrdem = 2;
    } else if( orderGroup.isSelected( fichaOrderRadio.getModel() ) ) {
      if( empenhoPeriodRadio.isSelected() || commitmentDueRadio.isSelected() ) {
        orderBy += " ORDER BY E.ID_FICHA, E.DATA";
      } else {
        orderBy += " ORDER BY E.ID_FICHA, L.DATA";
      }


      tipoOrdem = 3;
    } else if( orderGroup.isSelected( resourceOrderRadio.getModel() ) ) {
      if( empenhoPeriodRadio.isSelected() || commitmentDueRadio.isSelected() ) {
        orderBy += " ORDER BY fh.ID_APLICACAO, E.DATA";
      } else {
        orderBy += " ORDER BY fh.ID_APLICACAO, L.DATA";
      }

      tipoOrdem = 4;
    }

    // periodo
    boolean byDueDate = false;
    // One period radio is always selected, so exactly one branch below runs. The empenho radios
    // share periodGroup with this one, so monthly mode always uses the liquidação query and its
    // month filter falls on L.DATA. For example, DEZEMBRO gives mes 12 and the header "REFERÊNCIA:
    // DEZEMBRO/" followed by the exercício.
    if( monthlyRadio.isSelected() ) {
      periodoStr = "REFERÊNCIA: " + monthCombo.getSelectedItem().toString() + "/" + AccountingDialogs.exercicio;
      mes = monthCombo.getSelectedIndex() + 1;
      mensal = true;

      if( empenhoPeriodRadio.isSelected() || commitmentDueRadio.isSelected() ) {
        whereClause = whereClause + " AND EXTRACT(MONTH FROM E.DATA) = " + mes;
      } else {
        whereClause = whereClause + " AND EXTRACT(MONTH FROM L.DATA) = " + mes;
      }
    } else if( empenhoPeriodRadio.isSelected() ) {
      // The header shows the dates as typed. The SQL gets the Util.parseSqlDate forms, which also
      // go to the report as dataIni and dataFim.
      periodoStr = "PERÍODO DE " + commitmentStartField.getText() + " À " + commitmentEndField.getText();
      dataIni = Util.parseSqlDate( commitmentStartField.getText() );
      dataFim = Util.parseSqlDate( commitmentEndField.getText() );
      mensal = false;

      whereClause = whereClause + " AND E.DATA BETWEEN " + dataIni + " AND " + dataFim + "\n";
    } else if( liquidationPeriodRadio.isSelected() ) {
      // This mode also always uses the liquidação query, so its BETWEEN is applied to L.DATA.
      periodoStr = "PERÍODO DE " + liquidationStartField.getText() + " À " + liquidationEndField.getText();
      dataIni = Util.parseSqlDate( liquidationStartField.getText() );
      dataFim = Util.parseSqlDate( liquidationEndField.getText() );
      mensal = false;

      if( empenhoPeriodRadio.isSelected() || commitmentDueRadio.isSelected() ) {
        whereClause = whereClause + " AND E.DATA BETWEEN " + dataIni + " AND " + dataFim + "\n";
      } else {
        whereClause = whereClause + " AND L.DATA BETWEEN " + dataIni + " AND " + dataFim + "\n";
      }
    } else if( commitmentDueRadio.isSelected() ) {
      // The due-date modes set byDueDate and filter on a VENCIMENTO column instead of a posting
      // date. This one filters E.VENCIMENTO inside the empenho query.
      periodoStr = "PERÍODO DE VENCIMENTO DO EMPENHO " + commitmentDueStartField.getText() + " À " + commitmentDueEndField.getText();
      dataIni = Util.parseSqlDate( commitmentDueStartField.getText() );
      dataFim = Util.parseSqlDate( commitmentDueEndField.getText() );
      mensal = false;
      byDueDate = true;

      whereClause = whereClause + " AND E.VENCIMENTO BETWEEN " + dataIni + " AND " + dataFim + "\n";
    } else if( liquidationDueRadio.isSelected() ) {
      // Liquidação due dates are filtered on L.VENCIMENTO, which is available because this mode
      // uses the liquidação query.
      periodoStr = "PERÍODO DE VENCIMENTO DA LIQUIDAÇÃO " + liquidationDueStartField.getText() + " À " + liquidationDueEndField.getText();
      dataIni = Util.parseSqlDate( liquidationDueStartField.getText() );
      dataFim = Util.parseSqlDate( liquidationDueEndField.getText() );
      mensal = false;
      byDueDate = true;

      whereClause = whereClause + " AND L.VENCIMENTO BETWEEN " + dataIni + " AND " + dataFim + "\n";
    }

    // The unit and the supplier each add a line to the header after the period line. Example: with
    // both chosen, periodoStr has three lines.
    if( unidadeDescricao.length() > 0 ) {
      periodoStr += "\n" + "Unidade: " + unidadeDescricao;
    }
    if( fornecedorDescricao.length() > 0 ) {
      periodoStr += "\n" + "Fornecedor: " + fornecedorDescricao;
    }

    // The range is a separate fragment that starts with "and" and follows the WHERE text. That
    // works because whereClause always already holds conditions. The header gets the range on its
    // last line after a space, for example " RECURSO 100 AO 199".
    if( resourceCheckBox.isSelected() ) {
      recursoWhere += "\n"
              + "and cast(fh.ID_APLICACAO as integer) between " + Util.parseSqlInt( resourceStartField.getText() ) + " and " + Util.parseSqlInt( resourceEndField.getText() ) + "\n";
      periodoStr += " RECURSO " + resourceStartField.getText() + " AO " + resourceEndField.getText();
    }

    String reportTitle = "Contas a Pagar";

    System.out.println( sql + whereClause + recursoWhere + orderBy );
    // Passes the full SQL, the header text, the period values, the sort type, the due-date column
    // and the due-date flag to RptContaPagar. previewMode is passed through exactly as the button
    // or hook gave it.
    RptContaPagar rel = new RptContaPagar( dataAccess, previewMode, sql + whereClause + recursoWhere + orderBy, reportTitle, periodoStr, mensal, dataIni, dataFim, mes, tipoOrdem, campoVencimento, byDueDate );
    rel.exibirRelatorio();
  }

  /**
   * Retorna o nome de um fornecedor dado um codigo
   *
   * @param code codigo do fornecedor
   * @return nome do fornecedor
   */
  private String findSupplierName( int code ) {
    // Delegates to Funcao.buscarNomeFornecedor within the session órgão. A null result means no
    // supplier has that code. It becomes an empty name and sets supplierFound false, so callers
    // never receive null.
    String supplierName = Funcao.buscarNomeFornecedor( dataAccess, AccountingDialogs.ConfigData.idOrgao, code );

    if( supplierName != null ) {
      supplierFound = true;
      return supplierName;
    } else {
      supplierFound = false;
      return "";
    }
  }

  /**
   * Busca um nome de fornecedor por texto; se encontrar, preenche os campos
   *
   * @param name nome a pesquisar
   */
  private void searchSupplier( String name ) {
    // Funcao.buscarFornecedor searches by text within the session órgão, with "Fornecedores
    // similares" passed as its caption. A non-null result is read as the code at index 0 and the
    // name at index 1. A null result resets the flag and clears both fields.
    String[] datas = Funcao.buscarFornecedor( dataAccess, AccountingDialogs.ConfigData.idOrgao, name, "Fornecedores similares" );

    if( datas != null ) {
      supplierFound = true;
      supplierIdField.setText( datas[0] );
      supplierNameField.setText( datas[1] );
    } else {
      supplierFound = false;
      supplierIdField.setText( "" );
      supplierNameField.setText( "" );
    }
  }

    protected void eventoF5() {
      // F5 hook: same result as the Cancelar button.
      closeDialog();
    }

    protected void eventoF6() {
      // F6 hook: same steps as Imprimir, dispose then build with previewMode false.
      closeDialog();
      generateReport( false );
    }

    @Override
    protected void eventoF7() {
      // F7 hook: same steps as Visualizar, dispose then build with previewMode true.
      closeDialog();
      generateReport( true );
    }

}
