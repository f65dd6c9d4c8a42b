/*
 * Shows every expense ficha of the configured órgão and exercício with its budget classification,
 * plus amounts summed over a date period the user types in. The constructor builds the controls
 * first, then the 18-column table, and fills the date fields with the whole exercício. Pressing
 * Filtrar runs preencherTabela. It loads the ficha rows with sqlFichas, then, on a worker thread
 * behind a progress dialog, queries each ficha's credits, empenhos, liquidations, payments and OCA
 * values into the trailing columns. Every per-ficha query reads the date fields when it runs, so
 * the period used is whatever they hold during the fill. F12 and the Fechar button both leave
 * through voltar.
 */
package contabil;

import componente.Acesso;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.HotkeyPanel;
import componente.Util;

import comum.modelo.FrmPrincipal;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.EddyTableModel.Column;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Painel para exibição dos valores orçamentários das fichas de despesa.
 */
public class ExportacaoDespesasPanel extends HotkeyPanel {
   
    /**
     * Built once, when the field is initialized, so the órgão and exercício are those of the
     * AccountingDialogs at construction time. The column order must match configurarTabela: index 0 is
     * ID_FICHA, 1 to 3 are CRIANCA, EXCLUSIVO and VL_EXCLUSIVO, 4 to 9 are the text columns, and
     * 10 is VL_ORCADA. The seven trailing nulls reserve indexes 11 to 17. Because every join is
     * INNER, a ficha whose unit has no parent unit (UA), or that lacks any other joined row, is
     * left out. ORDER BY 1 sorts by ID_FICHA.
     */
    private String sqlFichas = 
        " SELECT  \n" +
        "F.ID_FICHA, \n" +
        "F.CRIANCA, \n" +
        "F.EXCLUSIVO, \n" +
        "F.VL_EXCLUSIVO, \n" +
        "UA.ID_UNIDADE ||' '|| UA.NOME , \n" +
        "U.ID_UNIDADE ||' '|| U.NOME , \n" +
        "CONTABIL_DESPESA.ID_DESPESA ||' '|| CONTABIL_DESPESA.NOME, \n" +
        "CSF.ID_FUNCAO || '.' ||CF.ID_FUNCAO ||'.' ||CONTABIL_PROGRAMA.ID_PROGRAMA ||' '|| CONTABIL_PROGRAMA.NOME, \n" +
        "F.ID_PROJETO ||' '|| P.NOME, \n" +
        "F.ID_RECURSO ||' '|| R.NOME, \n" +
        "F.VL_ORCADA, \n" +
//  Nas linhas abaixo, serão inseridos logo após a pesquisa os valores de (Dotação),(Empenhado),(Processado),(Pago) e os valores OCA.
        "null, \n" +
        "null, \n" +
        "null, \n" +
        "null, \n" +
        "null, \n" +
        "null, \n" +
        "null \n" +
        "FROM CONTABIL_FICHA_DESPESA F \n" +
        "INNER JOIN CONTABIL_PROJETO P ON (P.ID_PROJETO = F.ID_PROJETO) AND (P.ID_EXERCICIO = F.ID_EXERCICIO) AND (P.ID_ORGAO = F.ID_ORGAO) \n"+
        "INNER JOIN CONTABIL_UNIDADE U ON (U.ID_UNIDADE = F.ID_UNIDADE) AND  (U.ID_ORGAO = F.ID_ORGAO) AND (U.ID_EXERCICIO = F.ID_EXERCICIO) \n"+
        "INNER JOIN CONTABIL_UNIDADE UA ON (UA.ID_UNIDADE = U.ID_PARENTE) AND  (UA.ID_ORGAO = U.ID_ORGAO) AND (UA.ID_EXERCICIO = F.ID_EXERCICIO) \n"+
        "INNER JOIN CONTABIL_RECURSO R ON (R.ID_RECURSO = F.ID_RECURSO )\n"+
        "INNER JOIN CONTABIL_DESPESA ON (F.ID_REGDESPESA = CONTABIL_DESPESA.ID_REGDESPESA) \n"+
        "INNER JOIN CONTABIL_PROGRAMA ON (F.ID_REGFUNCAO = CONTABIL_PROGRAMA.ID_REGFUNCAO)  AND (F.ID_EXERCICIO = CONTABIL_PROGRAMA.ID_EXERCICIO) and F.ID_PROGRAMA = CONTABIL_PROGRAMA.ID_PROGRAMA \n " +
        "INNER JOIN CONTABIL_FUNCAO  CF ON CF.ID_REGFUNCAO = CONTABIL_PROGRAMA.ID_REGFUNCAO \n "+
        "INNER JOIN CONTABIL_FUNCAO CSF ON CSF.ID_REGFUNCAO = CF.ID_PARENTE\n"+
        "where f.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
        "and f.ID_EXERCICIO = " + AccountingDialogs.exercicio + " ORDER BY 1";
     
