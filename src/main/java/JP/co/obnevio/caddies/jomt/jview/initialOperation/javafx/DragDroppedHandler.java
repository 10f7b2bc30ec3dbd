/*
 * Passes each drop on the info web view to DragDropUtil together with the controller's bridge,
 * which is read at drop time so a later setBridge takes effect.
 */
package JP.co.obnevio.caddies.jomt.jview.initialOperation.javafx;

import javafx.event.EventHandler;
import javafx.scene.input.DragEvent;

import unnamed.DragDropUtil;

class DragDroppedHandler implements EventHandler<DragEvent> {
  final InitialOperationController controller;

  DragDroppedHandler(InitialOperationController controller){
    this.controller = controller;
  }

  public void handle(final DragEvent e) {
    DragDropUtil.handleDragDropped(e, controller.bridge);
  }
}
