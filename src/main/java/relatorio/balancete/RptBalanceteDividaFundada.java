/*
 * Builds and shows or prints a debt balance report for a chosen month and a list of organ ids,
 * filled from ledger accounts whose plan code starts with 222. exibirRelatorio drives everything:
 * it first calls getRelatorio, which lists the accounts and, for each, calls getAnterior,
 * getCancelado and getInscricao to get the row figures. It then reads header data, the organ list
 * and signatures, and fills the JasperReports template. The progress dialog is opened by the
 * constructor and closed only at the end of exibirRelatorio, so every instance must have
 * exibirRelatorio called once.
 */
package relatorio.balancete;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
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
 * Row data comes from the month and organ ids given to the constructor, while the exercise year
 * and the header organ come from the static fields on AccountingDialogs.
 */
public class RptBalanceteDividaFundada {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Comma-separated organ ids, already in SQL form, pasted as they stand into every IN (...)
     * clause below.
     */
    private String idsOrgao;
    private Boolean visualizar = true;
    private int mes;
    
    /**
     * The progress dialog is made visible and repainted right away, so it is on screen while
     * getRelatorio runs its per-account queries.
     */
    public RptBalanceteDividaFundada(Dialog parent, Acesso acesso, Boolean visualizar,int mes,String idsOrgao) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.idsOrgao = idsOrgao;
        this.mes = mes;

        progresso = new DlgProgresso(parent, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }
    
