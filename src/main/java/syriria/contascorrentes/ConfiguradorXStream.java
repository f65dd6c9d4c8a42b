/*
 * Builds the monthly conta corrente document and keeps it, with a list copy, in static fields for
 * later steps. export fills the descriptor from CONTABIL_ORGAO and gets the entries from
 * contasSalvas or by running every loader in carregar over one connection. Outside isolado it adds
 * other entities' entries, then indexes the entries by key in cache. It writes or stores only when
 * semAcerto is set. configurar and novoXStream fix the element names used by both writing and
 * storing. The statics, including the Acesso of the last constructed instance, are shared by every
 * instance.
 */
package syriria.contascorrentes;

import syriria.LogOcorrencias;
import syriria.SyririaExporter;
import syriria.TipoBalancete;
import syriria.contascorrentes.xml.*;
import syriria.ppl.xml.DescritorContabil_;
import syriria.ppl.xml.MovimentoContabil_;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyNameCoder;
import com.thoughtworks.xstream.io.xml.XppDriver;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.sql.Conjunto;

import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Export of the monthly conta corrente document (DetalheMovimentoMensal_): runs every conta
 * corrente loader over the month (a non-isolated export adds the other entities' documents taken
 * through ImportacaoSyririaDialog), writes the XML file and keeps the document (static) for the
 * acerto steps of BalanceteExporter. configurar sets the XML names of the document.
 */
public class ConfiguradorXStream extends SyririaExporter {

    /** The kinds of entry (and the CPF/CNPJ/identification beans) in document order; an entry's id is its kind's position + 1. */
    public static final List<Class<?>> TIPOS = java.util.Arrays.<Class<?>>asList(ArrecadacaoDiaria_.class, CancelamentoRP_.class, ConcessaoConvenios_.class,
                    CredorFornecedor_.class, CronogramaDesembolsoMensal_.class, DevolucaoAdiantamentos_.class,
                    DisponibilidadeFinanceira_.class, DotacaoOrcamentaria_.class, EmissaoEmpenho_.class,
                    InscricaoRPNaoProcessado_.class, LiquidacaoEmpenho_.class, OrgaoConcessor_.class,
                    RecebimentoConvenios_.class, ReforcoEmpenho_.class, TransferenciaPrevidenciaria_.class,
                    UtilizadoAdiantamentos_.class, VencimentoEmpenho_.class, DespesaComLicitacao_.class,
                    DotacaoUtilizada_.class, PrevisaoReceitaOrcamentaria_.class, AnulacaoEmpenho_.class, PagamentoEmpenho_.class, ReceitaArrecadar_.class,
                    syriria.cadastroscontabeis.xml.CPF_.class, syriria.cadastroscontabeis.xml.CNPJ_.class,
                    syriria.cadastroscontabeis.xml.IdentificacaoEspecial_.class,
                    syriria.cadastroscontabeis.xml.IdentificacaoInscricaoGenerica_.class);

    /**
     * Null means the session's exercise (see getExercicio), and the value is shared by all
     * instances.
     */
    private static Integer exercicio;
    private static String orgao;
    /**
     * detalhe is the working document. detalheOriginal holds a separate list of the same
     * ContaCorrente objects, so editing an entry shows in both, while adding or removing entries
     * does not.
     */
    private static DetalheMovimentoMensal_ detalhe, detalheOriginal;
    private static List regras, lista;
    private static boolean gerarAnulacoes;
    /**
     * Set by every constructor call, and static methods such as getContasEnvioTCE and getAcesso
     * read it. One instance must therefore exist before they are used, and building another
     * switches them to its database.
     */
    private static Acesso acessoAtual;

    private final Acesso acesso;
    private final TipoBalancete tipo;
    private final String versao;
    private boolean usarCache = true;
    /**
     * contasSalvas replaces the loaders when set; cache is rebuilt on each export and keyed by
     * each entry's getChave.
     */
    private Map<String, ContaCorrente> contasSalvas, cache;

    public ConfiguradorXStream(Acesso acesso, TipoBalancete tipo, String versao) {
        this.acesso = acesso;
        acessoAtual = acesso;
        this.tipo = tipo;
        this.versao = versao;
    }

