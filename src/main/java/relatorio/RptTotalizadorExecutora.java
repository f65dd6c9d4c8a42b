/*
 * Builds a report of budgeted versus committed amounts for each executing unit and project in the
 * current exercise, from the "/rpt/TotalizadorExecutora.jasper" template. The constructor opens a
 * separate transaction connection and a progress dialog. exibirRelatorio reads the organ header,
 * then calls getTotalizador, which runs one grouped query and calls getEmpenhado once per row on
 * the same connection. The resulting Totalizador beans feed a JRBeanCollectionDataSource.
 * exibirRelatorio closes that connection at its end, so an instance supports one report run.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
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

public class RptTotalizadorExecutora {

    private Acesso acesso;
    private Connection conexao;
    private DlgProgresso progresso;

    private Boolean visualizar = true;

    /**
     * acesso is used only to open the transaction; every query in this class goes through conexao.
     */
    public RptTotalizadorExecutora(Acesso acesso) {

        conexao = acesso.novaTransacao();
        
        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());

    }

    public void exibirRelatorio() {

        ResultSet rs = null;

        ImageIcon icon = null;

        String sql1 = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO" +
                " FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

        String cidade = null, orgao = null, fone = null, uf = null;
        String cabecalho = null, cabecalho2= "";        

        byte[] bImagem = null;

        // If executeQuery fails, rs stays null, so the close attempt in finally throws; that error
        // is rethrown as a RuntimeException and ends the report.
        try {

           rs = conexao.createStatement().executeQuery(sql1);
           rs.next();

           orgao = rs.getString(1);

           bImagem = rs.getBytes(2);
           cidade = rs.getString(3);
           uf = rs.getString(4);
           fone = rs.getString(5);

        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        } finally {
           try {
              rs.getStatement().close();
           } catch(Exception e1) {
              throw new RuntimeException(e1);
           }                
        }

        icon = new ImageIcon();
        if(bImagem != null)
            icon.setImage(Toolkit.getDefaultToolkit().createImage(bImagem));
        
        cabecalho = AccountingDialogs.RefData.name + " - ";
        cabecalho2 = cabecalho + Util.parseSqlToBrDate(new java.util.Date());

        // Runs after the header query, on the same connection.
        List totalizadores = getTotalizador();

        JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(totalizadores);

        Map parametros = new HashMap();

        parametros.put("municipio", cidade);
        // With no BRASAO bytes the icon has no image, so "logo" is null.
        parametros.put("logo",icon.getImage());
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        // The text is RefData.name, " - ", then today's date in Brazilian format.
        parametros.put("usuario_data", cabecalho2);
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));

        JasperPrint print = null;

        try {

            print = JasperFillManager.fillReport(getClass().getResourceAsStream(
                    "/rpt/TotalizadorExecutora.jasper"), parametros, dataSource);

            if (visualizar) {
                new JasperViewer(print, false).setVisible(true);
            } else {
                progresso.setVisible(false);
                JasperPrintManager.printReport(print, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // The connection is closed only after the report is shown or printed; a failure while
        // closing is rethrown as a RuntimeException.
        progresso.dispose();
        
        try {
           conexao.close();
        } catch(Exception e) {
           throw new RuntimeException(e);
        }
        
    }

    public List getTotalizador() {

        ResultSet rs = null;
        ArrayList list = null;

        try {

            list = new ArrayList();
            
            // MAX(ID_FICHA) only sets the progress maximum. The loop counts grouped rows instead,
            // so the bar is an estimate: for example, 500 fichas grouped into 40 rows stops at 39
            // of 500.
            rs = conexao.createStatement().executeQuery("SELECT MAX(ID_FICHA) FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = " +
                      AccountingDialogs.exercicio);

            rs.next();                            

            int index = rs.getInt(1);

            // Sums VL_ORCADA for each unit, project and organ, joining project and unit within the
            // same organ and exercise, ordered by unit and then project.
            rs = conexao.createStatement().executeQuery("SELECT FD.ID_UNIDADE, U.NOME, FD.ID_PROJETO, PJ.NOME, SUM(FD.VL_ORCADA) AS ORCADA, FD.ID_ORGAO " +
                "FROM CONTABIL_FICHA_DESPESA FD " +
                "INNER JOIN CONTABIL_PROJETO PJ ON PJ.ID_PROJETO = FD.ID_PROJETO " +
                "AND FD.ID_ORGAO = PJ.ID_ORGAO AND PJ.ID_EXERCICIO = FD.ID_EXERCICIO " +
                "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FD.ID_UNIDADE " +
                "AND U.ID_ORGAO = FD.ID_ORGAO AND U.ID_EXERCICIO = FD.ID_EXERCICIO " +
                "WHERE FD.ID_EXERCICIO = " + AccountingDialogs.exercicio +
                " GROUP BY FD.ID_UNIDADE, U.NOME, FD.ID_PROJETO, PJ.NOME, FD.ID_ORGAO " +
                "ORDER BY FD.ID_UNIDADE, FD.ID_PROJETO");

            progresso.setMaxProgress(index);
            int y = 0;

            while(rs.next()) {
                
               progresso.setProgress(y);
               y++;

               Totalizador totalizador = new Totalizador();
               // The unit id is masked with "##.##.##" for display. total2 is looked up with the
               // project id (column 3), the unit id (column 1) and the organ id (column 6), in the
               // order getEmpenhado expects.
               totalizador.setIdexecutora(Util.mascarar("##.##.##", rs.getString(1)));
               totalizador.setExecutora(Util.extrairStr(rs.getString(2)));
               totalizador.setCodigo(rs.getString(3));
               totalizador.setNome(Util.extrairStr(rs.getString(4)));
               totalizador.setTotal1(rs.getDouble(5));
               totalizador.setTotal2(getEmpenhado(rs.getString(3), rs.getString(1), rs.getString(6)));

               list.add(totalizador);

            }            
        }catch (java.sql.SQLException e) {
           throw new RuntimeException(e);
        } finally {
           try {
              rs.getStatement().close();
           } catch(Exception e) {
              throw new RuntimeException(e);
           }           
        }
        return list;
    }

    /**
     * Sums the VALOR of commitments of types EMO and EOA linked to expense fichas that share their
     * organ and exercise, filtered by project and unit. SUM over no rows gives SQL NULL, which
     * getDouble reads as 0, so a pair with no commitments yields 0.
     */
    public double getEmpenhado(String iddotacao, String idexecutora, String idorgao){

       ResultSet rs = null;
       double valor = 0;


       String sql =  "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E " +
                     "INNER JOIN CONTABIL_FICHA_DESPESA FH ON E.ID_FICHA = FH.ID_FICHA AND E.ID_ORGAO = FH.ID_ORGAO AND E.ID_EXERCICIO = FH.ID_EXERCICIO " +
                     "WHERE FH.ID_ORGAO = " + Util.quotarStr(idorgao) + 
                     "\nAND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio +
                     "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA')" +
                     "\nAND FH.ID_PROJETO = " + Util.quotarStr(iddotacao) + 
                     "\nAND FH.ID_UNIDADE = " + Util.quotarStr(idexecutora);
                     
       try {

          rs = conexao.createStatement().executeQuery(sql);

          if (rs.next()){
             valor = rs.getDouble(1);
          }
          
       } catch (java.sql.SQLException e ) {
          throw new RuntimeException(e);
       } finally {
          try {
             rs.getStatement().close();
          } catch(Exception e) {
             throw new RuntimeException(e);
          }           
       }
       return valor;
    }

    /**
     * Bean read by JRBeanCollectionDataSource through its getters; the template refers to these
     * property names.
     */
    public class Totalizador {

        private String codigo;
        private String nome;

        private String idexecutora;
        private String executora;        

        /**
         * total1 holds the budgeted sum from the grouped query, and total2 the commitment sum from
         * getEmpenhado.
         */
        private double total1;
        private double total2;


        public String getCodigo() {
            return codigo;
        }

        public void setCodigo(String codigo) {
            this.codigo = codigo;
        }

        public String getIdexecutora() {
            return idexecutora;
        }

        public void setIdexecutora(String idexecutora) {
            this.idexecutora = idexecutora;
        }

        public String getExecutora() {
            return executora;
        }

        public void setExecutora(String executora) {
            this.executora = executora;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public double getTotal1() {
            return total1;
        }

        public void setTotal1(double total1) {
            this.total1 = total1;
        }

        public double getTotal2() {
            return total2;
        }

        public void setTotal2(double total2) {
            this.total2 = total2;
        }

    }

}
