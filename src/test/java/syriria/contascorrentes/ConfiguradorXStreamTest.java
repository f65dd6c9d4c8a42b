/*
 * Tests the monthly contas correntes export and the full balancete export against a seeded test
 * database. orcar wipes one organ's data and rebuilds a small budget: plan accounts, events whose
 * items link them, units, a ficha with its dotação and a bank account. It then posts the dotação
 * with Contabilizacao. Tests add empenho, liquidação, payment or adiantamento rows, post them,
 * export, and check the XML text and the export monitor. Every export sets the static session
 * exercise and organ and puts them back in finally. exportarBalancete, exportarMes and ler are
 * shared with other tests for organ SYR25.
 */
package syriria.contascorrentes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import syriria.BalanceteExporter;
import syriria.TipoBalancete;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.ppl.xml.MovimentoContabil_;

import com.thoughtworks.xstream.XStream;

import comum.Contabilizacao;

import contabil.AccountingDialogs;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.function.Consumer;

import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.JanelasTeste;
import testsupport.LinhasTeste;

public class ConfiguradorXStreamTest {

    /**
     * Organ and exercise used by the contas correntes tests; the balancete helpers use SYR25 and
     * 2092.
     */
    private static final String ORGAO = "SYR17";
    private static final int ANO = 2091;

