/*
 * Copies a set of source classifiers, their relations and their diagrams into new elements under
 * one namespace, in three calls whose order matters. convertElements returns the source-to-copy
 * map. convertRelations reads that map and records each copied association and generalization in
 * relationMap. convertDiagrams reads both the map and relationMap to redraw boxes and lines. The
 * protected create, collect and copy methods are the hooks through which a subclass changes what
 * each copy becomes, and the lookup cache existing is rebuilt after every new classifier.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.BinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUseCase;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 要素を別の種類の要素へ写す変換の手順です（ER から UML、要求からユースケースなど）。<br>
 * 分類子ごとに写しを作り（convertElements）、写した分類子どうしの関連と汎化を写し
 * （convertRelations）、図を写し（convertDiagrams）ます。写しは名前空間 namespace の下に作ります。
 * どう作るかの各段（createClassifier、collectMembers、createAttribute…）は UML のクラスを作る
 * 既定の振る舞いを持ち、サブクラスが変えます。呼ぶ側がトランザクションを開いています。
 */
public class ConversionTask {

    /** 写しを作るストア */
    protected EntityStore entityRoot;

    /** 写しを作る名前空間 */
    protected UNamespace namespace;

    /** サブクラスの写し方の選択（EntityConverter では論理名を使う時 true） */
    protected boolean mofAvailable;

    /** 写した関連と汎化（元 → 写し） */
    private final Map relationMap = new HashMap();

    /** 写した図（元 → 写し） */
    private final Map diagramMap = new HashMap();

    /** 名前空間にある分類子（名前 → 分類子） */
    private Map existing;

    /**
     * getParentNamespace is overridable and runs here, before any subclass constructor body, so an
     * override cannot rely on fields the subclass sets itself.
     */
    public ConversionTask(EntityStore store, UNamespace namespace, boolean mofAvailable) {
        this.entityRoot = store;
        this.namespace = getParentNamespace(namespace);
        this.mofAvailable = mofAvailable;
        SimpleUmlUtil.setEntityStore(store);
    }

    // ---- the steps the commands run

    /** 分類子を写します。戻り値は元から写しへの表です（写せなかったものは入りません）。 */
    public Map convertElements(Collection elements) {
        // A LinkedHashMap keeps the copies in input order. A source listed twice is converted
        // twice, and the map keeps the later copy.
        Map result = new LinkedHashMap();
        for (Iterator i = elements.iterator(); i.hasNext();) {
            Object element = i.next();
            // Anything that is not a UClassifier is passed over without being converted or
            // reported.
            if (element instanceof UClassifier) {
                UModelElement copy = convert((UClassifier) element);
                if (copy != null) {
                    result.put(element, copy);
                }
            }
        }
        return result;
    }

    /** 分類子を一つ写します（写せなければ null）。 */
    public UModelElement convert(UClassifier classifier) {
        // When the hook returns null, nothing else is created for this source, and convertElements
        // leaves it out of its map.
        UClassifier copy = createClassifier(getConvertedName(classifier));
        if (copy == null) {
            return null;
        }
        // Metadata is copied and the name made unique before the attributes are added, so the copy
        // already has its final name.
        copyMeta(classifier, copy);
        Collection members = collectMembers(classifier);
        if (members != null) {
            for (Iterator i = members.iterator(); i.hasNext();) {
                // The cast requires any collectMembers override to return only UAttribute objects.
                UAttribute attribute = (UAttribute) i.next();
                if (checkAttribute(attribute)) {
                    // By default getClassifier(attribute) gives the source attribute's own type,
                    // not that type's copy, or null when the type is not a classifier.
                    UAttribute copied = createAttribute(copy, getClassifier(attribute), getConvertedName(attribute));
                    if (copied != null) {
                        copyAttribute(attribute, copied);
                    }
                }
            }
        }
        return copy;
    }

    /** 分類子をユースケースに写します（写せなければ null）。 */
    public UUseCase convertToUseCase(UClassifier classifier) {
        // Only the name, definition and stereotypes are carried over here. Attributes are not
        // copied to the use case.
        UUseCase useCase = createUseCase(getConvertedName(classifier));
        if (useCase != null) {
            copyMeta(classifier, useCase);
        }
        return useCase;
    }

