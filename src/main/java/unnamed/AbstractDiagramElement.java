package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramElementObject;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramObject;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Base of the diagram element writers and readers. On export, flush writes one element whose style
 * and geometry come from the subclass hooks; on import, linkPresentation ties a new presentation
 * to the model.
 */
public abstract class AbstractDiagramElement extends ClassNameRules implements XmiElement {

    /**
     * static settings.
     */
    private static String[][] attributeSetters = {
        {"version", "setVersion", "String"},
    };

    /**
     * map used when loading presentations.
     */
    public Map presentationMap = null;

    /**
     * model element for this diagram element.
     */
    protected UModelElement model = null;

    /**
     * diagram Element
     */
    protected XMIRoseDiagramElementObject diagramElement = null;

    /**
     * style name for this diagram element.
     */
    public String styleName = "";

    /**
     * presentation.
     */
    public IUPresentation presentation = null;

    /**
     * style entries.
     */
    protected List styleEntries = new ArrayList();

    /**
     * Constructor.
     */
    public AbstractDiagramElement() {
    }

    /**
     * Constructor for exporter.
     * @param presentation presentatin.
     */
    public AbstractDiagramElement(IUPresentation presentation) {
        elementName = "DiagramElement";
        this.styleName = "";
        this.presentation = presentation;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initialize() throws SAXException {
        // nop
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeElement() throws SAXException {
        // nop
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeSubElements() throws SAXException {
        // nop
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeEndElement() throws SAXException {
        // nop
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void flush() throws SAXException {
        // A null style name writes no element at all; an empty one still writes it.
        if (styleName == null) {
            return;
        }
        AttributesImpl attributes = new AttributesImpl();
        String name = elementName;

        // element's style.
        styleEntries.clear();
        addAttributes(attributes);

        // getting all attribute.
        String style = getStyle();
        String gemetry = getGeometry();
        String subjectId = getSubjectId();

        // applying to elemetn.
        xmiWriter.addAttribute(attributes, "geometry", gemetry);
        xmiWriter.addAttribute(attributes, "style", style);
        xmiWriter.addAttribute(attributes, "subject", subjectId);
        // The element is opened here; nothing in this method closes it.
        xmiWriter.startElement("org.omg.xmi.namespace.UML", name, attributes);
    }

    /**
     * override this to set subjectid.
     * @return subjectid.
     */
    protected String getSubjectId() {
        // Needs a presentation; the subject stays empty when it has no model.
        String subjectId = "";
        UModelElement model = this.presentation.getModel();
        if (model != null) {
            subjectId = model.getId();
        }
        return subjectId;
    }

    /**
     * override this to set geometry.
     * @return geometry.
     */
    protected String getGeometry() {
        return "";
    }

    /**
     * E.g. style name "Foo" with entry {"a", "1"} gives "Foo:a=1,"; an empty name leaves out the
     * colon.
     */
    private String getStyle() {
        String style = styleName;
        if (!this.styleName.equals("")) {
            style = style + ":";
        }
        for (int i = 0; i < styleEntries.size(); i++) {
            String entry[] = (String[]) styleEntries.get(i);
            style = style + entry[0] + "=" + entry[1] + ",";
        }

        return style;
    }

    /**
     * convert boolean value to 1 or 0.
     * @param v flag.
     * @return "1" or "0".
     */
    public String flagAsOne(boolean v) {
        return v ? "1" : "0";
    }

    /**
     * convert boolean value to 1 or 0(inverted).
     * @param v flag.
     * @return "1" or "0".
     */
    public String flagInverted(boolean v) {
        return v ? "0" : "1";
    }

    /**
     * override this to add style.
     * @param attributes xml attributes.
     */
    protected abstract void addAttributes(AttributesImpl attributes);


    /**
     * create IUPresentation from diagramelement, also set them as owned
     * presentation of the model element.
     * @param map map used when loading presentations.
     * @return IUPresentation that created.
     */
    public IUPresentation createPresentation(Map map) {
        presentationMap = map;

        // getting presentation.
        this.presentation = new UPresentation();

        linkPresentation();
        return this.presentation;
    }

    /**
     * Needs model and diagramElement to be set. A rejected model type is ignored, so the
     * presentation is still registered, possibly without its model link.
     */
    public void linkPresentation() {
        try {
            this.presentation.setModel(model);
            this.presentation.setId(this.diagramElement.getXmiId());
            this.model.addPresentation(this.presentation);
        } catch (IllegalModelTypeException ex) {
            // nop
        }

        // register to table.
        PresentationRegistry.register(attributeSetters, diagramElement, presentation);
    }

    /**
     * Presentationを見つける。
     * まず、担当のPresentationが生成済なら、それをそのまま返し、もし生成されていないなら、生成をするようにというメソッド。
     * @param diagram ダイアグラムの中身
     * @param modelElement 指定されたモデルエレメント
     * @return Presentationを見つからない場合、ぬるポインターを返す。
     */
    public IJomtPresentation findPresentationIn(XMIRoseDiagramObject diagram, UModelElement modelElement) {

        // Takes the first diagram element whose subject is this model element. A presentation
        // already registered under its xmi id is reused, so each diagram element gets only one.
        // The result is null when nothing matches or loading fails with an I/O error.
        IJomtPresentation returnValue = null;

        // モデルエレメントに対応するダイアグラムエレメントを探す作業です。
        List list = diagram.getDiagramElements();
        for (int i = 0; i < list.size(); i++) {
            XMIRoseDiagramElementObject diagramElement = (XMIRoseDiagramElementObject) list.get(i);
            if (diagramElement.getSubjectId().equals(modelElement.getId())) {

                // もし生成済のPresentationがあれば、そのまま返します。
                if (PresentationRegistry.presentationsById.containsKey(diagramElement.getXmiId())) {
                    // already exists.
                    returnValue = (IJomtPresentation) PresentationRegistry.presentationsById.get(diagramElement.getXmiId());

                } else {
                    // not found.
                    try {
                        returnValue = PresentationRegistry.load(presentationMap, diagramElement);
                    } catch (IOException ex1) {
                        // 一応躱します。
                    }
                }
                break;
            }
        }
        return returnValue;
    }

    public IJomtPresentation findPresentation(UModelElement model) {
        // Searches the diagram that holds this element's own diagram element.
        return this.findPresentationIn(this.diagramElement.getDiagram(), model);
    }


    /**
     * get the presentation of this diagram element.
     * @return IUPresentation.
     */
    public IUPresentation getPresentation() {
        return this.presentation;
    }

    /**
     * get diagram element from this.
     * @return diagram element.
     */
    public XMIRoseDiagramElementObject getDiagramElement() {
        return diagramElement;
    }

}
