/*
 * Reacts to load-state changes of the controller's web engine. A failed load switches once to the
 * bundled local page. A cancelled load with no document hands the last announced address to the
 * host's browser. A successful load exposes the bridge to same-origin pages and updates the
 * history arrows and the toolbar.
 */
package JP.co.obnevio.caddies.jomt.jview.initialOperation.javafx;

import java.net.MalformedURLException;
import java.net.URL;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker.State;

import netscape.javascript.JSObject;

class LoadStateListener implements ChangeListener<State> {
  final InitialOperationController controller;

  LoadStateListener(InitialOperationController controller){
    this.controller = controller;
  }

  public void changed(ObservableValue<? extends State> ov, State oldState, State newState) {
      InitialOperationController.logger.debug(String.format("newState : %s, oldState : %s", newState.name(), oldState.name()));

      if (newState == State.FAILED) {
          InitialOperationController.logger.trace("FAILED");
          // This shares the controller's flag with loadURL, so the local page is loaded at most
          // once.
          if (!controller.loadLocalFile) {
              controller.localUrl = controller.loadLocalFile().toString();
              controller.engine.load(controller.localUrl);
              controller.loadLocalFile = true;
          }

      } else if (newState == State.CANCELLED) {
        // lastUrl comes from MessageChangeListener; an empty value means no remote address was
        // announced.
        if (controller.engine.getDocument() == null && !"".equals(controller.lastUrl)){
          controller.bridge.openBrowser(controller.lastUrl);
        }
      } else if (newState == State.SUCCEEDED) {
          // ブリッジを JavaScript から "app" として参照できるようにする
          String location = controller.engine.getLocation();
          // Pages from any other origin get no window.app, so only home or local pages can call
          // the bridge.
          if (sameOrigin(location, controller.homeUrl) || sameOrigin(location, controller.localUrl)) {
              JSObject win = (JSObject) controller.engine.executeScript("window");
              win.setMember("app", controller.bridge);
          }

          // Exactly one image of each enabled/disabled pair is visible.
          boolean hasBack = 0 < controller.webHistory.getCurrentIndex();
          controller.back.setVisible(hasBack);
          controller.backDisable.setVisible(!hasBack);

          boolean hasNext = controller.webHistory.getCurrentIndex() + 1 < controller.webHistory.getEntries().size();
          controller.next.setVisible(hasNext);
          controller.nextDisable.setVisible(!hasNext);

          // The toolbar only grows to its preferred height here; this listener never collapses it
          // again.
          if (hasBack || hasNext) {
              controller.webToolbar.setMinHeight(controller.webToolbar.getPrefHeight());
              controller.webToolbar.setVisible(true);
          }
      }
  }

  private static boolean sameOrigin(String location, String base) {
      if (location == null || base == null || base.isEmpty()) {
          return false;
      }
      try {
          URL a = new URL(location);
          URL b = new URL(base);
          int portA = a.getPort() == -1 ? a.getDefaultPort() : a.getPort();
          int portB = b.getPort() == -1 ? b.getDefaultPort() : b.getPort();
          return a.getProtocol().equalsIgnoreCase(b.getProtocol())
              && a.getHost().equalsIgnoreCase(b.getHost())
              && portA == portB;
      } catch (MalformedURLException e) {
          return false;
      }
  }
}
