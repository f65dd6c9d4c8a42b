/*
 * Builds the monthly accounting balancete of analytic accounts and hands it on through static
 * fields. export asks ContabilExportDialog for options and fills the descriptor from
 * CONTABIL_ORGAO. It takes the movements from contasSalvas or from carregar, then merges the
 * balancetes of other entities that the dialog returns. It keeps a deep copy as the original
 * alongside the working document. Only with semAcerto does it write the XML file and, if armazenar
 * is set, store it. The statics are shared by every instance, so one export replaces what the
 * previous one left.
 */
package syriria.contascontabeis;

import syriria.DocumentoSyriria;
import syriria.LogOcorrencias;
import syriria.SyririaExporter;
import syriria.TipoBalancete;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.ConfiguradorXStream;
import syriria.ppl.xml.DescritorContabil_;
import syriria.ppl.xml.MovimentoContabil_;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyNameCoder;
import com.thoughtworks.xstream.io.xml.XppDriver;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;
import contabil.Gravidade;

import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Export of the monthly accounting balancete (BalanceteContabilGeral_): the debits and credits of
 * each analytic account (CONTABIL_RAZAO, level 6 of the plan) up to the month, per entity. It keeps
 * the document (static) for the acerto steps of BalanceteExporter; configurar sets its XML names.
 */
public class SyririaContasXmlConfig extends SyririaExporter {

    /**
     * Null means the session's exercise (see getExercicio); being static, a value set for one
     * export stays for the next until set back to null.
     */
    private static Integer exercicio;
    /**
     * Null means the session's orgao; being static, a value set here applies to every instance.
     */
    private static String orgao;
    /**
     * balancete is the working document that later steps may change; balanceteOriginal is an
     * independent copy made by the same export, so the two start equal.
     */
    private static BalanceteContabilGeral_ balancete, balanceteOriginal;
    private static List regras;

    private final TipoBalancete tipo;
    private final Acesso acesso;
    private final String versao;
    private boolean usarCache = true;
    /**
     * When set, export uses these movements as they are and skips both the razão query and the
     * dialog's stored opening balances.
     */
    private Map<CodigoContabil_, MovimentoMensal_> contasSalvas;

    public SyririaContasXmlConfig(TipoBalancete tipo, Acesso acesso, ConfiguradorXStream corrente, String versao) {
        this.tipo = tipo;
        this.acesso = acesso;
        this.versao = versao;
    }

    /**
     * Only names elements; mes and ano are not read. allowTypesByWildcard lets XStream build any
     * class under syriria when reading. The Descritor alias is set on DocumentoSyriria, so it
     * applies to every document subclass.
     */
    public static void configurar(XStream xstream, Integer mes, int ano) {
        xstream.allowTypesByWildcard(new String[] {"syriria.**"});
        xstream.alias("BalanceteContabilGeral", BalanceteContabilGeral_.class);
        xstream.alias("MovimentoMensal", MovimentoMensal_.class);
        xstream.alias("CodigoContabil", CodigoContabil_.class);
        xstream.alias("Descritor", DescritorContabil_.class);
        xstream.alias("MovimentoContabil", MovimentoContabil_.class);
        xstream.aliasField("Descritor", DocumentoSyriria.class, "descritor");
        xstream.aliasField("Movimentos", BalanceteContabilGeral_.class, "movimentos");
        xstream.aliasField("CodigoContabil", MovimentoMensal_.class, "codigoContabil");
        xstream.aliasField("Movimento", MovimentoMensal_.class, "movimento");
    }

