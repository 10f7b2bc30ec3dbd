/*
 * Opens the property window for an element. execute picks the element, first from getNodeElement
 * (a hook that subclasses override) and then from the model of the current property tab. It stores
 * the element in a field and schedules OpenNewPropertyViewTask with this command on the event
 * thread. openPropertyView reads that field, so it only has an element after execute has set one.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import javax.swing.SwingUtilities;

import unnamed.AbstractModelTab;
import unnamed.BaseCommand;
import unnamed.ModelTabbedPane;

/**
 * プロパティビューのタブに出ている要素（またはその中で選ばれた要素）を、プロパティビューの
 * ウィンドウで開くコマンドです。<br>
 * 開く要素は getNodeElement（タブの中で選ばれたもの）、無ければ getModelElement が決めます。
 * ウィンドウはイベントスレッドで開きます。
 */
public class OpenNewPropertyViewCommand extends BaseCommand {

    /** 開く要素 */
    private UModelElement element;

    @Override
    public void execute() {
        if (AppContext.viewManager == null || AppContext.isHeadless()) {
            return;
        }
        // The field is overwritten on each run, so an element from a previous run is never reused.
        element = getNodeElement();
        if (element == null) {
            element = getModelElement();
        }
        if (element == null) {
            setEndState(1);
            return;
        }
        // invokeLater returns at once, so execute ends before the window is opened.
        SwingUtilities.invokeLater(new OpenNewPropertyViewTask(this));
    }

    /** @return 今のプロパティビューで出ているタブ（無ければ null） */
    public AbstractModelTab getModelTab() {
        return AppContext.viewManager == null ? null : AppContext.viewManager.getPropertyView().getCurrentModelTab();
    }

    /** @return タブの中で選ばれた要素（既定では無し） */
    protected UModelElement getNodeElement() {
        // The base class always returns null, so it falls back to the tab's model.
        return null;
    }

    /** @return タブが出している要素 */
    protected UModelElement getModelElement() {
        AbstractModelTab tab = getModelTab();
        return tab == null ? null : tab.getModel();
    }

    /**
     * 要素をプロパティビューのタブに出し、プロパティビューのウィンドウを開きます。
     */
    public void openPropertyView() {
        // A null tabbed pane or element skips filling the tab, but the window is still turned on.
        ModelTabbedPane tabs = AppContext.viewManager.getPropertyView().getTabbedPane();
        if (tabs != null && element != null) {
            tabs.setModelElement(element);
        }
        AppContext.viewManager.setPropertyWindow(true);
    }
}
