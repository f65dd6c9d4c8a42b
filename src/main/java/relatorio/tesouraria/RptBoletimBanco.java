/*
 * Builds a bank-account bulletin: for each row of a caller-supplied query it works out the opening
 * balance, deposits, withdrawals and closing balance, fills a JasperReports template and then
 * shows or prints it. The constructor stores the options and opens a progress dialog.
 * exibirRelatorio then picks getRelatorioRO or getRelatorio by tipoRelatorio, adds organ data (and
 * signatures for "RO") as parameters, and fills the matching .jasper file. In conciliation mode
 * the totals come from RptConciliacaoBancoCompensado for every account sharing the bank number;
 * otherwise three SQL helpers sum CONTABIL_MOVIMENTO_BANCO. The progress dialog is shared state
 * and is closed at the end of exibirRelatorio.
 */
package relatorio.tesouraria;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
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

import relatorio.RptConciliacaoBancoCompensado;

public class RptBoletimBanco {
    /**
     * One report row. JRBeanCollectionDataSource reads these values through the getters by
     * property name, so renaming a getter breaks the binding to the matching field in the .jasper
     * templates. numero and natureza are only filled by the non-conciliation branch of
     * getRelatorioRO.
     */
    public class Tabela {
        /**
         * Holds the account id from column 0 in the default path, the first matching
         * CONTABIL_CONTA id in conciliation mode of getRelatorio, or a 1-based running position in
         * getRelatorioRO.
         */
        private int ficha;
        private String conta;
        private String numero;
        private String natureza;
        private double anterior;
        private double deposito;
        private double retirada;
        private double saldo;

        public int getFicha() {
            return ficha;
        }

        public void setFicha(int _ficha) {
            this.ficha = _ficha;
        }

        public String getConta() {
            return conta;
        }

        public void setConta(String _conta) {
            this.conta = _conta;
        }

        public double getAnterior() {
            return anterior;
        }

        public void setAnterior(double _anterior) {
            this.anterior = _anterior;
        }

        public double getDeposito() {
            return deposito;
        }

        public void setDeposito(double _deposito) {
            this.deposito = _deposito;
        }

        public double getRetirada() {
            return retirada;
        }

        public void setRetirada(double _retirada) {
            this.retirada = _retirada;
        }

        public double getSaldo() {
            return saldo;
        }

        public void setSaldo(double _saldo) {
            this.saldo = _saldo;
        }

        public String getNumero() {
            return numero;
        }

        public void setNumero(String _numero) {
            this.numero = _numero;
        }

        public String getNatureza() {
            return natureza;
        }

        public void setNatureza(String _natureza) {
            this.natureza = _natureza;
        }
    }
    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Must return rows whose columns 1, 3 and 6 describe the account. Column 0 is the account id,
     * or the bank account number when conciliacao is set.
     */
    private String sqlRelatorio = ""; //ex.: select (conta contabil)
    private String subtitulo = "";
    private String titulo = "";
    /**
     * When true, the filled report opens in a viewer; when false, it goes straight to the printer.
     */
    private Boolean visualizar = true;
    /**
     * Selects month filters based on mes when true, or the dataInicial/dataFinal range when false.
     */
    private boolean mensal;
    private String dataInicial = "";
    private String dataFinal = "";
    /**
     * Month 1–12, used in EXTRACT(MONTH ...) filters and in the "RO" subtitle.
     */
    private int mes = 1;
    private boolean ocultarSaldoZero = false;
    private boolean conciliacao;
    private boolean ocultarSemMovimento;
    /**
     * "RO" selects the RO list, template and extra parameters; any other value uses the default
     * ones. It must not be null, because equals is called on it.
     */
    private String tipoRelatorio;

