package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;


/**
 * A use case: an oval with its name inside (or below) and the compartment of its extension points.
 */
public class UseCasePresentation extends ClassifierPresentation implements IUseCasePresentation {

    static final long serialVersionUID = 3714702096269006176L;

    public boolean isWithinOvalName() {
        // Only the exact string "false" puts the name below the oval; any other value counts as
        // inside.
        return !"false".equals(getStyleMapFromKey("usecase.name.within_oval"));
    }

    public void setWithinOvalName(boolean within) {
        // Stored as the string "true" or "false", which isWithinOvalName reads back.
        addStyleMap("usecase.name.within_oval", String.valueOf(within));
    }

    /** The stereotypes stand above the oval when the name stands below it. */
    public boolean isStereotypeAboveOval() {
        return !isWithinOvalName();
    }

    /** The names of the extension points of the use case. */
    public List getExtensionPoints() {
        List result = new ArrayList();
        // A presentation whose model is no use case gets an empty list.
        if (getModel() instanceof UUseCase) {
            for (Iterator it = ((UUseCase) getModel()).getExtensionPoints().iterator(); it.hasNext();) {
                result.add(((UExtensionPoint) it.next()).getNameString());
            }
        }
        return result;
    }

    /** The extension points as shown: their names. */
    public List getExtensionPointsAlias() {
        return getExtensionPoints();
    }

    public int getExtensionPointNum() {
        // Rebuilds the list from the model on every call.
        return getExtensionPoints().size();
    }

    public double getExtensionPointsWidth() {
        double w = 0;
        for (Iterator it = getExtensionPoints().iterator(); it.hasNext();) {
            // The width of the widest name, 0 when there is none.
            w = Math.max(w, textWidth((String) it.next()));
        }
        return w;
    }

    /** The compartment of the extension points: a title line and one line each. */
    public double getExtendPointsBodyHeight() {
        int n = getExtensionPointNum();
        // With 3 points and a label height of 12: (3 + 1) * 12 = 48. With no points there is no
        // title line either, so 0.
        return n == 0 ? 0.0 : (n + 1) * getLabelHeight();
    }

    public double getNameWidth() {
        return textWidth(getLabel());
    }

    public double getNameHeight() {
        return getLabelHeight();
    }
}
