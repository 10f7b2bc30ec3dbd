/*
 * Extends the Instance writer for a UComponentInstance; after all Instance.* children it adds the
 * resident instances and the node instance. Reading registers object creation, the base rules, and
 * two child rules for residents and the node instance. No Instance.* rules are registered here.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstanceImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;

import java.util.List;

import org.xml.sax.SAXException;

/**
 * ComponentInstanceエレメントライタークラス．
 */
public class ComponentInstanceElement extends InstanceElement {

    private UComponentInstance componentInstance;

    /**
     * ComponentInstanceエレメントライタークラスのインスタンスを構築します．
     *
     * @param componentInstance
     */
    public ComponentInstanceElement(UComponentInstance componentInstance) {
        super(componentInstance);
        this.componentInstance = componentInstance;
        elementName = "ComponentInstance";
    }

    /**
     * ComponentInstanceエレメントルールを登録します．
     */
    public static void registerRules5() {
        // ComponentInstance
        XmlDigester.addObjectCreate("!*/ComponentInstance",
                UComponentInstanceImp.class);

        // 基底クラス登録
        BaseElement.registerBaseRules("ComponentInstance");

        // Residents are added one by one through addResident, while the node instance is
        // single-valued and set through setNodeInstance.
        XmlDigester.addSetNext("!*/ComponentInstance.resident/?",
                "addResident", UInstance.class.getName());
        XmlDigester.addSetNext("!*/ComponentInstance.nodeInstance/?",
                "setNodeInstance", UNodeInstance.class.getName());
    }

    @Override
    public void writeElements() throws SAXException {
        // Instance.* children are written first, so ComponentInstance.resident and
        // ComponentInstance.nodeInstance follow them in the output.
        super.writeElements();
        String prefix = "org.omg.xmi.namespace.UML";
        String parent = "ComponentInstance";
        String tag = "";

        // resident
        tag = "resident";
        // Reads through getAllResidents. A null list writes nothing; any other list goes to
        // writeResidentList under the ComponentInstance.resident tag.
        List residents = componentInstance.getAllResidents();
        if (residents != null) {
            writeResidentList(residents, prefix, parent, tag);
        }

        // nodeInstance
        tag = "nodeInstance";
        UNodeInstance nodeInstance = componentInstance.getNodeInstance();
        // The node instance is written as a NodeInstance reference only when present.
        if (nodeInstance != null) {
            XmiWriter.startElement(prefix, parent + "." + tag);
            ClassNameRules.writeReference(nodeInstance, "NodeInstance");
            XmiWriter.endElement(prefix, parent + "." + tag);
        }
    }
}
