/*
 * Swing dialog that rebuilds the cash ledger (CONTABIL_CAIXA and its bank movements) for the
 * exercicio and orgao held in AccountingDialogs. The user picks one caixa date, one month or all
 * dates; OK or F6 calls executarRecalculo, which builds the date list in listarDatas, runs the
 * month-only steps (renumerarCaixa, refazerLancamentosContaCaixa,
 * refazerLancamentosContasBancarias) when month mode and their checkboxes are on, and then calls
 * Contabilizacao.atualizarCaixa for every date and every type code. All database work goes through
 * the shared acesso and the static AccountingDialogs.exercicio and ConfigData.idOrgao, and the
 * Swing widgets both choose the work and show progress. Each rebuild method runs in its own
 * transaction from acesso.novaTransacao and commits only after every one of its steps has run.
 */
package contabil;

import componente.Acesso;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.Parceiro;
import componente.Util;

import comum.Contabilizacao;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Modal dialog driven by the HotkeyDialog keys: eventoF5 closes it and eventoF6 starts the
 * recalculation, the same actions the two footer buttons trigger.
 */
public class RecalcularCaixaDialog extends HotkeyDialog {

	/**
	 * Shared data access for every query and update here; the constructor sets it after
	 * montarComponentes and before carregarDatas, which is the first method that needs it.
	 */
	private Acesso acesso;

	/**
	 * Every selected date is recalculated once per code, in this array order, so the nine entries
	 * give nine atualizarCaixa calls per date.
	 */
	private static final String[] tiposLancamento = { "REO", "ROA", "REE", "REA", "PGO", "POA", "PGE", "PEA", "PGR" };

	/**
	 * Holds radioCaixaUnico, radioMes and radioTodos so only one can be selected; listarDatas and
	 * executarRecalculo branch on which one it is.
	 */
	private ButtonGroup grupoOpcoes;
	private JCheckBox checkContasBancarias;
	/**
	 * checkRefazerContaCaixa and checkRefazerExtras clear each other through their listeners, so
	 * at most one of them is checked; either one starts refazerLancamentosContaCaixa.
	 */
	private JCheckBox checkRefazerContaCaixa;
	private JCheckBox checkRefazerExtras;
	private JCheckBox checkRenumerar;
	private JButton botaoOk;
	private JButton botaoCancelar;
	private JLabel labelTitulo;
	private JLabel labelSubtitulo;
	private JLabel labelObs;
	private JLabel labelIcone;
	private JPanel painelTopo;
	private JPanel painelBotoes;
	private JPanel painelRodape;
	private JSeparator separadorTopo;
	private JSeparator separadorMeio;
	private JSeparator separadorBotoes;
	private JSeparator separadorProgresso;
	private JLabel labelStatus;
	private JProgressBar barraProgresso;
	private JPanel painelConteudo;
	private JRadioButton radioCaixaUnico;
	private JRadioButton radioMes;
	private JRadioButton radioTodos;
	private JTextField campoExercicio;
	/**
	 * Filled by carregarDatas with every caixa date as a Brazilian-format string; its selected
	 * item is the one date used in single-caixa mode.
	 */
	private JComboBox comboDatas;
	/**
	 * Twelve month names in calendar order, so the selected index is the month number minus one.
	 */
	private JComboBox comboMeses;

	/**
	 * Passing a null owner with true makes the dialog modal. montarComponentes must run first
	 * because it creates every widget and calls pack, which gives the size the centring below
	 * reads.
	 */
	public RecalcularCaixaDialog(Acesso acesso) {
		super(null, true);
		montarComponentes();
		Dimension d = this.getToolkit().getScreenSize();
		// Centres the packed dialog: a 1280 x 1024 screen and a 440 x 500 dialog give the location
		// (420, 262).
		this.setLocation((int) (d.getWidth() - this.getSize().getWidth()) / 2, (int) (d.getHeight() - this.getSize().getHeight()) / 2);
		this.acesso = acesso;
		carregarDatas();
		carregarMeses();

		// inSystem partners see every option. Other partners never see the rebuild options, and
		// see renumbering only when AccountingDialogs.RefData.login is ADMIN, SUPERVISOR or EDDYDATA (case
		// ignored).
		if (AccountingDialogs.getPartner().getParceiria() == Parceiro.Parceiria.inSystem) {
			this.checkRenumerar.setVisible(true);
			this.checkRefazerContaCaixa.setVisible(true);
			this.checkRefazerExtras.setVisible(true);
			this.checkContasBancarias.setVisible(true);
		}
		else {
			if (!(AccountingDialogs.RefData.login.equalsIgnoreCase("ADMIN") || AccountingDialogs.RefData.login.equalsIgnoreCase("SUPERVISOR") || AccountingDialogs.RefData.login.equalsIgnoreCase("EDDYDATA"))) {
				this.checkRenumerar.setVisible(false);
			}
			this.checkRefazerContaCaixa.setVisible(false);
			this.checkRefazerExtras.setVisible(false);
			this.checkContasBancarias.setVisible(false);
		}

		// Replaces the placeholder text set in montarComponentes with the current exercicio; the
		// field is read-only.
		campoExercicio.setText(String.valueOf(AccountingDialogs.exercicio));
	}

	/**
	 * F5 closes the dialog without running anything.
	 */
	protected void eventoF5() {
		dispose();
	}

	/**
	 * F6 runs the whole recalculation on the calling thread, so the dialog stays blocked until it
	 * returns.
	 */
	protected void eventoF6() {
		executarRecalculo();
	}

	/**
	 * Sets the bar value and repaints the dialog synchronously only when the value is a multiple
	 * of 10, e.g. 0, 10, 20; other values are set without an immediate repaint.
	 */
	private void atualizarProgresso(int progress) {
		barraProgresso.setValue(progress);
		if (progress % 10 == 0)
			this.update(this.getGraphics());
	}

	/**
	 * Loads the caixa dates of the current exercicio and orgao in ascending order; when there are
	 * none the combo stays empty.
	 */
	private void carregarDatas() {
		String sql = "SELECT DATA FROM CONTABIL_CAIXA WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " ORDER BY 1";
		EddyDataSource.Query q = acesso.newQuery(sql);
		while (q.next()) {
			comboDatas.addItem(Util.parseSqlToBrDate(q.getDate(1)));
		}
	}

	/**
	 * Adds the month names for 1 through 12, which keeps index i mapped to month i + 1 as
	 * listarDatas and the rebuild methods expect.
	 */
	private void carregarMeses() {
		for (int i = 1; i <= 12; i++) {
			comboMeses.addItem(Util.getNomeMes((byte) i));
		}
	}

	/**
	 * Returns the dates to recalculate as Brazilian-format strings in ascending order: the single
	 * combo selection, the caixa dates whose month is the chosen index plus one, or every caixa
	 * date of the exercicio and orgao.
	 */
	private List listarDatas() {

		List datas = new ArrayList(10);

		if (radioCaixaUnico.isSelected()) {
			// Takes the combo item as it is; with an empty combo this adds the null selection as
			// the only entry.
			datas.add(comboDatas.getSelectedItem());
		}
		else {
			if (radioMes.isSelected()) {
				// Index 2 (third month) becomes EXTRACT(MONTH FROM DATA) = 3, so only that month's
				// caixa dates are returned.
				String sql = "SELECT DATA FROM CONTABIL_CAIXA WHERE EXTRACT(MONTH FROM DATA) = " + (comboMeses.getSelectedIndex() + 1) + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " ORDER BY DATA";
				EddyDataSource.Query q = acesso.newQuery(sql);
				while (q.next()) {
					datas.add(Util.parseSqlToBrDate(q.getObject(1)));
				}
			}
			else {
				String sql = "SELECT DATA FROM CONTABIL_CAIXA WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " ORDER BY DATA";
				EddyDataSource.Query q = acesso.newQuery(sql);
				while (q.next()) {
					datas.add(Util.parseSqlToBrDate(q.getObject(1)));
				}
			}
		}
		return datas;
	}

