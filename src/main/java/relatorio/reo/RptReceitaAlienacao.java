/*
 * Builds the demonstrative report of revenue from asset sales and how those resources were
 * applied, then either shows it in a viewer or sends it to the printer. The constructor opens a
 * dedicated transaction and shows a progress dialog. exibirRelatorio gathers header and signature
 * parameters, then calls getRelatorio. getRelatorio runs one grouped query on that transaction
 * and, for each row, calls the per-column query helpers through acesso.newQuery. The shared month
 * range and organ list drive every helper. Since getRelatorio closes the transaction when it
 * finishes, each instance is good for a single report run.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptReceitaAlienacao {

    private Acesso acesso;
    private DlgProgresso progresso;
    private int ano;
    private String descricao;
    private String codigo;
    private Connection conexao;
    /**
     * When true the report opens in a JasperViewer; when false it goes straight to the default
     * printer, because the second argument to printReport turns off the print dialog.
     */
    private Boolean visualizar = true;
    /**
     * Month bounds for the helper filters. With acumulado true a helper keeps months
     * mesInicial..mesFinal; with false it keeps months 1..mesFinal, so mesFinal 6 yields
     * EXTRACT(MONTH ...) <= 6.
     */
    private int mesInicial;
    private int mesFinal;
    private String filtro = "";
    private String cabecalho = "";
    private String rodape = "";
    private String observacao = "";
    /**
     * Comma-separated organ ids whose items may already be single-quoted; listaOrgaos turns them
     * into the SQL IN list used by getRelatorio and getSaldoAnterior.
     */
    private String idOrgaos = "";

    public RptReceitaAlienacao(Dialog formPai, Acesso acesso, boolean visualizar, int ano, int mesInicial, int mesFinal, String idOrgaos) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.mesInicial = mesInicial;
        this.mesFinal = mesFinal;
        this.idOrgaos = idOrgaos;

        // Only getRelatorio's main query runs on this connection, and getRelatorio closes it; the
        // helper queries go through acesso.newQuery instead.
        this.conexao = this.acesso.novaTransacao();
        progresso = new DlgProgresso(formPai, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Paints the dialog right away, so the progress message is visible before the report work
        // starts.
        progresso.update(progresso.getGraphics());

    }

    /**
     * Order matters here: header and signature parameters first, then getRelatorio, which also
     * closes the transaction, then filling the template and showing or printing it. getRelatorio
     * is called outside both try blocks, so a RuntimeException from it reaches the caller of this
     * method.
     */
    public void exibirRelatorio() {

        Object arquivo = null;
        JasperPrint jasperPrint = null;
        String campos = null;
        String setor = null;
        String nome = null;
        String estado = null;

        // obtem o orgao e o brasao
        String orgao = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        // The header comes from the single organ in ConfigData.idOrgao, not from the idOrgaos
        // list. If no row matches, the getString call throws; the catch only logs, so nome,
        // endereco and estado stay null.
        ResultSet res = acesso.getQuery(orgao);
        byte[] brasao = null;
        String endereco = null;
        try {
            res.next();
            nome = res.getString(1);
            endereco = res.getString(3);
            estado = res.getString(4);
            brasao = res.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // With no coat of arms the icon stays empty, so the logo parameter is null rather than a
        // broken image.
        ImageIcon imagem = new ImageIcon();
        if (brasao != null) {
            imagem.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }

        // usuario e data de emissao
        String empresa_usuario = AccountingDialogs.RefData.name + " - ";
        // Yields the RefData name, then " - ", then the current date as formatted by
        // Util.parseSqlToBrDate.
        String usuario = empresa_usuario + Util.parseSqlToBrDate(new Date());

        Map param = new HashMap();
        param.put("orgao", nome);
        param.put("logo", imagem.getImage());
        param.put("empresa", AccountingDialogs.getPartnerDescription());
        param.put("usuario_data", usuario);
        param.put("setor", setor);
        param.put("estado", estado);
        param.put("exercicio", String.valueOf(AccountingDialogs.exercicio));

        // If this query fails or returns no row, the exception skips every put in this block,
        // including titulo, so the template receives none of these parameters.
        String qryAssinaturas = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTADOR, CARGO_CONTADOR, CONTROLE, CARGO_CONTROLE "
                + " FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        try {
            ResultSet resAssinaturas = acesso.getQuery(qryAssinaturas);
            resAssinaturas.next();
            String nomeSecretario = resAssinaturas.getString("ASSINATURA1");
            String cargoSecretario = resAssinaturas.getString("CARGO_ASSINA1");
            String nomeSecretarioFinanca = resAssinaturas.getString("ASSINATURA2");
            String cargoSecretarioFinanca = resAssinaturas.getString("CARGO_ASSINA2");
            String nomePrefeito = resAssinaturas.getString("ASSINATURA3");
            String cargoPrefeito = resAssinaturas.getString("CARGO_ASSINA3");
            param.put("nomePrefeito", nomePrefeito);
            param.put("cargoPrefeito", cargoPrefeito);
            param.put("nomeSecretarioFinanca", nomeSecretarioFinanca);
            param.put("cargoSecretarioFinanca", cargoSecretarioFinanca);
            param.put("nomeContador", resAssinaturas.getString("CONTADOR"));
            param.put("cargoContador", resAssinaturas.getString("CARGO_CONTADOR"));
            param.put("nomeControleInterno", resAssinaturas.getString("CONTROLE"));
            param.put("cargoControleInterno", resAssinaturas.getString("CARGO_CONTROLE"));

            param.put("titulo", "DEMONSTRATIVO DA RECEITA DE ALIENAÇÃO DE ATIVOS E APLICAÇÃO DOS RECURSOS");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each map becomes one report row. The template reads the keys orgao, recurso, aplicacao
        // and valor1 to valor8 by name.
        LinkedList linhas = getRelatorio();

        String qryExercicio = "SELECT ID_EXERCICIO "
                + "FROM EXERCICIO "
                + "WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        ResultSet rsExercicioExcel = acesso.getQuery(qryExercicio);
        Object file = null;
        try {
            JRMapCollectionDataSource mapCollection = new JRMapCollectionDataSource(linhas);
            // The compiled template is loaded from the classpath at /rpt/receita_alienacao.jasper.
            // If it is missing, the fill call fails and the error dialog below is shown.
            jasperPrint = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/receita_alienacao.jasper"), param, mapCollection);

            if (visualizar == true) {
                JasperViewer jv = new JasperViewer(jasperPrint, false);
                jv.setVisible(true);
            } else {
                // The progress dialog is hidden only before printing. In the viewer branch it
                // stays up until the dispose call after the try.
                progresso.setVisible(false);
                JasperPrintManager.printReport(jasperPrint, false);
            }
        } catch (Exception e) {
            // The error is reported and logged without being rethrown. The dispose below still
            // runs because it comes after the catch.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progresso.dispose();
    }

    /**
     * Groups revenue budget sheets by organ, two-character resource prefix and application code,
     * keeping only codes whose characters 3 and 4 are '12'. Because the join makes re.id_recurso
     * equal fr.id_aplicacao, the prefix plus the 10-character tail rebuild the first 12 characters
     * of the application code. For example, "AB12CDEFGHIJ" splits into "AB" and "12CDEFGHIJ",
     * which rejoin as the key the helpers compare with substring(... from 1 for 12).
     */
    public LinkedList<Map> getRelatorio() {
        LinkedList lista = new LinkedList();
        try {
            String sql = "select o.id_orgao, o.nome as nome_orgao, substring(re.id_recurso from 1 for 2) as id_recurso, substring(fr.id_aplicacao from 3 for 10) as id_aplicacao, re.nome as nome_aplicacao, sum(fr.vl_orcada) as orcada\n"
                    + "from contabil_ficha_receita fr \n"
                    + "inner join contabil_orgao o on o.id_orgao = fr.id_orgao\n"
                    + "inner join contabil_recurso re on re.id_recurso = fr.id_aplicacao\n"
                    + "where fr.id_exercicio = " + AccountingDialogs.exercicio + "\n"
                    + "and substring(fr.id_aplicacao from 3 for 2) = '12'"
                    + "\nand o.id_orgao in (" + listaOrgaos(idOrgaos) + ")"
                    + "\ngroup by 1, 2, 3, 4, 5"
                    + "\norder by 1, 3, 4";
            ResultSet res = conexao.createStatement().executeQuery(sql);
            // With no matching rows, one placeholder row reading "NADA CONSTA" is added so the
            // report still prints. That row has no valor keys.
            if (res.next() == false) {
                HashMap mapa = new HashMap();
                mapa.put("orgao", "NADA CONSTA");
                mapa.put("recurso", " ");
                mapa.put("aplicacao", " ");
                lista.add(mapa);
            } else {
                // The first next() has already positioned the cursor, so each pass handles the
                // current row and only then advances. Stopping when next() returns false handles
                // the last row exactly once.
                boolean continuar = true;
                while (continuar) {
                    // No maximum is set on the dialog, so this counter only grows by one per row.
                    progresso.setProgress(progresso.getProgress() + 1);

                    HashMap mapa = new HashMap();
                    mapa.put("orgao", res.getString("id_orgao") + " " + res.getString("nome_orgao"));
                    // The label joins the two-character prefix with the name of the level-0
                    // resource that shares it, or with an empty name if there is none.
                    mapa.put("recurso", res.getString("id_recurso") + " " + getNomeRecurso(res.getString("id_recurso")));
                    mapa.put("aplicacao", res.getString("id_aplicacao") + " " + res.getString("nome_aplicacao"));

                    String idAplicacao = res.getString("id_recurso") + res.getString("id_aplicacao");
                    // valor1 is filtered by the key and by the whole idOrgaos list, not by this
                    // row's organ. Rows for different organs with the same key therefore show the
                    // same balance.
                    double val = getSaldoAnterior(idAplicacao, 1);
                    mapa.put("valor1", val);

                    // valor2 adds the grouped revenue budget to the CONTABIL_EXCESSO sum for this
                    // organ and key, counting months 1..mesFinal.
                    double att = res.getDouble("orcada") + getPrevisaoAtualizada(res.getString("id_orgao"), false, idAplicacao);
                    mapa.put("valor2", att);

                    // valor3 is the revenue posted so far. getReceita2 is the variant called here.
                    double receita = getReceita2(res.getString("id_orgao"), false, idAplicacao);
                    mapa.put("valor3", receita);

                    double orcada = getOrcada(res.getString("id_orgao"), false, idAplicacao);
                    // valor4 adds the expense budget for this key to the credit movements through
                    // mesFinal.
                    double val1 = orcada + getMovimento(res.getString("id_orgao"), false, idAplicacao);
                    mapa.put("valor4", val1);

                    double empenhado = getEmpenhado(res.getString("id_orgao"), false, idAplicacao);
                    mapa.put("valor5", empenhado);

                    double liquidado = getLiquidado(res.getString("id_orgao"), false, idAplicacao);
                    mapa.put("valor6", liquidado);

                    double pagamento = getPagamento(res.getString("id_orgao"), false, idAplicacao);
                    mapa.put("valor7", pagamento);

                    // valor8 adds valor1, valor3 and valor5. For example, balance 100 + revenue 50
                    // + committed 30 gives 180.
                    double val2 = val + receita + empenhado;
                    mapa.put("valor8", val2);

                    lista.add(mapa);
                    if (res.next() == false) {
                        continuar = false;
                    }
                }
            }
            // Closing conexao here means a second call on the same instance would run its query on
            // a closed connection.
            res.getStatement().close();
            conexao.close();
            return lista;
        } catch (Exception e) {
            // Checked SQL errors are wrapped, so callers see an unchecked exception instead of a
            // partial list.
            throw new RuntimeException(e);
        }
    }

    /**
     * Sums CONTABIL_EXCESSO values for one organ and 12-character application key. The WHERE tests
     * on FH columns drop any rows the left join leaves unmatched. The inner joins up the
     * CONTABIL_RECEITA parent chain keep only sheets whose revenue item has all seven ancestor
     * levels.
     */
    public double getPrevisaoAtualizada(String id_orgao, boolean acumulado, String id_aplicacao) {
        double retorno = 0;
        String qry = "";
        String filtro = "\nand substring(fh.ID_APLICACAO from 1 for 12) = " + Util.quotarStr(id_aplicacao);
        if (acumulado == true) {
            filtro += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + mesInicial + " AND " + mesFinal;
        } else {
            filtro += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mesFinal;
        }
        qry = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_EXCESSO L\n"
                + "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + filtro + "\n"
                + "AND FH.ID_ORGAO = " + Util.quotarStr(id_orgao);

        EddyDataSource.Query rs = acesso.newQuery(qry);
        // An aggregate SELECT returns a row, so the else branch is the usual path; the zero branch
        // covers a query that returns no row at all.
        if (rs.next() == false) {
            retorno = 0;
        } else {
            retorno = rs.getDouble(1);
        }
        return retorno;
    }

    /**
     * Sums revenue entries of type REO or ROA whose revenue code starts with '22' or '1325', for
     * one organ and key, with the same month rule and parent-chain joins as getPrevisaoAtualizada.
     * It builds the same query as getReceita2.
     */
    public double getReceita1(String id_orgao, boolean acumulado, String id_aplicacao) {
        double retorno = 0;
        String qry = "";
        String filtro = "\nAND (SUBSTRING(d.ID_RECEITA FROM 1 FOR 2) = '22' OR SUBSTRING(d.ID_RECEITA FROM 1 FOR 4) = '1325')"
                + "\nand substring(fh.ID_APLICACAO from 1 for 12) = " + Util.quotarStr(id_aplicacao);
        if (acumulado == true) {
            filtro += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + mesInicial + " AND " + mesFinal;
        } else {
            filtro += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mesFinal;
        }
        qry = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + filtro + "\n"
                + "AND FH.ID_ORGAO = " + Util.quotarStr(id_orgao);

        EddyDataSource.Query rs = acesso.newQuery(qry);
        if (rs.next() == false) {
            retorno = 0;
        } else {
            retorno = rs.getDouble(1);
        }
        return retorno;
    }

    /**
     * Source of valor3. Same filters as getReceita1: entry types REO/ROA, revenue code prefix '22'
     * or '1325', organ, 12-character key and months.
     */
    public double getReceita2(String id_orgao, boolean acumulado, String id_aplicacao) {
        double retorno = 0;
        String qry = "";
        String filtro = "\nAND (SUBSTRING(d.ID_RECEITA FROM 1 FOR 2) = '22' OR SUBSTRING(d.ID_RECEITA FROM 1 FOR 4) = '1325')"
                + "\nand substring(fh.ID_APLICACAO from 1 for 12) = " + Util.quotarStr(id_aplicacao);
        if (acumulado == true) {
            filtro += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + mesInicial + " AND " + mesFinal;
        } else {
            filtro += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mesFinal;
        }
        qry = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + filtro + "\n"
                + "AND FH.ID_ORGAO = " + Util.quotarStr(id_orgao);

        EddyDataSource.Query rs = acesso.newQuery(qry);
        if (rs.next() == false) {
            retorno = 0;
        } else {
            retorno = rs.getDouble(1);
        }
        return retorno;
    }

    /**
     * Sums commitments of types EMO and EOA whose expense sheet matches the organ and key. The
     * exercise and organ are taken from the commitment row, and the month test uses the commitment
     * date.
     */
    public double getEmpenhado(String id_orgao, boolean acumulado, String id_aplicacao) {
        double retorno = 0;
        String qry = "";
        String filtro = "";
        filtro = "\nand substring(fh.ID_APLICACAO from 1 for 12) = " + Util.quotarStr(id_aplicacao);

        if (acumulado == true) {
            filtro += "\nAND EXTRACT(MONTH FROM EM.DATA) BETWEEN " + mesInicial + " AND " + mesFinal;
        } else {
            filtro += "\nAND EXTRACT(MONTH FROM EM.DATA) <= " + mesFinal;
        }

        qry = "SELECT SUM(EM.VALOR) FROM CONTABIL_EMPENHO EM\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE EM.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND EM.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND EM.TIPO_DESPESA IN ('EMO', 'EOA') " + filtro;

        EddyDataSource.Query rs = acesso.newQuery(qry);
        if (rs.next() == false) {
            retorno = 0;
        } else {
            retorno = rs.getDouble(1);
        }
        return retorno;
    }

    /**
     * Sums liquidations of commitments of types EMO, EOA, SEO or SOA. The year is taken from the
     * liquidation date and compared with the exercise, instead of matching an exercise id. The
     * inner joins require four ancestor levels above the expense item.
     */
    public double getLiquidado(String id_orgao, boolean acumulado, String id_aplicacao) {
        double retorno = 0;
        String qry = "";
        String filtro = "\nand  substring(fh.ID_APLICACAO from 1 for 12) = " + Util.quotarStr(id_aplicacao);
        if (acumulado == true) {
            filtro += "\nAND EXTRACT(MONTH FROM l.DATA) BETWEEN " + mesInicial + " AND " + mesFinal;
        } else {
            filtro += "\nAND EXTRACT(MONTH FROM l.DATA) <= " + mesFinal;
        }

        qry = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L "
                + "\nINNER JOIN CONTABIL_EMPENHO EM ON L.ID_REGEMPENHO = EM.ID_REGEMPENHO "
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE EXTRACT(YEAR FROM L.DATA) = " + AccountingDialogs.exercicio + "\n"
                + "AND EM.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" + filtro;

        EddyDataSource.Query rs = acesso.newQuery(qry);
        if (rs.next() == false) {
            retorno = 0;
        } else {
            retorno = rs.getDouble(1);
        }
        return retorno;
    }

    /**
     * Sums payments of commitments of the same four types. The exercise and organ come from the
     * payment row, and the month test uses the payment date.
     */
    public double getPagamento(String id_orgao, boolean acumulado, String id_aplicacao) {
        double retorno = 0;
        String qry = "";
        String filtro = "\nand  substring(fh.ID_APLICACAO from 1 for 12) = " + Util.quotarStr(id_aplicacao);
        if (acumulado == true) {
            filtro += "\nAND EXTRACT(MONTH FROM P.DATA) BETWEEN " + mesInicial + " AND " + mesFinal;
        } else {
            filtro += "\nAND EXTRACT(MONTH FROM P.DATA) <= " + mesFinal;
        }

        qry = "SELECT SUM(P.VALOR)\n"
                + "FROM CONTABIL_PAGAMENTO P "
                + "\nINNER JOIN CONTABIL_EMPENHO EM ON P.ID_REGEMPENHO = EM.ID_REGEMPENHO "
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE P.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" + filtro;

        EddyDataSource.Query rs = acesso.newQuery(qry);
        if (rs.next() == false) {
            retorno = 0;
        } else {
            retorno = rs.getDouble(1);
        }
        return retorno;
    }

    /**
     * Sums credit movements on expense sheets whose TIPO_FICHA is O, S, E or X, for one organ and
     * key, with the month rule applied to the credit date.
     */
    public double getMovimento(String id_orgao, boolean acumulado, String id_aplicacao) {
        double retorno = 0;
        String qry = "";
        String filtro = "\nand substring(fh.ID_APLICACAO from 1 for 12) = " + Util.quotarStr(id_aplicacao);
        if (acumulado == true) {
            filtro += "\nAND EXTRACT(MONTH FROM cr.DATA) BETWEEN " + mesInicial + " AND " + mesFinal;
        } else {
            filtro += "\nAND EXTRACT(MONTH FROM cr.DATA) <= " + mesFinal;
        }

        qry = "SELECT SUM(CR.VALOR) "
                + "\nFROM CONTABIL_CREDITO CR "
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND CR.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND CR.ID_ORGAO = " + Util.quotarStr(id_orgao) + filtro;

        EddyDataSource.Query rs = acesso.newQuery(qry);
        if (rs.next() == false) {
            retorno = 0;
        } else {
            retorno = rs.getDouble(1);
        }
        return retorno;
    }

    /**
     * Sums the budgeted amount of expense sheets for one organ and key. No month filter is built,
     * so acumulado has no effect on the result.
     */
    public double getOrcada(String id_orgao, boolean acumulado, String id_aplicacao) {
        double retorno = 0;
        String qry = "";
        String filtro = "\nand  substring(fh.ID_APLICACAO from 1 for 12) = " + Util.quotarStr(id_aplicacao);
        qry = "SELECT SUM(FH.VL_ORCADA) "
                + "\nFROM CONTABIL_FICHA_DESPESA FH "
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND FH.ID_ORGAO = " + Util.quotarStr(id_orgao) + filtro;

        EddyDataSource.Query rs = acesso.newQuery(qry);
        if (rs.next() == false) {
            retorno = 0;
        } else {
            retorno = rs.getDouble(1);
        }
        return retorno;
    }

    /**
     * Sums resource balances for the exercise whose ID_RECURSO equals the 12-character key. A
     * balance counts only if at least one revenue sheet of the selected organs uses exactly that
     * application code.
     */
    public double getSaldoAnterior(String id_aplicacao, int tipo) {
        double retorno = 0;
        String qry = "";
        String filtro = "";

        String qry2 = "\nand sr.ID_RECURSO = " + Util.quotarStr(id_aplicacao);

        qry = "SELECT SUM(sr.VALOR) "
                + "\nFROM CONTABIL_RECURSO_SALDO sr "
                + "\nWHERE sr.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND EXISTS (SELECT 1 FROM CONTABIL_FICHA_RECEITA fh WHERE fh.ID_APLICACAO = sr.ID_RECURSO"
                + " AND FH.ID_ORGAO IN (" + listaOrgaos(idOrgaos) + "))"
                + qry2;

        EddyDataSource.Query rs = acesso.newQuery(qry);
        if (rs.next() == false) {
            retorno = 0;
        } else {
            retorno = rs.getDouble(1);
        }
        return retorno;
    }

    /**
     * Rebuilds the organ list so it comes out quoted once, whether or not the input was already
     * quoted. Each item is trimmed, and one surrounding pair of single quotes is removed with
     * doubled quotes undone; then it is quoted again with Util.quotarStr. For example, "'01', 02"
     * becomes the items 01 and 02, each quoted and joined with ", ". A null input returns null.
     */
    private static String listaOrgaos(String ids) {
        if (ids == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String item : ids.split(",")) {
            String id = item.trim();
            if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'")) {
                id = id.substring(1, id.length() - 1).replace("''", "'");
            }
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(Util.quotarStr(id));
        }
        return sb.toString();
    }

    /**
     * Looks up the resource at level 0 whose first two characters equal the prefix and returns the
     * name from the first row found. It returns an empty string when there is no match.
     */
    public String getNomeRecurso(String id_recurso) {
        double retorno = 0;
        String qry = "";
        String filtro = "";

        String qry2 = "\nand substring(r.ID_RECURSO from 1 for 2) = " + Util.quotarStr(id_recurso);

        qry = "SELECT r.NOME "
                + "\nFROM CONTABIL_RECURSO r "
                + "\nWHERE r.NIVEL = 0 " + qry2;

        EddyDataSource.Query rs = acesso.newQuery(qry);
        if (rs.next()) {
            return rs.getString(1);
        } else {
            return "";
        }
    }

}
