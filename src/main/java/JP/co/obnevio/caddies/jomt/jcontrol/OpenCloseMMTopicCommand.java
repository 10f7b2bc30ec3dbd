/*
 * Sets a mind map topic's folded flag. For a topic on a UMindMapDiagram, it also starts that
 * diagram's layout. Both steps run inside ModelTransaction.runNested on the current project's
 * store, or on EntityStore.getCurrentStore() when there is no project.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import unnamed.BaseCommand;

/**
 * マインドマップのトピックを開く（子を見せる）か、たたむコマンドです。<br>
 * 状態が変わった時だけ図を配置し直します。トランザクションは、開いていない時だけ自分で開きます。
 */
public class OpenCloseMMTopicCommand extends BaseCommand {

    private IMMTopicPresentation topic;

    /** true: 開く、false: たたむ */
    private boolean open = true;

    public void setTopic(IMMTopicPresentation topic) {
        this.topic = topic;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    @Override
    public void execute() {
        // isFolded() equal to !open means the topic is already in the requested state. For
        // example, with open true and the topic not folded, execute returns and nothing is changed
        // or laid out again.
        if (topic == null || topic.isFolded() == !open) {
            return;
        }
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject() != null
                ? AppContext.ProjectAccess.getCurrentProject().doc : EntityStore.getCurrentStore();
        ModelTransaction.runNested(this, doc, () -> {
            topic.setFolded(!open);
            // The layout runs in the same transaction as the flag change, so the two take effect
            // together.
            if (topic.getDiagram() instanceof UMindMapDiagram) {
                ((UMindMapDiagram) topic.getDiagram()).startLayout();
            }
        });
    }
}
