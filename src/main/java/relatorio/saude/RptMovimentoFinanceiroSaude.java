/*
 * Builds a JasperReports financial movement report for bank accounts whose ID_RECURSO has '3' as
 * its third character, then shows it in a viewer or sends it to the printer. The constructor
 * stores the period choice and opens a progress dialog. exibirRelatorio then reads the órgão
 * header, fills the parameter map and calls getReport, which writes its sub-report data source
 * back into that same map before the report is filled. For each account row, getSaldoInicial,
 * calcularReceitas and calcularPagamentos each run their own SQL sums, and the final balance is
 * the initial balance plus receipts minus payments.
 */
package relatorio.saude;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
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

/**
 * Holds the settings of one report run; the date and quarter fields set in the constructor are
 * read by every query built later.
 */
public class RptMovimentoFinanceiroSaude {

    private Acesso acesso;
    private DlgProgresso progresso;
    private int mesInicial;
    private int mesFinal;
    /**
     * SQL date literal built by Util.parseSqlDate, assigned only when porPeriodo is true and
     * concatenated unquoted into the BETWEEN clauses.
     */
    private String dataFinal;
    private String dataInicial;
    /**
     * Date text exactly as the caller passed it, kept so the report title shows the user's own
     * format.
     */
    private String periodoFimTexto;
    private String periodoInicioTexto;
    /**
     * True filters movements by the dataInicial..dataFinal range; false filters by the quarter
     * chosen through mesInicial.
     */
    private boolean porPeriodo;

    /**
     * True opens a JasperViewer window; false prints straight to the default printer with no
     * dialog.
     */
    private Boolean visualizar = true;
    
    public RptMovimentoFinanceiroSaude(Dialog dialogo, Acesso acesso, Boolean aVisualizar, int mesInicial, int mesFinal, 
            String dataInicial, String dataFinal, boolean porPeriodo) {
        this.acesso = acesso;
        this.visualizar = aVisualizar;
        this.mesInicial = mesInicial;
        this.mesFinal = mesFinal;
        this.porPeriodo = porPeriodo;
        // Dates are converted only in period mode, so in quarter mode dataInicial and dataFinal
        // stay null and are never read.
        if (porPeriodo) {
            this.dataInicial = Util.parseSqlDate(Util.extrairDate(dataInicial));
            this.dataFinal = Util.parseSqlDate(Util.extrairDate(dataFinal));
        }
        this.periodoInicioTexto = dataInicial;
        this.periodoFimTexto = dataFinal;

        // The progress dialog opens at construction, so it is already on screen before
        // exibirRelatorio starts the long query work on the same thread.
        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Paints the dialog at once with its own Graphics instead of waiting for the event queue,
        // which stays blocked while the report runs.
        progresso.update(progresso.getGraphics());
    }

