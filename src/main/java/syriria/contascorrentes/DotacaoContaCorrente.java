/*
 * Builds the budget-allocation current accounts for one month. carregarMovimentos picks a set of
 * plan account codes from the exercicio field. It then queries SYRIRIA_DOTACAO_ORCAMENTARIA for
 * rows of the given organs whose debit or credit account is in that set, and turns each matching
 * side of a row into a DotacaoOrcamentaria_. Amounts from months before mes go into the opening
 * balance and the rest into the month's movement. Entries with the same key are merged by
 * accumulating their movements, and the merged results are appended to the caller's list.
 */
package syriria.contascorrentes;

import syriria.LogOcorrencias;
import syriria.contascorrentes.xml.DotacaoOrcamentaria_;
import syriria.ppl.xml.MovimentoContabil_;

import componente.Util;

import contabil.AccountingDialogs;
import contabil.Gravidade;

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

/**
 * Classe responsável por montar a conta corrente da dotação orçamentária
 * 
 */
public class DotacaoContaCorrente {

	/**
	 * Used only inside carregarMovimentos to prepare the query; the caller keeps ownership and it
	 * is never closed here.
	 */
	private Connection connection;
	/**
	 * Chooses the account set and is passed to preencherDespesa, but is not the value bound as the
	 * query's exercise parameter.
	 */
	private int exercicio;
	/**
	 * Its string form is pasted straight after "ID_ORGAO in", so it must render as a complete SQL
	 * list such as a parenthesised one.
	 */
	private Conjunto orgaos;
	/**
	 * Both the month bound in the query and the boundary that splits opening balance from current
	 * movement.
	 */
	private int mes;
	private LogOcorrencias log;
	private boolean apenasAtivos;
	/**
	 * When false the query uses MES = ?, so no row has MES below mes and every amount lands in the
	 * current movement.
	 */
	private boolean mesAteInclusive;
	/**
	 * Forwarded unchanged to every preencherDespesa call.
	 */
	private String identificadorEntidade;
	
	/**
	 * Construtor da classe
	 * @param connection objeto de conexão
	 * @param exercicio exercício
	 * @param orgaos conjunto de órgãos
	 * @param mes mês de referência do movimento
	 * @param log log de registro de problemas durante o processamento
	 * @param apenasAtivos flag armazenada pela classe
	 * @param mesAteInclusive flag indicando que todos os meses até o mês fornecido serão usados para localizar o movimento contábil
	 * @param identificadorEntidade identificador da entidade usado ao montar a dotação
	 */
	public DotacaoContaCorrente(Connection connection, int exercicio, Conjunto orgaos, int mes, LogOcorrencias log, boolean apenasAtivos, boolean mesAteInclusive, String identificadorEntidade){
		this.connection = connection;
		this.exercicio = exercicio;
		this.orgaos = orgaos;
		this.mes = mes;
		this.log = log;
		this.apenasAtivos = apenasAtivos;
		this.mesAteInclusive = mesAteInclusive;
		this.identificadorEntidade = identificadorEntidade;
	}

