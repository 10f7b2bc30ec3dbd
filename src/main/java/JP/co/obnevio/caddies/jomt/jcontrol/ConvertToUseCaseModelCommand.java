package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.PresentationPickerDialog;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtendImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInclude;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import unnamed.BaseCommand;

/**
 * Converts presentations picked on a diagram (PresentationPickerDialog) into use-case model
 * elements, in one transaction: each picked presentation gives an element of its element's name
 * (one of that name already in the namespace is taken instead), in the given namespace or else the
 * package of the diagram, or in a new package (named as given, else after the diagram) when
 * packaging. A picked item nested in another picked item gets, as asked, a generalization to the
 * container's element, is included by it or extends it (the last two between use cases only).
 * Where a diagram is given, a use-case diagram of its name shows the converted elements.
 */
public abstract class ConvertToUseCaseModelCommand extends BaseCommand {

    private List selectedItems;
    private List allItems;
    private List nestedNames;
    private boolean generalize;
    private boolean include;
    private boolean extend;
    private UDiagram diagram;
    private UNamespace namespace;
    private String packageName;
    private boolean packaging;

    /**
     * @param selected the presentations to convert
     * @param all the presentations offered
     * @param nested for each offered presentation the name of its container's element, or null
     * @param diagram the diagram a use-case diagram is made after; null for none
     * @param namespace where the elements go; null for the package of the picked items' diagram
     * @param packageName the name of the new package; null for the diagram's
     */
    public void setConversionParameters(List selected, List all, List nested, boolean generalize,
            boolean include, boolean extend, UDiagram diagram, UNamespace namespace,
            String packageName, boolean packaging) {
        this.selectedItems = selected;
        this.allItems = all;
        this.nestedNames = nested;
        this.generalize = generalize;
        this.include = include;
        this.extend = extend;
        this.diagram = diagram;
        this.namespace = namespace;
        this.packageName = packageName;
        this.packaging = packaging;
    }

    /** Creates the element that a picked presentation is converted to. */
    protected abstract UClassifier createElement(EntityStore store, UNamespace namespace, String name);

    /** True when the element is of the kind this command makes. */
    protected abstract boolean isOfKind(Object element);

    @Override
    public void execute() {
        // Without a selection or a project, no transaction is opened and nothing changes.
        if (selectedItems == null || selectedItems.isEmpty()
                || AppContext.ProjectAccess.getCurrentProject() == null) {
            return;
        }
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        try {
            doc.beginTransaction();
            // Set inside the transaction, before any Simple* helper runs against this store.
            SimpleUmlUtil.setEntityStore(doc);
            convert(doc);
            doc.commitTransaction();
        } catch (UMLSemanticsException e) {
            doc.abortTransaction();
            MessageDialogs.showErrorDialog("uml", e.getMessage());
        } catch (Exception e) {
            if (doc.isInTransaction()) {
                doc.abortTransaction();
            }
            MessageDialogs.showException(e);
        }
    }

