/*
 * Creates ER data types and domains as plain classes through ClassifierFactory, then marks each
 * one with the tagged value jude.type. That tag value is the only difference between the two
 * kinds.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;

/**
 * ER のデータ型とドメインを作ります。どちらもクラスで、その性質はタグ付き値
 * "jude.type"（er_datatype / er_Domain）で持ちます。
 */
public class ERElementFactory {

    /**
     * Private constructor; the class is used only through its static methods.
     */
    private ERElementFactory() {
    }

    /** 名前空間の下に ER データ型を作ります（名前が null なら既定の名前）。 */
    public static UClassifier createDataType(EntityStore store, UNamespace namespace, String name) {
        return createTyped(store, namespace, name, "er_datatype");
    }

    /** 名前空間の下に ER ドメインを作ります（名前が null なら既定の名前）。 */
    public static UClassifier createDomain(EntityStore store, UNamespace namespace, String name) {
        return createTyped(store, namespace, name, "er_Domain");
    }

    private static UClassifier createTyped(EntityStore store, UNamespace namespace, String name, String type) {
        // The class is created first and then tagged; no transaction is opened here, so any
        // transaction is up to the caller.
        UClassifier classifier = ClassifierFactory.createClass(store, namespace, name);
        new SimpleClassifier(store, classifier).setTaggedValue("jude.type", type);
        return classifier;
    }
}
