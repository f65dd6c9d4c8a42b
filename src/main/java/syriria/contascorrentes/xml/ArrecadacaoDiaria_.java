/*
 * Keys the daily revenue by court code, revenue, resource and application; dataArrecadacao is a
 * date and stays out of the key, so collections on different days with the same codes share a key
 * and are added together. codigoTribunal is one of the ENTIDADE names, so it is the entry's
 * entity.
 */
package syriria.contascorrentes.xml;

import java.util.Date;
import syriria.contascorrentes.ContaCorrente;

/**
 * Conta corrente of the revenue collected per day: revenue, resource, application.
 */
public class ArrecadacaoDiaria_ extends ContaCorrente {

    private int codigoTribunal;
    private String codigoReceita;
    private String codigoRecurso;
    private String codigoAplicacao;
    private Date dataArrecadacao;

    public void setCodigoTribunal(int codigoTribunal) {
        this.codigoTribunal = codigoTribunal;
    }

    public void setCodigoReceita(String codigoReceita) {
        this.codigoReceita = codigoReceita;
    }

    public void setCodigoRecurso(String codigoRecurso) {
        this.codigoRecurso = codigoRecurso;
    }

    public void setCodigoAplicacao(String codigoAplicacao) {
        this.codigoAplicacao = codigoAplicacao;
    }

    public void setDataArrecadacao(Date dataArrecadacao) {
        this.dataArrecadacao = dataArrecadacao;
    }
}
