/*
 * Parses petal text in two stages: a hand-written recursive-descent reader turns the character
 * stream into nested PetalObject, PetalValue, list and string values, and the model stage then
 * walks each Design object's root_category to create packages and classes in the current project's
 * entity store. Class features, generalizations and associations are read only after every
 * category has been walked, from the classObjects and associations lists, so a superclass, type or
 * association end that appears later in the text can still be found in classes. The reader keeps
 * one character of lookahead in next, and offset counts consumed characters for error messages.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInterface;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a Rose petal model (the text of a .ptl file: "(object Type "name" key value ...)" with
 * "(list ...)", "(value type "x")", "(x, y)", "@n" and "|" continued texts) into the current
 * project, inside the caller's transaction: the categories of the logical view become packages
 * under the project's root model, its classes classes (interfaces by their stereotype) with their
 * attributes, operations and documentation, its inheritance relations generalizations and its
 * associations associations with their role names, multiplicities, navigability and aggregation.
 * A character outside the format is a TokenManagerError, a malformed structure a ParseException.
 */
public class ModelParser {

    /**
     * Consumed one character at a time through peek and read; it is not closed here.
     */
    private final Reader in;

    /**
     * One character of lookahead; -2 means nothing is buffered, because -1 already stands for end
     * of input.
     */
    private int next = -2;

    /**
     * Counts characters consumed by read and is reported in ParseException and TokenManagerError
     * messages; a read at end of input still adds one.
     */
    private int offset;

    /**
     * Set by parse from the current project before any model element is created; every Simple
     * helper here is built on it.
     */
    private EntityStore store;

    /** The classes read, by quid and by name. */
    private final Map classes = new HashMap();

    /**
     * Class petal objects in text order, kept so readFeatures can run once all classes exist.
     */
    private final List classObjects = new ArrayList();

    /**
     * Association petal objects gathered across all categories and resolved last.
     */
    private final List associations = new ArrayList();

    public ModelParser(Reader in) {
        this.in = in;
    }

    /** A petal object: its type, its names and its attributes in order. */
    private static class PetalObject {
        /**
         * The word after "object", such as Class, Class_Category, Association or Design, which
         * decides how parse and readCategory treat it.
         */
        String type;
        final List names = new ArrayList();
        /**
         * Keeps attributes in text order; a repeated key keeps its first position but takes the
         * last value.
         */
        final Map attributes = new LinkedHashMap();

        String name() {
            // Gives an empty string rather than null, so callers can use startsWith or use it as a
            // map key without a check.
            return names.isEmpty() ? "" : (String) names.get(0);
        }

        String string(String key) {
            Object value = attributes.get(key);
            // Null when the key is absent or holds a non-string, such as a nested object, list or
            // PetalValue.
            return value instanceof String ? (String) value : null;
        }

        List list(String key) {
            Object value = attributes.get(key);
            // A fresh empty list for a missing or non-list attribute, so callers loop without null
            // checks; additions to it are not kept.
            return value instanceof List ? (List) value : new ArrayList();
        }
    }

    /** A "(value type x)" of the petal text. */
    private static class PetalValue {
        /**
         * The single item after the value's type word; readAssociation uses it only when it is a
         * String multiplicity text.
         */
        Object value;
    }

    public void parse() throws ParseException {
        // Every top-level value is parsed before the project is touched, so a syntax error throws
        // before any model element is created.
        List top = new ArrayList();
        skipSpace();
        while (peek() != -1) {
            top.add(readValue());
            skipSpace();
        }
        // The store is taken only after the whole text parsed, and SimpleUmlUtil is given the same
        // store the helpers below are built on.
        store = AppContext.ProjectAccess.getCurrentProject().doc;
        SimpleUmlUtil.setEntityStore(store);
        UPackage root = ERModelManager.getProjectModel(store);
        for (int i = 0; i < top.size(); i++) {
            // Only Design objects are walked; other top-level values are parsed and then ignored.
            if (top.get(i) instanceof PetalObject && "Design".equals(((PetalObject) top.get(i)).type)) {
                Object category = ((PetalObject) top.get(i)).attributes.get("root_category");
                if (category instanceof PetalObject) {
                    readCategory((PetalObject) category, root);
                }
            }
        }
        // Runs after every category so superclasses, attribute types and parameter types naming
        // later classes resolve through classes.
        for (int i = 0; i < classObjects.size(); i++) {
            readFeatures((PetalObject) classObjects.get(i));
        }
        // Associations come last, after all classes exist, since their roles resolve by quidu or
        // supplier name.
        for (int i = 0; i < associations.size(); i++) {
            readAssociation((PetalObject) associations.get(i));
        }
    }

