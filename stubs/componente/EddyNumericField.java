/*
 * Replacement for a library of the program's maker that can't be had (componente.EddyNumericField):
 * a text field that edits a number, shown in Brazilian form (1.234,56) with its decimal format
 * when it loses the focus, or a whole number only (setIntegerOnly).
 */
package componente;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class EddyNumericField extends JTextField {

    private DecimalFormat formato = novoFormato("#,##0.00");
    private boolean integerOnly;
    private boolean selectAllOnFocus = true;

    public EddyNumericField() {
        setHorizontalAlignment(SwingConstants.RIGHT);
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();
                boolean aceito = Character.isDigit(c) || Character.isISOControl(c)
                        || !integerOnly && (c == ',' || c == '.' || c == '-');
                if (!aceito) {
                    e.consume();
                }
            }
        });
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                if (selectAllOnFocus) {
                    SwingUtilities.invokeLater(EddyNumericField.this::selectAll);
                }
            }

            @Override
            public void focusLost(FocusEvent e) {
                if (!e.isTemporary() && getText().trim().length() > 0) {
                    try {
                        setValue(getDoubleValue());
                    } catch (ParseException ex) {
                        setText("");
                    }
                }
            }
        });
    }

    private static DecimalFormat novoFormato(String padrao) {
        return new DecimalFormat(padrao, new DecimalFormatSymbols(new Locale("pt", "BR")));
    }

    /** The pattern of the shown value; null or empty shows the number as it is. */
    public void setDecimalFormat(String padrao) {
        formato = padrao == null || padrao.length() == 0 ? null : novoFormato(padrao);
    }

    public void setFormat(DecimalFormat formato) {
        this.formato = novoFormato(formato.toPattern());
    }

    public void setMaximumFractionDigits(int casas) {
        if (formato == null) {
            formato = novoFormato("#,##0");
        }
        formato.setMaximumFractionDigits(casas);
        formato.setMinimumFractionDigits(casas);
    }

    public void setIntegerOnly(boolean integerOnly) {
        this.integerOnly = integerOnly;
    }

    public void setSelectAllOnFocus(boolean selectAllOnFocus) {
        this.selectAllOnFocus = selectAllOnFocus;
    }

    /** The number in the field; empty gives 0, a text that is no number throws ParseException. */
    public double getDoubleValue() throws ParseException {
        String s = getText().trim();
        if (s.length() == 0) {
            return 0;
        }
        try {
            return formato == null && s.indexOf(',') < 0 ? Double.parseDouble(s) : Util.parseBrStrToDouble(s);
        } catch (NumberFormatException e) {
            throw new ParseException(s, 0);
        }
    }

    public long getLongValue() throws ParseException {
        return (long) getDoubleValue();
    }

    /** Shows a number (or the number of a text) in the field's format. */
    public void setValue(Object valor) {
        if (valor == null || valor.toString().trim().length() == 0) {
            setText("");
            return;
        }
        double v = Util.extrairDouble(valor);
        if (integerOnly || formato == null) {
            setText(v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v));
        } else {
            setText(formato.format(v));
        }
    }
}
