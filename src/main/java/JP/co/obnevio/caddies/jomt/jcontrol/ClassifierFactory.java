/*
 * Builds classifier and instance models in an EntityStore through static methods. Classes and
 * interfaces are made by the simple-UML helpers under the nearest enclosing package that packageOf
 * finds. placeIn then also adds them to the given namespace when that namespace is not a package,
 * such as an enclosing class. Actors, boundaries, requirements, datastores and the like are plain
 * classes that get a stereotype after creation, and the business variants add a second "business"
 * stereotype. Components, nodes, artifacts, ER entities, roles, instances and objects are
 * instantiated directly and go through addElement, which stores, names and places them.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.er.EREntityImp;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectClassPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRoleImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstanceImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifactImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponentImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNodeImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObjectImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInterface;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObject;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUseCase;

/**
 * 分類子（クラス、インタフェース、ユースケース、ステレオタイプで区別するアクターや境界クラスなど）と
 * オブジェクトのモデルを作るファクトリです。名前空間がパッケージでなければ（入れ子のクラスなど）、
 * 作った要素をその名前空間に移します。
 */
public class ClassifierFactory {

    public static UClassifier createClass(EntityStore store, UNamespace namespace, String name) {
        // The helper takes a package, so the classifier is first made under the closest enclosing
        // package; with a null namespace, packageOf returns null and that null is passed on.
        UClassifier classifier = new SimpleClassifier(store).createClassifier(packageOf(namespace), name);
        // Without this step a class created inside another class would be owned only by the
        // enclosing package.
        placeIn(classifier, namespace);
        return classifier;
    }

    public static UClassifier createStereotypedClass(EntityStore store, UNamespace namespace, String name,
            String stereotype) {
        // The stereotype is added after the class is created and placed, by wrapping the same
        // classifier in a second helper.
        UClassifier classifier = createClass(store, namespace, name);
        new SimpleClassifier(store, classifier).addStereotype(stereotype);
        return classifier;
    }

    public static UClassifier createInterface(EntityStore store, UNamespace namespace, String name) {
        UClassifier classifier = new SimpleInterface(store).createInterface(packageOf(namespace), name);
        placeIn(classifier, namespace);
        return classifier;
    }

    public static UClassifier createUseCase(EntityStore store, UNamespace namespace, String name) {
        // The namespace is passed as given, with no packageOf or placeIn step.
        return new SimpleUseCase(store).createUseCase(namespace, name);
    }

    public static UClassifier createActor(EntityStore store, UNamespace namespace, String name) {
        return createStereotypedClass(store, namespace, name, "actor");
    }

    public static UClassifier createBoundaryClass(EntityStore store, UNamespace namespace) {
        // Boundary and control classes get a null name, which createClass hands to the helper
        // unchanged.
        return createStereotypedClass(store, namespace, null, "boundary");
    }

    public static UClassifier createControlClass(EntityStore store, UNamespace namespace) {
        return createStereotypedClass(store, namespace, null, "control");
    }

    public static UClassifier createEntityClass(EntityStore store, UNamespace namespace, String name) {
        return createStereotypedClass(store, namespace, name, "entity");
    }

    public static UClassifier createBusinessActor(EntityStore store, UNamespace namespace, String name) {
        // The result carries two stereotypes: "actor" from createActor, then "business".
        return business(store, createActor(store, namespace, name));
    }

    public static UClassifier createBusinessWorker(EntityStore store, UNamespace namespace) {
        return business(store, createControlClass(store, namespace));
    }

    public static UClassifier createBusinessEntity(EntityStore store, UNamespace namespace) {
        return business(store, createEntityClass(store, namespace, null));
    }

    public static UClassifier createBusinessUseCase(EntityStore store, UNamespace namespace, String name) {
        return business(store, createUseCase(store, namespace, name));
    }

    /** The views draw a classifier whose stereotypes end in "business" with the business stroke. */
    private static UClassifier business(EntityStore store, UClassifier classifier) {
        new SimpleClassifier(store, classifier).addStereotype("business");
        return classifier;
    }

