/*
 * Replacement for a library of the program's maker that can't be had (componente.CampoInvisivel):
 * a field that is not shown and holds a value for the column of its name (setName), read by
 * Util.obterCampos_valores like the visible fields of a form.
 */
package componente;

import java.awt.Component;

public class CampoInvisivel extends Component {

    private String info;

    public CampoInvisivel() {
        setVisible(false);
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
