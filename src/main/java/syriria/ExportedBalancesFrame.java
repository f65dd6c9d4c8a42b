/*
 * A Swing window that lists the documents stored in CONTABIL_TRIBUNAL_ARQUIVO for the current
 * organ and fiscal year, filtered by reference month, and lets the user mark them as stored,
 * export them to XML files, print reports from them, remove them or import new ones from disk.
 * loadRows fills the shared tableModel, and column 0 of each row holds an ExportRow whose
 * timestamp and description identify the database record; every other action reads that ExportRow
 * from the selected row to build its queries. Export, print and import run on background threads
 * behind a DlgProgresso. Documents are XML written by XStream and are stored zipped; zip packs
 * them and unzip reads them back when COMPACTADO is "S". Construction order matters:
 * initComponents puts the model on the table, setupColumns adds the columns, and fillMonths fills
 * the combo, which triggers the first load.
 */
package syriria;

import syriria.cadastroscontabeis.CadastrosContabeisXml;
import syriria.cadastroscontabeis.xml.CadastrosContabeis_;
import syriria.contasanuais.precatorios.PrecatoriosXml;
import syriria.contasanuais.precatorios.xml.MapaPrecatorios_;
import syriria.contascontabeis.SyririaContasXmlConfig;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascorrentes.ConfiguradorXStream;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.ppl.xml.ldo.LDO_;
import syriria.ppl.xml.loa.LOA_;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.HotkeyFrame;
import componente.Util;

import comum.Funcao;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import relatorio.syriria.RptContaContabilSyriria;
import relatorio.syriria.RptContaCorrenteSyriria;

/**
 * Window over the stored-document table, built on HotkeyFrame so that the F12 hotkey reaches
 * eventoF12 and closes it.
 */
public class ExportedBalancesFrame extends HotkeyFrame {
    
    /**
     * Database gateway used for every query, transaction and month-closing call here; the
     * constructor assigns it before fillMonths, because filling the combo already triggers a
     * query.
     */
    private Acesso          access;
    /**
     * Shared model that loadRows fills and setupColumns configures; the override checks and
     * persists edits to column 4 (Armazenado) before the cell itself changes.
     */
    private EddyTableModel  tableModel = new EddyTableModel() {

        @Override
        public void setValueAt(Object value, int rowIndex, int column) {

            // Only column 4 has side effects; other columns fall through to the plain model
            // update.
            switch (column) {
                case 4:
                    // The Boolean editor that setupColumns installs on column 4 supplies this
                    // value, so the cast holds for clicks in the table.
                    Boolean checked = (Boolean)value;
                    String stored;
                    // The record key (timestamp and raw description) comes from the ExportRow in
                    // column 0, not from the display text in column 1.
                    ExportRow exportRow = (ExportRow)getValueAt(rowIndex, 0);

                    // Unchecking skips the uniqueness scan; only a new "stored" mark can clash
                    // with another row.
                    if (checked) {
                        String description = exportRow.description;

                        // Descriptions containing CADASTROS or ATUALIZAÇÃO are exempt, so several
                        // such rows may be stored at once; importCadastros writes "CADASTROS
                        // CONTÁBEIS", which falls under this rule.
                        if (!description.contains("CADASTROS") && !description.contains("ATUALIZAÇÃO")) {

                            for (int j = 0; j < getRowCount(); j++) {

                                if (j != rowIndex) {
                                    String descr = ((ExportRow)getValueAt(j, 0)).description;

                                    if (description.equals(descr)) {
                                        Boolean stored2 = (Boolean)getValueAt(j, 4);

                                        if (stored2) {
                                            Util.mensagemInformacao("Apenas um documento do tipo pode ser armazenado no mês!");
                                            // Returning before the update and before
                                            // super.setValueAt leaves both the database and the
                                            // checkbox unchanged.
                                            return;
                                        }

                                    }

                                }

                            }

                        }

                    }

                    // ARMAZENADO holds "S" or "N"; loadRows treats only "S" as checked.
                    stored = checked ? "S" : "N";

                    // The record is located by DESCRICAO plus HORARIO; the timestamp is written
                    // with its toString form between quotes.
                    String sql = "update CONTABIL_TRIBUNAL_ARQUIVO set ARMAZENADO = '" +
                            stored + "' where " +
                            "DESCRICAO = " + Util.quotarStr(exportRow.description) + " and HORARIO = '" +
                            exportRow.timestamp + "'";

                    // The database is written before the cell changes, so a thrown error leaves
                    // the checkbox in its old state.
                    access.executarSQLbd(sql);

                    // From fiscal year 2011 on, marking a document as stored also closes the
                    // accounting months up to its reference month. Unchecking never reopens
                    // months.
                    if (checked && AccountingDialogs.exercicio >= 2011) {
                        // closed[i] stands for month i + 1; it is filled with the current state so
                        // that months outside the reference range keep their status.
                        boolean[] closed = new boolean[12];

                        for (int m = 1; m <= 12; m++) {
                            // Each month's closed state is read through the access overload,
                            // outside any transaction.
                            closed[m - 1] = Funcao.mesEncerradoContabil(access, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, m);
                        }
                        
                        // The reference month is read back from the same record that was just
                        // updated, keyed by description and timestamp.
                        int mesReferencia = access.getPrimeiroValorInt(access.getConexao(),
                                "select MES_REFERENCIA from CONTABIL_TRIBUNAL_ARQUIVO "
                                + "where DESCRICAO = " + Util.quotarStr(exportRow.description)
                                + " and HORARIO = '" + exportRow.timestamp + "'");

                        // This marks months 1 to mesReferencia as closed, capped at 12. For
                        // example, mesReferencia 3 sets closed[0..2] and leaves 4 to 12 as read,
                        // while 13 or 14 closes all twelve.
                        for (int m = 0; m < mesReferencia && m < closed.length; m++) {
                            closed[m] = true;
                        }
                        
                        // The whole twelve-month array is written back in one call, including
                        // months whose state did not change.
                        Funcao.encerramentoMensalContabil(access, closed, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio);
                    }

                    // The cell is updated only after the database work has finished.
                    super.setValueAt(value, rowIndex, column);
                break;

                default:
                    // Columns 0 to 3 just take the value; an edit to Compactado changes only the
                    // cell and is never written to the database.
                    super.setValueAt(value, rowIndex, column);
            }

        }

    };
    /**
     * Folder of the last file picked for import or print-from-file, so that the next chooser opens
     * there; it starts empty.
     */
    private String          lastDirectory = "";
    private JButton         btnExport;
    private JButton         btnImport;
    private JButton         btnPrint;
    private JButton         btnPrintFile;
    private JButton         btnClose;
    private JButton         btnRemove;
    private JLabel          lblMonth;
    private JScrollPane     scrollPane;
    public EddyLinkLabel    helpLink;
    private JTable          table;
    private JComboBox       monthCombo;

    /**
     * Closing goes through here both from the F12 hotkey and from the "12 - Fechar" button.
     */
    @Override
    protected void eventoF12() {
        dispose();
    }

    /**
     * initComponents must run first because setupColumns reads the model back from the table.
     * centralizar follows pack, which sets the window size.
     */
    public ExportedBalancesFrame(Frame owner, Acesso access) {
        initComponents();
        centralizar();
        
        // This must be set before fillMonths, since the first combo item triggers loadRows, which
        // uses access.
        this.access = access;
        setupColumns();
        fillMonths();
    }
    
    private void fillMonths() {

        for (byte m = (byte)1; m <= 12; m++) {
            // Adding the first item selects it and fires the combo's action listener, so January
            // loads as soon as the window is built.
            monthCombo.addItem(Util.getNomeMes(m));
        }

        // These become month numbers 13 and 14 in MES_REFERENCIA.
        monthCombo.addItem("ENCERRAMENTO - MÊS 13");
        monthCombo.addItem("ENCERRAMENTO - MÊS 14");
        // Index 14 becomes month 15, which loadRows treats as "no month filter".
        monthCombo.addItem("Todos");
    }
    
