/*
 * Collects the subactivity states selected on the current diagram, lets the user choose among them
 * in a SubactivityPickerDialog, and passes the choice to a ProcessBoxToUseCaseCommand run through
 * the CommandManager. Unlike the action and lane commands, no BizDiagramChecker filter is applied,
 * and the current diagram itself is passed as the seventh conversion parameter. The dialog
 * supplies the item lists, the nested names and the generalize, extend and packaging flags, while
 * include is always false. The model is not changed here; the delegated command does that.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.SubactivityPickerDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import unnamed.BaseCommand;
import unnamed.CommandManager;
import unnamed.ComponentHolderWithFrame;

/**
 * アクティビティ図のプロセスをユースケース図に変換するCommand。
 */
public class ConvertProcessBoxToUseCaseCommand extends BaseCommand{

    public ConvertProcessBoxToUseCaseCommand() {

    }

    /**
     * 選択中のプロセスをユースケースに変換します。
     */
    @Override
    public void execute(){
        // The view is kept in a local because both its selection and its diagram are needed.
        DiagramView diagram =
            AppContext.viewManager.getCurrentDiagramView();
        UPresentation[] selecteds =
            diagram.getSelectedPresentations();
        // No selection means no dialog and no conversion.
        if (selecteds == null || selecteds.length == 0) {
            return;
        }
 
        // May be empty when nothing selected is a subactivity state; the dialog is shown anyway.
        List subacts = filterSubactivityStates(selecteds);
        JFrame parentFrame = (JFrame) AppContext.viewManager.getMainFrame().getComponent();
        SubactivityPickerDialog dialog =
            new SubactivityPickerDialog(parentFrame, subacts);

        dialog.setLocationRelativeTo(parentFrame);
        dialog.setVisible(true);
        List selUseCases = dialog.getSelectedItems();
        // A null selection returns without building the conversion command.
        if (selUseCases == null){
            return;
        }

        List allUseCases = dialog.getAllItems();
        List nestedNames = dialog.getNestedNames();
        boolean generalize = dialog.isGeneralize();
        // include is fixed to false and never read from the dialog.
        boolean include = false;
        boolean extend = dialog.isExtend();
        boolean packaging = dialog.isPackaging();

        ProcessBoxToUseCaseCommand command =
            new ProcessBoxToUseCaseCommand();
        // The source diagram goes in the seventh slot, where the action and lane commands pass
        // null.
        command.setConversionParameters(selUseCases, allUseCases,
            nestedNames, generalize, include, extend,
            diagram.getDiagram(), null, null, packaging);
        CommandManager.getInstance().execute(command);
    }
    
    
    /**
     * 選択要素のうち
     * ISubactivityStatePresentationであるもの
     */
    private List filterSubactivityStates(Object[] prsntns){
        // Every ISubactivityStatePresentation in the selection is kept, in selection order, with
        // no further check.
        List subacts = new ArrayList();

        for(int i=0;i<prsntns.length;i++){
            if(prsntns[i] instanceof ISubactivityStatePresentation){
                ISubactivityStatePresentation subact =
                    (ISubactivityStatePresentation)prsntns[i];
                subacts.add(subact);
            }
        }

        return subacts;
    }
}
