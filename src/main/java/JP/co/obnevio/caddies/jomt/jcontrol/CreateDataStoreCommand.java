/*
 * Creates a data store as an object flow state inside compositeState, typed by a new data-store
 * classifier. That classifier is placed in the namespace found for compositeState and wrapped in a
 * classifier-in-state with an empty name.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierInState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;

public class CreateDataStoreCommand extends
        CreateObjectFlowStateCommand {

	@Override
	protected void ensureLabel(Project project) {
        // The empty label becomes the name of the classifier-in-state built below.
        label = "";
    }
    
    @Override
    protected UObjectFlowState createObjectFlowState(SimpleObjectFlowState spOFS) {
        UObjectFlowState ofs = spOFS.createDataStore(compositeState);
        return ofs;
    }

	@Override
	protected void attachClassifierState(EntityStore modelEntityRepository) {
        UClassifier target =
        	ClassifierFactory.createDatastore(modelEntityRepository, 
        			ERModelManager.getNamespace(modelEntityRepository.getEntityRoot(), compositeState), null);
        
        SimpleClassifierInState sClassifierInState =
            new SimpleClassifierInState(modelEntityRepository);
        UClassifierInState  classifierInState =
        	sClassifierInState.createClassifierInState(null, label);
        sClassifierInState.setType(target);
        // The link is set from both sides, so the classifier-in-state lists the flow state and the
        // flow state takes it as its type.
        classifierInState.addTypeInv(objectFlowState);
        objectFlowState.setType(
        		classifierInState);
    }
}
