/*
 * Replacement for a library of the program's maker that can't be had (eddydata.boleto.CaixaEconomica):
 * Caixa Econômica Federal (bank 104). Works out a boleto's 44-digit bar code (FEBRABAN layout: bank,
 * currency, check digit, due-date factor, value and the bank's free field), its typeable line and
 * the Interleaved 2 of 5 picture of the bar code. The free field is the 10-digit "nosso número"
 * followed by the agency (4 digits) and the account (11 digits, operation and payee code).
 */
package eddydata.boleto;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CaixaEconomica {

    public static final String CODIGO = "104";

    private static final String[] I25 = { "00110", "10001", "01001", "11000", "00101", "10100", "01100", "00011", "10010", "01010" };

    /** Fills the bar code, the typeable line and the bar code picture of the boleto. */
    public void calcular(BoletoBean boleto) {
        String livre = zeros(boleto.getNossoNumero(), 10) + zeros(boleto.getAgencia(), 4) + zeros(boleto.getContaCorrente(), 11);
        String fator = String.format("%04d", fatorVencimento(boleto.getDataVencimento()));
        String valor = String.format("%010d", Math.round(boleto.getValorBoleto() * 100));
        String moeda = boleto.getMoeda() == null ? "9" : boleto.getMoeda();
        String semDv = CODIGO + moeda + fator + valor + livre;
        String codigo = semDv.substring(0, 4) + modulo11(semDv) + semDv.substring(4);
        boleto.setCodigoBarras(codigo);
        boleto.setLinhaDigitavel(linhaDigitavel(codigo));
        boleto.setImagemCodigoBarras(imagem(codigo));
    }

    private static String zeros(String texto, int tamanho) {
        String digitos = texto == null ? "" : texto.replaceAll("[^0-9]", "");
        while (digitos.length() < tamanho) {
            digitos = "0" + digitos;
        }
        return digitos.substring(digitos.length() - tamanho);
    }

    /** Days from 07/10/1997 to the due date. */
    static long fatorVencimento(String vencimento) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
            Date base = f.parse("07/10/1997");
            return Math.round((f.parse(vencimento).getTime() - base.getTime()) / 86400000d);
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException("Vencimento inválido: " + vencimento);
        }
    }

    /** Check digit of the bar code: weights 2 to 9 from the right; 0, 10 and 11 give 1. */
    static int modulo11(String numero) {
        int soma = 0;
        int peso = 2;
        for (int i = numero.length() - 1; i >= 0; i--) {
            soma += (numero.charAt(i) - '0') * peso;
            peso = peso == 9 ? 2 : peso + 1;
        }
        int dv = 11 - soma % 11;
        return dv == 0 || dv == 10 || dv == 11 ? 1 : dv;
    }

    /** Check digit of a field of the typeable line: weights 2 and 1 from the right, products' digits summed. */
    static int modulo10(String numero) {
        int soma = 0;
        int peso = 2;
        for (int i = numero.length() - 1; i >= 0; i--) {
            int p = (numero.charAt(i) - '0') * peso;
            soma += p / 10 + p % 10;
            peso = peso == 2 ? 1 : 2;
        }
        return (10 - soma % 10) % 10;
    }

    static String linhaDigitavel(String codigo) {
        String livre = codigo.substring(19);
        String c1 = codigo.substring(0, 4) + livre.substring(0, 5);
        String c2 = livre.substring(5, 15);
        String c3 = livre.substring(15, 25);
        c1 += modulo10(c1);
        c2 += modulo10(c2);
        c3 += modulo10(c3);
        return c1.substring(0, 5) + "." + c1.substring(5) + " " + c2.substring(0, 5) + "." + c2.substring(5) + " "
                + c3.substring(0, 5) + "." + c3.substring(5) + " " + codigo.charAt(4) + " " + codigo.substring(5, 19);
    }

    /** The Interleaved 2 of 5 bars of the code (narrow 1 pixel, wide 3). */
    static BufferedImage imagem(String codigo) {
        StringBuilder barras = new StringBuilder("0000");
        for (int i = 0; i < codigo.length(); i += 2) {
            String barra = I25[codigo.charAt(i) - '0'];
            String espaco = I25[codigo.charAt(i + 1) - '0'];
            for (int j = 0; j < 5; j++) {
                barras.append(barra.charAt(j)).append(espaco.charAt(j));
            }
        }
        barras.append("100");
        int largura = 0;
        for (int i = 0; i < barras.length(); i++) {
            largura += barras.charAt(i) == '1' ? 3 : 1;
        }
        BufferedImage imagem = new BufferedImage(largura, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = imagem.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, largura, 50);
        g.setColor(Color.BLACK);
        int x = 0;
        for (int i = 0; i < barras.length(); i++) {
            int w = barras.charAt(i) == '1' ? 3 : 1;
            if (i % 2 == 0) {
                g.fillRect(x, 0, w, 50);
            }
            x += w;
        }
        g.dispose();
        return imagem;
    }
}
