package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;

/**
 * Writer of Relationship elements: the model element vocabulary of {@link BaseElement} under the
 * name "Relationship".
 */
public class RelationshipElement extends BaseElement {

    public RelationshipElement(URelationship value) {
        super(value);
        elementName = "Relationship";
    }
}
