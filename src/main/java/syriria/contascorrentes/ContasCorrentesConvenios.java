/*
 * Builds current-account entries for convênio concessions in two passes that share one connection,
 * one month and one set of plan codes chosen by exercise. The constructor assembles the FROM/WHERE
 * part of a ledger query, and carregarConvenios runs it and checks each row for supplier,
 * identification, convênio and date, logging each failure as critical. gerarContasCorrentes runs
 * that check first and continues only when it passed and incluir is false. It then reads
 * SYRIRIA_CONCESSAO_CONVENIO, makes a debit and a credit entry for each plan code a row holds, and
 * sums entries that share a key before appending them to the caller's list.
 */
package syriria.contascorrentes;

import syriria.Log;
import syriria.cadastroscontabeis.xml.CNPJ_;
import syriria.cadastroscontabeis.xml.CPF_;
import syriria.cadastroscontabeis.xml.IdentificacaoEspecial_;
import syriria.cadastroscontabeis.xml.IdentificacaoInscricaoGenerica_;
import syriria.contascorrentes.xml.ConcessaoConvenios_;
import syriria.ppl.xml.MovimentoContabil_;

import componente.Acesso;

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
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContasCorrentesConvenios {

	private Connection conexao;
	/**
	 * Used only to choose the plan code pair in the constructor.
	 */
	private int exercicio;
	private Conjunto orgaos;
	/**
	 * Bound as the second parameter of both queries; in the balance pass it also separates
	 * prior-month amounts from the month's own.
	 */
	private int mes;
	private Log log;
	/**
	 * When true, the checked ledger rows become the result and the balance pass is skipped; when
	 * false, the check pass only validates.
	 */
	private boolean incluir;
	/**
	 * Plan codes with their single quotes included, so the set can be concatenated straight into
	 * SQL in-lists; gerarContasCorrentes strips the quotes before comparing against column values.
	 */
	private Conjunto planos;
	private Acesso acesso;
	/**
	 * Widens the balance query from the given month to every month up to it; the check pass
	 * ignores it and widens only when mes is 1.
	 */
	private boolean anteriores;

	public ContasCorrentesConvenios(Connection conexao, int exercicio, Conjunto orgaos,
			int mes, Log log, boolean incluir, Acesso acesso, boolean anteriores) {
		this.conexao = conexao;
		this.exercicio = exercicio;
		this.orgaos = orgaos;
		this.mes = mes;
		this.log = log;
		this.incluir = incluir;
		this.acesso = acesso;
		this.anteriores = anteriores;

		planos = new Conjunto();

		// Contas de convênios conforme o plano de contas do exercício
		if (exercicio <= 2012) {
			// With exercicio 2012 the 1996… pair is used; from 2013 on, the 8946… pair is used.
			planos.addElemento("'199610100'");
			planos.addElemento("'199620100'");
		} else {
			planos.addElemento("'894610100'");
			planos.addElemento("'894620100'");
		}

		// AND binds tighter than OR, so the convênio join matches on any of four cases: the
		// empenho's convênio for every type except QCO, the ledger row's own convênio for QCO, the
		// abertura's for ABE and the variação's for VAR. The two placeholders are the exercise,
		// then the month; for mes 1 the comparison is <=, so lower month values are checked too,
		// otherwise only that month.
		sql = "from CONTABIL_DIARIO D\n"
				+ "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA or "
				+ "P.ID_REGPLANO = D.ID_DEVEDORA\n"
				+ "left join FORNECEDOR fd on fd.ID_FORNECEDOR = d.ID_FORNECEDOR and fd.ID_ORGAO = d.ID_ORGAO\n"
				+ "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
				+ "left join CONTABIL_ABERTURA AB on AB.ID_ABERTURA = D.ID_LANCTO and D.TIPO = 'ABE'\n"
				+ "left join FORNECEDOR ff on ff.ID_FORNECEDOR = ab.ID_FORNECEDOR and ff.ID_ORGAO = ab.ID_ORGAO\n"
				+ "left join CONTABIL_VARIACAO V on V.ID_VARIACAO = D.ID_LANCTO and D.TIPO = 'VAR'\n"
				+ "left join FORNECEDOR fv on fv.ID_FORNECEDOR = v.ID_FORNECEDOR and fv.ID_ORGAO = v.ID_ORGAO\n"
				+ "left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n"
				+ "left join CONTABIL_PAGAMENTO pg on pg.ID_REGEMPENHO = D.ID_REGEMPENHO and "
				+ "pg.ANULACAO = 'N'\n"
				+ "left join FORNECEDOR F on f.ID_FORNECEDOR = e.ID_FORNECEDOR and f.ID_ORGAO = e.ID_ORGAO\n"
				+ "left join CONTABIL_CONVENIO C on "
				+ "C.ID_CONVENIO = E.ID_CONVENIO and C.ID_ORGAO = E.ID_ORGAO and D.TIPO <> 'QCO' "
				+ "or D.TIPO = 'QCO' and D.ID_CONVENIO = C.ID_CONVENIO and C.ID_ORGAO = D.ID_ORGAO "
				+ "or (AB.ID_CONVENIO = C.ID_CONVENIO and D.TIPO = 'ABE' and AB.ID_ORGAO = C.ID_ORGAO)\n"
				+ " or (V.ID_CONVENIO = C.ID_CONVENIO and D.TIPO = 'VAR' and V.ID_ORGAO = C.ID_ORGAO)\n"
				+ "where D.TIPO <> 'GEN' and D.ID_ORGAO in " + orgaos
				+ " and D.ID_EXERCICIO = ? and " + "P.ID_PLANO in " + planos
				+ " and D.MES " + (mes == 1 ? "<=" : "=") + " ?";

	}

	/**
	 * Runs the shared query with its own select list and validates each row, returning false if
	 * any row was skipped; each skipped row gets a critical log line, and valid rows go into lista
	 * only when incluir is set, one per row and without summing.
	 */
	private boolean carregarConvenios(List<ContaCorrente> lista) throws SQLException {
		
		boolean integro = true;

		// CPF_CNPJ and ID_FORNECEDOR take the first non-null of the empenho, abertura, variação
		// and ledger suppliers, in that order; DATA_CONCESSAO takes the payment date, then the
		// variação reference date, then the convênio start date.
		String sql = "select distinct\n"
				+ "E.ID_EMPENHO,\n"
				+ "E.NUMERO,\n"
				+ "AB.ID_ABERTURA,\n"
				+ "D.TIPO,\n"
				+ "E.TIPO_DESPESA,\n"
				+ "O.ID_TRIBUNAL,\n"
				+ "coalesce(F.CPF_CNPJ, coalesce(ff.CPF_CNPJ, coalesce(fv.CPF_CNPJ, fd.CPF_CNPJ))) AS CPF_CNPJ,\n"
				+ "F.ID_TIPO,\n" + "P.ID_REGPLANO,\n" + "P.ID_PLANO,\n"
				+ "coalesce(F.ID_FORNECEDOR, " + 
				"coalesce(ff.ID_FORNECEDOR, " +
				"coalesce(fv.ID_FORNECEDOR, fd.ID_FORNECEDOR))) AS ID_FORNECEDOR," +
				"\nC.ID_CONVENIO,"
				+ "coalesce(pg.DATA, v.DT_REFERENCIA, " +
				"C.DT_VIGENCIA_INICIAL) as DATA_CONCESSAO\n"
				+ this.sql;

		PreparedStatement stmt = conexao.prepareStatement(sql);
		// The exercise is bound from AccountingDialogs.exercicio, not from the exercicio field.
		stmt.setInt(1, AccountingDialogs.exercicio);
		stmt.setInt(2, mes);

		ResultSet rs = stmt.executeQuery();

		while (rs.next()) {

			ConcessaoConvenios_ twin = new ConcessaoConvenios_();
			twin.setContaContabil(rs.getString("ID_PLANO"));

			String cpfCnpj = rs.getString("CPF_CNPJ");

			String tipo = rs.getString("TIPO");
			String doc = null;

			// Only ABE, EMO and PGO rows get a description for the log; for other types doc stays
			// null.
			if (tipo.equals("ABE")) {
				doc = "Abertura c\u00f3d.: "
						+ rs.getString("ID_ABERTURA");
			} else if (tipo.equals("EMO") || tipo.equals("PGO")) {
				doc = "Tipo empenho: "
						+ rs.getString("TIPO_DESPESA")
						+ " Empenho: "
						+ rs.getString("ID_EMPENHO")
						+ " N\u00fam.: " + rs.getString("NUMERO");
			}

			// Checks run in a fixed order (supplier document, identification, convênio id,
			// concession date, convênio format), and the first failure skips the row, so one row
			// yields at most one log line.
			if (cpfCnpj == null) {
				log.adicionarLinhaLog("Conv\u00eanio - Conta: "
						+ rs.getString("ID_PLANO"),
						"Sem fornecedor.", doc,
						Gravidade.Critico);
				integro = false;
				continue;
			}

			boolean erro = false;
			try {
				// ID_TIPO comes only from the empenho supplier F; when that column is SQL NULL,
				// getInt returns 0 and the default branch builds a generic identification with
				// type 0.
				int idTipo = rs.getInt("ID_TIPO");
				switch (idTipo) {
				case 1:
					twin.getIdentificacao().setIdentificacao(new CNPJ_(cpfCnpj));
					break;

				case 2:
					twin.getIdentificacao().setIdentificacao(new CPF_(cpfCnpj));
					break;

				case 3:
					twin.getIdentificacao().setIdentificacao(
							new IdentificacaoEspecial_(cpfCnpj));
					break;

				default:
					twin.getIdentificacao().setIdentificacao(
							new IdentificacaoInscricaoGenerica_(idTipo, cpfCnpj));
					break;
				}
			} catch (CPF_.CPFInvalidoException ex) {
				erro = true;
			} catch (IdentificacaoEspecial_.IdentificacaoEspecialInvalidaException ex) {
				erro = true;
			} catch (CNPJ_.CNPJInvalidoException ex) {
				erro = true;
			}

			// Read before the error check so the log can name the supplier code; getInt yields 0
			// when no supplier join matched.
			int simples = rs.getInt("ID_FORNECEDOR");

			if (erro) {
				log.adicionarLog("Concess\u00e3o conv\u00eanios - Conta: "
						+ rs.getString("ID_PLANO"),
						"H\u00e1 um problema com a identifica\u00e7\u00e3o do fornecedor c\u00f3d.: "
								+ simples
								+ ". As contas correntes referentes "
								+ "a esse fornecedor foram ignoradas.",
								Gravidade.Critico);
				integro = false;
				continue;
			}

			String id = rs.getString("ID_CONVENIO");

			// Only a null or empty id is rejected here; a too-short id is caught further down when
			// substring throws.
			if (id == null || id.length() == 0) {
				log.adicionarLinhaLog("Concess\u00e3o conv\u00eanios - Conta: "
						+ rs.getString("ID_PLANO"),
						"Empenho sem conv\u00eanio.", doc,
						Gravidade.Critico);
				integro = false;
				continue;
			}

			twin.setCodigoTribunal(rs.getInt("ID_TRIBUNAL"));
			twin.setContaContabil(rs.getString("ID_PLANO"));

			if (rs.getDate("DATA_CONCESSAO") == null) {
				log.adicionarLinhaLog("Concess\u00e3o conv\u00eanios - Conta: "
						+ rs.getString("ID_PLANO"),
						"Conv\u00eanio sem data de concess\u00e3o.", doc,
						Gravidade.Critico);
				integro = false;
				continue;
			}

			Date data = new Date(rs.getDate("DATA_CONCESSAO")
					.getTime());

			// The id is split by position: "20150012" gives ano "2015" and numero 12. An id
			// shorter than 8 characters, or with a non-numeric number part, throws, and the catch
			// turns that into an invalid-convênio log line.
			try {
				twin.getConvenio().setAno(id.substring(0, 4));
				twin.getConvenio().setNumero(
						new Integer(id.substring(4, 8)).intValue());
			} catch (Exception ex) {
				log.adicionarLinhaLog("Concess\u00e3o conv\u00eanios - Conta: "
						+ rs.getString("ID_PLANO"),
						"Conv\u00eanio inv\u00e1lido.", doc,
						Gravidade.Critico);
				integro = false;
				continue;
			}
			twin.setDataConcessao(data);

			if (incluir) {
				lista.add(twin);
			}

		}

		// True only if no row was skipped; an empty result set also returns true.
		return integro;

	}

	/**
	 * Shared FROM/WHERE clause built in the constructor and used only by carregarConvenios, which
	 * prefixes its select list.
	 */
	private String sql;

	/**
	 * Runs the checking pass first and stops if any row failed. With incluir, the rows loaded
	 * there are the result and no balances are built. Otherwise it builds balances from
	 * SYRIRIA_CONCESSAO_CONVENIO.
	 */
	public void gerarContasCorrentes(List<ContaCorrente> lista) throws SQLException {

		if (!carregarConvenios(lista)) {
			return;
		}

		if (incluir) {
			return;
		}

		// Keyed by getChave(); the first entry for a key is stored and later entries with the same
		// key are summed into it.
		Map twins = new HashMap();

		// Plan codes without quotes, so "'894610100'" becomes "894610100" and matches the raw
		// column values read below.
		Set possiveis = new HashSet();
		for (int i = 0; i < planos.size(); i++) {
			String s = planos.getElementoAt(i);
			possiveis.add(s.substring(1, s.length() - 1));
		}

		String sql = "select\n"
				+ "NATUREZA_DEBITO,\n"
				+ "NATUREZA_CREDITO,\n"
				+ "ID_TRIBUNAL,\n"
				+ "CPF_CNPJ,\n"
				+ "ID_TIPO,\n"
				+ "ID_REGPLANO_DEBITO,\n"
				+ "ID_REGPLANO_CREDITO,\n"
				+ "ID_PLANO_DEBITO,\n"
				+ "ID_PLANO_CREDITO,\n"
				+ "ID_FORNECEDOR,\n"
				+ "ID_CONVENIO,"
				+ "DATA_CONCESSAO,\n"
				+ "VALOR,\n"
				+ "MES,\n"
				+ "TIPO,\n"
				+ "ID_LANCTO\n"
				+ "from SYRIRIA_CONCESSAO_CONVENIO\n"
				+ "where ID_ORGAO in "
				+ orgaos
				+ " and ID_EXERCICIO = ?"
				+ " and ("
				+ "ID_PLANO_DEBITO in "
				+ planos
				+ " or ID_PLANO_CREDITO in " + planos + ")" + " and MES "
				+ (anteriores ? "<=" : "=") + " ?";
		System.out.println(sql);
		PreparedStatement stmt = conexao.prepareStatement(sql);
		stmt.setInt(1, AccountingDialogs.exercicio);
		stmt.setInt(2, mes);

		ResultSet rs = stmt.executeQuery();
		while (rs.next()) {

			String contaDebito = rs.getString("ID_PLANO_DEBITO");
			String contaCredito = rs.getString("ID_PLANO_CREDITO");

			// A row is examined once per side, so if both its debit and credit plans are in the
			// set it produces two entries, one for each account.
			if (possiveis.contains(contaDebito)) {

				ConcessaoConvenios_ twin = new ConcessaoConvenios_();
				twin.setContaContabil(contaDebito);

				String cpfCnpj = rs.getString("CPF_CNPJ");

				try {
					int idTipo = rs.getInt("ID_TIPO");
					switch (idTipo) {
					case 1:
						twin.getIdentificacao().setIdentificacao(new CNPJ_(cpfCnpj));
						break;

					case 2:
						twin.getIdentificacao().setIdentificacao(new CPF_(cpfCnpj));
						break;

					case 3:
						twin.getIdentificacao().setIdentificacao(
								new IdentificacaoEspecial_(cpfCnpj));
						break;

					default:
						twin.getIdentificacao().setIdentificacao(
								new IdentificacaoInscricaoGenerica_(idTipo, cpfCnpj));
						break;
					}
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}

				String id = rs.getString("ID_CONVENIO");
				// Describes the row for the log by convênio id when present, otherwise by entry
				// type and ledger id.
				String desc = id != null ? "Conv\u00eanio: " + id : "Tipo: "
						+ rs.getString("TIPO") + "; Id.: "
						+ rs.getString("ID_LANCTO");

				twin.setCodigoTribunal(rs.getInt("ID_TRIBUNAL"));

				Date dataConcessao = rs.getDate("DATA_CONCESSAO");
				if (dataConcessao == null) {
					log.adicionarLinhaLog("Concess\u00e3o Conv\u00eanios - Conta: "
							+ contaCredito,
							"Conv\u00eanio sem data de concess\u00e3o.",
							desc, Gravidade.Critico);
					continue;
				}

				Date data = new Date(dataConcessao.getTime());

				// Length is checked up front here, so substring cannot fail; a non-numeric number
				// part still makes parseInt throw NumberFormatException out of the method.
				if (id == null || id.length() < 8) {
					log.adicionarLinhaLog("Concess\u00e3o Conv\u00eanios - Conta: "
							+ contaDebito,
							"Conv\u00eanio inv\u00e1lido.",
							desc, Gravidade.Critico);
					continue;
				}

				twin.getConvenio().setAno(id.substring(0, 4));
				twin.getConvenio().setNumero(Integer.parseInt(id.substring(4, 8)));
				twin.setDataConcessao(data);

				double valor = rs.getDouble("VALOR");

				// Valores de meses anteriores compõem o saldo anterior
				double i = 0.0;
				double f = 0.0;
				// Example with mes 3 and anteriores set: a February row of 100 goes to i and a
				// March row of 50 goes to f. Without anteriores only MES equal to mes is fetched,
				// so i stays 0.
				if (rs.getInt("MES") < mes) {
					i = valor;
				} else {
					f = valor;
				}

				// The debit entry puts the amount in the second (prior) or fourth (month) slot,
				// and the credit entry below uses the first or third; the last argument is whether
				// NATUREZA_DEBITO is C. A false return leaves the entry out of the totals.
				if (MovimentoContabil_.atribuirValores(twin.getMovimento(), 0.0, i, 0.0,
						f, rs.getString("NATUREZA_DEBITO")
								.equals("C"))) {

					ContaCorrente x = (ContaCorrente) twins
							.get(twin.getChave());

					if (x == null) {
						twins.put(twin.getChave(), twin);
					} else {
						MovimentoContabil_.acumular(x.getMovimento(), twin.getMovimento());
					}
				}
			}

			// Mirror of the debit branch for the credit account, with the amount in the first or
			// third slot and NATUREZA_CREDITO deciding the last argument.
			if (possiveis.contains(contaCredito)) {

				ConcessaoConvenios_ twin = new ConcessaoConvenios_();
				twin.setContaContabil(contaCredito);

				String cpfCnpj = rs.getString("CPF_CNPJ");

				try {
					int idTipo = rs.getInt("ID_TIPO");
					switch (idTipo) {
					case 1:
						twin.getIdentificacao().setIdentificacao(new CNPJ_(cpfCnpj));
						break;

					case 2:
						twin.getIdentificacao().setIdentificacao(new CPF_(cpfCnpj));
						break;

					case 3:
						twin.getIdentificacao().setIdentificacao(
								new IdentificacaoEspecial_(cpfCnpj));
						break;

					default:
						twin.getIdentificacao().setIdentificacao(
								new IdentificacaoInscricaoGenerica_(idTipo, cpfCnpj));
						break;
					}
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}

				String id = rs.getString("ID_CONVENIO");

				twin.setCodigoTribunal(rs.getInt("ID_TRIBUNAL"));

				Date dataConcessao = rs.getDate("DATA_CONCESSAO");

				String desc = id != null ? "Conv\u00eanio: " + id : "Tipo: "
						+ rs.getString("TIPO") + "; Id.: "
						+ rs.getString("ID_LANCTO");

				if (dataConcessao == null) {
					log.adicionarLinhaLog("Concess\u00e3o Conv\u00eanios - Conta: "
							+ contaDebito,
							"Conv\u00eanio sem data de concess\u00e3o.",
							desc, Gravidade.Critico);
					continue;
				}

				Date data = new Date(dataConcessao.getTime());

				if (id == null || id.length() < 8) {
					log.adicionarLinhaLog("Concess\u00e3o Conv\u00eanios - Conta: "
							+ contaCredito,
							"Conv\u00eanio inv\u00e1lido.",
							desc, Gravidade.Critico);
					continue;
				}

				twin.getConvenio().setAno(id.substring(0, 4));
				twin.getConvenio().setNumero(Integer.parseInt(id.substring(4, 8)));
				twin.setDataConcessao(data);

				double valor = rs.getDouble("VALOR");

				double i = 0.0;
				double f = 0.0;
				if (rs.getInt("MES") < mes) {
					i = valor;
				} else {
					f = valor;
				}

				if (MovimentoContabil_.atribuirValores(twin.getMovimento(), i, 0.0, f, 0.0,
						rs.getString("NATUREZA_CREDITO").equals("C")) == false) {
					continue;
				}

				ContaCorrente x = (ContaCorrente) twins
						.get(twin.getChave());

				if (x == null) {
					twins.put(twin.getChave(), twin);
					continue;
				}

				MovimentoContabil_.acumular(x.getMovimento(), twin.getMovimento());
			}

		}
		// Closing the statement also closes this result set.
		rs.getStatement().close();

		// One entry per distinct key, in no fixed order.
		lista.addAll(twins.values());
	}

}
