/*
 * Holds four balance-sheet amounts of one entity, current and non-current assets and liabilities,
 * as plain doubles with getters and setters. Nothing is derived or checked here. A new object
 * holds 0.0 in each field, and any total or equity figure must be computed by the caller from the
 * four values.
 */
package syriria.contasanuais.balanco.xml;

/**
 * Balance sheet of an entity (annual accounts).
 */
public class BalancoPatrimonial_ {

    private double ativoCirculante;
    private double ativoNaoCirculante;
    private double passivoCirculante;
    private double passivoNaoCirculante;

    public double getAtivoCirculante() {
        return ativoCirculante;
    }

    public void setAtivoCirculante(double ativoCirculante) {
        this.ativoCirculante = ativoCirculante;
    }

    public double getAtivoNaoCirculante() {
        return ativoNaoCirculante;
    }

    public void setAtivoNaoCirculante(double ativoNaoCirculante) {
        this.ativoNaoCirculante = ativoNaoCirculante;
    }

    public double getPassivoCirculante() {
        return passivoCirculante;
    }

    public void setPassivoCirculante(double passivoCirculante) {
        this.passivoCirculante = passivoCirculante;
    }

    public double getPassivoNaoCirculante() {
        return passivoNaoCirculante;
    }

    public void setPassivoNaoCirculante(double passivoNaoCirculante) {
        this.passivoNaoCirculante = passivoNaoCirculante;
    }
}
