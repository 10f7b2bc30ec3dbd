package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityParameterNode;

/**
 * Writer of ActivityParameterNode elements: the model element vocabulary of {@link BaseElement}
 * under the name "ActivityParameterNode".
 */
public class ActivityParameterNodeElement extends BaseElement {

    public ActivityParameterNodeElement(UActivityParameterNode value) {
        super(value);
        // The XML element name; it is set after super(value), so it is the one used.
        elementName = "ActivityParameterNode";
    }
}
