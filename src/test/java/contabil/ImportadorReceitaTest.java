/*
 * Drives the revenue import screen with a one-line bank file and checks what it posts to
 * CONTABIL_DIARIO and CONTABIL_MOVIMENTO_BANCO. Each test opens a session with iniciar, statically
 * imported from DadosLiquidacao, and seeds fichas, resources and a caixa through sql; terminar
 * runs after every test. importar writes the file, puts it into the screen's private arquivo field
 * by reflection and clicks Importar. It then polls until the screen's threadImportacao field is
 * null and hands back the log area, whose text tells success from failure.
 */
package contabil;

import static contabil.liquidacao.DadosLiquidacao.*;
import static org.junit.Assert.*;

import componente.Acesso;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Test;

/** Importação de Arquivo de Receita: the B records of the bank's file become revenue entries, each one posted. */
public class ImportadorReceitaTest {

    @After
    public void encerrar() throws Exception {
        terminar();
    }

    /** An extra-budget (E) record of ficha "0123" is posted under extra ficha 123 and its plan account. */
    @Test
    public void receitaExtraContabilizadaNaFichaDoRegistro() throws Exception {
        Acesso acesso = iniciar();
        conta(acesso, 0);
        // The resource insert reads the single row of Firebird's RDB$DATABASE and adds 99031 only
        // when it is absent, so reruns do not fail on a duplicate. Ficha receita 123 and ficha
        // extra 123 share the number, and the extra ficha points at plan account 21.
        sql(acesso, "DELETE FROM CONTABIL_EVENTO_ITEM WHERE ID_EVENTO = 9903", "DELETE FROM CONTABIL_EVENTO WHERE ID_EVENTO = 9903",
                "INSERT INTO CONTABIL_EVENTO (ID_EVENTO, ID_EXERCICIO, TIPO_EVENTO, NOME) VALUES (9903, " + ANO + ", 'REE', 'TESTE')",
                "INSERT INTO CONTABIL_EVENTO_ITEM (ID_EVENTO, ID_ITEM, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (9903, 990301, 'REE', 11, 0)",
                "INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME, IS_ATIVO) SELECT '99031', 'RECURSO TESTE', 'S' FROM RDB$DATABASE WHERE NOT EXISTS (SELECT 1 FROM CONTABIL_RECURSO WHERE ID_RECURSO = '99031')",
                "INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_APLICACAO, IS_ATIVO) VALUES (123, '" + ORGAO + "', " + ANO + ", '99031', 'S')",
                "INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXTRA, ID_ORGAO, ID_EXERCICIO, TIPO_FICHA, NOME, ID_REGPLANO) VALUES (123, '" + ORGAO + "', " + ANO + ", 'E', 'CAUCAO', 21)",
                "INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_ORGAO, ID_EXERCICIO, DATA) VALUES (7, '" + ORGAO + "', " + ANO + ", CURRENT_DATE)");
        // After the date the record holds the 4-digit ficha "0123", "091", a 16-digit field, "00"
        // and the type letter E.
        JTextArea log = importar(acesso, "0123" + "091" + "0000000000000150" + "00" + "E");
        assertTrue(log.getText(), log.getText().contains("Importação efetuada com sucesso!"));
        String diario = " FROM CONTABIL_DIARIO WHERE TIPO = 'REE' AND ID_ORGAO = '" + ORGAO + "'";
        // The ficha comes out as 123 from "0123", and the credit account as 21, the extra ficha's
        // ID_REGPLANO; doubles are compared with a 0,001 tolerance.
        assertEquals(123, numero(acesso, "SELECT ID_FICHA" + diario), 0.001);
        assertEquals(21, numero(acesso, "SELECT ID_CREDORA" + diario), 0.001);
    }

