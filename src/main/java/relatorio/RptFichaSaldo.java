/*
 * Builds a list of expense fichas with their available balance, fills ficha_saldo.jasper, then
 * shows or prints it. The caller supplies the complete SQL and the expected row count. The SQL
 * must return UNIDADE, EXECUTORA, CODIGO, FICHA, ESPECIFICACAO, DOTACAO, EMPENHADA and RESERVA.
 * exibirRelatorio opens one connection for the organ header, while getRelatorio opens and closes a
 * second one for the data. Failures reach the caller, and both connections and the progress dialog
 * are released in finally blocks.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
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

public class RptFichaSaldo {

    private DlgProgresso progresso;
    private Boolean exibir = true; //se for true irá exibir senão imprime.
    private String sql;
    private Acesso acesso;
    
    /**
     * total becomes the bar's maximum, and getRelatorio advances one step per row, so it should
     * match the row count of sql. The dialog shown here is disposed in exibirRelatorio's finally
     * block.
     */
    public RptFichaSaldo(Acesso acesso, String sql, boolean exibir, int total) {
        this.exibir = exibir;
        this.sql = sql;
        this.acesso = acesso;
        this.progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
        progresso.setMaxProgress(total);
    }

    public void exibirRelatorio() throws Exception {
        // Opened before getRelatorio runs, and closed by the outer finally whether filling
        // succeeds or not.
        Connection con = acesso.novaTransacao();
        try{
            //imagem do cabeçalho
            Object img = null;
            String municipio = null;
            String estado = null;
            Object alinea = null;
            String nome = null;
            List tabela = getRelatorio();
            JRBeanCollectionDataSource jrds = new JRBeanCollectionDataSource(tabela);
            //logo da entidade
            String sqlorgao = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
            Statement st = con.createStatement();
            ResultSet rst = st.executeQuery(sqlorgao);
            byte[] cabecalho = null;
            // Unlike RptFichaReceita, a failure reading the organ row is not caught here, so it
            // aborts the report and reaches the caller.
            rst.next();
            nome = rst.getString(1);            
            municipio = rst.getString(3);
            estado = rst.getString(4);
            cabecalho = rst.getBytes(2);
    
            //set the cabeçalho's logo
            ImageIcon logo = new ImageIcon();
            if (cabecalho != null) {
                logo.setImage(Toolkit.getDefaultToolkit().createImage(cabecalho));
            }
            
            String usuario = AccountingDialogs.RefData.name + " - ";
            String usuario_data = usuario + Util.parseSqlToBrDate(new Date());
            Map map = new HashMap();
            map.put("orgao", nome);
            // Put even without crest bytes, in which case the empty icon's image is null.
            map.put("logo", logo.getImage());
            map.put("empresa", AccountingDialogs.getPartnerDescription());
            map.put("usuario_data", usuario_data);
            map.put("titulo", "RELAÇÃO DE SALDO DAS FICHAS DE DESPESA");
            map.put("setor", alinea);
            map.put("estado", estado);
            map.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
            map.put("data", "DATA: " + Util.hoje());    
            progresso.getLabel().setText("Construindo relatório...");
            // The bar jumps to its maximum once the rows are read, just before the template is
            // filled.
            progresso.setProgress(progresso.getMaxProgress());
            InputStream isInternal = getClass().getResourceAsStream("/rpt/ficha_saldo.jasper");
            // A missing template stops here with an exception, before any filling.
            if (isInternal == null) {
                throw new Exception("Relatório não encontrado internamente.");
            }        
            JasperPrint print = null;
            try {
                print = JasperFillManager.fillReport(isInternal, map, jrds);
                if (exibir) {
                    JasperViewer jrv = new JasperViewer(print, false);
                    jrv.setVisible(true);
                } else {
                    JasperPrintManager.printReport(print, false);
                }
            } catch (Exception ex) {
                throw ex;
            }
        } catch(Exception e){
            throw e;
        } finally{
            try {
                con.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }    
            if(progresso != null) progresso.dispose();
        }
    }

    public List getRelatorio(){
        List lista = new ArrayList();
        Connection con = acesso.novaTransacao();
        try{
            Statement st = con.createStatement();
            ResultSet rst = st.executeQuery(sql);
            progresso.setProgress(0);
            while (rst.next()) {
                // The bar is reset to 0 above and then moves up one per row from its current
                // value.
                progresso.setProgress(progresso.getProgress() + 1);
                Tabela dados = new Tabela();
                // Unit and executing-unit codes are formatted with the mask "##.##.##*".
                dados.setUnidade(Util.mascarar("##.##.##*", rst.getString("UNIDADE")));
                dados.setExecutora(Util.mascarar("##.##.##*", rst.getString("EXECUTORA")));
                dados.setCodigo(rst.getString("CODIGO"));
                dados.setFicha(rst.getString("FICHA"));
                dados.setEspecificacao(rst.getString("ESPECIFICACAO"));
                dados.setDotacao(rst.getDouble("DOTACAO"));
                dados.setEmpenhada(rst.getDouble("EMPENHADA"));
                dados.setReserva(rst.getDouble("RESERVA"));
                // The balance is computed here, not read from the query. For example, dotacao
                // 1000, empenhada 600 and reserva 150 give 250.
                dados.setSaldo(dados.getDotacao() - (dados.getEmpenhada() + dados.getReserva()));
                lista.add(dados);                               
            }
        } catch(Exception e) {    
            // Any SQL or column-name failure is wrapped unchecked. The finally block still closes
            // this method's connection.
            throw new RuntimeException(e);    
        } finally{
            try {
                con.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        return lista;
    }

    /**
     * Bean rows for the template, bound by getter names. saldo is the only field not taken
     * directly from a column.
     */
    public class Tabela {

        private String codigo;
        private String ficha;
        private double dotacao;
        private double empenhada;
        private double saldo;
        private double reserva;
        private String especificacao;
        private String unidade;
        private String executora;

        public String getCodigo() {
            return codigo;
        }

        public void setCodigo(String codigo) {
            this.codigo = codigo;
        }

        public String getFicha() {
            return ficha;
        }

        public void setFicha(String ficha) {
            this.ficha = ficha;
        }

        public double getDotacao() {
            return dotacao;
        }

        public void setDotacao(double dotacao) {
            this.dotacao = dotacao;
        }

        public double getEmpenhada() {
            return empenhada;
        }

        public void setEmpenhada(double empenhada) {
            this.empenhada = empenhada;
        }

        public double getSaldo() {
            return saldo;
        }

        public void setSaldo(double saldo) {
            this.saldo = saldo;
        }

        public double getReserva() {
            return reserva;
        }

        public void setReserva(double reserva) {
            this.reserva = reserva;
        }

        public String getExecutora() {
            return executora;
        }

        public void setExecutora(String executora) {
            this.executora = executora;
        }

        public String getEspecificacao() {
            return especificacao;
        }

        public void setEspecificacao(String especificacao) {
            this.especificacao = especificacao;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }
    }
}
