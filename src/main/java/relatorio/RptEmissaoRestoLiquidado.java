/*
 * Extends the leftover-commitment note so that each getRelatorio call records the ID_REGEMPENHO of
 * every row of its query. The caller reads those ids through getListaEmpenho once the report is
 * built.
 */
package relatorio;

import componente.Acesso;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Nota de empenho de restos a pagar liquidados: a nota de RptEmissaoResto, guardando os
 * ID_REGEMPENHO emitidos para que o diálogo os marque como impressos.
 */
public class RptEmissaoRestoLiquidado extends RptEmissaoResto {

    private Acesso acesso;
    private String consulta;
    private List listaEmpenho = new ArrayList();

    public RptEmissaoRestoLiquidado(Acesso acesso, Boolean visualizar, String consulta, Dialog manager) {
        super(acesso, visualizar, consulta, manager);
        this.acesso = acesso;
        this.consulta = consulta;
    }

    public List getRelatorio() {
        // Cleared first so that a second generation does not keep the earlier ids. Before any call
        // the list is empty.
        listaEmpenho.clear();
        for (Map<String, Object> linha : EmissaoRelatorio.linhas(acesso, consulta)) {
            listaEmpenho.add(linha.get("ID_REGEMPENHO"));
        }
        return super.getRelatorio();
    }

    public List getListaEmpenho() {
        return listaEmpenho;
    }
}
