/*
 * Lists the three scopes a balancete export can take, by constant name.
 */
package syriria;

/**
 * Scope of a balancete export: the whole municipality (consolidado), one entity (isolado) or a
 * set of entities (conjunto).
 */
public enum TipoBalancete {
    consolidado, isolado, conjunto
}