    public void exibirRelatorio() {
        // Rows are built before the header queries run, so the progress dialog tracks the slow
        // part of the work.
        List lista = getRelatorio();

        JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(lista);

        String nome_orgao = null;
        String municipio = null;
        String estado = null;
        ImageIcon icon = null;
        String setor = null;

        // Header name, city, state and logo come from the configured organ alone, not from
        // idsOrgao.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        EddyDataSource.Query query = acesso.newQuery(sql);

        byte bytes[] = null;

        try {
            // Only the first row is read; if the query fails, the header fields stay null and the
            // report is still generated.
            query.next();
            nome_orgao = query.getString(1);
            municipio = query.getString(3);
            estado = query.getString(4);
            bytes = query.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // The icon is always created, but its image is passed to the report only when logo bytes
        // were found.
        icon = new ImageIcon();
        if (bytes != null) {
            icon.setImage(Toolkit.getDefaultToolkit().createImage(bytes));
        }
        
        String usuario_data = AccountingDialogs.RefData.name + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        
        // Each selected organ becomes one line, in the form masked id, " - ", name, followed by a
        // newline. These lines are joined in id order and sent as the nome_orgao parameter.
        String dados = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN ("+idsOrgao+") order by 1";
        query = acesso.newQuery(dados);
        
        String orgao = "";
        try {
            while(query.next()){
                orgao += Util.mascarar("##.##.##", query.getString(1));
                orgao += " - "+query.getString(2)+"\n";
                
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        Map map = new HashMap();
        map.put("municipio", municipio);
        map.put("nome_orgao", orgao);
        if (bytes != null) {
            map.put("logo", icon.getImage());
        }
        map.put("orgao", nome_orgao);
        map.put("empresa", AccountingDialogs.getPartnerDescription());
        map.put("usuario_data", usuario_data);
        map.put("estado", estado);
        map.put("setor", setor);
        // The period label is the month name, a backslash, then the exercise.
        map.put("exercicio", Util.getNomeMes((byte)mes)+"\\" + AccountingDialogs.exercicio);

        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        query = acesso.newQuery(sql);
        // Signature names and their titles for the current exercise; unlike the organ query above,
        // this one has no try/catch.
        query.next();

        String assinatura1 = query.getString("ASSINATURA1");
        String assina1 = query.getString("CARGO_ASSINA1");

        String assinatura2 = query.getString("ASSINATURA2");
        String assina2 = query.getString("CARGO_ASSINA2");

        String assinatura3 = query.getString("ASSINATURA3");
        String assina3 = query.getString("CARGO_ASSINA3");

        map.put("assinatura1", assinatura1);
        map.put("cargo_assina1", assina1);

        map.put("assinatura2", assinatura2);
        map.put("cargo_assina2", assina2);

        map.put("assinatura3", assinatura3);
        map.put("cargo_assina3", assina3);
        if (bytes != null) {
            map.put("img", null);
        }

        JasperPrint jasperPrint = null;

        try {
            InputStream is = getClass().getResourceAsStream("/rpt/balancete_anexoXVI.jasper");
            jasperPrint = JasperFillManager.fillReport(is, map, dataSource);
            // The viewer is opened without exit-on-close, so closing it leaves the application
            // running. On the print path, the progress dialog is hidden first so it does not cover
            // the printer job.
            if (visualizar) {
                JasperViewer jasperViewer = new JasperViewer(jasperPrint, false);
                jasperViewer.setVisible(true);
            } else {
                progresso.setVisible(false);
                JasperPrintManager.printReport(jasperPrint, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Reached after both success and failure, so the dialog opened by the constructor is
        // always disposed.
        progresso.dispose();
    }

    /**
     * Each row is one 222 account with any ledger entry up to mes in the selected organs. Its
     * figures are: val1 opening value, val2 cancellations, val3 credits for the year, val4 debits
     * for the year, and val5 the closing value. The sum in the query's third column is not read;
     * rows get their figures from the helper queries instead.
     */
    public List getRelatorio() {

        List relatorio = new ArrayList<>();
        String sql = "select P.ID_PLANO, P.NOME, SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO)\n"
                + "from CONTABIL_RAZAO R\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "where R.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nand r.MES <= "+mes
                + "\nand R.ID_ORGAO in ("+idsOrgao+")"
                + "\nand substring(P.ID_PLANO from 1 for 3) in ('222')"
                + "\ngroup by P.ID_PLANO, P.NOME"
                + "\nORDER BY P.ID_PLANO";
        System.out.println(sql);

        Vector vetor = acesso.getVector(sql);
        // Progress runs from 0 to size minus 1, matching the loop index i.
        progresso.setMaxProgress(vetor.size() - 1);

        for (int i = 0; i < vetor.size(); i++) {

            progresso.setProgress(i);
            Object matriz[] = (Object[]) vetor.get(i);

            Tabela tabela = new Tabela();
            // The plan id is masked as ###.##.##.## and followed by the account name.
            tabela.setNome(Util.mascarar("###.##.##.##", Util.extrairStr(matriz[0]))+" "+Util.extrairStr(matriz[1]));
            
            double divida_exercicios_anteriores = getAnterior(Util.extrairStr(matriz[0]));
            double cancelamento = getCancelado(Util.extrairStr(matriz[0]));
            double inscricoes[] = new double[2];
            inscricoes = getInscricao(Util.extrairStr(matriz[0]));
            
            tabela.setVal1(divida_exercicios_anteriores);
            tabela.setVal2(cancelamento);
            tabela.setVal3(inscricoes[0]);
            tabela.setVal4(inscricoes[1]);
            // Closing = opening + credits - (debits + cancellations). For example, 1000 + 200 -
            // (300 + 50) = 850.
            tabela.setVal5(divida_exercicios_anteriores + inscricoes[0] - (inscricoes[1] + cancelamento));
    
            relatorio.add(tabela);
        }

        // With no accounts, one placeholder row is added so the report still prints. Its numeric
        // fields keep the double default of 0.
        if (vetor.isEmpty()) {
            Tabela tabela = new Tabela();
            tabela.setNome("NADA CONSTA");
            
            relatorio.add(tabela);
        }

        return relatorio;
    }
    
    /**
     * Only credits posted in month 0 of the exercise are summed, giving the value carried in
     * before month 1. getInscricao starts at month 1, so these entries are not counted twice.
     */
    public double getAnterior(String id_plano){
        String sql2 = "select SUM(R.VL_CREDITO)\n"
                + "from CONTABIL_RAZAO R\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "where R.MES = 0 and R.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nand R.ID_ORGAO in ("+idsOrgao+")"
                + "\nand substring(P.ID_PLANO from 1 for 3) in ('222')"
                + "\nand P.ID_PLANO = "+Util.quotarStr(id_plano);
        
        System.out.println(sql2);
        Vector matriz2 = acesso.getMatrizPura(sql2);
        // An aggregate without GROUP BY returns exactly one row, which is why row 0 is always
        // read.
        Object vetor2[] = (Object[]) matriz2.get(0);
        return Util.extrairDouble(vetor2[0]);
    }
    
    /**
     * Sums CONTABIL_VARIACAO values for the account whose date falls in any month up to mes in the
     * exercise. These values are subtracted in the closing value.
     */
    public double getCancelado(String id_plano){
        
        String sql2 = "select sum(V.VALOR) from CONTABIL_VARIACAO V \n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = V.ID_REGPLANO\n"
                + "where v.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nand extract(month from v.DATA) <= "+mes
                + "\nand V.ID_ORGAO in ("+idsOrgao+")"
                + "\nand substring(P.ID_PLANO from 1 for 3) in ('222')"
                + "\nand P.ID_PLANO = "+Util.quotarStr(id_plano);
        Vector matriz2 = acesso.getMatrizPura(sql2);
        Object vetor2[] = (Object[]) matriz2.get(0);
        return Util.extrairDouble(vetor2[0]);
    }

    /**
     * Returns a pair: index 0 holds credits and index 1 holds debits for months 1 through mes.
     * Both use the same account and organ filters.
     */
    public double[] getInscricao(String idPlano) {
        String sql = "select SUM(R.VL_CREDITO)\n"
                + "from CONTABIL_RAZAO R\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "where R.MES between 1 and "+mes			
                + "\nand R.ID_EXERCICIO = " + AccountingDialogs.exercicio+" AND R.ID_ORGAO IN ("+idsOrgao+")"
                + "\nand substring(P.ID_PLANO from 1 for 3) in ('222')"
                + "\nand P.ID_PLANO = "+Util.quotarStr(idPlano);
        
        
        double creditos[] = new double[2];
        Vector vetor = acesso.getMatrizPura(sql);
        Object matriz[] = (Object[]) vetor.get(0);
        creditos[0] = Util.extrairDouble(matriz[0]);

        // Same query as above, but on the debit column.
        sql = "select SUM(R.VL_DEBITO)\n"
                + "from CONTABIL_RAZAO R\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "where r.MES between 1 and "+mes
                + "\nand r.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nand R.ID_ORGAO IN ("+idsOrgao+")"
                + "\nand substring(P.ID_PLANO from 1 for 3) in ('222')"
                + "\nand P.ID_PLANO = "+Util.quotarStr(idPlano);
        
        vetor = acesso.getMatrizPura(sql);
        matriz = (Object[]) vetor.get(0);
        creditos[1] = Util.extrairDouble(matriz[0]);

        return creditos;
    }
    
    /**
     * Bean read by JRBeanCollectionDataSource, so the report's field names must match these getter
     * names (nome, val1 to val5).
     */
    public class Tabela {

        private String nome;
        private double val1;
        private double val2;
        private double val3;
        private double val4;
        private double val5;

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public double getVal1() {
            return val1;
        }

        public void setVal1(double val1) {
            this.val1 = val1;
        }

        public double getVal2() {
            return val2;
        }

        public void setVal2(double val2) {
            this.val2 = val2;
        }

        public double getVal3() {
            return val3;
        }

        public void setVal3(double val3) {
            this.val3 = val3;
        }

        public double getVal4() {
            return val4;
        }

        public void setVal4(double val4) {
            this.val4 = val4;
        }

        public double getVal5() {
            return val5;
        }

        public void setVal5(double val5) {
            this.val5 = val5;
        }

    }

}
