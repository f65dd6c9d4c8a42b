package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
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

/**
 * Classe que gera o relatório de emissão do processo de adiantamento
 */
public class RptEmissaoAdiantamento{
    // Variáveis utilizadas
    private Acesso acesso;//canal de acesso
    private DlgProgresso progresso;//Mostra o progresso do relatório
    /**
     * Run by getRelatorio. It must return the columns read there, from ID_ADIANTAMENTO through
     * VALOR, including ID_FICHA, DESPESA and NOME_DESPESA.
     */
    private String sql = ""; // sql da busca dos dados do relatorio
    /**
     * The constructor takes a Boolean and this is unboxed in exibirRelatorio, so passing null
     * throws NullPointerException there.
     */
    private Boolean visualizar = true;
    private Dialog dialogo;//dialogo principal

    /***
     * Construtor da classe
     * @param acesso canal de acesso ao banco de dados
     * @param visualizar booleano indicando se sera visualizado o relatório ou impresso diretamente
     * @param sql sql da busca dos dados
     * @param dlgProcessoAdiantamento dialogo principal
     */
    public RptEmissaoAdiantamento(Acesso acesso, Boolean visualizar, String sql, Dialog dlgProcessoAdiantamento){
      this.acesso = acesso;
      this.visualizar = visualizar;
      this.sql = sql;
      this.dialogo = dlgProcessoAdiantamento;

      // Janela de progresso
      progresso = new DlgProgresso(dlgProcessoAdiantamento,0,0);
      progresso.getLabel().setText("Preparando relatório...");
      progresso.setMinProgress(0);
      progresso.setVisible(true);
      progresso.update(progresso.getGraphics());
    }