    public RptBoletimBanco(Dialog parent, Acesso acesso, Boolean _visualizar, String _sqlRelatorio, String _subtitulo,
            boolean mensal, String dataInicial,
            String dataFinal, int mes, boolean ocultarSaldozero, boolean conciliacao, String titulo, boolean ocultarSemmovimento, String tipoRelatorio){
        this.acesso = acesso;
        this.visualizar = _visualizar;
        this.sqlRelatorio = _sqlRelatorio;
        this.subtitulo = _subtitulo;
        this.titulo = titulo;
        this.mensal = mensal;
        this.dataInicial = dataInicial;
        this.dataFinal = dataFinal;
        this.mes = mes;
        this.ocultarSaldoZero = ocultarSaldozero;
        this.conciliacao = conciliacao;
        this.ocultarSemMovimento = ocultarSemmovimento;
        this.tipoRelatorio = tipoRelatorio;

        // The dialog is shown before any query runs, and update(getGraphics()) forces it to paint
        // at once. Both list builders advance it, and exibirRelatorio disposes it, so this
        // constructor must run before either of them.
        progresso = new DlgProgresso(parent,0,0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    /**
     * Builds the row list first, then the parameter map, then fills and outputs the report.
     * Running it a second time would reuse a progress dialog that has already been disposed.
     */
    public synchronized void exibirRelatorio(){
        String orgao = null;
        String secretaria = null;
        String setor = null;
        String estado = null;

        List lista;
        
        if (tipoRelatorio.equals("RO")) {
            lista = getRelatorioRO();
        } else {
            lista = getRelatorio();            
        }
        
        // Each Tabela in the list becomes one detail row of the template.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);


       // Obter órgão, brasão e estado
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        // Only the first row is read. If the query fails, orgao and estado stay null and the crest
        // stays empty; the failure is only printed, and the report is still generated.
        ResultSet rs = acesso.getQuery(sql);
        byte brasao[] = null;
        try {
            rs.next();
            orgao = rs.getString(1);
            estado = rs.getString(4);
            brasao = rs.getBytes(2);
        } catch (Exception ex) {
            System.out.println("Falha ao obter orgao. " + ex);
        }
        // With no crest bytes, the icon stays empty and its image is passed to the template as the
        // logo.
        ImageIcon logo = new ImageIcon();
        if (brasao != null) {
            logo.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }

        //Construir data/usuario
        String strUsuario = AccountingDialogs.RefData.name,
               strDataHora = Util.parseSqlToBrDate(new Date()),
               usuarioData = strUsuario + " - " + strDataHora;

        Map map = new HashMap();
        map.put("orgao", orgao);
        map.put("logo", logo.getImage());
        map.put("empresa", AccountingDialogs.getPartnerDescription());
        map.put("usuario_data", usuarioData);
        map.put("secretaria", secretaria);
        map.put("setor", setor);
        map.put("estado", estado);
        map.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        map.put("subtitulo", subtitulo);
        map.put("titulo", titulo);
        
        // For "RO", signature names and posts come from the current exercise row, and both titulo
        // and subtitulo are replaced.
        if (tipoRelatorio.equals("RO")) {
            //Obter informações do relatório
            sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, "
                    + "ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;

            EddyDataSource.Query queryAssina = acesso.newQuery(sql);
            queryAssina.next();

            String strAssinatura1 = queryAssina.getString("ASSINATURA1");
            String strCargo1 = queryAssina.getString("CARGO_ASSINA1");
            String strAssinatura2 = queryAssina.getString("ASSINATURA2");
            String strCargo2 = queryAssina.getString("CARGO_ASSINA2");
            String strAssinatura3 = queryAssina.getString("ASSINATURA3");
            String strCargo3 = queryAssina.getString("CARGO_ASSINA3");

            map.put("assinatura1", strAssinatura1);
            map.put("cargo_assina1", strCargo1);
            map.put("assinatura2", strAssinatura2);
            map.put("cargo_assina2", strCargo2);
            map.put("assinatura3", strAssinatura3);
            map.put("cargo_assina3", strCargo3);
            
            map.put("nomeControleInterno", queryAssina.getString("CONTROLE"));
            map.put("cargoControleInterno", queryAssina.getString("CARGO_CONTROLE"));
                                         
            map.put("titulo", "DEMONSTRATIVO ANALÍTICO DA CONTA BANCOS");
            // An empty dataFinal means monthly mode, so the subtitle becomes the last day of month
            // mes. For example, mes 2 in a leap year gives getActualMaximum 29 and the text
            // 29/2/year, which is parsed back to a Date before formatting.
            if(dataFinal.equals("")){
                // The deprecated Date(String) constructor reads this text as month/day/year, so it
                // lands on day 1 of month mes.
                Date dataInicioMes = new Date(mes + "/01/" + AccountingDialogs.exercicio);        
                java.util.Calendar dia = java.util.GregorianCalendar.getInstance();
                dia.setTime(dataInicioMes);
                int dataIntDia = dia.getActualMaximum(java.util.Calendar.DATE);
                int dataIntMes = dia.get(java.util.Calendar.MONTH) + 1; // +1, pois o MES comeca do ZERO
                int dataIntAno = dia.get(java.util.Calendar.YEAR);
                System.out.println(dataIntDia + "/" + dataIntMes + "/" + dataIntAno);
                try{
                    Date dataBr = new SimpleDateFormat("dd/MM/yyyy").parse(dataIntDia + "/" + dataIntMes + "/" + dataIntAno);
                    map.put("subtitulo", Util.parseSqlToBrDate(dataBr));
                }catch(java.text.ParseException pe){
                    pe.printStackTrace();
                }
            }else
                map.put("subtitulo", Util.parseSqlToBrDate(dataFinal.replace("'", "")));
        }
        // Criar relatorio
        try {
            InputStream boletim = null;
            // The template must match the list built above, since the RO rows carry extra fields
            // (numero and natureza).
            if (tipoRelatorio.equals("RO")) {
                boletim = getClass().getResourceAsStream("/rpt/boletimbancoRO.jasper");
            } else {
                boletim = getClass().getResourceAsStream("/rpt/boletimbanco.jasper");                
            }
            JasperPrint jp = JasperFillManager.fillReport(boletim, map, ds);

            // Passing false to JasperViewer means closing the viewer does not end the application.
            // The print path hides the progress dialog first, because printReport with false
            // prints without showing a print dialog.
            if (visualizar == true) {
                JasperViewer jv = new JasperViewer(jp, false);
                jv.setVisible(true);
            } else {
                progresso.setVisible(false);
                JasperPrintManager.printReport(jp, false);
            }
        } catch (final Exception ex) {
            // Any failure, from loading the template, filling it or printing, ends here, and only
            // a generic message is shown.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + ex);
        }


        // Closes the dialog opened by the constructor, on both the view path and the print path.
        progresso.dispose();
    }

    /**
     * Default row builder. Each query row becomes one Tabela, unless the zero-balance or
     * no-movement filters drop it.
     */
    public List getRelatorio(){
        List lista = new ArrayList();

        Vector vetor = acesso.getVector(sqlRelatorio);
        // Progress runs from 0 to size-1 because the loop index is used directly; an empty result
        // sets the maximum to -1.
        progresso.setMaxProgress(vetor.size() - 1);
        
        for (int i = 0; i < vetor.size(); i++) {
            progresso.setProgress(i);
            if (conciliacao) {
                Object[] conta = (Object[]) vetor.get(i);
                // In conciliation mode column 0 holds the bank account number, not an id. One bank
                // account can have several ledger accounts.
                String numero = Util.extrairStr(conta[0]);
                //Obtem as diversas fichas criadas para uma mesma conta bancária
                String sql = "select ID_CONTA from CONTABIL_CONTA where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and NUMERO = " + Util.quotarStr(numero);
                Vector vFichas = acesso.getVector(sql);                
                
                double deposito = 0, retirada = 0, saldoAnterior = 0, saldo = 0;
                
                for (Object oFichas : vFichas) {
                    Object[] ficha = (Object[]) oFichas;
                    int idConta = (Integer) ficha[0];
                    
                    //Calcular valores
                    RptConciliacaoBancoCompensado rcbc = new RptConciliacaoBancoCompensado(null, acesso, false, null, null, null, 
                        mensal, dataInicial, dataFinal, mes, idConta, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, 
                            AccountingDialogs.textV, AccountingDialogs.getPartnerDescription(), AccountingDialogs.RefData.name);
                   List conciliacao = rcbc.getRelatorio();
                   // The opening balance is taken from the first conciliation row of each ledger
                   // account, so every call must return at least one row.
                   saldoAnterior += ((RptConciliacaoBancoCompensado.Tabela) conciliacao.get(0)).getAnterior();
                    for (Object o : conciliacao) {
                        RptConciliacaoBancoCompensado.Tabela t = (RptConciliacaoBancoCompensado.Tabela) o;
                        // Only Normal and SaldoConformeExtratoBancario rows add to the totals; any
                        // other row type is ignored. For example, two accounts with deposits of
                        // 100 and 50 give a deposit total of 150.
                        switch (t.getTipo()) {
                            case Normal:
                            case SaldoConformeExtratoBancario:
                                deposito += t.getDeposito();
                                retirada += t.getRetirada();
                        }
                    }                  
                }
                // saldo starts at 0, so this works as a plain assignment. For example, an opening
                // balance of 200, deposits of 150 and withdrawals of 30 give 320.
                saldo += saldoAnterior + deposito - retirada;                
                Tabela tab = new Tabela();                
                //Não usar a ficha da conta contábil nesse caso!
                tab.setFicha(Util.extrairInteiro(((Object[])vFichas.get(0))[0]));
                tab.setConta(Util.extrairStr(conta[3]) + " " + Util.extrairStr(conta[1]) + " " 
                    + Util.extrairStr(conta[6]));
                tab.setAnterior(saldoAnterior);
                tab.setDeposito(deposito);
                tab.setRetirada(retirada);
                tab.setSaldo(saldo);

                // ocultarSaldoZero takes precedence over ocultarSemMovimento. Here the raw double
                // is compared with zero, while the default branch below first rounds it with a
                // half-cent offset.
                if (ocultarSaldoZero) {
                    if (saldo != 0) {
                        lista.add(tab);
                    }
                } else {
                    if (ocultarSemMovimento) {                
                        if (deposito != 0 || retirada != 0) {
                            lista.add(tab);
                       }                                        
                    } else {
                        lista.add(tab);
                    }
                }
            } else {
                Object[] linhaConta = (Object[]) vetor.get(i);
                Tabela tab = new Tabela();

                tab.setFicha(Util.extrairInteiro(linhaConta[0]));
                tab.setConta(Util.extrairStr(linhaConta[3]) + " " + Util.extrairStr(linhaConta[1]) + " "
                        + Util.extrairStr(linhaConta[6]));
                // Each helper runs its own queries for the same account id, so every row costs
                // five queries.
                double valor = saldoAnterior(Util.extrairInteiro(linhaConta[0]));
                tab.setAnterior(valor);
                double dep = depositos(Util.extrairInteiro(linhaConta[0]));
                tab.setDeposito(dep);
                double ret = retiradas(Util.extrairInteiro(linhaConta[0]));
                tab.setRetirada(ret);
                double saldo = valor + dep - ret;
                tab.setSaldo(saldo);

                    if (ocultarSaldoZero) {
                         // Half a cent is added before Util.truncarValor is called with 2 places,
                         // and the row is hidden only when that result is 0.
                         if(Util.truncarValor(saldo + 0.005D, 2) != 0)
                             lista.add(tab);
                    }  
                    else if (ocultarSemMovimento) {
                        if (dep != 0 || ret != 0) {
                            lista.add(tab);
                        }
                    } else {
                        lista.add(tab);
                    }
            }
        }

        return lista;
    }

    /**
     * RO variant of getRelatorio. ficha becomes a running position, and in the non-conciliation
     * branch column 6 moves from conta to numero and natureza is filled.
     */
    public List getRelatorioRO(){
        List lista = new ArrayList();

        Vector vetor = acesso.getVector(sqlRelatorio);
        progresso.setMaxProgress(vetor.size() - 1);
        // The position is incremented before the filters run, so hidden rows leave gaps. For
        // example, if the second row is hidden, the rows shown are numbered 1 and 3.
        int indiceColuna = 1;
        for (int i = 0; i < vetor.size(); i++) {
            progresso.setProgress(i);
            if (conciliacao) {
                Object[] conta = (Object[]) vetor.get(i);
                String numero = Util.extrairStr(conta[0]);
                //Obtem as diversas fichas criadas para uma mesma conta bancária
                String sql = "select ID_CONTA from CONTABIL_CONTA where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and NUMERO = " + Util.quotarStr(numero);
                Vector vFichas = acesso.getVector(sql);                
                
                double deposito = 0, retirada = 0, saldoAnterior = 0, saldo = 0;
                
                for (Object oFichas : vFichas) {
                    Object[] ficha = (Object[]) oFichas;
                    int idConta = (Integer) ficha[0];
                    
                    //Calcular valores
                    RptConciliacaoBancoCompensado rcbc = new RptConciliacaoBancoCompensado(null, acesso, false, null, null, null, 
                        mensal, dataInicial, dataFinal, mes, idConta, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, 
                            AccountingDialogs.textV, AccountingDialogs.getPartnerDescription(), AccountingDialogs.RefData.name);
                   List conciliacao = rcbc.getRelatorio();
                   saldoAnterior += ((RptConciliacaoBancoCompensado.Tabela) conciliacao.get(0)).getAnterior();
                    for (Object o : conciliacao) {
                        RptConciliacaoBancoCompensado.Tabela t = (RptConciliacaoBancoCompensado.Tabela) o;
                        switch (t.getTipo()) {
                            case Normal:
                            case SaldoConformeExtratoBancario:
                                deposito += t.getDeposito();
                                retirada += t.getRetirada();
                        }
                    }                  
                }
                saldo += saldoAnterior + deposito - retirada;                
                // In this branch numero and natureza are never set and reach the template as null.
                Tabela tab = new Tabela();                
                //Não usar a ficha da conta contábil nesse caso!
                Object[] objetoFichas = (Object[]) vFichas.get(0);
                // ficha holds the row's position rather than any account id.
                tab.setFicha(Util.extrairInteiro(indiceColuna));
                indiceColuna++;
                tab.setConta(Util.extrairStr(conta[3]) + " " + Util.extrairStr(conta[1]) + " " 
                    + Util.extrairStr(conta[6]));
                tab.setAnterior(saldoAnterior);
                tab.setDeposito(deposito);
                tab.setRetirada(retirada);
                tab.setSaldo(saldo);

                if (ocultarSaldoZero) {
                    if (saldo != 0) {
                        lista.add(tab);
                    }
                } else {
                    if (ocultarSemMovimento) {                
                        if (deposito != 0 || retirada != 0) {
                            lista.add(tab);
                       }                                        
                    } else {
                        lista.add(tab);
                    }
                }
            } else {
                Object[] linhaConta = (Object[]) vetor.get(i);
                Tabela tab = new Tabela();

                tab.setFicha(indiceColuna);
                indiceColuna++;
                tab.setConta(Util.extrairStr(linhaConta[3]) + " " + Util.extrairStr(linhaConta[1]));
                double valor = saldoAnterior(Util.extrairInteiro(linhaConta[0]));
                tab.setAnterior(valor);
                double dep = depositos(Util.extrairInteiro(linhaConta[0]));
                tab.setDeposito(dep);
                double ret = retiradas(Util.extrairInteiro(linhaConta[0]));
                tab.setRetirada(ret);
                double saldo = valor + dep - ret;
                tab.setSaldo(saldo);
                tab.setNumero(Util.extrairStr(linhaConta[6]));
                // A balance that is zero or positive after the half-cent offset is labelled
                // CREDORA; a negative one is labelled DEVEDORA.
                if(Util.truncarValor(saldo + 0.005D, 2) >= 0)
                   tab.setNatureza("CREDORA");
                else
                   tab.setNatureza("DEVEDORA");

                    if (ocultarSaldoZero) {
                         if(Util.truncarValor(saldo + 0.005D, 2) != 0)
                             lista.add(tab);
                    }  
                    else if (ocultarSemMovimento) {
                        if (dep != 0 || ret != 0) {
                            lista.add(tab);
                        }
                    } else {
                        lista.add(tab);
                    }
            }
        }
        return lista;
    }

    /**
     * Opening balance of one account for the exercise year: deposits ('D') minus withdrawals ('R')
     * dated before the period, leaving out cash accounts and carry-over entries. All carry-over
     * entries (TRANSF_ANTERIOR 'S') are then added. For example, D 1000, R 400 and a carry-over of
     * 250 give 850.
     */
    private double saldoAnterior(int conta) {
        String sql = "";
        String strFiltroData = "";
        if (mensal) {
            // In monthly mode with mes 1, no movement is earlier than the month, so only the
            // carry-over part counts.
            strFiltroData = "AND EXTRACT(MONTH FROM M.DATA) < " + mes;
        } else {
            strFiltroData = "AND M.DATA < " + dataInicial;
        }
        sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE  M.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " "
                + "AND EXTRACT(YEAR FROM M.DATA) = " + AccountingDialogs.exercicio + " AND M.ESPECIE = 'D' "
                + "AND M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' "
                + "AND M.ID_CONTA = " + conta + " " + strFiltroData;
        // A SUM with no GROUP BY returns exactly one row, so get(0) exists even when no movement
        // matches.
        Vector v = acesso.getVector(sql);
        Object[] vTemp = (Object[]) v.get(0);
        double saldo = Util.extrairDouble(vTemp[0]);

        sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE  M.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " "
                + "AND EXTRACT(YEAR FROM M.DATA) = " + AccountingDialogs.exercicio + " AND M.ESPECIE = 'R' "
                + "AND M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' "
                + "AND M.ID_CONTA = " + conta + " " + strFiltroData;
        v = acesso.getVector(sql);
        vTemp = (Object[]) v.get(0);
        saldo -= Util.extrairDouble(vTemp[0]);

        // This query has no date or especie filter, so every carry-over entry of the year is
        // added, whatever the period.
        sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " "
                + "AND EXTRACT(YEAR FROM M.DATA) = " + AccountingDialogs.exercicio + " AND "
                + "C.CAIXA = 'N' AND M.TRANSF_ANTERIOR = 'S' "
                + "AND M.ID_CONTA = " + conta;
        v = acesso.getVector(sql);
        vTemp = (Object[]) v.get(0);
        saldo += Util.extrairDouble(vTemp[0]);
        return saldo;
    }

    /**
     * Sums the deposits ('D') of one account inside the period: month mes, or dataInicial to
     * dataFinal with both ends included by BETWEEN. Cash accounts and carry-over entries are left
     * out. The year is filtered on ID_EXERCICIO, whereas saldoAnterior uses EXTRACT(YEAR ...) on
     * the date.
     */
    private double depositos(int conta) {
        String sql = "";
        String strFiltroData = "";
        if (mensal) {
            strFiltroData = "AND EXTRACT(MONTH FROM M.DATA) = " + mes;
        } else {
            strFiltroData = "AND M.DATA between " + dataInicial + " and " + dataFinal;
        }
        sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " "
                + "AND M.ID_EXERCICIO = " + AccountingDialogs.exercicio + " "
                + "AND C.CAIXA = 'N' "
                + "AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'D' "
                + "AND M.ID_CONTA = " + conta + " " + strFiltroData;

        Vector v = acesso.getMatrizPura(sql);
        Object[] vTemp = (Object[]) v.get(0);

        return Util.extrairDouble(vTemp[0]);
    }

    /**
     * Mirrors depositos for withdrawals (especie 'R'), with the same period, year and account
     * filters, so that closing balance = opening balance + deposits − withdrawals.
     */
    private double retiradas(int conta) {
        String sql = "";
        String strFiltroData = "";
        String strFiltroMes = "";
        if (mensal) {
            strFiltroMes = "AND EXTRACT(MONTH FROM M.DATA) = " + mes;
        } else {
            strFiltroMes = "and M.DATA between " + dataInicial
                    + " and " + dataFinal;
        }
        sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M "
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE  M.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " "
                + "AND M.ID_EXERCICIO = " + AccountingDialogs.exercicio + " "
                + "AND C.CAIXA = 'N' "
                + "AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'R' "
                + "AND M.ID_CONTA = " + conta + " " + strFiltroMes;

        Vector v = acesso.getMatrizPura(sql);
        Object[] vTemp = (Object[]) v.get(0);

        return Util.extrairDouble(vTemp[0]);
    }
}
