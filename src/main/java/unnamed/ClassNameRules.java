package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Shared state and helpers for all element writers. The digester, writer, saver, offsets and lists
 * are static, so every instance sees the same values. The setters must run before any writing.
 */
public abstract class ClassNameRules {

    /** digester. */
    protected static ProjectDigester digester = null;
    /** Xml Writer. */
    protected static XmiWriter2 xmiWriter = null;
    protected static XmiElementSaver xmiSaver = null;
    /**
     * Offsets are added to coordinates when geometry is written.
     */
    protected static int offsetY = 0;
    protected static int offsetX = 0;
    protected static int defaultSpacing = 10;

    public boolean enabled = true;
    /** diagram list. */
    public static List diagramList = new ArrayList();
    /**
     * Null means nothing is selected, and isSelected then accepts every element.
     */
    public static List selectedElements = null;
    public static List extraElements = new ArrayList();

    /**
     * force flag.
     */
    public static boolean forceFlag = false;

    public String elementName = null;

    /**
     * setter for writer.
     * @param writer xml writer.
     */
    public static void setXmiWriter(XmiWriter2 writer) {
        xmiWriter = writer;
    }

    /**
     * filter model elements using this element's diagram list.
     * @param list list to filter.
     * @return filtered list.
     */
    protected List filterModelElements(List list) {
        // iterating.
        List filteredList = new ArrayList();
        // Keeps the input order; the given list is not changed.
        for (int i = 0; i < list.size(); i++) {
            UElement element = (UElement) list.get(i);
            if (isInDiagram(element)) {
                filteredList.add(element);
            }
        }

        return filteredList;
    }

    /**
     * test if element is in the diagram-list, or not.
     * @param element element to test.
     * @return if element is in expected diagram.
     */
    private boolean isInDiagram(UElement element) {
        // True when any presentation of any diagram in diagramList has this element as its model,
        // matched by equality or by id. Non-model elements, an empty diagramList and presentations
        // without a model never match.
        boolean flag = false;

        if (!(element instanceof UModelElement)) {
            return false;
        }

        UModelElement modelElement = (UModelElement) element;

        Iterator diag = ClassNameRules.diagramList.iterator();
        Diag:
        while (diag.hasNext()) {
            Object diagramElement = diag.next();
            if (!(diagramElement instanceof UDiagram)) {
                // skip non-diagram entries.
                continue;
            }

            Iterator iterator = ((UDiagram) diagramElement).getPresentations().iterator();
            while (iterator.hasNext()) {
                IUPresentation presentation = (IUPresentation) iterator.next();
                UModelElement model = presentation.getModel();
                // model may be null.
                if (model == null) {
                    continue;
                }
                // The id check matches separate instances of one element, and needs every model
                // reached here to have an id.
                if (model.equals(modelElement) || (model.getId()).equals(modelElement.getId())) {
                    flag = true;
                    // The first match ends both loops.
                    break Diag;
                }
            }
        }

        return flag;
    }

    /**
     * Register the correspondence between an argument and xml element name.
     * @param pattern String pattern used by digester.
     */
    protected static void addIdProperties(String pattern) {
        String c = "!*/" + pattern;
        digester.addSetProperties(c, "xmi.id", "id");
        digester.addSetProperties(c, "xmi.idref", "id");
        digester.addSetProperties(c, "version", "version");
        digester.addSetProperties(c, "uid", "uid");
    }

    /**
     * write element list.
     * @param list list to write.
     * @param namespace namespace.
     * @param xmiTypeName element name of object.
     * @param xmiName name.
     */
    protected void writeElementList(List list, String namespace, String xmiTypeName, String xmiName) throws SAXException {

        // An empty list writes nothing, not even the list wrapper. The wrapper name joins type and
        // name, e.g. "ModelElement" and "taggedValue" give "ModelElement.taggedValue".
        if (!list.isEmpty()) {
            Iterator iter = list.iterator();

            xmiWriter.beginList(namespace, xmiTypeName + "." + xmiName);

            while (iter.hasNext()) {
                Object ob = iter.next();
                // Hyperlinks have their own writer; every other entry must be an IExObservable.
                if (ob instanceof Hyperlink) {
                    xmiSaver.writeHyperlink((Hyperlink) ob);
                } else {
                    xmiSaver.writeObservable((IExObservable) ob);
                }
            }

            xmiWriter.endList(namespace, xmiTypeName + "." + xmiName);
        }
    }

