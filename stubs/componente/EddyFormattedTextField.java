/*
 * Replacement for a library of the program's maker that can't be had (componente.EddyFormattedTextField):
 * a text field with a mask ('#' a digit, other characters fixed, e.g. ##/##/####); an empty
 * position shows a space, so an empty date reads "  /  /    ".
 */
package componente;

import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

public class EddyFormattedTextField extends JFormattedTextField {

    private String mask;

    public EddyFormattedTextField() {
        setFocusLostBehavior(JFormattedTextField.PERSIST);
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
        try {
            MaskFormatter f = new MaskFormatter(mask);
            f.setPlaceholderCharacter(' ');
            f.setValueContainsLiteralCharacters(true);
            setFormatterFactory(new DefaultFormatterFactory(f));
        } catch (ParseException e) {
            throw new IllegalArgumentException("Máscara inválida: " + mask, e);
        }
    }

    /** Puts a value without the mask's characters (e.g. 010203 for ##.##.##) into the mask. */
    public void setValor(String valor) {
        setText(mask == null ? valor : Util.mascarar(mask, valor));
    }
}