    /**
     * Gathers header data, builds the parameters, fills the report from getReport's rows and shows
     * or prints it, then disposes the progress dialog.
     */
    public void exibirRelatorio() {
        String sql;
        ResultSet rs;
        JasperPrint print;
        Map parametros;
        String nome_orgao = null;
        String estado = null;
        byte[] dados = null;
        Object brasao = null;
        ImageIcon icon = new ImageIcon();

        sql = "SELECT NOME, BRASAO, CIDADE, ESTADO "
                + "FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

        // Header data for the configured órgão; its name feeds both the "municipio" and "orgao"
        // parameters.
        rs = acesso.getQuery(sql);
        try {
            // The result of next() is not checked, so with no matching row the getString call
            // throws, the catch only logs, and nome_orgao, estado and dados stay null.
            rs.next();
            nome_orgao = rs.getString(1);
            rs.getString(3); //cidade
            estado = rs.getString(4);
            dados = rs.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // The logo is decoded from the stored bytes only when the BRASAO column returned data;
        // otherwise the "logo" parameter is left out.
        if (dados != null) {
            icon.setImage(Toolkit.getDefaultToolkit().createImage(dados));
        }

        //parametros
        String parte_usuario_data = AccountingDialogs.RefData.name + " - ";
        // Produces the user name, a dash and today's date in the format Util.parseSqlToBrDate
        // returns.
        String usuario_data = parte_usuario_data + Util.parseSqlToBrDate(new Date());

        parametros = new HashMap();
        // Picks the title: in period mode it is the two raw date texts; in quarter mode mesInicial
        // 7 gives "3º TRIMESTRE - " plus the exercise, and any value other than 1, 4, 7 or 10
        // leaves "exercicio" unset.
        if (porPeriodo) {
            parametros.put("exercicio", "PERIODO: " + this.periodoInicioTexto + " A " + this.periodoFimTexto);
            parametros.put("periodo", "PERIODO");
        } else {
            parametros.put("periodo", "TRIMESTRE");
            if (mesInicial == 1) {
                parametros.put("exercicio", "1º TRIMESTRE - " + AccountingDialogs.exercicio);
            } else if (mesInicial == 4) {
                parametros.put("exercicio", "2º TRIMESTRE - " + AccountingDialogs.exercicio);
            } else if (mesInicial == 7) {
                parametros.put("exercicio", "3º TRIMESTRE - " + AccountingDialogs.exercicio);
            } else if (mesInicial == 10) {
                parametros.put("exercicio", "4º TRIMESTRE - " + AccountingDialogs.exercicio);
            }
        }
        
        parametros.put("municipio", nome_orgao);
        parametros.put("estado", estado);
        if (dados != null) {
            parametros.put("logo", icon.getImage());
        }
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", usuario_data);
        if (dados != null) {
            parametros.put("img", brasao);
        }
        //geral
        List relatorio = getReport(parametros);
        JRBeanCollectionDataSource fonteRelatorio = new JRBeanCollectionDataSource(relatorio);

        try {
            // Loads the compiled report from the classpath; a missing resource or any fill error
            // lands in the catch below.
            print = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/movimento_financeiro_saude.jasper"),
                    parametros, fonteRelatorio);
            if (visualizar) {
                JasperViewer viewer = new JasperViewer(print, false);
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden before printing starts; in viewer mode it stays up
                // until the dispose call after the try.
                progresso.setVisible(false);
                JasperPrintManager.printReport(print, false);
            }

        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + ex);
        }

