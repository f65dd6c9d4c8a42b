/*
 * Builds printable payment guides with barcodes from the rows of a caller-supplied query. The
 * constructor opens a progress dialog. exibirRelatorio then calls getRelatorio for the bean list,
 * fills the compiled gps.jasper with it, previews or prints the result, and closes the dialog.
 * getRelatorio first loads the configured organ's CNPJ and name into fields. For each query row it
 * sums retentions with somarRetencoes and, only when that total is positive, fills a Tabela whose
 * value field comes from formatarValor and whose check digits come from calcularDigito. Each
 * accepted guide is appended to the list twice.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.io.InputStream;
import java.net.URL;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.text.NumberFormatter;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptGPS {
    private Acesso acesso;
    private DlgProgresso progresso;
    private String sql = "";
    private Boolean visualizar = true;
    private String titulo = "";
    private String referencia = "";
    private String filtroExtra = "";
    private boolean incluirTodos;
    /**
     * Filled by getRelatorio from CONTABIL_ORGAO before any row is read. cnpjOrgao is compared
     * with each row's CPF_CNPJ to decide whether the TOMADORA line is added. Both stay empty if
     * the organ query finds nothing or fails.
     */
    private String cnpjOrgao = "";
    private String nomeOrgao = "";
    
    public RptGPS(Dialog janela, Acesso acesso, Boolean visualizar, String sql, String titulo, String referencia, boolean mensal, String dataInicio, String dataFim, int mes, String filtro, boolean incluirTodos) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.sql = sql;
        this.titulo = titulo;
        this.referencia = referencia;
        this.filtroExtra = filtro;
        this.incluirTodos = incluirTodos;
        // The dialog is shown here, before any query runs, and is disposed only at the end of
        // exibirRelatorio. The explicit update repaints the label at once, because the calling
        // thread stays busy afterwards.
        progresso = new DlgProgresso(janela, 0, 0);        
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }
    
    /**
     * Runs under the instance lock, so concurrent calls on one object are serialised over the
     * shared dialog and organ fields.
     */
    public synchronized void exibirRelatorio() {
        List lista = getRelatorio();
        JRDataSource dataSource = new JRBeanCollectionDataSource(lista);            
        // getRelatorio has already run by this point, so a query failure happens before the logo
        // or the template is opened.
        URL urlLogo = getClass().getResource("/img/brasao_gps.png");
        ImageIcon icone = new ImageIcon(urlLogo);         
       
        Map parametros = new HashMap();
        parametros.put("logo", icone.getImage());
        
        InputStream fisRel = null;
        try {            
            fisRel = getClass().
                    getResourceAsStream("/rpt/gps.jasper");
        
            JasperPrint print = JasperFillManager.
                fillReport(fisRel, parametros, dataSource);

            if (visualizar) {
              new JasperViewer(print, false).setVisible(true);
            }else {              
                // The false argument skips the print dialog and sends the report straight to the
                // default printer.
                JasperPrintManager.printReport(print,false);
            }
        } catch (Exception e) {  
                JOptionPane.showMessageDialog(null, 
                    "Falha ao gerar relatório!", "Erro", 
                    JOptionPane.ERROR_MESSAGE); 
                e.printStackTrace();
        }  
        // Reached after success and after a caught failure alike, so the dialog closes either way.
        progresso.dispose();
    }
    
    public List getRelatorio() {
        List lista = new ArrayList();
               
        String sqlOrgao = "SELECT CNPJ, NOME FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(
                AccountingDialogs.ConfigData.idOrgao);
        // Only the first matching row is used. If none matches, cnpjOrgao stays empty, so every
        // row with a non-empty document gets the TOMADORA line.
        ResultSet rs = acesso.getQuery(sqlOrgao);
        try {
            if (rs.next()) {
                cnpjOrgao = rs.getString(1);
                nomeOrgao = rs.getString(2);
            }                  
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }               
        
        EddyDataSource.Query q = acesso.newQuery(sql);
        // The maximum is the row count. Progress is set to the zero-based index before each row is
        // processed, so the bar tops out at count minus one.
        progresso.setMaxProgress(q.getRowCount());

        int row = 0;
        while (q.next()) { 
            progresso.setProgress(row);
            // Each row costs one extra query. A row whose retention total is zero or negative
            // produces no guide, but row still advances.
            double totalRetidoORgao = somarRetencoes(q.getString("ID_REGEMPENHO"));
            
            Tabela t = new Tabela();                            
            
            if(totalRetidoORgao > 0){
            
            t.setCodigo(q.getString("COD_GPS"));
            
            // competência: mês anterior ao informado
            int mes = 0;
            int ano = 0;
            if(q.getInt("MES")==1){
                mes = 12;
                ano = q.getInt("ANO") -1;
            }else{
                mes = q.getInt("MES") - 1;
                ano = q.getInt("ANO");
            }            
            
            
            t.setData(Util.Texto.strZero(mes, 2) + "/" + ano);
            String empTomadora = "";
            // The TOMADORA line, naming the organ, appears only when the row's document differs
            // from the organ's CNPJ.
            if(!q.getString("CPF_CNPJ").equals(cnpjOrgao))
                empTomadora = "TOMADORA - " + nomeOrgao;
            // One multi-line text block holds name, address, city and phone, DOCUMENTO, the row's
            // own VL_RETIDO in Brazilian format, and the TOMADORA line or an empty last line. The
            // guide's value set below is the summed retention total, not VL_RETIDO.
            t.setNome(q.getString("NOME") + "\n" 
                    + q.getString("ENDERECO") + ", "
                    + q.getString("NUMERO") + " "
                    + q.getString("BAIRRO") + " Cep: "
                    + q.getString("CEP") + "\n"
                    + q.getString("CIDADE") + " "
                    + "Telefone: " + q.getString("FONE")
                    + "\n" + q.getString("DOCUMENTO")
                    + "\n" + Util.parseSqlToBrFloat(q.getDouble("VL_RETIDO"))
                    + "\n" + empTomadora);

            // cpfCnpj is the 14-digit identifier placed in the barcode. A value longer than 11
            // characters is treated as a CNPJ and used raw; anything else is treated as a CPF and
            // left-padded with zeros to 14. Only the displayed field is masked.
            String cpfCnpj = "";            
            if (q.getString("CPF_CNPJ").length() > 11) {
                t.setCpf_cnpj(Util.mascarar("##.###.###/####-##",
                q.getString("CPF_CNPJ")));
                cpfCnpj = q.getString("CPF_CNPJ");
            } else {
                t.setCpf_cnpj(Util.mascarar("###.###.###-##",
                q.getString("CPF_CNPJ")));  
                cpfCnpj = Util.Texto.strZero(q.getString("CPF_CNPJ"), 14);
            }     
            
            // A non-empty CEI replaces only the displayed document; the barcode still uses
            // cpfCnpj.
            if(q.getString("CEI")!=null && q.getString("CEI").length() > 0){
                t.setCpf_cnpj(q.getString("CEI"));
            }   
            
            t.setVencimento(Util.parseSqlToBrDate(q.getDate("VENCIMENTO")));
            t.setValor(totalRetidoORgao);
            
            // The general check digit is computed over the barcode without itself: 858, eleven
            // value digits, 0270, COD_GPS, the 14-digit document, six competence digits and a
            // final 1. The competence is month followed by year, zero-padded to six, so a
            // one-digit month gains a leading zero. The digit is then inserted as the fourth
            // character of codbarras.
            String digito = calcularDigito("858" + formatarValor(t.getValor()) 
                    + "0270" + t.getCodigo() + cpfCnpj 
                    + Util.Texto.strZero(String.valueOf(mes) + String.valueOf(ano), 6) + "1");
            
            String codbarras = "858" + digito + formatarValor(t.getValor()) + 
                    "0270" + t.getCodigo() + cpfCnpj + 
                    Util.Texto.strZero(String.valueOf(mes) + String.valueOf(ano), 6) + "1";

            // With a four-character COD_GPS the barcode has 3+1+11+4+4+14+6+1 = 44 characters,
            // giving four blocks of 11, each followed by its own check digit in the printed line.
            // Another code length moves the cut points.
            String grupo1 = codbarras.substring(0, 11) + "-" + 
                    calcularDigito(codbarras.substring(0, 11));
            String grupo2 = codbarras.substring(11, 22) + "-" + 
                    calcularDigito(codbarras.substring(11, 22));
            String grupo3 = codbarras.substring(22, 33) + "-" + 
                    calcularDigito(codbarras.substring(22, 33));
            String grupo4 = codbarras.substring(33) + "-" + 
                    calcularDigito(codbarras.substring(33));
            
            // The barcode and its printed text are set only when COD_GPS is non-empty; otherwise
            // both stay null in the bean.
            if(!t.getCodigo().equals("") || t.getCodigo().length() != 0){
                t.setTextobarra(
                 grupo1 + " " + grupo2 + " " + grupo3 + " " + grupo4);                   
                t.setCodbarra(codbarras);
            }
            
            // Every guide added is followed by a clone, so the report receives two identical
            // entries per record. Without incluirTodos, a guide whose value is zero is skipped.
            if(incluirTodos){
                Tabela t2 = (Tabela)t.clone();
                lista.add(t);
                lista.add(t2);                
            }else{
                if(t.getValor() != 0){
                    Tabela t2 = (Tabela)t.clone();
                    lista.add(t);
                    lista.add(t2);
                }
            }
        }
            row++;                        
        }        
        
        return lista;
    }
    
    /**
     * Turns the amount into 11 digits expressed in cents. It is formatted with two decimals and a
     * grouping separator, both separators are stripped, and the result is left-padded with zeros.
     * For example, 1234.5 becomes 123450 and then 00000123450. If formatting throws, the empty
     * result leaves eleven zeros.
     */
    private String formatarValor(double pValue) {
        String valor = "00000000000";
        NumberFormatter formatadorSimples = new NumberFormatter(
          new DecimalFormat("#,##0.00"));
        String retorno = "";

        try {
            retorno = formatadorSimples.valueToString(pValue);
        } catch (Exception e) {            
        }

        // Stripping both ',' and '.' keeps the digits the same whichever of them the default
        // locale uses as the decimal separator.
        retorno = retorno.replace(",", "").replace(".", "");
        
        valor = valor.substring(0, valor.length() - retorno.length())
              + retorno;

        return valor;
        
    }
           
    // Dígito verificador módulo 11, pesos de 2 a 9 da direita para a esquerda
    private String calcularDigito(String pStr) {
        int t = 0;
        int k = 2;
        // Weights run 2, 3, up to 9 and then restart at 2, starting from the last character. Every
        // character must be a decimal digit, or parseInt throws.
        for (int i = pStr.length(); i > 0; i--) {
            t += Integer.parseInt(pStr.substring(i - 1, i)) * k;

            if (k < 9)
                k += 1;
            else
                k = 2;

        }

        // Remainders 0 and 1 give 11 and 10, and both are mapped to 0. Example for 12: from the
        // right, 2×2 + 1×3 = 7, and 11 − 7 = 4, so the digit is 4.
        t = 11 - (t % 11);
        int n = t;
        if (n > 9)
            n = 0;

        return String.valueOf(n);
    }
    
    /**
     * Bean read by the report through its getters; descricao is never set here and stays null.
     * clone copies the field values, and since they are strings or a double, later setter calls on
     * one copy do not change the other.
     */
    public class Tabela implements Cloneable{
        private String data;
        private String codigo;
        private String descricao;
        private String nome;
        private String vencimento;
        private String cpf_cnpj;
        private String codbarra;
        private String textobarra;
        private double valor;
        
        @Override
        public Object clone() { 
          try { 
            return super.clone(); 
          } catch (CloneNotSupportedException e) { 
            throw new RuntimeException(e); // won't happen 
          } 
        }         

        public String getCodigo() {
            return codigo;
        }

        public void setCodigo(String codigo) {
            this.codigo = codigo;
        }

        public String getCpf_cnpj() {
            return cpf_cnpj;
        }

        public void setCpf_cnpj(String cpf_cnpj) {
            this.cpf_cnpj = cpf_cnpj;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public String getVencimento() {
            return vencimento;
        }

        public void setVencimento(String vencimento) {
            this.vencimento = vencimento;
        }

        public String getCodbarra() {
            return codbarra;
        }

        public void setCodbarra(String codbar) {
            this.codbarra = codbar;
        }

        public String getTextobarra() {
            return textobarra;
        }

        public void setTextobarra(String textoBarra) {
            this.textobarra = textoBarra;
        }
        
    }
    
    /**
     * Returns 0 without querying when the id is empty. Otherwise it sums retention values for the
     * given ID_REGEMPENHO on extra cards of type 'E' whose plan account is in a pair chosen by
     * exercise year, one pair up to 2012 and another after. Only retentions from the latest
     * annulled liquidation onward, or with no liquidation, count. With no annulled liquidation,
     * coalesce compares the liquidation with itself and keeps it.
     */
    private double somarRetencoes(String idEmpenho) {
        double total = 0;
        
        if (idEmpenho.length() == 0)
            return total;
        
        String sql = "SELECT SUM(R.VALOR) AS TOTAL\n"
            + "FROM CONTABIL_RETENCAO R\n"
            + "INNER JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO "
            + "AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
            + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = F.ID_REGPLANO\n"
            + "WHERE F.TIPO_FICHA = 'E' "
            + (AccountingDialogs.exercicio <= 2012 ?
                "AND P.ID_PLANO IN ('211110100', '211110200')\n"
              : "AND P.ID_PLANO IN ('211110100', '218810102')\n") 
            + "\nAND ID_REGEMPENHO = "
            + idEmpenho
            + " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from "
            + "CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and "
            + "LL.ANULACAO = 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";

        EddyDataSource.Query q = acesso.newQuery(sql);
        // Only the aggregate row is read; total stays 0 if no row comes back.
        if (q.next()) {
            total = q.getDouble("TOTAL");
        }
        
        return total;
    }                
}
