package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The model elements that presentations show.
 */
public class ModelCollector {

    /** The models of the presentations in the list, each once, in order. */
    public static List collectModels(List presentations) {
        List result = new ArrayList();
        for (Iterator it = presentations.iterator(); it.hasNext();) {
            Object o = it.next();
            // Anything that is not a presentation, and any presentation with no model, is skipped.
            Object model = o instanceof IUPresentation ? ((IUPresentation) o).getModel() : null;
            // contains compares with equals; the check is linear, so a long list costs quadratic
            // time.
            if (model != null && !result.contains(model)) {
                result.add(model);
            }
        }
        return result;
    }
}
