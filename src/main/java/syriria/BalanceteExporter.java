/*
 * Builds a monthly balancete export as up to three XML files sharing one name suffix and
 * timestamp: conta corrente, contábil and cadastro. The corrente step runs first because the
 * contábil configurator is built from it. When exportar is false, both steps are fed balancetes
 * stored in CONTABIL_TRIBUNAL_ARQUIVO. Unless semAcerto is set, contábil movements go through
 * AcertoRegras and correntes through AcertoContasCorrentes, both files are saved again, and each
 * conta's corrente total is checked against its contábil balance. Steps share state through static
 * fields of ConfiguradorXStream and SyririaContasXmlConfig, which the finally block clears.
 */
package syriria;

import syriria.acerto.AcertoContasCorrentes;
import syriria.acerto.AcertoRegras;
import syriria.acerto.ConsolidadorDetalhes;
import syriria.cadastroscontabeis.CadastrosContabeisXml;
import syriria.contascontabeis.SyririaContasXmlConfig;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.ConfiguradorXStream;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;
import contabil.Gravidade;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Reports itself as a declaration, a complete export, enabled, with acerto enabled and saved,
 * whatever tipo or settings it holds.
 */
public class BalanceteExporter extends SyririaExporter {

  /**
   * Database access used for the organ lookup, the stored-file queries and the acerto and storage
   * steps.
   */
  private Acesso acesso;
  private TipoBalancete tipo;
  /**
   * A null orgao or exercicio means the AccountingDialogs globals are used; the getters apply this
   * fallback on every call, so a later change to the globals is seen.
   */
  private String orgao;
  private Integer exercicio;
  /**
   * Each file is assigned when its step starts and stays null if the run stops earlier;
   * arquivoCadastro keeps the last tribunal's file.
   */
  private File arquivoCorrente, arquivoContabil, arquivoCadastro;
  /**
   * Optional loader given to every XStream that reads stored balancetes and to the cadastro
   * exporter; when null, XStream keeps its own loader.
   */
  private ClassLoader classLoader;
  /**
   * True exports fresh data; false reloads stored balancetes. export() resets it to true in its
   * finally block, so the setting lasts for one run only.
   */
  private boolean exportar = true;
  public BalanceteExporter(Acesso acesso, TipoBalancete tipo) {
    super();
    this.acesso = acesso;
    this.tipo = tipo;
  }
  @Override
  public boolean isDeclaracao() {
    return true;
  }
  @Override
  public boolean isExportacaoCompleta() {
    return true;
  }
  @Override
  public boolean isEnabled() {
    return true;
  }

  public Integer getExercicio() {
    return exercicio == null ? AccountingDialogs.exercicio : exercicio;
  }
  public void setExercicio(Integer valor) {
    this.exercicio = valor;
  }

  /**
   * The new tipo affects the file names, both configurators and getTitle on the next call.
   */
  public void setTipo(TipoBalancete tipo) {
    this.tipo = tipo;
  }

  public String getOrgao() {
    return orgao == null ? AccountingDialogs.ConfigData.idOrgao : orgao;
  }

  public void setOrgao(String valor) {
    this.orgao = valor;
  }
  public boolean isExportar() {
    return exportar;
  }
  public void setExportar(boolean exportar) {
    this.exportar = exportar;
  }

