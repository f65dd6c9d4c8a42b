/*
 * Builds a Swing dialog that exports public-transparency accounting reports as PDF or HTML files.
 * The constructor lays out the form, fills the path field from the saved "caminho_transparencia"
 * property, puts today's date in the date field, loads every row of CONTABIL_ORGAO into a checkbox
 * list and then adds the twelve report choices. The path field is rebuilt from a directory, a
 * report prefix taken from the combo index and the date digits whenever the report, date, format
 * or directory changes. Export collects the ticked organ codes into a quoted, comma-separated
 * list. It then runs the report class chosen by combo index with the path, a format code and the
 * date, and writes the output's parent directory back to the properties file.
 */
package relatorio.transparencia;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import relatorio.balancete.RptBalanceteReceitaPrevista;

/**
 * A dialog whose state is the Acesso handed to every query and report, the organ list model read
 * at export time, and the file name of the last export.
 */
public class DlgTransparencia extends HotkeyDialog
{
    /**
     * Set by the constructor before loadOrgaos runs, because loadOrgaos queries through it; every
     * report class also receives it.
     */
    private Acesso acesso;
    /**
     * Set by exportReports to prefix plus extension; chooseDirectory appends it to a newly chosen
     * directory, so before the first export it adds nothing to the path.
     */
    private String nomeArquivo = "";

