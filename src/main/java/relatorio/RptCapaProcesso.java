/*
 * Builds and outputs a process-cover label report for agreements. The constructor stores the query
 * and opens a progress dialog. exibirRelatorio calls getRelatorio, which turns each query row into
 * a Tabela bean: it formats dates, adds up to five amendment lines from buscarAditivos, and adds
 * the supplier and contract data from buscarFornecedor plus up to five child-contract lines from
 * buscarContratos. The beans fill EtiquetaCapaProcesso.jasper, and the result is either shown in a
 * viewer or sent straight to the printer. The progress dialog opened in the constructor is
 * disposed at the end of exibirRelatorio.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;
import contabil.SupplierPickerDialog;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptCapaProcesso {

    /**
     * Database access used for the main query and for every per-row lookup of amendments,
     * suppliers and contracts.
     */
    private Acesso acesso;
    /**
     * Shown by the constructor, advanced once per row in getRelatorio, hidden before direct
     * printing and disposed at the end of exibirRelatorio.
     */
    private DlgProgresso progresso;
    /**
     * Caller-supplied query that drives one label per returned row.
     */
    private String sql = "";
    /**
     * True opens the filled report in a viewer; false prints it with no print dialog.
     */
    private Boolean visualizar = true;

    /**
     * The query in sql is read by column position, indexes 0 to 13, so it must return at least 14
     * columns in the order getRelatorio expects. update(getGraphics()) paints the dialog at once
     * instead of waiting for a later repaint.
     */
    public RptCapaProcesso(Dialog pai, Acesso acessoApp, Boolean visualizar, String sql) {
        this.acesso = acessoApp;
        this.visualizar = visualizar;
        this.sql = sql;
        // The progress range is left open here; getRelatorio sets the maximum once the row count
        // is known.
        progresso = new DlgProgresso(pai, 0, 0);
        progresso.getLabel().setText("Preparando etiquetas...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    /**
     * Runs the whole pipeline: it loads the rows, fills the compiled template and then either
     * shows or prints the result.
     */
    public void exibirRelatorio() {
        List lista = getRelatorio();
        // The report reads its fields through the getters of the Tabela beans in this list.
        JRBeanCollectionDataSource jrds = new JRBeanCollectionDataSource(lista);
        // The map is passed empty, so every value printed on the label comes from the beans.
        HashMap args = new HashMap();
        JasperPrint jasperPrint = null;
        try {
            // The template is read from the classpath, not from disk.
            jasperPrint = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/EtiquetaCapaProcesso.jasper"), args, jrds);
            if (this.visualizar) {
                // Passing false to JasperViewer means closing the viewer window leaves the
                // application running.
                new JasperViewer(jasperPrint, false).setVisible(true);
            } else {
                // The progress dialog is hidden before printing because no viewer follows in this
                // branch.
                progresso.setVisible(false);
                // False skips the print dialog, so the job goes to the default printer.
                JasperPrintManager.printReport(jasperPrint, false);
            }
        } catch (Exception e) {
            // Fill or print errors are reported through Util.erro; the dispose below still runs
            // afterwards.
            Util.erro("Falha ao gerar relatorio", e);
        }
        progresso.dispose();
    }

    /**
     * Builds one Tabela per row of sql and performs three extra queries per row, keyed on column 5
     * (buscarAditivos, buscarFornecedor) and on the contract id from column 1 of the supplier
     * result (buscarContratos).
     */
    public List getRelatorio() {
        List retorno = new ArrayList();
        Vector dados = acesso.getVector(sql);
        // The maximum is the last row index, so with 3 rows it is 2 and the progress runs 0, 1, 2.
        progresso.setMaxProgress(dados.size() - 1);
        for (int i = 0; i < dados.size(); i++) {
            progresso.setProgress(i);
            Object obj[] = (Object[]) dados.get(i);
            Tabela bean = new Tabela();
            bean.setConcedente(Util.extrairStr(obj[0]));
            bean.setnConvenio(Util.extrairStr(obj[1]));
            bean.setValorTotal(Util.extrairDouble(obj[2]));
            bean.setDtConvenio(Util.parseSqlToBrDate(Util.extrairStr(obj[3])));
            // The period text joins the start date from column 4 and the end date from column 13
            // with " Até " between them.
            bean.setVigencia(Util.parseSqlToBrDate(Util.extrairStr(obj[4])) + " Até " + Util.parseSqlToBrDate(Util.extrairStr(obj[13])));
            // The masked value is only for display; the unmasked column 5 is the key passed to
            // buscarAditivos and buscarFornecedor below.
            bean.setnEddydata(Util.mascarar("####/####", Util.extrairStr(obj[5])));
            bean.setAssunto(Util.extrairStr(obj[6]));
            bean.setVlConvenente(Util.extrairDouble(obj[10]));
            bean.setVlContra(Util.extrairDouble(obj[11]));
            bean.setControleArq(Util.extrairStr(obj[12]));
            if (Util.extrairStr(obj[9]).isEmpty()) {
                bean.setInteressado("Todos");
            } else {
                bean.setInteressado(Util.extrairStr(obj[9]));
            }

            // All five amendment slots start as empty strings, so unused slots print blank rather
            // than null.
            bean.setAditivo1("");
            bean.setAditivo2("");
            bean.setAditivo3("");
            bean.setAditivo4("");
            bean.setAditivo5("");
            // With two amendments found, only aditivo1 and aditivo2 are filled and aditivo3 to
            // aditivo5 stay "".
            ArrayList vigMax = buscarAditivos(Util.extrairStr(obj[5]));
            if (vigMax.size() > 0) {
                for (int v = 0; v < vigMax.size(); v++) {
                    // Only indexes 0 to 4 have a case, so a sixth or later amendment is dropped
                    // from the label.
                    switch (v) {
                        case 0:
                            bean.setAditivo1((String) vigMax.get(v));
                            break;
                        case 1:
                            bean.setAditivo2((String) vigMax.get(v));
                            break;
                        case 2:
                            bean.setAditivo3((String) vigMax.get(v));
                            break;
                        case 3:
                            bean.setAditivo4((String) vigMax.get(v));
                            break;
                        case 4:
                            bean.setAditivo5((String) vigMax.get(v));
                            break;
                    }
                }
            }
            
            // The supplier-contract slots are blanked the same way; they stay empty when no
            // supplier is found.
            bean.setAditivoF1("");
            bean.setAditivoF2("");
            bean.setAditivoF3("");
            bean.setAditivoF4("");
            bean.setAditivoF5("");
            // The footer is built in pieces: the process number when a supplier exists, then the
            // two resource numbers when those columns are non-empty.
            String rodape = "";
            ArrayList fornecedor = buscarFornecedor(Util.extrairStr(obj[5]));
            // buscarFornecedor returns either an empty list or values read by position 0 to 6:
            // name, contract id, start date, end date, bidding id, process id and value.
            if (fornecedor.size() > 0) {
                bean.setFornecedor((String) fornecedor.get(0));
                bean.setnContrato((String) fornecedor.get(1));
                bean.setDtFornecedor((String) fornecedor.get(2));
                bean.setDtTermino((String) fornecedor.get(3));
                bean.setnLicitacao((String) fornecedor.get(4));
                // The footer starts with the process number. If no supplier was found it stays
                // empty, and the resource parts below then begin with two spaces.
                rodape = rodape + "N° Processo: " + (String) fornecedor.get(5);
                bean.setValor((String) fornecedor.get(6));
                // Contracts whose parent is this supplier's contract id fill the five aditivoF
                // slots, using the same limit of five as above.
                ArrayList vigMaxF = buscarContratos((String) fornecedor.get(1));
                if (vigMaxF.size() > 0) {
                    for (int v = 0; v < vigMaxF.size(); v++) {
                        switch (v) {
                            case 0:
                                bean.setAditivoF1((String) vigMaxF.get(v));
                                break;
                            case 1:
                                bean.setAditivoF2((String) vigMaxF.get(v));
                                break;
                            case 2:
                                bean.setAditivoF3((String) vigMaxF.get(v));
                                break;
                            case 3:
                                bean.setAditivoF4((String) vigMaxF.get(v));
                                break;
                            case 4:
                                bean.setAditivoF5((String) vigMaxF.get(v));
                                break;
                        }
                    }
                }
            }
            // With process "10" and resource "R1" the footer becomes "N° Processo: 10  N° Recurso:
            // R1"; the CP resource is appended after it the same way.
            if (!Util.extrairStr(obj[7]).isEmpty()) {
                rodape = rodape + "  N° Recurso: " + Util.extrairStr(obj[7]);
            }
            if (!Util.extrairStr(obj[8]).isEmpty()) {
                rodape = rodape + "  N° Recurso CP: " + Util.extrairStr(obj[8]);
            }

            bean.setRodape(rodape);
            retorno.add(bean);
        }
        return retorno;
    }

    /**
     * Returns one formatted line per amendment of the given agreement within the configured organ,
     * in the order the database returns them; it returns an empty list when there are none.
     */
    private ArrayList buscarAditivos(String codigo) {
        ArrayList retorno = new ArrayList();
        // The third column adds the counterpart and transfer amounts in SQL, so under standard SQL
        // it is NULL whenever either amount is NULL.
        String vigMax = "SELECT \n"
                + "A.DT_PRAZO_INICIAL, A.DT_PRAZO_FINAL, A.VL_CONTRAPARTIDA+A.VL_TRANSF \n"
                + "FROM  CONTABIL_CONVENIO_ADIT A \n"
                + "WHERE A.ID_CONVENIO = " + Util.quotarStr(codigo) + "\n"
                + "AND A.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        Vector vigigaux = acesso.getVector(vigMax);
        if (!vigigaux.isEmpty()) {            
            for (int v = 0; v < vigigaux.size(); v++) {
                Object obj[] = (Object[]) vigigaux.get(v);
                String inicio;
                if (!Util.extrairStr(obj[0]).isEmpty()) {
                    inicio = Util.parseSqlToBrDate(Util.extrairStr(obj[0]));
                } else {
                    // A missing date is shown as the placeholder "__/__/__" instead of an empty
                    // string.
                    inicio = "__/__/__";
                }
                String fim;
                if (!Util.extrairStr(obj[1]).isEmpty()) {
                    fim = Util.parseSqlToBrDate(Util.extrairStr(obj[1]));
                } else {
                    fim = "__/__/__";
                }
                // With no start date the line reads "De __/__/__ Até " plus the converted end
                // date, then " Valor: R$ " and the converted amount.
                retorno.add("De " + inicio + " Até " + fim + " Valor: R$ " + Util.parseSqlToBrFloat(Util.extrairStr(obj[2])));
            }
        }
        return retorno;
    }

    /**
     * Same line format as buscarAditivos, but it reads the contracts of the configured organ whose
     * ID_PARENTE equals the given contract id.
     */
    private ArrayList buscarContratos(String codigo) {
        ArrayList retorno = new ArrayList();
        String vigMax = "SELECT A.DT_INICIO, A.DT_TERMINO, A.VALOR \n"
                + "FROM CONTABIL_CONTRATO A\n"
                + "WHERE A.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "AND A.ID_PARENTE = " + Util.quotarStr(codigo);
        Vector vigigaux = acesso.getVector(vigMax);
        if (!vigigaux.isEmpty()) {            
            for (int v = 0; v < vigigaux.size(); v++) {
                Object obj[] = (Object[]) vigigaux.get(v);
                String inicio;
                if (!Util.extrairStr(obj[0]).isEmpty()) {
                    inicio = Util.parseSqlToBrDate(Util.extrairStr(obj[0]));
                } else {
                    inicio = "__/__/__";
                }
                String fim;
                if (!Util.extrairStr(obj[1]).isEmpty()) {
                    fim = Util.parseSqlToBrDate(Util.extrairStr(obj[1]));
                } else {
                    fim = "__/__/__";
                }
                retorno.add("De " + inicio + " Até " + fim + " Valor: R$ " + Util.parseSqlToBrFloat(Util.extrairStr(obj[2])));
            }
        }
        return retorno;
    }

    /**
     * Finds the purchase supplier linked to the agreement and returns its data as a 7-item list in
     * the order getRelatorio reads, or an empty list when no row matches.
     */
    private ArrayList buscarFornecedor(String codigo) {
        ArrayList retorno = new ArrayList();
        // Only purchases with a bidding id count; they reach the agreement through the expense
        // record, and DISTINCT removes repeated rows produced by the joins.
        String sqlfornecedor = "select distinct f.NOME, co.id_contrato, c.DT_INICIO, c.dt_termino, co.id_licitacao, co.id_processo, c.valor\n"
                + "from compra co\n"
                + "join contabil_ficha_despesa fh on fh.id_ficha = co.id_ficha and fh.id_orgao = co.id_orgao and fh.id_exercicio = co.id_exercicio\n"
                + "join contabil_convenio_ficha cf on fh.id_ficha = cf.id_ficha and fh.id_orgao = cf.id_orgao and fh.id_exercicio = cf.id_exercicio\n"
                + "left join licitacao_processo l on l.id_processo = co.id_licitacao and l.id_orgao = co.id_orgao and l.id_modalidade = co.id_modalidade\n"
                + "left join licitacao_modalidade m on m.id_modalidade = co.id_modalidade\n"
                + "left join contabil_contrato c on c.id_contrato = co.id_contrato and c.id_orgao = co.id_orgao\n"
                + "left join fornecedor f on f.ID_FORNECEDOR = co.ID_FORNECEDOR and f.ID_ORGAO = CO.ID_ORGAO \n"
                + "where co.ID_LICITACAO is not null and co.ID_CONVENIO = " + Util.quotarStr(codigo);
        Vector fornecedor = acesso.getVector(sqlfornecedor);
        // More than one distinct supplier row makes the user choose in a picker dialog.
        if (fornecedor.size() > 1) {
            Util.mensagemAlerta("Esse convênio possui possui mais de um fornecedor!");
            SupplierPickerDialog seletorFornecedor = new SupplierPickerDialog(null, acesso, fornecedor);
            // The dialog is made modal before setVisible, so setVisible blocks until the user
            // closes it and the selection is read afterwards.
            seletorFornecedor.setModal(true);
            seletorFornecedor.setVisible(true);
            // getRelatorio reads indexes 0 to 6 of whatever the picker returns, so a non-empty
            // selection must follow the same order as the single-row branch.
            retorno = seletorFornecedor.getSelectedValues();
        } else if (!fornecedor.isEmpty() && fornecedor.size() >= 0) {
            Object obj[] = (Object[]) fornecedor.get(0);
            retorno.add(Util.extrairStr(obj[0]));
            retorno.add(Util.extrairStr(obj[1]));
            retorno.add(Util.parseSqlToBrDate(Util.extrairStr(obj[2])));
            retorno.add(Util.parseSqlToBrDate(Util.extrairStr(obj[3])));
            retorno.add(Util.extrairStr(obj[4]));
            retorno.add(Util.extrairStr(obj[5]));
            retorno.add(Util.parseSqlToBrFloat(Util.extrairStr(obj[6])));
        }
        return retorno;
    }

    /**
     * A bean holding one label's data. The report reads its properties through the getters, so
     * renaming a getter also changes the field name the template must use.
     */
    public class Tabela {

        private String interessado;
        private String concedente;
        /**
         * Total agreement value from column 2, kept as a number.
         */
        private Double valorTotal;
        private String nConvenio;
        private String dtConvenio;
        /**
         * The text "start Até end" built in getRelatorio.
         */
        private String vigencia;
        private String nEddydata;
        private String nLicitacao;
        private String assunto;
        private String fornecedor;
        /**
         * Supplier contract value, already formatted as a string by buscarFornecedor.
         */
        private String valor;
        private String nContrato;
        private String dtFornecedor;
        private String dtTermino;
        /**
         * Footer text holding the process and resource numbers, assembled in getRelatorio.
         */
        private String rodape;
        /**
         * aditivo1 to aditivo5 hold the agreement amendment lines in query order; unused ones are
         * "".
         */
        private String aditivo1;
        private String aditivo2;
        private String aditivo3;
        private String aditivo4;
        private String aditivo5;
        /**
         * aditivoF1 to aditivoF5 hold the lines of contracts whose parent is the supplier's
         * contract; unused ones are "".
         */
        private String aditivoF1;
        private String aditivoF2;
        private String aditivoF3;
        private String aditivoF4;
        private String aditivoF5;
        private Double vlConvenente;
        private Double vlContra;
        private String controleArq;

        public String getControleArq() {
            return controleArq;
        }

        public void setControleArq(String controleArq) {
            this.controleArq = controleArq;
        }

        public Double getVlContra() {
            return vlContra;
        }

        public void setVlContra(Double vlContra) {
            this.vlContra = vlContra;
        }

        public Double getVlConvenente() {
            return vlConvenente;
        }

        public void setVlConvenente(Double vlConvenente) {
            this.vlConvenente = vlConvenente;
        }

        public String getAditivo1() {
            return aditivo1;
        }

        public void setAditivo1(String aditivo1) {
            this.aditivo1 = aditivo1;
        }

        public String getAditivo2() {
            return aditivo2;
        }

        public void setAditivo2(String aditivo2) {
            this.aditivo2 = aditivo2;
        }

        public String getAditivo3() {
            return aditivo3;
        }

        public void setAditivo3(String aditivo3) {
            this.aditivo3 = aditivo3;
        }

        public String getAditivo4() {
            return aditivo4;
        }

        public void setAditivo4(String aditivo4) {
            this.aditivo4 = aditivo4;
        }

        public String getAditivo5() {
            return aditivo5;
        }

        public void setAditivo5(String aditivo5) {
            this.aditivo5 = aditivo5;
        }

        public String getAditivoF1() {
            return aditivoF1;
        }

        public void setAditivoF1(String aditivoF1) {
            this.aditivoF1 = aditivoF1;
        }

        public String getAditivoF2() {
            return aditivoF2;
        }

        public void setAditivoF2(String aditivoF2) {
            this.aditivoF2 = aditivoF2;
        }

        public String getAditivoF3() {
            return aditivoF3;
        }

        public void setAditivoF3(String aditivoF3) {
            this.aditivoF3 = aditivoF3;
        }

        public String getAditivoF4() {
            return aditivoF4;
        }

        public void setAditivoF4(String aditivoF4) {
            this.aditivoF4 = aditivoF4;
        }

        public String getAditivoF5() {
            return aditivoF5;
        }

        public void setAditivoF5(String aditivoF5) {
            this.aditivoF5 = aditivoF5;
        }

        public String getAssunto() {
            return assunto;
        }

        public void setAssunto(String assunto) {
            this.assunto = assunto;
        }

        public String getConcedente() {
            return concedente;
        }

        public void setConcedente(String concedente) {
            this.concedente = concedente;
        }

        public String getDtConvenio() {
            return dtConvenio;
        }

        public void setDtConvenio(String dtConvenio) {
            this.dtConvenio = dtConvenio;
        }

        public String getDtFornecedor() {
            return dtFornecedor;
        }

        public void setDtFornecedor(String dtFornecedor) {
            this.dtFornecedor = dtFornecedor;
        }

        public String getDtTermino() {
            return dtTermino;
        }

        public void setDtTermino(String dtTermino) {
            this.dtTermino = dtTermino;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public String getInteressado() {
            return interessado;
        }

        public void setInteressado(String interessado) {
            this.interessado = interessado;
        }

        public String getnContrato() {
            return nContrato;
        }

        public void setnContrato(String nContrato) {
            this.nContrato = nContrato;
        }

        public String getnConvenio() {
            return nConvenio;
        }

        public void setnConvenio(String nConvenio) {
            this.nConvenio = nConvenio;
        }

        public String getnEddydata() {
            return nEddydata;
        }

        public void setnEddydata(String nEddydata) {
            this.nEddydata = nEddydata;
        }

        public String getnLicitacao() {
            return nLicitacao;
        }

        public void setnLicitacao(String nLicitacao) {
            this.nLicitacao = nLicitacao;
        }

        public String getRodape() {
            return rodape;
        }

        public void setRodape(String rodape) {
            this.rodape = rodape;
        }

        public String getValor() {
            return valor;
        }

        public void setValor(String valor) {
            this.valor = valor;
        }

        public Double getValorTotal() {
            return valorTotal;
        }

        public void setValorTotal(Double valorTotal) {
            this.valorTotal = valorTotal;
        }

        public String getVigencia() {
            return vigencia;
        }

        public void setVigencia(String vigencia) {
            this.vigencia = vigencia;
        }
    }
}
