/*
 * Walks every entity of the current project's store once and adds each one that passes the kind
 * flags to the inherited check list, unchecked. With no project or no store, the list stays empty.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.DependencyUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import java.util.Iterator;

/**
 * A check list of the current project's model elements of the kinds asked for: packages,
 * modules (subsystems), templates (classifiers with a template signature) and actor packages
 * (packages that hold an actor). Nothing is checked at first.
 */
public class ModelSelectionPanel extends CheckListPanel {

    private static final long serialVersionUID = 1L;

    public ModelSelectionPanel(boolean packages, boolean modules, boolean templates, boolean actorPackages) {
        Project project = AppContext.ProjectAccess.getCurrentProject();
        if (project == null || project.doc == null) {
            return;
        }
        for (Iterator it = project.doc.entityIterator(); it.hasNext();) {
            Object e = it.next();
            // The model itself is never offered, and entities that are not model elements are
            // skipped.
            if (e instanceof UModel || !(e instanceof UModelElement)) {
                continue;
            }
            // A subsystem is decided by modules alone, whatever packages says. Because && binds
            // tighter than ||, a package is listed when packages is set, or when actorPackages is
            // set and it owns an actor. A classifier is listed when templates is set and it has an
            // owned template signature. holdsActor runs only when packages is false.
            boolean listed = e instanceof USubsystem ? modules
                    : e instanceof UPackage && (packages || actorPackages && holdsActor((UPackage) e))
                    || templates && e instanceof UClassifier
                        && ((UTemplateableElement) e).getOwnedTemplateSignature() != null;
            if (listed) {
                addItem(e, false);
            }
        }
    }

    /**
     * Looks only at directly owned elements, not at nested packages, and stops at the first actor.
     */
    private static boolean holdsActor(UPackage p) {
        for (Iterator it = p.getOwnedElements().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UModelElement && DependencyUtil.isActor((UModelElement) o)) {
                return true;
            }
        }
        return false;
    }
}
