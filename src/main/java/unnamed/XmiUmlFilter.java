/*
 * Rewrites an XMI model stream one tag line at a time into UML XMI form, using a static table of
 * UML metatypes, their supertypes and the reference roles each declares. A caller passes start-tag
 * lines to filterElement and end-tag lines to endElement in document order, and can use
 * normalizeTag to rename tags and attributes and recordGeneralization to collect generalization
 * pairs. For each element with an xmi.id, filterElement writes the tag and then expands owner
 * back-references and reference attributes into nested idref elements, resolving ids through the
 * map given to init. Static id stacks are pushed by start tags and popped by end tags to track the
 * enclosing namespace, feature owner, parameter owner and stereotype target, so init must run
 * first and the start and end calls must stay balanced; reset clears the stacks between passes.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.collections.ArrayStack;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

/**
 * Every member is static, so the lookup tables, id stacks, flags and counters are shared by all
 * callers in the JVM and carry over from one call to the next.
 */
public class XmiUmlFilter {
	/**
	 * Set by filterElement when an id-less AssociationEnd.qualifier wrapper starts, and cleared by
	 * endElement when it ends; while it is set, model elements get no ModelElement.namespace
	 * back-reference and attributes get an Attribute.associationEnd back-reference instead.
	 */
	private static boolean skipQualifiers = false;

	/**
	 * Metatype descriptors: element 0 is the type name, any element that is itself an array is a
	 * supertype descriptor whose roles are inherited recursively, and any later string is a
	 * reference role that the type declares.
	 */
	private static Object[] elementTypes =
		new Object[] { "Element" };
	private static Object[] modelElementTypes =
		new Object[] {
			"ModelElement",
			elementTypes,
			"clientDependency",
			"constraint",
			"targetFlow",
			"sourceFlow",
			"comment",
			"stereotype" };
	private static Object[] generalizableTypes =
		new Object[] {
			"GeneralizableElement",
			modelElementTypes,
			"generalization" };
	private static Object[] namespaceTypes =
		new Object[] {
			"Namespace",
			modelElementTypes };
	/**
	 * Classifier has two supertypes, so ModelElement and Element are reached twice through it; the
	 * maps built from these arrays simply overwrite the duplicate entries with the same values.
	 */
	private static Object[] classifierTypes =
		new Object[] {
			"Classifier",
			generalizableTypes,
			namespaceTypes };
	/**
	 * The chain for Class is Class, Classifier, then GeneralizableElement and Namespace, then
	 * ModelElement, then Element, so a Class inherits all of those roles.
	 */
	private static Object[] classTypes =
		new Object[] { "Class", classifierTypes };
	private static Object[] dataTypeTypes =
		new Object[] {
			"DataType",
			classifierTypes };
	private static Object[] featureTypes =
		new Object[] {
			"Feature",
			modelElementTypes,
			"owner" };
	private static Object[] structuralFeatureTypes =
		new Object[] {
			"StructuralFeature",
			featureTypes,
			"type" };
	/**
	 * AssociationEnd inherits from ModelElement directly and not through Feature, so it gets no
	 * Feature.owner back-reference.
	 */
	private static Object[] associationEndTypes =
		new Object[] {
			"AssociationEnd",
			modelElementTypes,
			"association",
			"participant",
			"specification" };
	private static Object[] interfaceTypes =
		new Object[] { "Interface", classifierTypes };
	private static Object[] constraintTypes =
		new Object[] {
			"Constraint",
			modelElementTypes,
			"constrainedElement" };
	private static Object[] relationshipTypes =
		new Object[] { "Relationship", modelElementTypes };
	private static Object[] associationTypes =
		new Object[] { "Association", generalizableTypes };
	private static Object[] attributeTypes =
		new Object[] {
			"Attribute",
			structuralFeatureTypes,
			"associationEnd" };
	private static Object[] behavioralFeatureTypes =
		new Object[] { "BehavioralFeature", featureTypes };
	private static Object[] operationTypes =
		new Object[] { "Operation", behavioralFeatureTypes };
	private static Object[] parameterTypes =
		new Object[] {
			"Parameter",
			modelElementTypes,
			"behavioralFeature",
			"type" };
	private static Object[] methodTypes =
		new Object[] {
			"Method",
			behavioralFeatureTypes,
			"specification" };
	private static Object[] generalizationTypes =
		new Object[] {
			"Generalization",
			relationshipTypes,
			"child",
			"parent",
			"powertype" };
	/**
	 * AssociationClass lists both Association and Class as supertypes, so it is a classifier and a
	 * namespace as well as a generalizable element.
	 */
	private static Object[] associationClassTypes =
		new Object[] {
			"AssociationClass",
			associationTypes,
			classTypes };
	private static Object[] dependencyTypes =
		new Object[] {
			"Dependency",
			relationshipTypes,
			"client",
			"supplier" };
	private static Object[] usageTypes =
		new Object[] { "Usage", dependencyTypes };
	private static Object[] bindingTypes =
		new Object[] { "Binding", dependencyTypes };
	private static Object[] componentTypes =
		new Object[] {
			"Component",
			classifierTypes,
			"deploymentLocation" };
	private static Object[] nodeTypes =
		new Object[] {
			"Node",
			classifierTypes,
			"deployedComponent" };
	private static Object[] permissionTypes =
		new Object[] { "Permission", dependencyTypes };
	private static Object[] commentTypes =
		new Object[] {
			"Comment",
			modelElementTypes,
			"annotatedElement" };
	private static Object[] flowTypes =
		new Object[] {
			"Flow",
			relationshipTypes,
			"target",
			"source" };
	private static Object[] elementResidenceTypes =
		new Object[] {
			"ElementResidence",
			elementTypes,
			"resident",
			"container" };
	private static Object[] primitiveTypes =
		new Object[] { "Primitive", dataTypeTypes };
	private static Object[] stereotypeTypes =
		new Object[] {
			"Stereotype",
			generalizableTypes,
			"extendedElement" };
	private static Object[] taggedValueTypes =
		new Object[] {
			"TaggedValue",
			modelElementTypes,
			"modelElement" };
	private static Object[] multiplicityTypes =
		new Object[] { "Multiplicity", elementTypes };
	private static Object[] multiplicityRangeTypes =
		new Object[] {
			"MultiplicityRange",
			elementTypes,
			"multiplicity" };
	private static Object[] expressionTypes =
		new Object[] { "Expression", elementTypes };
	private static Object[] booleanExpressionTypes =
		new Object[] { "BooleanExpression", expressionTypes };
	private static Object[] procedureExpressionTypes =
		new Object[] { "ProcedureExpression", expressionTypes };
	private static Object[] objectSetExpressionTypes =
		new Object[] { "ObjectSetExpression", expressionTypes };
	private static Object[] actionExpressionTypes =
		new Object[] { "ActionExpression", expressionTypes };
	private static Object[] timeExpressionTypes =
		new Object[] { "TimeExpression", expressionTypes };
	private static Object[] argListsExpressionTypes =
		new Object[] { "ArgListsExpression", expressionTypes };
	private static Object[] useCaseTypes =
		new Object[] {
			"UseCase",
			classifierTypes,
			"extend",
			"include" };
	private static Object[] actorTypes =
		new Object[] { "Actor", classifierTypes };
	private static Object[] extendTypes =
		new Object[] {
			"Extend",
			relationshipTypes,
			"base",
			"extension",
			"extensionPoint" };
	private static Object[] includeTypes =
		new Object[] {
			"Include",
			relationshipTypes,
			"addition",
			"base" };
	private static Object[] extensionPointTypes =
		new Object[] {
			"ExtensionPoint",
			modelElementTypes,
			"useCase" };
	private static Object[] elementImportTypes =
		new Object[] {
			"ElementImport",
			elementTypes,
			"package",
			"importedElement" };
	/**
	 * Package combines Namespace and GeneralizableElement, and Model and Subsystem reach both
	 * through it.
	 */
	private static Object[] packageTypes =
		new Object[] {
			"Package",
			namespaceTypes,
			generalizableTypes };
	private static Object[] modelTypes =
		new Object[] { "Model", packageTypes };
	private static Object[] subsystemTypes =
		new Object[] {
			"Subsystem",
			packageTypes,
			classifierTypes };
	/**
	 * Diagram and DiagramElement have no supertype, so isKindOf reports them as no kind of
	 * Element; filterElement tests for them by exact name instead.
	 */
	private static Object[] diagramTypes =
		new Object[] { "Diagram" };
	private static Object[] diagramElementTypes =
		new Object[] { "DiagramElement" };

