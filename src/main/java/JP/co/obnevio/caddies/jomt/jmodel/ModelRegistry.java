package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The model elements of the current project that were merged in from referenced projects (and
 * are read-only there): the project model lists their ids, per referenced project i, in the
 * tagged value named ...ref_prj.models.i ("id,id,..."), and the number of those projects in
 * ...ref_prj.num (the tag names below). The registry is filled when a project is opened.
 */
public class ModelRegistry {

    /**
     * Shared by all callers. Every access goes through the synchronized methods, so a reader never
     * sees a half-filled list.
     */
    private static final List elements = new ArrayList();

    private ModelRegistry() {
    }

    /** Registers the referenced elements of the current project, in place of those before. */
    public static synchronized void initialize() {
        // Cleared first, so a missing project model or an unreadable count leaves the registry
        // empty rather than holding the last project's elements.
        elements.clear();
        UModel model = ERModelManager.getProjectModel();
        if (model == null) {
            return;
        }
        int num = 0;
        try {
            // A missing count tag reads as "", which fails to parse and leaves the registry empty.
            // A count of " 2 " reads the tags ...models.0 and ...models.1.
            num = Integer.parseInt(body(model, "jude.ref_prj.num").trim());
        } catch (NumberFormatException e) {
            return;
        }
        for (int i = 0; i < num; i++) {
            // A missing tag splits into a single empty id. Blanks around the commas are trimmed
            // below.
            String[] ids = body(model, "jude.ref_prj.models." + i).split(",");
            for (int j = 0; j < ids.length; j++) {
                Object element = ERModelManager.findElement(ERModelManager.getEntityStore(), ids[j].trim());
                // An element listed by several projects is registered once, in order of first
                // appearance.
                if (element != null && !elements.contains(element)) {
                    elements.add(element);
                }
            }
        }
    }

    private static String body(UModel model, String tag) {
        UTaggedValue value = model.getTaggedValue(tag);
        // Any missing tag, value or body reads as "", never null, so callers can trim and split
        // without checks.
        return value == null || value.getValue() == null || value.getValue().getBody() == null
                ? "" : value.getValue().getBody();
    }

    /** The registered elements (a copy). */
    public static synchronized List getElements() {
        return new ArrayList(elements);
    }

    public static synchronized void clear() {
        elements.clear();
    }
}
