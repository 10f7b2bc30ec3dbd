/*
 * Adds ER-specific settings to a diagram element: notation, model type, display level and an
 * align-start-position flag. Setters mark the element changed, and only setNotation also notifies
 * observers. storeState and restoreState move the four settings through a hashtable under fixed
 * short keys, while attributesEqual and copyAttributes extend the parent's comparison and copy
 * with the same four fields. Custom deserialization fills in a display level when the stream
 * supplies none.
 */
package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Hashtable;

/**
 * ERダイアグラムの実装
 *
 */
public class UERDiagramImp
    extends UDiagramImp
    implements UERDiagram {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 3921288585312873042L;

    public static final String ER_NOTATION_IDEF1X = "IDEF1X";

    public static final String ER_NOTATION_IE = "IE";

    public static final String ER_MODEL_TYPE_LOGICAL = "Logical Model";
    public static final String ER_MODEL_TYPE_PHYSICAL = "Physical Model";

    /**
     * ERダイアグラムの表記法を表す。
     *
     * デフォルトでIDEF1X表記法が使用される。
     */
    private String notation = ER_NOTATION_IDEF1X;

    private String modelType = ER_MODEL_TYPE_LOGICAL;

    /**
     * The starting display level comes from the current view setting at construction time, not
     * from a constant.
     */
    private String displayLevel = AppContext.ViewList.getString("basic.er_displaylevel.selected");

    private boolean alignStartPos = false;

    public UERDiagramImp() {

        super();
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String type) {
        setChanged();
        this.modelType = type;
    }

    /**
     * ERDiagramの表記法を取得する。
     *
     * @return 表記法:IDEF1XかIE
     */
    public String getNotation() {
        return notation;
    }

    /**
     * ERダイアグラムの表記法を設定する。
     *
     * @param spec 表記法:IDEF1XかIE
     */
    public void setNotation(String spec) {
        setChanged();
        this.notation = spec;
        notifyObservers();
    }

    public void storeState(Hashtable hash) {

        super.storeState(hash);
        // Each key here must match the one read in restoreState; alignStartPos is autoboxed and
        // stored as a Boolean.
        hash.put("n5", notation);
        hash.put("m14", modelType);
        hash.put("e21", displayLevel);
        hash.put("a30", alignStartPos);
    }

    public void restoreState(Hashtable hash) {

        // Each entry is applied only when present, so a hashtable lacking a key keeps the current
        // value; setNotation here also fires notifyObservers, and the parent restores its own
        // state last.
        setChanged();

        String buf = (String) hash.get("n5");
        if (buf != null) {
            setNotation(buf);
        }

        buf = (String) hash.get("m14");
        if (buf != null) {
            setModelType(buf);
        }

        buf = (String) hash.get("e21");
        if (buf != null) {
            setDisplayLevel(buf);
        }

        Boolean b2 = (Boolean) hash.get("a30");
        if (b2 != null) {
            setAlignStartPos(b2.booleanValue());
        }

        super.restoreState(hash);
    }

    public String getParentName() {

        // Returns the namespace's parent name only when the namespace itself has a namespace; a
        // diagram with no namespace, or one whose namespace is at the top, yields an empty string.
        UNamespace space = getNamespace();
        if (space == null) {
            return "";
        } else if (space.getNamespace() != null) {
            return space.getParentName();
        }
        return "";
    }

    /*
     * Compares the attributes between this diagram and the parameter
     * diagram.
     *
     * @param o the parameter diagram.
     */
    public boolean attributesEqual(UElement o) {

        // The cast is reached only after the parent comparison succeeds, and then all four ER
        // fields must match for a true result.
        if (super.attributesEqual(o)) {

            UERDiagram diagram = (UERDiagram) o;

            if (alignStartPos != diagram.isAlignStartPos()) {
                return false;
            }
            if (!(notation.equals(diagram.getNotation()))) {
                return false;
            }
            if (!(modelType.equals(diagram.getModelType()))) {
                return false;
            }
            if (!(displayLevel.equals(diagram.getDisplayLevel()))) {
                return false;
            }

            return true;
        }
        return false;
    }

    /*
     * Copies the attributes from the parameter diagram.
     * @param e   the parameter diagram.
     */
    public void copyAttributes(UElement e) {

        // Fields are assigned directly rather than through the setters, so no observers are
        // notified here and a null display level from the source is copied as is.
        setChanged();

        super.copyAttributes(e);

        UERDiagram diagram = (UERDiagram) e;

        this.notation = diagram.getNotation();

        this.modelType = diagram.getModelType();

        this.displayLevel = diagram.getDisplayLevel();

        this.alignStartPos = diagram.isAlignStartPos();
    }


    public boolean isAlignStartPos() {
        return alignStartPos;
    }

    public void setAlignStartPos(boolean alignStartPos) {
        setChanged();
        this.alignStartPos = alignStartPos;
    }

    public void setDisplayLevel(String displayLevel) {
        // A null argument is ignored and leaves the current level and changed state untouched.
        if (displayLevel != null) {
            setChanged();
            this.displayLevel = displayLevel;
        }
    }

    public String getDisplayLevel() {
        return displayLevel;
    }

    private void readObject(ObjectInputStream s)
    throws IOException, ClassNotFoundException {
        // Field initializers do not run during deserialization, so a stream without displayLevel
        // leaves it null; it is then filled from the view setting, or with "attribute" when that
        // setting is null.
        s.defaultReadObject();

        if (displayLevel == null) {
            String fontName = AppContext.ViewList.getString("basic.er_displaylevel.selected");
            if (fontName != null) {
                displayLevel = fontName;
            } else {
                displayLevel = "attribute";
            }
        }

    }
}
