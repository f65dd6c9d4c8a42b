/*
 * Builds and shows a JasperReports summary of cash availability per resource for the configured
 * organ and fiscal year, using the period in dataInicio and dataFim. The constructor opens a
 * progress dialog at once. exibirRelatorio then calls getRelatorio, which runs the caller's
 * filtroSql and, for each row, adds up bank movements, commitments, settlements, payments,
 * carried-over balances, extra-budget debt and reserves with one aggregate query each. The totals
 * are combined into a Tabela bean, and the beans become the report's data source. Every lookup
 * matches resources by the first three characters of the code in column 1 of the filtroSql rows.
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
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Holds the report parameters for a single run. The progress dialog is created in the constructor,
 * so the constructor must run before getRelatorio.
 */
public class RptDisponibilidadeAplicacaoSintetico {
    private Acesso acesso;
    /**
     * Shown by the constructor and advanced by getRelatorio. exibirRelatorio disposes of it before
     * the report is filled.
     */
    private DlgProgresso progressDialog; 
    /**
     * Caller-supplied query that lists the resources. Column 1 must be a resource code of at least
     * three characters, and column 2 is its description.
     */
    private String filtroSql = ""; 
    /**
     * True opens the report in a viewer. False sends it straight to the printer.
     */
    private Boolean visualizar = true;
    /**
     * Period bounds, kept as strings. Util.parseSqlDate converts them for the queries, and the
     * report title shows them as given.
     */
    private String dataInicio;
    private String dataFim;