	/**
	 * Runs the month-only rebuild steps first, in a fixed order, and then recalculates each date
	 * for every type code, ending with a success message and closing the dialog.
	 */
	private void executarRecalculo() {
		List datas = listarDatas();
		
		// The loop below reports the indexes 0 to size minus one, so 31 dates give a maximum of 30
		// and the last day fills the bar.
		barraProgresso.setMaximum(datas.size()-1); 
		

		// Renumbering, like both rebuilds below, runs only in month mode, as the note label on the
		// form tells the user.
		if (checkRenumerar.isSelected() && radioMes.isSelected())
			renumerarCaixa();

		// Either checkbox starts the same method; inside it, checkRefazerExtras alone decides
		// whether the retention receipts are deleted and recreated.
		if ((checkRefazerContaCaixa.isSelected() || checkRefazerExtras.isSelected()) && radioMes.isSelected())
			refazerLancamentosContaCaixa();

		// Rebuilds the movements of the non-caixa bank accounts for the chosen month, after the
		// caixa-account rebuild has committed its own transaction.
		if (checkContasBancarias.isSelected() && radioMes.isSelected())
			refazerLancamentosContasBancarias();

		atualizarProgresso(0);

		// With 31 dates this makes 31 x 9 = 279 atualizarCaixa calls, each with the same orgao and
		// exercicio.
		for (int i = 0; i < datas.size(); i++) {
			String data = (String) datas.get(i);
			labelStatus.setText("Recalculando dia " + data);

			for (int j = 0; j < tiposLancamento.length; j++) {
				String tipo = tiposLancamento[j];

				// A failure is shown and printed but the loop goes on with the next type and date,
				// and the final success message is still shown.
				try {
					Contabilizacao.atualizarCaixa(acesso, data, tipo, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio);
				}
				catch (Exception e) {
					e.printStackTrace();
					Util.erro("Falha ao recalcular caixa.", e);
				}
			}

			atualizarProgresso(i);
		}

		// Resets the bar and status label before the closing message, leaving the dialog idle.
		atualizarProgresso(0);
		labelStatus.setText("Parado");
		JOptionPane.showMessageDialog(null, "Caixa(s) recalculado(s) com sucesso!");
		dispose();
	}

	/**
	 * Gives the caixas of the chosen month consecutive ID_CAIXA values that continue from the last
	 * caixa of the month before, in date order.
	 */
	private void renumerarCaixa() {

		// Kept zero-based on purpose: used directly as a month number it names the month before
		// the chosen one, so March (index 2) looks up the last caixa of February; January gives 0,
		// which matches no date.
		int mes = comboMeses.getSelectedIndex();

		String sql = "select MAX(DATA) from CONTABIL_CAIXA\nwhere EXTRACT(MONTH FROM DATA) = " + mes + "\n" + "and ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" + "and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

		EddyDataSource.Query q = acesso.newQuery(sql);

		// Starts empty so that no row, like a null MAX over no matching dates, leads to the
		// first-month branch below.
		String data = "";

		if (q.next()) {
			data = q.getString(1);
		}

		int idCaixaNovo = 0;

		labelStatus.setText("Renumerar o caixa");

		// MAX over no rows returns a null value, so this covers both the null and the empty-string
		// case.
		if (data != null && data.length() != 0) {
			// Reads the ID_CAIXA of that previous month's last date, e.g. 28/02 with ID 40 makes
			// the March dates start at 41.
			sql = "select ID_CAIXA from CONTABIL_CAIXA\n" + "where DATA = " + Util.quotarStr(data) + "\n" + "and ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" + "and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

			q = acesso.newQuery(sql);

			// The first renumbered date gets the ID_CAIXA after the last caixa of the previous
			// month. Each later date counts up by one from there.
			if (q.next()) {
				idCaixaNovo = q.getInt(1) + 1;
			}
			else
				idCaixaNovo = 1;

		}
		else {
			// primeiro mes
			idCaixaNovo = 1;

			// For the first month the caixa dated 01/01 of the exercicio is set to ID 0, so the
			// rest of January starts at 1; the query below excludes 01/01, which keeps this 0 from
			// being overwritten.
			sql = "UPDATE CONTABIL_CAIXA SET ID_CAIXA = 0\n" + "where DATA = '01/01/" + AccountingDialogs.exercicio + "'" + "\n" + "and ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" + "and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

			acesso.executarSQLDireto(sql);
		}

		// Selects the chosen month (index plus one) in date order, leaving out 01/01; the
		// exclusion can only match rows in January.
		sql = "select DATA, ID_EXERCICIO, ID_ORGAO from CONTABIL_CAIXA\n" + "where EXTRACT(MONTH FROM DATA) = " + (comboMeses.getSelectedIndex() + 1) + "\n" + "and DATA <> " + Util.quotarStr("01/01/" + AccountingDialogs.exercicio) + "\n" + "and ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" + "and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" + "order by DATA";
		q = acesso.newQuery(sql);

		// The loop reports 0 to row count minus one against this maximum.
		this.barraProgresso.setMaximum(q.getRowCount()); 
		
		int i = 0;
		while (q.next()) {
			// Each update is keyed by the row's own DATA, ID_EXERCICIO and ID_ORGAO, then the next
			// number is taken: March dates 01, 02 and 05 after a February ending at 40 get 41, 42
			// and 43.
			sql = "UPDATE CONTABIL_CAIXA SET ID_CAIXA = " + idCaixaNovo + "\n" + "where DATA = " + Util.quotarStr(q.getString(1)) + "\n" + "and ID_EXERCICIO = " + q.getInt(2) + "\n" + "and ID_ORGAO = " + Util.quotarStr(q.getString(3));

			acesso.executarSQLDireto(sql);
			
			this.atualizarProgresso(i++);

			idCaixaNovo++;
		}

	}

