package syriria.contascorrentes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import syriria.LogOcorrencias;
import syriria.TipoBalancete;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;

import com.thoughtworks.xstream.XStream;

import contabil.AccountingDialogs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import testsupport.BancoTeste;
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
}