    // ---- the model

    private void readCategory(PetalObject category, UPackage pkg) {
        // A category without logical_models gives an empty list, so the recursion ends there.
        List items = category.list("logical_models");
        for (int i = 0; i < items.size(); i++) {
            if (!(items.get(i) instanceof PetalObject)) {
                continue;
            }
            PetalObject item = (PetalObject) items.get(i);
            // Nested categories become child packages and are read recursively, depth first,
            // before the next sibling.
            if ("Class_Category".equals(item.type)) {
                UPackage child = new SimplePackage(store).createPackage(pkg, item.name());
                setDefinition(child, item);
                readCategory(item, child);
            } else if ("Class".equals(item.type)) {
                // The stereotype match ignores case, so "interface" also yields an interface.
                UClassifier cls = "Interface".equalsIgnoreCase(item.string("stereotype"))
                        ? new SimpleInterface(store).createInterface(pkg, item.name())
                        : new SimpleClassifier(store).createClassifier(pkg, item.name());
                setDefinition(cls, item);
                // A class is stored under its quid when it has one and under its name in every
                // case; of two classes with the same name, the later one holds that name.
                if (item.string("quid") != null) {
                    classes.put(item.string("quid"), cls);
                }
                classes.put(item.name(), cls);
                classObjects.add(item);
            } else if ("Association".equals(item.type)) {
                associations.add(item);
            }
        }
    }

    private void readFeatures(PetalObject item) {
        // Looks the class up by quid when present, else by name, the same keys readCategory stored
        // it under.
        UClassifier cls = (UClassifier) classes.get(item.string("quid") != null ? item.string("quid") : item.name());
        List attributes = item.list("class_attributes");
        for (int i = 0; i < attributes.size(); i++) {
            if (attributes.get(i) instanceof PetalObject) {
                PetalObject a = (PetalObject) attributes.get(i);
                SimpleAttribute simple = new SimpleAttribute(store);
                // The attribute type is a primitive, a read class or null; the attribute takes the
                // petal documentation as its definition.
                setDefinition(simple.createAttribute(cls, type(a.string("type")), a.name()), a);
                // Visibility goes through the same helper that created the attribute; a missing
                // exportControl gives public.
                simple.setVisibility(visibility(a.string("exportControl")));
            }
        }
        List operations = item.list("operations");
        for (int i = 0; i < operations.size(); i++) {
            if (operations.get(i) instanceof PetalObject) {
                readOperation(cls, (PetalObject) operations.get(i));
            }
        }
        List supers = item.list("superclasses");
        for (int i = 0; i < supers.size(); i++) {
            // A superclass that resolves to no read class is skipped, so only generalizations
            // between read classes are made.
            UClassifier parent = supplier(supers.get(i));
            if (parent != null) {
                new SimpleGeneralization(store).createGeneralization(cls, parent);
            }
        }
    }

    private void readOperation(UClassifier cls, PetalObject o) {
        SimpleOperation simple = new SimpleOperation(store);
        UOperation op = simple.createOperation(cls, o.name());
        // An operation's visibility is under opExportControl, not exportControl; absent means
        // public.
        simple.setVisibility(visibility(o.string("opExportControl")));
        setDefinition(op, o);
        String result = o.string("result");
        // A non-empty result adds one RETURN parameter with an empty name; a type that is neither
        // primitive nor read class leaves its type null.
        if (result != null && result.length() > 0) {
            new JSimpleParameter(store).createParameter(op, type(result), "", UParameterDirectionKind.RETURN);
        }
        List parameters = o.list("parameters");
        for (int i = 0; i < parameters.size(); i++) {
            if (parameters.get(i) instanceof PetalObject) {
                PetalObject p = (PetalObject) parameters.get(i);
                // Every listed parameter becomes an IN parameter in text order; no direction is
                // read from the text.
                new JSimpleParameter(store).createParameter(op, type(p.string("type")), p.name(), UParameterDirectionKind.IN);
            }
        }
    }

