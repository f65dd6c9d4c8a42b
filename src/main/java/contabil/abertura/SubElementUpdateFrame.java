/*
 * Imports an old-format Excel (.xls) sheet into the expense table CONTABIL_DESPESA, creating or
 * updating one level-6 breakdown record per valid row and linking it to its sub-element and to two
 * level-6 accounts of the chart of accounts. The browse button only fills the path field, and the
 * execute button asks for confirmation before running the import. Every lookup and write for the
 * whole sheet shares one transaction from the Acesso object, which is committed once at the end or
 * rolled back entirely on the first exception. Rows that fail validation are skipped with a log
 * entry, and the collected log is shown in the text area when the run ends. The exercise and
 * ordinance values used in the SQL are read from static fields of AccountingDialogs.
 */
package contabil.abertura;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Date;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Window that takes a spreadsheet path and runs the breakdown update against the database reached
 * through the Acesso passed in.
 */
public class SubElementUpdateFrame extends JFrame {

    /**
     * Supplies the transaction and the single-value queries used by importSpreadsheet; it is
     * assigned after initComponents, which is fine because the import only starts from a button
     * click.
     */
    private Acesso access;
    private JButton browseButton;
    private JButton placeholderButton;
    private JButton spareButton;
    private JButton executeButton;
    private JLabel warningLabel;
    private JScrollPane logScrollPane;
    private JLabel pathLabel;
    private JTextArea logArea;
    private JTextField pathField;

    /**
     * Builds and centres the window on screen; the Acesso given here is the one used by every
     * later import.
     */
    public SubElementUpdateFrame(Acesso acesso) {
        initComponents();
        setLocationRelativeTo(null);
        this.access = acesso;
    }

