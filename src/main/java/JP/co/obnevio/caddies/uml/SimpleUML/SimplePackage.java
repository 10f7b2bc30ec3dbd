/*
 * Wraps a package and creates child packages that are registered in the store, placed under a
 * parent, and become this wrapper's element. Schema checks read tagged values whose body must be
 * exactly "true".
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;

/**
 * UPackageをラップするクラス。ERのスキーマは、それを示すタグ付き値が"true"のパッケージです。
 */
public class SimplePackage extends SimpleNamespace {

    public SimplePackage() {
        super();
    }

    public SimplePackage(final EntityStore store) {
        super(store);
    }

    public SimplePackage(final EntityStore store, final UPackage pkg) {
        super(store, pkg);
    }

    public UPackage createPackage(final UPackage parent) {
        final UPackage p = new UPackageImp();
        addNew(p, parent);
        return p;
    }

    /**
     * The name is set after creation because setName writes to the element that createPackage has
     * just wrapped.
     */
    public UPackage createPackage(final UPackage parent, final String name) {
        final UPackage p = createPackage(parent);
        setName(name);
        return p;
    }

    /**
     * A missing tag gives "" through getTaggedValueString, so it counts as false.
     */
    public boolean isSchema() {
        return "true".equals(getTaggedValueString("jude.er.schema"));
    }

    public boolean isDefaultSchema() {
        return "true".equals(getTaggedValueString("jude.er.default_schema"));
    }
}
