package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagramImp;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writer of a mind map: a diagram written under its own name, so that it is read back as a mind
 * map, with a reference to its root topic.
 */
public class MindMapDiagramIo extends DiagramIo {
    private final UMindMapDiagram diagram;

    public MindMapDiagramIo(UMindMapDiagram content) {
        super(content);
        diagram = content;
        elementName = "MindMapDiagram";
    }

    public static void registerRules() {
        registerRules("MindMapDiagram", UMindMapDiagramImp.class);
        // Reads back the reference written by writeSubElements: the topic found inside
        // MindMapDiagram.root is passed to setRoot.
        XmlDigester.addSetNext("!*/MindMapDiagram.root/?", "setRoot", IMMTopicPresentation.class.getName());
    }

    @Override
    public void writeSubElements() throws SAXException {
        // The diagram contents come first and the root reference follows them.
        super.writeSubElements();
        IMMTopicPresentation root = diagram.getRoot();
        // A map without a root writes no MindMapDiagram.root element at all.
        if (root != null) {
            xmiWriter.startElement(NS, "MindMapDiagram.root");
            AttributesImpl atts = new AttributesImpl();
            // Only the topic's id is written here, as a reference, not the topic itself.
            xmiWriter.addAttribute(atts, "xmi.idref", root.getId());
            XmiWriter.writeEmptyElement(CompositeBaseRules.NS, "MMTopicPresentation", atts);
            xmiWriter.endElement(NS, "MindMapDiagram.root");
        }
    }
}
