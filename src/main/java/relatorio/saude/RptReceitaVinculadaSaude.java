/*
 * Builds a report of linked health revenues for the configured organ and exercise, then shows it
 * in a viewer or prints it. The constructor stores the period choice, which is either a quarter's
 * starting month or a pair of dates, and opens a progress dialog at once. exibirRelatorio reads
 * the organ header and, optionally, signatures into the report parameters, then calls getReport
 * for the rows. It fills one of two compiled templates and disposes of the dialog. getReport runs
 * one union query to pick revenue and resource pairs, then prices each pair through previsto and a
 * lancado method, and all of these read the same period fields.
 */
package relatorio.saude;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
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

public class RptReceitaVinculadaSaude {

    private Acesso acesso;
    private DlgProgresso progressDialog;
    /**
     * Starting month of a quarter. Only 1, 4, 7 and 10 produce a header text and a filter; any
     * other value leaves the exercicio parameter unset and adds no period condition, so the
     * queries cover the whole exercise.
     */
    private int trimestre;
    /**
     * Read only by previsto in period mode, where it caps the forecast month.
     */
    private int mesFim;
    /**
     * SQL date literals built from the entered dates. They are set only when porPeriodo is true
     * and are read only on that branch.
     */
    private String dataFim;
    private String dataInicio;
    /**
     * The dates exactly as entered, used only for the header text.
     */
    private String periodoFim;
    private String periodoInicio;
    private boolean porPeriodo;
    /**
     * True opens the report in a viewer; false sends it straight to the printer.
     */
    private Boolean visualizar = true;
    /**
     * Chooses both the signature query and the publication template.
     */
    private boolean comAssinaturas;
    /**
     * Passed to the report only when comAssinaturas is true.
     */
    private String valorPublicacao;

    public RptReceitaVinculadaSaude(Dialog dialog, Acesso acesso, Boolean visualizar, int mes_ini, int mes_fim, String periodoInicio, String periodoFim, boolean porPeriodo, boolean comAssinaturas, String valorPublicacao) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.trimestre = mes_ini;
        this.mesFim = mes_fim;
        this.porPeriodo = porPeriodo;
        this.trimestre = mes_ini;
        this.mesFim = mes_fim;
        // Dates are converted only in period mode; in quarter mode dataInicio and dataFim stay
        // null, which is harmless because every reader checks porPeriodo first.
        if (porPeriodo) {
            this.dataInicio = Util.parseSqlDate(Util.extrairDate(periodoInicio));
            this.dataFim = Util.parseSqlDate(Util.extrairDate(periodoFim));
        }
        this.periodoInicio = periodoInicio;
        this.periodoFim = periodoFim;
        this.comAssinaturas = comAssinaturas;
        this.valorPublicacao = valorPublicacao;

