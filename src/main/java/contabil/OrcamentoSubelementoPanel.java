/*
 * Lists each expense ficha of the configured exercise and órgão, split by the sub-elements used in
 * its empenhos, with its budget classification and money figures for a chosen period. The
 * constructor builds the Swing layout, then the 21-column table model, and presets the period to
 * the whole exercise year. Pressing Filtrar runs carregarGrid, which loads the descriptive rows
 * with sqlQuery. A background thread, shown under a progress dialog, then fills each row's value
 * columns by calling the valor* methods. Each of those runs one SUM query built from the static
 * exercise and órgão settings plus the two date fields, read at call time.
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
import java.sql.Types;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Keyboard shortcuts reach this panel through the eventoF* overrides from HotkeyPanel; only F12
 * has an effect here, closing the panel through the same fechar path as the Fechar button.
 */
public class OrcamentoSubelementoPanel extends HotkeyPanel {
    /**
     * Built once, when the panel is created, so the exercise and órgão in the WHERE clause are
     * those current at construction. Filtering does not re-read them. Column order must match
     * criarTabela. Values 0 to 12 are descriptive text, 13 is the ficha's budgeted amount, and the
     * six empty strings fill grid columns 14 to 19; carregarGrid overwrites 13 to 19 per row. After
     * those come ID_REGSUB, the key named in colunasChave, and then the convênio. The query yields
     * 22 values for a 21-column model. DISTINCT over the empenho join gives one row per ficha and
     * sub-element used in its empenhos. The convênio subquery takes only the highest ID_CONVENIO
     * linked to the ficha.
     */
    private String sqlQuery = "SELECT distinct FH.ID_FICHA, U.ID_UNIDADE||' '||U.NOME,\n"+
									"EX.ID_UNIDADE||' '||EX.NOME,\n"+
									"C.ID_DESPESA||' '||C.NOME AS CATEGORIA,\n"+
									"G.ID_DESPESA||' '||G.NOME AS GRUPO,\n"+
									"M.ID_DESPESA||' '||M.NOME AS MODALIDADE,\n"+
									"E.ID_DESPESA||' '||E.NOME AS ELEMENTO,\n"+
									"SE.ID_DESPESA||' '||SE.NOME AS SUBELEMENTO,\n"+
									"F.ID_FUNCAO||' '||F.NOME AS FUNCAO,\n"+
									"F.ID_FUNCAO||SF.ID_FUNCAO||' '||SF.NOME AS SUB_FUNCAO,\n"+
									"F.ID_FUNCAO||SF.ID_FUNCAO||P.ID_PROGRAMA||' '||P.NOME AS PROGRAMA,\n"+
									"PR.ID_PROJETO||' '||PR.NOME AS PROJETO,\n"+
									"R.ID_RECURSO||' '||R.NOME||' ' AS RECURSO,\n"+
									"FH.VL_ORCADA, '', '', '', '', '', '',"+
									" coalesce(EM.ID_SUBELEMENTO, 0) as ID_REGSUB,"+
									" (select first 1 cf.ID_CONVENIO from CONTABIL_CONVENIO_FICHA cf where cf.ID_FICHA = fh.ID_FICHA and cf.ID_EXERCICIO = fh.ID_EXERCICIO and cf.ID_ORGAO = fh.ID_ORGAO order by cf.ID_CONVENIO desc)\n"+
									"FROM CONTABIL_FICHA_DESPESA FH\n"+
									"left JOIN CONTABIL_EMPENHO EM ON EM.ID_FICHA = FH.ID_FICHA AND EM.ID_ORGAO = FH.ID_ORGAO AND EM.ID_EXERCICIO = FH.ID_EXERCICIO\n"+
									"left JOIN CONTABIL_DESPESA SE ON SE.ID_REGDESPESA = EM.ID_SUBELEMENTO\n"+
									"left JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"+
									"left JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"+
									"left JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"+
									"left JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"+
									"left JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"+
									"left JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"+
									"left JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n"+
									"left JOIN CONTABIL_PROGRAMA P ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO\n"+
									"left JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = P.ID_REGFUNCAO\n"+
									"left JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE\n"+
									"left JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_ORGAO = FH.ID_ORGAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n"+
									"left JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"+
									"WHERE FH.ID_EXERCICIO = "+AccountingDialogs.exercicio+" AND FH.ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+"\n"+
									"ORDER BY FH.ID_FICHA";

