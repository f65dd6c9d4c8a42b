/*
 * Loads unprocessed restos-a-pagar registration entries from SYRIRIA_IRP_NAO_PROCESSADO for one
 * month or for all months up to it. Each row may produce a debit-side and a credit-side entry, for
 * accounts in a year-dependent set, carrying the row's unit, commitment and registration date.
 * Rows without a date are logged as critical and skipped. As in the availability loader, earlier
 * months fill the previous slots of the movement, and entries with equal keys are accumulated
 * before they are appended to the caller's list.
 */
package syriria.contascorrentes;

import syriria.Log;
import syriria.contascorrentes.xml.InscricaoRPNaoProcessado_;
import syriria.ppl.xml.MovimentoContabil_;

import contabil.Gravidade;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RestosNaoProcessadosLoader
{
	private Connection connection;
	private int ano;
	private eddydata.sql.Conjunto orgaos;
	private int mes;
	private Log log;
	private boolean incluirAnterior;
	private boolean ateMes;

	/**
	 * orgaos goes into the query text as it stands; mes is the query bound and the split point
	 * between previous and current amounts.
	 */
	public RestosNaoProcessadosLoader(Connection connection, int ano, eddydata.sql.Conjunto orgaos, int mes, Log log, boolean incluirAnterior, boolean ateMes)
	{
		this.connection = connection;
		this.ano = ano;
		this.orgaos = orgaos;
		this.mes = mes;
		this.log = log;
		this.incluirAnterior = incluirAnterior;
		this.ateMes = ateMes;
	}

	public void loadInto(List<ContaCorrente> destination) throws SQLException
	{
		// Definir o conjunto de contas
		Set<String> conjuntoContas = new HashSet();
		// Up to 2012 one restos account is queried; later exercises use two others.
		if (ano <= 2012)
		{
			conjuntoContas.add("195120000");
		}
		else
		{
			conjuntoContas.add("631100000");
			conjuntoContas.add("631200000");
		}
		// Builds a quoted SQL list such as "('631100000', '631200000')"; the HashSet's iteration
		// order does not matter inside IN.
		StringBuffer listaContas = new StringBuffer();
		for (String conta : conjuntoContas)
		{
			if (listaContas.length() == 0)
				listaContas.append("('").append(conta).append("'");
			else
				listaContas.append(", '").append(conta).append("'");
		}
		listaContas.append(")");

		// Ler a base de dados
		Map<String, ContaCorrente> map = new HashMap();
		// With ateMes every month up to mes is returned, otherwise only that month; a row
		// qualifies when either its debit or its credit account is in the set.
		String sql = "select\n" +
				 "NATUREZA_DEBITO,\n" +
				 "NATUREZA_CREDITO,\n" +
				 "ID_REGPLANO_DEBITO,\n" +
				 "ID_REGPLANO_CREDITO,\n" +
				 "ID_PLANO_DEBITO,\n" +
				 "ID_PLANO_CREDITO,\n" +
				 "ID_TRIBUNAL,\n" +
				 "ID_EMPENHO,\n" +
				 "DATA,\n" +
				 "ID_ORGAO,\n" +
				 "ANO,\n" +
				 "MES,\n" +
				 "UE,\n" +
				 "VALOR,\n" +
				 "UO,\n" +
				 "TIPO,\n" +
				 "ID_LANCTO\n" +
				 "from SYRIRIA_IRP_NAO_PROCESSADO\n" +
				 "where " +
				 "ID_ORGAO in " + orgaos + " " +
				 "and ID_EXERCICIO = ? " +
				 "and (ID_PLANO_CREDITO in " + listaContas + " or ID_PLANO_DEBITO in " + listaContas + ") " +
				 "and MES " + (ateMes ? "<=" : "=") + " ?";
		// Parameter 1 is the exercise from AccountingDialogs.exercicio, not the ano field. Parameter 2
		// is the month, matched exactly or as an upper bound depending on ateMes.
		PreparedStatement ps = connection.prepareStatement(sql);
		ps.setInt(1, contabil.AccountingDialogs.exercicio);
		ps.setInt(2, mes);
		ResultSet rs = ps.executeQuery();

		// Criar os movimentos contábeis
		while (rs.next())
		{
			String idPlanoDeb = rs.getString("ID_PLANO_DEBITO");
			String idPlanoCred = rs.getString("ID_PLANO_CREDITO");

			// Débito
			if (conjuntoContas.contains(idPlanoDeb))
			{
				// Criar entidade
				InscricaoRPNaoProcessado_ inscricao = new InscricaoRPNaoProcessado_();
				inscricao.setContaContabil(idPlanoDeb);
				// Unit codes, commitment year and number are copied into the entry before the date
				// check, and they contribute to the key used for merging.
				inscricao.getUnidade().setCodigoTribunal(rs.getInt("ID_TRIBUNAL"));
				inscricao.getUnidade().setUnidadeOrcamentaria(rs.getInt("UO"));
				inscricao.getUnidade().setUnidadeExecutora(rs.getInt("UE"));
				inscricao.getEmpenho().setAno(rs.getInt("ANO"));
				inscricao.getEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
				// A missing date is logged as critical and continue moves to the next row, so a
				// debit-side null also skips this row's credit side.
				if (rs.getDate("DATA") == null)
				{
					String titulo = "Inscrição de restos não processados - Conta: " + idPlanoDeb;

					StringBuilder mensagem = new StringBuilder();
					mensagem.append("Data em branco; ");
					mensagem.append("Tipo: ").append(rs.getString("TIPO"));
					mensagem.append("; Id.: ").append(rs.getString("ID_LANCTO"));

					log.adicionarLog(titulo, mensagem.toString(), Gravidade.Critico);
					continue;
				}
				// The SQL date is copied into a plain java.util.Date through its millisecond
				// value.
				inscricao.setDataInscricao(new java.util.Date(rs.getDate("DATA").getTime()));

				// Valor
				double valor = rs.getDouble("VALOR");
				// For example, with mes 13 and ateMes set, a month-12 row of 50 becomes previous
				// 50 and current 0.
				double valorApenasAnterior = 0;
				if (rs.getInt("MES") < mes)
				{
					valorApenasAnterior = valor;
					valor = 0;
				}

				// Registrar movimento contábil
				boolean contaInvertida = rs.getString("NATUREZA_DEBITO").equals("C");
				// Debit amounts fill the second and fourth value slots, inverted when
				// NATUREZA_DEBITO is "C"; only entries accepted by atribuirValores are kept.
				if (MovimentoContabil_.atribuirValores(inscricao.getMovimento(), 0, valorApenasAnterior, 0, valor, contaInvertida))
				{
					// Entries that share a key are merged into the first one stored, by
					// accumulating their movements.
					ContaCorrente entidadeExistente = map.get(inscricao.getChave());
					if (entidadeExistente == null)
						map.put(inscricao.getChave(), inscricao);
					else MovimentoContabil_.acumular(entidadeExistente.getMovimento(), inscricao.getMovimento());
				}
			}

			// Crédito
			if (conjuntoContas.contains(idPlanoCred))
			{
				// Criar entidade
				InscricaoRPNaoProcessado_ inscricao = new InscricaoRPNaoProcessado_();
				inscricao.setContaContabil(idPlanoCred);
				inscricao.getUnidade().setCodigoTribunal(rs.getInt("ID_TRIBUNAL"));
				inscricao.getUnidade().setUnidadeOrcamentaria(rs.getInt("UO"));
				inscricao.getUnidade().setUnidadeExecutora(rs.getInt("UE"));
				inscricao.getEmpenho().setAno(rs.getInt("ANO"));
				inscricao.getEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
				// Same date check for the credit side; the row is logged under the credited
				// account.
				if (rs.getDate("DATA") == null)
				{
					String titulo = "Inscrição de restos não processados - Conta: " + idPlanoCred;

					StringBuilder mensagem = new StringBuilder();
					mensagem.append("Data em branco; ");
					mensagem.append("Tipo: ").append(rs.getString("TIPO"));
					mensagem.append("; Id.: ").append(rs.getString("ID_LANCTO"));

					log.adicionarLog(titulo, mensagem.toString(), Gravidade.Critico);
					continue;
				}
				inscricao.setDataInscricao(new java.util.Date(rs.getDate("DATA").getTime()));

				// Valor
				double valor = rs.getDouble("VALOR");
				double valorApenasAnterior = 0;
				if (rs.getInt("MES") < mes)
				{
					valorApenasAnterior = valor;
					valor = 0;
				}

				// Registrar movimento contábil
				boolean contaInvertida = rs.getString("NATUREZA_CREDITO").equals("C");
				// Credit amounts fill the first and third slots, with the inversion flag taken
				// from NATUREZA_CREDITO.
				if (MovimentoContabil_.atribuirValores(inscricao.getMovimento(), valorApenasAnterior, 0, valor, 0, contaInvertida))
				{
					ContaCorrente entidadeExistente = map.get(inscricao.getChave());
					if (entidadeExistente == null)
						map.put(inscricao.getChave(), inscricao);
					else MovimentoContabil_.acumular(entidadeExistente.getMovimento(), inscricao.getMovimento());
				}
			}
		}

		// Salvar resultado
		destination.addAll(map.values());

		// Entries have already been appended in unspecified HashMap order; closing the statement
		// also closes its result set.
		rs.getStatement().close();
	}
}