    /**
     * Replaces the table contents with the records for the current organ and year. The month
     * parameter is 1 to 14 for one month, and anything above 14 shows all months.
     */
    private void loadRows(int month) throws SQLException {
        // For example, month 3 appends " and MES_REFERENCIA = 3", while month 15 appends nothing.
        String monthFilter = (month <= 14) ? (" and MES_REFERENCIA = " + month) : "";
        // Newest first, so the most recent upload of each document type appears at the top.
        String sql = "select HORARIO, DESCRICAO, OBSERVACAO, COMPACTADO, ARMAZENADO from CONTABIL_TRIBUNAL_ARQUIVO\n" +
                "where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
                " and ID_EXERCICIO = " + AccountingDialogs.exercicio +
                monthFilter + "\n" +
                "order by HORARIO desc";
        Connection conn = null;

        // Rows are cleared before the query runs, so a failing query leaves the table empty.
        tableModel.clearRows(false);

        try {
            // A fresh connection is opened per load and closed in finally.
            conn = access.novaTransacao();

            ResultSet resultSet = conn.createStatement().executeQuery(sql);

            while (resultSet.next()) {
                EddyTableModel.Row row = tableModel.addRow();
                ExportRow exportRow = new ExportRow();

                // The raw Timestamp is kept because export, print, remove and the Armazenado
                // update all put it back into WHERE clauses; displayTime is only for the screen.
                exportRow.timestamp = resultSet.getTimestamp(1);
                exportRow.displayTime = Util.parseSqlToBrTimestamp(exportRow.timestamp);
                exportRow.description = resultSet.getString(2);

                // Column 0 stores the ExportRow itself; it shows up as displayTime through
                // toString.
                row.setCellData(0, exportRow);
                // Abbreviations are expanded for display only, while the raw description stays in
                // the ExportRow. For example, "SYRIRIA - CONTA CORRENTE ISOL" is shown as "CONTA
                // CORRENTE ISOLADO".
                row.setCellData(1, exportRow.description.replace("CONJ", "CONJUNTO")
                        .replace("CONS", "CONSOLIDADO")
                        .replace("ISOL", "ISOLADO")
                        .replace("SYRIRIA - ", ""));
                row.setCellData(2, resultSet.getString(3));
                // Only an exact "S" after extrairStr counts as compacted.
                boolean compacted = Util.extrairStr(resultSet.getString(4)).equals("S");
                row.setCellData(3, compacted);
                // A compacted row's checkbox is locked; an uncompacted one may be ticked, but that
                // edit is not saved.
                row.getCell(3).setEditable(!compacted);
                row.setCellData(4, Util.extrairStr(resultSet.getString(5)).equals("S"));
                // Armazenado is always editable, and its edits go through the case 4 logic in the
                // model.
                row.getCell(4).setEditable(true);
            }

            // A single change notification is fired after all rows are added.
            tableModel.fireTableDataChanged();
        } finally {
            // The connection is closed whether the query succeeded or threw.
            conn.close();
        }

    }
    
