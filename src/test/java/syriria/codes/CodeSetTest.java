/*
 * Checks despesa and receita code validation against the code tables of each exercise and version.
 */
package syriria.codes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CodeSetTest {

    @Test
    public void despesaValidaPelaTabelaDoExercicio() {
        // 33501400 vem da parte de oito dígitos reunida em CodeSet; ValidCodes3 não a tem
        assertTrue(DespesaValidador.isValida("3350140001", 2014, null));
        // In 2012 the code is valid under version "B" only; in 2011 it is not valid at all.
        assertTrue(DespesaValidador.isValida("33501400", 2012, "B"));
        assertFalse(DespesaValidador.isValida("33501400", 2011, null));
        assertFalse(DespesaValidador.isValida("33501400", 2012, "A"));
        // 31200100 só existe na tabela anterior
        assertTrue(DespesaValidador.isValida("31200100", 2010, null));
        assertFalse(DespesaValidador.isValida("31200100", 2014, null));
        // Null and a code of only four digits are both rejected.
        assertFalse(DespesaValidador.isValida(null, 2014, null));
        assertFalse(DespesaValidador.isValida("3390", 2014, null));
    }

    @Test
    public void receitaValidaPelaVersao() {
        // 13210101 is valid in 2010 and in 2012 version "A", but not in 2014.
        assertTrue(GalvitoCodes.receitaValida("13210101", 2010, null));
        assertFalse(GalvitoCodes.receitaValida("13210101", 2014, null));
        assertTrue(GalvitoCodes.receitaValida("13210101", 2012, "A"));
        // A nine-digit receita code is accepted in 2014.
        assertTrue(GalvitoCodes.receitaValida("221101019", 2014, null));
        // redutor com oito dígitos nunca é código válido
        assertFalse(GalvitoCodes.receitaValida("97210101", 2014, null));
    }
}