    /**
     * Reads sheet 0 row by row, checks and normalises four codes, resolves them to record ids and
     * then inserts or updates the breakdown. A bad row is logged and skipped, while an exception
     * aborts the whole run and undoes it.
     */
    private void importSpreadsheet() {
        DlgProgresso progress = new DlgProgresso(this);
        StringBuilder log = new StringBuilder();
        // All queries and writes go through this one connection, so the single commit at the end
        // applies to every row at once.
        Connection c = access.novaTransacao();
        FileInputStream fis = null;
        try {
            log.append(Util.parseSqlToBrTimestamp(new Date())).append(" - Processo iniciado").append("\n");
            log.append("-------------------------------------------------\n");
            try {
                File xlsFile = new File(pathField.getText().trim());
                fis = new FileInputStream(xlsFile);
                HSSFWorkbook wb = new HSSFWorkbook(fis);
                HSSFSheet xlsSheet = wb.getSheetAt(0);
                progress.getLabel().setText("Executando. Aguarde...");
                // The loop below stops at the first missing row, not at getLastRowNum, so any rows
                // after a fully blank row are never read. Row 0 is processed too, so a header row
                // is just logged as invalid.
                progress.setMaxProgress(xlsSheet.getLastRowNum() - 1);
                progress.setVisible(true);
                for (int i = 0; xlsSheet.getRow(i) != null; i++) {
                    // Log messages number rows from 1: sheet row index 0 is reported as "linha 1".
                    int n = i + 1; // para a saída em tela basear-se no início do 1
                    progress.setProgress(i);
                    HSSFRow row = xlsSheet.getRow(i);
                    // Columns A, B, D and E are required for every row; column C (the name) is
                    // only checked later, when a new record must be inserted.
                    if (row.getCell(0) == null || row.getCell(1) == null || row.getCell(3) == null || row.getCell(4) == null) {
                        log.append(Util.parseSqlToBrTimestamp(new Date())).append(" - Dados incompletos (linha ").append(n).append(")").append("\n");
                        continue;
                    }
                    // ler valores
                    String strCodeSubElemento = row.getCell(0).toString();
                    String strCodeDesdobramento = row.getCell(1).toString();
                    String strContaContabil = null;
                    try {
                        // For a numeric cell, going through BigDecimal gives plain digits, so
                        // 111110100 becomes "111110100" instead of toString's decimal or exponent
                        // form. For a text cell, POI throws on getNumericCellValue and the cell's
                        // text is used instead.
                        strContaContabil = new BigDecimal(row.getCell(3).getNumericCellValue()).toString();
                    } catch (Exception e) {
                        strContaContabil = row.getCell(3).toString();
                    }
                    String strContraPartida = null;
                    try {
                        // Same numeric-or-text reading as the account column, applied to the
                        // counterpart account in column E.
                        strContraPartida = new BigDecimal(row.getCell(4).getNumericCellValue()).toString();
                    } catch (Exception e) {
                        strContraPartida = row.getCell(4).toString();
                    }
                    // tratar valores
                    String codeSubElemento = null;
                    String codeDesdobramento = null;
                    String stringContaContabil = null;
                    String stringContraPartida = null;
                    try {
                        // A value shorter than 12 characters makes substring throw, which is
                        // caught and logged as an invalid sub-element. Anything beyond 12
                        // characters is ignored, and the processed result must parse as a long and
                        // be exactly 8 characters long.
                        codeSubElemento = Util.desmascarar(".", strCodeSubElemento.substring(0, 12)).trim(); // pegar só os 12 primeiros caracteres
                        // conferir se é numérico
                        Long.parseLong(codeSubElemento);
                        if (codeSubElemento.length() != 8) {
                            throw new IllegalArgumentException();
                        }
                    } catch (Exception e) {
                        log.append(Util.parseSqlToBrTimestamp(new Date())).append(" - Sub-elemento inválido (linha ").append(n).append(")").append("\n");
                        continue;
                    }
                    try {
                        // Same check for the breakdown code: its first 16 characters must produce
                        // an 11-character numeric value, and shorter input fails in substring.
                        codeDesdobramento = Util.desmascarar(".", strCodeDesdobramento.substring(0, 16)).trim(); // pegar só os 16 primeiros caracteres
                        // conferir se é numérico
                        Long.parseLong(codeDesdobramento);
                        if (codeDesdobramento.length() != 11) {
                            throw new IllegalArgumentException();
                        }
                    } catch (Exception e) {
                        log.append(Util.parseSqlToBrTimestamp(new Date())).append(" - Desdobramento inválido (linha ").append(n).append(")").append("\n");
                        continue;
                    }
                    try {
                        // Only the first 9 characters are taken, and the result must still be 9
                        // numeric characters. Longer input is therefore truncated rather than
                        // rejected, while shorter input fails in substring.
                        stringContaContabil = Util.desmascarar(".", strContaContabil.substring(0, 9)).trim();
                        // conferir se é numérico
                        Long.parseLong(stringContaContabil);
                        if (stringContaContabil.length() != 9) {
                            throw new IllegalArgumentException();
                        }
                    } catch (Exception e) {
                        log.append(Util.parseSqlToBrTimestamp(new Date())).append(" - Conta-contábil inválida (linha ").append(n).append(")").append("\n");
                        continue;
                    }
                    try {
                        // Unlike the account column, there is no substring here, so the whole
                        // value must come out as exactly 9 numeric characters. A longer value is
                        // rejected instead of truncated.
                        stringContraPartida = Util.desmascarar(".", strContraPartida).trim();
                        // conferir se é numérico
                        Long.parseLong(stringContraPartida);
                        if (stringContraPartida.length() != 9) {
                            throw new IllegalArgumentException();
                        }
                    } catch (Exception e) {
                        log.append(Util.parseSqlToBrTimestamp(new Date())).append(" - Contra-partida inválida (linha ").append(n).append(")").append("\n");
                        continue;
                    }
                    // realizar consultas
                    String sql = "select D.ID_REGDESPESA from CONTABIL_DESPESA D "
                            + "where D.ID_DESPESA = " + Util.quotarStr(codeSubElemento) + " and "
                            + "D.NIVEL = 5";
                    // The sub-element is looked up at level 5 first. If it is not found, the same
                    // code is looked up at level 4, and the parent id is then read from that same
                    // level so that both values describe one record.
                    Integer idRegDespesaSubitem = access.getPrimeiroValorInt(c, sql);
                    Integer idParente = null;
                    if (idRegDespesaSubitem == null) { // se não encontrou, buscar pelo nível anterior
                        sql = "select D.ID_REGDESPESA from CONTABIL_DESPESA D "
                                + "where D.ID_DESPESA = " + Util.quotarStr(codeSubElemento) + " and "
                                + "D.NIVEL = 4";
                        idRegDespesaSubitem = access.getPrimeiroValorInt(c, sql);
                        sql = "select D.ID_PARENTE from CONTABIL_DESPESA D "
                                + "where D.ID_DESPESA = " + Util.quotarStr(codeSubElemento) + " and "
                                + "D.NIVEL = 4";
                        idParente = access.getPrimeiroValorInt(c, sql);
                    } else {
                        sql = "select D.ID_PARENTE from CONTABIL_DESPESA D "
                                + "where D.ID_DESPESA = " + Util.quotarStr(codeSubElemento) + " and "
                                + "D.NIVEL = 5";
                        idParente = access.getPrimeiroValorInt(c, sql);
                    }
                    sql = "select D.ID_REGDESPESA from CONTABIL_DESPESA D "
                            + "where D.ID_DESPESA = " + Util.quotarStr(codeDesdobramento) + " and "
                            + "D.NIVEL = 6";
                    // Whether this lookup finds a level-6 record decides below between inserting a
                    // new breakdown and updating the existing one.
                    Integer idRegDespesaDesdobramento = access.getPrimeiroValorInt(c, sql);
                    // Both accounts must exist at level 6 in the exercise held in
                    // AccountingDialogs.exercicio.
                    sql = "select P.ID_REGPLANO from CONTABIL_PLANO_CONTA P "
                            + "where P.ID_PLANO = " + Util.quotarStr(stringContaContabil) + " and "
                            + "P.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and "
                            + "P.NIVEL = 6";
                    // For a numeric cell, the account code compared here is the digit string
                    // produced from the BigDecimal conversion above.
                    Integer idRegPlanoContaContabil = access.getPrimeiroValorInt(c, sql);
                    sql = "select P.ID_REGPLANO from CONTABIL_PLANO_CONTA P "
                            + "where P.ID_PLANO = " + Util.quotarStr(stringContraPartida) + " and "
                            + "P.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and "
                            + "P.NIVEL = 6";
                    Integer idRegPlanoContraPartida = access.getPrimeiroValorInt(c, sql);
                    // inicio das validações
                    if (idRegDespesaSubitem == null) {
                        log.append(Util.parseSqlToBrTimestamp(new Date())).append(" - Sub-elemento não encontrado: ").append(codeSubElemento).append(" (linha ").append(n).append(")").append("\n");
                    } else if (idRegPlanoContaContabil == null) {
                        log.append(Util.parseSqlToBrTimestamp(new Date())).append(" - Plano de contas não encontrado: ").append(stringContaContabil).append(" (linha ").append(n).append(")").append("\n");
                    } else if (idRegPlanoContraPartida == null) {
                        log.append(Util.parseSqlToBrTimestamp(new Date())).append(" - Plano de contas não encontrado: ").append(stringContraPartida).append(" (linha ").append(n).append(")").append("\n");
                    } else if (idRegDespesaDesdobramento == null) {
                        // o desdobramento NÃO EXISTE... portanto, é para ser INSERIDO uma nova linha na CONTABIL_DESPESA
                        if (row.getCell(2) == null) {
                            log.append(Util.parseSqlToBrTimestamp(new Date())).append(" - Dados incompletos (linha ").append(n).append(")").append("\n");
                            continue;
                        }
                        // The new key is the current maximum plus one: a maximum of 420 gives 421,
                        // and an empty table gives 1 through coalesce, so the unboxing to int
                        // never sees null.
                        int id = access.getPrimeiroValorInt(c, "select coalesce(max(ID_REGDESPESA), 0) + 1 from CONTABIL_DESPESA");
                        // ID_PARENTE receives the sub-element's parent and ID_PARENTE_2 the
                        // sub-element record itself. The row is stored at level 6 with ATIVO "S",
                        // and its ordinance comes from AccountingDialogs.
                        sql = "insert into CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_PARENTE, ID_PORTARIA, NOME, NIVEL, ATIVO, ID_REGPLANO, ID_PARENTE_2, ID_CONTRAPARTIDA) values ("
                                + Util.parseSqlInt(id) + ", "
                                + Util.parseSqlStr(codeDesdobramento) + ", "
                                + Util.parseSqlInt(idParente) + ", "
                                + Util.parseSqlStr(AccountingDialogs.ordinanceId) + ", "
                                + Util.parseSqlStr(row.getCell(2).toString()) + ", "
                                + Util.parseSqlInt(6) + ", "
                                + Util.parseSqlStr("S") + ", "
                                + Util.parseSqlInt(idRegPlanoContaContabil) + ", "
                                + Util.parseSqlInt(idRegDespesaSubitem) + ", "
                                + Util.parseSqlInt(idRegPlanoContraPartida) + ")";
                        Statement statement = c.createStatement();
                        int qtLinhas = statement.executeUpdate(sql);
                        // Any count other than exactly one throws. The outer catch then rolls back
                        // every row written so far in this run, not only the current one.
                        if (qtLinhas != 1) {
                            throw new RuntimeException("Registros afetados: " + qtLinhas);
                        } else {
                            statement.close();
                            System.out.println("Registro da linha " + n + " inserido com sucesso!");
                        }
                    } else { // o desdobramento JÁ EXISTE!
                        // vou atualizar o desdobramento existente com as informações fornecidas
                        sql = "update CONTABIL_DESPESA set ID_PARENTE = " + Util.parseSqlInt(idParente) + ",\n"
                                + "ID_PARENTE_2 = " + Util.parseSqlInt(idRegDespesaSubitem) + ",\n"
                                + "ID_REGPLANO = " + Util.parseSqlInt(idRegPlanoContaContabil) + ",\n"
                                + "ID_CONTRAPARTIDA = " + Util.parseSqlInt(idRegPlanoContraPartida)+ "\n"
                                + "WHERE ID_REGDESPESA = " + idRegDespesaDesdobramento;
                        Statement st = c.createStatement();
                        int qtLinhas = st.executeUpdate(sql);
                        if (qtLinhas != 1) {
                            throw new RuntimeException("Registros afetados: " + qtLinhas);
                        } else {
                            st.close();
                            System.out.println("Registro da linha " + n + " atualizado com sucesso!");
                        }
                    }
                }
                // Reached only after every row has been handled, so a run either stores all
                // accepted rows or none of them.
                c.commit();
            } catch (Exception e) {
                log.append(Util.parseSqlToBrTimestamp(new Date())).append(" - ERRO: ").append(e.getMessage()).append("\n");
                e.printStackTrace();
                try {
                    c.rollback();
                } catch (Exception ex) {
                }
            }
        } finally {
            // Runs on success and failure alike, so the log area always shows the start line, the
            // per-row messages and the end line.
            log.append("-------------------------------------------------\n");
            log.append(Util.parseSqlToBrTimestamp(new Date())).append(" - Processo finalizado").append("\n");
            logArea.setText(log.toString());
            // The connection is closed before the stream. If the file could not be opened, fis is
            // still null, and closing it throws only after the connection is already closed. That
            // exception is swallowed, and the progress dialog is still disposed.
            try {
                c.close();
                fis.close();
            } catch (Exception e) {
            }
            progress.dispose();
        }
    }    