    /**
     * Plan accounts (ID_REGPLANO base+1..base+8) and the events PAD, EMO, LEO and PGO of the organ (ID_TRIBUNAL tribunal) in the
     * exercise, its unit 0201 (UE 3) under 0200 (UO 2), subfunção 122 of função 04, despesa 33900415, the bank account 7 and
     * ficha 1 with that classification and the dotação valor, posted (PAD) on the first day of the month with Contabilizacao
     * as the fixação da despesa is.
     */
    private static void orcar(String orgao, int ano, int tribunal, int base, int mes, double dotacao) throws Exception {
        // Clears every organ-keyed table the tests write, ending with the organ row, so reruns
        // start from nothing.
        for (String tabela : new String[] {"CONTABIL_DIARIO", "CONTABIL_RAZAO", "CONTABIL_MOVIMENTO_BANCO", "CONTABIL_PAGAMENTO", "CONTABIL_LIQUIDACAO",
                "CONTABIL_ADIANTAMENTO", "CONTABIL_EMPENHO", "CONTABIL_FICHA_DESPESA", "CONTABIL_UNIDADE", "FORNECEDOR", "CONTABIL_CONTA", "CONTABIL_TRIBUNAL_ARQUIVO", "CONTABIL_ORGAO"}) {
            LinhasTeste.executar("delete from " + tabela + " where ID_ORGAO = ?", orgao);
        }
        // These tables are not keyed by organ here, so the rows in the organ's ID block
        // base..base+99 are cleared instead.
        LinhasTeste.executar("delete from CONTABIL_EVENTO_ITEM where ID_ITEM between ? and ?", base, base + 99);
        LinhasTeste.executar("delete from CONTABIL_EVENTO where ID_EVENTO between ? and ?", base, base + 99);
        LinhasTeste.executar("delete from CONTABIL_PLANO_CONTA where ID_REGPLANO between ? and ?", base, base + 99);
        LinhasTeste.executar("delete from CONTABIL_DESPESA where ID_REGDESPESA = ?", base);
        LinhasTeste.executar("delete from CONTABIL_FUNCAO where ID_REGFUNCAO between ? and ?", base, base + 1);
        // ID_SIAFI is tribunal + 6200; tribunal 925 gives 7125, which the balancete file names and
        // the municipality tag carry.
        LinhasTeste.executar("insert into CONTABIL_ORGAO (ID_ORGAO, ID_SIAFI, ID_TRIBUNAL, NOME) values (?, ?, ?, 'Prefeitura teste')", orgao, tribunal + 6200, tribunal);
        // Each entry is a nine-digit plan code followed by its nature letter.
        String[] contas = {"522110000D", "622110000C", "622120100C", "522910100D", "622910100C", "622910300C", "891110000D", "111110100D"};
        for (int i = 0; i < contas.length; i++) {
            // Entry i gets ID_REGPLANO base+1+i. For example, "111110100D" at index 7 becomes
            // base+8, the plan ID given to bank account 7.
            LinhasTeste.executar("insert into CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_EXERCICIO, ID_PLANO, NATUREZA, NIVEL, NOME) values (?, ?, ?, ?, 6, 'Conta teste')",
                    base + 1 + i, ano, contas[i].substring(0, 9), contas[i].substring(9));
        }
        // evento: {débito, crédito} por item, na ordem de contas
        Object[][] eventos = {{"PAD", 1, 2}, {"EMO", 2, 3}, {"EMO", 4, 5}, {"LEO", 5, 6}, {"PGO", 7, 8}};
        // Event i and its single item share ID base+i. For example, PAD with base 91700 debits
        // 91701 (522110000) and credits 91702 (622110000). The two EMO rows give one empenho two
        // items under the same type.
        for (int i = 0; i < eventos.length; i++) {
            LinhasTeste.executar("insert into CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_EXERCICIO, NOME) values (?, ?, ?, 'Evento teste')", base + i, eventos[i][0], ano);
            LinhasTeste.executar("insert into CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) values (?, ?, ?, ?, ?)",
                    base + i, base + i, eventos[i][0], base + (Integer) eventos[i][1], base + (Integer) eventos[i][2]);
        }
        // Unit 0201 is a child of 0200, with 3 and 2 as their ID_TRIBUNAL.
        LinhasTeste.executar("insert into CONTABIL_UNIDADE (ID_UNIDADE, ID_EXERCICIO, ID_ORGAO, ID_TRIBUNAL, NOME) values ('0200', ?, ?, 2, 'Secretaria')", ano, orgao);
        LinhasTeste.executar("insert into CONTABIL_UNIDADE (ID_UNIDADE, ID_PARENTE, ID_EXERCICIO, ID_ORGAO, ID_TRIBUNAL, NOME) values ('0201', '0200', ?, ?, 3, 'Gabinete')", ano, orgao);
        LinhasTeste.executar("insert into CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, NIVEL, NOME) values (?, '04', 1, 'Administração')", base);
        LinhasTeste.executar("insert into CONTABIL_FUNCAO (ID_REGFUNCAO, ID_PARENTE, ID_FUNCAO, NIVEL, NOME) values (?, ?, '122', 2, 'Administração geral')", base + 1, base);
        LinhasTeste.executar("insert into CONTABIL_DESPESA (ID_REGDESPESA, ID_EXERCICIO, ID_DESPESA, NIVEL, NOME) values (?, ?, '33900415', 6, 'Despesa teste')", base, ano);
        // Ficha 1 ties unit 0201, despesa base, subfunção base+1 and the dotação as VL_ORCADA.
        LinhasTeste.executar("insert into CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_UNIDADE, ID_REGDESPESA, ID_REGFUNCAO, ID_PROGRAMA, ID_PROJETO,"
                + " ID_RECURSO, ID_APLICACAO, VL_ORCADA) values (1, ?, ?, '0201', ?, ?, '0001', '2001', '01', '0110000', ?)", ano, orgao, base, base + 1, dotacao);
        LinhasTeste.executar("insert into CONTABIL_CONTA (ID_CONTA, ID_ORGAO, AGENCIA, NUMERO, NOME, ID_REGPLANO, ID_RECURSO) values (7, ?, '1234', '56789', 'Conta movimento', ?, '0110000')",
                orgao, base + 8);
        // Dated the first of the month. For example, mes 3 in 2091 gives "01/03/2091".
        Contabilizacao.LanctoEscriturar l = lancamento("PAD", 1, 1, String.format("01/%02d/%d", mes, ano), dotacao, orgao, ano);
        // The posting runs in its own transaction, committed and closed before orcar returns.
        Connection c = BancoTeste.acesso().novaTransacao();
        Contabilizacao.processarFixacaoDespesa(c, l, '0', 0.0, '0', ano, orgao);
        c.commit();
        c.close();
    }

