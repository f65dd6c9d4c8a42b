/*
 * Builds the lines of a report for one empenho record within a set of órgãos in the current
 * exercício. It joins its liquidations with supplier, unit, function, resource and budget nature
 * data, and with any matching stock movement items. The constructor stores the filters and opens
 * the connection. getRelatorio turns the órgão list into bind parameters through valoresDaLista,
 * runs one query and maps each row into a Tabela whose strings already carry their printed labels.
 * Any failure in getRelatorio reaches the caller as a RuntimeException.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class RptSubPedido {

    private Acesso acesso;
    private String idOrgao = "";
    private String idRegEmpenho = "";
    private Connection connection;

    /**
     * idOrgao is a comma-separated list of órgão ids, optionally single-quoted. The connection is
     * taken once here, and getRelatorio uses it and closes it.
     */
    public RptSubPedido(Acesso acesso, String idOrgao, String idRegEmpenho) {
        this.acesso = acesso;
        this.idRegEmpenho = idRegEmpenho;
        this.idOrgao = idOrgao;
        connection = acesso.novaTransacao();
    }

    public List getRelatorio() {
        List list = new ArrayList();
        try {
            // Parsing comes first because the number of values fixes how many placeholders the IN
            // clause gets.
            List<String> orgaos = valoresDaLista(idOrgao);
            StringBuilder marcadores = new StringBuilder();
            // One placeholder per órgão, comma separated; for "1, '2', 3" the text becomes "?, ?,
            // ?".
            for (int i = 0; i < orgaos.size(); i++) {
                marcadores.append(i == 0 ? "?" : ", ?");
            }
            // With no órgãos the clause reads "in (null)", which is valid SQL and matches no row,
            // so the report comes back empty instead of the statement failing on "in ()".
            if (orgaos.isEmpty()) {
                marcadores.append("null");
            }

            // The inner joins keep only empenhos that have a liquidation and full budget
            // classification, while the left joins add stock items from a movement of the same
            // purchase whose document equals the liquidation document. Without such a movement the
            // item columns are null. The exercício is concatenated into the text; only the
            // register id and órgãos are bound. Rows whose parent expense code starts with "31"
            // are excluded, and rows sort by ID_EMPENHO, NUMERO, DATA.
            String query = "select distinct EO.ID_EMPENHO, EO.NUMERO, L.DATA, F.NOME, F.CPF_CNPJ, U.ID_UNIDADE||' '||U.NOME AS UNIDADE, EO.ID_EXERCICIO, \n"
                    + "es.NOME as DESCRICAO, ei.QUANTIDADE, ei.VL_UNITARIO, ei.VL_TOTAL as VALOR, \n"
                    + "l.HISTORICO, L.VALOR as VL_LIQUIDADO, L.DOCUMENTO, \n"
                    + "FU.ID_FUNCAO||' '||FU.NOME as FUNCAO, SF.ID_FUNCAO||' '||SF.NOME as SUBFUNCAO,\n"
                    + "d.ID_DESPESA||' '||d.NOME as NATUREZA, RE.ID_RECURSO||' '||RE.NOME as RECURSO, EO.ID_LICITACAO, MO.NOME AS MODALIDADE, EO.ID_PROCESSO\n"
                    + "from CONTABIL_EMPENHO EO\n"
                    + "inner join CONTABIL_LIQUIDACAO L on L.ID_REGEMPENHO = EO.ID_REGEMPENHO\n"
                    + "inner join FORNECEDOR F on F.ID_FORNECEDOR = EO.ID_FORNECEDOR AND F.ID_ORGAO = EO.ID_ORGAO\n"
                    + "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = EO.ID_FICHA AND FH.ID_ORGAO = EO.ID_ORGAO AND FH.ID_EXERCICIO = EO.ID_EXERCICIO\n"
                    + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = EO.ID_SUBELEMENTO\n"
                    + "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n"
                    + "inner join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                    + "inner join CONTABIL_FUNCAO FU on FU.ID_REGFUNCAO = SF.ID_PARENTE\n"
                    + "inner join CONTABIL_RECURSO RE on RE.ID_RECURSO = FH.ID_APLICACAO\n"
                    + "inner join CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                    + "inner join CONTABIL_UNIDADE U ON U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n"
                    + "left join LICITACAO_MODALIDADE mo on mo.ID_MODALIDADE = eo.ID_MODALIDADE\n"
                    + "left join ESTOQUE_MOVIMENTO em on em.ID_COMPRA = eo.ID_COMPRA and em.ID_ORGAO = eo.ID_ORGAO and em.ID_EXERCICIO = eo.ID_EXERCICIO and em.DOCUMENTO = l.DOCUMENTO\n"
                    + "left join ESTOQUE_MOVIMENTO_ITEM ei on ei.ID_MOVIMENTO = em.ID_MOVIMENTO\n"
                    + "left join ESTOQUE_MATERIAL es on es.ID_MATERIAL = ei.ID_MATERIAL\n"
                    + "where EO.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and EO.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "and EO.ID_REGEMPENHO = ? and EO.ID_ORGAO in (" + marcadores + ") " + "\n"
                    + "and substring(e.ID_DESPESA from 1 for 2) not in ('31')"
                    + "\norder by 1, 2, 3";

            PreparedStatement st = connection.prepareStatement(query);
            // Parameter 1 is the register id, so the órgão values start at index 2, in the same
            // order as their placeholders.
            st.setString(1, idRegEmpenho);
            for (int i = 0; i < orgaos.size(); i++) {
                st.setString(i + 2, orgaos.get(i));
            }

            ResultSet rs = st.executeQuery();

            Tabela tabela = null;
            while (rs.next()) {
                tabela = new Tabela();

                // This unlabelled date is replaced further down by the "DATA: " version, which is
                // the value the row keeps.
                tabela.setData(Util.parseSqlToBrDate(rs.getString("DATA")));
                // getInt gives 0 for a null NUMERO, so such rows take the else branch: ID_EMPENHO
                // 45 with NUMERO 2 gives "No.EMPENHO:45/2", with NUMERO null "No.EMPENHO:45".
                if(rs.getInt("NUMERO") > 0){
                    tabela.setNumero("No.EMPENHO:" + rs.getString("ID_EMPENHO") + "/" + rs.getString("NUMERO"));
                }
                else {
                    tabela.setNumero("No.EMPENHO:" + rs.getString("ID_EMPENHO"));
                }
                tabela.setUnidade("UNIDADE: " + rs.getString("UNIDADE"));
                // Ampersands are written as "&amp;", the same as in the description text below.
                tabela.setFornecedor("FORNECEDOR: " + rs.getString("CPF_CNPJ") + " - " + rs.getString("NOME").replaceAll("&", "&amp;"));

                tabela.setNatureza("NATUREZA: " + rs.getString("NATUREZA"));
                tabela.setRecurso("RECURSO: " + rs.getString("RECURSO"));

                tabela.setData("DATA: " + Util.parseSqlToBrDate(rs.getString("DATA")));
                tabela.setProcesso("PROCESSO: " + rs.getString("ID_PROCESSO"));

                // A null document prints as an empty value rather than the text "null"; licitação
                // and modalidade below follow the same rule.
                String doc = rs.getString("DOCUMENTO") == null ? "" : rs.getString("DOCUMENTO");
                tabela.setDocumento("DOCUMENTO: " + doc);

                tabela.setFuncao("FUNCIONAL: " + rs.getString("FUNCAO") + " " + rs.getString("SUBFUNCAO"));

                String idLicitacao = rs.getString("ID_LICITACAO") == null ? "" : rs.getString("ID_LICITACAO");
                String modalidade = rs.getString("MODALIDADE") == null ? "" : rs.getString("MODALIDADE");
                // With modalidade "PREGÃO" and no licitação id the text is "LICITAÇÃO: PREGÃO "
                // with a trailing space.
                tabela.setLicitacao("LICITAÇÃO: " + modalidade + " " + idLicitacao);

                // stock item description first, then the liquidation history
                if (rs.getString("DESCRICAO") != null) {
                    tabela.setDescricao(rs.getString("DESCRICAO").replaceAll("&", "&amp;"));
                } else if (rs.getDouble("VL_LIQUIDADO") < 0 && rs.getString("HISTORICO") == null) {
                    tabela.setDescricao("VALOR ANULADO");
                } else if (rs.getString("HISTORICO") != null) {
                    tabela.setDescricao(rs.getString("HISTORICO").replaceAll("&", "&amp;"));
                }

                // getDouble returns 0 for SQL null, so lines without a stock item show quantity
                // and unit price 0.
                tabela.setValor1(rs.getDouble("QUANTIDADE"));
                tabela.setValor2(rs.getDouble("VL_UNITARIO"));
                // The Double is unboxed and compared as a number, so an item total of 0 (a null
                // item total included) falls back to the liquidated value. For example, a
                // liquidation of 150.00 with no matching item gets valor3 150.00.
                if (rs.getDouble("VALOR") != new Double(0)) {
                    tabela.setValor3(rs.getDouble("VALOR"));
                }else{
                    tabela.setValor3(rs.getDouble("VL_LIQUIDADO"));
                }
                
                list.add(tabela);
            }

            // Closing the statement also closes its result set under JDBC rules. Both closes run
            // only after every row has been read.
            st.close();
            connection.close();

            return list;
        } catch (Exception e) {
            // SQLException and any parsing error from Util are wrapped unchecked, so callers need
            // no throws clause.
            throw new RuntimeException(e);
        }
    }

    /**
     * Splits on commas, trims each piece, strips one pair of surrounding single quotes and turns
     * doubled quotes inside into single ones. Empty pieces are dropped, so " 1, '2' ,''" yields
     * ["1", "2"], and null yields an empty list. The split runs before unquoting, so a quoted
     * value cannot contain a comma.
     */
    private static List<String> valoresDaLista(String lista) {
        List<String> valores = new ArrayList<String>();
        if (lista == null) {
            return valores;
        }
        for (String item : lista.split(",")) {
            String valor = item.trim();
            if (valor.length() >= 2 && valor.startsWith("'") && valor.endsWith("'")) {
                valor = valor.substring(1, valor.length() - 1).replace("''", "'");
            }
            if (valor.length() > 0) {
                valores.add(valor);
            }
        }
        return valores;
    }

    /**
     * One report line. It is an inner class, so each instance belongs to the RptSubPedido that
     * created it. The strings hold display text with labels already prefixed by getRelatorio.
     */
    public class Tabela {

        private String unidade;
        private String executora;
        private String fornecedor;
        private String recurso;
        private String natureza;
        private String funcao;
        private String cnpj;
        private String licitacao;
        private String data;
        private String numero;
        private String processo;
        private String descricao;
        private String documento;
        /**
         * valor1 is the item quantity, valor2 the unit price and valor3 the item total or, when
         * that is 0, the liquidated value.
         */
        private double valor1;
        private double valor2;
        private double valor3;

        public String getDocumento() {
            return documento;
        }

        public void setDocumento(String documento) {
            this.documento = documento;
        }

        public String getCnpj() {
            return cnpj;
        }

        public void setCnpj(String cnpj) {
            this.cnpj = cnpj;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public String getExecutora() {
            return executora;
        }

        public void setExecutora(String executora) {
            this.executora = executora;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public String getFuncao() {
            return funcao;
        }

        public void setFuncao(String funcao) {
            this.funcao = funcao;
        }

        public String getLicitacao() {
            return licitacao;
        }

        public void setLicitacao(String licitacao) {
            this.licitacao = licitacao;
        }

        public String getNatureza() {
            return natureza;
        }

        public void setNatureza(String natureza) {
            this.natureza = natureza;
        }

        public String getNumero() {
            return numero;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }

        public String getProcesso() {
            return processo;
        }

        public void setProcesso(String processo) {
            this.processo = processo;
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public double getValor1() {
            return valor1;
        }

        public void setValor1(double valor1) {
            this.valor1 = valor1;
        }

        public double getValor2() {
            return valor2;
        }

        public void setValor2(double valor2) {
            this.valor2 = valor2;
        }

        public double getValor3() {
            return valor3;
        }

        public void setValor3(double valor3) {
            this.valor3 = valor3;
        }
    }
}
