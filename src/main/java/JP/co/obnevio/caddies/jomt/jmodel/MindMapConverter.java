package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.Iterator;

/**
 * Brings a mind map from an older file up to date: a topic gets the side of the root it stands
 * on as its position, which older files did not keep.
 */
public class MindMapConverter {

    public static void convert(Object diagram) {
        // Anything that is not a mind map is left unchanged, as is a map without a root.
        if (!(diagram instanceof UMindMapDiagram)) {
            return;
        }
        UMindMapDiagram map = (UMindMapDiagram) diagram;
        IMMTopicPresentation root = map.getRoot();
        if (root == null) {
            return;
        }
        // The root's center x splits the sides. A topic centered exactly at that x goes right.
        double rootX = root.getBoundsRect().getCenterX();
        for (Iterator it = map.getPresentations().iterator(); it.hasNext();) {
            IUPresentation p = (IUPresentation) it.next();
            // The root itself gets no position.
            if (p instanceof IMMTopicPresentation && p != root) {
                IMMTopicPresentation topic = (IMMTopicPresentation) p;
                topic.setPosition(topic.getBoundsRect().getCenterX() < rootX
                        ? MMTopicPresentation.LEFT : MMTopicPresentation.RIGHT);
            }
        }
    }
}
