/*
 * Swing panel that exports the supplementary, special and extraordinary budget credits of the
 * current exercise year and organ to an XLS spreadsheet. The constructor builds the widgets
 * through initComponents and then fills both period fields with the whole year. The Export button
 * passes the path field's text to exportToXls. That method reads the two period fields, runs one
 * read-only query on a new transaction from the Acesso object, copies each result row into an
 * in-memory workbook and only then writes it to disk. Closing, by F12 or the close button,
 * detaches the panel from its parent and then notifies the callback.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.HotkeyPanel;
import componente.Util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Among the hotkey hooks only F12 has behaviour; F3, F4, F5, F7 and F8 are overridden with empty
 * bodies, so those keys do nothing on this panel.
 */
public class CreditExportPanel extends HotkeyPanel {

    /**
     * Source of database transactions; exportToXls asks it for a fresh one on every export.
     */
    private Acesso access;
    /**
     * Listener run after the panel has been removed; it may be null, in which case close only
     * detaches the panel.
     */
    private Callback callback;

    private JButton exportButton;
    private JButton closeButton;
    private JLabel toLabel;
    private JLabel periodLabel;
    private JLabel pathLabel;
    private JLabel titleLabel;
    private JSeparator separator;
    public EddyLinkLabel helpLink;
    private JPanel footerPanel;
    private JPanel centerPanel;
    private JPanel headerPanel;
    private JTextField pathField;
    /**
     * Start and end of the export period as dd/MM/yyyy text. They are read only at export time,
     * converted by Util.parseSqlDate, and used as the inclusive bounds of a BETWEEN on the credit
     * date.
     */
    private EddyFormattedTextField startDateField;
    private EddyFormattedTextField endDateField;

    @Override
    protected void eventoF3() {
    }

    @Override
    protected void eventoF4() {
    }

    @Override
    protected void eventoF5() {
    }

    @Override
    protected void eventoF7() {
    }

    @Override
    protected void eventoF8() {
    }

    /**
     * Mirrors the close button: the key closes the panel only while that button is enabled, so
     * disabling the button also blocks the shortcut.
     */
    @Override
    protected void eventoF12() {
        if (closeButton.isEnabled()) {
            close();
        }
    }

    public CreditExportPanel(Acesso acesso, Callback callback) {
        this.access = acesso;
        this.callback = callback;
        // initComponents has to run first because it creates the date fields written below;
        // setting their text earlier would hit null fields.
        initComponents();
        // The default period is the whole exercise year exercicio, written as dd/MM/yyyy to fit the
        // ##/##/#### mask.
        startDateField.setText("01/01/" + AccountingDialogs.exercicio);
        endDateField.setText("31/12/" + AccountingDialogs.exercicio);
    }

