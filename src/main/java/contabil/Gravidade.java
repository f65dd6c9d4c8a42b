/*
 * Ordered from Critico down to Normal, so ordinal 0 is the most severe level.
 */
package contabil;

/**
 * Gravidade de uma ocorrência registrada no log da recontabilização e das exportações.
 */
public enum Gravidade {
    Critico, Atencao, Normal
}