    /**
     * Opens ContabilExportDialog first: its cancel stops the export (the monitor is cancelled), its
     * stored opening balance replaces the razão's and its other entities' balancetes are added per
     * account and entity, in place of those entities' own accounts.
     */
    @Override
    public void export() {
        // cancelado, movimentos and balancetes are read from the dialog once setVisible returns.
        ContabilExportDialog dialogo = new ContabilExportDialog(null, mes, acesso, tipo);
        dialogo.setVisible(true);
        if (dialogo.cancelado) {
            // Returns before any static is touched, so getBalancete still gives the previous
            // export's document.
            monitor.cancelar();
            return;
        }
        monitor.atualizarStatus("Gerando balancete contábil...");
        BalanceteContabilGeral_ documento = new BalanceteContabilGeral_(getExercicio(), versao);
        DescritorContabil_ descritor = documento.getDescritor();
        // With no CONTABIL_ORGAO row for the orgao, Municipio and Entidade keep whatever the new
        // descritor already holds.
        Vector rs = acesso.getVector("select ID_SIAFI, ID_TRIBUNAL from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(getOrgao()));
        if (!rs.isEmpty()) {
            descritor.Municipio = Util.extrairInteiro(((Object[]) rs.get(0))[0]);
            descritor.Entidade = Util.extrairInteiro(((Object[]) rs.get(0))[1]);
        }
        String escopo = tipo.toString().toUpperCase();
        // Months after 12 are closing months and carry their number in the type. With a scope text
        // of ISOLADO, month 5 gives BALANCETE-ISOLADO-CONTA-CONTABIL and month 13 gives
        // BALANCETE-ISOLADO-ENCERRAMENTO-13-CONTA-CONTABIL. The ten-character prefix BALANCETE- is
        // what armazenar relies on.
        descritor.TipoDocumento = mes <= 12 ? "BALANCETE-" + escopo + "-CONTA-CONTABIL" : "BALANCETE-" + escopo + "-ENCERRAMENTO-" + mes + "-CONTA-CONTABIL";
        descritor.AnoReferencia = getExercicio();
        descritor.MesReferencia = mes;
        try {
            // The saved movements go into a new list, so edits to the document's list leave
            // contasSalvas alone, though the movement objects are shared. Otherwise
            // dialog.movimentos, possibly null, becomes carregar's saldos.
            documento.setMovimentos(contasSalvas != null ? new ArrayList<>(contasSalvas.values()) : carregar(dialogo.movimentos));
        } catch (SQLException e) {
            // On a read failure nothing is written and the statics keep the previous export's
            // documents.
            monitor.adicionarLog("Contas contábeis", "Falha ao ler o razão: " + e.getMessage(), Gravidade.Critico);
            return;
        }
        if (dialogo.balancetes != null) {
            // Keyed by CodigoContabil_ (account plus entity) and kept in insertion order, so the
            // merged list holds the razão's accounts first, then those first seen in the other
            // balancetes.
            Map<CodigoContabil_, MovimentoMensal_> contas = new LinkedHashMap<>();
            for (MovimentoMensal_ m : documento.getMovimentos()) {
                contas.put(m.getCodigoContabil(), m);
            }
            for (BalanceteContabilGeral_ outro : dialogo.balancetes) {
                // Drops this entity's own accounts before adding the balancete's, so an entity
                // found in both the razão and a balancete is counted once, from the balancete. For
                // example, razão rows for entity 2 plus a balancete with Entidade 2 leave only the
                // balancete's entity-2 accounts. A second balancete with the same Entidade removes
                // the first one's accounts as well.
                contas.keySet().removeIf(c -> c.getEntidade() == outro.getDescritor().Entidade);
                for (MovimentoMensal_ m : outro.getMovimentos()) {
                    // putIfAbsent keeps the first movement seen for a code; a later one with the
                    // same code is added into it by somar, which changes that first object in
                    // place, whichever list it came from.
                    MovimentoMensal_ anterior = contas.putIfAbsent(m.getCodigoContabil(), m);
                    if (anterior != null) {
                        MovimentoMensal_.somar(anterior, m, getExercicio(), versao);
                    }
                }
            }
            documento.setMovimentos(new ArrayList<>(contas.values()));
        }
        // The original gets a copiar copy of every movement, so acerto changes to the working
        // document's movements never reach it; the descritor object is shared by both.
        BalanceteContabilGeral_ original = new BalanceteContabilGeral_(getExercicio(), versao);
        original.setDescritor(descritor);
        for (MovimentoMensal_ m : documento.getMovimentos()) {
            original.getMovimentos().add(m.copiar());
        }
        // Both statics are set together from the same run, the original first.
        setBalanceteOriginal(original);
        setBalancete(documento);
        // Without semAcerto, or with a cancelled monitor, nothing is written here and the document
        // lives only in the statics.
        if (semAcerto && !monitor.isCancelado()) {
            try {
                salvar(documento, arquivo, monitor);
            } catch (FileNotFoundException e) {
                // A failed file write is only logged, and storing below still runs.
                monitor.adicionarLog("Contas contábeis", "Falha ao gravar " + arquivo + ": " + e.getMessage(), Gravidade.Critico);
            }
            if (armazenar) {
                armazenar(acesso, acesso.getConexao(), documento);
            }
        }
    }

    /**
     * One movement per analytic account and entity: before the month as opening balance, the month as
     * movement. With saldos (the stored months up to the one before) the opening balance is their
     * closing one instead, and an account found only there comes with its balance and no movement.
     */
    private List<MovimentoMensal_> carregar(Map<CodigoContabil_, MovimentoMensal_> saldos) throws SQLException {
        // For isolado the query is limited to the session's orgao and takes a seventh parameter.
        // For other scopes every orgao's razão is summed, grouped by the entity's audit-court id.
        String orgaos = tipo == TipoBalancete.isolado ? " and R.ID_ORGAO = ?" : "";
        // Sums each level-6 plan account per entity. Columns 4 and 5 are credits and debits of
        // months before the first cutoff, and columns 6 and 7 are those from the cutoff on. All
        // rows are limited to the exercise and to months up to mes.
        String sql = "select P.ID_PLANO, P.NATUREZA, O.ID_TRIBUNAL,"
                + " sum(case when R.MES < ? then R.VL_CREDITO else 0 end), sum(case when R.MES < ? then R.VL_DEBITO else 0 end),"
                + " sum(case when R.MES >= ? then R.VL_CREDITO else 0 end), sum(case when R.MES >= ? then R.VL_DEBITO else 0 end)"
                + " from CONTABIL_RAZAO R"
                + " inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO"
                + " inner join CONTABIL_ORGAO O on O.ID_ORGAO = R.ID_ORGAO"
                + " where P.NIVEL = 6 and R.ID_EXERCICIO = ? and R.MES <= ?" + orgaos
                + " group by P.ID_PLANO, P.NATUREZA, O.ID_TRIBUNAL order by P.ID_PLANO, O.ID_TRIBUNAL";
        List<MovimentoMensal_> movimentos = new ArrayList<>();
        // Without saldos, months after 12 split at 12: for mes 13, months 1 to 11 form the opening
        // balance and months 12 and 13 the movement. With saldos the split is at mes itself, since
        // earlier months come from saldos. For mes 5 either way, months 1 to 4 come before and
        // month 5 is the movement.
        int mesInicial = saldos != null ? mes : Math.min(mes, 12);
        // A copy, so removing matched accounts leaves the caller's map alone; what remains after
        // the query are stored accounts that had no row in it.
        Map<CodigoContabil_, MovimentoMensal_> anteriores = saldos != null ? new LinkedHashMap<>(saldos) : new LinkedHashMap<>();
        try (PreparedStatement ps = acesso.getConexao().prepareStatement(sql)) {
            // Parameters 1 to 4 are the month cutoffs of the four sums, 5 is the exercise and 6
            // the last month.
            for (int i = 1; i <= 4; i++) {
                ps.setInt(i, mesInicial);
            }
            ps.setInt(5, getExercicio());
            ps.setInt(6, mes);
            if (tipo == TipoBalancete.isolado) {
                ps.setString(7, getOrgao());
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    MovimentoMensal_ m = new MovimentoMensal_();
                    m.setCodigoContabil(new CodigoContabil_(rs.getString(1), rs.getInt(3)));
                    // With saldos the razão's earlier months count as zero, because the opening
                    // balance comes from the stored closing balance added below.
                    double creditoAnterior = saldos != null ? 0 : rs.getDouble(4), debitoAnterior = saldos != null ? 0 : rs.getDouble(5);
                    // The natureza column, C or not, is passed as a flag; the boolean result,
                    // together with a stored balance, decides whether the account is listed.
                    boolean movimentado = MovimentoContabil_.atribuirValores(m.getMovimento(), creditoAnterior, debitoAnterior, rs.getDouble(6), rs.getDouble(7), "C".equals(rs.getString(2)));
                    // Removing the stored account marks it as matched, so the loop after the query
                    // does not add it a second time.
                    MovimentoMensal_ anterior = anteriores.remove(m.getCodigoContabil());
                    if (anterior != null) {
                        // Folds the stored closing balance into this account's movement through
                        // saldoFinal.
                        MovimentoContabil_.acumular(m.getMovimento(), saldoFinal(anterior));
                    }
                    // An account with neither a reported movement nor a stored balance is left
                    // out.
                    if (movimentado || anterior != null) {
                        movimentos.add(m);
                    }
                }
            }
        }
        // Stored accounts with no row in the query are appended after the query's rows, carrying
        // their balance with no movement of the month.
        for (MovimentoMensal_ anterior : anteriores.values()) {
            MovimentoMensal_ m = new MovimentoMensal_();
            m.setCodigoContabil(anterior.getCodigoContabil());
            MovimentoContabil_.acumular(m.getMovimento(), saldoFinal(anterior));
            movimentos.add(m);
        }
        return movimentos;
    }

