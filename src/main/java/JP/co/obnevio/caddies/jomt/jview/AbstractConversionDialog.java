package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Window;

/**
 * A dialog in which the user chooses what a conversion command converts; getResult() is 1 when
 * the user confirmed it, 0 else.
 */
public class AbstractConversionDialog extends BaseDialog {

    private static final long serialVersionUID = 1L;

    protected int result = 0;

    public AbstractConversionDialog(Window owner) {
        super(owner, true);
    }

    public int getResult() {
        return result;
    }
}
