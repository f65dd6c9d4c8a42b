/*
 * Builds the report of EMO and EMR commitments whose licitação or processo field contains a search
 * term, dated within a period, with committed, liquidated and paid totals per row. The constructor
 * shows a progress dialog; exibirRelatorio then calls getRelatorio, reads the organ's header data,
 * fills /rpt/empenholicitacao.jasper and either opens the viewer or prints without a dialog. For
 * every commitment found, getRelatorio issues three more queries (getEmpenhado, getLiquidado,
 * getPagamento) and, when apenasPagoIntegral is set, two more through isTotalmentePago, all
 * through the shared Acesso and restricted to the configured organ.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Relatório de empenhos liquidados por licitação ou processo.
 */
public class RptEmpenhoLicitacao {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Search term used in the LIKE condition and repeated in the report title.
     */
    private String licitacao = "";
    /**
     * Only displayed in the subtitle; the queries filter by filtroPeriodo instead.
     */
    private String dataInicial = "";
    private String dataFinal = "";
    /**
     * SQL text inserted right after BETWEEN in four queries, so it must read as "<start> AND
     * <end>".
     */
    private String filtroPeriodo = "";
    private Boolean visualizar = true;
    private int tipoFiltro = 0; // 0 = ID_LICITACAO, outro = ID_PROCESSO
    /**
     * When true, rows whose register's payments differ from its value are dropped from the result.
     */
    private Boolean apenasPagoIntegral;

