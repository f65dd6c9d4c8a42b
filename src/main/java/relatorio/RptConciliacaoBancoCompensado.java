package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Conciliação bancária de uma conta no mês pelos cheques compensados (CONTABIL_COMPENSADO): os
 * movimentos do mês (CONTABIL_MOVIMENTO_BANCO) como linhas Normal; as saídas até o fim do mês
 * ainda não compensadas, como SaidaNaoConsideradaPeloBanco (cheques em trânsito); e as
 * compensações do mês que o usuário marcou com outra situação, com o seu tipo. Cada linha traz o
 * saldo anterior da conta; sem nenhuma, há uma linha SemMovimentacao com ele. Sem porMes, o saldo
 * anterior e as linhas Normal são os de dataInicial a dataFinal; as demais seguem o mês.
 */
public class RptConciliacaoBancoCompensado {

    /** A ordem segue as situações de CompensacaoCheque (1 a 5): ordinal() + 1 é o código gravado nos arquivos. */
    public enum TipoConciliacao {
        SaldoConformeExtratoBancario, EntradaNaoConsideradaPeloBanco, SaidaNaoConsideradaPelaContabilidade,
        EntradaNaoConsideradaPelaContabilidade, SaidaNaoConsideradaPeloBanco, Normal, SemMovimentacao
    }

    private Acesso acesso;
    private int mes;
    private boolean porMes;
    private String dataInicial, dataFinal;
    private int idConta;
    private String orgao;
    private int exercicio;

    public RptConciliacaoBancoCompensado(Dialog pai, Acesso acesso, boolean visualizar, String titulo, String subtitulo, String filtro,
            boolean porMes, String dataInicial, String dataFinal, int mes, int idConta, String orgao, int exercicio, String texto,
            String empresa, String usuario) {
        this.acesso = acesso;
        this.mes = mes;
        this.porMes = porMes;
        this.dataInicial = dataInicial;
        this.dataFinal = dataFinal;
        this.idConta = idConta;
        this.orgao = orgao;
        this.exercicio = exercicio;
    }

    /** Movimentos (D menos R) da conta no exercício da sessão antes do mês, ou antes de dataInicial quando não porMes. */
    public static double getSaldoAnterior(Acesso acesso, int idConta, int mes, String dataInicial, String dataFinal, boolean porMes) {
        return EmissaoRelatorio.soma(EmissaoRelatorio.linhas(acesso, "SELECT SUM(CASE WHEN ESPECIE = 'D' THEN VALOR ELSE -VALOR END) AS VALOR "
                + "FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_CONTA = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ? AND "
                + (porMes ? "EXTRACT(MONTH FROM DATA) < ?" : "DATA < ?"), idConta, AccountingDialogs.ConfigData.idOrgao,
                AccountingDialogs.exercicio, porMes ? (Object) mes : EmissaoRelatorio.data(dataInicial, "1900-01-01")), "VALOR");
    }

    public List getRelatorio() {
        List<Tabela> linhas = new ArrayList<Tabela>();
        double anterior = getSaldoAnterior(acesso, idConta, mes, dataInicial, dataFinal, porMes);
        Object[] chave = {idConta, orgao, exercicio, mes};
        for (Map<String, Object> m : EmissaoRelatorio.linhas(acesso, "SELECT DATA, DOCUMENTO, HISTORICO, ESPECIE, VALOR FROM CONTABIL_MOVIMENTO_BANCO "
                + "WHERE ID_CONTA = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ? AND " + (porMes ? "EXTRACT(MONTH FROM DATA) = ?" : "DATA BETWEEN ? AND ?")
                + " ORDER BY DATA, ID_REGBANCO", porMes ? chave : new Object[] {idConta, orgao, exercicio, EmissaoRelatorio.data(dataInicial, "1900-01-01"),
                EmissaoRelatorio.data(dataFinal, "9999-12-31")})) {
            linhas.add(new Tabela(TipoConciliacao.Normal, m, anterior, "D".equals(m.get("ESPECIE"))));
        }
        for (Map<String, Object> m : EmissaoRelatorio.linhas(acesso, "SELECT M.DATA, M.DOCUMENTO, M.HISTORICO, M.VALOR FROM CONTABIL_MOVIMENTO_BANCO M "
                + "WHERE M.ID_CONTA = ? AND M.ID_ORGAO = ? AND M.ID_EXERCICIO = ? AND EXTRACT(MONTH FROM M.DATA) <= ? AND M.ESPECIE = 'R' "
                + "AND COALESCE(M.DOCUMENTO, '') <> '' AND NOT EXISTS (SELECT 1 FROM CONTABIL_COMPENSADO C WHERE C.ID_CONTA = M.ID_CONTA "
                + "AND C.ID_ORGAO = M.ID_ORGAO AND C.CHEQUE = M.DOCUMENTO AND EXTRACT(YEAR FROM C.DATA) * 100 + EXTRACT(MONTH FROM C.DATA) <= "
                + "M.ID_EXERCICIO * 100 + ?) ORDER BY M.DATA", idConta, orgao, exercicio, mes, mes)) {
            linhas.add(new Tabela(TipoConciliacao.SaidaNaoConsideradaPeloBanco, m, anterior, false));
        }
        for (Map<String, Object> m : EmissaoRelatorio.linhas(acesso, "SELECT DATA, CHEQUE AS DOCUMENTO, 'COMPENSAÇÃO' AS HISTORICO, SITUACAO, VALOR "
                + "FROM CONTABIL_COMPENSADO WHERE ID_CONTA = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ? AND EXTRACT(MONTH FROM DATA) = ? "
                + "AND SITUACAO <> '1' ORDER BY DATA", chave)) {
            TipoConciliacao tipo = TipoConciliacao.values()[Util.extrairInteiro(m.get("SITUACAO")) - 1];
            linhas.add(new Tabela(tipo, m, anterior, tipo.name().startsWith("Entrada")));
        }
        if (linhas.isEmpty()) {
            linhas.add(new Tabela(TipoConciliacao.SemMovimentacao, null, anterior, false));
        }
        return linhas;
    }

    /** Uma linha da conciliação: tipo, data (dd/MM/yyyy), documento, histórico, depósito ou retirada e o saldo anterior. */
    public static class Tabela {

        private TipoConciliacao tipo;
        private String data = "";
        private String documento = "";
        private String historico = "";
        private double deposito;
        private double retirada;
        private double anterior;

        Tabela(TipoConciliacao tipo, Map<String, Object> linha, double anterior, boolean entrada) {
            this.tipo = tipo;
            this.anterior = anterior;
            if (linha != null) {
                data = Util.parseSqlToBrDate(linha.get("DATA"));
                documento = Util.extrairStr(linha.get("DOCUMENTO")).trim();
                historico = Util.extrairStr(linha.get("HISTORICO"));
                double valor = Util.extrairDouble(linha.get("VALOR"));
                deposito = entrada ? valor : 0;
                retirada = entrada ? 0 : valor;
            }
        }

        public TipoConciliacao getTipo() {
            return tipo;
        }

        public String getData() {
            return data;
        }

        public String getDocumento() {
            return documento;
        }

        public String getHistorico() {
            return historico;
        }

        public double getDeposito() {
            return deposito;
        }

        public double getRetirada() {
            return retirada;
        }

        public double getAnterior() {
            return anterior;
        }
    }
}
