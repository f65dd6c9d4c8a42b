/*
 * Turns the lines of the payroll TXT file into FolhaLancamento objects, one per non-blank line and
 * in file order. parse decides the kind of each line from its first field and hands it to
 * lerEmpenho or lerRetencao. Both of these share lerFornecedor, data and primeiraLinha, and
 * resolve codes against the organisation and fiscal year held in AccountingDialogs. A database
 * failure stops the whole read, while a bad field only marks its own line.
 */
package contabil.folha;

import componente.Util;

import contabil.AccountingDialogs;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lê o arquivo TXT da folha de pagamento. Cada linha tem os campos separados por ';':
 * <pre>
 * E;ficha;sub-elemento;fornecedor;modalidade;valor;vencimento;documento;histórico[;contrato]
 * R;ficha extra;tipo da ficha;fornecedor;valor;vencimento;documento[;contrato]
 * </pre>
 * E é um empenho na ficha de despesa (o sub-elemento pode ficar vazio), R uma retenção na ficha
 * extra; valores como 1.234,56, datas dd/mm/aaaa (o vencimento pode ficar vazio). Linhas vazias
 * são puladas. Fichas e fornecedores são procurados no órgão e exercício; a linha em que algo não
 * é achado ou não se lê fica inconsistente.
 */
public class FolhaTxtParser {

    /**
     * A SQLException is not caught here, so it aborts the whole read and no partial list is
     * returned.
     */
    public static List<FolhaLancamento> parse(Connection conexao, List<String> linhas) throws SQLException {
        List<FolhaLancamento> lancamentos = new ArrayList<FolhaLancamento>();
        // Counted before the blank-line check, so the stored numbers keep the real file positions
        // even when lines are skipped.
        int numero = 0;
        for (String texto : linhas) {
            numero++;
            if (texto.trim().length() == 0) {
                continue;
            }
            // The limit of -1 keeps trailing empty fields: "R;5;E;10;1,00;;DOC;" yields 8 fields
            // rather than 6, so an optional last field that is present but empty can still be
            // indexed.
            String[] campos = texto.split(";", -1);
            FolhaLancamento f = new FolhaLancamento();
            f.setLinha(numero);
            f.setEmpenho("E".equalsIgnoreCase(campos[0].trim()));
            // Catches a missing field, which raises an index exception, and an unparseable number
            // or date. The fields already set before the failure stay on the object.
            try {
                if (f.isEmpenho()) {
                    lerEmpenho(conexao, f, campos);
                } else if ("R".equalsIgnoreCase(campos[0].trim())) {
                    lerRetencao(conexao, f, campos);
                } else {
                    // A line whose kind is neither E nor R is kept in the list, flagged, with no
                    // other fields read.
                    f.setInconsistente(true);
                }
            } catch (RuntimeException e) {
                // campo que falta ou não é número nem data
                f.setInconsistente(true);
            }
            // Every non-blank line is returned, including flagged ones, so callers have to filter
            // on isInconsistente themselves.
            lancamentos.add(f);
        }
        return lancamentos;
    }

    /**
     * Reads a commitment line. A failed lookup only flags the line: reading goes on, so later
     * fields are still filled and a later parse error can still throw.
     */
    private static void lerEmpenho(Connection conexao, FolhaLancamento f, String[] campos) throws SQLException {
        f.setIdFicha(Integer.parseInt(campos[1].trim()));
        String[] despesa = primeiraLinha(conexao, "SELECT D.ID_DESPESA, D.NOME FROM CONTABIL_FICHA_DESPESA F"
                + " INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA"
                + " WHERE F.ID_FICHA = ? AND F.ID_ORGAO = ? AND F.ID_EXERCICIO = ?", f.getIdFicha(), AccountingDialogs.ConfigData.idOrgao,
                AccountingDialogs.exercicio);
        if (despesa == null) {
            f.setInconsistente(true);
        } else {
            f.setIdDespesa(despesa[0]);
            f.setFichaDescricao(despesa[1]);
            // The expense id becomes the sheet code here; a sub-element found below replaces it.
            f.setCodigoFicha(despesa[0]);
        }
        String subelemento = campos[2].trim();
        if (subelemento.length() > 0) {
            String[] sub = primeiraLinha(conexao, "SELECT ID_REGDESPESA, ID_DESPESA FROM CONTABIL_DESPESA WHERE ID_DESPESA = ? AND ID_EXERCICIO = ?",
                    subelemento, AccountingDialogs.exercicio);
            if (sub == null) {
                f.setInconsistente(true);
            } else {
                // The first column of the sub-element query is ID_REGDESPESA, so it is what gets
                // parsed as the int id, while the second column becomes the code.
                f.setIdSubelemento(Integer.parseInt(sub[0]));
                f.setCodigoFicha(sub[1]);
            }
        }
        lerFornecedor(conexao, f, campos[3]);
        f.setIdModalidade(Integer.parseInt(campos[4].trim()));
        f.setValor(Util.parseBrStrToDouble(campos[5].trim()));
        f.setVencimento(data(campos[6]));
        f.setDocumento(campos[7].trim());
        f.setHistorico(campos[8].trim());
        // The contract is optional: with 9 fields or a blank tenth field it stays null.
        f.setContrato(campos.length > 9 && campos[9].trim().length() > 0 ? campos[9].trim() : null);
    }

