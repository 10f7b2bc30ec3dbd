package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartitionImp;

/**
 * Writer of Partition elements: the model element vocabulary of {@link BaseElement} under the name
 * "Partition".
 */
public class PartitionElement extends BaseElement {

    public PartitionElement(UPartition value) {
        super(value);
        elementName = "Partition";
    }

    /**
     * Registers the rules that read Partition elements back.
     */
    public static void registerRules() {
        // The pattern must equal the element name written above, so that partitions are read back.
        XmlDigester.addObjectCreate("!*/Partition", UPartitionImp.class);
        BaseElement.registerBaseRules("Partition");
    }
}