    /***
     * Método que gerencia a exibição do relatório
     */
    public void exibirRelatorio(){
            JRBeanCollectionDataSource ds = null;
            //pega o relatorio
            List lstRelatorio = this.getRelatorio();
            //jasper require JRBeanCollectionDataSource to feed the bean List that contains our dates
            //trasform our List into a JRBeanCollectionDataSource to provide the dates for jasper
            ds = new JRBeanCollectionDataSource(lstRelatorio);
            //pegamos os dados do orgão
            String orgao = null;
            String cidade = null;
            String estado = null;
          byte[] brasao = null;
          // Pegamos os dados do órgão
          ResultSet rs = acesso.getQuery("SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO " +
                                         "WHERE ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao));
          // If the query fails or no row matches, the error is only printed. orgao, estado and
          // brasao then stay null, and the report is still generated with those parameters null.
          try{
            // Pega os resultados
            rs.next();

            // pega os dados que serão usados depois
            orgao = rs.getString(1);
            cidade = rs.getString(3);
            estado = rs.getString(4);
            brasao = rs.getBytes(2);
          }catch(Exception e){
            System.out.println("Falha ao obter orgao. " + e);
          }
          // transformando o vetor brasao em uma imagem
          ImageIcon icone_logo = new ImageIcon();
          // With no image bytes, the icon keeps a null image and the "logo" parameter is null.
          if(brasao != null)
              icone_logo.setImage(Toolkit.getDefaultToolkit().createImage(brasao));

            // dados da empresa - usuario / data
            String usuario_data = "";
            usuario_data += AccountingDialogs.RefData.name + " - ";
            usuario_data += Util.parseSqlToBrDate(new Date());

            // Definimos os parâmetros do jasper
            Map<String,Object> parametros =  new HashMap<String,Object>();
            parametros.put("orgao",orgao);
            parametros.put("logo", icone_logo.getImage());
            parametros.put("empresa",AccountingDialogs.getPartnerDescription());
            parametros.put("usuario_data",usuario_data);
            parametros.put("setor",null);
            parametros.put("estado",estado);
            parametros.put("exercicio",String.valueOf((AccountingDialogs.exercicio)));

            // adiciona os parâmetros ao relatório
            JasperPrint jasperPrint = null;
            // Any failure while filling, previewing or printing is shown to the user and logged.
            // The method then returns normally instead of throwing.
            try{
               jasperPrint = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/processoadiantamento.jasper"),parametros,ds);
               // Exit-on-close is off, so closing the preview does not end the application.
               // Printing skips the print dialog.
               if(this.visualizar)//visualiza o relatório
                  new JasperViewer(jasperPrint,false).setVisible(true);
               else
                  JasperPrintManager.printReport(jasperPrint,false);//imprime o relatório
            }catch(Exception e){
               JOptionPane.showMessageDialog(null,"Falha ao gerar relatório!","Erro",JOptionPane.ERROR_MESSAGE);
               e.printStackTrace();
            }
          // fecha a janela de progresso
          this.progresso.dispose();
    }// Fim exibirRelatorio()


    /***
     * Método que retorna uma lista de elementos que são exibidos em
     * nosso relatório
     * @return List com elementos do relatório
     */
    public List getRelatorio(){
      // Variaveis auxiliares
      List lstRpt = new ArrayList();
      // Executamos a busca dos dados
      EddyDataSource.Query query = acesso.newQuery(sql);
      // Definimos o maximo
      progresso.setMaxProgress(query.getRowCount());
      // Iniciamos o preenchimento
      int i=0;
      // The progress maximum comes from getRowCount before iterating; i counts the rows already
      // added.
      while(query.next()){
        // Definimos o progresso
        progresso.setProgress(i);
        // Criamos o objeto Tabela que será usado para
        // passar para o relatório
        Tabela tbl = new Tabela();
        tbl.setProcesso(Util.formatar("0000", query.getInt("ID_ADIANTAMENTO"))); // Processo
        tbl.setDt_inicio(Util.parseSqlToBrDate(query.getDate("DATA"))); // Data do processo
        tbl.setDt_vencto(Util.parseSqlToBrDate(query.getDate("DT_VENCIMENTO"))); // Data de vencimento
        tbl.setDt_termino(Util.parseSqlToBrDate(query.getDate("DT_TERMINO"))); // Data do término
        // Zero or negative values leave numero null, so the report field stays empty.
        if(query.getInt("NUMERO") > 0)
            tbl.setNumero(Util.formatar("000", query.getInt("NUMERO"))); // Numero do processo
        tbl.setEmpenho(Util.formatar("0000", query.getInt("ID_EMPENHO"))); // Id do empenho
        // Pegamos o órgão e unidade
        String[] orgao_unidade = buscarOrgaoUnidade(query.getString("ID_FICHA"));
        // Verificamos se deu certo
        if(orgao_unidade!=null){
            tbl.setOrgao(orgao_unidade[0]); // Órgão
            tbl.setUnidade(orgao_unidade[1]); // Unidade
        }else{
            tbl.setOrgao(""); // Órgão
            tbl.setUnidade(""); // Unidade
        }
        // Definimos a natureza
        tbl.setNatureza(buscarNatureza(query.getString("ID_FICHA")));
        // When exercicio is below 2013 the despesa is masked in five groups; from 2013 on, the mask
        // adds a final three-digit group.
        if(AccountingDialogs.exercicio<2013)
          // Pegamos o sub elemento
          tbl.setSub_elemento(Util.mascarar("#.#.##.##.##", query.getString("DESPESA"))+" - "+query.getString("NOME_DESPESA"));
        else
          // Pegamos o sub elemento
          tbl.setSub_elemento(Util.mascarar("#.#.##.##.##.###", query.getString("DESPESA"))+" - "+query.getString("NOME_DESPESA"));
        // Pegamos o responsável
        tbl.setResponsavel(query.getString("FORNECEDOR"));
        // Pegamos o motivo
        tbl.setMotivo(query.getString("MOTIVO"));
        // Pegamos as observações
        tbl.setObs(query.getString("OBS"));
        // Pegamos o cpf/cnpj
        tbl.setCpf(query.getString("CPF_CNPJ"));
        // Pegamos o número da conta
        tbl.setConta(query.getString("CONTA_NUMERO"));
        // Agência
        tbl.setAgencia(query.getString("AGENCIA"));
        // Número do banco
        tbl.setBanco(query.getString("FEBRABAN"));
        // valor
        tbl.setValor(query.getDouble("VALOR"));
        // Adiciona o elemento a lista
        lstRpt.add(tbl);
        // Incremented after the row is added, so the progress shown before each row equals the
        // number of rows already done.
        i++;
      }
      // Retorna a lista
      return lstRpt;
    }// Fim getRelatorio()

    /***
     * Método que pega o orgao e a unidade
     * @param idFicha id da ficha
     * @return vetor ou nulo
     */
    private String[] buscarOrgaoUnidade(String idFicha){
      // Index 0 holds the órgão text and index 1 the unidade text, each as masked code, a space
      // and the name.
      String[] vet = new String[2];
      // An empty id returns null without querying. A null id throws NullPointerException.
      if(idFicha.length() == 0)
          return null;
      // Pegamos o id do orgao e unidade
      String sql = "SELECT O.ID_ORGAO, O.NOME, U.ID_UNIDADE, U.NOME\n"+
                   "FROM CONTABIL_FICHA_DESPESA F\n"+
                   "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = F.ID_UNIDADE AND U.ID_EXERCICIO = F.ID_EXERCICIO\n"+
                   "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = F.ID_ORGAO\n"+
                   "WHERE F.ID_FICHA = "+idFicha+" AND F.ID_EXERCICIO = "+AccountingDialogs.exercicio+" AND F.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

      // Filters by ficha, by the current exercicio and by the configured órgão. Only the first row is
      // used.
      EddyDataSource.Query query = this.acesso.newQuery(sql);
      // avança para o proximo
      if(query.next()){
        // Pegamos o orgao
        vet[0] = Util.mascarar("##.##.##", query.getString(1))+" "+query.getString(2);
        // Pegamos a unidade
        vet[1] = Util.mascarar("##.##.##", query.getString(3))+" "+query.getString(4);
        // retorna o vetor
        return vet;
      }
      // Null when no ficha matches. getRelatorio then fills both fields with empty strings.
      return null;
    }// Fim buscarOrgaoUnidade()

    /***
     * Método que pega o id da despesa
     * @param idFicha - Id da ficha
     * @return string com a natureza e nome
     */
    private String buscarNatureza(String idFicha){
      // Verificamos se foi passado algo
      if(idFicha.length() == 0)
          return "";

      // Pegamos o id da natureza
      String sql = "SELECT D.ID_DESPESA, D.NOME\n"+
                   "FROM CONTABIL_FICHA_DESPESA F\n"+
                   "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"+
                   "WHERE F.ID_FICHA = "+idFicha+" AND F.ID_EXERCICIO = "+AccountingDialogs.exercicio+" AND F.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
      // Pegamos o resultado
      EddyDataSource.Query query = this.acesso.newQuery(sql);
      // retorna a natureza
      return query.next() ? Util.mascarar("#.#.##.##", query.getString(1))+" "+query.getString(2) : "";
    }// Fim buscarNatureza()


    /***
      * Classe interna que define o objeto usado para definir nossas linhas do relatório
      */
      public class Tabela{
          /**
           * Bean for one report row. The template reads fields by getter name, for example
           * getSub_elemento gives "sub_elemento", so renaming a getter breaks its field.
           */
          private String processo; // Processo
          private String numero; // numero
          private String empenho; // Id do empenho
          private String orgao; // Órgão
          private String unidade; // Unidade
          private String natureza; // Natureza
          private String sub_elemento; // Sub-elemento
          private String responsavel; // responsável
          private String cpf; // CPF/CNPJ
          private String conta; // Conta corrente
          private String agencia; // Agência
          private String banco; // Número do banco
          private String motivo; // Motivo
          private String obs; // Observações
          private String dt_inicio; // Data de início
          private String dt_vencto; // Data de vencimento
          private String dt_termino; // Data de término
          /**
           * Stays 0.0 unless setValor is called. getRelatorio always sets it from VALOR.
           */
          private double valor; // Valor

        public String getSub_elemento(){
          return this.sub_elemento;
        }

        public void setSub_elemento(String sub_elemento){
          this.sub_elemento = sub_elemento;
        }

        public String getProcesso(){
          return this.processo;
        }

        public void setProcesso(String processo){
            this.processo = processo;
        }

        public String getNumero(){
            return this.numero;
        }

        public void setNumero(String numero){
            this.numero = numero;
        }

        public String getEmpenho(){
            return this.empenho;
        }

        public void setEmpenho(String empenho){
            this.empenho = empenho;
        }

        public String getOrgao(){
            return this.orgao;
        }

        public void setOrgao(String orgao){
            this.orgao = orgao;
        }

        public String getUnidade(){
            return this.unidade;
        }

        public void setUnidade(String unidade){
            this.unidade = unidade;
        }

        public String getResponsavel(){
            return this.responsavel;
        }

        public void setResponsavel(String responsavel){
            this.responsavel = responsavel;
        }

        public String getCpf(){
            return this.cpf;
        }

        public void setCpf(String cpf){
            this.cpf = cpf;
        }

        public String getConta(){
            return this.conta;
        }

        public void setConta(String conta){
            this.conta = conta;
        }

        public String getAgencia(){
            return this.agencia;
        }

        public void setAgencia(String agencia){
            this.agencia = agencia;
        }

        public String getBanco(){
            return this.banco;
        }

        public void setBanco(String banco){
            this.banco = banco;
        }

        public String getMotivo(){
            return this.motivo;
        }

        public void setMotivo(String motivo){
            this.motivo = motivo;
        }

        public String getObs(){
            return this.obs;
        }

        public void setObs(String obs){
            this.obs = obs;
        }

        public String getDt_inicio(){
            return this.dt_inicio;
        }

        public void setDt_inicio(String dt_inicio){
            this.dt_inicio = dt_inicio;
        }

        public String getDt_vencto(){
            return this.dt_vencto;
        }

        public void setDt_vencto(String dt_vencto){
            this.dt_vencto = dt_vencto;
        }

        public String getDt_termino(){
            return this.dt_termino;
        }

        public void setDt_termino(String dt_termino){
            this.dt_termino = dt_termino;
        }

        public double getValor(){
            return this.valor;
        }

        public void setValor(double valor){
            this.valor = valor;
        }

        public String getNatureza(){
            return this.natureza;
        }

        public void setNatureza(String natureza){
            this.natureza = natureza;
        }
      }//Fim da inner class Tabela
}
