/*
 * Creates a dependency model element between a source and a target, and returns an existing
 * dependency instead when getExisting yields one. Each end comes from a preset model element if
 * one is set; otherwise it comes from the model of the source or target presentation, and that
 * presentation is attached to relationPresentation. A new dependency gets the optional name, the
 * stereotype from getStereotypeName, and "implement" or "deploy" for artifact-to-component or
 * node-to-component links. Afterwards, each end whose model is an interface model may be moved to
 * a partner presentation and switched to interface end-point display.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;

import java.util.Collection;
import java.util.Iterator;

public class CreateDependencyCommand extends CreateRelationCommand {

    /** ステレオタイプ名を返します。*/
    protected String getStereotypeName() {
        // Null means createModelElement adds no extra stereotype; a subclass that returns a name
        // gets it added to every dependency it newly creates.
        return null;
    }

    @Override
    protected UModelElement createModelElement(EntityStore doc) {

        UModelElement fromElement;
        // A preset sourceElement takes precedence, and then sourcePresentation is neither read nor
        // attached to relationPresentation.
        if (sourceElement != null) {
            fromElement = sourceElement;
        } else {
            fromElement = sourcePresentation.getModel();
            relationPresentation.setSourcePresentation(sourcePresentation);
        }

        UModelElement toElement;
        if (targetElement != null) {
            toElement = targetElement;
        } else {
            toElement = targetPresentation.getModel();
            relationPresentation.setTargetPresentation(targetPresentation);
        }

        UDependency dependency = null;

        UModelElement element = getExisting();

        // A reused dependency is returned as found, so it gets no name and no stereotypes here.
        if (element instanceof UDependency) {
            dependency = (UDependency) element;
        } else {
            SimpleDependency simple = new SimpleDependency(doc);
            // The arguments are passed target first and source second.
            dependency = simple.createDependency(toElement, fromElement);
            if (name != null) {
                simple.setName(name);
            }
            if (getStereotypeName() != null) {
                simple.addStereotype(getStereotypeName());
            }
            // These are added after any getStereotypeName stereotype, so a dependency can carry
            // both; for example, an artifact-to-component link gets "implement", a
            // node-to-component link gets "deploy", and any other source gets neither.
            if (toElement instanceof UComponent) {
                if (fromElement instanceof UArtifact) {
                    simple.addStereotype("implement");
                } else if (fromElement instanceof UNode) {
                    simple.addStereotype("deploy");
                }
            }
        }

        // IFモデルの場合，エンドポイントはIF表示にする。
        if (!(toElement instanceof UComponent)
                && (sourcePresentation instanceof IClassifierPresentation)) {
            // The interface check also runs for a reused dependency, not only for a newly created
            // one.
            if (DependencyUtil.isInterfaceModel(fromElement)) {
                if (sourcePresentation != null) {
                    // The replacement happens first, so changeEndPointForIF acts on the
                    // notation-type-1 partner when one exists, and on the original presentation
                    // otherwise.
                    replaceWithPartner((IClassifierPresentation) sourcePresentation);
                    ((IClassifierPresentation) sourcePresentation)
                            .changeEndPointForIF();
                }
            }
            if (DependencyUtil.isInterfaceModel(toElement)) {
                if (targetPresentation != null) {
                    replaceWithPartner((IClassifierPresentation) targetPresentation);
                    ((IClassifierPresentation) targetPresentation)
                            .changeEndPointForIF();
                }
            }
        }

        // The result is either the reused dependency or the new one.
        return dependency;
    }

    /** 対となるプレゼンテーションのうち、表記種別が 1 のものに付け替えます。*/
    private void replaceWithPartner(IClassifierPresentation pre) {

        // The first partner whose notation type is 1 wins, and the loop stops there; if there is
        // none, both presentation fields stay unchanged.
        Collection partners = pre.getPartner();

        for (Iterator it = partners.iterator(); it.hasNext();) {
            IClassifierPresentation p = (IClassifierPresentation) it.next();
            if (p.getNotationType() == 1) {
                // The field is chosen by identity: pre replaces sourcePresentation only when it is
                // that same object, and otherwise it replaces targetPresentation.
                if (pre == sourcePresentation) {
                    sourcePresentation = p;
                } else {
                    targetPresentation = p;
                }
                break;
            }
        }

    }
}
