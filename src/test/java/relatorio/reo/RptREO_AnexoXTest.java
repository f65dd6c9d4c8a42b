/*
 * Checks that a January liquidation shows up in its month column of the annex X report. The setup
 * chains org, expense element, commitment and liquidation rows for exercise 2095. getTitulo and
 * getDespesa then fill one parameter map, and the compiled design is filled against a one-row
 * query of the exercise.
 */
package relatorio.reo;

import static org.junit.Assert.assertTrue;

import contabil.AccountingDialogs;

import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.LinhasTeste;
import testsupport.TextoRelatorio;

public class RptREO_AnexoXTest {

    @Test
    public void anexoXMostraALiquidacaoDoMesNaSuaColuna() throws Exception {
        // Rows are removed child first, liquidation before commitment before expense and org, the
        // reverse order of the inserts.
        LinhasTeste.executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_LIQUIDACAO = 910501");
        LinhasTeste.executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = 910501");
        LinhasTeste.executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 910501");
        LinhasTeste.executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = '910501'");
        LinhasTeste.executar("DELETE FROM EXERCICIO WHERE ID_EXERCICIO = 2095");
        LinhasTeste.executar("INSERT INTO EXERCICIO (ID_EXERCICIO) VALUES (?)", 2095);
        // The org type X9 is the same value the constructor receives quoted as 'X9'.
        LinhasTeste.executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, TIPO_ORGAO) VALUES (?, ?, ?)", "910501", "CAMARA TESTE", "X9");
        // 31903401 begins with the 319034 prefix passed to getDespesa.
        LinhasTeste.executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (?, ?, ?)", 910501, "31903401", "TERCEIRIZACAO");
        LinhasTeste.executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, ID_SUBELEMENTO)"
                + " VALUES (?, ?, ?, ?, ?)", 910501, 2095, "910501", "EMO", 910501);
        LinhasTeste.executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DATA, VALOR) VALUES (?, ?, ?, ?)",
                910501, 910501, java.sql.Date.valueOf("2095-01-15"), 987.65);
        int exercicio = AccountingDialogs.exercicio;
        AccountingDialogs.exercicio = 2095;
        try {
            RptREO_AnexoX rpt = new RptREO_AnexoX(BancoTeste.acesso(), true, "ANEXO X", "1", "'X9'");
            Map parametros = new HashMap();
            rpt.getTitulo(parametros);
            rpt.getDespesa(parametros, "c", "'319034'");
            JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/REO_anexoX.jasper"), parametros,
                    new JRResultSetDataSource(BancoTeste.acesso().getQuery("SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = 2095")));
            String texto = TextoRelatorio.texto(impressao);
            // 01/2095 is the liquidation's month, and 987 is the whole part of 987.65, whichever
            // separator is printed.
            assertTrue(texto, texto.contains("01/2095"));
            assertTrue(texto, texto.contains("987"));
        } finally {
            AccountingDialogs.exercicio = exercicio;
        }
    }
}