	/**
	 * Master list read by buildElementNames, buildHierarchy and buildTypeOwners; a descriptor
	 * appearing only nested inside another is not registered as a type of its own. It is declared
	 * after all the descriptors because static initializers run in text order, and an earlier
	 * position would capture null entries.
	 */
	private static Object[] allTypes =
		new Object[] {
			elementTypes,
			modelElementTypes,
			generalizableTypes,
			namespaceTypes,
			classifierTypes,
			classTypes,
			dataTypeTypes,
			featureTypes,
			structuralFeatureTypes,
			associationEndTypes,
			interfaceTypes,
			constraintTypes,
			relationshipTypes,
			associationTypes,
			attributeTypes,
			behavioralFeatureTypes,
			operationTypes,
			parameterTypes,
			methodTypes,
			generalizationTypes,
			associationClassTypes,
			dependencyTypes,
			usageTypes,
			bindingTypes,
			componentTypes,
			nodeTypes,
			permissionTypes,
			commentTypes,
			flowTypes,
			elementResidenceTypes,
			primitiveTypes,
			stereotypeTypes,
			taggedValueTypes,
			multiplicityTypes,
			multiplicityRangeTypes,
			expressionTypes,
			booleanExpressionTypes,
			procedureExpressionTypes,
			objectSetExpressionTypes,
			actionExpressionTypes,
			timeExpressionTypes,
			argListsExpressionTypes,
			useCaseTypes,
			actorTypes,
			extendTypes,
			includeTypes,
			extensionPointTypes,
			elementImportTypes,
			packageTypes,
			modelTypes,
			subsystemTypes,
			diagramTypes,
			diagramElementTypes };

	/**
	 * Each row holds a tag short name, the text to find in that tag's line, and its replacement,
	 * applied by normalizeTag outside quoted values. For example, in an AssociationEnd line
	 * "type=" becomes "participant =", and both the spaced and unspaced forms of the attribute are
	 * listed so that either spelling is caught.
	 */
	private static String[][] replacementRules = {
		{ "DataType", "DataType", "Primitive" },
		{ "Abstraction", "Abstraction", "Usage" },
		{ "AssociationEnd.type", "AssociationEnd.type", "AssociationEnd.participant" },
		{ "AssociationEnd", "type =", "participant =" },
		{ "AssociationEnd", "type=", "participant =" },
		};
	/**
	 * Built lazily by normalizeTag on its first call; maps a tag short name to a map from text to
	 * replace to its replacement.
	 */
	private static HashMap replacementMap = null;

	/**
	 * Tag short names, matched case-insensitively, for which writeStereotype adds a stereotype
	 * block with the name in the second column.
	 */
	private static String[][] tagNameMappings = {
		{"Interface", "interface"},
		{"Actor", "actor"}
	};
	

	/**
	 * Maps an xmi.id to the full tag name of the element that declares it, such as "UML:Class"; it
	 * is supplied by init, set to null by reset, and used to resolve every idref that gets
	 * written.
	 */
	private static HashMap idToElement = null;
	/**
	 * Set of known short type names, with each name stored as both key and value so that a get can
	 * serve as a membership test.
	 */
	private static HashMap elementNames = null;
	/**
	 * Type name to a set holding that name and every ancestor name, so a kind test is a single
	 * lookup.
	 */
	private static HashMap typeHierarchy = null;
	/**
	 * Type name to a map from each role it has, its own or inherited, to the name of the
	 * descriptor that declares the role; for Class, "generalization" maps to
	 * "GeneralizableElement" and "clientDependency" to "ModelElement".
	 */
	private static HashMap typeOwners = null;
	/**
	 * Generalization id to a two-item array of child id and parent id; recordGeneralization
	 * creates it, so it must have run before isSkippedGeneralization reads the map.
	 */
	private static HashMap generalizationPairs = null;
	/**
	 * Numbers the temporary ids made by addTempId; init sets it back to zero, so each pass starts
	 * again at temp_0.
	 */
	private static int tempIdCounter = 0;

	/**
	 * The three lookup tables are built once and kept for later passes, while the id map is
	 * replaced and the temporary-id counter restarted on every call.
	 */
	public static void init(HashMap idToElementMap) {
		idToElement = idToElementMap;
		if (elementNames == null)
			buildElementNames();
		if (typeHierarchy == null)
			buildHierarchy();
		if (typeOwners == null)
			buildTypeOwners();
		tempIdCounter = 0;
	}
	
