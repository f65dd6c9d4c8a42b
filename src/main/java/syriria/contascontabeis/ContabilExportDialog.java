/*
 * Collects what an export of accounting-account balances needs before it runs. On construction it
 * lists the stored exports of the period before the one being exported, newest first, and reads
 * the entity's SIAFI and tribunal codes. confirmar checks the user's choices and, when the
 * previous balance is wanted, rebuilds it from stored XML documents into a map keyed by accounting
 * code. It also copies the balances of imported isolated files into an array and then disposes the
 * dialog. Imported files are parsed with the same restricted XStream setup and must match the
 * entity, exercise, month and document type before they enter the table.
 */
package syriria.contascontabeis;

import syriria.TipoBalancete;
import syriria.ExportedBalancesFrame;
import syriria.acerto.ConsolidadorDetalhes;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.ExportContasCorrentesDialog;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Modal dialog for the Syriria contas contábeis export. It picks a stored export of the previous
 * period as the source of the opening balance, and optionally takes isolated files from other
 * entities to consolidate. The results are left in movimentos, balancetes and cancelado.
 */
public class ContabilExportDialog extends HotkeyDialog {

    /**
     * Model of horariosTable, built in configurarTabela; column 0 holds a HorarioRow and column 1
     * the observation text.
     */
    private EddyTableModel tableModel;
    private Acesso acesso;
    /**
     * Month being exported. Month 1 takes its previous balance from month 14 of the previous
     * exercise, and later months take it from months 1 to mes - 1 of the current one.
     */
    private int mes;
    private TipoBalancete tipo;
    /**
     * Model of arquivosTable, taken from the table in the constructor. Each row holds an
     * ImportedBalanceFile in column 0 and the entity description in column 1.
     */
    private DefaultTableModel arquivosModel;
    /**
     * Compared with the Municipio field of each imported file's descriptor in validar.
     */
    private int codigoSiafi;
    /**
     * The exporting entity's own tribunal code; an imported file with this Entidade is rejected,
     * so no entity is consolidated with itself.
     */
    private int codigoTribunal;
    /**
     * Set only by cancelarExportacao; package-visible so it can be read once the modal dialog has
     * returned.
     */
    boolean cancelado;
    /**
     * Previous balance keyed by accounting code, filled by carregarSaldoAnterior; stays null when
     * saldoAnteriorCheck is unchecked.
     */
    Map<CodigoContabil_, MovimentoMensal_> movimentos = null;
    /**
     * Balances of the imported files in table order, filled by confirmar only when consolidation
     * is selected; otherwise null.
     */
    BalanceteContabilGeral_[] balancetes = null;
    /**
     * Static, so the file chooser reopens in the last folder used by any instance of this dialog
     * in the same JVM.
     */
    private static String ultimoDiretorio;
    /**
     * Guards onWindowClosing; set to true only by a successful confirmar or a confirmed cancel,
     * after which the window may close.
     */
    private boolean finalizado = false;

