/*
 * Builds a JasperReports document from the rows of a caller-supplied query, with each row's VALOR
 * sign-flipped, and either opens it in a viewer or sends it straight to the printer. The
 * constructor stores the query and titles and shows a progress dialog. exibirRelatorio calls
 * getRelatorio, which turns every row into a Tabela bean and runs one lookup query per coded
 * field. It then adds organ header data and signatory names from two more queries as report
 * parameters. exibirRelatorio disposes the dialog that getRelatorio updates, so it is meant to run
 * once per instance.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Extenso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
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

public class RptEmissaoDespesaExtraAnula {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Caller-supplied SELECT run by getRelatorio; it must return every column read there, such as
     * VALOR, ID_EMPENHO, DATA, ID_RECURSO and ID_BANCO.
     */
    private String sql = "";
    private String titulo = "";
    private String subtitulo = "";
    private String complemento = "";
    private String sigla = "";
    /**
     * True opens the filled report in a viewer window; false prints it without showing a print
     * dialog.
     */
    private Boolean visualizar = true;

    public RptEmissaoDespesaExtraAnula(Acesso acesso, Boolean visualizar, String sql, String titulo, String subtitulo, String complemento) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.sql = sql;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.complemento = complemento;
        // The dialog is shown on construction, before any query runs, and stays open until
        // exibirRelatorio disposes it.
        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relat\u00f3rio...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Paints the dialog right away so its label is visible while the following work runs on
        // the same thread.
        progresso.update(progresso.getGraphics());
        sigla = "SEA";
    }

    public synchronized void exibirRelatorio() {
        String orgao = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        // Rows are built first, so the progress dialog advances while getRelatorio works; only
        // then are the header queries run.
        List < Tabela > lista = getRelatorio();
        JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(lista);
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        EddyDataSource.Query q = acesso.newQuery(sql);
        byte[] b = null;
        // If the organ row is missing or a column read fails, the exception is only logged and
        // orgao, estado and the logo bytes stay null, so the report still fills with blank header
        // fields.
        try {
            q.next();
            orgao = q.getString(1);
            q.getString(3);
            estado = q.getString(4);
            b = q.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // With no BRASAO bytes the icon holds no image and the "logo" parameter receives null.
        ImageIcon icon = new ImageIcon();
        if (b != null) {
            icon.setImage(Toolkit.getDefaultToolkit().createImage(b));
        }
        String usuarioData = AccountingDialogs.RefData.name + " - ";
        usuarioData += Util.parseSqlToBrDate(new Date());
        // Keys must match the parameter names declared in the compiled report; secretaria and
        // setor are never assigned here, so they go in as null.
        Map map = new HashMap();
        map.put("orgao", orgao);
        map.put("logo", icon.getImage());
        map.put("empresa", AccountingDialogs.getPartnerDescription());
        map.put("usuario_data", usuarioData);
        map.put("operador", AccountingDialogs.RefData.name);
        map.put("secretaria", secretaria);
        map.put("setor", setor);
        map.put("estado", estado);
        map.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        map.put("titulo", titulo);
        map.put("subtitulo", subtitulo);
        sql = "SELECT AUT_DESPESA, CARGO_DESPESA, CONTADOR, CARGO_CONTADOR, TESOUREIRO, CARGO_TESOUREIRO, AUT_PAGTO, CARGO_PAGTO FROM EXERCICIO "
                + "WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        // Signatory names and titles for the current exercise; this block has no try, so an
        // exception here leaves the method before progresso.dispose() runs.
        EddyDataSource.Query query = acesso.newQuery(sql);
        query.next();
        map.put("autorizacao", query.getString("AUT_DESPESA"));
        map.put("cargo1", query.getString("CARGO_DESPESA"));
        map.put("contador", query.getString("CONTADOR"));
        map.put("cargo2", query.getString("CARGO_CONTADOR"));
        map.put("autoriza_pagto", query.getString("AUT_PAGTO"));
        map.put("cargo3", query.getString("CARGO_PAGTO"));
        map.put("tesoureiro", query.getString("TESOUREIRO"));
        map.put("cargo4", query.getString("CARGO_TESOUREIRO"));
        JasperPrint print = null;
        // Any failure while loading or filling the template, viewing or printing shows an error
        // dialog and prints the stack trace; the progress dialog is still disposed afterwards.
        try {
            print = JasperFillManager.fillReport(
                    getClass().getResourceAsStream("/rpt/despesaextra_anula.jasper"), map, dataSource);
            if (visualizar) {
                new JasperViewer(print, false).setVisible(true);
            } else {
                JasperPrintManager.printReport(print, false);
            }
        } catch (Exception e) {
            javax.swing.JOptionPane.showMessageDialog(null, "Falha ao gerar relat\u00f3rio!", "Erro", 0);
            e.printStackTrace();
        }
        progresso.dispose();
    }

    public List getRelatorio() {
        // One Tabela per result row, in query order; an empty result gives an empty list and an
        // empty report body.
        List lista = new ArrayList();
        EddyDataSource.Query q = acesso.newQuery(sql);
        // i counts rows from 1, so with three rows the maximum is 2 and progress is set to 1, 2
        // and 3 in turn.
        progresso.setMaxProgress(q.getRowCount() - 1);
        int i = 1;
        while (q.next()) {
            progresso.setProgress(i);
            Tabela t = new Tabela();
            // The stored VALOR is negated once here and the same figure feeds valor, extenso,
            // barcode and anulado; for example a stored -150.0 becomes 150.0 in all four.
            double vl_anulado = (q.getDouble("VALOR") * -1);
            t.setId_empenho(Util.formatar("0000", q.getInt("ID_EMPENHO")));
            t.setData(Util.parseSqlToBrDate(q.getDate("DATA")));
            t.setTipo_empenho(descreverTipoEmpenho(q.getString("TIPO_EMPENHO")));
            t.setVencimento(Util.parseSqlToBrDate(q.getDate("VENCIMENTO")));
            t.setId_convenio(q.getString("ID_CONVENIO"));
            t.setId_contrato(q.getString("ID_CONTRATO"));
            // The ID_EXTRA column fills the id_ficha property.
            t.setId_ficha(q.getInt("ID_EXTRA"));
            // Masked resource code followed by its name from CONTABIL_RECURSO, or by an empty name
            // when no row matches.
            t.setRecurso(Util.mascarar("##.###.####", q.getString("ID_RECURSO")) + " " + buscarRecurso(q.getString("ID_RECURSO")));
            t.setModalidade(buscarModalidade(q.getString("ID_MODALIDADE")));
            t.setItem(q.getString("ITEM"));
            // meta, id_obra and observacao are always blank in this report.
            t.setMeta("");
            t.setId_obra("");
            t.setRazaosocial(q.getString("FORNECEDOR"));
            t.setEndereco(q.getString("ENDERECO"));
            t.setCpf_cnpj(q.getString("CPF_CNPJ"));
            t.setTipopessoa(buscarTipoPessoa(q.getString("ID_TIPO")));
            t.setTelefone(q.getString("FONE"));
            t.setCidade(q.getString("CIDADE"));
            t.setBanco(buscarBanco(q.getString("ID_BANCO")));
            t.setAgencia(q.getString("BANCO_AGENCIA"));
            t.setContacorrente(q.getString("BANCO_CONTA"));
            t.setHistorico(q.getString("HISTORICO"));

            t.setObservacao("");
            t.setValor(vl_anulado);
            t.setExtenso(new Extenso(vl_anulado).toString());
            // The barcode takes the negated value, not the raw stored VALOR, and takes DATA as the
            // database string, not the formatted date.
            t.setBarcode(gerarBarcode(q.getInt("ID_EMPENHO"), q.getString("DATA"), vl_anulado));
            t.setAnulado(vl_anulado);
            i++;
            lista.add(t);
        }
        return lista;
    }

    /**
     * Concatenates, in order, a fixed prefix, the value formatted with an eleven-zero pattern, the
     * first four characters of the configured organ id, the date parts, the empenho id formatted
     * with a ten-zero pattern and a fixed suffix. A date string of the form year-month-day
     * contributes its three parts without hyphens; a string with fewer than two hyphens throws
     * ArrayIndexOutOfBoundsException, and an organ id shorter than four characters throws
     * StringIndexOutOfBoundsException.
     */
    private String gerarBarcode(int idEmpenho, String data, double valor) {
        String[] aux = data.split("-");
        String vl = Util.formatar("00000000000", valor);
        String id = Util.formatar("0000000000", idEmpenho);
        String i = AccountingDialogs.ConfigData.idOrgao.substring(0, 4);
        System.out.println("8170" + vl + i + aux[0] + aux[1] + aux[2] + id + "0000091");
        return "8170" + vl + i + aux[0] + aux[1] + aux[2] + id + "0000092";
    }

    /**
     * Maps the one-letter type code to its label; any other code gives an empty string, and a null
     * code throws NullPointerException from equals.
     */
    private String descreverTipoEmpenho(String tipo) {
        if (tipo.equals("O")) {
            return "ORDIN\u00c1RIO";
        } else if (tipo.equals("E")) {
            return "ESTIMATIVA";
        } else if (tipo.equals("G")) {
            return "GLOBAL";
        } else {
            return "";
        }
    }

    /**
     * Returns null, not an empty string, when the id is null or empty, and an empty string when no
     * FORNECEDOR_TIPO row matches; the id is inserted unquoted into the SQL.
     */
    private String buscarTipoPessoa(String idTipo) {
        if (idTipo == null || idTipo.length() == 0) {
            return null;
        }
        String sql = "SELECT NOME FROM FORNECEDOR_TIPO "
                + "WHERE ID_TIPO = " + idTipo;
        EddyDataSource.Query q = acesso.newQuery(sql);
        return q.next() ? q.getString("NOME"): "";
    }

    /**
     * An empty id returns "" without querying, a null id throws NullPointerException on length(),
     * and no matching row also gives "".
     */
    private String buscarModalidade(String id) {
        if (id.length() == 0) {
            return "";
        }
        String sql = "SELECT NOME FROM LICITACAO_MODALIDADE "
                + "WHERE ID_MODALIDADE = " + id;
        EddyDataSource.Query q = acesso.newQuery(sql);
        return q.next() ? q.getString("NOME"): "";
    }

    /**
     * Same pattern against CONTABIL_BANCO: an empty id skips the query and gives "", and no match
     * also gives "".
     */
    private String buscarBanco(String id) {
        if (id.length() == 0) {
            return "";
        }
        String sql = "SELECT NOME FROM CONTABIL_BANCO "
                + "WHERE ID_BANCO = " + id;
        EddyDataSource.Query q = acesso.newQuery(sql);
        return q.next() ? q.getString("NOME"): "";
    }

    /**
     * Unlike the other lookups it has no empty-id check and quotes the id, so it always runs a
     * query; no match gives "".
     */
    private String buscarRecurso(String id) {
        String sql = "SELECT NOME FROM CONTABIL_RECURSO "
                + "WHERE ID_RECURSO = " + Util.quotarStr(id);
        EddyDataSource.Query q = acesso.newQuery(sql);
        return q.next() ? q.getString("NOME"): "";
    }

    /**
     * Bean handed to JRBeanCollectionDataSource, which reads each report field through the getter
     * of the same name, so renaming a property means renaming the matching field in
     * despesaextra_anula.jasper too.
     */
    public class Tabela {

        private String id_empenho;
        private String tipo_empenho;
        private String data;
        private String vencimento;
        private String id_convenio;
        private int id_ficha;
        private String modalidade;
        private String item;
        private String meta;
        private String id_obra;
        private String razaosocial;
        private String endereco;
        private String cpf_cnpj;
        private String tipopessoa;
        private String telefone;
        private String cidade;
        private String banco;
        private String agencia;
        private String contacorrente;
        private String historico;
        private String observacao;
        private String recurso;
        private double valor;
        private String extenso;
        private String barcode;
        private String id_contrato;
        /**
         * Receives the same negated value as valor.
         */
        private double anulado;

        public String getId_empenho() {
            return id_empenho;
        }

        public void setId_empenho(String id_empenho) {
            this.id_empenho = id_empenho;
        }

        public String getTipo_empenho() {
            return tipo_empenho;
        }

        public void setTipo_empenho(String tipo_empenho) {
            this.tipo_empenho = tipo_empenho;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getVencimento() {
            return vencimento;
        }

        public void setVencimento(String vencimento) {
            this.vencimento = vencimento;
        }

        public String getId_convenio() {
            return id_convenio;
        }

        public void setId_convenio(String id_convenio) {
            this.id_convenio = id_convenio;
        }

        public int getId_ficha() {
            return id_ficha;
        }

        public void setId_ficha(int id_ficha) {
            this.id_ficha = id_ficha;
        }

        public String getModalidade() {
            return modalidade;
        }

        public void setModalidade(String modalidade) {
            this.modalidade = modalidade;
        }

        public String getItem() {
            return item;
        }

        public void setItem(String item) {
            this.item = item;
        }

        public String getMeta() {
            return meta;
        }

        public void setMeta(String meta) {
            this.meta = meta;
        }

        public String getId_obra() {
            return id_obra;
        }

        public void setId_obra(String id_obra) {
            this.id_obra = id_obra;
        }

        public String getRazaosocial() {
            return razaosocial;
        }

        public void setRazaosocial(String razaosocial) {
            this.razaosocial = razaosocial;
        }

        public String getEndereco() {
            return endereco;
        }

        public void setEndereco(String endereco) {
            this.endereco = endereco;
        }

        public String getCpf_cnpj() {
            return cpf_cnpj;
        }

        public void setCpf_cnpj(String cpf_cnpj) {
            this.cpf_cnpj = cpf_cnpj;
        }

        public String getTipopessoa() {
            return tipopessoa;
        }

        public void setTipopessoa(String tipopessoa) {
            this.tipopessoa = tipopessoa;
        }

        public String getTelefone() {
            return telefone;
        }

        public void setTelefone(String telefone) {
            this.telefone = telefone;
        }

        public String getCidade() {
            return cidade;
        }

        public void setCidade(String cidade) {
            this.cidade = cidade;
        }

        public String getBanco() {
            return banco;
        }

        public void setBanco(String banco) {
            this.banco = banco;
        }

        public String getAgencia() {
            return agencia;
        }

        public void setAgencia(String agencia) {
            this.agencia = agencia;
        }

        public String getContacorrente() {
            return contacorrente;
        }

        public void setContacorrente(String contacorrente) {
            this.contacorrente = contacorrente;
        }

        public String getHistorico() {
            return historico;
        }

        public void setHistorico(String historico) {
            this.historico = historico;
        }

        public String getObservacao() {
            return observacao;
        }

        public void setObservacao(String observacao) {
            this.observacao = observacao;
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public String getExtenso() {
            return extenso;
        }

        public void setExtenso(String extenso) {
            this.extenso = extenso;
        }

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public String getId_contrato() {
            return id_contrato;
        }

        public void setId_contrato(String id_contrato) {
            this.id_contrato = id_contrato;
        }

        public double getAnulado() {
            return anulado;
        }

        public void setAnulado(double anulado) {
            this.anulado = anulado;
        }
    }
}