    /** An entry of ficha 1 (aplicação 0110000) as the screens fill it. */
    private static Contabilizacao.LanctoEscriturar lancamento(String tipo, int id, int idRegEmpenho, String data, double valor, String orgao, int ano) {
        // Fixed ficha 1, aplicação 0110000, supplier 5 and bank account 7 match the rows orcar and
        // the tests insert.
        Contabilizacao.LanctoEscriturar l = new Contabilizacao.LanctoEscriturar();
        l.id_lancto = id;
        l.tipo_evento = tipo;
        l.evento = tipo;
        l.id_regempenho = idRegEmpenho;
        l.id_ficha = 1;
        l.data = data;
        l.valor = valor;
        l.id_orgao = orgao;
        l.id_exercicio = ano;
        l.id_exercicio_ficha = ano;
        l.id_aplicacao = "0110000";
        l.id_recurso = "01000000";
        l.id_fornecedor = 5;
        l.id_conta = 7;
        return l;
    }

    /**
     * March of a budgeted ficha whose empenho (EMO, modalidade 5, credor CNPJ), liquidação and payment are posted with
     * Contabilizacao: the month's contas correntes list the dotação, the empenho, its liquidação, its due date and the bank's
     * fonte with the postings' values and accounts and the ficha's classification.
     */
    @Test
    public void contasCorrentesDoMesListamOsLancamentosDoEmpenhoEDaDotacao() throws Exception {
        // base 91700 puts every row of this test in the ID block that orcar clears.
        int base = 91700;
        orcar(ORGAO, ANO, 917, base, 3, 1000);
        // These rows are removed by ID, not by organ, so a row with the same ID under another
        // organ cannot block the inserts.
        LinhasTeste.executar("delete from CONTABIL_EMPENHO where ID_REGEMPENHO = ?", base);
        LinhasTeste.executar("delete from CONTABIL_LIQUIDACAO where ID_LIQUIDACAO = ?", base);
        LinhasTeste.executar("delete from CONTABIL_PAGAMENTO where ID_PAGTO = ?", base);
        // Supplier type 1 with a CNPJ. The CNPJ must show up in the exported empenho.
        LinhasTeste.executar("insert into FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, ID_TIPO, CPF_CNPJ, NOME) values (5, ?, 1, '11222333000181', 'Fornecedor teste')", ORGAO);
        LinhasTeste.executar("insert into CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_FORNECEDOR, ID_SUBELEMENTO,"
                + " ID_MODALIDADE, TIPO_EMPENHO, DATA, VALOR) values (?, 4711, 0, 'EMO', ?, ?, 1, 5, ?, 5, 'O', ?, 300)",
                base, ANO, ORGAO, base, java.sql.Date.valueOf(ANO + "-03-05"));
        // Liquidation on 10 March, due 10 April; the due date is expected as "2091-04-10".
        LinhasTeste.executar("insert into CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ANULACAO, DATA, VENCIMENTO, VALOR) values (?, ?, ?, ?, 'N', ?, ?, 300)",
                base, base, ANO, ORGAO, java.sql.Date.valueOf(ANO + "-03-10"), java.sql.Date.valueOf(ANO + "-04-10"));
        LinhasTeste.executar("insert into CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ANULACAO, DATA, ID_CONTA, VALOR) values (?, ?, ?, ?, 'N', ?, 7, 300)",
                base, base, ANO, ORGAO, java.sql.Date.valueOf(ANO + "-03-20"));
        // Empenho and liquidação post in one transaction that is committed before the payment. The
        // payment is posted through the access object on its own.
        Connection c = BancoTeste.acesso().novaTransacao();
        Contabilizacao.escriturarEmpenho(c, lancamento("EMO", base, base, "05/03/" + ANO, 300, ORGAO, ANO), false);
        Contabilizacao.escrituracao(c, lancamento("LEO", base, base, "10/03/" + ANO, 300, ORGAO, ANO), false);
        c.commit();
        c.close();
        Contabilizacao.escriturarPagto_inserir(BancoTeste.acesso(), lancamento("PGO", base, base, "20/03/" + ANO, 300, ORGAO, ANO));

        // Isolated scope, version "A".
        ConfiguradorXStream corrente = new ConfiguradorXStream(BancoTeste.acesso(), TipoBalancete.isolado, "A");
        String xml = exportarCorrentes(corrente, ORGAO, 3);
        // The message shows how many ocorrências were logged if the monitor reports an error.
        assertFalse(String.valueOf(corrente.monitor.getOcorrencias().size()), corrente.monitor.temErro());
        XStream leitor = new XStream();
        ConfiguradorXStream.configurar(leitor, null, 0);
        Map<String, MovimentoContabil_> movimentos = new HashMap<String, MovimentoContabil_>();
        // Keys are the conta corrente's class name plus its account. A second entry with the same
        // pair would overwrite the first.
        for (ContaCorrente cc : ((DetalheMovimentoMensal_) leitor.fromXML(xml)).getContasCorrentes()) {
            movimentos.put(cc.getClass().getSimpleName() + " " + cc.getContaContabil(), cc.getMovimento());
        }
        // Seven distinct class and account pairs are expected.
        assertEquals(xml, 7, movimentos.size());
        // The PAD item moves the 1000 dotação from debit 522110000 to credit 622110000.
        assertEquals(1000, movimentos.get("DotacaoOrcamentaria_ 522110000").getDebito(), 0.001);
        assertEquals(1000, movimentos.get("DotacaoOrcamentaria_ 622110000").getCredito(), 0.001);
        // EMO's first item debits 622110000 and credits 622120100 by the empenho's 300.
        assertEquals(300, movimentos.get("DotacaoOrcamentaria_ 622110000").getDebito(), 0.001);
        assertEquals(300, movimentos.get("DotacaoOrcamentaria_ 622120100").getCredito(), 0.001);
        // EMO's second item debits 522910100. LEO credits 622910300. PGO debits 891110000 and
        // credits the bank account's 111110100, matching the index pairs 4-5, 5-6 and 7-8.
        assertEquals(300, movimentos.get("EmissaoEmpenho_ 522910100").getDebito(), 0.001);
        assertEquals(300, movimentos.get("LiquidacaoEmpenho_ 622910300").getCredito(), 0.001);
        assertEquals(300, movimentos.get("VencimentoEmpenho_ 891110000").getDebito(), 0.001);
        assertEquals(300, movimentos.get("DisponibilidadeFinanceira_ 111110100").getCredito(), 0.001);
        for (String esperado : new String[] {"<numero>4711</numero>", "11222333000181", "33900415", "<funcao>04</funcao>", "<subfuncao>122</subfuncao>", "2091-04-10"}) {
            assertTrue(esperado + "\n" + xml, xml.contains(esperado));
        }
    }

