/*
 * Builds a report listing chart-of-account rows, then either shows it in a viewer or sends it
 * straight to the printer. exibirRelatorio drives the work: it takes the row maps from
 * getRelatorio, then reads the header data, the names of the selected organs and the signers for
 * the exercise into a parameter map, and fills the compiled template. The progress dialog opened
 * by the constructor stays up until exibirRelatorio disposes of it, so each instance is meant for
 * one call of exibirRelatorio. getAnterior, getCancelado and getInscricao are separate per-account
 * sum queries over the same exercise and organ filter. Tabela is a plain bean holding a name and
 * five doubles.
 */
package relatorio.balanco;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Holds the connection wrapper, the progress dialog and two choices made by the caller; every
 * query in the class goes through acesso.
 */
public class RptAnexoXIII_A {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Comma-separated organ ids pasted unquoted inside SQL "IN (...)" clauses, for example "1, 2".
     * It must therefore hold at least one id and nothing that breaks the SQL.
     */
    private String orgaos;
    /**
     * True opens an on-screen viewer; false prints directly without a print dialog.
     */
    private Boolean visualizar = true;
    
    public RptAnexoXIII_A(Dialog parent, Acesso acesso, Boolean visualizar, String orgaos) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.orgaos = orgaos;
        
        // The dialog is created and shown before any query runs, and it stays open until
        // exibirRelatorio ends.
        progresso = new DlgProgresso(parent, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Painting the dialog's graphics at once makes the label visible, because the long queries
        // that follow run on this same thread.
        progresso.update(progresso.getGraphics());
    }
    
    /**
     * Whitelist of detail account ids that getRelatorio may list under a level-3 group. A new set
     * is built on each call, so callers may change it freely; its order plays no part.
     */
    public static Set<String> getContas() {
        
        Set <String> contas = new HashSet();
        contas.add("112110101");
        contas.add("112110102");
        contas.add("112160400");
        contas.add("112160800");
        contas.add("112161200");
        contas.add("112180000");
        contas.add("112190100");
        contas.add("112190200");
        contas.add("112190300");
        contas.add("112190400");
        contas.add("112190500");
        contas.add("112190600");
        contas.add("112190700");
        contas.add("112190800");
        contas.add("112191000");
        contas.add("112610000");
        contas.add("112900000");
        contas.add("114110600");
        contas.add("112151000");
        contas.add("112151100");
        contas.add("122151500");
        contas.add("212110100");
        contas.add("212110200");
        contas.add("212110300");
        contas.add("212110400");
        contas.add("212120101");
        contas.add("212120102");
        contas.add("212120200");
        contas.add("212120300");
        contas.add("212130100");
        contas.add("212130200");
        contas.add("212130300");
        contas.add("212130400");
        contas.add("212130500");
        contas.add("212130600");
        
        return contas;
    }
    
