/*
 * Window that lists the accounting files of the current órgão and exercício kept in table
 * CONTABIL_TRIBUNAL_ARQUIVO, filtered by reference month. From it the user can mark files as
 * stored, export one as XML, import a file or remove rows. Each table row carries an
 * ArquivoBalancete in column 0, and its horario plus descricao form the key that the update,
 * delete and export queries use. Imported documents are zip-compressed by compactar, and export
 * reads them back through descompactar when COMPACTADO is 'S'. Other code can feed documents in
 * through importarBalancete, with setAtivo and setSilencioso deciding whether that call does
 * anything and whether it asks the user. Export and manual import run their database work on a new
 * thread behind a DlgProgresso.
 */
package tortevan;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.HotkeyFrame;
import componente.JDirectoryChooser;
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
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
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
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.WindowConstants;

public class BalancetesExportados extends HotkeyFrame {

    /**
     * Database access for every query here; it is assigned in the constructor before
     * preencherMeses triggers the first load.
     */
    private Acesso acesso;
    private EddyTableModel modelo;
    /**
     * Folder the file chooser in importarArquivo opens in, updated to the parent folder of each
     * file chosen.
     */
    private String diretorioUltimo = "";

    /**
     * When false, importarBalanceteComObservacao returns at once without touching the database.
     */
    private Boolean ativo = true;
    /**
     * When true, imports skip the stored-file question and the success message, so the new row is
     * saved with ARMAZENADO 'N'.
     */
    private Boolean silencioso = false;

    private JButton botaoExportar;
    private JButton botaoImportar;
    private JButton botaoFechar;
    private JButton botaoRemover;
    private JLabel labelMes;
    private JScrollPane scrollTabela;
    public EddyLinkLabel linkAjuda;
    private JTable tabela;
    private JComboBox comboMes;
    /**
     * Upper limit in bytes for a file read by lerArquivo; larger files are rejected before the
     * file is opened.
     */
    private static final int TAMANHO_MAXIMO = 100000000;

    /**
     * The F12 hotkey and the Fechar button both end here and dispose the window.
     */
    @Override
    protected void eventoF12() {
        dispose();
    }

