/*
 * Produces the reserved-expense report for one month. For every budget ficha of the given órgãos
 * in the exercise it collects the budgeted amount, additional credits, commitments and active
 * reservations up to that month, and derives the remaining balance. The constructor opens a
 * progress dialog. exibirRelatorio calls getRelatorio, which builds one Tabela per ficha through
 * the get* helpers (one SQL sum each), then adds header and signature parameters and fills
 * despesareserva.jasper, either in a viewer or straight to the printer. All queries go through the
 * shared Acesso and use the mes, exercicio and orgaos values fixed at construction.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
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

public class RptDespesaReservada {

    private Acesso acesso;
    private DlgProgresso progresso;
    private String vazio = "";
    /**
     * Month of the exercise (1 to 12) that bounds every sum: cumulative totals include months 1
     * through mes.
     */
    private int mes;
    private String exercicio;
    private String referencia;
    private String filtro;
    /**
     * Inserted unchanged inside IN (...), so it must already be a comma-separated list of values
     * valid in SQL.
     */
    private String orgaos;
    /**
     * true opens the report in a viewer; false prints it without showing it.
     */
    private Boolean visualizar = true;

    public RptDespesaReservada(Dialog owner, Acesso acesso, Boolean visualizar, int mes, String exercicio, String referencia, String orgaos) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.mes = mes;
        this.exercicio = exercicio;
        this.referencia = referencia;
        this.orgaos = orgaos;
        // The dialog is shown before any query runs; its maximum is only set in getRelatorio once
        // the number of fichas is known. update(getGraphics()) forces an immediate paint.
        progresso = new DlgProgresso(owner, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    public void exibirRelatorio() {
        byte[] brasao = null;
        String cidade = null;
        String estado = null;
        String secretaria = null;
        String nome = null;
        Object img = null;
        JasperPrint jasperPrint = null;
        // Rows are built first, so the progress dialog advances during the slowest part; the
        // header queries come afterwards.
        List<Tabela> relatorio = getRelatorio();
        JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(relatorio);
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        EddyDataSource.Query qrySpecificSection = acesso.newQuery(sql);
        try {
            // A failure here is only printed; the report still fills, with null name, city and
            // state and no logo.
            qrySpecificSection.next();
            nome = qrySpecificSection.getString(1);
            cidade = qrySpecificSection.getString(3);
            estado = qrySpecificSection.getString(4);
            brasao = qrySpecificSection.getBytes(2);
        } catch (Exception ex) {
            System.out.println("Falha ao obter orgao. " + ex);
        }
        ImageIcon icon = new ImageIcon();
        if (brasao != null) {
            icon.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }

        String cabecalho = AccountingDialogs.RefData.name + " - ";
        String usuarioData = cabecalho + Util.parseSqlToBrDate(new Date());

        /* Parametros do relatorio */
        Map parametros = new HashMap();
        // Example: referencia "MARÇO" and exercicio "X" give "REFERÊNCIA: MARÇO/X".
        parametros.put("subtitulo", "REFERÊNCIA: " + referencia + "/" + exercicio);
        parametros.put("municipio", cidade);
        // The "logo" key is omitted when there is no coat of arms, so the report falls back to
        // that parameter's own default.
        if (brasao != null) {
            parametros.put("logo", icon.getImage());
        }
        parametros.put("orgao", nome);
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", usuarioData);
        parametros.put("estado", estado);
        // secretaria is never assigned in this method, so "setor" always receives null.
        parametros.put("setor", secretaria);
        // The header exercise comes from AccountingDialogs.exercicio, while the subtitle and every
        // row query use the exercicio string passed to the constructor.
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        
        // Reads the names and positions of three signers from the exercise's row; each is passed
        // to the report under its own key.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        qrySpecificSection = acesso.newQuery(sql);
        qrySpecificSection.next();
        String assinatura1 = qrySpecificSection.getString("ASSINATURA1");
        String cargo1 = qrySpecificSection.getString("CARGO_ASSINA1");
        String assinatura2 = qrySpecificSection.getString("ASSINATURA2");
        String cargo2 = qrySpecificSection.getString("CARGO_ASSINA2");
        String assinatura3 = qrySpecificSection.getString("ASSINATURA3");
        String cargo3 = qrySpecificSection.getString("CARGO_ASSINA3");
        
        parametros.put("assinatura1", assinatura1);
        parametros.put("cargo_assina1", cargo1);
        parametros.put("assinatura2", assinatura2);
        parametros.put("cargo_assina2", cargo2);
        parametros.put("assinatura3", assinatura3);
        parametros.put("cargo_assina3", cargo3);
        if (brasao != null) {
            parametros.put("img", img);
        }

        try {
            // The report is loaded from the classpath; the same parameter map and bean source
            // serve both the viewer and the printer.
            jasperPrint = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/despesareserva.jasper"), parametros, dataSource);
            if (visualizar) {
                // Passing false means closing the viewer does not exit the application; the
                // progress dialog stays up until dispose below.
                JasperViewer jasperViewer = new JasperViewer(jasperPrint, false);
                jasperViewer.setVisible(true);
            } else {
                // The dialog is hidden before printing, and printReport with false sends the job
                // to the default printer without a print dialog.
                progresso.setVisible(false);
                JasperPrintManager.printReport(jasperPrint, false);
            }
        } catch (Exception e) {
            // Any failure while filling, viewing or printing shows this dialog and is logged;
            // dispose still runs afterwards.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        progresso.dispose();
    }

    public List getRelatorio() {
        List tabelas = new ArrayList();
        // Column indexes used below: 0 ficha, 1 unit, 2 unit name, 3 expense code, 4 expense name,
        // 5 budgeted amount, 6 functional code (function, subfunction, program, ".", project), 7
        // órgão. The subfunction comes from the program's function and the function from its
        // parent. Ordering by unit and then ficha sets the order of the report rows.
        String sql = "SELECT FH.ID_FICHA, FH.ID_UNIDADE, U.NOME, D.ID_DESPESA, D.NOME, FH.VL_ORCADA, F.ID_FUNCAO||SF.ID_FUNCAO||P.ID_PROGRAMA||'.'||PR.ID_PROJETO, FH.ID_ORGAO\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_PROGRAMA P ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = P.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_ORGAO = FH.ID_ORGAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + orgaos + ")" + "\n"
                + "ORDER BY FH.ID_UNIDADE, FH.ID_FICHA";
        Vector despesa = acesso.getMatrizPura(sql);
        // The maximum is size-1 because setProgress receives the zero-based row index; with no
        // fichas it becomes -1.
        progresso.setMaxProgress(despesa.size() - 1);
        for (int i = 0; i < despesa.size(); i++) {
            progresso.setProgress(i);
            Object[] linha = (Object[]) despesa.get(i);
            Tabela tabela = new Tabela();
            tabela.setFicha(Util.extrairInteiro(linha[0]));
            tabela.setFuncional(Util.extrairStr(linha[6]));
            // The unit code is masked "##.##.##" and followed by its name; the expense code below
            // uses "#.#.##.##".
            tabela.setUnidade(Util.mascarar("##.##.##", Util.extrairStr(linha[1])) +" "+ Util.extrairStr(linha[2]));
            tabela.setDespesa(Util.mascarar("#.#.##.##", Util.extrairStr(linha[3])) +" "+ Util.extrairStr(linha[4]));
            tabela.setOrcada(Util.extrairDouble(linha[5]));
            // Each helper receives the ficha's own órgão from column 7, so the totals are scoped
            // to the órgão that owns the ficha rather than to all listed órgãos.
            double movimento = getMovimento(Util.extrairStr(linha[0]),Util.extrairStr(linha[7]));
            double especial = getEspecial(Util.extrairStr(linha[0]),Util.extrairStr(linha[7]));
            tabela.setMovimento(movimento);
            tabela.setEspecial(especial);
            // Available resources: budgeted plus ordinary/supplementary credits plus special
            // credits.
            tabela.setRecurso(Util.extrairDouble(linha[5])+movimento+especial);
            // The same ficha is queried twice: true gives commitments in month mes only, false
            // gives commitments from month 1 through mes.
            double empenhadoMes = getEmpenhado(Util.extrairStr(linha[0]), true, Util.extrairStr(linha[7]));
            double empenhadoAcumulado = getEmpenhado(Util.extrairStr(linha[0]), false, Util.extrairStr(linha[7]));
            tabela.setValor1(empenhadoMes); //empenhado mês
            tabela.setValor2(empenhadoAcumulado); //empenhado acm
            // Only the cumulative reservation total is used, and it is stored in the field exposed
            // as divida.
            double reserva = getReserva(Util.extrairStr(linha[0]), false, Util.extrairStr(linha[7]));
            tabela.setDivida(reserva); 
            // Example: budgeted 1000, movimento 200, especial 50 give resources of 1250;
            // cumulative commitments of 700 and reservations of 100 leave 450. The result goes
            // negative when commitments plus reservations exceed resources.
            double saldo = ( (Util.extrairDouble(linha[5])+movimento+especial) - ( empenhadoAcumulado + reserva ) );
            tabela.setSaldo(saldo);
            tabelas.add(tabela);
        }
        return tabelas;
    }

    /**
     * Sums credits on fichas of type O or S dated from January through month mes, so mes 3 covers
     * months 1 to 3. Órgão, exercise and ficha are filtered on the credit's own columns.
     */
    public double getMovimento(String ficha, String orgao) {
        String filtroData = " AND EXTRACT(MONTH FROM C.DATA) <= " + String.valueOf(mes);

        String sql = "SELECT SUM(C.VALOR) "
                + " FROM CONTABIL_CREDITO C "
                + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO"
                + " WHERE FH.TIPO_FICHA IN ('O', 'S') AND C.ID_ORGAO = " + Util.quotarStr(orgao) + " AND C.ID_EXERCICIO = " + exercicio + " AND C.ID_FICHA = " + ficha + filtroData;
        Vector rst = acesso.getMatrizPura(sql);
        // The aggregate always returns a single row, and its first cell is converted by
        // Util.extrairDouble.
        double d = Util.extrairDouble(((Object[]) rst.get(0))[0]);

        return d;
    }

    /**
     * Same sum as getMovimento, but for fichas of type E or X, with órgão, exercise and ficha
     * filtered on the ficha's columns.
     */
    public double getEspecial(String ficha, String orgao) {
        String filtroData = " AND EXTRACT(MONTH FROM C.DATA) <= " + String.valueOf(mes);

        String sql = "SELECT SUM(C.VALOR) "
                + " FROM CONTABIL_CREDITO C "
                + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO"
                + " WHERE FH.TIPO_FICHA IN ('E', 'X') AND FH.ID_ORGAO = " + Util.quotarStr(orgao) + " AND FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_FICHA = " + ficha + filtroData;
        Vector rst = acesso.getMatrizPura(sql);
        double d = Util.extrairDouble(((Object[]) rst.get(0))[0]);

        return d;
    }

    /**
     * Sums commitments of types EMO and EOA: mensal true matches month mes exactly, and false
     * matches every month up to and including mes.
     */
    public double getEmpenhado(String ficha, boolean mensal, String orgao) {
        String filtroData = "";
        if (mensal) {
            filtroData = " AND EXTRACT(MONTH FROM DATA) = " + String.valueOf(mes);
        } else {
            filtroData = " AND EXTRACT(MONTH FROM DATA) <= " + String.valueOf(mes);
        }
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_ORGAO = " + Util.quotarStr(orgao) + " AND ID_EXERCICIO = " + exercicio + " AND TIPO_DESPESA IN ('EMO', 'EOA') AND ID_FICHA = " + ficha + filtroData;
        Vector rst = acesso.getMatrizPura(sql);
        double d = Util.extrairDouble(((Object[]) rst.get(0))[0]);

        return d;
    }
    
    /**
     * Sums only reservations marked ATIVO = 'S', with the same month rule as getEmpenhado.
     */
    public double getReserva(String ficha, boolean mensal, String orgao) {
        String filtroData = "";
        if (mensal) {
            filtroData = " AND EXTRACT(MONTH FROM R.DATA) = " + String.valueOf(mes);
        } else {
            filtroData = " AND EXTRACT(MONTH FROM R.DATA) <= " + String.valueOf(mes);
        }
        String sql = "SELECT SUM(R.VALOR) FROM CONTABIL_RESERVA R WHERE R.ID_ORGAO = " + Util.quotarStr(orgao) + " AND R.ID_EXERCICIO = " + exercicio + " AND R.ID_FICHA = " + ficha + " AND R.ATIVO = 'S'" + filtroData;
        Vector rst = acesso.getMatrizPura(sql);
        double d = Util.extrairDouble(((Object[]) rst.get(0))[0]);

        return d;
    }

    /**
     * One report row per ficha. The report reads it through the getters, so its field names are
     * the property names: valor1 is commitments in the month, valor2 is cumulative commitments and
     * divida is the reservation total.
     */
    public class Tabela {
        
        private int ficha;
        private String unidade;
        private String despesa;
        private String funcional;
        private double orcada;
        private double movimento;
        private double especial;
        private double recurso;
        private double empenhadoMes;
        private double empenhadoAcumulado;
        private double saldo;
        private double valorAdicional3;
        private double valorAdicional4;
        private double divida;

        public int getFicha() {
            return ficha;
        }

        public void setFicha(int ficha) {
            this.ficha = ficha;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }
        
        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }
        
        public double getOrcada() {
            return orcada;
        }

        public void setOrcada(double valor) {
            this.orcada = valor;
        }
        
        public double getMovimento() {
            return movimento;
        }

        public void setMovimento(double valor) {
            this.movimento = valor;
        }

        public double getEspecial() {
            return especial;
        }

        public void setEspecial(double especial) {
            this.especial = especial;
        }
        
        public double getValor1() {
            return empenhadoMes;
        }

        public void setValor1(double valor1) {
            this.empenhadoMes = valor1;
        }

        public double getValor2() {
            return empenhadoAcumulado;
        }

        public void setValor2(double valor2) {
            this.empenhadoAcumulado = valor2;
        }

        public double getSaldo() {
            return saldo;
        }

        public void setSaldo(double saldo) {
            this.saldo = saldo;
        }

        public double getValor3() {
            return valorAdicional3;
        }

        public void setValor3(double valorAdicional3) {
            this.valorAdicional3 = valorAdicional3;
        }

        public double getValor4() {
            return valorAdicional4;
        }

        public void setValor4(double valorAdicional4) {
            this.valorAdicional4 = valorAdicional4;
        }

        public double getDivida() {
            return divida;
        }

        public void setDivida(double divida) {
            this.divida = divida;
        }

        public double getRecurso() {
            return recurso;
        }

        public void setRecurso(double recurso) {
            this.recurso = recurso;
        }

        public String getFuncional() {
            return funcional;
        }

        public void setFuncional(String funcional) {
            this.funcional = funcional;
        }
    }
}
