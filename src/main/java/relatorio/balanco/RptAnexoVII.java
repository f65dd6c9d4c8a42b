/*
 * Builds the data for the Anexo VII report and fills it into a compiled Jasper template, then
 * either shows it in a viewer or prints it. It covers the current exercise and the selected org
 * list. The constructor opens a progress dialog. exibirRelatorio first calls getRelatorio, which
 * runs one listing query for function, subfunction and project. For each row it then runs seven
 * sum queries through totalProjeto, totalSubfuncao and totalFuncao, and wraps the results in
 * Tabela beans. All queries share the orgaos list and AccountingDialogs.exercicio. exibirRelatorio
 * disposes the progress dialog at its end, so each instance produces one report.
 */
package relatorio.balanco;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.ResultSet;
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
 *  Classe responsavel pela geração dos dados para criar o relatório
 * Anexo VII
 */
public class RptAnexoVII {

    /**
     * Database access used for every query in this class, including the listing query and all the
     * per-row sums.
     */
    private Acesso acesso;
    /**
     * Created in the constructor, advanced once per listing row by getRelatorio, and disposed at
     * the end of exibirRelatorio.
     */
    private DlgProgresso progresso;
    /**
     * Concatenated verbatim inside every IN (...) clause, so it must already be a valid SQL list
     * of org ids.
     */
    private String orgaos = "";
    /**
     * When true the filled report opens in a viewer; when false it goes straight to printing.
     */
    private Boolean exibir = true;

    /**
     * Inicia a classe
     * @param parent
     * @param acesso
     * @param lista_orgaos
     * @param exibe
     */
    public RptAnexoVII(Dialog parent, Acesso acesso, String lista_orgaos, Boolean exibe) {
        super();
        this.acesso = acesso;
        exibir = exibe;
        orgaos = lista_orgaos;
        // The progress range starts empty and is set in getRelatorio once the number of listing
        // rows is known.
        progresso = new DlgProgresso(parent, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Paints the dialog immediately so the message is visible before the queries that follow
        // start running.
        progresso.update(progresso.getGraphics());
    }

    /**
     * Exibe o relatório
     */
    public void exibirRelatorio() {
        ResultSet rs = null;
        String orgao = "";
        String cidade = "";
        String estado = "";
        String dirigente = "";
        String funcaodirigente = "";

        // The row data is built before the header lookups, so the progress dialog advances during
        // the slow per-row queries.
        List lista = getRelatorio();
        Map parametros = new HashMap();
        JRBeanCollectionDataSource jrds = new JRBeanCollectionDataSource(lista);

        //Imprime no cabecalho o nome do orgao escolhido e o seu brasao.
        String sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO "
                + "FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        // The header org comes from the configured idOrgao, not from the orgaos list, and only its
        // first row is read.
        rs = acesso.getQuery(sql);
        byte[] logo = null;
        ImageIcon icon_logo = new ImageIcon();
        try {
            // If no row exists, the reads that follow throw and the catch leaves the header
            // strings empty and logo null.
            rs.next();
            orgao = Util.mascarar("##.##.##", rs.getString(1));
            orgao += " - " + rs.getString(2);
            logo = rs.getBytes(3);
            cidade = rs.getString(4);
            estado = rs.getString(5);
            rs.getStatement().close();
        } catch (Exception ex) {
            System.out.println("Falha ao obter orgao. " + ex);
        }
        // The image is built only from non-null bytes, and the matching check at the logo
        // parameter leaves that parameter unset when there is no image.
        if (logo != null) {
            icon_logo.setImage(Toolkit.getDefaultToolkit().createImage(logo));
        }

        //Traz o nome do usuário e a data do relatorio
        String usuario = AccountingDialogs.RefData.name + " - ";
        // Produces the footer text "user name - date" from the logged user and today's date.
        String usuarioData = usuario + Util.parseSqlToBrDate(new Date());

        // Orgao - Descricao
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN ("
                + orgaos + ")";
        // Lists every selected org, not only the header org, for the nome_orgao parameter.
        rs = acesso.getQuery(sql);
        String nome_orgao = "";
        try {
            // Appends each org as "masked id - name" followed by a newline, in whatever order the
            // database returns them, since the query has no ORDER BY.
            while (rs.next()) {
                nome_orgao += Util.mascarar("##.##.##", rs.getString(1));
                nome_orgao += " - " + rs.getString(2) + "\n";
            }
        } catch (Exception ex) {
            System.out.println("Falha ao obter orgao. " + ex);
        }

        parametros.put("municipio", cidade);
        parametros.put("nome_orgao", nome_orgao);
        if (logo != null) {
            parametros.put("logo", icon_logo.getImage());
        }
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", usuarioData);
        parametros.put("estado", estado);
        parametros.put("setor", dirigente);
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));

        JasperPrint jasperPrint = null;
        try {
            // The template is read from the classpath. The bean data source takes its field values
            // from the Tabela getters, one report row per bean.
            jasperPrint = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_anexoVII.jasper"), parametros, jrds);
            if (exibir) {
                JasperViewer viewer = new JasperViewer(jasperPrint, false);
                viewer.setVisible(true);
            } else {
                // Hides the progress dialog first because printReport with false prints without
                // showing a print dialog.
                progresso.setVisible(false);
                JasperPrintManager.printReport(jasperPrint, false);
            }
        } catch (Exception ex) {
            // Any failure while filling, viewing or printing ends here with an error dialog and a
            // console message.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + ex);
        }
        // Runs on both the success and error paths, since the catch does not rethrow.
        progresso.dispose();
    }