    /** A requirement: stereotyped, and marked with the kind tag that TaggedValueUtil.isRequirement reads. */
    public static UClassifier createRequirement(EntityStore store, UNamespace namespace, String name) {
        UClassifier requirement = createStereotypedClass(store, namespace, name, "requirement");
        // The tag value is the string "true"; the requirement also keeps the "requirement"
        // stereotype added just before.
        new SimpleClassifier(store, requirement).setTaggedValue("jude.require.kind.requirement", "true");
        return requirement;
    }

    /** A test case: stereotyped, and marked with the kind tag that TaggedValueUtil.isTestCase reads. */
    public static UClassifier createTestCase(EntityStore store, UNamespace namespace, String name) {
        UClassifier testCase = createStereotypedClass(store, namespace, name, "test case");
        new SimpleClassifier(store, testCase).setTaggedValue("jude.require.kind.testcase", "true");
        return testCase;
    }

    public static UClassifier createDatastore(EntityStore store, UNamespace namespace, String name) {
        return createStereotypedClass(store, namespace, name, "datastore");
    }

    public static UClassifier createExternalEntity(EntityStore store, UNamespace namespace, String name) {
        return createStereotypedClass(store, namespace, name, "external entity");
    }

    public static UClassifier createComponent(EntityStore store, UNamespace namespace, String name) {
        // The cast holds because addElement returns the very element it was given.
        return (UClassifier) addElement(store, namespace, new UComponentImp(), name);
    }

    public static UClassifier createNode(EntityStore store, UNamespace namespace, String name) {
        return (UClassifier) addElement(store, namespace, new UNodeImp(), name);
    }

    public static UClassifier createArtifact(EntityStore store, UNamespace namespace, String name) {
        return (UClassifier) addElement(store, namespace, new UArtifactImp(), name);
    }

    public static UClassifier createEREntity(EntityStore store, UNamespace namespace, String name) {
        return (UClassifier) addElement(store, namespace, new EREntityImp(), name);
    }

    public static UClassifier createClassifierRole(EntityStore store, UNamespace namespace, UClassifier base,
            String name) {
        // The role is stored, named and placed before its base is set; a null base leaves the role
        // without one.
        UClassifierRole role = (UClassifierRole) addElement(store, namespace, new UClassifierRoleImp(), name);
        if (base != null) {
            role.setBase(base);
        }
        return role;
    }

    public static UInstance createInstance(EntityStore store, UNamespace namespace, String name) {
        return (UInstance) addElement(store, namespace, new UInstanceImp(), name);
    }

    /** 要素をストアに加え、名前を付けて名前空間に置きます。 */
    private static UModelElement addElement(EntityStore store, UNamespace namespace, UModelElement element,
            String name) {
        // The element is registered in the store before it is named and owned. A null name leaves
        // it unnamed and a null namespace leaves it unowned, but it is added to the store either
        // way.
        store.addEntity(element);
        if (name != null) {
            element.setNameString(name);
        }
        if (namespace != null) {
            namespace.addOwnedElement(element);
        }
        return element;
    }

    /**
     * 分類子のオブジェクトを作ります。
     *
     * @return 分類子を型とするオブジェクト
     */
    public static UModelElement createObject(EntityStore store, UPackage namespace, UClassifier classifier) {
        // The object gets no name; its classifier is attached afterwards through the object
        // helper.
        UObject object = (UObject) addElement(store, namespace, new UObjectImp(), null);
        new SimpleObject(store, object).addClassifier(classifier);
        return object;
    }

    /**
     * オブジェクトを表すクラスのプレゼンテーションを、オブジェクトの表記（名前に下線）にします。
     */
    public static void setupObjectClass(ObjectClassPresentation presentation) {
        presentation.setNotationType(2);
    }

    private static UPackage packageOf(UNamespace namespace) {
        UModelElement ns = namespace;
        // Walks up the owners until a package is met. Example: for class Inner nested in class
        // Outer inside package P, the loop goes Inner, Outer, P and returns P. If no package is
        // met the walk ends at null and null is returned.
        while (ns != null && !(ns instanceof UPackage)) {
            ns = ns.getNamespace();
        }
        return (UPackage) ns;
    }

    private static void placeIn(UClassifier classifier, UNamespace namespace) {
        // A package namespace was already handed to the creation helper through packageOf, so only
        // a non-package namespace needs the extra ownership.
        if (namespace != null && !(namespace instanceof UPackage)) {
            namespace.addOwnedElement(classifier);
        }
    }
}