  public ClassLoader getClassLoader() {
    return classLoader;
  }
  public void setClassLoader(ClassLoader valor) {
    this.classLoader = valor;
  }
  @Override
  public void export() {
    // There is no catch, so errors from the lookup or the exporters reach the caller once the
    // finally block has cleared the shared state.
    try {
      // recuperar id's siafi e tribunal
      String sql = "select ID_SIAFI, ID_TRIBUNAL from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(getOrgao());
      // Only the first row is read; an organ with no CONTABIL_ORGAO row makes get(0) throw.
      Vector dadosOrgao = acesso.getVector(sql);
      String siafi = ((Object[])dadosOrgao.get(0))[0].toString();
      int tribunal = Util.extrairInteiro(((Object[])dadosOrgao.get(0))[1]);
      // Appended to the base path arquivo, with the month passed through the "00" pattern; the
      // cadastro step rebuilds it per tribunal with that tribunal's id.
      String sufixo = "/" + siafi + "_" + tribunal + "_ano" + getExercicio() + "_mes" + Util.formatarDecimal("00", mes);
      // recupera timestamp
      String timestamp = new SimpleDateFormat("yyyyMMddHHmm").format(new java.util.Date());
      // The timestamp above is computed once, so all files of one run share the same
      // minute-precision stamp. versao goes to both configurators and to every somar call below,
      // so all steps use the same value.
      String versao = "A";
      if(mes >= 13)
        versao = "A";
      // ==================================================================
      // preparar contas corrente
      ConfiguradorXStream corrente = new ConfiguradorXStream(acesso, tipo, versao);
      // configuração do progress monitor
      corrente.monitor = monitor;
      // The month, storage flag, parameters, semAcerto and window are copied from this exporter's
      // inherited fields. This step must come before the contábil one, which takes this instance.
      corrente.mes = mes;
      corrente.armazenar = armazenar;
      corrente.parametros = parametros;
      corrente.semAcerto = semAcerto;
      corrente.janela = janela;
      // configuração do orgão
      ConfiguradorXStream.setExercicio(getExercicio());
      ConfiguradorXStream.setOrgao(getOrgao());
      // configuração do nome do arquivo
      corrente.arquivo = arquivo + sufixo + "_" +  tipo.toString().toLowerCase() + "_" + timestamp + "_corrente.xml";
      // For tipo isolado, the name ends in "_isolado_" + timestamp + "_corrente.xml".
      arquivoCorrente = new File(corrente.arquivo);
      // When stored data is reused, the acerto cache is turned off and the stored contas are
      // injected. loadContasCorrentes returns null when any required stored month is missing.
      if(!isExportar()) {
        // não exporta, carregar balancetes salvos
        // desabilita o uso do cache de acertos
        corrente.setUsarCache(false);

        corrente.setContasSalvas(loadContasCorrentes(mes, getOrgao(), getExercicio().intValue()));
      }
      // export
      corrente.export();
      // A non-null answer from getRespostaExportar after the corrente export replaces exportar, so
      // the contábil and cadastro steps follow it.
      if(getRespostaExportar() != null) {
        setExportar(getRespostaExportar().booleanValue());
      }
      // ==================================================================
      SyririaContasXmlConfig config = new SyririaContasXmlConfig(tipo, acesso, corrente, versao);
      // configuração do progress monitor
      config.monitor = monitor;
      // These settings mirror those of the corrente step; the contábil configurator was built from
      // the corrente instance.
      config.mes = mes;
      config.armazenar = armazenar;
      config.parametros = parametros;
      config.semAcerto = semAcerto;
      config.janela = janela;
      // configuração do orgão
      SyririaContasXmlConfig.setExercicio(getExercicio());
      // Like ConfiguradorXStream, these are static calls and must be in place before
      // config.export().
      SyririaContasXmlConfig.setOrgao(getOrgao());
      // configuração do nome do arquivo
      config.arquivo = arquivo + sufixo + "_" + tipo.toString().toLowerCase() + "_" + timestamp + "_contabil.xml";
      arquivoContabil = new File(config.arquivo);
      // This works the same way as for the correntes, with stored contábil movements taken from
      // loadBalancetes.
      if(!isExportar()) {
        // não exporta, carregar balancetes salvos
        // desabilita o uso do cache de acertos
        config.setUsarCache(false);
        config.setContasSalvas(loadBalancetes(mes, getOrgao(), getExercicio().intValue()));
      }
      // export
      config.export();
      // cancelled in ContabilExportDialog: nothing more is exported
      if(monitor.isCancelado()) {
        // Returning here still runs the finally block, so no acerto, cadastro or storage happens
        // and the shared state is cleared.
        return;
      }
      // regras stays null when semAcerto is set or no balancete exists. Its later use sits inside
      // the branch where mapa is non-null, which only happens after regras is built.
      AcertoRegras regras = null;
      // ==================================================================
      // PROCESSAR AS REGRAS
      if(!semAcerto) {
        // contas and mapa also stay null in those cases. The correntes step checks mapa == null to
        // tell that the contábil acerto did not run.
        ArrayList contas = null;
        Map mapa = null;

        // Acerto runs only when the contabil export left a balancete in SyririaContasXmlConfig.
        if(SyririaContasXmlConfig.getBalancete() != null) {
          // efetuar o acerto
          monitor.atualizarStatus("Efetuando acerto...");
          // Receives the original and current movements, the document type and month from the
          // balancete descriptor, and the exercicio.
          regras = new AcertoRegras(acesso, SyririaContasXmlConfig.getBalanceteOriginal().getMovimentos(), SyririaContasXmlConfig.getBalancete().getMovimentos(), SyririaContasXmlConfig.getBalancete().getDescritor().TipoDocumento, null, SyririaContasXmlConfig.getBalancete().getDescritor().getMes(), getExercicio());
          // Each stored rule id is applied in list order; with no rule list, getContas is read
          // with no rule applied.
          if(SyririaContasXmlConfig.getRegras() != null) {
            Iterator it = SyririaContasXmlConfig.getRegras().iterator();
            while(it.hasNext()) {
              regras.aplicarRegra(((Integer)it.next()).intValue());
            }
          }
          // fazer o acerto do balancete
          contas = regras.getContas();

          // Groups contas by CodigoContabil_. The first movement for a code becomes the map value
          // and later ones are merged into it with somar, so three entries with one code give one
          // map entry that still lives in contas.
          mapa = new HashMap();
          // usar o map pra linkar tudo nos mesmos e somar
          MovimentoMensal_ m1, m2;
          for(int i = 0, l = contas.size(); i < l; i++) {
            m1 = (MovimentoMensal_)contas.get(i);
            m2 = (MovimentoMensal_) mapa.get(m1.getCodigoContabil());
            if(m2 != null) {
              // contas devem ser iguais
              // somas valores
              MovimentoMensal_.somar(m2, m1, getExercicio().intValue(), versao);
            } else {
              mapa.put(m1.getCodigoContabil(), m1);
            }
          }
        }
        // Map com o movimento das correntes
        Map correntes = new HashMap();
        // correntes maps each CodigoContabil_ to the summed corrente movement for it. It is filled
        // after the corrente acerto and compared with mapa at the end.
        if(ConfiguradorXStream.getDetalhe() != null) {
          // The corrente acerto needs the contábil map. Without it the user is only warned, and no
          // corrente acerto, save, cross-check or storage happens.
          if(mapa == null) {
            String allmessage = "O acerto das contas correntes depende do acerto das contas contábeis."+
            "\n"+"Exportação cancelada.";
            try {
              // If the alert itself throws, the message is printed to standard output instead.
              Util.mensagemAlerta(allmessage);
            } catch(Exception e) {
              System.out.println(allmessage);
            }
          } else {
            // efetuar o acerto
            monitor.atualizarStatus("Efetuando acerto...");
            // executar as regras de acerto das contas correntes
            AcertoContasCorrentes acerto = new AcertoContasCorrentes(acesso,
                ConfiguradorXStream.getDetalheOriginal().getContasCorrentes(),
                ConfiguradorXStream.getDetalhe().getContasCorrentes(), mapa, contas, ConfiguradorXStream.getDetalhe().getDescritor().TipoDocumento, null,
                ConfiguradorXStream.getDetalhe().getDescritor().getMes(), getExercicio(), ConfiguradorXStream.getDadosAcerto());
            // The acerto above uses the original and current correntes, the grouped contábil map,
            // the contas list, the descriptor's type and month, and the stored acerto data. Rule
            // ids from ConfiguradorXStream are passed to ignorarId, whereas the contábil rules
            // were applied.
            if(ConfiguradorXStream.getRegras() != null) {
              Iterator it = ConfiguradorXStream.getRegras().iterator();
              while(it.hasNext()) {
                acerto.ignorarId(((Integer)it.next()).intValue());
              }
            }
            // setar o novo conjunto de contas acertadas
            DetalheMovimentoMensal_ detalhe = ConfiguradorXStream.getDetalhe();
            // The adjusted list replaces the detalhe's contas and also goes to the corrente
            // exporter, so both hold the same accounts.
            detalhe.setContasCorrentes(acerto.calcularAcerto());
            corrente.setContas(detalhe.getContasCorrentes());
            // soma os movimentos das correntes por conta contábil
            MovimentoMensal_ anterior;
            MovimentoMensal_ m1, m2;
            // The first corrente for a code stores its getMovimentoMensal() object; later
            // correntes with that code add their getMovimento() into the stored object through
            // somar.
            for(int i = 0, l = detalhe.getContasCorrentes().size(); i < l; i++) {
              ContaCorrente cc = detalhe.getContasCorrentes().get(i);
              anterior = (MovimentoMensal_) correntes.get(cc.getCodigoContabil());
              if(anterior == null) {
                correntes.put(cc.getCodigoContabil(), cc.getMovimentoMensal());
              } else {
                // som anterior com atual
                MovimentoMensal_.somar(anterior, cc.getMovimento(), getExercicio().intValue(), versao);
              }
            }
            // criar o XML final
            try {
              // The corrente file is rewritten only when the run is not cancelled; the last
              // argument tells salvar whether the corrente step had a cache.
              if(!monitor.isCancelado()) {
                ConfiguradorXStream.salvar(detalhe, corrente.arquivo, monitor, corrente.getCache() != null);
              }
            } catch (FileNotFoundException e) {
              // Only FileNotFoundException is handled: it is reported through Util.erro, or
              // printed if that fails, and the run goes on to the contábil save.
              try {
                Util.erro("Falha ao salvar acerto.", e);
              } catch (Exception e1) {
                e.printStackTrace();
              }
            }
            // ==============================================
            // acerto do balancete pelas correntes
            BalanceteContabilGeral_ balancete = SyririaContasXmlConfig.getBalancete();
            balancete.setMovimentos(contas);
            // Documents whose TipoDocumento contains ISOLADO skip acertarMovimentos and the
            // regrouping. All other documents are adjusted by the contábil rules and grouped
            // again.
            if(!(balancete.getDescritor().TipoDocumento.indexOf("ISOLADO") != -1)) {
              // documento não isolado
              regras.acertarMovimentos(balancete.getMovimentos(), getExercicio().intValue(), versao);

              // relaciona os objetos com o mesmo grupo em um mapa
              mapa.clear();
              // usar o map pra linkar tudo nos mesmos e somar
              for(int i = 0, l = contas.size(); i < l; i++) {
                m1 = (MovimentoMensal_)contas.get(i);
                m2 = (MovimentoMensal_) mapa.get(m1.getCodigoContabil());
                if(m2 != null) {
                  // contas devem ser iguais
                  // somas valores
                  MovimentoMensal_.somar(m2, m1, getExercicio().intValue(), versao);
                } else {
                  mapa.put(m1.getCodigoContabil(), m1);
                }
              }
            }
            // cria
            try {
              // As with the corrente file, the contábil file is rewritten only when the run is not
              // cancelled.
              if(!monitor.isCancelado()) {
                SyririaContasXmlConfig.salvar(balancete, config.arquivo, monitor);
              }
            } catch (FileNotFoundException e) {
              try {
                Util.erro("Falha ao salvar acerto.", e);
              } catch (Exception e1) {
                e.printStackTrace();
              }
            }

            // ==============================================
            // validação de cruzamento entre correntes
            // cruza com o balancete contábil
            mapa.clear();
            // mapa is rebuilt from contas once more, for isolated and other documents alike, so
            // the check below compares against the movements as saved.
            for(int i = 0, l = contas.size(); i < l; i++) {
              MovimentoMensal_ mm1 = (MovimentoMensal_)contas.get(i);
              m2 = (MovimentoMensal_) mapa.get(mm1.getCodigoContabil());
              if(m2 != null) {
                // contas devem ser iguais
                // somas valores
                MovimentoMensal_.somar(m2, mm1, getExercicio().intValue(), versao);
              } else {
                mapa.put(mm1.getCodigoContabil(), mm1);
              }
            }
            // fazer validação
            CodigoContabil_ cc;
            // Only codes present in correntes are checked. A code missing from the contábil map,
            // or one whose saldos differ according to saldosIguais, logs a critical line. Contábil
            // codes without correntes are not reported.
            for(Iterator it = correntes.keySet().iterator(); it.hasNext(); ) {
              cc = (CodigoContabil_) it.next();
              MovimentoMensal_ movCorrente = (MovimentoMensal_) correntes.get(cc);
              MovimentoMensal_ movContabil = (MovimentoMensal_) mapa.get(cc);
              if(movContabil == null) {// conta corrente não localizada no balancete contábil
                monitor.adicionarLinhaLog("Contas correntes",
                    "Conta corrente não localizada no balancete contábil.",
                    "Conta: " + cc.getConta() + "; Entidade: " + cc.getEntidade(), Gravidade.Critico);
              } else if(!SyririaContasXmlConfig.saldosIguais(movCorrente, movContabil)) {// Saldo Corrente x Contábeis
                monitor.adicionarLinhaLog("Saldo corrente x contábil",
                    "O valor do somatório das contas correntes não equivale com o valor exportado no balancete contábil.",
                    "Conta: " + movContabil.getCodigoContabil().getConta() + "; Entidade: " + movContabil.getCodigoContabil().getEntidade(), Gravidade.Critico);
              }
            }
            // With armazenar set, the contábil balancete is stored before the corrente detalhe,
            // both through the same connection.
            if(armazenar) {
              SyririaContasXmlConfig.armazenar(acesso, acesso.getConexao(), balancete);
            }
            if(armazenar) {
              ConfiguradorXStream.armazenar(acesso, acesso.getConexao(), detalhe);
            }
          }

          System.gc();
        }
      }
        // ==================================================================
        // cadastro (also without acerto: it takes semAcerto like the other steps)
        // montar vetor de tribunais
        List tribunais = new Vector(5);
        // The list holds one entry, for this organ and its tribunal, so the loop below runs once.
        tribunais.add(new TribunalInfo(tribunal, getOrgao()));
        // Skipped when the corrente step produced no cadastro accounts.
        if(corrente.getContasCadastro() != null) {
          // exporta os cadastros de cada tribunal
          TribunalInfo info;
          for(Iterator it = tribunais.iterator(); it.hasNext(); ) {
            info = (TribunalInfo) it.next();
            // sufixo is rebuilt with each tribunal's id instead of the one looked up at the start.
            sufixo = "/" + siafi + "_" + info.idTribunal + "_ano" + getExercicio() + "_mes" + Util.formatarDecimal("00", mes);
            CadastrosContabeisXml cadastro = new CadastrosContabeisXml(true, corrente.getContasCadastro(), info.orgao);
            cadastro.monitor = monitor;
            cadastro.mes = mes;
            cadastro.armazenar = armazenar;
            cadastro.parametros = parametros;
            cadastro.semAcerto = semAcerto;
            // Receives exportar after any override from getRespostaExportar.
            cadastro.exportar = isExportar();
            // setar destino do arquivo
            cadastro.arquivo = arquivo + sufixo + "_" +
                         "isolado_" + timestamp + "_cadastro.xml";
            cadastro.classLoader = getClassLoader();
            // The cadastro name always carries "isolado_", whatever the tipo. The field is
            // reassigned per tribunal, so its getter returns the last file.
            arquivoCadastro = new File(cadastro.arquivo);
            cadastro.export();
          }
        }
    } finally {
      // libera recursos anteriormente salvos pelo balancete
      setRespostaExportar((Boolean)null);
      ConfiguradorXStream.setDetalheOriginal((DetalheMovimentoMensal_)null);
      ConfiguradorXStream.setDetalhe((DetalheMovimentoMensal_)null);
      ConfiguradorXStream.setLista((List)null);
      SyririaContasXmlConfig.setBalanceteOriginal((BalanceteContabilGeral_)null);
      SyririaContasXmlConfig.setBalancete((BalanceteContabilGeral_)null);
      SyririaContasXmlConfig.setRegras(null);
      // Makes fresh export the default again for the next run, after respostaExportar and the
      // static balancetes, detalhes and rules have been cleared.
      setExportar(true);
      System.gc();
    }
  }
  /**
   * For mes 1, it loads the previous exercicio's stored month 14 corrente document. For later
   * months, it loads stored months 1 to mes-1 of this exercicio and consolidates them. Entries are
   * keyed by each ContaCorrente's getChave(); null means a required stored document is missing.
   */
  private Map<String, ContaCorrente> loadContasCorrentes(int mes, String orgao, int ano) {
    if(mes == 1) {
      String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where DESCRICAO = " + Util.quotarStr("SYRIRIA - CONTA CORRENTE ISOL") +
                   " and ID_ORGAO = " + Util.quotarStr(orgao) + " and ID_EXERCICIO = " + (ano -1) + " and MES_REFERENCIA = 14 and ARMAZENADO = 'S'";
      Vector rs = acesso.getVector(sql);
      if(rs.isEmpty()) {
        return null;
      }
      // Column 1 holds the document bytes; a column 0 value of "S" marks them as compressed, so
      // they go through SyririaUtil.descompactar first.
      byte[] bytes = (byte[])((Object[])rs.get(0))[1];
      String conteudo;
      if(Util.extrairStr(((Object[])rs.get(0))[0]).equals("S")) {
        try {
          conteudo = new String(SyririaUtil.descompactar(bytes));
        } catch (IOException e) {
          // A decompression failure leaves as an unchecked exception, which export() does not
          // catch.
          throw new RuntimeException(e);
        }
      } else {
        // The bytes become text using the platform's default charset.
        conteudo = new String(bytes);
      }
      XStream xstream = new XStream();
      if(getClassLoader() != null) {
        xstream.setClassLoader(getClassLoader());
      }
      ConfiguradorXStream.configurar(xstream, null, 0);
      // Applied after configurar. Only syriria.** types are allowed beyond XStream's defaults, so
      // stored XML naming other types fails to load.
      permitirTipos(xstream);
      DetalheMovimentoMensal_ detalhe = (DetalheMovimentoMensal_) xstream.fromXML(conteudo);
      // A later ContaCorrente with the same getChave() replaces an earlier one.
      Map mapa = new HashMap(detalhe.getContasCorrentes().size());
      for(int i = 0, l = detalhe.getContasCorrentes().size(); i < l; i++) {
        ContaCorrente elemento = detalhe.getContasCorrentes().get(i);
        mapa.put(elemento.getChave(), elemento);
      }
      System.gc();
      return mapa;
    }
    // ano completo
    DetalheMovimentoMensal_[] contas = new DetalheMovimentoMensal_[mes];
    String sql, conteudo;
    byte[] bytes;
    Vector rs;
    Map mapa;
    XStream xstream;
    // contas is sized mes but filled only at indexes 0 to mes-2: for mes 4, months 1, 2 and 3 land
    // in indexes 0, 1 and 2, and consolidar is asked for months 1 to 3. Any missing month ends the
    // load with null, so a partial set is never consolidated.
    for(int i = 1; i < mes; i++) {
      sql = "select COMPACTADO, DOCUMENTO, MES_REFERENCIA from CONTABIL_TRIBUNAL_ARQUIVO where DESCRICAO = " + Util.quotarStr("SYRIRIA - CONTA CORRENTE ISOL") +
            " and ARMAZENADO = 'S'" +
            " and ID_ORGAO = " + Util.quotarStr(orgao) + " and ID_EXERCICIO = " + ano + " and MES_REFERENCIA = " + i;
      // Each monthly query is printed to standard output.
      System.out.println(sql);
      rs = acesso.getVector(sql);
      if(rs.isEmpty()) {
        return null;
      }
      bytes = (byte[])((Object[])rs.get(0))[1];
      if(Util.extrairStr(((Object[])rs.get(0))[0]).equals("S")) {
        try {
          conteudo = new String(SyririaUtil.descompactar(bytes));
        } catch (IOException e) {
          throw new RuntimeException(e);
        }
      } else {
        conteudo = new String(bytes);
      }
      // monta
      xstream = new XStream();
      // A new XStream is configured for every month, with the same loader and permitted types as
      // in the single-document case.
      if(getClassLoader() != null) {
        xstream.setClassLoader(getClassLoader());
      }
      ConfiguradorXStream.configurar(xstream, null, 0);
      permitirTipos(xstream);
      contas[i - 1] = (DetalheMovimentoMensal_) xstream.fromXML(conteudo);
    }
    // The months are merged by ConsolidadorDetalhes into one detalhe before the map is built.
    DetalheMovimentoMensal_ detalhe = ConsolidadorDetalhes.consolidar(contas, 1, mes -1);
    mapa = new HashMap(detalhe.getContasCorrentes().size());
    for(int i = 0, l = detalhe.getContasCorrentes().size(); i < l; i++) {
      ContaCorrente conta = detalhe.getContasCorrentes().get(i);
      mapa.put(conta.getChave(), conta);
    }
    return mapa;
  }

