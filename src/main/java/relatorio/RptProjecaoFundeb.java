/*
 * Builds a twelve-month report from SQL queries that all run on one JDBC connection.
 * parametrosRelatorio fills the header, then calls preencherReceitas once per revenue source.
 * Those calls write actual and projected monthly values into the parameter map and add them to the
 * shared totalReceita, which is published only after all three calls. obterFonteDados builds
 * twelve expense rows: queried values up to mesLimite, averages after it. It then closes the
 * connection, so no query helper can run on this instance afterwards.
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

/**
 * Report model whose two overridden hooks supply the parameter map and the row data source for the
 * compiled Jasper template named in the constructor.
 */
public class RptProjecaoFundeb extends ModeloAbstratoRelatorio {
    
    /**
     * Shared by every query helper and closed at the end of obterFonteDados.
     */
    private Connection connection;
    /**
     * Last month counted as actual. It caps the current-year revenue query and the reserve sums,
     * and it splits the expense rows into queried and averaged months. It is also the divisor for
     * those averages, so zero gives NaN or Infinity in the projected rows instead of an exception.
     */
    private int mesLimite;
    /**
     * Inserted into both report titles, between the fixed label and the slash before the year.
     */
    private String rotulo;
    /**
     * Running revenue total across the three preencherReceitas calls, including projected months.
     * It is set to zero only when the object is constructed.
     */
    private double totalReceita = 0;
    private boolean indicador;
    /**
     * Percentage applied only in December's vl4. For example, if the average vl2 is 100000 and
     * percentual is 10, vl4 is 10000.
     */
    private double percentual;
    
    /**
     * Only stores the arguments; no query runs until the framework calls the overridden methods.
     */
    public RptProjecaoFundeb(Connection con, boolean indicador, int mes, String rotulo, double percentual) {
        super(0, "/rpt/projecao_receita_despesa1.jasper");
        this.connection = con;
        this.mesLimite = mes;
        this.rotulo = rotulo;
        this.indicador = indicador;
        this.percentual = percentual;
    }