    /**
     * Gera o modelo de dados para o relatório
     * @return Lista de modelos de relatório
     */
    public List getRelatorio() {
        List listaTabela = new ArrayList();

        double t1 = 0, t2 = 0, t3 = 0, t4 = 0;
        double s1 = 0, s2 = 0, s3 = 0, s4 = 0;
        double v1 = 0, v2 = 0, v3 = 0;

        // Returns one row per distinct function, subfunction and project among the expense records
        // of the exercise and selected orgs. A subfunction is a CONTABIL_FUNCAO row whose
        // ID_PARENTE points to its function's ID_REGFUNCAO. The ordering keeps rows of the same
        // function and subfunction together.
        String sql = "SELECT F.ID_FUNCAO, F.NOME AS FUNCAO, "
                + "S.ID_FUNCAO AS ID_SUBFUNCAO, S.NOME AS SUB_FUNCAO, "
                + "P.ID_PROJETO, P.NOME AS PROJETO "
                + "FROM CONTABIL_FICHA_DESPESA FH "
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO "
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO "
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_PROJETO P ON P.ID_PROJETO = FH.ID_PROJETO "
                + "AND P.ID_EXERCICIO = FH.ID_EXERCICIO "
                + "AND FH.ID_ORGAO = P.ID_ORGAO "
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " "
                + "AND FH.ID_ORGAO IN (" + this.orgaos + ")"
                + " GROUP BY F.ID_FUNCAO, F.NOME, S.ID_FUNCAO, S.NOME, P.ID_PROJETO, P.NOME "
                + "ORDER BY F.ID_FUNCAO, S.ID_FUNCAO, P.ID_PROJETO ";

        Vector dados = acesso.getVector(sql);
        // The maximum is size minus one because progress is set to the zero-based index x, so the
        // last row reaches the maximum.
        progresso.setMaxProgress(dados.size() - 1);
        for (int x = 0; x < dados.size(); x++) {
            // All accumulators are reset per row. Only one of v1, v2 or v3 is assigned in each
            // row, so without the reset a value from an earlier row would leak into this one.
            t1 = 0;
            t2 = 0;
            t3 = 0;
            t4 = 0;
            s1 = 0;
            s2 = 0;
            s3 = 0;
            s4 = 0;
            v1 = 0;
            v2 = 0;
            v3 = 0;

            progresso.setProgress(x);

            Object[] d = (Object[]) dados.get(x);

            Tabela tabela = new Tabela();
            tabela.setId_funcao(Util.extrairStr(d[0]));
            tabela.setFuncao(Util.extrairStr(d[1]));

            tabela.setId_subfuncao(Util.extrairStr(d[2]));
            tabela.setSubfuncao(Util.extrairStr(d[3]));

            tabela.setId_projeto(Util.extrairStr((d[4])));
            tabela.setProjeto(Util.extrairStr(d[5]));

            //gerar os totais por projeto
            switch (Integer.parseInt(Util.extrairStr(d[4]).substring(0, 1))) {
                case 0:
                case 9:
                    v1 = totalProjeto(Util.extrairStr(d[0]), Util.extrairStr(d[2]), Util.extrairStr(d[4]));
                    break;
                case 1:
                case 3:
                case 5:
                case 7:
                    v2 = totalProjeto(Util.extrairStr(d[0]), Util.extrairStr(d[2]), Util.extrairStr(d[4]));
                    break;
                case 2:
                case 4:
                case 6:
                case 8:
                    v3 = totalProjeto(Util.extrairStr(d[0]), Util.extrairStr(d[2]), Util.extrairStr(d[4]));
                    break;
                default:
                    System.out.println("projeto invalido");
                    break;
            }

            //somatorio por funcao
            t1 = totalFuncao(Util.extrairStr(d[0]), "'0', '9'");
            s1 = totalSubfuncao(Util.extrairStr(d[0]), Util.extrairStr(d[2]), "'0', '9'");

            t2 = totalFuncao(Util.extrairStr(d[0]), "'1', '3', '5', '7'");
            s2 = totalSubfuncao(Util.extrairStr(d[0]), Util.extrairStr(d[2]), "'1', '3', '5', '7'");

            t3 = totalFuncao(Util.extrairStr(d[0]), "'2','4','6','8'");
            s3 = totalSubfuncao(Util.extrairStr(d[0]), Util.extrairStr(d[2]), "'2','4','6','8'");

            //alimenta o objeto tabela
            tabela.setTotal1(Util.extrairDouble(t1));
            tabela.setTotal2(Util.extrairDouble(t2));
            tabela.setTotal3(Util.extrairDouble(t3));
            // The fourth column of each level is the sum of the first three. For example, v1=0,
            // v2=150 and v3=0 gives valor4=150. Because only one v is set per row, valor4 always
            // equals that single project value.
            tabela.setTotal4(Util.extrairDouble(t1 + t2 + t3));

            tabela.setSoma1(Util.extrairDouble(s1));
            tabela.setSoma2(Util.extrairDouble(s2));
            tabela.setSoma3(Util.extrairDouble(s3));
            tabela.setSoma4(Util.extrairDouble(s1 + s2 + s3));

            tabela.setValor1(Util.extrairDouble(v1));
            tabela.setValor2(Util.extrairDouble(v2));
            tabela.setValor3(Util.extrairDouble(v3));
            tabela.setValor4(Util.extrairDouble(v1 + v2 + v3));

            listaTabela.add(tabela);
        }

        return listaTabela;
    }