  @Override
  public boolean isEnabledAcerto() {
    return true;
  }

  /**
   * Resets XStream security to its defaults, then allows every type under the syriria packages.
   */
  private static void permitirTipos(XStream xstream) {
    XStream.setupDefaultSecurity(xstream);
    xstream.allowTypesByWildcard(new String[] {"syriria.**"});
  }

  /**
   * Follows the same scheme as loadContasCorrentes, but reads the stored contábil ISOL documents
   * and keys them by CodigoContabil_; null when a required stored month is missing.
   */
  private Map<CodigoContabil_, MovimentoMensal_> loadBalancetes(int mes, String orgao, int ano) {
    if(mes == 1) {
      String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where DESCRICAO = " + Util.quotarStr("SYRIRIA - CONTA CONTABIL ISOL") +
                   " and ID_ORGAO = " + Util.quotarStr(orgao) + " and ID_EXERCICIO = " + (ano -1) + " and MES_REFERENCIA = 14 and ARMAZENADO = 'S'";
      Vector rs = acesso.getVector(sql);
      if(rs.isEmpty()) {
        return null;
      }
      byte[] bytes = (byte[])((Object[])rs.get(0))[1];
      String conteudo;
      if(Util.extrairStr(((Object[])rs.get(0))[0]).equals("S")) {
        try {
          conteudo = new String(SyririaUtil.descompactar(bytes));
        } catch (IOException e) {
          throw new RuntimeException(e);
        }
      } else {
        conteudo = new String(bytes);
      }
      XStream xstream = new XStream();
      if(getClassLoader() != null) {
        xstream.setClassLoader(getClassLoader());
      }
      SyririaContasXmlConfig.configurar(xstream, null, 0);
      permitirTipos(xstream);
      BalanceteContabilGeral_ balancete = (BalanceteContabilGeral_) xstream.fromXML(conteudo);
      // Unlike the grouping in export(), a repeated code here keeps only the last movement instead
      // of summing.
      Map mapa = new HashMap(balancete.getMovimentos().size());
      for(int i = 0, l = balancete.getMovimentos().size(); i < l; i++) {
        MovimentoMensal_ elemento = balancete.getMovimentos().get(i);
        mapa.put(elemento.getCodigoContabil(), elemento);
      }
      System.gc();
      return mapa;
    }
    // ano completo
    BalanceteContabilGeral_[] contas = new BalanceteContabilGeral_[mes];
    String sql, conteudo;
    byte[] bytes;
    Vector rs;
    Map mapa;
    XStream xstream;
    BalanceteContabilGeral_ balancete;
    // As above, for mes 3 only indexes 0 and 1 are filled, and consolidar covers months 1 to 2.
    for(int i = 1; i < mes; i++) {
      sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where DESCRICAO = " + Util.quotarStr("SYRIRIA - CONTA CONTABIL ISOL") +
            " and ARMAZENADO = 'S'" +
            " and ID_ORGAO = " + Util.quotarStr(orgao) + " and ID_EXERCICIO = " + ano + " and MES_REFERENCIA = " + i;
      rs = acesso.getVector(sql);
      if(rs.isEmpty()) {
        return null;
      }
      bytes = (byte[])((Object[])rs.get(0))[1];
      if(Util.extrairStr(((Object[])rs.get(0))[0]).equals("S")) {
        try {
          conteudo = new String(SyririaUtil.descompactar(bytes));
        } catch (IOException e) {
          throw new RuntimeException(e);
        }
      } else {
        conteudo = new String(bytes);
      }
      xstream = new XStream();
      if(getClassLoader() != null) {
        xstream.setClassLoader(getClassLoader());
      }
      SyririaContasXmlConfig.configurar(xstream, null, 0);
      permitirTipos(xstream);
      contas[i - 1] = (BalanceteContabilGeral_) xstream.fromXML(conteudo);
    }
    // The consolidated balancete is the only source of the returned map.
    balancete = ConsolidadorDetalhes.consolidar(contas, 1, mes -1);
    mapa = new HashMap(balancete.getMovimentos().size());
    for(int i = 0, l = balancete.getMovimentos().size(); i < l; i++) {
      MovimentoMensal_ elemento = balancete.getMovimentos().get(i);
      mapa.put(elemento.getCodigoContabil(), elemento);
    }
    System.gc();
    return mapa;
  }
  @Override
  public boolean isSalvo() {
    return true;
  }

  @Override
  public String getTitle() {
    // A tipo outside the three cases leaves this null, and the title then reads "Balancetes
    // mensais null" followed by the suffix.
    String tipo = null;
    switch(this.tipo) {
      case consolidado:
        tipo = "consolidado";
        break;
      case isolado:
        tipo = "isolado";
        break;
      case conjunto:
        tipo = "conjunto";
        break;
    }
    return "Balancetes mensais " + tipo + " (ver. 2012B)";
  }

  /**
   * The three file getters return null until export() reaches the matching step.
   */
  public File getArquivoCadastro() {
    return arquivoCadastro;
  }

  public File getArquivoContabil() {
    return arquivoContabil;
  }

  public File getArquivoCorrente() {
    return arquivoCorrente;
  }

  /**
   * Pairs a tribunal id with the organ passed to that tribunal's CadastrosContabeisXml.
   */
  private class TribunalInfo {
    int idTribunal;
    String orgao;
    public TribunalInfo(int id, String orgao) {
      this.idTribunal = id;
      this.orgao = orgao;
    }
  }

}