    /**
     * Fills every report parameter and wraps any exception, checked or not, in a RuntimeException.
     */
    @Override
    protected void parametrosRelatorio(Map parametros) {
        try {
            
            String sql;
            // setor is never assigned, so the setor parameter is always null.
            Object setor = null;
            Object logo = null;
            Object limite1 = null;
            Object limite2 = null;
            
            // The organ id is quoted by Util.quotarStr and concatenated into the text, unlike the
            // later queries that bind it as a parameter.
            sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
            ResultSet rs = this.connection.createStatement().executeQuery(sql);
            // The result of next() is not checked. If no organ row matches, the getString call
            // below throws and the catch block wraps the exception.
            rs.next();
            
            String orgao = rs.getString(1);
            String municipio = rs.getString(3);
            String estado = rs.getString(4);
            
            // Column 2 holds the image bytes. Without them the icon keeps no image and the logo
            // parameter gets no database image.
            byte[] bytes = rs.getBytes(2);
            
            ImageIcon icon = new ImageIcon();
            if (bytes != null) {
                icon.setImage(Toolkit.getDefaultToolkit().createImage(bytes));
            }
            
            String usuario = AccountingDialogs.RefData.name +" - ";
            // Produces the user's name, " - ", and today's date formatted by
            // Util.parseSqlToBrDate.
            String usuarioData = usuario + Util.parseSqlToBrDate(new Date());
            
            parametros.put("orgao", orgao);
            parametros.put("logo", icon.getImage());
            parametros.put("empresa", AccountingDialogs.getPartnerDescription());
            parametros.put("usuario_data", usuarioData);
            parametros.put("setor", setor);
            parametros.put("municipio", municipio);
            parametros.put("estado", estado);
            parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
            // ano1 labels the previous-year columns and ano2 the current-year columns, matching
            // the two queries in preencherReceitas.
            parametros.put("ano1", String.valueOf(AccountingDialogs.exercicio - 1));
            parametros.put("ano2", String.valueOf(AccountingDialogs.exercicio));
            parametros.put("titulo_receita", "PROJEÇÃO RECEITA FUNDEB: " + this.rotulo + "/" + AccountingDialogs.exercicio);
            parametros.put("titulo", "PROJEÇÃO DESPESA FUNDEB: " + this.rotulo + "/" + AccountingDialogs.exercicio);
            // Each call writes keys under its own source name and per1_/per2_/per3_ growth prefix
            // and adds to totalReceita. All three must finish before total_receita is stored
            // below.
            this.preencherReceitas(parametros, "proprio", "per1_");
            this.preencherReceitas(parametros, "uniao", "per2_");
            this.preencherReceitas(parametros, "estado", "per3_");
            parametros.put("total_receita", this.totalReceita);
            // Reserve sums up to mesLimite. The first two match a 4-character expense-code prefix;
            // the last matches only the first character "4".
            parametros.put("prov3190", this.valorReserva("3190", 4, this.mesLimite));
            parametros.put("prov3390", this.valorReserva("3390", 4, this.mesLimite));
            parametros.put("prov4490", this.valorReserva("4", 1, this.mesLimite));
            
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Adds the monthly revenue of one source to parametros. The keys are fonte + "1_" + m for
     * last year, fonte + "2_" + m for the current or projected value, and rotulo + m for the
     * growth percentage. The rotulo parameter here is the key prefix and shadows the field of the
     * same name.
     */
    private void preencherReceitas(Map parametros, String fonte, String rotulo) {
        try {
            
            String sql = "";
            String tipo = "";
            
            // Chooses the extra WHERE clauses per source. Any fonte other than "proprio" or
            // "uniao", including "estado", takes the last branch.
            if (fonte.equals("proprio")) {
                tipo = "\nand substring(ru.ID_RECEITA from 1 for 2) not in ('95', '97') \n" +
                "and substring(f.ID_APLICACAO from 1 for 2) in ('99', '99') and substring(r.ID_RECEITA from 1 for 8) = '13250102' ";
            } else if (fonte.equals("uniao")) {
                tipo = "\nand substring(ru.ID_RECEITA from 1 for 2) not in ('95', '97') \n" +
                "and substring(f.ID_APLICACAO from 1 for 2) in ('02', '05') \n" +
                "and (substring(r.ID_RECEITA from 1 for 6) in ('172401', '172402') or substring(r.ID_RECEITA from 1 for 8) = '13250102') ";
            } else {
                tipo = "\nand substring(ru.ID_RECEITA from 1 for 2) not in ('95', '97') \n" +
                "and substring(r.ID_RECEITA from 7 for 2) not in ('13', '99')\n" +
                "and substring(f.ID_APLICACAO from 1 for 2) in ('02', '05') and substring(r.ID_RECEITA from 1 for 6) in ('172201') ";
            }
            // Current-year query. Months after mesLimite are excluded here, while the
            // previous-year query below has no month limit. The rows are grouped per month and
            // ordered ascending, which the loop that follows relies on.
            sql = "select extract(month from l.DATA), sum(l.VALOR) \n" +
            "from CONTABIL_LANCTO_RECEITA l\n" +
            "inner join CONTABIL_FICHA_RECEITA f on f.ID_FICHA = l.ID_FICHA and f.ID_ORGAO = l.ID_ORGAO and f.ID_EXERCICIO = l.ID_EXERCICIO\n" +
            "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = f.ID_REGRECEITA\n" +
            "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE\n" +
            "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n" +
            "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\n" +
            "where extract(month from l.DATA) <= " + this.mesLimite + "\n" +
            "and l.ID_ORGAO = ?" +
            "\nand l.ID_EXERCICIO = ? " + tipo + "\n" +
            "group by extract(month from l.DATA) order by 1";
            // Prints the full SQL text to standard output on every call.
            System.out.println(sql);
            PreparedStatement stm = connection.prepareStatement(sql);
            stm.setString(1, AccountingDialogs.ConfigData.idOrgao);
            stm.setInt(2, AccountingDialogs.exercicio);
            ResultSet rs = stm.executeQuery();
            // If the query returns no rows, mes stays 1 and the decrement below turns it into 0.
            // The growth loop then does nothing and the projection starts at January.
            int mes = 1;
            double vl = 0;
            
            Map map1 = new LinkedHashMap(); //atual
            
            // Months are keyed by the month the query returns. A month with no entries has no key.
            // map1 and the fonte + "2_" parameters share this numbering.
            while (rs.next()) {
                mes = rs.getInt(1);
                vl = rs.getDouble(2);
                parametros.put(fonte + "2_" + mes, vl);
                map1.put(mes, rs.getDouble(2));
                // For example, if the rows come back for months 1 to 4, mes leaves the loop as 5.
                // If they come back for months 1, 2 and 5, it leaves as 6, even though months 3
                // and 4 are missing.
                mes++;
                this.totalReceita += vl;
            }
            
            // After this step, mes is the last month returned for the current year. It is the last
            // month treated as actual.
            mes = mes - 1;
            
            // Closes the first statement before the variable is reused for the previous-year
            // query.
            rs.getStatement().close();
            
            Map map2 = new LinkedHashMap(); //anterior
            
            // Same joins and source filter as above, bound to the previous exercise year and
            // covering all twelve months, so projected months always have a base value to grow.
            int ano = AccountingDialogs.exercicio - 1;
            
            sql = "select extract(month from l.DATA), sum(l.VALOR) \n" + 
            "from CONTABIL_LANCTO_RECEITA l\n" +
            "inner join CONTABIL_FICHA_RECEITA f on f.ID_FICHA = l.ID_FICHA and f.ID_ORGAO = l.ID_ORGAO and f.ID_EXERCICIO = l.ID_EXERCICIO\n" +
            "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = f.ID_REGRECEITA\n" +
            "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE\n" +
            "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n" +
            "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\n" +
            "where l.ID_ORGAO = ?\nand l.ID_EXERCICIO = ? " + tipo + "\ngroup by extract(month from l.DATA) order by 1";
            System.out.println(sql);
            stm = connection.prepareStatement(sql);
            stm.setString(1, AccountingDialogs.ConfigData.idOrgao);
            stm.setInt(2, ano);
            rs = stm.executeQuery();
            // The increment after each row has no effect; the variable only serves as the map key
            // and parameter suffix.
            int mesAnterior = 1;
            while (rs.next()) {
                mesAnterior = rs.getInt(1);
                vl = rs.getDouble(2);
                parametros.put(fonte + "1_" + mesAnterior, vl);
                map2.put(mesAnterior, rs.getDouble(2));
                mesAnterior++;
            }
            rs.getStatement().close();
            
            // l1 and l2 are running previous-year and current-year sums. acum is the cumulative
            // growth in percent, and its last value drives the projection.
            double l1 = 0;
            double l2 = 0;
            double acum = 0;
            double indice = 0;
            
            // Growth is cumulative, not per month. For example, with previous-year values of 100
            // and 100 and current values of 110 and 120, month 1 gives 110/100*100-100 = 10 and
            // month 2 gives 230/200*100-100 = 15.
            for (int m = 1; m <= mes; m++) {
                
                // A month missing from map1 or map2 counts as zero. If the running
                // previous-year sum l1 is zero, the double division gives Infinity or NaN instead
                // of throwing.
                vl = valorMes(map2, m);
                double vl2 = valorMes(map1, m);
                l1 += vl;
                l2 += vl2;
                acum = (l2 / l1 * 100) - 100;
                indice = l2 / l1;
                parametros.put(rotulo + m, acum);
            }
            // Projection starts at the month after the last actual one and overwrites nothing
            // already queried, since those months are below the new mes.
            mes++;
            for (int m = mes; m <= 12; m++) {
                // With no previous-year rows, projected months get no value or growth keys at all
                // and add nothing to totalReceita.
                if (map2.size() > 0) {
                    vl = valorMes(map2, m);
                    // Grows each previous-year month by the final cumulative percentage. With acum
                    // 15 and a previous March of 100, fonte2_3 becomes 115 and 115 is added to the
                    // total. When no current month was read, acum stays 0 and the projection
                    // copies the previous year.
                    double per = vl * acum / 100;
                    parametros.put(fonte + "2_" + m, vl + per);
                    parametros.put(rotulo + m, acum);
                    this.totalReceita += vl + per;
                }
            }
            
            
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Looks up by the boxed int month, which matches the Integer keys stored from rs.getInt.
     * Values are the Double objects from rs.getDouble, and a missing month yields 0.
     */
    private double valorMes(Map map, int m) {
        Object v = map.get(m);
        return v == null ? 0 : (Double) v;
    }

    /**
     * Builds exactly twelve Tabela beans, one per month, and reports progress after each one. An
     * actual month runs twelve queries: one each for vl1 to vl6, vl9 and vl10, and two each for
     * vl7 and vl8.
     */
    @Override
    protected JRDataSource obterFonteDados() {
        
        List lista = new ArrayList();
        
        try {
            
            super.setQuantidadeRegistro(12);
            
            // Only vl2 and vl8 are totalled, because they are the only columns projected into
            // later months.
            double val2Total = 0;
            double val8Total = 0;
            
            for (int mes = 1; mes <= 12; mes++) {
                
                Tabela tab = new Tabela();
                
                tab.setMeses(Util.getNomeMes((byte) mes));
                
                // Months up to mesLimite take queried values; later months take the averages built
                // from the queried months.
                if (mes <= this.mesLimite) {
                    
                    // vl1 and vl2 cover the 3190 prefix minus the 8-character code, and vl3 and
                    // vl4 cover that code alone, so together they split the 3190 commitments and
                    // liquidations.
                    tab.setVl1(valorEmpenhoExcluido("3190", 4, "31901143", 8, mes));
                    tab.setVl2(valorLiquidacaoExcluido("3190", 4, "31901143", 8, mes));
                    val2Total += tab.getVl2();
                    tab.setVl3(valorEmpenhoPessoal(mes));
                    tab.setVl4(valorLiquidacaoPessoal(mes));
                    tab.setVl5(valorEmpenho("3350", 4, mes));
                    tab.setVl6(valorLiquidacao("3350", 4, mes));
                    // vl7 and vl8 add the 3390 and 3391 prefixes into one column.
                    tab.setVl7(valorEmpenho("3390", 4, mes) + valorEmpenho("3391", 4, mes));
                    tab.setVl8(valorLiquidacao("3390", 4, mes) + valorLiquidacao("3391", 4, mes));
                    val8Total += tab.getVl8();
                    tab.setVl9(valorEmpenho("4", 1, mes));
                    tab.setVl10(valorLiquidacao("4", 1, mes));
                    // vl12 sums the commitment columns and vl13 the liquidation columns. vl11 does
                    // not exist in the bean.
                    tab.setVl12(tab.getVl1() + tab.getVl3() + tab.getVl5() + tab.getVl7() + tab.getVl9());
                    tab.setVl13(tab.getVl2() + tab.getVl4() + tab.getVl6() + tab.getVl8() + tab.getVl10());
                    // Prints the month's commitment total to standard output in the format
                    // produced by Util.parseSqlToBrFloat.
                    System.out.println(Util.parseSqlToBrFloat(Double.valueOf(tab.getVl12())));
                } else {
                    
                    tab.setVl1(0);
                    // For example, with mesLimite 6 and val2Total 600, each of months 7 to 12 gets
                    // vl2 = 100. vl9 and vl10 are left at their default of 0 in these rows.
                    tab.setVl2(val2Total / this.mesLimite);
                    tab.setVl3(0);
                    // Only December carries the extra percentage of the vl2 average; other
                    // projected months get 0.
                    tab.setVl4(((mes == 12) ? (((val2Total / this.mesLimite) * this.percentual) / 100) : 0));
                    tab.setVl5(0);
                    tab.setVl6(0);
                    tab.setVl7(0);
                    tab.setVl8(val8Total / this.mesLimite);
                    // Here vl12 always comes out 0, because every commitment column is 0. vl13 is
                    // the sum of vl2, vl4 and vl8.
                    tab.setVl12(tab.getVl1() + tab.getVl3() + tab.getVl5() + tab.getVl7() + tab.getVl9());
                    tab.setVl13(tab.getVl2() + tab.getVl4() + tab.getVl6() + tab.getVl8() + tab.getVl10());
                }
                
                lista.add(tab);
                super.incrementarProgresso();
            }
            
            // Runs only after all twelve rows are built. A RuntimeException from a helper leaves
            // the method before this point, and only SQLException is caught here.
            this.connection.close();
            
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return new JRBeanCollectionDataSource(lista);
        
    }
    
    /**
     * Sums active reservations dated in any month up to mes whose expense code starts with
     * elemento over its first qtd characters. qtd is concatenated into the SQL and elemento is
     * quoted. An aggregate always returns one row, and a NULL sum reads as 0 through getDouble.
     */
    private double valorReserva(String elemento, int qtd, int mes) {
        
        try {
            String sql = "select sum(r.VALOR)\n" +
            "from CONTABIL_RESERVA r\n" +
            "inner join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = r.ID_FICHA and f.ID_EXERCICIO = r.ID_EXERCICIO and f.ID_ORGAO = r.ID_ORGAO\n" +
            "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = f.ID_REGDESPESA\n" +
            "where extract(month from r.DATA) <= ? \n" +
            "and substring(f.ID_APLICACAO from 1 for 5) in ('02261', '02262', '02264', '02265')\n" +
            "and r.ID_ORGAO = ? and r.ID_EXERCICIO = ? \n" +
            "and r.ATIVO = 'S'\n" +
            "and substring(d.id_despesa from 1 for " + qtd + ") = " + Util.quotarStr(elemento);
            
            PreparedStatement stm = connection.prepareStatement(sql);
            
            stm.setInt(1, mes);
            stm.setString(2, AccountingDialogs.ConfigData.idOrgao);
            stm.setInt(3, AccountingDialogs.exercicio);
            
            ResultSet rs = stm.executeQuery();
            
            rs.next();
            
            return rs.getDouble(1);
            
        } catch (Exception e) {
            
            throw new RuntimeException(e);
            
        }
    }
    
    /**
     * Sums commitments dated exactly in month mes, not cumulatively, for the given expense-code
     * prefix. It also applies the fixed filters on commitment type, application code, function and
     * subfunction, and excludes the fixed 8-character code. The conditions on left-joined columns
     * in WHERE drop rows that have no matching joined record.
     */
    private double valorEmpenho(String elemento, int qtd, int mes) {
        
        try {
            String sql = "select sum(e.VALOR)\n" +
            "from CONTABIL_EMPENHO e\n" +
            "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO\n" +
            "left join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
            "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = f.ID_REGFUNCAO\n" +
            "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
            "where E.TIPO_DESPESA IN ('EMO', 'EOA') \n" +
            "and substring(f.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02260', '02262', '02263', '05260', '05262', '05263') \n" +
            "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
            "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \n" +
            "and substring(d.id_despesa from 1 for 8) <> '31901143'\n" +
            "and extract(month from e.DATA) = ? \n" +
            "and e.ID_ORGAO = ? and e.ID_EXERCICIO = ? \n" +
            "and substring(d.id_despesa from 1 for " + qtd + ") = " + Util.quotarStr(elemento);
            
            PreparedStatement stm = connection.prepareStatement(sql);
            
            stm.setInt(1, mes);
            stm.setString(2, AccountingDialogs.ConfigData.idOrgao);
            stm.setInt(3, AccountingDialogs.exercicio);
            
            ResultSet rs = stm.executeQuery();
            
            rs.next();
            
            return rs.getDouble(1);
            
        } catch (Exception e) {
            
            throw new RuntimeException(e);
            
        }
    }

    /**
     * Same filters as valorEmpenho, plus the condition that the first qtdB characters of the code
     * differ from elementoB.
     */
    private double valorEmpenhoExcluido(String elementoA, int qtdA, String elementoB, int qtdB, int mes) {
        
        try {
            String sql = "select sum(e.VALOR)\n" +
            "from CONTABIL_EMPENHO e\n" +
            "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO\n" +
            "left join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
            "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = f.ID_REGFUNCAO\n" +
            "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
            "where E.TIPO_DESPESA IN ('EMO', 'EOA') \n" +
            "and substring(f.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02260', '02262', '02263', '05260', '05262', '05263') \n" +
            "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
            "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \n" +
            "and substring(d.id_despesa from 1 for 8) <> '31901143'\n" +
            "and extract(month from e.DATA) = ? \n" +
            "and e.ID_ORGAO = ? and e.ID_EXERCICIO = ? \n" +
            "and substring(d.id_despesa from 1 for " + qtdA + ") = " + Util.quotarStr(elementoA) + "\n" +
            "and substring(d.id_despesa from 1 for " + qtdB + ") <> " + Util.quotarStr(elementoB);
            
            PreparedStatement stm = connection.prepareStatement(sql);
            
            stm.setInt(1, mes);
            stm.setString(2, AccountingDialogs.ConfigData.idOrgao);
            stm.setInt(3, AccountingDialogs.exercicio);
            
            ResultSet rs = stm.executeQuery();
            
            rs.next();
            
            return rs.getDouble(1);
            
        } catch (Exception e) {
            
            throw new RuntimeException(e);
            
        }
    }   
    
    /**
     * Same commitment filters, but restricted to the fixed 8-character code instead of excluding
     * it, so it supplies the column that valorEmpenhoExcluido leaves out.
     */
    private double valorEmpenhoPessoal(int mes) {
        try {
            
            String sql = "select sum(e.VALOR)\n" +
            "from CONTABIL_EMPENHO e\n" +
            "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO\n" +
            "left join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
            "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = f.ID_REGFUNCAO\n" +
            "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
            "where E.TIPO_DESPESA IN ('EMO', 'EOA') \n" +
            "and substring(f.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02260', '02262', '02263', '05260', '05262', '05263') \n" +
            "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
            "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \n" +
            "and extract(month from e.DATA) = ? \n" +
            "and e.ID_ORGAO = ? and e.ID_EXERCICIO = ? \n" +
            "and substring(d.id_despesa from 1 for 8) = '31901143'";
            
            PreparedStatement stm = connection.prepareStatement(sql);
            
            stm.setInt(1, mes);
            stm.setString(2, AccountingDialogs.ConfigData.idOrgao);
            stm.setInt(3, AccountingDialogs.exercicio);
            
            ResultSet rs = stm.executeQuery();
            
            rs.next();
            
            return rs.getDouble(1);
            
        } catch (Exception e) {
            
            throw new RuntimeException(e);
            
        }
    }   
    
    /**
     * Sums liquidations by the liquidation date's month, filtered through the linked commitment.
     * It also accepts the 'SEO' and 'SOA' types, and unlike valorEmpenho it has no fixed exclusion
     * of the 8-character code. Organ and year are checked on the commitment, not on the
     * liquidation.
     */
    private double valorLiquidacao(String elemento, int qtd, int mes) {
        
        try {
            String sql = "select sum(l.VALOR)\n" +
            "from CONTABIL_LIQUIDACAO l\n" +
            "left join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
            "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO\n" +
            "left join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
            "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = f.ID_REGFUNCAO\n" +
            "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
            "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n" +
            "and substring(f.ID_APLICACAO from 1 for 5) in " +
            "('02261', '05261', '02260', '02262', '02263', '05260', '05262', '05263') \n" +
            "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
            "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \n" +
            "and extract(month from l.DATA) = ? \n" +
            "and e.ID_ORGAO = ? and e.ID_EXERCICIO = ? \n" +
            "and substring(d.id_despesa from 1 for " + qtd + ") = " + Util.quotarStr(elemento);
            
            PreparedStatement stm = connection.prepareStatement(sql);
            
            stm.setInt(1, mes);
            stm.setString(2, AccountingDialogs.ConfigData.idOrgao);
            stm.setInt(3, AccountingDialogs.exercicio);
            
            ResultSet rs = stm.executeQuery();
            
            rs.next();
            
            return rs.getDouble(1);
            
        } catch (Exception e) {
            
            throw new RuntimeException(e);
            
        }
    }
    
    
    /**
     * Liquidation counterpart of valorEmpenhoExcluido: the prefix must match elementoA and must
     * differ from elementoB over qtdB characters.
     */
    private double valorLiquidacaoExcluido(String elementoA, int qtdA, String elementoB, int qtdB, int mes) {
        
        try {
            String sql = "select sum(l.VALOR)\n" +
            "from CONTABIL_LIQUIDACAO l\n" +
            "left join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
            "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO\n" +
            "left join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
            "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = f.ID_REGFUNCAO\n" +
            "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
            "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n" +
            "and substring(f.ID_APLICACAO from 1 for 5) in " +
            "('02261', '05261', '02260', '02262', '02263', '05260', '05262', '05263') \n" +
            "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
            "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \n" +
            "and extract(month from l.DATA) = ? \n" +
            "and e.ID_ORGAO = ? and e.ID_EXERCICIO = ? \n" +
            "and substring(d.id_despesa from 1 for " + qtdA + ") = " + Util.quotarStr(elementoA) + "\n" +
            "and substring(d.id_despesa from 1 for " + qtdB + ") <> " + Util.quotarStr(elementoB);
            
            PreparedStatement stm = connection.prepareStatement(sql);
            
            stm.setInt(1, mes);
            stm.setString(2, AccountingDialogs.ConfigData.idOrgao);
            stm.setInt(3, AccountingDialogs.exercicio);
            
            ResultSet rs = stm.executeQuery();
            
            rs.next();
            
            return rs.getDouble(1);
            
        } catch (Exception e) {
            
            throw new RuntimeException(e);
            
        }
    }
    
    /**
     * Liquidation counterpart of valorEmpenhoPessoal, matching only the fixed 8-character code.
     */
    private double valorLiquidacaoPessoal(int mes) {
        try {
            
            String sql = "select sum(l.VALOR)\n" +
            "from CONTABIL_LIQUIDACAO l\n" +
            "left join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
            "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO\n" +
            "left join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
            "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = f.ID_REGFUNCAO\n" +
            "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
            "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n" +
            "and substring(f.ID_APLICACAO from 1 for 5) in " +
            "('02261', '05261', '02260', '02262', '02263', '05260', '05262', '05263') \n" +
            "and substring(fu.ID_FUNCAO from 1 for 2) = '12' \n" +
            "and substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') \n" +
            "and extract(month from l.DATA) = ? \n" +
            "and e.ID_ORGAO = ? and e.ID_EXERCICIO = ? \n" +
            "and substring(d.id_despesa from 1 for 8) = '31901143'";
            
            PreparedStatement stm = connection.prepareStatement(sql);
            
            stm.setInt(1, mes);
            stm.setString(2, AccountingDialogs.ConfigData.idOrgao);
            stm.setInt(3, AccountingDialogs.exercicio);
            
            ResultSet rs = stm.executeQuery();
            
            rs.next();
            
            return rs.getDouble(1);
            
        } catch (Exception e) {
            
            throw new RuntimeException(e);
            
        }
    }   
    
    /**
     * One report row per month. JRBeanCollectionDataSource reads it through its getters, so the
     * template's field names follow the getter names.
     */
    public class Tabela {
        
        private String mes;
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
        private double vl12;
        private double vl13;
        
        /**
         * The exposed property is named meses even though the field is mes; the template must use
         * the getter's name.
         */
        public String getMeses() {
            return mes;
        }
        
        public void setMeses(String mes) {
            this.mes = mes;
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
    
}