    /**
     * writes list(contain only 1 element).
     * @param obj object to write.
     * @param namespace namespace.
     * @param xmiTypeName element name of object.
     * @param xmiName
     */
    protected void writeSingle(Object obj, String namespace, String xmiTypeName, String xmiName) throws SAXException {
        // Reuses the list writer with one entry, so the wrapper is always written.
        List list = new ArrayList();
        list.add(obj);
        writeElementList(list, namespace, xmiTypeName, xmiName);
    }

    /**
     * write reference of object.
     * @param observable object
     * @param xmiName element name
     * @throws org.xml.sax.SAXException when failed.
     */
    protected static void writeIdRef(IExObservable observable, String xmiName) throws SAXException {
        // Writes only an xmi.idref pointing at the object, then records the object as saved. The
        // element is opened here and not closed.
        String id = xmiSaver.idOf(observable);

        AttributesImpl attributes = new AttributesImpl();
        xmiWriter.addAttribute(attributes, "xmi.idref", id);

        xmiWriter.startElement("org.omg.xmi.namespace.UML", xmiName, attributes);

        // save this reference as "saved object".
        xmiSaver.savedObjects.add(observable);
    }

    /**
     * writes idrefs for the tool's own namespace.
     * @param observable target object.
     * @param xmiName name.
     * @throws org.xml.sax.SAXException when failed.
     */
    protected static void writeIdRefJude(IExObservable observable, String xmiName) throws SAXException {
        String id = xmiSaver.idOf(observable);

        AttributesImpl attributes = new AttributesImpl();
        xmiWriter.addAttribute(attributes, "xmi.idref", id);

        // Same as writeIdRef, but in the tool's own namespace.
        xmiWriter.startElement("http://modeler.example/namespace/", xmiName, attributes);

        // save this reference as "saved object".
        xmiSaver.savedObjects.add(observable);
    }

    /**
     * write list of model elements. no filtering is processed on this list.
     * @param list list to dump.
     * @param namespace namespace for superclass elements.
     * @param xmiTypeName xmiTypeName.
     * @param xmiName name of element.
     * @throws org.xml.sax.SAXException sax exception.
     */
    protected void writeModelElements(List list, String namespace, String xmiTypeName, String xmiName) throws SAXException {
        writeList(list, namespace, xmiTypeName, xmiName, "ModelElement");
    }

    /**
     * write dependencies.
     * we are filtering relation to avoid invalid relation, like use case to component.
     * @param modelElement modelElement for filter.
     * @param list list of dependencies.
     * @param namespace namespace for superclass elements.
     * @param xmiTypeName xmiTypeName.
     * @param xmiName name of element.
     * @throws org.xml.sax.SAXException sax exception.
     */
    protected void writeDependencies(UModelElement modelElement, List list, String namespace, String xmiTypeName, String xmiName) throws SAXException {
        // Filters only when the saver asks for it; otherwise every dependency is written.
        if (ClassNameRules.xmiSaver.shouldFilterDependencies()) {
            list = this.filterDependencies(modelElement, list);
        }
        writeList(list, namespace, xmiTypeName, xmiName, "Dependency");
    }

    /**
     * filter dependencies by their first supplier.
     * @param modelElement modelElement.
     * @param list list of dependent.
     * @return deps.
     */
    private List filterDependencies(UModelElement modelElement, List list) {
        // iterating.
        List filteredList = new ArrayList();
        // Only the first supplier is checked. Dependencies with no supplier, or whose supplier is
        // not exportable, are dropped. Usages and other dependencies follow different rules.
        for (int i = 0; i < list.size(); i++) {
            UDependency dependency = (UDependency) list.get(i);
            List targetList = dependency.getSupplier();
            if (targetList.size() <= 0) {
                continue;
            }

            UModelElement target = (UModelElement) targetList.get(0);
            if (!ClassNameRules.xmiSaver.isExportable(target)) {
                continue;
            }

            if (dependency instanceof UUsage) {
                if (isUsageAllowed(modelElement, target)) {
                    filteredList.add(dependency);
                }
            } else {
                if (isRelationAllowed(modelElement, target)) {
                    filteredList.add(dependency);
                }
            }
        }
        return filteredList;
    }