	private static void buildElementNames() {
		elementNames = new HashMap();
		int length = allTypes.length;
		for (int i = 0; i< length; i++) {
			// Each allTypes entry is cast to a descriptor array whose first item is its name.
			String name = (String)((Object[])allTypes[i])[0];
			elementNames.put(name, name);
		}
	}
	
	/**
	 * Takes a tag with or without a prefix and keeps only the part before the first dot, so
	 * "UML:AssociationEnd.participant" is checked as "AssociationEnd". The XMI test looks at the
	 * unstripped tag, so lines such as "XMI.content" are accepted as well. elementNames must
	 * already be built by init.
	 */
	public static boolean isKnownElement(String tag) {
		String name =stripPrefix(tag);
		
		// if name has '.' chop it (assume its either an attribute or association end)
		int dot = name.indexOf(".");
		if (dot != -1)
			name = name.substring(0, dot);

		if (elementNames.get(name) != null) {
			return true;
		} else {
			if (tag.startsWith("XMI")) {
				return true;
			} else {
				return false;
			}
		}
	}

	private static void buildTypeOwners() {
		typeOwners = new HashMap();
		int length = allTypes.length;
		for (int i=0; i<length; i++) {
			Object[] type = (Object[])allTypes[i];
			String name = (String)type[0];
			HashMap map = new HashMap();
			collectOwners(type, map);
			typeOwners.put(name, map);
		}		
	}
	
	/**
	 * Walks a descriptor depth first: its own role strings map to its own name, and nested arrays
	 * recurse with their own name, so each role ends up mapped to the type that declares it.
	 */
	private static void collectOwners(Object[] type, HashMap map) {
		String name = (String)type[0];
		for (int i=1; i<type.length; i++) {
			Object elem = type[i];			
			if (elem instanceof String)
				map.put((String)elem, name);
			else
				collectOwners((Object[])elem, map);
		}
	}
	
	private static void buildHierarchy() {
		typeHierarchy = new HashMap();
		int length = allTypes.length;
		for (int i=0; i<length; i++) {
			Object[] type = (Object[])allTypes[i];
			String name = (String)type[0];
			HashMap map = new HashMap();
			collectHierarchy(type, map);
			typeHierarchy.put(name, map);
		}		
	}

	/**
	 * Puts the type's own name into the set first, so isKindOf(x, x) is true for every registered
	 * type; role strings are skipped and only the nested supertype arrays are followed.
	 */
	private static void collectHierarchy(Object[] type, HashMap map) {
		String name = (String)type[0];
		map.put(name, name);
		for (int i=1; i<type.length; i++) {
			Object elem = type[i];			
			if (!(elem instanceof String))
				collectHierarchy((Object[])elem, map);
		}
	}

	/**
	 * Each stack holds xmi.id strings. The namespace, model-element, association-end and
	 * behavioral-feature stacks are pushed by elements that carry ids; the others are filled by
	 * pushOwnerStacks when an id-less role wrapper tag opens, and emptied again by popOwnerStacks.
	 */
	private static ArrayStack namespaceStack = new ArrayStack();
	private static ArrayStack ownedElementStack = new ArrayStack();
	private static ArrayStack featureStack = new ArrayStack();
	private static ArrayStack associationEndStack = new ArrayStack();
	private static ArrayStack behavioralFeatureStack = new ArrayStack();
	private static ArrayStack parameterStack = new ArrayStack();
	private static ArrayStack modelElementStack = new ArrayStack();
	private static ArrayStack stereotypeStack = new ArrayStack();
	
	/**
	 * Clears only the id map and the stacks; the lookup tables, generalizationPairs,
	 * skipQualifiers and the temp-id counter are kept.
	 */
	public static void reset() {
		idToElement = null;
		namespaceStack.clear();
		ownedElementStack.clear();
		featureStack.clear();
		associationEndStack.clear();
		behavioralFeatureStack.clear();
		parameterStack.clear();
		modelElementStack.clear();
		stereotypeStack.clear();
	}

	/**
	 * Expects a short name with no prefix and returns false when the hierarchy has not been built
	 * or the tag is not a registered type; for example, isKindOf("Operation", "Feature") is true
	 * through BehavioralFeature.
	 */
	public static boolean isKindOf(String tag, String kind) {
		boolean kindOf = false;
		if (typeHierarchy != null) {
			HashMap map = (HashMap)typeHierarchy.get(tag);
			if (map != null) {
				Object result = map.get(kind);
				if (result != null)
					return true;
				else
					return false;
			}
		}
		return kindOf;
	}
	
	/**
	 * Removes everything up to and including the first colon, so "UML:Class" becomes "Class" and a
	 * name without a colon is returned unchanged.
	 */
	private static String stripPrefix(String tag) {
		int colon = tag.indexOf(":");
		if (colon != -1)
			return tag.substring(colon + 1);
		else
			return tag;
	}
	
	/**
	 * TaggedValue is matched case-insensitively and always counts as an Element here, while
	 * isModelElement always excludes it; as a result a tagged value can get a temporary id but is
	 * never pushed on modelElementStack and never gets a namespace back-reference.
	 */
	private static boolean isElement(String tag) {
		String name =stripPrefix(tag);
		if (name.equalsIgnoreCase("TaggedValue"))
			return true;
		else		
			return isKindOf(name, "Element");
	}
	
	private static boolean isModelElement(String tag) {
		String name =stripPrefix(tag);
		if (name.equalsIgnoreCase("TaggedValue"))
			return false;
		else
			return isKindOf(name, "ModelElement");
	}
	
	private static boolean isNamespace(String tag) {
		return isKindOf(stripPrefix(tag), "Namespace");
	}
	
  public static boolean isPackage(String tag) {
		return isKindOf(stripPrefix(tag), "Package");
	}
	
	/**
	 * An exact, case-sensitive match with no prefix, so callers pass names that have already gone
	 * through stripPrefix.
	 */
	public static boolean isQualifierEnd(String tag) {
		if (tag != null)
			return tag.equals("AssociationEnd.qualifier");
		else
			return false;
	}
	
	public static boolean isStereotype(String tag) {
		return isKindOf(stripPrefix(tag), "Stereotype");
	}

	private static boolean isFeature(String tag) {
		return isKindOf(stripPrefix(tag), "Feature");
	}
	
	private static boolean isBehavioralFeature(String tag) {
		return isKindOf(stripPrefix(tag), "BehavioralFeature");
	}
	
	private static boolean isAssociationEnd(String tag) {
		return isKindOf(stripPrefix(tag), "AssociationEnd");
	}
	
	private static boolean isAttribute(String tag) {
		return isKindOf(stripPrefix(tag), "Attribute");
	}
	
  public static boolean isClassifier(String tag) {
		return isKindOf(stripPrefix(tag), "Classifier");
	}

