/*
 * Takes the swimlanes selected on the current diagram that BizDiagramChecker accepts, lets the
 * user pick in a SwimlanePickerDialog, and passes the result to a LaneToActorCommand run through
 * the CommandManager. The dialog supplies the selected and full item lists, the nested names and
 * the generalize, extend and packaging flags. include is always false, and the three parameters
 * after extend are null. No model element is changed here; the delegated command does the
 * conversion.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jview.SwimlanePickerDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import com.fenralia.judebiz.model.BizDiagramChecker;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import unnamed.BaseCommand;
import unnamed.CommandManager;
import unnamed.ComponentHolderWithFrame;

/**
 * アクティビティ図のスイムレーンをアクターに変換するCommand。
 */
public class ConvertLaneToActorCommand extends BaseCommand{

    public ConvertLaneToActorCommand() {

    }

    /**
     * 選択中のスイムレーンをアクターに変換します。
     */
    @Override
    public void execute(){
        UPresentation[] cntnrs =
            AppContext.viewManager.getCurrentDiagramView().getSelectedPresentations();
        // An empty or missing selection ends the command before the dialog is built.
        if(cntnrs==null||cntnrs.length==0){
            return;
        }

        // The filtered list can be empty when no selected item is a qualifying swimlane; the
        // dialog is shown with it regardless.
        List lanes = filterSwimlanes(cntnrs);
        JFrame parentFrame = (JFrame) AppContext.viewManager.getMainFrame().getComponent();
        SwimlanePickerDialog dialog =
            new SwimlanePickerDialog(parentFrame, lanes);
        dialog.setLocationRelativeTo(parentFrame);
        dialog.show();
        List selActors = dialog.getSelectedItems();
        // A null result from the dialog means no LaneToActorCommand is created or run.
        if (selActors == null){
            return;
        }

        List allActors = dialog.getAllItems();
        List nestedNames = dialog.getNestedNames();
        boolean generalize = dialog.isGeneralize();
        // include is never taken from the dialog and is passed as false.
        boolean include = false;
        boolean extend = dialog.isExtend();
        boolean packaging = dialog.isPackaging();

        LaneToActorCommand command =
            new LaneToActorCommand();
        command.setConversionParameters(selActors, allActors,
            nestedNames, generalize, include, extend,
            null, null, null, packaging);
        // Execution goes through the shared CommandManager instance, not a direct execute call.
        CommandManager.getInstance().execute(command);
    }

    /**
     * 選択要素中のISwimlanePresentationのうち
     * BizDiagramCheckerの条件を満たすもの
     */
    private List filterSwimlanes(Object[] cntnrs){
        // Preserves selection order, keeping only ISwimlanePresentation items that
        // isBizPresentation accepts.
        List lanes = new ArrayList();

        for (int i = 0; i < cntnrs.length; i++) {
            Object p = cntnrs[i];
            if (p instanceof ISwimlanePresentation){
                ISwimlanePresentation prs = (ISwimlanePresentation)p;
                if(BizDiagramChecker.isBizPresentation(prs)){
                    lanes.add(prs);
                }
            }
        }
        return lanes;
    }


}