    /** 写した分類子どうしの関連と汎化を写します。 */
    public void convertRelations(Map map) {
        // The map must be the one returned by convertElements. Non-classifier keys are skipped.
        for (Iterator i = map.keySet().iterator(); i.hasNext();) {
            Object source = i.next();
            if (!(source instanceof UClassifier)) {
                continue;
            }
            UClassifier classifier = (UClassifier) source;
            // The loop walks a snapshot list, so any change to the live collection during the loop
            // does not affect it.
            for (Iterator j = new ArrayList(classifier.getAssociationEnds()).iterator(); j.hasNext();) {
                UAssociation association = ((UAssociationEnd) j.next()).getAssociation();
                // Only associations with exactly two ends are copied. An association reached again
                // from its other end, or from a second end of a self-association, is already in
                // relationMap and is skipped. Because relationMap is a field, repeated calls do
                // not copy it twice.
                if (association == null || relationMap.containsKey(association) || association.getConnections().size() != 2) {
                    continue;
                }
                // Both ends' types must have been converted. Otherwise the association is dropped.
                Object first = map.get(((UAssociationEnd) association.getConnections().get(0)).getType());
                Object second = map.get(((UAssociationEnd) association.getConnections().get(1)).getType());
                if (first instanceof UClassifier && second instanceof UClassifier) {
                    URelationship copy = createRelationship((UClassifier) first, (UClassifier) second);
                    if (copy != null) {
                        relationMap.put(association, copy);
                        if (copy instanceof UAssociation) {
                            copyAssociation(association, (UAssociation) copy);
                        }
                    }
                }
            }
            for (Iterator j = new ArrayList(classifier.getGeneralizations()).iterator(); j.hasNext();) {
                UGeneralization generalization = (UGeneralization) j.next();
                Object parent = map.get(generalization.getSupertype());
                if (parent instanceof UClassifier && !relationMap.containsKey(generalization)) {
                    // The child is the copy of the subtype currently being walked, and the parent
                    // is the supertype's copy.
                    URelationship copy = createGeneralization((UClassifier) map.get(classifier), (UClassifier) parent);
                    if (copy != null) {
                        relationMap.put(generalization, copy);
                    }
                }
            }
        }
    }

    /** 図を写します。写した分類子と関係の図要素を、元と同じ位置に置きます。 */
    public void convertDiagrams(Collection diagrams, Map map) {
        // Call this after convertRelations, because lines are matched only through relationMap.
        for (Iterator i = diagrams.iterator(); i.hasNext();) {
            UDiagram diagram = (UDiagram) i.next();
            UDiagram copy = createDiagram(diagram.getNameString());
            if (copy == null) {
                continue;
            }
            diagramMap.put(diagram, copy);
            SimpleDiagram simple = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(copy);
            // Maps each source box to its copy, so the second pass can find the new ends of each
            // line.
            Map placed = new HashMap();
            // First pass: boxes are placed for every classifier that has a copy, before any line
            // is drawn.
            for (Iterator j = diagram.getPresentations().iterator(); j.hasNext();) {
                Object p = j.next();
                if (p instanceof IClassifierPresentation && map.get(((IUPresentation) p).getModel()) != null) {
                    IClassifierPresentation box = createClassifierPresentation();
                    if (box != null) {
                        simple.addPresentation(box, map.get(((IUPresentation) p).getModel()));
                        box.setLocation(((IUPresentation) p).getLocation());
                        placed.put(p, box);
                    }
                }
            }
            // Second pass: a line is copied only if its relation was copied and both of its end
            // boxes were placed.
            for (Iterator j = diagram.getPresentations().iterator(); j.hasNext();) {
                Object p = j.next();
                if (!(p instanceof IBinaryRelationPresentation)) {
                    continue;
                }
                IBinaryRelationPresentation line = (IBinaryRelationPresentation) p;
                Object relation = relationMap.get(line.getModel());
                IUPresentation source = (IUPresentation) placed.get(line.getSourcePresentation());
                IUPresentation target = (IUPresentation) placed.get(line.getTargetPresentation());
                if (relation == null || source == null || target == null) {
                    continue;
                }
                // A copied generalization gets the presentation from createCopiedPresentation.
                // Every other relation gets one from createBinaryPresentation.
                IBinaryRelationPresentation copied = relation instanceof UGeneralization
                        ? createCopiedPresentation() : createBinaryPresentation();
                if (copied != null) {
                    simple.addPresentation(copied, relation);
                    copied.setSourcePresentation(source);
                    copied.setTargetPresentation(target);
                    // Bend points carry over only when both the source line and the new line are
                    // BinaryRelationPresentation objects.
                    if (copied instanceof BinaryRelationPresentation && line instanceof BinaryRelationPresentation) {
                        ((BinaryRelationPresentation) copied).setPoints(((BinaryRelationPresentation) line).getPoints());
                    }
                }
            }
        }
    }

    /** 写し終えた後の仕上げです（既定では何もしません）。 */
    public void finishConversion(Map map) {
    }

    /** @return 写せなかった元の要素（表に無い分類子） */
    public Collection getUnconvertedElements(Map map) {
        return new ArrayList();
    }

    /** @return 写した図（元 → 写し） */
    public Map getDiagramMap() {
        return diagramMap;
    }

    // ---- the steps a subclass may change

    /** @return 写しを置く名前空間 */
    protected UNamespace getParentNamespace(UNamespace parent) {
        return parent;
    }

    /** @return 要素の集まりの名前の表（名前 → 要素） */
    protected Map buildMap(Collection elements) {
        // When two classifiers share a name, the one iterated last wins.
        Map map = new HashMap();
        for (Iterator i = elements.iterator(); i.hasNext();) {
            Object o = i.next();
            if (o instanceof UClassifier) {
                map.put(((UClassifier) o).getNameString(), o);
            }
        }
        return map;
    }

