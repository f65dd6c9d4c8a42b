/*
 * Shows a dialog for exporting public-accounts reports. The user picks a report, a year, a period,
 * a set of organs and PDF or HTML output. The organs are read from CONTABIL_ORGAO into a checkbox
 * list that starts fully checked. The selected index of tipoCombo drives everything else: which
 * period list fills periodoCombo, the short code used as the file name, and which report class
 * gerarRelatorio builds. Export turns the checked organs into a quoted, comma-separated code list
 * plus a newline-separated label block, hands both to the report, then stores the output path in
 * AccountingDialogs.properties. The constructor must call carregarOrgaos before any export,
 * because that is where listModel gets its value.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.contapublica.RptCPAnexo01;
import relatorio.contapublica.RptCPAnexo10;
import relatorio.contapublica.RptCPAnexo11;
import relatorio.contapublica.RptCPCompra;
import relatorio.contapublica.RptCPExecucaoFuncao;
import relatorio.contapublica.RptCPExecucaoGrupo;
import relatorio.contapublica.RptCPExecucaoReceita;
import relatorio.contapublica.RptCPExecucaoRecurso;
import relatorio.contapublica.RptCPExecucaoUnidade;
import relatorio.contapublica.RptCPOrcamentoFuncao;
import relatorio.contapublica.RptCPOrcamentoGrupo;
import relatorio.contapublica.RptCPOrcamentoReceita;
import relatorio.contapublica.RptCPOrcamentoRecurso;
import relatorio.contapublica.RptCPOrcamentoUnidade;
import relatorio.contapublica.RptCPTributo;
import relatorio.reo.RptPessoalGestao1;

/**
 * Modal-style report dialog built on HotkeyDialog. Its state is spread across the Swing widgets
 * and a few fields. The handlers read the widgets directly instead of caching them, so the
 * selected indexes at click time decide the result.
 */
public class ExportadorContas extends HotkeyDialog{  
    private ButtonGroup formatoGroup;
    private JButton btnBrowse;
    private JCheckBox somenteReceitas;
    private JComboBox periodoCombo;
    private JButton btnExportar;
    private JButton btnCancelar;
    private JLabel lblIcone;
    private JLabel lblCaminho;
    private JPanel painelNorte;
    private JPanel painelSul;
    private JPanel painelRodape;
    private JRadioButton rbHtml;
    private JSeparator separador1;
    private JSeparator separador2;
    private JSeparator separador3;
    private JLabel lblArquivo;
    private JLabel lblPeriodo;
    private JLabel lblExercicio;
    private JLabel lblSubtitulo;
    private JLabel lblTitulo;
    private JPanel painelCentro;
    private JRadioButton rbPdf;
    private JSpinner spnExercicio;
    private JScrollPane scrollLista;
    private JComboBox tipoCombo;
    private JTextField txtCaminho;
    /**
     * Report code read once in the constructor. It is assigned nowhere else, so onPeriodoChanged
     * keeps testing the code captured when the dialog was built, not the current tipoCombo choice.
     */
    private String tipoSelecionado = "";
    private String nomeArquivo = "";
    /**
     * First and last month numbers of the chosen bimester, set by onPeriodoChanged. Only the
     * execution reports (tipoCombo indexes 16 to 20) read them.
     */
    private int inicioPeriodo, fimPeriodo;
    /**
     * Database access handle. It runs the organ query and is passed to every report constructor.
     */
    private Acesso acesso;
    /**
     * Model of the organ checkbox list, set by carregarOrgaos. gerarRelatorio walks it, so it is
     * null until carregarOrgaos has run.
     */
    ListModel listModel;
    
