/*
 * Navigates to a hyperlink, either one given through setHyperlink or one found by findHyperlink,
 * which subclasses override to pick a link from their own context. execute hands the chosen link
 * to HyperlinkNavigator.navigate.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;

import unnamed.BaseCommand;

/**
 * ハイパーリンクを開くコマンド。
 */
public class OpenHyperlinkCommand extends BaseCommand {

    /** ハイパーリンク */
    private Hyperlink hyperlink;


    /**
     * コンストラクタ。
     */
    public OpenHyperlinkCommand() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        // A link set beforehand takes priority, and findHyperlink is called only when none was
        // set.
        if (hyperlink == null) {
            hyperlink = findHyperlink();
        }
        if (hyperlink == null) {
            // When neither source yields a link, the command ends without navigating.
            return;
        }
        HyperlinkNavigator.navigate(hyperlink);
    }

    /**
     * ハイパーリンクを設定する。
     * @param hlink ハイパーリンク
     */
    public void setHyperlink(Hyperlink hlink) {
        hyperlink = hlink;
    }

    /**
     * ハイパーリンクを検索する。
     * @return ハイパーリンク
     */
    protected Hyperlink findHyperlink() {

        // The base class finds nothing, so without setHyperlink or an override, execute does
        // nothing.
        return null;

    }

}