    /**
     * Gera o total de uma função em uma determinada faixa
     * @param f id da função
     * @param faixa valor da faixa em um string
     * @return total da função
     */
    private double totalFuncao(String f, String faixa) {
        double total = 0;
        // Sums empenho values of types EMO and EOA for function f in the current exercise and
        // selected orgs. Rows are limited to projects whose id starts with one of the characters
        // in faixa. faixa is inserted verbatim, so it must be a quoted list such as "'0', '9'".
        String sql = "SELECT SUM(EM.VALOR) AS TOTAL FROM CONTABIL_FICHA_DESPESA FH "
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO "
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO AND PR.ID_ORGAO = FH.ID_ORGAO "
                + "INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_FICHA = FH.ID_FICHA AND EM.ID_EXERCICIO = FH.ID_EXERCICIO AND EM.ID_ORGAO = FH.ID_ORGAO "
                + "WHERE F.ID_FUNCAO = " + Util.quotarStr(f) + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND EM.TIPO_DESPESA IN ('EMO', 'EOA')"
                + " AND SUBSTRING(PR.ID_PROJETO FROM 1 FOR 1) IN (" + faixa + ") "
                + " AND FH.ID_ORGAO IN (" + orgaos + ")";
        ResultSet rs = acesso.getQuery(sql);
        try {
            rs.next();
            // SUM over no matching rows yields SQL NULL, and getDouble returns 0 for NULL, so an
            // empty group totals 0.
            total = rs.getDouble(1);
            rs.getStatement().close();
        } catch (Exception ex) {
            // On a query failure the error is only logged, and the method returns the 0 it started
            // with.
            System.out.println("Falha ao obter Total. " + ex);
        }
        return total;
    }

