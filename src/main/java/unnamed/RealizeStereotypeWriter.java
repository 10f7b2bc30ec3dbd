/*
 * Writes a usage as an XMI "Abstraction". Right after the parent's start, it opens a "realize"
 * Stereotype element whose extendedElement points back at the usage's id.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.UUID;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * 実現のステレオタイプの出力クラス。<br>
 * <br>
 * ExtendedElementをもつのでUsageから生成する<br>
 *
 */
public class RealizeStereotypeWriter extends DependencyWriter {

    private UUsage usage;

    /**
     * コンストラクタ。
     *
     * @param usage Usage
     */
    public RealizeStereotypeWriter(UUsage usage) {
        super(usage);
        this.usage = usage;
        // Built from a UUsage, yet written under the Abstraction element name.
        elementName = "Abstraction";
    }

    /* (非 Javadoc)
     * @see unnamed.DependencyWriter#writeStart()
     */
    @Override
    public void writeStart() throws SAXException {
        super.writeStart();
        AttributesImpl at = new AttributesImpl();

        // A new id is generated on every call, so writing the same usage twice yields two
        // different stereotype ids.
        xmlWriter.addAttribute(at, "xmi.id", UUID.generate());
        xmlWriter.addAttribute(at, "name", "realize");
        xmlWriter.addAttribute(at, "visibility", "public");
        xmlWriter.addAttribute(at, "isSpecification", "false");
        xmlWriter.addAttribute(at, "isRoot", "false");
        xmlWriter.addAttribute(at, "isLeaf", "false");
        xmlWriter.addAttribute(at, "isAbstract", "false");
        xmlWriter.addAttribute(at, "baseClass", "Abstraction");
        xmlWriter.addAttribute(at, "extendedElement", usage.getId());

        // The Stereotype element is started but not ended in this method.
        xmlWriter.startElement("org.omg.xmi.namespace.UML", "Stereotype", at);

    }
}
