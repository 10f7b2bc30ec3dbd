package JP.co.obnevio.caddies.jomt.jmodel;


/**
 * An artifact: a classifier box with the document icon.
 */
public class ArtifactPresentation extends ClassifierPresentation implements IArtifactPresentation {

    /**
     * Changing this value stops artifacts serialized before from being read back.
     */
    static final long serialVersionUID = 6195306933235086802L;
}
