/*
 * Builds a payment listing with JasperReports and either shows it in a viewer or sends it straight
 * to the printer. The constructor stores the caller's SQL, the titles and a cutoff date, and opens
 * a progress dialog at once. exibirRelatorio calls getRelatorio, which runs that SQL and turns
 * each row into a map for the report. For EMR and SER commitments, getRelatorio replaces the row
 * amount with a balance as of the cutoff date, using the three private query helpers.
 * exibirRelatorio then fills the report from those maps and the issuing body's header data, and
 * closes the dialog.
 */
package relatorio.tesouraria;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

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
import java.util.Vector;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptPagtoRelacionado {

    private Acesso acesso;
    private DlgProgresso progresso;
    private String sql = "";
    private String subtitulo = "";
    private String titulo = "";
    private Boolean visualizar = true;
    /**
     * Cutoff date; each helper receives it through Util.parseSqlDate and appends it as a DATA <=
     * filter on payments and variations.
     */
    private Date dataLimite;
    /**
     * The progress dialog is made visible here and disposed only at the end of exibirRelatorio, so
     * every instance is expected to be followed by that call.
     */
    public RptPagtoRelacionado(Acesso conn,  Boolean v, String s,
            String t, String st, Date dtLimite) {
        this.acesso = conn;
        this.visualizar = v;
        this.sql = s;
        this.titulo = t;
        this.subtitulo = st;
        this.dataLimite = dtLimite;
        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    public void exibirRelatorio() {
        InputStream entrada = null;
        List lista = null;
        JasperPrint jasperPrint = null;
        String setor = null;
        // An SQL failure inside getRelatorio arrives here as a RuntimeException, before the header
        // query or the report fill starts.
        lista = getRelatorio();
        JRBeanCollectionDataSource relatorio = new JRBeanCollectionDataSource(lista);
        /** executar query */
        String consulta = "SELECT NOME, BRASAO, CIDADE, ESTADO, CNPJ, ENDERECO, CEP FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        java.sql.ResultSet rs = acesso.getQuery(consulta);
        String empresa = null, est = null;
        byte[] foto = null;
        try {
            // Only the first CONTABIL_ORGAO row is read: column 1 is NOME, 4 is ESTADO and 2 is
            // BRASAO. If the query fails or returns nothing, empresa, est and foto stay null, and
            // the report is still filled with those nulls.
            rs.next();
            empresa = rs.getString(1);
            est = rs.getString(4);
            foto = rs.getBytes(2);
        } catch (Exception erro) {
            System.out.println("Falha ao obter orgao. " + erro);
        }

        /** inserir logo */
        javax.swing.ImageIcon icone = new javax.swing.ImageIcon();
        // With no logo bytes the icon holds no image, so the logo parameter is passed without an
        // image.
        if (foto != null) {
            icone.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(foto));
        }
        /** preparar usuário */
        String usuario_data = AccountingDialogs.RefData.name + " - "
                + componente.Util.parseSqlToBrDate(new Date());
        /** inserir parâmetros adicionais */
        Map parametros = new HashMap();
            parametros.put("orgao", empresa);
            parametros.put("logo", icone.getImage());
            parametros.put("empresa", AccountingDialogs.getPartnerDescription());
            parametros.put("usuario_data", usuario_data);
            // setor is never assigned in this method, so the report always receives null for it.
            parametros.put("setor", setor);
            parametros.put("estado", est);
            parametros.put("titulo", titulo);
            parametros.put("subtitulo", subtitulo);
            // Map.put replaces the earlier values under the same keys, so the report receives
            // usuario_data as today's date followed by the user name.
            parametros.put("empresa", AccountingDialogs.getPartnerDescription());
            parametros.put("usuario_data", componente.Util.hoje() + " - "
                    + AccountingDialogs.RefData.name);
            parametros.put("ano", String.valueOf(AccountingDialogs.exercicio));

        /** gerar relatório */
        try {
                entrada = this.getClass().getResourceAsStream(
                        "/rpt/pagto_relacionado.jasper");
                jasperPrint = JasperFillManager
                        .fillReport(entrada, parametros, relatorio);
                // The false argument keeps the viewer from ending the application when it closes.
                // The printing branch hides the progress dialog first and prints without showing a
                // print dialog.
                if (visualizar) {
                    new JasperViewer(jasperPrint, false).setVisible(true);
                } else {
                      progresso.setVisible(false);
                      JasperPrintManager.printReport(jasperPrint, false);
                }
        } catch (Exception erro) {
            javax.swing.JOptionPane.showMessageDialog(null,
                    "Falha ao gerar relatório: " + erro.getMessage(), "Erro",
                    javax.swing.JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + erro.getMessage());
        }
        // Runs after both a successful fill and a caught failure, so the dialog closes in either
        // case.
        progresso.dispose();
    }

    /**
     * The caller's SQL must return the columns DATA, VENCIMENTO, FORNECEDOR, ID_EMPENHO,
     * ID_RECURSO, ID_FICHA, ID_UNIDADE, DESPESA, ID_ORDEM, VALOR, TIPO_DESPESA, NUM_EMPENHO,
     * ID_EXERCICIO and NUMERO. When it returns normally, the result is the non-null list r.
     */
    public List getRelatorio() {
        List lista = null;
        ArrayList<HashMap> r = new ArrayList<>(50);
        Map<String, Object> row;
        Connection con = null;
        try {
            con = acesso.novaTransacao();
            Statement st = con.createStatement();
            ResultSet rs = st.executeQuery(sql);
            progresso.setMaxProgress(rs.getRow());
            int count = 0;
            while (rs.next()) {
                progresso.setProgress(count);
                row = new HashMap<>(10);
                row.put("data", rs.getDate("DATA"));
                row.put("vencimento", rs.getDate("VENCIMENTO"));
                row.put("fornecedor", rs.getString("FORNECEDOR"));
                row.put("id_empenho", rs.getString("ID_EMPENHO"));
                row.put("id_recurso", rs.getString("ID_RECURSO"));
                row.put("id_ficha", rs.getInt("ID_FICHA"));
                row.put("id_unidade", rs.getString("ID_UNIDADE"));
                row.put("despesa", rs.getString("DESPESA"));
                row.put("op", rs.getString("ID_ORDEM"));
                double valor = rs.getDouble("VALOR");
                // Rows of other expense types keep their own VALOR. As an example, take an SER row
                // with VALOR 1000 whose commitment still has a nonzero net balance, and 400
                // already paid on its item by the cutoff. Its amount becomes 600 and the row is
                // kept; with 1000 paid it becomes 0 and is dropped.
                if (rs.getString("TIPO_DESPESA").equals("EMR") || rs.getString("TIPO_DESPESA").equals("SER")){
                    // A net balance of zero means the EMR commitment value has been fully consumed
                    // by payments and annulments by the cutoff, so the row's amount is zeroed.
                    if (calcularSaldoLiquido(rs.getInt("NUM_EMPENHO"), rs.getInt("ID_EXERCICIO"), componente.Util.parseSqlDate(dataLimite)) == 0){
                        valor = 0;
                    } else if (rs.getString("TIPO_DESPESA").equals("SER")){
                        valor = rs.getDouble("VALOR") - somarPagamentosSer(rs.getInt("NUM_EMPENHO"), rs.getInt("ID_EXERCICIO"), componente.Util.parseSqlDate(dataLimite), rs.getInt("NUMERO"));
                    } else {
                        // For EMR rows the amount is the commitment's remaining balance, not the
                        // row's own VALOR.
                        valor = calcularSaldoEmpenhoEmr(rs.getInt("NUM_EMPENHO"), rs.getInt("ID_EXERCICIO"), componente.Util.parseSqlDate(dataLimite));
                    }
                }
                row.put("valor", valor);
                // Only rows with a positive amount reach the report; zero and negative amounts are
                // left out.
                if (valor>0)
                r.add((HashMap) row);
            }
            lista = r;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                // The connection is opened per call by novaTransacao and closed here on both
                // success and failure.
                con.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return lista;
    }
    /**
     * Runs three queries: the base VALOR of the EMR entry with NUMERO 0, the sum of its payments
     * up to the cutoff, and its annulments. The result is saldo - anulacoes - pagtos. For example,
     * 5000 with 1200 paid and variations summing to -300 gives anulacoes 300 and a balance of
     * 3500. v.get(0) on the first query needs that EMR entry to exist.
     */
    private double calcularSaldoEmpenhoEmr(int numEmpenho, int ano, String data){
        double saldo = 0, pagtos = 0, anulacoes = 0;
        String filtroPagamentos = " and p.DATA <= " + data;
        String sql = "select e.VALOR from CONTABIL_EMPENHO e\n"
                    +"where e.TIPO_DESPESA = 'EMR' and e.NUMERO = 0\n"
                    +"and e.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    +"\nand e.ID_EMPENHO = " + numEmpenho
                    +"\nand e.ID_EXERCICIO = " + ano;
        Vector v = acesso.getVector(sql);
        Object linha[] = (Object[]) v.get(0);
        saldo = componente.Util.extrairDouble(linha[0]);
        sql = "select sum(p.VALOR) from CONTABIL_PAGAMENTO p\n"
                    + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n"
                    + "where e.TIPO_DESPESA in ('EMR')\n"
                    + "and e.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + "\nand e.ID_EMPENHO = " + numEmpenho
                    + "\nand e.NUMERO = 0"
                    + "\nand e.ID_EXERCICIO = " + ano
                    + filtroPagamentos;
        v = acesso.getVector(sql);
        linha = (Object[]) v.get(0);
        pagtos = componente.Util.extrairDouble(linha[0]);

        String filtroAnulacoes = " and v.DATA <= " + data;

          // Variations are negated so that their sum counts as annulments subtracted from the
          // balance.
          sql = "select sum(v.VALOR) * -1 \n" +
                "from CONTABIL_VARIACAO v\n" +
                "inner join CONTABIL_EMPENHO e on e.ID_EMPENHO = v.ID_EMPENHO and e.ID_EXERCICIO = v.ANO and e.ID_ORGAO = v.ID_ORGAO\n" +
                "where e.TIPO_DESPESA in ('EMR')\n" +
                "and v.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                "and v.ID_EMPENHO = " + numEmpenho  + "\n" +
                "and v.ANO = " + ano  + "\n" +
                "and v.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + filtroAnulacoes;
          v = acesso.getVector(sql);
          linha = (Object[]) v.get(0);
          anulacoes = Util.extrairDouble(linha[0]);
        return saldo - anulacoes - pagtos;
    }
    /**
     * Sums the payments, up to the cutoff date, made against one item NUMERO of an SER or SRA
     * commitment. getRelatorio subtracts this sum from that item's VALOR.
     */
    private double somarPagamentosSer(int numEmpenho, int ano, String data, int item){
        double pagtos = 0;
        String filtroPagamentos = " and p.DATA <= " + data;
        String sql = "select sum(p.VALOR) from CONTABIL_PAGAMENTO p\n"
                    + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n"
                    + "where e.TIPO_DESPESA in ('SER', 'SRA')\n"
                    + "and e.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + "\nand e.ID_EMPENHO = " + numEmpenho
                    + "\nand e.NUMERO = " + item
                    + "\nand e.ID_EXERCICIO = " + ano
                    + filtroPagamentos;
        Vector v = acesso.getVector(sql);
        Object linha[] = (Object[]) v.get(0);
        pagtos = componente.Util.extrairDouble(linha[0]);
        return pagtos;
    }
    /**
     * Computes the same kind of balance as calcularSaldoEmpenhoEmr, but in a single statement.
     * Each subquery is wrapped in COALESCE, so a missing value counts as 0. Payments here include
     * EMR and SER entries of every NUMERO of the commitment.
     */
    private double calcularSaldoLiquido(int numEmpenho, int ano, String data){
        double saldo = 0;
        String filtroPagamentos = " and p.DATA <= " + data;
        String sql = "SELECT COALESCE((select e.VALOR from CONTABIL_EMPENHO e\n"
                    +"where e.TIPO_DESPESA = 'EMR' and e.NUMERO = 0\n"
                    +"and e.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    +"\nand e.ID_EMPENHO = " + numEmpenho
                    +"\nand e.ID_EXERCICIO = " + ano;
        sql= sql+"\n), 0)-COALESCE((select sum(p.VALOR) from CONTABIL_PAGAMENTO p\n"
                    + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n"
                    + "where e.TIPO_DESPESA in ('EMR', 'SER')\n"
                    + "and e.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + "\nand e.ID_EMPENHO = " + numEmpenho
                    + "\nand e.ID_EXERCICIO = " + ano
                    + filtroPagamentos;

            String filtroAnulacoes = " and v.DATA <= " + data;

              sql = sql + "\n), 0)-COALESCE((select sum(v.VALOR) * -1 \n" +
                    "from CONTABIL_VARIACAO v\n" +
                    "inner join CONTABIL_EMPENHO e on e.ID_EMPENHO = v.ID_EMPENHO and e.ID_EXERCICIO = v.ANO and e.ID_ORGAO = v.ID_ORGAO\n" +
                    "where e.TIPO_DESPESA in ('EMR')\n" +
                    "and v.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
                    "and v.ID_EMPENHO = " + numEmpenho  + "\n" +
                    "and v.ANO = " + ano  + "\n" +
                    "and v.ID_EXERCICIO = " + AccountingDialogs.exercicio
                    + filtroAnulacoes
                    + "\n),0)"
                    +"from CONTABIL_EMPENHO e"
                    +"\nwhere e.TIPO_DESPESA = 'EMR' and e.NUMERO = 0"
                    +"\nand e.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    +"\nand e.ID_EMPENHO = " + numEmpenho
                    +"\nand e.ID_EXERCICIO = " + ano;
            Vector v = acesso.getVector(sql);
            Object linha[] = (Object[]) v.get(0);
            saldo = componente.Util.extrairDouble(linha[0]);

        return saldo;
    }
}
