package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsageImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependencyImp;

/**
 * Writer of Dependency elements: the model element vocabulary of {@link BaseElement} under the name
 * "Dependency" ("Usage" for a UUsage).
 */
public class DependencyElement extends BaseElement {

    public DependencyElement(UDependency value) {
        super(value);
        // A UUsage is written as Usage, so it reads back as a UUsageImp rather than a plain
        // dependency.
        elementName = value instanceof UUsage ? "Usage" : "Dependency";
    }

    /**
     * Registers the rules that read Dependency elements back.
     */
    public static void registerRules() {
        // Each element name gets its own class to create, plus the shared base rules of
        // BaseElement.
        XmlDigester.addObjectCreate("!*/Dependency", UDependencyImp.class);
        BaseElement.registerBaseRules("Dependency");
        XmlDigester.addObjectCreate("!*/Usage", UUsageImp.class);
        BaseElement.registerBaseRules("Usage");
    }
}
