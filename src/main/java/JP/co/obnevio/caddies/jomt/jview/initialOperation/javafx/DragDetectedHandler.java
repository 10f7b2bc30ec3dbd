/*
 * Mouse handler that the controller's initialize puts on the info web view for drag detection; its
 * handle method is empty, so starting a drag there has no effect.
 */
package JP.co.obnevio.caddies.jomt.jview.initialOperation.javafx;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

class DragDetectedHandler implements EventHandler<MouseEvent>  {
  final InitialOperationController controller;

  DragDetectedHandler(InitialOperationController controller){
    this.controller = controller;
  }

  // ドラッグ検出時は何もしない
  public void handle(final MouseEvent e) {
  }
}
