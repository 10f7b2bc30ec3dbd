/*
 * Maps key codes to arrow directions. get turns a code into a direction name by its offset from
 * VK_LEFT, and the static tests accept both the main arrow codes and the keypad arrow codes.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import java.awt.event.KeyEvent;

/**
 * 矢印キーの判定です。テンキーの矢印も同じに扱います。
 */
public class ArrowKeys {

    private static final String[] NAMES = {"left", "up", "right", "down"};

    /** @return キーコード（VK_LEFT〜VK_DOWN）の方向の名前（矢印でなければ null） */
    public String get(int keyCode) {
        // This relies on VK_LEFT, VK_UP, VK_RIGHT and VK_DOWN being consecutive codes in that
        // order, so the offset indexes NAMES directly. Keypad arrow codes fall outside 0..3 and
        // give null here.
        int index = keyCode - KeyEvent.VK_LEFT;
        return index >= 0 && index < NAMES.length ? NAMES[index] : null;
    }

    public static boolean isUp(KeyEvent event) {
        return event.getKeyCode() == KeyEvent.VK_UP || event.getKeyCode() == KeyEvent.VK_KP_UP;
    }

    public static boolean isDown(KeyEvent event) {
        return event.getKeyCode() == KeyEvent.VK_DOWN || event.getKeyCode() == KeyEvent.VK_KP_DOWN;
    }

    public static boolean isLeft(KeyEvent event) {
        return event.getKeyCode() == KeyEvent.VK_LEFT || event.getKeyCode() == KeyEvent.VK_KP_LEFT;
    }

    public static boolean isRight(KeyEvent event) {
        return event.getKeyCode() == KeyEvent.VK_RIGHT || event.getKeyCode() == KeyEvent.VK_KP_RIGHT;
    }
}
