package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jview.MessageViewHandler;

import unnamed.ComponentHolder;

/**
 * Ｓｗｉｎｇ用の Null メッセージオブジェクト。
 */
public class SwingView implements MessageViewHandler {

    /**
     * デリゲート
     */
    private ComponentHolder delegate = null;

}