    /** Writes the month's contas correntes of the organ (exercise ANO) to a file as the export does, and reads it back. */
    private static String exportarCorrentes(ConfiguradorXStream corrente, String orgao, int mes) throws Exception {
        // The session exercise and organ are swapped in for the export and restored in finally.
        int exercicio = AccountingDialogs.exercicio;
        String orgaoSessao = AccountingDialogs.ConfigData.idOrgao;
        AccountingDialogs.exercicio = ANO;
        AccountingDialogs.ConfigData.idOrgao = orgao;
        File arquivo = File.createTempFile("corrente", ".xml");
        corrente.mes = mes;
        // The export runs without acerto.
        corrente.semAcerto = true;
        corrente.arquivo = arquivo.getPath();
        try {
            corrente.export();
        } finally {
            AccountingDialogs.exercicio = exercicio;
            AccountingDialogs.ConfigData.idOrgao = orgaoSessao;
        }
        // Read as ISO-8859-1, then the temp file is deleted.
        String xml = new String(Files.readAllBytes(arquivo.toPath()), StandardCharsets.ISO_8859_1);
        arquivo.delete();
        return xml;
    }

    /**
     * An adiantamento whose empenho's credor has an invalid CPF, its baixa (ADU, 894320000) posted with Contabilizacao as
     * Recontabilizador posts it: the month's contas correntes leave it out and report the CPF as a critical fault.
     */
    @Test
    public void contasCorrentesRecusamAdiantamentoDeCpfInvalido() throws Exception {
        // The same base and March budget as the empenho test.
        int base = 91700;
        orcar(ORGAO, ANO, 917, base, 3, 1000);
        // 894320000 gets ID base+9 and 999999999 gets base+10, chosen by the leading "8".
        for (String conta : new String[] {"894320000", "999999999"}) {
            LinhasTeste.executar("insert into CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_EXERCICIO, ID_PLANO, NATUREZA, NIVEL, NOME) values (?, ?, ?, 'D', 6, 'Conta teste')",
                    base + (conta.startsWith("8") ? 9 : 10), ANO, conta);
        }
        // Event ADU (base+9) debits 894320000 and credits 999999999.
        LinhasTeste.executar("insert into CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_EXERCICIO, NOME) values (?, 'ADU', ?, 'Baixa de adiantamento')", base + 9, ANO);
        LinhasTeste.executar("insert into CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) values (?, ?, 'ADU', ?, ?)", base + 9, base + 9, base + 9, base + 10);
        // Supplier 5 is type 2 here, holding the CPF the export must refuse.
        LinhasTeste.executar("insert into FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, ID_TIPO, CPF_CNPJ, NOME) values (5, ?, 2, '12345678900', 'Servidor teste')", ORGAO);
        LinhasTeste.executar("insert into CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_FORNECEDOR, ID_SUBELEMENTO,"
                + " ID_MODALIDADE, TIPO_EMPENHO, DATA, VALOR) values (?, 4712, 0, 'EMO', ?, ?, 1, 5, ?, 5, 'O', ?, 80)", base, ANO, ORGAO, base, java.sql.Date.valueOf(ANO + "-03-02"));
        // The adiantamento runs from 2 to 11 March; its baixa below is posted on 11 March for the
        // full 80.
        LinhasTeste.executar("insert into CONTABIL_ADIANTAMENTO (ID_ADIANTAMENTO, ID_EXERCICIO, ID_ORGAO, ID_REGEMPENHO, DATA, DT_TERMINO, VALOR) values (?, ?, ?, ?, ?, ?, 80)",
                base, ANO, ORGAO, base, java.sql.Date.valueOf(ANO + "-03-02"), java.sql.Date.valueOf(ANO + "-03-11"));
        Connection c = BancoTeste.acesso().novaTransacao();
        Contabilizacao.escrituracao(c, lancamento("ADU", base, base, "11/03/" + ANO, 80, ORGAO, ANO), false);
        c.commit();
        c.close();

        ConfiguradorXStream corrente = new ConfiguradorXStream(BancoTeste.acesso(), TipoBalancete.isolado, "A");
        String xml = exportarCorrentes(corrente, ORGAO, 3);
        // The dotação still exports, but neither empenho 4712 nor the CPF may appear in the XML.
        assertTrue(xml, xml.contains("<DotacaoOrcamentaria>") && !xml.contains("4712") && !xml.contains("12345678900"));
        boolean registrado = false;
        for (syriria.LogOcorrencias.Ocorrencia o : corrente.monitor.getOcorrencias()) {
            // Some ocorrência detail must name the CPF, and the monitor must flag an error.
            registrado |= o.detalhe != null && o.detalhe.contains("12345678900");
        }
        assertTrue(registrado && corrente.monitor.temErro());
    }
    private static final String ORGAO_BALANCETE = "SYR25";
    private static final int ANO_BALANCETE = 2092;

