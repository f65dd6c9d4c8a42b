package app.exportacao;

import componente.Acesso;
import componente.Util;

import contabil.LC;

import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * Writes the monthly fixed-width text files for suppliers and works of the configured organ.
 */
public class ContabilExporter {

	private Acesso acesso;
	private String outputDir;
	private int month;
	private int year;
	private String filePrefix;

	public void exportarFornecedores() {
		String sql = "select CPF_CNPJ, NOME, ID_TIPO from FORNECEDOR \n" +
		"where ID_ORGAO = " + Util.quotarStr(LC.config.descricao) + "\n" +
		"and COMP_CADASTRO = " + LC.exercicio + Util.formatar("00", month);

		Vector result = acesso.getVector(sql);
		appendLog(">> Fornecedores - " + result.size());
		try {
			// The file name joins the prefix, the two-digit month, the year field and the suffix,
			// and an existing file is overwritten.
			File file = new File(this.outputDir + "/" + this.filePrefix + Util.formatar("00", month) + year + "Fornecedores.txt");
			PrintWriter pw = new PrintWriter(file);
			for (Object[] row : (Vector<Object[]>) result) {
				System.out.println(Util.desmascarar("/-.", Util.extrairStr(row[0])));
				String cpfCnpj = Util.desmascarar("/-.", Util.extrairStr(row[0]));
				boolean isCpfCnpjValido = true;
				// ID_TIPO 1 is checked as a CPF and 2 with cgcValido; any other type stays marked
				// valid without a check.
				if (Util.extrairInteiro(row[2]) == 1) {
					isCpfCnpjValido = (Util.cpfValido(cpfCnpj));
				} else if (Util.extrairInteiro(row[2]) == 2) {
					isCpfCnpjValido = (Util.cgcValido(cpfCnpj));
				}
				// An invalid document is only logged, and the row is still written to the file.
				if (!isCpfCnpjValido) {
					appendLog("   * Erro >> CPF/CNPJ invalido fornecedor - " + Util.extrairStr(row[1]));
				}
				// Each line is fixed-width: six zeros, then the fields at the widths passed, then
				// six zeros closing the record.
				pw.print("000000");
				pw.print(Util.Texto.strZero(cpfCnpj, 14));
				pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[1]), 80));
				pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[2]), 1));
				pw.println("000000");
			}
			pw.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void exportarCadastroObras() {
		String sql = "select ID_OBRA, DT_INICIO, TIPO_PATRIMONIO, DESC_LOCALIZACAO, DESC_SUCINTA, TIPO_OBRA, TIPO, TIPO_FONTE \n" +
		"from CONTABIL_OBRA where TIPO_INVESTE = 1 AND ID_ORGAO = " + Util.quotarStr(LC.config.descricao) + "\n" +
		"and EXTRACT(YEAR FROM DT_INICIO) = " + LC.exercicio + "\n" +
		"and EXTRACT(MONTH FROM DT_INICIO) = " + month + "\n" +
		"order by 1";

		Vector result = acesso.getVector(sql);
		appendLog(">> Cadastro de Obras - " + result.size());
		try {
			File file = new File(this.outputDir + "/" + this.filePrefix + Util.formatar("00", month) + year + "ObraCadastro.txt");
			PrintWriter pw = new PrintWriter(file);
			for (Object[] row : (Vector<Object[]>) result) {
				pw.print("000000");
				pw.print(Util.Texto.strZero(Util.extrairInteiro(row[0]), 8));
				// Slashes are stripped so the Brazilian-format date fits the 8-character field.
				pw.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(row[1]).replaceAll("/", ""), 8));
				pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[2]), 1));
				pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[3]), 150));
				pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[4]), 255));
				pw.print(Util.Texto.strZero(Util.extrairInteiro(row[5]), 2));
				pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[6]), 1));
				pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[7]), 1));
				pw.println("000000");
			}
			pw.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void exportarSituacaoObras() {
		String sql = "select ID_OBRA, SITUACAO \n" +
		"from CONTABIL_OBRA where TIPO_INVESTE = 1 AND ID_ORGAO = " + Util.quotarStr(LC.config.descricao) + "\n" +
		"and DT_CONCLUSAO IS NULL AND ID_EXERCICIO = " + LC.exercicio + "\n" +
		"and EXTRACT(MONTH FROM DT_INICIO) = " + month + "\n" +
		"order by 1";

		Vector result = acesso.getVector(sql);
		appendLog(">> Situação de Obras - " + result.size());
		try {
			File file = new File(this.outputDir + "/" + this.filePrefix + Util.formatar("00", month) + year + "ObraSituacao.txt");
			PrintWriter pw = new PrintWriter(file);
			for (Object[] row : (Vector<Object[]>) result) {
				pw.print("000000");
				pw.print(Util.Texto.strZero(Util.extrairInteiro(row[0]), 8));
				pw.print(Util.Texto.alinharEsquerda(Util.extrairStr(row[1]), 1));
				pw.println("000000");
			}
			pw.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void exportarInicioObras() {
		String sql = "select ID_OBRA, DT_PREVISTO, DT_INICIO \n" +
		"from CONTABIL_OBRA where TIPO_INVESTE = 1 AND ID_ORGAO = " + Util.quotarStr(LC.config.descricao) + "\n" +
		"and DT_CONCLUSAO IS NULL AND ID_EXERCICIO = " + LC.exercicio + "\n" +
		"and EXTRACT(MONTH FROM DT_INICIO) = " + month + "\n" +
		"order by 1";

		Vector result = acesso.getVector(sql);
		appendLog(">> Inicio das Obras - " + result.size());
		try {
			File file = new File(this.outputDir + "/" + this.filePrefix + Util.formatar("00", month) + year + "ObraInicio.txt");
			PrintWriter pw = new PrintWriter(file);
			for (Object[] row : (Vector<Object[]>) result) {
				int mesPrevisto = Util.getMes(Util.extrairDate(row[1]));
				int anoPrevisto = Util.getAno(Util.extrairDate(row[1]));
				pw.print("000000");
				pw.print(Util.Texto.strZero(Util.extrairInteiro(row[0]), 8));
				// The expected start is written as the two-digit month followed by the four-digit
				// year, six characters in all.
				pw.print(Util.formatar("00", mesPrevisto) + Util.formatar("0000", anoPrevisto));
				pw.print(Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(row[2]).replaceAll("/", ""), 8));
				pw.println("000000");
			}
			pw.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