    /**
     * Creates new form BalancetesExportados
     */
    public BalancetesExportados(Frame parent, Acesso acesso) {
        // The model is built before initComponents because that method installs it in tabela;
        // configurarTabela later reads the same instance back from the table and adds its columns
        // to it.
        modelo = new EddyTableModel() {
            @Override
            public void setValueAt(Object valor, int linha, int coluna) {
                switch (coluna) {
                    // Column 4 is the Armazenado checkbox; changing it writes ARMAZENADO to the
                    // database row keyed by the row's horario and descricao before the cell value
                    // changes.
                    case 4: {
                        Boolean marcado = (Boolean) valor;
                        ArquivoBalancete arquivo = (ArquivoBalancete) getValueAt(linha, 0);
                        if (marcado) {
                            String tipo = arquivo.descricao;
                            // Except for descriptions containing CADASTROS or ATUALIZAÇÃO, only
                            // one row per description may be ticked among the rows currently
                            // loaded; on a clash the method returns before the database update and
                            // before super.setValueAt, so the checkbox stays unticked.
                            if (!tipo.contains("CADASTROS") && !tipo.contains("ATUALIZAÇÃO")) {
                                for (int i = 0; i < getRowCount(); i++) {
                                    if (i != linha && tipo.equals(((ArquivoBalancete) getValueAt(i, 0)).descricao)
                                            && (Boolean) getValueAt(i, 4)) {
                                        Util.mensagemInformacao("Apenas um documento do tipo pode ser armazenado no mês!");
                                        return;
                                    }
                                }
                            }
                        }
                        String armazenado = marcado ? "S" : "N";
                        String sql = "update CONTABIL_TRIBUNAL_ARQUIVO set ARMAZENADO = '" + armazenado + "' where "
                                + "DESCRICAO = " + Util.quotarStr(arquivo.descricao)
                                + " and HORARIO = '" + arquivo.horario + "'";
                        // Unticking only writes 'N' here; the month-closing step below runs only
                        // when the box is ticked.
                        BalancetesExportados.this.acesso.executarSQLbd(sql);
                        // a stored file closes every month up to its reference month
                        if (marcado && AccountingDialogs.exercicio >= 2011) {
                            // The current closed flag of months 1 to 12 is read first so that
                            // months after the reference month keep their present state when the
                            // array is written back.
                            boolean[] mesesEncerrados = new boolean[12];
                            for (int mes = 1; mes <= 12; mes++) {
                                mesesEncerrados[mes - 1] = Funcao.mesEncerradoContabil(acesso,
                                        AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, mes);
                            }
                            // MES_REFERENCIA is read back from the database by the row key, since
                            // the table rows do not hold it.
                            int mesReferencia = acesso.getPrimeiroValorInt(acesso.getConexao(),
                                    "select MES_REFERENCIA from CONTABIL_TRIBUNAL_ARQUIVO where DESCRICAO = "
                                    + Util.quotarStr(arquivo.descricao) + " and HORARIO = '" + arquivo.horario + "'");
                            // Example: MES_REFERENCIA 3 sets indices 0 to 2, closing January to
                            // March; the closing months 13 and 14 are capped to 12 and close the
                            // whole year.
                            for (int mes = 0; mes < Math.min(mesReferencia, 12); mes++) {
                                mesesEncerrados[mes] = true;
                            }
                            Funcao.encerramentoMensalContabil(acesso, mesesEncerrados,
                                    AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio);
                        }
                        // The cell value changes only after the database update, so the display
                        // follows what was written.
                        super.setValueAt(valor, linha, coluna);
                        break;
                    }
                    default:
                        super.setValueAt(valor, linha, coluna);
                        break;
                }
            }
        };
        initComponents();
        centralizar();
        this.acesso = acesso;
        configurarTabela();
        preencherMeses();
    }

    private void preencherMeses() {
        for (byte i = 1; i <= 12; i++) {
            comboMes.addItem(Util.getNomeMes(i));
        }
        comboMes.addItem("ENCERRAMENTO - MÊS 13");
        comboMes.addItem("ENCERRAMENTO - MÊS 14");
        comboMes.addItem("Todos");
    }

    private void carregar(int mes) throws SQLException {
        String filtroMes = (mes <= 14 ? " and MES_REFERENCIA = " + mes : "");

        String sql = "select HORARIO, DESCRICAO, OBSERVACAO, COMPACTADO, ARMAZENADO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                + "where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and ID_EXERCICIO = " + AccountingDialogs.exercicio + filtroMes + "\n"
                + "order by HORARIO desc";
        Connection connection = null;
        // Rows are cleared before the query so results never mix with rows of the previously
        // selected month.
        modelo.clearRows(false);
        try {
            connection = acesso.novaTransacao();
            ResultSet resultado = connection.createStatement().executeQuery(sql);
            while (resultado.next()) {
                EddyTableModel.Row linha = modelo.addRow();
                // Column 0 holds the ArquivoBalancete itself; its toString shows the formatted
                // horario while the object keeps the key fields needed by later queries.
                ArquivoBalancete arquivo = new ArquivoBalancete();
                arquivo.horario = resultado.getTimestamp(1);
                arquivo.horarioFormatado = Util.parseSqlToBrTimestamp(arquivo.horario);
                arquivo.descricao = resultado.getString(2);
                linha.setCellData(0, arquivo);
                // The shown description expands the abbreviations CONJ, CONS and ISOL and drops a
                // fixed prefix; the raw descricao stays in the ArquivoBalancete for queries.
                linha.setCellData(1, arquivo.descricao.replace("CONJ", "CONJUNTO").replace("CONS", "CONSOLIDADO").replace("ISOL", "ISOLADO").replace("SYRIRIA - ", ""));
                linha.setCellData(2, resultado.getString(3));
                boolean compactado = Util.extrairStr(resultado.getString(4)).equals("S");
                linha.setCellData(3, compactado);
                // Compactado is editable only when the stored document is not compressed, while
                // Armazenado is always editable.
                linha.getCell(3).setEditable(!compactado);
                boolean armazenado = Util.extrairStr(resultado.getString(5)).equals("S");
                linha.setCellData(4, armazenado);
                linha.getCell(4).setEditable(true);
            }
            modelo.fireTableDataChanged();
        } finally {
            // The connection from novaTransacao is closed once the query loop ends or throws.
            connection.close();
        }
    }

