/*
 * Builds the devolução report for adiantamentos. The constructor stores the caller's query and
 * options and shows a progress dialog; exibirRelatorio reads the órgão's header data, calls
 * getRelatorio and fills the processodevolucao template. getRelatorio turns each query row into a
 * Tabela bean and runs up to three extra queries per row through buscarEmpenho,
 * buscarDataPagamento and buscarNaturezaFicha. All three are scoped to the current exercício and
 * the configured órgão, and each skips its query when given an empty id. The filled report goes to
 * a viewer or straight to the printer, and the progress dialog is disposed afterwards.
 */
package relatorio.adiantamento;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptAdiantaDevolucao {

    private Acesso acesso;
    /**
     * Shown from the constructor, given its maximum in getRelatorio, and disposed at the end of
     * exibirRelatorio.
     */
    private DlgProgresso progresso;
    /**
     * Caller-supplied query; getRelatorio reads ID_ADIANTAMENTO, NUMERO, ID_EMPENHO, ID_FICHA,
     * FORNECEDOR, VALOR, VL_DEVOLUCAO, FEBRABAN, CONTA_NUMERO, AGENCIA, MOTIVO, CPF_CNPJ, DESPESA,
     * NOME_DESPESA, DT_VENCIMENTO and DT_TERMINO from it.
     */
    private String sqlRelatorio = "";
    private Boolean exibirVisualizacao = true;
    private String periodo = "";
    /**
     * Filled from the órgão row; getRelatorio in this class does not read it.
     */
    private String cidade = "";

    /**
     * Shows the progress dialog at once, with a zero minimum, and forces a repaint so the label is
     * drawn before the queries start.
     */
    public RptAdiantaDevolucao(Acesso acesso, Boolean visualizar, String sql, String periodo, Dialog pai) {
        this.acesso = acesso;
        exibirVisualizacao = visualizar;
        sqlRelatorio = sql;
        this.periodo = periodo;

        progresso = new DlgProgresso(pai, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    /**
     * Same flow as the cobrança report; errors during fill, view or print are shown in a message
     * box and written to standard output, not thrown.
     */
    public void exibirRelatorio() {

        String endereco = null;
        String orgao = null;
        String usuarioNome = AccountingDialogs.RefData.name;
        String ano = String.valueOf(AccountingDialogs.exercicio);
        // The órgão's state is kept here and passed to the template under the estado key.
        String estado = null;

        // Only the first row returned for the configured órgão id is read.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO, NUMERO, CEP, CNPJ, BAIRRO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sql);
        byte[] brasao = null;
        try {
            rs.next();
            orgao = rs.getString(1);
            brasao = rs.getBytes(2);
            String cidade = rs.getString(3);
            estado = rs.getString(4);
            // Address line: street, district, "nº" and number, then CEP and CNPJ masked with eight
            // and fourteen digit placeholders.
            endereco = rs.getString(5) + ", " + rs.getString(9) + ", nº " + rs.getString(6)
                    + " - CEP: " + Util.mascarar("##.###-###", rs.getString(7))
                    + " - CNPJ: " + Util.mascarar("##.###.###/####-##", rs.getString(8));

            this.cidade = cidade;
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        String usuario = usuarioNome + " - " + Util.parseSqlToBrDate(new java.util.Date());

        List list = getRelatorio();
        JRDataSource jrds = new JRBeanCollectionDataSource(list);

        Map rptParametros = new HashMap();
        // Without crest bytes the icon has no image, so the template receives null.
        ImageIcon img = new ImageIcon();
        if (brasao != null) {
            img.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }

        rptParametros.put("orgao", orgao);
        // This template reads the crest under the logo key, not brasao.
        rptParametros.put("logo", img.getImage());
        rptParametros.put("empresa", AccountingDialogs.getPartnerDescription());
        rptParametros.put("usuario_data", usuario);
        rptParametros.put("exercicio", ano);
        rptParametros.put("periodo", periodo);
        rptParametros.put("titulo", endereco);
        rptParametros.put("estado", estado);


        JasperPrint jasperPrint = null;
        try {
            // Bean properties of each Tabela map by getter name to the processodevolucao template
            // fields.
            jasperPrint = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/processodevolucao.jasper"), rptParametros, jrds);
            if (exibirVisualizacao) {
                JasperViewer jviewer = new JasperViewer(jasperPrint, false);
                jviewer.setVisible(true);
            } else {
                // Hidden before printing; false prints without a print dialog.
                progresso.setVisible(false);
                JasperPrintManager.printReport(jasperPrint, false);
            }

        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Reached after success or a caught failure, so the dialog never stays open.
        progresso.dispose();
    }

    /**
     * One Tabela per row of sqlRelatorio, enriched by per-row lookups; with no rows, it returns an
     * empty list after setting the progress maximum to zero.
     */
    public List getRelatorio() {

        List list = new ArrayList();

        EddyDataSource.Query qr = acesso.newQuery(sqlRelatorio);

        int i = 0;
        progresso.setMaxProgress(qr.getRowCount());

        if (qr.getRowCount() == 0)
            return list;
        
        while (qr.next()) {
            progresso.setProgress(i);
            Tabela tabela = new Tabela();
            // Formatted with the four-digit pattern 0000, as the empenho number is two lines
            // below.
            tabela.setProcesso(Util.formatar("0000", qr.getInt("ID_ADIANTAMENTO")));
            // A NUMERO of zero or less leaves numero null in the bean, so the template gets no
            // value for it.
            if (qr.getInt("NUMERO") > 0) {
                tabela.setNumero(Util.formatar("000", qr.getInt("NUMERO")));
            }
            tabela.setEmpenho(Util.formatar("0000", qr.getInt("ID_EMPENHO")));
            // ID_EMPENHO and NUMERO are read as text to be spliced into the helper queries; a null
            // result leaves orgao, unidade and dt_empenho unset.
            String[] dadosEmpenho = buscarEmpenho(qr.getString("ID_EMPENHO"), qr.getString("NUMERO"));
            if (dadosEmpenho != null) {
                tabela.setOrgao(dadosEmpenho[0]);
                tabela.setUnidade(dadosEmpenho[1]);
                tabela.setDt_empenho(Util.parseSqlToBrDate(dadosEmpenho[2]));
            }
            tabela.setDt_pagamento(buscarDataPagamento(qr.getString("ID_EMPENHO"), qr.getString("NUMERO")));
            // The natureza comes from the row's ficha, while sub_elemento below uses the DESPESA
            // column of the main query.
            tabela.setNatureza(buscarNaturezaFicha(qr.getString("ID_FICHA")));
            tabela.setResponsavel(qr.getString("FORNECEDOR"));
            tabela.setValor(qr.getDouble("VALOR"));
            // Amount actually spent: VALOR minus VL_DEVOLUCAO; for example, 1000.00 advanced with
            // 250.00 returned gives 750.00.
            tabela.setVl_efetivado(qr.getDouble("VALOR") - qr.getDouble("VL_DEVOLUCAO"));
            tabela.setVl_devolucao(qr.getDouble("VL_DEVOLUCAO"));
            tabela.setBanco(qr.getString("FEBRABAN"));
            tabela.setN_conta(qr.getString("CONTA_NUMERO"));
            tabela.setAgencia(qr.getString("AGENCIA"));
            tabela.setMotivo(qr.getString("MOTIVO"));
            tabela.setCpf(qr.getString("CPF_CNPJ"));
            // The mask depends on the exercício: before 2013 it has eight digits in five groups,
            // and from 2013 on it adds a sixth group of three digits.
            if (AccountingDialogs.exercicio < 2013)
                tabela.setSub_elemento(Util.mascarar("#.#.##.##.##", qr.getString("DESPESA")) + " - " + qr.getString("NOME_DESPESA"));
            else
                tabela.setSub_elemento(Util.mascarar("#.#.##.##.##.###", qr.getString("DESPESA")) + " - " + qr.getString("NOME_DESPESA"));
            // An empty due date is stored as empty text rather than parsed; DT_TERMINO below
            // follows the same rule.
            if (!qr.getString("DT_VENCIMENTO").equals(""))
                tabela.setDt_vencimento(Util.parseSqlToBrDate(qr.getString("DT_VENCIMENTO")));
            else
                tabela.setDt_vencimento ("");
            if (!qr.getString("DT_TERMINO").equals(""))
                tabela.setDt_termino(Util.parseSqlToBrDate(qr.getString("DT_TERMINO")));
            else
                tabela.setDt_termino ("");

            list.add(tabela);
            // Incremented after the add, so setProgress at the top of the loop shows the
            // zero-based index of the row being processed.
            i++;
        }
        return list;
    }

    /**
     * Finds the empenho's órgão, unidade and date. It returns null for an empty id or no match.
     * Otherwise it returns three elements: masked órgão code plus name, masked unidade code plus
     * name, and the unparsed date, which the caller converts.
     */
    private String[] buscarEmpenho(String id_empenho, String numero) {
        String[] dadosEmpenho = new String[3];
        if (id_empenho.length() == 0)
            return null;

        // The empenho is matched on id, exercício, órgão and NUMERO together; the ficha and
        // unidade joins also require the same exercício.
        String sql = "SELECT O.ID_ORGAO, O.NOME, U.ID_UNIDADE, U.NOME, E.DATA\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND E.ID_EXERCICIO = F.ID_EXERCICIO AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = F.ID_UNIDADE AND U.ID_EXERCICIO = F.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = F.ID_ORGAO\n"
                + "WHERE E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND E.NUMERO = " + numero;
        EddyDataSource.Query qr = acesso.newQuery(sql);
        // Only the first matching row is used.
        if (qr.next()) {
            dadosEmpenho[0] = Util.mascarar("##.##.##", qr.getString(1)) + " " + qr.getString(2);
            dadosEmpenho[1] = Util.mascarar("##.##.##", qr.getString(3)) + " " + qr.getString(4);
            dadosEmpenho[2] = qr.getString(5);
            return dadosEmpenho;
        }

        return null;
    }

    /**
     * Returns the date of the first payment linked through ID_REGEMPENHO to the matching empenho,
     * in Brazilian format, or empty text when the id is empty or no payment row exists.
     */
    private String buscarDataPagamento(String id_empenho, String numero) {
        if (id_empenho.length() == 0)
            return "";

        String sql = "SELECT P.DATA\n"
                + "FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "WHERE E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND E.NUMERO = " + numero;
        EddyDataSource.Query qr = acesso.newQuery(sql);
        if (qr.next()) {
            return Util.parseSqlToBrDate(qr.getString(1));
        }

        return "";
    }

    /**
     * Returns the despesa code masked into four groups, followed by its name, for the ficha in the
     * current exercício and órgão; same query and formatting as buscarNaturezaFicha.
     */
    private String buscarNatureza(String id_ficha) {
        if (id_ficha.length() == 0)
            return "";
        String sql = "SELECT D.ID_DESPESA, D.NOME\n"
                + "FROM CONTABIL_FICHA_DESPESA F\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                + "WHERE F.ID_FICHA = " + id_ficha + " AND F.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND F.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        EddyDataSource.Query qr = acesso.newQuery(sql);
        if (qr.next()) {
            return Util.mascarar("#.#.##.##", qr.getString(1)) + " " + qr.getString(2);
        }
        return "";
    }

    /**
     * Supplies each row's natureza: the despesa linked through ID_REGDESPESA, with its code masked
     * into four groups of six digits in total and followed by its name; empty text when the id is
     * empty or nothing matches.
     */
    private String buscarNaturezaFicha(String id_ficha) {
        if (id_ficha.length() == 0)
            return "";
        String sql = "SELECT D.ID_DESPESA, D.NOME\n"
                + "FROM CONTABIL_FICHA_DESPESA F\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                + "WHERE F.ID_FICHA = " + id_ficha + " AND F.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND F.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        EddyDataSource.Query qr = acesso.newQuery(sql);
        if (qr.next()) {
            return Util.mascarar("#.#.##.##", qr.getString(1)) + " " + qr.getString(2);
        }
        return "";
    }

    /**
     * Row bean read by JRBeanCollectionDataSource; property names taken from the getters, such as
     * dt_pagamento and vl_efetivado, must match the processodevolucao template fields. Amounts are
     * kept as doubles, while dates and codes arrive as already formatted text.
     */
    public class Tabela {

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
         * getRelatorio sets these three so that vl_efetivado equals valor minus vl_devolucao.
         */
        private double valor;
        private double vl_devolucao;
        private double vl_efetivado;
        private String via;
        private String agencia;
        private String banco;
        private String dt_termino;
        private String dt_vencimento;
        private String motivo;
        private String n_conta;
        private String sub_elemento;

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

        public void setDt_empenho(String empenho) {
            this.dt_empenho = empenho;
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

        public String getDt_termino() {
            return dt_termino;
        }

        public void setDt_termino(String dt_termino) {
            this.dt_termino = dt_termino;
        }

        public String getDt_vencimento() {
            return dt_vencimento;
        }

        public void setDt_vencimento(String dt_vencimento) {
            this.dt_vencimento = dt_vencimento;
        }

        public String getMotivo() {
            return motivo;
        }

        public void setMotivo(String motivo) {
            this.motivo = motivo;
        }

        public String getN_conta() {
            return n_conta;
        }

        public void setN_conta(String n_conta) {
            this.n_conta = n_conta;
        }

        public String getSub_elemento() {
            return sub_elemento;
        }

        public void setSub_elemento(String sub_elemento) {
            this.sub_elemento = sub_elemento;
        }
    }
}
