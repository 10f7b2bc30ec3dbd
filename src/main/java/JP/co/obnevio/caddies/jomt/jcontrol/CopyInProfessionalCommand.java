/*
 * Builds tab-indented text from mind map topics and hands it to CurrentSelection as a
 * StringSelection. collectTopics picks the starting topics: the given presentations, else the
 * current view's selection for this diagram, else the diagram root. execute writes only those
 * picked topics whose parent is not also picked. appendTopic writes each one with its whole
 * subtree, depth first.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.CurrentSelection;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.datatransfer.StringSelection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.BaseCommand;

/**
 * マインドマップのトピックを、階層をタブの字下げで表したテキストとしてクリップボードへ
 * コピーするコマンドです。<br>
 * 1 行に 1 トピック、深さの数だけ行頭にタブが付きます（"親\n\t子\n\t\t孫"）。
 * プレゼンテーションが指定されなければ、今の図で選ばれたトピック、それも無ければ図の中心トピックから
 * コピーします。
 */
public class CopyInProfessionalCommand extends BaseCommand {

    /**
     * Compared by identity with the current view's diagram; its root is the last fallback start.
     */
    private UMindMapDiagram diagram;

    /**
     * When not null, takes precedence over the view's selection.
     */
    private IUPresentation[] presentations;

    public CopyInProfessionalCommand() {
        setName("CopyInProfessional");
    }

    public void setDiagram(UMindMapDiagram diagram) {
        this.diagram = diagram;
    }

    public void setPresentations(IUPresentation[] presentations) {
        this.presentations = presentations;
    }

    @Override
    public void execute() {
        List topics = collectTopics();
        // End state 1 when there is no topic to copy and no root to fall back on; the selection
        // contents are left unchanged.
        if (topics.isEmpty()) {
            setEndState(1);
            return;
        }
        StringBuilder text = new StringBuilder();
        for (Iterator i = topics.iterator(); i.hasNext();) {
            IMMTopicPresentation topic = (IMMTopicPresentation) i.next();
            // A topic whose direct parent is also picked is skipped here because the parent's
            // recursion writes it. For example, picking P and its child A yields A once, indented
            // under P.
            if (!topics.contains(topic.getParent())) {
                appendTopic(text, topic, 0);
            }
        }
        new CurrentSelection().setContents(new StringSelection(text.toString()));
    }

    private List collectTopics() {
        Object[] given = presentations;
        if (given == null) {
            DiagramView view = AppContext.viewManager == null ? null : AppContext.viewManager.getCurrentDiagramView();
            // The view's selection is used only if the current view shows this very diagram.
            if (view != null && view.getDiagram() == diagram) {
                given = view.getSelectedPresentations();
            }
        }
        List topics = new ArrayList();
        if (given != null) {
            for (int i = 0; i < given.length; i++) {
                if (given[i] instanceof IMMTopicPresentation) {
                    topics.add(given[i]);
                }
            }
        }
        // Also reached when the given presentations hold no topics at all.
        if (topics.isEmpty() && diagram != null && diagram.getRoot() != null) {
            topics.add(diagram.getRoot());
        }
        return topics;
    }

    private void appendTopic(StringBuilder text, IMMTopicPresentation topic, int depth) {
        // The separator goes before every topic but the first, so the text never ends with a
        // newline.
        if (text.length() > 0) {
            text.append('\n');
        }
        for (int i = 0; i < depth; i++) {
            text.append('\t');
        }
        // Line breaks inside a topic become spaces so each topic takes exactly one line; a null
        // text gives an empty, indented line.
        text.append(topic.getText() == null ? "" : topic.getText().replace('\n', ' '));
        // Every child is written, whether it was picked or not.
        for (Iterator i = topic.getChildren().iterator(); i.hasNext();) {
            appendTopic(text, (IMMTopicPresentation) i.next(), depth + 1);
        }
    }
}
