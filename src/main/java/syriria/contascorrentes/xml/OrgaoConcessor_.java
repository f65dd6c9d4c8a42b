/*
 * Holds the two integer codes of a transfer's granting body; each reads 0 until its setter is
 * called.
 */
package syriria.contascorrentes.xml;

import syriria.contascorrentes.ContaCorrente;

/**
 * Conta corrente of the granting body of a transfer.
 */
public class OrgaoConcessor_ extends ContaCorrente {

    private int orgaoTribunal;
    private int origem;

    public void setOrgaoTribunal(int orgaoTribunal) {
        this.orgaoTribunal = orgaoTribunal;
    }

    public void setOrigem(int origem) {
        this.origem = origem;
    }
}