	private static boolean isDataType(String tag) {
		return isKindOf(stripPrefix(tag), "DataType");
	}

	public static boolean isGeneralization(String tag) {
		return isKindOf(stripPrefix(tag), "Generalization");
	}

	public static boolean isParameter(String tag) {
		return isKindOf(stripPrefix(tag), "Parameter");
	}
	
	public static boolean isTaggedValue(String tag) {
		return isKindOf(stripPrefix(tag), "TaggedValue");
	}
	
	public static boolean isDependency(String tag) {
		return isKindOf(stripPrefix(tag), "Dependency");
	}
	
	public static boolean isDiagram(String tag) {
		return stripPrefix(tag).equals("Diagram");
	}

	public static boolean isDiagramElement(String tag) {
		return stripPrefix(tag).equals("DiagramElement");
	}
	
	/**
	 * Groups the rules by owner tag; several rows with the same owner share one inner map, which
	 * is keyed by the text to find.
	 */
	private static void buildReplacements() {
		replacementMap = new HashMap();
		for (int i=0; i<replacementRules.length; i++) {
			String ownerName = replacementRules[i][0];
			HashMap map = null;
			if (replacementMap.get(ownerName) == null) {
				map = new HashMap();
				replacementMap.put(ownerName, map);
			} else {
				map = (HashMap)replacementMap.get(ownerName);
			}
			map.put(replacementRules[i][1], replacementRules[i][2]);
			replacementMap.put(ownerName,map);
		}
	}
	
	/**
	 * True if "/>" appears anywhere in the line, including inside an attribute value.
	 */
	public static boolean isEmptyElementTag(String line) {
		int closer = line.indexOf("/>");
		if (closer != -1)
			return true;
		else
			return false;
	}
	
	/**
	 * Cuts the line at the first "/>" and adds ">", so `<UML:Class xmi.id="a"/>` becomes
	 * `<UML:Class xmi.id="a">` and any text after the "/>" is dropped.
	 */
	public static String toOpenTag(String line) {
		int closer = line.indexOf("/>");
		if (closer != -1) {
			line = line.substring(0, closer) + ">";
		}
		return line;
	}
	
	/**
	 * Returns null for comment lines, end tags and lines with no "<". Otherwise the name runs from
	 * "<" to the first space, or to ">" when there is no space, and a trailing slash is trimmed,
	 * so "<UML:Class/>" gives "UML:Class".
	 */
	public static String readTagName(String line) {
		String tagName = null;
		int comment = line.indexOf("<!--");
		if (comment != -1)
			return tagName;
		int firstBracket = line.indexOf("<");
		if (firstBracket != -1) {
			int firstSpace = line.indexOf(" ", firstBracket + 1);
			if (firstSpace == -1)
				firstSpace = line.indexOf(">", firstBracket + 1);
			if (firstSpace != -1) {
				tagName = line.substring(firstBracket + 1, firstSpace);
				if (tagName.startsWith("/"))
					tagName = null;
				else if (tagName.endsWith("/")) {
					tagName = tagName.substring(0, tagName.length() -1);
				}
			}
		}
		return tagName;
	}
	
	/**
	 * Returns the text between the first "</" and the next ">", for example "UML:Class" from
	 * "</UML:Class>", or null when either is missing.
	 */
	public static String readEndTagName(String line) 
	{
		String tagName = null;
		int firstBracket = line.indexOf("</");
		if (firstBracket != -1) {
			int closerBracket = line.indexOf(">",firstBracket + 2);
			if (closerBracket != -1) {
				tagName = line.substring(firstBracket + 2, closerBracket);
			}
		}
		return tagName;
	}
	
	public static boolean hasQuote(String line) {
		int quote = line.indexOf("\"");
		if (quote == -1)
			quote = line.indexOf("'");
		if (quote == -1)
			return false;
		else
			return true;
	}

	/**
	 * Prefers xmi.id and falls back to xmi.idref. Because indexOfAttribute needs a space or "="
	 * right after the name, a search for "xmi.id" does not match inside "xmi.idref".
	 */
	public static String getIdValue(String line) {
		int index = indexOfId(line);
		if (index == -1)
			index = indexOfIdRef(line);
		if (index == -1)
			return null;
		else
			return readQuotedValue(line, index);
	}
	
	public static int indexOfIdRef(String line) {
		return indexOfAttribute(line, "xmi.idref");
	}
	
	public static int indexOfId(String line) {
		return indexOfAttribute(line, "xmi.id");
	}

	public static int indexOfVisibility(String line) {
		return indexOfAttribute(line, "visibility");
	}
	
	public static int indexOfClient(String line)
	{
		return indexOfAttribute(line, "client");
	}
	
	public static int indexOfSupplier(String line)
	{
		return indexOfAttribute(line, "supplier");
	}
	
	public static int indexOfName(String line)
	{
		return indexOfAttribute(line, "name");
	}
  
	/**
	 * A plain substring search that first tries the name followed by a space and then the name
	 * followed by "="; the first occurrence is used even if it sits inside a longer attribute name
	 * or a quoted value.
	 */
	public static int indexOfAttribute(String line, String attribute) {
		int index = line.indexOf(attribute + " ");
    if (index == -1)
			index = line.indexOf(attribute + "=");
		return index;
	}

	public static String readQuotedValue(String line, int start) {
		String result = null;
		int indexStart = 0;
		int indexEnd = -1;

		// indexOf returns -1 when no quote is found, so a start of 0 after the +1 means no double
		// quote; only then are single quotes tried. For `name="A"` with start at "name", the value
		// is "A", an empty pair of quotes gives "", and an unclosed quote gives null.
		indexStart = line.indexOf("\"", start) + 1;
		if (indexStart == 0) {
			indexStart = line.indexOf("'", start) + 1;
			if (indexStart != 0)
				indexEnd = line.indexOf("'", indexStart);
		} else {
			indexEnd = line.indexOf("\"", indexStart);
		}
		if (indexStart != 0 && indexEnd >= indexStart) {
			result = line.substring(indexStart, indexEnd);
		}
		return result;
	}
	
	/**
	 * Finds the value the same way readQuotedValue does and swaps only the text between the
	 * quotes; if no closed quoted value follows start, the line comes back unchanged.
	 */
	public static String replaceQuotedValue(String line, int start, String replace) {
		int indexStart = 0;
		int indexEnd = -1;

		indexStart = line.indexOf("\"", start) + 1;
		if (indexStart == 0) {
			indexStart = line.indexOf("'", start) + 1;
			if (indexStart != 0)
				indexEnd = line.indexOf("'", indexStart);
		} else {
			indexEnd = line.indexOf("\"", indexStart);
		}
		if (indexStart != 0 && indexEnd >= indexStart) {
			line = line.substring(0, indexStart) + replace + line.substring(indexEnd);
		}
		return line;
	}

