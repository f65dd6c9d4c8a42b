/*
 * Lets the user pick a date range and optionally one supplier code, builds the SQL for the revenue
 * restitution items in that range and hands it to the report. The Ok button goes to imprimir,
 * which asks montarSql for the query and shows the report only when a query comes back. The query
 * is always limited to the session's órgão and exercício from AccountingDialogs. The dialog is
 * modal and is disposed on Cancel or on close.
 */
package contabil.restituicao;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptListaRestituicaoFornecedor;

/**
 * Listing of the revenue restitutions by creditor/supplier over a date range, optionally of one
 * supplier only: the items of CONTABIL_RESTITUICAO_ITEM handed to RptListaRestituicaoFornecedor.
 */
public class RestituicaoFornecedorDialog extends HotkeyDialog {

	private Acesso acesso;
	private EddyFormattedTextField dataInicio = new EddyFormattedTextField();
	private EddyFormattedTextField dataFim = new EddyFormattedTextField();
	private EddyNumericField campoFornecedor = new EddyNumericField();

	/**
	 * The dialog is modal; initComponents must run before pack so that pack can size the window
	 * from the finished layout.
	 */
	public RestituicaoFornecedorDialog(Window parent, Acesso acesso) {
		super(parent, true);
		this.acesso = acesso;
		initComponents();
		pack();
		setLocationRelativeTo(parent);
	}

	/** The report's query, or null (and a message) when the range is not two dates. */
	String montarSql() {
		// Both fields must hold valid dates; a blank or partial mask fails here, so the method
		// returns null and the caller stops without querying.
		if (!Util.isDate(dataInicio.getText()) || !Util.isDate(dataFim.getText())) {
			Util.mensagemAlerta("Informe a data inicial e a data final!");
			return null;
		}
		// Items are inner-joined to their header, so a header with no items lists nothing. The
		// supplier and account joins are left joins, so an item whose supplier or account is not
		// found still appears, with a null NOME or CONTA.
		String sql = "select R.DATA, R.ID_FICHA, F.NOME, RI.ID_FORNECEDOR, RI.VALOR, CO.NOME||' '||CO.NUMERO as CONTA, RI.IS_CHEQUE, RI.DOCUMENTO\n"
				+ "from CONTABIL_RESTITUICAO R\n"
				+ "inner join CONTABIL_RESTITUICAO_ITEM RI on RI.ID_RESTITUICAO = R.ID_RESTITUICAO\n"
				+ "left join FORNECEDOR F on F.ID_FORNECEDOR = RI.ID_FORNECEDOR and F.ID_ORGAO = RI.ID_ORGAO\n"
				+ "left join CONTABIL_CONTA CO on CO.ID_CONTA = R.ID_CONTA and CO.ID_ORGAO = R.ID_ORGAO\n"
				+ "where R.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and R.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
				+ "and R.DATA between " + Util.parseSqlDate(dataInicio.getText()) + " and " + Util.parseSqlDate(dataFim.getText());
		// A blank supplier field means all suppliers; otherwise only the integer taken from the
		// text filters RI.ID_FORNECEDOR.
		if (campoFornecedor.getText().trim().length() > 0) {
			sql += "\nand RI.ID_FORNECEDOR = " + Util.extrairInteiro(campoFornecedor.getText());
		}
		// Ordering by supplier name and then date keeps each supplier's restitutions together and
		// in date order.
		return sql + "\norder by F.NOME, R.DATA";
	}

	private void imprimir() {
		// A null query means montarSql has already shown its warning, so nothing more is done
		// here.
		String sql = montarSql();
		if (sql == null) {
			return;
		}
		// Any failure while building or showing the report is reported through Util.erro, and the
		// dialog stays open so the user can try again.
		try {
			new RptListaRestituicaoFornecedor(this, acesso, sql, true, "RESTITUIÇÃO DE RECEITA POR CREDOR/FORNECEDOR").exibirRelatorio();
		} catch (Exception e) {
			Util.erro("Falha ao gerar o relatório.", e);
		}
	}

	private void initComponents() {
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Restituição de Receita por Credor/Fornecedor");
		getContentPane().setBackground(Color.WHITE);
		JLabel lblPeriodo = new JLabel("Período:");
		JLabel lblAte = new JLabel("até");
		JLabel lblFornecedor = new JLabel("Fornecedor (cód., opcional):");
		dataInicio.setMask("##/##/####");
		dataFim.setMask("##/##/####");
		campoFornecedor.setIntegerOnly(true);
		JButton botaoOk = new JButton("Ok");
		JButton botaoCancelar = new JButton("Cancelar");
		botaoOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				imprimir();
			}
		});
		botaoCancelar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				dispose();
			}
		});
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.addContainerGap()
				.add(layout.createParallelGroup(GroupLayout.LEADING)
					.add(layout.createSequentialGroup()
						.add(lblPeriodo)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(dataInicio, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(lblAte)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(dataFim, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
					.add(layout.createSequentialGroup()
						.add(lblFornecedor)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(campoFornecedor, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
					.add(layout.createSequentialGroup()
						.add(botaoOk)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(botaoCancelar)))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.addContainerGap()
				.add(layout.createParallelGroup(GroupLayout.BASELINE)
					.add(lblPeriodo)
					.add(dataInicio, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
					.add(lblAte)
					.add(dataFim, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(layout.createParallelGroup(GroupLayout.BASELINE)
					.add(lblFornecedor)
					.add(campoFornecedor, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
				.add(12, 12, 12)
				.add(layout.createParallelGroup(GroupLayout.BASELINE)
					.add(botaoOk)
					.add(botaoCancelar))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
	}
}