    	/**
    	 * F3, F4, F5, F7 and F8 are overridden with empty bodies, so those keys trigger nothing on
    	 * this panel.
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

    	protected void eventoF12() {
    		// btnFechar is disabled while carregarGrid's thread fills the table, so this check
    		// keeps F12 from removing the panel in the middle of a calculation.
    		if (btnFechar.isEnabled()) {
    			fechar();
    		}
    	}
    	/**
    	 * Passed to preencherGrid as the key column; carregarGrid reads element 0 of the i-th
    	 * resultRows entry as row i's ID_REGSUB, so it relies on entry i describing model row i.
    	 */
    	private String[] colunasChave = {"ID_REGSUB"};
    	/**
    	 * Shared by criarTabela, which defines its columns, and carregarGrid, which clears it,
    	 * loads it and then rewrites columns 13 to 20 from its worker thread.
    	 */
    	private EddyTableModel modeloTabela;
    	private JTable table;
    	/**
    	 * Replaced with a new Vector on every load; carregarGrid casts each entry to String[] to
    	 * read the row's key.
    	 */
    	private Vector resultRows = new Vector();
    	/**
    	 * Database access used for the grid query and for every per-row SUM query.
    	 */
    	private Acesso acesso;
    	/**
    	 * May be null; fechar only asks it to restore the default body when one was given.
    	 */
    	private FrmPrincipal principal;

    	/**
    	 * montarLayout must run first because it creates scrollTabela and the date fields that
    	 * criarTabela and the next lines use. No data is loaded here; the table stays empty until
    	 * Filtrar. For exercise N the period becomes 01/01/N to 31/12/N, which fits the ##/##/####
    	 * mask.
    	 */
    	public OrcamentoSubelementoPanel(FrmPrincipal principal, Acesso acesso) {
    		this.acesso = acesso;
    		this.principal = principal;
    		montarLayout();
    		criarTabela();
    		txtDataInicial.setText("01/01/"+AccountingDialogs.exercicio);
    		txtDataFinal.setText("31/12/"+AccountingDialogs.exercicio);
    		System.out.println(sqlQuery);
    	}

    	/**
    	 * Works in two phases: preencherGrid fills the model with the descriptive columns, then a
    	 * worker thread issues six aggregate queries per row for columns 14 to 19, so 50 rows cost
    	 * 300 queries after the grid query. Columns 14 to 16 depend only on the ficha, so rows of
    	 * the same ficha repeat them, while 17 to 19 also use the row's sub-element.
    	 */
    	private void carregarGrid() {
    		// Cleared first so a second Filtrar replaces the previous result instead of adding to
    		// it.
    		modeloTabela.clearRows();
    		String s = sqlQuery;
    		System.out.println(s);
    		resultRows = new Vector();
    		// Receives the fresh resultRows so the key column named in colunasChave is gathered
    		// for the loop below.
    		ModeloAbstratoBusca.preencherGrid(acesso, modeloTabela, s, colunasChave, resultRows);
    		final DlgProgresso progresso = new DlgProgresso(null);
    		progresso.getLabel().setText("Aguarde calculando...");
    		progresso.setMinProgress(0);
    		// The bar runs from 0 to the row count, and the loop reports indexes 0 to count minus
    		// 1.
    		progresso.setMaxProgress(modeloTabela.getRowCount());
    		progresso.setRedesenharNoProgresso(false);
    		final Thread thread = new Thread() {
    				public void run() {
    					try {
    						// Disabling btnFechar blocks both the button and F12 for as long as
    						// the loop runs.
    						btnFechar.setEnabled(false);
    						for (int i = 0; i < modeloTabela.getRowCount(); i++) {
    							progresso.setProgress(i);
    							// Column 13 holds the ficha's VL_ORCADA from the grid query and is
    							// rewritten through parseSqlToBrFloat like the computed values.
    							// Example: a ficha with two sub-elements, ids 5 and 8, yields two
    							// rows that show the same values in 13 to 16 but separate
    							// empenhado, liquidado and pago totals in 17 to 19.
    							modeloTabela.setValueAt(Util.parseSqlToBrFloat(modeloTabela.getRow(i).getCell(13).getData()), i, 13);
    							// The Ficha column is text, so extrairInteiro turns it into the
    							// int id that each valor* query filters on.
    							modeloTabela.setValueAt(Util.parseSqlToBrFloat(valorSuplementacao(Util.extrairInteiro(modeloTabela.getRow(i).getCell(0).getData()))), i, 14);
    							modeloTabela.setValueAt(Util.parseSqlToBrFloat(valorEspecial(Util.extrairInteiro(modeloTabela.getRow(i).getCell(0).getData()))), i, 15);
    							modeloTabela.setValueAt(Util.parseSqlToBrFloat(valorAnulacao(Util.extrairInteiro(modeloTabela.getRow(i).getCell(0).getData()))), i, 16);
    							// Comes from the ID_REGSUB key rather than the visible
    							// Sub-elemento text; the query's coalesce gives 0 for a ficha with
    							// no empenho, so parseInt receives a numeric string.
    							int regsub = Integer.parseInt(((String[])resultRows.get(i))[0]);
    							modeloTabela.setValueAt(Util.parseSqlToBrFloat(valorEmpenhado(Util.extrairInteiro(modeloTabela.getRow(i).getCell(0).getData()), regsub)), i, 17);
    							modeloTabela.setValueAt(Util.parseSqlToBrFloat(valorLiquidado(Util.extrairInteiro(modeloTabela.getRow(i).getCell(0).getData()), regsub)), i, 18);
    							modeloTabela.setValueAt(Util.parseSqlToBrFloat(valorPago(Util.extrairInteiro(modeloTabela.getRow(i).getCell(0).getData()), regsub)), i, 19);
    							// Column 20 holds the convênio id from the last query column and
    							// is reformatted with the ####/#### pattern.
    							modeloTabela.setValueAt(Util.mascarar("####/####", Util.extrairStr(modeloTabela.getRow(i).getCell(20).getData())), i, 20);
    						}
    					} finally {
    						// The finally block runs even when a query throws or the thread is
    						// ended, so Fechar comes back and the dialog closes in every case.
    						btnFechar.setEnabled(true);
    						// Every listener is removed before dispose; otherwise dispose would
    						// fire windowClosed and show the cancel confirmation after the work
    						// has already finished.
    						while (progresso.getWindowListeners().length > 0) {
    							progresso.removeWindowListener(progresso.getWindowListeners()[progresso.getWindowListeners().length - 1]);
    						}
    						progresso.dispose();
    						// A single model-wide refresh after all rows are written makes the
    						// view repaint every rewritten cell.
    						modeloTabela.fireTableDataChanged();
    					}
    				}
    		};
    		progresso.addWindowListener(new WindowAdapter() {
    				// Reached when the user closes the progress dialog while the thread is still
    				// running.
    				public void windowClosed(WindowEvent e) {
    					// Removed first so that it is not registered twice when the user declines
    					// and it is added back below.
    					progresso.removeWindowListener(this);
    					// On confirmation the calculation thread is ended. Rows already processed
    					// keep their values; later rows keep what the grid query loaded, including
    					// empty value columns. The finally block then re-enables Fechar.
    					if (Util.confirmado("A tabela ainda está sendo preenchida. Tem certeza que deseja cancelar?"))
    						thread.stop();
    					else {
    						// Declining re-registers the listener and reopens the dialog, so a
    						// further close asks again.
    						progresso.addWindowListener(this);
    						progresso.setVisible(true);
    					}
    				}
    		});
    		// The thread starts before the dialog is shown, and the thread's finally block is what
    		// closes the dialog.
    		thread.start();
    		progresso.setVisible(true);
    	}