    /**
     * Writes the month-1 balancete of organ SYR25 (ID_SIAFI 7125, ID_TRIBUNAL 925) into a new
     * folder through BalanceteExporter, as the Exportação menu does: the dotação of 150.25 of one
     * ficha posted (522110000 / 622110000, two contas correntes of dotação) and one bank account.
     */
    public static File exportarBalancete(boolean semAcerto, boolean armazenar) throws Exception {
        // base 92500 and tribunal 925 give ID_SIAFI 7125; the ficha is budgeted in month 1 at
        // 150.25.
        orcar(ORGAO_BALANCETE, ANO_BALANCETE, 925, 92500, 1, 150.25);
        // Month 1, isolated, no saldo anterior. The only window answer presses F6.
        return exportarMes(1, TipoBalancete.isolado, false, semAcerto, armazenar, janela -> JanelasTeste.clicar(janela, "F6 - Ok"));
    }

    /**
     * Exports the month of organ SYR25 (as exportarBalancete sets it) in the scope into a new folder
     * from its session, answering in turn the windows the export opens (ContabilExportDialog starting
     * with or without "saldo anterior").
     */
    @SafeVarargs
    public static File exportarMes(int mes, TipoBalancete tipo, boolean saldoAnterior, boolean semAcerto, boolean armazenar, Consumer<Window>... respostas) throws Exception {
        // Each call writes into a new temp folder.
        File pasta = Files.createTempDirectory("balancete").toFile();
        int exercicio = AccountingDialogs.exercicio;
        String orgao = AccountingDialogs.ConfigData.idOrgao;
        AccountingDialogs.exercicio = ANO_BALANCETE;
        AccountingDialogs.ConfigData.idOrgao = ORGAO_BALANCETE;
        // A static flag read by the export; it is set to true in finally whatever value it had
        // before.
        ExportContasCorrentesDialog.saldoAnterior = saldoAnterior;
        BalanceteExporter exportador = new BalanceteExporter(BancoTeste.acesso(), tipo);
        exportador.setExercicio(ANO_BALANCETE);
        exportador.setOrgao(ORGAO_BALANCETE);
        exportador.mes = mes;
        exportador.arquivo = pasta.getPath();
        exportador.semAcerto = semAcerto;
        exportador.armazenar = armazenar;
        try {
            // Runs the export while the given answers handle the windows it opens.
            JanelasTeste.responder(exportador::export, respostas);
        } finally {
            AccountingDialogs.exercicio = exercicio;
            AccountingDialogs.ConfigData.idOrgao = orgao;
            ExportContasCorrentesDialog.saldoAnterior = true;
            // The exercise and organ set on both XML configurators are cleared to null after every
            // export.
            ConfiguradorXStream.setExercicio(null);
            ConfiguradorXStream.setOrgao(null);
            syriria.contascontabeis.SyririaContasXmlConfig.setExercicio(null);
            syriria.contascontabeis.SyririaContasXmlConfig.setOrgao(null);
        }
        // Checked after the statics are restored, so a failing export does not leave the session
        // changed.
        assertFalse(String.valueOf(exportador.monitor.getOcorrencias().size()), exportador.monitor.temErro());
        return pasta;
    }

