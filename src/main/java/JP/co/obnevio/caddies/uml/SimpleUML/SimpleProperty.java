/*
 * Wraps a property such as an association end, port or part, exposing its owner and whether it is
 * marked as having an undefined type.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;

/**
 * UProperty(関連端、ポート、部品)をラップするクラス。型が未定義の性質は、それを示す
 * タグ付き値が"true"です。
 */
public class SimpleProperty extends SimpleModelElement {
    /** 型が未定義の性質を示すタグ */
    static final String TYPE_UNDEFINED_TAG = "jude.type_undefined";

    public SimpleProperty() {
        super();
    }

    public SimpleProperty(final EntityStore store) {
        super(store);
    }

    public SimpleProperty(final EntityStore store, final UProperty property) {
        super(store, property);
    }

    /** 性質を持つクラス */
    public UClassifier getOwner() {
        return ((UProperty) this.modelElement).getOwner();
    }

    public boolean isTypeUndefined() {
        // True only when the tagged value under TYPE_UNDEFINED_TAG reads exactly "true"; other
        // text, or a different case such as "TRUE", yields false.
        return "true".equals(getTaggedValueString(TYPE_UNDEFINED_TAG));
    }
}