    public RptDisponibilidadeAplicacaoSintetico(Acesso acesso, Boolean visualizar, String sql, String dataInicio, String dataFim) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.filtroSql = sql;
        this.dataInicio = dataInicio;
        this.dataFim = dataFim;
        // The dialog is made visible before any query runs, so the user sees feedback during the
        // per-resource lookups, which can be slow.
        progressDialog = new DlgProgresso(null);
        progressDialog.getLabel().setText("Preparando relatório...");
        progressDialog.setMinProgress(0);
        progressDialog.setVisible(true);
        // Repaints right away with the dialog's own Graphics so its label shows even while this
        // thread keeps working.
        progressDialog.update(progressDialog.getGraphics());
    }
    
    /**
     * Builds the rows first and then reads the organ header. It disposes of the progress dialog,
     * fills the compiled template and either views or prints it. A failure while filling or
     * printing shows an error message box. A failure while reading the organ header is only
     * logged, and the report goes ahead without that data.
     */
    public void exibirRelatorio() {
        JRBeanCollectionDataSource dataSource = null;
        String orgao = null;
        String setor = null;
        String municipio = null;
        String estado = null;
        // Runs every per-resource query up front. The progress dialog moves forward during this
        // step.
        List list = getRelatorio();
        dataSource = new JRBeanCollectionDataSource(list);
        // Reads name, crest image, city and state for the configured organ. The query expects a
        // single matching row.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sql);

        byte[] img = null;

        try {
            // If no organ row exists, the getString call throws and the catch below swallows it.
            // orgao, municipio, estado and img then stay null.
            rs.next();
            orgao = rs.getString(1);
            municipio = rs.getString(3);
            estado = rs.getString(4);

            img = rs.getBytes(2);
        } catch (Exception err) {
            System.out.println("Falha ao obter orgao. " + err);
        }

        // With no crest bytes the icon has no image, so the logo parameter is passed as null.
        ImageIcon icon = new ImageIcon();
        if (img != null) {
            icon.setImage(Toolkit.getDefaultToolkit().createImage(img));
        }

        String usuario = AccountingDialogs.RefData.name + " - ";
        String usuarioData = usuario + Util.parseSqlToBrDate(new Date());

        // The keys must match the parameter names declared in the compiled template. A name that
        // does not match is not filled.
        Map parameters = new HashMap();
        parameters.put("orgao", orgao);
        parameters.put("logo", icon.getImage());
        parameters.put("empresa", AccountingDialogs.getPartnerDescription());
        parameters.put("usuario_data", usuarioData);
        // The title embeds dataInicio and dataFim exactly as the caller passed them.
        parameters.put("titulo", "DISPONIBILIDADE POR APLICAÇÃO SINTÉTICO - " + dataInicio + " À " + dataFim);
        parameters.put("setor", setor);
        parameters.put("estado", estado);
        parameters.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        parameters.put("data", "DATA: " + Util.hoje());

        JasperPrint print = null;

        // Disposed before the fill, so the dialog does not stay on screen behind the viewer.
        progressDialog.dispose();
        try {
            print = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/disponibilidaderecurso.jasper"), parameters, dataSource);
            // The false argument to the JasperViewer keeps the application running when the viewer
            // is closed. The false argument to printReport prints without showing a print dialog.
            if (visualizar) {
                new JasperViewer(print, false).setVisible(true);
            } else {
                JasperPrintManager.printReport(print, false);
            }
        } catch (Exception err) {
            progressDialog.dispose();
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            err.printStackTrace();
        }
    }

    /**
     * Builds one Tabela per row of filtroSql. Each row issues about a dozen aggregate queries,
     * plus extra queries for each extra-budget ficha of the resource. Cost therefore grows with
     * the number of resources times the number of fichas.
     */
    public List getRelatorio() {
        List result = new ArrayList();
        EddyDataSource.Query rs = acesso.newQuery(filtroSql);
        // Sets the progress range to the row count, so setProgress(i) below runs from 0 up to one
        // less than the count.
        progressDialog.setMaxProgress(rs.getRowCount());
        
        int i = 0;
        while(rs.next()) {
            progressDialog.setProgress(i);
            Tabela linha = new Tabela();
            // Label is the code and description joined by a space, for example "01100 GENERAL".
            linha.setRecurso(rs.getString(1) + " " + rs.getString(2));
            // The opening balance covers only opening-transfer deposits. The period deposits and
            // withdrawals exclude those rows, so no movement is counted twice.
            double saldoInicial = getSaldoInicial(rs.getString(1));
            double depositos = getDepositos(rs.getString(1)); 
            double retiradas = getRetiradas(rs.getString(1));
            // For example, an opening balance of 1000 plus deposits of 500 minus withdrawals of
            // 300 gives an availability of 1200.
            double disponibilidade = saldoInicial + depositos - retiradas;
            linha.setValor1(disponibilidade);
            double pagto = getPagamento(rs.getString(1));
            double pagto_resto = getPagtoResto(rs.getString(1));
            // Period settlements minus period payments leave what is settled but still unpaid. For
            // example, 800 settled and 600 paid give 200.
            double liquidada = getLiquidada(rs.getString(1)) - pagto;
            linha.setValor2(liquidada);
            // The same period payments are subtracted from the commitments of the year. For
            // example, 900 committed and 600 paid give 300.
            double empenhada_a_liquidar = getEmpenhada(rs.getString(1)) - pagto;
            // Carried-over commitments from earlier years, minus their cancellations and minus
            // their payments up to dataFim. For example, 400 − 50 − 100 = 250.
            double resto = (getResto(rs.getString(1)) - getCancelaResto(rs.getString(1))) - pagto_resto;
            linha.setValor3(empenhada_a_liquidar);
            linha.setValor6(resto);
            
            // The pagto argument is passed along, but getDividaExtra does not use it in its sum.
            double dividaExtra = getDividaExtra(rs.getString(1), pagto);
            // For example, an availability of 1200 minus 200 settled and unpaid gives 1000.
            linha.setValor4(disponibilidade - liquidada);
            // For example, 1200 − (300 + 250 + 110) = 540.
            linha.setValor5(disponibilidade - (empenhada_a_liquidar + resto + dividaExtra));
            
            linha.setValor7(dividaExtra);
            // Reserves are only stored in their own column. They do not enter any of the balances
            // above.
            linha.setVlReservado(getReserva(rs.getString(1)));
            
            result.add(linha);
            i++;
        }
        return result;
    }

    /**
     * Sums commitments of the current-year types within the period, for the fichas whose
     * application code starts with the resource's first three characters. substring(0, 3) throws
     * if the code has fewer than three characters.
     */
    public double getEmpenhada(String recurso) {
        double ret = 0;
        String filtro = "";

        filtro += " AND E.DATA BETWEEN " + Util.parseSqlDate(dataInicio) + " AND " + Util.parseSqlDate(dataFim);
        String sql = "SELECT SUM(E.VALOR) "
                + "FROM CONTABIL_EMPENHO E "
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO "
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + " "
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA') "
                + " AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 3) = " + Util.quotarStr(recurso.substring(0, 3)) + filtro;

        // An aggregate SUM with no GROUP BY always returns exactly one row, so get(0) is always
        // present. It is the column value that may be empty when nothing matches.
        Vector v = acesso.getMatrizPura(sql);

        Object vetor[] = (Object[]) v.get(0);
        ret = Util.extrairDouble(vetor[0]);

        return ret;
    }
    
    /**
     * Sums active reservations made in the period for the resource's expense fichas in the current
     * fiscal year.
     */
    public double getReserva(String recurso) {
        double ret = 0;
        String sql = "SELECT SUM(R.VALOR)" + "\n";
        sql += "FROM CONTABIL_RESERVA R " + "\n";
        sql += "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = R.ID_FICHA AND FH.ID_ORGAO = R.ID_ORGAO AND FH.ID_EXERCICIO = R.ID_EXERCICIO" + "\n";
        sql += "WHERE R.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND R.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n";
        sql += "AND R.ATIVO = 'S' AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 3) = " + Util.quotarStr(recurso.substring(0, 3)) + "\n";
        sql += "AND R.DATA BETWEEN " + Util.parseSqlDate(dataInicio) + " AND " + Util.parseSqlDate(dataFim);
        
        Vector v = acesso.getMatrizPura(sql);

        Object vetor[] = (Object[]) v.get(0);
        ret = Util.extrairDouble(vetor[0]);

        return ret;
    }

    /**
     * Sums variations tied to carried-over commitments up to dataFim, across the current and
     * earlier fiscal years.
     */
    public double getCancelaResto(String recurso) {
        double ret = 0;
        String condicaoEvento = AccountingDialogs.emptyText;
        String filtro = "";
        filtro += " AND V.DATA <= " + Util.parseSqlDate(dataFim);
        // The sign of the sum is flipped, so getRelatorio can subtract the result from the
        // carried-over total.
        String sql = "SELECT SUM(V.VALOR) * -1  " + "\n";
        sql += "FROM CONTABIL_VARIACAO V " + "\n";
        sql += "INNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = V.ID_EMPENHO AND E.ID_EXERCICIO = V.ANO AND E.ID_ORGAO = V.ID_ORGAO " + "\n";
        sql += "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO " + "\n";
        sql += "left join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO" + "\n";
        sql += "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO" + "\n";
        sql += "WHERE  " + condicaoEvento + "\n";
        sql += "AND V.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n";
        sql += "AND V.ID_EXERCICIO <= " + AccountingDialogs.exercicio + "\n";
        sql += "AND E.TIPO_DESPESA = 'EMR' " + "\n";
        sql += "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 3) = " + Util.quotarStr(recurso.substring(0, 3)) + filtro;
        Vector v = acesso.getMatrizPura(sql);

        Object vetor[] = (Object[]) v.get(0);
        ret = Util.extrairDouble(vetor[0]);
        return ret;
    }

    /**
     * Sums settlements in the period for both the ordinary and the S-prefixed commitment types of
     * the current year. It joins on the commitment's register id, not on the ficha.
     */
    public double getLiquidada(String recurso) {
        double ret = 0;
        String filtro = "";
        filtro += " AND L.DATA BETWEEN " + Util.parseSqlDate(dataInicio) + " AND " + Util.parseSqlDate(dataFim);
        String sql = "SELECT SUM(L.VALOR) "
                + "FROM CONTABIL_LIQUIDACAO L "
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO "
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO "
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + " "
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                + " AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 3) = " + Util.quotarStr(recurso.substring(0, 3)) + filtro;

        Vector v = acesso.getMatrizPura(sql);

        Object vetor[] = (Object[]) v.get(0);
        ret = Util.extrairDouble(vetor[0]);

        return ret;
    }

    /**
     * Sums all carried-over commitments from fiscal years before the current one. No date filter
     * applies, so the result does not depend on the report period.
     */
    public double getResto(String recurso) {
        double ret = 0;
        String sql = "SELECT SUM(E.VALOR) "
                + "FROM CONTABIL_EMPENHO E "
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO "
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND E.TIPO_DESPESA = 'EMR' "
                + "AND E.ID_EXERCICIO < " + AccountingDialogs.exercicio + " "
                + "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 3) = " + Util.quotarStr(recurso.substring(0, 3));

        Vector v = acesso.getMatrizPura(sql);

        Object vetor[] = (Object[]) v.get(0);
        ret = Util.extrairDouble(vetor[0]);

        return ret;
    }

    /**
     * Payments within the period on current-year commitment types. This total is subtracted from
     * both settlements and commitments in getRelatorio.
     */
    public double getPagamento(String recurso) {
        double ret = 0;
        String filtro = "";
        filtro += " AND P.DATA BETWEEN " + Util.parseSqlDate(dataInicio) + " AND " + Util.parseSqlDate(dataFim);
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P "
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO "
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO "
                + "WHERE P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio + " "
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                + " AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 3) = " + Util.quotarStr(recurso.substring(0, 3)) + filtro;

        Vector v = acesso.getMatrizPura(sql);

        Object vetor[] = (Object[]) v.get(0);
        ret = Util.extrairDouble(vetor[0]);

        return ret;
    }

    /**
     * Payments up to dataFim on commitments from earlier fiscal years. Unlike getPagamento, there
     * is no lower date bound.
     */
    public double getPagtoResto(String recurso) {
        double ret = 0;
        String filtro = "";
        filtro += " AND P.DATA <= " + Util.parseSqlDate(dataFim);
        String sql = "SELECT SUM(P.VALOR) "
                + "FROM CONTABIL_PAGAMENTO P "
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO "
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO "
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " "
                + "AND E.ID_EXERCICIO < " + AccountingDialogs.exercicio + " "
                + "AND E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA') "
                + " AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 3) = " + Util.quotarStr(recurso.substring(0, 3)) + filtro;

        Vector v = acesso.getMatrizPura(sql);

        Object vetor[] = (Object[]) v.get(0);
        ret = Util.extrairDouble(vetor[0]);

        return ret;
    }

    /**
     * Opening balance for the resource. It adds up the deposit movements flagged as transferred
     * from the previous period, for non-cash accounts of the current fiscal year. No date filter
     * applies.
     */
    private double getSaldoInicial(String recurso) {
        double ret = 0;
        String filtro = "";
        filtro += "AND M.ID_EXERCICIO = " + AccountingDialogs.exercicio;
        
        String query = "SELECT SUM(M.VALOR) ";
        query += "FROM CONTABIL_MOVIMENTO_BANCO M ";
        query += "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO ";
        query += "WHERE  M.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " ";
        // Cash accounts are left out here and in the deposit and withdrawal queries, so
        // availability covers only the non-cash accounts.
        query += "AND M.ESPECIE = 'D' AND M.TRANSF_ANTERIOR = 'S' AND C.CAIXA = 'N' ";
        query += " AND SUBSTRING(C.ID_RECURSO FROM 1 FOR 3) = " + Util.quotarStr(recurso.substring(0,3)) + " ";     
        query += filtro;
                
        Vector v = acesso.getVector(query);
        Object vetor[] = (Object[]) v.get(0);

        ret = Util.extrairDouble(vetor[0]);
        return ret;
    }

    /**
     * Deposits in the period on non-cash accounts whose resource starts with the same three
     * characters. It leaves out the opening-transfer rows that getSaldoInicial already counts.
     */
    private double getDepositos(String recurso) {
        double ret = 0;
        String filtro = "";
        filtro += " AND M.DATA BETWEEN " + Util.parseSqlDate(dataInicio) + " AND " + Util.parseSqlDate(dataFim);
        String sql = "SELECT SUM(M.VALOR) "
                + "FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO "
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND C.CAIXA = 'N' "
                + "AND M.TRANSF_ANTERIOR <> 'S' "
                + "AND M.ESPECIE = 'D' "
                + " AND SUBSTRING(C.ID_RECURSO FROM 1 FOR 3) = " + Util.quotarStr(recurso.substring(0, 3)) + " " + filtro;

        Vector v = acesso.getMatrizPura(sql);

        Object vetor[] = (Object[]) v.get(0);

        ret = Util.extrairDouble(vetor[0]);
        return ret;
    }

    /**
     * Mirrors getDepositos with ESPECIE 'R'. It gives the withdrawals that reduce availability.
     */
    private double getRetiradas(String recurso) {
        double ret = 0;
        String filtro = "";
        filtro += " AND M.DATA BETWEEN " + Util.parseSqlDate(dataInicio) + " AND " + Util.parseSqlDate(dataFim);
        String sql = "SELECT SUM(M.VALOR) "
                + "FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO "
                + "WHERE  M.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND C.CAIXA = 'N' "
                + "AND M.TRANSF_ANTERIOR <> 'S' "
                + "AND M.ESPECIE = 'R' "
                + " AND SUBSTRING(C.ID_RECURSO FROM 1 FOR 3) = " + Util.quotarStr(recurso.substring(0, 3)) + " " + filtro;

        Vector v = acesso.getMatrizPura(sql);

        Object vetor[] = (Object[]) v.get(0);

        ret = Util.extrairDouble(vetor[0]);
        return ret;
    }

    /**
     * Adds up the outstanding balance of every extra-budget ficha of the resource that is linked
     * to the chosen account-plan prefix. Each ficha adds its prior value plus its receipts minus
     * its cancellations and payments, all up to dataFim.
     */
    public double getDividaExtra(String recurso, double pagto) {
        double vlret = 0;

        String filtro = "";

        // The account-plan prefix depends on the fiscal year. Years before 2013 use one prefix and
        // later years use another.
        if(AccountingDialogs.exercicio < 2013) {
            filtro += "\nAND P.ID_PLANO LIKE '211%'";
        } else {
            filtro += "\nAND P.ID_PLANO LIKE '218%'";
        }

        String query = "SELECT FH.ID_EXTRA, FH.VL_ANTERIOR, FH.ID_ORGAO, FH.ID_TITULO" + "\n"
                + "FROM CONTABIL_FICHA_EXTRA FH" + "\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_RECURSO" + "\n"
                + "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO" + "\n"
                + "WHERE FH.TIPO_FICHA = 'E' AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " "
                + "AND SUBSTRING(R.ID_RECURSO FROM 1 FOR 3) = " + Util.quotarStr(recurso.substring(0, 3)) + filtro + "\n"
                + "ORDER BY FH.ID_ORGAO, FH.ID_EXTRA";

        Vector itens = acesso.getVector(query);
        Object vetor[];

        double executado, cancelado, pagto_ext, recebido;
        // Loops over each ficha, running three queries per ficha. An empty list gives 0.
        for (int i = 0; i < itens.size(); i++) {
            vetor = (Object[]) itens.get(i);
            // Column 3 (ID_TITULO) picks the query branch in both getCancelado and getPagamento.
            // The value 1 selects the carried-over-commitment variant.
            cancelado = getCancelado(Util.extrairStr(vetor[0]), 1, Util.extrairInteiro(vetor[3]));
            pagto_ext = getPagamento(Util.extrairStr(vetor[0]), 0, Util.extrairInteiro(vetor[3]));
            recebido = getReceita(Util.extrairStr(vetor[0]), 1);
            executado = Util.extrairDouble(vetor[1]);

            // For example, a prior value of 100 plus 50 received minus (10 cancelled + 30 paid)
            // adds 110.
            vlret += executado + recebido - (cancelado + pagto_ext);
        }

        return vlret;
    }
    
    /**
     * An overload of the per-resource getPagamento. It works on one extra ficha id, which is
     * placed in the SQL unquoted. tipo 1 sums payments on carried-over commitment types. Any other
     * value sums payments on extra-budget commitment types. Both cover payments up to dataFim in
     * the current fiscal year.
     */
    public double getPagamento(String ficha, int comDepartamento, int tipo) {
        double ret = 0;
        String filtro = "";
        filtro += " AND P.DATA <= " + Util.parseSqlDate(dataFim);
        String sql = "";
        if (tipo == 1) {
            sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E "
                    + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                    + "WHERE P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " "
                    + "AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio + " "
                    + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') "
                    + "AND E.ID_EXTRA = " + ficha + filtro;
        } else {
            sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E "
                    + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                    + "WHERE E.TIPO_FICHA = 'E' "
                    + "AND P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " "
                    + "AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio + " "
                    + "AND E.TIPO_DESPESA IN ('EME', 'SEE', 'EEA', 'SEA') "
                    + "AND E.ID_EXTRA = " + ficha + filtro;
        }

        Vector itens = acesso.getVector(sql);
        Object vetor[] = (Object[]) itens.get(0);

        ret = Util.extrairDouble(vetor[0]);

        return ret;
    }

    /**
     * Sums extra-budget revenue entries of the two receipt types for one ficha, up to dataFim in
     * the current fiscal year.
     */
    public double getReceita(String ficha, int comDepartamento) {
        double ret = 0;
        String filtro = "";
        filtro += " AND DATA <= " + Util.parseSqlDate(dataFim);
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_LANCTO_RECEITA "
                + "WHERE TIPO IN ('REE', 'REA') AND TIPO_FICHA = 'E' "
                + "AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " "
                + "AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " "
                + "AND ID_EXTRA = " + ficha + filtro;

        Vector itens = acesso.getVector(sql);
        Object vetor[] = (Object[]) itens.get(0);

        ret = Util.extrairDouble(vetor[0]);

        return ret;
    }

    /**
     * Sums variations for one extra ficha up to dataFim. tipo 1 uses the event-joined query with
     * its sign flipped. Any other value sums the raw variations of extra fichas.
     */
    public double getCancelado(String ficha, int comDepartamento, int tipo) {
        double ret = 0;
        String condicaoEvento = AccountingDialogs.emptyText;
        String filtro = "";
        filtro += " AND DATA <= " + Util.parseSqlDate(dataFim);
        String sql = "";
        if (tipo == 1) {
            sql = "SELECT SUM(V.VALOR) * -1 " + "\n"
                    + "FROM CONTABIL_VARIACAO V " + "\n"
                    + "left join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO" + "\n"
                    + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO" + "\n"
                    + "WHERE " + condicaoEvento + "\n"
                    + "AND V.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "AND V.ID_EXERCICIO = " + AccountingDialogs.exercicio + filtro + "\n"
                    + "AND ID_EXTRA = " + ficha;
        } else {
            sql = "SELECT SUM(VALOR) "
                    + "FROM CONTABIL_VARIACAO "
                    + "WHERE TIPO_FICHA = 'E'" + "\n"
                    + "AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "AND ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "AND ID_EXTRA = " + ficha + filtro;
        }
        Vector itens = acesso.getVector(sql);
        Object vetor[] = (Object[]) itens.get(0);

        ret = Util.extrairDouble(vetor[0]);

        return ret;
    }

    /**
     * A bean that JRBeanCollectionDataSource reads through its getters. The template's field names
     * must match these property names. It is a non-static inner class, so it can only be created
     * from an instance of the outer report.
     */
    public class Tabela {

        /**
         * Code and description joined by a space.
         */
        private String recurso;
        /**
         * Availability: opening balance plus deposits minus withdrawals.
         */
        private double valor1;
        /**
         * Settled in the period but still unpaid.
         */
        private double valor2;
        /**
         * Committed in the year minus the period payments.
         */
        private double valor3;
        /**
         * Availability minus valor2.
         */
        private double valor4;
        /**
         * Availability minus the sum of valor3, valor6 and valor7.
         */
        private double valor5;
        /**
         * Carried-over commitments, net of cancellations and payments.
         */
        private double valor6;
        /**
         * The extra-budget debt total from getDividaExtra.
         */
        private double valor7;
        /**
         * Active reserves in the period. They are shown but not used in any of the balances.
         */
        private double vlReservado;

        public double getVlReservado() {
            return vlReservado;
        }

        public void setVlReservado(double vlReservado) {
            this.vlReservado = vlReservado;
        }
        
        public double getValor7() {
            return valor7;
        }

        public void setValor7(double valor7) {
            this.valor7 = valor7;
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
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

        public double getValor4() {
            return valor4;
        }

        public void setValor4(double valor4) {
            this.valor4 = valor4;
        }

        public double getValor5() {
            return valor5;
        }

        public void setValor5(double valor5) {
            this.valor5 = valor5;
        }

        public double getValor6() {
            return valor6;
        }

        public void setValor6(double valor6) {
            this.valor6 = valor6;
        }
    }
}