    /**
     * Key column name handed to ModeloAbstratoBusca.preencherGrid together with sqlFichas; it
     * names the first selected column, the ficha number.
     */
    private String[] camposChave = new String[] { "ID_FICHA" };
    /**
     * Holds the 18 columns built in configurarTabela. preencherTabela fills and rewrites it, and
     * the per-row loop reads the ficha number back from its column 0.
     */
    private EddyTableModel modeloTabela;
    private JTable tabela;
    /**
     * Passed to preencherGrid on each fill. preencherTabela replaces it with a new Vector before
     * every fill, so nothing from an earlier filter is carried over.
     */
    private Vector linhasResultado = new Vector();
    /**
     * Database access used by preencherGrid and by every value query below. It is set once in the
     * constructor.
     */
    private Acesso acesso;
    /**
     * Main window whose default body is restored by voltar. It may be null, and voltar checks for
     * that before calling it.
     */
    private FrmPrincipal ldoExporter;
    private boolean inicializado = false;
    private double valorTotal = 0;
    private JButton botaoFechar;
    /**
     * Starts preencherTabela through onFiltrarClick. It is not disabled during a fill.
     */
    private JButton botaoFiltrar;
    private JLabel rotuloAte;
    private JLabel rotuloPeriodo;
    public EddyLinkLabel rotuloAjuda;
    private JPanel painel;
    private JScrollPane barraRolagem;
    private JTable tabelaCabecalho;
    /**
     * Upper bound of the BETWEEN filter in every value query. Its text goes through
     * Util.parseSqlDate each time a query string is built.
     */
    private EddyFormattedTextField campoDataFinal;
    /**
     * Lower bound of the same filter. The constructor sets it to the first day of the exercício,
     * and the final field to the last day.
     */
    private EddyFormattedTextField campoDataInicial;   
    
    /**
     * Não implementado.
     */
    protected void eventoF3() {
    }

    protected void eventoF4() {
    }

    protected void eventoF5() {
    }

    protected void eventoF7() {
    }

    protected void eventoF8() {
    }

    /**
     *  Fecha o painel atual, retornando ao corpo padrão da tela de origem.
     */
    protected void eventoF12() {
        // botaoFechar is disabled while preencherTabela's worker thread runs, so F12 cannot close
        // the panel in the middle of a fill.
        if (botaoFechar.isEnabled()) {
            voltar();
        }
    } 
    
    /**
     * The order of these steps matters. inicializarComponentes creates barraRolagem and the date
     * fields, configurarTabela then puts the real table into barraRolagem's viewport, and only
     * after that are the date fields given text. The default period covers the full exercício, for
     * example 01/01/X to 31/12/X when the exercício is X.
     */
    public ExportacaoDespesasPanel(FrmPrincipal exportador, Acesso acesso){
        this.acesso = acesso;
        ldoExporter = exportador;
        
        inicializarComponentes();
        configurarTabela();
        inicializado = true;
        campoDataInicial.setText("01/01/" + AccountingDialogs.exercicio);
        campoDataFinal.setText("31/12/" + AccountingDialogs.exercicio);
        
    }   

