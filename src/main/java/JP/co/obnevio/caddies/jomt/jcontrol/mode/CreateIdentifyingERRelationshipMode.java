/*
 * Draws an identifying relationship between two ER entities. When both ends are chosen,
 * createRelation builds an association presentation, joins it to the two ends, places it in front
 * of the diagram, and fires the ER relationship command with the source, target, presentation and
 * diagram. Both ends accept only ER entity presentations. Unlike the dependency mode, there is no
 * validity check and no shift state.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateERRelationshipCommand;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;

import java.awt.event.MouseEvent;

import unnamed.CommandEvent;

/**
 * ER 図の二つのエンティティの間に依存型（identifying）のリレーションシップを作るモードです
 * （エンティティのボタン、パレット）。始点が親、終点が子です。
 */
public class CreateIdentifyingERRelationshipMode extends CreateRelationMode {

    @Override
    public void createRelation(MouseEvent e) {
        // An association presentation serves as the line drawn for the relationship.
        AssociationPresentation relation = new AssociationPresentation();
        initRelation(relation);
        connectEnds(relation, presentations[0], presentations[1]);
        // One below the diagram's minimum depth puts the line in front of existing presentations,
        // as in the dependency mode.
        relation.setDepth(PresentationUtil.getMinDepth(getDiagram()) - 1);
        canvas.clearSelection();

        CreateERRelationshipCommand command = createRelationCommand();
        command.setSourcePresentation(presentations[0]);
        command.setTargetPresentation(presentations[1]);
        command.setPresentation(relation);
        command.setDiagram(getDiagram());
        fireCommand(new CommandEvent(e.getSource(), e.getID(), getCommandName(), command, e.getModifiers()));
        e.consume();
    }

    @Override
    public boolean isTargetable(IJomtPresentation presentation) {
        // The start and the end use the same test, so any pair of ER entity presentations passes
        // both checks here.
        return presentation instanceof IEREntityPresentation;
    }

    @Override
    public boolean isValidTarget(IJomtPresentation presentation) {
        return presentation instanceof IEREntityPresentation;
    }

    /** @return リレーションシップを作るコマンド（新しいリレーションシップは依存型です） */
    protected CreateERRelationshipCommand createRelationCommand() {
        return new CreateERRelationshipCommand();
    }

    /** @return 送るコマンドの名前 */
    protected String getCommandName() {
        return "CreateIdentifyingERRelationship";
    }
}
