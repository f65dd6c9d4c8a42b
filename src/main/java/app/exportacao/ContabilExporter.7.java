package app.exportacao;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.Util;

import contabil.LC;

import java.io.File;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Vector;

/**
 * Writes one month of bank transfers, revenues and payments into two fixed-width text files: a
 * financial diary and its ledger postings.
 */
public class ContabilExporter {
	private Acesso acesso;
	private String outputDir;
	private XStream serializer;
	private int month;
	private int year;
	private String filePrefix;

	/**
	 * Runs six queries in a fixed order, numbering records from SEQ_DIARIO, then stores the
	 * advanced counter.
	 */
	public void exportLedgers() {
		appendLog(">> Diario Financeiro e Lancamento Contabil ");
		try {
			// The file name is the prefix, then the two-digit month, then the year, then the kind.
			// Month 3 gives the prefix followed by 03, the year and DiarioFinanceiro.txt.
			File diaryFile = new File(outputDir + "/" + filePrefix + Util.formatar("00", Integer.valueOf(month)) + year + "DiarioFinanceiro.txt");
			File ledgerFile = new File(outputDir + "/" + filePrefix + Util.formatar("00", Integer.valueOf(month)) + year + "LancamentoContabil.txt");
			PrintWriter diaryWriter = new PrintWriter(diaryFile);
			PrintWriter ledgerWriter = new PrintWriter(ledgerFile);
			String sql =
					"select T.DATA, T.HISTORICO, PO.ID_PLANO, PD.ID_PLANO, T.VALOR\n" + "from CONTABIL_TRANSF_BANCARIA T\n"
							+ "join CONTABIL_CONTA CO on CO.ID_CONTA = T.ID_CONTA_ORIGEM and CO.ID_ORGAO = T.ID_ORIGEM\n"
							+ "join CONTABIL_PLANO_CONTA PO on PO.ID_REGPLANO = CO.ID_REGPLANO\n"
							+ "join CONTABIL_CONTA CD ON CD.ID_CONTA = T.ID_CONTA_DESTINO AND CD.ID_ORGAO = T.ID_DESTINO\n"
							+ "JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = CD.ID_REGPLANO\n" + "where T.ID_ORGAO = "
							+ Util.quotarStr(LC.ConfigData.descricao) + "\nand T.ID_EXERCICIO = " + LC.codeC
							+ " and EXTRACT(MONTH FROM T.DATA) = " + month;
			Vector rows = acesso.getVector(sql);
			String paramSql =
					"select SEQ_DIARIO from CONTABIL_PARAMETRO \n" + "where ID_EXERCICIO = " + LC.codeC + " and ID_ORGAO = "
							+ Util.quotarStr(LC.ConfigData.descricao);
			// Throws if CONTABIL_PARAMETRO has no row for this exercise and organ. The export then
			// stops before writing anything.
			Object[] paramRow = (Object[]) acesso.getVector(paramSql).get(0);
			// next diary sequence number, starting at 1 when none is stored
			int sequence = Util.extrairInteiro(paramRow[0]) > 0 ? Util.extrairInteiro(paramRow[0]) : 1;

			int accountNumber;
			Object[] transfer;
			// Every row, in all six sections, takes one sequence number. It writes one diary line
			// and two ledger lines, flagged 1 then 2, that share it. The counter carries across
			// sections, so reordering the queries renumbers the output.
			for (Iterator iterator = rows.iterator(); iterator.hasNext(); ++sequence) {
				transfer = (Object[]) iterator.next();
				// Diary record: six zeros, sequence (8), date (8), code 12 or 22, history (150),
				// six zeros.
				diaryWriter.print("000000");
				diaryWriter.print(Util.Texto.strZero(Integer.valueOf(sequence), 8));
				// Slashes are removed so the date fits the 8-character field.
				diaryWriter.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(transfer[0]).replaceAll("/", ""), 8));
				// Transfers always use code 12 and keep the stored sign of VALOR. The other
				// sections normalise the sign.
				diaryWriter.print("12");
				// Line breaks in the history become spaces so each record stays on one physical
				// line. The text is aligned into 150 characters.
				diaryWriter.print(Util.Texto.alinharEsquerda(Util.extrairStr(transfer[1]).replaceAll("\\n|\\r", " "), 150));
				diaryWriter.println("000000");
				// Ledger record: six zeros, sequence (8), account (15), flag 1 or 2, amount (16),
				// six zeros.
				ledgerWriter.print("000000");
				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(sequence), 8));
				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(Integer.parseInt(Util.extrairStr(transfer[3]))), 15));
				ledgerWriter.print("1");
				ledgerWriter.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(Util.extrairDouble(transfer[4]))), 16));
				ledgerWriter.println("000000");
				ledgerWriter.print("000000");
				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(sequence), 8));
				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(Integer.parseInt(Util.extrairStr(transfer[2]))), 15));
				ledgerWriter.print("2");
				ledgerWriter.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(Util.extrairDouble(transfer[4]))), 16));
				ledgerWriter.println("000000");
			}

			sql =
					"select R.DATA, R.HISTORICO, PC.ID_PLANO, R.VALOR, R.TIPO, RE.ID_RECEITA, RE.ID_RECEITA AS CONTA, R.ID_FICHA\n"
							+ "from CONTABIL_LANCTO_RECEITA R\n"
							+ "join CONTABIL_CONTA C on C.ID_CONTA = R.ID_CONTA and C.ID_ORGAO = R.ID_ORGAO\n"
							+ "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n"
							+ "join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = R.ID_FICHA AND FH.ID_ORGAO = R.ID_ORGAO AND FH.ID_EXERCICIO = R.ID_EXERCICIO\n"
							+ "join CONTABIL_RECEITA RE ON RE.ID_REGRECEITA = FH.ID_REGRECEITA\n"
							+ "where R.TIPO IN ('REO', 'ROA') AND R.ID_ORGAO = "
							+ Util.quotarStr(LC.ConfigData.descricao) + "\nand R.ID_EXERCICIO = " + LC.codeC
							+ " and EXTRACT(MONTH FROM R.DATA) = " + month;
			rows = acesso.getVector(sql);
			double total = 0.0D;

			double amount;
			for (Iterator iterator = rows.iterator(); iterator.hasNext(); ++sequence) {
				Object[] revenue = (Object[]) iterator.next();
				diaryWriter.print("000000");
				diaryWriter.print(Util.Texto.strZero(Integer.valueOf(sequence), 8));
				diaryWriter.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(revenue[0]).replaceAll("/", ""), 8));
				amount = Util.extrairDouble(revenue[3]);
				// REO gets code 12 and is forced non-negative. Any other type (only ROA passes the
				// query) gets code 22 and is negated, so a positive ROA value is written negative.
				if (Util.extrairStr(revenue[4]).equals("REO")) {
					diaryWriter.print("12");
					if (amount < 0.0D) {
						amount *= -1.0D;
					}
				} else {
					diaryWriter.print("22");
					amount *= -1.0D;
				}

				diaryWriter.print(Util.Texto.alinharEsquerda(Util.extrairStr(revenue[1]).replaceAll("\\n|\\r", " "), 150));
				diaryWriter.println("000000");
				ledgerWriter.print("000000");
				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(sequence), 8));
				String revenueAccount = "0";
				// revenue codes starting with 9 are looked up by their first nine digits, others by eight
				if (Util.extrairStr(revenue[5]).length() == 0) {
					this.appendLog("   * Erro >> Conta contabil nao esta cadastrada " + Util.extrairStr(revenue[6]) + " para Ficha de receita - "
							+ Util.extrairStr(revenue[7]));
					revenueAccount = "0";
				} else if (Util.extrairStr(revenue[5]).substring(0, 1).equals("9")) {
					revenueAccount = this.buscarContaContabil(Util.extrairStr(revenue[5]).substring(0, 9));
				} else {
					revenueAccount = this.buscarContaContabil(Util.extrairStr(revenue[5]).substring(0, 8));
				}

				ledgerWriter.print(Util.Texto.strZero(revenueAccount, 15));
				ledgerWriter.print("1");
				ledgerWriter.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(amount)), 16));
				ledgerWriter.println("000000");
				ledgerWriter.print("000000");
				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(sequence), 8));
				// Unlike the parsed accounts, the bank plan account here goes to strZero as text,
				// so leading zeros are not stripped first.
				ledgerWriter.print(Util.Texto.strZero(Util.extrairStr(revenue[2]), 15));
				ledgerWriter.print("2");
				ledgerWriter.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(amount)), 16));
				ledgerWriter.println("000000");
			}

			sql =
					"select R.DATA, R.HISTORICO, PC.ID_PLANO, R.VALOR, R.TIPO, PH.ID_PLANO AS CONTA, R.ID_EXTRA\n"
							+ "from CONTABIL_LANCTO_RECEITA R\n"
							+ "join CONTABIL_CONTA C on C.ID_CONTA = R.ID_CONTA and C.ID_ORGAO = R.ID_ORGAO\n"
							+ "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n"
							+ "join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = R.ID_EXTRA AND FH.ID_ORGAO = R.ID_ORGAO AND FH.ID_EXERCICIO = R.ID_EXERCICIO AND FH.TIPO_FICHA = R.TIPO_FICHA\n"
							+ "left join CONTABIL_PLANO_CONTA PH on PH.ID_REGPLANO = FH.ID_REGPLANO\n"
							+ "where R.TIPO IN ('REE', 'REA') AND R.ID_ORGAO = "
							+ Util.quotarStr(LC.ConfigData.descricao) + "\nand R.ID_EXERCICIO = " + LC.codeC
							+ " and EXTRACT(MONTH FROM R.DATA) = " + month;
			rows = acesso.getVector(sql);
			total = 0.0D;

			for (Iterator iterator = rows.iterator(); iterator.hasNext(); ++sequence) {
				Object[] extraRevenue = (Object[]) iterator.next();
				diaryWriter.print("000000");
				diaryWriter.print(Util.Texto.strZero(Integer.valueOf(sequence), 8));
				diaryWriter.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(extraRevenue[0]).replaceAll("/", ""), 8));
				amount = Util.extrairDouble(extraRevenue[3]);
				if (Util.extrairStr(extraRevenue[4]).equals("REE")) {
					diaryWriter.print("12");
					if (amount < 0.0D) {
						amount *= -1.0D;
					}
				} else {
					diaryWriter.print("22");
					amount *= -1.0D;
				}

				diaryWriter.print(Util.Texto.alinharEsquerda(Util.extrairStr(extraRevenue[1]).replaceAll("\\n|\\r", " "), 150));
				diaryWriter.println("000000");
				ledgerWriter.print("000000");
				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(sequence), 8));
				accountNumber = 0;
				if (Util.extrairStr(extraRevenue[5]).length() == 0) {
					this.appendLog("   * Erro >> Conta contabil nao esta cadastrada para Ficha extra - " + Util.extrairStr(extraRevenue[6]));
				} else {
					accountNumber = Integer.parseInt(Util.extrairStr(extraRevenue[5]));
				}

				// Written as 0 when no account was found, so both ledger lines are still emitted
				// and the pair stays balanced by amount.
				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(accountNumber), 15));
				ledgerWriter.print("1");
				ledgerWriter.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(amount)), 16));
				ledgerWriter.println("000000");
				ledgerWriter.print("000000");
				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(sequence), 8));
				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(Integer.parseInt(Util.extrairStr(extraRevenue[2]))), 15));
				ledgerWriter.print("2");
				ledgerWriter.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(amount)), 16));
				ledgerWriter.println("000000");
			}

			sql =
					"select P.DATA, P.HISTORICO, PC.ID_PLANO, P.VALOR, P.ANULACAO, PH.ID_PLANO, '3'||SUBSTRING(D.ID_DESPESA FROM 1 FOR 8), E.ID_FICHA\n"
							+ "from CONTABIL_PAGAMENTO P\n" + "join CONTABIL_CONTA C on C.ID_CONTA = P.ID_CONTA and C.ID_ORGAO = P.ID_ORGAO\n"
							+ "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n" + "join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
							+ "join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
							+ "join CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
							+ "left join CONTABIL_PLANO_CONTA PH on PH.ID_PLANO = '3'||SUBSTRING(D.ID_DESPESA FROM 1 FOR 8)\n"
							+ "where E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA') AND P.ID_ORGAO = "
							+ Util.quotarStr(LC.ConfigData.descricao) + "\nand P.ID_EXERCICIO = " + LC.codeC
							+ " and EXTRACT(MONTH FROM P.DATA) = " + month;
			rows = acesso.getVector(sql);
			total = 0.0D;

			for (Iterator iterator = rows.iterator(); iterator.hasNext(); ++sequence) {
				Object[] payment = (Object[]) iterator.next();
				diaryWriter.print("000000");
				diaryWriter.print(Util.Texto.strZero(Integer.valueOf(sequence), 8));
				diaryWriter.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(payment[0]).replaceAll("/", ""), 8));
				amount = Util.extrairDouble(payment[3]);
				// ANULACAO equal to N gets code 12 and a non-negative amount. Every other value
				// gets code 22 and a negated amount.
				if (Util.extrairStr(payment[4]).equals("N")) {
					diaryWriter.print("12");
					if (amount < 0.0D) {
						amount *= -1.0D;
					}
				} else {
					diaryWriter.print("22");
					amount *= -1.0D;
				}

				diaryWriter.print(Util.Texto.alinharEsquerda(Util.extrairStr(payment[1]).replaceAll("\\n|\\r", " "), 150));
				diaryWriter.println("000000");
				ledgerWriter.print("000000");
				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(sequence), 8));
				accountNumber = 0;
				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(Integer.parseInt(Util.extrairStr(payment[2]))), 15));
				ledgerWriter.print("1");
				ledgerWriter.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(amount)), 16));
				ledgerWriter.println("000000");
				ledgerWriter.print("000000");
				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(sequence), 8));
				// '3' followed by eight zeros means the expense code started with eight zeros. It
				// is only logged: processing continues and the credit account comes from column 5
				// below.
				if (Util.extrairStr(payment[6]).equals("300000000")) {
					this.appendLog("   * Erro >> Conta contabil nao esta cadastrada para Ficha de despesa - " + Util.extrairStr(payment[7]) + " ("
							+ Util.extrairStr(payment[2]) + ")");
					int missingAccount = 0;
				}

				int creditAccount;
				if (Util.extrairStr(payment[5]).length() == 0) {
					this.appendLog("   * Erro >> Conta contabil nao esta cadastrada " + Util.extrairStr(payment[6]) + " para Ficha de despesa - "
							+ Util.extrairStr(payment[7]));
					creditAccount = 0;
				} else {
					creditAccount = Integer.parseInt(Util.extrairStr(payment[5]));
				}

				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(creditAccount), 15));
				ledgerWriter.print("2");
				ledgerWriter.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(amount)), 16));
				ledgerWriter.println("000000");
			}

			sql =
					"select P.DATA, P.HISTORICO, PC.ID_PLANO, P.VALOR, P.ANULACAO, PH.ID_PLANO, '3'||SUBSTRING(D.ID_DESPESA FROM 1 FOR 8), E.ID_EMPENHO, E.ID_EXERCICIO\n"
							+ "from CONTABIL_PAGAMENTO P\n" + "join CONTABIL_CONTA C on C.ID_CONTA = P.ID_CONTA and C.ID_ORGAO = P.ID_ORGAO\n"
							+ "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n" + "join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
							+ "join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
							+ "join CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
							+ "left join CONTABIL_PLANO_CONTA PH on PH.ID_PLANO = '3'||SUBSTRING(D.ID_DESPESA FROM 1 FOR 8)\n"
							+ "where E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA') AND P.ID_ORGAO = "
							+ Util.quotarStr(LC.ConfigData.descricao) + "\nand P.ID_EXERCICIO = " + LC.codeC
							+ " and EXTRACT(MONTH FROM P.DATA) = " + month;
			rows = acesso.getVector(sql);
			total = 0.0D;

			for (Iterator iterator = rows.iterator(); iterator.hasNext(); ++sequence) {
				Object[] remainderPayment = (Object[]) iterator.next();
				diaryWriter.print("000000");
				diaryWriter.print(Util.Texto.strZero(Integer.valueOf(sequence), 8));
				diaryWriter.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(remainderPayment[0]).replaceAll("/", ""), 8));
				amount = Util.extrairDouble(remainderPayment[3]);
				if (Util.extrairStr(remainderPayment[4]).equals("N")) {
					diaryWriter.print("12");
					if (amount < 0.0D) {
						amount *= -1.0D;
					}
				} else {
					diaryWriter.print("22");
					amount *= -1.0D;
				}

				diaryWriter.print(Util.Texto.alinharEsquerda(Util.extrairStr(remainderPayment[1]).replaceAll("\\n|\\r", " "), 150));
				diaryWriter.println("000000");
				ledgerWriter.print("000000");
				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(sequence), 8));
				accountNumber = 0;
				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(Integer.parseInt(Util.extrairStr(remainderPayment[2]))), 15));
				ledgerWriter.print("1");
				ledgerWriter.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(amount)), 16));
				ledgerWriter.println("000000");
				ledgerWriter.print("000000");
				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(sequence), 8));
				if (Util.extrairStr(remainderPayment[6]).equals("300000000")) {
					this.appendLog("   * Erro >> Conta contabil nao esta cadastrada para Ficha de despesa - " + Util.extrairStr(remainderPayment[7]) + " ("
							+ Util.extrairStr(remainderPayment[2]) + ")");
					int missingAccount = 0;
				}

				int creditAccount;
				if (Util.extrairStr(remainderPayment[5]).length() == 0) {
					this.appendLog("   * Erro >> Conta contabil nao esta cadastrada " + Util.extrairStr(remainderPayment[6]) + " para o Empenho de Resto No. - "
							+ Util.extrairStr(remainderPayment[7]) + "/" + Util.extrairStr(remainderPayment[8]));
					creditAccount = 0;
				} else {
					creditAccount = Integer.parseInt(Util.extrairStr(remainderPayment[5]));
				}

				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(creditAccount), 15));
				ledgerWriter.print("2");
				ledgerWriter.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(amount)), 16));
				ledgerWriter.println("000000");
			}

			sql =
					"select P.DATA, P.HISTORICO, PC.ID_PLANO, P.VALOR, P.ANULACAO, PH.ID_PLANO, E.ID_EXTRA, E.ID_EMPENHO, E.ID_EXERCICIO\n"
							+ "from CONTABIL_PAGAMENTO P\n" + "join CONTABIL_CONTA C on C.ID_CONTA = P.ID_CONTA and C.ID_ORGAO = P.ID_ORGAO\n"
							+ "join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = C.ID_REGPLANO\n" + "join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
							+ "join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.TIPO_FICHA = E.TIPO_FICHA\n"
							+ "left join CONTABIL_PLANO_CONTA PH on PH.ID_REGPLANO = FH.ID_REGPLANO\n"
							+ "where E.TIPO_DESPESA IN ('EME', 'SEE', 'EEA', 'SEA') AND P.ID_ORGAO = "
							+ Util.quotarStr(LC.ConfigData.descricao) + "\nand P.ID_EXERCICIO = " + LC.codeC
							+ " and EXTRACT(MONTH FROM P.DATA) = " + month;
			rows = acesso.getVector(sql);
			total = 0.0D;

			for (Iterator iterator = rows.iterator(); iterator.hasNext(); ++sequence) {
				Object[] extraPayment = (Object[]) iterator.next();
				diaryWriter.print("000000");
				diaryWriter.print(Util.Texto.strZero(Integer.valueOf(sequence), 8));
				diaryWriter.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(extraPayment[0]).replaceAll("/", ""), 8));
				amount = Util.extrairDouble(extraPayment[3]);
				if (Util.extrairStr(extraPayment[4]).equals("N")) {
					diaryWriter.print("12");
					if (amount < 0.0D) {
						amount *= -1.0D;
					}
				} else {
					diaryWriter.print("22");
					amount *= -1.0D;
				}

				diaryWriter.print(Util.Texto.alinharEsquerda(Util.extrairStr(extraPayment[1]).replaceAll("\\n|\\r", " "), 150));
				diaryWriter.println("000000");
				ledgerWriter.print("000000");
				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(sequence), 8));
				accountNumber = 0;
				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(Integer.parseInt(Util.extrairStr(extraPayment[2]))), 15));
				ledgerWriter.print("1");
				ledgerWriter.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(amount)), 16));
				ledgerWriter.println("000000");
				ledgerWriter.print("000000");
				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(sequence), 8));
				int creditAccount;
				if (Util.extrairStr(extraPayment[5]).length() == 0) {
					this.appendLog("   * Erro >> Conta contabil nao esta cadastrada para o Ficha Extra - " + Util.extrairStr(extraPayment[6]));
					creditAccount = 0;
				} else {
					creditAccount = Integer.parseInt(Util.extrairStr(extraPayment[5]));
				}

				ledgerWriter.print(Util.Texto.strZero(Integer.valueOf(creditAccount), 15));
				ledgerWriter.print("2");
				ledgerWriter.print(Util.Texto.strZero(Util.parseSqlToBrFloat(Double.valueOf(amount)), 16));
				ledgerWriter.println("000000");
			}

			// Both files are closed before SEQ_DIARIO is updated, so the stored counter only
			// advances when every section was written without an exception.
			diaryWriter.close();
			ledgerWriter.close();
			// The stored value is one past the final sequence. For example, starting at 1 with
			// three rows uses 1, 2 and 3, leaves sequence at 4 and stores 5.
			paramSql =
					"update CONTABIL_PARAMETRO set SEQ_DIARIO = " + (sequence + 1) + "\n" + "where ID_EXERCICIO = " + LC.codeC + " and ID_ORGAO = "
							+ Util.quotarStr(LC.ConfigData.descricao);
			acesso.executarSQLDireto(paramSql);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