	/**
	 * Recupera os movimentos da lista de contas correntes
	 * @param contaCorrenteList lista de contas correntes para receber os movimentos
	 * @throws SQLException exceção disparada em caso de problema em alguma consulta de banco de dados  
	 */
	public void carregarMovimentos(List<ContaCorrente> contaCorrenteList) throws SQLException {

		// Always receives three or four codes, so the IN list built below is never empty.
		Set<String> planoContas = new HashSet<String>();
		
		// Contas consideradas de acordo com o exercício
		if (exercicio == 2012) {
			planoContas.add("192110000");
			planoContas.add("292110000");
			planoContas.add("292120200");
		}
		else{
			// Years up to 2010 share the 2012 account set; 2011 and every year after 2012 use the
			// other four codes.
			if (exercicio <= 2010) {
				planoContas.add("192110000");
				planoContas.add("292110000");
				planoContas.add("292120200");
			}
			else {
				planoContas.add("522110000");
				planoContas.add("622110000");
				planoContas.add("622120100");
				planoContas.add("622129900");
			}
		}
		
		// Builds a quoted SQL list; with codes a and b it becomes ('a', 'b'). HashSet order is
		// arbitrary, which does not change the IN result.
		StringBuffer strPlanoContas = new StringBuffer();

		for (String codigo : planoContas) {

			if (strPlanoContas.length() == 0) {
				strPlanoContas.append("('").append(codigo).append("'");
			}
			else {
				strPlanoContas.append(", '").append(codigo).append("'");
			}
		}

		strPlanoContas.append(")");
		
		ContaCorrente contaCorrente;

		// Mapa para unificar movimentos por chave
		Map<String, ContaCorrente> map = new HashMap<String, ContaCorrente>();
		
		String sql = "select\n" + 
				     "NATUREZA_DEBITO,\n" + 
					 "NATUREZA_CREDITO,\n" +  
				     "ID_REGPLANO_DEBITO,\n" +
					 "ID_REGPLANO_CREDITO,\n" +
					 "ID_PLANO_DEBITO,\n" +
					 "ID_PLANO_CREDITO,\n" +
					 "ID_TRIBUNAL,\n" +
					 "ID_RECURSO,\n" +
					 "ID_APLICACAO,\n" +
					 "SUBFUNCAO,\n" +
					 "FUNCAO,\n" + 
					 "UE,\n" +
					 "UO,\n" +
					 "ID_DESPESA,\n" +
					 "ID_PROGRAMA,\n" +
					 "ID_PROJETO,\n" +
					 "MES,\n" +
					 "VALOR,"+
					 "TIPO,\n"+
					 "ID_LANCTO\n"+
					 "from SYRIRIA_DOTACAO_ORCAMENTARIA\n" +
					 "where ID_ORGAO in " + orgaos + " and ID_EXERCICIO = ? and (ID_PLANO_DEBITO in " + strPlanoContas + " or ID_PLANO_CREDITO in " + strPlanoContas + ") and MES " + (mesAteInclusive ? "<=" : "=") + " ?";
		// Prints the assembled SQL to standard output before it is prepared.
		System.out.println(sql);
		PreparedStatement s = connection.prepareStatement(sql);

		// The exercise filter is bound to AccountingDialogs.exercicio, not to the exercicio field. The
		// field is used only to choose the accounts and in preencherDespesa.
		s.setInt(1, AccountingDialogs.exercicio);
		// The second parameter is the month, compared with = or <= depending on mesAteInclusive.
		s.setInt(2, mes);
		ResultSet rs = s.executeQuery();

		while (rs.next()) {

			String planoContaDebito = rs.getString("ID_PLANO_DEBITO");
			String planoContaCredito = rs.getString("ID_PLANO_CREDITO");
			
			// Debit and credit are checked separately, so a row whose two accounts are both in the
			// set yields two entries, one per side.
			if (planoContas.contains(planoContaDebito)) {
				
				DotacaoOrcamentaria_ dotacaoOrcamentaria = new DotacaoOrcamentaria_();

				int ue = rs.getInt("UE");
				int uo = rs.getInt("UO");
				int tribunal = rs.getInt("ID_TRIBUNAL");
								
				String despesa = rs.getString("ID_DESPESA");
				
				if (despesa == null) {
					// This continue skips the rest of the row, including its credit side. This
					// branch logs the entry id and type, while the credit branch below logs only
					// the account.
					log.adicionarLinhaLog("Dota\u00e7\u00e3o or\u00e7ament\u00e1ria - Conta: " + planoContaDebito, "Sem c\u00f3digo de despesa no lan\u00e7amento.", "Id.: " + rs.getInt("ID_LANCTO") + " Tipo: " + rs.getString("TIPO"), Gravidade.Critico);
					continue;
				} 
								
				try {
					// Any exception here is only logged and the row is dropped, so one bad expense
					// code does not stop the load.
					dotacaoOrcamentaria.preencherDespesa(despesa, exercicio, identificadorEntidade);
				} 
				catch (Exception e) {
					log.adicionarLog("Dota\u00e7\u00e3o or\u00e7ament\u00e1ria - Conta: " + planoContaDebito, e.getMessage(), Gravidade.Critico);
					continue;
				}
				
				dotacaoOrcamentaria.setContaContabil(planoContaDebito);

				dotacaoOrcamentaria.getEntidade().setCodigoTribunal(tribunal);
				dotacaoOrcamentaria.getEntidade().setUnidadeExecutora(ue);
				dotacaoOrcamentaria.getEntidade().setUnidadeOrcamentaria(uo);

				String subAplicacao = "";

				// Suffixes shorter than seven characters are parsed as an integer and passed to
				// Util.Texto.strZero with width 4 after the first three characters. For example, a
				// suffix of "0010" is parsed to 10. A non-numeric suffix throws
				// NumberFormatException outside the try, which ends the method.
				if (rs.getString("ID_APLICACAO").substring(3).length() < 7) {

					subAplicacao = rs.getString("ID_APLICACAO").substring(0, 3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3)), 4);
				} 
				else {
					subAplicacao = rs.getString("ID_APLICACAO");
				}

				dotacaoOrcamentaria.setCodigoAplicacao(subAplicacao);
				dotacaoOrcamentaria.setCodigoRecurso(rs.getString("ID_RECURSO"));
				dotacaoOrcamentaria.setFuncao(rs.getString("FUNCAO"));
				dotacaoOrcamentaria.setSubfuncao(rs.getString("SUBFUNCAO"));
				dotacaoOrcamentaria.setProjetoAtividade(rs.getString("ID_PROJETO"));
				dotacaoOrcamentaria.setPrograma(rs.getString("ID_PROGRAMA"));
				
				// Lançamentos de meses anteriores compõem o saldo inicial no débito
				double valorReferenciaInicial = rs.getDouble("VALOR");
				double valorReferenciaInicialDebito = 0.0;
				
				// Example: with mes 3 and mesAteInclusive true, a row from month 1 worth 100
				// passes 100 as the opening debit and 0 as the movement, and a row from month 3
				// passes 0 and 100.
				if (rs.getInt("MES") < mes) {

					valorReferenciaInicialDebito = valorReferenciaInicial;
					valorReferenciaInicial = 0.0;
				}
				
				// The flag is true only when the debit-side nature is exactly "C".
				boolean debito = rs.getString("NATUREZA_DEBITO").equals("C") ? true : false;
				
				// The debit side fills the second and fourth value positions. The entry is kept
				// only when atribuirValores returns true.
				if (MovimentoContabil_.atribuirValores(dotacaoOrcamentaria.getMovimento(), 0, valorReferenciaInicialDebito, 0, valorReferenciaInicial, debito)) {
					
					contaCorrente = map.get(dotacaoOrcamentaria.getChave());
							
					if (contaCorrente == null) {
						// The first entry for a key becomes the stored account, and later entries
						// with that key are folded into its movement.
						map.put(dotacaoOrcamentaria.getChave(), dotacaoOrcamentaria);
					}
					else {
						// Soma os movimentos
						MovimentoContabil_.acumular(contaCorrente.getMovimento(), dotacaoOrcamentaria.getMovimento());
					}
				}
			}
				
