/*
 * Reads due-date rows for one month or, with anteriores, for every month up to it, and turns each
 * row into up to two entries: one for its debit account and one for its credit account, each kept
 * only if it belongs to the exercise's set of three plan codes. Each entry carries the entity
 * codes, the empenho exercise and number, the due date and a movement split into prior and current
 * amounts. Entries with the same key are summed and then appended to the caller's list.
 */
package syriria.contascorrentes;

import syriria.Log;
import syriria.contascorrentes.xml.VencimentoEmpenho_;
import syriria.ppl.xml.MovimentoContabil_;

import contabil.AccountingDialogs;
import contabil.Gravidade;

import eddydata.sql.Conjunto;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the current accounts of empenho due dates from SYRIRIA_VENCIMENTO_EMPENHO, summed per
 * getChave().
 */
public class ContasCorrentesVencimentos {

	private Connection conexao;
	/**
	 * Used only to pick the set of plan codes.
	 */
	private int exercicio;
	private Conjunto orgaos;
	private int mes;
	private Log log;
	private boolean incluir;
	private boolean anteriores;

	public ContasCorrentesVencimentos(Connection conexao, int exercicio,
			Conjunto orgaos, int mes, Log log, boolean incluir,
			boolean anteriores) {
		this.conexao = conexao;
		this.exercicio = exercicio;
		this.orgaos = orgaos;
		this.mes = mes;
		this.log = log;
		this.incluir = incluir;
		this.anteriores = anteriores;
	}

