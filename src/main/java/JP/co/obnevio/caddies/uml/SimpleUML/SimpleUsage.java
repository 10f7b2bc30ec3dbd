/*
 * Creates and wraps UUsage elements. Realizations and usages are both UUsageImp made through
 * createDependency, and only the stereotype added afterwards tells them apart.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsageImp;

/**
 * UUsageをラップするクラス。実現はステレオタイプ"realize"の付いた使用です。
 */
public class SimpleUsage extends SimpleDependency {

    public SimpleUsage(final EntityStore store) {
        super(store);
    }

    public SimpleUsage(final EntityStore store, final UUsage usage) {
        super(store, usage);
    }

    /**
     * 実現元sourceから実現先targetへの実現を作ります。
     */
    public UUsage createRealization(final UClassifier source, final UClassifier target) {
        // The cast holds only while createDependency returns a UUsage; any other return type
        // throws ClassCastException here.
        final UUsage u = (UUsage) createDependency(new UUsageImp(), source, target);
        addStereotype("realize");
        return u;
    }

    /**
     * clientからsupplierへの使用(ステレオタイプ"use")を作ります。
     */
    public UUsage createUsage(final UClassifier client, final UClassifier supplier) {
        final UUsage u = (UUsage) createDependency(new UUsageImp(), client, supplier);
        addStereotype("use");
        return u;
    }
}
