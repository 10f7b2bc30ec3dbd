package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.ExportSpecifiedModelCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The classifiers and diagrams registered for an export of specified models
 * (ExportSpecifiedModelFromPrjCommand registers them all before it exports each one), and the
 * exporter that readies each of them in the copied store: like the model and the selected
 * diagram, an exported element keeps no tagged values (SimpleUML must be set to that store).
 * <p>
 * The {@link #filter} tells whether a classifier is among the registered ones (matched by id, as
 * the export works on a copy); {@link #getController} gives the controller that tells the views
 * showing a classifier that it changed (StructuralFeatureSync refreshes a registered type).
 */
public class ModelRegistry implements ExportSpecifiedModelCommand.Exporter {

    /** Accepts the registered classifiers. */
    public static final Filter filter = new Filter();

    /**
     * One instance for the whole program, created with the class and handed out by getInstance.
     */
    private static final ModelRegistry INSTANCE = new ModelRegistry();

    /**
     * Shared by every caller and guarded by the class lock. It may hold any objects, but only
     * UElements can match by id.
     */
    private static final List classifiers = new ArrayList();

    private static final List diagrams = new ArrayList();

    private ModelRegistry() {
    }

    public static ModelRegistry getInstance() {
        return INSTANCE;
    }

    /** Registers the classifiers, in place of those before. */
    public static synchronized void setClassifiers(List list) {
        // Clearing and filling under one lock means isRegistered never sees old and new entries
        // mixed.
        classifiers.clear();
        classifiers.addAll(list);
    }

    /** Registers the diagrams, in place of those before. */
    public static synchronized void setDiagrams(List list) {
        diagrams.clear();
        diagrams.addAll(list);
    }

    /** True when an element with the id of the given one is registered. */
    public static synchronized boolean isRegistered(UElement element) {
        if (element == null) {
            return false;
        }
        // Classifiers and diagrams are searched alike, on a copy taken under the lock.
        List all = new ArrayList(classifiers);
        all.addAll(diagrams);
        for (Iterator it = all.iterator(); it.hasNext();) {
            Object o = it.next();
            // A match by identity comes first. Otherwise the ids are compared, because the export
            // works on copies that are distinct objects from those registered.
            if (o == element || (o instanceof UElement && ((UElement) o).getId().equals(element.getId()))) {
                return true;
            }
        }
        return false;
    }

    /** The controller of the classifier. */
    public ElementController getController(UClassifier classifier) {
        // A new controller on every call; none is kept.
        return new ElementController(classifier);
    }

    /** The command that readies the element for the exported file (drops its tagged values). */
    public BaseCommand prepare(final UModelElement element) {
        return new BaseCommand() {
            @Override
            public void execute() {
                // A null element gives a command that does nothing. Tagged values are dropped only
                // from SimpleModelElement wrappers.
                Object simple = element == null ? null : SimpleUmlUtil.getSimpleUml(element);
                if (simple instanceof SimpleModelElement) {
                    ((SimpleModelElement) simple).removeAllTaggedValues();
                }
            }
        };
    }

    /** Accepts the classifiers that are registered. */
    public static class Filter {
        public boolean isTarget(UClassifier classifier) {
            // Follows whatever was last registered, since it asks the shared registry each time.
            return isRegistered(classifier);
        }
    }
}