    /**
     * The dialog is shown and painted immediately so it is visible while the queries run; its
     * maximum is set in getRelatorio.
     */
    public RptEmpenhoLicitacao(Dialog dialog, Acesso acesso, Boolean visualizar, String licitacao, String filtroPeriodo,
            String dataInicial, String dataFinal, int tipoFiltro, boolean apenasPagoIntegral) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.licitacao = licitacao;
        this.filtroPeriodo = filtroPeriodo;
        this.dataInicial = dataInicial;
        this.dataFinal = dataFinal;
        this.tipoFiltro = tipoFiltro;
        this.progresso = new DlgProgresso(dialog, 0, 0);
        this.progresso.getLabel().setText("Preparando relatório...");
        this.progresso.setMinProgress(0);
        this.progresso.setVisible(true);
        this.progresso.update(progresso.getGraphics());
        this.apenasPagoIntegral = apenasPagoIntegral;
    }

    public synchronized void exibirRelatorio() {
        String cor = null;
        String cor_status_orgao = null;
        String conexao = null;
        String orgao = null;
        List itens = (List) getRelatorio();
        JRBeanCollectionDataSource jrds = new JRBeanCollectionDataSource(itens);
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sql);
        byte[] brasao = null;
        // If the organ row is missing, getString throws, the catch only logs it, and the header
        // fields and logo stay null.
        try {
            rs.next();
            orgao = rs.getString(1);
            rs.getString(3); //cidade do órgão
            cor_status_orgao = rs.getString(4); //estado do órgão
            brasao = rs.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon logo = new ImageIcon();
        if (brasao != null) {
            logo.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }

         String refData = AccountingDialogs.RefData.name + " - ";
        String filtro = refData + Util.parseSqlToBrDate(new Date());
        
        HashMap map = new HashMap();

        map.put("orgao", orgao);
        map.put("logo", logo.getImage());
        map.put("empresa", AccountingDialogs.getPartnerDescription());
        map.put("usuario_data", filtro);
        map.put("secretaria", cor);
        map.put("setor", conexao);
        map.put("estado", cor_status_orgao);
        
        map.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        // The raw search term and the displayed dates go into the title and subtitle.
        map.put("titulo", "EMPENHOS LIQUIDADOS POR LICITAÇÃO - " + licitacao);
        map.put("subtitulo", "PERÍODO DE " + dataInicial + " À " + dataFinal);
        JasperPrint rel = null;
        try {
            rel = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/empenholicitacao.jasper"), map, jrds);
            if (visualizar) {
                JasperViewer.viewReport(rel, false);
            } else {
                progresso.setVisible(false);
                JasperPrintManager.printReport(rel, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progresso.dispose();
    }

    public List getRelatorio() {
        List itens = new ArrayList();
        String sql = "";
        String campo;

        // Any tipoFiltro other than 0 searches the processo field.
        if (tipoFiltro == 0) { //filtro por ID_LICITACAO
            campo = "E.ID_LICITACAO";
        } else { //filtro por ID_PROCESSO
            campo = "E.ID_PROCESSO";
        }
        // aspas simples duplicadas para não quebrar o literal SQL
        String termo = String.valueOf(licitacao).replace("'", "''");
        // LIKE with wildcards on both sides matches substrings, e.g. a term "12" also matches
        // "112" and "120"; rows come ordered by modality id and then licitação. Columns: 0 ficha,
        // 1 date, 2 id, 3 type, 4 supplier, 5 history, 7 contract, 8 process, 10 modality name, 11
        // exercise, 14 register.
        sql = "SELECT E.ID_FICHA, E.DATA, E.ID_EMPENHO, E.TIPO_DESPESA, F.NOME, E.HISTORICO, E.VALOR, "
                + "\nE.ID_CONTRATO, E.ID_PROCESSO, FH.ID_UNIDADE, M.NOME, E.ID_EXERCICIO, E.ID_MODALIDADE, E.ID_LICITACAO, E.ID_REGEMPENHO"
                + "\nFROM CONTABIL_EMPENHO E"
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO"
                + "\nLEFT JOIN LICITACAO_MODALIDADE M ON M.ID_MODALIDADE = E.ID_MODALIDADE"
                + "\nINNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO"
                + "\nWHERE " + campo + " LIKE '%" + termo + "%'"
                + "\nAND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + ""
                + "\nAND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + "\nAND E.TIPO_DESPESA IN ('EMO', 'EMR')"
                + "\nAND E.DATA BETWEEN " + filtroPeriodo + " order by E.ID_MODALIDADE, E.ID_LICITACAO";

        Vector vetor = this.acesso.getVector(sql);

        // Progress runs from 0 to size - 1; an empty result sets the maximum to -1.
        progresso.setMaxProgress(vetor.size() - 1);
        for (int i = 0; i < vetor.size(); i++) {
            this.progresso.setProgress(i);
            Object[] linha = (Object[]) vetor.get(i);
            Tabela item = new Tabela();
            item.setData(Util.parseSqlToBrDate(linha[1]));
            // EMO rows get the prefix "O-"; every other type, here only EMR, gets "R-".
            if (Util.extrairStr(linha[3]).equals("EMO")) {
                item.setId_empenho("O-" + Util.formatar("0000", Util.extrairInteiro(linha[2])));
            } else {
                item.setId_empenho("R-" + Util.formatar("0000", Util.extrairInteiro(linha[2])));
            }

            // Modality comes through a LEFT JOIN, so commitments without a modality still appear.
            item.setModalidade(Util.extrairStr(linha[10]).toUpperCase());
            item.setId_ficha(Util.extrairInteiro(linha[0]));
            item.setFornecedor(Util.extrairStr(linha[4]));
            item.setHistorico(Util.extrairStr(linha[5]));

            // The three totals are looked up per row using the id, type and exercise of that row.
            item.setEmpenhado(getEmpenhado(Util.extrairInteiro(linha[2]), Util.extrairStr(linha[3]), Util.extrairInteiro(linha[11])));
            item.setLiquidado(getLiquidado(Util.extrairInteiro(linha[2]), Util.extrairStr(linha[3]), Util.extrairInteiro(linha[11])));

            item.setContrato(Util.extrairStr(linha[7]));
            item.setProcesso(Util.extrairStr(linha[8]));

            item.setPago(getPagamento(Util.extrairInteiro(linha[2]), Util.extrairStr(linha[3]), Util.extrairInteiro(linha[11])));
                    
            // isTotalmentePago runs only when the flag is set, because && short-circuits; without
            // the flag every row is kept.
            if (apenasPagoIntegral && isTotalmentePago(Util.extrairInteiro(linha[14]))) {
                itens.add(item);
            } else if(!apenasPagoIntegral) {
                itens.add(item);
            }
        }
        return itens;
    }

    /**
     * Sums EMO and EOA values for an EMO commitment, otherwise EMR and ERA, counting only rows
     * whose own date is in the period.
     */
    public double getEmpenhado(int idEmpenho, String tipoDespesa, int idExercicio) {
        String sql = "";
        String query = " ";
        String filtro;
        if (tipoDespesa.equals("EMO")) {
            filtro = "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA')";
        } else {
            filtro = "\nAND E.TIPO_DESPESA IN ('EMR', 'ERA')";
        }

        sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E WHERE E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND E.DATA BETWEEN " + filtroPeriodo + " AND E.ID_EMPENHO = " + idEmpenho
                + filtro + " AND E.ID_EXERCICIO = " + idExercicio;

       
        Vector vetorValor = this.acesso.getVector(sql);
        // Row 0 is read without an empty check, relying on the SUM query always returning one row.
        double result = Util.extrairDouble(((Object[]) vetorValor.get(0))[0]);
        return result;
    }

    /**
     * Sums liquidations joined by register to empenho rows of the same id and type family (four
     * types each), filtering on the liquidation date.
     */
    public double getLiquidado(int idEmpenho, String tipoDespesa, int idExercicio) {
        String sql = "";
        String query = " ";
        String filtro;
        if (tipoDespesa.equals("EMO")) {
            filtro = "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')";
        } else {
            filtro = "\nAND E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA')";
        }

        sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E "
                + "ON E.ID_REGEMPENHO = L.ID_REGEMPENHO WHERE E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND L.DATA BETWEEN " + filtroPeriodo + " AND E.ID_EMPENHO = " + idEmpenho
                + filtro + " AND E.ID_EXERCICIO = " + idExercicio;

        Vector vetorValor = this.acesso.getVector(sql);
        double result = Util.extrairDouble(((Object[]) vetorValor.get(0))[0]);
        return result;
    }

    /**
     * Same shape as getLiquidado, but over CONTABIL_PAGAMENTO and filtering on the payment date.
     */
    public double getPagamento(int idEmpenho, String tipoDespesa, int idExercicio) {
        String sql = "";
        String query = " ";
        String filtro;
        if (tipoDespesa.equals("EMO")) {
            filtro = "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')";
        } else {
            filtro = "\nAND E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA')";
        }

        sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P "
                + "ON P.ID_REGEMPENHO = E.ID_REGEMPENHO WHERE E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND P.DATA BETWEEN " + filtroPeriodo + " AND E.ID_EMPENHO = " + idEmpenho
                + filtro + " AND E.ID_EXERCICIO = " + idExercicio;

        Vector vetorValor = this.acesso.getVector(sql);
        double result = Util.extrairDouble(((Object[]) vetorValor.get(0))[0]);
        return result;
    }

    /**
     * Compares total payments of the register with the VALOR of its empenho row, ignoring the
     * period; both reads take row 0.
     */
    private boolean isTotalmentePago(int idRegEmpenho) {
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO = " + idRegEmpenho;
        double valorPago = Util.extrairDouble(((Object[])this.acesso.getMatrizPura(sql).get(0))[0]);
        
        String sqlValor = "SELECT VALOR FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = " + idRegEmpenho;
        double valorOriginal = Util.extrairDouble(((Object[])this.acesso.getMatrizPura(sqlValor).get(0))[0]);
        
        // Exact double equality: paid 1000.0 against value 1000.0 gives true, while 999.99 or a
        // larger sum such as 1000.01 gives false.
        if (valorPago == valorOriginal) {
            return true;
        }

        return false;
    }
    
    /**
     * Bean read by JRBeanCollectionDataSource through its getters, so template field names such as
     * id_empenho and id_ficha must match the getter names.
     */
    public class Tabela {

        private String data;
        private String idEmpenho;
        private String fornecedor;
        private String historico;
        private String modalidade;
        private int idFicha;
        private String contrato;
        private String processo;
        private double empenhado;
        private double liquidado;
        private double pago;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getId_empenho() {
            return idEmpenho;
        }

        public void setId_empenho(String idEmpenho) {
            this.idEmpenho = idEmpenho;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public String getHistorico() {
            return historico;
        }

        public void setHistorico(String historico) {
            this.historico = historico;
        }

        public int getId_ficha() {
            return idFicha;
        }

        public void setId_ficha(int idFicha) {
            this.idFicha = idFicha;
        }

        public String getContrato() {
            return contrato;
        }

        public void setContrato(String contrato) {
            this.contrato = contrato;
        }

        public String getProcesso() {
            return processo;
        }

        public void setProcesso(String processo) {
            this.processo = processo;
        }

        public double getEmpenhado() {
            return empenhado;
        }

        public void setEmpenhado(double empenhado) {
            this.empenhado = empenhado;
        }

        public double getLiquidado() {
            return liquidado;
        }

        public void setLiquidado(double liquidado) {
            this.liquidado = liquidado;
        }

        public String getModalidade() {
            return modalidade;
        }

        public void setModalidade(String modalidade) {
            this.modalidade = modalidade;
        }

        public double getPago() {
            return pago;
        }

        public void setPago(double pago) {
            this.pago = pago;
        }
    }
}