			if (planoContas.contains(planoContaCredito)) {
				
				DotacaoOrcamentaria_ dotacaoOrcamentaria = new DotacaoOrcamentaria_();

				int ue = rs.getInt("UE");
				int uo = rs.getInt("UO");
				int tribunal = rs.getInt("ID_TRIBUNAL");

				String despesa = rs.getString("ID_DESPESA");

				if (despesa == null) {
					
					// Unlike the debit branch, this message omits the entry id and type.
					log.adicionarLog("Dota\u00e7\u00e3o or\u00e7ament\u00e1ria - Conta: " + planoContaCredito, "Sem c\u00f3digo de despesa no lan\u00e7amento. \u00c9 necess\u00e1rio refazer a contabiliza\u00e7\u00e3o dos lan\u00e7amentos.", Gravidade.Critico);
					continue;
				} 
				
				try {
					dotacaoOrcamentaria.preencherDespesa(despesa, exercicio, identificadorEntidade);
				} 
				catch (Exception e) {
					log.adicionarLog("Dota\u00e7\u00e3o or\u00e7ament\u00e1ria - Conta: " + planoContaCredito, e.getMessage(), Gravidade.Critico);
					continue;
				}
				
				dotacaoOrcamentaria.setContaContabil(planoContaCredito);

				dotacaoOrcamentaria.getEntidade().setCodigoTribunal(tribunal);
				dotacaoOrcamentaria.getEntidade().setUnidadeExecutora(ue);
				dotacaoOrcamentaria.getEntidade().setUnidadeOrcamentaria(uo);

				String subAplicacao = "";

				if (rs.getString("ID_APLICACAO").substring(3).length() < 7) {

					subAplicacao = rs.getString("ID_APLICACAO").substring(0, 3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3)), 4);
				} 
				else {
					subAplicacao = rs.getString("ID_APLICACAO");
				}

				dotacaoOrcamentaria.setCodigoAplicacao(subAplicacao);
				dotacaoOrcamentaria.setCodigoRecurso(rs.getString("ID_RECURSO"));
				dotacaoOrcamentaria.setFuncao(rs.getString("FUNCAO"));
				dotacaoOrcamentaria.setSubfuncao(rs.getString("SUBFUNCAO"));
				dotacaoOrcamentaria.setProjetoAtividade(rs.getString("ID_PROJETO"));
				dotacaoOrcamentaria.setPrograma(rs.getString("ID_PROGRAMA"));
				
				// Lançamentos de meses anteriores compõem o saldo inicial no crédito
				double valorReferenciaInicial = rs.getDouble("VALOR");
				double valorReferenciaInicialCredito = 0.0;
				
				if (rs.getInt("MES") < mes) {

					valorReferenciaInicialCredito = valorReferenciaInicial;
					valorReferenciaInicial = 0.0;
				}
				
				// The credit side's flag comes from NATUREZA_CREDITO instead.
				boolean debito = rs.getString("NATUREZA_CREDITO").equals("C") ? true : false;
				
				// The credit side fills the first and third positions, mirroring the debit call's
				// second and fourth.
				if (MovimentoContabil_.atribuirValores(dotacaoOrcamentaria.getMovimento(), valorReferenciaInicialCredito, 0, valorReferenciaInicial, 0, debito)) {
					
					contaCorrente = map.get(dotacaoOrcamentaria.getChave());
					
					if (contaCorrente == null) {
						map.put(dotacaoOrcamentaria.getChave(), dotacaoOrcamentaria);
					}
					else{
						// Soma os movimentos
						MovimentoContabil_.acumular(contaCorrente.getMovimento(), dotacaoOrcamentaria.getMovimento());
					}
				}
			}
		}

		// Appends without clearing the list, so earlier contents remain; HashMap order is
		// unspecified.
		contaCorrenteList.addAll(map.values());

		// Fecha o statement da consulta
		rs.getStatement().close();
	}
}
