/*
 * Shows a modal dialog that prints the checks of one restitution record through JasperReports. The
 * user picks either every item of the restitution or a semicolon-separated list of document
 * numbers. F7 or the preview button runs imprimirCheques, which finds the bank of the
 * restitution's account and loads that bank's check layout. It puts the layout's coordinates into
 * the /rpt/cheque.xml template, compiles it and fills it with Cheque beans built by montarCheques.
 * usarCanhoto is set while the layout is read and used by montarCheques afterwards, so that order
 * must hold.
 */
package contabil.restituicao;

import componente.Extenso;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;
import contabil.cheque.ChequePrintDialog;

import eddydata.sql.Conjunto;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

import relatorio.tesouraria.Cheque;

public class ImprimirChequesDialog extends HotkeyDialog {
  private Connection conexao;
  private int idRestituicao;
  /**
   * Set from the layout's USAR_CANHOTO column in imprimirCheques ('S' gives true) and read by
   * montarCheques to decide whether the stub fields are filled; it stays false until a layout has
   * been read.
   */
  private boolean usarCanhoto;
  private JButton btnCancelar;
  private JButton btnVisualizar;
  private ButtonGroup grupoOpcoes;
  private JLabel lblInstrucao;
  private JLabel lblIcone;
  private JPanel painelTopo;
  private JPanel painelBotoes;
  private JSeparator separadorCabecalho;
  private JSeparator separadorBotoes;
  private JLabel lblTitulo;
  private JRadioButton radioDocumentos;
  private JRadioButton radioTodos;
  private JTextField campoDocumentos;
 
  /**
   * The connection is kept and reused for every query of the dialog; criarComponentes ends with
   * pack, so centering over window here uses the packed size.
   */
  public ImprimirChequesDialog (Window window, Connection conexao, int idRestituicao) {
    super(window, true);
    this.conexao = conexao;
    this.idRestituicao = idRestituicao;
    criarComponentes();
    setLocationRelativeTo(window);
  }

  /**
   * F5 closes the dialog without printing; the Cancel button is routed here as well.
   */
  @Override
  protected void eventoF5 () {
    dispose();
  }

  /**
   * Any exception from the queries, the template read or the report fill is shown as an error, and
   * the dialog is disposed in both outcomes, leaving only the report viewer open when printing
   * worked.
   */
  @Override
  protected void eventoF7 () {
    try {
    	imprimirCheques();
    }
    catch (Exception e) {
      Util.erro("Falha ao emitir cheque.", e);
    }
    dispose();
  }

