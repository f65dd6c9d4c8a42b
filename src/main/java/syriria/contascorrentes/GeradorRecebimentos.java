/*
 * Builds the convênio receipt readings for one month, or for the year to date, from two fixed
 * memorandum accounts, after first checking the matching diary entries for the data those readings
 * need. calcularMovimentos is the public entry point. It fills the account set and the SQL IN
 * list, then runs validarRecebimentos. Only if nothing was logged and this is not a
 * validation-only run does it read SYRIRIA_RECEBIMENTO_CONVENIO, split each row into its debit and
 * credit sides and merge readings that share a key. Problems go to the shared Log as critical
 * lines, and results are appended to the caller's list.
 */
package syriria.contascorrentes;

import syriria.Log;
import syriria.cadastroscontabeis.xml.CNPJ_;
import syriria.cadastroscontabeis.xml.CPF_;
import syriria.cadastroscontabeis.xml.IdentificacaoEspecial_;
import syriria.cadastroscontabeis.xml.IdentificacaoInscricaoGenerica_;
import syriria.contascorrentes.xml.RecebimentoConvenios_;
import syriria.ppl.xml.MovimentoContabil_;

import componente.Acesso;

import contabil.AccountingDialogs;
import contabil.Gravidade;

import eddydata.sql.Conjunto;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * Recebimentos de Convênios
 *
 */
public class GeradorRecebimentos {
	/**
	 * Conexão com o banco de dados
	 */
	private Connection connection;
	/**
	 * Mês do qual deseja extrair os lançamentos
	 */
	private int mes;
	/**
	 * Relatório de inconsistências
	 */
	private Log relatorio;
	/**
	 * Flag que indica que o processamento deve parar após o preenchimento do parâmetro de saída com os convênios
	 * do órgão selecionado. Ou seja, serve para retornar os lançamentos vinculados a convênios para verificação
	 * de campos obrigatórios.
	 */
	private boolean apenasValidacao;
	/**
	 * Lista de contas contábeis necessárias na extração, formatada para consultas no banco de dados.
	 */
	private StringBuffer listaPlanos;
	/**
	 * Flag que indica que o cálculo deve considerar somente os movimentos do mês ou deve considerar o acumulado
	 */
	private boolean acumulado;
	/**
	 * Contêm as contas contábeis que serão consideradas neste grupo
	 */
	private Set<String> contas = new HashSet<>();
	/**
	 * Conjunto com os órgãos selecionados
	 */
	private Conjunto orgaos;
	/**
	 * Ano da extração
	 */
	private int exercicio;

	/**
	 * The acesso argument is not stored, and competencia becomes mes. Nothing is queried until
	 * calcularMovimentos runs.
	 */
	public GeradorRecebimentos(Connection connection, int exercicio, Conjunto orgaos,
			int competencia, Log relatorio,
			boolean apenasValidacao, Acesso acesso, boolean acumulado){
		
		this.connection = connection;
		this.exercicio = exercicio;
		this.orgaos = orgaos;
		this.mes = competencia;
		this.relatorio = relatorio;
		this.apenasValidacao = apenasValidacao;
		this.acumulado = acumulado;
		
	}
	