	/**
	 * For the chosen month, deletes the movements on caixa accounts (tipo_conta 'C') and rebuilds
	 * them from retentions, receipts, payments and transfers inside one transaction. Every
	 * inserted movement gets TRANSF_ANTERIOR 'N', which is what the opening delete matches, so
	 * running the method again replaces the same rows instead of adding to them.
	 */
	private void refazerLancamentosContaCaixa() {

		// Calendar month number, e.g. index 0 gives 1 for January.
		int mes = comboMeses.getSelectedIndex() + 1;

		Connection conn = null;
		Statement comando;
		String sql = "";

		try {
			// REO/ROA, REE/REA, REO/REE, PGO/PGR, PGE/PGO

			conn = acesso.novaTransacao();

			ResultSet rs = null;
			PreparedStatement ps = null;

			// Fifteen placeholders in column order; the setInt and setString calls in the
			// retention loop fill them by these positions, 1 to 15.
			String insertReceita = "insert into CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_EXERCICIO, ID_ORGAO, ID_CONTA, DATA, VALOR, HISTORICO, ID_EXTRA, TIPO_FICHA, ID_REGEMPENHO, COMP_CADASTRO, ID_FICHA, NUM_GUIA, ID_FORNECEDOR) "
					+ "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

			// Fourteen placeholders in column order, shared by every movement insert in this
			// method.
			String insertMovimento = "insert into CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, ID_EXERCICIO, ID_ORGAO, DATA, TIPO, ID_LANCTO, ID_CONTA, ESPECIE, VALOR, DOCUMENTO, HISTORICO, COMPETENCIA, COMP_CADASTRO, TRANSF_ANTERIOR) "
					+ "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

			// Deletes retention receipts on caixa accounts whose historico starts with RETEN and
			// whose type is REO or REE; the retention loop below recreates them, and that loop
			// runs only for the inSystem partnership, the only one for which the constructor shows
			// this checkbox.
			if (checkRefazerExtras.isSelected()) {
				sql = "delete from contabil_lancto_receita l\n" + "where l.historico like 'RETEN%' and\n" + "l.tipo in ('REO', 'REE') and\n" + "l.id_conta = (select c.id_conta from contabil_conta c\n" + "where c.id_conta = l.id_conta and c.id_orgao = l.id_orgao\n" + "and c.tipo_conta = 'C') and extract(month from l.data) = " + mes + "\n" + "and l.id_exercicio = " + AccountingDialogs.exercicio + "\n" + "and l.id_orgao = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

				comando = conn.createStatement();
				comando.executeUpdate(sql);
				comando.close();
			}

			// Clears the month's caixa-account movements with TRANSF_ANTERIOR 'N'; rows with any
			// other TRANSF_ANTERIOR value stay and are not recreated.
			sql = "delete from contabil_movimento_banco l\n" + "where l.transf_anterior = 'N' and\n" + "l.id_conta = (select c.id_conta from contabil_conta c\n" + "where c.id_conta = l.id_conta and c.id_orgao = l.id_orgao\n" + "and c.tipo_conta = 'C') and extract(month from l.data) = " + mes + "\n" + "and l.id_exercicio = " + AccountingDialogs.exercicio + "\n" + "and l.id_orgao = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

			comando = conn.createStatement();
			comando.executeUpdate(sql);
			comando.close();

			// Debito REE/REO
			sql = "select p.data, r.id_regempenho, e.id_empenho, r.id_extra, r.tipo_ficha, c.id_caixa, p.documento, f.id_fornecedor, f.nome, sum(r.valor) as total \n" + "from contabil_retencao r\n" + "inner join contabil_empenho e on e.id_regempenho = r.id_regempenho\n" + "inner join contabil_pagamento p on p.id_regempenho = r.id_regempenho\n" + "inner join contabil_conta c on c.id_conta = p.id_conta and c.id_orgao = p.id_orgao\n" + "inner join fornecedor f on f.id_fornecedor = e.id_fornecedor and f.id_orgao = e.id_orgao\n" + "where r.id_exercicio = " + AccountingDialogs.exercicio + " and extract(month from p.data) = " + mes + "\n" + " and r.id_orgao = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" + "group by p.data, r.id_regempenho, e.id_empenho, r.id_extra, r.tipo_ficha, c.id_caixa, p.documento, f.id_fornecedor, f.nome";
			// One row per group of payment date, empenho, extra, ficha type, caixa, document and
			// supplier, with the retention values summed into TOTAL, so several retentions on one
			// payment become a single entry.
			comando = conn.createStatement();
			rs = comando.executeQuery(sql);
			
			// A fixed maximum of 10 with the counter starting at 1: the bar is full from the tenth
			// row on, and repaints happen at counts 10, 20 and so on.
			barraProgresso.setMaximum(10); 
			labelStatus.setText("Refazendo lançamentos do caixa");

			int contador = 1;
			
			// The retention rows are read for every partnership but only walked through for
			// inSystem.
			if (AccountingDialogs.getPartner().getParceiria() == Parceiro.Parceiria.inSystem) {
				while (rs.next()) {

					// Stays -1 when extras are not being rebuilt, so the movement then carries
					// ID_LANCTO -1 rather than a link to a receipt row.
					int idLancto = -1;

					if (checkRefazerExtras.isSelected()) {

						ps = conn.prepareStatement(insertReceita);

						// MAX plus one read on the same connection, so it sees the rows this
						// transaction inserted earlier: with a current maximum of 500 the first
						// row gets 501 and the next 502.
						idLancto = proximoId(conn, "CONTABIL_LANCTO_RECEITA", "ID_LANCTO");

						// Ficha type E gives REE with ID_EXTRA in column 9 and E in column 10;
						// type O gives REO with ID_EXTRA moved to ID_FICHA in column 13; any other
						// value gives REO with all three of those columns null.
						ps.setString(1, rs.getString("TIPO_FICHA").equals("E") ? "REE" : "REO");
						ps.setInt(2, idLancto);
						ps.setInt(3, AccountingDialogs.exercicio);
						ps.setString(4, AccountingDialogs.ConfigData.idOrgao);
						ps.setInt(5, rs.getInt("ID_CAIXA"));
						ps.setDate(6, rs.getDate("DATA"));
						ps.setDouble(7, rs.getDouble("TOTAL"));
						ps.setString(8, "RETENÇÃO EMPENHO No." + rs.getString("ID_EMPENHO") + " - " + rs.getString("NOME"));
						ps.setObject(9, (rs.getString("TIPO_FICHA").equals("E") ? rs.getInt("ID_EXTRA") : null));
						ps.setString(10, (rs.getString("TIPO_FICHA").equals("E") ? rs.getString("TIPO_FICHA") : null));
						ps.setInt(11, rs.getInt("ID_REGEMPENHO"));
						// Competence is the int sum of the exercicio and Util.getMes of the
						// payment date; the same formula fills COMPETENCIA and COMP_CADASTRO in
						// every insert here.
						ps.setInt(12, AccountingDialogs.exercicio + Util.getMes(rs.getDate("DATA")));
						ps.setObject(13, (rs.getString("TIPO_FICHA").equals("O") ? rs.getInt("ID_EXTRA") : null));
						// NUM_GUIA is the text "90000" followed by the empenho number, so empenho
						// 123 gives 90000123. From five digits on that text exceeds the integer
						// column, so those take 90000 plus the number (10000 gives 100000).
						int empenho = rs.getInt("ID_EMPENHO");
						ps.setInt(14, empenho < 10000 ? Integer.parseInt("90000" + empenho) : 90000 + empenho);
						ps.setInt(15, rs.getInt("ID_FORNECEDOR"));

						ps.executeUpdate();
					}

					// A debit movement is written for each retention group whether or not the
					// receipt above was, using the same type rule and the caixa of the paying
					// account.
					ps = conn.prepareStatement(insertMovimento);

					// Each movement takes its ID_REGBANCO from the GEN_MOVIMENTO_BANCO generator
					// through the transaction's connection.
					ps.setInt(1, Acesso.generator(conn, "GEN_MOVIMENTO_BANCO"));
					ps.setInt(2, AccountingDialogs.exercicio);
					ps.setString(3, AccountingDialogs.ConfigData.idOrgao);
					ps.setDate(4, rs.getDate("DATA"));
					ps.setString(5, (rs.getString("TIPO_FICHA").equals("E") ? "REE" : "REO"));
					ps.setInt(6, idLancto);
					ps.setInt(7, rs.getInt("ID_CAIXA"));
					ps.setString(8, "D");
					ps.setDouble(9, rs.getDouble("TOTAL"));
					ps.setString(10, rs.getString("DOCUMENTO"));
					ps.setString(11, "RETENÇÃO EMPENHO No." + rs.getString("ID_EMPENHO") + " - " + rs.getString("NOME"));
					ps.setInt(12, AccountingDialogs.exercicio + Util.getMes(rs.getDate("DATA")));
					ps.setInt(13, AccountingDialogs.exercicio + Util.getMes(rs.getDate("DATA")));
					ps.setString(14, "N");

					ps.executeUpdate();
					
					this.atualizarProgresso(contador++); 
					
				}

				rs.close();
			}

			// listar receitas do mes lancadas na conta caixa
			if (AccountingDialogs.getPartner().getParceiria() == Parceiro.Parceiria.inSystem) {
				sql = "select r.data, r.id_lancto, r.id_ficha, r.tipo_ficha, c.id_conta, r.historico, r.valor as total, r.tipo \n" + "from contabil_lancto_receita r\n" + "inner join contabil_conta c on c.id_conta = r.id_conta and c.id_orgao = r.id_orgao\n" + "where r.historico not like '%RETEN%' and r.id_exercicio = " + AccountingDialogs.exercicio + "\n" + "and extract(month from r.data) = " + mes + " and r.id_orgao = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" + "and c.tipo_conta = 'C'" + "\n" + "order by r.data";
			}
			else {
				sql = "select r.data, r.id_lancto, r.id_ficha, r.tipo_ficha, c.id_conta, r.historico, r.valor as total, r.tipo \n" + "from contabil_lancto_receita r\n" + "inner join contabil_conta c on c.id_conta = r.id_conta and c.id_orgao = r.id_orgao\n" + "where r.id_exercicio = " + AccountingDialogs.exercicio + "\n" + "and extract(month from r.data) = " + mes + " and r.id_orgao = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" + "and c.tipo_conta = 'C'" + "\n" + "order by r.data";
			}

			comando = conn.createStatement();
			rs = comando.executeQuery(sql);
			
			barraProgresso.setMaximum(10); 
			labelStatus.setText("Refazendo lanctos de receitas na conta caixa");

			contador = 1; 
			
			// One movement per receipt on a caixa account, keeping the receipt's ID_LANCTO as the
			// link and an empty DOCUMENTO.
			while (rs.next()) {
				// montar insercao para extras e orcamentario
				ps = conn.prepareStatement(insertMovimento);

				ps.setInt(1, Acesso.generator(conn, "GEN_MOVIMENTO_BANCO"));
				ps.setInt(2, AccountingDialogs.exercicio);
				ps.setString(3, AccountingDialogs.ConfigData.idOrgao);
				ps.setDate(4, rs.getDate("DATA"));

				String tipoBanco;
				// ROA and REA become especie R with a negated value and everything else D with the
				// value as stored, so a ROA of 150.00 is written as R with -150.00.
				if (rs.getString("TIPO").equals("ROA") || rs.getString("TIPO").equals("REA")) {
					tipoBanco = "R";
				}
				else
					tipoBanco = "D";

				double total;
				if (tipoBanco.equals("R")) {
					total = rs.getDouble("TOTAL") * -1;
				}
				else
					total = rs.getDouble("TOTAL");

				// The movement type comes from the ficha, not from the receipt type: no ficha
				// gives REE and any ficha gives REO, so a ROA row is posted as REO with especie R.
				if (rs.getString("TIPO_FICHA") == null)
					ps.setString(5, "REE");
				else
					ps.setString(5, "REO");

				ps.setInt(6, rs.getInt("ID_LANCTO"));
				ps.setInt(7, rs.getInt("ID_CONTA"));
				ps.setString(8, tipoBanco);
				ps.setDouble(9, total);
				ps.setString(10, "");
				ps.setString(11, rs.getString("HISTORICO"));
				ps.setInt(12, AccountingDialogs.exercicio + Util.getMes(rs.getDate("DATA")));
				ps.setInt(13, AccountingDialogs.exercicio + Util.getMes(rs.getDate("DATA")));
				ps.setString(14, "N");

				ps.executeUpdate();
				
				this.atualizarProgresso(contador++); 
				
			}

			rs.close();

			// Credito das retencoes PGO ou PGE
			sql = "select p.id_pagto, p.data, e.tipo_despesa, p.id_regempenho, e.id_empenho, c.id_caixa, p.documento, f.nome, p.vl_retencao as total \n" + "from contabil_pagamento p\n" + "inner join contabil_empenho e on p.id_regempenho = e.id_regempenho\n" + "inner join contabil_conta c on c.id_conta = p.id_conta and c.id_orgao = p.id_orgao\n" + "inner join fornecedor f on f.id_fornecedor = e.id_fornecedor and f.id_orgao = e.id_orgao\n" + "where p.id_exercicio = " + AccountingDialogs.exercicio + " and extract(month from p.data) = " + mes + " and p.vl_retencao > 0\n" + "and p.id_orgao = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" + "order by p.data";
			// Payments of the month with a retention above zero, credited as R against the paying
			// account's ID_CAIXA for the retention amount; unlike the next query this one does not
			// require a caixa account.
			comando = conn.createStatement();
			rs = comando.executeQuery(sql);

			// The counter starts at 0 here, so the first row triggers a repaint through
			// atualizarProgresso.
			contador = 0; 
			
			while (rs.next()) {
				ps = conn.prepareStatement(insertMovimento);

				ps.setInt(1, Acesso.generator(conn, "GEN_MOVIMENTO_BANCO"));
				ps.setInt(2, AccountingDialogs.exercicio);
				ps.setString(3, AccountingDialogs.ConfigData.idOrgao);
				ps.setDate(4, rs.getDate("DATA"));

				String tipo = "";

				// EMO, SEO, EMR and SER all give PGO and any other value gives PGE; a null
				// TIPO_DESPESA throws, which rolls back the whole transaction through the catch
				// below.
				if (rs.getString("TIPO_DESPESA").equals("EMO") || rs.getString("TIPO_DESPESA").equals("SEO"))
					tipo = "PGO";
				else if (rs.getString("TIPO_DESPESA").equals("EMR") || rs.getString("TIPO_DESPESA").equals("SER"))
					tipo = "PGO";
				else
					tipo = "PGE";

				ps.setString(5, tipo);
				ps.setInt(6, rs.getInt("ID_PAGTO"));
				ps.setInt(7, rs.getInt("ID_CAIXA"));
				ps.setString(8, "R");
				ps.setDouble(9, rs.getDouble("TOTAL"));
				ps.setString(10, rs.getString("DOCUMENTO"));
				ps.setString(11, "RETENÇÃO EMPENHO No." + rs.getString("ID_EMPENHO") + " - " + rs.getString("NOME"));
				ps.setInt(12, AccountingDialogs.exercicio + Util.getMes(rs.getDate("DATA")));
				ps.setInt(13, AccountingDialogs.exercicio + Util.getMes(rs.getDate("DATA")));
				ps.setString(14, "N");

				ps.executeUpdate();
				
				this.atualizarProgresso(contador++); 
				
			}

			rs.close();

			// Credito dos pagamentos PGO ou PGE
			sql = "select p.id_pagto, p.data, e.tipo_despesa, p.id_regempenho, e.id_empenho, c.id_caixa, p.documento, f.nome, p.vl_liquido as total \n" + "from contabil_pagamento p\n" + "inner join contabil_empenho e on p.id_regempenho = e.id_regempenho\n" + "inner join contabil_conta c on c.id_conta = p.id_conta and c.id_orgao = p.id_orgao\n" + "inner join fornecedor f on f.id_fornecedor = e.id_fornecedor and f.id_orgao = e.id_orgao\n" + "where p.id_exercicio = " + AccountingDialogs.exercicio + " and extract(month from p.data) = " + mes + " and c.tipo_conta = 'C'\n" + "and p.id_orgao = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" + "order by p.data";
			// Payments made from caixa accounts, credited as R for the net value (vl_liquido) with
			// the same PGO or PGE rule.
			comando = conn.createStatement();
			rs = comando.executeQuery(sql);

			contador = 0; 
			
			while (rs.next()) {
				ps = conn.prepareStatement(insertMovimento);

				ps.setInt(1, Acesso.generator(conn, "GEN_MOVIMENTO_BANCO"));
				ps.setInt(2, AccountingDialogs.exercicio);
				ps.setString(3, AccountingDialogs.ConfigData.idOrgao);
				ps.setDate(4, rs.getDate("DATA"));

				String tipo = "";

				if (rs.getString("TIPO_DESPESA").equals("EMO") || rs.getString("TIPO_DESPESA").equals("SEO"))
					tipo = "PGO";
				else if (rs.getString("TIPO_DESPESA").equals("EMR") || rs.getString("TIPO_DESPESA").equals("SER"))
					tipo = "PGO";
				else
					tipo = "PGE";

				ps.setString(5, tipo);
				ps.setInt(6, rs.getInt("ID_PAGTO"));
				ps.setInt(7, rs.getInt("ID_CAIXA"));
				ps.setString(8, "R");
				ps.setDouble(9, rs.getDouble("TOTAL"));
				ps.setString(10, rs.getString("DOCUMENTO"));
				ps.setString(11, "PAGTO EMPENHO No." + rs.getString("ID_EMPENHO") + " - " + rs.getString("NOME"));
				ps.setInt(12, AccountingDialogs.exercicio + Util.getMes(rs.getDate("DATA")));
				ps.setInt(13, AccountingDialogs.exercicio + Util.getMes(rs.getDate("DATA")));
				ps.setString(14, "N");

				ps.executeUpdate();
				
				this.atualizarProgresso(contador++); 
			}

			rs.close();

			// Debito no destino
			sql = "select t.id_transfere, t.data, c.id_caixa, t.documento, t.historico, t.valor as total, t.id_destino\n" + "from contabil_transf_bancaria t\n" + "inner join contabil_conta c on c.id_conta = t.id_conta_destino and c.id_orgao = t.id_orgao\n" + "where t.id_exercicio = " + AccountingDialogs.exercicio + " and extract(month from t.data) = " + mes + " and c.tipo_conta = 'C'\n" + "and t.id_orgao = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" + "order by t.data";
			// Transfers into a caixa account become a D movement under the destination orgao from
			// id_destino, with the transfer id as ID_LANCTO and type TRB.
			comando = conn.createStatement();
			rs = comando.executeQuery(sql);

			contador = 0; 
			
			while (rs.next()) {
				ps = conn.prepareStatement(insertMovimento);

				ps.setInt(1, Acesso.generator(conn, "GEN_MOVIMENTO_BANCO"));
				ps.setInt(2, AccountingDialogs.exercicio);
				ps.setString(3, rs.getString("ID_DESTINO"));
				ps.setDate(4, rs.getDate("DATA"));
				ps.setString(5, "TRB");
				ps.setInt(6, rs.getInt("ID_TRANSFERE"));
				ps.setInt(7, rs.getInt("ID_CAIXA"));
				ps.setString(8, "D");
				ps.setDouble(9, rs.getDouble("TOTAL"));
				ps.setString(10, rs.getString("DOCUMENTO"));
				ps.setString(11, "TRANSFERENCIA DOCUMENTO: " + rs.getString("DOCUMENTO"));
				ps.setInt(12, AccountingDialogs.exercicio + Util.getMes(rs.getDate("DATA")));
				ps.setInt(13, AccountingDialogs.exercicio + Util.getMes(rs.getDate("DATA")));
				ps.setString(14, "N");

				ps.executeUpdate();
				
				this.atualizarProgresso(contador++); 
				
			}

			rs.close();

			// Credito na origem
			sql = "select t.id_transfere, t.data, c.id_caixa, t.documento, t.historico, t.valor as total, t.id_origem\n" + "from contabil_transf_bancaria t\n" + "inner join contabil_conta c on c.id_conta = t.id_conta_origem and c.id_orgao = t.id_orgao\n" + "where t.id_exercicio = " + AccountingDialogs.exercicio + " and extract(month from t.data) = " + mes + " and c.tipo_conta = 'C'\n" + "and t.id_orgao = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" + "order by t.data";
			// Transfers out of a caixa account become the matching R movement under the origin
			// orgao from id_origem.
			comando = conn.createStatement();
			rs = comando.executeQuery(sql);

			contador = 0; 
			
			while (rs.next()) {
				ps = conn.prepareStatement(insertMovimento);

				ps.setInt(1, Acesso.generator(conn, "GEN_MOVIMENTO_BANCO"));
				ps.setInt(2, AccountingDialogs.exercicio);
				ps.setString(3, rs.getString("ID_ORIGEM"));
				ps.setDate(4, rs.getDate("DATA"));
				ps.setString(5, "TRB");
				ps.setInt(6, rs.getInt("ID_TRANSFERE"));
				ps.setInt(7, rs.getInt("ID_CAIXA"));
				ps.setString(8, "R");
				ps.setDouble(9, rs.getDouble("TOTAL"));
				ps.setString(10, rs.getString("DOCUMENTO"));
				ps.setString(11, "TRANSFERENCIA DOCUMENTO: " + rs.getString("DOCUMENTO"));
				ps.setInt(12, AccountingDialogs.exercicio + Util.getMes(rs.getDate("DATA")));
				ps.setInt(13, AccountingDialogs.exercicio + Util.getMes(rs.getDate("DATA")));
				ps.setString(14, "N");

				ps.executeUpdate();
				
				this.atualizarProgresso(contador++); 
				
			}

			rs.close();

			// The deletes and all inserts become visible together only here; any exception before
			// this point undoes them all, leaving the month as it was.
			conn.commit();
			Util.mensagemInformacao("Lançamentos no caixa refeitos com sucesso!");

		}
		catch (Exception e) {
			// Rolls back everything this call did, including the opening deletes, before showing
			// the error text.
			try {
				conn.rollback();
			}
			catch (SQLException e1) {
				e1.printStackTrace();
			}

			Util.mensagemErro(e.getMessage());
		}
		finally {
			// The connection from novaTransacao is closed on success and on failure.
			try {
				conn.close();
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}



	/**
	 * Same delete-and-rebuild scheme as refazerLancamentosContaCaixa, but for the accounts whose
	 * tipo_conta is not 'C': it clears the month's TRANSF_ANTERIOR 'N' movements and recreates
	 * them from extra receipts, budget receipts, payments and transfers. It writes only to
	 * CONTABIL_MOVIMENTO_BANCO and does not touch the receipt table.
	 */
	private void refazerLancamentosContasBancarias() {

		int mes = comboMeses.getSelectedIndex() + 1;

		Connection conn = null;
		Statement comando;
		String sql = "";

		try {
			// Debito em Receitas Extra(RE), Receitas Anuladas(ROA e REA)

			conn = acesso.novaTransacao();

			ResultSet rs = null;
			PreparedStatement ps = null;

			String insertMovimento = "insert into CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, ID_EXERCICIO, ID_ORGAO, DATA, TIPO, ID_LANCTO, ID_CONTA, ESPECIE, VALOR, DOCUMENTO, HISTORICO, COMPETENCIA, COMP_CADASTRO, TRANSF_ANTERIOR) " + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

			// Removes the month's non-caixa movements with TRANSF_ANTERIOR 'N', so the inserts
			// below, which all use 'N', are not duplicated on a second run.
			sql = "delete from contabil_movimento_banco l\n" + "where l.transf_anterior = 'N' and\n" + "l.id_conta = (select c.id_conta from contabil_conta c\n" + "where c.id_conta = l.id_conta and c.id_orgao = l.id_orgao\n" + "and c.tipo_conta <> 'C') and extract(month from l.data) = " + mes + "\n" + "and l.id_exercicio = " + AccountingDialogs.exercicio + "\n" + "and l.id_orgao = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

			comando = conn.createStatement();
			comando.executeUpdate(sql);
			comando.close();

			// Receipts of types REE and REA posted to non-caixa accounts in the chosen month, in
			// date order.
			sql = "select r.id_lancto, r.tipo, r.data, r.historico, r.id_extra, c.id_conta, c.numero, r.valor, r.num_guia \n" + "from contabil_lancto_receita r\n" + "inner join contabil_conta c on c.id_conta = r.id_conta and c.id_orgao = r.id_orgao\n" + "where r.tipo in ('REE', 'REA') and r.id_exercicio = " + AccountingDialogs.exercicio + " and extract(month from r.data) = " + mes + "\n" + "and r.id_orgao = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" + "and c.tipo_conta <> 'C'" + "\n" + "order by r.data";
			comando = conn.createStatement();
			rs = comando.executeQuery(sql);

			barraProgresso.setMaximum(10); 
			labelStatus.setText("Refazendo lançamentos de receitas extras");

			int contador = 1;

			while (rs.next()) {
				// montar insercao para extras e orcamentario
				ps = conn.prepareStatement(insertMovimento);

				ps.setInt(1, Acesso.generator(conn, "GEN_MOVIMENTO_BANCO"));
				ps.setInt(2, AccountingDialogs.exercicio);
				ps.setString(3, AccountingDialogs.ConfigData.idOrgao);
				ps.setDate(4, rs.getDate("DATA"));
				// Unlike the caixa method, the receipt's own type is copied straight into the
				// movement.
				ps.setString(5, rs.getString("TIPO"));
				ps.setInt(6, rs.getInt("ID_LANCTO"));
				ps.setInt(7, rs.getInt("ID_CONTA"));

				String tipoBanco;
				double total;

				// REE is a D debit with the stored value; any other type here, which the query
				// limits to REA, is R with the value negated, e.g. REA 80.00 becomes -80.00.
				if (rs.getString("TIPO").equals("REE")) {
					tipoBanco = "D";
					total = rs.getDouble("VALOR");
				}
				else {
					tipoBanco = "R";
					total = rs.getDouble("VALOR") * -1;
				}

				if (total == 1379.61)
					System.out.println(tipoBanco);

				ps.setString(8, tipoBanco);
				ps.setDouble(9, total);

				// For inSystem the document is G. followed by NUM_GUIA passed through
				// Util.mascarar with the mask 000000; other partnerships use CX. followed by the
				// account number.
				if (AccountingDialogs.getPartner().getParceiria() == Parceiro.Parceiria.inSystem)
					ps.setString(10, "G. " + Util.mascarar("000000", rs.getString("NUM_GUIA")));
				else
					ps.setString(10, "CX. " + rs.getString("NUMERO"));

				ps.setString(11, rs.getString("HISTORICO"));
				ps.setInt(12, AccountingDialogs.exercicio + Util.getMes(rs.getDate("DATA")));
				ps.setInt(13, AccountingDialogs.exercicio + Util.getMes(rs.getDate("DATA")));
				ps.setString(14, "N");

				ps.executeUpdate();

				this.atualizarProgresso(contador++); 

			}

			rs.close();

			// Debito em Receitas ORcamentarias (REO, ROA)
			sql = "select r.data, r.id_lancto, r.id_ficha, r.tipo, c.id_conta, c.numero, r.historico, r.valor, r.num_guia \n" + "from contabil_lancto_receita r\n" + "inner join contabil_conta c on c.id_conta = r.id_conta and c.id_orgao = r.id_orgao\n" + "where r.tipo in ('REO', 'ROA') and r.id_exercicio = " + AccountingDialogs.exercicio + "\n" + "and extract(month from r.data) = " + mes + " and r.id_orgao = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" + "and c.tipo_conta <> 'C'" + "\n" + "order by r.data";
			comando = conn.createStatement();
			rs = comando.executeQuery(sql);

			barraProgresso.setMaximum(10); 
			labelStatus.setText("Refazendo lanctos de receitas orçamentarias");

			contador = 1;

			// Each budget receipt has its own try block: a failing row shows an error and the loop
			// goes on, and the rows that worked are still committed at the end.
			while (rs.next()) {
				// montar insercao para extras e orcamentario
				try {
					ps = conn.prepareStatement(insertMovimento);

					ps.setInt(1, Acesso.generator(conn, "GEN_MOVIMENTO_BANCO"));
					ps.setInt(2, AccountingDialogs.exercicio);
					ps.setString(3, AccountingDialogs.ConfigData.idOrgao);
					ps.setDate(4, rs.getDate("DATA"));
					ps.setString(5, rs.getString("TIPO"));
					ps.setInt(6, rs.getInt("ID_LANCTO"));
					ps.setInt(7, rs.getInt("ID_CONTA"));

					// REO is a D debit with the stored value and ROA an R credit with the value
					// negated.
					ps.setString(8, (rs.getString("TIPO").equals("REO") ? "D" : "R"));
					ps.setDouble(9, (rs.getString("TIPO").equals("REO") ? rs.getDouble("VALOR") : rs.getDouble("VALOR") * -1));

					// Unlike the extra receipts, NUM_GUIA is used without the mask here, and a
					// null guide number gives the fixed text G. ANULACAO.
					if (AccountingDialogs.getPartner().getParceiria() == Parceiro.Parceiria.inSystem) {
						if (rs.getString("NUM_GUIA") != null)
							ps.setString(10, "G. " + rs.getString("NUM_GUIA"));
						else
							ps.setString(10, "G. ANULACAO");
					}
					else
						ps.setString(10, "CX. " + rs.getString("NUMERO"));

					ps.setString(11, rs.getString("HISTORICO"));
					ps.setInt(12, AccountingDialogs.exercicio + Util.getMes(rs.getDate("DATA")));
					ps.setInt(13, AccountingDialogs.exercicio + Util.getMes(rs.getDate("DATA")));
					ps.setString(14, "N");

					ps.executeUpdate();
				}
				catch (Exception e) {
					e.printStackTrace();
					Util.mensagemErro(e.getMessage());
				}

				this.atualizarProgresso(contador++); 

			}

			rs.close();

			// Credito PGO/PGR/PGE
			sql = "select p.id_pagto, p.data, e.tipo_despesa, p.id_regempenho, e.id_empenho, c.id_conta, p.documento, f.nome, p.vl_liquido as total \n" + "from contabil_pagamento p\n" + "inner join contabil_empenho e on p.id_regempenho = e.id_regempenho\n" + "inner join contabil_conta c on c.id_conta = p.id_conta and c.id_orgao = p.id_orgao\n" + "inner join fornecedor f on f.id_fornecedor = e.id_fornecedor and f.id_orgao = e.id_orgao\n" + "where p.id_exercicio = " + AccountingDialogs.exercicio + " and extract(month from p.data) = " + mes + "\n" + "and c.tipo_conta <> 'C' and p.id_orgao = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" + "order by p.data";
			// Net payment value from non-caixa accounts, credited as R against the paying
			// account's id.
			comando = conn.createStatement();
			rs = comando.executeQuery(sql);

			contador = 0; 
			
			while (rs.next()) {
				ps = conn.prepareStatement(insertMovimento);

				ps.setInt(1, Acesso.generator(conn, "GEN_MOVIMENTO_BANCO"));
				ps.setInt(2, AccountingDialogs.exercicio);
				ps.setString(3, AccountingDialogs.ConfigData.idOrgao);
				ps.setDate(4, rs.getDate("DATA"));

				String tipo = "";

				// Here EMR and SER give PGR, while refazerLancamentosContaCaixa maps them to PGO;
				// EMO and SEO give PGO and anything else PGE.
				if (rs.getString("TIPO_DESPESA").equals("EMO") || rs.getString("TIPO_DESPESA").equals("SEO"))
					tipo = "PGO";
				else if (rs.getString("TIPO_DESPESA").equals("EMR") || rs.getString("TIPO_DESPESA").equals("SER"))
					tipo = "PGR";
				else
					tipo = "PGE";

				ps.setString(5, tipo);
				ps.setInt(6, rs.getInt("ID_PAGTO"));
				ps.setInt(7, rs.getInt("ID_CONTA"));
				ps.setString(8, "R");
				ps.setDouble(9, rs.getDouble("TOTAL"));
				ps.setString(10, rs.getString("DOCUMENTO"));
				ps.setString(11, "PAGTO EMPENHO No." + rs.getString("ID_EMPENHO") + " - " + rs.getString("NOME"));
				ps.setInt(12, AccountingDialogs.exercicio + Util.getMes(rs.getDate("DATA")));
				ps.setInt(13, AccountingDialogs.exercicio + Util.getMes(rs.getDate("DATA")));
				ps.setString(14, "N");

				ps.executeUpdate();
				
				this.atualizarProgresso(contador++); 
				
			}

			rs.close();

			// Debito no destino
			sql = "select t.id_transfere, t.data, c.id_conta, t.documento, t.historico, t.valor as total, t.id_destino\n" + "from contabil_transf_bancaria t\n" + "inner join contabil_conta c on c.id_conta = t.id_conta_destino and c.id_orgao = t.id_orgao\n" + "where t.id_exercicio = " + AccountingDialogs.exercicio + " and extract(month from t.data) = " + mes + "\n" + "and c.tipo_conta <> 'C'" + "\n" + "and t.id_orgao = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" + "order by t.data";
			// Transfers into a non-caixa account: D movement under the destination orgao, with the
			// transfer id as ID_LANCTO.
			comando = conn.createStatement();
			rs = comando.executeQuery(sql);

			contador = 0; 
			
			while (rs.next()) {
				ps = conn.prepareStatement(insertMovimento);

				ps.setInt(1, Acesso.generator(conn, "GEN_MOVIMENTO_BANCO"));
				ps.setInt(2, AccountingDialogs.exercicio);
				ps.setString(3, rs.getString("ID_DESTINO"));
				ps.setDate(4, rs.getDate("DATA"));
				ps.setString(5, "TRB");
				ps.setInt(6, rs.getInt("ID_TRANSFERE"));
				ps.setInt(7, rs.getInt("ID_CONTA"));
				ps.setString(8, "D");
				ps.setDouble(9, rs.getDouble("TOTAL"));
				ps.setString(10, rs.getString("DOCUMENTO"));
				ps.setString(11, "TRANSFERENCIA DOCUMENTO: " + rs.getString("DOCUMENTO"));
				ps.setInt(12, AccountingDialogs.exercicio + Util.getMes(rs.getDate("DATA")));
				ps.setInt(13, AccountingDialogs.exercicio + Util.getMes(rs.getDate("DATA")));
				ps.setString(14, "N");

				ps.executeUpdate();
				
				this.atualizarProgresso(contador++); 
				
			}

			rs.close();

			// Credito na origem
			sql = "select t.id_transfere, t.data, c.id_conta, t.documento, t.historico, t.valor as total, t.id_origem\n" + "from contabil_transf_bancaria t\n" + "inner join contabil_conta c on c.id_conta = t.id_conta_origem and c.id_orgao = t.id_orgao\n" + "where t.id_exercicio = " + AccountingDialogs.exercicio + " and extract(month from t.data) = " + mes + " and c.tipo_conta <> 'C'\n" + "and t.id_orgao = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" + "order by t.data";
			// Transfers out of a non-caixa account: R movement under the origin orgao.
			comando = conn.createStatement();
			rs = comando.executeQuery(sql);

			contador = 0; 
			
			while (rs.next()) {
				ps = conn.prepareStatement(insertMovimento);

				ps.setInt(1, Acesso.generator(conn, "GEN_MOVIMENTO_BANCO"));
				ps.setInt(2, AccountingDialogs.exercicio);
				ps.setString(3, rs.getString("ID_ORIGEM"));
				ps.setDate(4, rs.getDate("DATA"));
				ps.setString(5, "TRB");
				ps.setInt(6, rs.getInt("ID_TRANSFERE"));
				ps.setInt(7, rs.getInt("ID_CONTA"));
				ps.setString(8, "R");
				ps.setDouble(9, rs.getDouble("TOTAL"));
				ps.setString(10, rs.getString("DOCUMENTO"));
				ps.setString(11, "TRANSFERENCIA DOCUMENTO: " + rs.getString("DOCUMENTO"));
				ps.setInt(12, AccountingDialogs.exercicio + Util.getMes(rs.getDate("DATA")));
				ps.setInt(13, AccountingDialogs.exercicio + Util.getMes(rs.getDate("DATA")));
				ps.setString(14, "N");

				ps.executeUpdate();
				
				this.atualizarProgresso(contador++); 
				
			}

			rs.close();

			// Commits the deletes and inserts together; an exception in any block outside the
			// per-row try rolls them all back in the catch below.
			conn.commit();
			Util.mensagemInformacao("Lançamentos refeitos com sucesso!");

		}
		catch (Exception e) {
			try {
				conn.rollback();
			}
			catch (SQLException e1) {
				e1.printStackTrace();
			}

			Util.mensagemErro(e.getMessage());
		}
		finally {
			try {
				conn.close();
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns one more than the largest value in the column, or 1 on an empty table through
	 * coalesce: a maximum of 41 gives 42. It reads the whole table without an exercicio or orgao
	 * filter and closes its statement through the result set.
	 */
	private int proximoId(Connection conn, String tabela, String coluna) throws SQLException {
		String sql = "select coalesce(max(" + coluna + "), 0) + 1 from " + tabela;
		ResultSet rs = conn.createStatement().executeQuery(sql);
		rs.next();
		int id = rs.getInt(1);
		rs.getStatement().close();
		return id;
	}

	/**
	 * Creates and lays out every widget and wires the listeners; the pack at the end sets the size
	 * the constructor uses for centring.
	 */
	private void montarComponentes() {

		grupoOpcoes = new ButtonGroup();
		painelConteudo = new JPanel();
		separadorTopo = new JSeparator();
		radioCaixaUnico = new JRadioButton();
		comboDatas = new JComboBox();
		radioMes = new JRadioButton();
		comboMeses = new JComboBox();
		radioTodos = new JRadioButton();
		separadorMeio = new JSeparator();
		barraProgresso = new JProgressBar();
		labelStatus = new JLabel();
		checkRenumerar = new JCheckBox();
		checkRefazerExtras = new JCheckBox();
		checkRefazerContaCaixa = new JCheckBox();
		labelObs = new JLabel();
		separadorProgresso = new JSeparator();
		campoExercicio = new JTextField();
		checkContasBancarias = new JCheckBox();
		painelRodape = new JPanel();
		painelBotoes = new JPanel();
		botaoOk = new JButton();
		separadorBotoes = new JSeparator();
		botaoCancelar = new JButton();
		painelTopo = new JPanel();
		labelTitulo = new JLabel();
		labelSubtitulo = new JLabel();
		labelIcone = new JLabel();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Recalcular Caixa");
		painelConteudo.setBackground(new Color(250, 250, 250));
		separadorTopo.setBackground(new Color(239, 243, 231));
		separadorTopo.setForeground(new Color(183, 206, 228));
		radioCaixaUnico.setBackground(new Color(250, 250, 250));
		grupoOpcoes.add(radioCaixaUnico);
		radioCaixaUnico.setFont(new Font("Dialog", 0, 11));
		// Starting with single-caixa selected means one radio is selected from the start, so
		// listarDatas always has a branch to take.
		radioCaixaUnico.setSelected(true);
		radioCaixaUnico.setText("Caixa único:");
		radioCaixaUnico.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		comboDatas.setFont(new Font("Dialog", 0, 11));
		// Picking a date switches the mode to single caixa, just as picking a month switches it to
		// month mode through the comboMeses listener.
		comboDatas.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				aoSelecionarCaixaUnico(evt);
			}
		});

		radioMes.setBackground(new Color(250, 250, 250));
		grupoOpcoes.add(radioMes);
		radioMes.setFont(new Font("Dialog", 0, 11));
		radioMes.setText("Mês:");
		radioMes.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		comboMeses.setFont(new Font("Dialog", 0, 11));
		comboMeses.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				aoSelecionarMes(evt);
			}
		});

