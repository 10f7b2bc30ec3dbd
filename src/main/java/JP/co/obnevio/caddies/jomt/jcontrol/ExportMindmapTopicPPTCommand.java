/*
 * Variant of the PPT mind map export that passes null instead of the diagram's presentations to
 * the copy command. Every other step, from the dialog to opening the file, is inherited.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import unnamed.CommandEvent;
import unnamed.CommandManager;

public class ExportMindmapTopicPPTCommand extends ExportMindmapPPTCommand {
    @Override
    protected void copyDiagramInProfessional(UMindMapDiagram mindMap) {
        CopyInProfessionalCommand command = new CopyInProfessionalCommand();
        command.setDiagram(mindMap);
        command.setPresentations(null);
        CommandEvent event = new CommandEvent(new Integer(777),
                1, command.getName(), command, 0);
        CommandManager.getInstance().execute(event);
    }
}
