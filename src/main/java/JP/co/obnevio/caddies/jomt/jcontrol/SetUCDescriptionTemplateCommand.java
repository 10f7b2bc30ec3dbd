package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplate;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtWidgetFactory;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import unnamed.BaseCommand;
import unnamed.ComponentHolder;

/**
 * このクラスのオブジェクトは、ユースケース記述のテンプレート指定ダイアログを表示します。
 * 
 *
 */
public class SetUCDescriptionTemplateCommand extends BaseCommand {

    /*
     * (非 Javadoc)
     * 
     * @see unnamed.BaseCommand#execute()
     */
    @Override
    public void execute() {
        try {
            // The main panel's component is cast to ComponentHolder. If it is anything else,
            // the ClassCastException is caught below and shown. The dialog gets every template
            // plus the one currently applied.
            ComponentHolder sec = (ComponentHolder) AppContext.viewManager
                    .getMainWindow().getComponent();
            JomtWidgetFactory.getInstance()
                    .createUCDescriptionTemplateDialog(sec, UCDescriptionTemplate.getAllTemplates(),
                            UCDescriptionTemplate.getAppliedTemplate()).setVisible(true);
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

}
