package JP.co.obnevio.caddies.jomt.jmodel;


/**
 * A model: a package with the triangle mark.
 */
public class ModelPresentation extends PackagePresentation implements IModelPresentation {

    /**
     * Kept fixed so that serialized presentations of this class stay readable.
     */
    static final long serialVersionUID = 2790804235276884215L;
}