    /**
     * Builds and lays out all widgets and wires each button, radio and combo to its handler. It
     * runs before acesso is set and while both combos are still empty, so nothing here may depend
     * on data.
     */
    private void initComponents(){
        formatoGroup = new ButtonGroup();
        painelNorte = new JPanel();
        lblTitulo = new JLabel();
        lblSubtitulo = new JLabel();
        lblIcone = new JLabel();
        painelSul = new JPanel();
        painelRodape = new JPanel();
        btnCancelar = new JButton();
        btnExportar = new JButton();
        separador3 = new JSeparator();
        painelCentro = new JPanel();
        separador1 = new JSeparator();
        lblExercicio = new JLabel();
        spnExercicio = new JSpinner();
        txtCaminho = new JTextField();
        lblCaminho = new JLabel();
        rbPdf = new JRadioButton();
        rbHtml = new JRadioButton();
        lblPeriodo = new JLabel();
        periodoCombo = new JComboBox<>();
        btnBrowse = new JButton();
        scrollLista = new JScrollPane();
        separador2 = new JSeparator();
        tipoCombo = new JComboBox<>();
        lblArquivo = new JLabel();
        somenteReceitas = new JCheckBox();

        // Closing the window disposes the dialog, the same effect as the Cancel button's fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");

        painelNorte.setBackground(new java.awt.Color(237, 237, 237));
        painelNorte.setPreferredSize(new java.awt.Dimension(100, 65));

        lblTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        lblTitulo.setText("CONTAS PÚBLICAS");

        lblSubtitulo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblSubtitulo.setText("Selecione o mês e ano");

        lblIcone.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout painelNorteLayout = new GroupLayout(painelNorte);
        painelNorte.setLayout(painelNorteLayout);
        // GroupLayout here comes from the swing-layout library (org.jdesktop.layout), not
        // javax.swing. The 405 gap with Short.MAX_VALUE max pushes the icon to the right edge
        // while the titles stay left.
        painelNorteLayout.setHorizontalGroup(painelNorteLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelNorteLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelNorteLayout.createParallelGroup(GroupLayout.LEADING)
                .add(lblTitulo)
                .add(lblSubtitulo))
                .addPreferredGap(LayoutStyle.RELATED, 405, Short.MAX_VALUE)
                .add(lblIcone)
                .addContainerGap())
        );
        painelNorteLayout.setVerticalGroup(painelNorteLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelNorteLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelNorteLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelNorteLayout.createSequentialGroup()
                .add(lblTitulo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblSubtitulo, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                .add(GroupLayout.TRAILING, lblIcone, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // The content pane is split BorderLayout-style: title band NORTH, buttons SOUTH and the
        // form CENTER.
        getContentPane().add(painelNorte, BorderLayout.NORTH);

        painelSul.setPreferredSize(new java.awt.Dimension(100, 50));
        painelSul.setLayout(new java.awt.BorderLayout());

        painelRodape.setBackground(new java.awt.Color(237, 237, 237));
        painelRodape.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // The button captions name F5 and F6; the mnemonics set here are C and O, and any
        // function-key binding would come from HotkeyDialog.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancel(evt);
            }
        });

        btnExportar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnExportar.setMnemonic('O');
        btnExportar.setText("F6 - Exportar");
        btnExportar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onExport(evt);
            }
        });

        separador3.setBackground(new java.awt.Color(238, 238, 238));
        separador3.setForeground(new java.awt.Color(183, 206, 228));

        GroupLayout painelRodapeLayout = new GroupLayout(painelRodape);
        painelRodape.setLayout(painelRodapeLayout);
        painelRodapeLayout.setHorizontalGroup(painelRodapeLayout.createParallelGroup(GroupLayout.LEADING)
                .add(separador3, GroupLayout.DEFAULT_SIZE, 603, Short.MAX_VALUE)
                .add(GroupLayout.TRAILING, painelRodapeLayout.createSequentialGroup()
                .addContainerGap(395, Short.MAX_VALUE)
                .add(btnExportar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
        );
        painelRodapeLayout.setVerticalGroup(painelRodapeLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelRodapeLayout.createSequentialGroup()
                .add(separador3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .add(3, 3, 3)
                .add(painelRodapeLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(btnExportar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        painelSul.add(painelRodape, java.awt.BorderLayout.CENTER);

        getContentPane().add(painelSul, java.awt.BorderLayout.SOUTH);

        painelCentro.setBackground(new java.awt.Color(255, 255, 255));

        separador1.setBackground(new java.awt.Color(239, 243, 231));
        separador1.setForeground(new java.awt.Color(183, 206, 228));

        lblExercicio.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblExercicio.setText("Exercício:");

        spnExercicio.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N

        txtCaminho.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        lblCaminho.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblCaminho.setText("Caminho:");

        rbPdf.setBackground(new java.awt.Color(250, 250, 250));
        // PDF and HTML share formatoGroup, so exactly one is on. PDF starts selected, which is why
        // later code maps "PDF selected" to format 1 and anything else to 2.
        formatoGroup.add(rbPdf);
        rbPdf.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        rbPdf.setSelected(true);
        rbPdf.setText("PDF");
        rbPdf.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbPdf.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPdfSelected(evt);
            }
        });

        rbHtml.setBackground(new java.awt.Color(250, 250, 250));
        formatoGroup.add(rbHtml);
        rbHtml.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        rbHtml.setText("HTML");
        rbHtml.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbHtml.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onHtmlSelected(evt);
            }
        });

        lblPeriodo.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        lblPeriodo.setText("Mês:");

        periodoCombo.setBackground(new java.awt.Color(254, 254, 254));
        periodoCombo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        periodoCombo.setForeground(new java.awt.Color(0, 0, 153));
        // Every item change fires this listener, including the removeAllItems and addItem calls
        // made by the preencher methods, so the period fields are recalculated whenever the list
        // is refilled.
        periodoCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPeriodoChanged(evt);
            }
        });

        btnBrowse.setBackground(new java.awt.Color(204, 204, 204));
        btnBrowse.setText("...");
        btnBrowse.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onBrowse(evt);
            }
        });

        separador2.setBackground(new java.awt.Color(239, 243, 231));
        separador2.setForeground(new java.awt.Color(183, 206, 228));

        tipoCombo.setBackground(new java.awt.Color(254, 254, 254));
        tipoCombo.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        tipoCombo.setForeground(new java.awt.Color(255, 0, 0));
        // Fires on user selection and also when carregarTipos adds the first item to the empty
        // combo, which makes that item the selection. This resets the period widgets and the path
        // as construction ends.
        tipoCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onTipoChanged(evt);
            }
        });

        lblArquivo.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        lblArquivo.setText("Arquivo:");

        somenteReceitas.setBackground(new java.awt.Color(255, 255, 255));
        somenteReceitas.setText("Somente as receitas tributárias");

        GroupLayout painelCentroLayout = new GroupLayout(painelCentro);
        painelCentro.setLayout(painelCentroLayout);
        painelCentroLayout.setHorizontalGroup(painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(separador1, GroupLayout.DEFAULT_SIZE, 603, Short.MAX_VALUE)
                .add(GroupLayout.TRAILING, separador2, GroupLayout.DEFAULT_SIZE, 603, Short.MAX_VALUE)
                .add(painelCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, scrollLista, GroupLayout.DEFAULT_SIZE, 583, Short.MAX_VALUE)
                .add(painelCentroLayout.createSequentialGroup()
                .add(lblCaminho)
                .add(2, 2, 2)
                .add(txtCaminho, GroupLayout.DEFAULT_SIZE, 509, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnBrowse, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .add(painelCentroLayout.createSequentialGroup()
                .add(painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelCentroLayout.createSequentialGroup()
                .add(painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(lblArquivo)
                .add(lblPeriodo))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelCentroLayout.createSequentialGroup()
                .add(periodoCombo, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(somenteReceitas))
                .add(tipoCombo, GroupLayout.PREFERRED_SIZE, 492, GroupLayout.PREFERRED_SIZE)))
                .add(painelCentroLayout.createSequentialGroup()
                .add(rbPdf)
                .add(18, 18, 18)
                .add(rbHtml))
                .add(painelCentroLayout.createSequentialGroup()
                .add(lblExercicio)
                .add(3, 3, 3)
                .add(spnExercicio, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)))
                .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        painelCentroLayout.setVerticalGroup(painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(spnExercicio, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                .add(lblExercicio))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(separador1, GroupLayout.PREFERRED_SIZE, 3, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(lblArquivo)
                .add(tipoCombo, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(painelCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(periodoCombo, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                .add(lblPeriodo)
                .add(somenteReceitas))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(separador2, GroupLayout.PREFERRED_SIZE, 7, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(painelCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(rbPdf)
                .add(rbHtml))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrollLista, GroupLayout.DEFAULT_SIZE, 143, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(txtCaminho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(lblCaminho)
                .add(btnBrowse, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        getContentPane().add(painelCentro, java.awt.BorderLayout.CENTER);

        // pack sizes the dialog to the preferred sizes given in the layouts above, such as the
        // 603-pixel separators.
        pack();
    }

    private void onBrowse(ActionEvent evt){
        escolherDiretorio();
    }

    private void onPeriodoChanged(ActionEvent evt){
        // When the stored code is one of these, the period fields are left untouched. Otherwise
        // the bimester ranges below are applied.
        if(tipoSelecionado.equals("TA") || tipoSelecionado.equals("OF")
           || tipoSelecionado.equals("BAAN") || tipoSelecionado.equals("BACR")
           || tipoSelecionado.equals("BACD") || tipoSelecionado.equals("OARP") 
           || tipoSelecionado.equals("OADU") || tipoSelecionado.equals("OAFR")
           || tipoSelecionado.equals("OAGD") || tipoSelecionado.equals("OADF")
           || tipoSelecionado.equals("RGF")){
        }else{
            // Maps list position k (0 to 5) to months 2k+1 and 2k+2. For example, index 2, the 3rd
            // bimester, gives months 5 and 6. An index of -1, seen right after removeAllItems, or
            // above 5 keeps the previous values.
            if(periodoCombo.getSelectedIndex() == 0){
                inicioPeriodo = 1;
                fimPeriodo = 2;
            }else if(periodoCombo.getSelectedIndex() == 1){
                inicioPeriodo = 3;
                fimPeriodo = 4;
            }else if(periodoCombo.getSelectedIndex() == 2){
                inicioPeriodo = 5;
                fimPeriodo = 6;
            }else if(periodoCombo.getSelectedIndex() == 3){
                inicioPeriodo = 7;
                fimPeriodo = 8;
            }else if(periodoCombo.getSelectedIndex() == 4){
                inicioPeriodo = 9;
                fimPeriodo = 10;
            }else if(periodoCombo.getSelectedIndex() == 5){
                inicioPeriodo = 11;
                fimPeriodo = 12;
            }
        }
    }

    private void onHtmlSelected(ActionEvent evt){
        // Keeps the prefix that Util.extrairDiretorio returns for the current path and rebuilds
        // the file name as the report code plus .HTM. For the tributes report this gives a prefix
        // plus "TA.HTM".
        txtCaminho.setText(Util.extrairDiretorio(txtCaminho.getText()) + getCodigoRelatorio() + ".HTM");
    }

    private void onPdfSelected(ActionEvent evt){
        // Same rebuild as onHtmlSelected, but with the .PDF extension.
        txtCaminho.setText(Util.extrairDiretorio(txtCaminho.getText()) + getCodigoRelatorio() + ".PDF");
    }

    private void onCancel(ActionEvent evt){
        fechar();
    }

    private void onExport(ActionEvent evt){
        gerarRelatorio();
    }

    private void onTipoChanged(ActionEvent evt){
        // Chooses the period list by report index. Index 6 (tributes) and 22 (purchases) take
        // months. Indexes 16 to 21 take bimesters; 21 is a dashed separator row, but it falls in
        // this range. Index 24 (RGF) takes quadrimesters. Every other row hides the period combo
        // and its label.
        if(tipoCombo.getSelectedIndex() == 6 || tipoCombo.getSelectedIndex() == 22){    
           preencherMeses();
           periodoCombo.setVisible(true);
           lblPeriodo.setText("Mês:");
           lblPeriodo.setVisible(true);
        }else if(tipoCombo.getSelectedIndex() >= 16 && tipoCombo.getSelectedIndex() < 22){
           preencherBimestres();
           periodoCombo.setVisible(true);
           lblPeriodo.setText("Bimestre:");
           lblPeriodo.setVisible(true);
        }else if(tipoCombo.getSelectedIndex() == 24){
           preencherQuadrimestres();
           periodoCombo.setVisible(true);
           lblPeriodo.setText("Quadrimestre:");
           lblPeriodo.setVisible(true);
        }else{
           periodoCombo.setVisible(false);
           lblPeriodo.setVisible(false);
        }
        
        // The "tax revenues only" checkbox belongs to the tributes report, and gerarRelatorio
        // reads it only for index 6.
        if(tipoCombo.getSelectedIndex() == 6){
            somenteReceitas.setVisible(true);
        }else{
            somenteReceitas.setVisible(false);
        }
        
        // Rebuilds the path from the shared AccountingDialogs.defaultPath rather than from the
        // current field. The extension written here is .PDF whatever radio is on; for index 24 the
        // result is defaultPath plus "RGF.PDF".
        txtCaminho.setText(AccountingDialogs.defaultPath + getCodigoRelatorio() + ".PDF");
    }
    
    public ExportadorContas(Acesso acesso) {
        // initComponents must come first, because every later line touches widgets it creates.
        initComponents();
        this.acesso=acesso;
        // tipoCombo is still empty here, so getSelectedIndex is -1 and getCodigoRelatorio returns
        // "". The path is briefly defaultPath plus ".HTM".
        txtCaminho.setText(AccountingDialogs.defaultPath + getCodigoRelatorio() + ".HTM");
        spnExercicio.setValue(AccountingDialogs.exercicio);
        somenteReceitas.setVisible(false);
        // For the same reason, tipoSelecionado ends up as "". That matches none of the codes
        // below, so the bimester branch is the one taken during construction.
        tipoSelecionado = getCodigoRelatorio();
        // The first test already covers TA and OF, so the TA and OF checks repeated in the next
        // condition can never match there.
        if(tipoSelecionado.equals("TA") || tipoSelecionado.equals("OF")){
           preencherMeses();
           periodoCombo.setVisible(true);
           lblPeriodo.setText("Mês:");
           lblPeriodo.setVisible(true);
        }else {
            if(tipoSelecionado.equals("TA") || tipoSelecionado.equals("OF")
               || tipoSelecionado.equals("BAAN") || tipoSelecionado.equals("BACR")
               || tipoSelecionado.equals("BACD") || tipoSelecionado.equals("OARP") 
               || tipoSelecionado.equals("OADU") || tipoSelecionado.equals("OAFR")
               || tipoSelecionado.equals("OAGD") || tipoSelecionado.equals("OADF")){
               
               periodoCombo.setVisible(false);
               lblPeriodo.setVisible(false);
            }else if(tipoSelecionado.equals("RGF")){ 
               preencherQuadrimestres();
               periodoCombo.setVisible(true);
               lblPeriodo.setText("Quadrimestre:");
               lblPeriodo.setVisible(true);
            }else{
               preencherBimestres();
               periodoCombo.setVisible(true);
               lblPeriodo.setText("Bimestre:");
               lblPeriodo.setVisible(true);
            }
        }
        // Order matters: carregarOrgaos fills listModel, which gerarRelatorio needs. carregarTipos
        // then adds the report rows, and adding the first row selects index 0 and runs
        // onTipoChanged.
        carregarOrgaos();
        carregarTipos();
        // With index 0 now selected the code is BAAN, so the path ends as the extracted directory
        // plus "BAAN.PDF", matching the default PDF radio.
        txtCaminho.setText(Util.extrairDiretorio(txtCaminho.getText()) + getCodigoRelatorio() + ".PDF");
    }
    
    private String getCodigoRelatorio(){
        // Short report code by tipoCombo index, used as the file name stem. Both the BALANÇO
        // heading (0) and ANEXO 01 (1) give BAAN. Heading and separator rows not listed, and index
        // -1 when the combo is empty, give "".
        if(tipoCombo.getSelectedIndex() == 0 || tipoCombo.getSelectedIndex() == 1){
            return "BAAN";
        }else if(tipoCombo.getSelectedIndex() == 2){
            return "BACR";
        }else if(tipoCombo.getSelectedIndex() == 3){
            return "BACD";
        }else if(tipoCombo.getSelectedIndex() == 6){
            return "TA";
        }else if(tipoCombo.getSelectedIndex() == 9){
            return "OARP";
        }else if(tipoCombo.getSelectedIndex() == 10){
            return "OADU";
        }else if(tipoCombo.getSelectedIndex() == 11){
            return "OADF";
        }else if(tipoCombo.getSelectedIndex() == 12){
            return "OAFR";
        }else if(tipoCombo.getSelectedIndex() == 13){
            return "OAGD";
        }else if(tipoCombo.getSelectedIndex() == 16){
            return "RA";
        }else if(tipoCombo.getSelectedIndex() == 17){
            return "DU";
        }else if(tipoCombo.getSelectedIndex() == 18){
            return "DF";
        }else if(tipoCombo.getSelectedIndex() == 19){
            return "FR";
        }else if(tipoCombo.getSelectedIndex() == 20){
            return "GD";
        }else if(tipoCombo.getSelectedIndex() == 22){
            return "OF";
        }else if(tipoCombo.getSelectedIndex() == 24){
            return "RGF";
        }
        // An empty code makes callers build a path with just the extension, for example
        // defaultPath plus ".PDF".
        return "";
    }
    
    /**
     * The order of these 25 rows fixes the indexes that onTipoChanged, getCodigoRelatorio and
     * gerarRelatorio test. Inserting or removing a row shifts every later index, so all three
     * methods must change together.
     */
    private void carregarTipos(){
        tipoCombo.addItem("BALANÇO");
        tipoCombo.addItem("   ANEXO 01 - BALANÇO DO EXERCÍCIO");
        tipoCombo.addItem("   ANEXO 10 - COMPARATIVO DA RECEITA PREVISTA COM A REALIZADA");
        tipoCombo.addItem("   ANEXO 11 - COMPARATIVO DA DESPESA AUTORIZADA COM A REALIZADA");
        // Dashed rows and the unindented headings (0, 5, 8, 15) are selectable but map to no
        // report in gerarRelatorio.
        tipoCombo.addItem("-------------------------------------------------------------------");
        tipoCombo.addItem("TRIBUTOS");
        tipoCombo.addItem("   TRIBUTOS ARRECADADOS");
        tipoCombo.addItem("-------------------------------------------------------------------");
        tipoCombo.addItem("ORÇAMENTO ANUAL");
        tipoCombo.addItem("   DEMONSTRAÇÃO DA RECEITA");
        tipoCombo.addItem("   DEMONSTRAÇÃO DA DESPESA SEGUNDO AS UNIDADES DE DESPESAS");
        tipoCombo.addItem("   DEMONSTRAÇÃO DA DESPESA POR FUNÇÕES E SUB-FUNÇÕES");
        tipoCombo.addItem("   DEMONSTRAÇÃO DA DESPESA POR FONTES DE RECURSOS");
        tipoCombo.addItem("   DEMONSTRAÇÃO DA DESPESA POR GRUPOS");
        tipoCombo.addItem("-------------------------------------------------------------------");
        tipoCombo.addItem("EXECUÇÃO DO ORÇAMENTO");
        tipoCombo.addItem("   DEMONSTRAÇÃO DA RECEITA SEGUNDO AS CATEGORIAS ECONÔMICAS");
        tipoCombo.addItem("   DEMONSTRAÇÃO DA DESPESA SEGUNDO AS UNIDADES DE DESPESAS ");
        tipoCombo.addItem("   DEMONSTRAÇÃO DA DESPESA POR FUNÇÕES E SUB-FUNÇÕES ");
        tipoCombo.addItem("   DEMONSTRAÇÃO DA DESPESA POR FONTES DE RECURSOS ");
        tipoCombo.addItem("   DEMONSTRAÇÃO DA DESPESA POR GRUPOS ");
        tipoCombo.addItem("-------------------------------------------------------------------");
        tipoCombo.addItem("   COMPRAS");
        tipoCombo.addItem("-------------------------------------------------------------------");
        tipoCombo.addItem("   RGF - RELATÓRIO DE GESTÃO FISCAL");
    }
       
    /**
     * Loads every organ ordered by ID_ORGAO, shows each as a checkbox row, and keeps the list
     * model for export.
     */
    private void carregarOrgaos(){
        EddyDataSource.Query query = acesso.newQuery("SELECT ID_ORGAO," +
                                                    " NOME FROM" +
                                                    " CONTABIL_ORGAO" +
                                                    " ORDER BY ID_ORGAO");
        // The array is sized from getRowCount before iterating, so the loop fills one slot per row
        // and an empty table gives an empty list.
        Object[] msg = new Object[query.getRowCount()];
        int i = 0;
        while(query.next()){
            // The label joins the ID masked with "##.##.##" and the name, and the raw ID is kept
            // as the value. gerarRelatorio later relies only on the first two characters of the
            // label.
            msg[i] = new CampoValor(Util.mascarar("##.##.##", query.getString(1)) + " " + query.getString(2),query.getString(1));
            i++;
        }
        // criarItens turns each CampoValor into a ListItem through its toString, so only the label
        // text survives into the list.
        final JList lista = new JList(criarItens(msg));
        lista.setFont(new java.awt.Font("Dialog", 0, 11));
        lista.setCellRenderer(new ItemRenderer());
        lista.setSelectionMode((ListSelectionModel.SINGLE_SELECTION));
        lista.setBorder(new EmptyBorder(0,4,0,0));
        // Checking is driven by clicks, not by JList selection. Each click flips the ListItem's
        // own flag, whatever the list's selected row is.
        lista.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e){
                // locationToIndex maps the click point to the nearest row, so clicking below the
                // last row toggles the last item.
                int index = lista.locationToIndex(e.getPoint());
                ListItem item = (ListItem)lista.getModel().getElementAt(index);
                item.setSelecionado(!item.isSelecionado());
                // Only the clicked cell is repainted, because the flag changed outside the list
                // model and the list would not repaint by itself.
                Rectangle rect = lista.getCellBounds(index, index);
                lista.repaint(rect);
            }
        });
        // Kept in a field so gerarRelatorio can read the check states later.
        listModel = lista.getModel();
        scrollLista.setViewportView(lista);
    }    
        
    /**
     * Wraps each label in a ListItem and checks it. A new dialog therefore exports every organ
     * until the user unchecks some.
     */
    private ListItem[] criarItens(Object[] msg){
        int length = msg.length;
        ListItem[] itens = new ListItem[length];
        for(int i=0; i<length; i++){
            itens[i] = new ListItem(msg[i].toString());
            itens[i].setSelecionado(true);
        }
        return itens;     
    }

    /**
     * One JCheckBox is reused to paint every row. Each call resets its enabled state, check mark,
     * font and text, so no value leaks from one row to the next.
     */
    class ItemRenderer extends JCheckBox implements ListCellRenderer {
        public ItemRenderer(){
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }
        
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus){
            setEnabled(list.isEnabled());
            // The check mark comes from ListItem.selecionado, not from isSelected. That is why the
            // mouse listener's toggle is what the user sees.
            setSelected(((ListItem)value).isSelecionado());
            setFont(list.getFont());
            setText(value.toString());
            return this;
        }
    }

    /**
     * Row object for the organ list: a fixed label plus a mutable checked flag, read by the
     * renderer and by gerarRelatorio.
     */
    class ListItem {
        private String texto;
        private boolean selecionado;

        public ListItem(String texto){
            this.texto = texto;
            // Rows start unchecked here; criarItens checks them right after construction.
            selecionado = false;
        }

        public void setSelecionado(boolean selecionado){
            this.selecionado = selecionado;
        }

        public boolean isSelecionado(){
            return selecionado;
        }
        
        public String toString(){
            return texto;
        }
    }
    
    private void fechar(){
        dispose();
    }
    
    private void preencherBimestres(){
        // Clears the old entries first so switching report types does not pile up lists. Each add
        // fires onPeriodoChanged, so the bimester months are recalculated for index 0.
        periodoCombo.removeAllItems();
        Valor val1 = new Valor();
        val1.setAlias("1º BIMESTRE");
        val1.setValor("1");
        periodoCombo.addItem(val1);
        Valor val2 = new Valor();
        val2.setAlias("2º BIMESTRE");
        val2.setValor("2");
        periodoCombo.addItem(val2);
        Valor val3 = new Valor();
        val3.setAlias("3º BIMESTRE");
        val3.setValor("3");
        periodoCombo.addItem(val3);
        Valor val4 = new Valor();
        val4.setAlias("4º BIMESTRE");
        val4.setValor("4");
        periodoCombo.addItem(val4);
        Valor val5 = new Valor();
        val5.setAlias("5º BIMESTRE");
        val5.setValor("5");
        periodoCombo.addItem(val5);
        Valor val6 = new Valor();
        val6.setAlias("6º BIMESTRE");
        val6.setValor("6");
        periodoCombo.addItem(val6);
    }
    
    private void preencherMeses(){
        // Twelve entries, so gerarRelatorio's selected index plus one gives the month number 1 to
        // 12. The Valor values are not read back in this class.
        periodoCombo.removeAllItems();
        Valor val1 = new Valor();
        val1.setAlias("JANEIRO");
        val1.setValor("1");
        periodoCombo.addItem(val1);
        Valor val2 = new Valor();
        val2.setAlias("FEVEREIRO");
        val2.setValor("2");
        periodoCombo.addItem(val2);
        Valor val3 = new Valor();
        val3.setAlias("MARÇO");
        val3.setValor("3");
        periodoCombo.addItem(val3);
        Valor val4 = new Valor();
        val4.setAlias("ABRIL");
        val4.setValor("4");
        periodoCombo.addItem(val4);
        Valor val5 = new Valor();
        val5.setAlias("MAIO");
        val5.setValor("5");
        periodoCombo.addItem(val5);
        Valor val6 = new Valor();
        val6.setAlias("JUNHO");
        val6.setValor("6");
        periodoCombo.addItem(val6);
        Valor val7 = new Valor();
        val7.setAlias("JULHO");
        val7.setValor("7");
        periodoCombo.addItem(val7);
        Valor val8 = new Valor();
        val8.setAlias("AGOSTO");
        val8.setValor("8");
        periodoCombo.addItem(val8);
        Valor val9 = new Valor();
        val9.setAlias("SETEMBRO");
        val9.setValor("9");
        periodoCombo.addItem(val9);
        Valor val10 = new Valor();
        val10.setAlias("OUTUBRO");
        val10.setValor("10");
        periodoCombo.addItem(val10);
        Valor val11 = new Valor();
        val11.setAlias("NOVEMBRO");
        val11.setValor("11");
        periodoCombo.addItem(val11);
        Valor val12 = new Valor();
        val12.setAlias("DEZEMBRO");
        val12.setValor("12");
        periodoCombo.addItem(val12);
    }
    
    private void preencherQuadrimestres(){
        // Three entries. For RGF, gerarRelatorio turns index 0, 1 or 2 into month ranges 1-4, 5-8
        // and 9-12.
        periodoCombo.removeAllItems();
        Valor val1 = new Valor();
        val1.setAlias("1º QUADRIMESTRE");
        val1.setValor("1");
        periodoCombo.addItem(val1);
        Valor val2 = new Valor();
        val2.setAlias("2º QUADRIMESTRE");
        val2.setValor("2");
        periodoCombo.addItem(val2);
        Valor val3 = new Valor();
        val3.setAlias("3º QUADRIMESTRE");
        val3.setValor("3");
        periodoCombo.addItem(val3);
    }
    
   private void escolherDiretorio(){
       String caminho = "";
       // 1 means PDF and 2 means HTML, the same encoding gerarRelatorio passes to the reports.
       int formato = formatoGroup.isSelected(rbPdf.getModel()) ? 1 : 2;
       JDirectoryChooser jDir = new JDirectoryChooser(AccountingDialogs.defaultPath);
       jDir.setVisible(true);
       // The dialog opens on AccountingDialogs.defaultPath. The path and defaultPath change only
       // on APPROVE_OPTION; cancelling leaves both as they were.
       int resultado = jDir.showOpenDialog(jDir);
       if(resultado == JFileChooser.APPROVE_OPTION) {
          // A backslash is appended as the separator before the file name, for example a chosen
          // folder plus "\" plus "TA.PDF".
          caminho = jDir.getSelectedFile().getAbsoluteFile().toString()+ "\\";
          if(formato == 1){
              txtCaminho.setText(caminho + getCodigoRelatorio() + ".PDF");
          }else{
              txtCaminho.setText(caminho + getCodigoRelatorio() + ".HTM");
          }
       }
       // caminho stays "" unless a folder was approved, so the shared default path is updated only
       // by a real choice.
       if(caminho.length() > 0){
           AccountingDialogs.defaultPath = caminho;
       }
    }
   
    /**
     * Collects the checked organs, works out format and period, and builds the report that matches
     * tipoCombo's index. It ends by saving the path, even for rows that build no report.
     */
    private void gerarRelatorio(){
        ListItem item;
        String campo="";
        String contas = "";
        // For a checked row labelled "01 ..." the code adds "'010000'," to contas and the full
        // label plus a newline to campo. Two checked rows starting "01" and "02" give
        // "'010000','020000',".
        for(int i = 0, n = listModel.getSize(); i < n; i++) {
            item = (ListItem)listModel.getElementAt(i);
            if(item.isSelecionado()){
                contas = contas + "'"+item.toString().substring(0,2)+ "0000',";
                campo = campo + item.toString() + "\n";
            }
        }
        // Drops the trailing comma. If no organ is checked, the user is told so and no report is
        // produced.
        if (contas.isEmpty()) {
            Util.mensagemAlerta("Selecione ao menos um órgão.");
            return;
        }
        // contas is non-empty here, so removing the last character always removes a comma. The
        // example above becomes "'010000','020000'".
        contas = contas.substring(0,contas.length()-1);
        System.out.println(contas);
        // Same 1 for PDF, 2 for HTML encoding as escolherDiretorio.
        int formato = formatoGroup.isSelected(rbPdf.getModel()) ? 1 : 2;
        nomeArquivo = formato == 1 ? getCodigoRelatorio() + ".PDF" : getCodigoRelatorio() + ".HTM";
        int periodo;
        // The selected position plus one: a month number for the month lists, a bimester or
        // quadrimester number otherwise, and 0 when the combo is empty.
        periodo = periodoCombo.getSelectedIndex() + 1;
        
        // Dispatch by tipoCombo index. Each report gets the dialog, the access handle, the path
        // from txtCaminho, the format and the organ lists. Only some also take the exercise year
        // or period values.
        if(tipoCombo.getSelectedIndex() == 1){
            RptCPAnexo01 bl = new RptCPAnexo01(this, acesso,txtCaminho.getText(),formato, Util.extrairInteiro(spnExercicio.getValue()), contas, campo);
            bl.exibirRelatorio();
        }else if(tipoCombo.getSelectedIndex() == 2){
            RptCPAnexo10 bl = new RptCPAnexo10(this, acesso,txtCaminho.getText(),formato, contas, campo);
            bl.exibirRelatorio();
        }else if(tipoCombo.getSelectedIndex() == 3){
            RptCPAnexo11 bl = new RptCPAnexo11(this, acesso,txtCaminho.getText(),formato, contas, campo);
            bl.exibirRelatorio();
        }else if(tipoCombo.getSelectedIndex() == 6){
            // Tributes take the month number, the month's display text and the "tax revenues only"
            // flag.
            RptCPTributo bl = new RptCPTributo(this, acesso,txtCaminho.getText(),formato,periodo, periodoCombo.getSelectedItem().toString(), contas,somenteReceitas.isSelected(), campo);
            bl.exibirRelatorio();
        }else if(tipoCombo.getSelectedIndex() == 9){
            RptCPOrcamentoReceita bl = new RptCPOrcamentoReceita(this, acesso,txtCaminho.getText(),formato, contas, campo);
            bl.exibirRelatorio();
        }else if(tipoCombo.getSelectedIndex() == 10){
            RptCPOrcamentoUnidade bl = new RptCPOrcamentoUnidade(this, acesso,txtCaminho.getText(),formato, contas, campo);
            bl.exibirRelatorio();
        }else if(tipoCombo.getSelectedIndex() == 11){
            RptCPOrcamentoFuncao bl = new RptCPOrcamentoFuncao(this, acesso,txtCaminho.getText(),formato, contas, campo);
            bl.exibirRelatorio();
        }else if(tipoCombo.getSelectedIndex() == 12){
            RptCPOrcamentoRecurso bl = new RptCPOrcamentoRecurso(this, acesso,txtCaminho.getText(),formato, contas, campo);
            bl.exibirRelatorio();
        }else if(tipoCombo.getSelectedIndex() == 13){
            RptCPOrcamentoGrupo bl = new RptCPOrcamentoGrupo(this, acesso,txtCaminho.getText(),formato, contas, campo);
            bl.exibirRelatorio();
        }else if(tipoCombo.getSelectedIndex() == 16){
            // Execution reports take the month range from inicioPeriodo and fimPeriodo, the
            // bimester's display text and the year. For the 2nd bimester that is months 3 to 4.
            RptCPExecucaoReceita bl = new RptCPExecucaoReceita(this, acesso, txtCaminho.getText(), formato, inicioPeriodo, fimPeriodo, periodoCombo.getSelectedItem().toString(), Util.extrairInteiro(spnExercicio.getValue()), contas, campo);
            bl.exibirRelatorio();
        }else if(tipoCombo.getSelectedIndex() == 17){
            RptCPExecucaoUnidade bl = new RptCPExecucaoUnidade(this, acesso, txtCaminho.getText(), formato, inicioPeriodo, fimPeriodo, periodoCombo.getSelectedItem().toString(), Util.extrairInteiro(spnExercicio.getValue()), contas, campo);
            bl.exibirRelatorio();
        }else if(tipoCombo.getSelectedIndex() == 18){
            RptCPExecucaoFuncao bl = new RptCPExecucaoFuncao(this, acesso,txtCaminho.getText(), formato, inicioPeriodo, fimPeriodo, periodoCombo.getSelectedItem().toString(), Util.extrairInteiro(spnExercicio.getValue()), contas, campo);
            bl.exibirRelatorio();
        }else if(tipoCombo.getSelectedIndex() == 19){
            RptCPExecucaoRecurso bl = new RptCPExecucaoRecurso(this, acesso,txtCaminho.getText(), formato, inicioPeriodo, fimPeriodo, periodoCombo.getSelectedItem().toString(), Util.extrairInteiro(spnExercicio.getValue()), contas, campo);
            bl.exibirRelatorio();
        }else if(tipoCombo.getSelectedIndex() == 20){
            RptCPExecucaoGrupo bl = new RptCPExecucaoGrupo(this, acesso,txtCaminho.getText(), formato, inicioPeriodo, fimPeriodo, periodoCombo.getSelectedItem().toString(), Util.extrairInteiro(spnExercicio.getValue()), contas, campo);
            bl.exibirRelatorio();
        }else if(tipoCombo.getSelectedIndex() == 22){
            // Purchases take the month number from periodo and its display text, but no year.
            RptCPCompra bl = new RptCPCompra(this, acesso,txtCaminho.getText(), formato,periodo, periodoCombo.getSelectedItem().toString(), contas, campo);
            bl.exibirRelatorio();
        }else if(tipoCombo.getSelectedIndex() == 24){
            // Maps the quadrimester to a SQL-style month range and its last month. For example,
            // the 2nd quadrimester gives "between 5 and 8" with periodo 8.
            String comparacao = "";
            if(periodoCombo.getSelectedIndex() == 0){
                comparacao = "between 1 and 4";
                periodo = 4;
            }else if(periodoCombo.getSelectedIndex() == 1){
                comparacao = "between 5 and 8";
                periodo = 8;
            }else if(periodoCombo.getSelectedIndex() == 2){
                comparacao = "between 9 and 12";
                periodo = 12;
            }
            // Unlike the other reports, this one gets no parent dialog and no label block. Format
            // and file name are set through setters before display.
            RptPessoalGestao1 bl = new RptPessoalGestao1(acesso,false,periodo, contas, periodoCombo.getSelectedItem().toString(), comparacao, 0.0);
            bl.setOpcao(formato);
            bl.setFileName(txtCaminho.getText());
            bl.exibirRelatorio();
        }
        
        // The path is stored under ultimo_caminho_conta_publica after any export attempt that had
        // at least one organ checked.
        AccountingDialogs.properties.setProperty("ultimo_caminho_conta_publica", txtCaminho.getText());
        // A failure to save the properties is only printed; the report has already been produced
        // and the dialog stays open.
        try{
            AccountingDialogs.properties.salvar();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
