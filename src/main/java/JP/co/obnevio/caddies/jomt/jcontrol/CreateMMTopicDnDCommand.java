/*
 * Turns a list of dropped model elements into child topics of one mind-map topic, all inside a
 * single ModelTransaction. For each element the loop builds a topic and an edge, attaches them
 * under the parent on the chosen side, sets the fold state, and optionally adds a model hyperlink
 * carrying the element's id. The results gather in a map that is cleared at the start of every
 * execute.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.BaseCommand;

/**
 * Makes a topic for each model element dropped on a topic of a mind map: named as the element,
 * a child of that topic on the chosen side, and, where the elements are linked, with a model
 * hyperlink to its element. The topics show their children (unfolded) where the children are
 * included. getCreatedTopics maps each element to its topic.
 */
public class CreateMMTopicDnDCommand extends BaseCommand {

    private UMindMapDiagram diagram;
    private IMMTopicPresentation parentTopic;
    /**
     * This flag is stored as the position string "right" or "left" on every topic of the run. It
     * defaults to right.
     */
    private boolean rightSide = true;
    /**
     * The list is raw. Entries that are not UModelElement are skipped in execute rather than
     * rejected here.
     */
    private List elements = new ArrayList();
    private boolean linkElements;
    private boolean includeChildren;
    /**
     * A LinkedHashMap keeps insertion order, which is the order of the elements in the list.
     * getCreatedTopics hands out this same map, so callers see it cleared by the next execute.
     */
    private final Map createdTopics = new LinkedHashMap();

    public void setDiagram(UMindMapDiagram diagram) {
        this.diagram = diagram;
    }

    public void setParentTopic(IMMTopicPresentation parentTopic) {
        this.parentTopic = parentTopic;
    }

    public void setRightSide(boolean rightSide) {
        this.rightSide = rightSide;
    }

    public void setElements(List elements) {
        // A null list becomes an empty one. Execute then still runs a transaction but makes no
        // topics.
        this.elements = elements == null ? new ArrayList() : elements;
    }

    public void setLinkElements(boolean linkElements) {
        this.linkElements = linkElements;
    }

    public void setIncludeChildren(boolean includeChildren) {
        this.includeChildren = includeChildren;
    }

    /** The topics made, by their elements, in the elements' order. */
    public Map getCreatedTopics() {
        return createdTopics;
    }

    @Override
    public void execute() {
        // The map is cleared before the checks, so a rejected run reports no topics.
        createdTopics.clear();
        // Both a diagram and a parent topic are required. If either is missing, end state 1 is set
        // and nothing is opened.
        if (diagram == null || parentTopic == null) {
            setEndState(1);
            return;
        }
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        ModelTransaction.runReporting(this, doc, () -> createdTopics.clear(), () -> {
            SimpleDiagram simple = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
            for (Object o : elements) {
                // Any non-element entry is passed over silently, and no topic is made for it.
                if (!(o instanceof UModelElement)) {
                    continue;
                }
                UModelElement element = (UModelElement) o;
                MMTopicPresentation topic = new MMTopicPresentation();
                doc.addEntity(topic);
                simple.addPresentation(topic, null);
                // The element's name string becomes the topic text.
                topic.setText(element.getNameString());
                MMEdgePresentation edge = new MMEdgePresentation();
                doc.addEntity(edge);
                topic.setEdge(edge);
                simple.addPresentation(edge, null);
                topic.setPosition(rightSide ? "right" : "left");
                // The topic and its edge are added to the diagram and the store first, and only
                // then is the topic moved under the parent.
                diagram.move(topic, parentTopic, -1, true, false);
                // Folding is the inverse of includeChildren. For example, includeChildren false
                // gives folded true, so the children are hidden.
                topic.setFolded(!includeChildren);
                // The hyperlink has type "model" and uses the element's id as its name. It is
                // owned by the topic and registered through HyperlinkUtil.
                if (linkElements) {
                    Hyperlink link = new Hyperlink();
                    link.setOwner(topic);
                    link.setType("model");
                    link.setName(element.getId());
                    HyperlinkUtil.addHyperlink(link);
                }
                // If the same element appears twice in the list, two topics are drawn, but the map
                // keeps only the second one.
                createdTopics.put(element, topic);
            }
        });
    }
}
