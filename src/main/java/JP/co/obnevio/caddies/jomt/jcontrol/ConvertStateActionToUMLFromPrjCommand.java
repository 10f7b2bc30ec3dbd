/*
 * Specializes ConvertToUMLFromPrjCommand for state and action elements chosen in the project view,
 * by overriding three hooks. getSelectedObjects supplies the project view's selected models, and
 * isConvertible accepts composite states and action states. createDialog builds a ConversionDialog
 * over collectConvertible of the objects, using the inherited inputPath as the conversion kind.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jview.AbstractConversionDialog;
import JP.co.obnevio.caddies.jomt.jview.ConversionDialog;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;

import javax.swing.JFrame;

/**
 * ダイアログからUMLモデル要素に変更するためのコマンド
 */
public class ConvertStateActionToUMLFromPrjCommand
        extends ConvertToUMLFromPrjCommand {

    /* (非 Javadoc)
     * @see ConvertToUMLFromPrjCommand#isConvertible(java.lang.Object)
     */
    @Override
    protected boolean isConvertible(Object element) {
        // Every UCompositeState returns true whatever its subtype, submachine or subactivity
        // included, as does every UActionState. Anything else, null included, returns false.
        if( element instanceof UCompositeState ){
            if( element instanceof USubmachineState ){
                if( element instanceof USubactivityState ){
                    return true;
                }
                else{
                    return true;
                }
            }
            else{
                return true;
            }
        }else if( element instanceof UActionState ){
            return true;
        } 
        return false;
    }

    /* (非 Javadoc)
     * @see ConvertToUMLFromPrjCommand#getSelectedObjects()
     */
    @Override
    protected Object[] getSelectedObjects() {
        // The selected models are copied into a new array in the collection's iteration order.
        Object[] models = AppContext.viewManager.getProjectView().getSelectedModels().toArray();
        return models;
    }

    /* (非 Javadoc)
     * @see ConvertToUMLFromPrjCommand#createDialog(java.lang.Object[], javax.swing.JFrame)
     */
    @Override
    protected AbstractConversionDialog createDialog(Object[] objs, JFrame parentFrame) {
        // inputPath fills the fourth argument, where the other conversion commands pass a literal
        // kind such as "Actor" or "UseCase".
        return new ConversionDialog(
                        parentFrame,
                        collectConvertible(objs),
                        null,
                        inputPath);        
    }
}