    /**
     * Adds the five columns in the order the rest of the class indexes them: 0 horario, 1
     * description, 2 observation, 3 Compactado, 4 Armazenado.
     */
    private void configurarTabela() {
        modelo = (EddyTableModel) tabela.getModel();

        EddyTableModel.Column horario = new EddyTableModel.Column();
        horario.setColumn("Horário");
        horario.setAlign(4);
        modelo.addColumn(horario);

        EddyTableModel.Column descricao = new EddyTableModel.Column();
        descricao.setColumn("Tipo de documento");
        descricao.setAlign(2);
        descricao.setDataType(4);
        modelo.addColumn(descricao);

        EddyTableModel.Column observacao = new EddyTableModel.Column();
        observacao.setColumn("Observação");
        observacao.setAlign(2);
        modelo.addColumn(observacao);

        EddyTableModel.Column compactado = new EddyTableModel.Column();
        compactado.setColumn("Compactado");
        compactado.setAlign(2);
        modelo.addColumn(compactado);

        EddyTableModel.Column armazenado = new EddyTableModel.Column();
        armazenado.setColumn("Armazenado");
        armazenado.setAlign(2);
        modelo.addColumn(armazenado);

        tabela.setModel(modelo);

        // Preferred widths, one per column in the order above.
        int[] larg = new int[]{60, 80, 100, 15, 15};
        for (int i = 0; i < tabela.getColumnModel().getColumnCount(); i++) {
            // The first three columns use the text renderer; columns 3 and 4 are drawn and edited
            // as Boolean checkboxes.
            if (i < 3) {
                tabela.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            } else {
                tabela.getColumnModel().getColumn(i).setCellRenderer(tabela.getDefaultRenderer(Boolean.class));
            }
            tabela.getColumnModel().getColumn(i).setPreferredWidth(larg[i]);
        }
        tabela.getColumnModel().getColumn(3).setCellEditor(tabela.getDefaultEditor(Boolean.class));
        tabela.getColumnModel().getColumn(4).setCellEditor(tabela.getDefaultEditor(Boolean.class));
    }

    /**
     * One stored file as listed in the table; horario and descricao together identify its row in
     * CONTABIL_TRIBUNAL_ARQUIVO.
     */
    private class ArquivoBalancete {

        public Timestamp horario;

        public String descricao;
        public String horarioFormatado;

        @Override
        public String toString() {
            return horarioFormatado;
        }

    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        labelMes = new JLabel();
        comboMes = new JComboBox<>();
        scrollTabela = new JScrollPane();
        tabela = new JTable();
        botaoFechar = new JButton();
        botaoRemover = new JButton();
        botaoImportar = new JButton();
        linkAjuda = new EddyLinkLabel();
        botaoExportar = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Balancetes exportados - RO");
        setResizable(false);

        labelMes.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labelMes.setText("Mês de referência:");

