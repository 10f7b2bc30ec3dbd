/*
 * Adds relations of chosen elements that are not yet drawn to the current diagram, together with
 * the elements at their far ends. execute first gathers the target presentations: the selection,
 * or in diagram mode every qualifying presentation. It then walks each target's model for
 * associations, connectors, dependencies, generalizations, template bindings, includes and
 * extends, building a candidate list and a preselected list for a chooser dialog. After the user
 * approves, the end elements of the kept relations are split into those already on the diagram and
 * those that need new presentations. Inside an optional transaction, new presentations are
 * created, placed and attached to containers, and relation presentations are built among them.
 * Connectors whose two ends disagree under isInMainPart are then removed, and every helper reads
 * the diagram held in the inherited inputPath.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.RelationVisibilityChooserDialog;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

import unnamed.ComponentHolderWithFrame;

/**
 * Command that reveals hidden relations. Every collect and exclusion helper compares against the
 * inherited inputPath diagram, so execute sets inputPath before any of them run.
 */
public class AddHiddenPresentationsCommand extends AddDependedPresentationsCommand {

    /**
     * Set by the "true" or "erdgm" argument and passed unchanged to the chooser dialog.
     */
    private boolean addRelation = false;

    /**
     * Set by "dgm" or "erdgm". When true, collectTargets takes every qualifying presentation on
     * the diagram instead of the selection, and attachToContainers leaves new port presentations
     * untouched.
     */
    private boolean diagramMode = false;

    /**
     * Target presentations, filled by collectTargets only while still null. A list set beforehand,
     * or left from an earlier run, is used as is. Steps that create presentations assume it holds
     * at least one entry.
     */
    protected List presentations = null;

    @Override
    public void setArgumentString(String s) {
        // The argument is matched ignoring case, and flags are only ever set, never cleared, so a
        // later call keeps earlier flags. A null or unrecognised argument changes nothing.
        if (s != null && s.equalsIgnoreCase("true")) {
            addRelation = true;
        }
        if (s != null && s.equalsIgnoreCase("dgm")) {
            diagramMode = true;
        }
        if (s != null && s.equalsIgnoreCase("erdgm")) {
            addRelation = true;
            diagramMode = true;
        }
    }