    /**
     * Creates the widgets and lays them out: a title banner on top, Cancel and Export at the
     * bottom, and a center panel with the date, report combo, format radios, organ list and path
     * field; each listener only forwards to a handler method further down.
     */
    private void initComponents() 
    {
        grupoFormato = new javax.swing.ButtonGroup();
        painelTopo = new javax.swing.JPanel();
        rotuloTitulo = new javax.swing.JLabel();
        iconeImpressao = new javax.swing.JLabel();
        painelRodape = new javax.swing.JPanel();
        painelBotoes = new javax.swing.JPanel();
        botaoCancelar = new javax.swing.JButton();
        botaoExportar = new javax.swing.JButton();
        separadorRodape = new javax.swing.JSeparator();
        painelCentral = new javax.swing.JPanel();
        campoCaminho = new javax.swing.JTextField();
        rotuloCaminho = new javax.swing.JLabel();
        radioPdf = new javax.swing.JRadioButton();
        radioHtml = new javax.swing.JRadioButton();
        rotuloData = new javax.swing.JLabel();
        botaoProcurar = new javax.swing.JButton();
        painelRolagem = new javax.swing.JScrollPane();
        separadorArquivo = new javax.swing.JSeparator();
        // Created empty; fillReportOptions adds the items in the constructor, and their order
        // fixes the indices the rest of the class switches on.
        comboRelatorio = new javax.swing.JComboBox<>();
        rotuloArquivo = new javax.swing.JLabel();
        // Masked date field whose text feeds the file prefix and the date passed to each report.
        campoData = new EddyFormattedTextField();
        separadorData = new javax.swing.JSeparator();

        // Closing the window disposes it, which has the same effect as the Cancel button through
        // closeDialog.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");

        painelTopo.setBackground(new java.awt.Color(237, 237, 237));
        painelTopo.setPreferredSize(new java.awt.Dimension(100, 65));

        rotuloTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        rotuloTitulo.setText("TRANSPARÊNCIA PÚBLICA");

        iconeImpressao.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        org.jdesktop.layout.GroupLayout painelTopoLayout = new org.jdesktop.layout.GroupLayout(painelTopo);
        painelTopo.setLayout(painelTopoLayout);
        painelTopoLayout.setHorizontalGroup(
            painelTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelTopoLayout.createSequentialGroup()
                .addContainerGap()
                .add(rotuloTitulo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 207, Short.MAX_VALUE)
                .add(iconeImpressao)
                .addContainerGap())
        );
        painelTopoLayout.setVerticalGroup(
            painelTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelTopoLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(painelTopoLayout.createSequentialGroup()
                        .add(rotuloTitulo)
                        .add(0, 0, Short.MAX_VALUE))
                    .add(2, iconeImpressao, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(painelTopo, java.awt.BorderLayout.NORTH);

        painelRodape.setPreferredSize(new java.awt.Dimension(100, 50));
        painelRodape.setLayout(new java.awt.BorderLayout());

        painelBotoes.setBackground(new java.awt.Color(237, 237, 237));
        painelBotoes.setOpaque(false);

        botaoCancelar.setBackground(new java.awt.Color(250, 250, 250));
        botaoCancelar.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        // The mnemonic lets the button be pressed from the keyboard; this method registers no F5
        // key binding for it, only the label text.
        botaoCancelar.setMnemonic(KeyEvent.VK_C);
        botaoCancelar.setText("F5 - Cancelar");
        botaoCancelar.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent evt) 
            {
                cancelClicked(evt);
            }
        });

        botaoExportar.setBackground(new java.awt.Color(250, 250, 250));
        botaoExportar.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        // Same mnemonic handling for Export; the "F6" in the label is text only within this
        // method.
        botaoExportar.setMnemonic(KeyEvent.VK_O);
        botaoExportar.setText("F6 - Exportar");
        botaoExportar.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent evt) 
            {
                exportClicked(evt);
            }
        });

        separadorRodape.setBackground(new java.awt.Color(238, 238, 238));
        separadorRodape.setForeground(new java.awt.Color(183, 206, 228));

        org.jdesktop.layout.GroupLayout painelBotoesLayout = new org.jdesktop.layout.GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        painelBotoesLayout.setHorizontalGroup(
            painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(separadorRodape, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 455, Short.MAX_VALUE)
            .add(2, painelBotoesLayout.createSequentialGroup()
                .addContainerGap(226, Short.MAX_VALUE)
                .add(botaoCancelar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(botaoExportar)
                .addContainerGap())
        );
        painelBotoesLayout.setVerticalGroup(
            painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelBotoesLayout.createSequentialGroup()
                .add(separadorRodape, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(botaoExportar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(botaoCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(16, 16, 16))
        );

        painelRodape.add(painelBotoes, java.awt.BorderLayout.CENTER);

        getContentPane().add(painelRodape, java.awt.BorderLayout.SOUTH);

        painelCentral.setBackground(new java.awt.Color(255, 255, 255));

        campoCaminho.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        rotuloCaminho.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rotuloCaminho.setText("Caminho:");

        radioPdf.setBackground(new java.awt.Color(250, 250, 250));
        // Both radios join grupoFormato, so exactly one format is selected at a time; the selected
        // radio becomes format code 1 for PDF or 2 for HTML at export.
        grupoFormato.add(radioPdf);
        radioPdf.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // PDF starts selected, which is why the constructor's first path ends in ".pdf".
        radioPdf.setSelected(true);
        radioPdf.setText("PDF");
        radioPdf.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioPdf.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent evt) 
            {
                pdfSelected(evt);
            }
        });

        radioHtml.setBackground(new java.awt.Color(250, 250, 250));
        grupoFormato.add(radioHtml);
        radioHtml.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        radioHtml.setText("HTML");
        radioHtml.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioHtml.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent evt) 
            {
                htmlSelected(evt);
            }
        });

        rotuloData.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rotuloData.setText("Data:");

        botaoProcurar.setBackground(new java.awt.Color(204, 204, 204));
        botaoProcurar.setText("...");
        botaoProcurar.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent evt) 
            {
                browseClicked(evt);
            }
        });

        separadorArquivo.setBackground(new java.awt.Color(239, 243, 231));
        separadorArquivo.setForeground(new java.awt.Color(183, 206, 228));

        comboRelatorio.setBackground(new java.awt.Color(250, 250, 250));
        comboRelatorio.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Each action event from the combo rebuilds the path through comboChanged, so the file
        // name follows the chosen report.
        comboRelatorio.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent evt) 
            {
                comboChanged(evt);
            }
        });

        rotuloArquivo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rotuloArquivo.setText("Arquivo:");

        campoData.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // The path rebuild strips the slashes from this "##/##/####" text, so a complete date adds
        // eight digits to the file name.
        campoData.setMask("##/##/####");
        campoData.setName(""); // NOI18N
        // Rebuilding on focus loss keeps the date digits in the file name in step with an edited
        // date.
        campoData.addFocusListener(new java.awt.event.FocusAdapter() 
        {
            public void focusLost(java.awt.event.FocusEvent evt) 
            {
                dateFocusLost(evt);
            }
        });

        separadorData.setBackground(new java.awt.Color(239, 243, 231));
        separadorData.setForeground(new java.awt.Color(183, 206, 228));

        org.jdesktop.layout.GroupLayout painelCentralLayout = new org.jdesktop.layout.GroupLayout(painelCentral);
        painelCentral.setLayout(painelCentralLayout);
        painelCentralLayout.setHorizontalGroup(
            painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(2, separadorArquivo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 455, Short.MAX_VALUE)
            .add(separadorData, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 455, Short.MAX_VALUE)
            .add(painelCentralLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(painelCentralLayout.createSequentialGroup()
                        .add(rotuloArquivo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(comboRelatorio, 0, 390, Short.MAX_VALUE))
                    .add(2, painelRolagem, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 431, Short.MAX_VALUE)
                    .add(2, painelCentralLayout.createSequentialGroup()
                        .add(rotuloCaminho)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(campoCaminho, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 347, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(botaoProcurar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(painelCentralLayout.createSequentialGroup()
                        .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(painelCentralLayout.createSequentialGroup()
                                .add(rotuloData)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(campoData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 101, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(painelCentralLayout.createSequentialGroup()
                                .add(radioPdf)
                                .add(18, 18, 18)
                                .add(radioHtml)))
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        painelCentralLayout.setVerticalGroup(
            painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelCentralLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rotuloData)
                    .add(campoData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(separadorData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rotuloArquivo)
                    .add(comboRelatorio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(separadorArquivo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(radioPdf)
                    .add(radioHtml))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelRolagem, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 177, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelCentralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rotuloCaminho)
                    .add(botaoProcurar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(campoCaminho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // The center panel fills the space between banner and buttons; within it the scroll pane
        // holding the organ list is the part that stretches vertically.
        getContentPane().add(painelCentral, java.awt.BorderLayout.CENTER);

        pack();
    }

    private void browseClicked(java.awt.event.ActionEvent evt) 
    {                                       
        chooseDirectory();
    }                                      

    
    /**
     * Keeps the directory currently in the path field, as Util.extrairDiretorio returns it, and
     * replaces the name with the current prefix plus ".HTM"; unlike comboChanged it does not reset
     * the directory from the saved property.
     */
    private void htmlSelected(java.awt.event.ActionEvent evt) 
    {                                        
        campoCaminho.setText(Util.extrairDiretorio(campoCaminho.getText()) + buildFilePrefix() + ".HTM");
    }                                       

    /**
     * Same as htmlSelected but with ".pdf", so a directory typed by hand into the field survives a
     * format switch.
     */
    private void pdfSelected(java.awt.event.ActionEvent evt) 
    {                                       
        campoCaminho.setText(Util.extrairDiretorio(campoCaminho.getText()) + buildFilePrefix() + ".pdf");
    }                                      

    private void cancelClicked(java.awt.event.ActionEvent evt) 
    {                      
        closeDialog();                                
    }                                     

    private void exportClicked(java.awt.event.ActionEvent evt) 
    {                                       
        exportReports();
    }                                      

    /**
     * Rebuilds the path from the saved directory property rather than the field's current
     * directory, so a directory typed by hand is replaced; the extension written here is ".pdf"
     * whichever format radio is selected.
     */
    private void comboChanged(java.awt.event.ActionEvent evt) 
    {                                       
        campoCaminho.setText(AccountingDialogs.properties.getProperty("caminho_transparencia", "./") +
                buildFilePrefix() + ".pdf");
    }                              

    /**
     * Same rebuild as comboChanged, triggered when the date field loses focus, so the date digits
     * in the name match the new date.
     */
    private void dateFocusLost(java.awt.event.FocusEvent evt) {                               

        campoCaminho.setText(AccountingDialogs.properties.getProperty("caminho_transparencia", "./") +
                buildFilePrefix() + ".pdf");
    }                              
     // Variables declaration - do not modify                     
    private javax.swing.ButtonGroup grupoFormato;
    private javax.swing.JButton botaoCancelar;
    private javax.swing.JButton botaoExportar;
    private javax.swing.JButton botaoProcurar;
    private EddyFormattedTextField campoData;
    /**
     * Full output path; the report classes receive whatever text it holds at export time, so hand
     * edits to it take effect.
     */
    private javax.swing.JTextField campoCaminho;
    private javax.swing.JComboBox<String> comboRelatorio;
    private javax.swing.JLabel iconeImpressao;
    private javax.swing.JPanel painelCentral;
    private javax.swing.JPanel painelBotoes;
    private javax.swing.JPanel painelRodape;
    private javax.swing.JPanel painelTopo;
    /**
     * Stays empty until loadOrgaos installs the organ list as its viewport.
     */
    private javax.swing.JScrollPane painelRolagem;
    private javax.swing.JRadioButton radioHtml;
    private javax.swing.JRadioButton radioPdf;
    private javax.swing.JLabel rotuloArquivo;
    private javax.swing.JLabel rotuloCaminho;
    private javax.swing.JLabel rotuloData;
    private javax.swing.JLabel rotuloTitulo;
    private javax.swing.JSeparator separadorArquivo;
    private javax.swing.JSeparator separadorData;
    private javax.swing.JSeparator separadorRodape;
    // End of variables declaration                   
    
    ListModel orgaoModel;

    /**
     * Creates new form DlgTransparencia
     * @param acesso
     */
    public DlgTransparencia(Acesso acesso) 
    {
        super();
        // Has to run first, because the following lines write to campoCaminho and campoData, which
        // it creates.
        initComponents();
        this.acesso = acesso;
        // The combo is still empty here, so its selected index is -1, buildFilePrefix returns ""
        // and the path is just the saved directory plus ".pdf"; the date field is also still empty
        // at this point.
        campoCaminho.setText(AccountingDialogs.properties.getProperty("caminho_transparencia", "./") +
                buildFilePrefix() + ".pdf");
        // The date is filled only after the first path is built, so that path carries no date
        // digits.
        campoData.setText(Util.hoje());
        loadOrgaos();
        fillReportOptions();
    }
    
    private String buildFilePrefix()
    {
        if(comboRelatorio.getSelectedIndex() == 0)
        {
            return "RO" + campoData.getText().replaceAll("/", "");
        }
        else if(comboRelatorio.getSelectedIndex() == 1)
        {
            return "RE" + campoData.getText().replaceAll("/", "");
        }
        else if(comboRelatorio.getSelectedIndex() == 2)
        {
            return "EOE" + campoData.getText().replaceAll("/", "");
        }
        else if(comboRelatorio.getSelectedIndex() == 3)
        {
            return "EEE" + campoData.getText().replaceAll("/", "");
        }
        else if(comboRelatorio.getSelectedIndex() == 4)
        {
            return "EOL" + campoData.getText().replaceAll("/", "");
        }
        else if(comboRelatorio.getSelectedIndex() == 5)
        {
            return "ERL" + campoData.getText().replaceAll("/", "");
        }
        else if(comboRelatorio.getSelectedIndex() == 6)
        {
            return "EOP" + campoData.getText().replaceAll("/", "");
        }
        else if(comboRelatorio.getSelectedIndex() == 7)
        {
            return "EEP" + campoData.getText().replaceAll("/", "");
        }
        else if(comboRelatorio.getSelectedIndex() == 8)
        {
            return "ERP" + campoData.getText().replaceAll("/", "");
        }
        else if(comboRelatorio.getSelectedIndex() == 10)
        {
            return "BPR" + campoData.getText().replaceAll("/", "");
        }
        else if(comboRelatorio.getSelectedIndex() == 11)
        {
            return "TOD" + campoData.getText().replaceAll("/", "");
        }
        else
        {
            return "";
        }
    }
    
    /**
     * Item order defines the indices that buildFilePrefix and exportReports switch on; adding,
     * removing or moving an item shifts those indices, so all three places have to change
     * together.
     */
    private void fillReportOptions()
    {
        comboRelatorio.addItem("RECEITA ORÇAMENTARIA");
        comboRelatorio.addItem("RECEITA EXTRA-ORÇAMENTARIA");
        comboRelatorio.addItem("EMPENHOS ORÇAMENTARIOS");
        comboRelatorio.addItem("EMPENHOS EXTRA-ORÇAMENTARIOS");
        comboRelatorio.addItem("LIQUIDAÇÃO ORÇAMENTARIA");
        comboRelatorio.addItem("LIQUIDAÇÃO DE RESTOS A PAGAR");
        comboRelatorio.addItem("PAGAMENTOS ORÇAMENTARIOS");
        comboRelatorio.addItem("PAGAMENTOS EXTRA-ORÇAMENTARIOS");
        comboRelatorio.addItem("PAGAMENTOS DE RESTOS A PAGAR");
        // Index 9 is only a visual separator: it has no file prefix, and exportReports returns
        // without running a report or saving a directory when it is chosen.
        comboRelatorio.addItem("- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
        comboRelatorio.addItem("BALANCETE PREVISÃO DE RECEITA");
        comboRelatorio.addItem("TODOS");
    }
    
    //Carrega o painel com a lista de orgaos
    private void loadOrgaos()
    {
        // Reads every organ ordered by ID; the result array below is sized from getRowCount before
        // iterating, so the loop relies on next() returning exactly that many rows.
        EddyDataSource.Query qry = acesso.newQuery("SELECT ID_ORGAO, NOME" +
                            " FROM CONTABIL_ORGAO" +
                            " ORDER BY ID_ORGAO");

        Object[] arrayCredor = new Object[qry.getRowCount()];

        int i = 0;
        while(qry.next())
        {
            // The label is the ID masked as "##.##.##", a space, then the name; toSelectableItems
            // and exportReports later cut the organ code back out of the first characters of this
            // text, so the masked ID has to stay at the front.
            arrayCredor[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1))
                    + " " + qry.getString(2), qry.getString(1));
            i++;
        }

        // The JList holds SelectableItem wrappers, not the CampoValor objects, and each organ's
        // ticked state lives in the wrapper's flag rather than in the JList selection model.
        final JList lista = new JList(toSelectableItems(arrayCredor));
        lista.setFont(new Font("Dialog", Font.PLAIN, 11));

        //Definição da CheckBox por Item
        lista.setCellRenderer(new CheckBoxCellRenderer());

        //A lista aceita apenas uma seleção na palheta
        lista.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lista.setBorder(new EmptyBorder(0,4,0,0));

        //Este evento é o que seleciona ou não o item
        lista.addMouseListener(new MouseAdapter() 
        {
            // Each click toggles the flag of the row under the pointer; locationToIndex returns
            // the nearest row, so a click in the blank area below the last row toggles that last
            // row.
            public void mouseClicked(MouseEvent event) 
            {
                //Recupera o indice do item pela localização do clique do mouse
                int indice = lista.locationToIndex(event.getPoint());

                //Recupera o item para manipular a seleção
                SelectableItem item = (SelectableItem)lista.getModel().getElementAt(indice);

                //Aqui ocorre a seleção, invertendo o valor da seleção
                item.setSelecionado(!item.isSelecionado());

                //Força a atualização
                Rectangle rect = lista.getCellBounds(indice, indice);
                // Only the clicked cell is repainted: the flag change sends no event through the
                // list model, so without this the checkbox would not visibly change until the next
                // repaint.
                lista.repaint(rect);
            }
        });
        
        // exportReports reads the ticked flags through this model, which is only set once
        // loadOrgaos has run in the constructor.
        orgaoModel = lista.getModel();

        painelRolagem.setViewportView(lista);
    }
    
    /*Este método auxiliar, prepara a lista.
     *Este método transformará a lista de dados originais
     *em uma lista de objetos SelectableItem
     */
    private SelectableItem[] toSelectableItems(Object[] lista)
    {
        //Definição do array de dados SelectableItem
        //com o mesmo tamanho da lista recebida
        int elementos = lista.length;
        // One SelectableItem per input entry, in the same order, so list positions match the
        // query's ID order.
        SelectableItem[] itens = new SelectableItem[elementos];

        /*Para cada elemento da lista é criado
         *um SelectableItem com o texto do objeto original.
         *Os items são montados no array
         */
        for (int i=0; i < elementos; i++)
        {
            // Only the toString text is kept. The default check below takes its first eight
            // characters, the masked code such as "02.01.00", so every label must be at least
            // eight long. It passes that code through Util.desmascarar with "." before comparing
            // it with ConfigData.idOrgao.
            itens[i] = new SelectableItem(lista[i].toString());

            //No caso do código do item coincidir com o órgão configurado
            //o item aparecerá marcado por padrão
            if(Util.desmascarar(".", itens[i].toString().substring(0,8)).
                    equals(AccountingDialogs.ConfigData.idOrgao))
            {
                // Only the organ whose unmasked code equals AccountingDialogs.ConfigData.idOrgao starts ticked.
                // Any other organ must be ticked by hand before exporting.
                itens[i].setSelecionado(true);
            }
        }

        // The returned items start unticked except for the one that matched the configured organ.
        return itens;
    }
    
    //implementação do renderizador para o componente JList
    class CheckBoxCellRenderer extends JCheckBox implements ListCellRenderer
    {
        /**
         * A single JCheckBox instance paints every row; its colors come from the look-and-feel's
         * list text keys and are set only here.
         */
        public CheckBoxCellRenderer()
        {
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        /**
         * The checkbox state comes from the item's own flag and isSelected is ignored, so the
         * JList selection highlight never shows; the cast requires the model to hold only
         * SelectableItem values.
         */
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus)
        {
            // A disabled list draws its checkboxes disabled as well.
            setEnabled(list.isEnabled());

            setSelected(((SelectableItem)value).isSelecionado());

            setFont(list.getFont());
            // Shows the item's text, which is the masked ID followed by the organ name.
            setText(value.toString());

            return this;
        }
    }

    //implementação da classe que mantém o texto original e
    //a seleção em um mesmo objeto
    class SelectableItem
    {
        /**
         * Display text, also the source of the organ code slices taken in toSelectableItems and
         * exportReports.
         */
        private String texto;
        /**
         * Starts false; set by the configured-organ check and by mouse clicks, and read by the
         * renderer and by exportReports.
         */
        private boolean selecionado;

        public SelectableItem(String value)
        {
            texto = value;
            selecionado = false;
        }

        public void setSelecionado(boolean value)
        {
            selecionado = value;
        }

        public boolean isSelecionado()
        {
            return selecionado;
        }

        /**
         * The returned text is what the renderer draws and what exportReports slices the first two
         * characters from.
         */
        public String toString()
        {
            return texto;
        }
    }
    
    /**
     * Cancel and the window close button both end in dispose, so nothing is exported or saved on
     * this path.
     */
    private void closeDialog() 
    {
        dispose();
    }
    
    /**
     * Opens a directory chooser at the saved directory; on approval it stores the chosen directory
     * plus "/" as "caminho_transparencia" and saves the properties. After that it rewrites the
     * path from the saved property, the current prefix and an extension picked from the format
     * radio, so the text set inside the approval branch is replaced. On cancel the field is still
     * reset to the saved directory.
     */
    private void chooseDirectory() 
    {
        String fileDir;
        String fileLocal = "";
        int filter;

        // Format code 1 means PDF and 2 means HTML, the same coding exportReports passes to the
        // report classes.
        if(grupoFormato.isSelected(radioPdf.getModel()))
        {
            filter = 1;
        }
        else
        {
            filter = 2;
        }
        
        JDirectoryChooser objDirectoryChooser = new JDirectoryChooser(AccountingDialogs.properties.getProperty("caminho_transparencia", "./"));            
        objDirectoryChooser.setVisible(true);
        int iRet = objDirectoryChooser.showOpenDialog(objDirectoryChooser);
        
        if(iRet == javax.swing.JFileChooser.APPROVE_OPTION)
        {
            // The trailing "/" lets a file name be appended directly to the directory.
            fileDir = (objDirectoryChooser.getSelectedFile().getAbsoluteFile().toString() + "/");

            // From here on, every rebuild that reads "caminho_transparencia" uses the new
            // directory, within this dialog and anywhere else that reads the property.
            AccountingDialogs.properties.setProperty("caminho_transparencia", fileDir);

            try
            {
                // If saving to disk fails the exception is dropped, but the property has already
                // been set in memory, so the new directory still applies while the program runs.
                AccountingDialogs.properties.salvar();
            }
            catch(IOException ex)
            {

            }
            
            if(filter == 1)
            {
                campoCaminho.setText(fileDir + nomeArquivo);
            }
            else
            {
                campoCaminho.setText(fileDir + nomeArquivo);
            }
        }

        //passa o Caminho para o campo caminho do arquivo já com o Diretório selecionado e o nome do arquivo
        campoCaminho.setText(AccountingDialogs.properties.getProperty("caminho_transparencia", "./") +
                buildFilePrefix() + ".pdf");
        // With HTML selected the name ends in lower-case ".htm", while htmlSelected and
        // exportReports use ".HTM".
        if(filter == 2)
        {
            campoCaminho.setText(AccountingDialogs.properties.getProperty("caminho_transparencia", "./") +
                buildFilePrefix() + ".htm");
        }
    }
    
    /*Método que Exporta o relatório de transparencía
    */
    private void exportReports()
    {

        String mesLiteral;

        Object obj;
        String codOrgao = "";
        String codigos = "";

        int filter, month;

        // Collects the ticked organs: the first two characters of each label become a code ending
        // in "0000", quoted and followed by a comma. For example, ticking labels that start
        // "02.01.00" and "03.00.00" gives "'020000','030000'" once the trailing comma is cut; two
        // ticked organs sharing the first two digits add the same code twice.
        for(int x = 0; x < orgaoModel.getSize(); x++)
        {
            obj = (SelectableItem)(orgaoModel.getElementAt(x));
            if(((SelectableItem)(orgaoModel.getElementAt(x))).isSelecionado())
            {
                codOrgao = obj.toString().substring(0, 2);
                codigos += "\'" + codOrgao + "0000',";
            }
        }

        // At least one organ must be ticked; with none the user is told so and nothing runs.
        if (codigos.isEmpty()) {
            Util.mensagemAlerta("Selecione ao menos um órgão.");
            return;
        }
        // Drops the last comma; this is only reached with at least one code, because the empty
        // case returned above.
        codigos = codigos.substring(0, codigos.length() - 1);
        
        System.out.println(codigos);
        
        // The format code for this export is read from the radios at click time, not from the
        // path's extension.
        if(grupoFormato.isSelected(radioPdf.getModel()))
        {
            filter = 1;
        }
        else
        {
            filter = 2;
        }

        // Remembers the file name so a later directory choice in chooseDirectory can append it.
        if(filter == 1)
        {
            nomeArquivo = buildFilePrefix() + ".pdf";
        }
        else
        {
            nomeArquivo = buildFilePrefix() + ".HTM";
        }        
        // Month number and month name come from the date field through Util; only the balancete
        // report uses them, but they are computed for every choice.
        month = Util.getMes(Util.extrairDate(campoData.getText()));
        mesLiteral = Util.getNomeMes((byte)month);
        // Each single report receives the path exactly as typed, the format code, the quoted organ
        // list and the raw date text, and exibirRelatorio runs it.
        if(comboRelatorio.getSelectedIndex() == 0)
        {
            //Relátorios de Receitas Orçamentaria
            new RptTransparenciaRO(this, acesso, campoCaminho.getText(), filter, codigos, campoData.getText()).exibirRelatorio();
        }
        //Relatórios de Receitas Extraorçamentaria
        else if(comboRelatorio.getSelectedIndex() == 1)
        {
            new RptTransparenciaRE(this, acesso, campoCaminho.getText(), filter, codigos, campoData.getText()).exibirRelatorio();
        }
        //Relátorios de Empenhos Orçamentaria
        else if(comboRelatorio.getSelectedIndex() == 2)
        {
            new RptTransparenciaEO(this, acesso, campoCaminho.getText(), filter, codigos, campoData.getText()).exibirRelatorio();
        }
        //Relatórios de Empenho Extraorçamentaria
        else if(comboRelatorio.getSelectedIndex() == 3)
        {
            new RptTransparenciaEE(this, acesso, campoCaminho.getText(), filter, codigos, campoData.getText()).exibirRelatorio();
        }
        //Relátorios de Liquidação Orçamentaria
        else if(comboRelatorio.getSelectedIndex() == 4)
        {
            new RptTransparenciaLO(this, acesso, campoCaminho.getText(), filter, codigos, campoData.getText()).exibirRelatorio();
        }
        //Relatórios de Liquidação de Restos á Pagar
        else if(comboRelatorio.getSelectedIndex() == 5)
        {
            new RptTransparenciaLR(this, acesso, campoCaminho.getText(), filter, codigos, campoData.getText()).exibirRelatorio();
        }        
        //Relátorios de Pagamentos Orçamentaria
        else if(comboRelatorio.getSelectedIndex() == 6)
        {
            new RptTransparenciaPO(this, acesso, campoCaminho.getText(), filter, codigos, campoData.getText()).exibirRelatorio();
        }
        //Relatórios de Pagamentos Extraorçamentaria
        else if(comboRelatorio.getSelectedIndex() == 7)
        {
            new RptTransparenciaPE(this, acesso, campoCaminho.getText(), filter, codigos, campoData.getText()).exibirRelatorio();
        }
        //Relátorios de Pagamentos de Restos á Pagar
        else if(comboRelatorio.getSelectedIndex() == 8)
        {
            new RptTransparenciaPR(this, acesso, campoCaminho.getText(), filter, codigos, campoData.getText()).exibirRelatorio();
        }
        //Separador: nada a exportar
        else if(comboRelatorio.getSelectedIndex() == 9)
        {
            // Returning here also skips the directory save at the end of the method, so choosing
            // the separator changes nothing.
            return;
        }
        //Relatorio de Balancete de Previsão de Receitas
        else if (comboRelatorio.getSelectedIndex() == 10){
            
            // This report takes the fiscal year from AccountingDialogs.exercicio rather than from the date field.
            // The month is the one derived above.
            new RptBalanceteReceitaPrevista(
                    this,
                    acesso,
                    false,
                    month,
                    String.valueOf(AccountingDialogs.exercicio),
                    mesLiteral,
                    codigos,
                    true,
                    campoCaminho.getText(),
                    filter).exibirRelatorio();
        }
        //Todos os Relatórios de uma só vez
        else if(comboRelatorio.getSelectedIndex() == 11)
        {
            //Relátorios de Receitas Orçamentaria
            new RptTransparenciaRO(this, acesso, campoCaminho.getText().replace("TOD", "RO"), filter, codigos, campoData.getText()).exibirRelatorio();
            // For the first report the path's "TOD" becomes "RO", e.g. a name TOD plus eight date
            // digits plus ".pdf" becomes RO plus the same digits and extension. The parent
            // directory of that path, with backslashes turned into "/" and a trailing "/" added,
            // is stored as the saved directory.
            AccountingDialogs.properties.setProperty("caminho_transparencia", new File(campoCaminho.getText().replace("TOD", "RO").replace("\\", "/")).getParent().toString() + "/");
            
            try
            {
                AccountingDialogs.properties.salvar();
            }
            catch(Exception ex)
            {
                // A save failure is reported through Util.erro and the remaining reports still
                // run.
                Util.erro("Falha ao exportar", ex);
            }
            
            //Relatórios de Receitas Extraorçamentaria
            new RptTransparenciaRE(this, acesso, campoCaminho.getText().replace("TOD", "RE"), filter, codigos, campoData.getText()).exibirRelatorio();
            // Same step for the second report with "RE"; only the prefix differs, so the directory
            // stored is the same as before.
            AccountingDialogs.properties.setProperty("caminho_transparencia", new File(campoCaminho.getText().replace("TOD", "RE").replace("\\", "/")).getParent().toString() + "/");
            
            try
            {
                AccountingDialogs.properties.salvar();
            }
            catch(Exception ex)
            {
                Util.erro("Falha ao exportar", ex);
            }
            
            //Relátorios de Empenhos Orçamentaria
            new RptTransparenciaEO(this, acesso, campoCaminho.getText().replace("TOD", "EOE"), filter, codigos, campoData.getText()).exibirRelatorio();
            // The file prefix is "EOE" while the class is RptTransparenciaEO; the prefix matches
            // buildFilePrefix for index 2.
            AccountingDialogs.properties.setProperty("caminho_transparencia", new File(campoCaminho.getText().replace("TOD", "EOE").replace("\\", "/")).getParent().toString() + "/");
            
            try
            {
                AccountingDialogs.properties.salvar();
            }
            catch(Exception ex)
            {
                Util.erro("Falha ao exportar", ex);
            }
            
            //Relatórios de Empenhos Extraorçamentaria
            new RptTransparenciaEE(this, acesso, campoCaminho.getText().replace("TOD", "EEE"), filter, codigos, campoData.getText()).exibirRelatorio();
            // "EEE" goes with RptTransparenciaEE, matching buildFilePrefix for index 3.
            AccountingDialogs.properties.setProperty("caminho_transparencia", new File(campoCaminho.getText().replace("TOD", "EEE").replace("\\", "/")).getParent().toString() + "/");
            
            try
            {
                AccountingDialogs.properties.salvar();
            }
            catch(Exception ex)
            {
                Util.erro("Falha ao exportar", ex);
            }
            
            //Relátorios de Liquidação Orçamentaria
            new RptTransparenciaLO(this, acesso, campoCaminho.getText().replace("TOD", "EOL"), filter, codigos, campoData.getText()).exibirRelatorio();
            // "EOL" goes with RptTransparenciaLO, matching buildFilePrefix for index 4 rather than
            // the class name.
            AccountingDialogs.properties.setProperty("caminho_transparencia", new File(campoCaminho.getText().replace("TOD", "EOL").replace("\\", "/")).getParent().toString() + "/");
            
            try
            {
                AccountingDialogs.properties.salvar();
            }
            catch(Exception ex)
            {
                Util.erro("Falha ao exportar", ex);
            }
            
            //Relatórios de Liquidação de Restos á Pagar
            new RptTransparenciaLR(this, acesso, campoCaminho.getText().replace("TOD", "ERL"), filter, codigos, campoData.getText()).exibirRelatorio();
            // "ERL" goes with RptTransparenciaLR, matching buildFilePrefix for index 5.
            AccountingDialogs.properties.setProperty("caminho_transparencia", new File(campoCaminho.getText().replace("TOD", "ERL").replace("\\", "/")).getParent().toString() + "/");
            
            try
            {
                AccountingDialogs.properties.salvar();
            }
            catch(Exception ex)
            {
                Util.erro("Falha ao exportar", ex);
            }
            
            //Relátorios de Pagamentos Orçamentaria
            new RptTransparenciaPO(this, acesso, campoCaminho.getText().replace("TOD", "EOP"), filter, codigos, campoData.getText()).exibirRelatorio();
            // "EOP" goes with RptTransparenciaPO, matching buildFilePrefix for index 6.
            AccountingDialogs.properties.setProperty("caminho_transparencia", new File(campoCaminho.getText().replace("TOD", "EOP").replace("\\", "/")).getParent().toString() + "/");
            
            try
            {
                AccountingDialogs.properties.salvar();
            }
            catch(Exception ex)
            {
                Util.erro("Falha ao exportar", ex);
            }
            
            //Relatórios de Pagamentos Extraorçamentaria
            new RptTransparenciaPE(this, acesso, campoCaminho.getText().replace("TOD", "EEP"), filter, codigos, campoData.getText()).exibirRelatorio();
            // "EEP" goes with RptTransparenciaPE, matching buildFilePrefix for index 7.
            AccountingDialogs.properties.setProperty("caminho_transparencia", new File(campoCaminho.getText().replace("TOD", "EEP").replace("\\", "/")).getParent().toString() + "/");
            
            try
            {
                AccountingDialogs.properties.salvar();
            }
            catch(Exception ex)
            {
                Util.erro("Falha ao exportar", ex);
            }
            
            //Relátorios de Pagamentos de Restos á Pagar
            new RptTransparenciaPR(this, acesso, campoCaminho.getText().replace("TOD", "ERP"), filter, codigos, campoData.getText()).exibirRelatorio();
            // "ERP" goes with RptTransparenciaPR, matching buildFilePrefix for index 8.
            AccountingDialogs.properties.setProperty("caminho_transparencia", new File(campoCaminho.getText().replace("TOD", "ERP").replace("\\", "/")).getParent().toString() + "/");
            
            try
            {
                AccountingDialogs.properties.salvar();
            }
            catch(Exception ex)
            {
                Util.erro("Falha ao exportar", ex);
            }
            
            //Relatorio de Balancete de Previsão de Receitas
            new RptBalanceteReceitaPrevista(
                    this,
                    acesso,
                    false,
                    month,
                    String.valueOf(AccountingDialogs.exercicio),
                    mesLiteral,
                    codigos,
                    true,
                    campoCaminho.getText().replace("TOD", "BPR"),
                    filter).exibirRelatorio();
            
            AccountingDialogs.properties.setProperty("caminho_transparencia", new File(campoCaminho.getText().replace("TOD", "BPR").replace("\\", "/")).getParent().toString() + "/");
            
            try
            {
                AccountingDialogs.properties.salvar();
            }
            catch(Exception ex)
            {
                Util.erro("Falha ao exportar", ex);
            }
        }
        
        if(comboRelatorio.getSelectedIndex() != 11)
        {
            AccountingDialogs.properties.setProperty("caminho_transparencia", new File(campoCaminho.getText()).getParent().toString() + "/");

            try
            {
                AccountingDialogs.properties.salvar();
            }
            catch(Exception ex)
            {

            }
        }
    }

    /** Closes a report's progress dialog (shown only when it is not scheduled) and its transaction. */
    static void liberar(boolean agendado, DlgProgresso progresso, Connection conexao) {
        // progresso is only touched when agendado is false; the connection is closed in both
        // cases.
        if (!agendado) {
            progresso.dispose();
        }
        try {
            // A failure to close is only printed, so the caller continues as if the close had
            // succeeded.
            conexao.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }
}