	/**
	 * Runs three steps in order: the tag name is rewritten by normalizeName, then the replacement
	 * rules for the resulting short name are applied, and finally isRoot is cleared on
	 * classifiers. For a DataType line the rule turns "<UML:DataType" into "<UML:Primitive", and
	 * the classifier test then runs on the updated tag name.
	 */
	public static String normalizeTag(String line, String tagName) {
		String newTagName = normalizeName(tagName);
		if (!newTagName.equals(tagName)) {
			line = replaceOutsideQuotes(line, tagName, newTagName);
			tagName = newTagName;
		}
		
		String shortName = stripPrefix(tagName);
		if (replacementMap == null) {
			buildReplacements();
		}
		HashMap map = (HashMap)replacementMap.get(shortName);
		if (map != null) {
			Iterator iter = map.keySet().iterator();
			while (iter.hasNext()) {
				String key = (String)iter.next();
				line = replaceOutsideQuotes(line, key, (String)map.get(key));
			}
		}
		if (isClassifier(tagName))
			line = clearIsRoot(line);
		return line;
	}

	private static String normalizeName(String line)
	{
		// Names that contain "XMI" anywhere are left alone.
		if (line.indexOf("XMI") != -1)
			return line;
			
		String REPLACE = "UML";
		String REPLACED = "Foundation.Core";
		
		// A name with the "Foundation.Core." prefix gets that prefix replaced by "UML:", so
		// "Foundation.Core.Class" becomes "UML:Class" and the dotted rule below no longer applies
		// because a colon is now present.
		if (line.startsWith(REPLACED + ".")) {
			int length = REPLACED.length() + 1;
			line = REPLACE + ":" + line.substring(length);
		}
		
		int colon = line.indexOf(":");
		int period = line.indexOf(".");
		// A dotted name with no colon keeps only its last segment, and it also keeps the segment
		// before that as a prefix when the last segment is all lowercase, so "A.B.Item" becomes
		// "UML:Item" while "A.Item.role" becomes "UML:Item.role".
		if (colon == -1 && period != -1) {
			// no prefix- build it
			int lastPeriod = line.lastIndexOf(".");
			int secondToLastPeriod = line.lastIndexOf(".", lastPeriod -1);
			String prefix = "";
			String name = "";
			if (secondToLastPeriod != -1) {
				prefix = line.substring(secondToLastPeriod + 1, lastPeriod) + ".";
			}
			name =  line.substring(lastPeriod + 1);
			// if name is in lowercase, disregard the prefix
			if (!name.equals(name.toLowerCase())) {
				prefix = "";
			}
			line = REPLACE + ":" + prefix + name;
		}
		return line;		
	}
	
	/**
	 * Reads the isRoot value and writes "false" only when the value is exactly "true"; lines that
	 * have no isRoot attribute are returned unchanged.
	 */
	private static String clearIsRoot(String line)
	{
		// if tag has attribute isRoot = "true", change it to "false"
		int attr = indexOfAttribute(line, "isRoot");
		if (attr != -1) {
			if (readQuotedValue(line, attr).equals("true"))
				line = replaceQuotedValue(line, attr, "false");
		}
		return line;
	}

	/**
	 * Skips occurrences of the key that isInsideQuotes reports as quoted, replaces the first one
	 * outside quotes, then recurses on the whole new line until none is left outside quotes. The
	 * replacement must not contain the key, or the recursion would not end. For `<UML:DataType
	 * name="DataType">` with DataType replaced by Primitive, only the tag name changes.
	 */
	private static String replaceOutsideQuotes(String line, String key, String replace) {
		int pos = line.indexOf(key);
		if (pos == -1)
			return line;
		while(true) {
			boolean inside = isInsideQuotes(line, pos);
			if (inside) {
				pos = line.indexOf(key, pos+1);
				if (pos == -1)
					break;
			} else {
				break;
			}
		}
		if (pos != -1) {
			line = line.substring(0, pos) + replace + line.substring(pos + key.length());
			return replaceOutsideQuotes(line, key, replace);
		}
		return line;
	}
	
	/**
	 * Scans the line for regions: single-quoted first, else double-quoted, else the text between
	 * ">" and the next "<". After each region it searches again from that region's end, and the
	 * result is true only when pos lies strictly inside one of them. In `<UML:Primitive
	 * name="DataType">` the quote is at index 20, so position 21 is inside and position 5 is not.
	 */
	private static boolean isInsideQuotes(String line, int pos) {
		int start = line.indexOf("'");
		int end = -1;
		if (start == -1) {
			start = line.indexOf("\"");
			if (start == -1) {
				start = line.indexOf(">");
				if (start == -1)
					return false;
				else
					end = line.indexOf("<", start + 1);
			} else {
				end = line.indexOf("\"", start + 1);
			}
		} else {
			end = line.indexOf("'", start +1);
		}
		if (end == -1)
			return false;

		boolean result = false;
		int _start = start;
		int _end = end;
		// The loop stops once a region starts at or after pos, or when no further region, or no
		// closing mark for one, can be found.
		while(_start < pos) {
			if (pos > _start && pos < _end) {
				result = true;
				break;
			}
			_start = line.indexOf("'", _end + 1);
			if (_start == -1) {
				_start = line.indexOf("\"", _end + 1);
				if (_start == -1) {
					_start = line.indexOf(">", _end + 1);
					if(_start == -1)
						break;
					_end = line.indexOf("<", _start + 1);			
				}
				else
					_end = line.indexOf("\"", _start + 1);
			}
			else
				_end = line.indexOf("'", _start + 1);
			if (_end == -1)
				break;
		}
		return result;
	}
	
	/**
	 * Maps a back-reference role to the stack whose top id is the owner that writeBackReference
	 * writes for that role.
	 */
	static private Object[][] ownerStackLinks =
		new Object[][] {
			{ "ModelElement.namespace", ownedElementStack},
			{ "Feature.owner", featureStack},
			{ "Attribute.associationEnd", associationEndStack},
			{ "Parameter.behavioralFeature", parameterStack},
			{ "Stereotype.extendedElement", stereotypeStack}};