    /** The closing balance of a stored movement as a movement that opens and closes with it. */
    private static MovimentoContabil_ saldoFinal(MovimentoMensal_ anterior) {
        // Opening and closing are both set to the stored closing balance and nature, so
        // accumulating it carries the balance over unchanged.
        MovimentoContabil_ saldo = new MovimentoContabil_();
        saldo.setSaldoInicial(anterior.getMovimento().getSaldoFinal());
        saldo.setNaturezaInicial(anterior.getMovimento().getNaturezaFinal());
        saldo.setSaldoFinal(anterior.getMovimento().getSaldoFinal());
        saldo.setNaturezaFinal(anterior.getMovimento().getNaturezaFinal());
        return saldo;
    }

    /** Text written between the XML declaration and a document: the documents carry no prolog beyond the declaration. */
    public static String cabecalho() {
        return "";
    }

    /** Whether both movements close with the same balance and nature. */
    public static boolean saldosIguais(MovimentoMensal_ m1, MovimentoMensal_ m2) {
        MovimentoContabil_ a = m1.getMovimento(), b = m2.getMovimento();
        // Balances within half a cent count as equal, so 100.004 and 100.000 match while 100.006
        // and 100.000 do not; when the first closing balance is zero, the nature is not compared.
        return Math.abs(a.getSaldoFinal() - b.getSaldoFinal()) < 0.005 && (a.getSaldoFinal() == 0 || String.valueOf(a.getNaturezaFinal()).equals(b.getNaturezaFinal()));
    }

