/*
 * Builds a twelve-month projection report of revenue and spending for the configured body and
 * exercise, feeding a Jasper template with header parameters and one bean per month.
 * parametrosRelatorio reads the body's header data, then runs preencherReceitas for the proprio,
 * uniao and estado revenue groups; each run publishes real monthly totals up to mes, grows later
 * months by a cumulative year-over-year percentage, and adds all of it into totalReceita. The
 * uniao and estado runs also store those percentages per month in percentualUniao and
 * percentualEstado, which obterFonteDados later uses to raise last year's fundeb receipts for
 * months after mes. obterFonteDados sums commitments and liquidations per expense group for months
 * up to mes, fills later months with monthly averages, and closes the shared connection at the
 * end, so it must be the last method to query.
 */
package relatorio;

import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class RptProjecao extends ModeloAbstratoRelatorio{
    
    /**
     * Shared by every query method; obterFonteDados closes it after building the twelve rows, so
     * no query of this class can run on it afterwards.
     */
    private Connection conexao;
    /**
     * Last month, 1 to 12, treated as having real data: revenue queries stop at it, and
     * obterFonteDados queries months up to it and averages over it for the rest. It must not be 0,
     * or those averages divide 0 by 0 and come out NaN.
     */
    private int mes;
    /**
     * Text placed in both report titles after the PROJEÇÃO labels.
     */
    private String descricao;
    /**
     * Grand revenue total, added to by each preencherReceitas call with real and projected monthly
     * values of all three groups, then published as total_receita; nothing resets it between runs.
     */
    private double totalReceita = 0;
    private boolean indicador;
    /**
     * Percent of the average monthly vl2 that obterFonteDados puts into December's vl4.
     */
    private double percentual;
    /**
     * Indexed by month 1 to 12, slot 0 unused; written by the estado run of preencherReceitas with
     * the cumulative growth percent and read by obterFonteDados for months after mes. A month
     * never written stays 0, meaning no growth.
     */
    private double[] percentualEstado = new double[13];
    /**
     * Same layout as percentualEstado, written by the uniao run.
     */
    private double[] percentualUniao = new double[13];
    
    public RptProjecao(Connection conexao, boolean indicador, int mes, String descricao, double percentual){
        // Parameters put in the map and the bean properties of Tabela must match the names this
        // template reads.
        super(0,"/rpt/projecao_receita_despesa.jasper");
        this.conexao = conexao;
        this.mes = mes;
        this.descricao = descricao;
        this.indicador = indicador;
        this.percentual = percentual;
    }

    /**
     * Any exception here, including the RuntimeException thrown by the helper queries, is caught
     * and printed, so a failure leaves every parameter after the failing step unset.
     */
    @Override
    protected void parametrosRelatorio(Map parametrosNegocio) {

        try {
            String strOrgao;
            String strSetor = null;
            String strMunicipio;
            String strEstado;

            //Obter nome do orgão, brasão, município e estado
            String strSQL = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " 
                    + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
            // The body lookup is expected to return one row; with none, rs.next() is false and the
            // getString call below throws, landing in the catch.
            ResultSet rs = conexao.createStatement().executeQuery(strSQL);
            rs.next();

            strOrgao = rs.getString(1);
            strMunicipio = rs.getString(3);
            strEstado =  rs.getString(4);
            
            // Column 2 holds the crest image bytes; when it is null the icon keeps no image and
            // the logo parameter gets none.
            byte[] bytesImg = rs.getBytes(2);
            ImageIcon icon = new ImageIcon();

            if (bytesImg != null) {
                icon.setImage(Toolkit.getDefaultToolkit().createImage(bytesImg));
            }

            String strUsuarioData = AccountingDialogs.RefData.name + " - "
                    + Util.parseSqlToBrDate(new Date());

            parametrosNegocio.put("orgao", strOrgao);
            parametrosNegocio.put("logo", icon.getImage());
            parametrosNegocio.put("empresa", AccountingDialogs.getPartnerDescription());
            parametrosNegocio.put("usuario_data", strUsuarioData);
            // strSetor is never assigned, so setor is always null.
            parametrosNegocio.put("setor", strSetor);
            parametrosNegocio.put("municipio", strMunicipio);
            parametrosNegocio.put("estado", strEstado);            
	    parametrosNegocio.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
            parametrosNegocio.put("ano1", String.valueOf(AccountingDialogs.exercicio - 1));        
            parametrosNegocio.put("ano2", String.valueOf(AccountingDialogs.exercicio));  
            
            parametrosNegocio.put("titulo_receita", "PROJEÇÃO RECEITA: " + descricao + "/" + AccountingDialogs.exercicio);
            parametrosNegocio.put("titulo", "PROJEÇÃO DESPESA: " + descricao + "/" + AccountingDialogs.exercicio);
            
            // These three runs must come before total_receita is put, since each adds to
            // totalReceita, and the uniao and estado runs fill the arrays obterFonteDados reads.
            // The third argument is the stem of the per-month percent parameters, e.g. per2_7 for
            // the uniao run in month 7.
            preencherReceitas(parametrosNegocio, "proprio", "per1_");
            preencherReceitas(parametrosNegocio, "uniao", "per2_");
            preencherReceitas(parametrosNegocio, "estado", "per3_");
            
            parametrosNegocio.put("total_receita", totalReceita);
            
            // Reserves are cumulative up to mes: 3190 and 3390 match the first four characters of
            // the expense code, while 4 with length 1 takes every code starting with 4.
            parametrosNegocio.put("prov3190", somarReservaPorElemento("3190", 4, mes));
            parametrosNegocio.put("prov3390", somarReservaPorElemento("3390", 4, mes));
            parametrosNegocio.put("prov4490", somarReservaPorElemento("4", 1, mes));
            // Payments from month 2 through mes; with mes at 1 that range is empty and the sum is
            // 0.
            parametrosNegocio.put("pagtoresto", somarPagamentoRecursoVinculado(mes));
            
            // Last year's fundeb receipts for all twelve months, one parameter per month and
            // group, e.g. fundeb_estado_5; obterFonteDados runs the same prior-year sums for
            // months after mes and grows them.
            for (int i = 1; i <= 12; i++) {
                parametrosNegocio.put("fundeb_estado_" + i, somarReceitaPorFonte("'17220101','17220102', '17220104'", i, AccountingDialogs.exercicio - 1));
                parametrosNegocio.put("fundeb_uniao_" + i, somarReceitaPorFonte("'17210102','17210105', '17213600'", i, AccountingDialogs.exercicio - 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Publishes one revenue group's monthly series: coluna picks the filter and the value stem
     * (coluna2_m for the current exercise, coluna1_m for the prior), resultado the stem of the
     * growth percent per month. Any failure is rethrown unchecked.
     */
    private void preencherReceitas(Map parametrosNegocio, String coluna, String resultado) {
        
        try {
            String where = "";
            // proprio filters on the parent level s of the budget line; the other two filter on
            // the line r itself and exclude roots ru starting with 95 or 97. Any coluna other than
            // proprio or uniao gets the estado filter.
            if (coluna.equals("proprio")) {
                where = "\n and (substring(s.ID_RECEITA from 1 for 4) in ('1112', '1113') or\n"
                + " substring(s.ID_RECEITA from 1 for 6) in ('193111', '193112', '193113', '191140', '191138') or\n"
                + "  (substring(s.ID_RECEITA from 1 for 4) = '1913' \n and substring(s.ID_RECEITA from 5 for 2) not in ('35', '98', '99')))";
            } else if (coluna.equals("uniao")) {
                where = "\nand substring(r.ID_RECEITA from 1 for 6) in ('172101', '172136')\n"
                + "and substring(ru.ID_RECEITA from 1 for 2) not in ('95', '97') ";
            } else {
                where = "\nand substring(r.ID_RECEITA from 1 for 6) = '172201' \n"
                + "and substring(r.ID_RECEITA from 7 for 2) not in ('13', '99')\n"
                        + "and substring(ru.ID_RECEITA from 1 for 2) not in ('95', '97') ";
            }
            
            // Current exercise, months up to mes, one row per month that has receipts, in month
            // order. The r, s, a, ru chain walks three parent levels up, so a line without three
            // ancestors is dropped by the inner joins.
            String strSQL = "select extract(month from l.DATA), sum(l.VALOR) \n"
                    + "from CONTABIL_LANCTO_RECEITA l\n"
                    + "inner join CONTABIL_FICHA_RECEITA f on f.ID_FICHA = l.ID_FICHA and f.ID_ORGAO = l.ID_ORGAO and f.ID_EXERCICIO = l.ID_EXERCICIO\n"
                    + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = f.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\n"
                    + "where extract(month from l.DATA) <= " + mes
                    + "\nand l.ID_ORGAO = ?"
                    + "\nand l.ID_EXERCICIO = ? "
                    + where 
                    + "\ngroup by extract(month from l.DATA) order by 1";
            
            System.out.println(strSQL);
            PreparedStatement prepStmt;
            prepStmt = conexao.prepareStatement(strSQL);
            prepStmt.setString(1, AccountingDialogs.ConfigData.idOrgao);
            prepStmt.setInt(2, AccountingDialogs.exercicio);

            //Executa a consulta
            ResultSet rs = prepStmt.executeQuery();
            // Keys are the month that extract() returned. Months without receipts produce no row
            // and leave no entry for that month.
            int i = 1;
            // Keys are boxed Integer months, which match the boxed int k used with get in the
            // loops below.
            Map mapAtual = new LinkedHashMap();
            while(rs.next()) {
                // i is overwritten by each row's month; the increment at the end of the body makes
                // it one past that month, and the i-- after the loop undoes it.
                i = rs.getInt(1);
                double valor = rs.getDouble(2);
                parametrosNegocio.put(coluna + "2_" + i, valor);
                
                mapAtual.put(i, rs.getDouble(2));
                
                // Real receipts count toward the grand total here; projected ones are added in the
                // projection loop.
                totalReceita += valor;
                
                i++;

            }
            // After the loop, i is the last month with current-year receipts, which is also the
            // last month treated as real data in the loops below.
            i--;
            // With no current rows i ends at 0, the percent loop does not run, p stays 0 and every
            // month from 1 is projected as an exact copy of last year.
            rs.getStatement().close();
           
            Map mapAnterior = new LinkedHashMap();
            int exercicioAnterior = AccountingDialogs.exercicio - 1;
            
            // Prior exercise over all twelve months with no mes limit and the same joins and
            // filter, so every month projected later has a base value.
            String strSQLAnterior = "select extract(month from l.DATA), sum(l.VALOR) \n"
                    + "from CONTABIL_LANCTO_RECEITA l\n"
                    + "inner join CONTABIL_FICHA_RECEITA f on f.ID_FICHA = l.ID_FICHA and f.ID_ORGAO = l.ID_ORGAO and f.ID_EXERCICIO = l.ID_EXERCICIO\n"
                    + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = f.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\n"
                    + "where l.ID_ORGAO = ?\n"
                    + "and l.ID_EXERCICIO = ? "
                    + where 
                    + "\ngroup by extract(month from l.DATA) order by 1";
            
            System.out.println(strSQLAnterior);
            PreparedStatement prepStmtAnterior;
            prepStmtAnterior = conexao.prepareStatement(strSQLAnterior);
            prepStmtAnterior.setString(1, AccountingDialogs.ConfigData.idOrgao);
            prepStmtAnterior.setInt(2, exercicioAnterior);

            //Executa a consulta
            ResultSet rsAnterior = prepStmtAnterior.executeQuery();
            int j = 1;
            
            while(rsAnterior.next()) {
                j = rsAnterior.getInt(1);
                double valor = rsAnterior.getDouble(2);
                // Prior-year months are published in full, e.g. estado1_11, even past mes.
                parametrosNegocio.put(coluna + "1_" + j, valor);
                
                mapAnterior.put(j, rsAnterior.getDouble(2));
                
                j++;
            }
            
            rsAnterior.getStatement().close();
           
            
            // PERCENTUAL
            double total1 = 0;
            // total1 and total2 accumulate the prior and current exercise from month 1, so p is
            // the cumulative growth up to month k, not that month's alone: prior 100 and 200 with
            // current 110 and 230 give p 10 in month 1 and 340/300*100-100 = 13.33 in month 2.
            double total2 = 0;
            double p = 0;
            double df = 0;
             
            // Runs only up to the last month with current receipts. If total1 is still 0 when
            // divided, the double division gives infinity or NaN rather than throwing.
            for (int k = 1; k<=i; k++) {
                
                // Without prior-year rows no percentages are written for any month, and the arrays
                // keep whatever they held.
                if (mapAnterior.size() > 0) {
                    // A month with no entry in either year counts as 0.
                    double d1 = mapAnterior.get(k) == null ? 0 : (Double)mapAnterior.get(k);
                    
                    if (mapAtual.size() > 0) {

                        double d2 = mapAtual.get(k) == null ? 0 : (Double)mapAtual.get(k);

                        total1 = total1 + d1;
                        total2 = total2 + d2;

                        p = (((total2 / total1) * 100) - 100);
                        df = total2 / total1;
                        
                        parametrosNegocio.put(resultado + k, p);
                        
                        // Only the estado and uniao runs keep their percentages for
                        // obterFonteDados; the proprio run publishes its per1_ values only as
                        // parameters.
                        if (resultado.equals("per3_")) 
                            percentualEstado[k] = p;
                        
                        if (resultado.equals("per2_")) 
                            percentualUniao[k] = p;
                    }
                }
            }
            // FIM CALCULO PERCENTUAL
            
            i++;
            // PROJETAR OS MESES SEGUINTES COM O ULTIMO PERCENTUAL
            for (int k = i; k<=12; k++) {
                
                // Months after the last real one take last year's value grown by the final
                // cumulative p: prior 500 with p 13.33 gives 500 + 66.65 = 566.65, and a month
                // absent last year projects to 0. Projection starts after the last month with
                // receipts, not after mes, so a month up to mes without receipts is projected too.
                if (mapAnterior.size() > 0) {
                    double d1 = mapAnterior.get(k) == null ? 0 : (Double)mapAnterior.get(k);
                    double d2 = (d1 * p / 100);
                    
                    double d3 = (d1 + d2);

                    parametrosNegocio.put(coluna + "2_" + k, d3);
                    
                    parametrosNegocio.put(resultado + k, p);
                    
                    if (resultado.equals("per3_")) 
                        percentualEstado[k] = p;

                    if (resultado.equals("per2_")) 
                        percentualUniao[k] = p;

                    // Projected values join the grand total, so total_receita mixes real and
                    // projected months.
                    totalReceita += d3;
                }
            }
            
        } catch (Exception e) {
            // Rethrown unchecked; the catch in parametrosRelatorio then stops filling the
            // remaining parameters.
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Builds the twelve beans in month order. The helper queries throw RuntimeException, which
     * this SQLException catch does not handle, so the catch only covers a failure of
     * conexao.close.
     */
    @Override
    protected JRDataSource obterFonteDados() {
        List<Tabela> lista = new ArrayList<Tabela>();
        try {
            // Twelve matches the twelve incrementarProgresso calls made by the loop below.
            super.setQuantidadeRegistro(12);
            
            // These locals shadow the field totalReceita; they sum only the real vl2 and vl8
            // values so that later months can use their averages.
            double totalReceita = 0;
            double totalDespesa = 0;
            for (int i = 1; i <= 12; i++) {
                Tabela vo = new Tabela();
                vo.setMeses(Util.getNomeMes((byte)i));
                
                if (i <= mes) {
                                       
                    // vl1 and vl2 take every code under 3190 except 31901143, which vl3 and vl4
                    // sum separately with their own application-code list.
                    vo.setVl1(somarEmpenhoExcetoElemento("3190", 4, "31901143", 8, i ));
                    vo.setVl2(somarLiquidacaoExcetoElemento("3190", 4, "31901143", 8, i ));
                    totalReceita += vo.getVl2();

                    vo.setVl3(somarEmpenhoPessoal(i));
                    vo.setVl4(somarLiquidacaoPessoal(i));

                    vo.setVl5(somarEmpenhoPorElemento("3350", 4, i));
                    vo.setVl6(somarLiquidacaoPorElemento("3350", 4, i));

                    // 3390 and 3391 are queried separately and added, since each helper matches a
                    // single prefix.
                    vo.setVl7(somarEmpenhoPorElemento("3390", 4, i) + somarEmpenhoPorElemento("3391", 4, i));
                    vo.setVl8(somarLiquidacaoPorElemento("3390", 4, i) + somarLiquidacaoPorElemento("3391", 4, i));
                    totalDespesa +=  vo.getVl8();

                    // Prefix 4 with length 1 takes every expense code starting with 4.
                    vo.setVl9(somarEmpenhoPorElemento("4", 1, i));
                    vo.setVl10(somarLiquidacaoPorElemento("4", 1, i));

                    // Real months use the current exercise's fundeb receipts, without any growth.
                    double totFundebEstado = somarReceitaPorFonte("'17220101','17220102', '17220104'", i, AccountingDialogs.exercicio);

                    double totFundebUniao = somarReceitaPorFonte("'17210102','17210105', '17213600'", i, AccountingDialogs.exercicio);
                    vo.setVl11(totFundebEstado + totFundebUniao);

                    // vl12 adds the odd columns from the somarEmpenho helpers and vl13 the even
                    // columns from the somarLiquidacao helpers, each plus vl11.
                    vo.setVl12(vo.getVl1() + vo.getVl3() + vo.getVl5() + vo.getVl7() + vo.getVl9() + vo.getVl11());
                    vo.setVl13(vo.getVl2() + vo.getVl4() + vo.getVl6() + vo.getVl8() + vo.getVl10() + vo.getVl11());
                } else {
                    vo.setVl1(0);
                    // Months after mes repeat the average of real vl2: mes 3 with 300, 330 and 270
                    // gives 300 each month. Only December adds vl4, that average times percentual:
                    // 300 at 8.33 gives 24.99.
                    vo.setVl2(totalReceita/ mes);
                    vo.setVl3(0);
                    vo.setVl4( i == 12 ? ((totalReceita/mes)* percentual/100):0 );
                    
                    // vl9 and vl10 are not set in this branch and keep the bean's default 0.
                    vo.setVl5(0);
                    vo.setVl6(0);
                    vo.setVl7(0);
                    vo.setVl8(totalDespesa / mes);

                    double totFundebEstado = somarReceitaPorFonte("'17220101','17220102', '17220104'", i, AccountingDialogs.exercicio - 1);
                    // Last year's value for the month grown by the percent preencherReceitas
                    // stored for it, passed through Util.truncarValor after adding 0.005; a base
                    // of 1000 with a stored 10 gives about 1100. A month the arrays never got
                    // keeps 0 there and stays at last year's value.
                    double totFundebEstadoP = totFundebEstado * Util.truncarValor(percentualEstado[i] + 0.005,2) / 100 + totFundebEstado;

                    double totFundebUniao = somarReceitaPorFonte("'17210102','17210105', '17213600'", i, AccountingDialogs.exercicio - 1);
                    double totFundebUniaoP = totFundebUniao * Util.truncarValor(percentualUniao[i] + 0.005,2) / 100 + totFundebUniao;
                    vo.setVl11(totFundebEstadoP + totFundebUniaoP);

                    vo.setVl12(vo.getVl1() + vo.getVl3() + vo.getVl5() + vo.getVl7() + vo.getVl9() + vo.getVl11());
                    vo.setVl13(vo.getVl2() + vo.getVl4() + vo.getVl6() + vo.getVl8() + vo.getVl10() + vo.getVl11());
                }
                
                lista.add(vo);
                super.incrementarProgresso();
            }
            // Closes the shared connection; any query of this class fails after this point.
            conexao.close();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        
        // JRBeanCollectionDataSource reads each Tabela through its getters, so template fields map
        // to meses and vl1 to vl13.
        return new JRBeanCollectionDataSource(lista);
    }

    /**
     * Sums commitments of types EMO and EOA dated in the given month of the current exercise whose
     * expense code starts with id over its first caracters characters, e.g. id 3350 with 4 matches
     * any code beginning 3350. Because the function filters test su and fu, rows whose ficha has
     * no linked function drop out despite the left joins. An aggregate without GROUP BY returns
     * one row, and a SUM over no rows is NULL, which getDouble reads as 0.
     */
    private double somarEmpenhoPorElemento(String id, int caracters, int month) {
        
        try {
            
            String strSQL = "select sum(e.VALOR)\n"
                    + "from CONTABIL_EMPENHO e\n"
                    + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                    + "inner join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO\n"
                    + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = f.ID_REGFUNCAO\n"
                    + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'EOA') \n"
                    + "and substring(f.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n"
                    + "and (substring(f.ID_APLICACAO from 3 for 3) in ('200', '220', '221', '210', '211', '240', '241') \n"
                    + "or substring(f.ID_APLICACAO from 3 for 7) in ('2210000', '2410000', '2110000')) \n"
                    + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                    + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '122') \n"
                    + "and extract(month from e.DATA) = ? \n"
                    + "and e.ID_ORGAO = ? and e.ID_EXERCICIO = ? \n"
                    + "and substring(d.id_despesa from 1 for " + caracters + ") = " + Util.quotarStr(id);
            
            // Placeholders are month, body id and exercise in that order; id and caracters are
            // spliced into the text instead.
            PreparedStatement prepStmt = conexao.prepareStatement(strSQL);
            prepStmt.setInt(1, month);
            
            prepStmt.setString(2, AccountingDialogs.ConfigData.idOrgao); 
            prepStmt.setInt(3, AccountingDialogs.exercicio);   
            
            ResultSet rs = prepStmt.executeQuery();
            rs.next();
            
            return rs.getDouble(1);
            
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Same as somarEmpenhoPorElemento plus a second prefix test that drops codes starting with
     * idNot over caractersNot characters: id 3190 over 4 with idNot 31901143 over 8 keeps the
     * other 3190 codes but not 31901143.
     */
    private double somarEmpenhoExcetoElemento(String id, int caracters, String idNot, int caractersNot, int month) {
        
        try {
            
            String strSQL = "select sum(e.VALOR)\n"
                    + "from CONTABIL_EMPENHO e\n"
                    + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                    + "inner join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO\n"
                    + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = f.ID_REGFUNCAO\n"
                    + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'EOA') \n"
                    + "and substring(f.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n"
                    + "and (substring(f.ID_APLICACAO from 3 for 3) in ('200', '220', '221', '210', '211', '240', '241') \n"
                    + "or substring(f.ID_APLICACAO from 3 for 7) in ('2210000', '2410000', '2110000')) \n"
                    + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                    + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '122') \n"
                    + "and extract(month from e.DATA) = ? \n"
                    + "and e.ID_ORGAO = ? and e.ID_EXERCICIO = ? \n"
                    + "and substring(d.id_despesa from 1 for " + caracters + ") = " + Util.quotarStr(id) + "\n"
                    + "and substring(d.id_despesa from 1 for " + caractersNot + ") <> " + Util.quotarStr(idNot);
            
            PreparedStatement prepStmt = conexao.prepareStatement(strSQL);
            prepStmt.setInt(1, month);
            
            prepStmt.setString(2, AccountingDialogs.ConfigData.idOrgao); 
            prepStmt.setInt(3, AccountingDialogs.exercicio);   
            
            ResultSet rs = prepStmt.executeQuery();
            rs.next();
            
            return rs.getDouble(1);
            
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sums active reserves (ATIVO = 'S') dated in months 1 through month, so the result is
     * cumulative rather than one month, restricted by a five-character application prefix. Unlike
     * the commitment helpers, the expense code comes from the ficha's own ID_REGDESPESA.
     */
    private double somarReservaPorElemento(String id, int caracters, int month) {
        
        try {
            
            String strSQL = "select sum(r.VALOR)\n"
                    + "from CONTABIL_RESERVA r\n"
                    + "inner join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = r.ID_FICHA and f.ID_EXERCICIO = r.ID_EXERCICIO and f.ID_ORGAO = r.ID_ORGAO\n"
                    + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = f.ID_REGDESPESA\n"
                    + "where extract(month from r.DATA) <= ? \n"
                    + "and substring(f.ID_APLICACAO from 1 for 5) in ('01210', '01220', '01240')\n"
                    + "and r.ID_ORGAO = ? and r.ID_EXERCICIO = ? \n"
                    + "and r.ATIVO = 'S'\n"
                    + "and substring(d.id_despesa from 1 for " + caracters + ") = " + Util.quotarStr(id);
            
            PreparedStatement prepStmt = conexao.prepareStatement(strSQL);
            prepStmt.setInt(1, month);            
            prepStmt.setString(2, AccountingDialogs.ConfigData.idOrgao); 
            prepStmt.setInt(3, AccountingDialogs.exercicio);               
            ResultSet rs = prepStmt.executeQuery();
            rs.next();
            
            return rs.getDouble(1);
            
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Commitments in the given month for expense code 31901143 only, using one list of five- or
     * seven-character application prefixes in place of the two-part application test of the other
     * helpers.
     */
    private double somarEmpenhoPessoal(int month) {
        
        try {
            
            String strSQL = "select sum(e.VALOR)\n"
                    + "from CONTABIL_EMPENHO e\n"
                    + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                    + "inner join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO\n"
                    + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = f.ID_REGFUNCAO\n"
                    + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'EOA') \n"
                    + "and (substring(f.ID_APLICACAO from 1 for 5) in ('01200', '03200', '04200', '01220', '03220', '04220', '01210', '03210', '04210', '01240', '03240', '04240')\n"
                    + "or substring(f.ID_APLICACAO from 1 for 7) in ('0122100', '0322100', '0422100', '0121100', '0321100', '0421100', '0124100', '0324100', '0424100'))\n"
                    + "and substring(fu.ID_FUNCAO from 1 for 2) = 12 \n"
                    + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '122') \n"
                    + "and extract(month from e.DATA) = ? \n"
                    + "and e.ID_ORGAO = ? and e.ID_EXERCICIO = ? \n"
                    + "and substring(d.id_despesa from 1 for 8) = '31901143'";
            
            PreparedStatement prepStmt = conexao.prepareStatement(strSQL);
            prepStmt.setInt(1, month);
            
            prepStmt.setString(2, AccountingDialogs.ConfigData.idOrgao); 
            prepStmt.setInt(3, AccountingDialogs.exercicio);             
            ResultSet rs = prepStmt.executeQuery();
            
            rs.next();
            
            return rs.getDouble(1);
            
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Liquidations joined to their commitments: the month comes from the liquidation date while
     * body, exercise, ficha and expense code come from the commitment, and types SEO and SOA count
     * besides EMO and EOA. The function prefix is compared to the string '12' here.
     */
    private double somarLiquidacaoPorElemento(String id, int caracters, int month) {
     
        try {
            
            String strSQL = "select sum(l.VALOR)\n"
                    + "from CONTABIL_LIQUIDACAO l\n"
                    + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                    + "inner join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO\n"
                    + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = f.ID_REGFUNCAO\n"
                    + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n"
                    + "and substring(f.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n"
                    + "and (substring(f.ID_APLICACAO from 3 for 3) in ('200', '220', '221', '210', '211', '240', '241') \n"
                    + "or substring(f.ID_APLICACAO from 3 for 7) in ('2210000', '2410000', '2110000')) \n"
                    + "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n"
                    + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '122') \n"
                    + "and extract(month from l.DATA) = ? \n"
                    + "and e.ID_ORGAO = ? and e.ID_EXERCICIO = ? \n"
                    + "and substring(d.id_despesa from 1 for " + caracters + ") = " + Util.quotarStr(id);
            
            PreparedStatement prepStmt = conexao.prepareStatement(strSQL);
            prepStmt.setInt(1, month);            
            prepStmt.setString(2, AccountingDialogs.ConfigData.idOrgao); 
            prepStmt.setInt(3, AccountingDialogs.exercicio);             
            ResultSet rs = prepStmt.executeQuery();
            rs.next();
            
            return rs.getDouble(1);
            
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Liquidation counterpart of somarEmpenhoExcetoElemento, with the same pair of prefix tests.
     */
    private double somarLiquidacaoExcetoElemento(String id, int caracters, String idNot, int caractersNot, int month) {
     
        try {
            
            String strSQL = "select sum(l.VALOR)\n"
                    + "from CONTABIL_LIQUIDACAO l\n"
                    + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                    + "inner join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO\n"
                    + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = f.ID_REGFUNCAO\n"
                    + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n"
                    + "and substring(f.ID_APLICACAO from 1 for 2) in ('01', '03', '04') \n"
                    + "and (substring(f.ID_APLICACAO from 3 for 3) in ('200', '220', '221', '210', '211', '240', '241') \n"
                    + "or substring(f.ID_APLICACAO from 3 for 7) in ('2210000', '2410000', '2110000')) \n"
                    + "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n"
                    + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '122') \n"
                    + "and extract(month from l.DATA) = ? \n"
                    + "and e.ID_ORGAO = ? and e.ID_EXERCICIO = ? \n"
                    + "and substring(d.id_despesa from 1 for " + caracters + ") = " + Util.quotarStr(id)+ "\n"
                    + "and substring(d.id_despesa from 1 for " + caractersNot + ") <> " + Util.quotarStr(idNot);

            
            PreparedStatement prepStmt = conexao.prepareStatement(strSQL);
            prepStmt.setInt(1, month);            
            prepStmt.setString(2, AccountingDialogs.ConfigData.idOrgao); 
            prepStmt.setInt(3, AccountingDialogs.exercicio);             
            ResultSet rs = prepStmt.executeQuery();
            rs.next();
            
            return rs.getDouble(1);
            
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Liquidation counterpart of somarEmpenhoPessoal, again limited to code 31901143.
     */
    private double somarLiquidacaoPessoal(int month) {
        
        try {
            
            String strSQL = "select sum(l.VALOR)\n"
                    + "from CONTABIL_LIQUIDACAO l\n"
                    + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                    + "inner join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO\n"
                    + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = f.ID_REGFUNCAO\n"
                    + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n"
                    + "and (substring(f.ID_APLICACAO from 1 for 5) in ('01200', '03200', '04200', '01210', '03210', '04210', '01240', '03240', '04240', '01200', '03200', '04200', '01220', '03220', '04220')\n"
                    + "or substring(f.ID_APLICACAO from 1 for 7) in ('0122100', '0322100', '0422100', '0121100', '0321100', '0421100', '0124100', '0324100', '0424100'))\n"
                    + "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n"
                    + "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '122') \n"
                    + "and extract(month from l.DATA) = ? \n"
                    + "and e.ID_ORGAO = ? and e.ID_EXERCICIO = ? \n"
                    + "and substring(d.id_despesa from 1 for 8) = '31901143'";
            
            
            PreparedStatement prepStmt = conexao.prepareStatement(strSQL);
            prepStmt.setInt(1, month);            
            prepStmt.setString(2, AccountingDialogs.ConfigData.idOrgao); 
            prepStmt.setInt(3, AccountingDialogs.exercicio);             
            ResultSet rs = prepStmt.executeQuery();
            rs.next();
            
            return rs.getDouble(1);
            
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Negated sum of one month's receipts for lines starting 172201 (positions 7 to 8 not 13 or
     * 99) or 1721 with 01 or 36 at positions 5 to 6, limited to roots ru starting 95 or 97, the
     * roots the uniao and estado filters of preencherReceitas leave out. The parentheses keep the
     * OR to the code tests, since AND binds tighter.
     */
    private double somarReceitaDeducao(int month) {
        
        try {
            
            String strSQL = "select sum(l.VALOR) * -1 \n"
                    + "from CONTABIL_LANCTO_RECEITA l\n"
                    + "inner join CONTABIL_FICHA_RECEITA f on f.ID_FICHA = l.ID_FICHA and f.ID_ORGAO = l.ID_ORGAO and f.ID_EXERCICIO = l.ID_EXERCICIO\n"
                    + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = f.ID_REGRECEITA\n"
                    + "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\n"
                    + "where (substring(r.ID_RECEITA from 1 for 6) = '172201'\n"
                    + "and substring(r.ID_RECEITA from 7 for 2) not in ('13', '99') or\n"
                    + " substring(r.ID_RECEITA from 1 for 4) = '1721'\n"
                    + "and substring(r.ID_RECEITA from 5 for 2) in ('01', '36'))\n"
                    + "and substring(ru.ID_RECEITA from 1 for 2) in ('95', '97') \n"
                    + "and extract(month from l.DATA) = " + month
                    + "\nand l.ID_ORGAO = ?"
                    + "\nand l.ID_EXERCICIO = ?";
            
            System.out.println(strSQL);
            
            
            PreparedStatement prepStmt = conexao.prepareStatement(strSQL);
            prepStmt.setString(1, AccountingDialogs.ConfigData.idOrgao); 
            prepStmt.setInt(2, AccountingDialogs.exercicio);             
            ResultSet rs = prepStmt.executeQuery();
            rs.next();
            
            return rs.getDouble(1);
            
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Sums payments on commitments of type EMR or SER whose resource code's first four characters
     * fall between 9120 and 9129 as strings, over months 2 through month of the current exercise.
     */
    private double somarPagamentoRecursoVinculado(int month) {
        
        try {
        
            String strSQL = "select sum(p.VALOR)\n"
                    + "from CONTABIL_PAGAMENTO p\n"
                    + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                    + "inner join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO\n"
                    + "where E.TIPO_DESPESA IN ('EMR', 'SER') \n"
                    + "and substring(p.ID_RECURSO from 1 for 4) between '9120' and '9129'\n"
                    + "and extract(month from p.DATA) >= 2 and extract(month from p.DATA) <= ? \n"
                    + "and p.ID_ORGAO = ? and p.ID_EXERCICIO = ? ";

            PreparedStatement prepStmt = conexao.prepareStatement(strSQL);
            prepStmt.setInt(1, month);            
            prepStmt.setString(2, AccountingDialogs.ConfigData.idOrgao); 
            prepStmt.setInt(3, AccountingDialogs.exercicio);             
            ResultSet rs = prepStmt.executeQuery();
            rs.next();
            
            return rs.getDouble(1);
            
        } catch (Exception e) {
            throw new RuntimeException(e);
        }  

    }

    /**
     * Bean for one report row: meses holds the month name, vl1 to vl11 the group values and vl12,
     * vl13 their totals, all set by obterFonteDados. As an inner class, each instance needs an
     * enclosing RptProjecao.
     */
    public class Tabela {
        
        private String meses;
        
        private double vl1;
        private double vl2;
        private double vl3;
        private double vl4;
        private double vl5;        
        private double vl6;
        private double vl7;
        private double vl8;
        private double vl9;
        private double vl10;
        private double vl11;
        private double vl12;
        private double vl13;

        public String getMeses() {
            return meses;
        }

        public void setMeses(String meses) {
            this.meses = meses;
        }

        public double getVl1() {
            return vl1;
        }

        public void setVl1(double vl1) {
            this.vl1 = vl1;
        }

        public double getVl10() {
            return vl10;
        }

        public void setVl10(double vl10) {
            this.vl10 = vl10;
        }

        public double getVl11() {
            return vl11;
        }

        public void setVl11(double vl11) {
            this.vl11 = vl11;
        }

        public double getVl2() {
            return vl2;
        }

        public void setVl2(double vl2) {
            this.vl2 = vl2;
        }

        public double getVl3() {
            return vl3;
        }

        public void setVl3(double vl3) {
            this.vl3 = vl3;
        }

        public double getVl4() {
            return vl4;
        }

        public void setVl4(double vl4) {
            this.vl4 = vl4;
        }

        public double getVl5() {
            return vl5;
        }

        public void setVl5(double vl5) {
            this.vl5 = vl5;
        }

        public double getVl6() {
            return vl6;
        }

        public void setVl6(double vl6) {
            this.vl6 = vl6;
        }

        public double getVl7() {
            return vl7;
        }

        public void setVl7(double vl7) {
            this.vl7 = vl7;
        }

        public double getVl8() {
            return vl8;
        }

        public void setVl8(double vl8) {
            this.vl8 = vl8;
        }

        public double getVl9() {
            return vl9;
        }

        public void setVl9(double vl9) {
            this.vl9 = vl9;
        }

        public double getVl12() {
            return vl12;
        }

        public void setVl12(double vl12) {
            this.vl12 = vl12;
        }

        public double getVl13() {
            return vl13;
        }

        public void setVl13(double vl13) {
            this.vl13 = vl13;
        }
        
        
    }

    /**
     * Negated receipts of types REO and ROA for one month and exercise where the parent s starts
     * with one of the eight-character codes in fontes and the grandparent a starts with 95. fontes
     * is spliced verbatim into the IN list, so it must already be quoted, comma-separated literals
     * as the callers pass. The exercise argument lets callers ask for the prior year, and
     * everything is inlined, so the statement has no placeholders.
     */
    private double somarReceitaPorFonte(String fontes, int month, int exercicio) {
        
        String strSQL = "SELECT SUM(L.VALOR) * -1 FROM CONTABIL_LANCTO_RECEITA L\n" +
                "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
                "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                "WHERE TIPO IN ('REO', 'ROA') \n" +
                "AND L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                "AND L.ID_EXERCICIO = " + exercicio + "\n" +
                "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN (" + fontes + ")" + "\n" +
                "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) IN ('95')" + "\n" +
                "AND  extract(month from L.DATA) = " + month;
        
        try {
            PreparedStatement prepStmt = conexao.prepareStatement(strSQL);
            ResultSet rs = prepStmt.executeQuery();
            rs.next();
            
            return rs.getDouble(1);
        } catch (Exception e) {
                throw new RuntimeException(e);
        }
    }

}