    @Override
    public void execute() {
        // Document of the current project; its transaction, when used, wraps the model edits
        // below.
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        try {
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            // Falls back to the diagram of the active view when no diagram was given.
            if (inputPath == null) {
                inputPath = view.getDiagram();
            }
            if (presentations == null) {
                presentations = collectTargets();
            }
            List candidates = new ArrayList();
            List selectedRelations = new ArrayList();
            // First pass. For each target's model, relations not yet drawn go to candidates, and
            // those whose both ends are already drawn also go to selectedRelations as initial
            // checks. Both lists are shared across targets and kept free of duplicates by
            // contains.
            for (int i = 0; i < presentations.size(); i++) {
                collectRelatedElements(
                    ((IUPresentation) presentations.get(i)).getModel(),
                    candidates,
                    selectedRelations);
            }
            JFrame frame = (JFrame) AppContext.viewManager.getMainFrame().getComponent();
            RelationVisibilityChooserDialog chooser =
                createChooserDialog(frame, candidates, selectedRelations);
            // The approval flag is read as soon as setVisible returns. A cancelled dialog ends the
            // command before any edit or transaction begins.
            chooser.setSize(800, 400);
            chooser.setLocationRelativeTo(frame);
            chooser.setVisible(true);
            if (!chooser.isApproved()) {
                return;
            }
            // From here on, candidates holds only the relations the user kept.
            candidates = chooser.getSelectedElements();
            List collectedElements = new ArrayList();
            List inactiveElements = new ArrayList();
            List deferredElements = new ArrayList();
            // Second pass. Each distinct target model, plus the end elements of the kept
            // relations, is added to collectedElements and then partitioned into elements already
            // on the diagram and elements needing new presentations. collectedElements grows
            // across iterations, and partitioning skips duplicates, so re-partitioning earlier
            // elements adds nothing twice.
            for (int i = 0; i < presentations.size(); i++) {
                UModelElement element =
                    ((IUPresentation) presentations.get(i)).getModel();
                if (collectedElements.contains(element)) {
                    continue;
                }
                collectedElements.add(element);
                collectLinkedElements(element, candidates, collectedElements);
                partitionElements(
                    inputPath,
                    collectedElements,
                    inactiveElements,
                    deferredElements);
                // Runs on the deferred list after each partition, before anything is created.
                completeMissingElements(inputPath, deferredElements);
            }
            SelectionSnapshot selectionSnapshot =
                new SelectionSnapshot();
            // The selection is captured before any edit and cleared only after the view refresh.
            selectionSnapshot.captureSelection();
            try {
                // When useTransaction is set, every edit up to commitTransaction belongs to one
                // transaction, so any failure can abort them together.
                if (useTransaction) {
                    doc.beginTransaction();
                }
                List hiddenPresentations = new ArrayList();
                for (int i = 0; i < presentations.size(); i++) {
                    IUPresentation presentation =
                        (IUPresentation) presentations.get(i);
                    UModelElement element = presentation.getModel();
                    // A builder is made for each target from the diagram, its model and its
                    // presentation, and is given the kept relations. This happens before any new
                    // presentation is created below.
                    Object collector =
                        new RelatedPresentationBuilder(
                            inputPath,
                            element,
                            presentation);
                    ((RelatedPresentationBuilder) (collector)).collect(candidates);
                }
                // Only when new elements were found are their presentations created, attached to
                // containers and laid out. deferredElements can be non-empty only if some target
                // exists, so presentations.get(0) in attachToContainers has an entry.
                if (!deferredElements.isEmpty()) {
                    List deferred =
                        createPresentations(
                            doc,
                            inputPath,
                            deferredElements);
                    hiddenPresentations.addAll(deferred);
                    attachToContainers(deferred);
                    arrangePresentations(hiddenPresentations);
                    for (int i = 0; i < presentations.size(); i++) {
                        IUPresentation presentation =
                            (IUPresentation) presentations.get(i);
                        // Targets that are label presentations get the new presentations arranged
                        // around them.
                        if (presentation instanceof ILabelPresentation) {
                            arrangeAround(
                                (ILabelPresentation) presentation,
                                hiddenPresentations);
                        }
                    }

                }
                // Presentations of elements already on this diagram join the new ones, so relation
                // presentations can link new and existing elements alike.
                addDiagramPresentations(
                    hiddenPresentations,
                    inactiveElements);
                // Relation presentations for the kept relations are built among all these
                // presentations.
                collectRelated(
                    hiddenPresentations,
                    candidates,
                    inputPath);
                updateDiagram(inputPath);
                // Pruning follows every creation step, so connectors made earlier in this command
                // are checked as well.
                removeCrossingConnectors();
                if (useTransaction) {
                    doc.commitTransaction();
                }
                // afterExecute and the view updates run only after a successful commit.
                afterExecute();
                view.refresh();
                selectionSnapshot.clearSelection();
                view.updateView();
            } catch (BadTransactionException ex) {
                MessageDialogs.showException(ex);
                if (useTransaction) {
                    doc.abortTransaction();
                }
            } catch (Exception ex) {
                if (useTransaction) {
                    doc.abortTransaction();
                }
                throw ex;
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }

    }

    // Removes connectors whose two ends do not lie on the same side.
    private void removeCrossingConnectors() {
        // Works on an array copy of the diagram's presentations, so removing a connector does not
        // disturb the loop.
        Object allPresentations[] =
            inputPath.getPresentations().toArray();
        for (int i = 0; i < allPresentations.length; i++) {
            Object obj = allPresentations[i];
            if (obj instanceof IConnectorPresentation) {
                IConnectorPresentation connector =
                    (IConnectorPresentation) obj;
                IUPresentation sourcePresentation =
                    connector.getSourcePresentation();
                boolean isSourceInMainPart = isInMainPart(sourcePresentation);
                IUPresentation targetPresentation =
                    connector.getTargetPresentation();
                boolean isTargetInMainPart = isInMainPart(targetPresentation);
                // Example: source in the main part and target not gives true != false, so the
                // connector goes. Two ends both in, or both out, keep it.
                if (isSourceInMainPart != isTargetInMainPart) {
                    connector.remove();
                }
            }
        }

    }

    /**
     * Gives each newly created part or port presentation a place inside an existing presentation
     * on this diagram. Other presentation kinds are left as they are.
     */
    private void attachToContainers(List hiddenPresentations) {
        for (int i = 0; i < hiddenPresentations.size(); i++) {
            IUPresentation hiddenPresentation =
                (IUPresentation) hiddenPresentations.get(i);
            if (hiddenPresentation instanceof IPartPresentation) {
                IPartPresentation part =
                    (IPartPresentation) hiddenPresentation;
                // A part's model is an association end. Its container is sought among the
                // presentations of the classifier at the opposite end.
                UAssociationEnd opEnd =
                    SimpleAssociationEnd.getOppositeAssociationEnd(
                        (UAssociationEnd) part.getModel());
                UClassifier opType = opEnd.getType();
                List existingPresentations =
                    opType.getPresentations();
                for (int j = 0; j < existingPresentations.size(); j++) {
                    IUPresentation existingPresentation =
                        (IUPresentation) existingPresentations.get(j);
                    // Presentations of that classifier on other diagrams are ignored.
                    if (!inputPath.equals(existingPresentation.getDiagram())) {
                        continue;
                    }
                    // The first presentation found on this diagram is used and is assumed to be a
                    // composite rectangle. Example: a rectangle whose minimum corner is (100, 200)
                    // places the part at (115, 230).
                    IRectPresentation rect =
                        (IRectPresentation) existingPresentation;
                    // The link is made both ways: the rectangle becomes the part's container, and
                    // the part becomes one of the rectangle's sub-elements.
                    part.setContainer(rect);
                    ((CompositeRectPresentation) rect).addSubElement(part);
                    ILabelPresentation name =
                        (ILabelPresentation) hiddenPresentation;
                    name.setLocation(
                        new Pnt2d(rect.getMinX() + 15D, rect.getMinY() + 30D));
                    break;
                }

            } else if (hiddenPresentation instanceof IPortPresentation) {
                UPort port = (UPort) hiddenPresentation.getModel();
                UClassifier clazz = port.getOwner();
                // Nothing changes in diagram mode, or when the port's first server is already a
                // part presentation.
                if (diagramMode || (hiddenPresentation.getServer(0) instanceof IPartPresentation)) {
                    continue;
                }
                // The owner presentation is looked up from the first target presentation only.
                ILabelPresentation activeElementPresentation =
                    (ILabelPresentation) presentations.get(0);
                IClassifierPresentation ownerPresentation =
                    findClassifierPresentation(activeElementPresentation);
                UProperty part = getPartOfPort(port);
                IPartPresentation partPresentation =
                    findPartPresentation(part, ownerPresentation);
                // A presentation of the part that owns the port takes priority. The owner
                // presentation is used only if it models the port's own owner class; otherwise the
                // port is left without a server.
                if (partPresentation != null) {
                    hiddenPresentation.addServer(partPresentation, 0);
                    continue;
                }
                if (ownerPresentation == null || ownerPresentation.getModel() != clazz) {
                    continue;
                }
                hiddenPresentation.addServer(ownerPresentation, 0);
            }
        }

    }

    /**
     * Builds the target list. In diagram mode, every presentation on inputPath whose model passes
     * isTargetElement is taken; otherwise the presentations of selected ModelRef entries whose
     * element passes are taken. Duplicates are dropped. An empty selection yields an empty list,
     * which leaves the collection loops idle while the dialog still opens.
     */
    protected List collectTargets() {
        List targets = new ArrayList();
        Object values[];
        if (diagramMode) {
            List existingPresentations = inputPath.getPresentations();
            for (int i = 0; i < existingPresentations.size(); i++) {
                IUPresentation presentation =
                    (IUPresentation) existingPresentations.get(i);
                UElement element = (UElement) presentation.getModel();
                if (!isTargetElement(element)) {
                    continue;
                }
                if (!targets.contains(presentation)) {
                    targets.add(presentation);
                }
            }

        } else {
            DiagramView diagramView = AppContext.viewManager.getCurrentDiagramView();
            values = diagramView.getSelectedModels();
            if (values == null || values.length == 0) {
                return targets;
            }
            for (int i = 0; i < values.length; i++) {
                Object value = values[i];
                // Selected values that are not ModelRef instances are ignored.
                if (value instanceof ModelRef && isTargetElement(((ModelRef) value).getElement())) {
                    IUPresentation presentation = ((ModelRef) value).getPresentation();
                    if (!targets.contains(presentation)) {
                        targets.add(presentation);
                    }
                }
            }
        }
        return targets;
    }

    /**
     * Appends every presentation of each element that lies on inputPath and is not already in the
     * list. The parameter shadows the field of the same name.
     */
    private void addDiagramPresentations(List presentations, List elements) {
        for (int i = 0; i < elements.size(); i++) {
            UModelElement element = (UModelElement) elements.get(i);
            List targetPresentations = element.getPresentations();
            for (int j = 0; j < targetPresentations.size(); j++) {
                IUPresentation presentation =
                    (IUPresentation) targetPresentations.get(j);
                if (inputPath.equals(presentation.getDiagram()) && !presentations.contains(presentation)) {
                    presentations.add(presentation);
                }
            }

        }
    }

    /**
     * Splits candidates by existsInDiagram into the two output lists, appending without duplicates
     * and keeping earlier contents. It reads an array copy of candidates, so adding to the outputs
     * does not disturb the loop.
     */
    protected void partitionElements(
        UDiagram diagram,
        List candidates,
        List inDiagram,
        List notInDiagram) {
        Object elements[] = candidates.toArray();
        for (int i = 0; i < elements.length; i++) {
            UModelElement element = (UModelElement) elements[i];
            boolean isInDiagram = existsInDiagram(diagram, element);
            if (isInDiagram) {
                if (!inDiagram.contains(element)) {
                    inDiagram.add(element);
                }
                continue;
            }
            if (!notInDiagram.contains(element)) {
                notInDiagram.add(element);
            }
        }

    }

    /**
     * For each presentation that is neither an association class anchor nor an association path,
     * and whose model is a classifier, package, association end or port, a
     * RelatedPresentationBuilder collects presentations for the given elements. The results are
     * concatenated in input order, and duplicates across presentations are not removed.
     */
    public static List collectRelated(
        List presentations,
        List collectedElements,
        UDiagram diagram)
        throws IllegalModelTypeException {
        List hiddenPresentations = new ArrayList();
        for (Iterator i = presentations.iterator(); i.hasNext();) {
            IUPresentation existingPresentation =
                (IUPresentation) i.next();
            if (existingPresentation instanceof IAssociationClassAnchorPresentation || existingPresentation instanceof IAssociationPathPresentation) {
                continue;
            }
            UModelElement modelElement =
                existingPresentation.getModel();
            if (!(modelElement instanceof UClassifier) && !(modelElement instanceof UPackage) && !(modelElement instanceof UAssociationEnd) && !(modelElement instanceof UPort)) {
                continue;
            }
            Object builder =
                new RelatedPresentationBuilder(
                    diagram,
                    modelElement,
                    existingPresentation);
            List hiddenPresentationsForModel =
                ((RelatedPresentationBuilder) (builder)).collectFor(collectedElements);
            hiddenPresentations.addAll(hiddenPresentationsForModel);
        }

        return hiddenPresentations;
    }

    /**
     * Only classifiers, packages, association ends and ports are scanned; anything else adds
     * nothing. Every collector appends to the same two lists, so this call order sets the order of
     * the lists handed to the dialog. Dependencies and template bindings are checked for every
     * scanned element, and the other collectors apply only to their matching element kinds.
     */
    private void collectRelatedElements(
        UModelElement modelElement,
        List candidates,
        List selectedRelations) {
        if (!(modelElement instanceof UClassifier) && !(modelElement instanceof UPackage) && !(modelElement instanceof UAssociationEnd) && !(modelElement instanceof UPort)) {
            return;
        }
        if (modelElement instanceof UClassifier) {
            collectAssociations(
                (UClassifier) modelElement,
                candidates,
                selectedRelations);
        }
        if (modelElement instanceof UConnectableElement) {
            collectConnectors(
                (UConnectableElement) modelElement,
                candidates,
                selectedRelations);
        }
        collectClientDependencies(
            modelElement,
            candidates,
            selectedRelations);
        collectSupplierDependencies(
            modelElement,
            candidates,
            selectedRelations);
        if (modelElement instanceof UGeneralizableElement) {
            collectGeneralizations(
                (UGeneralizableElement) modelElement,
                candidates,
                selectedRelations);
            collectSpecializations(
                (UGeneralizableElement) modelElement,
                candidates,
                selectedRelations);
        }
        collectTemplateBindings(
            modelElement,
            candidates,
            selectedRelations);
        collectOwnedTemplateBindings(
            modelElement,
            candidates,
            selectedRelations);
        if (modelElement instanceof UUseCase) {
            collectIncludes((UUseCase) modelElement, candidates, selectedRelations);
            collectExtends((UUseCase) modelElement, candidates, selectedRelations);
        }
    }

    /**
     * For each association end of the classifier, the association becomes a candidate when it is
     * not drawn and neither end is derived. It is also preselected when both the classifier and
     * the opposite end's type are drawn.
     */
    private void collectAssociations(
        UClassifier clazz,
        List candidates,
        List selectedRelations) {
        List associationEnds = clazz.getAssociationEnds();
        for (Iterator it = associationEnds.iterator(); it.hasNext();) {
            UAssociationEnd end = (UAssociationEnd) it.next();
            UAssociation association = end.getAssociation();
            UAssociationEnd oppositeEnd =
                SimpleAssociationEnd.getOppositeAssociationEnd(end);
            // Ends without an opposite end are skipped.
            if (oppositeEnd == null) {
                continue;
            }
            UClassifier opType = oppositeEnd.getType();
            // Associations whose far end is typed by a template parameter are not offered at all.
            if (opType.getOwningParameter() != null) {
                continue;
            }
            if (!candidates.contains(association) && !existsInDiagram(inputPath, association) && !isHiddenEnd(end)) {
                candidates.add(association);
            }
            boolean isRelatedElement =
                existsInDiagram(inputPath, clazz) && existsInDiagram(inputPath, opType);
            if (isRelatedElement && !selectedRelations.contains(association) && !existsInDiagram(inputPath, association) && !isHiddenEnd(end)) {
                selectedRelations.add(association);
            }
        }
    }

    /**
     * Unlike associations, a connector becomes a candidate before the opposite end is checked. A
     * connector without an opposite end is therefore still offered but never preselected.
     */
    private void collectConnectors(
        UConnectableElement connectableElement,
        List candidates,
        List selectedRelations) {
        List connectorEnds = connectableElement.getConnectorEnds();
        for (Iterator it = connectorEnds.iterator(); it.hasNext();) {
            UConnectorEnd end = (UConnectorEnd) it.next();
            UConnector connector = end.getAssociation();
            if (!candidates.contains(connector) && !existsInDiagram(inputPath, connector)) {
                candidates.add(connector);
            }
            UConnectorEnd oppositeEnd =
                (UConnectorEnd) SimpleAssociationEnd.getOppositeAssociationEnd(end);
            if (oppositeEnd == null) {
                continue;
            }
            UConnectableElement opRole = oppositeEnd.getRole();
            boolean isRelatedElement =
                existsInDiagram(inputPath, connectableElement) && existsInDiagram(inputPath, opRole);
            if (isRelatedElement && !selectedRelations.contains(connector) && !existsInDiagram(inputPath, connector)) {
                selectedRelations.add(connector);
            }
        }
    }

    /**
     * An end counts as hidden when it or its opposite end carries the derived tagged value.
     */
    private boolean isHiddenEnd(UAssociationEnd end) {
        UAssociationEnd opEnd =
            SimpleAssociationEnd.getOppositeAssociationEnd(end);
        return TaggedValueUtil.isDerived(end) || TaggedValueUtil.isDerived(opEnd);
    }

    /**
     * Follows dependencies in which the element is a client. Only the first supplier is examined,
     * so each dependency needs at least one. Hidden dependencies, excluded suppliers and suppliers
     * not visible on this diagram are skipped.
     */
    private void collectClientDependencies(
        UModelElement modelElement,
        List candidates,
        List selectedRelations) {
        List clientDependencies = modelElement.getClientDependencys();
        for (Iterator it = clientDependencies.iterator(); it.hasNext();) {
            UDependency dependency = (UDependency) it.next();
            if (dependency.isHideDependency()) {
                continue;
            }
            UModelElement supplier =
                (UModelElement) dependency.getSupplier().get(0);
            if (isExcludedElement(supplier) || !isVisibleInDiagram(supplier)) {
                continue;
            }
            if (!candidates.contains(dependency) && !existsInDiagram(inputPath, dependency)) {
                candidates.add(dependency);
            }
            boolean isRelatedElement =
                existsInDiagram(inputPath, modelElement) && existsInDiagram(inputPath, supplier);
            if (isRelatedElement && !selectedRelations.contains(dependency) && !existsInDiagram(inputPath, dependency)) {
                selectedRelations.add(dependency);
            }
        }
    }

    /**
     * On a requirement diagram every element is visible. Elsewhere only classifiers marked as
     * requirements are hidden, and every non-classifier counts as visible.
     */
    private boolean isVisibleInDiagram(UModelElement element) {
        if (inputPath.getDiagramType().equals("Requirement Diagram")) {
            return true;
        }
        if (!(element instanceof UClassifier)) {
            return true;
        }
        UClassifier classifier = (UClassifier) element;
        if (TaggedValueUtil.isRequirement(classifier)) {
            return false;
        }

        return true;
    }

    /**
     * Mirror of collectClientDependencies for dependencies in which the element is a supplier,
     * filtered through the overridable isShownDependency. Only the first client is examined, and
     * the client is checked by isExcludedElement alone, without isVisibleInDiagram.
     */
    private void collectSupplierDependencies(
        UModelElement modelElement,
        List candidates,
        List selectedRelations) {
        List supplierDependencies = modelElement.getSupplierDependencys();
        for (Iterator it = supplierDependencies.iterator(); it.hasNext();) {
            UDependency dependency = (UDependency) it.next();
            boolean isNonOmittedDependency =
                isShownDependency(dependency);
            if (!isNonOmittedDependency) {
                continue;
            }
            UModelElement client =
                (UModelElement) dependency.getClient().get(0);
            if (isExcludedElement(client)) {
                continue;
            }
            if (!candidates.contains(dependency) && !existsInDiagram(inputPath, dependency)) {
                candidates.add(dependency);
            }
            boolean isRelatedElement =
                existsInDiagram(inputPath, modelElement) && existsInDiagram(inputPath, client);
            if (isRelatedElement && !selectedRelations.contains(dependency) && !existsInDiagram(inputPath, dependency)) {
                selectedRelations.add(dependency);
            }
        }
    }

    /**
     * Hook for subclasses; the default shows every dependency not flagged as hidden.
     */
    protected boolean isShownDependency(UDependency dependency) {
        if (dependency.isHideDependency()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Decides by element kind and diagram type. Because && binds tighter than ||, the first test
     * reads: a node on a Component Diagram, or an artifact on a Deployment Diagram. Nodes,
     * components and artifacts are also excluded on Class, UseCase and CompositeStructure
     * diagrams. Node and component instances, objects, ports and association ends are excluded
     * unless already drawn here, and any other element is kept. Example: a port whose first
     * presentation is on this diagram returns false and is kept.
     */
    private boolean isExcludedElement(UModelElement client) {
        String diagramName = inputPath.getDiagramType();
        if (client instanceof UNode && diagramName.equals("Component Diagram") || client instanceof UArtifact && diagramName.equals("Deployment Diagram")) {
            return true;
        }
        if (((client instanceof UNode) || (client instanceof UComponent) || (client instanceof UArtifact)) && (diagramName.equals("Class Diagram") || diagramName.equals("UseCase Diagram") || diagramName.equals("CompositeStructure Diagram"))) {
            return true;
        }
        if (client instanceof UNodeInstance) {
            return isNotInDiagram(client);
        }
        if (client instanceof UComponentInstance) {
            return isNotInDiagram(client);
        }
        if (client instanceof UObject) {
            return isNotInDiagram(client);
        }
        if (client instanceof UPort) {
            return isNotInDiagram(client);
        }
        if (client instanceof UAssociationEnd) {
            return isNotInDiagram(client);
        } else {
            return false;
        }
    }

    /**
     * Only the element's first presentation is compared with inputPath, and an element with no
     * presentation counts as absent. Example: an element drawn first on another diagram and later
     * on this one still counts as absent.
     */
    private boolean isNotInDiagram(UModelElement client) {
        List clientTargetPresentations = client.getPresentations();
        if (clientTargetPresentations.size() > 0) {
            IUPresentation clientTargetPresentation =
                (IUPresentation) clientTargetPresentations.get(0);
            return !inputPath.equals(clientTargetPresentation.getDiagram());
        } else {
            return true;
        }
    }

    /**
     * Parent links of the element. Each generalization not drawn is a candidate, and it is
     * preselected when both the element and its supertype are drawn.
     */
    private void collectGeneralizations(
        UGeneralizableElement modelElement,
        List candidates,
        List selectedRelations) {
        List generalizations = modelElement.getGeneralizations();
        for (Iterator it = generalizations.iterator(); it.hasNext();) {
            UGeneralization generalization = (UGeneralization) it.next();
            if (!candidates.contains(generalization) && !existsInDiagram(inputPath, generalization)) {
                candidates.add(generalization);
            }
            UGeneralizableElement supertype = generalization.getSupertype();
            boolean isRelatedElement =
                existsInDiagram(inputPath, modelElement) && existsInDiagram(inputPath, supertype);
            if (isRelatedElement && !selectedRelations.contains(generalization) && !existsInDiagram(inputPath, generalization)) {
                selectedRelations.add(generalization);
            }
        }
    }

    /**
     * Child links. When the element is a classifier, subtypes that are template parameters are
     * skipped, and that test casts the subtype to a classifier. Otherwise these are handled like
     * generalizations, with the subtype as the other end.
     */
    private void collectSpecializations(
        UGeneralizableElement modelElement,
        List candidates,
        List selectedRelations) {
        List specializations = modelElement.getSpecializations();
        for (Iterator it = specializations.iterator(); it.hasNext();) {
            UGeneralization specialization = (UGeneralization) it.next();
            UGeneralizableElement subtype = specialization.getSubtype();
            if ((modelElement instanceof UClassifier) && ((UClassifier) subtype).getOwningParameter() != null) {
                continue;
            }
            if (!candidates.contains(specialization) && !existsInDiagram(inputPath, specialization)) {
                candidates.add(specialization);
            }
            boolean isRelatedElement =
                existsInDiagram(inputPath, modelElement) && existsInDiagram(inputPath, subtype);
            if (isRelatedElement && !selectedRelations.contains(specialization) && !existsInDiagram(inputPath, specialization)) {
                selectedRelations.add(specialization);
            }
        }
    }

    /**
     * Bindings in which the element is the bound element; the other end is the template owning the
     * binding's signature. Elements that are not templateable add nothing.
     */
    private void collectTemplateBindings(
        UModelElement modelElement,
        List candidates,
        List selectedRelations) {
        if (!(modelElement instanceof UTemplateableElement)) {
            return;
        }
        UTemplateableElement templatableElement =
            (UTemplateableElement) modelElement;
        List templateBindings = templatableElement.getTemplateBinding();
        for (Iterator it = templateBindings.iterator(); it.hasNext();) {
            UTemplateBinding templateBinding = (UTemplateBinding) it.next();
            if (!candidates.contains(templateBinding) && !existsInDiagram(
                inputPath,
                templateBinding)) {
                candidates.add(templateBinding);
            }
            UTemplateSignature templateSignature =
                templateBinding.getSignature();
            UTemplateableElement template = templateSignature.getTemplate();
            boolean isRelatedElement =
                existsInDiagram(inputPath, modelElement) && existsInDiagram(
                    inputPath,
                    template);
            if (isRelatedElement && !selectedRelations.contains(templateBinding) && !existsInDiagram(
                inputPath,
                templateBinding)) {
                selectedRelations.add(templateBinding);
            }
        }
    }

    /**
     * Bindings of the element's own template signature; the other end is each bound element. An
     * element without an owned signature adds nothing.
     */
    private void collectOwnedTemplateBindings(
        UModelElement modelElement,
        List candidates,
        List selectedRelations) {
        if (!(modelElement instanceof UTemplateableElement)) {
            return;
        }
        UTemplateableElement templatableElement =
            (UTemplateableElement) modelElement;
        UTemplateSignature templateSignature =
            templatableElement.getOwnedTemplateSignature();
        if (templateSignature == null) {
            return;
        }
        List templateBindings = templateSignature.getTemplateBindings();
        for (Iterator it = templateBindings.iterator(); it.hasNext();) {
            UTemplateBinding templateBinding = (UTemplateBinding) it.next();
            if (!candidates.contains(templateBinding) && !existsInDiagram(
                inputPath,
                templateBinding)) {
                candidates.add(templateBinding);
            }
            UTemplateableElement boundElement =
                templateBinding.getBoundElement();
            boolean isRelatedElement =
                existsInDiagram(inputPath, modelElement) && existsInDiagram(
                    inputPath,
                    boundElement);
            if (isRelatedElement && !selectedRelations.contains(templateBinding) && !existsInDiagram(
                inputPath,
                templateBinding)) {
                selectedRelations.add(templateBinding);
            }
        }
    }

    /**
     * Include links in both directions. For entries of getAdditionInvs the other end is getBase,
     * and for entries of getInclude it is getAddition. Each is a candidate when not drawn and
     * preselected when both use cases are drawn.
     */
    private void collectIncludes(
        UUseCase useCase,
        List candidates,
        List selectedRelations) {
        List additionInvs = useCase.getAdditionInvs();
        for (int i = 0; i < additionInvs.size(); i++) {
            UInclude include = (UInclude) additionInvs.get(i);
            if (!candidates.contains(include) && !existsInDiagram(inputPath, include)) {
                candidates.add(include);
            }
            UUseCase addition = include.getBase();
            boolean isRelatedElement =
                existsInDiagram(inputPath, useCase) && existsInDiagram(
                    inputPath,
                    addition);
            if (isRelatedElement && !selectedRelations.contains(include) && !existsInDiagram(
                inputPath,
                include)) {
                selectedRelations.add(include);
            }
        }

        List includes = useCase.getInclude();
        for (int i = 0; i < includes.size(); i++) {
            UInclude include = (UInclude) includes.get(i);
            if (!candidates.contains(include) && !existsInDiagram(inputPath, include)) {
                candidates.add(include);
            }
            UUseCase base = include.getAddition();
            boolean isRelatedElement =
                existsInDiagram(inputPath, useCase) && existsInDiagram(inputPath, base);
            if (isRelatedElement && !selectedRelations.contains(include) && !existsInDiagram(
                inputPath,
                include)) {
                selectedRelations.add(include);
            }
        }

    }

    /**
     * Extend links in both directions. For entries of getExtend the other end is getBase, and for
     * entries of getExtendBaseInv it is getExtension; the same candidate and preselection rules
     * apply.
     */
    private void collectExtends(
        UUseCase useCase,
        List candidates,
        List selectedRelations) {
        List extend = useCase.getExtend();
        for (int i = 0; i < extend.size(); i++) {
            UExtend ext = (UExtend) extend.get(i);
            if (!candidates.contains(ext) && !existsInDiagram(inputPath, ext)) {
                candidates.add(ext);
            }
            UUseCase base = ext.getBase();
            boolean isRelatedElement =
                existsInDiagram(inputPath, useCase) && existsInDiagram(
                    inputPath,
                    base);
            if (isRelatedElement && !selectedRelations.contains(ext) && !existsInDiagram(
                inputPath,
                ext)) {
                selectedRelations.add(ext);
            }
        }

        List extendBaseInv = useCase.getExtendBaseInv();
        for (int i = 0; i < extendBaseInv.size(); i++) {
            UExtend ext = (UExtend) extendBaseInv.get(i);
            if (!candidates.contains(ext) && !existsInDiagram(inputPath, ext)) {
                candidates.add(ext);
            }
            UUseCase base = ext.getExtension();
            boolean isRelatedElement =
                existsInDiagram(inputPath, useCase) && existsInDiagram(
                    inputPath,
                    base);
            if (isRelatedElement && !selectedRelations.contains(ext) && !existsInDiagram(
                inputPath,
                ext)) {
                selectedRelations.add(ext);
            }
        }

    }

    /**
     * Appends the end elements of each kept relation to linkedElements without duplicates.
     * Connectors, dependencies, generalizations and template bindings contribute for any
     * modelElement. Associations contribute only when modelElement is a classifier, and includes
     * and extends only when modelElement is a use case in that very relation. An end that is
     * modelElement itself is already present and is skipped by contains.
     */
    public static void collectLinkedElements(
        UModelElement modelElement,
        List candidates,
        List linkedElements) {
        for (int i = 0; i < candidates.size(); i++) {
            UModelElement restrictedEndElement =
                (UModelElement) candidates.get(i);
            // Each connector end contributes its role and, when set, the part through which the
            // role is reached.
            if (restrictedEndElement instanceof UConnector) {
                UConnector connector = (UConnector) restrictedEndElement;
                List linkConnectorEnds = connector.getConnections();
                for (Iterator it = linkConnectorEnds.iterator(); it.hasNext();) {
                    UConnectorEnd connectorEnd = (UConnectorEnd) it.next();
                    UProperty part = connectorEnd.getPartWithPort();
                    if (part != null && !linkedElements.contains(part)) {
                        linkedElements.add(part);
                    }
                    UConnectableElement linkedElement = connectorEnd.getRole();
                    if (!linkedElements.contains(linkedElement)) {
                        linkedElements.add(linkedElement);
                    }
                }

            } else if (restrictedEndElement instanceof UAssociation && (modelElement instanceof UClassifier)) {
                // The types of all ends are added, including the end typed by modelElement itself.
                UAssociation association =
                    (UAssociation) restrictedEndElement;
                association.getConnections();
                List linkAssociationEnds =
                    ((UAssociation) restrictedEndElement).getConnections();
                for (Iterator it = linkAssociationEnds.iterator(); it.hasNext();) {
                    UAssociationEnd associationEnd = (UAssociationEnd) it.next();
                    UClassifier linkedElement = associationEnd.getType();
                    if (!linkedElements.contains(linkedElement)) {
                        linkedElements.add(linkedElement);
                    }
                }

            } else if (restrictedEndElement instanceof UDependency) {
                // An association-end supplier or client is replaced by the type at its opposite
                // end; other suppliers and clients are added as they are. Only the first supplier
                // and the first client are used.
                UDependency dependency =
                    (UDependency) restrictedEndElement;
                UModelElement supplier =
                    (UModelElement) dependency.getSupplier().get(0);
                if (supplier instanceof UAssociationEnd) {
                    UAssociationEnd assoEnd = (UAssociationEnd) supplier;
                    UClassifier linkRestrictedEndElement =
                        SimpleAssociationEnd.getOppositeAssociationEnd(
                            assoEnd).getType();
                    if (!linkedElements.contains(linkRestrictedEndElement)) {
                        linkedElements.add(linkRestrictedEndElement);
                    }
                } else
                if (!linkedElements.contains(supplier)) {
                    linkedElements.add(supplier);
                }
                UModelElement client =
                    (UModelElement) dependency.getClient().get(0);
                if (client instanceof UAssociationEnd) {
                    UAssociationEnd assoEnd = (UAssociationEnd) client;
                    UClassifier linkRestrictedEndElement =
                        SimpleAssociationEnd.getOppositeAssociationEnd(
                            assoEnd).getType();
                    if (!linkedElements.contains(linkRestrictedEndElement)) {
                        linkedElements.add(linkRestrictedEndElement);
                    }
                } else
                if (!linkedElements.contains(client)) {
                    linkedElements.add(client);
                }
            } else if (restrictedEndElement instanceof UGeneralization) {
                // The supertype is added; the subtype is skipped when it is a template parameter
                // and modelElement is a classifier, matching collectSpecializations.
                UGeneralization generalization =
                    (UGeneralization) restrictedEndElement;
                UGeneralizableElement supertype =
                    generalization.getSupertype();
                if (!linkedElements.contains(supertype)) {
                    linkedElements.add(supertype);
                }
                UGeneralizableElement subtype =
                    generalization.getSubtype();
                if (linkedElements.contains(subtype)) {
                    continue;
                }
                if ((modelElement instanceof UClassifier) && ((UClassifier) subtype).getOwningParameter() != null) {
                    continue;
                }
                linkedElements.add(subtype);
            } else
            if (restrictedEndElement instanceof UTemplateBinding) {
                // Both the template owning the signature and the bound element are added.
                UTemplateBinding templateBinding =
                    (UTemplateBinding) restrictedEndElement;
                UTemplateSignature templateSignature =
                    templateBinding.getSignature();
                UTemplateableElement template =
                    templateSignature.getTemplate();
                if (!linkedElements.contains(template)) {
                    linkedElements.add(template);
                }
                UTemplateableElement boundElement =
                    templateBinding.getBoundElement();
                if (!linkedElements.contains(boundElement)) {
                    linkedElements.add(boundElement);
                }
            } else if (restrictedEndElement instanceof UInclude && (modelElement instanceof UUseCase)) {
                // An include is followed only if it appears in this use case's lists: the getBase
                // end from getAdditionInvs, and the getAddition end from getInclude. Includes
                // belonging to other targets are handled when their own use case is processed.
                UUseCase useCase = (UUseCase) modelElement;
                UInclude include = (UInclude) restrictedEndElement;
                List additionInvs = useCase.getAdditionInvs();
                for (int j = 0; j < additionInvs.size(); j++) {
                    UInclude addInvInclude =
                        (UInclude) additionInvs.get(j);
                    if (include.equals(addInvInclude)) {
                        UUseCase addition = include.getBase();
                        if (!linkedElements.contains(addition)) {
                            linkedElements.add(addition);
                        }
                    }
                }

                List includes = useCase.getInclude();
                for (int j = 0; j < includes.size(); j++) {
                    UInclude clientInclude = (UInclude) includes.get(j);
                    if (include.equals(clientInclude)) {
                        UUseCase base = include.getAddition();
                        if (!linkedElements.contains(base)) {
                            linkedElements.add(base);
                        }
                    }
                }

            } else if (restrictedEndElement instanceof UExtend && (modelElement instanceof UUseCase)) {
                // Extends follow the same rule: the getBase end from getExtend, and the
                // getExtension end from getExtendBaseInv.
                UUseCase useCase = (UUseCase) modelElement;
                UExtend ext = (UExtend) restrictedEndElement;
                List extend = useCase.getExtend();
                for (int j = 0; j < extend.size(); j++) {
                    UExtend exts = (UExtend) extend.get(j);
                    if (ext.equals(exts)) {
                        UUseCase base = ext.getBase();
                        if (!linkedElements.contains(base)) {
                            linkedElements.add(base);
                        }
                    }
                }

                List extendBaseInv = useCase.getExtendBaseInv();
                for (int j = 0; j < extendBaseInv.size(); j++) {
                    UExtend extInv = (UExtend) extendBaseInv.get(j);
                    if (ext.equals(extInv)) {
                        UUseCase extension = ext.getExtension();
                        if (!linkedElements.contains(extension)) {
                            linkedElements.add(extension);
                        }
                    }
                }

            }
        }

    }

    /**
     * Factory for the chooser that passes the candidates, the preselected relations and both
     * flags; subclasses may override it to supply another dialog.
     */
    protected RelationVisibilityChooserDialog createChooserDialog(
        JFrame frame,
        List elements,
        List relations) {
        RelationVisibilityChooserDialog chooser =
            new RelationVisibilityChooserDialog(
                frame,
                elements,
                relations,
                addRelation,
                diagramMode);
        chooser.setTitle(localize("ui.dialog.multi_relation_visibility_chooser.title.label"));
        return chooser;
    }

    /**
     * Returns the key itself when the resource lookup yields null, so a missing entry shows the
     * key instead of null.
     */
    protected String localize(String key) {
        String value = AppContext2.getResources().getString(key);
        return value == null ? key : value;
    }
}