	/**
	 * Maps a role wrapper tag to a source stack at index 1 and target stacks from index 2 onward;
	 * when the wrapper opens, the source's top id is pushed on every target. Inside a package's
	 * Namespace.ownedElement, for instance, ownedElementStack's top becomes the package id, which
	 * a nested class then writes as its ModelElement.namespace. Like ownerStackLinks, this table
	 * must stay below the stack fields so it does not capture nulls.
	 */
	static private Object[][] stackLinks =
		new Object[][] {
			{ "Namespace.ownedElement", namespaceStack, ownedElementStack},
			{
				"Classifier.feature",
				namespaceStack,
				ownedElementStack,
				featureStack},
			{
				"BehavioralFeature.parameter",
				behavioralFeatureStack,
				parameterStack },
			{
				"ModelElement.stereotype",
				modelElementStack,
				stereotypeStack }
		};

	/**
	 * Returns null when the line has been written here; returns the line itself when it has no id
	 * and is not an element, so the caller deals with it; and returns "NEED_TO_SKIP_TO_THE_END"
	 * when a parameter is not inside a classifier.
	 */
	public static String filterElement(String line, String tagName, Writer writer) throws IOException {
		String normalizedTagName = stripPrefix(tagName);
		
		
		
		int idIndex = indexOfId(line);
		// Elements, diagrams and diagram elements with no xmi.id get a temporary one; if addTempId
		// cannot insert it, idIndex stays -1 and the line is handled as a role wrapper.
		if (idIndex == -1 &&
		    (isElement(normalizedTagName) || isDiagram(normalizedTagName) || isDiagramElement(normalizedTagName))) {
			line = addTempId(line);
			idIndex = indexOfId(line);
		}
		if (idIndex != -1) {
			boolean toClose = false;
			// A self-closing element is reopened here so the expanded children can be written
			// inside it, and its close tag is written at the end of this method; the close tag
			// always uses the UML prefix with the short name.
			if (isEmptyElementTag(line)) {
				line = toOpenTag(line);
				toClose = true;
			}
			String tagToClose = null;
			if (toClose) {
				tagToClose = "</UML:" + normalizedTagName + ">";
			}
			
			// These flags record which stacks this element pushed, because a self-closing element
			// gets no endElement call and must pop them itself further down.
			boolean isModel = false;
			if (isModelElement(normalizedTagName)) {
				isModel = true;
				String id = readQuotedValue(line, idIndex);
				modelElementStack.push(id);
			}

			boolean isNamespace = false;
			if (isNamespace(normalizedTagName)) {
				isNamespace = true;
				String id = readQuotedValue(line, idIndex);
				namespaceStack.push(id);
			}
			
			if (isAssociationEnd(normalizedTagName)) {
				String id = readQuotedValue(line, idIndex);
				associationEndStack.push(id);
			}
			
			boolean isBehavioral = false;
			if (isBehavioralFeature(normalizedTagName)) {
				isBehavioral = true;
				String id = readQuotedValue(line, idIndex);
				behavioralFeatureStack.push(id);
			}
			
			// A parameter is kept only when the id on top of namespaceStack maps to a classifier
			// tag in idToElement.
			if (isParameter(normalizedTagName)) {
				String nsId = (String)namespaceStack.peek();
				if (!isClassifier((String)idToElement.get(nsId)))
					return "NEED_TO_SKIP_TO_THE_END";
			}

      // Under the import-mode flag, a dependency whose client and supplier ids both start with
      // "EAID_" has both rewritten to "EAPK_" with the same suffix, so client="EAID_12" becomes
      // "EAPK_12". In either mode a package with an empty name gets a placeholder name, and the
      // placeholder differs between the two modes.
      if(AppContext.eaImportMode){
        if (isDependency(normalizedTagName)) {
          int client = indexOfClient(line);
          int supplier = indexOfSupplier(line);
          String clientID = readQuotedValue(line, client);
          String supplierID = readQuotedValue(line, supplier);

          if(clientID.startsWith("EAID_") && supplierID.startsWith("EAID_")){
            clientID = clientID.substring(5);
            line = replaceQuotedValue(line, client, "EAPK_" + clientID);
            supplierID = supplierID.substring(5);
            line = replaceQuotedValue(line, supplier, "EAPK_" + supplierID);
          }

        }
        else if(isPackage(normalizedTagName)){
          int name = indexOfName(line);
          String nameString = readQuotedValue(line, name);
          if(nameString.equals("")){
            line = replaceQuotedValue(line, name, "eXquto_package");
          }
        }
      }
      else{
        if(isPackage(normalizedTagName)){
          int name = indexOfName(line);
          String nameString = readQuotedValue(line, name);
          if(nameString.equals("")){
            line = replaceQuotedValue(line, name, "no_name_package");
          }
        }
      }
			// Output order for an expanded element: the tag line, then owner back-references, the
			// stereotype block, visibility, the reference roles and, for self-closing input, the
			// close tag.
			if (!isDiagramElement(normalizedTagName)) {
				writer.write(line + "\n");
				// Data types never get a namespace back-reference, and no model element gets one
				// while a qualifier end is open.
				if (isModelElement(normalizedTagName) && !isDataType(normalizedTagName) && !skipQualifiers) {
					writeBackReference(writer, "ModelElement.namespace");
				}
				if (isFeature(normalizedTagName)) {
					writeBackReference(writer, "Feature.owner");
					// if qualifier attribute or qualifier end,
					if (isAttribute(normalizedTagName) && skipQualifiers) {
						writeBackReference(writer, "Attribute.associationEnd");
					}
				}

				if (isParameter(normalizedTagName))
					writeBackReference(writer, "Parameter.behavioralFeature");

				// A stereotype line that already carries an extendedElement attribute gets that
				// reference from writeAssociations, so the back-reference is written only when
				// that attribute is absent.
				if (isStereotype(normalizedTagName))
					if (line.indexOf("extendedElement") == -1)
						writeBackReference(writer, "Stereotype.extendedElement");

				writeStereotype(line, normalizedTagName, writer);
				if (isModelElement(normalizedTagName))
					writeVisibility(line, writer);
				
				//write out associations
				writeAssociations(line, normalizedTagName, writer);
				if (toClose) {
					writer.write(tagToClose + "\n");
					if (isModel)
						modelElementStack.pop();
					if (isNamespace)
						namespaceStack.pop();

					if (isBehavioral)
						behavioralFeatureStack.pop();
				}
				line = null;
			} else {
				// A diagram element is not expanded; it is written only when its subject is empty
				// or resolves to a known element, and otherwise it is dropped.
				boolean hasSubject = hasSubjectRef(line);
				if (hasSubject)
					writer.write(line + "\n");
				if (hasSubject && toClose)
					writer.write(tagToClose + "\n");
				line = null;
			}
		} else {
			// An id-less tag that is not an element is taken as a role wrapper, and its stack
			// links are applied so the elements nested inside see their owner.
			pushOwnerStacks(normalizedTagName);
			if (isQualifierEnd(normalizedTagName))
				skipQualifiers = true;
		}
		return line;
	}
	
