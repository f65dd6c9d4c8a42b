/*
 * Lists accounting events with their debit and credit accounts. One query joins each event of the
 * current exercise to its items and to each item's accounts. gerar fills the template with the
 * rows under an upper-cased titulo.
 */
package relatorio;

import componente.Acesso;

import contabil.AccountingDialogs;

import java.awt.Window;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Eventos contábeis (evento): para cada evento do exercício que a condição escolhe, as contas de
 * débito e de crédito de cada item (CONTABIL_EVENTO_ITEM), agrupados por tipo de evento.
 */
public class RptEvento {

    private Acesso acesso;
    private boolean visualizar;
    private String condicao;
    private String titulo;
    private Window janela;

    /** condicao: o WHERE sobre o evento E e as contas de débito PD e de crédito PC. */
    public RptEvento(Acesso acesso, Boolean visualizar, String condicao, String titulo, boolean variacao, Window janela) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.condicao = condicao;
        this.titulo = titulo;
        this.janela = janela;
    }

    public void exibirRelatorio() {
        EmissaoRelatorio.exibir(janela, visualizar, this::gerar);
    }

    public JasperPrint gerar() throws JRException {
        // titulo must not be null, since toUpperCase is called on it.
        return EmissaoRelatorio.preencher("/rpt/evento.jasper", EmissaoRelatorio.cabecalho(acesso, titulo.toUpperCase(), ""), getRelatorio());
    }

    public List<Map<String, Object>> getRelatorio() {
        // condicao comes before "AND E.ID_EXERCICIO = ?", so it must open a WHERE clause. The
        // inner join drops events without items, and the LEFT JOINs leave the account columns null
        // when an account is missing. The ORDER BY keeps each TIPO_EVENTO together.
        return EmissaoRelatorio.linhas(acesso, "SELECT E.TIPO_EVENTO, E.ID_EVENTO, E.ID_FICHA, E.NOME, PD.ID_PLANO || ' ' || PD.NOME AS DEBITO, "
                + "PC.ID_PLANO || ' ' || PC.NOME AS CREDITO FROM CONTABIL_EVENTO E "
                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO "
                + "LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                + condicao + "\n AND E.ID_EXERCICIO = ? ORDER BY E.TIPO_EVENTO, E.ID_EVENTO, I.ID_ITEM", AccountingDialogs.exercicio);
    }
}