    /**
     * Returns the first file in listing order whose name ends with fim, read as ISO-8859-1; fails
     * when there is none.
     */
    public static String ler(File pasta, String fim) throws Exception {
        for (File f : pasta.listFiles()) {
            if (f.getName().endsWith(fim)) {
                return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
            }
        }
        throw new AssertionError("sem arquivo " + fim + " em " + pasta);
    }

    /**
     * The first pass runs without acerto and is not stored; the second runs with acerto and stores
     * its files.
     */
    @Test
    public void balanceteEscreveContabilCorrentesECadastrosComESemAcerto() throws Exception {
        for (boolean semAcerto : new boolean[] {true, false}) {
            File pasta = exportarBalancete(semAcerto, !semAcerto);
            String contabil = ler(pasta, "_contabil.xml"), corrente = ler(pasta, "_corrente.xml"), cadastro = ler(pasta, "_cadastro.xml");
            assertTrue(contabil, contabil.contains("<TipoDocumento>BALANCETE-ISOLADO-CONTA-CONTABIL</TipoDocumento>"));
            assertTrue(contabil, contabil.contains("<conta>522110000</conta>") && contabil.contains("<entidade>925</entidade>") && contabil.contains("<debito>150.25</debito>"));
            assertTrue(corrente, corrente.contains("<DotacaoOrcamentaria>") && corrente.contains("<debito>150.25</debito>"));
            assertTrue(cadastro, cadastro.contains("<DomicilioBancario>") && cadastro.contains("<codigoVinculado>111110100</codigoVinculado>") && cadastro.contains("<Municipio>7125</Municipio>"));
            // Every name starts with SIAFI 7125, tribunal 925, the year, the two-digit month and
            // the scope.
            assertTrue(pasta.listFiles()[0].getName(), pasta.listFiles()[0].getName().startsWith("7125_925_ano2092_mes01_isolado_"));
        }
        // orcar clears CONTABIL_TRIBUNAL_ARQUIVO for the organ on each pass, so only the second
        // pass's three files remain.
        Vector armazenados = BancoTeste.acesso().getVector("select DESCRICAO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where ID_ORGAO = '" + ORGAO_BALANCETE + "' and MES_REFERENCIA = 1 order by DESCRICAO");
        assertEquals(3, armazenados.size());
        // In DESCRICAO order the conta corrente file comes last.
        assertEquals("SYRIRIA - CONTA CORRENTE ISOL", ((Object[]) armazenados.get(2))[0]);
        // stored as the program's readers (Balancetes Exportados) unzip them
        String armazenado = new String(syriria.ExportedBalancesFrame.unzip((byte[]) ((Object[]) armazenados.get(1))[1]), StandardCharsets.ISO_8859_1);
        assertTrue(armazenado, armazenado.contains("<conta>522110000</conta>"));
    }

