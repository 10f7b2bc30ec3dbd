/*
 * Watches the load worker's status messages, strips the "Loading " prefix and stores any http or
 * https address in the controller's lastUrl, which LoadStateListener opens externally when a load
 * is cancelled.
 */
package JP.co.obnevio.caddies.jomt.jview.initialOperation.javafx;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class MessageChangeListener implements ChangeListener<String>{
  final InitialOperationController controller;

  MessageChangeListener(InitialOperationController controller){
    this.controller = controller;
  }

  public void changed(ObservableValue<? extends String> ov, String t, String t1) {
    String temp = t1.replace("Loading ", "");
    if (temp.startsWith("http://") || temp.startsWith("https://")) {
      controller.lastUrl = temp;
      InitialOperationController.logger.trace(controller.lastUrl);
    }
  }
}