    /**
     * Gera o total da subfunção em uma determinada faixa
     * @param f id da função
     * @param s id da subfunção
     * @param faixa faixa em string
     * @return o total da subfunção
     */
    private double totalSubfuncao(String f, String s, String faixa) {
        double total = 0;
        // Same query as totalFuncao with an added subfunction filter, so it counts a subset of the
        // rows that totalFuncao counts for the same faixa.
        String sql = "SELECT SUM(EM.VALOR) AS TOTAL FROM CONTABIL_FICHA_DESPESA FH "
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO "
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO AND PR.ID_ORGAO = FH.ID_ORGAO "
                + "INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_FICHA = FH.ID_FICHA AND EM.ID_EXERCICIO = FH.ID_EXERCICIO AND EM.ID_ORGAO = FH.ID_ORGAO "
                + "WHERE F.ID_FUNCAO = " + Util.quotarStr(f) + " AND S.ID_FUNCAO = " + Util.quotarStr(s) + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND EM.TIPO_DESPESA IN ('EMO', 'EOA')"
                + " AND SUBSTRING(PR.ID_PROJETO FROM 1 FOR 1) IN (" + faixa + ")"
                + " AND FH.ID_ORGAO IN (" + orgaos + ")";
        ResultSet rs = acesso.getQuery(sql);
        try {
            rs.next();
            // As in totalFuncao, a group with no empenhos reads as 0 through getDouble on NULL.
            total = rs.getDouble(1);
            rs.getStatement().close();
        } catch (Exception ex) {
            System.out.println("Falha ao obter Total. " + ex);
        }
        return total;
    }

    /**
     * Retorna o somatório de todos os membros de um projeto
     * @param f id da funcao
     * @param s id da subfunção
     * @param p id do projeto
     * @return o total do projeto
     */
    private double totalProjeto(String f, String s, String p) {
        double total = 0;
        // Matches one exact project id instead of a first-digit group. Because the listing groups
        // projects across orgs, this sum covers that project id in every selected org.
        String sql = "SELECT SUM(EM.VALOR) AS TOTAL FROM CONTABIL_FICHA_DESPESA FH "
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO "
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE "
                + "INNER JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO AND PR.ID_ORGAO = FH.ID_ORGAO "
                + "INNER JOIN CONTABIL_EMPENHO EM ON EM.ID_FICHA = FH.ID_FICHA AND EM.ID_EXERCICIO = FH.ID_EXERCICIO AND EM.ID_ORGAO = FH.ID_ORGAO "
                + "WHERE F.ID_FUNCAO = " + Util.quotarStr(f) + " AND S.ID_FUNCAO = " + Util.quotarStr(s) + " AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND EM.TIPO_DESPESA IN ('EMO', 'EOA')"
                + " AND PR.ID_PROJETO = " + Util.quotarStr(p)
                + " AND FH.ID_ORGAO IN (" + orgaos + ")";
        ResultSet rs = acesso.getQuery(sql);
        try {
            rs.next();
            // No matching empenhos gives NULL, which getDouble turns into 0, so the project column
            // shows 0.
            total = rs.getDouble(1);
            rs.getStatement().close();
        } catch (Exception ex) {
            System.out.println("Falha ao obter Total. " + ex);
        }
        return total;
    }

    /**
     * Modelo de dados do relatório
     */
    public class Tabela {

        /**
         * Tabela is a non-static inner class, so each bean is created through an RptAnexoVII
         * instance, as getRelatorio does.
         */
        private String funcao;
        private String subfuncao;
        /**
         * Exposed through getId_funcao and setId_funcao, so the bean property read by the report
         * is id_funcao, not idFuncao. The same holds for id_subfuncao and id_projeto.
         */
        private String idFuncao;
        private String idSubfuncao;
        private String idProjeto;
        private String projeto;
        /**
         * valor1 to valor3 hold the single project's sum in its digit-group column; valor4 is
         * their sum.
         */
        private double valor1, valor2, valor3, valor4;
        /**
         * soma1 to soma4 are the same digit groups summed over the row's function and subfunction.
         */
        private double soma1, soma2, soma3, soma4;
        /**
         * total1 to total4 are the digit groups summed over the whole function, repeated on every
         * row of that function.
         */
        private double total1, total2, total3, total4;

        /**
         * Inicia o modelo
         */
        public Tabela() {
        }

        /**
         * Retorna o nome da função
         * @return
         */
        public String getFuncao() {
            return funcao;
        }

        /**
         * Altera o nome da função
         * @param funcao
         */
        public void setFuncao(String funcao) {
            this.funcao = funcao;
        }

