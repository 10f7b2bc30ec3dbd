/*
 * Action listener attached by DiagramModeController.setCommand that records the line shape picked
 * for one view. It first resolves the property key for the view's diagram type. It then maps the
 * event's action command to a shape value and stores that value in AppContext.ViewList under the
 * key.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 線種変更リスナです。
 */
class LineModeActionListener implements ActionListener{
    final DiagramView view;
    final DiagramModeController controller;

    /**
     * 引数を設定し、インスタンスを生成します。
     *
     * @param controller DiagramModeController
     * @param view DiagramView
     */
    LineModeActionListener(DiagramModeController controller,
                           DiagramView view){
    	this.controller = controller;
        this.view = view;
    }


    /**
     * actionPerformed
     *
     * @param action ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent action){

        String lineShape = DiagramModeController.getLineShapeKey(view);

        // Nothing is stored for diagram types without a line-shape key, or for any action command
        // other than the four below.
        if(lineShape == null)return;
        else {

            String command = action.getActionCommand();
            String key = null;

            // Example: "*cCurveMode" on a class diagram stores "curve" under
            // uml.class_diagram.line_shape.selected.
            if(command.equals("*cLineMode")){
                key = "line";
            }
            else if(command.equals("*cRightAngleLineMode")){
                key = "line_right_angle";
            }
            else if(command.equals("*cCurveMode") ){
                key = "curve";
            }
            else if(command.equals("*cRightAngleCurveMode") ){
                key = "curve_right_angle";
            }
            if(key == null)return;
            AppContext.ViewList.setString(
                lineShape,
                key);
        }
    }
}
