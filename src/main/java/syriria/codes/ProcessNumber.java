package syriria.codes;

import componente.Util;

import java.util.regex.Pattern;

/**
 * Verificação e formatação do número do processo; 
 * se o número não for válido, uma exceção do tipo ValidationException será lançada.
 */
public class ProcessNumber {
  
  public static class ValidationException extends Exception {
    public ValidationException(String message) {
      super(message);
    }
  }
 
  /**
   * Rejects null or whitespace-only input before masking, then requires one to four digits, a
   * slash and exactly four digits, as in 123/2020. The exception carries the masked text.
   */
  public static String formatNumber(String number) throws ValidationException {
    
    //branco não é aceito
    if (number == null || number.trim().equals("")) {
      throw new ValidationException("branco");
    }
    
    //aplica mascara no numero
    number = Util.mascarar("####/####", number.trim());
    
    //verifica formato
    if (Pattern.compile("[0-9][0-9]?[0-9]?[0-9]?/[0-9][0-9][0-9][0-9]").matcher(number).matches() == false) {
      throw new ValidationException(number);
    }
    
    return number;
  }
  
}