  /**
   * Runs in three stages: bank lookup, layout lookup, then template substitution, compile, fill
   * and preview; it ends with an alert and prints nothing when the restitution or the layout is
   * not found.
   */
  private void imprimirCheques () throws IOException, SQLException, JRException {   
    // obter o id_banco do registro de restituição
    String sqlBanco = "SELECT B.ID_BANCO FROM CONTABIL_RESTITUICAO C\n"
        + "LEFT JOIN CONTABIL_CONTA CC ON CC.ID_CONTA = C.ID_CONTA AND CC.ID_ORGAO = C.ID_ORGAO\n"
        + "LEFT JOIN CONTABIL_BANCO B ON B.ID_BANCO = CC.ID_BANCO\n"
        + "WHERE C.ID_RESTITUICAO = " + idRestituicao;
    // The LEFT JOINs keep the restitution row even when its account or bank is missing; ID_BANCO
    // then comes back as SQL NULL, getInt turns it into 0, and the layout query below simply finds
    // no row.
    ResultSet rsBanco = conexao.createStatement().executeQuery(sqlBanco);
    // No row here means the restitution id itself does not exist.
    if (!rsBanco.next()) {
      Util.mensagemAlerta("Nenhum layout de cheque foi encontrado para o banco selecionado.");
      rsBanco.getStatement().close();
      return;
    }
    int idBanco = rsBanco.getInt(1);
    rsBanco.getStatement().close();    
    // obter dados do layout do cheque
    String sqlLayout = "SELECT VALOR_X, VALOR_Y, VALOR_EXTENSO1_X, VALOR_EXTENSO1_Y, BENEFICIARIO_X, BENEFICIARIO_Y, "
        + "CIDADE_X, CIDADE_Y, DIA_X, DIA_Y, MES_X, MES_Y, ANO_X, ANO_Y, CANHOTO_DATA_X, CANHOTO_DATA_Y, "
        + "CANHOTO_BENEFICIARIO_X, CANHOTO_BENEFICIARIO_Y, CANHOTO_VALOR_X, CANHOTO_VALOR_Y, "
        + "VALOR_EXTENSO2_X, VALOR_EXTENSO2_Y, CHEQUE_ALTURA,"
        + "LARGURA_FOLHA, ALTURA_FOLHA, MARGEM_SUPERIOR, MARGEM_ESQUERDA, USAR_CANHOTO "
        + "FROM CONTABIL_CHEQUE_LAYOUT WHERE ID_BANCO = " + idBanco;   
        // Only the first layout row returned for the bank is used.
        ResultSet rsLayout = conexao.createStatement().executeQuery(sqlLayout);
    // ler relatório do cheque
    String xml = Util.lerTxt("/rpt/cheque.xml", getClass());  
    if (rsLayout.next()) {
      // Any value other than 'S' disables the stub.
      usarCanhoto = rsLayout.getString("USAR_CANHOTO").equals("S");
      // Each **name** placeholder in the template is replaced with the matching column's text, so
      // element positions and page size come from the database. The stub supplier placeholders
      // take the CANHOTO_BENEFICIARIO columns. largura_coluna is computed as sheet width minus
      // left margin: LARGURA_FOLHA 595 and MARGEM_ESQUERDA 20 give 575.
      final String texto = 
        xml.replace("**valor_x**", rsLayout.getString("VALOR_X"))
           .replace("**valor_y**", rsLayout.getString("VALOR_Y"))
           .replace("**valor_extenso1_x**", rsLayout.getString("VALOR_EXTENSO1_X"))
           .replace("**valor_extenso1_y**", rsLayout.getString("VALOR_EXTENSO1_Y"))
           .replace("**valor_extenso2_x**", rsLayout.getString("VALOR_EXTENSO2_X"))
           .replace("**valor_extenso2_y**", rsLayout.getString("VALOR_EXTENSO2_Y"))
           .replace("**beneficiario_x**", rsLayout.getString("BENEFICIARIO_X"))
           .replace("**beneficiario_y**", rsLayout.getString("BENEFICIARIO_Y"))
           .replace("**cidade_x**", rsLayout.getString("CIDADE_X"))
           .replace("**cidade_y**", rsLayout.getString("CIDADE_Y"))
           .replace("**dia_x**", rsLayout.getString("DIA_X"))
           .replace("**dia_y**", rsLayout.getString("DIA_Y"))
           .replace("**mes_x**", rsLayout.getString("MES_X"))
           .replace("**mes_y**", rsLayout.getString("MES_Y"))
           .replace("**ano_x**", rsLayout.getString("ANO_X"))
           .replace("**ano_y**", rsLayout.getString("ANO_Y"))
           .replace("**canhoto_data_x**", rsLayout.getString("CANHOTO_DATA_X"))
           .replace("**canhoto_data_y**", rsLayout.getString("CANHOTO_DATA_Y"))
           .replace("**canhoto_fornecedor_x**", rsLayout.getString("CANHOTO_BENEFICIARIO_X"))
           .replace("**canhoto_fornecedor_y**", rsLayout.getString("CANHOTO_BENEFICIARIO_Y"))
           .replace("**canhoto_valor_x**", rsLayout.getString("CANHOTO_VALOR_X"))
           .replace("**canhoto_valor_y**", rsLayout.getString("CANHOTO_VALOR_Y"))
           .replace("**cheque_altura**", rsLayout.getString("CHEQUE_ALTURA"))
           .replace("**largura_folha**", rsLayout.getString("LARGURA_FOLHA"))
           .replace("**altura_folha**", rsLayout.getString("ALTURA_FOLHA"))
           .replace("**margem_esquerda**", rsLayout.getString("MARGEM_ESQUERDA"))
           .replace("**margem_superior**", rsLayout.getString("MARGEM_SUPERIOR"))
           .replace("**largura_coluna**", rsLayout.getInt("LARGURA_FOLHA") - rsLayout.getInt("MARGEM_ESQUERDA") + "");
      // compilar relatório jasperreports
      InputStream entrada = new InputStream() {
        // posicao starts at -1 and is advanced before each read, so the first call returns byte 0
        // and every call after the last byte returns -1, the end of the stream.
        private int posicao = -1;
        // The text is encoded with the platform's default charset.
        private final byte[] bytes = texto.getBytes();
        @Override
        public int read () throws IOException {
          posicao++;
          if (posicao >= bytes.length) {
            return -1;
          }
          else {
            // Masking with 0xFF maps a negative byte to 0..255, as InputStream.read requires;
            // without it bytes above 0x7F would come back negative and 0xFF would look like end of
            // stream.
            return bytes[posicao] & 0xFF;
          }
        }
      };
      JasperReport report = null;
      // A compile failure is shown with its message here instead of being thrown up to eventoF7.
      try {
        report = JasperCompileManager.compileReport(entrada);
      }
      catch (JRException e) {
        Util.erro("Falha ao compilar relatório.", e.getMessage());
      }      
      // preencher relatório jasperreports e exibir
      JasperPrint print = JasperFillManager.fillReport(
          report, 
          new HashMap(), 
          new JRBeanCollectionDataSource(montarCheques()));
      // The viewer is created with exit-on-close false, so closing the preview does not end the
      // application.
      new JasperViewer(print, false).setVisible(true);
    }
    else {
      Util.mensagemAlerta("Não foi encontrado layout para o banco selecionado!");
    }
  }
  
