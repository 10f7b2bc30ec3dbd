/*
 * Handles drops on a communication diagram. setModelElements and setDiagram hand the dropped set
 * and the target diagram to CreateModelPresentationCommand. That class then uses the two hooks
 * below to make each model element and its figure.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectPresentationSetting;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Set;

/**
 * Classifiers dropped on a communication (collaboration) diagram become classifier roles based
 * on them, in the diagram's namespace, each shown as an object at the drop point.
 */
public class CreateClassifierRoleDnDCommand extends CreateModelPresentationCommand {

    public void setModelElements(Set elements) {
        setTargets(elements);
    }

    public void setDiagram(UDiagram diagram) {
        setTargetDiagram(diagram);
    }

    @Override
    protected UModelElement createModelElement(UModelElement modelElement) {
        // Dropped elements that are not classifiers produce no role; null is returned for them.
        if (!(modelElement instanceof UClassifier)) {
            return null;
        }
        // The store is taken from the current project at call time rather than from the diagram,
        // and the name argument is null.
        return ClassifierFactory.createClassifierRole(AppContext.ProjectAccess.getCurrentProject().doc,
                targetDiagram.getNamespace(), (UClassifier) modelElement, null);
    }

    @Override
    protected IJomtPresentation createPresentation(UDiagram diagram, UModelElement modelElement) {
        IObjectPresentation role = new ObjectPresentation();
        // setEnabled is called on the class, not on role, and it runs before
        // PresentationInitializer so initialization sees the setting enabled.
        ObjectPresentationSetting.setEnabled(true);
        PresentationInitializer.initialize(role);
        return role;
    }
}
