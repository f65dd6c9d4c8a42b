/*
 * Fills a commitment-by-resource report through the ModeloAbstratoRelatorio base, here streaming
 * rows from a JDBC result set. The constructor used fixes the Jasper template path.
 * emitirRelatorio opens progress and calls super.emitir. The protected overrides provide header
 * parameters, the data source, and cleanup after the report is built. obterFonteDados leaves its
 * connection open in the conexao field because the result set is read while the report is filled,
 * and aposConstruirRelatorio closes it afterwards.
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

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRResultSetDataSource;

public class RptEmpenhoRecursoModelo2 extends ModeloAbstratoRelatorio {
  
  private String consulta;
  private String subtitulo;
  private String titulo;
  private boolean visualizar = true;
  private Acesso acesso;
  private Connection conexao;
  private boolean comQuebra = true;
  /**
   * Uses the modelo2 template; the tipoEmpenho argument is not read.
   */
  public RptEmpenhoRecursoModelo2(Acesso acesso_,boolean visualizar_,String sql_,String titulo_,String subtitulo_,int tipoEmpenho) {
    super(1,"/rpt/empenhorecurso_modelo2.jasper");
    visualizar = visualizar_;
    consulta = sql_;
    subtitulo = subtitulo_;
    titulo = titulo_;
    acesso = acesso_;
    
  }
  /**
   * Uses the modelo2SemQuebra template; comQuebra is stored as the negation of semQuebra.
   */
  public RptEmpenhoRecursoModelo2(Acesso acesso_,boolean visualizar_,String sql_,String titulo_,String subtitulo_,int tipoEmpenho,boolean semQuebra) {
    super(1,"/rpt/empenhorecurso_modelo2SemQuebra.jasper");
    comQuebra = !semQuebra;
    visualizar = visualizar_;
    consulta = sql_;
    subtitulo = subtitulo_;
    titulo = titulo_;
    acesso = acesso_;
    
  }
  /**
   * Uses the modelo1 template.
   */
  public RptEmpenhoRecursoModelo2(Acesso acesso_,boolean visualizar_,String sql_,String titulo_,String subtitulo_) {
    super(1,"/rpt/empenhorecurso_modelo1.jasper");
    visualizar = visualizar_;
    consulta = sql_;
    subtitulo = subtitulo_;
    titulo = titulo_;
    acesso = acesso_;
    
  }
  public void emitirRelatorio() throws Exception{
    super.exibirProgresso();
    super.incrementarProgresso();
    
    try {
      super.emitir(visualizar);
    }
    catch(Exception ex) {
      throw(ex);
    }
  }
  
  protected void parametrosRelatorio(Map parametros) {
    // Uses its own short-lived connection, closed in finally, separate from the conexao field that
    // holds the report data.
    Connection conexao = acesso.novaTransacao();
    try {
      
      String nomeOrgao = null, secretaria = null, setor = null, estado = null;
      
      String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
      ResultSet rs = conexao.createStatement().executeQuery(sql);
      rs.next();
      nomeOrgao = rs.getString(1); rs.getString(3); estado = rs.getString(4);
      
      byte[] brasao = rs.getBytes(2);
      
      ImageIcon brasaoImg = new ImageIcon();
      
      if (!(brasao == null)) { brasaoImg.setImage(Toolkit.getDefaultToolkit().createImage(brasao)); }
      
      String nomeUsuario = AccountingDialogs.RefData.name + " - ";
      String mensagem = nomeUsuario + Util.parseSqlToBrDate(new Date());
      
      
      parametros.put("orgao", nomeOrgao);
      parametros.put("logo", brasaoImg.getImage());
      parametros.put("empresa", AccountingDialogs.getPartnerDescription());
      parametros.put("usuario_data", mensagem);
      parametros.put("secretaria", secretaria);
      parametros.put("setor", setor);
      parametros.put("estado", estado);
      parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
      parametros.put("titulo", titulo);
      parametros.put("subtitulo", subtitulo);
    }
    catch(Exception ex) {
      // Failures are rethrown unchecked because this override cannot declare checked exceptions.
      throw(new RuntimeException(ex));
    }
    finally {
      try { conexao.close(); }
      catch(SQLException ex) { ex.printStackTrace(); }
    }
  }
  
  protected JRDataSource obterFonteDados() {
    // Stored in the field rather than closed here, because JRResultSetDataSource reads the result
    // set lazily during filling.
    conexao = acesso.novaTransacao();
    try {
      ResultSet resultSet = conexao.createStatement().executeQuery(consulta);
      return(new JRResultSetDataSource(resultSet));
    }
    catch(Exception ex) {
      throw(new RuntimeException(ex));
    }
  }
  
  protected void aposConstruirRelatorio() {
    try { conexao.close(); }
    catch(SQLException ex) { ex.printStackTrace(); }
  }
  
}