    /**
     * Defines the five columns in the order the rest of the class relies on: 0 time/ExportRow, 1
     * document type, 2 note, 3 Compactado, 4 Armazenado.
     */
    private void setupColumns() {
        // This returns the same anonymous model instance that initComponents set on the table, so
        // its setValueAt override stays in effect.
        tableModel = (EddyTableModel)table.getModel();

        EddyTableModel.Column columnTime = new EddyTableModel.Column();
        
        columnTime.setColumn("Horário");
        columnTime.setAlign(4);
        tableModel.addColumn(columnTime);
        
        EddyTableModel.Column columnType = new EddyTableModel.Column();
        
        columnType.setColumn("Tipo de documento");
        columnType.setAlign(2);
        columnType.setDataType(4);
        tableModel.addColumn(columnType);
        
        EddyTableModel.Column columnObs = new EddyTableModel.Column();
        
        columnObs.setColumn("Observação");
        columnObs.setAlign(2);
        tableModel.addColumn(columnObs);
        
        EddyTableModel.Column columnCompact = new EddyTableModel.Column();
        
        columnCompact.setColumn("Compactado");
        columnCompact.setAlign(2);
        tableModel.addColumn(columnCompact);
        
        EddyTableModel.Column columnStored = new EddyTableModel.Column();
        
        columnStored.setColumn("Armazenado");
        columnStored.setAlign(2);
        tableModel.addColumn(columnStored);
        table.setModel(tableModel);
        
        // Preferred widths, by column index, for the five columns added above.
        int[] widths = new int[] {60, 80, 100, 15, 15};

        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            
            // Columns 3 and 4 hold Booleans and are drawn as checkboxes; the others use the custom
            // renderer.
            if (i >= 3) {
                table.getColumnModel().getColumn(i).setCellRenderer(table.getDefaultRenderer(
                        Boolean.class));
                
            } else {
                table.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            
            }
            table.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
        }
        // The Boolean editors make a click produce a Boolean, which the case 4 logic casts.
        table.getColumnModel().getColumn(3).setCellEditor(table.getDefaultEditor(Boolean.class));
        table.getColumnModel().getColumn(4).setCellEditor(table.getDefaultEditor(Boolean.class));
    }
    
    /**
     * Inverse of zip: returns the uncompressed bytes of the first entry in a zip archive held in
     * memory, and ignores any later entries.
     */
    public static byte[] unzip(byte [] data) throws IOException {
        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
        ByteArrayOutputStream resultStream = new ByteArrayOutputStream();
        ZipInputStream zipStream = new ZipInputStream(byteStream);
        // This positions the stream on the first entry; read then returns that entry's data until
        // it gives -1 at the entry's end.
        zipStream.getNextEntry();
        // The entry is copied in 4096-byte chunks, so memory grows with the uncompressed size only
        // in resultStream.
        byte[] buffer = new byte[4096];
        int bytesRead = 0;

        while ((bytesRead = zipStream.read(buffer)) != -1) {
            resultStream.write(buffer, 0, bytesRead);
        }

        // Closing the zip stream also closes the underlying byte stream.
        zipStream.close();
        
        return resultStream.toByteArray();
    }
    
    /**
     * Saves the selected stored document to an XML file. It branches on the raw description: conta
     * corrente, conta contabil and cadastros are supported, and any other type only gets a
     * message.
     */
    private void exportSelected() {

        if (table.getSelectedRow() != -1) {
            // Only the first selected row is exported, even when several rows are selected.
            final ExportRow selected = (ExportRow)tableModel.getValueAt(table.getSelectedRow(), 0);

            // All four conta corrente variants share one path; the suffix only changes the stored
            // description.
            if (selected.description.equals("SYRIRIA - CONTA CORRENTE")
                    || selected.description.equals("SYRIRIA - CONTA CORRENTE ISOL")
                    || selected.description.equals("SYRIRIA - CONTA CORRENTE CONS")
                    || selected.description.equals("SYRIRIA - CONTA CORRENTE CONJ")) {
                // The progress dialog is shown on the calling thread before the worker starts; the
                // worker disposes it once parsing ends and before the save dialog opens.
                final DlgProgresso progresso = new DlgProgresso(ExportedBalancesFrame.this);

                progresso.setIndeterminado(true);
                progresso.getLabel().setText("Carregando XML...");
                progresso.setVisible(true);

                (new Thread() {

                    @Override
                    public void run() {

                        try {
                            // Organ, year, timestamp and description together select the single
                            // record behind the row.
                            String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO "
                                    + "where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and "
                                    + "ID_EXERCICIO = " + AccountingDialogs.exercicio + " and "
                                    + "HORARIO = '" + selected.timestamp + "' and "
                                    + "DESCRICAO = " + Util.quotarStr(selected.description);
                            Connection conn = null;

                            try {
                                conn = access.novaTransacao();

                                ResultSet resultSet = conn.createStatement().executeQuery(sql);

                                // The code assumes the record still exists; the result of next is
                                // not checked.
                                resultSet.next();

                                String xml;

                                // COMPACTADO "S" means the DOCUMENTO bytes are a zip made by zip;
                                // otherwise they are the raw XML.
                                if (Util.extrairStr(resultSet.getString(1)).equals("S")) {
                                    // The bytes are decoded with the platform default charset.
                                    xml = new String(unzip(resultSet.getBytes(2)));
                                } else {
                                    xml = new String(resultSet.getBytes(2));
                                }

                                DetalheMovimentoMensal_ documento;

                                // The statement is closed as soon as the bytes are read, and the
                                // connection stays open until finally.
                                resultSet.getStatement().close();

                                // The first attempt reads names where a single "_" maps to "_" and
                                // "$" is written as "_-". On any failure the default XStream is
                                // tried, which handles the default escaping of those characters.
                                try {
                                    XStream xstream = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));

                                    // For reading, the configuration is applied with no month
                                    // (null) and a year of 0; the real values come only when
                                    // writing.
                                    ConfiguradorXStream.configurar(xstream, null, 0);
                                    documento = (DetalheMovimentoMensal_)xstream.fromXML(xml);
                                } catch (Exception e) {
                                    XStream xstream = new XStream();

                                    ConfiguradorXStream.configurar(xstream, null, 0);
                                    documento = (DetalheMovimentoMensal_)xstream.fromXML(xml);
                                }

                                // The progress dialog is closed before the file chooser opens so
                                // that it does not cover it.
                                progresso.dispose();

                                JFileChooser chooser = new JFileChooser();

                                // The chooser is its own parent here, so the save dialog is not
                                // tied to this window.
                                if (chooser.showSaveDialog(chooser) == JFileChooser.APPROVE_OPTION) {
                                    XStream xstream = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));

                                    // The document is serialized again with the configuration for
                                    // its own month and fiscal year, taken from its descriptor.
                                    ConfiguradorXStream.configurar(xstream, documento.getDescritor().getMes(), documento.getDescritor().AnoExercicio);
                                    // The output is the ISO-8859-1 XML declaration, then the
                                    // header from SyririaContasXmlConfig.cabecalho, then the
                                    // serialized document.
                                    String xmlFinal = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + SyririaContasXmlConfig.cabecalho() + xstream.toXML(documento);

                                    // Any existing file at the chosen path is overwritten through
                                    // Util.criarArquivoTexto.
                                    Util.criarArquivoTexto(chooser.getSelectedFile().getPath(), xmlFinal);
                                    Util.mensagemInformacao("Balancete salvo com sucesso!");
                                }

                            } finally {
                                conn.close();
                                // An explicit collection follows after handling a document that
                                // may be large.
                                System.gc();
                            }

                        } catch (Exception e) {
                            // Every failure in this worker, from the query to the file write, ends
                            // up in this single error dialog.
                            Util.erro("Falha ao imprimir relatório.", e);
                        }

                    }

                }).start();
            } else if (selected.description.equals("SYRIRIA - CONTA CONTABIL")
                    || selected.description.equals("SYRIRIA - CONTA CONTABIL ISOL")
                    || selected.description.equals("SYRIRIA - CONTA CONTABIL CONS")
                    || selected.description.equals("SYRIRIA - CONTA CONTABIL CONJ")) {
                // Same flow as the conta corrente branch, but the XML is read as
                // BalanceteContabilGeral_ using SyririaContasXmlConfig.
                final DlgProgresso progresso = new DlgProgresso(ExportedBalancesFrame.this);

                progresso.setIndeterminado(true);
                progresso.getLabel().setText("Carregando XML...");
                progresso.setVisible(true);

                (new Thread() {

                    @Override
                    public void run() {

                        try {
                            String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO "
                                    + "where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and "
                                    + "ID_EXERCICIO = " + AccountingDialogs.exercicio + " and "
                                    + "HORARIO = '" + selected.timestamp + "' and "
                                    + "DESCRICAO = " + Util.quotarStr(selected.description);
                            Connection conn = null;

                            try {
                                conn = access.novaTransacao();

                                ResultSet resultSet = conn.createStatement().executeQuery(sql);

                                resultSet.next();

                                String xml;

                                if (Util.extrairStr(resultSet.getString(1)).equals("S")) {
                                    xml = new String(unzip(resultSet.getBytes(2)));
                                } else {
                                    xml = new String(resultSet.getBytes(2));
                                }

                                BalanceteContabilGeral_ balancete;

                                resultSet.getStatement().close();

                                try {
                                    XStream xstream = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));

                                    SyririaContasXmlConfig.configurar(xstream, null, 0);
                                    balancete = (BalanceteContabilGeral_)xstream.fromXML(xml);
                                } catch (Exception e) {
                                    // The fallback parser uses XStream's default name escaping,
                                    // for records written without the custom replacer.
                                    XStream xstream = new XStream();

                                    SyririaContasXmlConfig.configurar(xstream, null, 0);
                                    balancete = (BalanceteContabilGeral_)xstream.fromXML(xml);
                                }

                                // The dialog is also disposed again in finally, which covers
                                // failures that happen before this line.
                                progresso.dispose();

                                JFileChooser chooser = new JFileChooser();

                                if (chooser.showSaveDialog(chooser) == JFileChooser.APPROVE_OPTION) {
                                    XStream xstream = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));

                                    // The balancete is written back with the configuration for its
                                    // own month and year, read from its descriptor.
                                    SyririaContasXmlConfig.configurar(xstream, balancete.getDescritor().getMes(), balancete.getDescritor().AnoExercicio);
                                    String xmlFinal = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + SyririaContasXmlConfig.cabecalho() + xstream.toXML(balancete);

                                    Util.criarArquivoTexto(chooser.getSelectedFile().getPath(), xmlFinal);
                                    Util.mensagemInformacao("Balancete salvo com sucesso!");
                                }

                            } finally {
                                // Disposing a second time does no harm and ensures the dialog
                                // closes when the query or the parse fails.
                                progresso.dispose();
                                conn.close();
                                System.gc();
                            }

                        } catch (Exception e) {
                            Util.erro("Falha ao exportar balancete.", e);
                        }

                    }

                }).start();
            } else if (selected.description.equals("CADASTROS CONTÁBEIS")) {
                // Cadastros documents are parsed with a single configuration and no fallback
                // parser.
                final DlgProgresso progresso = new DlgProgresso(ExportedBalancesFrame.this);

                progresso.setIndeterminado(true);
                progresso.getLabel().setText("Carregando XML...");
                progresso.setVisible(true);

                (new Thread() {

                    @Override
                    public void run() {

                        try {
                            String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO "
                                    + "where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and "
                                    + "ID_EXERCICIO = " + AccountingDialogs.exercicio + " and "
                                    + "HORARIO = '" + selected.timestamp + "' and "
                                    + "DESCRICAO = " + Util.quotarStr(selected.description);
                            Connection conn = null;

                            try {
                                conn = access.novaTransacao();

                                ResultSet resultSet = conn.createStatement().executeQuery(sql);

                                resultSet.next();

                                String xml;

                                if (Util.extrairStr(resultSet.getString(1)).equals("S")) {
                                    xml = new String(unzip(resultSet.getBytes(2)));
                                } else {
                                    xml = new String(resultSet.getBytes(2));
                                }

                                CadastrosContabeis_ cadastros;

                                resultSet.getStatement().close();

                                XStream xstream = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));

                                // CadastrosContabeisXml takes no month or year, so the same
                                // configuration serves both reading and writing.
                                CadastrosContabeisXml.configurar(xstream);
                                cadastros = (CadastrosContabeis_)xstream.fromXML(xml);
                                progresso.dispose();

                                JFileChooser chooser = new JFileChooser();

                                if (chooser.showSaveDialog(chooser) == JFileChooser.APPROVE_OPTION) {
                                    // A fresh XStream instance with the same configuration is used
                                    // for writing.
                                    xstream = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                                    CadastrosContabeisXml.configurar(xstream);

                                    // The output uses the same declaration and header as the
                                    // balancete exports.
                                    String xmlFinal = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + SyririaContasXmlConfig.cabecalho() + xstream.toXML(cadastros);

                                    Util.criarArquivoTexto(chooser.getSelectedFile().getPath(), xmlFinal);
                                    Util.mensagemInformacao("Arquivo de Cadastros Contábeis salvo com sucesso!");
                                }

                            } finally {
                                progresso.dispose();
                                conn.close();
                                System.gc();
                            }

                        } catch (Exception e) {
                            Util.erro("Falha ao exportar balancete.", e);
                        }

                    }

                }).start();
            } else {
                // Descriptions such as the LDO, LOA or precatórios types land here and are not
                // exported.
                Util.mensagemInformacao("Não há suporte de exportação para o documento selecionado!");
            }

        } else {
            // Nothing happens beyond the warning when no row is selected.
            Util.mensagemAlerta("É necessário selecionar um item!");
        }

    }
    
    /**
     * Prints a report from the selected stored document; only the conta corrente and conta
     * contabil types are supported. Loading mirrors exportSelected, but the parsed document is
     * passed to a report instead of being written to a file.
     */
    private void printSelected() {

        if (table.getSelectedRow() != -1) {
            // Only the first selected row is printed.
            final ExportRow selected = (ExportRow)tableModel.getValueAt(table.getSelectedRow(), 0);

            if (selected.description.equals("SYRIRIA - CONTA CORRENTE")
                    || selected.description.equals("SYRIRIA - CONTA CORRENTE ISOL")
                    || selected.description.equals("SYRIRIA - CONTA CORRENTE CONS")
                    || selected.description.equals("SYRIRIA - CONTA CORRENTE CONJ")) {
                // The progress dialog stays up until parsing ends, then the report is generated
                // while it is closed.
                final DlgProgresso progresso = new DlgProgresso(ExportedBalancesFrame.this);

                progresso.setIndeterminado(true);
                progresso.getLabel().setText("Carregando XML...");
                progresso.setVisible(true);

                (new Thread() {

                    @Override
                    public void run() {

                        try {
                            String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO "
                                    + "where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and "
                                    + "ID_EXERCICIO = " + AccountingDialogs.exercicio + " and "
                                    + "HORARIO = '" + selected.timestamp + "' and "
                                    + "DESCRICAO = " + Util.quotarStr(selected.description);
                            Connection conn = null;

                            try {
                                conn = access.novaTransacao();

                                ResultSet resultSet = conn.createStatement().executeQuery(sql);

                                resultSet.next();

                                String xml;

                                // A compacted record is unzipped before parsing, as in the export
                                // path.
                                if (Util.extrairStr(resultSet.getString(1)).equals("S")) {
                                    xml = new String(unzip(resultSet.getBytes(2)));
                                } else {
                                    xml = new String(resultSet.getBytes(2));
                                }

                                DetalheMovimentoMensal_ documento;

                                resultSet.getStatement().close();

                                // Same two-step parse as in the export: the custom replacer first,
                                // then the default escaping.
                                try {
                                    XStream xstream = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));

                                    ConfiguradorXStream.configurar(xstream, null, 0);
                                    documento = (DetalheMovimentoMensal_)xstream.fromXML(xml);
                                } catch (Exception e) {
                                    XStream xstream = new XStream();

                                    ConfiguradorXStream.configurar(xstream, null, 0);
                                    documento = (DetalheMovimentoMensal_)xstream.fromXML(xml);
                                }

                                // The dialog is closed before the report is emitted.
                                progresso.dispose();

                                // For month 3 the subtitle starts "Mês: 3 ", followed by the
                                // fiscal year and the descriptor's Municipio.
                                String subTitle = "Mês: " + documento.getDescritor().getMes() + " " + String.valueOf(documento.getDescritor().AnoExercicio)
                                        + " - SIAFI do município do documento: " + documento.getDescritor().Municipio;

                                // The report receives the open connection, so emitir has to finish
                                // before finally closes it.
                                relatorio.syriria.RptContaCorrenteSyriria report =
                                        new relatorio.syriria.RptContaCorrenteSyriria(access, conn, "CONTAS CORRENTES",
                                                subTitle, documento);

                                try {
                                    report.emitir(true);
                                } catch (Exception e) {
                                    // Checked report errors are wrapped so that the outer catch
                                    // shows them through Util.erro.
                                    throw new RuntimeException(e);
                                }

                            } finally {
                                // The connection is closed only after the report has been emitted.
                                conn.close();
                                System.gc();
                            }

                        } catch (Exception e) {
                            Util.erro("Falha ao imprimir relatório.", e);
                        }

                    }

                }).start();
            } else if (selected.description.equals("SYRIRIA - CONTA CONTABIL")
                    || selected.description.equals("SYRIRIA - CONTA CONTABIL ISOL")
                    || selected.description.equals("SYRIRIA - CONTA CONTABIL CONS")
                    || selected.description.equals("SYRIRIA - CONTA CONTABIL CONJ")) {
                // Conta contabil variant: parsed as BalanceteContabilGeral_ and printed with
                // RptContaContabilSyriria.
                final DlgProgresso progresso = new DlgProgresso(ExportedBalancesFrame.this);

                progresso.setIndeterminado(true);
                progresso.getLabel().setText("Carregando XML...");
                progresso.setVisible(true);

                (new Thread() {

                    @Override
                    public void run() {

                        try {
                            String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO "
                                    + "where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and "
                                    + "ID_EXERCICIO = " + AccountingDialogs.exercicio + " and "
                                    + "HORARIO = '" + selected.timestamp + "' and "
                                    + "DESCRICAO = " + Util.quotarStr(selected.description);
                            Connection conn = null;

                            try {
                                conn = access.novaTransacao();

                                ResultSet resultSet = conn.createStatement().executeQuery(sql);

                                resultSet.next();

                                String xml;

                                if (Util.extrairStr(resultSet.getString(1)).equals("S")) {
                                    xml = new String(unzip(resultSet.getBytes(2)));
                                } else {
                                    xml = new String(resultSet.getBytes(2));
                                }

                                BalanceteContabilGeral_ balancete;

                                resultSet.getStatement().close();

                                try {
                                    XStream xstream = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));

                                    SyririaContasXmlConfig.configurar(xstream, null, 0);
                                    balancete = (BalanceteContabilGeral_)xstream.fromXML(xml);
                                } catch (Exception e) {
                                    // The fallback here uses an explicit XppDriver with default
                                    // name escaping.
                                    XStream xstream = new XStream(new XppDriver());

                                    SyririaContasXmlConfig.configurar(xstream, null, 0);
                                    balancete = (BalanceteContabilGeral_)xstream.fromXML(xml);
                                }

                                progresso.dispose();

                                // The subtitle is built as in the conta corrente branch, from this
                                // balancete's descriptor.
                                String subTitle = "Mês: " + balancete.getDescritor().getMes() + " " + String.valueOf(balancete.getDescritor().AnoExercicio)
                                        + " - SIAFI do município do documento: " + balancete.getDescritor().Municipio;

                                relatorio.syriria.RptContaContabilSyriria report =
                                        new relatorio.syriria.RptContaContabilSyriria(access, conn, "CONTAS CONTÁBEIS",
                                                subTitle, balancete);

                                try {
                                    report.emitir(true);
                                } catch (Exception e) {
                                    throw new RuntimeException(e);
                                }

                            } finally {
                                // The dialog is disposed in finally as well, so it closes even if
                                // loading fails.
                                progresso.dispose();
                                conn.close();
                                System.gc();
                            }

                        } catch (Exception e) {
                            Util.erro("Falha ao imprimir relatório.", e);
                        }

                    }

                }).start();
            } else {
                // Only the two balancete families have reports.
                Util.mensagemInformacao("Não há suporte de impressão para o documento selecionado!");
            }

        } else {
            Util.mensagemAlerta("É necessário selecionar um item!");
        }

    }
    
    /**
     * Prints a report straight from an XML file on disk, without touching
     * CONTABIL_TRIBUNAL_ARQUIVO. The file chooser, the parse and the report all run on the worker
     * thread, and the progress dialog appears only after a file is picked.
     */
    private void printFromFile() {
        final DlgProgresso progresso = new DlgProgresso(ExportedBalancesFrame.this);

        progresso.setIndeterminado(true);
        progresso.getLabel().setText("Carregando XML...");

        Thread thread = new Thread() {

            @Override
            public void run() {
                // The chooser opens in the folder of the last imported or printed file.
                final JFileChooser chooser = new JFileChooser(lastDirectory);

                if (chooser.showOpenDialog(chooser) == JFileChooser.APPROVE_OPTION) {
                    // The parent folder is remembered for the next chooser, whether or not the
                    // print succeeds.
                    lastDirectory = chooser.getSelectedFile().getAbsoluteFile().getParent();

                    try {
                        progresso.setVisible(true);

                        File file = new File(chooser.getSelectedFile().getAbsoluteFile().toString());
                        DocumentoSyriria doc = null;

                        // The stream is handed to XStream, which reads the file directly, without
                        // a String copy.
                        FileInputStream inputStream = new FileInputStream(file);
                        
                        XStream xstream = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));

                        // Both configurations are put on one instance, so a single parse accepts
                        // either a conta contabil or a conta corrente document, typed as the
                        // common DocumentoSyriria.
                        SyririaContasXmlConfig.configurar(xstream, null, 0);
                        ConfiguradorXStream.configurar(xstream, null, 0);
                        
                        try {
                            // If parsing fails, the error is shown and doc stays null; null
                            // matches neither instanceof test, so the "no support" message
                            // follows.
                            doc = (DocumentoSyriria)xstream.fromXML(inputStream);
                        } catch (Exception e) {
                            progresso.dispose();
                            Util.erro("Falha ao carregar arquivo!", e);
                        }

                        progresso.dispose();

                        // A final copy of the parsed document used by the type checks below.
                        final DocumentoSyriria finDoc = doc;
                        
                        // The concrete parsed type decides which report is built.
                        if (finDoc instanceof DetalheMovimentoMensal_) {
                            // The report takes a connection, so one is opened just for emitting it
                            // and closed in finally.
                            Connection conn = access.novaTransacao();

                            try {
                                DetalheMovimentoMensal_ documento = (DetalheMovimentoMensal_)finDoc;
                                // The month comes from the file's own descriptor, not from the
                                // combo.
                                String month = String.valueOf(documento.getDescritor().getMes());
                                String subTitle = "Mês: " + month + " " + String.valueOf(documento.getDescritor().AnoExercicio)
                                        + " - SIAFI do município do documento: " + documento.getDescritor().Municipio;

                                relatorio.syriria.RptContaCorrenteSyriria report =
                                        new relatorio.syriria.RptContaCorrenteSyriria(access, conn, "CONTAS CORRENTES",
                                                subTitle, documento);

                                try {
                                    report.emitir(true);
                                } catch (Exception e) {
                                    // Wrapped so that the catch just below shows report errors in
                                    // the same dialog as the other failures.
                                    throw new RuntimeException(e);
                                }
                                
                            } catch (Exception e) {
                                Util.erro("Falha ao imprimir relatório.", e);
                            } finally {
                                
                                // Close errors are only printed, so they never hide the report's
                                // own result.
                                try {
                                    conn.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                
                                System.gc();
                            }
                            
                        } else if (finDoc instanceof BalanceteContabilGeral_) {
                            // Conta contabil file: same structure as the branch above, with the
                            // contábil report.
                            Connection conn = access.novaTransacao();

                            try {
                                BalanceteContabilGeral_ documento = (BalanceteContabilGeral_)finDoc;
                                String month = String.valueOf(documento.getDescritor().getMes());
                                String subTitle = "Mês: " + month + " " + String.valueOf(documento.getDescritor().AnoExercicio)
                                        + " - SIAFI do município do documento: " + documento.getDescritor().Municipio;

                                relatorio.syriria.RptContaContabilSyriria report =
                                        new relatorio.syriria.RptContaContabilSyriria(access, conn, "CONTAS CONTÁBEIS",
                                                subTitle, documento);

                                try {
                                    report.emitir(true);
                                } catch (Exception e) {
                                    throw new RuntimeException(e);
                                }
                                
                            } catch (Exception e) {
                                Util.erro("Falha ao imprimir relatório.", e);
                            } finally {
                                
                                try {
                                    conn.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                
                                System.gc();
                            }
                            
                        } else {
                            // Reached for any other document type, and also when parsing failed.
                            Util.mensagemInformacao("Não há suporte para impressão para o documento selecionado!");
                        }
                        
                    } catch (FileNotFoundException e) {
                        progresso.dispose();
                        Util.erro("Arquivo não encontrado!", e);
                    }

                }

            }

        };

        // Closing the progress dialog stops the worker thread outright, abandoning the parse or
        // the report.
        progresso.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent even) {
                thread.stop();
            }

        });

        // The dialog is shown by the worker once a file is picked; the thread starts right away.
        thread.start();
        
    }
    
    /**
     * Deletes the records behind every selected row after the user confirms, and removes those
     * rows from the table.
     */
    private void removeSelected() {

        if (table.getSelectedRow() != -1) {

            if (Util.confirmado("Tem certeza que deseja remover o(s) balancete(s) selecionado(s)?")) {
                // Several rows may be selected here, unlike export and print, which use only the
                // first.
                int[] selectedRows = table.getSelectedRows();
                Connection conn = access.novaTransacao();

                try {
                    // With autocommit on, each delete is committed as soon as it runs.
                    conn.setAutoCommit(true);

                    try {

                        // Going from the last selected index to the first keeps the remaining
                        // indexes valid. For selection [2, 5], row 5 is removed first; going
                        // forward would shift old row 5 to index 4 after row 2 was removed.
                        for (int i = selectedRows.length - 1; i >= 0; i--) {
                            ExportRow exportRow = (ExportRow)tableModel.getValueAt(selectedRows[i], 0);
                            // The record is matched by HORARIO and DESCRICAO only; the description
                            // is quoted through Util.parseSqlStr.
                            String sql = "delete from CONTABIL_TRIBUNAL_ARQUIVO where HORARIO = '" +
                                    exportRow.timestamp + "' and DESCRICAO = " +
                                    Util.parseSqlStr(exportRow.description);

                            conn.createStatement().executeUpdate(sql);
                            // The table row is removed only after its delete succeeded.
                            tableModel.removeRow(selectedRows[i]);
                        }

                    } finally {
                        conn.close();
                    }

                } catch (Exception e) {

                    try {
                        conn.rollback();
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                    }

                    Util.erro("Falha.", e);
                }

                // This message is reached once the removal block ends, after the catch has run if
                // there was one.
                Util.mensagemInformacao("Balancete(s) removido(s)!");
            }

        } else if (table.getSelectedRow() == -1) {
            Util.mensagemInformacao("Selecione um balancete!");
        }

    }
    
    /**
     * Packs bytes into an in-memory zip with a single entry named "balancete.xml" at compression
     * level 9, the highest. Every importer stores its document this way with COMPACTADO "S", and
     * unzip reads it back.
     */
    public static byte[] zip(byte [] data) throws IOException {
        ByteArrayOutputStream bytesOutput;
        ZipOutputStream zipOutput;

        bytesOutput = new ByteArrayOutputStream();
        zipOutput = new ZipOutputStream(bytesOutput);
        zipOutput.setLevel(9);
        zipOutput.putNextEntry(new ZipEntry("balancete.xml"));
        zipOutput.write(data);
        // Closing the stream finishes the entry and writes the archive directory, so the bytes are
        // complete only after this call.
        zipOutput.close();

        return bytesOutput.toByteArray();
    }
    
    /**
     * Tries to read the chosen file as an LDO document and store it. It returns true when the file
     * was handled, whether imported or rejected with a message, so that importFile stops; any
     * exception, including a failed parse, returns false so the next importer is tried.
     */
    private boolean importLdo(DlgProgresso progresso, JFileChooser chooser) {

        try {
            // Each importer opens its own stream on the chosen file, so the file is read again for
            // every attempt.
            FileInputStream inputStream = new FileInputStream(chooser.getSelectedFile());
            Connection conn = access.novaTransacao();

            try {
                XStream xstream = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));

                // LdoExporter is configured twice on the same instance, differing only in its last
                // flag, before parsing.
                LdoExporter.configurar(xstream, false, true);
                LdoExporter.configurar(xstream, false, false);

                LDO_ ldo = (LDO_)xstream.fromXML(inputStream);

                // The document's fiscal year must equal the year open in the system; otherwise
                // nothing is written.
                if (ldo.getDescritor().AnoExercicio != AccountingDialogs.exercicio) {
                    progresso.setVisible(false);
                    Util.mensagemAlerta("O exercício do balancete selecionado não é " + AccountingDialogs.exercicio + "!");
                    conn.rollback();
                    
                    // true here means "this was an LDO, already answered", not "imported".
                    return true;
                }

                String descr;

                // Any TipoDocumento containing INICIAL becomes "LDO - INICIAL"; every other value
                // becomes "LDO - ATUALIZADA".
                if (ldo.getDescritor().TipoDocumento.indexOf("INICIAL") != -1) {
                    descr = "LDO - INICIAL";
                } else {
                    descr = "LDO - ATUALIZADA";
                }

                // The Municipio and Entidade codes in the descriptor are mapped to an organ id,
                // which must equal the organ open in the system.
                String idOrgao = access.getPrimeiroValorStr(conn,
                        "select ID_ORGAO from CONTABIL_ORGAO where ID_SIAFI = " + ldo.getDescritor().Municipio +
                        " and ID_TRIBUNAL = " + ldo.getDescritor().Entidade);

                if (idOrgao == null || !idOrgao.equals(AccountingDialogs.ConfigData.idOrgao)) {
                    progresso.setVisible(false);
                    Util.mensagemErro("O balancete selecionado não pertence ao órgão do sistema!");
                    conn.rollback();
                    return true;
                }

                // The dialog is hidden while the user answers the two questions that follow.
                progresso.setVisible(false);

                boolean armazenado = Util.confirmado("O balancete selecionado está ARMAZENADO no Tribunal de Contas?");

                // The typed text is parsed as a number and truncated to int; for example "3" gives
                // 3, and anything outside 1 to 12 is rejected below.
                int monthRef = (int)Util.tentarExtrairDouble(JOptionPane.showInputDialog(this, "Informe o mês de referência:", new Integer(1)));

                if (monthRef < 1 || monthRef > 12) {
                    progresso.setVisible(false);
                    Util.mensagemErro("O mês de referência digitado é inválido!");
                    conn.rollback();
                    return true;
                }

                progresso.getLabel().setText("Importando balancete...");
                progresso.setVisible(true);

                // If the new copy is stored, earlier copies with the same description and month
                // are first set to "N", so only the new one stays marked.
                if (armazenado) {
                    String sql = "update CONTABIL_TRIBUNAL_ARQUIVO set ARMAZENADO = 'N' where " +
                            "DESCRICAO = " + Util.quotarStr(descr) + " and " +
                            "ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and " +
                            "ID_EXERCICIO = " + AccountingDialogs.exercicio + " and " +
                            "MES_REFERENCIA = " + monthRef;

                    conn.createStatement().executeUpdate(sql);
                }

                // The insert and the update above share this transaction and are committed
                // together.
                PreparedStatement statement = conn.prepareStatement("insert into CONTABIL_TRIBUNAL_ARQUIVO " +
                        "(HORARIO, DESCRICAO, DOCUMENTO, ID_ORGAO, ID_EXERCICIO, " +
                        "MES_REFERENCIA, OBSERVACAO, COMPACTADO, ARMAZENADO) values " +
                        "(?, ?, ?, ?, ?, ?, ?, ?, ?)");
                
                // HORARIO is the current time; together with DESCRICAO it becomes the key the
                // other actions use for this record.
                statement.setTimestamp(1, new Timestamp(new java.util.Date().getTime()));
                statement.setString(2, descr);
                // The parsed object is serialized again with the same XStream and zipped, which is
                // why COMPACTADO is "S".
                statement.setBytes(3, zip(xstream.toXML(ldo).getBytes()));
                statement.setString(4, AccountingDialogs.ConfigData.idOrgao);
                statement.setInt(5, AccountingDialogs.exercicio);
                statement.setInt(6, monthRef);
                statement.setString(7, "Importado do arquivo");
                statement.setString(8, "S");
                statement.setString(9, armazenado ? "S" : "N");
                statement.executeUpdate();
                // One commit covers both the "N" update and the insert.
                conn.commit();
                progresso.setVisible(false);

                Util.mensagemInformacao("Balancete importado com sucesso!");
                // The table is reloaded for the month currently chosen in the combo, which may
                // differ from monthRef.
                loadRows(monthCombo.getSelectedIndex() + 1);
                return true;
            } finally {
                conn.close();
                inputStream.close();
            }

        } catch (Exception e) {
            // Parse errors, SQL errors and I/O errors all come back as false, with no message of
            // their own.
            return false;
        }

    }
    
    /**
     * LOA counterpart of importLdo, with the same return contract: true when handled, false on any
     * exception so importFile tries the next importer.
     */
    private boolean importLoa(DlgProgresso progresso, JFileChooser chooser) {

        try {
            FileInputStream inputStream = new FileInputStream(chooser.getSelectedFile());
            Connection conn = access.novaTransacao();

            try {
                XStream xstream = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));

                // The two LoaExporter configurations are applied one after the other to the same
                // instance before parsing.
                LoaExporter.configurar(xstream, true);
                LoaExporter.configurar(xstream, false);

                LOA_ loa = (LOA_)xstream.fromXML(inputStream);

                if (loa.getDescritor().AnoExercicio != AccountingDialogs.exercicio) {
                    progresso.setVisible(false);
                    Util.mensagemAlerta("O exercício do balancete selecionado não é " + AccountingDialogs.exercicio + "!");
                    conn.rollback();
                    
                    return true;
                }

                String descr;

                // INICIAL in TipoDocumento gives "LOA - INICIAL"; anything else gives "LOA -
                // ATUALIZADA".
                if (loa.getDescritor().TipoDocumento.indexOf("INICIAL") != -1) {
                    descr = "LOA - INICIAL";
                } else {
                    descr = "LOA - ATUALIZADA";
                }

                String idOrgao = access.getPrimeiroValorStr(conn,
                        "select ID_ORGAO from CONTABIL_ORGAO where ID_SIAFI = " + loa.getDescritor().Municipio +
                        " and ID_TRIBUNAL = " + loa.getDescritor().Entidade);

                // A null organ id means the descriptor's codes matched no row in CONTABIL_ORGAO.
                if (idOrgao == null || !idOrgao.equals(AccountingDialogs.ConfigData.idOrgao)) {
                    progresso.setVisible(false);
                    Util.mensagemErro("O balancete selecionado não pertence ao órgão do sistema!");
                    conn.rollback();
                    return true;
                }

                progresso.setVisible(false);

                boolean armazenado = Util.confirmado("O balancete selecionado está ARMAZENADO no Tribunal de Contas?");

                // The month prompt defaults to 1; a value outside 1 to 12 cancels the import with
                // rollback.
                int monthRef = (int)Util.tentarExtrairDouble(JOptionPane.showInputDialog(this, "Informe o mês de referência:", new Integer(1)));

                if (monthRef < 1 || monthRef > 12) {
                    progresso.setVisible(false);
                    Util.mensagemErro("O mês de referência digitado é inválido!");
                    conn.rollback();
                    return true;
                }

                progresso.getLabel().setText("Importando balancete...");
                progresso.setVisible(true);

                // The earlier LOA copies of the same type and month lose their stored mark in the
                // same transaction.
                if (armazenado) {
                    String sql = "update CONTABIL_TRIBUNAL_ARQUIVO set ARMAZENADO = 'N' where " +
                            "DESCRICAO = " + Util.quotarStr(descr) + " and " +
                            "ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and " +
                            "ID_EXERCICIO = " + AccountingDialogs.exercicio + " and " +
                            "MES_REFERENCIA = " + monthRef;

                    conn.createStatement().executeUpdate(sql);
                }

                PreparedStatement statement = conn.prepareStatement("insert into CONTABIL_TRIBUNAL_ARQUIVO " +
                        "(HORARIO, DESCRICAO, DOCUMENTO, ID_ORGAO, ID_EXERCICIO, " +
                        "MES_REFERENCIA, OBSERVACAO, COMPACTADO, ARMAZENADO) values " +
                        "(?, ?, ?, ?, ?, ?, ?, ?, ?)");
                
                statement.setTimestamp(1, new Timestamp(new java.util.Date().getTime()));
                statement.setString(2, descr);
                // Stored zipped, re-serialized from the parsed object rather than copied from the
                // file bytes.
                statement.setBytes(3, zip(xstream.toXML(loa).getBytes()));
                statement.setString(4, AccountingDialogs.ConfigData.idOrgao);
                statement.setInt(5, AccountingDialogs.exercicio);
                statement.setInt(6, monthRef);
                statement.setString(7, "Importado do arquivo");
                statement.setString(8, "S");
                statement.setString(9, armazenado ? "S" : "N");
                statement.executeUpdate();
                conn.commit();
                progresso.setVisible(false);

                Util.mensagemInformacao("Balancete importado com sucesso!");
                // This refresh runs after the commit; if it throws, the method returns false even
                // though the row was saved.
                loadRows(monthCombo.getSelectedIndex() + 1);
                return true;
            } finally {
                conn.close();
                inputStream.close();
            }

        } catch (Exception e) {
            return false;
        }

    }
    
    /**
     * Imports a cadastros document using the same steps and return contract as importLdo, under
     * the fixed description "CADASTROS CONTÁBEIS".
     */
    private boolean importCadastros(DlgProgresso progresso, JFileChooser chooser) {

        try {
            FileInputStream inputStream = new FileInputStream(chooser.getSelectedFile());
            Connection conn = access.novaTransacao();

            try {
                XStream xstream = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));

                CadastrosContabeisXml.configurar(xstream);

                // A file that is not a cadastros document fails here, and the method returns
                // false.
                CadastrosContabeis_ cadastros = (CadastrosContabeis_)xstream.fromXML(inputStream);

                if (cadastros.getDescritor().AnoExercicio != AccountingDialogs.exercicio) {
                    progresso.setVisible(false);
                    Util.mensagemAlerta("O exercício do balancete selecionado não é " + AccountingDialogs.exercicio + "!");
                    conn.rollback();
                    
                    return true;
                }

                // This description contains CADASTROS, so the uniqueness check in the table model
                // lets several of these be stored at once.
                String descr = "CADASTROS CONTÁBEIS";
                String idOrgao = access.getPrimeiroValorStr(conn,
                        "select ID_ORGAO from CONTABIL_ORGAO where ID_SIAFI = " + cadastros.getDescritor().Municipio +
                        " and ID_TRIBUNAL = " + cadastros.getDescritor().Entidade);

                if (idOrgao == null || !idOrgao.equals(AccountingDialogs.ConfigData.idOrgao)) {
                    progresso.setVisible(false);
                    Util.mensagemErro("O balancete selecionado não pertence ao órgão do sistema!");
                    conn.rollback();
                    return true;
                }

                progresso.setVisible(false);

                boolean armazenado = Util.confirmado("O balancete selecionado está ARMAZENADO no Tribunal de Contas?");

                // The reference month is asked for even though the description does not depend on
                // it.
                int monthRef = (int)Util.tentarExtrairDouble(JOptionPane.showInputDialog(this, "Informe o mês de referência:", new Integer(1)));

                if (monthRef < 1 || monthRef > 12) {
                    progresso.setVisible(false);
                    Util.mensagemErro("O mês de referência digitado é inválido!");
                    conn.rollback();
                    return true;
                }

                progresso.getLabel().setText("Importando balancete...");
                progresso.setVisible(true);

                // Only copies with the same description and month lose their stored mark.
                if (armazenado) {
                    String sql = "update CONTABIL_TRIBUNAL_ARQUIVO set ARMAZENADO = 'N' where " +
                            "DESCRICAO = " + Util.quotarStr(descr) + " and " +
                            "ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and " +
                            "ID_EXERCICIO = " + AccountingDialogs.exercicio + " and " +
                            "MES_REFERENCIA = " + monthRef;

                    conn.createStatement().executeUpdate(sql);
                }

                PreparedStatement statement = conn.prepareStatement("insert into CONTABIL_TRIBUNAL_ARQUIVO " +
                        "(HORARIO, DESCRICAO, DOCUMENTO, ID_ORGAO, ID_EXERCICIO, " +
                        "MES_REFERENCIA, OBSERVACAO, COMPACTADO, ARMAZENADO) values " +
                        "(?, ?, ?, ?, ?, ?, ?, ?, ?)");
                
                statement.setTimestamp(1, new Timestamp(new java.util.Date().getTime()));
                statement.setString(2, descr);
                // The cadastros object is zipped after being serialized with the same
                // CadastrosContabeisXml configuration it was read with.
                statement.setBytes(3, zip(xstream.toXML(cadastros).getBytes()));
                statement.setString(4, AccountingDialogs.ConfigData.idOrgao);
                statement.setInt(5, AccountingDialogs.exercicio);
                statement.setInt(6, monthRef);
                statement.setString(7, "Importado do arquivo");
                statement.setString(8, "S");
                statement.setString(9, armazenado ? "S" : "N");
                statement.executeUpdate();
                conn.commit();
                progresso.setVisible(false);

                Util.mensagemInformacao("Balancete importado com sucesso!");
                loadRows(monthCombo.getSelectedIndex() + 1);
                return true;
            } finally {
                conn.close();
                inputStream.close();
            }

        } catch (Exception e) {
            return false;
        }

    }
    
    /**
     * Imports a precatórios map. Unlike the others, it expects the reference year to be the year
     * before the open year and always uses month 12, without asking for a month.
     */
    private boolean importPrecatorios(DlgProgresso progresso, JFileChooser chooser) {

        try {
            FileInputStream inputStream = new FileInputStream(chooser.getSelectedFile());
            Connection conn = access.novaTransacao();

            try {
                // The plain XStream, with default name escaping and no custom replacer, is used
                // for this format.
                XStream xstream = new XStream();

                PrecatoriosXml.configurar(xstream);

                MapaPrecatorios_ precatorios = (MapaPrecatorios_)xstream.fromXML(inputStream);

                // AnoReferencia must be one less than the open year; for example, with the open
                // year N only a map for N - 1 is accepted.
                if (precatorios.getDescritor().AnoReferencia != AccountingDialogs.exercicio - 1) {
                    progresso.setVisible(false);
                    // The alert names the open year, not the reference year it checked.
                    Util.mensagemAlerta("O exercício do mapa de precatórios selecionado não é " + (AccountingDialogs.exercicio) + "!");
                    conn.rollback();
                    
                    return true;
                }

                String descr = "MAPA PRECATÓRIOS";
                String idOrgao = access.getPrimeiroValorStr(conn,
                        "select ID_ORGAO from CONTABIL_ORGAO where ID_SIAFI = " + precatorios.getDescritor().Municipio +
                        " and ID_TRIBUNAL = " + precatorios.getDescritor().Entidade);

                if (idOrgao == null || !idOrgao.equals(AccountingDialogs.ConfigData.idOrgao)) {
                    progresso.setVisible(false);
                    Util.mensagemErro("O mapa de precatórios selecionado não pertence ao órgão do sistema!");
                    conn.rollback();
                    return true;
                }

                progresso.setVisible(false);

                boolean armazenado = Util.confirmado("O mapa de precatórios selecionado está ARMAZENADO no Tribunal de Contas?");

                // No month prompt here, so the dialog comes back right after the stored question.
                progresso.getLabel().setText("Importando mapa de precatórios...");
                progresso.setVisible(true);

                if (armazenado) {
                    String sql = "update CONTABIL_TRIBUNAL_ARQUIVO set ARMAZENADO = 'N' where " +
                            "DESCRICAO = " + Util.quotarStr(descr) + " and " +
                            "ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and " +
                            "ID_EXERCICIO = " + AccountingDialogs.exercicio + " and " +
                            "MES_REFERENCIA = " + 12;

                    conn.createStatement().executeUpdate(sql);
                }

                PreparedStatement statement = conn.prepareStatement("insert into CONTABIL_TRIBUNAL_ARQUIVO " +
                        "(HORARIO, DESCRICAO, DOCUMENTO, ID_ORGAO, ID_EXERCICIO, " +
                        "MES_REFERENCIA, OBSERVACAO, COMPACTADO, ARMAZENADO) values " +
                        "(?, ?, ?, ?, ?, ?, ?, ?, ?)");
                
                statement.setTimestamp(1, new Timestamp(new java.util.Date().getTime()));
                statement.setString(2, descr);
                statement.setBytes(3, zip(xstream.toXML(precatorios).getBytes()));
                statement.setString(4, AccountingDialogs.ConfigData.idOrgao);
                statement.setInt(5, AccountingDialogs.exercicio);
                // Every precatórios map is filed under December of the open year.
                statement.setInt(6, 12);
                statement.setString(7, "Importado do arquivo");
                statement.setString(8, "S");
                statement.setString(9, armazenado ? "S" : "N");
                statement.executeUpdate();
                conn.commit();
                progresso.setVisible(false);

                // The success text is the same one the balancete importers use.
                Util.mensagemInformacao("Balancete importado com sucesso!");
                loadRows(monthCombo.getSelectedIndex() + 1);
                return true;
            } finally {
                conn.close();
                inputStream.close();
            }

        } catch (Exception e) {
            return false;
        }

    }
    
    /**
     * Imports a conta contabil or conta corrente balancete, reading the description and the month
     * from the document itself. It is tried first by importFile and returns true unless an
     * exception escapes, after which the next importer gets the file.
     */
    private boolean importBalancete(DlgProgresso progresso, JFileChooser chooser) {
        
        try {
            FileInputStream inputStream = new FileInputStream(chooser.getSelectedFile());
            Connection conn = access.novaTransacao();

            try {
                // The message is set again because this importer may run after the caller has
                // already shown the dialog.
                progresso.getLabel().setText("Carregando XML...");
                progresso.setVisible(true);

                DocumentoSyriria balancete;
                XStream xstream = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));

                // Both configurations go on one instance, so the same parse reads either balancete
                // family as DocumentoSyriria.
                SyririaContasXmlConfig.configurar(xstream, null, 0);
                ConfiguradorXStream.configurar(xstream, null, 0);
                balancete = (DocumentoSyriria)xstream.fromXML(inputStream);

                if (balancete.getDescritor().AnoExercicio != AccountingDialogs.exercicio) {
                    progresso.setVisible(false);
                    Util.mensagemAlerta("O exercício do balancete selecionado não é " + AccountingDialogs.exercicio + "!");
                    conn.rollback();
                    
                    return true;
                }

                // The description comes from two parts of TipoDocumento: the scope (ISOLADO,
                // CONSOLIDADO or CONJUNTO) and the family (CONTA-CORRENTE or CONTA-CONTABIL). The
                // checks run in that order of scope, and the first pair found wins.
                String descr = null;

                if (balancete.getDescritor().TipoDocumento.indexOf("ISOLADO") != -1
                        && balancete.getDescritor().TipoDocumento.indexOf("CONTA-CORRENTE") != -1) {
                    // For example, a TipoDocumento containing both ISOLADO and CONTA-CORRENTE is
                    // stored as "SYRIRIA - CONTA CORRENTE ISOL".
                    descr = "SYRIRIA - CONTA CORRENTE ISOL";
                } else if (balancete.getDescritor().TipoDocumento.indexOf("ISOLADO") != -1
                        && balancete.getDescritor().TipoDocumento.indexOf("CONTA-CONTABIL") != -1) {
                    descr = "SYRIRIA - CONTA CONTABIL ISOL";
                } else if (balancete.getDescritor().TipoDocumento.indexOf("CONSOLIDADO") != -1
                        && balancete.getDescritor().TipoDocumento.indexOf("CONTA-CORRENTE") != -1) {
                    descr = "SYRIRIA - CONTA CORRENTE CONS";
                } else if (balancete.getDescritor().TipoDocumento.indexOf("CONSOLIDADO") != -1
                        && balancete.getDescritor().TipoDocumento.indexOf("CONTA-CONTABIL") != -1) {
                    descr = "SYRIRIA - CONTA CONTABIL CONS";
                } else if (balancete.getDescritor().TipoDocumento.indexOf("CONJUNTO") != -1
                        && balancete.getDescritor().TipoDocumento.indexOf("CONTA-CORRENTE") != -1) {
                    descr = "SYRIRIA - CONTA CORRENTE CONJ";
                } else if (balancete.getDescritor().TipoDocumento.indexOf("CONJUNTO") != -1
                        && balancete.getDescritor().TipoDocumento.indexOf("CONTA-CONTABIL") != -1) {
                    descr = "SYRIRIA - CONTA CONTABIL CONJ";
                } else {
                    // A document with neither a known scope nor a known family is rejected; it
                    // still returns true, so no other importer is tried.
                    progresso.setVisible(false);
                    Util.mensagemErro("Tipo de balancete desconhecido.");
                    conn.rollback();
                    return true;
                }

                // The organ check runs after the type check, with the same CONTABIL_ORGAO lookup
                // the other importers use.
                String idOrgao = access.getPrimeiroValorStr(conn,
                        "select ID_ORGAO from CONTABIL_ORGAO where ID_SIAFI = " + balancete.getDescritor().Municipio +
                        " and ID_TRIBUNAL = " + balancete.getDescritor().Entidade);

                if (idOrgao == null || !idOrgao.equals(AccountingDialogs.ConfigData.idOrgao)) {
                    progresso.setVisible(false);
                    Util.mensagemErro("O balancete selecionado não pertence ao órgão do sistema!");
                    conn.rollback();
                    return true;
                }

                // No month prompt here: MES_REFERENCIA comes from the descriptor's getMes.
                progresso.setVisible(false);

                boolean armazenado = Util.confirmado("O balancete selecionado está ARMAZENADO no Tribunal de Contas?");

                progresso.getLabel().setText("Importando balancete...");
                progresso.setVisible(true);

                if (armazenado) {
                    // This filter selects the same description, organ, year and month as the new
                    // document, and is shared by the count, the delete and the update below.
                    String where = " where DESCRICAO = " + Util.quotarStr(descr) + " and " +
                            "ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and " +
                            "ID_EXERCICIO = " + AccountingDialogs.exercicio + " and " +
                            "MES_REFERENCIA = " + balancete.getDescritor().getMes();
                    // The count goes through access.getConexao() rather than the import
                    // transaction conn.
                    int count = access.getPrimeiroValorInt(access.getConexao(), "select count(1) from CONTABIL_TRIBUNAL_ARQUIVO" + where);

                    if (count != 0) {
                        
                        // The user picks between deleting the older copies and just setting them
                        // to "N"; either way only the new copy ends up stored.
                        if (Util.confirmado("Deseja remover os balancetes não armazenados para evitar o desperdício de espaço no servidor?")) {
                            String sql = "delete from CONTABIL_TRIBUNAL_ARQUIVO" + where;

                            conn.createStatement().executeUpdate(sql);
                        } else {
                            String sql = "update CONTABIL_TRIBUNAL_ARQUIVO set ARMAZENADO = 'N'" + where;

                            conn.createStatement().executeUpdate(sql);
                        }
                        
                    }

                    // As in the table model, storing a balancete from 2011 on closes the months up
                    // to its own month.
                    if (AccountingDialogs.exercicio >= 2011) {

                        // Months 13 and 14 skip the closing step entirely.
                        if (balancete.getDescritor().getMes() <= 12) {
                            boolean[] closed = new boolean[12];

                            for (int m = 1; m <= 12; m++) {
                                // Here the state is read through conn, so it runs inside the
                                // import transaction.
                                closed[m - 1] = Funcao.mesEncerradoContabil(conn, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, m);
                            }
                            

                            // Months 1 to getMes are marked closed; for example, month 5 sets
                            // closed[0..4], and later months keep the state read above.
                            for (int m = 0; m < balancete.getDescritor().getMes(); m++) {
                                closed[m] = true;
                            }

                            // The closing is written through conn, so it is committed or rolled
                            // back together with the insert.
                            Funcao.encerramentoMensalContabil(conn, closed, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio);
                        }
                        
                    }
                    
                }

                PreparedStatement statement = conn.prepareStatement("insert into CONTABIL_TRIBUNAL_ARQUIVO " +
                        "(HORARIO, DESCRICAO, DOCUMENTO, ID_ORGAO, ID_EXERCICIO, " +
                        "MES_REFERENCIA, OBSERVACAO, COMPACTADO, ARMAZENADO) values " +
                        "(?, ?, ?, ?, ?, ?, ?, ?, ?)");
                
                statement.setTimestamp(1, new Timestamp(new java.util.Date().getTime()));
                statement.setString(2, descr);
                // The document is serialized again with both configurations still on the instance,
                // then zipped.
                statement.setBytes(3, zip(xstream.toXML(balancete).getBytes()));
                statement.setString(4, AccountingDialogs.ConfigData.idOrgao);
                statement.setInt(5, AccountingDialogs.exercicio);
                // MES_REFERENCIA comes from the document, so a closing-period balancete can be
                // filed under 13 or 14.
                statement.setInt(6, balancete.getDescritor().getMes());
                statement.setString(7, "Importado do arquivo");
                statement.setString(8, "S");
                statement.setString(9, armazenado ? "S" : "N");
                statement.executeUpdate();
                // One commit covers the deletes or "N" updates, the month closing and the insert.
                conn.commit();
                progresso.setVisible(false);
                Util.mensagemInformacao("Balancete importado com sucesso!");
                loadRows(monthCombo.getSelectedIndex() + 1);
                
            } finally {
                inputStream.close();
                conn.close();
            }

        } catch (Exception e) {
            // Any exception, including a parse of a non-balancete file, hands the file on to the
            // next importer.
            return false;
        }
        
        return true;
        
    }
    
    /**
     * Lets the user pick a file, then on a worker thread tries each importer in turn: balancete,
     * cadastros, LDO, LOA and precatórios. The first one that returns true ends the chain; if all
     * return false the file is reported as unsupported.
     */
    private void importFile() {
        final JFileChooser chooser = new JFileChooser(lastDirectory);

        if (chooser.showOpenDialog(chooser) == JFileChooser.APPROVE_OPTION) {
            // The chosen folder is remembered before any import attempt, so it persists even when
            // the file is rejected.
            lastDirectory = chooser.getSelectedFile().getAbsoluteFile().getParent();

            final DlgProgresso progresso = new DlgProgresso(ExportedBalancesFrame.this);

            // An indeterminate dialog is used because each importer's progress is unknown.
            progresso.setIndeterminado(true);
            
            (new Thread() {
                
                @Override
                public void run() {

                    try {
                        
                        try {
                            progresso.getLabel().setText("Carregando XML...");
                            progresso.setVisible(true);
                            
                            // The order matters: the broad DocumentoSyriria parse runs first, and
                            // each later importer runs only if the earlier ones threw.
                            if (importBalancete(progresso, chooser)) {
                                return;
                            }
                            
                            if (importCadastros(progresso, chooser)) {
                                return;
                            }
                            
                            if (importLdo(progresso, chooser)) {
                                return;
                            }
                            
                            if (importLoa(progresso, chooser)) {
                                return;
                            }
                            
                            if (importPrecatorios(progresso, chooser)) {
                                return;
                            }
                            
                            // Reached only when every importer failed with an exception.
                            Util.mensagemAlerta("Arquivo não suportado!");
                        } finally {
                            // The dialog is disposed however the chain ends, including the early
                            // returns.
                            progresso.dispose();
                            System.gc();
                        }

                    } catch (Exception e) {
                        // This catch sees only errors from the dialog handling, since every
                        // importer swallows its own exceptions.
                        Util.erro("Falha ao importar arquivo.", e);
                    }

                }
                
            }).start();

        }

    }
    
    /**
     * Builds the widgets, wires each button to its handler, and lays everything out with
     * GroupLayout; it is called first by the constructor.
     */
    private void initComponents() {
        lblMonth = new JLabel();
        monthCombo = new JComboBox<>();
        scrollPane = new JScrollPane();
        table = new JTable();
        btnClose = new JButton();
        btnPrint = new JButton();
        btnPrintFile = new JButton();
        btnRemove = new JButton();
        btnImport = new JButton();
        helpLink = new EddyLinkLabel();
        btnExport = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Balancetes exportados");

        lblMonth.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblMonth.setText("Mês de referência:");

        monthCombo.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Every selection change reloads the table for the chosen month.
        monthCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onMonthChanged(evt);
            }
        });

        scrollPane.setFont(new Font("Dialog", 0, 11)); // NOI18N

        table.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // The anonymous model is attached here, and setupColumns later reads it back through
        // table.getModel.
        table.setModel(tableModel);
        scrollPane.setViewportView(table);

        btnClose.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnClose.setMnemonic('F');
        // The label matches the F12 hotkey, which runs the same eventoF12.
        btnClose.setText("12 - Fechar");
        btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onClose(evt);
            }
        });

        btnPrint.setFont(new Font("Dialog", 0, 12)); // NOI18N
        // Icons are loaded from the classpath; a missing resource makes getResource return null.
        btnPrint.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png"))); // NOI18N
        btnPrint.setMnemonic('R');
        btnPrint.setText("Imprimir");
        btnPrint.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPrint(evt);
            }
        });

        btnPrintFile.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnPrintFile.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png"))); // NOI18N
        btnPrintFile.setMnemonic('a');
        btnPrintFile.setText("Imprimir do arquivo...");
        btnPrintFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPrintFromFile(evt);
            }
        });

        btnRemove.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnRemove.setIcon(new ImageIcon(getClass().getResource("/img/action_delete.png"))); // NOI18N
        btnRemove.setMnemonic('m');
        btnRemove.setText("Remover");
        btnRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onRemove(evt);
            }
        });

        btnImport.setIcon(new ImageIcon(getClass().getResource("/img/registrar_16.png"))); // NOI18N
        btnImport.setMnemonic('a');
        btnImport.setText("Importar");
        btnImport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onImport(evt);
            }
        });

        helpLink.setBackground(new Color(255, 255, 255));
        helpLink.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        helpLink.setText("Ajuda");
        helpLink.setFont(new Font("Dialog", 0, 11)); // NOI18N
        helpLink.setName(""); // NOI18N
        helpLink.setOpaque(false);
        helpLink.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onHelpClick(evt);
            }
        });

        btnExport.setIcon(new ImageIcon(getClass().getResource("/img/save.png"))); // NOI18N
        btnExport.setMnemonic('e');
        btnExport.setText("Exportar");
        btnExport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onExport(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontal layout: the table stretches across the width, the month label and help link
        // share the top line, and the buttons form a row aligned to the trailing edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(scrollPane, -1, 772, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lblMonth)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 633, Short.MAX_VALUE)
                        .addComponent(helpLink, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                    .addComponent(monthCombo, GroupLayout.PREFERRED_SIZE, 194, GroupLayout.PREFERRED_SIZE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(btnImport)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnExport)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 73, Short.MAX_VALUE)
                        .addComponent(btnRemove)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnPrintFile)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnPrint)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnClose)))
                .addContainerGap())
        );
        // Vertical layout: the label, the combo, the stretching table, then one baseline-aligned
        // row of buttons.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblMonth)
                    .addComponent(helpLink, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(monthCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(scrollPane, -1, 351, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnClose, -1, 26, Short.MAX_VALUE)
                    .addComponent(btnPrint, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnPrintFile, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnRemove, -1, -1, Short.MAX_VALUE)
                    .addComponent(btnImport, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnExport, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // pack sets the window size, which centralizar in the constructor then uses.
        pack();
    }

    private void onMonthChanged(ActionEvent evt) {

        try {
            loadRows(monthCombo.getSelectedIndex() + 1);
        } catch (SQLException e) {
            Util.erro("Falha ao exibir itens.", e);
        }

    }

    /**
     * Same path as the F12 hotkey.
     */
    private void onClose(ActionEvent evt) {
        eventoF12();
    }

    private void onPrint(ActionEvent evt) {
        printSelected();
    }

    private void onPrintFromFile(ActionEvent evt) {
        printFromFile();
    }

    private void onRemove(ActionEvent evt) {
        removeSelected();
    }

    private void onImport(ActionEvent evt) {
        importFile();
    }

    private void onHelpClick(MouseEvent evt) {
        // Opens the help page in the browser through Util.abrirURL.
        Util.abrirURL("http://docs.example/helpwiki/index.php/Contabilidade/Balancetes exportados (Syriria)");
    }

    private void onExport(ActionEvent evt) {
        exportSelected();
    }

    /**
     * Key for one record, kept in column 0: HORARIO and the raw DESCRICAO identify the record in
     * every update, delete and select made from the table.
     */
    private class ExportRow {

        /**
         * This is placed into SQL through its string form, so it must stay exactly the value read
         * in loadRows.
         */
        public Timestamp timestamp;
        /**
         * This is the stored description, without the display-only expansions applied to column 1.
         */
        public String description;
        public String displayTime;

        /**
         * Column 0 shows the formatted time because the table renders the object through toString.
         */
        @Override
        public String toString() {
            return displayTime;
        }

    }

}
