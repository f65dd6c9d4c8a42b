/*
 * Keys the disbursement schedule by organ, month, expense group, resource and application.
 * codigoOrgao is one of the ENTIDADE names, so it is the entity code. mes is an int, not a date,
 * so it stays in the key and each month keeps its own entry.
 */
package syriria.contascorrentes.xml;

import syriria.contascorrentes.ContaCorrente;

/**
 * Conta corrente of the monthly disbursement schedule.
 */
public class CronogramaDesembolsoMensal_ extends ContaCorrente {

    private int codigoOrgao;
    private int mes;
    private String grupoDespesa;
    private String fonteRecurso;
    private String codigoAplicacao;

    public void setCodigoOrgao(int codigoOrgao) {
        this.codigoOrgao = codigoOrgao;
    }

    public void setMes(int mes) {
        this.mes = mes;
    }

    public void setGrupoDespesa(String grupoDespesa) {
        this.grupoDespesa = grupoDespesa;
    }

    public void setFonteRecurso(String fonteRecurso) {
        this.fonteRecurso = fonteRecurso;
    }

    public void setCodigoAplicacao(String codigoAplicacao) {
        this.codigoAplicacao = codigoAplicacao;
    }
}
