/*
 * Writes a ULink as a Link element and registers the rules that read it back. After the base
 * class's children, writeElements emits the association as a reference and the connections through
 * writeOwnedElements. registerRules maps Link.association and Link.connection back onto the model,
 * with an inverse rule only on the association.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;

import java.util.List;

import org.xml.sax.SAXException;

/**
 * Linkエレメントライタークラス．
 */
public class LinkElement extends BaseElement {

    private ULink link;

    /**
     * Linkエレメントライタークラスのインスタンスを構築します．
     *
     * @param link
     */
    public LinkElement(ULink link) {
        super(link);
        this.link = link;
        elementName = "Link";
    }

    /**
     * Linkエレメントルールを登録します．
     */
    public static void registerRules() {
        // Link
        XmlDigester.addObjectCreate("!*/Link", ULinkImp.class);

        // 基底クラス登録
        BaseElement.registerBaseRules("Link");

        XmlDigester.addSetNext("!*/Link.association/?", "setAssociation",
                UAssociation.class.getName());
        // The inverse names addLink, the reverse of setAssociation above; connections get no
        // inverse rule.
        XmlDigester.addSetInverse("!*/Link.association/?", "addLink",
                ULink.class.getName());
        XmlDigester.addSetNext("!*/Link.connection/?", "addConnection",
                ULinkEnd.class.getName());
    }

    @Override
    public void writeElements() throws SAXException {
        super.writeElements();
        String prefix = "org.omg.xmi.namespace.UML";
        String parent = "Link";
        String tag = "";

        // association
        tag = "association";
        UAssociation association = link.getAssociation();
        if (association != null) {
            // The reference type name follows the runtime class. A UAssociationClass is written as
            // AssociationClass, and any other association as Association.
            if (association instanceof UAssociationClass) {
                XmiWriter.startElement(prefix, parent + "." + tag);
                ClassNameRules.writeReference(association, "AssociationClass");
                XmiWriter.endElement(prefix, parent + "." + tag);
            } else {
                XmiWriter.startElement(prefix, parent + "." + tag);
                ClassNameRules.writeReference(association, "Association");
                XmiWriter.endElement(prefix, parent + "." + tag);
            }
        }

        // connection
        tag = "connection";
        // A null list writes nothing; otherwise the link ends go under Link.connection through
        // writeOwnedElements.
        List connections = link.getConnections();
        if (connections != null) {
            writeOwnedElements(connections, prefix, parent, tag);
        }
    }
}
