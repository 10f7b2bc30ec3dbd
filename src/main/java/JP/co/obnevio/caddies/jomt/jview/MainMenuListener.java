/*
 * Reworks a main menu's items each time it opens, based on the edition code from AppContext2 and
 * the extra-menu visibility flag. menuSelected returns early for editions T, P, B and N. Otherwise
 * it makes two passes over the menu's components: applyToItems handles names in the standard and
 * pro item lists, and applyToComponents handles action names, nested submenus and separators. When
 * the flag is off, matching items are removed from their popup. When it is on, they get a
 * localized prefix, are enabled and shown, and action items get a tracking command built from
 * edition, version and their original command.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jsystem.AppVersion;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.NamedAction;

/**
 * メインメニューのリスナクラス
 */
public class MainMenuListener implements MenuListener {

    /**
     * メニューが選択された時に、選択されたメニューのメニュー項目の表示に設定を行う
     * メニューに設定された名前が含まれるので、名前を元に構成を組み替える
     */
    @Override
    public void menuSelected(MenuEvent e) {
        // Editions T, P, B and N leave the menu exactly as built; only other editions reach the
        // name-based rework below.
        String mode = AppContext2.getEditionCode();
        if (mode.equals("T")
                || mode.equals("P")
                || mode.equals("B")
                || mode.equals("N")){
            return;
        }
        // メニュー表示制御
        boolean isUMLCtrlKey = AppContext.ViewList.isExtraMenuVisible();
        // The listener must be registered on a JMenu, since the event source is cast without a
        // check.
        JMenu menu = ((JMenu) e.getSource());
        Component[] items = menu.getMenuComponents();
        // Both passes walk the same array, which is not updated when a pass removes a component
        // from the popup, so the second pass still visits items the first one removed.
        applyToItems(isUMLCtrlKey, items);
        applyToComponents(isUMLCtrlKey, items);
    }

    /**
     * アイテムに設定, およびカスタマイズ
     * 
     * @param visible
     * @param items
     */
    private void applyToItems(boolean visible, Component[] items) {
        // Standard item names are handled only in edition J and pro item names only in J or U; in
        // other editions matching items are left as they are.
        String mode = AppContext2.getEditionCode();

        for (int i = 0; i < items.length; i++) {
            if (items[i] instanceof JMenuItem) {
                JMenuItem item = (JMenuItem) items[i];
                String name = item.getName();
                // Items are matched by getName(), not by their visible text; unnamed items are
                // skipped here but handled in the component pass.
                if (name != null) {
                    if (containsString(EditionMenuNames.STANDARD_ITEM_NAMES,
                            name)) {
                        if (mode.equals("J")) {
                            applyStandardMenuItem(visible, item);
                        }
                    } else if (containsString(EditionMenuNames.PRO_ITEM_NAMES,
                            name)) {
                        if (mode.equals("J") || mode.equals("U")) {
                            applyProMenuItem(visible, item);
                        }
                    }
                }
            }
        }
    }