    /**
     * Month 2 exported with "saldo anterior" opens with the closing balance of the stored month 1
     * (150.25), not with the razão's month 1 (changed to 100 since).
     */
    @Test
    public void saldoAnteriorVemDosMesesArmazenados() throws Exception {
        // Month 1 is exported with acerto and stored, closing at 150.25.
        exportarBalancete(false, true);
        // The razão for month 1 now says 100. A stored-month opening therefore gives 150.25, and a
        // razão opening would give 100.
        LinhasTeste.executar("update CONTABIL_RAZAO set VL_DEBITO = 100 where ID_ORGAO = ? and MES = 1", ORGAO_BALANCETE);
        // Plan 92501 is base+1, account 522110000; month 2 adds a debit of 10 there.
        LinhasTeste.executar("insert into CONTABIL_RAZAO (ID_EXERCICIO, ID_ORGAO, ID_REGPLANO, MES, VL_CREDITO, VL_DEBITO) values (?, ?, 92501, 2, 0, 10)", ANO_BALANCETE, ORGAO_BALANCETE);

        // Month 2 with saldo anterior, without acerto and not stored.
        String contabil = ler(exportarMes(2, TipoBalancete.isolado, true, true, false, janela -> JanelasTeste.clicar(janela, "F6 - Ok")), "_contabil.xml");
        // 150.25 opening + 10 debit = 160.25 closing.
        assertTrue(contabil, contabil.contains("<saldoInicial>150.25</saldoInicial>") && contabil.contains("<debito>10.0</debito>") && contabil.contains("<saldoFinal>160.25</saldoFinal>"));
    }
}