        // The dialog is shown before any query runs. getReport later sets its maximum and advances
        // it, and exibirRelatorio disposes of it, so the constructor must run before both.
        progressDialog = new DlgProgresso(null);
        progressDialog.getLabel().setText("Preparando relatório...");
        progressDialog.setMinProgress(0);
        progressDialog.setVisible(true);
        // Forces an immediate paint, because this thread then stays busy with queries and would
        // not repaint the dialog.
        progressDialog.update(progressDialog.getGraphics());
    }

    /**
     * Must be called once after construction. It disposes of the progress dialog that getReport
     * still needs.
     */
    public void exibirRelatorio() {
        JasperPrint jasperPrint = null;
        HashMap parametros;
        List orgao = null;
        String municipio = null;
        String estado = null;

        // Reads the organ's name, crest image and state for the report header.
        String SQL_ORGAO = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet resultOrgao = acesso.getQuery(SQL_ORGAO);
        byte[] bytesImagem = null;

        try {
            // If no row comes back, getString throws and the catch only logs it. municipio and
            // estado then stay null and no logo is added.
            resultOrgao.next();
            // Column 1 is the organ NOME; it fills both the "municipio" and the "orgao"
            // parameters.
            municipio = resultOrgao.getString(1);
            resultOrgao.getString(3);
            estado = resultOrgao.getString(4);
            bytesImagem = (byte[]) resultOrgao.getBytes(2);
	    }
        catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // The icon is created even when no image was read, but it is only passed to the report
        // when bytes exist.
        ImageIcon brasao = new ImageIcon();
        if (bytesImagem != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(bytesImagem));
        }
        
        // The footer text is the exercise name, " - ", and today's date formatted by
        // Util.parseSqlToBrDate.
        String exercicio = AccountingDialogs.RefData.name + " - ";
        String userData = exercicio + Util.parseSqlToBrDate(new Date());

        parametros = new HashMap();
        // The header text depends on the mode. Period mode gives "PERIODO: <start> A <end>". In
        // quarter mode the starting month maps to an ordinal, so trimestre 7 gives "3º TRIMESTRE -
        // " followed by the exercise.
        if (porPeriodo) {
            parametros.put("exercicio", "PERIODO: " + periodoInicio + " A " + periodoFim);
            parametros.put("periodo", "PERIODO");
        } else {
            parametros.put("periodo", "TRIMESTRE");
            if (trimestre == 1) {
                parametros.put("exercicio", "1º TRIMESTRE - " + AccountingDialogs.exercicio);
            } else if (trimestre == 4) {
                parametros.put("exercicio", "2º TRIMESTRE - " + AccountingDialogs.exercicio);
            } else if (trimestre == 7) {
                parametros.put("exercicio", "3º TRIMESTRE - " + AccountingDialogs.exercicio);
            } else if (trimestre == 10) {
                parametros.put("exercicio", "4º TRIMESTRE - " + AccountingDialogs.exercicio);
            }
        }
        parametros.put("municipio", municipio);
        parametros.put("estado", estado);

        if (bytesImagem != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", municipio);
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", userData);

        if (bytesImagem != null) {
            parametros.put("img", orgao);
        }

        // Signatures come from the first EXERCICIO row of the current exercise, and columns 1 to 7
        // map in order to the parameter keys. vlPublicacao is put first, so it is present even if
        // a later getString fails and the catch leaves the remaining keys absent.
        if (comAssinaturas) {
            String SQL_ASSINATURAS = "SELECT ASSINATURA3, CONTADOR, CARGO_CONTADOR, SEC_EDUCACAO, CARGO_SEC_EDUCACAO, PRES_EDUCACAO, CARGO_PRES_EDUCACAO FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
            ResultSet assinaturas = acesso.getQuery(SQL_ASSINATURAS);
            try {
                assinaturas.next();
                parametros.put("vlPublicacao", valorPublicacao);
                parametros.put("prefeito", assinaturas.getString(1));
                parametros.put("contador", assinaturas.getString(2));
                parametros.put("cargoContador", assinaturas.getString(3));
                parametros.put("secretarioE", assinaturas.getString(4));
                parametros.put("cargoSecretarioE", assinaturas.getString(5));
                parametros.put("presidenteE", assinaturas.getString(6));
                parametros.put("cargoPresidenteE", assinaturas.getString(7));
            } catch (Exception e) {
                System.out.println("Falha ao obter assinaturas. " + e);
            }
        }

        // getReport is called outside the try below, so any runtime exception it throws leaves
        // this method without the error message and without disposing of the dialog.
        List dados = getReport(parametros);
        JRBeanCollectionDataSource fonteDados = new JRBeanCollectionDataSource(dados);

        try {
            InputStream is;
            // With signatures the publication template is used; otherwise the plain one. A missing
            // resource makes fillReport fail, and the catch reports the error.
            if (comAssinaturas) {
                is = this.getClass().getResourceAsStream("/rpt/receita_vinculada_saude_publica.jasper");
            } else {
                is = this.getClass().getResourceAsStream("/rpt/receita_vinculada_saude.jasper");
            }

            jasperPrint = JasperFillManager.fillReport(is, parametros, fonteDados);

            if (visualizar) {
                new JasperViewer(jasperPrint, false).setVisible(true);
            } else {
                // The dialog is hidden before printing. The false argument sends the job without a
                // print dialog.
                progressDialog.setVisible(false);
                JasperPrintManager.printReport(jasperPrint, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // The dialog is disposed of on both the view and the print paths. The viewer is non-modal
        // and stays open.
        progressDialog.dispose();
    }

    /**
     * Returns one map per report row, each holding labels, three values and the running totals.
     * The parametros argument is not read.
     */
    public List getReport(java.util.Map parametros) {
        int cont = 0;
        List v = new ArrayList(50);

        // The maximum is fixed at 100, while each row advances the progress by one.
        progressDialog.setMaxProgress(100);
        // A union of three selects, whose column names all come from the first. The first and
        // third selects join the resource twice on ID_RECURSO, so ID_APLICACAO there is the
        // resource code itself. The first keeps applications starting with 02 or 05 and the listed
        // revenue prefixes, and is marked TIPO 1. The second puts the application in columns 3 and
        // 4, for applications not starting with 06 or 07 whose characters 3 to 5 are 311. The
        // third marks the two listed revenues as TIPO 2. Ordering by TIPO puts every TIPO 1 row
        // first.
        String SQL = ""
            +"select distinct r.ID_RECURSO, r.NOME as RECURSO, fh.ID_RECURSO as ID_APLICACAO, fr.NOME as NOME_APLICACAO, s.ID_RECEITA, s.NOME as RECEITA, '1' as TIPO\n"
            +"from CONTABIL_FICHA_RECEITA fh\n"
            +"inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_RECURSO\n"
            +"inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
            +"inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
            +"inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n"
            +"where fh.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
            +"and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')\n"
            +"and (substring(s.ID_RECEITA from 1 for 6) = '160005' or \n"
            +" substring(s.ID_RECEITA from 1 for 8) in ('11211700', '17213300', '17230100', '17610100', '17620100', " 
            +"'17630100','19113500', '24210100', '24220100', '24230100', '24710100', '24720100', '24730100'))\n"
            +"union\n"
            +"select distinct fh.ID_RECURSO, fr.NOME as RECURSO, r.ID_RECURSO, r.NOME as RECURSO, s.ID_RECEITA, s.NOME as RECEITA, '1' as TIPO\n"
            +"from CONTABIL_FICHA_RECEITA fh\n"
            +"inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
            +"inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
            +"inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
            +"inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n"
            +"where fh.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
            +"and substring(fh.ID_APLICACAO from 1 for 2) not in ('06', '07')\n"
            +"and substring(fh.ID_APLICACAO from 3 for 3) = '311' \n"
            +"union\n"
            +"select distinct r.ID_RECURSO, r.NOME as RECURSO, fh.ID_RECURSO as ID_APLICACAO, fr.NOME as NOME_APLICACAO, s.ID_RECEITA, s.NOME as RECEITA, '2' as TIPO\n"
            +"from CONTABIL_FICHA_RECEITA fh\n"
            +"inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_RECURSO\n"
            +"inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
            +"inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
            +"inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n"
            +"where fh.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
            +"and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')\n"
            +"and s.ID_RECEITA in ('1325010300', '1325010600')\n"
            +"order by 7, 1, 3, 5";

        Connection conn = null;

        try {

            // The finally block closes this connection whether the loop completes or throws.
            conn = acesso.novaTransacao();

            ResultSet rs = conn.createStatement().executeQuery(SQL);
            // These are running totals, so each row carries the sums up to and including itself.
            // For example, rows with valor3 of 10 and then 5 carry total3 of 10 and then 15, and
            // the last row holds the grand totals across both TIPO groups.
            double total1 = 0;
            double total2 = 0;
            double total3 = 0;

            while (rs.next()) {
                HashMap m = new HashMap(10);
                // TIPO 1 rows are labelled as linked revenues. The code prefixes need IDs of at
                // least 8 and 2 characters; a shorter one throws StringIndexOutOfBoundsException,
                // which the SQLException catch below does not handle.
                if (rs.getString("TIPO").equals("1")) {
                    m.put("fundeb", "RECEITAS VINCULADAS");
                    m.put("aplicacao", "");
                    m.put("receita", rs.getString("ID_RECEITA").substring(0, 8) + " " + rs.getString("RECEITA"));
                    m.put("recurso", rs.getString("ID_RECURSO").substring(0, 2) + " " + rs.getString("RECURSO"));
                    m.put("titulo", rs.getString("ID_APLICACAO").substring(2) + " " + rs.getString("NOME_APLICACAO"));
                    // When Util.extrairInteiro of the code after its first two characters gives 0,
                    // values are looked up by resource (tipo 1). Otherwise they are looked up by
                    // that application code (tipo 2).
                    if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                        // valor1 is the forecast of species 'I' only, valor2 is the forecast of
                        // all species, and valor3 is the amount posted in the same period.
                        double valor1 = previsto(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"), true, 1);
                        total1 += valor1;
                        m.put("valor1", valor1);
                        double valor2 = previsto(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"), false, 1);
                        total2 += valor2;
                        m.put("valor2", valor2);
                        double valor3 = lancadoPorRecurso(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"));
                        total3 += valor3;
                        m.put("valor3", valor3);
                    } else {
                        double valor1 = previsto(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), true, 2);
                        total1 += valor1;
                        m.put("valor1", valor1);
                        double valor2 = previsto(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), false, 2);
                        total2 += valor2;
                        m.put("valor2", valor2);
                        double valor3 = lancadoPorAplicacao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"));
                        total3 += valor3;
                        m.put("valor3", valor3);
                    }
                } else if (rs.getString("TIPO").equals("2")) {
                    m.put("fundeb", "APLICAÇÃO FINANCEIRA");                   
                    m.put("aplicacao", "APLICAÇÃO FINANCEIRA");                   
                    m.put("receita", rs.getString("ID_RECEITA").substring(0, 8) + " " + rs.getString("RECEITA"));
                    m.put("recurso", rs.getString("ID_RECURSO").substring(0, 2) + " " + rs.getString("RECURSO"));
                    m.put("titulo", rs.getString("ID_APLICACAO").substring(2) + " " + rs.getString("NOME_APLICACAO"));
                    if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                        double valor1 = previsto(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"), true, 1);
                        total1 += valor1;
                        m.put("valor1", valor1);
                        double valor2 = previsto(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"), false, 1);
                        total2 += valor2;
                        m.put("valor2", valor2);
                        double valor3 = lancadoPorRecurso(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"));
                        total3 += valor3;
                        m.put("valor3", valor3);
                    } else {
                        double valor1 = previsto(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), true, 2);
                        total1 += valor1;
                        m.put("valor1", valor1);
                        double valor2 = previsto(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), false, 2);
                        total2 += valor2;
                        m.put("valor2", valor2);
                        double valor3 = lancadoPorAplicacao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"));
                        total3 += valor3;
                        m.put("valor3", valor3);
                    }
                }
                
                // Stored after each row's values are added, so the totals include the current row.
                m.put("total1", total1);
                m.put("total2", total2);
                m.put("total3", total3);
                progressDialog.setProgress(cont++);
                v.add(m);
            }
            // Closes the statement behind the result set once every row has been read.
            rs.getStatement().close();
            return v;

        } catch (SQLException e) {
            // SQL failures are rethrown unchecked, so they reach the caller of exibirRelatorio.
            throw new RuntimeException(e);
        } finally {
            try {
                conn.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }
    
    
    /**
     * Sums revenue postings of type REO or ROA on records with the given resource, for one
     * synthetic revenue code S. Revenues whose grandparent code A starts with 95 or 97 are
     * excluded.
     */
    private double lancadoPorRecurso(String receita, String recurso) {
        String periodo = "";
        // Period mode filters by the date range. In quarter mode, quarter 1 covers months 1 to 3,
        // while 4, 7 and 10 are cumulative from January; for example, 7 covers months 1 to 9.
        if (porPeriodo) {
            periodo = "\nAND l.DATA BETWEEN " + dataInicio + " AND " + dataFim;
        } else {
            if (trimestre == 1) {
                periodo = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";
            } else if (trimestre == 4) {
                periodo = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            } else if (trimestre == 7) {
                periodo = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
            } else if (trimestre == 10) {
                periodo = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
            }
        }
        
        String SQL = ""
                + "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_RECURSO = " + Util.quotarStr(recurso) + "\n"
                + "AND L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "AND L.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND S.ID_RECEITA IN (" + Util.quotarStr(receita) + ")"
                + "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97') " + periodo;
        // Reads the single aggregate cell of the first row and converts it with
        // Util.extrairDouble.
        return Util.extrairDouble(((Object[]) acesso.getVector(SQL).get(0))[0]);
    }

    /**
     * Same query and period rules as lancadoPorRecurso, but it matches records by application code
     * instead of resource.
     */
    private double lancadoPorAplicacao(String receita, String aplicacao) {
        String periodo = "";
        if (porPeriodo) {
            periodo = "\nAND l.DATA BETWEEN " + dataInicio + " AND " + dataFim;
        } else {
            if (trimestre == 1) {
                periodo = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";
            } else if (trimestre == 4) {
                periodo = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            } else if (trimestre == 7) {
                periodo = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
            } else if (trimestre == 10) {
                periodo = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
            }
        }
        
        String SQL = ""
                + "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = " + Util.quotarStr(aplicacao) + "\n"
                + "AND L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "AND L.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND S.ID_RECEITA IN (" + Util.quotarStr(receita) + ")"
                + "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97') " + periodo;
        
        // The single SUM cell is converted the same way as in lancadoPorRecurso.
        return Util.extrairDouble(((Object[]) acesso.getVector(SQL).get(0))[0]);
    }

    // tipo 1 filtra por recurso, os demais por aplicacao
    private double previsto(String receita, String codigo, boolean especie1, int tipo){
        // Forecasts are filtered by the month column L.MES, not by dates. In period mode the start
        // date is ignored, so months 1 to mesFim count; with mesFim 5, months 1 through 5 are
        // summed.
        String periodo = "";
        if (porPeriodo) {
            periodo = " AND l.MES <= " + mesFim;
        } else {
            if (trimestre == 1) {
                periodo = " and L.MES BETWEEN 1 AND 3";
            } else if (trimestre == 4) {
                periodo = " and L.MES <= 6";
            } else if (trimestre == 7) {
                periodo = " and L.MES <= 9";
            } else if (trimestre == 10) {
                periodo = " and L.MES <= 12";
            }
        }
        // When especie1 is true, only species 'I' forecasts count; when false, every species
        // counts.
        if (especie1) {
            periodo += " and L.ESPECIE = 'I'";
        }

        // Tipo 1 matches the code against the resource; any other value matches it against the
        // application.
        String filtroRecurso;
        if (tipo == 1) {
            filtroRecurso = "fh.ID_RECURSO = " + Util.quotarStr(codigo);
        } else {
            filtroRecurso = "fh.ID_APLICACAO = " + Util.quotarStr(codigo);
        }

        String SQL = ""
                + "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where " + filtroRecurso + "\n"
                + "and L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "and L.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "and S.ID_RECEITA IN (" + Util.quotarStr(receita) + ")"
                + "\nand substring(A.ID_RECEITA from 1 for 2) not in ('95', '97') " + periodo;

        // Reads the first cell of the single aggregate row.
        return Util.extrairDouble(((Object[]) acesso.getVector(SQL).get(0))[0]);
    }
    
}