    	/**
    	 * Defines 21 columns: 0 to 12 descriptive text, 13 to 19 the amounts, and 20 the convênio;
    	 * carregarGrid writes to the model by these indexes.
    	 */
    	private void criarTabela() {
    		table = new JTable();
    		table.setFont(new java.awt.Font("Dialog", 0, 11));
    		// 0 is JTable.AUTO_RESIZE_OFF, so the widths set below are kept and the wide table
    		// scrolls horizontally instead of shrinking.
    		table.setAutoResizeMode(0);

    		// Replaces tabelaAuxiliar as the scroll pane's view; scrollTabela exists only after
    		// montarLayout has run.
    		scrollTabela.setViewportView(table);

    		modeloTabela = new EddyTableModel();

    		EddyTableModel.Column column = new EddyTableModel.Column();
    		column.setColumn("Ficha");
    		column.setAlign(SwingConstants.RIGHT);
    		column.setDataType(Types.VARCHAR);
    		modeloTabela.addColumn(column);

			EddyTableModel.Column column1 = new EddyTableModel.Column();
    		column1.setColumn("Unidade Adm.");
    		column1.setAlign(SwingConstants.LEFT);
    		column1.setDataType(Types.VARCHAR);
    		modeloTabela.addColumn(column1);

	    	EddyTableModel.Column columnF = new EddyTableModel.Column();
    		columnF.setColumn("Unidade Exec.");
    		columnF.setAlign(SwingConstants.LEFT);
    		columnF.setDataType(Types.VARCHAR);
    		modeloTabela.addColumn(columnF);

			EddyTableModel.Column columnC = new EddyTableModel.Column();
    		columnC.setColumn("Categoria");
    		columnC.setAlign(SwingConstants.LEFT);
    		columnC.setDataType(Types.VARCHAR);
    		modeloTabela.addColumn(columnC);

			EddyTableModel.Column columnG = new EddyTableModel.Column();
    		columnG.setColumn("Grupo");
    		columnG.setAlign(SwingConstants.LEFT);
    		columnG.setDataType(Types.VARCHAR);
    		modeloTabela.addColumn(columnG);

    		EddyTableModel.Column columnM = new EddyTableModel.Column();
    		columnM.setColumn("Modalidade");
    		columnM.setAlign(SwingConstants.LEFT);
    		columnM.setDataType(Types.VARCHAR);
    		modeloTabela.addColumn(columnM);

			EddyTableModel.Column columnE = new EddyTableModel.Column();
    		columnE.setColumn("Elemento");
    		columnE.setAlign(SwingConstants.LEFT);
    		columnE.setDataType(Types.VARCHAR);
    		modeloTabela.addColumn(columnE);

			EddyTableModel.Column columnSE = new EddyTableModel.Column();
    		columnSE.setColumn("Sub-elemento");
    		columnSE.setAlign(SwingConstants.LEFT);
    		columnSE.setDataType(Types.VARCHAR);
    		modeloTabela.addColumn(columnSE);

    		EddyTableModel.Column columnFUN = new EddyTableModel.Column();
    		columnFUN.setColumn("Funcao");
    		columnFUN.setAlign(SwingConstants.LEFT);
    		columnFUN.setDataType(Types.VARCHAR);
    		modeloTabela.addColumn(columnFUN);

			EddyTableModel.Column columnSFUN = new EddyTableModel.Column();
    		columnSFUN.setColumn("Sub-Funcao");
    		columnSFUN.setAlign(SwingConstants.LEFT);
    		columnSFUN.setDataType(Types.VARCHAR);
    		modeloTabela.addColumn(columnSFUN);

			EddyTableModel.Column columnPRO = new EddyTableModel.Column();
    		columnPRO.setColumn("Programa");
    		columnPRO.setAlign(SwingConstants.LEFT);
    		columnPRO.setDataType(Types.VARCHAR);
    		modeloTabela.addColumn(columnPRO);

			EddyTableModel.Column columnPROJ = new EddyTableModel.Column();
    		columnPROJ.setColumn("Projeto");
    		columnPROJ.setAlign(SwingConstants.LEFT);
    		columnPROJ.setDataType(Types.VARCHAR);
    		modeloTabela.addColumn(columnPROJ);

    		EddyTableModel.Column columnREC = new EddyTableModel.Column();
    		columnREC.setColumn("Recurso");
    		columnREC.setAlign(SwingConstants.LEFT);
    		columnREC.setDataType(Types.VARCHAR);
    		modeloTabela.addColumn(columnREC);

    		EddyTableModel.Column columnOrc = new EddyTableModel.Column();
    		columnOrc.setColumn("Orcada");
    		columnOrc.setAlign(SwingConstants.RIGHT);
    		// From Orcada through Pagamento the columns are NUMERIC and right-aligned, matching
    		// the amounts carregarGrid writes into them.
    		columnOrc.setDataType(Types.NUMERIC);
    		modeloTabela.addColumn(columnOrc);

    		EddyTableModel.Column columnSup = new EddyTableModel.Column();
    		columnSup.setColumn("Suplementacao");
    		columnSup.setAlign(SwingConstants.RIGHT);
    		columnSup.setDataType(Types.NUMERIC);
    		modeloTabela.addColumn(columnSup);

    		EddyTableModel.Column columnESp = new EddyTableModel.Column();
    		columnESp.setColumn("Especial");
    		columnESp.setAlign(SwingConstants.RIGHT);
    		columnESp.setDataType(Types.NUMERIC);
    		modeloTabela.addColumn(columnESp);

    		EddyTableModel.Column columnAnul = new EddyTableModel.Column();
    		columnAnul.setColumn("Anulacao");
    		columnAnul.setAlign(SwingConstants.RIGHT);
    		columnAnul.setDataType(Types.NUMERIC);
    		modeloTabela.addColumn(columnAnul);

    		EddyTableModel.Column columnEmp = new EddyTableModel.Column();
    		columnEmp.setColumn("Empenhada");
    		columnEmp.setAlign(SwingConstants.RIGHT);
    		columnEmp.setDataType(Types.NUMERIC);
    		modeloTabela.addColumn(columnEmp);

    		EddyTableModel.Column columnLiq = new EddyTableModel.Column();
    		columnLiq.setColumn("Liquidada");
    		columnLiq.setAlign(SwingConstants.RIGHT);
    		columnLiq.setDataType(Types.NUMERIC);
    		modeloTabela.addColumn(columnLiq);

    		EddyTableModel.Column columnPag = new EddyTableModel.Column();
    		columnPag.setColumn("Pagamento");
    		columnPag.setAlign(SwingConstants.RIGHT);
    		columnPag.setDataType(Types.NUMERIC);
    		modeloTabela.addColumn(columnPag);

    		// The last column, index 20, receives the masked convênio.
    		EddyTableModel.Column columnConv = new EddyTableModel.Column();
    		columnConv.setColumn("Convenio");
    		columnConv.setAlign(SwingConstants.LEFT);
    		columnConv.setDataType(Types.VARCHAR);
    		modeloTabela.addColumn(columnConv);

    		table.setModel(modeloTabela);

    		// One width per column in model order, 21 entries; adding a column without adding a
    		// width here makes the loop below index past the end of the array.
    		int[] tamanhos = { 65, 400, 400, 400, 400, 400, 400, 400, 400, 400, 400, 400, 400, 120, 120, 120, 120, 120, 120, 120, 90 };

			for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
				// Each column gets its own renderer instance.
				table.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
				table.getColumnModel().getColumn(i).setPreferredWidth(tamanhos[i]);
			}

