/*
 * Builds financial-availability current-account entries from the SYRIRIA_DISP_FINAN table for one
 * month or for all months up to it. Each row can yield an entry for its debit account and one for
 * its credit account, whichever belongs to a year-dependent set of accounting codes. Amounts from
 * earlier months go into the "previous" slots of the accounting movement, and amounts from the
 * target month go into the "current" slots. Entries with the same key are merged by accumulating
 * their movements before they are appended to the caller's list.
 */
package syriria.contascorrentes;

import syriria.Log;
import syriria.contascorrentes.xml.DisponibilidadeFinanceira_;
import syriria.ppl.xml.MovimentoContabil_;

import componente.Util;

import contabil.AccountingDialogs;

import eddydata.sql.Conjunto;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DisponibilidadeFinanceiraLoader
{
	private Connection connection;
	private int ano;
	private Conjunto orgaos;
	private int mes;
	private Log log;
	private boolean incluirAnterior;
	private boolean ateMes;

	/**
	 * orgaos is placed into the query text as it stands, and mes is used both as the query bound
	 * and as the dividing line between previous and current amounts.
	 */
	public DisponibilidadeFinanceiraLoader(Connection connection, int ano, Conjunto orgaos, int mes, Log log, boolean incluirAnterior, boolean ateMes)
	{
		this.connection = connection;
		this.ano = ano;
		this.orgaos = orgaos;
		this.mes = mes;
		this.log = log;
		this.incluirAnterior = incluirAnterior;
		this.ateMes = ateMes;
	}

	/**
	 * Appends merged entries to destination without clearing it; rows whose movement is rejected
	 * by atribuirValores produce nothing.
	 */
	public void loadInto(List<ContaCorrente> destination) throws SQLException
	{
		// Definir o conjunto de contas
		Conjunto cjContas = new Conjunto();
		// Exercises up to 2012 use one fixed set of accounting codes, and later ones use another.
		if (ano <= 2012)
		{
			cjContas.addElemento("'111110000'");
			cjContas.addElemento("'112160400'");
			cjContas.addElemento("'112160800'");
			cjContas.addElemento("'112161200'");
			cjContas.addElemento("'112180000'");
			cjContas.addElemento("'193290100'");
			cjContas.addElemento("'193290200'");
			cjContas.addElemento("'214110100'");
			cjContas.addElemento("'214119000'");
			cjContas.addElemento("'214200000'");
		}
		else
		{
			cjContas.addElemento("'111110100'");
			cjContas.addElemento("'113811400'");
			cjContas.addElemento("'113812500'");
			cjContas.addElemento("'821110000'");
			cjContas.addElemento("'821120000'");
			cjContas.addElemento("'821130000'");
			cjContas.addElemento("'821140000'");
			cjContas.addElemento("'892110000'");
			cjContas.addElemento("'892120000'");
			cjContas.addElemento("'892210000'");
			cjContas.addElemento("'892220000'");
		}
		Set<String> setContas = new HashSet();
		// The set elements carry single quotes for use inside the SQL list; stripping the first
		// and last character gives the bare codes that row values are compared against.
		for (int k = 0; k < cjContas.size(); k++)
		{
			String conta = cjContas.getElementoAt(k);
			conta = conta.substring(1, conta.length()-1);
			setContas.add(conta);
		}

		// Ler a base de dados
		Map<String, ContaCorrente> map = new HashMap<>();
		// With ateMes the query returns every month up to mes, otherwise only mes itself; the
		// account filter accepts a row when either side matches.
		String sql = "select\n" +
				"ID_REGPLANO_DEBITO,\n" +
				"ID_REGPLANO_CREDITO,\n" +
				"ID_RECURSO,\n" +
				"ID_APLICACAO,\n" +
				"NATUREZA_DEBITO,\n" +
				"NATUREZA_CREDITO,\n" +
				"ID_TRIBUNAL,\n" +
				"ID_PLANO_DEBITO,\n" +
				"ID_PLANO_CREDITO,\n" +
				"VALOR,\n" +
				"MES,\n" +
				"ID_CONTA_DEST,\n" +
				"ID_RECURSO_DEST,\n" +
				"ID_APLICACAO_DEST\n" +
				"from SYRIRIA_DISP_FINAN\n" +
				"where ID_ORGAO in " + orgaos + " " +
				"and ID_EXERCICIO = ? " +
				"and (ID_PLANO_DEBITO in " + cjContas + " or ID_PLANO_CREDITO in " + cjContas + ")" +
				" and MES " + (ateMes ? "<=" : "=") + " ?";
		System.out.println(sql);

		PreparedStatement ps = connection.prepareStatement(sql);
		// Parameter 1 is the exercise from AccountingDialogs.exercicio, not the ano field. Parameter 2
		// is the month, exact or as an upper bound depending on ateMes.
		ps.setInt(1, AccountingDialogs.exercicio);
		ps.setInt(2, mes);
		ResultSet rs = ps.executeQuery();

		// Criar os movimentos contábeis
		while (rs.next())
		{
			String idPlanoDeb = rs.getString("ID_PLANO_DEBITO");
			String idPlanoCred = rs.getString("ID_PLANO_CREDITO");

			// Débito
			if (setContas.contains(idPlanoDeb))
			{
				// A null resource or application column here ends the load with a
				// NullPointerException from trim().
				String idRecurso = rs.getString("ID_RECURSO").trim();
				String idAplicacao = rs.getString("ID_APLICACAO").trim();
				// When a destination account is present, the debited side takes the destination
				// resource and application instead of the row's own.
				if (rs.getString("ID_CONTA_DEST") != null)
				{
					idRecurso = rs.getString("ID_RECURSO_DEST").trim();
					idAplicacao = rs.getString("ID_APLICACAO_DEST").trim();
				}

				// Criar entidade
				DisponibilidadeFinanceira_ disponibilidade = new DisponibilidadeFinanceira_();
				String novaAplicacao = "";
				// Application codes whose part after the third character is shorter than 7 are
				// rebuilt as the first 3 characters plus that part passed through
				// Util.Texto.strZero with width 4, so "110123" becomes "110" followed by
				// strZero(123, 4). A code shorter than 3 characters throws from substring, and a
				// non-numeric tail throws NumberFormatException.
				if (idAplicacao.substring(3).length() < 7)
				{
					novaAplicacao = idAplicacao.substring(0, 3) + Util.Texto.strZero(Integer.parseInt(idAplicacao.substring(3)), 4);
				}
				else
					novaAplicacao = idAplicacao;
				disponibilidade.setCodigoAplicacao(novaAplicacao);
				disponibilidade.setCodigoTribunal(rs.getInt("ID_TRIBUNAL"));
				disponibilidade.setContaContabil(idPlanoDeb);
				// Até 2012, no mês 13, as contas 193290100 e 193290200 usam o recurso iniciado por 9
				if (ano <= 2012 && mes == 13 && (idPlanoDeb.equals("193290200") || idPlanoDeb.equals("193290100")))
					disponibilidade.setFonteRecurso("9" + idRecurso.substring(1));
				else
					disponibilidade.setFonteRecurso(idRecurso);

				// Valor
				double valor = rs.getDouble("VALOR");
				// With mes 5 and ateMes set, a row from month 3 worth 100 becomes previous 100 and
				// current 0; a row from month 5 keeps current 100.
				double valorApenasAnterior = 0;
				if (rs.getInt("MES") < mes)
				{
					valorApenasAnterior = valor;
					valor = 0;
				}

				// Registrar movimento contábil
				boolean contaInvertida = rs.getString("NATUREZA_DEBITO").equals("C");
				// The debit side fills the second and fourth value slots, the credit side the
				// first and third; NATUREZA_DEBITO "C" marks the debited account as inverted.
				if (MovimentoContabil_.atribuirValores(disponibilidade.getMovimento(), 0, valorApenasAnterior, 0, valor, contaInvertida))
				{
					// The first entity for a key is stored, and later ones only add their movement
					// into it, so the result has one entry per key.
					ContaCorrente entidadeExistente = map.get(disponibilidade.getChave());
					if (entidadeExistente == null)
						map.put(disponibilidade.getChave(), disponibilidade);
					else MovimentoContabil_.acumular(entidadeExistente.getMovimento(), disponibilidade.getMovimento());
				}
			}

			// Crédito
			if (setContas.contains(idPlanoCred))
			{
				// Resource and application are trimmed. The destination override stays with the
				// debit side: the credited account of a transfer is its origin.
				String idRecurso = rs.getString("ID_RECURSO").trim();
				String idAplicacao = rs.getString("ID_APLICACAO").trim();

				// Criar entidade
				DisponibilidadeFinanceira_ disponibilidade = new DisponibilidadeFinanceira_();
				String novaAplicacao = "";
				if (idAplicacao.substring(3).length() < 7)
				{
					novaAplicacao = idAplicacao.substring(0, 3) + Util.Texto.strZero(Integer.parseInt(idAplicacao.substring(3)), 4);
				}
				else
					novaAplicacao = idAplicacao;
				disponibilidade.setCodigoAplicacao(novaAplicacao);
				disponibilidade.setCodigoTribunal(rs.getInt("ID_TRIBUNAL"));
				disponibilidade.setContaContabil(idPlanoCred);
				// Até 2012, no mês 13, as contas 193290100 e 193290200 usam o recurso iniciado por 9
				if (ano <= 2012 && mes == 13 && (idPlanoCred.equals("193290200") || idPlanoCred.equals("193290100")))
					disponibilidade.setFonteRecurso("9" + idRecurso.substring(1));
				else
					disponibilidade.setFonteRecurso(idRecurso);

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
				// Credit amounts use the first and third value slots, and the inversion flag comes
				// from NATUREZA_CREDITO.
				if (MovimentoContabil_.atribuirValores(disponibilidade.getMovimento(), valorApenasAnterior, 0, valor, 0, contaInvertida))
				{
					ContaCorrente entidadeExistente = map.get(disponibilidade.getChave());
					if (entidadeExistente == null)
						map.put(disponibilidade.getChave(), disponibilidade);
					else MovimentoContabil_.acumular(entidadeExistente.getMovimento(), disponibilidade.getMovimento());
				}
			}
		}

		// Salvar resultado
		destination.addAll(map.values());

		// The entries are appended in HashMap order, which is unspecified. Closing the statement
		// also closes its result set under JDBC.
		rs.getStatement().close();
	}
}