        comboMes.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Each selection change reloads the table through aoAlterarMes, including the selection
        // made while preencherMeses fills the combo.
        comboMes.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                aoAlterarMes(evt);
            }
        });

        scrollTabela.setFont(new Font("Dialog", 0, 11)); // NOI18N

        tabela.setFont(new Font("Dialog", 0, 11)); // NOI18N
        tabela.setModel(modelo);
        scrollTabela.setViewportView(tabela);

        botaoFechar.setFont(new Font("Dialog", 0, 12)); // NOI18N
        botaoFechar.setMnemonic('F');
        botaoFechar.setText("12 - Fechar");
        botaoFechar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                aoFechar(evt);
            }
        });

        botaoRemover.setFont(new Font("Dialog", 0, 12)); // NOI18N
        botaoRemover.setIcon(new ImageIcon(getClass().getResource("/img/action_delete.png"))); // NOI18N
        botaoRemover.setMnemonic('m');
        botaoRemover.setText("Remover");
        botaoRemover.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                aoRemover(evt);
            }
        });

        botaoImportar.setIcon(new ImageIcon(getClass().getResource("/img/registrar_16.png"))); // NOI18N
        botaoImportar.setMnemonic('a');
        botaoImportar.setText("Importar");
        botaoImportar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                aoImportar(evt);
            }
        });

        linkAjuda.setBackground(new Color(255, 255, 255));
        linkAjuda.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        linkAjuda.setText("Ajuda");
        linkAjuda.setFont(new Font("Dialog", 0, 11)); // NOI18N
        linkAjuda.setName(""); // NOI18N
        linkAjuda.setOpaque(false);
        linkAjuda.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                aoClicarAjuda(evt);
            }
        });

        botaoExportar.setIcon(new ImageIcon(getClass().getResource("/img/save.png"))); // NOI18N
        botaoExportar.setMnemonic('e');
        botaoExportar.setText("Exportar");
        botaoExportar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                aoExportar(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(scrollTabela, GroupLayout.DEFAULT_SIZE, 772, Short.MAX_VALUE)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(labelMes)
                            .addPreferredGap(ComponentPlacement.RELATED, 633, Short.MAX_VALUE)
                            .addComponent(linkAjuda, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(comboMes, GroupLayout.PREFERRED_SIZE, 194, GroupLayout.PREFERRED_SIZE)
                            .addGap(0, 0, Short.MAX_VALUE))
                        .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                            .addComponent(botaoImportar)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(botaoExportar)
                            .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(botaoRemover)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(botaoFechar)))
                    .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(labelMes)
                        .addComponent(linkAjuda, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(comboMes, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(scrollTabela, GroupLayout.DEFAULT_SIZE, 351, Short.MAX_VALUE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(botaoFechar, GroupLayout.DEFAULT_SIZE, 26, Short.MAX_VALUE)
                        .addComponent(botaoRemover, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(botaoImportar, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                        .addComponent(botaoExportar, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void aoAlterarMes(ActionEvent evt) {//GEN-FIRST:event_aoAlterarMes
        try {
            carregar(comboMes.getSelectedIndex() + 1);
        } catch (SQLException ex) {
            Util.erro("Falha ao exibir itens.", ex);
        }
    }//GEN-LAST:event_aoAlterarMes

    private void aoFechar(ActionEvent evt) {//GEN-FIRST:event_aoFechar
        eventoF12();
    }//GEN-LAST:event_aoFechar

    private void aoRemover(ActionEvent evt) {//GEN-FIRST:event_aoRemover
        removerBalancetes();
    }//GEN-LAST:event_aoRemover

    private void aoImportar(ActionEvent evt) {//GEN-FIRST:event_aoImportar
        importarArquivo();
    }//GEN-LAST:event_aoImportar

    private void aoClicarAjuda(MouseEvent evt) {//GEN-FIRST:event_aoClicarAjuda
        // Opens the help page for this window in the browser.
        Util.abrirURL("http://www2.empresa.example/helpwiki/index.php/Contabilidade/Balancetes exportados (Syriria)");
    }//GEN-LAST:event_aoClicarAjuda

    private void aoExportar(ActionEvent evt) {//GEN-FIRST:event_aoExportar
        salvarXml();
    }//GEN-LAST:event_aoExportar

    /**
     * Exports the selected row: the document is fetched on a background thread, decompressed when
     * COMPACTADO is 'S', and written as descricao plus .xml into a folder the user picks, starting
     * at the Desktop under the user's home.
     */
    private void salvarXml() {
        if (tabela.getSelectedRow() != -1) {
            final ArquivoBalancete arquivo = (ArquivoBalancete) modelo.getValueAt(tabela.getSelectedRow(), 0);

            final DlgProgresso progresso = new DlgProgresso(this);
            progresso.setIndeterminado(true);
            progresso.getLabel().setText("Carregando XML...");
            progresso.setVisible(true);

            new Thread() {

                @Override
                public void run() {
                    try {
                        // The query repeats the órgão and exercício filters along with the row
                        // key.
                        String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and ID_EXERCICIO = " + AccountingDialogs.exercicio + " and HORARIO = '" + arquivo.horario + "' and DESCRICAO = " + Util.quotarStr(arquivo.descricao);
                        Connection connection = null;
                        try {
                            connection = acesso.novaTransacao();
                            ResultSet resultado = connection.createStatement().executeQuery(sql);
                            resultado.next();
                            String xml;
                            if (Util.extrairStr(resultado.getString(1)).equals("S")) {
                                // Bytes become text with the platform default charset, in both the
                                // decompressed and the plain case.
                                xml = new String(descompactar(resultado.getBytes(2)));
                            } else {
                                xml = new String(resultado.getBytes(2));
                            }
                            resultado.getStatement().close();

                            // The progress dialog closes before the folder chooser opens, so it
                            // covers only the database read.
                            progresso.dispose();
                            JDirectoryChooser objJDirectoryChooser = new JDirectoryChooser(System.getProperty("user.home") + "/Desktop");
                            objJDirectoryChooser.setVisible(true);
                            if (objJDirectoryChooser.showOpenDialog(objJDirectoryChooser) == JFileChooser.APPROVE_OPTION) {
                                String Pasta = objJDirectoryChooser.getSelectedFile().getAbsoluteFile().toString();
                                Util.criarArquivoTexto(Pasta + "\\" + arquivo.descricao + ".xml", xml);
                                Util.mensagemInformacao("Balancete salvo com sucesso!");
                            }
                        } finally {
                            // The connection is closed and a garbage collection requested even
                            // when reading or writing fails.
                            connection.close();
                            System.gc();
                        }

                    } catch (Exception ex) {
                        Util.erro("Falha ao salvar xml.", ex);
                    }
                }
            }.start();
        } else {
            Util.mensagemAlerta("É necessário selecionar um item!");
        }
    }

    /**
     * Deletes every selected row from the database and from the table after confirmation; with
     * nothing selected it only asks for a selection, and a declined confirmation does nothing.
     */
    private void removerBalancetes() {
        if (tabela.getSelectedRow() != -1 && Util.confirmado("Tem certeza que deseja remover o(s) balancete(s) selecionado(s)?")) {
            int[] rows = tabela.getSelectedRows();
            Connection connection = acesso.novaTransacao();
            try {
                // With auto-commit on, each delete is committed as soon as it runs.
                connection.setAutoCommit(true);
                try {
                    // Rows are removed from the last selected index down so that removing one does
                    // not shift the indices still to be processed.
                    for (int i = rows.length - 1; i >= 0; i--) {
                        ArquivoBalancete arquivo = (ArquivoBalancete) modelo.getValueAt(rows[i], 0);
                        String sqlDelete = "delete from CONTABIL_TRIBUNAL_ARQUIVO where HORARIO = '" + arquivo.horario + "' and DESCRICAO = " + Util.parseSqlStr(arquivo.descricao);
                        connection.createStatement().executeUpdate(sqlDelete);
                        modelo.removeRow(rows[i]);
                    }
                } finally {
                    connection.close();
                }
            } catch (Exception ex) {
                try {
                    connection.rollback();
                } catch (SQLException ex1) {
                    ex1.printStackTrace();
                }

                Util.erro("Falha.", ex);
            }
            Util.mensagemInformacao("Balancete(s) removido(s)!");
        } else if (tabela.getSelectedRow() == -1) {
            Util.mensagemInformacao("Selecione um balancete!");
        }
    }

    /**
     * Returns the content of the first zip entry only, copied in 4096-byte chunks; this reverses
     * compactar, which writes a single entry.
     */
    public static byte[] descompactar(byte[] compressedData) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(compressedData);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ZipInputStream zipper = new ZipInputStream(bais);

        zipper.getNextEntry();

        byte[] buffer = new byte[4096];
        int bytesRead;
        while ((bytesRead = zipper.read(buffer)) != -1) {
            baos.write(buffer, 0, bytesRead);
        }

        zipper.close();

        return baos.toByteArray();
    }

    /**
     * Wraps the document in a zip with one entry named balancete.xml at maximum compression level
     * 9.
     */
    public static byte[] compactar(byte[] documento) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zipOut = new ZipOutputStream(out);

        zipOut.setLevel(9);
        zipOut.putNextEntry(new ZipEntry("balancete.xml"));
        zipOut.write(documento);
        zipOut.close();

        return out.toByteArray();
    }

    /**
     * Entry point for imports made by other code; it tags the row with a fixed observation and
     * follows the same rules as a manual import.
     */
    public void importarBalancete(byte[] novoDocumento, int mes, String descricao) {
        importarBalanceteComObservacao(novoDocumento, mes, descricao, "Importado automáticamente");
    }

    /**
     * Inserts a compressed copy of the document as a new row for the current órgão, exercício and
     * month mes, committed after the insert, then reloads the table for the month chosen in the
     * combo.
     */
    public void importarBalanceteComObservacao(byte[] novoDocumento, int mes, String descricao, String observacao) {
        try {
            if (!ativo) {
                return;
            }

            Connection connection = acesso.novaTransacao();
            try {
                boolean armazenado = false;
                // In silent mode the question is skipped and armazenado stays false, so no earlier
                // rows are touched.
                if (!silencioso) {
                    armazenado = Util.confirmado("O arquivo " + descricao + " está ARMAZENADO no Tribunal de Contas?");
                }
                if (armazenado) {
                    // The filter uses the description cut to 30 characters, the same cut applied
                    // before the insert, so it matches rows saved by an earlier import of the same
                    // name.
                    String filtro = " where DESCRICAO = " + Util.quotarStr(descricao.length() > 30 ? descricao.substring(0, 30) : descricao) + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and ID_EXERCICIO = " + AccountingDialogs.exercicio + " and MES_REFERENCIA = " + mes;

                    // When the new file is stored and earlier rows for the same description and
                    // month exist, the user either deletes them or marks them 'N', leaving the new
                    // row as the stored one.
                    if (acesso.getPrimeiroValorInt(acesso.getConexao(), "select count(1) from CONTABIL_TRIBUNAL_ARQUIVO" + filtro) != 0) {
                        if (Util.confirmado("Deseja remover os balancetes não armazenados para evitar o desperdício de espaço no servidor?")) {
                            String removerSql = "delete from CONTABIL_TRIBUNAL_ARQUIVO" + filtro;
                            connection.createStatement().executeUpdate(removerSql);
                        } else {
                            String atualizarSql = "update CONTABIL_TRIBUNAL_ARQUIVO set ARMAZENADO = 'N'" + filtro;
                            connection.createStatement().executeUpdate(atualizarSql);
                        }
                    }
                }

                String insercaoSql = "insert into CONTABIL_TRIBUNAL_ARQUIVO (HORARIO, DESCRICAO, DOCUMENTO, ID_ORGAO, ID_EXERCICIO, MES_REFERENCIA, OBSERVACAO, COMPACTADO, ARMAZENADO) values (?, ?, ?, ?, ?, ?, ?, ?, ?)";
                PreparedStatement preparedStatement = connection.prepareStatement(insercaoSql);
                // The current time becomes HORARIO, which together with DESCRICAO keys the row in
                // the other queries.
                preparedStatement.setTimestamp(1, new Timestamp(new java.util.Date().getTime()));

                // Example: a 42-character description keeps only its first 30 characters.
                if (descricao.length() > 30) {
                    descricao = descricao.substring(0, 30);
                }

                preparedStatement.setString(2, descricao);
                preparedStatement.setBytes(3, compactar(novoDocumento));
                preparedStatement.setString(4, AccountingDialogs.ConfigData.idOrgao);
                preparedStatement.setInt(5, AccountingDialogs.exercicio);
                preparedStatement.setInt(6, mes);
                preparedStatement.setString(7, observacao);
                // COMPACTADO is always 'S' because the document passes through compactar just
                // above.
                preparedStatement.setString(8, "S");
                preparedStatement.setString(9, armazenado ? "S" : "N");
                preparedStatement.executeUpdate();
                connection.commit();
                if (!silencioso) {
                    Util.mensagemInformacao("Balancete importado com sucesso!");
                }
                // The reload uses the combo's month, which may differ from mes.
                carregar(comboMes.getSelectedIndex() + 1);
            } finally {
                connection.close();
            }
        } catch (Exception e) {
            Util.erro("Falha ao exportar! ", e);
        }
    }

    private void importarArquivo() {
        final JFileChooser seletor = new JFileChooser(diretorioUltimo);
        if (seletor.showOpenDialog(seletor) == JFileChooser.APPROVE_OPTION) {
            diretorioUltimo = seletor.getSelectedFile().getAbsoluteFile().getParent();
            final DlgProgresso progresso = new DlgProgresso(this);
            progresso.setIndeterminado(true);
            new Thread() {
                @Override
                public void run() {
                    try {
                        try {
                            progresso.getLabel().setText("Carregando XML...");
                            progresso.setVisible(true);
                            // The progress dialog is shown from this thread and disposed in
                            // finally, after the import and its reload finish.
                            importarBalanceteComObservacao(lerArquivo(seletor.getSelectedFile()), comboMes.getSelectedIndex() + 1, seletor.getSelectedFile().getName(), "Importado Manualmente");
                        } finally {
                            progresso.dispose();
                            System.gc();
                        }
                    } catch (Exception e) {
                        Util.erro("Falha ao importar arquivo.", e);
                    }
                }
            }.start();
        }
    }

    /**
     * Reads the whole file into an array sized to its length with a single read call; files above
     * TAMANHO_MAXIMO raise IllegalArgumentException before the stream is opened.
     */
    private byte[] lerArquivo(File file) throws IOException {
        InputStream is = null;
        byte[] bytes = null;
        try {
            long length = file.length();
            if (length > TAMANHO_MAXIMO) {
                throw new IllegalArgumentException("File is too big");
            }
            bytes = new byte[(int) length];

            is = new FileInputStream(file);
            is.read(bytes);
        } finally {
            if (is != null) {
                // Errors on close are discarded, leaving the read's outcome as the method's
                // result.
                try {
                    is.close();
                } catch (IOException ex) {
                }
            }
        }
        return bytes;
    }

    /**
     * Passing false makes importarBalancete and the manual import return without changes.
     */
    public void setAtivo(Boolean valor) {
        ativo = valor;
    }

    /**
     * Passing true suppresses the stored-file question and the success message during imports.
     */
    public void setSilencioso(Boolean valor) {
        silencioso = valor;
    }

}
