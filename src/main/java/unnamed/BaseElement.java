/*
 * Writes a UML model element as XMI and registers the rules that read the same vocabulary back.
 * writeContent, from BaseWriter, puts the attributes from addAttributes on the start tag and then
 * calls writeElements. That emits one property element "Parent.tag" for each non-empty collection,
 * holding either full nested elements (owned) or xmi.idref references (referenced). The writer for
 * each child comes from ElementHandlerFactory. The subclasses shown set elementName and pair their
 * own object-create rule with registerBaseRules.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.tools.IndexCounter;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.Collections;
import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writer of a model element: its id, uid, version and name (and a feature's visibility, a
 * parameter's kind) as attributes, then its tagged values,
 * constraints and stereotypes, the features, parameters, types, ends, clients and suppliers of the
 * kinds that have them, for a namespace, its owned elements, and a state's entry, exit and do
 * actions; {@link #registerBaseRules}
 * registers the reading rules of the same vocabulary.
 */
public class BaseElement extends BaseWriter {

    public BaseElement(Object element) {
        super(element);
        elementName = "ModelElement";
    }

    /**
     * Registers the rules shared by every model element written under the name.
     *
     * @param name XMI element name
     */
    public static void registerBaseRules(String name) {
        String pattern = "!*/" + name;
        XmlDigester.addSetProperties(pattern, "xmi.id", "id");
        XmlDigester.addSetProperties(pattern, "xmi.idref", "id");
        XmlDigester.addSetProperties(pattern, "uid", "uid");
        XmlDigester.addSetProperties(pattern, "version", "version");
        XmlDigester.addSetProperties(pattern, "name", "nameString");
        XmlDigester.addSetProperties(pattern, "navigableType", "navigableType");
        XmlDigester.addSetProperties(pattern, "visibility", "visibility");
        // The link rules below do not contain the name, so they sit behind the single key
        // "BaseElement" and are added only when CompositeBaseRules.once lets that key through. The
        // attribute rules above are added again for every name.
        if (!CompositeBaseRules.once("BaseElement")) {
            return;
        }
        // the properties of the model elements, whatever element holds them
        String[][] links = {
            {"ModelElement.taggedValue", "addTaggedValue", UTaggedValue.class.getName()},
            {"ModelElement.constraint", "addConstraint", UConstraint.class.getName()},
            {"ModelElement.stereotype", "addStereotype", UStereotype.class.getName()},
            {"Namespace.ownedElement", "addOwnedElement", UModelElement.class.getName()},
            {"Classifier.structuralFeature", "addStructuralFeature", UStructuralFeature.class.getName()},
            {"Classifier.behavioralFeature", "addBehavioralFeature", UBehavioralFeature.class.getName()},
            {"BehavioralFeature.parameter", "addParameter", UParameter.class.getName()},
            {"StructuralFeature.type", "setType", UClassifier.class.getName()},
            {"Parameter.type", "setType", UClassifier.class.getName()},
            {"Generalization.child", "setSubtype", UGeneralizableElement.class.getName()},
            {"Generalization.parent", "setSupertype", UGeneralizableElement.class.getName()},
            {"Dependency.client", "addClient", UModelElement.class.getName()},
            {"Dependency.supplier", "addSupplier", UModelElement.class.getName()},
            {"Association.connection", "addConnection", UAssociationEnd.class.getName()},
            {"State.entry", "setEntry", UAction.class.getName()},
            {"State.exit", "setExit", UAction.class.getName()},
            {"State.doActivity", "setDoActivity", UAction.class.getName()},
        };
        for (String[] link : links) {
            XmlDigester.addSetNext("!*/" + link[0] + "/?", link[1], link[2]);
        }
    }

    @Override
    protected void addAttributes(AttributesImpl atts) {
        // Objects that are not UElement get no attributes at all, not even an id.
        if (!(element instanceof UElement)) {
            return;
        }
        UElement e = (UElement) element;
        XmiWriter.addAttribute(atts, "xmi.id", e.getId());
        // uid is left out when null, while version is always written, e.g. version 3 as "3".
        if (e.getUid() != null) {
            XmiWriter.addAttribute(atts, "uid", e.getUid());
        }
        XmiWriter.addAttribute(atts, "version", String.valueOf(e.getVersion()));
        // The kind-specific attributes are written only for the matching kind and only when set,
        // so a feature with no visibility has no visibility attribute.
        if (e instanceof UAssociationEnd && ((UAssociationEnd) e).getNavigableType() != null) {
            XmiWriter.addAttribute(atts, "navigableType", ((UAssociationEnd) e).getNavigableType());
        }
        if (e instanceof UFeature && ((UFeature) e).getVisibility() != null) {
            XmiWriter.addAttribute(atts, "visibility", ((UFeature) e).getVisibility().toString());
        }
        if (e instanceof UParameter && ((UParameter) e).getKind() != null) {
            XmiWriter.addAttribute(atts, "kind", ((UParameter) e).getKind().toString());
        }
        String name = e.getNameString();
        if (name != null) {
            // When forced, the real name is replaced by "element" plus the shared static counter,
            // which is incremented on each use. With the counter at 5 this element gets "element5"
            // and the next named one "element6". An element with a null name writes no name and
            // uses no number.
            XmiWriter.addAttribute(atts, "name", isForcedName() ? "element" + IndexCounter.count++ : name);
        }
    }

    /** Whether names are hidden in the output (obfuscated export). */
    private boolean isForcedName() {
        return XmiExporter.obfuscatedData && XmiExporter.active;
    }