    /**
     * filtering rule of Usages.
     * @param modelElement client.
     * @param targetElement supplier.
     * @return is allowed.
     */
    private boolean isUsageAllowed(UModelElement modelElement, UModelElement targetElement) {
        // no component, node or use case on either side.
        if (modelElement instanceof UComponent || targetElement instanceof UComponent || targetElement instanceof UNode || modelElement instanceof UNode || targetElement instanceof UUseCase || modelElement instanceof UUseCase) {

            // A component, node or use case on either end rejects the usage: class to class
            // passes, class to use case does not.
            return false;
        }
        return true;
    }

    /**
     * relation type selector.
     * @param source source element.
     * @param target target element.
     * @return if relation can be created.
     */
    private boolean isRelationAllowed(UModelElement source, UModelElement target) {

        // packages only relate to packages.
        if ((source instanceof UPackage) || (target instanceof UPackage)) {
            if ((source instanceof UPackage) && (target instanceof UPackage)) {
                return true;
            }
            return false;
        }

        // neither is package.
        if ((source instanceof UClassifier) && (target instanceof UClassifier)) {
            // otherwise, only use-case/use-case, component/component,
            // node/node can be used.
            if (((source instanceof UUseCase) && !(target instanceof UUseCase)) ||
                    ((target instanceof UUseCase) && !(source instanceof UUseCase)) ||
                    ((source instanceof UComponent) && !(target instanceof UComponent)) || ((target instanceof UComponent) && !(source instanceof UComponent)) || ((source instanceof UNode) && !(target instanceof UNode)) || ((target instanceof UNode) && !(source instanceof UNode))) {
                // Use case, component and node must match the kind of the other end; two plain
                // classifiers such as classes pass.
                return false;
            }
            return true;
        }
        // Anything else, for example a classifier to a non-classifier, is rejected.
        return false;
    }

    /**
     * write list of instances. no filtering is processed on this list.
     * @param list list to dump.
     * @param namespace namespace for superclass elements.
     * @param xmiTypeName xmiTypeName.
     * @param xmiName name of element.
     * @throws org.xml.sax.SAXException sax exception.
     */
    protected void writeInstances(List list, String namespace, String xmiTypeName, String xmiName) throws SAXException {
        writeList(list, namespace, xmiTypeName, xmiName, "Instance");
    }

    /**
     * write list of states. no filtering is processed on this list.
     * @param list list to dump.
     * @param namespace namespace for superclass elements.
     * @param xmiTypeName xmiTypeName.
     * @param xmiName name of element.
     * @throws org.xml.sax.SAXException sax exception.
     */
    protected void writeStates(List list, String namespace, String xmiTypeName, String xmiName) throws SAXException {
        writeList(list, namespace, xmiTypeName, xmiName, "State");
    }

    /**
     * write list of submachine states. no filtering is processed on this list.
     * @param list list to dump.
     * @param namespace namespace for superclass elements.
     * @param xmiTypeName xmiTypeName.
     * @param xmiName name of element.
     * @throws org.xml.sax.SAXException sax exception.
     */
    protected void writeSubmachineStates(List list, String namespace, String xmiTypeName, String xmiName) throws SAXException {
        writeList(list, namespace, xmiTypeName, xmiName, "SubmachineState");
    }

    /**
     * write list of actions. no filtering is processed on this list.
     * @param list list to dump.
     * @param namespace namespace for superclass elements.
     * @param xmiTypeName xmiTypeName.
     * @param xmiName name of element.
     * @throws org.xml.sax.SAXException sax exception.
     */
    protected void writeActions(List list, String namespace, String xmiTypeName, String xmiName) throws SAXException {
        writeList(list, namespace, xmiTypeName, xmiName, "Action");
    }

