/*
 * Writes a UAttributeLink as an AttributeLink element and registers the rules that rebuild one.
 * After the base class's children, writeElements emits up to four single-valued links: attribute,
 * value, instance and linkEnd. Each is written as a reference inside its AttributeLink.xxx
 * wrapper, and only when set. The read rules use the same four child patterns, so each written
 * link maps back to the setter named there.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLinkImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;

import org.xml.sax.SAXException;

/**
 * AttributeLinkエレメントライタークラス．
 */
public class AttributeLinkElement extends BaseElement {

    private UAttributeLink attributeLink;

    /**
     * AttributeLinkエレメントライタークラスのインスタンスを構築します．
     *
     * @param attributeLink
     */
    public AttributeLinkElement(UAttributeLink attributeLink) {
        super(attributeLink);
        this.attributeLink = attributeLink;
        elementName = "AttributeLink";
    }

    /**
     * AttributeLinkエレメントルールを登録します．
     */
    public static void registerRules() {
        // AttributeLink
        XmlDigester
                .addObjectCreate("!*/AttributeLink", UAttributeLinkImp.class);

        // 基底クラス登録
        BaseElement.registerBaseRules("AttributeLink");

        // setAttribute stores the attribute on the link. The addSetInverse on the same pattern
        // names addAttributeLink with the link type, for the reverse direction.
        XmlDigester.addSetNext("!*/AttributeLink.attribute/?", "setAttribute",
                UAttribute.class.getName());
        XmlDigester.addSetInverse("!*/AttributeLink.attribute/?",
                "addAttributeLink", UAttributeLink.class.getName());
        // value and instance both take a UInstance but go to different setters, so the child tag
        // name alone decides which property is filled.
        XmlDigester.addSetNext("!*/AttributeLink.value/?", "setValue",
                UInstance.class.getName());
        XmlDigester.addSetNext("!*/AttributeLink.instance/?", "setInstance",
                UInstance.class.getName());
        XmlDigester.addSetNext("!*/AttributeLink.linkEnd/?", "setLinkEnd",
                ULinkEnd.class.getName());
    }

    @Override
    public void writeElements() throws SAXException {
        super.writeElements();
        String prefix = "org.omg.xmi.namespace.UML";
        String parent = "AttributeLink";
        String tag = "";

        // attribute
        tag = "attribute";
        // Children are emitted in a fixed order: attribute, value, instance, linkEnd. A null
        // property is skipped without leaving an empty wrapper.
        UAttribute attribute = attributeLink.getAttribute();
        if (attribute != null) {
            XmiWriter.startElement(prefix, parent + "." + tag);
            ClassNameRules.writeReference(attribute, "Attribute");
            XmiWriter.endElement(prefix, parent + "." + tag);
        }

        // value
        tag = "value";
        // Both value and instance are referenced with the fixed type name Instance, whatever
        // concrete instance object they hold.
        UInstance value = attributeLink.getValue();
        if (value != null) {
            XmiWriter.startElement(prefix, parent + "." + tag);
            ClassNameRules.writeReference(value, "Instance");
            XmiWriter.endElement(prefix, parent + "." + tag);
        }

        // instance
        tag = "instance";
        UInstance instance = attributeLink.getInstance();
        if (instance != null) {
            XmiWriter.startElement(prefix, parent + "." + tag);
            ClassNameRules.writeReference(instance, "Instance");
            XmiWriter.endElement(prefix, parent + "." + tag);
        }

        // linkEnd
        tag = "linkEnd";
        ULinkEnd linkEnd = attributeLink.getLinkEnd();
        if (linkEnd != null) {
            XmiWriter.startElement(prefix, parent + "." + tag);
            ClassNameRules.writeReference(linkEnd, "LinkEnd");
            XmiWriter.endElement(prefix, parent + "." + tag);
        }
    }
}
