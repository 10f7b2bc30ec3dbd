/*
 * Wraps subsystems using the package wrapper, and creates them under a parent package with or
 * without a name.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystemImp;

/**
 * USubsystemをラップするクラス。
 */
public class SimpleSubsystem extends SimplePackage {

    public SimpleSubsystem(final EntityStore store) {
        super(store);
    }

    public SimpleSubsystem(final EntityStore store, final USubsystem subsystem) {
        super(store);
        // The given subsystem is wrapped through setElement after the store-only constructor runs.
        setElement(subsystem);
    }

    public USubsystem createSubsystem(final UPackage parent) {
        final USubsystem s = new USubsystemImp();
        addNew(s, parent);
        return s;
    }

    public USubsystem createSubsystem(final UPackage parent, final String name) {
        final USubsystem s = createSubsystem(parent);
        // The name is applied through this wrapper once the subsystem exists.
        setName(name);
        return s;
    }
}