    private void convert(EntityStore doc) {
        // Without a diagram, the first picked item's diagram is used, so selected items must be
        // IUPresentation objects.
        UDiagram source = diagram != null ? diagram : ((IUPresentation) selectedItems.get(0)).getDiagram();
        UNamespace ns = namespace != null ? namespace : ERModelManager.getDefaultPackage(source);
        if (packaging) {
            // The namespace must be a UPackage here, or the cast fails. The new package then holds
            // all elements and the diagram.
            ns = new SimplePackage(doc).createPackage((UPackage) ns,
                    packageName != null ? packageName : source.getNameString());
        }
        // Keyed by name and kept in pick order. Picked items sharing a name become one element,
        // and an element of this kind already in the namespace is reused.
        Map created = new LinkedHashMap();
        for (Iterator it = selectedItems.iterator(); it.hasNext();) {
            String name = PresentationPickerDialog.nameOf((IUPresentation) it.next());
            if (!created.containsKey(name)) {
                UClassifier existing = findExisting(ns, name);
                created.put(name, existing != null ? existing : createElement(doc, ns, name));
            }
        }
        // allItems and nestedNames are parallel lists, matched index for index; either being null
        // skips all relations.
        for (int i = 0; allItems != null && nestedNames != null && i < allItems.size(); i++) {
            Object item = allItems.get(i);
            if (!selectedItems.contains(item) || nestedNames.get(i) == null) {
                continue;
            }
            UClassifier child = (UClassifier) created.get(PresentationPickerDialog.nameOf((IUPresentation) item));
            // The container is found by name among the created elements, so it gets a relation
            // only when it was picked too.
            UClassifier parent = (UClassifier) created.get(nestedNames.get(i));
            // An item nested in a container of the same name maps to the same element and gets no
            // relation to itself.
            if (child == null || parent == null || child == parent) {
                continue;
            }
            if (generalize) {
                new SimpleGeneralization(doc).createGeneralization(child, parent);
            }
            if (include && child instanceof UUseCase && parent instanceof UUseCase) {
                // The container includes the nested use case.
                new SimpleInclude(doc).createInclude((UUseCase) parent, (UUseCase) child);
            }
            if (extend && child instanceof UUseCase && parent instanceof UUseCase) {
                // The container is the base; the nested use case extends it.
                new ExtendFactory(doc).createExtend((UUseCase) parent, (UUseCase) child);
            }
        }
        if (diagram != null) {
            SimpleDiagram simple = new SimpleDiagram(doc);
            UDiagram useCaseDiagram = simple.createDiagram(ns);
            simple.setDiagramType("UseCase Diagram");
            // The diagram gets a numbered suffix if any element in the namespace already has its
            // name.
            useCaseDiagram.setNameString(uniqueName(ns, diagram.getNameString()));
            CreateModelPresentationCommand command = new CreateModelPresentationCommand();
            command.setTargets(new LinkedHashSet(created.values()));
            command.setTargetDiagram(useCaseDiagram);
            command.setLocation(new Pnt2d(50.0, 50.0));
            // Runs inside this command's transaction, so its presentations commit or abort
            // together with the elements.
            command.setUseTransaction(false);
            executeCommand(command);
        }
    }

    /**
     * Only direct members of the namespace are searched; the first of this kind with the name is
     * taken.
     */
    private UClassifier findExisting(UNamespace ns, String name) {
        for (Iterator it = ns.getOwnedElements().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UClassifier && isOfKind(o) && name.equals(((UModelElement) o).getNameString())) {
                return (UClassifier) o;
            }
        }
        return null;
    }

    /** The name, or the name with "_1", "_2", ... where an element of the namespace has it. */
    private static String uniqueName(UNamespace ns, String name) {
        String candidate = name;
        // Suffixes are built from the original name: with "Main" and "Main_1" taken, the result is
        // "Main_2".
        for (int i = 1; hasName(ns, candidate); i++) {
            candidate = name + "_" + i;
        }
        return candidate;
    }

    private static boolean hasName(UNamespace ns, String name) {
        for (Iterator it = ns.getOwnedElements().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UModelElement && name.equals(((UModelElement) o).getNameString())) {
                return true;
            }
        }
        return false;
    }

    /** Makes the extend relations (the base use case is extended by the extension). */
    private static final class ExtendFactory extends SimpleModelElement {
        ExtendFactory(EntityStore store) {
            super(store);
        }

        UExtend createExtend(UUseCase base, UUseCase extension) {
            UExtend e = new UExtendImp();
            // The extend is owned by the base use case's namespace.
            addNew(e, base.getNamespace());
            // Both use cases are recorded as changed before the extend links them.
            EntityStore.recordChange(base);
            EntityStore.recordChange(extension);
            e.setBase(base);
            e.setExtension(extension);
            return e;
        }
    }
}
