/*
 * Lists each supplier's total commitment value (the sum of E.VALOR) for the current organ and
 * year, ordered by supplier city, and fills /rpt/despesacidade.jasper, which is then previewed or
 * printed. Unlike the other reports, exibirRelatorio reads the organ header before it calls
 * getRelatorio. It passes the organ's address as the "titulo" parameter. The constructor opens an
 * ownerless progress dialog; getRelatorio advances it and exibirRelatorio disposes it after
 * filling.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.util.ArrayList;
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

public class RptDespesaCidade
{
    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Replaced by the query that getRelatorio builds; the initial empty value is never run.
     */
    private String sql = "";
    private Boolean visualizar = true;
    
    public RptDespesaCidade(Acesso acesso, Boolean visualizar)
    {
        this.acesso = acesso;
        this.visualizar = visualizar;
        
        this.progresso = new DlgProgresso(null);
        this.progresso.getLabel().setText("Preparando relatório...");
        this.progresso.setMinProgress(0);
        this.progresso.setVisible(true);
        this.progresso.update(this.progresso.getGraphics());
    }
    
    public synchronized void exibirRelatorio()
    {
        Object orgao = null;
        String endereco = null;
        EddyDataSource.Query query = null;
        
        String sqlOrgao = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        query = this.acesso.newQuery(sqlOrgao);
        byte[] brasao = null;
        try
        {
            // The result of next() is ignored; with no organ row the exception is only logged, and
            // orgao, brasao and endereco stay null.
            query.next();
            orgao = query.getString(1);
            brasao = query.getBytes(2);
            // City and state are read and discarded; only name, coat of arms and address are used.
            query.getString(3);
            query.getString(4);
            endereco = query.getString(5);
        }
        catch (Exception e)
        {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon logo = new ImageIcon();
        if (brasao != null) {
            logo.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }
        String usuarioData = AccountingDialogs.RefData.name + " - ";
        
        usuarioData = usuarioData + Util.parseSqlToBrDate(new java.util.Date());
        
        List lista = getRelatorio();
        JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(lista);
        // Writes the organ name to the console.
        System.out.println(orgao);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        // With no coat of arms the ImageIcon has a null image, so "logo" is null.
        parametros.put("logo", logo.getImage());
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", usuarioData);
        parametros.put("titulo", endereco);
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        
        JasperPrint print = null;
        try
        {
            InputStream relatorio = getClass().getResourceAsStream("/rpt/despesacidade.jasper");
            
            print = JasperFillManager.fillReport(relatorio, parametros, dataSource);
            if (this.visualizar.booleanValue())
            {
                JasperViewer viewer = new JasperViewer(print, false);
                viewer.setVisible(true);
            }
            else
            {
                this.progresso.setVisible(false);
                JasperPrintManager.printReport(print, false);
            }
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", 0);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after both success and failure, because the catch above handles fill and print
        // errors.
        this.progresso.dispose();
    }
    
    public List getRelatorio()
    {
        List lista = new ArrayList();
        
        // The join to CONTABIL_FICHA_DESPESA keeps only commitments whose card exists for the same
        // organ and year. Grouping by all the supplier columns gives one total per supplier. Only
        // the city is ordered, so the order of suppliers within a city is not set by the query.
        this.sql = ("SELECT F.ID_FORNECEDOR, F.CPF_CNPJ, F.NOME, F.CIDADE, SUM(E.VALOR) AS TOTAL, F.FONE_DDD, F.FONE \n" + "FROM CONTABIL_EMPENHO E\n" + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" + "WHERE E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" + "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" + "GROUP BY F.ID_FORNECEDOR, F.CPF_CNPJ, F.NOME, F.CIDADE, F.FONE_DDD, F.FONE" + "\n" + "ORDER BY F.CIDADE");
        
        Vector matriz = this.acesso.getMatrizPura(this.sql);
        // The maximum is the last index, size - 1; an empty result sets it to -1.
        this.progresso.setMaxProgress(matriz.size() - 1);
        for (int i = 0; i < matriz.size(); i++)
        {
            this.progresso.setProgress(i);
            Object[] linha = (Object[])matriz.get(i);
            Tabela tabela = new Tabela();
            // The array indices follow the SELECT column order: 0 id, 1 CPF/CNPJ, 2 name, 3 city,
            // 4 total, 5 area code, 6 phone. Reordering the SELECT requires changing these
            // indices.
            tabela.setId_fornecedor(Util.formatar("0000", linha[0]));
            tabela.setCpf_cnpj(Util.extrairStr(linha[1]));
            tabela.setNome(Util.extrairStr(linha[2]));
            tabela.setCidade(Util.extrairStr(linha[3]));
            tabela.setValor(Util.extrairDouble(linha[4]));
            // The area code goes in parentheses, followed by a space and the number.
            tabela.setTelefone("(" + Util.extrairStr(linha[5]) + ") " + Util.extrairStr(linha[6]));
            lista.add(tabela);
        }
        return lista;
    }
    
    /**
     * Bean for JRBeanCollectionDataSource; getters such as getId_fornecedor and getCpf_cnpj expose
     * the property names id_fornecedor and cpf_cnpj, which the report's fields must use.
     */
    public class Tabela
    {
        private String idFornecedor;
        private String nome;
        private String cpfCnpj;
        private String cidade;
        private double valor;
        private String telefone;
        
        public Tabela() {}
        
        public String getTelefone()
        {
            return this.telefone;
        }
        
        public void setTelefone(String telefone)
        {
            this.telefone = telefone;
        }
        
        public String getId_fornecedor()
        {
            return this.idFornecedor;
        }
        
        public void setId_fornecedor(String idFornecedor)
        {
            this.idFornecedor = idFornecedor;
        }
        
        public String getNome()
        {
            return this.nome;
        }
        
        public void setNome(String nome)
        {
            this.nome = nome;
        }
        
        public String getCpf_cnpj()
        {
            return this.cpfCnpj;
        }
        
        public void setCpf_cnpj(String cpfCnpj)
        {
            this.cpfCnpj = cpfCnpj;
        }
        
        public double getValor()
        {
            return this.valor;
        }
        
        /**
         * Stored as extracted, with no truncation to two decimals.
         */
        public void setValor(double valor)
        {
            this.valor = valor;
        }
        
        public String getCidade()
        {
            return this.cidade;
        }
        
        public void setCidade(String cidade)
        {
            this.cidade = cidade;
        }
    }
}