  /**
   * Builds one Cheque bean per restitution item, ordered by document number;
   * JRBeanCollectionDataSource hands them to the report, one check per bean.
   */
  private List montarCheques () throws SQLException {
    List list = new ArrayList();
    // obter documentos especificados ou todos
    String documentos = "";
    if (radioTodos.isSelected()) {
      documentos = "where RI.ID_RESTITUICAO = " + idRestituicao + "\n";
    }
    else {
      // Each non-blank entry between semicolons is trimmed and quoted: the text ' 101; ;102' adds
      // '101' and '102' to the set.
      Conjunto conjunto = new Conjunto();
      String[] valores = campoDocumentos.getText().split(";");
      for (String valor : valores) {        
        valor = valor.trim();
        if (!valor.isEmpty()) {
          conjunto.addElemento(Util.quotarStr(valor));
        }
      }
      documentos = "where RI.ID_RESTITUICAO = " + idRestituicao + "\n";
      if (conjunto.size() != 0) {
        documentos += "and RI.DOCUMENTO in " + conjunto + "\n";
      }
    }
    // carregar os dados dos cheques
    String sql = "SELECT F.NOME, O.CIDADE, R.DATA, RI.VALOR, RI.DOCUMENTO as NUMERO, R.ID_CONTA, RI.ID_ITEM "
        + "FROM CONTABIL_RESTITUICAO R\n"
    	+ "INNER JOIN CONTABIL_RESTITUICAO_ITEM RI on RI.ID_RESTITUICAO = R.ID_RESTITUICAO\n"
    	+ "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = RI.ID_FORNECEDOR AND F.ID_ORGAO = RI.ID_ORGAO\n"
    	+ "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
        + documentos  
        + "ORDER BY RI.DOCUMENTO";
    // The city comes from the organ set in AccountingDialogs.ConfigData, joined by that id alone
    // and not by a column of the restitution.
    ResultSet rs = conexao.createStatement().executeQuery(sql);   
    while (rs.next()) {           
      // The amount is turned into words by Extenso and into digits by parseSqlToBrFloat; the
      // digits go to the value box and the stub.
      double valor = rs.getDouble("VALOR");
      Extenso extenso = new Extenso();
      extenso.setNumber(valor);
      String valorStr = Util.parseSqlToBrFloat(valor);
      String valorExtenso = extenso.toString();
      Cheque cheque = new Cheque();
      // Day, month name and year all come from the restitution's DATA, shared by every item of
      // that restitution.
      final Date dataCompensacao = rs.getDate("DATA");
      cheque.setAno(Util.getAno(dataCompensacao) + ""); 
      cheque.setMes(Util.getNomeMes((byte) Util.getMes(dataCompensacao))); 
      cheque.setDia(Util.getDia(dataCompensacao) + ""); 
      // The payee line gets '* * *' appended and the value below is wrapped in one asterisk on
      // each side.
      cheque.setBeneficiario(rs.getString("NOME") + "* * *");
      cheque.setCidade(rs.getString("CIDADE"));
      // dividirExtenso splits the amount in words across the two extenso lines of the layout,
      // index 0 for the first and 1 for the second.
      String[] divisao = ChequePrintDialog.dividirExtenso(valorExtenso);
      cheque.setValor_extenso1(divisao[0]);
      cheque.setValor_extenso2(divisao[1]);
      cheque.setValor("*" + valorStr + "*");
      // Stub fields are filled only when the layout asks for a stub; otherwise they keep the
      // bean's defaults.
      if (usarCanhoto) {
        cheque.setCanhoto_data(Util.parseSqlToBrDate(dataCompensacao));    
        cheque.setCanhoto_valor(valorStr); 
        String fornecedor = rs.getString("NOME").trim();
        if (fornecedor.length() > 14) {
          fornecedor = fornecedor.substring(0, 14);
        }
        // The stub supplier text is the item id, a space, and the full payee line including its '*
        // * *' suffix.
        cheque.setCanhoto_fornecedor(rs.getString("ID_ITEM") + " " + cheque.getBeneficiario());
      }
      list.add(cheque);
    }
    // The whole result is copied into beans first, so the statement can be closed before the list
    // goes to the report.
    rs.getStatement().close();
    return list;
  }  