	/**
	 * Inserts the id right after the tag name, found as the first space, "/" or ">" after the
	 * first colon; lines without a colon are returned unchanged. With the counter at 3,
	 * `<UML:Class name="A">` becomes `<UML:Class xmi.id = "temp_3"  name="A">`.
	 */
	private static String addTempId(String line) {
		int colon = line.indexOf(":");
		if (colon == -1) {
			return line;
		}
	
		int idPosition = line.indexOf(" ", colon + 1);
		if (idPosition == -1) {
			idPosition = line.indexOf("/", colon + 1);
			if(idPosition == -1)
				idPosition = line.indexOf(">", colon + 1);		
		}
		if (idPosition == -1) {
			return line;
		}
		String part1 = line.substring(0, idPosition);
		String part2 = line.substring(idPosition);
		String insert = " xmi.id = \"" + "temp_" + String.valueOf(tempIdCounter ) + "\" ";
		tempIdCounter++;
		return part1 + insert + part2;
	}

	/**
	 * True only when the modelElement attribute holds an id that maps to a known element tag.
	 */
	public static boolean referencesIncludedElement(String line) {
		int attrib = indexOfAttribute(line, "modelElement");
		if (attrib == -1)
			return false;
		String value = readQuotedValue(line, attrib);
		String element = (String)idToElement.get(value);
		if (element != null) {
			if (isKnownElement(element))
				return true;
			else
				return false;
		} else {
			return false;
		}
	}
	
	/**
	 * An empty subject value counts as present, while a non-empty value must resolve to a known
	 * element tag.
	 */
	public static boolean hasSubjectRef(String line) {
		int attrib = indexOfAttribute(line, "subject");
		if (attrib == -1)
			return false;
		String value = readQuotedValue(line, attrib);
		if (value.equals(""))
			return true;

		String element = (String)idToElement.get(value);
		if (element != null) {
			if (isKnownElement(element))
				return true;
			else
				return false;
		} else {
			return false;
		}
	}
	
	/**
	 * For each role the tag has, its own or inherited, an attribute of that name is read as a
	 * space-separated id list. Ids that do not resolve to known elements are dropped, and the
	 * wrapper is written only if at least one id survives. A Class with generalization="g1 g2",
	 * where only g1 maps to "UML:Generalization", gets a UML:GeneralizableElement.generalization
	 * wrapper holding a single idref to g1. Roles come out in HashMap order.
	 */
	private static void writeAssociations(String line, String normalizedTagName, Writer writer) throws IOException {
		if (typeOwners != null) {
			HashMap map = (HashMap)typeOwners.get(normalizedTagName);
			if (map != null) {
				Iterator it = map.keySet().iterator();
				while (it.hasNext()) {
					String key = (String)it.next();
					// find out if there are such attributes
					int attr = indexOfAttribute(line, key);
					if (attr != -1) {						
						// skip interface-to-class generalizations
						if (isSkippedGeneralization(key, line))
							continue;
						
						String value = readQuotedValue(line, attr);
						// Splitting on a single space means that doubled spaces produce empty ids,
						// which find nothing in the map and are skipped.
						String[] values = value.split(" "); 
						
						int count = 0;
						for (int i = 0; i< values.length; i++) {
							String id = values[i];
							String element = (String)idToElement.get(id);
							if (element != null) {
								if (isKnownElement(element))
									count++;
							}
						}
						Object result = map.get(key);
						if (result != null && count > 0) {
							String ownerName = (String)result;
							String uml =  ownerName + "." + key;
							String tagBrackets = "UML:" + uml;
							writer.write("<" + tagBrackets + ">\n");
							
							for (int i = 0; i< values.length; i++) {
								String id = values[i];
								String element = (String)idToElement.get(id);
								if (element != null) {
									if (isKnownElement(element))
										writer.write("  <" + element + " xmi.idref=\"" + id + "\"/>\n");
								}
							}
							writer.write("</" + tagBrackets + ">\n");
						}
					}
				}
			}
		}
	}
	
	/**
	 * Only the generalization role is ever skipped, and the whole attribute value is used as one
	 * key, so a value listing several ids finds no recorded pair.
	 */
	private static boolean isSkippedGeneralization(String role, String line)
	{
		if (role.equals("generalization")) {
			int pos = indexOfAttribute(line, role);
			String value = readQuotedValue(line, pos);
			String[] values = (String[])generalizationPairs.get(value);
			if (values != null) {
				if (values.length == 2)
					return isInterfaceToClass(values[0], values[1]);
			}
		}
		return false;
	}
	
	/**
	 * Must be called for every end tag whose start went through filterElement without being
	 * self-closing, including role wrappers, so the stack pushes and pops stay paired.
	 */
	public static String endElement(String line, String tagName) {
		String normalizedTagName = stripPrefix(tagName);
		
		// For a data type the end tag is renamed as well, for example "</UML:DataType>" becomes
		// "</UML:Primitive>", and the name is read again; the is* tests below strip the "UML:"
		// prefix it now carries.
		if (isDataType(normalizedTagName)) {
			line = normalizeTag(line, normalizedTagName);
			normalizedTagName = readEndTagName(line);
		} else if (isQualifierEnd(normalizedTagName)) {
			skipQualifiers = false;
		}

		boolean isNamespace = isNamespace(normalizedTagName);
		boolean isAssociationEnd = isAssociationEnd(normalizedTagName);

		if (isBehavioralFeature(normalizedTagName)) {
			behavioralFeatureStack.pop();
		}
		
		if (isModelElement(normalizedTagName))
			modelElementStack.pop();

		// Namespaces and role wrappers are handled in separate branches; wrappers such as
		// "Namespace.ownedElement" are not registered types, so they fall through to
		// popOwnerStacks.
		if (isNamespace)
			namespaceStack.pop();
		else {
			if (isAssociationEnd)
				associationEndStack.pop();
			popOwnerStacks(normalizedTagName);
		}

		return line;
	}
	