    /** A deduction (X) record of ficha "0062" is stored negative and posted as REO, like an O record. */
    @Test
    public void deducaoContabilizada() throws Exception {
        Acesso acesso = iniciar();
        conta(acesso, 0);
        sql(acesso, "INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME, IS_ATIVO) SELECT '99031', 'RECURSO TESTE', 'S' FROM RDB$DATABASE WHERE NOT EXISTS (SELECT 1 FROM CONTABIL_RECURSO WHERE ID_RECURSO = '99031')",
                "INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_APLICACAO) VALUES (62, '" + ORGAO + "', " + ANO + ", '99031')",
                "INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_ORGAO, ID_EXERCICIO, DATA) VALUES (7, '" + ORGAO + "', " + ANO + ", CURRENT_DATE)");
        // The 16 digits ending in 40, followed by "00", are expected back as a REO posting of -40
        // for ficha 62.
        JTextArea log = importar(acesso, "0062" + "091" + "0000000000000040" + "00" + "X");
        assertTrue(log.getText(), log.getText().contains("Importação efetuada com sucesso!"));
        assertEquals(-40, numero(acesso, "SELECT VALOR FROM CONTABIL_DIARIO WHERE TIPO = 'REO' AND ID_FICHA = 62 AND ID_ORGAO = '" + ORGAO + "'"), 0.001);
    }

    /** A file with a refused record (inactive ficha) is rolled back whole, its posting and deposit with it. */
    @Test
    public void importacaoRecusadaNaoFicaContabilizada() throws Exception {
        Acesso acesso = iniciar();
        conta(acesso, 0);
        // Ficha 62 is seeded with IS_ATIVO 'N', which is the refusal this test triggers.
        sql(acesso, "INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, IS_ATIVO) VALUES (62, '" + ORGAO + "', " + ANO + ", 'N')",
                "INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_ORGAO, ID_EXERCICIO, DATA) VALUES (7, '" + ORGAO + "', " + ANO + ", CURRENT_DATE)");
        // The record is of type O, a plain budget revenue, unlike the X deduction above.
        JTextArea log = importar(acesso, "0062" + "091" + "0000000000000040" + "00" + "O");
        assertTrue(log.getText(), log.getText().contains("Importação efetuada com problemas!"));
        assertEquals(0, numero(acesso, "SELECT COUNT(*) FROM CONTABIL_DIARIO WHERE ID_ORGAO = '" + ORGAO + "'"), 0);
        assertEquals(1, numero(acesso, "SELECT COUNT(*) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = '" + ORGAO + "'"), 0);
    }

    /** Imports a file of one B record of today (the text after the date) and returns the log. */
    private static JTextArea importar(Acesso acesso, String registro) throws Exception {
        // A fresh temporary file per call, removed when the JVM exits.
        File arquivo = File.createTempFile("receita", ".txt");
        arquivo.deleteOnExit();
        // Today's date, the same day as the CONTABIL_CAIXA rows the tests insert with
        // CURRENT_DATE.
        String hoje = new SimpleDateFormat("ddMMyyyy").format(new Date());
        // The line is "B0000" + ddMMyyyy + the record, newline-terminated and written as
        // ISO-8859-1.
        Files.write(arquivo.toPath(), ("B0000" + hoje + registro + "\n").getBytes("ISO-8859-1"));

        ImportadorReceita tela = new ImportadorReceita(null, acesso);
        // arquivo is private, so it is set directly by reflection; the click below then imports
        // this file.
        java.lang.reflect.Field campoArquivo = ImportadorReceita.class.getDeclaredField("arquivo");
        campoArquivo.setAccessible(true);
        campoArquivo.set(tela, arquivo);
        JButton importar = campo(tela, ImportadorReceita.class, "btnImportar");
        importar.doClick();
        // Polls every 100 ms for at most 100 rounds, about 10 s, while threadImportacao is
        // non-null; after that the log is returned whether or not the import finished.
        for (int espera = 0; espera < 100 && campo(tela, ImportadorReceita.class, "threadImportacao") != null; espera++) {
            Thread.sleep(100);
        }
        return campo(tela, ImportadorReceita.class, "areaLog");
    }
}
