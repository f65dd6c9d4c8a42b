/*
 * Builds the "/rpt/processodevolucao.jasper" report from the rows of a caller-supplied query and
 * opens it in a viewer or prints it directly. The constructor shows a progress dialog;
 * exibirRelatorio calls getRelatorio, which maps each row to a Tabela bean. Each bean is enriched
 * with per-row lookups for the empenho's organ, unit, date and sub-element, its payment date and
 * the ficha's expense code. exibirRelatorio then adds organ header parameters, fills the template
 * and disposes the dialog. When vias is 2 every row yields two beans that differ only in their via
 * label.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptEmissaoDevolucao {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Caller-supplied SELECT; must provide ID_ADIANTAMENTO, NUMERO, ID_EMPENHO, ID_FICHA, VALOR,
     * VL_DEVOLUCAO and the other columns read in getRelatorio.
     */
    private String sql = "";
    private Boolean visualizar = true;
    /**
     * Only the value 2 duplicates rows; any other value, including 1 or 0, produces one bean per
     * row with an empty via.
     */
    private int vias;

    public RptEmissaoDevolucao(Acesso acesso, Boolean visualizar, String sql, int vias) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.sql = sql;
        this.vias = vias;
        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relat\u00f3rio...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Paints the dialog right away so it is visible before the report work begins on this
        // thread.
        progresso.update(progresso.getGraphics());
    }

    public synchronized void exibirRelatorio() {
        String orgao = null;
        String setor = null;
        String estado = null;
        List<Tabela> lista = getRelatorio();
        JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(lista);
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

        // Read through a plain ResultSet with 1-based column indexes; if there is no organ row,
        // getString throws SQLException, which is caught and logged, leaving the header fields and
        // logo null.
        ResultSet q = acesso.getQuery(sql);
        byte[] b = null;
        try {
            q.next();
            orgao = q.getString(1);
            // setor takes the third column, CIDADE, from the organ row.
            setor = q.getString(3);
            estado = q.getString(4);
            b = q.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon icon = new ImageIcon();
        if (b != null) {
            icon.setImage(Toolkit.getDefaultToolkit().createImage(b));
        }
        String usuarioData = AccountingDialogs.RefData.name + " - ";
        usuarioData += Util.parseSqlToBrDate(new Date());
        // Keys must match the parameters declared in processodevolucao.jasper; a null logo is
        // passed when BRASAO was empty.
        Map map = new HashMap();
        map.put("orgao", orgao);
        map.put("logo", icon.getImage());
        map.put("empresa", AccountingDialogs.getPartnerDescription());
        map.put("usuario_data", usuarioData);
        map.put("setor", setor);
        map.put("estado", estado);
        map.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        JasperPrint print = null;
        // Any failure in loading, filling, viewing or printing is reported in an error dialog and
        // its stack trace printed.
        try {
            print = JasperFillManager.fillReport(
                    getClass().getResourceAsStream("/rpt/processodevolucao.jasper"), map, dataSource);
            if (visualizar) {
                new JasperViewer(print, false).setVisible(true);
            } else {
                JasperPrintManager.printReport(print, false);
            }
        } catch (Exception e) {
            javax.swing.JOptionPane.showMessageDialog(null, "Falha ao gerar relat\u00f3rio!", "Erro", 0);
            e.printStackTrace();
        }
        // Reached even after a fill failure, since the catch above does not return.
        progresso.dispose();
    }

    public List getRelatorio() {
        List lista = new ArrayList();
        EddyDataSource.Query q = acesso.newQuery(sql);
        // Progress counts from 0 up to rowCount - 1, so with three rows the bar receives 0, 1 and
        // 2 against a maximum of 3.
        progresso.setMaxProgress(q.getRowCount());
        int i = 0;
        while (q.next()) {
            progresso.setProgress(i);
            Tabela t = new Tabela();
            t.setProcesso(Util.formatar("0000", q.getInt("ID_ADIANTAMENTO")));
            // A NUMERO of zero or less leaves numero null, so the report shows it blank.
            if (q.getInt("NUMERO") > 0) {
                t.setNumero(Util.formatar("000", q.getInt("NUMERO")));
            }
            t.setEmpenho(Util.formatar("0000", q.getInt("ID_EMPENHO")));
            // buscarDadosEmpenho returns null for an empty id or no match (e.g. an empenho without
            // sub-elemento); the row then leaves organ, unit, date and sub-elemento empty.
            String[] s = buscarDadosEmpenho(q.getString("ID_EMPENHO"), q.getString("NUMERO"));
            if (s != null) {
                t.setOrgao(s[0]);
                t.setUnidade(s[1]);
                t.setDt_empenho(Util.parseSqlToBrDate(s[2]));
                t.setSub_elemento(Util.extrairStr(s[3]));
            }
            // Payment date, or "" when the empenho id is empty or no payment row matches.
            t.setDt_pagamento(buscarDataPagamento(q.getString("ID_EMPENHO"), q.getString("NUMERO")));
            t.setDt_vencimento(Util.parseSqlToBrDate(q.getDate("DT_VENCIMENTO")));
            t.setDt_termino(Util.parseSqlToBrDate(q.getDate("DT_TERMINO")));
            t.setMotivo(q.getString("MOTIVO"));
            t.setAgencia(q.getString("AGENCIA"));
            t.setBanco(q.getString("FEBRABAN"));
            t.setN_conta(q.getString("CONTA_NUMERO"));
            t.setCpf(q.getString("CPF_CNPJ"));
            // Expense code and name looked up from the row's ID_FICHA.
            t.setNatureza(buscarNaturezaFicha(q.getString("ID_FICHA")));
            t.setResponsavel(q.getString("FORNECEDOR"));
            t.setValor(q.getDouble("VALOR"));
            // Effective value is VALOR minus VL_DEVOLUCAO; for example 1000.0 with 250.0 returned
            // gives 750.0.
            t.setVl_efetivado(q.getDouble("VALOR") - q.getDouble("VL_DEVOLUCAO"));
            t.setVl_devolucao(q.getDouble("VL_DEVOLUCAO"));
            // The label is set on t before cloning so the copy inherits every other field, then
            // overwritten on the copy; the two beans are added next to each other so both vias
            // print in sequence. Because every field is a String or double, setVia on t2 leaves t
            // unchanged.
            if (vias == 2) {
                t.setVia("1\u00aa VIA");
                Tabela t2 = (Tabela) t.clone();
                lista.add(t);
                t2.setVia("2\u00aa VIA");
                lista.add(t2);
            } else {
                t.setVia("");
                lista.add(t);
            }
            i++;
        }
        return lista;
    }

    /**
     * Array layout: [0] masked organ id and name, [1] masked unit id and name, [2] raw E.DATA
     * string for the caller to format, [3] masked sub-element code and name. Returns null for an
     * empty id or when the inner joins find no row.
     */
    private String[] buscarDadosEmpenho(String id, String numero) {
        String[] ret = new String[4];
        if (id.length() == 0) {
            return null;
        }
        // id and numero are inserted unquoted; organ and exercise come from AccountingDialogs, so
        // only empenhos of the configured organ and current exercise match.
        String sql = "SELECT O.ID_ORGAO, O.NOME, U.ID_UNIDADE, U.NOME, E.DATA, D.ID_DESPESA, D.NOME\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND E.ID_EXERCICIO = F.ID_EXERCICIO AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = F.ID_UNIDADE AND U.ID_EXERCICIO = F.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = F.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "WHERE E.ID_EMPENHO = " + id + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND E.NUMERO = " + numero;
        EddyDataSource.Query q = acesso.newQuery(sql);
        if (q.next()) {
            ret[0] = Util.mascarar("##.##.##", q.getString(1)) + " " + q.getString(2);
            ret[1] = Util.mascarar("##.##.##", q.getString(3)) + " " + q.getString(4);
            ret[2] = q.getString(5);
            // Exercises before the year in this condition use the shorter sub-element mask; later
            // ones use the longer mask with three extra digits.
            if (AccountingDialogs.exercicio < 2013) {
                ret[3] = Util.mascarar("#.#.##.##.##", q.getString(6)) + " " + q.getString(7);
            } else {
                ret[3] = Util.mascarar("#.#.##.##.##.###", q.getString(6)) + " " + q.getString(7);
            }
            return ret;
        } else {
            return null;
        }
    }

    private String buscarDataPagamento(String id, String numero) {
        if (id.length() == 0) {
            return "";
        }
        // Without ORDER BY, an empenho with several payments gets whichever payment row the
        // database returns first.
        String sql = "SELECT P.DATA\n"
                + "FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "WHERE E.ID_EMPENHO = " + id + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND E.NUMERO = " + numero;
        EddyDataSource.Query q = acesso.newQuery(sql);
        return q.next() ? Util.parseSqlToBrDate(q.getString(1)) : "";
    }

    private String buscarNatureza(String id) {
        if (id.length() == 0) {
            return "";
        }
        String sql = "SELECT D.ID_DESPESA, D.NOME\n"
                + "FROM CONTABIL_FICHA_DESPESA F\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                + "WHERE F.ID_FICHA = " + id + " AND F.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND F.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        EddyDataSource.Query q = acesso.newQuery(sql);
        return q.next() ? Util.mascarar("#.#.##.##", q.getString(1)) + " " + q.getString(2) : "";
    }

    /**
     * Masked expense code of the ficha with its name, for the configured organ and current
     * exercise; "" for an empty id or no match.
     */
    private String buscarNaturezaFicha(String id) {
        if (id.length() == 0) {
            return "";
        }
        String sql = "SELECT D.ID_DESPESA, D.NOME\n"
                + "FROM CONTABIL_FICHA_DESPESA F\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                + "WHERE F.ID_FICHA = " + id + " AND F.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND F.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        EddyDataSource.Query q = acesso.newQuery(sql);
        return q.next() ? Util.mascarar("#.#.##.##", q.getString(1)) + " " + q.getString(2) : "";
    }

    /**
     * Bean read by JRBeanCollectionDataSource through its getters; Cloneable so the two-via path
     * can copy a fully filled row.
     */
    public class Tabela implements Cloneable {

        private String processo;
        private String numero;
        private String empenho;
        private String orgao;
        private String unidade;
        private String natureza;
        private String responsavel;
        private String cpf;
        private String dt_empenho;
        private String dt_pagamento;
        /**
         * Holds "1ª VIA", "2ª VIA" or an empty string, depending on vias.
         */
        private String via;
        private String motivo;
        private String dt_vencimento;
        private String dt_termino;
        private String agencia;
        private String n_conta;
        private String banco;
        private String sub_elemento;
        private double valor;
        private double vl_devolucao;
        /**
         * VALOR minus VL_DEVOLUCAO, computed in getRelatorio.
         */
        private double vl_efetivado;

        /**
         * Object.clone copies fields one by one, which suffices because all fields are Strings or
         * primitives.
         */
        @Override
        public Object clone() {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                throw new RuntimeException(e); // should never occur, using super.clone() so cloning supported.
            }
        }

        public String getSub_elemento() {
            return sub_elemento;
        }

        public void setSub_elemento(String sub_elemento) {
            this.sub_elemento = sub_elemento;
        }

        public String getAgencia() {
            return agencia;
        }

        public void setAgencia(String agencia) {
            this.agencia = agencia;
        }

        public String getBanco() {
            return banco;
        }

        public void setBanco(String banco) {
            this.banco = banco;
        }

        public String getN_conta() {
            return n_conta;
        }

        public void setN_conta(String n_conta) {
            this.n_conta = n_conta;
        }

        public String getDt_vencimento() {
            return dt_vencimento;
        }

        public void setDt_vencimento(String dt_vencimento) {
            this.dt_vencimento = dt_vencimento;
        }

        public String getDt_termino() {
            return dt_termino;
        }

        public void setDt_termino(String dt_termino) {
            this.dt_termino = dt_termino;
        }

        public String getProcesso() {
            return processo;
        }

        public void setProcesso(String processo) {
            this.processo = processo;
        }

        public String getNumero() {
            return numero;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }

        public String getEmpenho() {
            return empenho;
        }

        public void setEmpenho(String empenho) {
            this.empenho = empenho;
        }

        public String getOrgao() {
            return orgao;
        }

        public void setOrgao(String orgao) {
            this.orgao = orgao;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public String getNatureza() {
            return natureza;
        }

        public void setNatureza(String natureza) {
            this.natureza = natureza;
        }

        public String getResponsavel() {
            return responsavel;
        }

        public void setResponsavel(String responsavel) {
            this.responsavel = responsavel;
        }

        public String getCpf() {
            return cpf;
        }

        public void setCpf(String cpf) {
            this.cpf = cpf;
        }

        public String getDt_empenho() {
            return dt_empenho;
        }

        public void setDt_empenho(String dt_empenho) {
            this.dt_empenho = dt_empenho;
        }

        public String getDt_pagamento() {
            return dt_pagamento;
        }

        public void setDt_pagamento(String dt_pagamento) {
            this.dt_pagamento = dt_pagamento;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public double getVl_devolucao() {
            return vl_devolucao;
        }

        public void setVl_devolucao(double vl_devolucao) {
            this.vl_devolucao = vl_devolucao;
        }

        public double getVl_efetivado() {
            return vl_efetivado;
        }

        public void setVl_efetivado(double vl_efetivado) {
            this.vl_efetivado = vl_efetivado;
        }

        public String getVia() {
            return via;
        }

        public void setVia(String via) {
            this.via = via;
        }

        public String getMotivo() {
            return motivo;
        }

        public void setMotivo(String motivo) {
            this.motivo = motivo;
        }
    }
}
