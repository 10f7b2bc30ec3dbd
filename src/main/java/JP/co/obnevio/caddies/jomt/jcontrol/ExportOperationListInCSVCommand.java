/*
 * Supplies the operation list for a CSV element-list export. collectElements walks every element
 * owned by each given package and gathers the behavioral features of class-like classifiers and of
 * subsystems. It searches classes again for nested ones. buildHeader gives the three localized
 * column titles.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExportOperationListInCSVCommand extends ExportElementListInCSVCommand {
    @Override
    protected StringBuilder buildHeader() {
        StringBuilder csv = new StringBuilder();
        csv.append(AppContext2.getResources().getString("projectview.item.operation.label") + ",");
        csv.append(AppContext2.getResources().getString("projectview.item.class.label") + ",");
        csv.append(AppContext2.getResources().getString("projectview.item.definition.label") + "\n");
        return csv;
    }

    @Override
    protected boolean isAttributeList() {
        return true;
    }

    @Override
    protected List collectElements(List packages) {
        List res = new ArrayList();
        for (Iterator it = packages.iterator(); it.hasNext(); ) {
            UPackage pkg = (UPackage) it.next();
            List ownedElements = pkg.getAllOwnedElements();
            collectBehavioralFeatures(ownedElements, res);
        }
        return res;
    }
    /**
     * Adds to result and returns that same list. A namespace passes only if it is a subsystem
     * among packages, or a classifier other than a use case, artifact, classifier-in-state, role,
     * data type, component, node, signal or collaboration. No other namespace kind passes.
     */
    private List collectBehavioralFeatures(List ownedElements, List result) {
        for (Iterator it = ownedElements.iterator(); it.hasNext(); ) {
            UModelElement element = (UModelElement) it.next();
            if (!(element instanceof UNamespace)) {
                continue;
            }
            if (element instanceof UPackage) {
                // サブシステムでなければスキップ
                if (!(element instanceof USubsystem)) {
                    continue;
                }
            } else if (element instanceof UClassifier) {
                // クラス系でなければスキップ
                if (element instanceof UUseCase || element instanceof UArtifact || element instanceof UClassifierInState
                        || element instanceof UClassifierRole || element instanceof UDataType
                        || element instanceof UComponent || element instanceof UNode || element instanceof USignal
                        || element instanceof UCollaboration) {
                    continue;
                }
            } else {
                continue;
            }
            // The cast to UClassifier relies on each element that reaches here being a classifier,
            // subsystems included.
            result.addAll(((UClassifier) element).getBehavioralFeatures());
            List ownedElements2 = ((UClassifier) element).getAllOwnedElements();
            // Classes are searched again for nested classes, but subsystems are not descended into
            // at this point.
            if (ownedElements2 != null && !(element instanceof USubsystem)) {
                collectBehavioralFeatures(ownedElements2, result);
            }
        }
        return result;
    }
}
