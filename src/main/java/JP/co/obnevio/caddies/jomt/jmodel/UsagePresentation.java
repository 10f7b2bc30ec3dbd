package JP.co.obnevio.caddies.jomt.jmodel;


/**
 * A usage: a dependency from a client to the supplier whose interface it requires.
 */
public class UsagePresentation extends DependencyPresentation implements IUsagePresentation {

    static final long serialVersionUID = 2616040840566194293L;

    public IClassifierPresentation getSupplierPresentation() {
        // Narrows the type; a supplier that is not a classifier presentation makes this throw
        // ClassCastException.
        return (IClassifierPresentation) super.getSupplierPresentation();
    }
}