    /** Element names: each document class under its name without the trailing "_". */
    public static void configurar(XStream xstream, Integer mes, int ano) {
        // Lets XStream build any class under syriria when reading these documents back.
        xstream.allowTypesByWildcard(new String[] {"syriria.**"});
        xstream.alias("DetalheMovimentoMensal", DetalheMovimentoMensal_.class);
        xstream.alias("Descritor", DescritorContabil_.class);
        xstream.alias("MovimentoContabil", MovimentoContabil_.class);
        xstream.aliasField("Descritor", syriria.DocumentoSyriria.class, "descritor");
        xstream.aliasField("ContasCorrentes", DetalheMovimentoMensal_.class, "contasCorrentes");
        xstream.aliasField("ContaContabil", ContaCorrente.class, "contaContabil");
        xstream.aliasField("Movimento", ContaCorrente.class, "movimento");
        // A class added to TIPOS needs the trailing underscore, or the last letter of its real
        // name is cut; CPF_ becomes CPF and ArrecadacaoDiaria_ becomes ArrecadacaoDiaria.
        for (Class<?> c : TIPOS) {
            String nome = c.getSimpleName();
            xstream.alias(nome.substring(0, nome.length() - 1), c);
        }
        // The nested ContaCorrente classes keep their full simple names, such as Empenho, since
        // they have no trailing underscore to drop.
        for (Class<?> c : new Class<?>[] {ContaCorrente.Entidade.class, ContaCorrente.Empenho.class,
                ContaCorrente.Identificacao.class, ContaCorrente.Convenio.class}) {
            xstream.alias(c.getSimpleName(), c);
        }
    }

    /** XStream that writes names as configurar gives them (underscores not doubled). */
    static XStream novoXStream() {
        XStream xstream = new XStream(new XppDriver(new XmlFriendlyNameCoder("_-", "_")));
        // configurar reads neither mes nor ano, so null and 0 only fill the signature.
        configurar(xstream, null, 0);
        return xstream;
    }

    @Override
    public void export() {
        monitor.atualizarStatus("Gerando contas correntes...");
        DetalheMovimentoMensal_ documento = new DetalheMovimentoMensal_(getExercicio(), versao);
        preencherDescritor(documento.getDescritor());
        List<ContaCorrente> atuais = new ArrayList<>();
        // Saved entries are used in the map's value order, and no loader runs.
        if (contasSalvas != null) {
            atuais.addAll(contasSalvas.values());
        } else {
            try {
                carregar(atuais);
            } catch (SQLException e) {
                // On a read failure nothing is written, and the statics and cache keep the
                // previous export's state.
                monitor.adicionarLog("Contas correntes", "Falha ao ler os lançamentos: " + e.getMessage(), contabil.Gravidade.Critico);
                return;
            }
        }
        if (tipo != TipoBalancete.isolado) {
            // Outside isolado, other entities' entries are appended after this orgao's entries.
            atuais.addAll(syriria.acerto.ConsolidadorDetalhes.contasOutrasEntidades(janela, mes, acesso, atuais));
        }
        documento.setContasCorrentes(atuais);
        DetalheMovimentoMensal_ original = new DetalheMovimentoMensal_(getExercicio(), versao);
        original.setDescritor(documento.getDescritor());
        // A new list holding the same entry objects, and the descritor object is shared too.
        original.setContasCorrentes(new ArrayList<>(atuais));
        // Rebuilt on every export, so entries of an earlier export never linger. With usarCache
        // off it stays empty, and two entries with the same getChave keep only the later one.
        cache = new HashMap<>();
        if (usarCache) {
            for (ContaCorrente cc : atuais) {
                cache.put(cc.getChave(), cc);
            }
        }
        setDetalheOriginal(original);
        setDetalhe(documento);
        // Writing and storing happen only with semAcerto and a live monitor; otherwise the
        // document lives only in the statics.
        if (semAcerto && !monitor.isCancelado()) {
            try {
                salvar(documento, arquivo, monitor, usarCache);
            } catch (FileNotFoundException e) {
                // A failed file write is only logged, and storing below still runs.
                monitor.adicionarLog("Contas correntes", "Falha ao gravar " + arquivo + ": " + e.getMessage(), contabil.Gravidade.Critico);
            }
            if (armazenar) {
                armazenar(acesso, acesso.getConexao(), documento);
            }
        }
    }