    /**
     * The order matters: initComponents creates the tables, arquivosModel can only be read after
     * that, and configurarTabela must install tableModel before carregarArquivos adds rows to it.
     */
    public ContabilExportDialog(java.awt.Frame parent, int mes, Acesso acesso, TipoBalancete tipo) {
        super(parent, true);
        this.acesso = acesso;
        this.mes = mes;
        this.tipo = tipo;
        initComponents();
        // The import button is created and laid out but kept hidden; its handler has no body.
        importarButton.setVisible(false);
        arquivosModel = (DefaultTableModel) arquivosTable.getModel();
        configurarTabela();
        centralizar();

        carregarArquivos();
        // The query orders by HORARIO descending, so selecting row 0 preselects the most recent
        // stored export.
        if (horariosTable.getRowCount() > 0) {
            horariosTable.getSelectionModel().setSelectionInterval(0, 0);
        }
        // The consolidation panel is shown for consolidado and conjunto exports, and hidden for
        // isolado ones.
        painel.setVisible(tipo != TipoBalancete.isolado);
        // The first row gives ID_SIAFI and ID_TRIBUNAL for the configured organ; if no row
        // matches, vector.get(0) throws and the dialog is not built.
        Vector vector = acesso.getVector("select ID_SIAFI, ID_TRIBUNAL from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao));
        codigoSiafi = (Integer) ((Object[]) vector.get(0))[0];
        codigoTribunal = (Integer) ((Object[]) vector.get(0))[1];
        // These three options come from static fields of ExportContasCorrentesDialog and replace
        // the defaults set in initComponents.
        efetuarAcertoCheck.setSelected(ExportContasCorrentesDialog.efetuarAcerto);
        consolidarCheck.setSelected(ExportContasCorrentesDialog.consolidar);
        saldoAnteriorCheck.setSelected(ExportContasCorrentesDialog.saldoAnterior);
    }

    /**
     * Runs confirmar after the superclass call returns whenever consolidarCheck is unchecked,
     * going through the same checks and loading as the Ok button.
     */
    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);
        if (!consolidarCheck.isSelected()) {
            eventoF6();
        }
    }

    /**
     * Two columns, both left-aligned: the export time, shown through HorarioRow.toString, and the
     * observation.
     */
    private void configurarTabela() {
        tableModel = new EddyTableModel();
        horariosTable.setModel(tableModel);
        EddyTableModel.Column coluna = new EddyTableModel.Column();
        coluna.setColumn("Horário exportação");
        coluna.setAlign(SwingConstants.LEFT);
        tableModel.addColumn(coluna);

        coluna = new EddyTableModel.Column();
        coluna.setColumn("Observação");
        coluna.setAlign(SwingConstants.LEFT);
        tableModel.addColumn(coluna);

        // One preferred width per column, in column order. The loop indexes this array by column,
        // so any new column needs a width here too.
        int[] larguras = {60, 300};

        horariosTable.getColumnModel().getColumn(0).setCellRenderer(horariosTable.getDefaultRenderer(Boolean.class));
        for (int i = 0; i < horariosTable.getColumnModel().getColumnCount(); i++) {
            horariosTable.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            horariosTable.getColumnModel().getColumn(i).setPreferredWidth(larguras[i]);
        }
    }

    /**
     * Fills horariosTable with the stored exports that can serve as the source of the previous
     * balance.
     */
    private void carregarArquivos() {
        String string = null;
        // Each kind of balance sheet has its own stored description. The query also accepts the
        // generic 'SYRIRIA - CONTA CONTABIL' description, so exports of both kinds are listed.
        switch (tipo) {
            case consolidado:
                string = "'SYRIRIA - CONTA CONTABIL CONS'";
                break;
            case isolado:
                string = "'SYRIRIA - CONTA CONTABIL ISOL'";
                break;
            case conjunto:
                string = "'SYRIRIA - CONTA CONTABIL CONJ'";
                break;
            default:
                break;
        }

        String sql;
        // For mes = 5 the query lists MES_REFERENCIA 4 of the current exercise; for mes = 1 it
        // falls to the else branch and lists month 14 of exercise minus one. Only rows with
        // ARMAZENADO = 'S' count.
        if (mes > 1) {
            sql = "select HORARIO, OBSERVACAO, DESCRICAO from CONTABIL_TRIBUNAL_ARQUIVO "
                    + "where MES_REFERENCIA = " + (mes - 1) + " and DESCRICAO in ('SYRIRIA - CONTA CONTABIL', " + string + ") "
                    + "and ID_EXERCICIO = " + AccountingDialogs.exercicio + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and ARMAZENADO = 'S'"
                    + "\norder by HORARIO desc";
        } else {
            sql = "select HORARIO, OBSERVACAO, DESCRICAO from CONTABIL_TRIBUNAL_ARQUIVO "
                    + "where MES_REFERENCIA = 14 and DESCRICAO in ('SYRIRIA - CONTA CONTABIL', " + string + ") "
                    + "and ID_EXERCICIO = " + (AccountingDialogs.exercicio - 1) + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and ARMAZENADO = 'S'"
                    + "\norder by HORARIO desc";
        }
        // Each result row is HORARIO, OBSERVACAO, DESCRICAO. The row's description is kept inside
        // HorarioRow so that carregarSaldoAnterior can read it back from the selected row.
        for (Object[] linha : (Vector<Object[]>) (Vector) acesso.getVector(sql)) {
            EddyTableModel.Row row = tableModel.addRow(false);
            HorarioRow rowData = new HorarioRow();
            rowData.horario = (Timestamp) linha[0];
            rowData.horarioFormatado = Util.parseSqlToBrTimestamp(rowData.horario);
            rowData.descricao = (String) linha[2];
            row.setCellData(0, rowData);
            row.setCellData(1, Util.extrairStr(linha[1]));
        }
        // One change event after the loop refreshes the table for all of the added rows.
        tableModel.fireTableDataChanged();
    }

    /**
     * Takes the same path as the Ok button, whose label names F6.
     */
    protected void eventoF6() {
        confirmar(null);
    }

    /**
     * Returns false after showing a warning when a needed stored month is missing, so confirmar
     * leaves the dialog open. Returns true once movimentos is filled. Needs a selected row in
     * horariosTable, which confirmar checks first.
     */
    private boolean carregarSaldoAnterior() {
        // From the selected row only the description is used, as the DESCRICAO filter of the
        // queries below.
        HorarioRow row = (HorarioRow) tableModel.getValueAt(horariosTable.getSelectedRow(), 0);

        // Month 1 takes the previous exercise's month 14 document as it is, with no consolidation
        // step.
        if (mes == 1) {
            String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where DESCRICAO = " + Util.quotarStr(row.descricao)
                    + " and ARMAZENADO = 'S' and " + " MES_REFERENCIA = 14"
                    + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and ID_EXERCICIO = " + (AccountingDialogs.exercicio - 1);

            Vector vector = acesso.getVector(sql);
            if (vector.isEmpty()) {
                Util.mensagemAlerta("O arquivo do mês 14 do ano anterior não foi armazenado no banco de dados! Armazene antes de prosseguir.");
                return false;
            }
            // Column 0 is the COMPACTADO flag and column 1 the DOCUMENTO bytes. Only the first
            // matching row is read.
            byte[] data = (byte[]) ((Object[]) vector.get(0))[1];
            String xml;
            // A flag of 'S' means the bytes are zipped and must be unzipped first; any other value
            // means they are the plain XML. Both branches decode with the platform default
            // charset.
            if (Util.extrairStr(((Object[]) vector.get(0))[0]).equals("S")) {
                try {
                    //descompactando dados
                    xml = new String(ExportedBalancesFrame.unzip(data));
                } catch (IOException ex) {
                    // An unzip failure is rethrown unchecked, so it leaves confirmar and the
                    // dialog, with finalizado still false.
                    throw new RuntimeException(ex);
                }
            } else {
                xml = new String(data);
            }
            XStream xstream = criarXStream();

            BalanceteContabilGeral_ balancete = (BalanceteContabilGeral_) xstream.fromXML(xml);
            // If two movements share an accounting code, the later one in the list replaces the
            // earlier one in the map.
            movimentos = new HashMap<CodigoContabil_, MovimentoMensal_>(balancete.getMovimentos().size());
            for (MovimentoMensal_ movimento : balancete.getMovimentos()) {
                movimentos.put(movimento.getCodigoContabil(), movimento);
            }
            System.gc();
            return true;
        }

        // The array has mes slots, but only slots 0 to mes - 2 are filled. For mes = 4 the loop
        // reads months 1, 2 and 3 into slots 0, 1 and 2, and slot 3 stays null.
        BalanceteContabilGeral_[] balancetes = new BalanceteContabilGeral_[mes];
        for (int i = 1; i < mes; i++) {
            String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where DESCRICAO = " + Util.quotarStr(row.descricao) + " and ARMAZENADO = 'S'"
                    + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and ID_EXERCICIO = " + AccountingDialogs.exercicio + " and MES_REFERENCIA = "
                    + i;

            Vector vector = acesso.getVector(sql);
            if (vector.isEmpty()) {
                // The loop stops at the first missing month, and months already parsed are
                // dropped.
                Util.mensagemAlerta("O arquivo do mês " + i + " não foi armazenado no banco de dados! Armazene antes de prosseguir.");
                return false;
            }
            byte[] data = (byte[]) ((Object[]) vector.get(0))[1];
            String xml;
            if (Util.extrairStr(((Object[]) vector.get(0))[0]).equals("S")) {
                try {
                    //descompactando dados
                    xml = new String(ExportedBalancesFrame.unzip(data));
                } catch (IOException ex) {
                    throw new RuntimeException(ex);
                }
            } else {
                xml = new String(data);
            }
            XStream xstream = criarXStream();
            balancetes[i - 1] = (BalanceteContabilGeral_) xstream.fromXML(xml);
        }

        // The stored monthly documents are merged over months 1 to mes - 1 into one balance, and
        // its movements become the previous balance.
        BalanceteContabilGeral_ balancete = ConsolidadorDetalhes.consolidar(balancetes, 1, mes - 1);
        movimentos = new HashMap<CodigoContabil_, MovimentoMensal_>(balancete.getMovimentos().size());
        for (MovimentoMensal_ movimento : balancete.getMovimentos()) {
            movimentos.put(movimento.getCodigoContabil(), movimento);
        }
        System.gc();
        return true;
    }

    /**
     * Every XML read in this class goes through this setup, so stored and imported files parse the
     * same way. After the default security setup, only types under the syriria packages are allowed
     * in addition to XStream's defaults, and any other type makes fromXML throw.
     */
    private static XStream criarXStream() {
        XStream xstream = new XStream();
        XStream.setupDefaultSecurity(xstream);
        xstream.allowTypesByWildcard(new String[]{"syriria.**"});
        SyririaContasXmlConfig.configurar(xstream, null, 0);
        return xstream;
    }

    /**
     * A row of horariosTable; the table shows it through toString, while descricao and horario
     * stay available to the code.
     */
    private class HorarioRow {

        String descricao;
        Timestamp horario;
        String horarioFormatado;

        @Override
        public String toString() {
            return horarioFormatado;
        }
    }

    /**
     * An isolated balance file chosen by the user. It exists only when it parsed and passed
     * validar, so every one in arquivosModel has a balancete.
     */
    private class ImportedBalanceFile {

        private String caminho;
        private BalanceteContabilGeral_ balancete;

        /**
         * Every failure is a RuntimeException whose message importarXml shows to the user. The
         * checks run in order: municipality, exercise, month, an entity other than the exporting
         * one, document type, and then duplicates already in the table.
         */
        private void validar() {
            if (balancete.getDescritor().Municipio != codigoSiafi) {
                throw new RuntimeException("Município do arquivo não confere com o município do sistema!");
            }
            if (balancete.getDescritor().AnoExercicio != AccountingDialogs.exercicio) {
                throw new RuntimeException("Exercício do arquivo não confere com o exercício do sistema!");
            }
            if (balancete.getDescritor().getMes() != mes) {
                throw new RuntimeException("Mês do arquivo não confere com o mês que está sendo exportado!");
            }
            if (codigoTribunal == balancete.getDescritor().Entidade) {
                throw new RuntimeException("A entidade do arquivo é a mesma que está sendo exportada!");
            }
            // The document type must contain both "ISOLADO" and "CONTA-CONTABIL"; a missing one is
            // enough to reject the file.
            if (balancete.getDescritor().TipoDocumento.indexOf("ISOLADO") == -1 || balancete.getDescritor().TipoDocumento.indexOf("CONTA-CONTABIL") == -1) {
                throw new RuntimeException("O tipo de documento do arquivo não é conta contábil isolado!");
            }
            // Uses equals below, so a second file of the same Entidade is refused even when its
            // path is different. It reads arquivosModel, so it must run on the event thread.
            for (int i = 0; i < arquivosModel.getRowCount(); i++) {
                if (arquivosModel.getValueAt(i, 0).equals(this)) {
                    throw new RuntimeException("Essa entidade já foi adicionada!");
                }
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ImportedBalanceFile) {
                ImportedBalanceFile outro = (ImportedBalanceFile) obj;
                return balancete.getDescritor().Entidade == outro.balancete.getDescritor().Entidade;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Derived from Entidade, like equals. A null balancete gives 89 * 5 = 445.
            int hash = 5;
            hash = 89 * hash + (this.balancete != null ? this.balancete.getDescritor().Entidade : 0);
            return hash;
        }

        /**
         * Parses, then validates, then records the path. The stream is closed in the finally block
         * whether parsing or validation fails.
         */
        public ImportedBalanceFile(String caminho) throws FileNotFoundException, IOException {
            FileInputStream input = new FileInputStream(caminho);
            try {
                XStream xstream = criarXStream();

                try {
                    balancete = (BalanceteContabilGeral_) xstream.fromXML(input);
                } catch (Exception e) {
                    // Any parse failure, including a type rejected by criarXStream, becomes a
                    // plain "Arquivo inválido!" message.
                    throw new RuntimeException("Arquivo inválido!");
                }

                validar();
                this.caminho = caminho;
            } finally {
                input.close();
                System.gc();
            }
        }

        @Override
        public String toString() {
            // The path is what arquivosTable shows in its first column.
            return getCaminho();
        }

        public String getCaminho() {
            return caminho;
        }

        public BalanceteContabilGeral_ getBalancete() {
            return balancete;
        }

        /**
         * Builds "ID_ORGAO - NOME" in SQL for the organ whose ID_TRIBUNAL is the file's Entidade.
         * When no organ matches, returns "Desconhecido: " followed by the Entidade number.
         */
        public String getDescricaoOrgao() {
            String sql = "select ID_ORGAO || ' - ' || NOME from CONTABIL_ORGAO where ID_TRIBUNAL = " + balancete.getDescritor().Entidade;
            Vector vector = acesso.getVector(sql);
            return !vector.isEmpty() ? (String) ((Object[]) vector.get(0))[0] : "Desconhecido: " + balancete.getDescritor().Entidade;
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        painel = new JPanel();
        caminhoField = new JTextField();
        caminhoLabel = new JLabel();
        localizarButton = new JButton();
        arquivosScroll = new JScrollPane();
        arquivosTable = new JTable();
        removerButton = new JButton();
        incluirButton = new JButton();
        consolidarCheck = new JCheckBox();
        horariosScroll = new JScrollPane();
        horariosTable = new JTable();
        cancelarButton = new JButton();
        importarButton = new JButton();
        okButton = new JButton();
        ajudaLink = new EddyLinkLabel();
        saldoAnteriorCheck = new JCheckBox();
        efetuarAcertoCheck = new JCheckBox();

        // The close button goes through onWindowClosing, which throws until finalizado is set, so
        // the window can only close after Ok or a confirmed Cancelar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Contas Contábeis");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                onWindowClosed(evt);
            }
            public void windowClosing(java.awt.event.WindowEvent evt) {
                onWindowClosing(evt);
            }
        });

        caminhoField.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        caminhoLabel.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        caminhoLabel.setText("Caminho do arquivo do órgão:");

        localizarButton.setBackground(new java.awt.Color(255, 255, 255));
        localizarButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/localizar_16.png"))); // NOI18N
        localizarButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selecionarArquivos(evt);
            }
        });

        arquivosTable.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Column 0 is typed Object because it holds ImportedBalanceFile instances, not strings.
        arquivosTable.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Caminho", "Órgão"
            }
        ) {
            Class[] columnTypes = new Class [] {
                java.lang.Object.class, java.lang.String.class
            };

            public Class getColumnClass(int columnIndex) {
                return columnTypes [columnIndex];
            }
        });
        arquivosScroll.setViewportView(arquivosTable);

        removerButton.setBackground(new java.awt.Color(255, 255, 255));
        removerButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
        removerButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removerArquivo(evt);
            }
        });

        incluirButton.setBackground(new java.awt.Color(255, 255, 255));
        incluirButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        incluirButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                importarXml(evt);
            }
        });

        consolidarCheck.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        consolidarCheck.setText("Consolidar com dados de outro órgão");
        // Disabled for the user; only the constructor and a successful import in importarXml
        // change its selection.
        consolidarCheck.setEnabled(false);
        consolidarCheck.setOpaque(false);

        GroupLayout painelLayout = new GroupLayout(painel);
        painel.setLayout(painelLayout);
        // The checkbox and the file table span the width, and below them the path field is
        // followed by three 22-pixel buttons to search, remove and add.
        painelLayout.setHorizontalGroup(
            painelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(painelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(painelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(consolidarCheck, GroupLayout.PREFERRED_SIZE, 217, GroupLayout.PREFERRED_SIZE)
                    .addComponent(arquivosScroll, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 610, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, painelLayout.createSequentialGroup()
                        .addComponent(caminhoField, GroupLayout.DEFAULT_SIZE, 526, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(localizarButton, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(removerButton, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(incluirButton, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                    .addComponent(caminhoLabel))
                .addContainerGap())
        );
        painelLayout.setVerticalGroup(
            painelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, painelLayout.createSequentialGroup()
                .addComponent(consolidarCheck, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(arquivosScroll, GroupLayout.DEFAULT_SIZE, 162, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(painelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(painelLayout.createSequentialGroup()
                        .addComponent(caminhoLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(caminhoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(incluirButton)
                    .addComponent(removerButton)
                    .addComponent(localizarButton))
                .addContainerGap())
        );

        horariosTable.setFont(new java.awt.Font("DejaVu Sans", 0, 10)); // NOI18N
        horariosScroll.setViewportView(horariosTable);

        cancelarButton.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        cancelarButton.setText("Cancelar");
        cancelarButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelarExportacao(evt);
            }
        });

        importarButton.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        importarButton.setText("Importar do arquivo...");
        importarButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onImportarClicked(evt);
            }
        });

        okButton.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        okButton.setText("F6 - Ok");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                confirmar(evt);
            }
        });

        ajudaLink.setBackground(new java.awt.Color(255, 255, 255));
        ajudaLink.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        ajudaLink.setText("Ajuda");
        ajudaLink.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ajudaLink.setName(""); // NOI18N
        ajudaLink.setOpaque(false);
        ajudaLink.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirAjuda(evt);
            }
        });

        saldoAnteriorCheck.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Both defaults are replaced in the constructor by the values taken from
        // ExportContasCorrentesDialog.
        saldoAnteriorCheck.setSelected(true);
        saldoAnteriorCheck.setText("Saldo anterior do arquivo armazenado");
        // While disabled the box can't be clicked, and setSelected doesn't fire ActionEvents, so
        // onSaldoAnteriorChanged runs only after the box is enabled and clicked.
        saldoAnteriorCheck.setEnabled(false);
        saldoAnteriorCheck.setOpaque(false);
        saldoAnteriorCheck.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSaldoAnteriorChanged(evt);
            }
        });

        efetuarAcertoCheck.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        efetuarAcertoCheck.setSelected(true);
        efetuarAcertoCheck.setText("Efetuar acerto");
        efetuarAcertoCheck.setEnabled(false);
        // Like saldoAnteriorCheck, its listener fires only on a user click while the box is
        // enabled.
        efetuarAcertoCheck.setOpaque(false);
        efetuarAcertoCheck.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onAcertoChanged(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Check boxes and the help link sit at the top, the consolidation panel and the stored
        // export table take the middle, and Cancelar, the hidden import button and Ok line the
        // bottom.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(painel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(horariosScroll, GroupLayout.DEFAULT_SIZE, 610, Short.MAX_VALUE)
                        .addContainerGap())
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(cancelarButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 296, Short.MAX_VALUE)
                        .addComponent(importarButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(okButton)
                        .addGap(14, 14, 14))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(saldoAnteriorCheck, GroupLayout.PREFERRED_SIZE, 219, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(efetuarAcertoCheck)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 249, Short.MAX_VALUE)
                        .addComponent(ajudaLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(ajudaLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(saldoAnteriorCheck, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                    .addComponent(efetuarAcertoCheck, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(painel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(horariosScroll, GroupLayout.DEFAULT_SIZE, 103, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(importarButton)
                    .addComponent(cancelarButton))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void onWindowClosing(WindowEvent evt) {//GEN-FIRST:event_onWindowClosing
        // Throwing aborts the close, so the dialog is only left through Ok or Cancelar
        if (!finalizado) {
            throw new RuntimeException("Fechamento cancelado.");
        }
    }//GEN-LAST:event_onWindowClosing

    private void onWindowClosed(WindowEvent evt) {//GEN-FIRST:event_onWindowClosed
    }//GEN-LAST:event_onWindowClosed

    private void onImportarClicked(ActionEvent evt) {//GEN-FIRST:event_onImportarClicked
    }//GEN-LAST:event_onImportarClicked

    /**
     * Sets finalizado before dispose so the window may close; cancelado tells the code reading
     * this dialog that nothing was chosen.
     */
    private void cancelarExportacao(ActionEvent evt) {//GEN-FIRST:event_cancelarExportacao
        if (Util.confirmado("Deseja cancelar a exportação?")) {
            cancelado = true;
            finalizado = true;
            dispose();
        }
    }//GEN-LAST:event_cancelarExportacao

    private void abrirAjuda(MouseEvent evt) {//GEN-FIRST:event_abrirAjuda
        Util.abrirURL("http://docs.example/helpwiki/index.php/Contabilidade/Exportar Contas Contábeis (Syriria)");
    }//GEN-LAST:event_abrirAjuda

    /**
     * All checks run before anything is loaded, and finalizado is set only after the previous
     * balance has loaded. A failure at any step therefore leaves the dialog open for another try.
     */
    private void confirmar(ActionEvent evt) {//GEN-FIRST:event_confirmar
        if (saldoAnteriorCheck.isSelected() && horariosTable.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione uma exportação para o saldo inicial!");
            return;
        }
        // Consolidation with an empty file list is refused before the slower previous balance
        // loading starts.
        if (consolidarCheck.isSelected() && arquivosModel.getRowCount() == 0) {
            Util.mensagemAlerta("Não há arquivos a serem consolidados! Adicione antes de prosseguir.");
            return;
        }
        if (saldoAnteriorCheck.isSelected() && !carregarSaldoAnterior()) {
            return;
        }
        finalizado = true;
        if (consolidarCheck.isVisible() && consolidarCheck.isSelected()) {
            // With two files in the table, balancetes gets length 2, filled in table order from
            // each ImportedBalanceFile.
            balancetes = new BalanceteContabilGeral_[arquivosModel.getRowCount()];
            for (int i = 0; i < arquivosModel.getRowCount(); i++) {
                balancetes[i] = ((ImportedBalanceFile) arquivosModel.getValueAt(i, 0)).balancete;
            }
        }
        dispose();
        System.gc();
    }//GEN-LAST:event_confirmar

    /**
     * Keeps the rule that an adjustment needs the previous balance: unchecking saldo also unchecks
     * acerto.
     */
    private void onSaldoAnteriorChanged(ActionEvent evt) {//GEN-FIRST:event_onSaldoAnteriorChanged
        importarButton.setEnabled(saldoAnteriorCheck.isSelected());
        if (!saldoAnteriorCheck.isSelected()) {
            efetuarAcertoCheck.setSelected(false);
        }
    }//GEN-LAST:event_onSaldoAnteriorChanged

    private void onAcertoChanged(ActionEvent evt) {//GEN-FIRST:event_onAcertoChanged
        // The other side of the same rule: checking acerto forces saldo on.
        if (efetuarAcertoCheck.isSelected()) {
            saldoAnteriorCheck.setSelected(true);
        }
    }//GEN-LAST:event_onAcertoChanged

    /**
     * The field holds paths separated by ';', each trimmed. Files are processed one by one on the
     * event thread, after this click, so the table and the duplicate check are never used by two
     * threads and Ok, remove or another click waits for them. A failing file shows its message and
     * the rest still run. Each success clears the field and turns consolidation on. The progress
     * dialog is disposed even if the loop throws. An empty field only shows a warning and loads
     * nothing.
     */
    private void importarXml(ActionEvent evt) {//GEN-FIRST:event_importarXml
        // The progress dialog is created before the field is checked, but it is only shown when
        // there is a path to load.
        final DlgProgresso progresso = new DlgProgresso(this, 0, 0);
        progresso.getLabel().setText("Carregando XML...");
        progresso.setIndeterminado(true);
        if (caminhoField.getText().length() != 0) {
            progresso.setVisible(true);
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // For "a.xml; b.xml" the split gives "a.xml" and " b.xml", and trim turns the
                    // second into "b.xml".
                    String[] paths = caminhoField.getText().split(";");
                    try {
                        for (String string : paths) {
                            try {
                                ImportedBalanceFile arquivo = new ImportedBalanceFile(string.trim());
                                // Column 1 gets the organ description, looked up in the database
                                // from the file's Entidade.
                                arquivosModel.addRow(new Object[]{arquivo, arquivo.getDescricaoOrgao()});
                                caminhoField.setText("");
                                arquivosModel.fireTableRowsInserted(arquivosModel.getRowCount(), arquivosModel.getRowCount());
                                consolidarCheck.setSelected(true);
                            } catch (FileNotFoundException ex) {
                                Util.erro("Arquivo não encontrado!", ex);
                            } catch (IOException ex) {
                                Util.erro("Erro ao acessar arquivo!", ex);
                            } catch (RuntimeException ex) {
                                // Shows the message from validar, or "Arquivo inválido!" from the
                                // constructor, and goes on with the next path.
                                Util.mensagemErro(ex.getMessage());
                            }
                        }
                    } finally {
                        progresso.dispose();
                    }
                }
            });

        } else {
            Util.mensagemAlerta("Digite um caminho para importar!");
        }
    }//GEN-LAST:event_importarXml

    private void removerArquivo(ActionEvent evt) {//GEN-FIRST:event_removerArquivo
        // Does nothing but warn when no row is selected.
        if (arquivosTable.getSelectedRow() != -1) {
            arquivosModel.removeRow(arquivosTable.getSelectedRow());
            arquivosModel.fireTableRowsDeleted(arquivosTable.getSelectedRow(), arquivosTable.getSelectedRow());
            System.gc();
        } else {
            Util.mensagemAlerta("Selecione um arquivo!");
        }
    }//GEN-LAST:event_removerArquivo

    private void selecionarArquivos(ActionEvent evt) {//GEN-FIRST:event_selecionarArquivos
        // A null ultimoDiretorio, as on first use, opens the chooser in its default folder.
        JFileChooser janela = new JFileChooser(ultimoDiretorio);
        janela.setMultiSelectionEnabled(true);
        if (janela.showOpenDialog(janela) == JFileChooser.APPROVE_OPTION) {
            StringBuilder sb = new StringBuilder();
            for (File arquivo : janela.getSelectedFiles()) {
                // Each path is preceded by "; ". For files A and B the builder holds "; A; B", and
                // deleting the first two characters leaves "A; B", the format importarXml splits.
                sb.append("; ").append(arquivo.getAbsoluteFile().toString());
            }
            sb.delete(0, 2);
            caminhoField.setText(sb.toString());
            // Remembers the parent folder of the chooser's selected file for the next search.
            ultimoDiretorio = janela.getSelectedFile().getAbsoluteFile().getParent();
        }
    }//GEN-LAST:event_selecionarArquivos
    // Variables declaration - do not modify//GEN-BEGIN:variables
    public EddyLinkLabel ajudaLink;
    private JScrollPane arquivosScroll;
    private JTable arquivosTable;
    private JButton cancelarButton;
    private JLabel caminhoLabel;
    private JTextField caminhoField;
    public JCheckBox efetuarAcertoCheck;
    private JCheckBox consolidarCheck;
    private JScrollPane horariosScroll;
    private JTable horariosTable;
    private JButton importarButton;
    private JButton incluirButton;
    private JButton localizarButton;
    private JButton okButton;
    private JPanel painel;
    private JButton removerButton;
    private JCheckBox saldoAnteriorCheck;
    // End of variables declaration//GEN-END:variables
}
