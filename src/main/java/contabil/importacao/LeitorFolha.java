/*
 * Turns the lines of the expense TXT file into LancamentoFolha objects, in file order and skipping
 * blank lines. For each line it resolves the sheet, the sub-element and the supplier through
 * FolhaTxtParser.primeiraLinha, then loads that pair's ordinary commitments with lerEmpenhos.
 * Everything is looked up in the organisation and year held in AccountingDialogs. A lookup miss or
 * an unreadable field marks only its own line, while a SQLException aborts the whole read.
 */
package contabil.importacao;

import componente.Util;

import contabil.AccountingDialogs;
import contabil.folha.FolhaTxtParser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lê o arquivo TXT da folha de gastos. Cada linha tem os campos separados por ';':
 * <pre>
 * ficha;sub-elemento;fornecedor;valor;vencimento;documento;histórico[;processo]
 * </pre>
 * O sub-elemento e o vencimento podem ficar vazios; valores como 1.234,56 e datas dd/mm/aaaa.
 * Linhas vazias são puladas. Para cada linha vêm os empenhos ordinários (EMO) da ficha e do
 * fornecedor no órgão e exercício, os mais antigos primeiro; a linha em que algo não é achado ou
 * não se lê fica inconsistente.
 */
public class LeitorFolha {

    public static List<LancamentoFolha> lerLancamentos(Connection conexao, List<String> linhas) throws SQLException {
        List<LancamentoFolha> lancamentos = new ArrayList<LancamentoFolha>();
        String orgao = AccountingDialogs.ConfigData.idOrgao;
        // Incremented before the blank check, so skipped lines still count and every stored number
        // matches the file.
        int numero = 0;
        for (String texto : linhas) {
            numero++;
            if (texto.trim().length() == 0) {
                continue;
            }
            // The limit of -1 keeps empty trailing fields, so an empty optional processo field can
            // still be indexed.
            String[] campos = texto.split(";", -1);
            LancamentoFolha l = new LancamentoFolha();
            l.linha = numero;
            try {
                l.idFicha = Integer.parseInt(campos[0].trim());
                String[] ficha = FolhaTxtParser.primeiraLinha(conexao, "SELECT D.ID_DESPESA, D.NOME FROM CONTABIL_FICHA_DESPESA F"
                        + " INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA"
                        + " WHERE F.ID_FICHA = ? AND F.ID_ORGAO = ? AND F.ID_EXERCICIO = ?", l.idFicha, orgao, AccountingDialogs.exercicio);
                // The description joins id, expense id and name: sheet 12 shows as "12 - "
                // followed by ID_DESPESA, a space and NOME. It is null when the sheet is not
                // found.
                l.descricaoFicha = ficha == null ? null : l.idFicha + " - " + ficha[0] + " " + ficha[1];
                if (campos[1].trim().length() > 0) {
                    String[] sub = FolhaTxtParser.primeiraLinha(conexao, "SELECT ID_REGDESPESA, NOME FROM CONTABIL_DESPESA WHERE ID_DESPESA = ? AND ID_EXERCICIO = ?",
                            campos[1].trim(), AccountingDialogs.exercicio);
                    l.idSubelemento = sub == null ? -1 : Integer.parseInt(sub[0]);
                    l.descricaoSubelemento = sub == null ? null : campos[1].trim() + " " + sub[1];
                    // The flag is OR-ed in so that one miss cannot be cleared by a later lookup
                    // that succeeds.
                    l.inconsistente |= sub == null;
                }
                l.idFornecedor = Integer.parseInt(campos[2].trim());
                String[] fornecedor = FolhaTxtParser.primeiraLinha(conexao, "SELECT NOME, ID_FORNECEDOR FROM FORNECEDOR WHERE ID_FORNECEDOR = ? AND ID_ORGAO = ?",
                        l.idFornecedor, orgao);
                l.descricaoFornecedor = fornecedor == null ? null : l.idFornecedor + " - " + fornecedor[0];
                // The sheet miss is only recorded here, after the supplier lookup, so both
                // descriptions are filled where possible before the line is flagged.
                l.inconsistente |= ficha == null || fornecedor == null;
                l.valor = Util.parseBrStrToDouble(campos[3].trim());
                l.vencimento = campos[4].trim().length() == 0 ? null : Util.parseBrStrToDate(campos[4].trim());
                l.documento = campos[5].trim();
                l.historico = campos[6].trim();
                // Optional: null when the line has 7 fields or the eighth is blank.
                l.processo = campos.length > 7 && campos[7].trim().length() > 0 ? campos[7].trim() : null;
                // Runs even for a flagged line. If an earlier field throws, it is never reached
                // and the list stays empty.
                lerEmpenhos(conexao, l);
            } catch (RuntimeException e) {
                // campo que falta ou não é número nem data
                l.inconsistente = true;
            }
            lancamentos.add(l);
        }
        return lancamentos;
    }

    /**
     * Loads only commitments of type EMO for the line's sheet and supplier, ordered by commitment
     * number so the lowest comes first in the list.
     */
    private static void lerEmpenhos(Connection conexao, LancamentoFolha l) throws SQLException {
        PreparedStatement ps = conexao.prepareStatement("SELECT ID_REGEMPENHO, ID_EMPENHO, ID_MODALIDADE, ID_COMPRA, ID_LICITACAO, ID_CONTRATO"
                + " FROM CONTABIL_EMPENHO WHERE TIPO_DESPESA = 'EMO' AND ID_FICHA = ? AND ID_FORNECEDOR = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?"
                + " ORDER BY ID_EMPENHO");
        try {
            ps.setInt(1, l.idFicha);
            ps.setInt(2, l.idFornecedor);
            ps.setString(3, AccountingDialogs.ConfigData.idOrgao);
            ps.setInt(4, AccountingDialogs.exercicio);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                l.empenhos.add(new ItemSubempenho(rs.getInt(1), rs.getInt(2), rs.getInt(3), rs.getInt(4), rs.getString(5), rs.getString(6)));
            }
        } finally {
            ps.close();
        }
    }
}
