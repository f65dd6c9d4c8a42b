/*
 * Produces text for decrees that open additional budget credits, with one Tabela bean per row of
 * the caller's sqlQuery. Each bean holds the title, decree number, preamble, articles, budget
 * classification, dated closing line, ficha and signature, and the beans fill minuta.jasper.
 * getRelatorio loads the organ name, city, state and crest into fields, and both the row text and
 * exibirRelatorio's parameter map read those fields. That is why exibirRelatorio calls
 * getRelatorio first. The credit amount given to the constructor, not a value from each row, is
 * what the article text states. The progress dialog shown by the constructor is disposed at the
 * end of exibirRelatorio.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Extenso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.sql.SQLException;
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

public class RptMinuta {

    private Acesso acesso;
    private DlgProgresso progressDialog;
    private String sqlQuery = "";
    private String recurso;
    private String orgao;
    private Boolean preview = true;
    /**
     * The city and state are set by getRelatorio from the organ row. They are used in every row's
     * preamble, and the city also opens each row's dated closing line.
     */
    private String stringcidade = null;
    private String stringestado = null;
    private String assinatura = null;
    /**
     * This single amount, followed by its Extenso text, is written into Art 1 and into the
     * single-source Art 2 of every row.
     */
    private double valorCredito = 0;
    /**
     * Stays null until getRelatorio assigns it, so the logo.getImage() call in exibirRelatorio
     * depends on getRelatorio having run first.
     */
    private ImageIcon logo;

    public RptMinuta(Dialog parent, Acesso acesso, Boolean preview, String sqlQuery, double valorCredito) {
        this.acesso = acesso;
        this.preview = preview;
        this.sqlQuery = sqlQuery;
        this.valorCredito = valorCredito;

        progressDialog = new DlgProgresso(parent, 0, 0);
        progressDialog.getLabel().setText("Preparando relatório...");
        progressDialog.setMinProgress(0);
        progressDialog.setVisible(true);
        progressDialog.update(progressDialog.getGraphics());
    }

    public void exibirRelatorio() {
        String stringcabec = null;

        // This call must stay before the map is built, because it sets orgao and logo.
        List relatorio = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(relatorio);

        stringcabec = AccountingDialogs.RefData.name + " - ";
        String usuario_data = stringcabec + Util.parseSqlToBrDate(new Date());

        // Only the organ name and crest go in as parameters; everything else the report prints
        // comes from the Tabela beans.
        Map mapa = new HashMap();
        mapa.put("orgao", orgao);
        mapa.put("logo", logo.getImage());

        JasperPrint jasperPrint = null;

        try {
            // The report fields bind to Tabela properties through their getters, by name.
            jasperPrint = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/minuta.jasper"), mapa, ds);
            if (preview) {
                JasperViewer jv = new JasperViewer(jasperPrint, false);
                jv.setVisible(true);
            } else {
                progressDialog.setVisible(false);
                JasperPrintManager.printReport(jasperPrint, false);
            }
        } catch (Exception e) {
            javax.swing.JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", javax.swing.JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        progressDialog.dispose();
    }

    /**
     * Before reading sqlQuery, loads the organ data and the ASSINATURA3 value for the current
     * exercise. The sqlQuery rows must supply ID_DECRETO, TIPO, ID_LEI, CREDITO_ADICIONAL,
     * ID_TIPOCRED, VALOR, DATA and ID_FICHA. They must also supply the id and name columns for
     * unit, program, project and expense. Each query row becomes one bean, and an empty result
     * gives an empty list.
     */
    public List getRelatorio() {
        List linhas = new ArrayList();
        // This local variable receives ASSINATURA3 and is copied into every row. If the lookup
        // throws, it stays an empty string.
        String assinatura = "";

        // busca dados do orgao de configura a logo
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet result = acesso.getQuery(sql);
        byte[] img = null;
        try {
            // The result of next() is not checked. With no organ row the getters throw and the
            // catch logs the error, leaving the city, state and image null. The preamble and date
            // text would then contain the word null.
            result.next();
            orgao = result.getString(1);
            stringcidade = result.getString(3);
            stringestado = result.getString(4);
            img = result.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        logo = new ImageIcon();
        if (img != null) {
            logo.setImage(Toolkit.getDefaultToolkit().createImage((byte[]) (img)));
        }

        // The exercise number is concatenated unquoted, as a numeric literal.
        String strSql = "SELECT ASSINATURA3 FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        result = acesso.getQuery(strSql);
        try {
            result.next();
            assinatura = result.getString(1);

        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        EddyDataSource.Query result2 = acesso.newQuery(sqlQuery);
        // The maximum is the row count, and progress starts at 0, so the last row reports count
        // minus one.
        progressDialog.setMaxProgress(result2.getRowCount());

        int i = 0;

        while (result2.next()) {
            progressDialog.setProgress(i);
            Tabela tb = new Tabela();

            tb.setTitulo("Dispõe sobre a abertura de crédito(s) adicional(ais) no Orçamento do Município, e dá outras providências");

            // máscara do decreto: um '#' para cada dígito antes dos quatro do ano
            String year = "";
            // For example, an ID_DECRETO of 12024 has five characters, which gives one '#' and the
            // mask #/####. An id of four characters or fewer adds no '#' and gives the mask /####.
            // A null id would throw at the length call.
            String id_decreto = result2.getString("ID_DECRETO");

            for (int h = 0; h < id_decreto.length() - 4; h++) {
                year = year + "#";
            }

            tb.setDecreto(Util.mascarar(year + "/####", result2.getString("ID_DECRETO")));

            tb.setTipo(result2.getString("TIPO"));

            // The preamble takes the organ's city and state and the law number, masked as
            // ####/####. The leading spaces act as the paragraph indent in the printed text.
            tb.setTexto("                                                   O PREFEITO do Município de "
                    + stringcidade
                    + " Estado de "
                    + stringestado
                    + " nas atribuições que lhes são "
                    + "conferidas pela lei Orgânica do Município e autorizado pela "
                    + "Lei nº " + Util.mascarar("####/####", result2.getString("ID_LEI")));

            // TIPO is compared as the string "1". That branch writes an Art 1 naming the kind of
            // credit; any other TIPO writes an Art 2 about how the credit is funded.
            if (result2.getString("TIPO").equals("1")) {

                String dec = "";

                // CREDITO_ADICIONAL values 1, 2 and 3 choose the supplementary, special and
                // extraordinary wording. Any other value leaves dec empty inside the sentence.
                if (result2.getInt("CREDITO_ADICIONAL") == 1) {

                    dec = "crédito(s) suplementar(es)";

                } else if (result2.getInt("CREDITO_ADICIONAL") == 2) {

                    dec = "crédito(s) especial(ais)";
                    tb.setTitulo("Dispõe sobre a abertura de crédito(s) adicional(ais) no Orçamento do Município, e dá outras providências");

                } else if (result2.getInt("CREDITO_ADICIONAL") == 3) {

                    dec = "crédito(s) extraordinário(s)";
                }

                // The amount is formatted by Util.parseSqlToBrFloat and followed by the text from
                // Extenso for the same constructor value.
                tb.setArtigo("                                                        Art 1º Fica aberto ao orçamento do Município "
                        + dec + "  no "
                        + "valor de " + Util.parseSqlToBrFloat(valorCredito) + " " + new Extenso(valorCredito).toString() + ", "
                        + "para reforço da dotação " + "abaixo discriminadas:");

            } else {

                // Totals this decree's credits by credit type, limited to the current exercise and
                // organ. The decree id is taken from the current row and quoted.
                String strSql2 = "SELECT T.ID_TIPOCRED, T.NOME, SUM(VALOR) AS VALOR\n"
                        + "FROM CONTABIL_CREDITO C\n"
                        + "INNER JOIN CONTABIL_TIPO_CREDITO T ON T.ID_TIPOCRED = C.ID_TIPOCRED\n"
                        + "WHERE C.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                        + "AND C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                        + "AND C.ID_DECRETO = " + Util.quotarStr(result2.getString("ID_DECRETO")) + "\n"
                        + "GROUP BY 1, 2";

                EddyDataSource.Query result3 = acesso.newQuery(strSql2);

                // More than one grouped credit type produces a numbered list. Each type other than
                // ID_TIPOCRED 1 gets an item with its name and total, and a final item naming the
                // annulment of allocations is always added. For example, types 1, 2 and 3 give
                // item 1 for type 2, item 2 for type 3, and item 3 for the annulment.
                if (result3.getRowCount() > 1) {

                    String itens = "";
                    int item = 1;

                    while (result3.next()) {

                        if (result3.getInt("ID_TIPOCRED") != 1) {

                            itens = itens + "\n" + item + ") " + result3.getString("NOME") + " " + Util.parseSqlToBrFloat(result3.getDouble("VALOR"));
                            item++;
                        }
                    }

                    itens = itens + "\n" + item + ") Os provenientes de anulação total ou parcial de dotações:";

                    tb.setArtigo("                                                    Art 2º Para cobrir as despesas advindas com o artigo anterior, indicase como"
                            + "recurso o artigo 43, § 1º, da Lei 4320/64, inciso I ou inciso III:" + itens + "\n");
                } else {

                    // With zero or one grouped type, the article instead cites the annulment of
                    // allocations for the full valorCredito.
                    tb.setArtigo("                                                    Art 2º Para fazer face as despesas decorrentes deste Decreto contará o Poder Executivo com a anulação parcial ou total das dotações infradiscriminada no valor de R$ "
                            + Util.parseSqlToBrFloat(valorCredito) + " " + new Extenso(valorCredito).toString());
                }
            }

            // This uses the main row's ID_TIPOCRED. Values 2 and 3 add a funding-source article
            // ahead of the effective-date article; any other value gives only the effective-date
            // article.
            if (result2.getInt("ID_TIPOCRED") == 2) {

                tb.setArtigo3("                                                     Art 2º Os recursos para abertura do(s) Crédito(s) referido(s) no artigo anterior provém de excesso de arrecadação.\n"
                        + "                                                             Art 3º Este Decreto entrará em vigor na data de sua publicação.");
            } else if (result2.getInt("ID_TIPOCRED") == 3) {

                tb.setArtigo3("                                                     Art 2º Os recursos para abertura do(s) Crédito(s) referido(s) no artigo anterior provém de Superávit financeiro verificado no Balanço do Exercício anterior.\n"
                        + "                                                             Art 3º Este Decreto entrará em vigor na data de sua publicação.");
            } else {

                tb.setArtigo3("                                                        Art 3º Este Decreto entrará em vigor na data de sua publicação.");
            }

            // The unit id is masked as ##.##.## and followed by its name. Program, project and
            // expense are their raw id, a space and their name.
            tb.setUnidade(Util.mascarar("##.##.##", result2.getString("ID_UNIDADE")) + " " + result2.getString("UNIDADE"));
            tb.setPrograma(result2.getString("ID_PROGRAMA") + " " + result2.getString("PROGRAMA"));
            tb.setProjeto(result2.getString("ID_PROJETO") + " " + result2.getString("PROJETO"));
            tb.setDespesa(result2.getString("ID_DESPESA") + " " + result2.getString("DESPESA"));
            tb.setValor(result2.getDouble("VALOR"));

            // The day comes from DATA read as a date. The month name below comes from DATA read as
            // a string, passed through parseSqlToBrDate and getMes, then cast to byte for
            // getNomeMes.
            int dia = Util.getDia(result2.getDate("DATA"));

            // Day and month come from DATA, but the year is always AccountingDialogs.exercicio.
            tb.setData(stringcidade + ", " + dia + " de " + Util.getNomeMes((byte) Util.getMes(Util.parseSqlToBrDate(result2.getString("DATA")))) + " de " + AccountingDialogs.exercicio);

            // ID_FICHA is formatted with the pattern 000.
            tb.setFicha(Util.formatar("000", result2.getInt("ID_FICHA")));

            // Every row gets the same signature text loaded before the loop.
            tb.setAssinatura(assinatura);

            linhas.add(tb);
            i++;
        }

        return linhas;
    }

    /**
     * Holds one decree row. minuta.jasper reads these properties through the getters, so renaming
     * a getter unbinds the report field of the same name.
     */
    public class Tabela {

        private String decreto;
        private String data;
        private String tipo;
        private String unidade;
        private String programa;
        private String projeto;
        private String despesa;
        private String recurso;
        private String texto;
        private String artigo;
        private String artigo3;
        private String assinatura;
        private String ficha;
        private String titulo;
        private double valor;

        public String getTipo() {
            return tipo;
        }

        public String getArtigo3() {
            return artigo3;
        }

        public void setArtigo3(String artigo3) {
            this.artigo3 = artigo3;
        }

        public void setTipo(String tipo) {
            this.tipo = tipo;
        }

        public String getTitulo() {
            return titulo;
        }

        public void setTitulo(String titulo) {
            this.titulo = titulo;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public String getProjeto() {
            return projeto;
        }

        public void setProjeto(String projeto) {
            this.projeto = projeto;
        }

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public String getTexto() {
            return texto;
        }

        public void setTexto(String texto) {
            this.texto = texto;
        }

        public String getArtigo() {
            return artigo;
        }

        public void setArtigo(String artigo) {
            this.artigo = artigo;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public String getDecreto() {
            return decreto;
        }

        public void setDecreto(String dec) {
            this.decreto = dec;
        }

        public String getAssinatura() {
            return assinatura;
        }

        public void setAssinatura(String attr) {
            this.assinatura = attr;
        }

        public String getFicha() {
            return ficha;
        }

        public void setFicha(String ficha) {
            this.ficha = ficha;
        }

        public String getPrograma() {
            return programa;
        }

        public void setPrograma(String programa) {
            this.programa = programa;
        }
    }
}
