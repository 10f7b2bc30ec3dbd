/*
 * Creates a deployment diagram from the project tree, owned by the project model. isCreatable
 * accepts only targets that pass the parent check and are packages or classifiers.
 * createDiagramFor builds the diagram under the model as a namespace and sets its type to
 * "Deployment Diagram". The default name is a localized label followed by the project's running
 * deployment-diagram counter.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

public class
        CreateDeploymentDiagramFromPrjCommand
        extends CreateDiagramFromPrjCommand
 {

    public CreateDeploymentDiagramFromPrjCommand() {
    }

    @Override
    protected boolean isCreatable(Object target) {
        if (!super.isCreatable(target)) {
            return false;
        }
        // A target passing the parent check is still rejected unless it is a package or a
        // classifier.
        if ((target instanceof UPackage) || (target instanceof UClassifier)) {
            return true;
        }
        return false;
    }

    @Override
    protected UModelElement createModelElement() {
        return ERModelManager.getProjectModel();
    }

    @Override
    protected UDiagram createDiagramFor(EntityStore peer,
            UModelElement model) {

        SimpleDiagram diagram = new SimpleDiagram(peer);
        // The model must be a UNamespace; here it is the project model returned by
        // createModelElement.
        UDiagram dgm = diagram.createDiagram((UNamespace) model);
        diagram.setDiagramType("Deployment Diagram");

        return dgm;
    }

    @Override
    protected String getDefaultName() {
        // The counter is post-incremented, so a counter of 3 yields the label followed by "3" and
        // leaves 4; each call advances it.
        return AppContext2.getInstance().getString("uml.deployment_diagram.label") +
                AppContext.projectAccess.getCurrentProject().deploymentDiagramNum++;
    }
}
