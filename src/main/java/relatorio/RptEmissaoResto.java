/*
 * Builds a report of restos-a-pagar commitments from a caller-supplied SQL query, then shows it in
 * a JasperReports viewer or sends it straight to the printer. The constructor stores the database
 * access, the query and the output choice, and opens a progress dialog; exibirRelatorio must then
 * be called, since it drives everything else and disposes that dialog. getRelatorio runs the query
 * and works out, for each row, how much of the commitment is still open. It keeps only rows with a
 * positive amount, filling one Tabela bean per row through small lookup methods that each run
 * their own query. Organ, exercise, account filter and supplier-agreement settings come from
 * static AccountingDialogs data shared by every method.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Extenso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

//Relatório de emissão de notas de empenho de restos a pagar
public class RptEmissaoResto
{
   //CLASSE INTERNA
   public class Tabela
   {
      /**
       * Property bean for one report row; JRBeanCollectionDataSource resolves report fields
       * through these getters, so renaming a getter changes the field name the template must use.
       * Every value is set in getRelatorio.
       */
      private String id_empenho;
      private String tipo_empenho;
      private String data;
      private String vencimento;
      /**
       * Agreement number, possibly suffixed with F, FC or C when agreements are tracked per
       * supplier.
       */
      private String id_convenio;
      private String id_ficha;
      private String modalidade;
      private String unidade;
      private String executora;
      private String natureza;
      private String subelemento;
      private String funcional;
      private String projeto;
      /**
       * Commitment VALOR minus payments made in earlier exercises.
       */
      private double dotacao;
      /**
       * Holds the variation total from somarVariacoes, not a previous balance.
       */
      private double anterior;
      /**
       * Remaining open amount; it equals saldo and valor.
       */
      private double empenhada;
      private double saldo;
      private String meta;
      private String id_obra;
      private String razaosocial;
      private String endereco;
      private String cpf_cnpj;
      private String tipopessoa;
      private String telefone;
      private String cidade;
      private String banco;
      private String agencia;
      private String contacorrente;
      private String historico;
      private String id_licitacao;
      private String recurso;
      private double valor;
      /**
       * Remaining amount written out in words by Extenso.
       */
      private String extenso;
      /**
       * Digit string built by montarBarcode from the commitment's full VALOR.
       */
      private String barcode;
      private String id_contrato;
      private String id_processo;
      /**
       * Left null, like dt_liquidacao, when the commitment has no liquidation row.
       */
      private String documento;
      private String dt_liquidacao;

      public String getId_empenho()
      {
         return id_empenho;
      }

      public void setId_empenho(String id_empenho)
      {
         this.id_empenho = id_empenho;
      }

      public String getTipo_empenho()
      {
         return tipo_empenho;
      }

      public void setTipo_empenho(String tipo_empenho)
      {
         this.tipo_empenho = tipo_empenho;
      }

      public String getData()
      {
         return data;
      }

      public void setData(String data)
      {
         this.data = data;
      }

      public String getVencimento()
      {
         return vencimento;
      }

      public void setVencimento(String vencimento)
      {
         this.vencimento = vencimento;
      }

      public String getId_convenio()
      {
         return id_convenio;
      }

      public void setId_convenio(String id_convenio)
      {
         this.id_convenio = id_convenio;
      }

      public String getId_ficha()
      {
         return id_ficha;
      }

      public void setId_ficha(String id_ficha)
      {
         this.id_ficha = id_ficha;
      }

      public String getModalidade()
      {
         return modalidade;
      }

      public void setModalidade(String modalidade)
      {
         this.modalidade = modalidade;
      }

      public String getUnidade()
      {
         return unidade;
      }

      public void setUnidade(String unidade)
      {
         this.unidade = unidade;
      }

      public String getExecutora()
      {
         return executora;
      }

      public void setExecutora(String executora)
      {
         this.executora = executora;
      }

      public String getNatureza()
      {
         return natureza;
      }

      public void setNatureza(String natureza)
      {
         this.natureza = natureza;
      }

      public String getFuncional()
      {
         return funcional;
      }

      public void setFuncional(String funcional)
      {
         this.funcional = funcional;
      }

      public String getProjeto()
      {
         return projeto;
      }

      public void setProjeto(String projeto)
      {
         this.projeto = projeto;
      }

      public double getDotacao()
      {
         return dotacao;
      }

      public void setDotacao(double dotacao)
      {
         this.dotacao = dotacao;
      }

      public double getAnterior()
      {
         return anterior;
      }

      public void setAnterior(double anterior)
      {
         this.anterior = anterior;
      }

      public double getEmpenhada()
      {
         return empenhada;
      }

      public void setEmpenhada(double empenhada)
      {
         this.empenhada = empenhada;
      }

      public double getSaldo()
      {
         return saldo;
      }

      public void setSaldo(double saldo)
      {
         this.saldo = saldo;
      }

      public String getMeta()
      {
         return meta;
      }

      public void setMeta(String meta)
      {
         this.meta = meta;
      }

      public String getId_obra()
      {
         return id_obra;
      }

      public void setId_obra(String id_obra)
      {
         this.id_obra = id_obra;
      }

      public String getRazaosocial()
      {
         return razaosocial;
      }

      public void setRazaosocial(String razaosocial)
      {
         this.razaosocial = razaosocial;
      }

      public String getEndereco()
      {
         return endereco;
      }

      public void setEndereco(String endereco)
      {
         this.endereco = endereco;
      }

      public String getCpf_cnpj()
      {
         return cpf_cnpj;
      }

      public void setCpf_cnpj(String cpf_cnpj)
      {
         this.cpf_cnpj = cpf_cnpj;
      }

      public String getTipopessoa()
      {
         return tipopessoa;
      }

      public void setTipopessoa(String tipopessoa)
      {
         this.tipopessoa = tipopessoa;
      }

      public String getTelefone()
      {
         return telefone;
      }

      public void setTelefone(String telefone)
      {
         this.telefone = telefone;
      }

      public String getCidade()
      {
         return cidade;
      }

      public void setCidade(String cidade)
      {
         this.cidade = cidade;
      }

      public String getBanco()
      {
         return banco;
      }

      public void setBanco(String banco)
      {
         this.banco = banco;
      }

      public String getAgencia()
      {
         return agencia;
      }

      public void setAgencia(String agencia)
      {
         this.agencia = agencia;
      }

      public String getContacorrente()
      {
         return contacorrente;
      }

      public void setContacorrente(String contacorrente)
      {
         this.contacorrente = contacorrente;
      }

      public String getHistorico()
      {
         return historico;
      }

      public void setHistorico(String historico)
      {
         this.historico = historico;
      }

      public String getId_licitacao()
      {
         return id_licitacao;
      }

      public void setId_licitacao(String id_licitacao)
      {
         this.id_licitacao = id_licitacao;
      }

      public String getRecurso()
      {
         return recurso;
      }

      public void setRecurso(String recurso)
      {
         this.recurso = recurso;
      }

      public double getValor()
      {
         return valor;
      }

      public void setValor(double valor)
      {
         this.valor = valor;
      }

      public String getExtenso()
      {
         return extenso;
      }

      public void setExtenso(String extenso)
      {
         this.extenso = extenso;
      }

      public String getBarcode()
      {
         return barcode;
      }

      public void setBarcode(String barcode)
      {
         this.barcode = barcode;
      }

      public String getSubelemento()
      {
         return subelemento;
      }

      public void setSubelemento(String subelemento)
      {
         this.subelemento = subelemento;
      }

      public String getId_contrato()
      {
         return id_contrato;
      }

      public void setId_contrato(String id_contrato)
      {
         this.id_contrato = id_contrato;
      }

      public String getId_processo()
      {
         return id_processo;
      }

      public void setId_processo(String id_processo)
      {
         this.id_processo = id_processo;
      }

      public String getDocumento()
      {
         return documento;
      }

      public void setDocumento(String documento)
      {
         this.documento = documento;
      }

      public String getDt_liquidacao()
      {
         return dt_liquidacao;
      }

      public void setDt_liquidacao(String dt_liquidacao)
      {
         this.dt_liquidacao = dt_liquidacao;
      }
   }

   private Acesso acesso;
   /**
    * Created and shown in the constructor, given its maximum and advanced in getRelatorio, and
    * disposed at the end of exibirRelatorio.
    */
   private DlgProgresso progresso;
   /**
    * The query must return every column getRelatorio reads, from ID_EMPENHO and VALOR through
    * DT_EMPENHO and NUMERO.
    */
   private String consulta = ""; // Guarda a consulta realizada quando o relatório for chamado
   /**
    * True opens a JasperViewer window; false calls printReport with false, so no print dialog is
    * shown.
    */
   private Boolean visualizar = true; // Tela ou impressora

   /**
    * Shows the progress dialog at once; update with the dialog's own Graphics paints the label
    * synchronously, before the report queries begin.
    */
   public RptEmissaoResto(Acesso acesso, Boolean visualizar, String consulta, Dialog manager)
   {
      this.acesso = acesso;
      this.visualizar = visualizar;
      this.consulta = consulta;

      progresso = new DlgProgresso(manager, 0, 0);
      progresso.getLabel().setText("Preparando relatório...");
      progresso.setMinProgress(0);
      progresso.setVisible(true);
      progresso.update(progresso.getGraphics());
   }

   /**
    * Builds the row list first, then loads organ data and signatures into the parameter map, fills
    * the compiled template and either displays or prints it. It is synchronized on the instance,
    * so concurrent calls on one object run one at a time.
    */
   public synchronized void exibirRelatorio()
   {
      Object brasao = null;
      Object secretaria = null;
      Object setor = null;

      String cidade = null;
      String estado = null;
      String orgao = null;
      String cnpj = null;
      String endereco = null;
      String cep = null;

      // Row building runs first, so the progress bar moves during the slowest part.
      List relatorio = getRelatorio();

      JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(relatorio);

      //Pegando dados do órgão
      String strSql = "SELECT NOME, BRASAO, CIDADE, ESTADO, CNPJ, ENDERECO, CEP FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
      // Only the first organ row is read; if there is none or a read fails, the exception is
      // printed and the text fields stay null, so the titulo parameter becomes "null, null -
      // null".
      ResultSet result = acesso.getQuery(strSql);
      byte[] img = null;
      try
      {
         result.next();
         orgao = result.getString(1);
         cidade = result.getString(3);
         estado = result.getString(4);
         cnpj = result.getString(5);
         endereco = result.getString(6);
         cep = result.getString(7);
         img = result.getBytes(2);
      }
      catch (Exception exception)
      {
         System.out.println("Falha ao obter orgao. " + exception);
      }
      // When the organ has no image bytes, the icon is left without an image.
      ImageIcon icon = new ImageIcon();
      if (img != null)
      {
         icon.setImage(Toolkit.getDefaultToolkit().createImage(img));
      }

      // usuario_data joins the operator name and the current date with " - ", for example "X - "
      // followed by the formatted date.
      String operador = AccountingDialogs.RefData.name + " - ";
      String data_formatada = Util.parseSqlToBrDate(new Date());
      String usuario_data = operador + data_formatada;

      Map map = new HashMap();
      map.put("orgao", orgao);
      map.put("logo", icon.getImage());
      map.put("empresa", AccountingDialogs.getPartnerDescription());
      map.put("usuario_data", usuario_data);
      map.put("operador", AccountingDialogs.RefData.name);
      map.put("secretaria", secretaria);
      map.put("setor", setor);
      map.put("estado", estado);
      map.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
      map.put("titulo", endereco + ", " + cep + " - " + cnpj);

      //ASSINATURAS
      strSql = "SELECT AUT_DESPESA, CARGO_DESPESA, CONTADOR, CARGO_CONTADOR, TESOUREIRO, CARGO_TESOUREIRO, AUT_PAGTO, CARGO_PAGTO FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
      // Reads the exercise row for the signature block; cargo1 to cargo4 pair with expense
      // authorizer, accountant, payment authorizer and treasurer.
      EddyDataSource.Query orgaoQry = acesso.newQuery(strSql);
      orgaoQry.next();
      map.put("autorizacao", orgaoQry.getString("AUT_DESPESA"));
      map.put("cargo1", orgaoQry.getString("CARGO_DESPESA"));
      map.put("contador", orgaoQry.getString("CONTADOR"));
      map.put("cargo2", orgaoQry.getString("CARGO_CONTADOR"));
      map.put("autoriza_pagto", orgaoQry.getString("AUT_PAGTO"));
      map.put("cargo3", orgaoQry.getString("CARGO_PAGTO"));
      map.put("tesoureiro", orgaoQry.getString("TESOUREIRO"));
      map.put("cargo4", orgaoQry.getString("CARGO_TESOUREIRO"));

      JasperPrint rp = null;
      JasperViewer viewer = null;

      try
      {
         // The template is loaded from the classpath. Any exception from filling, viewing or
         // printing shows one error dialog and a stack trace.
         rp = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/empenhoresto.jasper"), map, dataSource);
         if (visualizar)
         {
            viewer = new JasperViewer(rp, false);
            viewer.setVisible(true);
         }
         else
            JasperPrintManager.printReport(rp, false);

      }
      catch (Exception erro)
      {
         JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
         erro.printStackTrace();
      }
      // Runs whether or not the try block succeeded, because the catch does not rethrow.
      progresso.dispose();
   }

   /**
    * Returns Tabela beans for rows with a positive open amount. Each row costs two summing queries
    * plus up to ten lookup queries, all through acesso. Requires progresso to exist, so it depends
    * on the constructor.
    */
   public List getRelatorio()
   {
      List l = new ArrayList();
      int count = 1;
      EddyDataSource.Query consultaPrincipal = acesso.newQuery(consulta);
      // count is advanced for every row, skipped or not, so the bar ends at the row count.
      progresso.setMaxProgress(consultaPrincipal.getRowCount());
      while (consultaPrincipal.next())
      {
         progresso.setProgress(count);
         // Both sums are keyed by the row's commitment number and exercise. Example: VALOR 1000,
         // earlier payments 300 and variations 200 give an open amount of 500; with payments of
         // 800 the result is 0 and the row is dropped.
         double empenhadoAnterior = somarPagamentosAnteriores(consultaPrincipal.getInt("ID_EMPENHO"), consultaPrincipal.getInt("ID_EXERCICIO"));
         double variacoes = somarVariacoes(consultaPrincipal.getInt("ID_EMPENHO"), consultaPrincipal.getInt("ID_EXERCICIO"));
         double empenho = consultaPrincipal.getDouble("VALOR") - (empenhadoAnterior + variacoes);

         // Compares the value after Util.truncarValor to two places, so only a positive result
         // keeps the row.
         if (Util.truncarValor(empenho, 2) > 0.0)
         {
            Tabela tabela = new Tabela();
            tabela.setId_empenho(Util.formatar("0000", consultaPrincipal.getInt("ID_EMPENHO")));
            tabela.setData(Util.parseSqlToBrDate(consultaPrincipal.getDate("DATA")));
            tabela.setTipo_empenho(descreverTipoEmpenho(consultaPrincipal.getString("TIPO_EMPENHO")));
            tabela.setVencimento(Util.parseSqlToBrDate(consultaPrincipal.getDate("VENCIMENTO")));
            // With agreements per supplier and a non-empty masked id X: supplier type F with
            // FORNECEDOR_C = S gives XFC, other type-F suppliers give XF, and any other type gives
            // XC. An empty id stays empty. Without that setting, X is used as is.
            String idConvenio = Util.mascarar("####/####", consultaPrincipal.getString("ID_CONVENIO"));
            if (AccountingDialogs.convenioPorFornecedor)
            {
               if (!idConvenio.isEmpty())
               {
                  if (consultaPrincipal.getString("TIPO_FORNECEDOR").equals("F"))
                  {
                     if (consultaPrincipal.getString("FORNECEDOR_C").equals("S"))
                     {
                        tabela.setId_convenio(idConvenio + "FC");
                     }
                     else
                     {
                        tabela.setId_convenio(idConvenio + "F");
                     }
                  }
                  else
                  {
                     tabela.setId_convenio(idConvenio + "C");
                  }
               }
               else
               {
                  tabela.setId_convenio("");
               }
            }
            else
            {
               tabela.setId_convenio(idConvenio);
            }
            // The label prefix is always added, even when the column is empty.
            tabela.setId_contrato("CONTRATO: " + consultaPrincipal.getString("ID_CONTRATO"));
            tabela.setId_ficha(consultaPrincipal.getString("ID_FICHA"));
            tabela.setModalidade(buscarNomeModalidade(consultaPrincipal.getString("ID_MODALIDADE")));
            // Each of these three lines masks the code and then appends the name from the same
            // row.
            tabela.setUnidade(Util.mascarar("##.##.##", consultaPrincipal.getString("ID_UNIDADE")) + " " + consultaPrincipal.getString("UNIDADE"));
            tabela.setExecutora(Util.mascarar("##.##.##", consultaPrincipal.getString("ID_EXECUTORA")) + " " + consultaPrincipal.getString("EXECUTORA"));
            tabela.setNatureza(Util.mascarar("#.#.##.##", consultaPrincipal.getString("ID_DESPESA")) + " " + consultaPrincipal.getString("DESPESA"));
            tabela.setSubelemento(buscarDespesa(consultaPrincipal.getInt("ID_SUBELEMENTO")));
            tabela.setFuncional(buscarFuncional(consultaPrincipal.getString("ID_PROGRAMA"), consultaPrincipal.getInt("ID_REGFUNCAO"), consultaPrincipal.getInt("ID_EXERCICIO")));
            tabela.setProjeto(buscarProjeto(consultaPrincipal.getString("ID_PROJETO"), consultaPrincipal.getInt("ID_EXERCICIO")));
            tabela.setRecurso(Util.mascarar("##.###.####", consultaPrincipal.getString("ID_APLICACAO")) + " " + buscarNomeRecurso(consultaPrincipal.getString("ID_APLICACAO")));

            int idregEmpenho = buscarIdRegEmpenho(consultaPrincipal.getInt("ID_EMPENHO"), consultaPrincipal.getInt("ID_EXERCICIO"));
            // With VALOR 1000, earlier payments 300 and variations 200: dotacao 700, anterior 200,
            // saldo 500, empenhada 500.
            tabela.setDotacao(consultaPrincipal.getDouble("VALOR") - empenhadoAnterior);
            tabela.setAnterior(variacoes);
            tabela.setSaldo(consultaPrincipal.getDouble("VALOR") - (empenhadoAnterior + variacoes));
            tabela.setEmpenhada(empenho);
            tabela.setMeta("");
            tabela.setId_obra("");

            tabela.setRazaosocial(consultaPrincipal.getString("FORNECEDOR"));
            tabela.setEndereco(consultaPrincipal.getString("ENDERECO"));
            tabela.setCpf_cnpj(consultaPrincipal.getString("CPF_CNPJ"));
            tabela.setTipopessoa(buscarNomeTipoFornecedor(consultaPrincipal.getString("ID_TIPO")));
            tabela.setTelefone(consultaPrincipal.getString("FONE"));
            tabela.setCidade(consultaPrincipal.getString("CIDADE"));
            tabela.setBanco(buscarNomeBanco(consultaPrincipal.getString("ID_BANCO")));
            tabela.setAgencia(consultaPrincipal.getString("BANCO_AGENCIA"));
            tabela.setContacorrente(consultaPrincipal.getString("BANCO_CONTA"));
            tabela.setHistorico(consultaPrincipal.getString("HISTORICO"));
            tabela.setId_licitacao(consultaPrincipal.getString("ID_LICITACAO"));
            // Looked up by the row's own ID_REGEMPENHO column; a null result leaves documento and
            // dt_liquidacao unset.
            String[] liquidacao = buscarLiquidacao(consultaPrincipal.getString("ID_REGEMPENHO"));
            if (liquidacao != null)
            {
               tabela.setDocumento(liquidacao[0]);
               tabela.setDt_liquidacao(Util.parseSqlToBrDate(liquidacao[1]));
            }
            // Like the contract label, this always carries its prefix.
            tabela.setId_processo("PROCESSO: " + consultaPrincipal.getString("ID_PROCESSO"));
            tabela.setValor(empenho);
            // Words and valor use the open amount, while the barcode below uses the full VALOR.
            tabela.setExtenso(new Extenso(empenho).toString());
            // DT_EMPENHO is passed as text and is split on "-" inside montarBarcode.
            tabela.setBarcode(montarBarcode(consultaPrincipal.getInt("ID_EMPENHO"), consultaPrincipal.getString("DT_EMPENHO"), consultaPrincipal.getDouble("VALOR"), consultaPrincipal.getInt("NUMERO")));
            l.add(tabela);
         }
         count++;
      }
      return l;
   }

   /**
    * Returns document and date of the first matching liquidation, or null for an empty id or no
    * match. The id is inserted unquoted, and a null id throws on length().
    */
   private String[] buscarLiquidacao(String idRegEmpenho)
   {
      if (idRegEmpenho.length() == 0)
         return null;
      String[] liquidacao = new String[2];
      String sql = "SELECT DOCUMENTO, DATA FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = " + idRegEmpenho;
      EddyDataSource.Query qry = acesso.newQuery(sql);
      if (qry.next())
      {
         liquidacao[0] = qry.getString("DOCUMENTO");
         liquidacao[1] = qry.getString("DATA");
      }
      else
         liquidacao = null;
      return liquidacao;
   }

   /**
    * Concatenates, in this order: the fixed prefix 8170, the value formatted and stripped of
    * commas, the first four characters of the organ id, the three dash-separated date parts in the
    * order they appear, the padded commitment id, the padded sequence number and the fixed suffix
    * 0091. A date string with fewer than two dashes throws ArrayIndexOutOfBoundsException. The
    * result is also printed to standard output.
    */
   private String montarBarcode(int idEmpenho, String dataEmpenho, double valor, int numero)
   {
      String[] dataSplit = dataEmpenho.split("-");
      String valorFormatado = Util.desmascarar(",", Util.formatar("000000000.00", valor));
      String id = Util.formatar("0000000000", idEmpenho);
      String sequencial = Util.formatar("000", numero);
      // ConfigData.idOrgao must be at least four characters long, or substring throws.
      String orgao = AccountingDialogs.ConfigData.idOrgao.substring(0, 4);
      String barcode = "8170" + valorFormatado + orgao + dataSplit[0] + dataSplit[1] + dataSplit[2] + id + sequencial + "0091";
      System.out.println(barcode);
      return barcode;
   }

   /**
    * Maps O, E and G to their labels and any other code to an empty string; a null code throws
    * NullPointerException.
    */
   private String descreverTipoEmpenho(String nomeTipo)
   {
      if (nomeTipo.equals("O"))
         return "ORDINÁRIO";
      if (nomeTipo.equals("E"))
         return "ESTIMATIVA";
      if (nomeTipo.equals("G"))
         return "GLOBAL";
      return "";
   }

   /**
    * Sums the commitment's variations for the configured organ and year and negates the total, so
    * variations totalling -200 return 200, which getRelatorio subtracts from VALOR. filtroConta is
    * pasted in as a raw WHERE condition and may refer to aliases v, e and p. The left joins keep
    * variations that have no matching event or account, unless the filter rejects them.
    */
   private double somarVariacoes(int idEmpenho, int exercicio)
   {
      String strIdConta = AccountingDialogs.filtroConta;
      String strSql = "SELECT SUM(V.VALOR) * -1 \n"
              + "FROM CONTABIL_VARIACAO V\n"
              + "left join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
              + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
              + "WHERE " + strIdConta + " AND V.ID_EMPENHO = " + idEmpenho + "\n"
              + "AND V.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
              + "\n AND V.ANO = " + exercicio;

      EddyDataSource.Query qry = acesso.newQuery(strSql);
      qry.next();
      return qry.getDouble(1);
   }

   /**
    * Sums payments for the configured organ made in exercises before the current AccountingDialogs
    * exercise. They must belong to commitments with the row's number and exercise and with expense
    * types EMR, SER or SRA. The result feeds both the open amount and dotacao.
    */
   private double somarPagamentosAnteriores(int idEmpenho, int exercicio)
   {
      String strSql = ""
              + "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n\n"
              + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
              + "WHERE E.ID_EMPENHO = " + idEmpenho + " AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')"
              + "\nAND P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
              + "\nAND P.ID_EXERCICIO < " + AccountingDialogs.exercicio
              + " AND E.ID_EXERCICIO = " + exercicio;

      EddyDataSource.Query qry = acesso.newQuery(strSql);
      qry.next();
      return qry.getDouble(1);
   }

   /**
    * Reads the first EMR commitment with NUMERO 0 for this number, organ and exercise; qry.next()
    * is called without checking its result.
    */
   private int buscarIdRegEmpenho(int idEmpenho, int exercicio)
   {
      String sql = "SELECT ID_REGEMPENHO FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = " + idEmpenho
              + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
              + " AND ID_EXERCICIO = " + exercicio + " AND NUMERO = 0" + " AND TIPO_DESPESA = 'EMR' ";
      EddyDataSource.Query qry = acesso.newQuery(sql);
      qry.next();
      return qry.getInt("ID_REGEMPENHO");
   }

   /**
    * Empty id returns "" without a query; no matching row also returns "". The id is inserted
    * unquoted, so it must be numeric text, and null throws on length().
    */
   private String buscarNomeTipoFornecedor(String idtipo)
   {
      if (idtipo.length() == 0)
         return "";
      String sql = "SELECT NOME FROM FORNECEDOR_TIPO WHERE ID_TIPO = " + idtipo;
      EddyDataSource.Query qry = acesso.newQuery(sql);
      return qry.next() ? qry.getString("NOME") : "";
   }

   /**
    * Same pattern as the supplier-type lookup: empty or unmatched ids give "", and the id goes
    * into the SQL unquoted.
    */
   private String buscarNomeModalidade(String idmodalidade)
   {
      if (idmodalidade.length() == 0)
         return "";
      String sql = "SELECT NOME FROM LICITACAO_MODALIDADE WHERE ID_MODALIDADE = " + idmodalidade;
      EddyDataSource.Query qry = acesso.newQuery(sql);
      return qry.next() ? qry.getString("NOME") : "";
   }

   /**
    * Same pattern again for the bank name; the id is inserted unquoted.
    */
   private String buscarNomeBanco(String idbanco)
   {
      if (idbanco.length() == 0)
         return "";
      String sql = "SELECT NOME FROM CONTABIL_BANCO WHERE ID_BANCO = " + idbanco;
      EddyDataSource.Query qry = acesso.newQuery(sql);
      return qry.next() ? qry.getString("NOME") : "";
   }

   /**
    * Unlike the other name lookups, this one quotes the id, since resource ids are compared as
    * text.
    */
   private String buscarNomeRecurso(String idRecurso)
   {
      if (idRecurso.length() == 0)
      {
         return "";
      }
      String sql = "SELECT NOME FROM CONTABIL_RECURSO WHERE ID_RECURSO = " + Util.quotarStr(idRecurso);
      EddyDataSource.Query qry = acesso.newQuery(sql);
      return qry.next() ? qry.getString("NOME") : "";
   }

   /**
    * Matches project, exercise and organ, and returns the masked project id followed by its name,
    * or "" when empty or unmatched.
    */
   private String buscarProjeto(String idProjeto, int exercicio)
   {
      if (idProjeto.length() == 0)
         return "";
      String sql = "SELECT ID_PROJETO, NOME FROM CONTABIL_PROJETO WHERE "
              + "ID_PROJETO = " + Util.quotarStr(idProjeto) + " AND ID_EXERCICIO = " + exercicio
              + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
      EddyDataSource.Query qry = acesso.newQuery(sql);
      return qry.next() ? Util.mascarar("#.####", qry.getString("ID_PROJETO")) + " " + qry.getString("NOME") : "";
   }

   /**
    * Looks up the expense by its internal record id; the mask depends on the current
    * AccountingDialogs exercise, not the row's exercise.
    */
   private String buscarDespesa(int idregdespesa)
   {
      String sql = "SELECT ID_DESPESA, NOME FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = " + idregdespesa;
      EddyDataSource.Query qry = acesso.newQuery(sql);
      if (AccountingDialogs.exercicio < 2013)
      {
         //Nos exercícios anteriores a 2013, deve ser exibido os valores sem o código da SUBELEMENTO
         return qry.next() ? Util.mascarar("#.#.##.##.##", qry.getString("ID_DESPESA")) + " " + qry.getString("NOME") : "";
      }
      else
      {
         // From 2013 on, the mask adds a three-digit group at the end of the code.
         return qry.next() ? Util.mascarar("#.#.##.##.##.###", qry.getString("ID_DESPESA")) + " " + qry.getString("NOME") : "";
      }
   }

   /**
    * Joins the program to its subfunction through ID_REGFUNCAO, and the subfunction to its parent
    * function through ID_PARENTE. Function id, subfunction id, program id and program name are
    * read in that order. Example: function 10, subfunction 301, program 0012 and name N give
    * "10301.0012 N". Null, empty or unmatched input returns "".
    */
   private String buscarFuncional(String idPrograma, int idFuncao, int idExercicio)
   {
      if (idPrograma == null || idPrograma.length() == 0)
      {
         return "";
      }
      String sql = "SELECT F.ID_FUNCAO, S.ID_FUNCAO, P.ID_PROGRAMA, P.NOME \n"
              + "FROM CONTABIL_PROGRAMA P\n"
              + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = P.ID_REGFUNCAO\n"
              + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
              + "WHERE P.ID_PROGRAMA = " + Util.quotarStr(idPrograma) + " AND P.ID_EXERCICIO = " + idExercicio
              + " AND P.ID_REGFUNCAO = " + idFuncao;

      EddyDataSource.Query q = acesso.newQuery(sql);
      return q.next() ? q.getString(1) + q.getString(2) + "." + q.getString(3) + " " + q.getString(4) : "";
   }
}