    /** @return 写す属性 */
    protected Collection collectMembers(UClassifier classifier) {
        List attributes = new ArrayList();
        for (Iterator i = classifier.getStructuralFeatures().iterator(); i.hasNext();) {
            Object feature = i.next();
            if (feature instanceof UAttribute) {
                attributes.add(feature);
            }
        }
        return attributes;
    }

    /** @return 写しの名前 */
    protected String getConvertedName(UModelElement element) {
        return element.getNameString();
    }

    /** @return 名前空間に既にあるその名前の分類子（属性の型を探す時に使います。無ければ null） */
    protected UClassifier getClassifier(String name) {
        if (existing == null) {
            // The cache is built lazily from the namespace's owned elements. With no namespace it
            // stays empty, and every lookup gives null.
            existing = namespace == null ? new HashMap() : buildMap(namespace.getOwnedElements());
        }
        Object found = existing.get(name);
        return found instanceof UClassifier ? (UClassifier) found : null;
    }

    protected UClassifier createClassifier(String name) {
        UClassifier classifier = ClassifierFactory.createClass(entityRoot, namespace, name);
        // Clears the cache, so the next lookup by name rebuilds it and finds the new class.
        existing = null;
        return classifier;
    }

    protected UUseCase createUseCase(String name) {
        return new SimpleUseCase(entityRoot).createUseCase(namespace, name);
    }

    protected boolean checkAttribute(UAttribute attribute) {
        return true;
    }

    protected UAttribute createAttribute(UClassifier owner, UClassifier type, String name) {
        return new SimpleAttribute(entityRoot).createAttribute(owner, type, name);
    }

    /** @return 写した属性の型（既定では元の型） */
    protected UClassifier getClassifier(UAttribute attribute) {
        return attribute.getType() instanceof UClassifier ? attribute.getType() : null;
    }

    protected void copyAttribute(UAttribute attribute, UAttribute copy) {
        copyElement(attribute, copy);
    }

    protected URelationship createRelationship(UClassifier first, UClassifier second) {
        // The ends are created in the order first, second, and copyAssociation relies on that
        // order to match end i to end i.
        return new SimpleAssociation(entityRoot).createAssociation(new UClassifier[] {first, second});
    }

    protected URelationship createGeneralization(UClassifier child, UClassifier parent) {
        return new SimpleGeneralization(entityRoot).createGeneralization(child, parent);
    }

    /** 関連端の名前を写します。 */
    protected void copyAssociation(UAssociation association, UAssociation copy) {
        for (int i = 0; i < 2; i++) {
            UAssociationEnd end = (UAssociationEnd) association.getConnections().get(i);
            UAssociationEnd copied = (UAssociationEnd) copy.getConnections().get(i);
            // An end with a null name leaves the copied end's name unchanged.
            if (end.getNameString() != null) {
                copied.setNameString(end.getNameString());
            }
        }
    }

    protected UDiagram createDiagram(String name) {
        SimpleDiagram simple = new SimpleDiagram(entityRoot);
        UDiagram diagram = simple.createDiagram(namespace);
        simple.setDiagramType("Class Diagram");
        diagram.setNameString(name);
        // Called after the diagram is added to the namespace, so its name is checked against its
        // siblings.
        ensureUniqueName(diagram);
        return diagram;
    }

    protected IClassifierPresentation createClassifierPresentation() {
        return new ClassifierPresentation();
    }

    protected IBinaryRelationPresentation createBinaryPresentation() {
        return new AssociationPresentation();
    }

    protected IBinaryRelationPresentation createCopiedPresentation() {
        return new GeneralizationPresentation();
    }

    /** 名前空間が整形式になるまで、名前に番号を付けます。 */
    protected void ensureUniqueName(UModelElement copy) {
        String name = copy.getNameString();
        // Each clash renames from the saved name. For example, Order becomes Order_0, then
        // Order_1, not Order_0_1. At most 100 checks are made.
        for (int i = 0; i < 100; i++) {
            try {
                // An element with no namespace is accepted as it is.
                if (copy.getNamespace() != null) {
                    copy.getNamespace().ensureWellFormed();
                }
                return;
            } catch (UMLSemanticsException e) {
                copy.setNameString(name + "_" + i);
            }
        }
    }

    /** 定義を写します。 */
    protected void copyElement(UModelElement element, UModelElement copy) {
        if (element.getDefinition() != null) {
            copy.setDefinition(element.getDefinition());
        }
    }

    protected void copyTaggedValues(UModelElement element, UModelElement copy) {
    }

    protected void copyStereotypes(UModelElement element, UModelElement copy) {
        // Stereotypes are re-added to the copy by name through its SimpleModelElement wrapper.
        SimpleModelElement simple = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(copy);
        for (Iterator i = element.getStereotypes().iterator(); i.hasNext();) {
            simple.addStereotype(((UStereotype) i.next()).getNameString());
        }
    }

    private void copyMeta(UModelElement element, UModelElement copy) {
        copyElement(element, copy);
        copyStereotypes(element, copy);
        copyTaggedValues(element, copy);
        // The name is made unique last, once the definition, stereotypes and tagged values are in
        // place.
        ensureUniqueName(copy);
    }
}