    private static void lerRetencao(Connection conexao, FolhaLancamento f, String[] campos) throws SQLException {
        f.setIdExtra(Integer.parseInt(campos[1].trim()));
        // An empty type field makes charAt(0) throw, which parse catches to flag the line.
        f.setTipoFicha(campos[2].trim().charAt(0));
        // Besides the bound parameters, the extra sheet must also match the type character read
        // from the file.
        String[] extra = primeiraLinha(conexao, "SELECT NOME, ID_EXTRA FROM CONTABIL_FICHA_EXTRA"
                + " WHERE ID_EXTRA = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ? AND TIPO_FICHA = '" + f.getTipoFicha() + "'",
                f.getIdExtra(), AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio);
        if (extra == null) {
            f.setInconsistente(true);
        } else {
            f.setFichaDescricao(extra[0]);
            f.setCodigoFicha(extra[1]);
        }
        lerFornecedor(conexao, f, campos[3]);
        f.setValor(Util.parseBrStrToDouble(campos[4].trim()));
        f.setVencimento(data(campos[5]));
        f.setDocumento(campos[6].trim());
        f.setContrato(campos.length > 7 && campos[7].trim().length() > 0 ? campos[7].trim() : null);
    }

    /**
     * Shared by both line kinds: a supplier id that is not a number throws to parse, and an id not
     * found in the organisation flags the line.
     */
    private static void lerFornecedor(Connection conexao, FolhaLancamento f, String campo) throws SQLException {
        f.setIdFornecedor(Integer.parseInt(campo.trim()));
        String[] fornecedor = primeiraLinha(conexao, "SELECT NOME, ID_FORNECEDOR FROM FORNECEDOR WHERE ID_FORNECEDOR = ? AND ID_ORGAO = ?",
                f.getIdFornecedor(), AccountingDialogs.ConfigData.idOrgao);
        if (fornecedor == null) {
            f.setInconsistente(true);
        } else {
            f.setFornecedor(fornecedor[0]);
        }
    }

    /**
     * A blank date field gives null instead of a parse error, which is what lets the due date be
     * left out.
     */
    private static java.util.Date data(String campo) {
        return campo.trim().length() == 0 ? null : Util.parseBrStrToDate(campo.trim());
    }

    /**
     * As duas primeiras colunas da primeira linha da consulta (sem espaços), ou null sem linhas;
     * também para os leitores das outras folhas.
     */
    public static String[] primeiraLinha(Connection conexao, String sql, Object... parametros) throws SQLException {
        // The parameters are bound in order from position 1, so the placeholders in sql must
        // appear in the same order as parametros.
        PreparedStatement ps = conexao.prepareStatement(sql);
        try {
            for (int i = 0; i < parametros.length; i++) {
                ps.setObject(i + 1, parametros[i]);
            }
            ResultSet rs = ps.executeQuery();
            // Only the first row is read, even when several match, and exactly two columns are
            // expected. Closing the statement in finally also releases the result set under JDBC.
            return rs.next() ? new String[]{Util.extrairStr(rs.getString(1)).trim(), Util.extrairStr(rs.getString(2)).trim()} : null;
        } finally {
            ps.close();
        }
    }
}