    private void readAssociation(PetalObject item) {
        List roles = new ArrayList();
        List listed = item.list("roles");
        for (int i = 0; i < listed.size(); i++) {
            // Only roles that resolve to a read class count, so roles towards unknown classes drop
            // out before the size check.
            if (listed.get(i) instanceof PetalObject && supplier(listed.get(i)) != null) {
                roles.add(listed.get(i));
            }
        }
        // Only binary associations are created: two listed roles where one class is unknown leave
        // one resolved role, and the association is skipped.
        if (roles.size() != 2) {
            return;
        }
        UClassifier[] ends = { supplier(roles.get(0)), supplier(roles.get(1)) };
        UAssociation association = new SimpleAssociation(store).createAssociation(ends);
        // A name starting with $UNNAMED$ is not set, leaving the association without a name.
        if (!item.name().startsWith("$UNNAMED$")) {
            new SimpleModelElement(store, association).setName(item.name());
        }
        setDefinition(association, item);
        for (int i = 0; i < 2; i++) {
            PetalObject role = (PetalObject) roles.get(i);
            // Role i is applied to connection i, the same index its class had in ends.
            SimpleAssociationEnd end = new SimpleAssociationEnd(store, association.getConnection(i));
            if (!role.name().startsWith("$UNNAMED$")) {
                end.setName(role.name());
            }
            // The multiplicity is set only when client_cardinality is a (value ...) holding a
            // string; any other form leaves it unset here.
            Object cardinality = role.attributes.get("client_cardinality");
            if (cardinality instanceof PetalValue && ((PetalValue) cardinality).value instanceof String) {
                end.setMultiplicity((String) ((PetalValue) cardinality).value);
            }
            // Only the exact text TRUE marks the end navigable; absent or FALSE leaves the end as
            // created.
            if ("TRUE".equals(role.string("is_navigable"))) {
                end.setNavigableType(UAssociationEnd.NAVIGABLE);
            }
            if ("TRUE".equals(role.string("is_aggregate"))) {
                // An aggregate role with Containment "By Value" becomes composite; any other
                // containment gives aggregate.
                end.setAggregation("By Value".equals(role.string("Containment"))
                        ? UAggregationKind.COMPOSITE : UAggregationKind.AGGREGATE);
            }
        }
    }

    /** The class a relation or a role points at ("quidu", else the last part of "supplier"). */
    private UClassifier supplier(Object relation) {
        if (!(relation instanceof PetalObject)) {
            return null;
        }
        PetalObject r = (PetalObject) relation;
        // quidu is tried first; the supplier name is used only when quidu is absent or not among
        // the read classes.
        Object found = r.string("quidu") == null ? null : classes.get(r.string("quidu"));
        if (found == null && r.string("supplier") != null) {
            String name = r.string("supplier");
            // Keeps the text after the last "::", so "Logical View::shop::Order" gives "Order";
            // without "::" the whole name is used.
            found = classes.get(name.substring(name.lastIndexOf("::") < 0 ? 0 : name.lastIndexOf("::") + 2));
        }
        // Null when neither lookup finds a class; classes holds only classifiers, so the cast
        // holds.
        return (UClassifier) found;
    }

    /** A primitive type, a class read by that name, or none. */
    private UClassifier type(String name) {
        // A missing or empty type name gives no type, and callers pass that null on to the create
        // methods.
        if (name == null || name.length() == 0) {
            return null;
        }
        Object primitive = JUPrimitive.getPrimitive(name);
        // The primitive lookup comes first, so a read class whose name matches a primitive is not
        // used for that type name.
        return primitive instanceof UClassifier ? (UClassifier) primitive : (UClassifier) classes.get(name);
    }

    /**
     * Unknown or missing export control maps to PUBLIC; Implementation maps to package visibility.
     */
    private static UVisibilityKind visibility(String control) {
        if ("Private".equals(control)) {
            return UVisibilityKind.PRIVATE;
        } else if ("Protected".equals(control)) {
            return UVisibilityKind.PROTECTED;
        } else if ("Implementation".equals(control)) {
            return UVisibilityKind.PACKAGE;
        }
        return UVisibilityKind.PUBLIC;
    }

    private void setDefinition(UModelElement element, PetalObject item) {
        String documentation = item.string("documentation");
        // Empty or missing documentation leaves the element's definition untouched.
        if (documentation != null && documentation.length() > 0) {
            new SimpleModelElement(store, element).setDefinition(documentation);
        }
    }

    // ---- the petal text

    private Object readValue() throws ParseException {
        // Chooses the form from one character of lookahead; callers must have skipped spaces
        // first.
        int c = peek();
        if (c == '(') {
            read();
            return readParenthesis();
        } else if (c == '"') {
            return readString();
        } else if (c == '|') {
            return readContinuedText();
        } else if (c == '@') {
            // A mark is returned as "@" plus the word, so @12 gives the string "@12".
            read();
            return "@" + readWord();
        } else if (isWordChar(c)) {
            return readWord();
        }
        throw new ParseException("unexpected '" + (char) c + "'", offset);
    }

