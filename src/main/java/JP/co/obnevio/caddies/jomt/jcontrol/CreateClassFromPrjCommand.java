/*
 * Creates a class under the namespace chosen in the project tree. createClassifier hands off to
 * makeClass, which subclasses override to make another kind. The domainCreation flag is only
 * stored and read back here.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * プロジェクトツリーで選ばれた名前空間の下にクラスを作るコマンドです。
 * 何を作るかは makeClass が決めます（ドメインなど）。
 */
public class CreateClassFromPrjCommand extends CreateClassifierFromPrjCommand {

    /** ドメインを作っている時 true */
    private boolean domainCreation;

    public void setDomainCreation(boolean flag) {
        domainCreation = flag;
    }

    public boolean isDomainCreation() {
        return domainCreation;
    }

    @Override
    protected UClassifier createClassifier(EntityStore store, UNamespace namespace) {
        return makeClass(store, namespace);
    }

    /** @return 名前空間の下に作ったクラス */
    protected UClassifier makeClass(EntityStore store, UNamespace namespace) {
        // The class is created without a name (null).
        return ClassifierFactory.createClass(store, namespace, null);
    }
}
