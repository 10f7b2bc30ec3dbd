/*
 * Drag-over handler that the controller's initialize puts on the info web view; each event is
 * passed unchanged to DragDropUtil.handleDragOver.
 */
package JP.co.obnevio.caddies.jomt.jview.initialOperation.javafx;

import javafx.event.EventHandler;
import javafx.scene.input.DragEvent;

import unnamed.DragDropUtil;

class DragOverHandler implements EventHandler<DragEvent> {
  final InitialOperationController controller;

  DragOverHandler(InitialOperationController controller){
    this.controller = controller;
  }

  public void handle(final DragEvent e) {
    DragDropUtil.handleDragOver(e);
  }
}