  /**
   * Builds the form: two radio buttons in one ButtonGroup above the document field, a white header
   * panel and a white button row, all in GroupLayout; pack at the end sizes the dialog to these
   * preferred sizes.
   */
  private void criarComponentes() {
    grupoOpcoes = new ButtonGroup();
    radioTodos = new JRadioButton();
    radioDocumentos = new JRadioButton();
    campoDocumentos = new JTextField();
    painelBotoes = new JPanel();
    btnCancelar = new JButton();
    separadorBotoes = new JSeparator();
    btnVisualizar = new JButton();
    painelTopo = new JPanel();
    lblTitulo = new JLabel();
    lblInstrucao = new JLabel();
    lblIcone = new JLabel();
    separadorCabecalho = new JSeparator();
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Imprimir cheques");

    grupoOpcoes.add(radioTodos);
    radioTodos.setFont(new java.awt.Font("Dialog", 0, 11));
    radioTodos.setSelected(true);
    radioTodos.setText("Todos");

    grupoOpcoes.add(radioDocumentos);
    radioDocumentos.setFont(new java.awt.Font("Dialog", 0, 11));
    radioDocumentos.setText("Dos documentos: (separe os documentos com ponto e vírgula)");

    campoDocumentos.setFont(new java.awt.Font("Dialog", 0, 11));
    // Any key pressed in the document field switches the choice to the document list, so what was
    // typed is the filter that gets used.
    campoDocumentos.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(java.awt.event.KeyEvent evt) {
        selecionarDocumentos(evt);
      }
    });

    painelBotoes.setBackground(new java.awt.Color(255, 255, 255));

    btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12));
    btnCancelar.setMnemonic('C');
    btnCancelar.setText("F5 - Cancelar");
    btnCancelar.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        cancelar(evt);
      }
    });

    separadorBotoes.setBackground(new java.awt.Color(238, 238, 238));
    separadorBotoes.setForeground(new java.awt.Color(183, 206, 228));

    btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 12));
    btnVisualizar.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png")));
    // The mnemonics give Alt shortcuts in addition to the F5/F7 hotkeys shown in the button texts.
    btnVisualizar.setMnemonic('O');
    btnVisualizar.setText("F7 - Visualizar");
    btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        visualizar(evt);
      }
    });

    GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
    painelBotoes.setLayout(painelBotoesLayout);
    painelBotoesLayout.setHorizontalGroup(
      painelBotoesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addComponent(separadorBotoes, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 404, Short.MAX_VALUE)
        .addGroup(GroupLayout.Alignment.TRAILING, painelBotoesLayout.createSequentialGroup()
          .addContainerGap(147, Short.MAX_VALUE)
          .addComponent(btnVisualizar)
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
          .addComponent(btnCancelar)
          .addContainerGap())
    );
    painelBotoesLayout.setVerticalGroup(
      painelBotoesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(painelBotoesLayout.createSequentialGroup()
          .addComponent(separadorBotoes, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
          .addGroup(painelBotoesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(btnVisualizar)
            .addComponent(btnCancelar))
          .addContainerGap())
    );

    painelTopo.setBackground(new java.awt.Color(255, 255, 255));
    painelTopo.setPreferredSize(new java.awt.Dimension(100, 65));

    lblTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
    lblTitulo.setText("EMISSÃO DE CHEQUES DE RESTITUIÇÃO");

    lblInstrucao.setFont(new java.awt.Font("Dialog", 0, 12));
    lblInstrucao.setText("Selecione as opções para a impressão");

    lblIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

    separadorCabecalho.setBackground(new java.awt.Color(239, 243, 231));
    separadorCabecalho.setForeground(new java.awt.Color(183, 206, 228));

    GroupLayout painelTopoLayout = new GroupLayout(painelTopo);
    painelTopo.setLayout(painelTopoLayout);
    painelTopoLayout.setHorizontalGroup(
      painelTopoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(painelTopoLayout.createSequentialGroup()
          .addContainerGap()
          .addGroup(painelTopoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(lblTitulo)
            .addComponent(lblInstrucao))
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 54, Short.MAX_VALUE)
          .addComponent(lblIcone)
          .addContainerGap())
        .addGroup(painelTopoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(separadorCabecalho, GroupLayout.DEFAULT_SIZE, 404, Short.MAX_VALUE))
    );
    painelTopoLayout.setVerticalGroup(
      painelTopoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(painelTopoLayout.createSequentialGroup()
          .addContainerGap()
          .addGroup(painelTopoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(painelTopoLayout.createSequentialGroup()
              .addComponent(lblTitulo)
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(lblInstrucao))
            .addComponent(lblIcone, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
          .addContainerGap())
        .addGroup(painelTopoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(GroupLayout.Alignment.TRAILING, painelTopoLayout.createSequentialGroup()
            .addContainerGap(70, Short.MAX_VALUE)
            .addComponent(separadorCabecalho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
    );

    GroupLayout layout = new GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addComponent(painelBotoes, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addComponent(painelTopo, GroupLayout.DEFAULT_SIZE, 404, Short.MAX_VALUE)
        .addGroup(layout.createSequentialGroup()
          .addContainerGap()
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
              .addComponent(campoDocumentos, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
              .addContainerGap())
            .addGroup(layout.createSequentialGroup()
              .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(radioTodos, GroupLayout.DEFAULT_SIZE, 372, Short.MAX_VALUE)
                .addComponent(radioDocumentos, GroupLayout.DEFAULT_SIZE, 372, Short.MAX_VALUE))
              .addGap(20, 20, 20)))
        )
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
          .addComponent(painelTopo, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
          .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
          .addComponent(radioTodos)
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
          .addComponent(radioDocumentos)
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
          .addComponent(campoDocumentos, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 40, Short.MAX_VALUE)
          .addComponent(painelBotoes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
    );
    pack();
  }

  /**
   * The buttons go through the same handlers as the hotkeys, so both paths behave the same.
   */
  private void cancelar(ActionEvent evt) {
    eventoF5();
  }

  private void visualizar(ActionEvent evt) {
    eventoF7();
  }

  private void selecionarDocumentos(KeyEvent evt) {
    radioDocumentos.setSelected(true);
  }
}
