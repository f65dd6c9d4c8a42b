package syriria;

public enum TipoExportacao {
}
