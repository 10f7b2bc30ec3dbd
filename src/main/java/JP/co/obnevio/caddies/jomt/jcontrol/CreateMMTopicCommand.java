/*
 * Adds one mind-map topic inside a ModelTransaction. It builds the topic presentation, sets its
 * text, and then either hangs it under the parent with a new edge presentation or registers it as
 * floating. The result can be read through getCreatedTopic after execute.
 * CreateFloatingMMTopicCommand relies on that: it sets the parent and then places the returned
 * topic.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import unnamed.BaseCommand;

/**
 * Adds one topic with the given text to a mind map: as the last child of the parent topic, or
 * as a floating topic when there is no parent. Fails (and aborts its own transaction) without a
 * diagram.
 */
public class CreateMMTopicCommand extends BaseCommand {

    private UMindMapDiagram diagram;

    private IMMTopicPresentation parentTopic;

    private String topicText = "";

    private IMMTopicPresentation createdTopic;

    public void setDiagram(UMindMapDiagram diagram) {
        this.diagram = diagram;
    }

    public void setParentTopic(IMMTopicPresentation parentTopic) {
        this.parentTopic = parentTopic;
    }

    public void setTopicText(String topicText) {
        // A null text is stored as "" so that setText never gets null.
        this.topicText = topicText == null ? "" : topicText;
    }

    public IMMTopicPresentation getCreatedTopic() {
        return createdTopic;
    }

    @Override
    public void execute() {
        // The reset comes first, so a run that returns early or fails leaves no topic from an
        // earlier run behind.
        createdTopic = null;
        if (diagram == null) {
            // With no diagram, end state 1 is set and no transaction is opened.
            setEndState(1);
            return;
        }
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        // runReporting gets two actions: a reset that clears createdTopic, and the body that
        // builds the topic in the store.
        ModelTransaction.runReporting(this, doc, () -> createdTopic = null, () -> {
            SimpleDiagram simple = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
            MMTopicPresentation topic = new MMTopicPresentation();
            doc.addEntity(topic);
            // The topic is added to the diagram before its text and edge are set.
            simple.addPresentation(topic, null);
            topic.setText(topicText);
            // Only a child topic gets an edge presentation. A floating topic has no line to a
            // parent.
            if (parentTopic != null) {
                MMEdgePresentation edge = new MMEdgePresentation();
                doc.addEntity(edge);
                topic.setEdge(edge);
                simple.addPresentation(edge, null);
                diagram.move(topic, parentTopic, -1, true, false);
            } else {
                diagram.addFloatingTopic(topic);
            }
            // The topic is stored last, so it is non-null only once every step above has returned.
            createdTopic = topic;
        });
    }
}