    private void preencherDescritor(DescritorContabil_ descritor) {
        // With no CONTABIL_ORGAO row for the orgao, Municipio and Entidade keep the new
        // descritor's values.
        Vector rs = acesso.getVector("select ID_SIAFI, ID_TRIBUNAL from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(getOrgao()));
        if (!rs.isEmpty()) {
            descritor.Municipio = Util.extrairInteiro(((Object[]) rs.get(0))[0]);
            descritor.Entidade = Util.extrairInteiro(((Object[]) rs.get(0))[1]);
        }
        String escopo = tipo.toString().toUpperCase();
        // Months after 12 are closing months. With a scope text of CONSOLIDADO, month 13 gives
        // BALANCETE-CONSOLIDADO-ENCERRAMENTO-13-CONTA-CORRENTE and month 3 gives
        // BALANCETE-CONSOLIDADO-CONTA-CORRENTE.
        descritor.TipoDocumento = mes <= 12 ? "BALANCETE-" + escopo + "-CONTA-CORRENTE" : "BALANCETE-" + escopo + "-ENCERRAMENTO-" + mes + "-CONTA-CORRENTE";
        descritor.AnoReferencia = getExercicio();
        descritor.MesReferencia = mes;
    }

    /** The orgaos of the export, quoted for an IN list: the session's one, or all for consolidado/conjunto. */
    private Conjunto getOrgaos() {
        Conjunto orgaos = new Conjunto();
        if (tipo == TipoBalancete.isolado) {
            // Each id is quoted because the set goes straight into SQL text.
            orgaos.addElemento(Util.quotarStr(getOrgao()));
        } else {
            // Every orgao in the database is included, in id order, whatever the session orgao is.
            for (Object linha : acesso.getVector("select ID_ORGAO from CONTABIL_ORGAO order by ID_ORGAO")) {
                orgaos.addElemento(Util.quotarStr(((Object[]) linha)[0].toString()));
            }
        }
        return orgaos;
    }

    /** Runs every loader of the month (balances from January up to mes) into contas. */
    public void carregar(List<ContaCorrente> contas) throws SQLException {
        // All loaders share this one connection and the same exercise, orgao set and month.
        Connection c = acesso.getConexao();
        int ano = getExercicio();
        Conjunto orgaos = getOrgaos();
        // The empenho and orgão concessor loaders fill a list of ItemContaCorrente, and each item
        // is then cast to ContaCorrente. Those loaders must therefore produce ContaCorrente
        // objects, or the cast throws ClassCastException.
        List<ItemContaCorrente> itens = new ArrayList<>();
        new ContaCorrenteEmpenho(c, ano, orgaos, mes, monitor, true, acesso, true, versao).loadEmpenhos(itens);
        new ContaCorrenteOrgaoConcessor(c, ano, orgaos, mes, monitor, true, true).loadOrgaoConcessor(itens);
        for (ItemContaCorrente item : itens) {
            contas.add((ContaCorrente) item);
        }
        // The remaining loaders append to contas directly in this order, and each receives the
        // list holding what earlier loaders added.
        new AdiantamentosContas(c, ano, orgaos, mes, monitor, true, acesso, true).carregarAdiantamentos(contas);
        new ArrecadacaoDiariaCarga(c, ano, orgaos, mes, monitor, true, true, versao).loadMovimentos(contas);
        new CancelamentoRestosPagar(c, ano, orgaos, mes, monitor, true, true).loadMovimentos(contas);
        new ContasCorrentesConvenios(c, ano, orgaos, mes, monitor, false, acesso, true).gerarContasCorrentes(contas);
        new ContasCorrentesVencimentos(c, ano, orgaos, mes, monitor, true, true).carregarVencimentos(contas);
        new CronogramaDesembolsoMensalLoader(c, ano, orgaos, mes, monitor, false, true).carregarCronograma(contas);
        new DevolucaoAdiantamentos(c, ano, orgaos, mes, monitor, true, acesso, true).loadMovimentos(contas);
        new DisponibilidadeFinanceiraLoader(c, ano, orgaos, mes, monitor, true, true).loadInto(contas);
        new DotacaoContaCorrente(c, ano, orgaos, mes, monitor, true, true, getOrgao()).carregarMovimentos(contas);
        new GeradorRecebimentos(c, ano, orgaos, mes, monitor, false, acesso, true).calcularMovimentos(contas);
        new LiquidacaoEmpenhoContas(c, ano, orgaos, mes, monitor, true, true).carregarLiquidacoes(contas);
        new ReforcoEmpenhoLoader(c, ano, orgaos, mes, monitor, false, true).carregarReforcos(contas);
        new RestosNaoProcessadosLoader(c, ano, orgaos, mes, monitor, true, true).loadInto(contas);
        new TransferenciaPrevidenciariaLoader(c, ano, orgaos, mes, monitor, false, true).carregarTransferencias(contas);
    }

    /** Writes the document as ISO-8859-1 XML. */
    public static void salvar(DetalheMovimentoMensal_ documento, String arquivo, LogOcorrencias monitor, boolean usouCache) throws FileNotFoundException {
        gravarXml(novoXStream(), documento, arquivo, monitor);
    }

    /** Stores the document, compressed, as the month's conta corrente file of the orgao under its scope (ISOL, CONS, CONJ). */
    public static void armazenar(Acesso acesso, Connection conexao, DetalheMovimentoMensal_ documento) {
        // TipoDocumento begins with the ten characters BALANCETE-, so substring(10, 14) is the
        // first four letters of the scope, e.g. CONS for CONSOLIDADO. The file is stored under
        // getOrgao(), not under the descritor's Entidade.
        armazenarXml(conexao, "SYRIRIA - CONTA CORRENTE " + documento.getDescritor().TipoDocumento.substring(10, 14), getOrgao(), documento.getDescritor().AnoExercicio, documento.getDescritor().getMes(),
                novoXStream().toXML(documento), "Falha ao armazenar as contas correntes.");
    }

    /** The analytic accounts of the exercise's plan: the accounts the audit court receives. */
    public static java.util.Set<String> getContasEnvioTCE(int exercicio) {
        java.util.Set<String> contas = new java.util.HashSet<>();
        // Reads through acessoAtual, so an instance must exist first. The exercise is the
        // argument, not getExercicio, and a null id would become the text "null".
        for (Object linha : acessoAtual.getVector("select ID_PLANO from CONTABIL_PLANO_CONTA where NIVEL = 6 and ID_EXERCICIO = " + exercicio)) {
            contas.add(String.valueOf(((Object[]) linha)[0]));
        }
        return contas;
    }

    /** Whether the account closes in month 13 (syriria.acerto.AcertoRegras: no such account is known). */
    public static boolean isContaEncerramento13(String conta) {
        // Looks up the static exercise through getExercicio rather than taking one as an argument.
        return syriria.acerto.AcertoRegras.getContasEncerramento13(getExercicio()).contains(conta);
    }

    /**
     * Whether the acerto generates empenho annulments for the debit-blocked accounts it keeps. No
     * setting names it and no account is known to be blocked (AcertoRegras), so it stays off.
     */
    public static boolean getDadosAcerto() {
        return gerarAnulacoes;
    }

    /** The orgaos' bank accounts, as the cadastro entries of the cadastros contábeis document. */
    public List<syriria.cadastroscontabeis.ContaCadastro> getContasCadastro() {
        List<syriria.cadastroscontabeis.ContaCadastro> contas = new ArrayList<>();
        // The plan join is a left join, so a bank account with no plan entry still appears; the
        // orgao set is written into the SQL as getOrgaos renders it.
        String sql = "select C.ID_CONTA, P.ID_PLANO, C.AGENCIA, C.DIGITO_AGENCIA, C.NUMERO, C.DIGITO_CONTA, C.NOME from CONTABIL_CONTA C"
                + " left join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = C.ID_REGPLANO where C.ID_ORGAO in " + getOrgaos() + " order by C.ID_CONTA";
        for (Object linha : acesso.getVector(sql)) {
            Object[] r = (Object[]) linha;
            // Each branch and account number is joined to its check digit with no separator, so
            // agency 1234 with digit 5 gives 12345.
            contas.add(new syriria.cadastroscontabeis.ContaCadastro(Util.extrairStr(r[0]), Util.extrairStr(r[1]),
                    Util.extrairStr(r[2]) + Util.extrairStr(r[3]), Util.extrairStr(r[4]) + Util.extrairStr(r[5]), Util.extrairStr(r[6])));
        }
        return contas;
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

    /** The database of the last export built (the cadastros step stores through it). */
    public static Acesso getAcesso() {
        return acessoAtual;
    }

    public static DetalheMovimentoMensal_ getDetalhe() {
        return detalhe;
    }

    public static void setDetalhe(DetalheMovimentoMensal_ valor) {
        detalhe = valor;
    }

    public static DetalheMovimentoMensal_ getDetalheOriginal() {
        return detalheOriginal;
    }

    public static void setDetalheOriginal(DetalheMovimentoMensal_ valor) {
        detalheOriginal = valor;
    }

    public static List getRegras() {
        return regras;
    }

    public static void setLista(List valor) {
        lista = valor;
    }

    public void setUsarCache(boolean usarCache) {
        this.usarCache = usarCache;
    }

    public Map<String, ContaCorrente> getCache() {
        // Null whenever usarCache is off, even though export built an empty map, and null before
        // the first export either way.
        return usarCache ? cache : null;
    }

    public void setContasSalvas(Map<String, ContaCorrente> contasSalvas) {
        // Pass null to run the loaders again; when set, the map's values become the document's
        // entries without being copied.
        this.contasSalvas = contasSalvas;
    }

    public void setContas(List<ContaCorrente> contas) {
        // Replaces only the working document's list, so detalheOriginal keeps its own; before any
        // export this does nothing.
        if (detalhe != null) {
            detalhe.setContasCorrentes(contas);
        }
    }
}