    /**
     * Creates the controls and a GroupLayout that stacks, top to bottom, the path label, the path
     * field with the browse button, the execute button, the log area and the warning label.
     */
    private void initComponents() {

        warningLabel = new JLabel();
        pathField = new JTextField();
        pathLabel = new JLabel();
        browseButton = new JButton();
        executeButton = new JButton();
        logScrollPane = new JScrollPane();
        logArea = new JTextArea();

        // Closing the window disposes only this frame and leaves the rest of the application
        // running.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("Atualizar desdobramento do Sub-elemento");
        setResizable(false);

        warningLabel.setFont(new Font("Tahoma", 1, 14));
        // The warning icon is loaded from the classpath, so a missing /img/atencao_16.png resource
        // makes construction fail here.
        warningLabel.setIcon(new ImageIcon(getClass().getResource("/img/atencao_16.png"))); // NOI18N
        warningLabel.setText("ATENÇÃO!!! Informações digitadas manualmente poderão ser sobrescritas!");

        pathField.setFont(new Font("Dialog", 0, 11));

        pathLabel.setFont(new Font("Dialog", 0, 11));
        pathLabel.setText("Informe Caminho e Nome do arquivo:");

        browseButton.setFont(new Font("Dialog", 0, 11));
        browseButton.setText("Navegar");
        browseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                chooseFile(evt);
            }
        });

        executeButton.setText("Executar atualização");
        executeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                confirmAndImport(evt);
            }
        });

        logScrollPane.setEnabled(false);
        // The log area is read-only; importSpreadsheet replaces its whole text at the end of each
        // run.
        logArea.setEditable(false);
        logArea.setColumns(20);
        logArea.setFont(new Font("Courier New", 0, 11)); // NOI18N
        logArea.setRows(5);
        logScrollPane.setViewportView(logArea);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(warningLabel, GroupLayout.DEFAULT_SIZE, 668, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(pathLabel)
                            .addComponent(pathField, GroupLayout.DEFAULT_SIZE, 588, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(browseButton))
                    .addComponent(executeButton, GroupLayout.DEFAULT_SIZE, 668, Short.MAX_VALUE)
                    .addComponent(logScrollPane, GroupLayout.DEFAULT_SIZE, 668, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pathLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(pathField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addComponent(browseButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(executeButton, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(logScrollPane, GroupLayout.DEFAULT_SIZE, 361, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(warningLabel)
                .addContainerGap())
        );

        pack();
    }

    /**
     * Uses a save dialog only to pick a path. The path is accepted only if it ends in lowercase
     * "xls", so ".XLS" and ".xlsx" files are refused with an alert and the field is left
     * unchanged.
     */
    private void chooseFile(ActionEvent evt) {
        JFileChooser fileChooser = new JFileChooser();
        if (fileChooser.showSaveDialog(fileChooser) == JFileChooser.APPROVE_OPTION) {
            String path = fileChooser.getSelectedFile().getAbsoluteFile().toString();
            if (!path.endsWith("xls")) {
                Util.mensagemAlerta("O arquivo deve ser do tipo XLS (MS Excel 2003)!");
            } else {
                pathField.setText(path);
            }
        }
    }

    /**
     * Runs the import synchronously from the button handler, and only after the user confirms the
     * prompt.
     */
    private void confirmAndImport(ActionEvent evt) {
        if (Util.confirmado("Tem certeza que deseja continuar?")) {
            importSpreadsheet();
        }
    }
}
