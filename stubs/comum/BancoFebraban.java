/*
 * Replacement for a library of the program's maker that can't be had (comum.BancoFebraban):
 * the names of the banks by their FEBRABAN code.
 */
package comum;

import java.util.HashMap;
import java.util.Map;

public class BancoFebraban {

    private static final Map<String, String> BANCOS = new HashMap<String, String>();

    static {
        BANCOS.put("001", "BANCO DO BRASIL S.A.");
        BANCOS.put("003", "BANCO DA AMAZÔNIA S.A.");
        BANCOS.put("004", "BANCO DO NORDESTE DO BRASIL S.A.");
        BANCOS.put("021", "BANESTES S.A.");
        BANCOS.put("033", "BANCO SANTANDER (BRASIL) S.A.");
        BANCOS.put("037", "BANCO DO ESTADO DO PARÁ S.A.");
        BANCOS.put("041", "BANCO DO ESTADO DO RIO GRANDE DO SUL S.A.");
        BANCOS.put("070", "BANCO DE BRASÍLIA S.A.");
        BANCOS.put("104", "CAIXA ECONÔMICA FEDERAL");
        BANCOS.put("237", "BANCO BRADESCO S.A.");
        BANCOS.put("341", "ITAÚ UNIBANCO S.A.");
        BANCOS.put("399", "HSBC BANK BRASIL S.A.");
        BANCOS.put("745", "BANCO CITIBANK S.A.");
        BANCOS.put("748", "BANCO COOPERATIVO SICREDI S.A.");
        BANCOS.put("756", "BANCO COOPERATIVO DO BRASIL S.A. - SICOOB");
    }

    /** The bank's name for its code (with or without leading zeros); the code itself when unknown. */
    public static String getBanco(String codigo) {
        String c = codigo == null ? "" : codigo.trim();
        if (c.matches("[0-9]{1,3}")) {
            c = String.format("%03d", Integer.parseInt(c));
        }
        String nome = BANCOS.get(c);
        return nome != null ? nome : codigo;
    }
}