	/**
	 * Procura pelos lançamentos de receitas sem as informações necessárias.
	 */
	private boolean validarRecebimentos(List<ContaCorrente> contas) throws SQLException {
		// valido starts true and only ever turns false. Each problem row is logged and skipped
		// with continue, so one run reports every bad row instead of stopping at the first.
		boolean valido = true;
		
		// The convênio is reached by several routes OR-ed into one join: through the receipt
		// entry; directly from the diary row for QCO, PGO/PGA and VAR entries; through the opening
		// record for ABE; or through a variation looked up by the diary id when no opening row
		// matched. CPF_CNPJ and ID_TIPO prefer the convênio's values and fall back to the
		// supplier's. The receipt date is the convênio's final validity date. orgaos and
		// listaPlanos are pasted in as text, so listaPlanos must already be built.
		String sql = "select distinct\n" + 
				"O.ID_TRIBUNAL,\n" + 
				"coalesce(C.CPF_CNPJ, F.CPF_CNPJ) as CPF_CNPJ,\n" + 
				"coalesce(C.ID_TIPO_FORNECEDOR, F.ID_TIPO) as ID_TIPO,\n" + 
				"P.ID_REGPLANO,\n" + 
				"P.ID_PLANO,\n" + 
				"C.ID_CONVENIO,\n" + 
				"LR.ID_LANCTO,\n" + 
				"C.DT_VIGENCIA_FINAL as DATA_RECEBIMENTO,\n" +
				"D.ID_LANCTO as ID_DIARIO,\n" + 
				"D.ID_REGEMPENHO,\n" + 
				"D.TIPO\n" + 
				"from CONTABIL_DIARIO D\n" + 
				"inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA or P.ID_REGPLANO = D.ID_DEVEDORA\n" +
				"left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n" +
				"left join CONTABIL_LANCTO_RECEITA LR on LR.ID_LANCTO = D.ID_LANCTO and LR.TIPO = D.TIPO\n" + 
				"left join CONTABIL_ABERTURA AB on AB.ID_ABERTURA = D.ID_LANCTO and D.TIPO = 'ABE'\n" + 
				
				"left join CONTABIL_CONVENIO C on (" +
					"C.ID_CONVENIO = LR.ID_CONVENIO and C.ID_ORGAO = LR.ID_ORGAO)" +
					" or " +
					
					"(D.TIPO = 'QCO' and C.ID_CONVENIO = D.ID_CONVENIO and C.ID_ORGAO = D.ID_ORGAO)" + 
					" or " +
					
					"(AB.ID_CONVENIO = C.ID_CONVENIO and AB.ID_ORGAO = C.ID_ORGAO and D.TIPO = 'ABE')" +
					"or " +
					
					"(D.ID_CONVENIO = C.ID_CONVENIO and D.ID_ORGAO = C.ID_ORGAO and D.TIPO in ('PGO', 'PGA'))" +
					"or " +
					
					"(D.ID_CONVENIO = C.ID_CONVENIO and D.ID_ORGAO = C.ID_ORGAO and D.TIPO = 'VAR')" +
					" or " +
				"(" +
					"AB.ID_ABERTURA is null and " +
					"C.ID_ORGAO = D.ID_ORGAO and " +
					"C.ID_CONVENIO = " +
						"(select V.ID_CONVENIO from CONTABIL_VARIACAO V " +
						"where V.ID_ORGAO = D.ID_ORGAO and V.ID_EXERCICIO = D.ID_EXERCICIO and V.ID_VARIACAO = D.ID_LANCTO and D.TIPO = 'ABE'" +
						")" +
				")" +
				"\n" + 
				"left join FORNECEDOR F on F.ID_FORNECEDOR = D.ID_FORNECEDOR and F.ID_ORGAO = D.ID_ORGAO" + 
				"\n" + 
				"where " +
					"D.ID_ORGAO in "+ orgaos +" " + 
					"and D.ID_EXERCICIO = ? " + 
					"and P.ID_PLANO in "+listaPlanos+" " + 
					"and D.MES "+(mes == 1 || acumulado ? "<=" : "=")+" ?";
		System.out.println(sql);
		PreparedStatement statement = connection.prepareStatement(sql);
		// The exercise filter is bound from AccountingDialogs.exercicio. The exercicio field only
		// chooses the account codes.
		statement.setInt(1, AccountingDialogs.exercicio);
		// In January or when acumulado is set, the filter is MES <= ?, so mes 3 covers months 1 to
		// 3. Otherwise only month mes is read.
		statement.setInt(2, mes);
		
		ResultSet rs = statement.executeQuery();
		
		while(rs.next()){
	
			RecebimentoConvenios_ leitura = new RecebimentoConvenios_();
			
			String cpf = rs.getString("CPF_CNPJ");
			
			String idConvenio = rs.getString("ID_CONVENIO");
			
			// This is checked with getString because getInt returns 0 for SQL NULL, which would
			// otherwise fall into the generic identification branch. A null type means neither the
			// convênio nor the supplier supplied one.
			if(rs.getString("ID_TIPO") == null) {
				
				//Para os lançamentos de variação patrimonial, a geração é uma exceção
				
				if(rs.getString("TIPO").equals("VAR")) {

					relatorio.adicionarLinhaLog("Recebimento convênios - Conta: "+rs.getString("ID_PLANO"), 
							"Lançamento sem convênio ou convênio sem tipo de fornecedor.", 
							"Id. variação: " + rs.getInt("ID_DIARIO") + (idConvenio == null ? "" : "; Convênio: " + idConvenio), 
							Gravidade.Critico
					);
					valido = false;
					continue;
				}
				
				relatorio.adicionarLinhaLog("Recebimento convênios - Conta: "+rs.getString("ID_PLANO"), 
						"Lançamento sem convênio ou convênio sem tipo de fornecedor.", "Id. receita: "+rs.getInt("ID_LANCTO") + (idConvenio == null ? "" : "; Convênio: " + idConvenio), 
						Gravidade.Critico
				);
				valido = false;
				continue;
			}
			
			int iTipo = rs.getInt("ID_TIPO");
			
			// Types 1, 2 and 3 build CNPJ, CPF and special identifications, and any other code,
			// including 0, goes to the generic inscription. Only the three listed checked
			// exceptions set problemaID; anything else thrown here leaves the method.
			boolean problemaID = false;
			try{
				switch(iTipo){
					case 1: leitura.getIdentificacao().setIdentificacao(new CNPJ_(cpf)); break;
					case 2: leitura.getIdentificacao().setIdentificacao(new CPF_(cpf)); break;
					case 3: leitura.getIdentificacao().setIdentificacao(new IdentificacaoEspecial_(cpf)); break;
					default : leitura.getIdentificacao().setIdentificacao(new IdentificacaoInscricaoGenerica_(iTipo, cpf));
				}
			}catch(CPF_.CPFInvalidoException | IdentificacaoEspecial_.IdentificacaoEspecialInvalidaException | CNPJ_.CNPJInvalidoException ex){
				problemaID = true;
			}
			
			if(problemaID){
				
				if(rs.getString("TIPO").equals("VAR")) {
					
					String detalhe = "Id. variação: " + rs.getString("ID_DIARIO")+
						" CPF/CNPJ: "+ cpf+
						" Tipo pessoa: "+iTipo;
					
					relatorio.adicionarLinhaLog("Recebimento convênios - Conta: "+rs.getString("ID_PLANO"), "Problema na identificação do fornecedor.", detalhe, Gravidade.Critico );
					valido = false;
					continue;
					
				}
				
				String detalhe = "Id. receita: " + rs.getString("ID_LANCTO")+
					" CPF/CNPJ: "+ cpf+
					" Tipo pessoa: "+iTipo;
				
				relatorio.adicionarLinhaLog("Recebimento convênios - Conta: "+rs.getString("ID_PLANO"), "Problema na identificação do fornecedor.", detalhe, Gravidade.Critico );
				valido = false;
				continue;
			}
			
			// The missing-convênio message depends on the entry type: VAR, ABE, the PG payment
			// types, and everything else treated as a receipt. Each uses a different id column so
			// the log points at the right record.
			if(idConvenio == null || idConvenio.length() == 0) {
				
				if(rs.getString("TIPO").equals("VAR")) {
					relatorio.adicionarLinhaLog(
							"Recebimento convênios - Conta: "+rs.getString("ID_PLANO"),
							"Variação sem convênio.",
							"Id. variação: "+rs.getString("ID_DIARIO"),
							Gravidade.Critico
					);
					valido = false;
					continue;
				}
				
				if(rs.getString("TIPO").equals("ABE")) {
					relatorio.adicionarLinhaLog(
							"Recebimento convênios - Conta: "+rs.getString("ID_PLANO"),
							"Abertura sem convênio.",
							"Id. abertura: "+rs.getString("ID_DIARIO"),
							Gravidade.Critico
					);
					valido = false;
					continue;
				}
				
				// This matches both PGO and PGA through their shared two-letter prefix.
				if(rs.getString("TIPO").substring(0, 2).equals("PG")) {
					relatorio.adicionarLinhaLog(
							"Recebimento convênios - Conta: "+rs.getString("ID_PLANO"),
							"Empenho sem convênio.",
							"Id.: " + rs.getString("ID_REGEMPENHO"),
							Gravidade.Critico
					);
					valido = false;
					continue;
				}
				
				relatorio.adicionarLinhaLog(
						"Recebimento convênios - Conta: "+rs.getString("ID_PLANO"),
						"Receita sem convênio.",
						"Id. receita: "+rs.getString("ID_LANCTO"),
						Gravidade.Critico
				);
				valido = false;
				continue;
			}

			leitura.setTribunal(rs.getInt("ID_TRIBUNAL"));
			leitura.setContaContabil(rs.getString("ID_PLANO"));
			
			Date dataRecebimento = rs.getDate("DATA_RECEBIMENTO");
			
			// The convênio id is read as four characters of number followed by four digits of
			// year, so "00122015" gives number "0012" and year 2015. An id shorter than eight
			// characters, or with a non-numeric year, throws, and the catch logs it as an invalid
			// convênio.
			try{
				leitura.getConvenio().setNumero(idConvenio.substring(0, 4));
				leitura.getConvenio().setAno(new Integer(idConvenio.substring(4, 8)));
			}catch(Exception e){
				relatorio.adicionarLinhaLog("Recebimento convênios - Conta: "+rs.getString("ID_PLANO"), "Convênio da receita inválido.", "Id. receita: "+rs.getString("ID_LANCTO"), Gravidade.Critico );
				valido = false;
				continue;
			}
			
			// This is checked after the convênio is parsed so the message can include it. Without
			// a final validity date the reading has no receipt date.
			if(dataRecebimento == null) {
				relatorio.adicionarLinhaLog("Recebimento convênios - Conta: "+rs.getString("ID_PLANO"), "Convênio sem data de vigência final.", "Id. receita: "+rs.getString("ID_LANCTO")+"; Convênio: "+leitura.getConvenio(), Gravidade.Critico );
				valido = false;
				continue;
			}
			
			//Atualiza a data de recebimento.
			leitura.setDataRecebimento(dataRecebimento);
			
			// Here contas is the caller's list, not the account-code field it shadows. Readings
			// are kept only on a validation-only run, because calcularMovimentos returns right
			// after validation in that case.
			if(apenasValidacao) contas.add(leitura);
			
		}
		
		statement.close();
		
		return valido;
	}
	