        // Runs on both the success and the caught-failure paths, but not when getReport throws,
        // because that call sits outside the try.
        progresso.dispose();
    }

    /**
     * Returns one map per main-report account row and, as a side effect, stores the sub-report
     * rows in parametros under "subrpt". Both loops compute the four values the same way and keep
     * a row only when at least one of them is positive.
     */
    public List getReport(Map parametros) {
        List rel = new ArrayList(50);
        String sql;

        int contador = 0;
        ResultSet rs;

        // contador goes up once per row of both queries, so the progress value passes 100 once
        // there are more than 100 rows in all.
        progresso.setMaxProgress(100);

        // Four unioned selects: each account of the two listed órgão ids is labelled as direct
        // administration and every other órgão as indirect, and each account appears once per TIPO
        // label, budget and extra-budget. The rows are sorted by órgão label, TIPO, plan id and
        // account id.
        sql = "select distinct 'ÓRGÃOS DA ADMINISTRAÇÃO DIRETA' as ORGAO, c.ID_CONTA, c.NOME as CONTA, b.NOME as BANCO, \n" +
"c.AGENCIA, c.NUMERO, '193290100 ORÇAMENTÁRIAS' as TIPO, o.ID_ORGAO, p.ID_PLANO, p.NOME\n" +
"from CONTABIL_CONTA c\n" +
"inner join CONTABIL_ORGAO o on o.ID_ORGAO = c.ID_ORGAO\n" +
"inner join CONTABIL_BANCO b on b.ID_BANCO = c.ID_BANCO\n" +
"inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = c.ID_REGPLANO\n" +
"where c.ID_ORGAO in ('010000', '020000')\n" +
" and substring(c.ID_RECURSO from 3 for 1) = '3'\n" +
"union\n" +
"select distinct 'ÓRGÃOS DA ADMINISTRAÇÃO DIRETA' as ORGAO, c.ID_CONTA, c.NOME as CONTA, b.NOME as BANCO, \n" +
"c.AGENCIA, c.NUMERO, '193290200 EXTRA ORÇAMENTÁRIAS' as TIPO, o.ID_ORGAO, p.ID_PLANO, p.NOME\n" +
"from CONTABIL_CONTA c\n" +
"inner join CONTABIL_ORGAO o on o.ID_ORGAO = c.ID_ORGAO\n" +
"inner join CONTABIL_BANCO b on b.ID_BANCO = c.ID_BANCO\n" +
"inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = c.ID_REGPLANO\n" +
"where c.ID_ORGAO in ('010000', '020000')\n" +
" and substring(c.ID_RECURSO from 3 for 1) = '3'\n" +
"union\n" +
"select distinct 'ÓRGÃOS DA ADMINISTRAÇÃO INDIRETA' as ORGAO, c.ID_CONTA, c.NOME as CONTA, b.NOME as BANCO, \n" +
"c.AGENCIA, c.NUMERO, '193290100 ORÇAMENTÁRIAS' as TIPO, o.ID_ORGAO, p.ID_PLANO, p.NOME\n" +
"from CONTABIL_CONTA c\n" +
"inner join CONTABIL_ORGAO o on o.ID_ORGAO = c.ID_ORGAO\n" +
"inner join CONTABIL_BANCO b on b.ID_BANCO = c.ID_BANCO\n" +
"inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = c.ID_REGPLANO\n" +
"where c.ID_ORGAO not in ('010000', '020000')\n" +
" and substring(c.ID_RECURSO from 3 for 1) = '3'\n" +
"union\n" +
"select distinct 'ÓRGÃOS DA ADMINISTRAÇÃO INDIRETA' as ORGAO, c.ID_CONTA, c.NOME as CONTA, b.NOME as BANCO, \n" +
"c.AGENCIA, c.NUMERO, '193290200 EXTRA ORÇAMENTÁRIAS' as TIPO, o.ID_ORGAO, p.ID_PLANO, p.NOME\n" +
"from CONTABIL_CONTA c\n" +
"inner join CONTABIL_ORGAO o on o.ID_ORGAO = c.ID_ORGAO\n" +
"inner join CONTABIL_BANCO b on b.ID_BANCO = c.ID_BANCO\n" +
"inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = c.ID_REGPLANO\n" +
"where c.ID_ORGAO not in ('010000', '020000')\n" +
" and substring(c.ID_RECURSO from 3 for 1) = '3'\n" +
"order by 1, 7, 9, 2";

        Connection con = null;
        try {
            // Each query gets its own connection from novaTransacao; the last one is closed in the
            // finally block.
            con = this.acesso.novaTransacao();
            rs = con.createStatement().executeQuery(sql);
            double TOTAL_SALDO_INICIAL = 0.0f, TOTAL_RECEITAS = 0.0f,
                TOTAL_PAGAMENTOS = 0.0f, TOTAL_SALDO_FINAL = 0.0f;

            while (rs.next()) {
                Map campos = new HashMap(10);

                campos.put("orgao", rs.getString("ORGAO"));
                campos.put("disponibilidade", rs.getString("TIPO"));
                // Plan id and plan name are joined with one space, as in the TIPO labels.
                campos.put("tipo_conta", rs.getString("ID_PLANO") + " " + rs.getString("NOME"));
                campos.put("conta", rs.getString("NUMERO"));
                campos.put("agencia", rs.getString("AGENCIA"));
                campos.put("banco", rs.getString("BANCO"));
                campos.put("nome_conta", rs.getString("CONTA"));

                // Each value is summed by its own query per row, so one account row costs five
                // extra round trips.
                double saldoInicial = getSaldoInicial(rs.getInt("ID_CONTA"), rs.getString("ID_ORGAO"));
                TOTAL_SALDO_INICIAL += saldoInicial;
                campos.put("valor1", saldoInicial);

                // Passing 2 adds no resource-prefix filter, because the helpers build that clause
                // only for 0 and 1.
                double receitas = calcularReceitas(rs.getInt("ID_CONTA"), rs.getString("ID_ORGAO"), rs.getString("TIPO"), 2);
                TOTAL_RECEITAS += receitas;
                campos.put("valor2", receitas);

                double pagamentos = calcularPagamentos(rs.getInt("ID_CONTA"), rs.getString("ID_ORGAO"), rs.getString("TIPO"), 2);
                TOTAL_PAGAMENTOS  += pagamentos;
                campos.put("valor3", pagamentos);
                
                //saldo final
                double saldoFinal = saldoInicial + receitas - pagamentos;
                TOTAL_SALDO_FINAL += saldoFinal;
                campos.put("valor4", saldoFinal);
                progresso.setProgress(contador++);
                // Rows whose four values are all zero or negative are left out of the report.
                if ((saldoInicial > 0.0) || (receitas > 0.0) || (pagamentos > 0.0) || (saldoFinal > 0)) {
                    rel.add(campos);
                }
            }
            rs.getStatement().close();

            //SUB RELATÒRIO 1
            sql = "select distinct 'DO EXERCÍCIO' as EXERCICIO, c.ID_CONTA, c.NOME as CONTA, b.NOME as BANCO, \n"
                    + "c.AGENCIA, c.NUMERO, r.ID_RECURSO, r.NOME, o.ID_ORGAO\n"
                    + "from CONTABIL_CONTA c\n"
                    + "inner join CONTABIL_ORGAO o on o.ID_ORGAO = c.ID_ORGAO\n"
                    + "inner join CONTABIL_BANCO b on b.ID_BANCO = c.ID_BANCO\n"
                    + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = c.ID_RECURSO\n"
                    + "where substring(c.ID_RECURSO from 3 for 1) = '3'\n"
                    + "union\n"
                    + "select distinct 'DO EXERCÍCIO ANTERIORES' as EXERCICIO, c.ID_CONTA, c.NOME as CONTA, b.NOME as BANCO, \n"
                    + "c.AGENCIA, c.NUMERO, r.ID_RECURSO, r.NOME, o.ID_ORGAO\n"
                    + "from CONTABIL_CONTA c\n"
                    + "inner join CONTABIL_ORGAO o on o.ID_ORGAO = c.ID_ORGAO\n"
                    + "inner join CONTABIL_BANCO b on b.ID_BANCO = c.ID_BANCO\n"
                    + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = c.ID_RECURSO\n"
                    + "where substring(c.ID_RECURSO from 3 for 1) = '3'\n"
                    + "order by 1, 7, 2";
            
            Collection subrel = null;
            
            // The first connection is closed and a new one opened before the sub-report query
            // runs.
            con.close();
            con = this.acesso.novaTransacao();
            subrel = new ArrayList();
            rs = con.createStatement().executeQuery(sql);

            double TOTAL_SALDO_INICIAL1 = 0.0f, TOTAL_RECEITAS1 = 0.0f, 
                TOTAL_PAGAMENTOS1 = 0.0f, TOTAL_SALDO_FINAL1 = 0.0f;
            
            while (rs.next()) {
                Map campos = new HashMap(10);

                campos.put("ano", rs.getString("EXERCICIO"));
                // Resource id and resource name are joined with one space.
                campos.put("recurso", rs.getString("ID_RECURSO") + " " + rs.getString("NOME"));
                campos.put("conta", rs.getString("NUMERO"));
                campos.put("agencia", rs.getString("AGENCIA"));
                campos.put("banco", rs.getString("BANCO"));
                campos.put("nome_conta", rs.getString("CONTA"));

                double saldoInicial = getSaldoInicial(rs.getInt("ID_CONTA"), rs.getString("ID_ORGAO"));
                TOTAL_SALDO_INICIAL1 += saldoInicial;
                campos.put("valor1", saldoInicial);

                double receitas = 0;
                // The label picks the resource-prefix filter: "DO EXERCÍCIO" passes 0 (ID_RECURSO
                // starting with '0') and the other label passes 1 (starting with '9'); the type is
                // always the budget label.
                if (rs.getString("EXERCICIO").trim().equals("DO EXERCÍCIO")) {
                    receitas = calcularReceitas(rs.getInt("ID_CONTA"), rs.getString("ID_ORGAO"), "193290100 ORÇAMENTÁRIAS", 0);
                } else {
                    receitas = calcularReceitas(rs.getInt("ID_CONTA"), rs.getString("ID_ORGAO"), "193290100 ORÇAMENTÁRIAS", 1);
                }
                TOTAL_RECEITAS1 += receitas;
                campos.put("valor2", receitas);

                double pagamentos = 0;
                if (rs.getString("EXERCICIO").trim().equals("DO EXERCÍCIO")) {
                    pagamentos = calcularPagamentos(rs.getInt("ID_CONTA"), rs.getString("ID_ORGAO"), "193290100 ORÇAMENTÁRIAS", 0);
                } else {
                    pagamentos = calcularPagamentos(rs.getInt("ID_CONTA"), rs.getString("ID_ORGAO"), "193290100 ORÇAMENTÁRIAS", 1);
                }
                TOTAL_PAGAMENTOS1 += pagamentos;
                campos.put("valor3", pagamentos);
                
                //saldo final
                double saldoFinal = saldoInicial + receitas - pagamentos;
                TOTAL_SALDO_FINAL1 += saldoFinal;
                campos.put("valor4", saldoFinal);
                progresso.setProgress(contador++);
                // Same filter as the main loop: only rows with at least one positive value reach
                // the sub-report.
                if (saldoInicial > 0.0 || receitas > 0.0 || pagamentos > 0.0 || saldoFinal > 0) {
                    subrel.add(campos);
                }
            }

            //SUB RELATÓRIO
            JRBeanCollectionDataSource subreport = new JRBeanCollectionDataSource(subrel);
            parametros.put("subrpt", subreport);
            rs.getStatement().close();

        } catch (SQLException ex) {
            // Wraps the checked exception so it propagates to the caller of exibirRelatorio
            // without a throws clause.
            throw new RuntimeException(ex);
        } finally {
            try {
                con.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return rel;
    }

    /**
     * Sums rows flagged TRANSF_ANTERIOR = 'S' and ESPECIE = 'D' for this account and órgão in the
     * current AccountingDialogs.exercicio. The value is the first column of the single aggregate row.
     */
    public double getSaldoInicial(int idConta, String idOrgao) {
        String sql = "select sum(VALOR) from CONTABIL_MOVIMENTO_BANCO \n"
                + "where TRANSF_ANTERIOR = 'S' \n"
                + "and ID_ORGAO = " + Util.quotarStr(idOrgao) + "\n"
                + "and ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nand ESPECIE = 'D' and ID_CONTA = " + idConta;

        // A single aggregate row comes back, and its first column is converted by
        // Util.extrairDouble.
        return Util.extrairDouble(((Object[]) acesso.getVector(sql).get(0))[0]);
    }

    /**
     * Soma os pagamentos e as transferências de saída da conta no período.
     */
    private double calcularPagamentos(int idConta, String idOrgao, String tipo, int esseAnterior) {
        double vPagamentos = 0.0f;
        String filtrar_data = "";
        String subselect = "";
        String sql;
        String tipoDespesa = "";
        
        // Only the exact budget label, after trimming, selects the first code list; any other tipo
        // text falls through to the extra-budget list.
        if (tipo.trim().equals("193290100 ORÇAMENTÁRIAS")) {
            tipoDespesa = "E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA', 'EMR', 'ERA', 'SER', 'SRA')";
        } else {
            tipoDespesa = "E.TIPO_DESPESA IN ('EME', 'EEA', 'SEE', 'SEA')";
        }

        // In quarter mode mesInicial 1 keeps months 1 to 3, while 4, 7 and 10 keep every month
        // from January up to month 6, 9 or 12. Any other value adds no date clause.
        if (porPeriodo) {
            filtrar_data = "\nAND p.DATA BETWEEN " + dataInicial
                    + " AND " + dataFinal;
        } else {
            if (this.mesInicial == 1) {
                filtrar_data = " AND EXTRACT(MONTH FROM p.DATA) BETWEEN 1 AND 3";
            } else if (this.mesInicial == 4) {
                filtrar_data = " AND EXTRACT(MONTH FROM p.DATA) <= 6";
            } else if (this.mesInicial == 7) {
                filtrar_data = " AND EXTRACT(MONTH FROM p.DATA) <= 9";
            } else if (this.mesInicial == 10) {
                filtrar_data = " AND EXTRACT(MONTH FROM p.DATA) <= 12";
            }
        }
        
        String o = "9";

        // 0 keeps resources whose id starts with '0', 1 keeps those starting with '9', and any
        // other value, such as the 2 from the main loop, adds no clause.
        if (esseAnterior == 0) {
            subselect = "\nand substring(r.ID_RECURSO from 1 for 1) = '0'";
        } else {
            if (esseAnterior == 1) {
                subselect = "\nand substring(r.ID_RECURSO from 1 for 1) = '9'";
            }
        }

        //pagamentos com liquidações
        sql = "select sum(p.VL_LIQUIDO) from CONTABIL_PAGAMENTO p\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "inner join CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "inner join CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "where " + tipoDespesa + "\n"
                + "and p.ID_ORGAO = " + Util.quotarStr(idOrgao) + "\n"
                + "and p.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nand p.ID_CONTA = " + idConta + filtrar_data + subselect;

        // Sums the VL_LIQUIDO column of payments, reaching the resource through the commitment's
        // expense record.
        vPagamentos = Util.extrairDouble(((Object[]) acesso.getVector(sql).get(0))[0]);

        //transferências
        sql = "select sum(p.VALOR) from CONTABIL_TRANSF_BANCARIA p\n"
                + "inner join CONTABIL_CONTA c on c.ID_CONTA = p.ID_CONTA_ORIGEM and c.ID_ORGAO = p.ID_ORGAO\n"
                + "inner join CONTABIL_RECURSO R ON R.ID_RECURSO = c.ID_RECURSO\n"
                + "where p.ID_ORGAO = " + Util.quotarStr(idOrgao) + "\n"
                + "and p.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nand p.ID_CONTA_ORIGEM = " + idConta
                + filtrar_data + subselect;

        // Payments and outgoing transfers each go through Util.extrairDouble before being added.
        return vPagamentos + Util.extrairDouble(((Object[]) acesso.getVector(sql).get(0))[0]);
    }

    /**
     * Soma as receitas e as transferências de entrada da conta no período.
     */
    private double calcularReceitas(int idConta, String idOrgao, String tipo, int esseAnterior) {
        double vReceitas;
        String filtrar_data = "";
        String filtro_tipos = "";
        String subselect = "";
        String sql;
        
        // As in calcularPagamentos, anything other than the trimmed budget label selects the
        // extra-budget codes.
        if (tipo.trim().equals("193290100 ORÇAMENTÁRIAS")) {
            filtro_tipos = "l.TIPO in ('REO', 'ROA') ";
        } else {
            filtro_tipos = "l.TIPO in ('REE', 'REA') ";
        }
        String o = "9";

        if (esseAnterior == 0) {
            subselect = "\nand substring(r.ID_RECURSO from 1 for 1) = '0'";
        } else {
            if (esseAnterior == 1) {
                subselect = "\nand substring(r.ID_RECURSO from 1 for 1) = '9'";
            }
        }

        // Same period and quarter rules as calcularPagamentos, written against the l alias.
        if (porPeriodo) {
            filtrar_data = "\nAND l.DATA BETWEEN " + dataInicial
                    + " AND " + dataFinal;
        } else {
            if (this.mesInicial == 1) {
                filtrar_data = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";
            } else if (this.mesInicial == 4) {
                filtrar_data = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            } else if (this.mesInicial == 7) {
                filtrar_data = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
            } else if (this.mesInicial == 10) {
                filtrar_data = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
            }
        }
        
        //receitas lançadas
        sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "inner join CONTABIL_RECURSO R ON R.ID_RECURSO = fh.ID_APLICACAO\n"
                + "WHERE " + filtro_tipos
                + "\nAND L.ID_ORGAO = " + Util.quotarStr(idOrgao)
                + "\nAND L.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nAND l.ID_CONTA IN (" + idConta + ")"
                + filtrar_data + subselect;

        // Recorded revenue entries form the first part of the total.
        vReceitas = Util.extrairDouble(((Object[]) acesso.getVector(sql).get(0))[0]);

        //transferencias
        sql = "select sum(l.VALOR) from CONTABIL_TRANSF_BANCARIA l\n"
                + "inner join CONTABIL_CONTA c on c.ID_CONTA = l.ID_CONTA_DESTINO and c.ID_ORGAO = l.ID_ORGAO\n"
                + "inner join CONTABIL_RECURSO R ON R.ID_RECURSO = c.ID_RECURSO\n"
                + "where l.ID_ORGAO = " + Util.quotarStr(idOrgao) + "\n"
                + "and l.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nand l.ID_CONTA_DESTINO = " + idConta
                + filtrar_data + subselect;

        // Revenue entries and incoming transfers each go through Util.extrairDouble before being
        // added.
        return vReceitas + Util.extrairDouble(((Object[]) acesso.getVector(sql).get(0))[0]);
    }
}
