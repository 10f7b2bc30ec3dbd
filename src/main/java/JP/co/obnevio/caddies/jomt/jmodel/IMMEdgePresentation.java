/*
 * Declares a mind-map edge path that reports its parent topic.
 */
package JP.co.obnevio.caddies.jomt.jmodel;



public interface IMMEdgePresentation extends IPathPresentation, LinePresentation2 {
    IMMTopicPresentation getParentTopic();
}
