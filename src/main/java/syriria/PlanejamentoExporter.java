/*
 * Exports the updated planning pieces for months 4, 8 and 12. PPA, LDO and LOA exporters run in
 * that order, each given this exporter's month, flags and parameters and a file name sharing one
 * suffix and timestamp. Their non-null cadastro lists are joined and handed to
 * CadastroPlanejamentoExporter, which therefore runs last. Organ and exercicio come straight from
 * the AccountingDialogs globals.
 */
package syriria;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class PlanejamentoExporter extends SyririaExporter {

  private Acesso acesso;
  /**
   * negativa is passed to the PPA, LDO and LOA exporters and also picks the title.
   */
  private boolean negativa;
  public PlanejamentoExporter(Acesso acesso, boolean negativa) {
    super();
    this.acesso = acesso;
    this.negativa = negativa;
  }
  @Override
  public boolean isDeclaracao() {
    return false;
  }
  @Override
  public boolean isExportacaoCompleta() {
    return false;
  }

  @Override
  public boolean isEnabled() {
    return true;
  }

  @Override
  public void export() {
    // verifica se é um mes correto
    if(mes != 4 && mes != 8 && mes != 12) {
      // Any other month, such as 5, shows this error and exports nothing.
      Util.erro("O mês deve ser 4, 8 ou 12!", (String) null);
      return;
    }
    // recuperar id's siafi e tribunal
    String sql = "select ID_SIAFI, ID_TRIBUNAL from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
    Vector dadosOrgao = acesso.getVector(sql);
    String siafi = ((Object[])dadosOrgao.get(0))[0].toString();
    int tribunal = Util.extrairInteiro(((Object[])dadosOrgao.get(0))[1]);
    // There is no orgao or exercicio override here; the AccountingDialogs globals are used as they
    // are.
    String sufixo = "/" + siafi + "_" + tribunal + "_ano" + AccountingDialogs.exercicio + "_mes" + Util.formatarDecimal("00", mes);
    // recupera timestamp
    String timestamp = new SimpleDateFormat("yyyyMMddHHmm").format(new java.util.Date());
    // Collects cadastros in PPA, LDO, LOA order; an exporter returning null adds nothing.
    List list = new ArrayList();
    // criar configuracao do exportador do ppa atualizado
    PpaExporter ppa = new PpaExporter(acesso, true, negativa);
    ppa.monitor = monitor;
    ppa.mes = mes;
    ppa.armazenar = armazenar;
    ppa.parametros = parametros;
    ppa.semAcerto = semAcerto;
    // The names differ only in the piece prefix and the ending, for example "ppa_" + timestamp +
    // "_atualizado.xml", while the LOA file ends in "_atualizada.xml".
    ppa.arquivo = arquivo + sufixo + "_" + "ppa_" + timestamp + "_atualizado.xml";
    // export
    ppa.export();
    if(ppa.getCadastros() != null) {
      list.addAll(ppa.getCadastros());
    }
    // criar configuracao do exportador do ldo atualizado
    LdoXmlExporter ldo = new LdoXmlExporter(acesso, true, negativa);
    ldo.monitor = monitor;
    ldo.mes = mes;
    ldo.armazenar = armazenar;
    ldo.parametros = parametros;
    ldo.semAcerto = semAcerto;
    ldo.arquivo = arquivo + sufixo + "_" + "ldo_" + timestamp + "_atualizado.xml";
    // export
    ldo.export();
    if(ldo.getCadastros() != null) {
      list.addAll(ldo.getCadastros());
    }
    // criar configuracao do exportador do loa atualizado
    LoaExporter loa = new LoaExporter(acesso, true, negativa);
    loa.monitor = monitor;
    loa.mes = mes;
    loa.armazenar = armazenar;
    loa.parametros = parametros;
    loa.semAcerto = semAcerto;
    loa.arquivo = arquivo + sufixo + "_" + "loa_" + timestamp + "_atualizada.xml";
    // export
    loa.export();
    if(loa.getCadastros() != null) {
      list.addAll(loa.getCadastros());
    }
    // criar configuracao do exportador do cadastroplanejamento atualizado
    CadastroPlanejamentoExporter cplan = new CadastroPlanejamentoExporter(acesso, list, AccountingDialogs.ConfigData.idOrgao, true);
    // This exporter needs the combined list, so it must stay after the three piece exports.
    cplan.monitor = monitor;
    cplan.mes = mes;
    cplan.armazenar = armazenar;
    cplan.parametros = parametros;
    cplan.semAcerto = semAcerto;
    cplan.arquivo = arquivo + sufixo + "_" + "cadastroplanejamento_" + timestamp + "_atualizado.xml";
    // export
    cplan.export();
  }

  @Override
  public boolean isSalvo() {
    return true;
  }

  @Override
  public String getTitle() {
    // The negativa title and the regular title differ in both wording and version tag.
    if(negativa)
      return "Peças Planejamento - Atualizada - Declaração Negativa (ver. 2011A)";
    return "Peças Planejamento - Atualizada (ver. 2012A)";
  }

}
