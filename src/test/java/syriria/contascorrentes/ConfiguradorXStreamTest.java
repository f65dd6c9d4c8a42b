package syriria.contascorrentes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import syriria.BalanceteExporter;
import syriria.LogOcorrencias;
import syriria.TipoBalancete;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;

import com.thoughtworks.xstream.XStream;

import contabil.AccountingDialogs;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;
import java.util.function.Consumer;

import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.JanelasTeste;
import testsupport.LinhasTeste;

public class ConfiguradorXStreamTest {

    private static final String ORGAO = "SYR17";
    private static final int ANO = 2091;

    @Test
    public void exportaContasCorrentesDoMesERecusaCpfInvalido() throws Exception {
        LinhasTeste.executar("delete from CONTABIL_ORGAO where ID_ORGAO = ?", ORGAO);
        LinhasTeste.executar("delete from SYRIRIA_CANCELAMENTO_RP where ID_ORGAO = ?", ORGAO);
        LinhasTeste.executar("delete from SYRIRIA_UTILIZADO_ADIANTAMENTO where ID_ORGAO = ?", ORGAO);
        LinhasTeste.executar("insert into CONTABIL_ORGAO (ID_ORGAO, ID_SIAFI, ID_TRIBUNAL, NOME) values (?, '7107', 917, 'Prefeitura teste')", ORGAO);
        LinhasTeste.executar("insert into SYRIRIA_CANCELAMENTO_RP (ID_ORGAO, ID_EXERCICIO, ID_PLANO_DEBITO, ID_PLANO_CREDITO, NATUREZA_DEBITO, NATUREZA_CREDITO,"
                + " ID_TRIBUNAL, UO, UE, ID_EMPENHO, ID_EXERCICIO_EMP, DATA, VALOR, MES) values (?, ?, '631910000', '999999999', 'D', 'C', 917, 2, 3, 4711, 2090, '2091-03-10', 150.25, 3)", ORGAO, ANO);
        LinhasTeste.executar("insert into SYRIRIA_UTILIZADO_ADIANTAMENTO (ID_ORGAO, ID_EXERCICIO, ID_PLANO_DEBITO, ID_PLANO_CREDITO, NATUREZA_DEBITO, NATUREZA_CREDITO,"
                + " ID_TRIBUNAL, UO, UE, ID_EMPENHO, ID_EXERCICIO_EMP, DATA, VALOR, MES, ID_TIPO, CPF_CNPJ) values (?, ?, '894320000', '999999999', 'D', 'C', 917, 2, 3, 4712, 2091, '2091-03-11', 80, 3, 2, '12345678900')", ORGAO, ANO);
        int exercicio = AccountingDialogs.codeC;
        String orgao = AccountingDialogs.ConfigData.descricao;
        AccountingDialogs.codeC = ANO;
        AccountingDialogs.ConfigData.descricao = ORGAO;
        File arquivo = File.createTempFile("corrente", ".xml");
        ConfiguradorXStream corrente = new ConfiguradorXStream(BancoTeste.acesso(), TipoBalancete.isolado, "A");
        corrente.mes = 3;
        corrente.semAcerto = true;
        corrente.arquivo = arquivo.getPath();
        LogOcorrencias log = corrente.monitor;
        try {
            corrente.export();
        } finally {
            AccountingDialogs.codeC = exercicio;
            AccountingDialogs.ConfigData.descricao = orgao;
        }

        String xml = new String(Files.readAllBytes(arquivo.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(xml, xml.contains("<DetalheMovimentoMensal>"));
        assertTrue(xml, xml.contains("<TipoDocumento>BALANCETE-ISOLADO-CONTA-CORRENTE</TipoDocumento>"));
        assertTrue(xml, xml.contains("<Entidade>917</Entidade>"));
        assertTrue(xml, xml.contains("<CancelamentoRP>"));
        assertTrue(xml, xml.contains("<ContaContabil>631910000</ContaContabil>"));
        assertTrue(xml, xml.contains("<numero>4711</numero>"));
        assertTrue(xml, xml.contains("<debito>150.25</debito>"));
        assertFalse(xml, xml.contains("4712"));
        assertFalse(xml, xml.contains("12345678900"));
        boolean registrado = false;
        for (LogOcorrencias.Ocorrencia o : log.getOcorrencias()) {
            registrado |= o.detalhe != null && o.detalhe.contains("12345678900");
        }
        assertTrue(registrado);
        XStream leitor = new XStream();
        ConfiguradorXStream.configurar(leitor, null, 0);
        DetalheMovimentoMensal_ lido = (DetalheMovimentoMensal_) leitor.fromXML(xml);
        assertEquals(1, lido.getContasCorrentes().size());
        assertEquals(150.25, lido.getContasCorrentes().get(0).getMovimento().getSaldoFinal(), 0.001);
        arquivo.delete();
    }
    private static final String ORGAO_BALANCETE = "SYR25";
    private static final int ANO_BALANCETE = 2092;

    /**
     * Writes the month-1 balancete of organ SYR25 (ID_SIAFI 7125, ID_TRIBUNAL 925) into a new
     * folder through BalanceteExporter, as the Exportação menu does: one cancelled rest to pay
     * (conta corrente of account 631910000), the same debit in the ledger and one bank account.
     */
    public static File exportarBalancete(boolean semAcerto, boolean armazenar) throws Exception {
        LinhasTeste.executar("delete from CONTABIL_ORGAO where ID_ORGAO = ?", ORGAO_BALANCETE);
        LinhasTeste.executar("delete from SYRIRIA_CANCELAMENTO_RP where ID_ORGAO = ?", ORGAO_BALANCETE);
        LinhasTeste.executar("delete from CONTABIL_RAZAO where ID_ORGAO = ?", ORGAO_BALANCETE);
        LinhasTeste.executar("delete from CONTABIL_PLANO_CONTA where ID_REGPLANO = 92501");
        LinhasTeste.executar("delete from CONTABIL_CONTA where ID_ORGAO = ?", ORGAO_BALANCETE);
        LinhasTeste.executar("delete from CONTABIL_TRIBUNAL_ARQUIVO where ID_ORGAO = ?", ORGAO_BALANCETE);
        LinhasTeste.executar("insert into CONTABIL_ORGAO (ID_ORGAO, ID_SIAFI, ID_TRIBUNAL, NOME) values (?, 7125, 925, 'Prefeitura teste')", ORGAO_BALANCETE);
        LinhasTeste.executar("insert into CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_EXERCICIO, ID_PLANO, NATUREZA, NIVEL, NOME) values (92501, ?, '631910000', 'D', 6, 'RP cancelado')", ANO_BALANCETE);
        LinhasTeste.executar("insert into CONTABIL_RAZAO (ID_EXERCICIO, ID_ORGAO, ID_REGPLANO, MES, VL_CREDITO, VL_DEBITO) values (?, ?, 92501, 1, 0, 150.25)", ANO_BALANCETE, ORGAO_BALANCETE);
        LinhasTeste.executar("insert into SYRIRIA_CANCELAMENTO_RP (ID_ORGAO, ID_EXERCICIO, ID_PLANO_DEBITO, ID_PLANO_CREDITO, NATUREZA_DEBITO, NATUREZA_CREDITO,"
                + " ID_TRIBUNAL, UO, UE, ID_EMPENHO, ID_EXERCICIO_EMP, DATA, VALOR, MES) values (?, ?, '631910000', '999999999', 'D', 'C', 925, 2, 3, 4711, 2091, '2092-01-10', 150.25, 1)", ORGAO_BALANCETE, ANO_BALANCETE);
        LinhasTeste.executar("insert into CONTABIL_CONTA (ID_CONTA, ID_ORGAO, AGENCIA, NUMERO, NOME, ID_REGPLANO) values (7, ?, '1234', '56789', 'Conta movimento', 92501)", ORGAO_BALANCETE);
        return exportarMes(1, TipoBalancete.isolado, false, semAcerto, armazenar, janela -> JanelasTeste.clicar(janela, "F6 - Ok"));
    }

    /**
     * Exports the month of organ SYR25 (as exportarBalancete sets it) in the scope into a new folder
     * from its session, answering in turn the windows the export opens (ContabilExportDialog starting
     * with or without "saldo anterior").
     */
    @SafeVarargs
    public static File exportarMes(int mes, TipoBalancete tipo, boolean saldoAnterior, boolean semAcerto, boolean armazenar, Consumer<Window>... respostas) throws Exception {
        File pasta = Files.createTempDirectory("balancete").toFile();
        int exercicio = AccountingDialogs.codeC;
        String orgao = AccountingDialogs.ConfigData.descricao;
        AccountingDialogs.codeC = ANO_BALANCETE;
        AccountingDialogs.ConfigData.descricao = ORGAO_BALANCETE;
        ExportContasCorrentesDialog.saldoAnterior = saldoAnterior;
        BalanceteExporter exportador = new BalanceteExporter(BancoTeste.acesso(), tipo);
        exportador.setExercicio(ANO_BALANCETE);
        exportador.setOrgao(ORGAO_BALANCETE);
        exportador.mes = mes;
        exportador.arquivo = pasta.getPath();
        exportador.semAcerto = semAcerto;
        exportador.armazenar = armazenar;
        try {
            JanelasTeste.responder(exportador::export, respostas);
        } finally {
            AccountingDialogs.codeC = exercicio;
            AccountingDialogs.ConfigData.descricao = orgao;
            ExportContasCorrentesDialog.saldoAnterior = true;
            ConfiguradorXStream.setExercicio(null);
            ConfiguradorXStream.setOrgao(null);
            syriria.contascontabeis.SyririaContasXmlConfig.setExercicio(null);
            syriria.contascontabeis.SyririaContasXmlConfig.setOrgao(null);
        }
        assertFalse(String.valueOf(exportador.monitor.getOcorrencias().size()), exportador.monitor.temErro());
        return pasta;
    }

    public static String ler(File pasta, String fim) throws Exception {
        for (File f : pasta.listFiles()) {
            if (f.getName().endsWith(fim)) {
                return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
            }
        }
        throw new AssertionError("sem arquivo " + fim + " em " + pasta);
    }

    @Test
    public void balanceteEscreveContabilCorrentesECadastrosComESemAcerto() throws Exception {
        for (boolean semAcerto : new boolean[] {true, false}) {
            File pasta = exportarBalancete(semAcerto, !semAcerto);
            String contabil = ler(pasta, "_contabil.xml"), corrente = ler(pasta, "_corrente.xml"), cadastro = ler(pasta, "_cadastro.xml");
            assertTrue(contabil, contabil.contains("<TipoDocumento>BALANCETE-ISOLADO-CONTA-CONTABIL</TipoDocumento>"));
            assertTrue(contabil, contabil.contains("<conta>631910000</conta>") && contabil.contains("<entidade>925</entidade>") && contabil.contains("<debito>150.25</debito>"));
            assertTrue(corrente, corrente.contains("<CancelamentoRP>") && corrente.contains("<debito>150.25</debito>"));
            assertTrue(cadastro, cadastro.contains("<DomicilioBancario>") && cadastro.contains("<codigoVinculado>631910000</codigoVinculado>") && cadastro.contains("<Municipio>7125</Municipio>"));
            assertTrue(pasta.listFiles()[0].getName(), pasta.listFiles()[0].getName().startsWith("7125_925_ano2092_mes01_isolado_"));
        }
        Vector armazenados = BancoTeste.acesso().getVector("select DESCRICAO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where ID_ORGAO = '" + ORGAO_BALANCETE + "' and MES_REFERENCIA = 1 order by DESCRICAO");
        assertEquals(3, armazenados.size());
        assertEquals("SYRIRIA - CONTA CORRENTE ISOL", ((Object[]) armazenados.get(2))[0]);
        // stored as the program's readers (Balancetes Exportados) unzip them
        String armazenado = new String(syriria.ExportedBalancesFrame.unzip((byte[]) ((Object[]) armazenados.get(1))[1]), StandardCharsets.ISO_8859_1);
        assertTrue(armazenado, armazenado.contains("<conta>631910000</conta>"));
    }

    /**
     * Month 2 exported with "saldo anterior" opens with the closing balance of the stored month 1
     * (150.25), not with the razão's month 1 (changed to 100 since).
     */
    @Test
    public void saldoAnteriorVemDosMesesArmazenados() throws Exception {
        exportarBalancete(false, true);
        LinhasTeste.executar("update CONTABIL_RAZAO set VL_DEBITO = 100 where ID_ORGAO = ? and MES = 1", ORGAO_BALANCETE);
        LinhasTeste.executar("insert into CONTABIL_RAZAO (ID_EXERCICIO, ID_ORGAO, ID_REGPLANO, MES, VL_CREDITO, VL_DEBITO) values (?, ?, 92501, 2, 0, 10)", ANO_BALANCETE, ORGAO_BALANCETE);

        String contabil = ler(exportarMes(2, TipoBalancete.isolado, true, true, false, janela -> JanelasTeste.clicar(janela, "F6 - Ok")), "_contabil.xml");
        assertTrue(contabil, contabil.contains("<saldoInicial>150.25</saldoInicial>") && contabil.contains("<debito>10.0</debito>") && contabil.contains("<saldoFinal>160.25</saldoFinal>"));
    }
}
