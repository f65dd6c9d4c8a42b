/*
 * Lets the loaders group entries by key and add up their movements without knowing each entry's
 * kind.
 */
package syriria.contascorrentes;

import syriria.ppl.xml.MovimentoContabil_;

/**
 * An entry of a conta corrente document: a key that groups entries and the movement they add up.
 */
public interface ItemContaCorrente {

    String getChave();

    MovimentoContabil_ getMovimento();
}
