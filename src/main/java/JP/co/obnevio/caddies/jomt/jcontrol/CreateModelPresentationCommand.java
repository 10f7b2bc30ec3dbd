/*
 * Places presentations for a set of model elements on one diagram and wires each of them into the
 * model. execute checks its inputs and may open a transaction. It then runs selectRelatedElements,
 * which can ask the user how to handle elements that need converting and builds those first, and
 * then runs createPresentations for the remaining targets. Each element may be swapped for a
 * derived one (object, use case, part, class or entity) before the static factory
 * createPresentationFor builds its presentation. The presentation is then registered, attached to
 * the container, placed at the moving location, sized and optionally laid out with related
 * presentations. The shared state is the advancing location, the port counter, the processed set
 * and dialog-only fields.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ArtifactPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ColorSettings;
import JP.co.obnevio.caddies.jomt.jmodel.ComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramColorResolver;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.FinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.RequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeColorTable;
import JP.co.obnevio.caddies.jomt.jmodel.SubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jmodel.TestCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.PresentationDefaultSize;
import JP.co.obnevio.caddies.jomt.jutil.PropertyNameValidator;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.PropertyChooseDialog;
import JP.co.obnevio.caddies.jomt.jview.RadioChoiceDialog;
import JP.co.obnevio.caddies.jomt.jview.RelatedModelsDialog;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementResidence;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleArtifact;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComponent;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleElementResidence;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;

import unnamed.BaseCommand;
import unnamed.ColorHandler;
import unnamed.ComponentHolder;
import unnamed.ComponentHolderWithFrame;
import unnamed.DiagramElement;
import unnamed.LayoutHelper;
import unnamed.NameUtil;

public class CreateModelPresentationCommand extends BaseCommand {
    /**
     * Elements still to be shown. selectRelatedElements calls removeAll on this collection, so it
     * must be mutable.
     */
    protected Collection targets;
    protected UDiagram targetDiagram;
    protected Pnt2d location;
    /**
     * When non-null, every new presentation is attached to this presentation, and its model
     * element may be moved into the container's namespace.
     */
    protected IRectPresentation container;
    /**
     * Every presentation created by this command, in creation order, including those from the
     * dialog pass. It feeds showConnectors, selection and getPresentations.
     */
    protected List presentations;
    /**
     * Class type given to plain classifier presentations by applyClassType; the kinds that method
     * excludes keep their own.
     */
    private int classType = 0;
    /**
     * Set to true by createAssociationEnd and createExternalAssociationEnd when a new part end is
     * made.
     */
    boolean partCreated = false;
    boolean relatedEnabled = true;
    /**
     * Counts the ports placed around the container by placePresentation. It is reset to 0 when the
     * walk around the edge wraps.
     */
    private int portIndex = 0;
    /**
     * Element being processed in the createPresentations loop, after any conversion. The hyperlink
     * methods read it, so it must match the presentation handled in the same iteration.
     */
    protected UModelElement currentElement;
    protected String label = null;
    /**
     * When true, classifiers on class diagrams become new object instances, the processed-set
     * duplicate check is bypassed, and createPresentationFor is allowed to build
     * ObjectClassPresentations for UObjects.
     */
    protected boolean reuseExisting = false;
    /**
     * Holds three Booleans in this order: link to the new element, link from the new element, copy
     * hyperlinks. It is non-null only while selectRelatedElements runs its nested
     * createPresentations pass.
     */
    protected List hyperlinkFlags;
    /**
     * Live only during the dialog pass. findNamespace reads the chosen namespaces from it, and
     * applyHyperlinks reads the selected elements from it.
     */
    private RelatedModelsDialog selectionDialog;
    /**
     * Set from acceptsSet for the duration of the dialog pass and reset to false afterwards.
     */
    protected boolean pending = false;

    /**
     * Model elements that already have a presentation from this command. Only classifiers are
     * added. It spans the dialog pass and the main pass, so the same classifier is not drawn
     * twice. Related presentations whose model is already in the set are removed.
     */
    private Set processed = new HashSet();

    public CreateModelPresentationCommand() {
        super();
        presentations = new ArrayList();
    }

    public void setLabel(String label){
        this.label = label;
    }

    public UModelElement getCurrentElement() {
        return currentElement;
    }

    /**
     * The given set is used directly as targets, so selectRelatedElements removes elements from
     * the caller's set.
     */
    public void setTargets(Set elements) {
        this.targets = elements;
    }

    public void setTargetDiagram(UDiagram diagram) {
        this.targetDiagram = diagram;
    }

    public void setLocation(Pnt2d location) {
        this.location = location;
    }

    public void setContainer(IRectPresentation container) {
        this.container = container;
    }

    /**
     * useTransaction is inherited. When it is false, execute neither begins, commits nor aborts,
     * and the caller must manage the document's transaction.
     */
    public void setTransactional(boolean isTransactional) {
        this.useTransaction = isTransactional;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public void setReuseExisting(boolean reuseExisting) {
        this.reuseExisting = reuseExisting;
    }

    /** Whether the created presentations are selected in the current view afterwards (default). */
    private boolean selectCreated = true;

    /** Whether placing moves the caller's location object on (default), or a copy of it. */
    private boolean updatePoint = true;

    public void setSelectCreated(boolean selectCreated) {
        this.selectCreated = selectCreated;
    }

    public void setUpdatePoint(boolean updatePoint) {
        this.updatePoint = updatePoint;
    }

    /** Skipping the display leaves out the related presentations (the same flag as setRelatedEnabled). */
    public void setSkipDisplay(boolean skipDisplay) {
        this.relatedEnabled = !skipDisplay;
    }

    @Override
    public void execute() {

        // The document is read before the checks, so a current project must exist even when there
        // is nothing to do.
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;

        // This outer catch receives whatever the inner catch-all rethrows, so no exception leaves
        // execute; each one ends in an error dialog.
        try {
            // Nothing happens without targets, a project document and a diagram. isValidTarget is a
            // subclass veto checked after these, before any transaction is opened.
            if (targets == null || targets.size() == 0 || doc == null || targetDiagram == null) {
                return;
            }
            if (!isValidTarget()) {
                return;
            }


            try {

                if (useTransaction) {
                    doc.beginTransaction();
                }

                // Runs before the main pass. It may already create presentations for the elements
                // the user confirmed, and it removes every dialog candidate from targets, so
                // createPresentations below only sees the rest.
                selectRelatedElements(doc);

                // Copies the point so that placePresentation advances a private Pnt2d instead of
                // the caller's. Placements made by the dialog pass above have already moved the
                // original point.
                if (!updatePoint && location != null) {
                    location = new Pnt2d(location.x, location.y);
                }
                createPresentations(doc, targets);

                convertElements();

                // The transaction is committed before clearGhost, so that hook runs after the
                // commit. When transactions are disabled, the caller owns begin, end and abort.
                if (useTransaction) {
                    doc.commitTransaction();
                }

                clearGhost();
                selectCreatedPresentations();

            } catch (UMLSemanticsException e) {
                MessageDialogs.showErrorMessage("uml", e.getMessage());
                if (useTransaction) {
                    doc.abortTransaction();
                }
                setEndState(1);
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                if (useTransaction) {
                    doc.abortTransaction();
                }
                setEndState(1);
            } catch (IllegalModelTypeException e) {
                MessageDialogs.showException(e);
                if (useTransaction) {
                    doc.abortTransaction();
                }
                setEndState(1);
            } catch (Exception err) {
                if (useTransaction) {
                    doc.abortTransaction();
                }
                setEndState(1);
                throw err;
            }

        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    private void selectCreatedPresentations() {
        // Selection happens only in interactive mode, when a view manager exists and something was
        // created.
        if (!selectCreated || !interactive || AppContext.viewManager == null || presentations.isEmpty()) {
            return;
        }
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        // Presentations are selected only when the current view shows the diagram they were added
        // to.
        if (view == null || view.getDiagram() != targetDiagram) {
            return;
        }
        List elements = new ArrayList();
        for (Iterator it = presentations.iterator(); it.hasNext();) {
            // Presentations without a view element are skipped, and the selection is replaced only
            // if at least one element is found.
            Object element = view.getElement((IUPresentation) it.next());
            if (element != null) {
                elements.add(element);
            }
        }
        if (!elements.isEmpty()) {
            view.setSelection((DiagramElement[]) elements.toArray(new DiagramElement[elements.size()]));
        }
    }

    /**
     * Hook called after the presentations have been created.
     */
    protected void convertElements(){}

    /**
     * Create presentations.
     */
    public void createPresentations(EntityStore doc, Collection elements) throws IllegalModelTypeException {

        // Points the Simple* helper classes at this document. SimpleDiagram and the later
        // namespace change rely on it.
        SimpleUmlUtil.setEntityStore(doc);
        SimpleDiagram simpleDiagram = new SimpleDiagram(doc, targetDiagram);

        // The preferred color is looked up for the element as passed in, before
        // createModelElement or any conversion replaces it.
        boolean reuseColor = AppContext.ViewList.getBoolean("basic.reuse_color");

        for (Iterator i = elements.iterator(); i.hasNext(); ) {
            UModelElement uModelElement = (UModelElement)i.next();
            ColorHandler color = JomtUtilities.getPrefferedColor(reuseColor, uModelElement);
            // createModelElement is a hook; the default returns its argument unchanged. A subclass
            // can substitute another element, or return null to skip this one.
            currentElement = createModelElement(uModelElement);
            // Skips null results, classifiers tagged as excluded, and properties dropped without a
            // container, because property parts need an owning classifier.
            if (  currentElement == null
                || currentElement instanceof UClassifier && TaggedValueUtil.isExcluded((UClassifier)currentElement)
                || currentElement instanceof UProperty && container==null){
                continue;
            }

            // With reuseExisting set on a class diagram, a dropped classifier is replaced by a new
            // object instance of it, created in the dialog-chosen package if there is one. Use
            // cases and ER entities are left as they are.
            if (currentElement instanceof UClassifier
                    && !(currentElement instanceof UUseCase)
                    && !(currentElement instanceof EREntity)
                    && targetDiagram.getDiagramType().equals("Class Diagram")
                    && reuseExisting){

                currentElement = ClassifierFactory.createObject(doc, findNamespace(currentElement), (UClassifier)currentElement);
            }

            // Composite, submachine, subactivity and action states all get the same treatment. On
            // a use case diagram each is replaced by a new use case with the same name, and the
            // new element and its namespace are made well formed. On a MindMap or any other
            // diagram the state is kept.
            if(currentElement instanceof UCompositeState){
              if (currentElement instanceof USubmachineState){
                if (currentElement instanceof USubactivityState){
                  if (targetDiagram.getDiagramType().equals("UseCase Diagram")) {
                    currentElement = ClassifierFactory.createUseCase(doc,findNamespace(currentElement),currentElement.getNameString());
                    currentElement.ensureWellFormed();
                    currentElement.getNamespace().ensureWellFormed();
                  }else if (targetDiagram.getDiagramType().equals("MindMap")) {
                    ;
                  }
                }else{
                  if (targetDiagram.getDiagramType().equals("UseCase Diagram")) {
                    currentElement = ClassifierFactory.createUseCase(doc,findNamespace(currentElement),currentElement.getNameString());
                    currentElement.ensureWellFormed();
                    currentElement.getNamespace().ensureWellFormed();
                  }else if (targetDiagram.getDiagramType().equals("MindMap")) {
                    ;
                  }
                }
              }else{
                if (targetDiagram.getDiagramType().equals("UseCase Diagram")) {
                  currentElement = ClassifierFactory.createUseCase(doc,findNamespace(currentElement),currentElement.getNameString());
                  currentElement.ensureWellFormed();
                  currentElement.getNamespace().ensureWellFormed();
                }else if (targetDiagram.getDiagramType().equals("MindMap")) {
                  ;
                }
              }
            }else if(currentElement instanceof UActionState){
              if (targetDiagram.getDiagramType().equals("UseCase Diagram")) {
                currentElement = ClassifierFactory.createUseCase(doc,findNamespace(currentElement),currentElement.getNameString());
                currentElement.ensureWellFormed();
                currentElement.getNamespace().ensureWellFormed();
              }else if (targetDiagram.getDiagramType().equals("MindMap")) {
                ;
              }
            }

            // Read as (classifier dropped on a classifier container that is neither a component
            // nor a node) or (component dropped on a component container). In both cases the user
            // chooses what kind of part to make.
            if (currentElement instanceof UClassifier
                && ((container instanceof IClassifierPresentation)
                  && !(container instanceof IComponentPresentation)
                  && !(container instanceof INodePresentation))
                || (currentElement instanceof UComponent
                    && (container instanceof IComponentPresentation))) {
                IClassifierPresentation classifier = (IClassifierPresentation)container;
                // The choice index matches the list built in selectPartType: -1 skips the element,
                // 0 uses composite (internal) properties, and 1 uses non-composite (external)
                // ones. Choice 2, which is offered only for components, keeps the element
                // unchanged.
                int type = selectPartType(classifier);
                if (type == -1) {
                    continue;
                } else if (type == 0) {
                    List list = classifier.getSameTypeCompositeProp(currentElement);
                    currentElement = resolveElement(doc, currentElement, list, true);
                } else if (type == 1) {
                    List list = classifier.getSameTypeNonCompositeProp(currentElement);
                    currentElement = resolveElement(doc, currentElement, list, false);
                }
                // resolveElement returns null when the user cancels or the only candidate's name
                // is taken in the container.
                if (currentElement == null) {
                    continue;
                }
            }
            else if(currentElement instanceof EREntity){
              // Entities are converted only on class diagrams. The target namespace comes from the
              // dialog choice, otherwise from the diagram, and the user may be asked whether to
              // use logical names.
              if ("Class Diagram".equals(targetDiagram.getDiagramType())){
                // Force Convert ER Entity to Class.
                UNamespace namespace = findNamespace(currentElement);
                if (namespace == null) {
                  namespace = targetDiagram.getNamespace();
                }
                currentElement =
                    new EntityConverter(doc, namespace, isLogicalNameUsed(currentElement))
                    .convert((EREntity)currentElement);
              }
            }else if(currentElement instanceof UClassifier){
              // On ER diagrams a class is converted by entities(doc, namespace).convert. Unlike
              // the other branches, the fallback namespace here comes from simpleDiagram.
              if ("ER Diagram".equals(targetDiagram.getDiagramType())){
                // Force Convert Class to ER Entity.
                UNamespace namespace = findNamespace(currentElement);
                if (namespace == null) {
                  namespace = simpleDiagram.getNamespace();
                }
                currentElement =
                    new entities(doc, namespace)
                    .convert((UClassifier)currentElement);
              }
              if ("UseCase Diagram".equals(targetDiagram.getDiagramType())){
                if(TaggedValueUtil.isExternalEntity((UClassifier)currentElement)){
                  // Force Convert Class to External Flow State.
                  UNamespace namespace = findNamespace(currentElement);
                  if (namespace == null) {
                    namespace = targetDiagram.getNamespace();
                  }
                  currentElement =
                      new UseCaseFactory(doc, namespace)
                      .convert((UClassifier)currentElement);
                }
                // This check runs on the result of the external-entity conversion above, not on
                // the original classifier.
                if(TaggedValueUtil.isRequirement((UClassifier)currentElement)){
                  // Force Convert Class to REQUIREMENT.
                  UNamespace namespace = findNamespace(currentElement);
                  if (namespace == null) {
                    namespace = targetDiagram.getNamespace();
                  }
                  currentElement =
                      new SimpleUmlCopyStrategy(doc, namespace)
                      .convert((UClassifier)currentElement);
                }
              }
            }
            IJomtPresentation presentation = null;
            // With reuseExisting the processed set is neither checked nor updated. Otherwise an
            // element that already has a presentation from this command is skipped. For example, a
            // class brought in as a related presentation of an earlier target is not drawn again.
            if (reuseExisting) {
                presentation = createPresentationWithFlag(targetDiagram, currentElement, reuseExisting);
            }
            else {
                if (processed.contains(currentElement)) {
                    continue;
                }
                presentation = createPresentation(targetDiagram, currentElement);
                if (currentElement instanceof UClassifier) {
                    processed.add(currentElement);
                }
            }
            if (presentation == null) {
                continue;
            }

            // The presentation is registered in the entity store, and SimpleDiagram then ties it
            // to the diagram and to its model element.
            doc.addEntity(presentation);
            simpleDiagram.addPresentation(presentation,currentElement);


            applyClassType(presentation);

            if (presentation instanceof IPartPresentation) {
                ((IPartPresentation)presentation).resize();
            }

            boolean iFrameAsRect = AppContext.ViewList.getBoolean("basic.interface_shown_as_rectangle");

            // Read as (object shown as an icon) or (object flow state shown as an icon). These get
            // notation type 1 unless interfaces are shown as rectangles and the stereotype is
            // <<interface>>. Object-class icons get type 1 only in the opposite case.
            if ((presentation instanceof IObjectPresentation)
                    && (((IObjectPresentation)presentation).isIconNotation())
                || (presentation instanceof IObjectFlowStatePresentation)
                    && (((IObjectFlowStatePresentation)presentation).isIconNotation())) {

                if (!iFrameAsRect || !"<<interface>>".equals(presentation.getStereotypeString())) {
                    presentation.setNotationType(1);
                }
            } else if (presentation instanceof IObjectClassPresentation
                    && (((IObjectClassPresentation)presentation).isIconNotation())
                    && !iFrameAsRect
                    && "<<interface>>".equals(presentation.getStereotypeString())) {

                presentation.setNotationType(1);
            }

            presentations.add(presentation);

            if (presentation instanceof IRectPresentation) {
                // Applies the preferred color looked up before conversion. A null color is handled
                // below through applyStereotypeColor.
                JomtUtilities.setPreferedColor((IRectPresentation)presentation,color);
            }

            if (container != null) {
                // attachToContainer is called before placePresentation, so the subsystem placement
                // inside it still sees the drop point.
                attachToContainer(currentElement, container, presentation);

                // change namespace of model element
                UModelElement namespace = container.getModel();
                // The element moves into the container's namespace only when allowsPlacement
                // agrees, for example not into its current namespace and never for properties.
                if ((namespace instanceof UNamespace) && allowsPlacement(doc, (UNamespace)namespace, currentElement)) {
                    SimpleUmlUtil.setEntityStore(doc);
                    ((SimpleModelElement)SimpleUmlUtil.getSimpleUml(currentElement)).setNamespace((UNamespace)namespace,currentElement);
                    container.getModel().ensureWellFormed();
                }
            }

            // placePresentation advances location after each placement, so the next element in the
            // loop lands below this one or further along the container's edge.
            placePresentation(presentation);
            adjustPresentation(presentation);

            // Related presentations are built only for classifiers, packages and association ends,
            // and only while relatedEnabled is true; setSkipDisplay(true) turns it off.
            if (relatedEnabled && (
                       currentElement instanceof UClassifier
                    || currentElement instanceof UPackage
                    || currentElement instanceof UAssociationEnd)) {

                List related = new RelatedPresentationBuilder(targetDiagram, currentElement, presentation).build();

                Iterator iterator = related.iterator();
                while (iterator.hasNext()) {
                    IUPresentation relatedPresentation = (IUPresentation)iterator.next();
                    // Association-class anchors and association paths are skipped in this pass.
                    // They are neither removed nor recorded, whatever their model is.
                    if (  relatedPresentation instanceof IAssociationClassAnchorPresentation
                       || relatedPresentation instanceof IAssociationPathPresentation){
                       continue;
                    }
                    if (relatedPresentation instanceof IAssociationPresentation) {
                        IAssociationPresentation.class.cast(relatedPresentation).setNameDirectionVisible(AppContext.
                                ViewList.getBoolean("uml.association_name_direction_visibility"));
                    }
                    // A related presentation whose model was already handled by this command is
                    // removed; otherwise its classifier is recorded. Example: targets A and B
                    // linked by an association; A's pass draws B and records it, so B's own
                    // iteration is skipped.
                    UModelElement model = relatedPresentation.getModel();
                    if (processed.contains(model)) {
                        relatedPresentation.remove();
                    } else {
                        if (model instanceof UClassifier) {
                              processed.add(model);
                        }
                    }
                }
                // Only the related presentations still on the diagram after the removals take part
                // in routing and layout.
                List created = new ArrayList();
                iterator = related.iterator();
                while (iterator.hasNext()) {
                    IUPresentation p = (IUPresentation)iterator.next();
                    if (targetDiagram.getPresentations().contains(p)) {
                        created.add(p);
                    }
                }

                iterator = created.iterator();
                while (iterator.hasNext()) {
                    Object object = iterator.next();
                    if (object instanceof IBinaryRelationPresentation) {
                        // skip association class anchors
                        if (object instanceof IAssociationClassAnchorPresentation) {
                            continue;
                       }
                    } else  {
                        //others are ignored
                        continue;
                    }

                    IBinaryRelationPresentation relation = (IBinaryRelationPresentation)object;
                    if (relation instanceof IERSubtypeRelationshipPresentation) {
                        continue;
                    }
                    // A relation from an element to itself gets a right-angle constraint instead
                    // of a route adjustment.
                    if (relation.isSelfRelation()) {
                        relation.setRightAngleConstraint(true);
                    } else {
                        PresentationUtil.adjustRoute(relation);
                    }
                }

                // lay out the new presentation together with its relations
                created.add(0, presentation);

                resizeLabels(created);

                // Scans the whole diagram, not only the new presentations, for interface
                // presentations that still need a partner.
                connectPartners();

                // Lays out the new presentation and its remaining related presentations as one
                // group, in two passes.
                LayoutHelper helper = new LayoutHelper(created);
                helper.layout();
                helper.relayout();
            }

            if (presentation instanceof IClassifierPresentation) {
                ((IClassifierPresentation)presentation).changeEndPointForIF();
            }
            // Stereotype coloring is used only when no preferred color was found for the original
            // element.
            if(color == null){
                applyStereotypeColor(currentElement,presentation);
            }
            // hyperlinkFlags holds three entries only during the dialog pass, so hyperlinks are
            // applied only to elements the dialog handled.
            if (this.hyperlinkFlags != null && this.hyperlinkFlags.size()==3) {
                applyHyperlinks(uModelElement, presentation);
            }

            if (TaggedValueUtil.hasFixedSize(currentElement)){
              // Assumes that any element tagged with a fixed size is shown by a label
              // presentation; the cast fails otherwise.
              ILabelPresentation labelPresentation = (ILabelPresentation)presentation;
              labelPresentation.setAutoResize(false);
            }

            // Runs only when the element was replaced during this iteration, for example by a
            // conversion, a new object or a part end.
            if(currentElement != uModelElement){
              JomtUtilities.compareStereotypeAndsetTagValue(currentElement);
            }
        }

        // The list holds every presentation of this command so far, so presentations from the
        // dialog pass are passed again when the main pass ends.
        for (Iterator iterator = presentations.iterator(); iterator.hasNext(); ) {
            Object p = iterator.next();
            showConnectors((IJomtPresentation)p);
        }


        // Resizes a label container once at the end, after all of its new sub elements have been
        // attached.
        if (this.container != null && this.container instanceof LabelPresentation) {
            ((LabelPresentation)this.container).resize();
        }

    }

    /**
     * Decides whether a dropped element may move into the container's namespace. An optional
     * external check is tried first and can only veto. The built-in rules then refuse, for
     * example, when the namespace is already the element's own. Static so that other commands can
     * reuse it.
     */
    public static boolean allowsPlacement(EntityStore doc, UNamespace namespace, UModelElement model) {
        boolean allow = true;

        try {
            // Class and method names come from application properties. The method is called on a
            // fresh no-argument instance with (doc, namespace, model) and must return a Boolean.
            String clazz = AppContext2.getProperties().getString("jude.create_model_presentation_command");
            String method = AppContext2.getProperties().getString("jude.create_model_presentation_command_method");
            Class osClass = Class.forName(clazz);
            Object os = osClass.newInstance();
            Method m = osClass.getMethod(method, new Class[] {EntityStore.class, UNamespace.class, UModelElement.class});
           allow =  (Boolean)m.invoke(os, new Object[] {doc, namespace, model});
        }catch (Exception err) {
            allow = true;
        }

        if (allow) {
            // A classifier is not moved into the package that ERModelManager reports as its home
            // in the document root.
            if (namespace instanceof UPackage
                && model instanceof UClassifier
                && namespace == ERModelManager.getNamespaceFor(doc.getEntityRoot(), model)) {
                return false;
            } else if (namespace instanceof UNode
                || namespace instanceof UComponent) {
                return false;
            } else if (namespace == model.getNamespace()) {
                return false;
            } else if (model instanceof UProperty) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    protected void connectPartners() {
        // The loop reads list.size() on every step, so the size is checked again after each
        // partner is created.
        List list = targetDiagram.getPresentations();
        for (int i = 0; i < list.size(); ++i) {
            IUPresentation p =(IUPresentation) list.get(i);
            if (DependencyUtil.isInterface(p.getModel())
                    && p instanceof IClassifierPresentation) {

                IClassifierPresentation pre = (IClassifierPresentation) p;
                // Interfaces that already have what they need are left alone; for the others a
                // partner is created and the interface's relations are dispatched to it.
                if (!pre.needCreatePartner()) {
                    continue;
                }
                createPartner(pre);
                pre.dispatchRelationsForInterface();

            }
        }
    }

    /**
     * Runs a nested CreatePartnerCommand on the diagram of the current view, not on targetDiagram.
     * It passes the interface's first dependency, or its first usage if it has no dependency, and
     * returns the first presentation created.
     */
    private IClassifierPresentation createPartner(IClassifierPresentation pre) {
        UDiagram diagram = AppContext.viewManager.getCurrentDiagramView().getDiagram();
        CreatePartnerCommand command = new CreatePartnerCommand();
        command.setDiagram(diagram);
        command.setPresentation(pre);
        IDependencyPresentation p = pre.getFirstDependency();
        if (p == null) {
            p = pre.getFirstUsage();
        }
        command.setDependency(p);
        executeCommand(command);
        return (IClassifierPresentation) command.getCreatedPresentations().get(0);
    }

    /**
     * Returns true only when the element has a non-empty logical name and the option dialog for
     * that message reports status 1; otherwise physical names are used.
     */
    private boolean isLogicalNameUsed(UModelElement model) {
        String name = NameUtil.getLogicalName(model);
        if (!name.equals("")) {
            if (MessageDialogs.getOptionStatus("app", "jude_use_logical_name.message")==1) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no candidate property a new association end is created, composite or external as
     * requested. One candidate is reused if its name is free in the container, otherwise null is
     * returned after an error. With several candidates the user picks one, and a cancel gives
     * null.
     */
    private UModelElement resolveElement(EntityStore doc, UModelElement model, List list, boolean createPart) {
        UModelElement element = null;
        if(list.isEmpty()){
            if (createPart) {
                element = createAssociationEnd(doc, model);
            } else {
                element = createExternalAssociationEnd(doc, model);
            }
        } else if (list.size() == 1) {
            element = (UModelElement) list.get(0);
            if (!PropertyNameValidator.isNameAvailable(element, null, container)) {
                MessageDialogs.showErrorMessage("uml", "samename_property_existed.message");
                return null;
            }
        } else {
            int index = resolveFromList(list);
            if (index != -1) {
                element = (UModelElement) list.get(index);
            }
        }
        return element;
    }

    /**
     * Leaves out requirement and test-case presentations, which set their own class type, then
     * model kinds with their own notation. It also leaves out classifiers stereotyped entity,
     * control, boundary, actor or interface, compared by bare name. Every other classifier
     * presentation gets classType.
     */
    protected void applyClassType(IJomtPresentation presentation) {
        if (presentation instanceof IClassifierPresentation) {
            UModelElement model = ((IClassifierPresentation)presentation).getModel();
            if ((presentation instanceof RequirementPresentation)
                    || (presentation instanceof TestCasePresentation)) {
                return;
            }
            if ((model instanceof UUseCase) || (model instanceof UArtifact)
                    || (model instanceof UAssociationClass)
                    || (model instanceof UComponent)
                    || (model instanceof UNode)
                    || (model instanceof USubsystem)) {
                return;
            }
            String stereotype = model.getStereotypeString();
            if (stereotype != null && (stereotype.equals("entity")
                    || stereotype.equals("control")
                    || stereotype.equals("boundary")
                    || stereotype.equals("actor")
                    || stereotype.equals("interface"))) {
                return;
            }
            ((IClassifierPresentation)presentation).setClassType(classType);
        }
    }

    /**
     * Shows the chooser again until the user picks a property whose name is free in the container,
     * or cancels with -1. Each rejected pick adds a recursion level.
     */
    private int resolveFromList(List list) {
        int index = choosePropertyIndex(list);
        if (index != -1) {
            if (!PropertyNameValidator.isNameAvailable((UModelElement)list.get(index), null, container)) {
                MessageDialogs.showErrorMessage("uml", "samename_property_existed.message");
                return resolveFromList(list);
            }
        }
        return index;
    }

    protected void showConnectors(IJomtPresentation p) {
        ShowConnectorsCommand command = new ShowConnectorsCommand();
        // The nested command does not open its own transaction, so its changes join this command's
        // transaction.
        command.setUseTransaction(false);
        command.setPresentation(p);
        executeCommand(command);
    }

    /**
     * Creates a part typed by the dropped classifier and owned by the container's classifier, in
     * the container classifier's namespace. The caller has already checked that the container's
     * model is a classifier.
     */
    private UModelElement createAssociationEnd(EntityStore doc, UModelElement model) {
        UClassifier classifier = (UClassifier)container.getModel();
        UClassifier part = (UClassifier)model;
        UAssociationEnd aend = new SimpleAssociationEnd(doc).createPart(classifier.getNamespace(), part, classifier);
        partCreated = true;
        return aend;
    }

    private UModelElement createExternalAssociationEnd(EntityStore doc, UModelElement model) {
        UClassifier classifier = (UClassifier)container.getModel();
        UClassifier part = (UClassifier)model;
        UAssociationEnd aend = new SimpleAssociationEnd(doc).createExternalPart(classifier.getNamespace(), part, classifier);
        partCreated = true;
        return aend;
    }

    /**
     * The first matching type wins, so subactivity states are sized before the general classifier
     * check. Presentations of other types are left at their current size.
     */
    public void adjustPresentation(IUPresentation p) {
        if (p instanceof ISubactivityStatePresentation) {
            sizeLabel((ISubactivityStatePresentation)p);
        } else if (p instanceof IClassifierPresentation) {
            sizeLabel((ILabelPresentation)(IClassifierPresentation)p);
        } else if (p instanceof IPackagePresentation) {
            sizeLabel((IPackagePresentation)p);
        } else if (p instanceof IObjectFlowStatePresentation) {
            sizeLabel((IObjectFlowStatePresentation)p);
        } else if (p instanceof IPartPresentation) {
            sizeLabel((IPartPresentation)p);
        }
    }

    protected void attachToContainer(UModelElement model, IRectPresentation container , IJomtPresentation presentation) {
        // Ports are linked to the container as a server instead of being contained. Every other
        // presentation gets the container set directly.
        if (presentation instanceof IPortPresentation) {
            presentation.addServer(container);
        }else {
            presentation.setContainer(container);
        }
        if (container instanceof PackagePresentation) {
            ((PackagePresentation)container).addSubElement(presentation);
        } else if (container instanceof NodePresentation) {
            ((NodePresentation)container).addSubElement(presentation);
        } else if (container instanceof ComponentPresentation) {
            ((ComponentPresentation)container).addSubElement(presentation);
        } else if (container instanceof NodeInstancePresentation) {
            ((NodeInstancePresentation)container).addSubElement(presentation);
        } else if (container instanceof ComponentInstancePresentation) {
            ((ComponentInstancePresentation)container).addSubElement(presentation);
        }
        UModelElement model2 = container.getModel();
        if (model2 instanceof USubsystem) {
            // Model-level effects depend on the container's model. A subsystem takes the
            // presentation by location, a component gains residences, and a node gains
            // deployments. A classifier container gets its port or part attached.
            placeInSubsystem(presentation, (ISubsystemPresentation)container);
        } else if ((model2 instanceof UComponent) && (model instanceof UClassifier)) {
            resideInComponent((UClassifier)model, (UComponent)model2);
        } else if ((model2 instanceof UNode) && (model instanceof UComponent)) {
            deployTo((UComponent)model, (UNode)model2);
        } else if ((model2 instanceof UClassifier) && (model instanceof UProperty)) {
            if (model instanceof UPort) {
                // A port becomes a client of its classifier presentation and is taken out of the
                // sub elements, so it sits on the edge instead of inside.
                ClassifierPresentation cp = (ClassifierPresentation)container;
                cp.addClient(presentation);
                // remove port from subelements
                cp.removeSubElement(presentation);
                presentation.setContainer(null);
            } else if (!(model2 instanceof UComponent)) {
                ClassifierPresentation cpp = (ClassifierPresentation)container;
                cpp.addSubElement(presentation);
            }
        }
    }

    private void placeInSubsystem(IJomtPresentation presentation, ISubsystemPresentation subsystem) {
        // Uses the current location, which placePresentation has not yet advanced for this
        // presentation.
        subsystem.addElementsDueToLocation(location, presentation);
    }

    /**
     * Adds the node as a deployment location of the component, unless it is already one, so
     * repeated drops add no duplicates.
     */
    private void deployTo(UComponent component, UNode node) {
        JomtEntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        if (!hasDeploymentLocation(node, component)) {
            SimpleComponent sc = new SimpleComponent(doc, component);
            sc.addDeploymentLocation(node);
        }
    }

    private boolean hasDeploymentLocation(UNode node, UComponent component) {
        List dlocations = component.getAllDeploymentLocations();
        if (dlocations.contains(node)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * First removes dependencies from the component to the classifier. Artifacts then become
     * implementations of the component, and other non-component classifiers become residents. A
     * component inside a component gets neither.
     */
    private void resideInComponent(UClassifier classifier, UComponent component) {
        removeComponentDependencies(classifier, component);
        if (classifier instanceof UArtifact) {
            implementIn((UArtifact)classifier, component);
        } else if (!(classifier instanceof UComponent)) {
            createResidence(classifier, component);
        }
    }

    private void implementIn(UArtifact artifact, UComponent component) {
        JomtEntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        if (!hasImplementationLocation(component, artifact)) {
            SimpleArtifact sa = new SimpleArtifact(doc, artifact);
            sa.addImplementationLocation(component);
        }
    }

    private boolean hasImplementationLocation(UComponent component, UArtifact artifact) {
        List ilocations = artifact.getAllImplementationLocations();
        if (ilocations.contains(component)) {
            return true;
        } else {
            return false;
        }
    }

    private void createResidence(UClassifier classifier, UComponent component) {
        JomtEntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        if (!hasElementResidence(component, classifier)) {
            SimpleElementResidence ser = new SimpleElementResidence(doc);
            ser.createElementResidence(classifier, component);
        }
    }

    private boolean hasElementResidence(UComponent component, UClassifier classifier) {
        List residences = classifier.getElementResidences();
        for (int i = 0; i < residences.size(); ++i) {
            UElementResidence residence = (UElementResidence)residences.get(i);
            if (residence.getContainer() == component) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes each dependency that has the classifier as supplier and the component as a client.
     * Iterating from the end keeps the indexes of unvisited entries valid if removal shortens
     * these lists.
     */
    private void removeComponentDependencies(UClassifier classifier, UComponent component) {
        JomtEntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        List dependencies = classifier.getSupplierDependencys();
        for (int i = dependencies.size(); i > 0; --i) {
            UDependency dependency =(UDependency) dependencies.get(i - 1);
            List clients = dependency.getClient();
            for (int j = clients.size(); j > 0; --j) {
                UModelElement client = (UModelElement)clients.get(j - 1);
                if (client == component) {
                    SimpleDependency sd = new SimpleDependency(doc, dependency);
                    sd.remove();
                }
            }
        }
    }

    private void resizeLabels(List presentations) {
        for (Iterator i = presentations.iterator(); i.hasNext(); ) {
            UPresentation presentation = (UPresentation)i.next();
            if (presentation instanceof LabelPresentation) {
                ((LabelPresentation)presentation).resize();
            }
        }
    }

    /**
     * Non-port presentations are placed at location, which then moves down by 50: three classes
     * dropped at (100,100) land at y = 100, 150 and 200. Ports walk a 14-unit grid down the left
     * edge, along the bottom, up the right and along the top, wrapping back to the first slot.
     */
    protected void placePresentation(IJomtPresentation presentation) {
        if (presentation instanceof IPortPresentation) {

            portIndex++;

            // Number of 14-unit steps that fit along the container's height and width; the branch
            // bounds below are built from these counts.
            int hnum = (int) (container.getHeight() / 14);
            int wnum = (int) (container.getWidth() / 14);
            Rectangle2d rect = container.getRect();

            // Example for a 140x70 container at (0,0), where hnum = 5 and wnum = 10. Port 1 goes
            // to (-7,14); 14/2 is integer 7. Ports 2 and 3 go down to y 28 and 42. Port 4 moves to
            // the bottom edge at (7,63), and port 5 to (21,63).
            if (portIndex == 1) {

                location.y = container.getRect().getY() + 14;
                location.x = container.getRect().getX() - 14 / 2;
                presentation.setLocation(location);

            } else if (portIndex < hnum - 1
                    && location.y < rect.y + rect.height - 14 * 2) {

                location.y = location.y + 14;
                presentation.setLocation(location);

            } else if (portIndex >= hnum - 4
                    && portIndex < hnum + wnum - 3
                    && location.x < rect.x + rect.width - 14 * 2) {

                location.y = rect.y + rect.height - 14 / 2;
                location.x = location.x + 14;
                presentation.setLocation(location);

            } else if (portIndex >= hnum + wnum - 10
                    && portIndex < hnum + wnum + hnum - 4
                    && location.y > rect.y + 14) {

                location.x = rect.x + rect.width - 14 / 2;
                location.y = location.y - 14;
                presentation.setLocation(location);

            } else if (portIndex >= hnum + wnum + hnum - 8
                    && portIndex < hnum + wnum + hnum + wnum - 4
                    && location.x > rect.x + 14) {

                location.y = rect.y - 14 / 2;
                location.x = location.x - 14;
                presentation.setLocation(location);

            } else {

                // When no edge branch applies, the counter restarts and the port goes back to the
                // first slot at the top of the left edge.
                portIndex = 0;
                location.y = container.getRect().getY() + 14;
                location.x = container.getRect().getX() - 14 / 2;
                presentation.setLocation(location);

            }
        } else {
            presentation.setLocation(location);
            location.y += 50D;
        }
    }

    /**
     * Hook for subclasses that build or choose the element to show. The default returns its
     * argument unchanged.
     */
    protected UModelElement createModelElement(UModelElement modelElement) {
        return modelElement;
    }

    /**
     * Subclass veto checked by execute before any transaction is opened; returning false makes the
     * command do nothing.
     */
    protected boolean isValidTarget() {
        return true;
    }

    /**
     * Create a presentation for the specified UML model element. Override this
     * method to provide a presentation to be created.
     */
    protected IJomtPresentation createPresentation(UDiagram diagram, UModelElement modelElement){
        return createPresentationFor(diagram, modelElement,false);
    }

    /**
     * Same as createPresentation but passes the reuse flag on. It is used only when reuseExisting
     * is set and is not overridable.
     */
    private IJomtPresentation createPresentationWithFlag(UDiagram diagram, UModelElement modelElement, boolean isReuse){
      return createPresentationFor(diagram,modelElement,isReuse);
    }

    /**
     * Chooses a presentation class from the element's type and the diagram type, and returns null
     * when the element cannot be shown there, for example a component on a class diagram. Subtypes
     * are tested before their supertypes: model before subsystem before plain package.
     */
    public static JomtPresentation createPresentationFor(UDiagram diagram,
	    UModelElement modelElement,
	    boolean isReuse) {

        JomtPresentation presentation = null;

        if (modelElement instanceof UPackage) {
            if (modelElement instanceof UModel) {
                presentation = createModel();
            } else if (modelElement instanceof USubsystem) {
                presentation = createSubsystem();
            } else {
                presentation = createPackage();
            }
        } else if (modelElement instanceof UClassifier) {
            if (modelElement instanceof UUseCase) {
                presentation = createUseCase();
            } else if (modelElement instanceof UComponent){
                if("Component Diagram".equals(diagram.getDiagramType())
                        ||"Deployment Diagram".equals(diagram.getDiagramType())
                        || "Requirement Diagram".equals(diagram.getDiagramType())){

                    presentation = createComponent(modelElement);
                }
            } else if (modelElement instanceof UArtifact){
                if("Component Diagram".equals(diagram.getDiagramType())
                        || "Requirement Diagram".equals(diagram.getDiagramType())){
                    presentation = createArtifact(modelElement);
                }
            } else if (modelElement instanceof UNode){
                if("Component Diagram".equals(diagram.getDiagramType())
                        || "Deployment Diagram".equals(diagram.getDiagramType())
                        || "Requirement Diagram".equals(diagram.getDiagramType())){
                    presentation = createNode(modelElement);
                }
            }else if (modelElement instanceof UAssociationClass) {
                presentation = createAssociationClass(modelElement);
                PresentationInitializer.initializeForDiagram(diagram, (IClassifierPresentation)presentation);
            }else if(modelElement instanceof EREntity){
                presentation = createErEntity(diagram, modelElement);
            } else {
                // Plain classifiers on component diagrams get a compact presentation. Elsewhere,
                // tagged datastores and external entities become flow-state presentations, and
                // requirements and test cases get their own presentations.
                if("Component Diagram".equals(diagram.getDiagramType())){
                    presentation = createComponentClassifier(modelElement);
                }else if(TaggedValueUtil.isDatastore((UClassifier)modelElement)){
                    presentation = createDatastoreFlowState(modelElement);
                }else if(TaggedValueUtil.isExternalEntity((UClassifier)modelElement)){
                    presentation = createExternalFlowState(modelElement);
                }else if(TaggedValueUtil.isRequirement((UClassifier)modelElement)){
                  presentation = createRequirement(modelElement, diagram);
                }else if(TaggedValueUtil.isTestCase((UClassifier)modelElement)){
                  presentation = createTestCase(modelElement, diagram);
                }else{
                    presentation = createClassifier(modelElement, diagram);
                }
            }
        } else if (modelElement instanceof USubactivityState){
           presentation = createSubactivityState(modelElement);
        } else if (modelElement instanceof UFinalState){
           presentation = createFinalState(modelElement);
        } else if ((modelElement instanceof UObjectFlowState)
                    && TaggedValueUtil.isDatastoreFlowState(modelElement)) {
            presentation = createDatastoreFlowState(modelElement);
        } else if ((modelElement instanceof UObjectFlowState)
                    && TaggedValueUtil.isExternalFlowState(modelElement)) {
            presentation = createExternalFlowState(modelElement);
        } else if ((modelElement instanceof UObject) && isReuse) {
            presentation = createObjectClass(modelElement);
        } else if (modelElement instanceof UProperty) {
            // Ports and association ends are shown only on component or composite structure
            // diagrams; other properties are shown on any diagram.
            if (modelElement instanceof UPort
                || modelElement instanceof UAssociationEnd) {
                if("Component Diagram".equals(diagram.getDiagramType())
                || "CompositeStructure Diagram".equals(diagram.getDiagramType())){
                    presentation = createLabel(diagram, modelElement);
                }
            } else {
                presentation = createLabel(diagram, modelElement);
            }
        }

        if (presentation == null) {
        } else {
            // The new presentation takes a depth one less than the smallest depth currently on the
            // diagram, so no existing presentation has the same value.
            presentation.setDepth(PresentationUtil.getMinDepth(diagram) - 1);
        }

        return presentation;
    }

    private static JomtPresentation createSubactivityState(UModelElement modelElement) {
      return new SubactivityStatePresentation();
    }

    private static JomtPresentation createFinalState(UModelElement modelElement) {
      FinalStatePresentation finalStatePresentation =
          new FinalStatePresentation();
      return finalStatePresentation;
    }

    private static JomtPresentation createErEntity(UDiagram diagram, UModelElement modelElement) {
        EREntityPresentation entity = new EREntityPresentation();
        PresentationInitializer.initializeForDiagram(diagram, entity);
        return entity;
    }

    private static AssociationClassPresentation createAssociationClass(UModelElement modelElement) {
        AssociationClassPresentation presentation =
            new AssociationClassPresentation();
        return presentation;
    }

    private static ObjectClassPresentation createObjectClass(UModelElement modelElement) {
        ObjectClassPresentation presentation = new ObjectClassPresentation();
        // ClassifierFactory.setupObjectClass prepares the presentation before it is returned.
        ClassifierFactory.setupObjectClass(presentation);
        return presentation;
    }

    protected static ClassifierPresentation createClassifier(UModelElement modelElement, UDiagram diagram) {
        ClassifierPresentation presentation = new ClassifierPresentation();
        // Classifiers with an icon are drawn as icons, except interfaces while the option to show
        // interfaces as rectangles is on.
        if (ClassifierPresentation.hasIcon(modelElement)) {
            if (!AppContext.ViewList.getBoolean("basic.interface_shown_as_rectangle")
                    || !DependencyUtil.isInterface(modelElement)) {
                presentation.setNotationType(1);
            }
        }
        presentation.setParameterVisibility(false);

        PresentationInitializer.initializeForDiagram(diagram, presentation);

        // apply the stereotype color
        UStereotype stereotype = modelElement.getStereotype();
        if (stereotype != null) {
            String stName = stereotype.getNameString();
            ColorHandler color = ColorSettings.getStereotypeColor(stName);
            presentation.setBodyColor(color);
        }

        return presentation;
    }

    private static ClassifierPresentation createRequirement(UModelElement modelElement,UDiagram diagram) {
        RequirementPresentation presentation = new RequirementPresentation();
        // Class type 2 is set here and kept, because applyClassType returns early for requirement
        // presentations.
        presentation.setClassType(2);
        if (ClassifierPresentation.hasIcon(modelElement)) {
            if (!AppContext.ViewList.getBoolean("basic.interface_shown_as_rectangle")
                    || !DependencyUtil.isInterface(modelElement)) {
                presentation.setNotationType(1);
            }
        }
        presentation.setParameterVisibility(false);
        presentation.setAutoResize(true);
        PresentationInitializer.initializeForDiagram(diagram, presentation);

        UStereotype stereotype = modelElement.getStereotype();
        if (stereotype != null) {
            String stName = stereotype.getNameString();
            ColorHandler color = ColorSettings.getStereotypeColor(stName);
            presentation.setBodyColor(color);
        }
        return presentation;
    }

    private static ClassifierPresentation createTestCase(UModelElement modelElement,UDiagram diagram) {
        TestCasePresentation presentation = new TestCasePresentation();
        // Class type 3 is kept for the same reason, since applyClassType skips test-case
        // presentations.
        presentation.setClassType(3);
        if (ClassifierPresentation.hasIcon(modelElement)) {
            if (!AppContext.ViewList.getBoolean("basic.interface_shown_as_rectangle")
                    || !DependencyUtil.isInterface(modelElement)) {
                presentation.setNotationType(1);
            }
        }
        presentation.setParameterVisibility(false);

        PresentationInitializer.initializeForDiagram(diagram, presentation);

        UStereotype stereotype = modelElement.getStereotype();
        if (stereotype != null) {
            String stName = stereotype.getNameString();
            ColorHandler color = ColorSettings.getStereotypeColor(stName);
            presentation.setBodyColor(color);
        }
        return presentation;
    }

    private static ObjectFlowStatePresentation createDatastoreFlowState(UModelElement modelElement) {
      return new ObjectFlowStatePresentation();
    }

    private static ObjectFlowStatePresentation createExternalFlowState(UModelElement modelElement) {
      return new ObjectFlowStatePresentation();
    }

    protected static LabelPresentation createLabel(UDiagram diagram, UModelElement modelElement) {
        LabelPresentation presentation = null;
        if (modelElement instanceof UPort) {
            presentation = new PortPresentation();
        } else {
        	UProperty property = (UProperty)modelElement;
        	// Properties typed by a JUPrimitive get no part presentation.
        	if (property.getType() instanceof JUPrimitive) {
        		return null;
        	}
            List presentations = property.getPresentations();

            Iterator it = presentations.iterator();
            // A property gets at most one part presentation per diagram; an existing one on this
            // diagram makes the result null.
            while (it.hasNext()) {
                IUPresentation p = (IUPresentation)it.next();
                if (p.getDiagram() == diagram) {
                    return null;
                }
            }
            PartPresentation part = new PartPresentation();
            // Composite properties become internal parts and the rest external parts.
            part.setInternalPart(property.isComposite());
            presentation = part;
        }
        return presentation;
    }

    private static ComponentPresentation createComponent(UModelElement modelElement) {
        ComponentPresentation presentation = new ComponentPresentation();
        // apply the stereotype color
        UStereotype stereotype = modelElement.getStereotype();
        if (stereotype != null) {
            String stName = stereotype.getNameString();
            ColorHandler color = ColorSettings.getStereotypeColor(stName);
            presentation.setBodyColor(color);
        }
        return presentation;
    }

    private static ArtifactPresentation createArtifact(UModelElement modelElement) {
        ArtifactPresentation presentation = new ArtifactPresentation();
        // apply the stereotype color
        UStereotype stereotype = modelElement.getStereotype();
        if (stereotype != null) {
            String stName = stereotype.getNameString();
            ColorHandler color = ColorSettings.getStereotypeColor(stName);
            presentation.setBodyColor(color);
        }
        return presentation;
    }

    private static NodePresentation createNode(UModelElement modelElement) {
        NodePresentation presentation = new NodePresentation();
        return presentation;
    }

    private static ClassifierPresentation createComponentClassifier(UModelElement modelElement) {
        ClassifierPresentation presentation = new ClassifierPresentation();
        // On component diagrams classifiers are shown without attribute or operation compartments.
        presentation.setAllAttributeVisibility(false);
        presentation.setAllOperationVisibility(false);

        // apply the stereotype color
        UStereotype stereotype = modelElement.getStereotype();
        if (stereotype != null) {
            String stName = stereotype.getNameString();
            ColorHandler color = ColorSettings.getStereotypeColor(stName);
            presentation.setBodyColor(color);
        }

        // Interfaces are drawn as icons unless the option to show interfaces as rectangles is on.
        if (DependencyUtil.isInterface(modelElement)) {
            if (!AppContext.ViewList.getBoolean("basic.interface_shown_as_rectangle")) {
                presentation.setNotationType(1);
            }
        }

        return presentation;
    }

    private static PackagePresentation createPackage() {
        PackagePresentation presentation = new PackagePresentation();
        return presentation;
    }

    private static ModelPresentation createModel() {
        ModelPresentation presentation = new ModelPresentation();
        return presentation;
    }

    private static SubsystemPresentation createSubsystem() {
        SubsystemPresentation presentation = new SubsystemPresentation();
        presentation.setDetailVisibility(AppContext.ViewList.getBoolean(
            "uml.subsystem.detail_visibility"));
        double w = 200;
        // Height is the name block plus three rows of 40. For example, a name block of 20 gives
        // 200 x 140.
        double h = presentation.getHeadNameBlockHeight() + 3 * 40;
        presentation.setWidth(w);
        presentation.setHeight(h);
        return presentation;
    }

    private static UseCasePresentation createUseCase() {
        UseCasePresentation presentation = new UseCasePresentation();
        return presentation;
    }



    public List getPresentations() {
        return presentations;
    }

    /**
     * Hook run by execute after the commit and before selection; the default does nothing.
     */
    protected void clearGhost() {
    }

    protected void sizeLabel(ILabelPresentation p) {
        PresentationDefaultSize size = createSizeDefaults(p);
        // The presentation is recorded with the entity store before its size fields change.
        EntityStore.recordChange(p);
        // A default size switches auto-resize off and applies the fixed width and height.
        // Otherwise the label width is set and the presentation sizes itself.
        if (size.isDefaultUse()) {
            p.setAutoResize(false);
            p.setWidth(size.getDefaultWidth());
            p.setHeight(size.getDefaultHeight());
        } else {
            applyLabelWidth(p);
            p.resize();
        }
    }

    /**
     * Auto-resize is switched on for every label. Only subactivity states get a width: the larger
     * of the default label width and the minimum width, plus padding. Example: default 80 and
     * minimum 60 give 94 in compact mode (80 + 14), or 80 + 2 × W_OFFSET otherwise.
     */
    protected void applyLabelWidth(ILabelPresentation p) {
        p.setAutoResize(true);
        if (p instanceof ISubactivityStatePresentation) {
            if (PresentationUtil.isCompact(p)) {
        	p.setWidth(Math.max(((LabelPresentation)p).getDefaultLabelWidth(), p.getMinWidth())+14D);
	    } else {
        	p.setWidth(Math.max(((LabelPresentation)p).getDefaultLabelWidth(), p.getMinWidth()) + SubactivityStatePresentation.W_OFFSET * 2);
	    }
        }
    }

    /**
     * Hook returning the default-size policy used by sizeLabel.
     */
    protected PresentationDefaultSize createSizeDefaults(ILabelPresentation p) {
        return new PresentationDefaultSize(p);
    }

    /**
     * Option indexes line up with the part types used in createPresentations: 0 internal part, 1
     * external part, and 2 component, offered only for component containers. A dialog result of 3
     * returns -1, which the caller treats as skipping the element.
     */
    private int selectPartType(IClassifierPresentation cp) {
        ComponentHolder cs =(ComponentHolder)AppContext.viewManager.getMainWindow().getComponent();
        List list = new ArrayList();
        list.add(AppContext2.getResources().getString("ui.dialog.select_model_type.internal_part.label"));
        list.add(AppContext2.getResources().getString("ui.dialog.select_model_type.external_part.label"));
        if (cp instanceof IComponentPresentation) {
            list.add(AppContext2.getResources().getString("ui.dialog.select_model_type.component.label"));
        }
        RadioChoiceDialog dlg =
                new RadioChoiceDialog((JFrame)cs.getTopLevelWindow(),
                                 AppContext2.getResources().getString("ui.dialog.select_model_type.title"),
                                 "app",
                                 "ask_create_model.message",
                                 list);
        int res = dlg.getResult();
        int selectedIndex = -1;
        if (res != 3) {
            selectedIndex = dlg.getSelectedIndex();
        }
        return selectedIndex;
    }

    /**
     * The selected index is read right after setVisible returns; the callers treat -1 as no
     * choice.
     */
    private int choosePropertyIndex(List list) {
        ComponentHolder cs =
                (ComponentHolder)AppContext.viewManager.getMainWindow().
                getComponent();
        PropertyChooseDialog ds = new PropertyChooseDialog((JFrame)cs.getTopLevelWindow(), "ui.dialog.part_choose_property.title", list);
        ds.setVisible(true);
        return ds.getSelectedIndex();
    }

    public void setRelatedEnabled(boolean relatedEnabled) {
        this.relatedEnabled = relatedEnabled;
    }

    /**
     * Same effect as setTransactional.
     */
    public void setTransactionEnabled(boolean transactional) {
        this.useTransaction = transactional;
    }

    protected void applyHyperlinks(UModelElement source, IJomtPresentation p) {
        boolean shouldCreateToHyperlink = ((Boolean)hyperlinkFlags.get(0)).booleanValue();
        boolean shouldCreateFromHyperlink = ((Boolean)hyperlinkFlags.get(1)).booleanValue();
        boolean shouldCopyHyperlinks = ((Boolean)hyperlinkFlags.get(2)).booleanValue();

        // Only sources that the user left selected in the dialog get hyperlinks.
        if (!selectionDialog.getSelectedElements().contains(source)) {
            return;
        }
        UModelElement model = p.getModel();

        // remove original hyperlinks from current element
        removeHyperlinkTags(model);

        if (shouldCopyHyperlinks) {
            copyHyperlinks(source, this.currentElement);
        }

        // The source gets a link to the new presentation, and also to the new element, or to its
        // classifier for tagged flow states. Subactivity states get only the presentation link.
        if (shouldCreateToHyperlink) {
            Hyperlink hyperlink = new Hyperlink();
            hyperlink.setOwner(source);
            hyperlink.setType("model");
            hyperlink.setName(p.getId());
            HyperlinkUtil.addHyperlink(hyperlink);
            if (this.currentElement instanceof UObjectFlowState) {
                UObjectFlowState state = (UObjectFlowState) this.currentElement;
                if (TaggedValueUtil.isExternalFlowState(this.currentElement) || TaggedValueUtil.isDatastoreFlowState(this.currentElement)) {
                    UClassifierInState classifierInState = state.getType();
                    UModelElement type = classifierInState.getType();
                    Hyperlink hyperlink2 = new Hyperlink();
                    hyperlink2.setOwner(source);
                    hyperlink2.setType("model");
                    hyperlink2.setName(type.getId());
                    HyperlinkUtil.addHyperlink(hyperlink2);
                }
            } else if (this.currentElement instanceof USubactivityState){
            }else{
              Hyperlink hyperlink2 = new Hyperlink();
              hyperlink2.setOwner(source);
              hyperlink2.setType("model");
              hyperlink2.setName(this.currentElement.getId());
              HyperlinkUtil.addHyperlink(hyperlink2);
            }
        }

        // The new element, or the classifier behind a tagged flow state, gets a link back to the
        // source.
        if (shouldCreateFromHyperlink) {
            if (this.currentElement instanceof UObjectFlowState) {
                UObjectFlowState state = (UObjectFlowState) this.currentElement;
                if (TaggedValueUtil.isExternalFlowState(this.currentElement) || TaggedValueUtil.isDatastoreFlowState(this.currentElement)) {
                    UClassifierInState classifierInState = state.getType();
                    UClassifier classifier = classifierInState.getType();
                    Hyperlink hyperlink = new Hyperlink();
                    hyperlink.setOwner(classifier);
                    hyperlink.setType("model");
                    hyperlink.setName(source.getId());
                    HyperlinkUtil.addHyperlink(hyperlink);
                }
            } else {
                Hyperlink hyperlink = new Hyperlink();
                hyperlink.setOwner(this.currentElement);
                hyperlink.setType("model");
                hyperlink.setName(source.getId());
                HyperlinkUtil.addHyperlink(hyperlink);
            }
        }
    }

    /**
     * For datastore or external flow states the tags live on the classifier behind the state, so
     * that classifier is cleaned instead.
     */
    private void removeHyperlinkTags(UModelElement model) {
        if (model instanceof UObjectFlowState) {
            UObjectFlowState state = (UObjectFlowState) model;
            if (TaggedValueUtil.isExternalFlowState(model) || TaggedValueUtil.isDatastoreFlowState(model)) {
                UClassifierInState classifierInState = state.getType();
                UModelElement type = classifierInState.getType();
                model = type;
            }
        }
        // The tags are collected into a separate list first, so the element's own tag list is not
        // changed while it is being read.
        List tags2 = collectHyperlinkTags(model);
        UTaggedValue tag;
        for (Iterator iterator = tags2.iterator(); iterator.hasNext();) {
            tag = (UTaggedValue) iterator.next();
            model.removeTaggedValue(tag);
        }
    }

    private List collectHyperlinkTags(UModelElement model) {
        List tagList = new ArrayList();
        List tags = model.getTaggedValue();
        int size = tags.size();
        UTaggedValue tag;
        for (int i = 0; i < size; i++) {
            tag = (UTaggedValue) tags.get(i);
            // Only tagged values whose tag is named jude.hyperlink count, and each is listed once.
            if ("jude.hyperlink".equals(tag.getTag().getName())) {
                if (!tagList.contains(tag)) {
                    tagList.add(tag);
                }
            }
        }
        return tagList;
    }

    /**
     * Hyperlinks of the source are re-owned by the new element, or by the classifier behind a
     * tagged flow state, and then added.
     */
    private void copyHyperlinks(UModelElement source, UModelElement model) {
        if (model instanceof UObjectFlowState) {
            UObjectFlowState state = (UObjectFlowState) model;
            if (TaggedValueUtil.isExternalFlowState(model) || TaggedValueUtil.isDatastoreFlowState(model)) {
                UClassifierInState classifierInState = state.getType();
                UModelElement type = classifierInState.getType();
                model = type;
            }
        }

        List list = HyperlinkUtil.getHyperlinks(source);
        for (int i = 0; i < list.size(); i++) {
            Hyperlink hyperlink = (Hyperlink) list.get(i);
            hyperlink.setOwner(model);
            HyperlinkUtil.addHyperlink(hyperlink);
        }
    }

    /**
     * Returns the targets that need a conversion choice for this diagram type, as decided by
     * shouldOpenDialogFor.
     */
    private Set collectDialogTargets() {
        Set set = new HashSet();
        Iterator iterator = targets.iterator();
        while (iterator.hasNext()) {
            UModelElement source = (UModelElement) iterator.next();
            if (shouldOpenDialogFor(source)) {
                set.add(source);
            }
        }
        return set;
    }

    /**
     * Class and ER diagram types are tested before isConvertibleDiagram, so a diagram matching
     * both uses the earlier branch. ER diagrams prompt for classifiers that are not excluded, and
     * never for entities. Use case diagrams prompt for external entities, requirements and state
     * kinds.
     */
    private boolean shouldOpenDialogFor(UModelElement modelElement) {
        if ("Class Diagram".equals(targetDiagram.getDiagramType())) {
            if (modelElement instanceof EREntity) {
                return true;
            }
        }else if ("ER Diagram".equals(targetDiagram.getDiagramType())) {
            if (modelElement instanceof EREntity) {
                return false;
            } else if (DependencyUtil.isActor(modelElement)
                    || DependencyUtil.isBoundary(modelElement)
                    || DependencyUtil.isControl(modelElement)
                    || DependencyUtil.isEntity(modelElement)
                    || DependencyUtil.isInterface(modelElement)) {
                return true;
            } if (modelElement instanceof UAssociationClass) {
                return true;
            } else if (modelElement instanceof UClassifier) {
                if (TaggedValueUtil.isExcluded((UClassifier)modelElement)) {
                    return false;
                } else {
                    return true;
                }

            }
        } else if (PresentationUtil.isConvertibleDiagram(targetDiagram)) {
            if (modelElement instanceof EREntity) {
                return true;
            } else if (modelElement instanceof UUseCase) {
                return true;
            } else if (DependencyUtil.isActor(modelElement)) {
                return true;
            }
        } else if ("UseCase Diagram".equals(targetDiagram.getDiagramType())) {
            if(modelElement instanceof UClassifier){
            	if(TaggedValueUtil.isExternalEntity((UClassifier)modelElement)){
                	return true;
            	}else if(TaggedValueUtil.isRequirement((UClassifier)modelElement)){
          	return true;
         }
            }else if (modelElement instanceof UCompositeState) {
              if (modelElement instanceof USubmachineState) {
                if (modelElement instanceof USubactivityState) {
                    return true;
                }else{
                    return true;
                }
              }else{
                return true;
              }
            }else if (modelElement instanceof UActionState) {
                return true;
            }
        }
        return false;
    }

    // Lets the user choose how to handle elements that need conversion for the target diagram.
    private void selectRelatedElements(EntityStore doc) throws IllegalModelTypeException {
        Set set = collectDialogTargets();
        // No dialog is shown for edition code J or when there are no candidates.
        if (!set.isEmpty() && !AppContext2.getEditionCode().equals("J")) {
            JFrame frame = (JFrame)AppContext.viewManager.getMainFrame().getComponent();

            if(container != null && container.getModel() instanceof UPackage){
                selectionDialog = new RelatedModelsDialog(frame, container.getModel(), set, targetDiagram,null);
            }else{
                selectionDialog = new RelatedModelsDialog(frame, set, targetDiagram,null);
            }

            selectionDialog.setLocationRelativeTo(frame);

            selectionDialog.setVisible(true);

            // Only result 1 creates presentations. It runs createPresentations on the chosen set
            // with the dialog state set, then clears that state so the main pass runs without it.
            if (selectionDialog.getResult() == 1) {
                Set related = selectedElements(selectionDialog);
                this.hyperlinkFlags = new ArrayList();
                hyperlinkFlags.add(new Boolean(selectionDialog.shouldLinkToNew()));
                hyperlinkFlags.add(new Boolean(selectionDialog.shouldLinkFromNew()));
                hyperlinkFlags.add(new Boolean(selectionDialog.shouldCopyHyperlinks()));
                this.pending = acceptsSet(related);
                createPresentations(doc, related);
                this.selectionDialog = null;
                this.hyperlinkFlags = null;
                this.pending = false;
            }
        }

        // All candidates leave targets whatever the dialog result, so cancelled or unselected
        // candidates are not drawn at all.
        targets.removeAll(set);
    }

    /**
     * Copies the dialog's selection into a new set, so later changes to the selection do not
     * affect the pass.
     */
    private Set selectedElements(RelatedModelsDialog selectionDialog) {
        Set set = new HashSet();
        Iterator iterator = selectionDialog.getSelectedElements().iterator();
        while (iterator.hasNext()) {
            Object source = iterator.next();
            set.add(source);
        }
        return set;
    }


    /**
     * Returns the package the user chose in the dialog for this element. Outside the dialog pass,
     * or when the choice is not a package, it returns null and callers fall back to the diagram's
     * namespace.
     */
    protected UPackage findNamespace(UModelElement modelElement) {
        if (selectionDialog != null) {
            UNamespace namespace = JomtUtilities.getNamespace(selectionDialog, modelElement);
            return namespace instanceof UPackage ? (UPackage) namespace : null;
        }
        return null;
    }

    /**
     * Hook whose result is stored in pending during the dialog pass; the default is false.
     */
    protected boolean acceptsSet(Set set) {
        return false;
    }

    protected void applyStereotypeColor(UModelElement element,
                                        IJomtPresentation presentation) {

      // Non-rectangular presentations are handed to DiagramColorResolver instead of getting a body
      // color here.
      if(!(presentation instanceof IRectPresentation)) {
        DiagramColorResolver.updateElementColor(element);
        return;
      }
      if (element == null) {
        return;
      }
      UStereotype stereotype = element.getStereotype();

      // for instances the color is taken from the stereotype of their type
      if(element instanceof UObject){
        List allClassifiers = ((UObject)element).getAllClassifiers();
        if(allClassifiers.isEmpty() == false){
          UModelElement modelElement = (UModelElement)allClassifiers.get(0);
          if(modelElement != null){
            stereotype = modelElement.getStereotype();
          }
        }
      }else if(element instanceof UClassifierRole){
        UModelElement modelElement = ((UClassifierRole)element).getBase();
        if(modelElement != null){
          stereotype = modelElement.getStereotype();
        }
      }else if(element instanceof UNodeInstance){
        List allClassifiers = ((UNodeInstance)element).getAllClassifiers();
        if(allClassifiers.isEmpty() == false){
          UModelElement modelElement = (UModelElement)allClassifiers.get(0);
          if(modelElement != null){
            stereotype = modelElement.getStereotype();
          }
        }
      }else if(element instanceof UObjectFlowState){
        UClassifierInState classifierInState =
              ((UObjectFlowState)element).getType();
        if(classifierInState != null){
          UModelElement modelElement = classifierInState.getType();
          if(modelElement != null){
            stereotype = modelElement.getStereotype();
          }
        }
      }
      else if(element instanceof UProperty){
        UAssociation association = ((UProperty)element).getAssociation();
        if(association != null){
          stereotype = association.getStereotype();
        }
      }

      if (stereotype == null) {
        return;
      }
      String stereotype1 = stereotype.getNameString();
      ColorHandler colorHandler =
            StereotypeColorTable.getColor(stereotype1);
      if (colorHandler == null) {
        return;
      }

      // The table color becomes the body color only for the element kinds listed; other elements,
      // such as plain classes, are left unchanged here.
      if (element instanceof UComment
              || element instanceof UNode
              || element instanceof UPort
              || element instanceof UObject
              || element instanceof UArtifact
              || element instanceof UComponent
              || element instanceof UActionState
              || element instanceof UNodeInstance
              || element instanceof UClassifierRole
              || element instanceof UCompositeState
              || element instanceof UObjectFlowState
              || element instanceof USubactivityState
              || element instanceof UComponentInstance
              || element instanceof UAssociationEnd
              ) {
      ((IRectPresentation)presentation).setBodyColor(colorHandler);
      }
    }
}
