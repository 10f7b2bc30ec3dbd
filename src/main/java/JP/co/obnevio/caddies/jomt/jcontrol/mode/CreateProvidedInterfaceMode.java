package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateInterfaceCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRealizationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRelationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.UsagePresentation;

import java.awt.event.MouseEvent;

import unnamed.Bounds;
import unnamed.CommandEvent;

/**
 * 提供インタフェースを描くモードです。最初のクリックの位置にアイコン表記のインタフェースを作り、
 * 最後にクリックした分類子からの実現で結びます（選んだクラスに CreateProvidedInterfaceFromEditorCommand
 * が付けるものと同じ組です）。
 */
public class CreateProvidedInterfaceMode extends CreateSpecialInterfaceMode {

    /** The first press fixes where the interface goes: the box of its icon is the handle. */
    @Override
    public void mousePressed(MouseEvent event) {
        // The handle is set only once. For example, a press at (200, 120) with icon size s gives a
        // box from (200 − s/2, 120 − s/2), s wide and s high.
        super.mousePressed(event);
        if (handle == null && startPoint != null) {
            double size = ClassifierPresentation.ICON_SIZE;
            handle = new Bounds(startPoint.x - size / 2, startPoint.y - size / 2, size, size);
        }
    }

    /** Given way to the selection once the interface is made: its guides go first. */
    @Override
    public void detach() {
        // Reset runs before the base detach so the guides are cleared while the mode still has its
        // view.
        reset();
        super.detach();
    }

    /** Once the interface is made the mode has given way to the selection (detached): nothing is left to clear. */
    @Override
    protected void reset() {
        // With no diagram view, nothing is reset.
        if (diagramView != null) {
            super.reset();
        }
    }

    @Override
    protected ILabelPresentation createPresentation() {
        ClassifierPresentation presentation = new ClassifierPresentation();
        // Icon notation at ICON_SIZE square, the same box as the handle made on the first press.
        presentation.setNotationType(ClassifierPresentation.ICON_NOTATION);
        presentation.setSize(ClassifierPresentation.ICON_SIZE, ClassifierPresentation.ICON_SIZE);
        return presentation;
    }

    @Override
    protected CreateClassifierCommand createCommand() {
        return new CreateInterfaceCommand();
    }

    @Override
    protected String getCommandName() {
        return "CreateInterface";
    }

    /** The realization between the new interface (endpoints[0]) and the classifier clicked. */
    @Override
    public void createPresentation(MouseEvent event) {
        // The realization line goes from the new interface (endpoints[0]) to the classifier
        // (endpoints[1]). Both must be rectangle presentations for the casts.
        UsagePresentation line = new UsagePresentation();
        applyPoints(line);
        applySourceEnd(line, (IRectPresentation) endpoints[0]);
        applyTargetEnd(line, (IRectPresentation) endpoints[1]);
        // The line gets a depth one below the smallest depth on the diagram.
        line.setDepth(PresentationUtil.getMinDepth(getDiagram()) - 1);
        CreateRelationCommand command = new CreateRealizationCommand();
        command.setSourcePresentation(endpoints[0]);
        command.setTargetPresentation(endpoints[1]);
        command.setPresentation(line);
        command.setDiagram(getDiagram());
        fireCommand(new CommandEvent(event.getSource(), event.getID(), "CreateRealization", command, event.getModifiers()));
    }
}
