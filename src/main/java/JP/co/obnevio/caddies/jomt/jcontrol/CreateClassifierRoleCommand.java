/*
 * Plugs classifier-role creation into CreateClassifierCommand by overriding only its
 * createClassifier step, using the inherited factory and name fields.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * 図の上にクラシファイアロール（シーケンス図のライフライン、コミュニケーション図のオブジェクト）を
 * 作るコマンドです。ロールは図の名前空間に、ベースなしで作ります。
 */
public class CreateClassifierRoleCommand extends CreateClassifierCommand {

    @Override
    protected UClassifier createClassifier(EntityStore doc, UNamespace namespace) {
        return factory.createClassifierRole(doc, namespace, null, name);
    }
}