		radioTodos.setBackground(new Color(250, 250, 250));
		grupoOpcoes.add(radioTodos);
		radioTodos.setFont(new Font("Dialog", 0, 11));
		radioTodos.setText("Todos");
		radioTodos.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		labelStatus.setFont(new Font("Dialog", 0, 11));
		labelStatus.setHorizontalAlignment(SwingConstants.CENTER);
		labelStatus.setText("Parado");
		checkRenumerar.setBackground(new Color(250, 250, 250));
		checkRenumerar.setFont(new Font("Dialog", 0, 11));
		checkRenumerar.setText("Renumerar o caixa");
		checkRefazerExtras.setBackground(new Color(250, 250, 250));
		checkRefazerExtras.setFont(new Font("Dialog", 0, 11));
		checkRefazerExtras.setText("Refazer lançamentos na conta caixa e receitas extras");
		// Checking or unchecking the extras box clears the plain conta caixa box, and the listener
		// on the other box does the reverse, which keeps the two from being checked together.
		checkRefazerExtras.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				aoDesmarcarContaCaixa(evt);
			}
		});

		checkRefazerContaCaixa.setBackground(new Color(250, 250, 250));
		checkRefazerContaCaixa.setFont(new Font("Dialog", 0, 11));
		checkRefazerContaCaixa.setText("Refazer lançamentos na conta caixa ");
		checkRefazerContaCaixa.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				aoDesmarcarExtras(evt);
			}
		});

		labelObs.setFont(new Font("Dialog", 0, 9));
		labelObs.setText("Obs: Para renumerar o caixa e refazer os lançamentos é nescessário selecionar por mês");
		campoExercicio.setEditable(false);
		campoExercicio.setFont(new Font("Dialog", 0, 11));
		// Placeholder only; the constructor overwrites it with the current exercicio.
		campoExercicio.setText("2008");
		checkContasBancarias.setBackground(new Color(250, 250, 250));
		checkContasBancarias.setFont(new Font("Dialog", 0, 11));
		checkContasBancarias.setText("Refazer lançamentos nas contas bancárias");
		GroupLayout jPanel1Layout = new GroupLayout(painelConteudo);
		painelConteudo.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
				jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, separadorTopo, GroupLayout.DEFAULT_SIZE, 432, Short.MAX_VALUE).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(
						separadorMeio, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE).add(jPanel1Layout.createSequentialGroup().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(radioCaixaUnico).add(
								comboDatas, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE)).addPreferredGap(
										LayoutStyle.RELATED).add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(radioMes)
												.add(comboMeses, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE)).add(24, 24, 24).add(jPanel1Layout.createParallelGroup(
														GroupLayout.LEADING).add(radioTodos).add(campoExercicio, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)).add(
														44, 44, 44)))).add(
																jPanel1Layout.createSequentialGroup().addContainerGap().add(labelObs).addContainerGap(
																		20, Short.MAX_VALUE)).add(
																				jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(
																						GroupLayout.TRAILING, false).add(GroupLayout.LEADING, checkRenumerar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(
																								GroupLayout.LEADING, checkRefazerContaCaixa, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(
																										GroupLayout.LEADING, checkRefazerExtras, GroupLayout.DEFAULT_SIZE, 319, Short.MAX_VALUE)).addContainerGap(101, Short.MAX_VALUE)).add(
																												jPanel1Layout.createSequentialGroup().addContainerGap().add(
																														jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(
																																separadorProgresso, GroupLayout.DEFAULT_SIZE, 398, Short.MAX_VALUE).add(1, 1, 1)).add(
																																		labelStatus, GroupLayout.DEFAULT_SIZE, 399, Short.MAX_VALUE).add(
																																				barraProgresso, GroupLayout.DEFAULT_SIZE, 399, Short.MAX_VALUE)).add(21, 21, 21)).add(
																																						jPanel1Layout.createSequentialGroup().addContainerGap().add(checkContasBancarias,
																																								GroupLayout.DEFAULT_SIZE, 319, Short.MAX_VALUE).add(101, 101, 101)));
		jPanel1Layout.setVerticalGroup(
				jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(separadorTopo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(
						LayoutStyle.RELATED).add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING).add(
								jPanel1Layout.createSequentialGroup().add(radioCaixaUnico).addPreferredGap(
										LayoutStyle.RELATED).add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(comboDatas, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE).add(comboMeses, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(
														campoExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).add(
																jPanel1Layout.createSequentialGroup().add(radioMes).add(28, 28, 28))).add(radioTodos)).addPreferredGap(
																		LayoutStyle.RELATED).add(separadorMeio, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(
																				LayoutStyle.RELATED).add(labelObs).addPreferredGap(LayoutStyle.UNRELATED).add(
																						checkRenumerar).addPreferredGap(LayoutStyle.RELATED).add(checkRefazerExtras).addPreferredGap(
																								LayoutStyle.RELATED).add(checkRefazerContaCaixa).addPreferredGap(LayoutStyle.RELATED).add(checkContasBancarias).addPreferredGap(
																										LayoutStyle.RELATED, 14, Short.MAX_VALUE).add(separadorProgresso, GroupLayout.PREFERRED_SIZE, 9, GroupLayout.PREFERRED_SIZE).addPreferredGap(
																												LayoutStyle.RELATED).add(labelStatus).addPreferredGap(LayoutStyle.RELATED).add(
																														barraProgresso, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap()));
		// The content panel goes in the centre, with the button footer south and the title header
		// north.
		getContentPane().add(painelConteudo, BorderLayout.CENTER);

		painelRodape.setPreferredSize(new Dimension(100, 50));
		painelRodape.setLayout(new BorderLayout());

		painelBotoes.setBackground(new Color(237, 237, 237));
		painelBotoes.setOpaque(false);
		botaoOk.setFont(new Font("Dialog", 0, 11));
		botaoOk.setMnemonic('O');
		botaoOk.setText("F6 - Ok");
		// The OK button runs the same path as F6 through aoOk and eventoF6.
		botaoOk.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				aoOk(evt);
			}
		});

		separadorBotoes.setBackground(new Color(238, 238, 238));
		separadorBotoes.setForeground(new Color(183, 206, 228));
		botaoCancelar.setFont(new Font("Dialog", 0, 11));
		botaoCancelar.setMnemonic('O');
		botaoCancelar.setText("F5 - Cancelar");
		// The cancel button runs the same path as F5 through aoCancel and eventoF5.
		botaoCancelar.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				aoCancelar(evt);
			}
		});

		GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
		painelBotoes.setLayout(painelBotoesLayout);
		painelBotoesLayout.setHorizontalGroup(
				painelBotoesLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup().addContainerGap(278,
						Short.MAX_VALUE).add(botaoCancelar).addPreferredGap(LayoutStyle.RELATED).add(botaoOk).addContainerGap()).add(separadorBotoes, GroupLayout.DEFAULT_SIZE, 432, Short.MAX_VALUE));
		painelBotoesLayout.setVerticalGroup(painelBotoesLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup().add(separadorBotoes,
				GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).add(3, 3, 3).add(painelBotoesLayout.createParallelGroup(GroupLayout.BASELINE).add(botaoOk,
						GroupLayout.DEFAULT_SIZE, 26, Short.MAX_VALUE).add(botaoCancelar, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)).addContainerGap()));
		painelRodape.add(painelBotoes, BorderLayout.CENTER);

		getContentPane().add(painelRodape, BorderLayout.SOUTH);

		painelTopo.setBackground(new Color(255, 255, 255));
		painelTopo.setPreferredSize(new Dimension(100, 65));
		labelTitulo.setFont(new Font("Dialog", 1, 14));
		labelTitulo.setText("RECALCULAR CAIXA");
		labelSubtitulo.setFont(new Font("Dialog", 0, 12));
		labelSubtitulo.setText("Ajuste as configurações para recalcular o caixa");
		// The header icon is loaded from the classpath resource /img/calculadora_48.png.
		labelIcone.setIcon(new ImageIcon(getClass().getResource("/img/calculadora_48.png")));
		GroupLayout painelTopoLayout = new GroupLayout(painelTopo);
		painelTopo.setLayout(painelTopoLayout);
		painelTopoLayout.setHorizontalGroup(
				painelTopoLayout.createParallelGroup(GroupLayout.LEADING).add(painelTopoLayout.createSequentialGroup().addContainerGap().add(painelTopoLayout.createParallelGroup(
						GroupLayout.LEADING).add(labelTitulo).add(labelSubtitulo)).addPreferredGap(LayoutStyle.RELATED, 88, Short.MAX_VALUE).add(
								labelIcone).addContainerGap()));
		painelTopoLayout.setVerticalGroup(
				painelTopoLayout.createParallelGroup(GroupLayout.LEADING).add(painelTopoLayout.createSequentialGroup().addContainerGap().add(
						painelTopoLayout.createParallelGroup(GroupLayout.LEADING).add(painelTopoLayout.createSequentialGroup().add(labelTitulo).addPreferredGap(
								LayoutStyle.RELATED).add(labelSubtitulo)).add(2, labelIcone, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
		getContentPane().add(painelTopo, BorderLayout.NORTH);

		// Sizes the dialog from the preferred sizes of its three panels, before the constructor
		// centres it.
		pack();
	}

	private void aoCancelar(ActionEvent evt) {
		eventoF5();
	}

	private void aoOk(ActionEvent evt) {
		eventoF6();
	}

	/**
	 * Called when the extras box is clicked, clearing the conta caixa box.
	 */
	private void aoDesmarcarContaCaixa(ActionEvent evt) {
		checkRefazerContaCaixa.setSelected(false);
	}

	/**
	 * Called when the conta caixa box is clicked, clearing the extras box.
	 */
	private void aoDesmarcarExtras(ActionEvent evt) {
		checkRefazerExtras.setSelected(false);
	}

	/**
	 * Any action on the month combo selects month mode, which the rebuild and renumbering steps
	 * require.
	 */
	private void aoSelecionarMes(ActionEvent evt) {
		radioMes.setSelected(true);
	}

	/**
	 * Any action on the date combo selects single-caixa mode.
	 */
	private void aoSelecionarCaixaUnico(ActionEvent evt) {
		radioCaixaUnico.setSelected(true);
	}
}
