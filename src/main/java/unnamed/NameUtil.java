/*
 * Reads and writes element names and the two aliases without null checks by callers: name and
 * alias reads give an empty string for a missing element, name or alias, and alias access goes
 * through the SimpleModelElement that SimpleUmlUtil gives for a UModelElement. Writes are skipped
 * when there is no such helper.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.util.IExObservable;

/**
 * 要素の名前と別名を読み書きする補助です。論理名は要素の名前、物理名は第一の別名（無ければ名前）です。
 */
public class NameUtil {

    private NameUtil() {
    }

    /** @return 要素の名前（論理名） */
    public static String getLogicalName(UModelElement element) {
        return element == null ? "" : nonNull(element.getNameString());
    }

    /** @return 第一の別名があればそれ、無ければ名前 */
    public static String getPhysicalName(UElement element) {
        String alias = getAlias1(element);
        // Falls back to the name only when the first alias is empty, so alias "" and name "Order"
        // give "Order".
        return alias.length() > 0 ? alias : (element == null ? "" : nonNull(element.getNameString()));
    }

    /** @return 第一の別名（無ければ空文字列） */
    public static String getAlias(UModelElement element) {
        return getAlias1(element);
    }

    /** @return 第一の別名（無ければ空文字列） */
    public static String getAlias1(UElement element) {
        SimpleModelElement simple = simple(element);
        return simple == null ? "" : nonNull(simple.getAlias1());
    }

    /** @return 第二の別名（無ければ空文字列） */
    public static String getAlias2(UElement element) {
        SimpleModelElement simple = simple(element);
        return simple == null ? "" : nonNull(simple.getAlias2());
    }

    /**
     * Does nothing unless the element is a UModelElement with a SimpleModelElement helper.
     */
    public static void setAlias(IExObservable element, String alias) {
        SimpleModelElement simple = simple(element);
        if (simple != null) {
            simple.setAlias1(alias);
        }
    }

    public static void setSecondAlias(IExObservable element, String alias) {
        SimpleModelElement simple = simple(element);
        if (simple != null) {
            simple.setAlias2(alias);
        }
    }

    /** @return 表示する名前（名前が空なら第一の別名） */
    public static String getDisplayName(UElement element) {
        String name = element == null ? "" : nonNull(element.getNameString());
        // The reverse order of getPhysicalName: the name first, the first alias only when the name
        // is empty.
        return name.length() > 0 ? name : getAlias1(element);
    }

    /**
     * @return 要素、プレゼンテーション（そのモデル）、その他のものの名前
     */
    public static String getName(Object object) {
        if (object instanceof UElement) {
            return nonNull(((UElement) object).getNameString());
        }
        if (object instanceof IUPresentation) {
            UModelElement model = ((IUPresentation) object).getModel();
            // A presentation shows its model's name; without a model, its own name.
            return model == null ? nonNull(((IUPresentation) object).getName()) : nonNull(model.getNameString());
        }
        // Any other object gives its toString text; null gives an empty string.
        return object == null ? "" : object.toString();
    }

    private static SimpleModelElement simple(Object element) {
        // Only a UModelElement gets a helper; other elements give null, so their aliases read as
        // empty.
        Object simple = element instanceof UModelElement ? SimpleUmlUtil.getSimpleUml((UModelElement) element) : null;
        return simple instanceof SimpleModelElement ? (SimpleModelElement) simple : null;
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }
}
