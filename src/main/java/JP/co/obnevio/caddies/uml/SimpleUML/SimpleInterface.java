/*
 * Creates an interface by building a classifier named name in pkg through the inherited
 * createClassifier, then calling addStereotype with "interface". It returns that classifier.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

/**
 * インタフェース(ステレオタイプ"interface"の付いたクラス)を作るクラス。
 */
public class SimpleInterface extends SimpleClassifier {

    public SimpleInterface(final EntityStore store) {
        super(store);
    }

    public UClassifier createInterface(final UPackage pkg, final String name) {
        final UClassifier c = createClassifier(pkg, name);
        addStereotype("interface");
        return c;
    }
}
