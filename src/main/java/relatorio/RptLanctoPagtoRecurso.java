/*
 * Payments-by-source report built on ModeloAbstratoRelatorio. The constructor passes the copy
 * count and template path. parametrosRelatorio loads the organ's name, crest and state, plus user,
 * date and exercise, into the header parameters. obterFonteDados streams the caller's consulta
 * through a JDBC result set whose connection stays in conexao until aposConstruirRelatorio closes
 * it.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRResultSetDataSource;

/**
 * Pagamentos agrupados por recurso (lanctopagto_recurso): data, empenho, fornecedor, conta,
 * documento e valor, com o total de cada recurso.
 */
public class RptLanctoPagtoRecurso extends ModeloAbstratoRelatorio {

    private Acesso acesso;
    private String consulta;
    private String titulo;
    private String subtitulo;
    /**
     * Kept open because the result set is read while the report is built. aposConstruirRelatorio
     * depends on obterFonteDados having run first; otherwise conexao is null.
     */
    private Connection conexao;

    public RptLanctoPagtoRecurso(Acesso acesso, JPanel painel, String consulta, String titulo, String subtitulo, int quantidade) {
        super(quantidade, "/rpt/lanctopagto_recurso.jasper");
        this.acesso = acesso;
        this.consulta = consulta;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
    }

    public void emitirRelatorio() throws Exception {
        super.exibirProgresso();
        super.incrementarProgresso();
        super.emitir(true);
    }

    protected void parametrosRelatorio(Map parametros) {
        // A separate connection, closed in finally whether or not the query succeeds.
        Connection c = acesso.novaTransacao();
        try {
            ResultSet rs = c.createStatement().executeQuery("SELECT NOME, BRASAO, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                    + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao));
            ImageIcon brasao = new ImageIcon();
            // If no organ row is found, orgao and estado are not set, and logo is the empty icon's
            // image.
            if (rs.next()) {
                parametros.put("orgao", rs.getString(1));
                if (rs.getBytes(2) != null) {
                    brasao.setImage(Toolkit.getDefaultToolkit().createImage(rs.getBytes(2)));
                }
                parametros.put("estado", rs.getString(3));
            }
            parametros.put("logo", brasao.getImage());
            parametros.put("empresa", AccountingDialogs.getPartnerDescription());
            parametros.put("usuario_data", AccountingDialogs.RefData.name + " - " + Util.parseSqlToBrDate(new Date()));
            parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
            parametros.put("titulo", titulo);
            parametros.put("subtitulo", subtitulo);
        } catch (SQLException e) {
            // SQL failures surface as RuntimeException.
            throw new RuntimeException(e);
        } finally {
            try {
                c.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    protected JRDataSource obterFonteDados() {
        conexao = acesso.novaTransacao();
        try {
            // consulta runs verbatim, with no bound parameters.
            return new JRResultSetDataSource(conexao.createStatement().executeQuery(consulta));
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    protected void aposConstruirRelatorio() {
        try {
            conexao.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
