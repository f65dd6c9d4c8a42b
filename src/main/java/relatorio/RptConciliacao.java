/*
 * Builds a monthly bank-reconciliation report for each account returned by a caller-supplied
 * query, then fills a Jasper template with it. getRelatorio walks the query rows. For each account
 * it calls getSaldoBancario, somarAjustes for adjustment types 0, 1, 3 and 2, getSaldoConta and
 * getSubRelatorio, and stores the results in a Tabela whose detail list holds TabelaSub rows.
 * exibirRelatorio wraps that list in ConciliacaoDataSource, adds header parameters read from the
 * organ and exercise tables, and either shows or prints the result. The fields somaPendentes and
 * progressDialog carry state between these calls.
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
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptConciliacao {

    private Acesso acesso;
    /**
     * Created and shown only by the seven-argument constructor. getRelatorio, getSubRelatorio and
     * exibirRelatorio all call into it, so those methods need an instance built with that
     * constructor.
     */
    private DlgProgresso progressDialog;
    /**
     * SQL run by getRelatorio. Index 3 of each row must hold the integer account id that every
     * per-account query filters on; indexes 0, 1, 2, 4, 5 and 6 feed the bank, account and number
     * labels.
     */
    private String query = "";
    /**
     * When true, exibirRelatorio opens a viewer; when false, it sends the report straight to the
     * printer.
     */
    private boolean mostrarTela = true;
    /**
     * Reference month, compared with extract(month ...) in every query; months up to and including
     * it count as elapsed.
     */
    private int mes;
    /**
     * getSaldoBancario resets somaPendentes and fills it with the pending cheque and restitution
     * total; getRelatorio then reads it for valor2, so getSaldoBancario must run first for each
     * account. descontoPendente is subtracted in that same column.
     */
    private double somaPendentes = 0, descontoPendente = 0;
    /**
     * The value 2 selects ConciliacaoBancariaCapa2.jasper; any other value selects the default
     * cover template.
     */
    private int tipoCapa;
    /**
     * When true, both date labels show textoData verbatim instead of the month and exercise pair.
     */
    private boolean usarDataFixa;
    private String textoData;   
    private int exercicioAnterior;

    /**
     * Opens the progress dialog at once and forces a repaint, so it appears before the long
     * queries run. mesRef is unboxed into an int, so it must not be null.
     */
    public RptConciliacao(Acesso acessoRecebido, boolean mostrar, String consulta, Integer mesRef, int tipo, boolean dataFixa, String texto) {
        acesso = acessoRecebido;
        mostrarTela = mostrar;
        this.mes = mesRef;
        query = consulta;
        progressDialog = new DlgProgresso(null);
        progressDialog.getLabel().setText("Preparando relatório...");
        progressDialog.setMinProgress(0);
        progressDialog.setVisible(true);
        progressDialog.update(progressDialog.getGraphics());
        this.tipoCapa = tipo;
        this.usarDataFixa = dataFixa;
        this.textoData = texto;   
        // This is taken once at construction. Later changes to AccountingDialogs.exercicio move the
        // current-exercise filters but not this bound for earlier exercises.
        exercicioAnterior = AccountingDialogs.exercicio - 1;
    }

    /**
     * No dialog, query or cover settings are set here: mostrarTela stays true, tipoCapa stays 0
     * and query stays empty. Only getSaldoConta, getSaldoBancario and the private somarAjustes
     * avoid the dialog, so such an instance suits those methods.
     */
    public RptConciliacao(Acesso acessoRecebido, Integer mesRef) {
        acesso = acessoRecebido;
        this.mes = mesRef;
        exercicioAnterior = AccountingDialogs.exercicio - 1;
    
    }

    /**
     * Builds the data list first, then reads the organ name and state and the exercise
     * signatories. It puts these with the reference title into the parameter map and fills the
     * chosen template. The progress dialog is disposed at the end whether filling succeeded or
     * not.
     */
    public void exibirRelatorio() {
        String orgao = "", estado = "";
        List relatorio = getRelatorio();
        ConciliacaoDataSource fonte = new ConciliacaoDataSource(relatorio);

        String sqlOrgao = "SELECT NOME, BRASAO, CIDADE, ESTADO, CNPJ, ENDERECO, CEP FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rsOrgao = acesso.getQuery(sqlOrgao);
        byte[] brasao = null;
        try {
            // Only the first row is read. Column 1 is the organ name and column 4 the state; if
            // the lookup fails, both stay empty strings and the report still fills.
            rsOrgao.next();
            orgao = rsOrgao.getString(1);
            estado = rsOrgao.getString(4);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon icon = new ImageIcon();
        if (brasao != null) {
            icon.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }

        String tesoureiro = "", cargoTesoureiro = "", tecContabil = "", cargoTecContabil = "";
        // Signatories come from the row of the current exercise; any failure leaves all four as
        // empty strings.
        String sqlExercicio = "SELECT e.TESOUREIRO, e.CARGO_TESOUREIRO, e.TEC_CONTABIL, e.CARGO_TEC_CONTABIL\n"
                + "FROM EXERCICIO e WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        ResultSet rsExercicio = acesso.getQuery(sqlExercicio);
        try {
            rsExercicio.next();
            tesoureiro = rsExercicio.getString(1);
            cargoTesoureiro = rsExercicio.getString(2);
            tecContabil = rsExercicio.getString(3);
            cargoTecContabil = rsExercicio.getString(4);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("estado", estado);
        // Example: with mes 3 the title is the fixed prefix, then Util.getNomeMes for month 3, a
        // slash and the exercise number.
        parametros.put("referencia", "CONCILIAÇÃO BANCÁRIA - REFERÊNCIA: " + Util.getNomeMes((byte) mes) + "/" + AccountingDialogs.exercicio);
        parametros.put("tesoureiro", tesoureiro);
        parametros.put("cargoTesoureiro", cargoTesoureiro);
        parametros.put("tecContabil", tecContabil);
        parametros.put("cargoTecContabil", cargoTecContabil);

        JasperPrint impressao = null;
        try {
            if (tipoCapa == 2) {
                impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/ConciliacaoBancariaCapa2.jasper"), parametros, fonte);

            } else {
                impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/ConciliacaoBancariaCapa.jasper"), parametros, fonte);

            }
            if (mostrarTela) {
                // The false argument keeps the viewer from exiting the application when it is
                // closed.
                new JasperViewer(impressao, false).setVisible(true);
            } else {
                // The dialog is hidden before printing. printReport with false prints to the
                // default printer without showing a print dialog.
                progressDialog.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            // Any failure in filling, viewing or printing is shown in a message box and on the
            // console; it is not rethrown.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório: " + e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e.getMessage());
        }
        progressDialog.dispose();
    }

    /**
     * Returns the sum of 'D' movements minus the sum of 'R' movements for the account, current
     * exercise and organ, over months 1 through mes. Example: debits 1000 and credits 300 give
     * 700. The difference passes through Util.parseSqlToBrFloat and Util.parseBrStrToDouble before
     * it is returned.
     */
    public double getSaldoConta(int conta) {
        String sqlDebitos = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND extract(month from data) <= " + mes
                + " AND ESPECIE = 'D' AND ID_CONTA = " + conta;
        Vector movimentos = new Vector();
        acesso.getMatrizPura(sqlDebitos, movimentos);
        // Reads the first column of the first row; an aggregate query without GROUP BY always
        // yields exactly one row.
        double debitos = Util.extrairDouble(((Object[]) movimentos.get(0))[0]);


        String sqlCreditos = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND extract(month from data) <= " + mes
                + " AND ESPECIE = 'R' AND ID_CONTA = " + conta;
        acesso.getMatrizPura(sqlCreditos, movimentos);
        double creditos = Util.extrairDouble(((Object[]) movimentos.get(0))[0]);
        return Util.parseBrStrToDouble(Util.parseSqlToBrFloat(debitos - creditos));
    }

    /**
     * Runs query and turns each row into one Tabela. The calls per row must keep this order,
     * because getSaldoBancario resets and fills somaPendentes, which the valor2 line reads. valor1
     * to valor4 follow the section numbers of the labels in getSubRelatorio: types 0, 1, 3 and 2
     * give sections 1, 2, 3 and 4.
     */
    public List getRelatorio() {
        Tabela tabela;
        List lista = new ArrayList();
        Vector linhas = acesso.getVector(query);
        for (int i = 0; i < linhas.size(); i++) {
            // Progress tracks the row index; getSubRelatorio resets the maximum from its own row
            // count on each call.
            progressDialog.setProgress(i);
            Object linha[] = (Object[]) linhas.get(i);
            tabela = new Tabela();

            tabela.setBanco(Util.extrairStr(linha[0]));
            tabela.setConta(Util.extrairStr(linha[1]));
            // Example: number 123, column 6 value 4, agency 0001 and column 5 value X render as
            // 123-4 Agência: 0001 X.
            tabela.setNumero(Util.extrairStr(linha[2]) + "-" + Util.extrairStr(linha[6]) + " Agência: " + Util.extrairStr(linha[4]) + " " + Util.extrairStr(linha[5]));

            if (usarDataFixa) {
                tabela.setDataDescricao0(textoData);
                tabela.setDataDescricao5(textoData);
            } else {
                // Example: mes 3 gives 03, a slash and the exercise number, used for both labels.
                tabela.setDataDescricao0(Util.Texto.strZero(mes, 2) + "/" + AccountingDialogs.exercicio);
                tabela.setDataDescricao5(Util.Texto.strZero(mes, 2) + "/" + AccountingDialogs.exercicio);
            }

            tabela.setValor0(getSaldoBancario(Util.extrairInteiro(linha[3])));

            double ajuste1 = somarAjustes(Util.extrairInteiro(linha[3]), 0);
            tabela.setValor1(ajuste1);
            // Type 1 adjustments, plus the pending cheque and restitution total that
            // getSaldoBancario left in somaPendentes, minus descontoPendente.
            double ajuste2 = somarAjustes(Util.extrairInteiro(linha[3]), 1) + somaPendentes - descontoPendente;
            tabela.setValor2(ajuste2);
            double ajuste3 = somarAjustes(Util.extrairInteiro(linha[3]), 3);
            tabela.setValor3(ajuste3);
            double ajuste4 = somarAjustes(Util.extrairInteiro(linha[3]), 2);
            tabela.setValor4(ajuste4);

            double saldoConta = getSaldoConta(Util.extrairInteiro(linha[3]));

            tabela.setValor5(saldoConta);
            // The expression reduces to (ajuste2 + ajuste4) - (ajuste1 + ajuste3), whatever
            // saldoConta is. Example: ajuste1 100, ajuste2 50, ajuste3 20 and ajuste4 10 give 60 -
            // 120 = -60.
            tabela.setValor6(saldoConta - (saldoConta + ((ajuste1 + ajuste3) - (ajuste2 + ajuste4))));
            
            // The returned list becomes the dsSub field, which the data source wraps for the
            // subreport.
            tabela.setDsSub(getSubRelatorio(Util.extrairInteiro(linha[3])));

            lista.add(tabela);
        }
        return lista;
    }

    /**
     * Looks up the account's bank and name, then lists every open item for each match. The items
     * are adjustments of any type from the month, from earlier months of the exercise and from
     * earlier exercises. It also lists pending cheques and cheque-paid restitution items from this
     * exercise and earlier ones. A fresh list is built per matched account row and the last one is
     * returned; with no match the result is null.
     */
    public ArrayList getSubRelatorio(int conta) {
        ArrayList lista = null;

        // Column 2 joins the account number and name into the account label shown on each detail
        // row.
        String sql = "select b.NOME, co.NUMERO || ' - ' || co.NOME, co.ID_CONTA\n"
                + "from contabil_conta co\n"
                + "inner join contabil_banco b on b.ID_BANCO = co.ID_BANCO\n"
                + "where co.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "and co.ID_CONTA = " + conta + "\n"
                + "order by 1, 2";

        new ArrayList();
        Vector linhas = acesso.getVector(sql);
        progressDialog.setMaxProgress(linhas.size() - 1);

        for (int i = 0; i < linhas.size(); i++) {
            progressDialog.setProgress(i);
            Object linha[] = (Object[]) linhas.get(i);

            // Current-exercise items must be issued in a month up to mes and not regularized by
            // the end of mes. Example with mes 3: a cheque from month 2 regularized in month 5 is
            // kept; if regularized in month 3 it is dropped.
            String filtroDataC = "\nand  extract(month from C.DATA) <= " + mes + " and  "
                    + "(C.DT_REGULARIZACAO is null "
                    + "OR extract(month from C.DT_REGULARIZACAO) > " + mes + " or extract(YEAR from C.DT_REGULARIZACAO) > " + AccountingDialogs.exercicio + ") ";

            String filtroDataI = "\nand  extract(month from R.DATA) <= " + mes + " and  "
                    + "(I.DT_REGULARIZACAO is null "
                    + "OR extract(month from I.DT_REGULARIZACAO) > " + mes + " or extract(YEAR from I.DT_REGULARIZACAO) > " + AccountingDialogs.exercicio + ") ";

            // Earlier-exercise items count for any month of issue. They stay open unless
            // regularized in the current exercise up to mes, or in an earlier year. Example with
            // mes 3: regularized in month 5 of the current exercise keeps the item, in month 2
            // drops it.
            String filtroRegC = "\nand extract(month from C.DATA) <= 12 and (C.DT_REGULARIZACAO is null or ((extract(month from C.DT_REGULARIZACAO))> " + mes + " AND "
                    + "(extract(YEAR from C.DT_REGULARIZACAO))= " + AccountingDialogs.exercicio + ") or "
                    + "(extract(YEAR from C.DT_REGULARIZACAO))> " + AccountingDialogs.exercicio + ")";

            String filtroRegI = "\nand  extract(month from R.DATA) <= 12 and (I.DT_REGULARIZACAO is null or ((extract(month from I.DT_REGULARIZACAO))> " + mes + " AND "
                    + "(extract(YEAR from I.DT_REGULARIZACAO))= " + AccountingDialogs.exercicio + ") or "
                    + "(extract(YEAR from I.DT_REGULARIZACAO))> " + AccountingDialogs.exercicio + ")";

            String filtroCancelC = " and  (C.DATA_CANCELAMENTO is null OR extract(month from C.DATA_CANCELAMENTO ) > " + mes + "or (extract(YEAR from C.DATA_CANCELAMENTO))> " + AccountingDialogs.exercicio + ")";
            String filtroCancelI = " and  (I.DATA_CANCELAMENTO is null OR (extract(month from I.DATA_CANCELAMENTO ) > " + mes + " and (extract(YEAR from I.DATA_CANCELAMENTO)) = " + AccountingDialogs.exercicio + ") or (extract(YEAR from I.DATA_CANCELAMENTO))> " + AccountingDialogs.exercicio + ")";

            String filtroCancelC2 = " and (C.DATA_CANCELAMENTO is null or "
                    + "((extract(month from C.DATA_CANCELAMENTO))> " + mes + " and (extract(YEAR from C.DATA_CANCELAMENTO)) = " + AccountingDialogs.exercicio + ")"
                    + "or (extract(YEAR from C.DATA_CANCELAMENTO))> " + AccountingDialogs.exercicio + ")";

            // The adjustment branches mirror somarAjustes and getSaldoBancario but return every
            // type. The cheque and restitution branches emit '1' as TIPO_AJUSTE, so the switch
            // below files them under section 2 with the type 1 adjustments. Cheque values are net
            // of VL_RETENCAO, and ORDER BY 1, 2 sorts by type, then date.
            String sqlAjustes = "select c.TIPO_AJUSTE, c.DATA, c.HISTORICO, c.VALOR, c.ID_CONCILIACAO, c.DT_REGULARIZACAO\n"
                    + "from CONTABIL_SYRIRIA_CONCIL_AJUSTE c where \n"
                    + "ID_EXERCICIO = " + AccountingDialogs.exercicio + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "and ID_CONTA = " + conta + " and "+
                    "\n extract(month from DATA) = " + mes +
                    "\nunion all"
                     + "\nselect c.TIPO_AJUSTE, c.DATA, c.HISTORICO, c.VALOR, c.ID_CONCILIACAO, c.DT_REGULARIZACAO"
                     + "\nfrom CONTABIL_SYRIRIA_CONCIL_AJUSTE c "+
                    "\nwhere "+
                    "\nID_EXERCICIO = " + AccountingDialogs.exercicio + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "and ID_CONTA = " + conta + " and "+
                    "\n extract(month from DATA) < " + mes + 
                    " and (DT_REGULARIZACAO is NULL or (extract(month from DT_REGULARIZACAO) > " +mes+ " and extract(year from DT_REGULARIZACAO) = " +AccountingDialogs.exercicio + ")"+                    
                    "\nor extract(year from DT_REGULARIZACAO) > "+ AccountingDialogs.exercicio + ")" +              
                    "\nunion all"
                    + "\nselect c.TIPO_AJUSTE, c.DATA, c.HISTORICO, c.VALOR, c.ID_CONCILIACAO, c.DT_REGULARIZACAO"
                    + "\nfrom CONTABIL_SYRIRIA_CONCIL_AJUSTE c "+
                    "\nwhere "+
                    "\nID_EXERCICIO <= " + exercicioAnterior + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "and ID_CONTA = " + conta + " and "
                    + "\n extract(month from DATA) <= 12" + 
                     " and (DT_REGULARIZACAO is NULL or (extract(month from DT_REGULARIZACAO) > " +mes+ " and extract(year from DT_REGULARIZACAO) = " +AccountingDialogs.exercicio + ")"+                    
                    "\nor extract(year from DT_REGULARIZACAO) > "+ AccountingDialogs.exercicio + ")" +              
                    "\nunion all " +

                    "\nSELECT '1', C.DATA, 'Cheque n\u00b0 '|| C.NUMERO|| ' - ' || C.HISTORICO, (C.VALOR  - C.VL_RETENCAO), c.ID_CHEQUE, c.DT_REGULARIZACAO"
                    + "\nfrom CONTABIL_CHEQUE C"
                    + "\nwhere C.ID_CONTA = " + conta
                    + "\nand C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + "\nand extract(YEAR from C.DATA) = " + AccountingDialogs.exercicio
                    + "\nAND c.NUMERO <> ' '"
                    + filtroDataC
                    + filtroCancelC
                    + "\nunion all"
                    + "\nSELECT '1', R.DATA, 'Restituição de Receita ' || R.ID_RESTITUICAO ||' - ' || I.ID_ITEM, I.VALOR, I.ID_ITEM, I.DT_REGULARIZACAO"
                    + "\nFROM CONTABIL_RESTITUICAO_ITEM I"
                    + "\nINNER JOIN CONTABIL_RESTITUICAO R ON R.ID_RESTITUICAO = I.ID_RESTITUICAO"
                    + "\nWHERE I.IS_CHEQUE = 'S'"
                    + "\nand r.ID_CONTA = " + conta
                    + "\nand r.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + "\nand R.ID_EXERCICIO = " + AccountingDialogs.exercicio
                    + filtroDataI
                    + filtroCancelI
                    + "\nunion all "
                    + "\nSELECT '1', R.DATA, 'Restituição de Receita ' || R.ID_RESTITUICAO ||' - ' || I.ID_ITEM, I.VALOR, I.ID_ITEM, I.DT_REGULARIZACAO"
                    + "\nFROM CONTABIL_RESTITUICAO_ITEM I"
                    + "\nINNER JOIN CONTABIL_RESTITUICAO R ON R.ID_RESTITUICAO = I.ID_RESTITUICAO"
                    + "\nwhere R.ID_CONTA = " + conta
                    + "\nAND I.IS_CHEQUE = 'S'"
                    + "\nand R.ID_ORGAO =  " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + "\nand R.ID_EXERCICIO <= " + (AccountingDialogs.exercicio - 1)
                    + filtroRegI
                    + filtroCancelI
                    + "\nunion all"
                    + "\nSELECT '1', C.DATA, 'Cheque n\u00b0 '|| C.NUMERO|| ' - ' || C.HISTORICO, (C.VALOR  - C.VL_RETENCAO), c.ID_CHEQUE, c.DT_REGULARIZACAO"
                    + "\nfrom CONTABIL_CHEQUE C"
                    + "\nwhere C.ID_CONTA = " + conta
                    + "\nand C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + "\nand extract(YEAR from C.DATA) <= " + (AccountingDialogs.exercicio - 1)
                    + "\nAND c.NUMERO <> ' '"
                    + filtroRegC
                    + filtroCancelC2
                    + "\nORDER BY 1, 2";
            // Recreated for each outer row, so only the items of the last matched account row
            // survive.
            lista = new ArrayList();
            Vector linhas2 = acesso.getVector(sqlAjustes);

            for (int j = 0; j < linhas2.size(); j++) {
                Object linha2[] = (Object[]) linhas2.get(j);

                TabelaSub tabelasub = new TabelaSub();

                // Bank and account labels come from the account row linha; the remaining fields
                // come from the item row linha2.
                tabelasub.setBanco(Util.extrairStr(linha[0]));
                tabelasub.setConta(Util.extrairStr(linha[1]) + " - Nosso cód.: " + conta);
                tabelasub.setData(Util.parseSqlToBrDate(Util.extrairDate(linha2[1])));
                tabelasub.setDescricao(Util.extrairStr(linha2[2]));
                tabelasub.setValor(Util.extrairDouble(linha2[3]));
                 String dataReg = Util.extrairStr(linha2[5]);   
                 // An empty extracted value leaves the regularization date blank; otherwise the
                 // value is converted with Util.parseSqlToBrDate.
                 tabelasub.setDataRegularizacao(dataReg.isEmpty() ? "" : Util.parseSqlToBrDate(dataReg));
                String tipo = "";
                // Section numbers in the labels differ from the type codes: type 2 is section 4,
                // while type 3 and any other code fall to section 3.
                switch (Util.extrairInteiro(linha2[0])) {
                    case 0:
                        tipo = "1 - Valores CREDITADOS pela Prefeitura e não correspondido pelo Banco";
                        break;
                    case 1:
                        tipo = "2 - Valores DEBITADOS pela Prefeitura e não correspondido pelo Banco";
                        break;
                    case 2:
                        tipo = "4 - Valores CREDITADOS pelo Banco e não correspondido pela Prefeitura";
                        break;
                    default:
                        tipo = "3 - Valores DEBITADOS pelo Banco e não correspondido pela Prefeitura";
                }
                tabelasub.setTipoAjuste(tipo);
                lista.add(tabelasub);
            }
        }
        return lista;
    }

    // Soma os ajustes de conciliação pendentes da conta para o tipo de ajuste informado
    private double somarAjustes(int conta, int tipoAjuste) {
        // Each of the three branches returns one SUM row. They cover items of the reference month,
        // earlier months of the exercise still open after mes, and earlier exercises still open.
        // Example with mes 3 and type 0: 100 in month 3, 40 from month 1 regularized in month 6,
        // and 25 from an earlier exercise still open add up to 165.
        String sql = "select sum(VALOR)\n"
                + "from CONTABIL_SYRIRIA_CONCIL_AJUSTE where \n"
                + "ID_EXERCICIO = " + AccountingDialogs.exercicio + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "and ID_CONTA = " + conta + " and "+
                
                 "\n extract(month from DATA) = " + mes  + 
                "\nand TIPO_AJUSTE = " + Util.quotarStr(tipoAjuste) +
                "\nunion all"+
                "\nselect  sum(VALOR)"+
                "\nfrom CONTABIL_SYRIRIA_CONCIL_AJUSTE where "+
                
                "\nID_EXERCICIO = " + AccountingDialogs.exercicio + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "and ID_CONTA = " + conta + " and "+
                    "\n extract(month from DATA) < " + mes + 
                    " and (DT_REGULARIZACAO is NULL or (extract(month from DT_REGULARIZACAO) > " +mes+ " and extract(year from DT_REGULARIZACAO) = " +AccountingDialogs.exercicio + ")"+                    
                    "\nor extract(year from DT_REGULARIZACAO) > "+ AccountingDialogs.exercicio + ")" +  
                "\nand TIPO_AJUSTE = " + Util.quotarStr(tipoAjuste) +
                 "\nunion all"+
                "\nselect  sum(VALOR)"+
                "\nfrom CONTABIL_SYRIRIA_CONCIL_AJUSTE where "+
        
                "\nID_EXERCICIO <= " + exercicioAnterior + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "and ID_CONTA = " + conta + " and "
                + "\n extract(month from DATA) <= 12"+ 
                " and (DT_REGULARIZACAO is NULL or (extract(month from DT_REGULARIZACAO) > " +mes+ " and extract(year from DT_REGULARIZACAO) = " +AccountingDialogs.exercicio + ")"+                    
                    "\nor extract(year from DT_REGULARIZACAO) > "+ AccountingDialogs.exercicio + ")" + 
                "\nand TIPO_AJUSTE = " + Util.quotarStr(tipoAjuste);
        
        ResultSet rs;
        double soma = 0;
        
        try {
            Connection conexao = acesso.getConexao();
            rs = conexao.createStatement().executeQuery(sql);
            while (rs.next()) {
                // JDBC getDouble returns 0 for a NULL SUM, so a branch with no matching rows adds
                // nothing.
                soma += rs.getDouble(1);
            }
            conexao.close();
        } catch (Exception e) {
            // On failure the error is shown, and the sum accumulated so far is returned; that sum
            // may be 0.
            Util.erro("Fallha ao gerar relatório! ", e.getMessage());
            e.printStackTrace();
        }
        
        return Util.extrairDouble(soma);
    }

    /**
     * Computes the bank-side balance for the account. It takes 'D' movements minus 'R' movements
     * up to mes, applies the open adjustments and adds the pending cheque and restitution total.
     * That total is also left in somaPendentes for getRelatorio.
     */
    public double getSaldoBancario(int conta) {
        somaPendentes = 0;
        String sqlMovDebito = "select sum(m.valor) from CONTABIL_MOVIMENTO_BANCO m "
                + "where m.ID_CONTA = " + conta + " and m.id_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and m.ESPECIE = 'D' and m.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " and extract(month from m.DATA) <= " + mes;
        String sqlMovCredito = "select sum(m.valor) from CONTABIL_MOVIMENTO_BANCO m "
                + "where m.ID_CONTA = " + conta + " and m.id_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and m.ESPECIE = 'R' and m.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and extract(month from m.DATA) <= " + mes;
        // Each query here gets its own connection from acesso.
        double totalDebitos = acesso.getPrimeiroValorDbl(acesso.getConexao(), sqlMovDebito);
        double totalCreditos = acesso.getPrimeiroValorDbl(acesso.getConexao(), sqlMovCredito);
        double saldo = totalDebitos - totalCreditos;

        String sqlAjustes = "select  C.VALOR, C.TIPO_AJUSTE \n"
                + "from CONTABIL_SYRIRIA_CONCIL_AJUSTE C where \n"
                + "ID_EXERCICIO = " + AccountingDialogs.exercicio + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "and ID_CONTA = " + conta + " and "+
                "\n extract(month from DATA) = " + mes +
                "\nunion all"+
                "\nselect  C.VALOR, C.TIPO_AJUSTE "+
                "\nfrom CONTABIL_SYRIRIA_CONCIL_AJUSTE C where "+
                "\nID_EXERCICIO = " + AccountingDialogs.exercicio + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "and ID_CONTA = " + conta + " and "+
                
                    "\n extract(month from DATA) < " + mes + 
                    " and (DT_REGULARIZACAO is NULL or (extract(month from DT_REGULARIZACAO) > " +mes+ " and extract(year from DT_REGULARIZACAO) = " +AccountingDialogs.exercicio + ")"+                    
                    "\nor extract(year from DT_REGULARIZACAO) > "+ AccountingDialogs.exercicio + ")"+
                "\nunion all"+
                "\nselect  C.VALOR, C.TIPO_AJUSTE "+
                "from CONTABIL_SYRIRIA_CONCIL_AJUSTE C where "+
                "\nID_EXERCICIO <= " + exercicioAnterior + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "and ID_CONTA = " + conta + " and "+
                "\n extract(month from DATA) <= 12"+ 
                " and (DT_REGULARIZACAO is NULL or (extract(month from DT_REGULARIZACAO) > " +mes+ " and extract(year from DT_REGULARIZACAO) = " +AccountingDialogs.exercicio + ")"+                    
                    "\nor extract(year from DT_REGULARIZACAO) > "+ AccountingDialogs.exercicio + ")" ;
        ResultSet rs;
        try {
            Connection conexao = acesso.getConexao();
            rs = conexao.createStatement().executeQuery(sqlAjustes);
            while (rs.next()) {
                // Types 0 and 3 subtract and types 1 and 2 add; any other code is ignored.
                // Example: a movement balance of 700, a type 0 of 50 and a type 2 of 20 give 670.
                switch (rs.getInt("TIPO_AJUSTE")) {
                    case 0:
                        saldo -= rs.getDouble("VALOR");
                        break;
                    case 1:
                        saldo += rs.getDouble("VALOR");
                        break;
                    case 2:
                        saldo += rs.getDouble("VALOR");
                        break;
                    case 3:
                        saldo -= rs.getDouble("VALOR");
                        break;
                }
            }

            // Same open-item rules as in getSubRelatorio, but here the items are summed instead of
            // listed.
            String filtroRegC = "\nand  extract(month from C.DATA) <= " + mes + " and  "
                    + "(C.DT_REGULARIZACAO is null "
                    + "OR extract(month from C.DT_REGULARIZACAO) > " + mes + " or extract(YEAR from C.DT_REGULARIZACAO) > " + AccountingDialogs.exercicio + ") ";

            String filtroRegI = "\nand  extract(month from R.DATA) <= " + mes + " and  "
                    + "(I.DT_REGULARIZACAO is null "
                    + "OR extract(month from I.DT_REGULARIZACAO) > " + mes + " or extract(YEAR from I.DT_REGULARIZACAO) > " + AccountingDialogs.exercicio + ") ";

            String filtroRegC12 = "\nand extract(month from C.DATA) <= 12 and (C.DT_REGULARIZACAO is null or ((extract(month from C.DT_REGULARIZACAO))> " + mes + "AND"
                    + " (extract(YEAR from C.DT_REGULARIZACAO))= " + AccountingDialogs.exercicio + ") or "
                    + "(extract(YEAR from C.DT_REGULARIZACAO))> " + AccountingDialogs.exercicio + ")";

            String filtroRegI12 = "\nand  extract(month from R.DATA) <= 12 and (I.DT_REGULARIZACAO is null or ((extract(month from I.DT_REGULARIZACAO))> " + mes + "AND "
                    + "(extract(YEAR from I.DT_REGULARIZACAO))= " + AccountingDialogs.exercicio + ") or "
                    + "(extract(YEAR from I.DT_REGULARIZACAO))> " + AccountingDialogs.exercicio + ")";

            String filtroCancelC = " and  (C.DATA_CANCELAMENTO is null OR extract(month from C.DATA_CANCELAMENTO ) > " + mes + "or (extract(YEAR from C.DATA_CANCELAMENTO))> " + AccountingDialogs.exercicio + ")";
            String filtroCancelI = " and  (I.DATA_CANCELAMENTO is null OR (extract(month from I.DATA_CANCELAMENTO ) > " + mes + " and (extract(YEAR from I.DATA_CANCELAMENTO)) = " + AccountingDialogs.exercicio + ") or (extract(YEAR from I.DATA_CANCELAMENTO))> " + AccountingDialogs.exercicio + ")";

            String filtroCancelC2 = " and (C.DATA_CANCELAMENTO is null or "
                    + "((extract(month from C.DATA_CANCELAMENTO))> " + mes + " and (extract(YEAR from C.DATA_CANCELAMENTO)) = " + AccountingDialogs.exercicio + ")"
                    + "or (extract(YEAR from C.DATA_CANCELAMENTO))> " + AccountingDialogs.exercicio + ")";

            String sqlCheques = "select sum(C.VALOR - C.VL_RETENCAO)\n"
                    + "from CONTABIL_CHEQUE C\n"
                    + "where C.ID_CONTA = " + conta + "\n"
                    + "and C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "and extract(YEAR from C.DATA) = " + AccountingDialogs.exercicio
                    + "\nAND c.NUMERO <> ' '"
                    + filtroRegC
                    + filtroCancelC
                    + "\nunion all"
                    + "\nSELECT sum(I.VALOR)"
                    + "\nFROM CONTABIL_RESTITUICAO_ITEM I"
                    + "\nINNER JOIN CONTABIL_RESTITUICAO R ON R.ID_RESTITUICAO = I.ID_RESTITUICAO"
                    + "\nWHERE I.IS_CHEQUE = 'S'"
                    + "\nand r.ID_CONTA = " + conta
                    + "\nand r.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + "\nand R.ID_EXERCICIO = " + AccountingDialogs.exercicio
                    + filtroRegI
                    + filtroCancelI
                    + "\nunion all "
                    + "\nSELECT sum(I.VALOR)"
                    + "\nFROM CONTABIL_RESTITUICAO_ITEM I"
                    + "\nINNER JOIN CONTABIL_RESTITUICAO R ON R.ID_RESTITUICAO = I.ID_RESTITUICAO"
                    + "\nwhere R.ID_CONTA = " + conta
                    + "\nAND I.IS_CHEQUE = 'S'"
                    + "\nand R.ID_ORGAO =  " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                     + "\nand R.ID_EXERCICIO <= " + (AccountingDialogs.exercicio - 1)
                    + filtroRegI12
                    + filtroCancelI
                    + "\nunion all"
                    + "\nselect sum(C.VALOR - C.VL_RETENCAO)"
                    + "\nfrom CONTABIL_CHEQUE C"
                    + "\nwhere C.ID_CONTA = " + conta
                    + "\nand C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                      + "\nand extract(YEAR from C.DATA) <= " + (AccountingDialogs.exercicio - 1)
                    + "\nAND c.NUMERO <> ' '"
                    + filtroRegC12
                    + filtroCancelC2;
            
            // Each of the four branches returns one SUM row, and all of them are added into
            // somaPendentes. Example: a balance of 670 and a pending total of 80 return 750.
            ResultSet rsCheques = conexao.createStatement().executeQuery(sqlCheques);
            while (rsCheques.next()) {
                somaPendentes += rsCheques.getDouble(1);
            }
            conexao.close();
        } catch (Exception e) {
            // A failure after the movement queries returns whatever saldo and somaPendentes held
            // at that point.
            Util.erro("Fallha ao gerar relatório! ", e.getMessage());
            e.printStackTrace();
        }
        
        return saldo + somaPendentes;
    }

    /**
     * Feeds Tabela rows to the main template. next advances a cursor that starts at -1, so the
     * first call points at row 0; it returns false once the list is exhausted.
     */
    public class ConciliacaoDataSource implements JRDataSource {

        private List tabelas;
        private int indice = -1;

        public ConciliacaoDataSource(List lista) {
            this.tabelas = lista;
        }

        public boolean next() throws JRException {
            indice++;
            return (indice < tabelas.size());
        }

        /**
         * Maps template field names to Tabela getters, with doubles autoboxed. dsSub is wrapped in
         * a new JRBeanCollectionDataSource on each request, and an unknown name yields null.
         */
        public Object getFieldValue(JRField jrf) throws JRException {
            Object value = null;
            String campo = jrf.getName();
            Tabela tabela = (Tabela) tabelas.get(indice);
            if ("banco".equals(campo)) {
                value = tabela.getBanco();
            } else if ("conta".equals(campo)) {
                value = tabela.getConta();
            } else if ("numero".equals(campo)) {
                value = tabela.getNumero();
            } else if ("dataDescricao0".equals(campo)) {
                value = tabela.getDataDescricao0();
            } else if ("dataDescricao5".equals(campo)) {
                value = tabela.getDataDescricao5();                
            } else if ("valor0".equals(campo)) {
                value = tabela.getValor0();
            } else if ("valor1".equals(campo)) {
                value = tabela.getValor1();
            } else if ("valor2".equals(campo)) {
                value = tabela.getValor2();
            } else if ("valor3".equals(campo)) {
                value = tabela.getValor3();
            } else if ("valor4".equals(campo)) {
                value = tabela.getValor4();
            } else if ("valor5".equals(campo)) {
                value = tabela.getValor5();
            } else if ("valor6".equals(campo)) {
                value = tabela.getValor6();
            } else if ("dsSub".equals(campo)) {
                value = new JRBeanCollectionDataSource(tabela.getDsSub());
            }
            return value;
        }
    }

    /**
     * One detail line of the subreport. JRBeanCollectionDataSource reads these through the getters
     * by property name, so the getter names must match the subreport's field names.
     */
    public class TabelaSub {

        private String banco;
        private String conta;
        private String tipoAjuste;
        private String data;
        private String descricao;
        private double valor;
        private String dataRegularizacao;

        public String getDataRegularizacao() {
            return dataRegularizacao;
        }

        public void setDataRegularizacao(String novo) {
            this.dataRegularizacao = novo;
        }
        
        public String getBanco() {
            return banco;
        }

        public void setBanco(String novo) {
            this.banco = novo;
        }

        public String getConta() {
            return conta;
        }

        public void setConta(String novo) {
            this.conta = novo;
        }

        public String getData() {
            return data;
        }

        public void setData(String novo) {
            this.data = novo;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String novo) {
            this.descricao = novo;
        }

        public String getTipoAjuste() {
            return tipoAjuste;
        }

        public void setTipoAjuste(String novo) {
            this.tipoAjuste = novo;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double novo) {
            this.valor = novo;
        }
    }

    /**
     * One account row of the main report. getRelatorio sets valor0 to valor6 and the date labels,
     * and ConciliacaoDataSource reads them back by field name.
     */
    public class Tabela {

        private String banco;
        private String conta;
        private String numero;
        private String dataDescricao0;
        private String dataDescricao5;
        private double valor0;
        private double valor1;
        private double valor2;
        private double valor3;
        private double valor4;
        private double valor5;
        private double valor6;

        /**
         * Detail lines for the account, as built by getSubRelatorio.
         */
        private ArrayList dsSub;

        public String getNumero() {
            return numero;
        }

        public void setNumero(String novo) {
            this.numero = novo;
        }

        public String getBanco() {
            return banco;
        }

        public void setBanco(String novo) {
            this.banco = novo;
        }

        public String getConta() {
            return conta;
        }

        public void setConta(String novo) {
            this.conta = novo;
        }

        public String getDataDescricao0() {
            return dataDescricao0;
        }

        public void setDataDescricao0(String novo) {
            this.dataDescricao0 = novo;
        }

        public double getValor0() {
            return valor0;
        }

        public void setValor0(double novo) {
            this.valor0 = novo;
        }

        public double getValor1() {
            return valor1;
        }

        public void setValor1(double novo) {
            this.valor1 = novo;
        }

        public double getValor2() {
            return valor2;
        }

        public void setValor2(double novo) {
            this.valor2 = novo;
        }

        public double getValor3() {
            return valor3;
        }

        public void setValor3(double novo) {
            this.valor3 = novo;
        }

        public double getValor4() {
            return valor4;
        }

        public void setValor4(double novo) {
            this.valor4 = novo;
        }

        public double getValor5() {
            return valor5;
        }

        public void setValor5(double novo) {
            this.valor5 = novo;
        }

        public String getDataDescricao5() {
            return dataDescricao5;
        }

        public void setDataDescricao5(String novo) {
            this.dataDescricao5 = novo;
        }

        public ArrayList getDsSub() {
            return dsSub;
        }

        public void setDsSub(ArrayList novo) {
            this.dsSub = novo;
        }

        public double getValor6() {
            return valor6;
        }

        public void setValor6(double novo) {
            this.valor6 = novo;
        }

    }

}
