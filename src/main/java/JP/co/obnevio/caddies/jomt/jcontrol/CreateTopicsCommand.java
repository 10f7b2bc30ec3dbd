/*
 * Turns the command's argument text into mind map topics on the current mind map diagram. execute
 * picks the first selected topic as the attachment point, then runs createTopics and starts the
 * diagram layout inside an optional transaction. createTopics reads the text line by line, keeps a
 * stack of the topics on the current branch, and connects each new topic under the nearest
 * shallower one. Top-level topics go under the selected topic, or become floating topics stacked
 * below the paste location. Any exception sets end state -1, aborts an open command transaction
 * and is shown to the user.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.LinkedList;

import unnamed.BaseCommand;

/**
 * テキスト（引数）をマインドマップのトピックにして貼り付けるコマンドです。<br>
 * 1 行が 1 トピックで、行頭のタブの数が深さです（タブが一つ多い行は前の行の子）。
 * 一番浅い行は、選ばれたトピックがあればその子に、無ければ貼り付け位置に浮いたトピックになります。
 * 失敗すればトランザクションを取り消します。
 */
public class CreateTopicsCommand extends BaseCommand {

    /** 浮いたトピックを並べる間隔 */
    private static final double GAP = 40.0;

    /**
     * Where the first floating topic is placed; null means the origin.
     */
    private Pnt2d pasteLocation;

    public void setPasteLocation(Pnt2d location) {
        this.pasteLocation = location;
    }

    @Override
    public void execute() {
        DiagramView view = AppContext.viewManager == null ? null : AppContext.viewManager.getCurrentDiagramView();
        if (argumentString == null || view == null || !(view.getDiagram() instanceof UMindMapDiagram)) {
            setEndState(1);
            return;
        }
        UMindMapDiagram diagram = (UMindMapDiagram) view.getDiagram();
        IMMTopicPresentation selected = null;
        UPresentation[] selection = view.getSelectedPresentations();
        // Only the first topic presentation in the selection is used; other selected shapes are
        // skipped.
        for (int i = 0; selection != null && i < selection.length && selected == null; i++) {
            if (selection[i] instanceof IMMTopicPresentation) {
                selected = (IMMTopicPresentation) selection[i];
            }
        }
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        try {
            if (useTransaction) doc.beginTransaction();
            createTopics(doc, diagram, selected);
            // Layout starts inside the transaction, after all topics and edges exist.
            diagram.startLayout();
            if (useTransaction) doc.commitTransaction();
        } catch (Exception e) {
            setEndState(-1);
            // The abort runs only when the command uses transactions and one is still open.
            if (useTransaction && doc.isInTransaction()) doc.abortTransaction();
            MessageDialogs.showException(e);
        }
    }

    private void createTopics(EntityStore doc, UMindMapDiagram diagram, IMMTopicPresentation selected) {
        SimpleDiagram simple = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
        // Entries for the topics on the current branch, from shallowest to deepest.
        LinkedList<TopicEntry> parents = new LinkedList<TopicEntry>();
        int floating = 0;
        // Any of CRLF, CR or LF ends a line.
        for (String line : argumentString.split("\r\n|\r|\n")) {
            int depth = 0;
            // Only leading tabs add depth; leading spaces are trimmed away below and add none.
            while (depth < line.length() && line.charAt(depth) == '\t') {
                depth++;
            }
            String text = line.substring(depth).trim();
            // Blank and whitespace-only lines create nothing and leave the branch unchanged.
            if (text.length() == 0) {
                continue;
            }
            // Pops entries at the same or greater depth, so the parent is the nearest earlier line
            // with a smaller depth. Example: for lines "A", "\tB", "\t\tC", "\tD", C goes under B;
            // for D, both C and B are popped, so D goes under A.
            while (!parents.isEmpty() && parents.getLast().getIndex() >= depth) {
                parents.removeLast();
            }
            // When no shallower line remains on the branch, the topic hangs under the selected
            // topic, or floats when nothing is selected.
            IMMTopicPresentation parent = parents.isEmpty() ? selected : parents.getLast().getPresentation();
            MMTopicPresentation topic = new MMTopicPresentation();
            // Each topic and edge is registered with the store before it is added to the diagram.
            doc.addEntity(topic);
            simple.addPresentation(topic, null);
            topic.setText(text);
            if (parent != null) {
                MMEdgePresentation edge = new MMEdgePresentation();
                doc.addEntity(edge);
                topic.setEdge(edge);
                simple.addPresentation(edge, null);
                // The edge is attached to the topic before move links the topic under its parent.
                diagram.move(topic, parent, -1, true, false);
            } else {
                Pnt2d base = pasteLocation != null ? pasteLocation : new Pnt2d(0.0, 0.0);
                // floating counts only floating topics, so the third one lands at base.y + 80 with
                // the 40 gap.
                topic.setLocation(new Pnt2d(base.x, base.y + GAP * floating++));
                diagram.addFloatingTopic(topic);
            }
            // Every created topic, floating or not, can become the parent of deeper lines that
            // follow.
            parents.add(new TopicEntry(this, topic, depth));
        }
    }
}
