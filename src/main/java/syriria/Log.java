/*
 * Sink for a run's occurrences and status. Callers can also ask whether the run is still active
 * and whether any error was logged.
 */
package syriria;

import contabil.Gravidade;

/**
 * Receives the occurrences that exports, loaders and the reposting record: an item (a title or
 * an error context that can show the faulty rows), a message, an optional detail and a severity.
 */
public interface Log {

    void adicionarLog(Object item, String id, Gravidade gravidade);

    void adicionarLinhaLog(Object item, String id, String identificador, Gravidade gravidade);

    void atualizarStatus(String status);

    boolean isAtivo();

    boolean temErro();
}
