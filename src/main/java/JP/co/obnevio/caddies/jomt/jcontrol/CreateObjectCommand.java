package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObjectImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

/**
 * 図にオブジェクト（インスタンス）を作るコマンドです。オブジェクトは図の持ち主の名前空間に置かれ、
 * 与えられたプレゼンテーションで図に表示されます。
 */
public class CreateObjectCommand extends CreateInstanceCommand {

    /** @return 作ったオブジェクト（失敗したら null） */
    public UObject getCreatedModel() {
        return (UObject) getInstance();
    }

    /** 名前空間にオブジェクトを作ります（名前はインスタンス名、無ければコマンドの名前）。 */
    @Override
    protected UInstance createInstance(EntityStore doc, UNamespace namespace) {
        UObject object = new UObjectImp();
        doc.addEntity(object);
        EntityStore.recordChange(namespace);
        namespace.addOwnedElement(object);
        String objectName = instanceName != null ? instanceName : name;
        new SimpleModelElement(doc, object).setName(objectName == null ? "" : objectName);
        return object;
    }
}
