package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagramImp;

/**
 * Mind map questions that the commands and modes ask about a diagram or a topic.
 */
public class MindMapUtil {

    private MindMapUtil() {
    }

    /** Whether the diagram is a mind map. */
    public static boolean isMindMap(UDiagram diagram) {
        return diagram instanceof UMindMapDiagram;
    }

    /** The horizontal gap that the mind map layout keeps between a topic and its children. */
    public static double getGap(IMMTopicPresentation topic) {
        // Every topic gets the same gap, whatever topic is passed.
        return UMindMapDiagramImp.H_GAP;
    }

    /** The least width a topic may be sized to by hand: its longest word, which cannot wrap, and its margins. */
    public static double getMinWidth(IMMTopicPresentation topic) {
        // The topic must be a JomtPresentation; any other kind makes the cast throw.
        JomtPresentation p = (JomtPresentation) topic;
        double w = 0;
        // The text is split on runs of whitespace. Words 40 and 25 wide give 40 plus both margins.
        for (String word : topic.getText().split("\\s+")) {
            w = Math.max(w, p.textWidth(word));
        }
        return w + 2 * LabelPresentation.MARGIN;
    }

    /** The least height a topic may be sized to by hand: one line of its text and its margins. */
    public static double getMinHeight(IMMTopicPresentation topic) {
        return ((JomtPresentation) topic).getLabelHeight() + 2 * LabelPresentation.MARGIN;
    }
}