    static XStream novoXStream() {
        // With "_" as the underscore replacement, names containing underscores are written as they
        // are, not doubled.
        XStream xstream = new XStream(new XppDriver(new XmlFriendlyNameCoder("_-", "_")));
        // configurar reads neither mes nor ano, so null and 0 only fill the signature.
        configurar(xstream, null, 0);
        return xstream;
    }

    public static void salvar(BalanceteContabilGeral_ documento, String arquivo, LogOcorrencias monitor) throws FileNotFoundException {
        gravarXml(novoXStream(), documento, arquivo, monitor);
    }

    /** Stores the document, compressed, as the month's accounting file of the orgao under its scope (ISOL, CONS, CONJ). */
    public static void armazenar(Acesso acesso, Connection conexao, BalanceteContabilGeral_ documento) {
        // BALANCETE- is ten characters, so substring(10, 14) is the first four letters of the
        // scope; a type starting BALANCETE-ISOLADO gives ISOL. The file is stored under
        // getOrgao(), not under the descritor's Entidade.
        armazenarXml(conexao, "SYRIRIA - CONTA CONTABIL " + documento.getDescritor().TipoDocumento.substring(10, 14), getOrgao(), documento.getDescritor().AnoExercicio, documento.getDescritor().getMes(),
                novoXStream().toXML(documento), "Falha ao armazenar o balancete contábil.");
    }

    public static Integer getExercicio() {
        // Falls back to AccountingDialogs.exercicio while nothing is set; setExercicio(null)
        // restores the fallback.
        return exercicio == null ? AccountingDialogs.exercicio : exercicio;
    }

    public static void setExercicio(Integer valor) {
        exercicio = valor;
    }

    public static String getOrgao() {
        // Falls back to the session orgao while nothing is set; setOrgao(null) restores the
        // fallback.
        return orgao == null ? AccountingDialogs.ConfigData.idOrgao : orgao;
    }

    public static void setOrgao(String valor) {
        orgao = valor;
    }

    public static BalanceteContabilGeral_ getBalancete() {
        // Null until the first export has finished building its document.
        return balancete;
    }

    public static void setBalancete(BalanceteContabilGeral_ valor) {
        balancete = valor;
    }

    public static BalanceteContabilGeral_ getBalanceteOriginal() {
        return balanceteOriginal;
    }

    public static void setBalanceteOriginal(BalanceteContabilGeral_ valor) {
        balanceteOriginal = valor;
    }

    public static List getRegras() {
        return regras;
    }

    public static void setRegras(List valor) {
        regras = valor;
    }

    public void setUsarCache(boolean usarCache) {
        this.usarCache = usarCache;
    }

    public void setContasSalvas(Map<CodigoContabil_, MovimentoMensal_> contasSalvas) {
        // Pass null to read the razão again; when set, the map's movement objects are used
        // directly, not copied.
        this.contasSalvas = contasSalvas;
    }
}