    /**
     * Removes the panel from its container before running the callback, so the callback already
     * sees the container without it. getParent() must be non-null here, so the panel has to still
     * be attached when this runs.
     */
    private void close() {
        getParent().remove(this);
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Builds the sheet in memory in two stages: a header row at index 0, then one row per query
     * result from index 1 on, with rowIndex post-incremented each time. The workbook is written to
     * path only after the query phase completes. An empty result still produces a file that holds
     * just the header row.
     */
    public void exportToXls(String path) {
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet sheet = wb.createSheet();
        String sql = null;
        int rowIndex = 0;

        // Cabeçalho
        HSSFRow row = sheet.createRow(rowIndex++);
        // Header cell i labels data column i, and data column i receives result column i+1 of the
        // SELECT below. The 17 labels are tied to the query only by position, so reordering either
        // side shifts every later column.
        row.createCell(0).setCellValue("Cód. ficha");
        row.createCell(1).setCellValue("Sub-elemento");
        row.createCell(2).setCellValue("Nome unidade administrativa");
        row.createCell(3).setCellValue("Nome unidade executora");
        row.createCell(4).setCellValue("Ocorrência");
        row.createCell(5).setCellValue("Elemento");
        row.createCell(6).setCellValue("Programa");
        row.createCell(7).setCellValue("Projeto");
        row.createCell(8).setCellValue("Aplicação");
        row.createCell(9).setCellValue("Valor crédito");
        row.createCell(10).setCellValue("Valor anulação");
        row.createCell(11).setCellValue("Decreto");
        row.createCell(12).setCellValue("Lei");
        row.createCell(13).setCellValue("Data");
        row.createCell(14).setCellValue("Tipo de crédito");
        row.createCell(15).setCellValue("Modalidade");
        row.createCell(16).setCellValue("Justificativa");

        // Each row is one credit line of a decree for one expense card. Self-joins supply
        // hierarchy labels: sub-element DE, its parent E shown as element, and E's parent M shown
        // as modality. The same pattern covers sub-function SF with parent FU, and executing unit
        // UE with parent UA. The two subqueries split one card, date, decree, credit type and kind
        // into the sum of positive values and the sum of negative ones. For example, values 1000,
        // 500 and -200 give 1500 and -200, and a side with no rows yields NULL. The CASE labels
        // kinds 1, 2 and 3 and leaves any other value NULL.
        sql = "select distinct FD.ID_FICHA, DE.ID_DESPESA||' '||DE.NOME as SUBELEMENTO, UA.ID_UNIDADE||' '||UA.NOME as ADMINISTRATIVA, UE.ID_UNIDADE||' '||UE.NOME as EXECUTORA, TC.ID_TIPOCRED||' '||TC.NOME as TIPO_CREDITO, "
                + "E.ID_DESPESA||' '||E.NOME as ELEMENTO, FU.ID_FUNCAO||SF.ID_FUNCAO||PR.ID_PROGRAMA||' '||PR.NOME as PROGRAMA, PJ.ID_PROJETO||' '||PJ.NOME as PROJETO, A.ID_RECURSO||' '||A.NOME as APLICACAO, "
                + "\n(select sum(C2.VALOR) from CONTABIL_CREDITO C2 where C2.ID_EXERCICIO = FD.ID_EXERCICIO and C2.ID_ORGAO = FD.ID_ORGAO and C2.ID_FICHA = FD.ID_FICHA and C2.VALOR > 0 and C2.DATA = C.DATA and C2.ID_DECRETO = D.ID_DECRETO and C2.ID_TIPOCRED = D.ID_TIPOCRED and C2.CREDITO_ADICIONAL = D.CREDITO_ADICIONAL) as VL_CREDITO\n"
                + ", "
                + "\n(select sum(C2.VALOR) from CONTABIL_CREDITO C2 where C2.ID_EXERCICIO = FD.ID_EXERCICIO and C2.ID_ORGAO = FD.ID_ORGAO and C2.ID_FICHA = FD.ID_FICHA and C2.VALOR < 0 and C2.DATA = C.DATA and C2.ID_DECRETO = D.ID_DECRETO and C2.ID_TIPOCRED = D.ID_TIPOCRED and C2.CREDITO_ADICIONAL = D.CREDITO_ADICIONAL) as VL_ANULACAO\n"
                + ", C.ID_DECRETO, D.ID_LEI, "
                + "C.DATA, "
                + "case cast(D.CREDITO_ADICIONAL as INTEGER) when 1 then 'Suplementar' when 2 then 'Especial' when 3 then 'Extraordinário' end as ESPECIE"
                + ", M.ID_DESPESA||' '||M.NOME as MODALIDADE, D.OBSERVACAO "
                + "\nfrom CONTABIL_DECRETO D\n"
                + "inner join CONTABIL_CREDITO C on C.ID_DECRETO = D.ID_DECRETO and C.ID_EXERCICIO = D.ID_EXERCICIO and C.ID_ORGAO = D.ID_ORGAO and C.ID_TIPOCRED = D.ID_TIPOCRED and C.CREDITO_ADICIONAL = D.CREDITO_ADICIONAL and C.ID_LEI = D.ID_LEI\n"
                + "inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = C.ID_FICHA and FD.ID_ORGAO = C.ID_ORGAO and FD.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA DE on DE.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = DE.ID_PARENTE\n"
                + "inner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "inner join CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n "
                + "inner join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = FD.ID_UNIDADE and UE.ID_EXERCICIO = FD.ID_EXERCICIO\n "
                + "inner join CONTABIL_UNIDADE UA on UA.ID_UNIDADE = UE.ID_PARENTE and UA.ID_EXERCICIO = UE.ID_EXERCICIO\n"
                + "inner join CONTABIL_TIPO_CREDITO TC on TC.ID_TIPOCRED = D.ID_TIPOCRED\n"
                + "inner join CONTABIL_PROGRAMA PR on PR.ID_PROGRAMA = FD.ID_PROGRAMA and PR.ID_EXERCICIO = FD.ID_EXERCICIO and PR.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                + "inner join CONTABIL_PROJETO PJ on PJ.ID_PROJETO = FD.ID_PROJETO and PJ.ID_EXERCICIO = FD.ID_EXERCICIO and PJ.ID_ORGAO = FD.ID_ORGAO\n"
                + "inner join CONTABIL_RECURSO A on A.ID_RECURSO = FD.ID_APLICACAO\n"
                + "where D.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and D.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and C.DATA between " + Util.parseSqlDate(startDateField.getText()) + " and " + Util.parseSqlDate(endDateField.getText());
        // Sorting by decree, then card, then date keeps all lines of one decree together in the
        // sheet. The WHERE above filters on the global exercise year, the configured organ id
        // quoted by Util.quotarStr, and the two period fields. DISTINCT collapses identical output
        // rows, such as several credit records of one card with the same date and decree, which
        // share the same subquery sums.
        sql += "\norder by D.ID_DECRETO, C.ID_FICHA, C.DATA";
        // Prints the full statement to standard output before it is executed.
        System.out.println(sql);

        // Each export opens its own transaction and marks it read-only, since the method only
        // reads. The finally block closes it after success and after failure alike; an error while
        // closing is only printed.
        Connection con = access.novaTransacao();
        try {
            con.setReadOnly(true);
            ResultSet rst = con.createStatement().executeQuery(sql);
            while (rst.next()) {
                row = sheet.createRow(rowIndex++);
                // The loop bound comes from the result metadata, so the cell count follows the
                // SELECT list. i is the zero-based cell index and col the one-based JDBC column
                // index.
                for (short i = 0; i < rst.getMetaData().getColumnCount(); i++) {
                    int col = i + 1;
                    // Valor crédito e valor anulação são gravados como número
                    if (i == 9 || i == 10) {
                        // JDBC getDouble returns 0 for SQL NULL, so a group with no annulment gets
                        // 0 rather than an empty cell. In the example above, 1500 and -200 are
                        // stored as those numbers.
                        row.createCell(i).setCellValue(rst.getDouble(col));
                    } else {
                        // Every other column is formatted by Util.exibirValor according to its
                        // JDBC type before it goes into the cell.
                        row.createCell(i).setCellValue(Util.exibirValor(rst.getMetaData().getColumnType(col), rst.getObject(col)));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reading rows, including a metadata or conversion error, ends the
            // export after the message. Rows already added stay in the discarded workbook, and the
            // return keeps the file block below from running.
            Util.erro("Falha ao exportar créditos.", e);
            return;
        } finally {
            try {
                con.close();
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }
        }

        try {
            // The file is prepared through Util.criarArquivoBranco before the stream opens it. A
            // path the stream cannot open reaches the FileNotFoundException branch, and other
            // write errors reach the IOException branch.
            Util.criarArquivoBranco(path);
            FileOutputStream out = new FileOutputStream(path);
            // Serializes the whole in-memory workbook in one call; nothing reaches the disk before
            // this point.
            wb.write(out);
            out.close();
        } catch (FileNotFoundException e) {
            Util.erro("Falha ao criar arquivo.", e);
        } catch (IOException e) {
            Util.erro("Falha ao escrever no arquivo.", e);
        }
        componente.Util.mensagemInformacao("Crédios exportados com sucesso!");
    }

    /**
     * Creates every widget and stacks three panels in the BorderLayout: the title at north, the
     * period, path and buttons at center, and a separator with the help link at south. The
     * constructor relies on the date fields existing once this returns.
     */
    private void initComponents() {

        headerPanel = new javax.swing.JPanel();
        titleLabel = new javax.swing.JLabel();
        centerPanel = new javax.swing.JPanel();
        periodLabel = new javax.swing.JLabel();
        startDateField = new componente.EddyFormattedTextField();
        toLabel = new javax.swing.JLabel();
        endDateField = new componente.EddyFormattedTextField();
        exportButton = new javax.swing.JButton();
        pathLabel = new javax.swing.JLabel();
        pathField = new javax.swing.JTextField();
        closeButton = new javax.swing.JButton();
        footerPanel = new javax.swing.JPanel();
        separator = new javax.swing.JSeparator();
        helpLink = new componente.EddyLinkLabel();

        setLayout(new java.awt.BorderLayout());

        headerPanel.setBackground(new java.awt.Color(255, 255, 255));
        headerPanel.setPreferredSize(new java.awt.Dimension(100, 45));

        titleLabel.setFont(new java.awt.Font("SansSerif", 0, 24)); // NOI18N
        titleLabel.setText("Exportar Créditos Adicionais para XLS");

        org.jdesktop.layout.GroupLayout headerPanelLayout = new org.jdesktop.layout.GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(
            headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(headerPanelLayout.createSequentialGroup()
                .add(33, 33, 33)
                .add(titleLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 415, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(124, Short.MAX_VALUE))
        );
        headerPanelLayout.setVerticalGroup(
            headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, headerPanelLayout.createSequentialGroup()
                .add(0, 13, Short.MAX_VALUE)
                .add(titleLabel))
        );

        add(headerPanel, java.awt.BorderLayout.NORTH);

        centerPanel.setBackground(new java.awt.Color(255, 255, 255));

        periodLabel.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        periodLabel.setText("Período:");

        startDateField.setForeground(new java.awt.Color(0, 0, 255));
        startDateField.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        // The mask holds two digits, two digits and four digits, the dd/MM/yyyy shape the
        // constructor fills in and the export passes to Util.parseSqlDate.
        startDateField.setMask("##/##/####");
        startDateField.setName(""); // NOI18N
        // Key releases in the start field are routed to onKeyReleased, whose body is empty, so
        // typing there triggers nothing extra.
        startDateField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                onKeyReleased(evt);
            }
        });

        toLabel.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        toLabel.setText("à");

        endDateField.setForeground(new java.awt.Color(0, 0, 255));
        endDateField.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        endDateField.setMask("##/##/####");
        endDateField.setName(""); // NOI18N

        exportButton.setBackground(new java.awt.Color(218, 74, 56));
        exportButton.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        exportButton.setForeground(new java.awt.Color(255, 255, 255));
        exportButton.setMnemonic('F');
        exportButton.setText("Exportar");
        exportButton.setMaximumSize(new java.awt.Dimension(90, 25));
        exportButton.setMinimumSize(new java.awt.Dimension(90, 25));
        exportButton.setPreferredSize(new java.awt.Dimension(110, 25));
        // The whole export runs synchronously inside this listener, with the path taken from
        // pathField at click time.
        exportButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onExportAction(evt);
            }
        });

        pathLabel.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        pathLabel.setText("Caminho:");

        pathField.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        // Default output path. Whatever the user types here is passed unchanged to exportToXls.
        pathField.setText("C:\\Creditos.xls");

        closeButton.setBackground(new java.awt.Color(0, 153, 51));
        closeButton.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        closeButton.setForeground(new java.awt.Color(255, 255, 255));
        closeButton.setMnemonic('F');
        closeButton.setText("F12 - Fechar");
        closeButton.setMaximumSize(new java.awt.Dimension(90, 25));
        closeButton.setMinimumSize(new java.awt.Dimension(90, 25));
        closeButton.setPreferredSize(new java.awt.Dimension(110, 25));
        // Unlike F12, the button closes the panel without checking its own enabled state; a
        // disabled button does not fire action events anyway.
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCloseAction(evt);
            }
        });

        org.jdesktop.layout.GroupLayout centerPanelLayout = new org.jdesktop.layout.GroupLayout(centerPanel);
        centerPanel.setLayout(centerPanelLayout);
        centerPanelLayout.setHorizontalGroup(
            centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(centerPanelLayout.createSequentialGroup()
                .add(39, 39, 39)
                .add(centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(centerPanelLayout.createSequentialGroup()
                        .add(exportButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 96, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(closeButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(periodLabel)
                    .add(pathLabel)
                    .add(centerPanelLayout.createSequentialGroup()
                        .add(startDateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 87, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(toLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(endDateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 87, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(pathField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 508, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(25, Short.MAX_VALUE))
        );
        centerPanelLayout.setVerticalGroup(
            centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(centerPanelLayout.createSequentialGroup()
                .add(41, 41, 41)
                .add(periodLabel)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(startDateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(toLabel)
                    .add(endDateField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(pathLabel)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pathField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(30, 30, 30)
                .add(centerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(exportButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(closeButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(48, Short.MAX_VALUE))
        );

        add(centerPanel, java.awt.BorderLayout.CENTER);

        footerPanel.setBackground(new java.awt.Color(255, 255, 255));

        separator.setBackground(new java.awt.Color(238, 238, 238));
        separator.setForeground(new java.awt.Color(204, 204, 204));

        helpLink.setBackground(new java.awt.Color(255, 255, 255));
        // The icon is loaded as a classpath resource, so the image has to be packaged with the
        // application for this line to find it.
        helpLink.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        helpLink.setText("Ajuda");
        helpLink.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        helpLink.setName(""); // NOI18N
        helpLink.setOpaque(false);
        helpLink.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onHelpClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout footerPanelLayout = new org.jdesktop.layout.GroupLayout(footerPanel);
        footerPanel.setLayout(footerPanelLayout);
        footerPanelLayout.setHorizontalGroup(
            footerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(separator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 572, Short.MAX_VALUE)
            .add(footerPanelLayout.createSequentialGroup()
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(helpLink, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        footerPanelLayout.setVerticalGroup(
            footerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(footerPanelLayout.createSequentialGroup()
                .add(separator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(helpLink, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(16, Short.MAX_VALUE))
        );

        add(footerPanel, java.awt.BorderLayout.SOUTH);

    }

    /**
     * Reads the path at the moment of the click, so edits made to pathField before pressing Export
     * are honoured.
     */
    private void onExportAction(java.awt.event.ActionEvent evt) {
        exportToXls(pathField.getText());
    }

    private void onKeyReleased(java.awt.event.KeyEvent evt) {
    }

    /**
     * Same close routine as the F12 hotkey: the panel is detached first and the callback runs
     * afterwards.
     */
    private void onCloseAction(java.awt.event.ActionEvent evt) {
        close();
    }

    /**
     * Hands a fixed help address to Util.abrirURL; the click event itself is not used.
     */
    private void onHelpClicked(java.awt.event.MouseEvent evt) {
        Util.abrirURL("http://www2.helpdesk.example/helpwiki/index.php/Contabilidade/Exportação de Crédito");
    }

}
