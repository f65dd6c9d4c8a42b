package app.exportacao;

import componente.Acesso;
import componente.Util;

import contabil.LC;

import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * Writes one fixed-width text file per export for the set month. Each record starts and ends with
 * six zeros. The file name is filePrefix, the month as two digits, year, then a suffix; month 3
 * gives "03".
 */
public class ContabilExporter {

	private Acesso acesso;
	private String outputDir;
	private int month;
	private int year;
	private String filePrefix;

	public void exportFontePagadora() {
		String query;
		// January takes every relationship with COMP_CADASTRO up to 1. Later months take only
		// those registered in exactly that month.
		if (month == 1) {
			// Accounts whose plan starts with 11111 are exported with twelve zeros instead of the
			// account number. Plans starting with 11113 are left out entirely.
			query = "SELECT DISTINCT case when SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11111' then '000000000000' else c.numero end, O.ID_ORIGEM\n"
					+ "FROM CONTABIL_CONTA C\n"
					+ "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
					+ "INNER JOIN CONTABIL_CONTA_ORIGEM O ON O.ID_CONTA = C.ID_CONTA AND O.ID_ORGAO = C.ID_ORGAO\n"
					+ "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = C.ID_REGPLANO\n"
					+ "WHERE SUBSTRING(P.ID_PLANO FROM 1 FOR 5) NOT IN ('11113')\n"
					+ "AND C.ATIVO = 'S' AND O.COMP_CADASTRO <= "
					+ month
					+ " AND C.ID_ORGAO = "
					+ Util.quotarStr(LC.configData.descricao) + "\n" + "ORDER BY 2,1";
		} else {
			query = "SELECT DISTINCT case when SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '11111' then '000000000000' else c.numero end , O.ID_ORIGEM\n"
					+ "FROM CONTABIL_CONTA C\n"
					+ "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
					+ "INNER JOIN CONTABIL_CONTA_ORIGEM O ON O.ID_CONTA = C.ID_CONTA AND O.ID_ORGAO = C.ID_ORGAO\n"
					+ "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = C.ID_REGPLANO\n"
					+ "WHERE SUBSTRING(P.ID_PLANO FROM 1 FOR 5) NOT IN ('11113')\n"
					+ "AND C.ATIVO = 'S' AND O.COMP_CADASTRO = "
					+ month
					+ " AND C.ID_ORGAO = "
					+ Util.quotarStr(LC.configData.descricao) + "\n"
					+ "ORDER BY 2,1";
		}
		Vector vetFontePagadora = acesso.getVector(query);
		appendLog(">> Relacionamento fonte pagadora - "
				+ vetFontePagadora.size());
		try {
			File file = new File(outputDir + "/" + filePrefix
					+ Util.formatar("00", month) + year
					+ "RelacionamentoCCorrenteFontePagadora.txt");
			// PrintWriter(File) creates the file or truncates an existing one. Any failure is
			// rethrown as RuntimeException.
			PrintWriter out = new PrintWriter(file);
			Object[] linha = null;
			for (int i = 0; i < vetFontePagadora.size(); i++) {
				linha = (Object[]) vetFontePagadora.get(i);

				out.print("000000");
				// Mask characters are stripped after the number is aligned to 12 and trimmed. The
				// result is then zero-filled to 12.
				out.print(Util.Texto.strZero(
						Util.desmascarar(
								".-/",
								Util.Texto.alinharEsquerda(
										Util.extrairStr(linha[0]).trim(), 12))
								.trim(), 12));
				// A missing origin is only logged. The line is still written, with whatever
				// extrairInteiro returns for the empty value.
				if (Util.extrairStr(linha[1]).length() == 0) {
					appendLog("   * Erro >> Conta bancaria sem relacionamento com a fonte pagadora - "
							+ Util.extrairStr(linha[0]));
				}
				out.print(Util.formatar("00",
						Util.extrairInteiro(linha[1])));
				out.println("000000");
			}
			out.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void exportAtualizacaoOrcamentaria() {
		// Credits are the rows with positive VALOR, tagged '1' in column 9. A TIPO_FICHA of 'X'
		// forces the credit type to 10. The 11 in GROUP BY refers to the eleventh select column,
		// the CASE expression.
		String queryCreditos = "SELECT FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n"
				+ "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6), SUM(C.VALOR), C.ID_DECRETO, '1', CASE FH.TIPO_FICHA WHEN 'X' THEN 10 ELSE C.ID_TIPOCRED END, C.CREDITO_ADICIONAL\n"
				+ "FROM CONTABIL_CREDITO C\n"
				+ "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
				+ "INNER JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FH.ID_UNIDADE AND UE.ID_EXERCICIO = FH.ID_EXERCICIO\n"
				+ "INNER JOIN CONTABIL_UNIDADE UO ON UO.ID_UNIDADE = UE.ID_PARENTE AND UO.ID_EXERCICIO = UE.ID_EXERCICIO\n"
				+ "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
				+ "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n"
				+ "INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = FH.ID_PROGRAMA AND PR.ID_REGFUNCAO = FH.ID_REGFUNCAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
				+ "INNER JOIN CONTABIL_PROJETO PJ ON PJ.ID_PROJETO = FH.ID_PROJETO AND PJ.ID_ORGAO = FH.ID_ORGAO AND PJ.ID_EXERCICIO = FH.ID_EXERCICIO\n"
				+ "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
				+ "WHERE C.VALOR > 0 AND FH.ID_EXERCICIO = "
				+ LC.exercicio
				+ "\n"
				+ "AND FH.ID_ORGAO = "
				+ Util.quotarStr(LC.configData.descricao)
				+ "\n"
				+ "AND EXTRACT(MONTH FROM C.DATA) = "
				+ month
				+ "\n"
				+ "GROUP BY FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n"
				+ "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6), C.ID_DECRETO, 11, C.CREDITO_ADICIONAL\n";
		// Annulments are the rows with negative VALOR. Their sum is negated so the exported amount
		// is positive, and they are tagged '2' so they can never collide with a credit row in the
		// UNION.
		String queryAnulacoes = "UNION\n"
				+ "SELECT FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n"
				+ "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6), SUM(C.VALOR) * -1, C.ID_DECRETO, '2', CASE FH.TIPO_FICHA WHEN 'X' THEN 10 ELSE C.ID_TIPOCRED END, C.CREDITO_ADICIONAL\n"
				+ "FROM CONTABIL_CREDITO C\n"
				+ "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
				+ "INNER JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FH.ID_UNIDADE AND UE.ID_EXERCICIO = FH.ID_EXERCICIO\n"
				+ "INNER JOIN CONTABIL_UNIDADE UO ON UO.ID_UNIDADE = UE.ID_PARENTE AND UO.ID_EXERCICIO = UE.ID_EXERCICIO\n"
				+ "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
				+ "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n"
				+ "INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = FH.ID_PROGRAMA AND PR.ID_REGFUNCAO = FH.ID_REGFUNCAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
				+ "INNER JOIN CONTABIL_PROJETO PJ ON PJ.ID_PROJETO = FH.ID_PROJETO AND PJ.ID_ORGAO = FH.ID_ORGAO AND PJ.ID_EXERCICIO = FH.ID_EXERCICIO\n"
				+ "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
				+ "WHERE C.VALOR < 0 AND FH.ID_EXERCICIO = "
				+ LC.exercicio
				+ "\n"
				+ "AND FH.ID_ORGAO = "
				+ Util.quotarStr(LC.configData.descricao)
				+ "\n"
				+ "AND EXTRACT(MONTH FROM C.DATA) = "
				+ month
				+ "\n"
				+ "GROUP BY FH.ID_EXERCICIO, UO.ID_UNIDADE, FU.ID_FUNCAO, SF.ID_FUNCAO, PR.ID_PROGRAMA,\n"
				+ "PJ.ID_PROJETO, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6), C.ID_DECRETO, 11, C.CREDITO_ADICIONAL\n";
		// The ORDER BY is by column position, unit through expense. The UNION returns credits and
		// annulments together in one list.
		String query = queryCreditos + queryAnulacoes
				+ "ORDER BY 2,3,4,5,6,7";
		Vector vetCreditoAdicional = acesso.getVector(query);
		appendLog(">> Atualizações orcamentarias exportadas - "
				+ vetCreditoAdicional.size());
		try {
			File file = new File(outputDir + "/" + filePrefix
					+ Util.formatar("00", month) + year
					+ "AtualizacaoOrcamentaria.txt");
			PrintWriter out = new PrintWriter(file);
			Object[] linha = null;
			for (int i = 0; i < vetCreditoAdicional.size(); i++) {
				linha = (Object[]) vetCreditoAdicional.get(i);
				// Every check in this loop only logs. The row is written in all cases.
				if (Util.extrairStr(linha[0]).length() < 4) {
					appendLog("   * Erro >> Codigo da acao deve conter 4 digitos - "
							+ Util.extrairStr(linha[0]));
				}
				if (countDecretos(Util.extrairStr(linha[8])) == 0) {
					appendLog("   * Erro >> Decreto nao foi localizado -> "
							+ Util.extrairStr(linha[8]));
				}
				// Fixed-width record: 6 zeros, action 4, unit 5, function 2, subfunction 3,
				// program 4, project 4, 6 zeros, decree 8, type 2, expense 6, amount 16, 6 zeros.
				out.print("000000");
				out.print(Util.Texto
						.alinharEsquerda(Util.extrairStr(linha[0]), 4)); // CODIGO
																			// DA
																			// ACAO
				out.print(Util.Texto
						.alinharEsquerda(Util.extrairStr(linha[1]), 5)); // CODIGO
																			// DA
																			// UNIDADE
																			// ORCAMENTARIA
				out.print(Util.Texto
						.alinharEsquerda(Util.extrairStr(linha[2]), 2)); // CODIGO
																			// DA
																			// FUNCAO
				out.print(Util.Texto
						.alinharEsquerda(Util.extrairStr(linha[3]), 3)); // CODIGO
																			// DA
																			// SUBFUNCAO
				out.print(Util.Texto
						.alinharEsquerda(Util.extrairStr(linha[4]), 4)); // CODIGO
																			// DO
																			// PROGRAMA
				out.print(Util.Texto
						.alinharEsquerda(Util.extrairStr(linha[5]), 4)); // CODIGO
																			// DO
																			// PROJETO-
																			// ATIVIDADE
				out.print("000000");
				out.print(Util.Texto
						.alinharEsquerda(Util.extrairStr(linha[8]), 8));

				// Only credit rows (column 9 = '1') are mapped through the table below; annulment
				// rows always get code 11. The pairs are (ID_TIPOCRED, CREDITO_ADICIONAL):
				// (4,1)=01, (3,1)=02, (2,1)=03, (1,1)=04, (5,1)=05, (4,2)=06, (3,2)=07, (1,2)=08,
				// (2,2)=09.
				if (Util.extrairStr(linha[9]).equals("1")) {
					if (Util.extrairInteiro(linha[10]) == 4
							&& Util.extrairInteiro(linha[11]) == 1) {
						out.print(Util.formatar("00", 1));
					} else if (Util.extrairInteiro(linha[10]) == 3
							&& Util.extrairInteiro(linha[11]) == 1) {
						out.print(Util.formatar("00", 2));
					} else if (Util.extrairInteiro(linha[10]) == 2
							&& Util.extrairInteiro(linha[11]) == 1) {
						out.print(Util.formatar("00", 3));
					} else if (Util.extrairInteiro(linha[10]) == 1
							&& Util.extrairInteiro(linha[11]) == 1) {
						out.print(Util.formatar("00", 4));
					} else if (Util.extrairInteiro(linha[10]) == 5
							&& Util.extrairInteiro(linha[11]) == 1) {
						out.print(Util.formatar("00", 5));
					} else if (Util.extrairInteiro(linha[10]) == 4
							&& Util.extrairInteiro(linha[11]) == 2) {
						out.print(Util.formatar("00", 6));
					} else if (Util.extrairInteiro(linha[10]) == 3
							&& Util.extrairInteiro(linha[11]) == 2) {
						out.print(Util.formatar("00", 7));
					} else if (Util.extrairInteiro(linha[10]) == 2
							&& Util.extrairInteiro(linha[11]) == 2) {
						out.print(Util.formatar("00", 9));
					} else if (Util.extrairInteiro(linha[10]) == 1
							&& Util.extrairInteiro(linha[11]) == 2) {
						out.print(Util.formatar("00", 8));
					} else if (Util.extrairInteiro(linha[11]) == 3) {
						out.print(Util.formatar("00", 10));
					} else if (Util.extrairInteiro(linha[10]) == 7) {
						out.print(Util.formatar("00", 11));
					}
 				}else
					if (!Util.extrairStr(linha[9]).equals("1")){
						out.print("11");
					}
				
				out.print(Util.Texto
						.alinharEsquerda(Util.extrairStr(linha[6]), 6));
				// The amount is rendered by parseSqlToBrFloat, then zero-filled to 16 characters.
				out.print(Util.Texto
						.strZero(
								Util.parseSqlToBrFloat(Util.extrairDouble(linha[7])),
								16));
				out.println("000000");
			}
			out.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void exportDecretos() {
		// The year filter uses LC.exercicio, while the file name uses the year field.
		String query = "SELECT ID_LEI, ID_DECRETO\n" + "FROM CONTABIL_DECRETO\n"
				+ "WHERE EXTRACT(MONTH FROM DATA) = " + month
				+ " AND EXTRACT(YEAR FROM DATA) = " + LC.exercicio + "\n"
				+ "AND ID_ORGAO = " + Util.quotarStr(LC.configData.descricao) + "\n"
				+ "ORDER BY 2";
		Vector decretos = acesso.getVector(query);
		appendLog(">> Decretos - " + decretos.size());
		try {
			File file = new File(outputDir + "/" + filePrefix
					+ Util.formatar("00", month) + year + "Decretos.txt");
			PrintWriter out = new PrintWriter(file);
			Object[] linha = null;
			for (int i = 0; i < decretos.size(); i++) {
				linha = (Object[]) decretos.get(i);
				if (Util.extrairStr(linha[0]).length() == 0) {
					appendLog("   * Erro >> É necessario informar número do lei");
				}
				if (Util.extrairStr(linha[1]).length() == 0) {
					appendLog("   * Erro >> É necessario informar número da decreto");
				}
				out.print("000000");
				// Record: 6 zeros, exercicio, decree number filled to 8, law number filled to 8, 6
				// zeros. Note that the decree comes before the law, the reverse of the select
				// order.
				out.print(LC.exercicio);
				out.print(Util.Texto.strZero(Util.extrairStr(linha[1]), 8));
				out.print(Util.Texto.strZero(Util.extrairStr(linha[0]), 8));
				out.println("000000");
			}
			out.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void exportEmpenhos() {
		// Column 2 concatenates the function and subfunction codes into one value.
		String query = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, FU.ID_FUNCAO||SU.ID_FUNCAO, FH.ID_PROGRAMA, FH.ID_PROJETO, SE.ID_DESPESA,\n"
				+ "E.ID_MODALIDADE, E.ID_LICITACAO, E.ID_EMPENHO, E.TIPO_EMPENHO, E.DATA, E.VALOR, E.HISTORICO, F.CPF_CNPJ, E.ID_META, E.ID_OBRA, O.TIPO_INVESTE\n"
				+ "FROM CONTABIL_EMPENHO E\n"
				+ "JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
				+ "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
				+ "JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
				+ "JOIN CONTABIL_DESPESA EL ON EL.ID_REGDESPESA = D.ID_PARENTE\n"
				+ "JOIN CONTABIL_DESPESA SE ON SE.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
				+ "JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
				+ "JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
				+ "LEFT JOIN CONTABIL_OBRA O ON O.ID_OBRA = E.ID_OBRA AND O.ID_ORGAO = E.ID_ORGAO AND O.ID_EXERCICIO = E.ID_EXERCICIO \n"
				+ "WHERE TIPO_DESPESA = 'EMO' AND EXTRACT(MONTH FROM E.DATA) = "
				+ month + " AND E.ID_EXERCICIO = " + LC.exercicio + "\n"
				+ "AND E.ID_ORGAO = " + Util.quotarStr(LC.configData.descricao) + "\n"
				+ "ORDER BY E.ID_EMPENHO";
		System.err.println(query);
		Vector empenhos = acesso.getVector(query);
		appendLog(">> Empenhos - " + empenhos.size());
		try {
			File file = new File(outputDir + "/" + filePrefix
					+ Util.formatar("00", month) + year + "Empenhos.txt");
			PrintWriter out = new PrintWriter(file);
			Object[] linha = null;
			for (int i = 0; i < empenhos.size(); i++) {
				linha = (Object[]) empenhos.get(i);
				if (Util.extrairStr(linha[1]).length() == 0) {
					appendLog("   * Erro >> O codigo do sub-funcao deve ter 3 digitos - Ficha "
							+ Util.extrairStr(linha[0]));
				}
				if (Util.extrairStr(linha[2]).length() == 0) {
					appendLog("   * Erro >> O codigo do programa deve ter 5 digitos - Ficha "
							+ Util.extrairStr(linha[0]));
				}
				// Modality 9 is the only one allowed to have no licitacao number. The check
				// further down logs the reverse case, where modality 9 has a number.
				if (Util.extrairStr(linha[7]).length() == 0
						&& Util.extrairInteiro(linha[6]) != 9) {
					appendLog("   * Erro >> O codigo da licitacao deve ter 8 digitos - Empenho "
							+ Util.extrairStr(linha[8]));
				}
				if (Util.extrairStr(linha[14]).length() == 0) {
					appendLog("   * Erro >> É obrigatorio selecionar meta para o empenho - "
							+ Util.extrairStr(linha[8]));
				}
				// META 4 EXIGE NUMERO DE OBRA
				if (Util.extrairStr(linha[15]).length() == 0 && Util.extrairInteiro(linha[14])==4){
				appendLog("   * Erro >> E obrigatorio ter um numero de obra para este empenho - "
						+ Util.extrairStr(linha[8]));
				}
				
				if (Util.extrairStr(linha[12]).length() < 100) {
					appendLog("   * Erro >> Historico do empenho precisar ter no minimo 100 caracteres - "
							+ Util.extrairStr(linha[8]));
				}
				if (Util.extrairInteiro(linha[6]) == 9
						&& Util.extrairStr(linha[7]).length() > 0) {
					appendLog("   * Erro >> Inconsistência verifique a modalidade ou número da licitação e o processo empenho - "
							+ Util.extrairStr(linha[8]));
				}
				out.print("000000");
				out.print(LC.exercicio);
				// The unit code must have at least 5 characters. A shorter one throws
				// StringIndexOutOfBoundsException, which the catch rethrows and which ends the
				// whole export. The check above only logs empty values.
				out.print(Util.Texto.strZero(Util.extrairStr(linha[1])
						.substring(0, 5), 5)); // CODIGO DA UNIDADE ORCAMENTARIA
				out.print(Util.Texto
						.alinharEsquerda(Util.extrairStr(linha[2]), 5)); // CODIGO DA FUNCAO
				out.print(Util.Texto
						.alinharEsquerda(Util.extrairStr(linha[3]), 4)); // CODIGO DO PROGRAMA
				out.print(Util.Texto
						.alinharEsquerda(Util.extrairStr(linha[4]), 4)); // CODIGO DO PROJETO-ATIVIDADE
				out.print("000000");
				// ID_DESPESA is split by position and must have at least 8 characters. For
				// example, 31901401 gives 3, 1, 90, 14, 01.
				out.print(Util.Texto
						.alinharEsquerda(Util.extrairStr(linha[5]).substring(0,
								1), 1)); // CODIGO DA CATEGORIA DE ATIVIDADES
				out.print(Util.Texto
						.alinharEsquerda(Util.extrairStr(linha[5]).substring(1,
								2), 1)); // CODIGO DO GRUPO DE ATIVIDADES
				out.print(Util.Texto
						.alinharEsquerda(Util.extrairStr(linha[5]).substring(2,
								4), 2)); // CODIGO DA MODALIDADE DE ATIVIDADES
				out.print(Util.Texto
						.alinharEsquerda(Util.extrairStr(linha[5]).substring(4,
								6), 2)); // CODIGO DO ELEMENTO
				out.print(Util.Texto
						.alinharEsquerda(Util.extrairStr(linha[5]).substring(6,
								8), 2)); // CODIGO DO SUBELEMENTO
				out.print(Util.formatar("00",
						Util.extrairInteiro(linha[6]))); // TABELA DE MODALIDADE
															// LICITACAO
				out.print(Util
						.Texto
						.strZero(
								Util.extrairStr(linha[7]), 9)); // NUMERO DA LICITACAO
				out.print(Util.Texto
						.strZero(Util.extrairStr(linha[8]), 7)); // NUMERO DO EMPENHO
				// Any type code other than O, E or G falls back to 1.
				String tipoEmpenho = "1";
				if (Util.extrairStr(linha[9]).equals("O")) {
					tipoEmpenho = "1";
				} else if (Util.extrairStr(linha[9]).equals("E")) {
					tipoEmpenho = "2";
				} else if (Util.extrairStr(linha[9]).equals("G")) {
					tipoEmpenho = "3";
				}
				out.print(Util.Texto
						.alinharEsquerda(tipoEmpenho, 1)); // TIPO DE EMPENHO
															// (1=ORDINÁRIO,
															// 2=ESTIMATIVO,
															// 3=GLOBAL)
				out.print(Util
						.parseSqlToBrDate(Util.extrairDate(linha[10]))
						.replaceAll("/", "")); // DATA EMPENHO
				out.print(Util.Texto.strZero(
						Util.parseSqlToBrFloat(Util.extrairDouble(linha[11])),
						16)); // VALOR EMPENHO
				// Line breaks are replaced with spaces so the 510-wide historico cannot split a
				// record across lines.
				out.print(Util.Texto
						.alinharEsquerda(Util.extrairStr(linha[12]).replaceAll("\n|\r", " "), 510)); // HISTORICO
																		// DO
																		// EMPENHO
				
				String id_fornecedor = Util.Texto.alinharEsquerda(
							Util.desmascarar("/.-",
									Util.extrairStr(linha[13])), 14).trim();
				out.print(Util.Texto.strZero(id_fornecedor, 14)); // CPF/CNPJ DO FORNECEDOR
				System.out.println(Util.Texto.strZero(id_fornecedor, 14));
						
				 out.print(Util.Texto.alinharEsquerda(Util.extrairStr(linha[14]), 1)); // CODIGO META
			// A missing obra is written as 00000000. An obra number is written only when
			// TIPO_INVESTE is 1. It comes through a LEFT JOIN, so it is null when the empenho has
			// no obra.
			if(!Util.extrairStr(linha[15]).equals("")){
				if(Util.extrairInteiro(linha[16])==1){
						out.print(Util.Texto.strZero(Util.extrairStr(linha[15]),8)); //CODIGO OBRA
				}else
					out.print(Util.Texto.strZero("0",8));}
				else{out.print("00000000");} //CODIGO DA OBRA CASO N TENHA
				
				out.println("000000");
			}
			out.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
