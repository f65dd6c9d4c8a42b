/*
 * Turns the lines of the payroll text file into LinhaFolha objects, one for each non-blank line,
 * in file order. Each line is split into fields, and its ficha, sub-element and supplier are
 * looked up through FolhaTxtParser.primeiraLinha, where a null result counts as not found. A line
 * that fails a lookup or a parse is still returned, marked inconsistent. Database errors are not
 * caught and end the whole parse.
 */
package contabil.importacao.folha;

import componente.Util;

import contabil.AccountingDialogs;
import contabil.folha.FolhaTxtParser;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lê o arquivo TXT da folha (modelo 3). Cada linha tem os campos separados por ';':
 * <pre>
 * ficha;sub-elemento;fornecedor;modalidade;valor;vencimento;descrição;documento[;processo[;contrato]]
 * </pre>
 * O sub-elemento e o vencimento podem ficar vazios; valores como 1.234,56 e datas dd/mm/aaaa.
 * Linhas vazias são puladas. A ficha e o fornecedor são procurados no órgão e exercício; a linha
 * em que algo não é achado ou não se lê fica inconsistente.
 */
public class ParserFolha {

    /**
     * Reads the organ from AccountingDialogs.ConfigData and the year from
     * AccountingDialogs.exercicio, so both must be set before the call.
     */
    public static List<LinhaFolha> parse(Connection conexao, List<String> linhas) throws SQLException {
        List<LinhaFolha> lista = new ArrayList<LinhaFolha>();
        String orgao = AccountingDialogs.ConfigData.idOrgao;
        // Incremented before the blank check, so skipped lines still advance the count.
        int numero = 0;
        for (String texto : linhas) {
            numero++;
            if (texto.trim().length() == 0) {
                continue;
            }
            // The -1 limit keeps trailing empty fields, so "10;;5;1;100,00;;desc;doc;" still gives
            // an empty sub-element and an empty ninth field instead of a shorter array.
            String[] campos = texto.split(";", -1);
            LinhaFolha l = new LinhaFolha();
            l.linha = numero;
            try {
                l.codFicha = Integer.parseInt(campos[0].trim());
                String[] despesa = FolhaTxtParser.primeiraLinha(conexao, "SELECT D.ID_DESPESA, D.NOME FROM CONTABIL_FICHA_DESPESA F"
                        + " INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA"
                        + " WHERE F.ID_FICHA = ? AND F.ID_ORGAO = ? AND F.ID_EXERCICIO = ?", l.codFicha, orgao, AccountingDialogs.exercicio);
                // Without a sub-element, the ficha shown is the ID_DESPESA of the ficha's expense;
                // a missing ficha leaves it null.
                l.ficha = despesa == null ? null : despesa[0];
                if (campos[1].trim().length() > 0) {
                    String[] sub = FolhaTxtParser.primeiraLinha(conexao, "SELECT ID_REGDESPESA, ID_DESPESA FROM CONTABIL_DESPESA WHERE ID_DESPESA = ? AND ID_EXERCICIO = ?",
                            campos[1].trim(), AccountingDialogs.exercicio);
                    // A found sub-element replaces the ficha's expense with its own ID_DESPESA and
                    // keeps its ID_REGDESPESA; one that is not found marks the line and leaves the
                    // ficha's value in place.
                    l.subelemento = sub == null ? -1 : Integer.parseInt(sub[0]);
                    l.ficha = sub == null ? l.ficha : sub[1];
                    l.inconsistente |= sub == null;
                }
                l.idFornecedor = Integer.parseInt(campos[2].trim());
                // The short-circuit skips the supplier query when the ficha was not found, since
                // the line is already inconsistent.
                l.inconsistente |= despesa == null || FolhaTxtParser.primeiraLinha(conexao,
                        "SELECT NOME, ID_FORNECEDOR FROM FORNECEDOR WHERE ID_FORNECEDOR = ? AND ID_ORGAO = ?", l.idFornecedor, orgao) == null;
                l.idModalidade = Integer.parseInt(campos[3].trim());
                l.valor = Util.parseBrStrToDouble(campos[4].trim());
                // A blank due date stays null, so the date is optional.
                l.data = campos[5].trim().length() == 0 ? null : Util.parseBrStrToDate(campos[5].trim());
                l.descricao = campos[6].trim();
                // Fields 0 to 7 are required; a line with fewer than eight fields throws here or
                // earlier and is caught below.
                l.historico = campos[7].trim();
                // The optional ninth and tenth fields become null when absent or blank.
                l.origem = campos.length > 8 && campos[8].trim().length() > 0 ? campos[8].trim() : null;
                l.contrato = campos.length > 9 && campos[9].trim().length() > 0 ? campos[9].trim() : null;
                // o histórico do empenho começa pelas três letras que dizem a origem (GEP ou outra)
                l.inconsistente |= l.descricao.length() < 3;
            } catch (RuntimeException e) {
                // campo que falta ou não é número nem data
                l.inconsistente = true;
            }
            // Lines with errors are added as well, so the caller sees every line and can report it
            // by number.
            lista.add(l);
        }
        return lista;
    }
}
