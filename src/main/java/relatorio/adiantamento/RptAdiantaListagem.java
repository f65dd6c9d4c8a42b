/*
 * Produces the general advances listing and is the base of the per-motivo, per-unit, due and
 * overdue listings, which only pass another title to the protected constructor. getRelatorio reads
 * the caller's query rows through EmissaoRelatorio.linhas and adds a PRAZO column to each. gerar
 * fills the adianta_listagem template with those rows under a header of titulo and subtitulo.
 * exibirRelatorio hands gerar to EmissaoRelatorio.exibir.
 */
package relatorio.adiantamento;

import componente.Acesso;

import java.awt.Window;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

import relatorio.EmissaoRelatorio;

/**
 * Listagem de adiantamentos (adianta_listagem): processo, data, responsável, despesa, motivo,
 * prazo (vencimento, prestação de contas ou término) e valor de cada adiantamento da consulta,
 * com o total. As listagens por motivo, unidade, a vencer e vencidos mudam só o título.
 */
public class RptAdiantaListagem {

    private Acesso acesso;
    private boolean visualizar;
    private String sql;
    private String titulo;
    private String subtitulo;
    private Window janela;

    public RptAdiantaListagem(Acesso acesso, Boolean visualizar, String sql, String periodo, String unidade, Window janela) {
        this(acesso, visualizar, sql, "LISTAGEM GERAL DE ADIANTAMENTOS", periodo, unidade, janela);
    }

    protected RptAdiantaListagem(Acesso acesso, Boolean visualizar, String sql, String titulo, String periodo, String unidade, Window janela) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.sql = sql;
        this.titulo = titulo;
        // A null unidade leaves the unit out: periodo P with no unit gives "PERÍODO: P", and with
        // unit U it gives "PERÍODO: P   UNIDADE: U".
        this.subtitulo = "PERÍODO: " + periodo + (unidade == null ? "" : "   UNIDADE: " + unidade);
        this.janela = janela;
    }

    public void exibirRelatorio() {
        EmissaoRelatorio.exibir(janela, visualizar, this::gerar);
    }

    public JasperPrint gerar() throws JRException {
        return EmissaoRelatorio.preencher("/rpt/adianta_listagem.jasper", EmissaoRelatorio.cabecalho(acesso, titulo, subtitulo), getRelatorio());
    }

    public List<Map<String, Object>> getRelatorio() {
        List<Map<String, Object>> linhas = EmissaoRelatorio.linhas(acesso, sql);
        for (Map<String, Object> linha : linhas) {
            // Later names overwrite earlier ones, so DT_VENCIMENTO wins over DT_PRESTACAO, which
            // wins over DT_TERMINO. A row with all three null gets no PRAZO at all.
            for (String prazo : new String[] {"DT_TERMINO", "DT_PRESTACAO", "DT_VENCIMENTO"}) {
                if (linha.get(prazo) != null) {
                    linha.put("PRAZO", linha.get(prazo));
                }
            }
        }
        return linhas;
    }
}
