package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * Ids of the XMI vocabulary: the rules that read xmi.id, xmi.idref, version and uid of an element,
 * and the writing of a reference to an element.
 */
public class ReferenceWriter {

    /** Registers the id rules of the element name. */
    public static void addIdProperties(String name) {
        ClassNameRules.addIdProperties(name);
    }

    /** Registers the id rules of the element name. */
    public static void addIdentifierRules(String name) {
        // Registers the same rules as addIdProperties.
        ClassNameRules.addIdProperties(name);
    }

    /** Writes a reference to the element ({@code <UML:Name xmi.idref="id"/>}). */
    public static void writeIdRef(Object element, String name) {
        // The element must be a UElement, else this throws ClassCastException.
        ClassNameRules.writeReference((UElement) element, name);
    }
}
