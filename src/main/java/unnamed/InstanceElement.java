/*
 * Writes a UInstance as an Instance element and registers its read rules; the ComponentInstance
 * and DateValue writers inherit both. After the base children, writeElements emits classifiers,
 * the owning component instance, and owned instances, owned links and slots through
 * writeOwnedElements. Link ends go through writeReferencedElements. registerRules covers the same
 * child tags, with inverse rules on classifier, ownedInstance and ownedLink.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstanceImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.util.List;

import org.xml.sax.SAXException;

/**
 * Instanceエレメントライタークラス．
 */
public class InstanceElement extends BaseElement {

    private UInstance instance;

    /**
     * Instanceエレメントライタークラスのインスタンスを構築します．
     *
     * @param instance
     */
    public InstanceElement(UInstance instance) {
        super(instance);
        this.instance = instance;
        elementName = "Instance";
    }

    @Override
    public void writeElements() throws SAXException {
        super.writeElements();
        String prefix = "org.omg.xmi.namespace.UML";
        String parent = "Instance";
        String tag = "";
        // One list variable is reused for each multi-valued property in turn.
        List atts = null;

        // classifier
        tag = "classifier";
        atts = instance.getAllClassifiers();

        // Only the first entry's type is checked. A list whose first element is a UClassifier is
        // written whole, while an empty list, or one whose first element is anything else, writes
        // no classifier element at all.
        if (atts != null && atts.size() > 0) {
            if (atts.get(0) instanceof UClassifier) {
                writeClassifierList(atts, prefix, parent, tag);
            }
        }

        // componentInstance
        tag = "componentInstance";
        // The owning component instance is written as a ComponentInstance reference only when
        // present.
        UComponentInstance componentInstance = instance.getComponentInstance();
        if (componentInstance != null) {
            XmiWriter.startElement(prefix, parent + "." + tag);
            ClassNameRules.writeReference(componentInstance, "ComponentInstance");
            XmiWriter.endElement(prefix, parent + "." + tag);
        }

        // ownedInstance
        tag = "ownedInstance";
        // A null list is skipped here and for ownedLink, slot and linkEnd below.
        atts = instance.getAllOwnedInstances();
        if (atts != null) {
            writeOwnedElements(atts, prefix, parent, tag);
        }

        // ownedLink
        tag = "ownedLink";
        atts = instance.getAllOwnedLinks();
        if (atts != null) {
            writeOwnedElements(atts, prefix, parent, tag);
        }

        // slot
        tag = "slot";
        atts = instance.getAllSlots();
        if (atts != null) {
            writeOwnedElements(atts, prefix, parent, tag);
        }

        // linkEnd
        tag = "linkEnd";
        atts = instance.getAllLinkEnds();
        if (atts != null) {
            writeReferencedElements(atts, prefix, parent, tag);
        }
    }

    public static void registerRules() {
        // Instance内容のクラス指定

        XmlDigester.addObjectCreate("!*/Instance", UInstanceImp.class);

        BaseElement.registerBaseRules("Instance");

        // Classifiers are added through addClassifier, and the inverse rule on the same pattern
        // names addClassifierInv for the other direction.
        XmlDigester.addSetNext("!*/Instance.classifier/?", "addClassifier",
                UClassifier.class.getName());
        XmlDigester.addSetInverse("!*/Instance.classifier/?",
                "addClassifierInv", UInstance.class.getName());
        XmlDigester.addSetNext("!*/Instance.componentInstance/?",
                "setComponentInstance", UComponentInstance.class.getName());
        XmlDigester.addSetNext("!*/Instance.linkEnd/?", "addLinkEnd",
                ULinkEnd.class.getName());
        XmlDigester.addSetNext("!*/Instance.slot/?", "addSlot",
                UAttributeLink.class.getName());
        XmlDigester.addSetNext("!*/Instance.ownedInstance/?",
                "addOwnedInstance", UInstance.class.getName());
        // ownedInstance and ownedLink both register setOwner with the UInstance type as their
        // inverse, so owned instances and owned links share one owner setter name.
        XmlDigester.addSetInverse("!*/Instance.ownedInstance/?", "setOwner",
                UInstance.class.getName());
        XmlDigester.addSetNext("!*/Instance.ownedLink/?", "addOwnedLink",
                ULink.class.getName());
        XmlDigester.addSetInverse("!*/Instance.ownedLink/?",
                "setOwner", UInstance.class.getName());
    }
}