    private Object readParenthesis() throws ParseException {
        skipSpace();
        // The first item decides the form: object, list, value, or otherwise a tuple such as (10,
        // 20).
        Object first = readValue();
        Object result;
        if ("object".equals(first)) {
            PetalObject object = new PetalObject();
            skipSpace();
            object.type = readWord();
            skipSpace();
            // Names come only before the first attribute key; "@n" marks are read here and then
            // dropped.
            while (peek() == '"' || peek() == '@') {
                Object name = readValue();
                if (isName(name)) {
                    object.names.add(name);
                }
                skipSpace();
            }
            // Each attribute is a bare word key followed by one value; running out of input makes
            // readWord report a missing ')'.
            while (peek() != ')') {
                String key = readWord();
                skipSpace();
                object.attributes.put(key, readValue());
                skipSpace();
            }
            result = object;
        } else if ("list".equals(first)) {
            List list = new ArrayList();
            skipSpace();
            // An optional word after "list", naming the kind of list, is read and dropped.
            if (isWordChar(peek())) {
                readWord();
                skipSpace();
            }
            while (peek() != ')') {
                list.add(readValue());
                skipSpace();
            }
            result = list;
        } else if ("value".equals(first)) {
            PetalValue value = new PetalValue();
            skipSpace();
            // The value's type word is discarded; only the item after it is kept.
            readWord();
            skipSpace();
            value.value = readValue();
            skipSpace();
            result = value;
        } else {
            // Any other first item starts a comma-separated tuple, so (5) gives the one-element
            // list ["5"].
            List tuple = new ArrayList();
            tuple.add(first);
            skipSpace();
            while (peek() == ',') {
                read();
                skipSpace();
                tuple.add(readValue());
                skipSpace();
            }
            result = tuple;
        }
        // Every form must end at ')', consumed here.
        if (read() != ')') {
            throw new ParseException("')' expected", offset);
        }
        return result;
    }

    /** Whether a value after an object's type is one of its names (not its "@n" mark). */
    private static boolean isName(Object name) {
        // Anything but a string starting with '@' counts as a name, so @5 is not one.
        return !(name instanceof String && ((String) name).startsWith("@"));
    }

    private String readString() throws ParseException {
        // Consumes the opening quote that readValue saw.
        read();
        StringBuilder b = new StringBuilder();
        for (int c = read(); c != '"'; c = read()) {
            if (c == -1) {
                throw new ParseException("unterminated text", offset);
            }
            // A backslash makes the next character literal, so a backslash before a quote keeps
            // the quote in the text.
            if (c == '\\') {
                c = read();
            }
            b.append((char) c);
        }
        return b.toString();
    }

    /** Lines that begin with '|' are one text, joined with line breaks. */
    private String readContinuedText() throws ParseException {
        StringBuilder b = new StringBuilder();
        // Each line starts with '|' and contributes the text after it up to the line end; lines |a
        // and |b give "a", a line break, then "b".
        while (peek() == '|') {
            read();
            if (b.length() > 0) {
                b.append('\n');
            }
            for (int c = peek(); c != '\n' && c != '\r' && c != -1; c = peek()) {
                b.append((char) read());
            }
            // Crosses the line break and indentation so the next line's '|' can be seen.
            skipSpace();
        }
        return b.toString();
    }

    private String readWord() throws ParseException {
        StringBuilder b = new StringBuilder();
        while (isWordChar(peek())) {
            b.append((char) read());
        }
        if (b.length() == 0) {
            // An empty word at end of input reports a missing ')', since that is where unclosed
            // input stops.
            throw new ParseException(peek() == -1 ? "')' expected" : "name expected", offset);
        }
        return b.toString();
    }

    private static boolean isWordChar(int c) {
        // Letters, digits and _ . $ - + make a word, so numbers such as -1.5 are read as words and
        // stay strings.
        return c != -1 && (Character.isLetterOrDigit(c) || c == '_' || c == '.' || c == '$' || c == '-' || c == '+');
    }

    /** Skips blanks and line ends; any other control character is outside the format. */
    private void skipSpace() {
        for (int c = peek(); c != -1 && Character.isWhitespace(c); c = peek()) {
            read();
        }
        int c = peek();
        // A control character left after the whitespace is a lexical error rather than a
        // ParseException.
        if (c != -1 && Character.isISOControl(c)) {
            throw new TokenManagerError("Lexical error at offset " + offset + ": character " + c);
        }
    }

    private int peek() {
        // Reads from the stream only when nothing is buffered; at end of input -1 stays buffered
        // and is returned on each call.
        if (next == -2) {
            try {
                next = in.read();
            } catch (IOException e) {
                // Input failures surface as TokenManagerError, not ParseException.
                throw new TokenManagerError(e.getMessage());
            }
        }
        return next;
    }

    private int read() {
        int c = peek();
        // Clears the lookahead so the next peek reads a fresh character.
        next = -2;
        offset++;
        return c;
    }
}
