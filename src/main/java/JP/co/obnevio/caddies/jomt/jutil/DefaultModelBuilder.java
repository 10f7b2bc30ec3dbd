package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;

import java.io.File;

/**
 * The model a new project starts with: the user's or the installation's default model file when
 * there is one (and it is wanted), else an empty root model; then the profile and the mind-map
 * icons every project holds.
 */
public class DefaultModelBuilder {

    /** The name of the root model of a new project. */
    static final String ROOT_NAME = "no_title";

    private DefaultModelBuilder() {
    }

    /**
     * With useDefaultModel, a readable default model file that loads successfully replaces
     * everything else. A missing, unreadable or failing file falls back to the empty root model.
     */
    public static void createDefaultModel(JomtEntityStore store, boolean useDefaultModel) {
        if (useDefaultModel) {
            String path = store.getDefaultModelPath();
            if (path != null && new File(path).canRead() && store.tryLoad(path)) {
                return;
            }
        }
        // A transaction is opened only when the caller has none, and only the one opened here is
        // committed, so this can run inside a larger transaction.
        boolean own = !store.isInTransaction();
        if (own) {
            store.beginTransaction();
        }
        SimpleModel simple = new SimpleModel(store);
        UModel root = simple.createRootModel();
        simple.setName(ROOT_NAME);
        store.putNamedEntity(ERModelManager.PROJECT_MODEL, root);
        if (own) {
            store.commitTransaction();
        }
    }

    /** Adds what the project lacks of the parts every project holds. */
    public static void completeModel(JomtEntityStore store) {
        boolean own = !store.isInTransaction();
        if (own) {
            store.beginTransaction();
        }
        JomtUtilities.ensureDefaultUMLProfile(store);
        JomtUtilities.ensureDefaultMMUserIcon(store);
        if (own) {
            store.commitTransaction();
        }
    }
}
