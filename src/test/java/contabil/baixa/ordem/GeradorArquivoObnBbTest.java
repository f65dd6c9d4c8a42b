package contabil.baixa.ordem;

import static contabil.liquidacao.DadosLiquidacao.*;
import static org.junit.Assert.*;

import componente.Acesso;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * "Arquivo OP - OBN 601(BB)": the payment order is written to the OBN file and read back line by
 * line at the columns the bank's return is read (BaixaOpFebrabanDialog); a beneficiary without bank
 * account is refused and nothing is flagged.
 */
public class GeradorArquivoObnBbTest {

    @After
    public void encerrar() throws Exception {
        terminar();
    }

    @Test
    public void gravaArquivoObn() throws Exception {
        Acesso acesso = iniciar();
        conta(acesso, 0);
        empenho(acesso, 990801, 81, "EMO", ANO, 1234.56);
        sql(acesso, "INSERT INTO CONTABIL_ORDEM_PAGTO (ID_ORDEM, ID_EXERCICIO, ID_ORGAO, DATA, ID_CONTA) VALUES (9901, " + ANO + ", '" + ORGAO + "', CURRENT_DATE, 91)",
                "INSERT INTO CONTABIL_ORDEM_ITEM (ID_ORDEM, ID_EXERCICIO, ID_ORGAO, ID_REGEMPENHO, VALOR, VL_RETENCAO) VALUES (9901, " + ANO + ", '" + ORGAO + "', 990801, 1234.56, 34.56)");
        File pasta = Files.createTempDirectory("obn").toFile();
        GeradorArquivoObnBb gerador = new GeradorArquivoObnBb(null, acesso, 1);
        try {
            gerador.exportar(pasta, 9901, 9901);
            fail("favorecido sem conta bancária");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("FORNECEDOR TESTE"));
        }
        assertNull(valor(acesso, "SELECT EXPORTADO_OBN601 FROM CONTABIL_ORDEM_PAGTO WHERE ID_ORDEM = 9901 AND ID_ORGAO = '" + ORGAO + "'"));

        sql(acesso, "UPDATE FORNECEDOR SET FEBRABAN = '001', BANCO_AGENCIA = '4321-0', BANCO_CONTA = '98765-4', CPF_CNPJ = '12.345.678/0001-90' WHERE ID_ORGAO = '" + ORGAO + "'");
        File arquivo = gerador.exportar(pasta, 9901, 9901);
        List<String> linhas = Files.readAllLines(arquivo.toPath(), StandardCharsets.ISO_8859_1);
        assertEquals(3, linhas.size());
        for (String linha : linhas) {
            assertEquals(350, linha.length());
        }
        assertEquals("00000000000000000000000000000000000", linhas.get(0).substring(0, 35));
        String detalhe = linhas.get(1);
        assertEquals("2", detalhe.substring(0, 1));
        assertEquals(numero(acesso, "SELECT ID_OB_OBN FROM CONTABIL_ORDEM_ITEM WHERE ID_ORDEM = 9901 AND ID_ORGAO = '" + ORGAO + "'"),
                Integer.parseInt(detalhe.substring(33, 39)), 0);
        assertEquals(new SimpleDateFormat("ddMMyyyy").format(new Date()), detalhe.substring(39, 47));
        assertEquals(1200.00, Double.parseDouble(detalhe.substring(63, 80)) / 100, 0.001);
        assertTrue(detalhe.substring(80).startsWith("001" + "4321" + "0" + "0000098765" + "4"));
        assertEquals("9", linhas.get(2).substring(0, 1));
        assertEquals("S", valor(acesso, "SELECT EXPORTADO_OBN601 FROM CONTABIL_ORDEM_PAGTO WHERE ID_ORDEM = 9901 AND ID_ORGAO = '" + ORGAO + "'"));
        assertNull(gerador.exportar(pasta, 9901, 9901));
    }
}
