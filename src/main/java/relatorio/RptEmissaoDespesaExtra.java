/*
 * Builds an expense-commitment report from a caller-supplied query with JasperReports, then opens
 * it in a viewer or sends it straight to the printer. The constructor stores the query and
 * settings and opens a progress dialog. exibirRelatorio calls getRelatorio, which turns each
 * result row into a Tabela bean; for each row it looks up names, the summed commitment value,
 * retentions, the operator's signature and a barcode string. exibirRelatorio then collects header
 * data into a parameter map, fills the template chosen by usaModelo2, and shows or prints the
 * result. The progress dialog is opened in the constructor, advanced in getRelatorio and disposed
 * at the end of exibirRelatorio, so the constructor must run first and exibirRelatorio once
 * afterwards.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Extenso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptEmissaoDespesaExtra {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Query run by getRelatorio; its rows must supply every column read there, such as ID_EMPENHO,
     * DATA, VALOR, ID_TIPO, ID_REGEMPENHO and ID_RECURSO.
     */
    private String sqlRelatorio = "";
    private String titulo = "";
    private String subtitulo = "";
    private String tipoDespesa = "";
    private Component owner;
    private Boolean visualizar = true;
    private String codigoDespesa;
    /**
     * Running sum of the current row's retention values, reset in getRelatorio before
     * listarRetencoes adds to it.
     */
    private double totalRetencao = 0;

    /**
     * The type of parent decides the progress dialog's owner: a Dialog or a Frame owns it, and any
     * other component, or null, gives it no owner.
     */
    public RptEmissaoDespesaExtra(Component parent, Acesso acesso, Boolean visualizar, String sql, String titulo, String subtitulo, String tipoDesp) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        sqlRelatorio = sql;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.tipoDespesa = tipoDesp;

        this.owner = parent;
        if (parent instanceof Dialog) {
            progresso = new DlgProgresso((Dialog) parent, 0, 0);
        } else if (parent instanceof Frame) {
            progresso = new DlgProgresso((Frame) parent);
        } else {
            progresso = new DlgProgresso(null);
        }

        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Paints the dialog at once, so the label is visible before the queries that follow take
        // their time.
        progresso.update(progresso.getGraphics());

        // Any type other than "EME" maps to "SER", so "EEA" and unknown values all give the same
        // code.
        if (tipoDesp.equals("EME")) {
            codigoDespesa = "SEE";
        } else {
            codigoDespesa = "SER";
        }
    }

    /**
     * Fills the report from getRelatorio's rows plus header parameters read from the organ,
     * parameter and exercise tables, then views or prints it and closes the progress dialog.
     */
    public void exibirRelatorio() {
        String orgao = null;
        String secretaria = null;
        String setor = null;
        String estado = null;

        List list = getRelatorio();
        if (list == null) {
            Util.mensagemAlerta("Não há empenhos para serem impressos");
            return;
        }

        // JRBeanCollectionDataSource reads each template field through the bean's getter, so a
        // field named id_empenho comes from getId_empenho.
        JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(list);

        //Montando cabecalho do relatorio 
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

        EddyDataSource.Query q = acesso.newQuery(sql);
        byte[] brasao = null;
        // A failure reading the organ row is only logged, leaving orgao, estado and brasao null;
        // the report is still filled with those parameters empty.
        try {
            q.next();
            orgao = q.getString(1);
            q.getString(3);
            estado = q.getString(4);
            brasao = q.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // An ImageIcon with no image returns null from getImage, so a missing coat of arms or
        // signature reaches the template as a null parameter.
        ImageIcon logo = new ImageIcon();
        if (brasao != null) {
            logo.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }

        //ASSINATURA
        String sql2 = "SELECT ASSINATURA_SECRETARIO FROM CONTABIL_PARAMETRO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio;
        EddyDataSource.Query q2 = acesso.newQuery(sql2);
        byte byteAssinatura[] = null;
        // With no parameter row for this organ and exercise, the secretary signature stays empty.
        if (q2.next()) {
            byteAssinatura = q2.getBytes(1);
        }
        ImageIcon assinatura = new ImageIcon();
        if (byteAssinatura != null) {
            assinatura.setImage(Toolkit.getDefaultToolkit().createImage(byteAssinatura));
        }

        //USUARIO E DATA
        String usuarioData = AccountingDialogs.RefData.name + " - ";
        usuarioData += Util.parseSqlToBrDate(new Date());

        //HashMap para parametros do relatorio 
        Map parameters = new HashMap();
        parameters.put("orgao", orgao);
        parameters.put("logo", logo.getImage());
        parameters.put("assinatura_secretario", assinatura.getImage());
        parameters.put("empresa", AccountingDialogs.getPartnerDescription());
        parameters.put("usuario_data", usuarioData);
        parameters.put("operador", AccountingDialogs.RefData.name);
        parameters.put("secretaria", secretaria);
        parameters.put("setor", setor);
        parameters.put("estado", estado);
        parameters.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        parameters.put("titulo", titulo);
        parameters.put("subtitulo", subtitulo);

        sql = "SELECT AUT_DESPESA, CARGO_DESPESA, CONTADOR, CARGO_CONTADOR, "
                + "TESOUREIRO, CARGO_TESOUREIRO, AUT_PAGTO, CARGO_PAGTO "
                + "FROM EXERCICIO "
                + "WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;

        EddyDataSource.Query q3 = acesso.newQuery(sql);
        q3.next();
        // Officials and their job titles are paired by number: cargo1 goes with autorizacao,
        // cargo2 with contador, cargo3 with autoriza_pagto and cargo4 with tesoureiro.
        parameters.put("autorizacao", q3.getString("AUT_DESPESA"));
        parameters.put("cargo1", q3.getString("CARGO_DESPESA"));
        parameters.put("contador", q3.getString("CONTADOR"));
        parameters.put("cargo2", q3.getString("CARGO_CONTADOR"));
        parameters.put("autoriza_pagto", q3.getString("AUT_PAGTO"));
        parameters.put("cargo3", q3.getString("CARGO_PAGTO"));
        parameters.put("tesoureiro", q3.getString("TESOUREIRO"));
        parameters.put("cargo4", q3.getString("CARGO_TESOUREIRO"));

        JasperPrint jasperPrint = null;

        InputStream nota = null;
        try {
            // The same flag decides in getRelatorio whether observacao and vl_liquido are filled,
            // so the template choice and the bean contents stay in step.
            if (AccountingDialogs.usaModelo2) {
                nota = getClass().getResourceAsStream("/rpt/despesaextra_modelo2.jasper");
            } else {
                nota = getClass().getResourceAsStream("/rpt/despesaextra_modelo1.jasper");
            }
            jasperPrint = JasperFillManager.fillReport(nota, parameters, dataSource);
            // The viewer is opened with exit-on-close false, so closing it leaves the application
            // running; printing passes false for the print dialog, so it goes to the default
            // printer without asking.
            if (visualizar) {
                new JasperViewer(jasperPrint, false).setVisible(true);
            } else {
                JasperPrintManager.printReport(jasperPrint, false);
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();
        }
        progresso.dispose();
    }

    /**
     * Runs sqlRelatorio and builds one Tabela per row, in query order, advancing the progress
     * dialog as it goes.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        EddyDataSource.Query q1 = acesso.newQuery(sqlRelatorio);
        // The maximum is rowCount minus one while the counter starts at 1; with 3 rows the maximum
        // is 2 and the progress is set to 1, 2 and 3.
        progresso.setMaxProgress(q1.getRowCount() - 1);
        int contprog = 1;

        while (q1.next()) {
            progresso.setProgress(contprog);
            Tabela t = new Tabela();
            // Summed VALOR of every commitment row sharing this ID_EMPENHO in the current exercise
            // and organ, for types EME and EEA; it feeds valor, the amount in words, the annulled
            // amount and the net value.
            double valor = valorEmpenhado(q1.getInt("ID_EMPENHO"));

            // Pads the number to four digits, so 42 becomes "0042".
            t.setId_empenho(Util.formatar("0000", q1.getInt("ID_EMPENHO")));

            t.setData(Util.parseSqlToBrDate(q1.getDate("DATA")));
            t.setTipo_empenho(descricaoTipoEmpenho(q1.getString("TIPO_EMPENHO")));
            t.setVencimento(Util.parseSqlToBrDate(q1.getDate("VENCIMENTO")));
            String convenio = Util.mascarar("####/####", q1.getString("ID_CONVENIO"));

            // With the flag on, the masked agreement number gets a suffix from the supplier type.
            // Type "F" with FORNECEDOR_C "S" adds "FC", type "F" otherwise adds "F", and any other
            // type adds "C". An empty masked number or a null type gives "". With the flag off,
            // the masked number is used as is.
            if (AccountingDialogs.convenioPorFornecedor) {
                if (!convenio.isEmpty() && q1.getString("TIPO_FORNECEDOR") != null) {
                    if (q1.getString("TIPO_FORNECEDOR").equals("F")) {
                        if (q1.getString("FORNECEDOR_C").equals("S")) {
                            t.setId_convenio(convenio + "FC");
                        } else {
                            t.setId_convenio(convenio + "F");
                        }
                    } else {
                        t.setId_convenio(convenio + "C");
                    }

                } else {
                    t.setId_convenio("");
                }

            } else {
                t.setId_convenio(convenio);
            }

            t.setId_contrato(q1.getString("ID_CONTRATO"));
            t.setId_ficha(q1.getInt("ID_EXTRA"));
            t.setModalidade(buscarModalidade(q1.getString("ID_MODALIDADE")));
            t.setItem(q1.getString("ITEM"));

            // empenhada is this row's own VALOR, while valor is the summed total from
            // valorEmpenhado.
            t.setEmpenhada(q1.getDouble("VALOR"));

            t.setMeta("");
            t.setId_obra("");

            t.setRazaosocial(q1.getString("FORNECEDOR"));
            t.setEndereco(q1.getString("ENDERECO"));

            // ID_TIPO "2" gets the 11-digit CPF mask, "1" the 14-digit CNPJ mask, and any other
            // code keeps the raw value.
            if (q1.getString("ID_TIPO").equals("2")) {
                t.setCpf_cnpj(Util.mascarar("###.###.###-##", q1.getString("CPF_CNPJ")));
            } else if (q1.getString("ID_TIPO").equals("1")) {
                t.setCpf_cnpj(Util.mascarar("##.###.###/####-##", q1.getString("CPF_CNPJ")));
            } else {
                t.setCpf_cnpj(q1.getString("CPF_CNPJ"));
            }

            t.setTipopessoa(buscarTipoPessoa(q1.getString("ID_TIPO")));
            t.setTelefone(q1.getString("FONE"));
            t.setCidade(q1.getString("CIDADE"));
            t.setBanco(buscarBanco(q1.getString("ID_BANCO")));
            t.setAgencia(q1.getString("BANCO_AGENCIA"));
            t.setContacorrente(q1.getString("BANCO_CONTA"));
            t.setHistorico(q1.getString("HISTORICO"));
            t.setObservacao("");
            t.setValor(valor);
            // The amount in words is built from the summed value, not from this row's VALOR.
            t.setExtenso(new Extenso(valor).toString());
            t.setRecurso(Util.mascarar("##.###.####", q1.getString("ID_RECURSO")) + " " + buscarRecurso(q1.getString("ID_RECURSO")));
            // The barcode uses this row's DATA read as a string and its own VALOR, with the
            // counter fixed at 0.
            t.setBarcode(gerarCodigoBarras(q1.getInt("ID_EMPENHO"), q1.getString("DATA"), q1.getDouble("VALOR"), 0));
            // The row's VALOR minus the summed value; a row VALOR of 1000 against a sum of 800
            // gives 200.
            t.setAnulado(q1.getDouble("VALOR") - valor);
            t.setDocumento(q1.getString("DOCUMENTO"));
            // Signature image of the user who registered this commitment, or null when none is
            // stored.
            t.setAss_liquidacao(assinaturaOperador(q1.getInt("ID_REGEMPENHO")).getImage());

            // listarRetencoes adds to the field rather than setting it, so this reset keeps one
            // row's retentions out of the next. Without modelo2, observacao stays "" and
            // vl_liquido stays 0.
            totalRetencao = 0;
            if (AccountingDialogs.usaModelo2) {
                t.setObservacao(listarRetencoes(q1.getString("ID_REGEMPENHO")));
                // A summed value of 800 with retentions of 50 and 30 gives a net value of 720.
                t.setVl_liquido(valor - totalRetencao);
            }

            contprog++;
            lista.add(t);
        }
        return lista;

    }

    /**
     * Returns one text line per retention, with the extra-budget entry name left-aligned in 24
     * columns, a space, and the value right-aligned in 12 columns; each value is also added to
     * totalRetencao. An empty id returns "" without querying, so the total stays at its reset
     * value of 0.
     */
    private String listarRetencoes(String idE) {
        if (idE.length() == 0) {
            return "";
        }
        // Keeps retentions whose liquidation is at or after the latest annulled liquidation of the
        // commitment, plus those with no liquidation. When no annulled liquidation exists,
        // coalesce falls back to the row's own ID_LIQUIDACAO, so the comparison holds and every
        // retention is listed.
        String sql = "select FH.NOME, E.VALOR \n"
                + "from CONTABIL_RETENCAO E \n"
                + "inner join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.TIPO_FICHA = E.TIPO_FICHA\n"
                + "where E.ID_REGEMPENHO = " + Util.quotarStr(idE)
                + " and (E.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from "
                + "CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = E.ID_REGEMPENHO and "
                + "LL.ANULACAO = 'S'), E.ID_LIQUIDACAO) or E.ID_LIQUIDACAO is null)";
        EddyDataSource.Query q = acesso.newQuery(sql);

        String nomeFornecedor = "";
        while (q.next()) {
            nomeFornecedor += Util.Texto.alinharEsquerda(q.getString(1), 24) + " " + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(q.getDouble(2)), 12) + '\n';
            totalRetencao += q.getDouble(2);
        }

        return nomeFornecedor;
    }

    /**
     * Looks up the commitment's OPERADOR login, then that user's stored signature; returns an
     * empty ImageIcon when either row is missing or the blob is null.
     */
    private ImageIcon assinaturaOperador(int idReg) {
        ImageIcon assinatura = new ImageIcon();

        String sql = "select OPERADOR \n"
                + "from CONTABIL_EMPENHO WHERE ID_REGEMPENHO = " + idReg;
        EddyDataSource.Query q = acesso.newQuery(sql);

        byte byteAssinatura[] = null;
        if (q.next()) {
            String login = q.getString(1);
            String sql2 = "select ASSINATURA \n"
                    + "from USUARIO WHERE LOGIN = " + Util.quotarStr(login);
            EddyDataSource.Query q2 = acesso.newQuery(sql2);
            if (q2.next()) {
                byteAssinatura = q2.getBytes(1);
            }

            if (byteAssinatura != null) {
                assinatura.setImage(Toolkit.getDefaultToolkit().createImage(byteAssinatura));
            }

        }

        return assinatura;
    }

    /**
     * The parameter is a commitment number, not a ficha; the sum covers types EME and EEA whatever
     * tipoDespesa the report was built with.
     */
    private double valorEmpenhado(int ficha) {
        double total = 0;
        String sql = "select sum(VALOR) from CONTABIL_EMPENHO where ID_EMPENHO = " + ficha + " "
                + "and ID_EXERCICIO = " + AccountingDialogs.exercicio + " "
                + "and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " "
                + "and TIPO_DESPESA in ("
                + "'EME', 'EEA')";

        EddyDataSource.Query q = acesso.newQuery(sql);
        q.next();
        total = q.getDouble(1);

        return total;
    }

    /**
     * Concatenates fixed-width pieces in this order: the prefix "8170", the value, the first four
     * characters of the organ id, the date parts, the 10-digit reference, the 3-digit counter and
     * the suffix "0092".
     */
    private String gerarCodigoBarras(int referencia, String data, double valor, int contador) {

        // The date string is split on "-" and its first three parts are joined with no separator
        // in the order they appear; fewer than three parts throw ArrayIndexOutOfBoundsException.
        String dataDividida[] = data.split("-");
        // The value is formatted with nine integer and two decimal digits, then the comma is
        // removed; 1234.56 gives "00000123456".
        String valorTotal = Util.formatar("000000000.00", valor);
        //SEM VIRGULA
        valorTotal = Util.desmascarar(",", valorTotal);
        //ID EMPENHO
        String idEmpenho = Util.formatar("0000000000", referencia);

        //ID CONTADOR
        String IDcontador = Util.formatar("000", contador);
        //ID ORGAO
        String orgao = AccountingDialogs.ConfigData.idOrgao.substring(0, 4);

        //CODIGO DE BARRAS POR ITENS
        String bar = "8170" + valorTotal + orgao + dataDividida[0] + dataDividida[1] + dataDividida[2] + idEmpenho + IDcontador + "0092";

        System.out.println(bar);
        return bar;
    }

    /**
     * Maps the codes O, E and G to their printed names; any other code gives "".
     */
    private String descricaoTipoEmpenho(String tipo) {
        if (tipo.equals("O")) {
            return "ORDINÁRIO";
        } else if (tipo.equals("E")) {
            return "ESTIMATIVA";
        } else if (tipo.equals("G")) {
            return "GLOBAL";
        } else {
            return "";
        }
    }

    /**
     * Unlike the other lookups, a null or empty id returns null rather than ""; an id with no
     * matching row returns "".
     */
    private String buscarTipoPessoa(String id) {

        if (id == null || id.length() == 0) {
            return null;
        }

        String sql = "SELECT NOME FROM FORNECEDOR_TIPO WHERE ID_TIPO = " + Util.quotarStr(id);

        EddyDataSource.Query q = acesso.newQuery(sql);
        if (q.next()) {
            return q.getString("NOME");
        } else {
            return "";
        }
    }

    /**
     * An empty id returns "" without querying; an id with no matching row also returns "".
     */
    private String buscarModalidade(String id) {

        if (id.length() == 0) {
            return "";
        }

        String sql = "SELECT NOME FROM LICITACAO_MODALIDADE WHERE ID_MODALIDADE = " + Util.quotarStr(id);

        EddyDataSource.Query q = acesso.newQuery(sql);
        if (q.next()) {
            return q.getString("NOME");
        } else {
            return "";
        }
    }

    /**
     * Same pattern as buscarModalidade: an empty id or an unknown bank both give "".
     */
    private String buscarBanco(String id) {

        if (id.length() == 0) {
            return "";
        }

        String sql = "SELECT NOME FROM CONTABIL_BANCO WHERE ID_BANCO = " + Util.quotarStr(id);

        EddyDataSource.Query q = acesso.newQuery(sql);
        if (q.next()) {
            return q.getString("NOME");
        } else {
            return "";
        }
    }

    /**
     * Queries even for an empty id, returning "" when no resource matches; the caller puts the
     * masked id in front of this name.
     */
    private String buscarRecurso(String recurso) {
        String sql = "SELECT NOME FROM CONTABIL_RECURSO WHERE ID_RECURSO = " + Util.quotarStr(recurso);
        EddyDataSource.Query q = acesso.newQuery(sql);

        if (q.next()) {
            return q.getString("NOME");
        } else {
            return "";
        }
    }

    /**
     * Row bean for the template, read through its getters. The getter names, such as
     * getId_empenho, differ from the field names, and renaming a getter breaks the matching
     * template field. As an inner class it is created through an enclosing RptEmissaoDespesaExtra,
     * as getRelatorio does.
     */
    public class Tabela {

        private String idEmpenho;
        private String tipoEmpenho;
        private String data;
        private String vencimento;
        private String idConvenio;
        private int idFicha;
        private String modalidade;
        private String item;
        /**
         * This row's own committed value, as opposed to valor, the total summed across matching
         * commitment rows.
         */
        private double empenhada;
        private String meta;
        private String idObra;
        private String razaosocial;
        private String endereco;
        private String cpfCnpj;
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
        private String idContrato;
        /**
         * Difference between this row's VALOR and the summed value.
         */
        private double anulado;
        private String documento;
        /**
         * Holds the java.awt.Image from ImageIcon.getImage, typed Object; it is null when no
         * operator signature exists.
         */
        private Object assLiquidacao;
        /**
         * Set only when usaModelo2 is on; otherwise it keeps its default of 0.
         */
        private double vlLiquido;

        public String getId_empenho() {
            return idEmpenho;
        }

        public void setId_empenho(String id_empenho) {
            this.idEmpenho = id_empenho;
        }

        public String getTipo_empenho() {
            return tipoEmpenho;
        }

        public void setTipo_empenho(String tipo_empenho) {
            this.tipoEmpenho = tipo_empenho;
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
            return idConvenio;
        }

        public void setId_convenio(String id_convenio) {
            this.idConvenio = id_convenio;
        }

        public int getId_ficha() {
            return idFicha;
        }

        public void setId_ficha(int id_ficha) {
            this.idFicha = id_ficha;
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

        public double getEmpenhada() {
            return empenhada;
        }

        public void setEmpenhada(double empenhada) {
            this.empenhada = empenhada;
        }

        public String getMeta() {
            return meta;
        }

        public void setMeta(String meta) {
            this.meta = meta;
        }

        public String getId_obra() {
            return idObra;
        }

        public void setId_obra(String id_obra) {
            this.idObra = id_obra;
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
            return cpfCnpj;
        }

        public void setCpf_cnpj(String cpf_cnpj) {
            this.cpfCnpj = cpf_cnpj;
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
            return idContrato;
        }

        public void setId_contrato(String idContrato) {
            this.idContrato = idContrato;
        }

        public double getAnulado() {
            return anulado;
        }

        public void setAnulado(double anulado) {
            this.anulado = anulado;
        }

        public String getDocumento() {
            return documento;
        }

        public void setDocumento(String documento) {
            this.documento = documento;
        }

        public Object getAss_liquidacao() {
            return assLiquidacao;
        }

        public void setAss_liquidacao(Object ass_liquidacao) {
            this.assLiquidacao = ass_liquidacao;
        }

        public double getVl_liquido() {
            return vlLiquido;
        }

        public void setVl_liquido(double vl_liquido) {
            this.vlLiquido = vl_liquido;
        }

    }

}