    		adicionarListeners();
    	}

    	private void adicionarListeners() {
    		table.addKeyListener(
    		    new KeyAdapter() {
   		              public void keyPressed(KeyEvent e) {

    	 }

    	 });
   		table.addMouseListener(
   		    new MouseAdapter() {
   		              public void mouseClicked(MouseEvent e) {

     	 }
     });
   		 }

    	/**
    	 * Detaches the panel from its container and then, when a main frame was given, asks the
    	 * frame to show its default body.
    	 */
    	private void fechar() {
    		getParent().remove(this);
    		if (principal != null) {
    			principal.exibirCorpoPadrao();
    		}
    	}

    	/**
    	 * Sums the ficha's positive credits within the period whose ficha has TIPO_FICHA O or S.
    	 * Only the ficha id varies per row, so every sub-element row of one ficha gets the same
    	 * amount. The WHERE test on FH columns keeps only credits that found their ficha, despite
    	 * the LEFT JOIN.
    	 */
    	public double valorSuplementacao(int idFicha) {

    		String SQL_Suplementacao =
    				"SELECT SUM(C.VALOR) " +
    				" FROM CONTABIL_CREDITO C "+
    	    		" LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO"+
    				" WHERE FH.TIPO_FICHA IN ('O', 'S') "+
    				"AND C.VALOR > 0 "+
    				" AND C.ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+""+
    				" AND C.ID_EXERCICIO = "+AccountingDialogs.exercicio+" AND C.ID_FICHA = "+idFicha+" AND C.DATA BETWEEN "+Util.parseSqlDate(txtDataInicial.getText())+" AND "+Util.parseSqlDate(txtDataFinal.getText());

    		Vector v = new Vector();
			acesso.getMatrizPura(SQL_Suplementacao, v);

			// An aggregate without GROUP BY returns exactly one row, so v.get(0) exists even when
			// no credit matches; in that case the SUM is SQL NULL, and the result is whatever
			// extrairDouble gives for it.
			return Util.extrairDouble(((Object[])v.get(0))[0]);
    	}

    	/**
    	 * Builds the same query as valorSuplementacao, except that it counts only fichas whose
    	 * TIPO_FICHA is E or X.
    	 */
    	public double valorEspecial(int idFicha) {

    		String SQL_Especial = "SELECT SUM(C.VALOR) " +
    				" FROM CONTABIL_CREDITO C "+
    	    		" LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO"+
    				" WHERE FH.TIPO_FICHA IN ('E', 'X') "+
    				"AND C.VALOR > 0 "+
    				"AND C.ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+""+
    				" AND C.ID_EXERCICIO = "+AccountingDialogs.exercicio+" AND C.ID_FICHA = "+idFicha+" AND C.DATA BETWEEN "+Util.parseSqlDate(txtDataInicial.getText())+" AND "+Util.parseSqlDate(txtDataFinal.getText());

    		Vector v = new Vector();
			acesso.getMatrizPura(SQL_Especial, v);

			return Util.extrairDouble(((Object[])v.get(0))[0]);
    	}

    	/**
    	 * Sums the ficha's negative credits within the period, with no filter on ficha type.
    	 */
    	public double valorAnulacao(int idFicha) {

    		String SQL_Anulacao = "SELECT SUM(C.VALOR) " +
    				" FROM CONTABIL_CREDITO C "+
    	    		" LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO"+
    				" WHERE C.VALOR < 0 "+
    				"AND C.ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+" AND C.ID_EXERCICIO = "+AccountingDialogs.exercicio+" AND C.ID_FICHA = "+idFicha+
    				" AND C.DATA BETWEEN "+Util.parseSqlDate(txtDataInicial.getText())+" AND "+Util.parseSqlDate(txtDataFinal.getText());

    		Vector v = new Vector();
			acesso.getMatrizPura(SQL_Anulacao, v);
			Object[] campos = ((Object[])v.get(0));
 			// The total is returned as zero or below: a positive total would be negated, so 150
 			// becomes -150, while a total such as -100 + -50 = -150 is returned unchanged.
 			if (Util.extrairDouble(campos[0]) > 0)
 				return Util.extrairDouble(campos[0])*(-1);
			return Util.extrairDouble(campos[0]);
    	}

    	/**
    	 * Totals the ficha's empenhos for the given sub-element dated inside the period, limited
    	 * to TIPO_DESPESA EMO and EOA; regsub is the ID_REGSUB key taken from resultRows.
    	 */
    	public double valorEmpenhado(int idFicha, int regsub) {

    		String SQL_Empenhado =
    				"SELECT SUM(VALOR) FROM CONTABIL_EMPENHO"+
    				" WHERE ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+" AND ID_EXERCICIO = "+AccountingDialogs.exercicio+
    				"\nAND TIPO_DESPESA IN ('EMO', 'EOA') "+
					"\nAND ID_FICHA = "+idFicha+""+
					"\nAND DATA BETWEEN "+Util.parseSqlDate(txtDataInicial.getText())+"\n"+
					"AND "+Util.parseSqlDate(txtDataFinal.getText())+"\n"+
					"AND ID_SUBELEMENTO = "+regsub;

    		Vector v = new Vector();
			acesso.getMatrizPura(SQL_Empenhado, v);

			return Util.extrairDouble(((Object[])v.get(0))[0]);
    	}

    	/**
    	 * Sums liquidations joined to their empenho. The year test uses the liquidation date
    	 * instead of an exercise column, and the type list adds SEO and SOA to the types counted
    	 * by valorEmpenhado. Both the year test and the BETWEEN apply to L.DATA, so only the part
    	 * of the period inside the exercise year counts.
    	 */
    	public double valorLiquidado(int idFicha, int regsub) {

    		String SQL_Liquidado = "SELECT SUM(L.VALOR)" +
    				" FROM CONTABIL_LIQUIDACAO L"+
    				" inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO"+
    				" WHERE E.ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
    				" AND EXTRACT(YEAR FROM L.DATA) = "+AccountingDialogs.exercicio+
    				"\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"+
    				" AND E.ID_FICHA = "+idFicha+
    				" AND L.DATA BETWEEN "+Util.parseSqlDate(txtDataInicial.getText())+" AND "+Util.parseSqlDate(txtDataFinal.getText())+
    				" AND E.ID_SUBELEMENTO = "+regsub;

    		Vector v = new Vector();
			acesso.getMatrizPura(SQL_Liquidado, v);
			return Util.extrairDouble(((Object[])v.get(0))[0]);
    	}

    	/**
    	 * Sums payments on the ficha's empenhos of types EMO and SEO for the sub-element. The
    	 * BETWEEN on P.DATA drops empenhos with no payment, because their P columns are null.
    	 */
    	public double valorPago(int idFicha, int regsub) {

    		String SQL_Pago = "SELECT SUM(P.VALOR)" +
    				" FROM CONTABIL_EMPENHO E "+
    				"LEFT JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO"+
    				" WHERE E.ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
    				" AND E.ID_EXERCICIO = "+AccountingDialogs.exercicio+
    				" AND E.TIPO_DESPESA IN ('EMO', 'SEO')"+
    				" AND E.ID_FICHA = "+idFicha+
    				" AND P.DATA BETWEEN "+Util.parseSqlDate(txtDataInicial.getText())+" AND "+Util.parseSqlDate(txtDataFinal.getText())+
    				" AND E.ID_SUBELEMENTO = "+regsub;

    		Vector v = new Vector();
			acesso.getMatrizPura(SQL_Pago, v);
			return Util.extrairDouble(((Object[])v.get(0))[0]);
    	}

    	/**
    	 * Totals every liquidation of the órgão and exercise in the period, with no filter on
    	 * ficha or sub-element.
    	 */
    	private void calcularTotalLiquidado() {
    		String SQL_Liquidado = "SELECT SUM(VALOR)" +
				" FROM CONTABIL_LIQUIDACAO" +
				" WHERE ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+
				" AND ID_EXERCICIO = "+AccountingDialogs.exercicio+
				" AND DATA BETWEEN "+Util.parseSqlDate(txtDataInicial.getText())+" AND "+Util.parseSqlDate(txtDataFinal.getText());

	    		EddyDataSource.Query q = acesso.newQuery(SQL_Liquidado);
	    		// The cursor is advanced once, and then column 1, the only column the query
	    		// selects, is read.
	    		q.next();
	    		q.getDouble(1);
        }

    	/**
    	 * Creates every component before configuring any, because the constructor and criarTabela
    	 * depend on scrollTabela and the date fields already existing. The header goes north, the
    	 * period controls and table go in the center, and Fechar with Ajuda go south.
    	 */
    	private void montarLayout() {
            painelCabecalho = new JPanel();
            lblTitulo = new JLabel();
            separadorCabecalho = new JSeparator();
            painelCentro = new JPanel();
            scrollTabela = new JScrollPane();
            tabelaAuxiliar = new JTable();
            lblPeriodo = new JLabel();
            txtDataInicial = new EddyFormattedTextField();
            lblAte = new JLabel();
            txtDataFinal = new EddyFormattedTextField();
            btnFiltrar = new JButton();
            painelRodape = new JPanel();
            separadorRodape = new JSeparator();
            btnFechar = new JButton();
            lnkAjuda = new EddyLinkLabel();

            setLayout(new BorderLayout());

            painelCabecalho.setBackground(new Color(255, 255, 255));
            painelCabecalho.setPreferredSize(new Dimension(100, 23));

            lblTitulo.setFont(new Font("Dialog", 1, 11));
            lblTitulo.setText("Despesa Orçamentárias por sub-elemento");

            separadorCabecalho.setBackground(new Color(238, 238, 238));

            GroupLayout gl_painelCabecalho = new GroupLayout(painelCabecalho);
            painelCabecalho.setLayout(gl_painelCabecalho);
            gl_painelCabecalho.setHorizontalGroup(
            	gl_painelCabecalho.createParallelGroup(GroupLayout.LEADING)
            		.add(separadorCabecalho, GroupLayout.DEFAULT_SIZE, 496, Short.MAX_VALUE)
            		.add(gl_painelCabecalho.createSequentialGroup()
            			.addContainerGap()
            			.add(lblTitulo)
            			.addContainerGap(249, Short.MAX_VALUE))
            );
            gl_painelCabecalho.setVerticalGroup(
            	gl_painelCabecalho.createParallelGroup(GroupLayout.LEADING)
            		.add(GroupLayout.TRAILING, gl_painelCabecalho.createSequentialGroup()
            			.add(lblTitulo)
            			.addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            			.add(separadorCabecalho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            );

            add(painelCabecalho, BorderLayout.NORTH);

            painelCentro.setBackground(new Color(255, 255, 255));

            // The bar is always shown because the preferred column widths add up to 5795 pixels,
            // which is 65 + 12 × 400 + 7 × 120 + 90.
            scrollTabela.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
            scrollTabela.setFont(new Font("Dialog", 0, 11));

            tabelaAuxiliar.setFont(new Font("Dialog", 0, 11));
            tabelaAuxiliar.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            scrollTabela.setViewportView(tabelaAuxiliar);

            lblPeriodo.setFont(new Font("Dialog", 0, 11));
            lblPeriodo.setText("Informe o Período:");

            txtDataInicial.setForeground(new Color(0, 0, 255));
            txtDataInicial.setFont(new Font("Dialog", 1, 11));
            // The mask matches the day/month/year text that the constructor writes and that
            // Util.parseSqlDate reads in every valor* query.
            txtDataInicial.setMask("##/##/####");
            txtDataInicial.setName("");
            txtDataInicial.addKeyListener(new KeyAdapter() {
            	public void keyReleased(KeyEvent evt) {
            		onPeriodoKeyReleased(evt);
            	}
            });

            lblAte.setFont(new Font("Dialog", 0, 11));
            lblAte.setText("à");

            txtDataFinal.setForeground(new Color(0, 0, 255));
            txtDataFinal.setFont(new Font("Dialog", 1, 11));
            txtDataFinal.setMask("##/##/####");
            txtDataFinal.setName("");

            btnFiltrar.setBackground(new Color(204, 204, 204));
            btnFiltrar.setFont(new Font("Dialog", 0, 11));
            // Alt+F triggers Filtrar.
            btnFiltrar.setMnemonic('F');
            btnFiltrar.setText("Filtrar");
            btnFiltrar.setMaximumSize(new Dimension(90, 25));
            btnFiltrar.setMinimumSize(new Dimension(90, 25));
            btnFiltrar.setPreferredSize(new Dimension(110, 25));
            // This button is the only caller of carregarGrid in this panel.
            btnFiltrar.addActionListener(new ActionListener() {
            	public void actionPerformed(ActionEvent evt) {
            		onFiltrarAction(evt);
            	}
            });

            GroupLayout gl_painelCentro = new GroupLayout(painelCentro);
            painelCentro.setLayout(gl_painelCentro);
            gl_painelCentro.setHorizontalGroup(
            	gl_painelCentro.createParallelGroup(GroupLayout.LEADING)
            		.add(gl_painelCentro.createSequentialGroup()
            			.addContainerGap()
            			.add(gl_painelCentro.createParallelGroup(GroupLayout.LEADING)
            				.add(scrollTabela, GroupLayout.DEFAULT_SIZE, 472, Short.MAX_VALUE)
            				.add(gl_painelCentro.createSequentialGroup()
            					.add(lblPeriodo)
            					.addPreferredGap(LayoutStyle.RELATED)
            					.add(txtDataInicial, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)
            					.addPreferredGap(LayoutStyle.RELATED)
            					.add(lblAte, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
            					.addPreferredGap(LayoutStyle.RELATED)
            					.add(txtDataFinal, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)
            					.addPreferredGap(LayoutStyle.RELATED)
            					.add(btnFiltrar, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))
            			.addContainerGap())
            );
            gl_painelCentro.setVerticalGroup(
            	gl_painelCentro.createParallelGroup(GroupLayout.LEADING)
            		.add(gl_painelCentro.createSequentialGroup()
            			.addContainerGap()
            			.add(gl_painelCentro.createParallelGroup(GroupLayout.BASELINE)
            				.add(lblPeriodo)
            				.add(lblAte)
            				.add(txtDataInicial, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
            				.add(txtDataFinal, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
            				.add(btnFiltrar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
            			.addPreferredGap(LayoutStyle.RELATED)
            			.add(scrollTabela, GroupLayout.DEFAULT_SIZE, 178, Short.MAX_VALUE)
            			.addContainerGap())
            );

            add(painelCentro, BorderLayout.CENTER);

            painelRodape.setBackground(new Color(255, 255, 255));

            separadorRodape.setBackground(new Color(238, 238, 238));

            btnFechar.setBackground(new Color(204, 204, 204));
            btnFechar.setFont(new Font("Dialog", 0, 11));
            btnFechar.setText("F12 - Fechar");
            btnFechar.setMaximumSize(new Dimension(90, 25));
            btnFechar.setMinimumSize(new Dimension(90, 25));
            btnFechar.setPreferredSize(new Dimension(110, 25));
            btnFechar.addActionListener(new ActionListener() {
            	public void actionPerformed(ActionEvent evt) {
            		onFecharAction(evt);
            	}
            });

            lnkAjuda.setBackground(new Color(255, 255, 255));
            // The icon is loaded from the classpath path /img/ajuda_16.png.
            lnkAjuda.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
            lnkAjuda.setText("Ajuda");
            lnkAjuda.setFont(new Font("Dialog", 0, 11));
            lnkAjuda.setName("");
            lnkAjuda.setOpaque(false);
            lnkAjuda.addMouseListener(new MouseAdapter() {
            	public void mouseClicked(MouseEvent evt) {
            		onAjudaClick(evt);
            	}
            	public void mouseEntered(MouseEvent evt) {
            		onAjudaMouseEntered(evt);
            	}
            });

            GroupLayout gl_painelRodape = new GroupLayout(painelRodape);
            painelRodape.setLayout(gl_painelRodape);
            gl_painelRodape.setHorizontalGroup(
            	gl_painelRodape.createParallelGroup(GroupLayout.LEADING)
            		.add(separadorRodape, GroupLayout.DEFAULT_SIZE, 496, Short.MAX_VALUE)
            		.add(gl_painelRodape.createSequentialGroup()
            			.addContainerGap()
            			.add(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            			.addPreferredGap(LayoutStyle.RELATED, 314, Short.MAX_VALUE)
            			.add(lnkAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            			.addContainerGap())
            );
            gl_painelRodape.setVerticalGroup(
            	gl_painelRodape.createParallelGroup(GroupLayout.LEADING)
            		.add(gl_painelRodape.createSequentialGroup()
            			.add(separadorRodape, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
            			.addPreferredGap(LayoutStyle.RELATED)
            			.add(gl_painelRodape.createParallelGroup(GroupLayout.BASELINE)
            				.add(btnFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
            				.add(lnkAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            			.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            );

            add(painelRodape, BorderLayout.SOUTH);
    	}

    	/**
    	 * Reloads the whole grid on every press; new dates take effect through the valor* queries,
    	 * since the main query's filters are fixed when the panel is built.
    	 */
    	private void onFiltrarAction(ActionEvent evt) {
    		carregarGrid();
    	}

    	private void onPeriodoKeyReleased(KeyEvent evt) {
    	}

    	private void onFecharAction(ActionEvent evt) {
    		fechar();
    	}


    	/**
    	 * Hands the address of this export's help page to Util.abrirURL.
    	 */
    	private void onAjudaClick(MouseEvent evt) {
    		Util.abrirURL("http://help.example/helpwiki/index.php/Contabilidade/Exportação de Despesas Orçamentárias - SubElemento");
    	}

    	private void onAjudaMouseEntered(MouseEvent evt) {
    	}

    	private void placeholder() {

    	}



        /**
         * Its enabled state also serves as the not-calculating flag that eventoF12 checks.
         */
        private JButton btnFechar;
        private JButton btnFiltrar;
        private JLabel lblAte;
        private JLabel lblPeriodo;
        private JLabel lblTitulo;
        private JSeparator separadorRodape;
        private JSeparator separadorCabecalho;
        public EddyLinkLabel lnkAjuda;
        private JPanel painelRodape;
        private JPanel painelCentro;
        private JPanel painelCabecalho;
        private JScrollPane scrollTabela;
        /**
         * Serves as the view of scrollTabela only until criarTabela installs table in its place.
         */
        private JTable tabelaAuxiliar;
        /**
         * Both date fields are read inside each query method, not saved once, so editing them
         * between loads changes the figures.
         */
        private EddyFormattedTextField txtDataInicial;
        private EddyFormattedTextField txtDataFinal;

	
}
