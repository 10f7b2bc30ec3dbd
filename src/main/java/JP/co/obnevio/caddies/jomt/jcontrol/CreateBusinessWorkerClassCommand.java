/*
 * Creates a business worker through the factory in place of a control class, reusing the inherited
 * control-class creation flow for everything else.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * ビジネスワーカークラスを作成するコマンド。<BR>
 * 
 */
public class CreateBusinessWorkerClassCommand
    extends CreateControlClassCommand {

    /**
     * ビジネスワーカークラス
     * を作成して返す。
     * 
     * @param doc ドキュメント
     * @param namespace 名前空間
     * @return クラス
     */
    @Override
    protected UClassifier createClassifier(EntityStore doc,
                                           UNamespace namespace) {
        UClassifier classifier = factory.createBusinessWorker(doc, namespace);
        // The name is applied only when one was supplied; a null name keeps whatever the factory
        // gave.
        if (name != null) {
            classifier.setNameString(name);
        }
        return classifier;
    }

}