    /**
     * Flow: build the rows, read the organ header and crest, list the selected organs, read the
     * three signers, then fill the template. Finally view or print the result and close the
     * progress dialog.
     */
    public void exibirRelatorio() {
        Image img = null;
        String orgao = null;
        String municipio = null;
        String uf = null;
        String setor =null;
        
        // The rows are built before the header lookups run.
        List lst = getRelatorio();
        JRDataSource src = new JRBeanCollectionDataSource(lst);
        
        //obtem nome do orgao e municipio
        String sSQL = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        EddyDataSource.Query qr = acesso.newQuery(sSQL);
        byte[] brasao = null;
        try {
            // Only the first row is read. If the lookup fails, the message is printed and orgao,
            // municipio, uf and brasao stay null, but the report is still produced.
            qr.next();
            orgao = qr.getString(1);
            municipio = qr.getString(3);
            uf = qr.getString(4);
            brasao = qr.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        
        //carrega brasao do orgao para a memória
        ImageIcon ii = new ImageIcon();
        
        // The crest bytes become an image only when present; otherwise the "logo" parameter is
        // left out of the map entirely.
        if ( brasao != null ){
            ii.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }
        
        String ref = AccountingDialogs.RefData.name + " - ";
        // Joins the reference name and today's date as "<name> - <date>", with the date formatted
        // through Util.parseSqlToBrDate.
        String usuario = ref+Util.parseSqlToBrDate(new Date());
                
        //obtem codigo e nome dos orgaos selecionados
        sSQL = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN ("+orgaos+") order by 1";

        qr = acesso.newQuery(sSQL);
        
        String nome_orgao = "";
        
        
        try {
            
            // Each selected organ adds one line: its id formatted with the "##.##.##" mask, then "
            // - " and its name, ending in a newline so the template shows one organ per line. With
            // no matching rows the string stays empty.
            while ( qr.next() ){
                nome_orgao += Util.mascarar("##.##.##", qr.getString(1));
                nome_orgao += " - "+qr.getString(2)+"\n";
                
            }
            
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        
        
        Map params = new HashMap();
        params.put("municipio", municipio);
        params.put("nome_orgao", nome_orgao);
        if ( brasao != null )
            params.put("logo", ii.getImage());
        params.put("orgao", orgao);
        params.put("empresa", AccountingDialogs.getPartnerDescription());
        params.put("usuario_data", usuario);
        params.put("estado", uf);
        // setor is never assigned in this method, so the template always receives null here.
        params.put("setor", setor);
        params.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        
        //obtem dados de assinatura
        String ass1 = null;
        String ass2 = null;
        String ass3 = null;
        String assc1 = null;
        String assc2 = null;
        String assc3 = null;
        
        sSQL = "SELECT "
                + "ASSINATURA1, CARGO_ASSINA1, "
                + "ASSINATURA2, CARGO_ASSINA2, "
                + "ASSINATURA3, CARGO_ASSINA3 "
                + "FROM EXERCICIO WHERE ID_EXERCICIO = "+AccountingDialogs.exercicio;
        // Unlike the two lookups above, this query is not inside a try, so an exception here
        // leaves exibirRelatorio before the report is filled.
        qr = acesso.newQuery(sSQL);
        qr.next();
        ass1 = qr.getString("ASSINATURA1");
        assc1 = qr.getString("CARGO_ASSINA1");
        ass2 = qr.getString("ASSINATURA2");
        assc2 = qr.getString("CARGO_ASSINA2");
        ass3 = qr.getString("ASSINATURA3");
        assc3 = qr.getString("CARGO_ASSINA3");
        
        params.put("assinatura1", ass1);
        params.put("cargo_assina1", assc1);
        params.put("assinatura2", ass2);
        params.put("cargo_assina2", assc2);
        params.put("assinatura3", ass3);
        params.put("cargo_assina3", assc3);
        
        if ( brasao != null )
            params.put("img", img);
        
        JasperPrint print = null;
        try {
            
            // The compiled template is loaded from the classpath. Any failure to load, fill, view
            // or print is caught below and shown as a generic error dialog.
            InputStream inp = getClass().getResourceAsStream("/rpt/bal_anexoXIII_A.jasper");
            print = JasperFillManager.fillReport(inp, params, src);

            if (visualizar) {
                // The second argument false keeps the application running when the viewer window
                // is closed.
                JasperViewer jviewer = new JasperViewer(print, false);
                jviewer.setVisible(true);
            } else {
                // The progress dialog is hidden before printing starts, so it does not stay over
                // the print job.
                progresso.setVisible(false);
                JasperPrintManager.printReport(print, false);
            }
            
            
            
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        
        // Runs on both paths and after a caught failure. The viewer is not modal, so the dialog
        // closes as soon as the viewer appears.
        progresso.dispose();

    }
    
    /**
     * Returns one map per row, with keys id, nome, debito, credito, receita and despesa. The first
     * query starts from every account whose id begins with "112" or "212" and climbs three parent
     * links (p1 to p2 to p3 to p4), keeping each distinct p4 ancestor. Each ancestor becomes a
     * row. When an ancestor is at level 3, the level-6 accounts sharing its first four characters
     * follow it, but only those found in getContas. For example, an ancestor "1121..." pulls in
     * "112110101" and "112110102".
     */
    public List getRelatorio() {
        List lst= new ArrayList();
        
        
        Set contasListadas = getContas();
            
        String sql ="select distinct p4.ID_PLANO, p4.NOME, p4.nivel\n" +
                            "from CONTABIL_PLANO_CONTA p1\n" +
                            "join CONTABIL_PLANO_CONTA p2 on p2.ID_REGPLANO = p1.ID_PARENTE\n" +
                            "join CONTABIL_PLANO_CONTA p3 on p3.ID_REGPLANO = p2.ID_PARENTE\n" +
                            "join CONTABIL_PLANO_CONTA p4 on p4.ID_REGPLANO = p3.ID_PARENTE\n" +
                            "where substring(p1.ID_PLANO from 1 for 3) in ('112', '212')\n" +
                            "order by p1.ID_PLANO";

        
        try{
            // Each query runs on a statement taken from its own novaTransacao call; the statements
            // are closed through their result sets once reading is done.
            Statement st = acesso.novaTransacao().createStatement();
            ResultSet rs = st.executeQuery(sql);        
            while ( rs.next() ){
                Map mapa = new HashMap();
                mapa.put("id", rs.getString(1));
                mapa.put("nome", rs.getString(2));
                // The four numeric keys are always 0, so every row carries the same set of fields
                // the template reads.
                mapa.put("debito", 0);
                mapa.put("credito", 0);
                mapa.put("receita", 0);
                mapa.put("despesa", 0);
                lst.add(mapa);
                
                // Only level-3 ancestors get detail rows; ancestors at other levels appear alone.
                if ( rs.getInt(3) == 3 ){
                    String sql2 = "select distinct p1.ID_PLANO, p1.NOME, p1.nivel\n" +
                                            "from CONTABIL_PLANO_CONTA p1\n" +
                                            "where substring(p1.ID_PLANO from 1 for 4) = "+Util.quotarStr(rs.getString(1).subSequence(0, 4))+"\n" +
                                            "and nivel = 6"+
                                            "\norder by p1.ID_PLANO";
                    Statement st2 = acesso.novaTransacao().createStatement();
                    ResultSet rs2 = st2.executeQuery(sql2);
                    while ( rs2.next() ){
                        
                        // A level-6 account not in the whitelist is skipped, so a group can end up
                        // with no detail rows.
                        if ( contasListadas.contains(rs2.getString(1)) )
                        {
                            mapa = new HashMap();
                            mapa.put("id", rs2.getString(1));
                            mapa.put("nome", rs2.getString(2));
                            mapa.put("debito", 0);
                            mapa.put("credito", 0);
                            mapa.put("receita", 0);
                            mapa.put("despesa", 0);
                            lst.add(mapa);
                            
                        }
                        
                    }
                    
                    rs2.getStatement().close();
                }
            }
            
            rs.getStatement().close();
        }catch(Exception e){    
            // Any SQL or indexing error is rethrown unchecked, and the caller receives no partial
            // list.
            throw new RuntimeException(e);    
        }
        
        return lst;
    }
    
    /**
     * Sums the credits posted in month 0 of the current exercise for the selected organs and the
     * given account. Both account conditions must hold, so only a conta beginning with "222" can
     * match.
     */
    public double getAnterior(String conta){
        double ret = 0;        
                
        
            String sql ="select SUM(R.VL_CREDITO)\n" +
                        "from CONTABIL_RAZAO R\n" +
                        "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n" +
                        "where R.MES = 0 and R.ID_EXERCICIO = "+AccountingDialogs.exercicio+" and R.ID_ORGAO in ("+orgaos+")" +               
                        "\nand substring(P.ID_PLANO from 1 for 3) in ('222')"+
                        "\nand P.ID_PLANO = "+Util.quotarStr(conta);
        // Prints the generated SQL to standard output on every call.
        System.out.println(sql);
            
        List lst = acesso.getMatrizPura(sql);
        
        // An aggregate query without GROUP BY returns one row, so the value is read from row 0,
        // column 0 and converted through Util.extrairDouble.
        ret = Util.extrairDouble(((Object[])((Object[])lst.get(0)))[0]);

        return ret;        
    }
    
    /**
     * Sums CONTABIL_VARIACAO.VALOR for the account over the whole exercise and the selected
     * organs, with no month filter. As in getAnterior, only accounts beginning with "222" can
     * match.
     */
    public double getCancelado(String conta){
        double ret = 0;
        String sql = "SELECT SUM(V.VALOR) FROM CONTABIL_VARIACAO V \n" +
                        "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = V.ID_REGPLANO\n" +
                        "where V.ID_EXERCICIO = "+AccountingDialogs.exercicio+" AND V.ID_ORGAO in ("+orgaos+")"+
                        "\nand substring(P.ID_PLANO from 1 for 3) in ('222')" +
                        "\nand P.ID_PLANO = "+Util.quotarStr(conta);

        List lst = acesso.getMatrizPura(sql);
        
        ret = Util.extrairDouble(((Object[])((Object[])lst.get(0)))[0]);

        return ret;
    }
    
    /**
     * Returns a two-element array: index 0 holds the credits and index 1 the debits posted in
     * months after 0. This complements getAnterior, which reads only month 0.
     */
    public double[] getInscricao(String conta){
        double ret[] = new double[2];
                        
       
            String sql ="select SUM(R.VL_CREDITO)\n" +
                        "from CONTABIL_RAZAO R\n" +
                        "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n" +
                        "where R.MES > 0 and R.ID_EXERCICIO = "+AccountingDialogs.exercicio+" AND R.ID_ORGAO IN ("+orgaos+")"+
                        "\nand substring(P.ID_PLANO from 1 for 3) in ('222')"+
                        "\nand P.ID_PLANO = "+Util.quotarStr(conta);

            List lst = acesso.getMatrizPura(sql);
        
            ret[0] = Util.extrairDouble(((Object[])((Object[])lst.get(0)))[0]);
            
            
            
            // Same filters as the credit query above; only the summed column changes.
            sql ="select SUM(R.VL_DEBITO)\n" +
                        "from CONTABIL_RAZAO R\n" +
                        "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n" +
                        "WHERE R.MES > 0 and R.ID_EXERCICIO = "+AccountingDialogs.exercicio+" AND R.ID_ORGAO IN ("+orgaos+")"+
                        "\nand substring(P.ID_PLANO from 1 for 3) in ('222')"+
                        "\nand P.ID_PLANO = "+Util.quotarStr(conta);

            lst = acesso.getMatrizPura(sql);
        
            ret[1] = Util.extrairDouble(((Object[])((Object[])lst.get(0)))[0]);
                                

        return ret;        
    }
    
    

    /**
     * Non-static inner class, so an instance can only be created through an enclosing
     * RptAnexoXIII_A. Its five values have no meaning assigned in the code shown here.
     */
    public class Tabela {
        
        private String nome;
        private double val1;
        private double val2;
        private double val3;
        private double val4;
        private double val5;

    

        /**
         * @return the nome
         */
        public String getNome() {
            return nome;
        }

        /**
         * @param nome the nome to set
         */
        public void setNome(String nome) {
            this.nome = nome;
        }

        /**
         * @return the val1
         */
        public double getVal1() {
            return val1;
        }

        /**
         * @param val1 the val1 to set
         */
        public void setVal1(double val1) {
            this.val1 = val1;
        }

        /**
         * @return the val2
         */
        public double getVal2() {
            return val2;
        }

        /**
         * @param val2 the val2 to set
         */
        public void setVal2(double val2) {
            this.val2 = val2;
        }

        /**
         * @return the val3
         */
        public double getVal3() {
            return val3;
        }

        /**
         * @param val3 the val3 to set
         */
        public void setVal3(double val3) {
            this.val3 = val3;
        }

        /**
         * @return the val4
         */
        public double getVal4() {
            return val4;
        }

        /**
         * @param val4 the val4 to set
         */
        public void setVal4(double val4) {
            this.val4 = val4;
        }

        /**
         * @return the val5
         */
        public double getVal5() {
            return val5;
        }

        /**
         * @param val5 the val5 to set
         */
        public void setVal5(double val5) {
            this.val5 = val5;
        }       
    };
 
  
}
