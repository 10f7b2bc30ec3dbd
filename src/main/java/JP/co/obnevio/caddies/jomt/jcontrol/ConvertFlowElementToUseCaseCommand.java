/*
 * Takes the action states selected on the current diagram that BizDiagramChecker accepts, lets the
 * user pick among them in an ActionStatePickerDialog, and hands the choice to a
 * FlowElementToUseCaseCommand run through the CommandManager. The dialog supplies the selected and
 * full item lists, the nested names and the generalize, extend and packaging flags. include is
 * fixed to false, and three further parameters are passed as null. This class changes no model
 * itself; all of that is left to the delegated command.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jview.ActionStatePickerDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import com.fenralia.judebiz.model.BizDiagramChecker;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import unnamed.BaseCommand;
import unnamed.CommandManager;
import unnamed.ComponentHolderWithFrame;

/**
 * アクティビティ図のアクションをユースケースに変換するCommand。
 */
public class ConvertFlowElementToUseCaseCommand extends BaseCommand{

    public ConvertFlowElementToUseCaseCommand() {

    }

    /**
     * 選択中のアクションをユースケースに変換します。
     */
    @Override
    public void execute(){
        UPresentation[] cntnrs =
            AppContext.viewManager.getCurrentDiagramView().getSelectedPresentations();
        // With nothing selected the command returns before any dialog is built.
        if(cntnrs==null||cntnrs.length==0){
            return;
        }

        // The filtered list may be empty even when something is selected; the dialog is still
        // shown with it.
        List states = filterActionStates(cntnrs);
        JFrame parentFrame = (JFrame) AppContext.viewManager.getMainFrame().getComponent();
        ActionStatePickerDialog dialog =
            new ActionStatePickerDialog(parentFrame, states);
        dialog.setLocationRelativeTo(parentFrame);
        dialog.setVisible(true);
        List selUseCases = dialog.getSelectedItems();
        // A null selection from the dialog ends the command without creating the conversion
        // command.
        if (selUseCases == null){
            return;
        }

        List allUseCases = dialog.getAllItems();
        List nestedNames = dialog.getNestedNames();

        boolean generalize = dialog.isGeneralize();
        // include is not read from the dialog; it is always passed as false.
        boolean include = false;
        boolean extend = dialog.isExtend();
        boolean packaging = dialog.isPackaging();

        FlowElementToUseCaseCommand command =
            new FlowElementToUseCaseCommand();
        command.setConversionParameters(selUseCases, allUseCases,
            nestedNames, generalize, include, extend,
            null, null, null, packaging);
        // The conversion runs through the shared CommandManager instance rather than by calling
        // execute directly.
        CommandManager.getInstance().execute(command);
    }

    /**
     * 選択要素中のIActionStatePresentationのうち
     * BizDiagramCheckerの条件を満たすもの
     */
    private List filterActionStates(Object[] cntnrs){
        // Keeps selection order and admits only presentations that are IActionStatePresentation
        // and pass isBizPresentation; anything else is dropped silently.
        List states = new ArrayList();

        for (int i = 0; i < cntnrs.length; i++) {
            Object p = cntnrs[i];
            if (p instanceof IActionStatePresentation){
                IActionStatePresentation prs = (IActionStatePresentation)p;
                if(BizDiagramChecker.isBizPresentation(prs)){
                    states.add(prs);
                }
            }
        }
        return states;
    }

}