    @Override
    public void writeElements() throws SAXException {
        // The checks are independent, so an element of several kinds writes every matching section
        // in the fixed order below. Tagged values, constraints and stereotypes come first for
        // every model element.
        if (!(element instanceof UModelElement)) {
            return;
        }
        UModelElement e = (UModelElement) element;
        writeOwnedElements(e.getTaggedValue(), UML, "ModelElement", "taggedValue");
        writeOwnedElements(e.getConstraints(), UML, "ModelElement", "constraint");
        writeOwnedElements(e.getStereotypes(), UML, "ModelElement", "stereotype");
        if (e instanceof UClassifier) {
            writeOwnedElements(((UClassifier) e).getStructuralFeatures(), UML, "Classifier", "structuralFeature");
            writeOwnedElements(((UClassifier) e).getBehavioralFeatures(), UML, "Classifier", "behavioralFeature");
        }
        if (e instanceof UBehavioralFeature) {
            writeOwnedElements(((UBehavioralFeature) e).getParameters(), UML, "BehavioralFeature", "parameter");
        }
        if (e instanceof UStructuralFeature) {
            // The type is written only as a reference, not in full; the multiplicity is written
            // right after it.
            writeReference(((UStructuralFeature) e).getType(), "StructuralFeature", "type");
            MultiplicityWriter.write(UML, "StructuralFeature", ((UStructuralFeature) e).getMultiplicity());
        }
        if (e instanceof UParameter) {
            writeReference(((UParameter) e).getType(), "Parameter", "type");
        }
        if (e instanceof UGeneralization) {
            writeReference(((UGeneralization) e).getSubtype(), "Generalization", "child");
            writeReference(((UGeneralization) e).getSupertype(), "Generalization", "parent");
        }
        // Clients and suppliers are references, unlike an association's connections and a
        // namespace's owned elements, which are written in full.
        if (e instanceof UDependency) {
            writeReferencedElements(((UDependency) e).getClient(), UML, "Dependency", "client");
            writeReferencedElements(((UDependency) e).getSupplier(), UML, "Dependency", "supplier");
        }
        if (e instanceof UAssociation) {
            writeOwnedElements(((UAssociation) e).getConnections(), UML, "Association", "connection");
        }
        if (e instanceof UNamespace) {
            writeOwnedElements(((UNamespace) e).getOwnedElements(), UML, "Namespace", "ownedElement");
        }
        if (e instanceof UState) {
            // The entry, exit and do actions are written in full; an unset one writes no property
            // element.
            writeOwned(((UState) e).getEntry(), "State", "entry");
            writeOwned(((UState) e).getExit(), "State", "exit");
            writeOwned(((UState) e).getDoActivity(), "State", "doActivity");
        }
    }

    /** Writes the target in full inside the property element "parent.tag", if any. */
    private void writeOwned(UElement target, String parent, String tag) throws SAXException {
        if (target != null) {
            // Wrapping the single target lets it go through writeList, so it gets the same
            // property element and writer lookup as a collection.
            writeOwnedElements(Collections.singletonList(target), UML, parent, tag);
        }
    }

    /** Writes a reference to the target inside the property element "parent.tag", if any. */
    private void writeReference(UElement target, String parent, String tag) {
        if (target != null) {
            // The property element is opened and closed here, around the reference that
            // ClassNameRules writes.
            XmiWriter.startElement(UML, parent + "." + tag);
            ClassNameRules.writeReference(target, "ModelElement");
            XmiWriter.endElement(UML, parent + "." + tag);
        }
    }

    /** Writes the elements in full inside the property element "parent.tag". */
    public void writeOwnedElements(List list, String prefix, String parent, String tag) throws SAXException {
        writeList(list, prefix, parent, tag, false);
    }

    /** Writes references to the elements inside the property element "parent.tag". */
    public void writeReferencedElements(List list, String prefix, String parent, String tag) throws SAXException {
        writeList(list, prefix, parent, tag, true);
    }

    /** The actions of a sequence are owned by it. */
    public void writeActionList(List list, String prefix, String parent, String tag) throws SAXException {
        // The three list variants only choose between owned and referenced writing, which decides
        // whether the element is copied in full or pointed at by id.
        writeOwnedElements(list, prefix, parent, tag);
    }

    /** The classifiers of an instance are referenced. */
    public void writeClassifierList(List list, String prefix, String parent, String tag) throws SAXException {
        writeReferencedElements(list, prefix, parent, tag);
    }

    /** The residents of a component instance are referenced. */
    public void writeResidentList(List list, String prefix, String parent, String tag) throws SAXException {
        writeReferencedElements(list, prefix, parent, tag);
    }

    private void writeList(List list, String prefix, String parent, String tag, boolean reference)
            throws SAXException {
        // A null or empty list writes nothing, not even an empty "Parent.tag" element.
        if (list == null || list.isEmpty()) {
            return;
        }
        XmiWriter.startElement(prefix, parent + "." + tag);
        for (Object o : list) {
            if (o instanceof UDiagram) {
                // diagrams are written by their own handlers after the model
                continue;
            }
            // Entries that are not UElement, or that get no writer, are skipped without error. The
            // property element is still written, so a list holding only diagrams or such entries
            // gives an empty "Parent.tag".
            BaseWriter writer = o instanceof UElement ? ElementHandlerFactory.resolve((UElement) o) : null;
            if (writer == null) {
                continue;
            }
            // A reference writes only an empty element with xmi.idref; otherwise the child's whole
            // subtree, with its own attributes and children, is nested here.
            if (reference) {
                writer.writeReference();
            } else {
                writer.writeContent();
            }
        }
        XmiWriter.endElement(prefix, parent + "." + tag);
    }
}