	/**
	 * Finds the stack for the role by a case-insensitive match and writes nothing when that stack
	 * is empty or its top id does not resolve to a known element. For "Feature.owner" with top
	 * "c1" mapped to "UML:Class", it writes a UML:Feature.owner wrapper around `<UML:Class
	 * xmi.idref="c1"/>`.
	 */
	private static void writeBackReference(Writer writer, String role) throws IOException {
		ArrayStack stack = null;
		for (int i=0; i<ownerStackLinks.length; i++) {
			if (((String)ownerStackLinks[i][0]).equalsIgnoreCase(role)) {
				stack =(ArrayStack)ownerStackLinks[i][1];
			}
		}
		if (stack == null)
			return;
		if (stack.size() > 0) {
			String id = (String)stack.peek();
			String value = (String)idToElement.get(id);
			if (value != null && isKnownElement(value)) {
				writer.write("<UML:" + role + ">\n");
				writer.write("  <" + value + " xmi.idref=\"" + id + "\"/>\n");
				writer.write("</UML:" + role + ">\n");
			}
		}
	}

	/**
	 * Roles missing from stackLinks are ignored. For "Classifier.feature" the id on top of
	 * namespaceStack is pushed on both ownedElementStack and featureStack.
	 */
	private static void pushOwnerStacks(String role) {
		ArrayStack owner = null;
		ArrayStack[] children = null;
		for (int i=0; i<stackLinks.length; i++) {
			if (((String)stackLinks[i][0]).equalsIgnoreCase(role)) {
				owner = (ArrayStack)stackLinks[i][1];
				children = new ArrayStack[stackLinks[i].length -2];
				for (int j=2; j<stackLinks[i].length; j++) {
					children[j-2] = (ArrayStack)stackLinks[i][j];
				}
			}
		}
		if (owner == null || children == null || children.length == 0)
			return;
		String id = (String)owner.peek();
		for (int i=0; i<children.length; i++) {
			children[i].push(id);
		}

	}

	/**
	 * Pops the same target stacks that pushOwnerStacks pushed for this role, so the two calls must
	 * come in pairs.
	 */
	private static void popOwnerStacks(String role) {
		ArrayStack[] children = null;
		for (int i=0; i<stackLinks.length; i++) {
			if (((String)stackLinks[i][0]).equalsIgnoreCase(role)) {
				children = new ArrayStack[stackLinks[i].length -2];
				for (int j=2; j<stackLinks[i].length; j++) {
					children[j-2] = (ArrayStack)stackLinks[i][j];
				}
			}
		}
		if (children == null || children.length == 0)
			return;
		for (int i=0; i<children.length; i++) {
			children[i].pop();
		}
	}
	
	// add visibility, if present
	private static void writeVisibility(String line, Writer writer) throws IOException {
		// The visibility value is copied as is into a ModelElement.visibility element.
		int idPosition = indexOfVisibility(line);		
		if (idPosition != -1) {
			String visibility = readQuotedValue(line, idPosition);
			writeVisibilityTag(writer, visibility);
		}
	}

	// add stereotype definition, if required
	private static void writeStereotype(String line, String normalizedTagName, Writer writer) throws IOException {
		// Applies only to tags listed in tagNameMappings; the element's full tag name is looked up
		// in idToElement by its own id.
		String stereotype = null;
		for (int i=0; i<tagNameMappings.length; i++) {
			if (tagNameMappings[i][0].equalsIgnoreCase(normalizedTagName))
				stereotype = tagNameMappings[i][1];
		}
		if (stereotype == null)	{
			return;
		}
		String id = readQuotedValue(line, indexOfId(line));
		String elementTagName = (String)idToElement.get(id);
		writeStereotypeBlock(writer, id, stereotype, elementTagName);
	}

	/**
	 * Writes the value in the xmi.value attribute of an empty UML:ModelElement.visibility element.
	 */
	private static void writeVisibilityTag(Writer writer, String value) throws IOException {
		writer.write("<UML:ModelElement.visibility xmi.value= \"" + value + "\"/>\n");
	}

	/**
	 * The stereotype gets the id of the element plus "-stereotype", for example "i7-stereotype",
	 * and its extendedElement points back at the element with that element's own tag.
	 */
	private static void writeStereotypeBlock(Writer writer, String id, String stereotype, String tag) throws IOException {
		writer.write("<UML:ModelElement.stereotype>\n");
		writer.write("  <UML:Stereotype xmi.id = \"" + id + "-stereotype" + "\" name = \"" + stereotype + "\">\n");
		writer.write("    <UML:Stereotype.extendedElement>\n");
		writer.write("      <" + tag + " xmi.idref = \"" + id + "\"/>\n");
		writer.write("    </UML:Stereotype.extendedElement>\n");
		writer.write("  </UML:Stereotype>\n");
		writer.write("</UML:ModelElement.stereotype>\n");
	}

	/**
	 * True only for a generalization that has both child and parent attributes and whose child is
	 * an Interface while its parent is a Class or an Actor.
	 */
	public static boolean isInterfaceGeneralization(String normalizedTagName, String line) {
		if (isGeneralization(normalizedTagName)) {
			int child = indexOfAttribute(line, "child");
			int parent = indexOfAttribute(line, "parent");
			if (child != -1 && parent != -1) {
				return isInterfaceToClass(readQuotedValue(line, child), readQuotedValue(line, parent));
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Both ids are expected to be present in idToElement; the tag names are compared after the
	 * prefix is stripped.
	 */
	private static boolean isInterfaceToClass(String child, String parent) {
		String childTag = stripPrefix((String)idToElement.get(child));
		String parentTag = stripPrefix((String)idToElement.get(parent));
		if (childTag.equals("Interface") && (parentTag.equals("Class") || parentTag.equals("Actor"))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The map is created on first use and never cleared by init or reset; a pair is stored only
	 * for generalization tags that have both ends, and a second call with the same id replaces the
	 * earlier pair.
	 */
	public static void recordGeneralization(String id, String normalizedTagName, String line) {
		if (generalizationPairs == null) {
			generalizationPairs = new HashMap();
		}
		if (isGeneralization(normalizedTagName)) {
			int child = indexOfAttribute(line, "child");
			int parent = indexOfAttribute(line, "parent");
			if (child != -1 && parent != -1) {
				String childRef = readQuotedValue(line, child);
				String parentRef = readQuotedValue(line, parent);
				String[] values = new String[2];
				values[0] = childRef;
				values[1] = parentRef;
				generalizationPairs.put(id, values);
			}
		}
	}
	
	/**
	 * True when a single line opens and closes the same element, as in
	 * `<UML:Expression.body>x</UML:Expression.body>`.
	 */
	public static boolean isClosedBy(String line)
	{
		String tag = readTagName(line);
		if (tag != null) {
			String closeTag = readEndTagName(line);
			if (closeTag != null)	{
				if (tag.equals(closeTag))
					return true;
			}
		}
		return false;
	}
}