	public void carregarVencimentos(List<ContaCorrente> lista) throws SQLException {

		Set possiveis = new HashSet();

		// Contas de vencimento de empenho conforme o plano de contas do exercício
		if (exercicio <= 2012) {
			possiveis.add("195110000");
			possiveis.add("195150000");
			possiveis.add("293130101");
		} else {
			possiveis.add("631300000");
			possiveis.add("632100000");
			possiveis.add("891110000");
		}

		// Turns the set into an SQL in-list such as ('a', 'b', 'c'); the set always holds three
		// codes, so the list is never empty, and element order does not matter for IN.
		StringBuffer sb = new StringBuffer();
		for (Iterator i = possiveis.iterator(); i.hasNext();) {
			String s = (String) i.next();
			if (sb.length() == 0) {
				sb.append("('" + s + "'");
			} else {
				sb.append(", '" + s + "'");
			}
		}
		sb.append(")");

		Map twins = new HashMap();

		String sql = "select\n"
				+ "NATUREZA_DEBITO,\n"
				+ "NATUREZA_CREDITO,\n"
				+ "ID_PLANO_DEBITO,\n"
				+ "ID_PLANO_CREDITO,\n"
				+ "ID_TRIBUNAL,\n"
				+ "ID_ORGAO,\n"
				+ "ID_EMPENHO,\n"
				+ "ID_EXERCICIO,\n"
				+ "VENCIMENTO,\n"
				+ "UE,\n"
				+ "UO,\n"
				+ "MES,\n"
				+ "VALOR,"
				+ "ID_EXERCICIO_EMPENHO\n"
				+ "from SYRIRIA_VENCIMENTO_EMPENHO\n"
				+ "where ID_ORGAO in " + orgaos + " and ID_EXERCICIO = ?"
				+ " and MES " + (anteriores ? "<=" : "=") + " ? and "
				+ "(ID_PLANO_CREDITO in " + sb.toString()
				+ " or ID_PLANO_DEBITO in " + sb.toString() + ")";

		PreparedStatement consulta = conexao.prepareStatement(sql);
		// The exercise is bound from AccountingDialogs.exercicio, not from the exercicio field.
		consulta.setInt(1, AccountingDialogs.exercicio);
		consulta.setInt(2, mes);

		ResultSet rs = consulta.executeQuery();
		while (rs.next()) {
			String contaDebito = rs.getString("ID_PLANO_DEBITO");
			String contaCredito = rs.getString("ID_PLANO_CREDITO");

			// A row whose debit and credit plans both match yields two entries, one per side.
			if (possiveis.contains(contaDebito)) {
				VencimentoEmpenho_ vencimento = new VencimentoEmpenho_();
				vencimento.setContaContabil(contaDebito);

				vencimento.getEntidade().setCodigoTribunal(rs.getInt("ID_TRIBUNAL"));
				vencimento.getEntidade().setUnidadeOrcamentaria(rs.getInt("UO"));
				vencimento.getEntidade().setUnidadeExecutora(rs.getInt("UE"));

				vencimento.getEmpenho().setExercicio(rs.getInt("ID_EXERCICIO_EMPENHO"));
				vencimento.getEmpenho().setNumero(rs.getInt("ID_EMPENHO"));

				double valor = rs.getDouble("VALOR");

				// Valores de meses anteriores compõem o saldo anterior
				double valorAnterior = 0.0;
				double valorMes = 0.0;
				// With mes 5, a row from month 4 feeds valorAnterior and a row from month 5 feeds
				// valorMes; without anteriores only the current month is fetched, so valorAnterior
				// stays 0.
				if (rs.getInt("MES") < mes) {
					valorAnterior = valor;
				} else {
					valorMes = valor;
				}

				// getDate returns null for a missing VENCIMENTO, so getTime throws
				// NullPointerException; the catch logs the empenho as number/exercise and skips
				// only this side of the row.
				try {
					vencimento.setVencimento(new Date(rs.getDate("VENCIMENTO").getTime()));
				} catch (NullPointerException ex) {
					String a = "Empenho: " + rs.getInt("ID_EMPENHO") + "/"
							+ rs.getInt("ID_EXERCICIO_EMPENHO");
					log.adicionarLinhaLog("Vencimento de empenho - Conta: " + contaDebito,
							"Empenho/Variação/Liquidação sem data de vencimento",
							a, Gravidade.Critico);
					continue;
				}

				// The debit entry uses the second (prior) and fourth (month) slots, and the credit
				// entry below uses the first and third; a false return leaves the entry out.
				if (MovimentoContabil_.atribuirValores(vencimento.getMovimento(), 0.0, valorAnterior, 0.0,
						valorMes, rs.getString("NATUREZA_DEBITO")
								.equals("C"))) {

					// The first entry per key is stored, and later ones are summed into its
					// movement.
					ContaCorrente c = (ContaCorrente) twins
							.get(vencimento.getChave());

					if (c == null) {
						twins.put(vencimento.getChave(), vencimento);
					} else {
						MovimentoContabil_.acumular(c.getMovimento(), vencimento.getMovimento());
					}
				}

			}

			if (possiveis.contains(contaCredito)) {
				VencimentoEmpenho_ vencimento = new VencimentoEmpenho_();
				vencimento.setContaContabil(contaCredito);

				vencimento.getEntidade().setCodigoTribunal(rs.getInt("ID_TRIBUNAL"));
				vencimento.getEntidade().setUnidadeOrcamentaria(rs.getInt("UO"));
				vencimento.getEntidade().setUnidadeExecutora(rs.getInt("UE"));

				vencimento.getEmpenho().setExercicio(rs.getInt("ID_EXERCICIO_EMPENHO"));
				vencimento.getEmpenho().setNumero(rs.getInt("ID_EMPENHO"));

				double valor = rs.getDouble("VALOR");

				double valorAnterior = 0.0;
				double valorMes = 0.0;
				if (rs.getInt("MES") < mes) {
					valorAnterior = valor;
				} else {
					valorMes = valor;
				}

				try {
					vencimento.setVencimento(new Date(rs.getDate("VENCIMENTO").getTime()));
				} catch (NullPointerException ex) {
					String a = "Empenho: " + rs.getInt("ID_EMPENHO") + "/"
							+ rs.getInt("ID_EXERCICIO_EMPENHO");
					log.adicionarLinhaLog("Vencimento de empenho - Conta: " + contaDebito,
							"Empenho/Variação/Liquidação sem data de vencimento",
							a, Gravidade.Critico);
					continue;
				}

				if (MovimentoContabil_.atribuirValores(vencimento.getMovimento(), valorAnterior, 0.0, valorMes, 0.0,
						rs.getString("NATUREZA_CREDITO").equals("C")) == false) {
					continue;
				}

				ContaCorrente c = (ContaCorrente) twins
						.get(vencimento.getChave());

				if (c == null) {
					twins.put(vencimento.getChave(), vencimento);
				} else {
					MovimentoContabil_.acumular(c.getMovimento(), vencimento.getMovimento());
				}
			}

		}

		// One entry per key, in no fixed order; the statement is closed afterwards, which also
		// closes the result set.
		lista.addAll(twins.values());

		rs.getStatement().close();

		rs = null;
		consulta = null;
		System.gc();
	}

}
