/*
 * Base for modal merge dialogs that work on a list of conflicting elements between two entity
 * roots. The constructor stores its inputs, lets the subclass build its components, then takes the
 * size from bounds saved under four keys the subclass supplies, or uses the subclass default size,
 * and centres the dialog on the owner. saveBounds writes the current size and screen position back
 * under the same keys and saves the view list. Subclasses supply the keys, the default size and
 * the matrix-value answer.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JFrame;

public abstract class MergeDialog extends BaseDialog implements ActionListener {

    protected List conflictElements;
    protected boolean approved;
    protected EntityRoot secondRoot;
    protected EntityRoot firstRoot;
    protected boolean keepBaseMatrixValue;

    protected MergeDialog(JFrame owner, List conflictElements,
            EntityRoot firstRoot, EntityRoot secondRoot, boolean keepBaseMatrixValue) {
        super(owner, true);
        this.conflictElements = conflictElements;
        this.firstRoot = firstRoot;
        this.secondRoot = secondRoot;
        this.keepBaseMatrixValue = keepBaseMatrixValue;
        // Runs inside this constructor after the fields above are set but before subclass field
        // initializers run, so initComponents sees those subclass fields unassigned.
        initComponents();

        // ダイアログのサイズを保存値にあわせる
        Rectangle bounds = loadSavedBounds();
        // Saved bounds are used only as a whole; if any stored value is -1, the default size
        // applies instead.
        if (bounds != null) {
            setBounds(bounds);
        } else {
            setSize(getDefaultSize());
        }
        // Runs after setBounds as well, so the saved position is replaced by centring on the owner
        // and only the saved size takes effect.
        setLocationRelativeTo(owner);

    }

    protected abstract Dimension getDefaultSize();

    protected abstract void initComponents();

    protected String getResourceString(String key) {
        String returnString = null;
        returnString = AppContext2.getResources().getString(key);
        if (returnString == null) {
            return key;
        }
        return returnString;
    }

    /**
     * @return approved を戻します。
     */
    public boolean isApprove() {
        return approved;
    }

    /**
     * @return conflictElements を戻します。
     */
    public List getConflictElements() {
        return conflictElements;
    }

    /**
     * @param conflictElements
     *            conflictElements を設定します。
     */
    public void setConflictElements(List conflictElements) {
        this.conflictElements = conflictElements;
    }
    
    public void updateUI(MergeUI ui) {
        
    }
    
    private Rectangle loadSavedBounds() {
        String[] keys = getBoundsKeys();
        // The keys must be exactly width, height, x and y, in that order; any other count turns
        // off both loading and saving.
        if (keys == null || keys.length != 4) {
            return null;
        }
         // view list 存在チェック、必要な場合はデフォルト値セット
        int width = AppContext.ViewList.getInt(keys[0]);
        // In compact layout the easy merge dialog's width is fixed at 450, whatever value was
        // saved.
        if (AppContext2.isCompactLayout() && keys[0].equals("ui.easyMergeDialog.size.width")) {
        	width = 450;
        }
        int height = AppContext.ViewList.getInt(keys[1]);
        int x = AppContext.ViewList.getInt(keys[2]);
        int y = AppContext.ViewList.getInt(keys[3]);
        // -1 is read as no stored value for that key.
        if (x == -1 || y == -1 || width == -1 || height == -1) {
            return null;
        }
        return new Rectangle(x, y, width, height);
    }
    
    protected void saveBounds() {
        String[] keys = getBoundsKeys();
        if (keys == null || keys.length != 4) {
            return;
        }
        AppContext.ViewList.setInt(keys[0], getWidth());
        AppContext.ViewList.setInt(keys[1], getHeight());
        // getLocationOnScreen requires the dialog to be showing when saveBounds is called.
        AppContext.ViewList.setInt(keys[2], getLocationOnScreen().x);
        AppContext.ViewList.setInt(keys[3], getLocationOnScreen().y);
        AppContext.ViewList.save();
    }
    
    protected abstract String[] getBoundsKeys();
    
    public abstract boolean isKeepBaseMatrixValue();
}
