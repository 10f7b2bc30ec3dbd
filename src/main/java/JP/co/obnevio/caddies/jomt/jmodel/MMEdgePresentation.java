package JP.co.obnevio.caddies.jomt.jmodel;


/**
 * The branch between a topic and its parent topic (the source).
 */
public class MMEdgePresentation extends BinaryRelationPresentation implements IMMEdgePresentation {

    static final long serialVersionUID = 4340984540239027929L;

    public IMMTopicPresentation getParentTopic() {
        return (IMMTopicPresentation) getSourcePresentation();
    }
}