	/**
	 * Procura os planos cadastrais informados no cadastro de contas contábeis, e monta a lista de contas para a programação.
	 * Depois, calcula todos os lançamentos que afetam as contas calculadas.
	 * Por fim, atribui as informações de data de recebimento (vigência final da abertura), conta (débito ou crédito?), convênio
	 * e órgão.
	 */
	public void calcularMovimentos(List<ContaCorrente> contas) throws SQLException{
		
		// Exercises up to 2012 use one pair of account codes and later ones use another. Because
		// the field is a Set, calling this method again adds no duplicates.
		if(exercicio <= 2012){
			this.contas.add("199610200");
			this.contas.add("199620200");
		}else{
			this.contas.add("894610200");
			this.contas.add("894620200");
		}
		
		// Produces an SQL list such as ('894610200', '894620200'). The order follows HashSet
		// iteration, which does not matter inside IN.
		listaPlanos = new StringBuffer();
		for(String sIDPlano : this.contas){
			if(listaPlanos.length() == 0) listaPlanos.append("('").append(sIDPlano).append("'");
			else listaPlanos.append(", '").append(sIDPlano).append("'");
		}
		listaPlanos.append(")");

		// Keyed by getChave(), so rows with the same key end up as one reading whose movement is
		// the sum of theirs.
		Map<String, RecebimentoConvenios_> aglutinados = new HashMap<String, RecebimentoConvenios_>();
		
		// One logged problem stops the whole calculation and leaves the caller's list without
		// calculated readings.
		if(!validarRecebimentos(contas)) return;
		
		if(apenasValidacao)return;
		
		// Each row carries a debit and a credit account with their natures, and either side or
		// both may be a tracked account. Here the month filter widens to <= only when acumulado is
		// set.
		String sql = 
				"select\n" + 
				"NATUREZA_DEBITO,\n" + 
				"NATUREZA_CREDITO,\n" + 
				"ID_PLANO_DEBITO,\n" + 
				"ID_PLANO_CREDITO,\n" +  
				"ID_TRIBUNAL,\n" + 
				"CPF_CNPJ,\n" + 
				"ID_TIPO,\n" + 
				"ID_CONVENIO,\n" + 
				"DATA_RECEBIMENTO,\n" + 
				"VALOR,\n" + 
				"MES\n" + 
				"from SYRIRIA_RECEBIMENTO_CONVENIO where ID_ORGAO in "+ orgaos +" and ID_EXERCICIO = ? and (ID_PLANO_CREDITO in "+listaPlanos+" or ID_PLANO_DEBITO in "+listaPlanos+") and MES "+(acumulado ? "<=" : "=")+" ?";
		
		PreparedStatement statement = connection.prepareStatement(sql);
		
		statement.setInt(1, AccountingDialogs.exercicio);
		statement.setInt(2, mes);
		
		ResultSet rs = statement.executeQuery();
		
		while(rs.next()){
			String idPlanoDebito = rs.getString("ID_PLANO_DEBITO");
			String idPlanoCredito = rs.getString("ID_PLANO_CREDITO");
			// The debit and credit blocks are independent, so a row whose two sides are both
			// tracked accounts yields two readings.
			if(this.contas.contains(idPlanoDebito)){
				
				RecebimentoConvenios_ leitura = new RecebimentoConvenios_();

				leitura.setContaContabil(idPlanoDebito);
				
				String cpf = rs.getString("CPF_CNPJ");
				
				String idConvenio = rs.getString("ID_CONVENIO");
				
				double valor = rs.getDouble("VALOR");
				// Rows from earlier months become the previous balance, and rows of month mes
				// become the current movement. With mes 5, a row of month 3 with value 100 gives
				// valorAnterior 100 and valor 0, while a row of month 5 keeps valor 100.
				double valorAnterior = 0;
				if(rs.getInt("MES") < mes){
					valorAnterior = valor;
					valor = 0;
				}
				
				int iTipo = rs.getInt("ID_TIPO");
				
				try{
					switch(iTipo){
						case 1: leitura.getIdentificacao().setIdentificacao(new CNPJ_(cpf)); break;
						case 2: leitura.getIdentificacao().setIdentificacao(new CPF_(cpf)); break;
						case 3: leitura.getIdentificacao().setIdentificacao(new IdentificacaoEspecial_(cpf)); break;
						case 4: 
						case 5: 
						case 6: 
						case 7:
						case 8:
						case 9: leitura.getIdentificacao().setIdentificacao(new IdentificacaoInscricaoGenerica_(iTipo, cpf)); break;
						// continue moves to the next result row, so the credit block is skipped
						// for this row too. Codes outside 1 to 9, including 0 from a null ID_TIPO,
						// land here.
						default: {
							relatorio.adicionarLinhaLog("Recebimento Convênio - Conta: "+idPlanoDebito, "Problema na identificação do fornecedor.", "Convênio: "+idConvenio, Gravidade.Critico );
							continue;
						}
					}
				}catch(Exception e){
					throw new RuntimeException(e);
				}
				
				leitura.setTribunal(rs.getInt("ID_TRIBUNAL"));
				
				
				Date dataRecebimento = rs.getDate("DATA_RECEBIMENTO");
				
				// Rows with no convênio, or with an id under eight characters, are dropped without
				// a log line.
				if(idConvenio == null) continue;
				
				if(idConvenio.length() < 8) continue;
				
				leitura.getConvenio().setNumero(idConvenio.substring(0, 4));
				leitura.getConvenio().setAno(new Integer(idConvenio.substring(4, 8)));
							
				if(leitura != null) leitura.setDataRecebimento(dataRecebimento);
				
				// On the debit side the previous and current values go in the second and fourth
				// value positions, and the flag is true when the debit nature is C. The reading is
				// stored or merged only when atribuirValores returns true. The first reading for a
				// key is kept and later ones are added into its movement.
				if(MovimentoContabil_.atribuirValores(leitura.getMovimento(), 0, valorAnterior, 0, valor, rs.getString("NATUREZA_DEBITO").equals("C"))) {
					
					RecebimentoConvenios_ aglutinar = aglutinados.get(leitura.getChave());
					if(aglutinar == null) aglutinados.put(leitura.getChave(), leitura);
					else MovimentoContabil_.acumular(aglutinar.getMovimento(), leitura.getMovimento());
				}
			}
			if(this.contas.contains(idPlanoCredito)){
				RecebimentoConvenios_ leitura = new RecebimentoConvenios_();
				
				leitura.setContaContabil(idPlanoCredito);
				
				String cpf = rs.getString("CPF_CNPJ");
				
				String idConvenio = rs.getString("ID_CONVENIO");
				
				double valor = rs.getDouble("VALOR");
				double valorAnterior = 0;
				if(rs.getInt("MES") < mes){
					valorAnterior = valor;
					valor = 0;
				}
				
				int iTipo = rs.getInt("ID_TIPO");
				
				try{
					switch(iTipo){
						case 1: leitura.getIdentificacao().setIdentificacao(new CNPJ_(cpf)); break;
						case 2: leitura.getIdentificacao().setIdentificacao(new CPF_(cpf)); break;
						case 3: leitura.getIdentificacao().setIdentificacao(new IdentificacaoEspecial_(cpf)); break;
						case 4: 
						case 5: 
						case 6: 
						case 7:
						case 8:
						case 9: leitura.getIdentificacao().setIdentificacao(new IdentificacaoInscricaoGenerica_(iTipo, cpf)); break;
						default: {
							relatorio.adicionarLinhaLog("Recebimento Convênio - Conta: "+idPlanoCredito, "Problema na identificação do fornecedor.", "Convênio: "+idConvenio, Gravidade.Critico );
							continue;
						}
					}
				}catch(Exception e){
					throw new RuntimeException(e);
				}
				
				leitura.setTribunal(rs.getInt("ID_TRIBUNAL"));
				
				
				Date dataRecebimento = rs.getDate("DATA_RECEBIMENTO");
				
				if(idConvenio == null) continue;
				
				if(idConvenio.length() < 8) continue;
				
				leitura.getConvenio().setNumero(idConvenio.substring(0, 4));
				leitura.getConvenio().setAno(new Integer(idConvenio.substring(4, 8)));
				
				if(leitura != null) leitura.setDataRecebimento(dataRecebimento);
				
				// This mirrors the debit block, but passes the values in the first and third
				// positions and tests the credit nature.
				if(!MovimentoContabil_.atribuirValores(leitura.getMovimento(), valorAnterior, 0, valor, 0, rs.getString("NATUREZA_CREDITO").equals("C"))) continue;
				
				RecebimentoConvenios_ aglutinar = aglutinados.get(leitura.getChave());
				if(aglutinar == null) aglutinados.put(leitura.getChave(), leitura);
				else MovimentoContabil_.acumular(aglutinar.getMovimento(), leitura.getMovimento());
			}
		}
		
		rs.getStatement().close();
		
		// One entry per distinct key is appended, in HashMap order.
		contas.addAll(aglutinados.values());
		
		aglutinados = null;
		
		System.gc();
	}
}
