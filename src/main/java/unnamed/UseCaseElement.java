/*
 * Carries a use case's presentation flags between the model and the diagram format. On export,
 * addAttributes appends withinOvalName and stereotypeAboveOval to the style entries that flush
 * joins into the style attribute. On import, createPresentation makes a UseCasePresentation, and
 * linkPresentation registers the same two names against their boolean setters through
 * PresentationRegistry.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramElementObject;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.Map;

import org.xml.sax.helpers.AttributesImpl;

public class UseCaseElement extends ModelElementWriter {

    /**
     * UseCase presentation.
     */
    private IUseCasePresentation useCasePresentation;

    /**
     * static settings.
     */
    private static String[][] attributeTable = new String[][] {
        {"withinOvalName", "setWithinOvalName", "boolean"},
        {"stereotypeAboveOval", "setStereotypeAboveOval", "boolean"},
    };

    /**
     * Constructor for exporter.
     * @param presentation IUseCasePresentation.
     */
    public UseCaseElement(IUseCasePresentation presentation) {
        super(presentation);
        this.useCasePresentation = presentation;

    }

    /**
     * Constructor for importer.
     * these constructors take model, diagram element.
     * @param modelElement modelElement instance.
     * @param diagramElement diagramElement.
     */
    public UseCaseElement(UUseCase modelElement, XMIRoseDiagramElementObject diagramElement) {
        super(modelElement, diagramElement);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void addAttributes(AttributesImpl attributes) {

        // flush clears styleEntries before calling this, so the superclass entries come first and
        // these two follow them in the written style string.
        super.addAttributes(attributes);

        // String.valueOf gives "true" or "false", not the 1/0 form of flagAsOne. For example, a
        // name drawn inside the oval adds "withinOvalName=true," to the style.
        String value = String.valueOf(this.useCasePresentation.isWithinOvalName());
        styleEntries.add(new String[]{"withinOvalName", value});

        value = String.valueOf(this.useCasePresentation.isStereotypeAboveOval());
        styleEntries.add(new String[]{"stereotypeAboveOval", value});
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IUPresentation createPresentation(Map map) {

        // The map is saved before linking so that later presentation lookups can load through it.
        this.presentationMap = map;
        // getting presentation.
        this.presentation = new UseCasePresentation();

        linkPresentation();
        return this.presentation;
    }

    /**
     * apply use case properties to presentation.
     */
    @Override
    public void linkPresentation() {
        super.linkPresentation();
        // This is registered after the inherited linking, so the use case flags are added on top
        // of the shared ones.
        PresentationRegistry.register(attributeTable, this.diagramElement, this.presentation);
    }


}