        /**
         * Retorna o nome da subfunção
         * @return
         */
        public String getSubfuncao() {
            return subfuncao;
        }

        /**
         * Altera o nome da subfunção
         * @param subfuncao
         */
        public void setSubfuncao(String subfuncao) {
            this.subfuncao = subfuncao;
        }

        /**
         * Retorna o id da função
         * @return
         */
        public String getId_funcao() {
            return idFuncao;
        }

        /**
         * Altera o id da função
         * @param s
         */
        public void setId_funcao(String s) {
            idFuncao = s;
        }

        /**
         * Retorna o id da subfunção
         * @return
         */
        public String getId_subfuncao() {
            return idSubfuncao;
        }

        /**
         * Altera o id da subfunção
         * @param s
         */
        public void setId_subfuncao(String s) {
            idSubfuncao = s;
        }

        /**
         * Retorna o valor 1
         * @return
         */
        public double getValor1() {
            return valor1;
        }

        /**
         * Altera o valor 1
         * @param v
         */
        public void setValor1(double v) {
            valor1 = v;
        }

        /**
         * Retorna o valor 2
         * @return
         */
        public double getValor2() {
            return valor2;
        }

        /**
         * Altera o valor 2
         * @param v
         */
        public void setValor2(double v) {
            valor2 = v;
        }

        /**
         * Retorna o valor 3
         * @return
         */
        public double getValor3() {
            return valor3;
        }

        /**
         * Altera o valor 3
         * @param v
         */
        public void setValor3(double v) {
            valor3 = v;
        }

        /**
         * Retorna o valor 4
         * @return
         */
        public double getValor4() {
            // Read by the report as valor4, which getRelatorio sets to valor1 + valor2 + valor3.
            return valor4;
        }

        /**
         * Altera o valor 4
         * @param v
         */
        public void setValor4(double v) {
            valor4 = v;
        }

        /**
         * Retorna o id do projeto
         * @return
         */
        public String getId_projeto() {
            return idProjeto;
        }

        /**
         * Altera o id do projeto
         * @param s
         */
        public void setId_projeto(String s) {
            idProjeto = s;
        }

        /**
         * Retorna o nome do projeto
         * @return
         */
        public String getProjeto() {
            return projeto;
        }

        /**
         * Altera o nome do projeto
         * @param s
         */
        public void setProjeto(String s) {
            projeto = s;
        }

        /**
         * Retorna a soma 1
         * @return
         */
        public double getSoma1() {
            return soma1;
        }

        /**
         * Altera o soma 1
         * @param v
         */
        public void setSoma1(double v) {
            soma1 = v;
        }

        /**
         * Retorna a soma 2
         * @return
         */
        public double getSoma2() {
            return soma2;
        }

        /**
         * Altera o soma 2
         * @param v
         */
        public void setSoma2(double v) {
            soma2 = v;
        }

        /**
         * Retorna a soma 3
         * @return
         */
        public double getSoma3() {
            return soma3;
        }

        /**
         * Altera o soma 3
         * @param v
         */
        public void setSoma3(double v) {
            soma3 = v;
        }

        /**
         * Retorna o total 1
         * @return
         */
        public double getTotal1() {
            return total1;
        }

        /**
         * Altera o total 1
         * @param v
         */
        public void setTotal1(double v) {
            total1 = v;
        }

        /**
         * Retorna o total 2
         * @return
         */
        public double getTotal2() {
            return total2;
        }

        /**
         * Altera o total 2
         * @param v
         */
        public void setTotal2(double v) {
            total2 = v;
        }

        /**
         * Retorna o total 3
         * @return
         */
        public double getTotal3() {
            return total3;
        }

        /**
         * Altera o total 3
         * @param v
         */
        public void setTotal3(double v) {
            total3 = v;
        }

        /**
         * Retorna a soma 4
         * @return
         */
        public double getSoma4() {
            // Read by the report as soma4, which getRelatorio sets to soma1 + soma2 + soma3.
            return soma4;
        }

        /**
         * Altera a soma 4
         * @param v
         */
        public void setSoma4(double v) {
            soma4 = v;
        }

        /**
         * Retorna o total 4
         * @return
         */
        public double getTotal4() {
            // Read by the report as total4, which getRelatorio sets to total1 + total2 + total3.
            return total4;
        }

        /**
         * Altera o total 4
         * @param v
         */
        public void setTotal4(double v) {
            total4 = v;
        }

    }
}