    /**
     * write list of classifiers. no filtering is processed on this list.
     * @param list list to dump.
     * @param namespace namespace for superclass elements.
     * @param xmiTypeName xmiTypeName.
     * @param xmiName name of element.
     * @throws org.xml.sax.SAXException sax exception.
     */
    protected void writeClassifiers(List list, String namespace, String xmiTypeName, String xmiName) throws SAXException {
        writeList(list, namespace, xmiTypeName, xmiName, "Classifier");
    }


    /**
     * write list.
     * @param list list.
     * @param namespace namespace.
     * @param xmiTypeName xmiTypeName.
     * @param xmiName name.
     * @param role role.
     * @throws org.xml.sax.SAXException sax exception.
     */
    protected void writeList(List list, String namespace, String xmiTypeName, String xmiName, String role) throws SAXException {
        xmiSaver.saveList(list, namespace, xmiTypeName, xmiName, role);
    }

    /**
     * setter.
     * @param on flag.
     */
    public void setRecursive(boolean on) {
        // Stored in enabled; no other state changes.
        this.enabled = on;
    }

    /**
     * setter.
     * @param saver element list saver object.
     */
    public static void setXmiSaver(XmiElementSaver saver) {
        xmiSaver = saver;
    }

    /**
     * setter.
     * @param newDigester new digester.
     */
    public static void setDigester(ProjectDigester newDigester) {
        digester = newDigester;
    }

    /**
     * getter for the exporter's forced flag.
     * @return true when forced.
     */
    protected static final boolean isForced() {
        // Reports XmiExporter.active; forceFlag is not read here.
        return XmiExporter.active;
    }

    /**
     * checks element is selected or not.
     * @param element element to checck.
     * @return when selected.
     */
    public boolean isSelected(UElement element) {
        // no selection.
        if (ClassNameRules.selectedElements == null) {
            // A null selection accepts everything. Otherwise the element is tested against
            // diagramList and extraElements.
            return true;
        }

        // check if passed element is in list.
        if (ClassNameRules.diagramList.contains(element)) {
            return true;
        }
        if (ClassNameRules.extraElements.contains(element)) {
            return true;
        }

        return false;
    }

    /**
     * filters list with selected elemets.
     * @param list list of element.
     * @return element selected.
     */
    public List filterSelected(List list) {
        // iterating.
        List filteredList = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            UElement element = (UElement) list.get(i);
            // Same order as the input; elements failing isSelected are left out.
            if (this.isSelected(element)) {
                filteredList.add(element);
            }
        }

        return filteredList;
    }


    /**
     * Registers the id rules (xmi.id, xmi.idref, version, uid) of an element name.
     * @param name element name.
     */
    public static void registerName(String name) {
        addIdProperties(name);
    }

    /**
     * Registers the attribute rules shared by all presentations: their id rules.
     * @param name element name.
     */
    public static void addAttributeRules(String name) {
        addIdProperties(name);
    }

    /**
     * Writes a reference to the element, named after its own writer where there is one, so that
     * the reader creates an object of the right class even before the definition is read.
     * @param element referenced element.
     * @param name element name used when no writer knows the element.
     */
    public static void writeReference(UElement element, String name) {
        BaseWriter writer = ElementHandlerFactory.resolve(element);
        AttributesImpl attributes = new AttributesImpl();
        XmiWriter.addAttribute(attributes, "xmi.idref", element.getId());
        String elementName = (writer != null && writer.elementName != null) ? writer.elementName : name;
        XmiWriter.writeEmptyElement("org.omg.xmi.namespace.UML", elementName, attributes);
    }

    /**
     * Writes a presentation in full through its handler, under its own element name.
     * @param presentation presentation.
     * @param name element name (the handler's name is used).
     * @throws SAXException when writing fails.
     */
    public static void writeAsElement(IUPresentation presentation, String name) throws SAXException {
        XmiElement handler = ActivationXmiWrapper.getPresentationHandler(presentation);
        if (handler != null) {
            handler.initialize();
            handler.writeElement();
            handler.writeSubElements();
            handler.writeEndElement();
        }
    }
}
