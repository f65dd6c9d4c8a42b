/*
 * Prints the dívida fundada from the stored current-account document instead of from live data.
 * imprimirDoArquivo opens its own connection and looks up the stored files of the órgão and
 * exercise, taking only the first row, which is the highest MES_REFERENCIA. It unzips the document
 * when flagged as compressed, rebuilds the DetalheMovimentoMensal_ object with an XStream set up
 * by ConfiguradorXStream, and hands object and connection to RptDividaFundada_. The connection is
 * closed in the finally block, so emitir must finish its work on it before returning.
 */
package relatorio.balanco.syriria;

import syriria.ExportedBalancesFrame;
import syriria.contascorrentes.ConfiguradorXStream;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JOptionPane;

/**
 * Dívida fundada of the closing menu, printed from the stored file: the latest current-account
 * document (SYRIRIA - CONTA CORRENTE) the órgão stored for the exercise is read back and shown
 * through RptDividaFundada_.
 */
public class RptDividaFundada {

    public void imprimirDoArquivo(Acesso acesso) {
        // One connection serves both this lookup and the report, and is closed only in the finally
        // block below.
        Connection conexao = acesso.novaTransacao();
        try {
            PreparedStatement ps = conexao.prepareStatement("select COMPACTADO, DOCUMENTO, DESCRICAO, MES_REFERENCIA"
                    + " from CONTABIL_TRIBUNAL_ARQUIVO where ID_ORGAO = ? and ID_EXERCICIO = ? and ARMAZENADO = 'S'"
                    + " and DESCRICAO like 'SYRIRIA - CONTA CORRENTE%' order by MES_REFERENCIA desc");
            ps.setString(1, AccountingDialogs.ConfigData.idOrgao);
            ps.setInt(2, AccountingDialogs.exercicio);
            ResultSet rs = ps.executeQuery();
            // With no stored file, the warning is shown and the method returns, and the finally
            // block still closes the connection.
            if (!rs.next()) {
                JOptionPane.showMessageDialog(null, "Nenhum arquivo de contas correntes armazenado para o exercício.",
                        "Atenção", JOptionPane.WARNING_MESSAGE);
                return;
            }
            // COMPACTADO "S" means the DOCUMENTO bytes go through ExportedBalancesFrame.unzip
            // first. Either way, new String(bytes) decodes with the platform default charset.
            String xml = Util.extrairStr(rs.getString(1)).equals("S")
                    ? new String(ExportedBalancesFrame.unzip(rs.getBytes(2))) : new String(rs.getBytes(2));
            // For example, a description D with MES_REFERENCIA 12 gives the label "D - MÊS 12".
            String nomeArquivo = rs.getString(3) + " - MÊS " + rs.getInt(4);
            ps.close();

            XStream xstream = new XStream();
            // The XStream must be configured before fromXML, so the element names map onto
            // DetalheMovimentoMensal_. A document whose root maps to another type fails the cast
            // and is reported through Util.erro.
            ConfiguradorXStream.configurar(xstream, null, 0);
            DetalheMovimentoMensal_ dados = (DetalheMovimentoMensal_) xstream.fromXML(xml);
            new RptDividaFundada_(acesso, conexao, "DÍVIDA FUNDADA", nomeArquivo, dados).emitir(true);
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        } finally {
            try {
                // A failure while closing is ignored, so it cannot hide an error already reported.
                conexao.close();
            } catch (Exception e) {
            }
        }
    }
}