    /**
     * コンポーネントに対して, 設定およびカスタマイズ
     * 
     * @param visible
     * @param components
     */
    private void applyToComponents(boolean visible, Component[] components) {
        // Holds the index of the most recently seen separator and starts at 0 before any
        // separator, so each item is tied to the separator that precedes it.
        int separatorIndex = 0;
        String mode = AppContext2.getEditionCode();
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof JMenuItem) {
                JMenuItem item = (JMenuItem) components[i];
                String name = item.getName();
                // An unnamed item keeps its group visible by reshowing the preceding separator;
                // before any separator, this reshows whatever component sits at index 0.
                if (name == null) {
                    components[separatorIndex].setVisible(true);
                    continue;
                }
                if (containsString(EditionMenuNames.SUBMENU_NAMES, name)) {
                    if (mode.equals("J")) {
                        // The submenu item's first sub element is assumed to be its JPopupMenu;
                        // the recursion uses that popup's own components and separator indexes,
                        // separate from this loop.
                        Component[] secondMenuComps = ((JPopupMenu) item.getSubElements()[0]).getComponents();
                        applyToComponents(visible, secondMenuComps);
                    }
                }
                if (containsString(EditionMenuNames.STANDARD_ACTION_NAMES, name)) {
                    if (mode.equals("J")) {
                        applyStandardAction(visible, components, separatorIndex, item);
                    } else {
                        // Outside edition J a standard action keeps its group: the separator is
                        // reshown, except while the index is still 0.
                        if (separatorIndex > 0) {
                            components[separatorIndex].setVisible(true);
                        }
                    }
                } else if (containsString(EditionMenuNames.PRO_ACTION_NAMES, name)) {
                    if (mode.equals("J") || mode.equals("U")) {
                        applyProAction(visible, components, separatorIndex, item);
                    }
                } else {
                    // Any named item not in either action list keeps its group visible.
                    components[separatorIndex].setVisible(true);
                }
            } else if (components[i] instanceof JPopupMenu.Separator) {
                // Each separator is hidden first and only reshown when an item after it is kept,
                // so a group with no kept items shows no separator line.
                components[i].setVisible(false);
                separatorIndex = i;
            }
        }
    }

    /**
     * プロフェッショナルのアクションを適用
     * 
     * @param visible
     * @param components
     * @param separatorIndex
     * @param item
     */
    private void applyProAction(boolean visible, Component[] components, int separatorIndex, JMenuItem item) {
        // When hidden, the item is removed from its popup, together with the preceding component
        // if that index really holds a separator.
        if (!visible) {
            JPopupMenu parent = (JPopupMenu) item.getParent();
            if (parent != null) {
                parent.remove(item);
            }
            if (components[separatorIndex] instanceof JPopupMenu.Separator) {
                parent = (JPopupMenu) components[separatorIndex].getParent();
                if (parent != null) {
                    parent.remove(components[separatorIndex]);
                }
            }
        } else {
            // The shown branch prefixes the text, rewrites the action command under the pro action
            // base, then reshows the item and its group separator.
            String name = item.getText();
            addProPrefix(item, name);
            // The resource value serves as both the prefix tested by hasActionPrefix and the start
            // of the new command.
            String action = getResourceString("managementview.menu.pro.action");
            applyTrackingAction(item, action);
            item.setVisible(true);
            components[separatorIndex].setVisible(true);
        }
    }

    /**
     * スタンダードのアクションを適用
     * 
     * @param visible
     * @param components
     * @param separatorIndex
     * @param item
     */
    private void applyStandardAction(boolean visible, Component[] components, int separatorIndex, JMenuItem item) {
        // Same removal and show logic as applyProAction; only the text prefix and the resource key
        // for the action base differ.
        if (!visible) {
            JPopupMenu parent = (JPopupMenu) item.getParent();
            if (parent != null) {
                parent.remove(item);
            }
            if (components[separatorIndex] instanceof JPopupMenu.Separator) {
                parent = (JPopupMenu) components[separatorIndex].getParent();
                if (parent != null) {
                    parent.remove(components[separatorIndex]);
                }
            }
        } else {
            String name = item.getText();
            addStandardPrefix(item, name);
            String action = getResourceString("managementview.menu.std.action"); 
            applyTrackingAction(item, action);
            item.setVisible(true);
            components[separatorIndex].setVisible(true);
            
        }
    }
    
    /**
     * アクションコマンドにエディション・バージョン・アクションを付加する
     * @param item
     * @param action
     */
    private void applyTrackingAction(JMenuItem item, String action) {
        // Submenus are skipped; an item whose command already starts with the action base was
        // rewritten on an earlier opening, which stops the suffix from being added again each time
        // the menu opens.
        if (item instanceof JMenu || hasActionPrefix(item, action)) {
            return;
        }
        // ここに edition version action をつけたものを押し込める
        StringBuilder urlBuilder = new StringBuilder();
        // The command is the action base followed by ?edition=, ,version= and ,action= parameters
        // joined by commas, each value URL-encoded; edition J is written as j.
        urlBuilder.append(action); 
        urlBuilder.append("?edition=").append(encodeParameter(AppContext2.getEditionCode().toLowerCase())); 
        urlBuilder.append(",version=").append(encodeParameter(AppVersion.getVersion()));
        urlBuilder.append(",action=").append(encodeParameter(item.getActionCommand()));
        String newCommand = urlBuilder.toString();
        setTrackingUrl(item, newCommand);
    }
    
    /**
     * @param param
     * @return
     */
    private String encodeParameter(String param) {
        try {
            // UTF-8 is a charset every Java platform must support, so the catch branch returning
            // "" is not expected to run.
            param = URLEncoder.encode(param, "UTF-8");
            return param;
        } catch (UnsupportedEncodingException ex) {
            logger.error("error has occurred.", ex);
            return "";
        }
    }
    
    /**
     * 古いアクションリスナーをはずして action command をセットする。
     */
    private void setTrackingUrl(JMenuItem item, String newCommand) {
        // The old listener is the first NamedAction whose command name equals the item's current
        // command; if none matches, the new listener is added alongside the existing ones.
        String currentCommand = item.getActionCommand();
        NamedAction oldAction = null;
        for (ActionListener al : item.getActionListeners()) {
            if (al != null && al instanceof NamedAction) {
                NamedAction na = (NamedAction) al;
                if (na.getCommandName().equals(currentCommand)) {
                    oldAction = na;
                    break;
                }
            }
        }

        if (oldAction != null) {
            item.removeActionListener(oldAction);
        }
        // The new listener and the item's action command both carry the tracking command, so the
        // next hasActionPrefix check sees the prefix and leaves the item alone.
        NamedAction namedAction = new NamedAction(newCommand);
        item.addActionListener(namedAction);
        item.setActionCommand(newCommand);
    }
    
    /**
     * 指定されたアクションコマンドの接頭辞を持つかどうかを返す
     * @param item
     * @param prifix
     * @return
     */
    private boolean hasActionPrefix(JMenuItem item, String prifix) {
        // Assumes the item has a non-null action command.
        return item.getActionCommand().startsWith(prifix);
    }
    /**
     * プロフェッショナルのメニューアイテムに適用
     * 
     * @param visible
     * @param item
     */
    private void applyProMenuItem(boolean visible, JMenuItem item) {
        // Item-level variant: there is no separator handling and no command rewrite, and the item
        // is only removed, or prefixed, enabled and shown.
        if (!visible) {
            JPopupMenu parent = (JPopupMenu) item.getParent();
            if (parent != null) {
                parent.remove(item);
            }
        } else {
            String text = item.getText();
            prependProPrefix(item, text);
            item.setEnabled(true);
            item.setVisible(true);
        }
    }

    /**
     * スタンダードのメニューアイテムに適用
     * 
     * @param visible
     * @param item
     */
    private void applyStandardMenuItem(boolean visible, JMenuItem item) {
        if (!visible) {
            JPopupMenu parent = (JPopupMenu) item.getParent();
            if (parent != null) {
                parent.remove(item);
            }
        } else {
            String text = item.getText();
            prependStandardPrefix(item, text);
            item.setEnabled(true);
            item.setVisible(true);
        }
    }
    
    /**
     * Proの接頭辞を処理
     * 
     * @param item
     * @param name
     */
    private void addProPrefix(JMenuItem item, String name) {

        // A JMenu is only enabled and gets no text prefix.
        if (item instanceof JMenu) {
            item.setEnabled(true);
        } else {
            prependProPrefix(item, name);

            item.setEnabled(true);
        }
    }

    /**
     * Standardの接頭辞を処理
     * 
     * @param item
     * @param name
     */
    private void addStandardPrefix(JMenuItem item, String name) {
        if (item instanceof JMenu) {
            item.setEnabled(true);
        } else {

            prependStandardPrefix(item, name);
            item.setEnabled(true);
        }
    }

    /**
     * Proの接頭辞を追加する
     * 
     * @param item
     * @param text
     */
    private void prependProPrefix(JMenuItem item, String text) {
        String proPrefix = getResourceString("managementview.menu.pro.prefix");
        // The startsWith check keeps prefixing from stacking when the menu is opened repeatedly.
        if (!text.startsWith(proPrefix)) {
            setPrefixedText(item, text, proPrefix);
        }
    }

    /**
     * Standardの接頭辞を追加する
     * 
     * @param menuItem
     * @param text
     */
    private void prependStandardPrefix(JMenuItem menuItem, String text) {
        String stdPrefix = getResourceString("managementview.menu.std.prefix");
        if (!text.startsWith(stdPrefix)) {
            setPrefixedText(menuItem, text, stdPrefix);
        }
    }

    /**
     * テキストを設定
     * 
     * @param menuItem
     * @param text
     * @param prefix
     */
    private void setPrefixedText(JMenuItem menuItem, String text, String prefix) {
        // The underlined mnemonic position moves right by the prefix length so the same character
        // stays marked; for example, a prefix of length 4 and index 2 give index 6.
        final int displayedMnemonicIndex =  menuItem.getDisplayedMnemonicIndex();
        menuItem.setText(prefix + text);
        menuItem.setDisplayedMnemonicIndex(prefix.length() + displayedMnemonicIndex);
    }

    /**
     * 資源のメッセージを取得する
     * 
     * @param key
     * @return
     */
    private static String getResourceString(String key) {
        String returnString = null;
        returnString = AppContext2.getResources().getString(key);
        // A null lookup falls back to the key itself, so the returned string is never null as long
        // as the key is not null.
        if (returnString == null) {
            return key;
        }
        return returnString;
    }

    /**
     * 文字列があるかどうかを確認する
     * 
     * @param values
     *            検索対象の文字列の配列
     * @param key
     *            対象となる文字列
     * @return 存在すれば true
     */
    private boolean containsString(String[] values, String key) {
        // Linear scan using equals on the key, which must be non-null; callers check the item name
        // before calling.
        for (int i = 0; i < values.length; i++) {
            if (key.equals(values[i])) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void menuCanceled(MenuEvent e) {
    }

    @Override
    public void menuDeselected(MenuEvent e) {
    }
    
    /**
     * Used only by encodeParameter when encoding fails.
     */
    private final Logger logger = LoggerFactory.getLogger(MainMenuListener.class);
}