    /**
    * Preenche a tabela com as fichas de despesa e seus valores no período informado.
    */
    private void preencherTabela() {
         
        // Progress dialog for a single fill. Its window listener, added below, turns a user close
        // into a cancel request for the worker thread.
        final DlgProgresso progresso = new DlgProgresso(null);

        progresso.getLabel().setText("Aguarde calculando...");
        progresso.setMinProgress(0);
        // Max progress is set only after the row count is known, inside the thread.
        progresso.setRedesenharNoProgresso(false);

        // Worker that loads the rows and then runs six value queries per row. The overridden
        // interrupt below is the only way cancelado becomes true.
        final Thread thread = new Thread() {
            // Checked before each row of the value loop, so a cancel takes effect between rows.
            // The current row's queries still finish.
            private boolean cancelado = false;

            @Override
            public void run() {
                try {
                    // Keeps F12 and Fechar from removing the panel while rows are being written.
                    // The finally block re-enables it even if a query throws.
                    botaoFechar.setEnabled(false);

                    // Clearing first keeps a second Filtrar from appending to the rows of the
                    // previous one.
                    modeloTabela.clearRows();
                    String sql = sqlFichas;
                    System.out.println(">>>>>" + sql);
                    System.out.println("<<<");

                    linhasResultado = new Vector();

                    // Fills modeloTabela with one row per ficha from sqlFichas. Columns 11 to 17
                    // arrive as the SQL nulls that the loop below overwrites.
                    ModeloAbstratoBusca.preencherGrid(acesso, modeloTabela, sql, camposChave, linhasResultado);

                    // Progress runs from 0 to the row count. setProgress receives the zero-based
                    // row index, so with 50 rows the last value shown is 49.
                    progresso.setMaxProgress(modeloTabela.getRowCount());
                    
                    
                    // Stops early once cancelado is set. Rows already processed keep their
                    // computed values, and later rows keep the nulls from the query.
                    for (int linha = 0; linha < modeloTabela.getRowCount() && !cancelado; linha++) {
                        
                        progresso.setProgress(linha);
                        
                        // Rewrites the raw VL_ORCADA value in column 10 in place through
                        // Util.parseSqlToBrFloat, the same conversion used for the computed
                        // columns.
                        modeloTabela.setValueAt(Util.parseSqlToBrFloat(modeloTabela.getRow(linha).getCell(10).getData()), linha, 10);
                        
                        // Columns 11 to 14 take credits, empenhado, liquidado and pago for the
                        // ficha number read from column 0. Each one is a separate query over the
                        // current date fields.
                        modeloTabela.setValueAt(Util.parseSqlToBrFloat(getValorCreditos(Util.extrairInteiro(modeloTabela.getRow(linha).getCell(0).getData()))), linha, 11);
                        modeloTabela.setValueAt(Util.parseSqlToBrFloat(getValorEmpenhado(Util.extrairInteiro(modeloTabela.getRow(linha).getCell(0).getData()))), linha, 12);
                        modeloTabela.setValueAt(Util.parseSqlToBrFloat(getValorLiquidado(Util.extrairInteiro(modeloTabela.getRow(linha).getCell(0).getData()))), linha, 13);
                        modeloTabela.setValueAt(Util.parseSqlToBrFloat(getValorPago(Util.extrairInteiro(modeloTabela.getRow(linha).getCell(0).getData()))), linha, 14);
                        // The exclusive and non-exclusive OCA values are kept as raw doubles so
                        // their sum can be written to column 17 before any conversion.
                        double d = getValorExclusivo(Util.extrairInteiro(modeloTabela.getRow(linha).getCell(0).getData()));
                        modeloTabela.setValueAt(Util.parseSqlToBrFloat(d), linha, 15);
                        double d1 = getValorNaoExclusivo(Util.extrairInteiro(modeloTabela.getRow(linha).getCell(0).getData()));
                        modeloTabela.setValueAt(Util.parseSqlToBrFloat(d1), linha, 16);
                        // Both OCA queries require CRIANCA = 'S', and they differ on EXCLUSIVO
                        // ('S' versus 'N' or null), so at most one of them can match rows for a
                        // ficha. For an exclusive ficha with liquidations of 1000, d is 1000, and
                        // the total is 1000 plus whatever d1 holds.
                        modeloTabela.setValueAt(Util.parseSqlToBrFloat(d + d1), linha, 17);
                        // Repaints only the finished row, so values appear row by row while the
                        // loop is still running.
                        modeloTabela.fireTableRowsUpdated(linha, linha);
                         
                           
                    }
                }
                finally {
                    botaoFechar.setEnabled(true);
                    // Removes every window listener, including the cancel-confirmation one, before
                    // the dialog is hidden, so the end of a normal fill does not trigger the
                    // cancel prompt.
                    while (progresso.getWindowListeners().length > 0) {
                        progresso.removeWindowListener(progresso.getWindowListeners()[progresso.getWindowListeners().length - 1]);
                    }
                    progresso.setVisible(false);
                    // Fires a full refresh after the loop ends, whether it finished, was cancelled
                    // or threw.
                    modeloTabela.fireTableDataChanged(); 
                }
            }

            // Besides the normal interrupt, sets cancelado, which the row loop checks before each
            // new row.
            @Override
            public void interrupt() {
                super.interrupt();
                cancelado = true;
            }
        };

        // Closing the dialog during a fill asks for confirmation. If the user confirms, the thread
        // is interrupted. If not, the listener is re-added and the dialog is shown again. The
        // listener removes itself first so that showing the dialog again does not stack a second
        // copy.
        progresso.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent event) {
                progresso.removeWindowListener(this);
                if (Util.confirmado("A tabela ainda está sendo preenchida. Tem certeza que deseja cancelar?")) {
                    thread.interrupt();
                }
                else {
                    progresso.addWindowListener(this);
                    progresso.setVisible(true);
                }
            }
        });

        // The thread starts before the dialog is shown. The worker's finally block hides the
        // dialog when the fill ends.
        thread.start();
        progresso.setVisible(true);
    }
        
    /**
    * Cria a tabela e configura suas colunas.
    */
    private void configurarTabela() {
        // Replaces tabelaCabecalho, which inicializarComponentes put in the scroll pane, as the
        // view that is actually displayed.
        tabela = new JTable();
        tabela.setFont(new java.awt.Font("Dialog", 0, 11));
        // Automatic resizing is off, so the preferred widths below hold and the always-visible
        // horizontal scroll bar handles the overflow.
        tabela.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        barraRolagem.setViewportView(tabela);

        // Columns are added in the same order as sqlFichas' select list: 0 ficha, 1 CRIANCA, 2
        // EXCLUSIVO, 3 VL_EXCLUSIVO, 4 to 9 text, 10 orçado. Columns 11 to 17 are computed per row
        // in preencherTabela.
        modeloTabela = new EddyTableModel();

        Column coluna = new Column();
        coluna.setColumn("Ficha");
        coluna.setAlign(SwingConstants.CENTER);
        // Every column, including the money columns, is declared VARCHAR. The numbers written into
        // them come from Util.parseSqlToBrFloat.
        coluna.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(coluna);

        coluna = new Column();
        coluna.setColumn("OCA (S/N)");
        coluna.setAlign(SwingConstants.CENTER);
        coluna.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(coluna);

        coluna = new Column();
        coluna.setColumn("Exclus");
        coluna.setAlign(SwingConstants.CENTER);
        coluna.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(coluna);

        coluna = new Column();
        coluna.setColumn("%");
        coluna.setAlign(SwingConstants.CENTER);
        coluna.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(coluna);
        
        coluna = new Column();
        coluna.setColumn("Unid.Adm.");
        coluna.setAlign(SwingConstants.LEFT);
        coluna.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(coluna);
        
        coluna = new Column();
        coluna.setColumn("Unid.Exec.");
        coluna.setAlign(SwingConstants.LEFT);
        coluna.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(coluna);
        
        coluna = new Column();
        coluna.setColumn("Elemento");
        coluna.setAlign(SwingConstants.LEFT);
        coluna.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(coluna);
        
        coluna = new Column();
        coluna.setColumn("Programa");
        coluna.setAlign(SwingConstants.LEFT);
        coluna.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(coluna);
        
        coluna = new Column();
        coluna.setColumn("Ação");
        coluna.setAlign(SwingConstants.LEFT);
        coluna.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(coluna);
        
        coluna = new Column();
        coluna.setColumn("Recurso");
        coluna.setAlign(SwingConstants.LEFT);
        coluna.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(coluna);
        
        coluna = new Column();
        coluna.setColumn("Orçado");
        coluna.setAlign(SwingConstants.RIGHT);
        coluna.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(coluna);
                
        coluna = new Column();
        coluna.setColumn("Dotação");
        coluna.setAlign(SwingConstants.RIGHT);
        coluna.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(coluna);
        
        coluna = new Column();
        coluna.setColumn("Empenhado");
        coluna.setAlign(SwingConstants.RIGHT);
        coluna.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(coluna);
        
        coluna = new Column();
        coluna.setColumn("Processado");
        coluna.setAlign(SwingConstants.RIGHT);
        coluna.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(coluna);
        
        coluna = new Column();
        coluna.setColumn("Pago");
        coluna.setAlign(SwingConstants.RIGHT);
        coluna.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(coluna);
        
        coluna = new Column();
        coluna.setColumn("OCA-Exclusivo");
        coluna.setAlign(SwingConstants.RIGHT);
        coluna.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(coluna);
        
        coluna = new Column();
        coluna.setColumn("OCA-Não Exclusivo");
        coluna.setAlign(SwingConstants.RIGHT);
        coluna.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(coluna);
        
        coluna = new Column();
        coluna.setColumn("OCA-Total");
        coluna.setAlign(SwingConstants.RIGHT);
        coluna.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(coluna);

        tabela.setModel(modeloTabela);

        // One width per column in model order, 18 values in all. The loop below indexes this array
        // by column position, so adding a column requires adding a width here.
        int[] larguraColunas = new int[] { 65, 50, 65, 65, 320, 320, 300, 300, 300, 300, 100, 100, 100, 100, 100, 100, 100, 100};

        // Gives every column a fresh EddyTableCellRenderer and its preferred width from
        // larguraColunas.
        for (int i = 0; i < tabela.getColumnModel().getColumnCount(); i++) {
            tabela.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tabela.getColumnModel().getColumn(i).setPreferredWidth(larguraColunas[i]);
        }
        configurarListeners();
    }

    /**
     * Adds a key listener and a mouse listener to the table whose handlers have empty bodies.
     */
    private void configurarListeners() {
        tabela.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent event) {
            }
        });

        tabela.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
            }
        });
    }
    
    /**
     * Always removes this panel from its parent, then restores the default body of the main
     * window when one was given.
     */
    private void voltar() {            
        // Uses getParent, so the panel must already be inside a container when this runs.
        getParent().remove(this);
        if (ldoExporter != null) {
            ldoExporter.exibirCorpoPadrao();
        }
    }
   
    /**
     * Sums CONTABIL_CREDITO values for one ficha within the period, shown in the Dotação column.
     * The join to the ficha also restricts the sum to fichas whose TIPO_FICHA is one of the four
     * listed codes.
     */
    public double getValorCreditos(int idFicha){
        String sql =
                "SELECT SUM(C.VALOR) "+
                " FROM CONTABIL_CREDITO C "+
                " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO "+
                "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"+
                "and C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND C.ID_EXERCICIO = "+AccountingDialogs.exercicio+
                " AND C.DATA BETWEEN "+ Util.parseSqlDate(campoDataInicial.getText())+" AND "+Util.parseSqlDate(campoDataFinal.getText())+"\n"+
                "AND FH.ID_FICHA= "+ idFicha;
        
            // A SUM without GROUP BY yields exactly one row even when nothing matches, with a NULL
            // sum in that case, so the code reads only the first row.
            Vector matriz = acesso.getVector(sql);
            
            Object []objValor = (Object[])matriz.get(0);
            
            // Returns the single aggregate cell converted by Util.extrairDouble.
            return Util.extrairDouble( objValor[0] );
        
    }
    
    /**
     * Sums only the negative credits of one ficha in the period. Because of the LEFT JOIN, the
     * ficha table adds no filter here.
     */
    public double getValorEstornos (int idFicha){
    
        String sql=
                "SELECT SUM(C.VALOR) " +
                " FROM CONTABIL_CREDITO C " +
                " LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO "+
                "WHERE C.VALOR < 0 "+
                "AND C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND C.ID_EXERCICIO = "+AccountingDialogs.exercicio+
                " AND C.ID_FICHA = "+idFicha +
                " AND C.DATA BETWEEN "+ Util.parseSqlDate(campoDataInicial.getText())+" AND "+Util.parseSqlDate(campoDataFinal.getText());
        
                Vector matriz = (Vector)acesso.getMatrizPura(sql);
                Object []objValor = (Object[])matriz.get(0);
            
                // Forces the result to be non-positive. Since only VALOR < 0 rows are summed, a
                // sum of -150 is returned as -150, and any positive value would be negated.
                if (Util.extrairDouble( objValor[0] ) > 0){
            
                    return Util.extrairDouble( objValor[0] )* -1;
                }
                else {
            
                    return Util.extrairDouble( objValor[0] );
                }
    }
    
    
    /**
     * Sums empenho values of one ficha in the period, dated by the empenho's own DATA. Only types
     * 'EMO' and 'EOA' are counted.
     */
    public double getValorEmpenhado(int idFicha){
        String sql =
                "SELECT SUM(VALOR) "+
                "FROM CONTABIL_EMPENHO "+
                "WHERE ID_ORGAO = "+ Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+" AND ID_EXERCICIO = "+AccountingDialogs.exercicio +" "+
                "AND TIPO_DESPESA IN ('EMO', 'EOA') " +
                "AND ID_FICHA = "+idFicha +" " +
                "AND DATA BETWEEN "+ Util.parseSqlDate(campoDataInicial.getText())+" AND "+Util.parseSqlDate(campoDataFinal.getText());
        Vector matriz = (Vector)acesso.getMatrizPura(sql);
        Object []objValor = (Object[])matriz.get(0);
        return Util.extrairDouble(objValor[0]);
    }
    
    /**
     * Sums liquidation values of one ficha in the period, dated by the liquidation's DATA. The
     * empenho join supplies the ficha, órgão, exercício and type filters, with four types counted.
     */
    public double getValorLiquidado(int idFicha){
        String sql =
                "SELECT SUM(L.VALOR) "+
                "FROM CONTABIL_LIQUIDACAO L "+
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO "+
                "WHERE E.ID_ORGAO = "+ Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+" AND E.ID_EXERCICIO = "+AccountingDialogs.exercicio +" "+
                "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') " +
                "AND E.ID_FICHA = "+idFicha +" " +
                "AND L.DATA BETWEEN "+ Util.parseSqlDate(campoDataInicial.getText())+" AND "+Util.parseSqlDate(campoDataFinal.getText());
        Vector matriz = (Vector)acesso.getMatrizPura(sql);
        Object []objValor = (Object[])matriz.get(0);
        return Util.extrairDouble(objValor[0]);
    }
    
    /**
     * Sums payments linked to the ficha's empenhos, with the same four empenho types and the date
     * taken from the payment row.
     */
    public double getValorPago(int idFicha){
        String sql  = 
                "SELECT SUM(P.VALOR) "+
                "FROM CONTABIL_EMPENHO E "+
                "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "+
                "WHERE E.ID_ORGAO = "+ Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+" AND E.ID_EXERCICIO = "+AccountingDialogs.exercicio +" "+
                "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') " +
                "AND E.ID_FICHA = "+idFicha +" " +
                "AND P.DATA BETWEEN "+ Util.parseSqlDate(campoDataInicial.getText())+" AND "+Util.parseSqlDate(campoDataFinal.getText());
        Vector matriz = acesso.getMatrizPura(sql);
        Object []objValor = (Object[])matriz.get(0);
        return Util.extrairDouble(objValor[0]);
    }
   
    /**
     * Sums one ficha's reservations in the period, counting only rows with ATIVO = 'S'.
     */
    public double getValorReservas(int idFicha ){
        String sql =
                "SELECT SUM(R.VALOR) FROM CONTABIL_RESERVA R "+
                "WHERE R.ID_ORGAO = "+ Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+" AND R.ID_EXERCICIO = "+AccountingDialogs.exercicio +" "+
                "AND R.ID_FICHA = "+ idFicha + " " +
                "AND R.ATIVO = 'S' " +
                "AND R.DATA BETWEEN "+ Util.parseSqlDate(campoDataInicial.getText())+" AND "+ Util.parseSqlDate(campoDataFinal.getText());
        Vector matriz = acesso.getMatrizPura(sql);
        Object[] objValor = (Object[])matriz.get(0);
    
        return Util.extrairDouble( objValor[0] );
        
    }
    
    /**
     * Sums every liquidation of the órgão and exercício in the period, with no ficha or
     * empenho-type filter, reading the first column of the single aggregate row into a local
     * variable.
     */
    private void consultarTotalLiquidado(){
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_LIQUIDACAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ID_EXERCICIO = "+AccountingDialogs.exercicio+" AND DATA BETWEEN "+Util.parseSqlDate(campoDataInicial.getText()) +" AND "+ Util.parseSqlDate(campoDataFinal.getText());
        
        EddyDataSource.Query query = acesso.newQuery(sql);
        
        query.next();
        
        double valorLiquidado = query.getDouble(1);
        
              
    }
    
     /**
      * Non-exclusive OCA value. For fichas with CRIANCA = 'S' and EXCLUSIVO 'N' or null, it
      * applies VL_EXCLUSIVO as a percentage to each liquidation and adds the results in Java.
      * Example: a VL_EXCLUSIVO of 40 with liquidations of 500 and 250 gives 200 + 100 = 300.
      */
     public double getValorNaoExclusivo (int idFicha){
           String sql=
                "SELECT  (FH.VL_EXCLUSIVO * L.VALOR)/100 \n"+
                "FROM CONTABIL_LIQUIDACAO L \n"+
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"+
                "INNER JOIN CONTABIL_FICHA_DESPESA FH  ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO \n"+
                "WHERE E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"+
                "AND FH.CRIANCA = 'S' AND (FH.EXCLUSIVO = 'N' OR FH.EXCLUSIVO IS NULL) "+
                "\nAND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E.ID_FICHA = " + idFicha+
                "\nAND L.DATA BETWEEN " + Util.parseSqlDate(campoDataInicial.getText()) + "\nAND " + Util.parseSqlDate(campoDataFinal.getText());
                
                // Returns one row per matching liquidation, not an aggregate. With no rows, the
                // loop never runs and the result is 0.
                ResultSet resultado = acesso.getQuery(sql);
                double valor = 0;
                
                try{
                    while (resultado.next()){
                        
                        valor += resultado.getDouble(1);
                    }
                }catch (Exception exc){
                    
                }finally{
                    try{
                        // Closes the statement behind the result set once reading ends, whether or
                        // not reading succeeded.
                        resultado.getStatement().close();
                    }catch (Exception exc){
                        
                    }
                }
                return valor;
     }  
            
            /**
             * Sums the full liquidated value, with no percentage applied, for fichas with CRIANCA
             * = 'S' and EXCLUSIVO 'S'. Dates, empenho types and órgão are filtered the
             * same way as in getValorNaoExclusivo.
             */
            public double getValorExclusivo(int idFicha){
            
            String sql =
"SELECT SUM(L.VALOR)"+
"FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO INNER JOIN CONTABIL_FICHA_DESPESA FH  ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO WHERE E.ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+
" AND FH.CRIANCA = 'S' AND FH.EXCLUSIVO = 'S' "+
" AND E.ID_EXERCICIO = "+AccountingDialogs.exercicio+" AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E.ID_FICHA = " +idFicha+
" AND L.DATA BETWEEN "+Util.parseSqlDate(campoDataInicial.getText()) +" AND "+ Util.parseSqlDate(campoDataFinal.getText());

              
            Vector resultado = acesso.getMatrizPura(sql);
            // An aggregate query normally returns one row. The 0 branch covers a result vector
            // that comes back empty.
            if (resultado.size() > 0) {
                Object[] os = (Object[])resultado.get(0);               
                return Util.extrairDouble(os[0]);            
            } else {                
                return 0;            
            }
        }  
    
    
    /**
     * Builds the controls and their layout. barraRolagem first shows tabelaCabecalho, and
     * configurarTabela, which must run after this method, swaps in the data table.
     */
    private void inicializarComponentes() {
        painel = new JPanel();
        barraRolagem = new JScrollPane();
        tabelaCabecalho = new JTable();
        rotuloPeriodo = new JLabel();
        campoDataInicial = new EddyFormattedTextField();
        rotuloAte = new JLabel();
        campoDataFinal = new EddyFormattedTextField();
        botaoFiltrar = new JButton();
        botaoFechar = new JButton();
        rotuloAjuda = new EddyLinkLabel();
        GroupLayout painelLayout;

        setLayout(new BorderLayout());

        painel.setBackground(new Color(255, 255, 255));
        // The horizontal bar stays visible because the 18 fixed-width columns are far wider than
        // the 601-pixel default width of the scroll pane.
        barraRolagem.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        barraRolagem.setFont(new Font("Dialog", 0, 11));
        tabelaCabecalho.setFont(new Font("Dialog", 0, 11));
        tabelaCabecalho.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        barraRolagem.setViewportView(tabelaCabecalho);

        rotuloPeriodo.setFont(new Font("Dialog", 0, 11));
        rotuloPeriodo.setText("Informe o Período:");

        campoDataInicial.setForeground(new Color(0, 0, 255));
        campoDataInicial.setFont(new Font("Dialog", 1, 11));
        // Both date fields use a dd/mm/yyyy mask. This matches the text the constructor writes and
        // what Util.parseSqlDate receives.
        campoDataInicial.setMask("##/##/####");
        campoDataInicial.setName("");
        // Routes key releases in the initial date field to onTeclaLiberada, whose body is empty.
        campoDataInicial.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent event) {
                onTeclaLiberada(event);
            }
        });

        rotuloAte.setFont(new Font("Dialog", 0, 11));
        rotuloAte.setText("à");

        campoDataFinal.setForeground(new Color(0, 0, 255));
        campoDataFinal.setFont(new Font("Dialog", 1, 11));
        campoDataFinal.setMask("##/##/####");
        campoDataFinal.setName("");


        botaoFiltrar.setBackground(new Color(204, 204, 204));
        botaoFiltrar.setFont(new Font("Dialog", 0, 11));
        botaoFiltrar.setMnemonic('F');
        botaoFiltrar.setText("Filtrar");
        botaoFiltrar.setMaximumSize(new Dimension(90, 25));
        botaoFiltrar.setMinimumSize(new Dimension(90, 25));
        botaoFiltrar.setPreferredSize(new Dimension(110, 25));
        botaoFiltrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                onFiltrarClick(event);
            }
        });

        botaoFechar.setBackground(new Color(204, 204, 204));
        botaoFechar.setFont(new Font("Dialog", 0, 11));
        botaoFechar.setMnemonic('F');
        botaoFechar.setText("F12 - Fechar");
        botaoFechar.setMaximumSize(new Dimension(90, 25));
        botaoFechar.setMinimumSize(new Dimension(90, 25));
        botaoFechar.setPreferredSize(new Dimension(110, 25));
        botaoFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                onFecharClick(event);
            }
        });

        rotuloAjuda.setBackground(new Color(255, 255, 255));
        rotuloAjuda.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        rotuloAjuda.setText("Ajuda");
        rotuloAjuda.setFont(new Font("Dialog", 0, 11));
        rotuloAjuda.setName("");
        rotuloAjuda.setOpaque(false);
        rotuloAjuda.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent event) {
                onAjudaClick(event);
            }
        });

        // Horizontal layout: the scroll pane fills the width, with the period row above it and a
        // flexible gap pushing Ajuda to the right edge. Vertically, only the scroll pane grows.
        painelLayout = new GroupLayout(painel);
        painel.setLayout(painelLayout);
        painelLayout.setHorizontalGroup(
            painelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(barraRolagem, GroupLayout.DEFAULT_SIZE, 601, Short.MAX_VALUE)
                    .add(painelLayout.createSequentialGroup()
                        .add(rotuloPeriodo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(campoDataInicial, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(rotuloAte, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(campoDataFinal, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(botaoFiltrar, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(botaoFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(rotuloAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        painelLayout.setVerticalGroup(
            painelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rotuloPeriodo)
                    .add(rotuloAte)
                    .add(campoDataInicial, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(campoDataFinal, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(botaoFiltrar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(botaoFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(rotuloAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(barraRolagem, GroupLayout.DEFAULT_SIZE, 248, Short.MAX_VALUE)
                .addContainerGap())
        );

        // The white panel fills this HotkeyPanel, which was given a BorderLayout above.
        add(painel, BorderLayout.CENTER);

    }

    private void onFiltrarClick(ActionEvent event) {
        
        // Each click starts a new fill that clears the table and reads the current date fields.
        preencherTabela();
        
    }

    private void onTeclaLiberada(KeyEvent event) {
        
        
    }

    private void onFecharClick(ActionEvent event) {
        // Same exit as F12, but without the enabled check. The button itself is disabled during a
        // fill.
        voltar();
    }

    private void onAjudaClick(MouseEvent event) {
        // Passes the fixed help address for this screen to Util.abrirURL.
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Exportação de Despesas Orçamentárias");
    }
        
}
