/*
 * Finds the hyperlink at a set index on the object behind the current view and lets the base
 * command navigate to it. setArgumentString sets the index. findHyperlink asks getObservable for
 * the object that holds the links, lists them through HyperlinkUtil and returns the indexed one.
 * getObservable picks that object by view kind. For a DiagramView it uses the single selected
 * presentation, or the type reached from an external entity or datastore object flow state, or
 * else the diagram's default observable. For an ObservableView it uses that view's observable.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ObservableView;
import JP.co.obnevio.caddies.jomt.jview.ViewItem;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.List;

/**
 * 図でハイパーリンクを開くコマンド。
 */
public class OpenHyperlinkFromDgmCommand
    extends OpenHyperlinkCommand {

    /** ハイパーリンクインデクス */
    private int index;


    /**
     * コンストラクタ。
     */
    public OpenHyperlinkFromDgmCommand() {
        // Index 0 selects the first link when no argument is given.
        index = 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setArgumentString(String idx) {
        // Text that is not a number makes parseInt throw NumberFormatException.
        index = Integer.parseInt(idx);
    }

    /**
     * ハイパーリンクを保持するオブジェクトを取得する。
     * 選択されたオブジェクトによってハイパーリンクが格納されている
     * オブジェクトが違うため、適切なオブジェクトの取得見極める
     * @return オブジェクト
     */
    private IExObservable getObservable() {
        IExObservable observable = null;

        ViewItem item =
            AppContext.viewManager.getCurrentItem();

        if (item instanceof DiagramView) {
            DiagramView view = (DiagramView) item;
            UPresentation[] ps = view.getPresentations();
            // Exactly one selected presentation becomes the holder; a null array, no selection or
            // several selections fall back to the diagram's default observable.
            if (ps != null && ps.length == 1) {
                // 外部エンティティまたはデータストアの場合は
                // その型をハイパーリンクの保持先とする
                observable = ps[0];
                if (observable instanceof IObjectFlowStatePresentation) {
                    UObjectFlowState aflow =
                        (UObjectFlowState) ((IObjectFlowStatePresentation) observable).getModel();

                    if (TaggedValueUtil.isExternalEntityElement((UModelElement) aflow)
                        || TaggedValueUtil.isDatastoreElement((UModelElement) aflow)) {
                        // For external entity and datastore flow states, the links are read from
                        // the object returned by getType().getType() rather than from the
                        // presentation.
                        observable = aflow.getType().getType();
                    }
                }
            }
            else {
                observable = view.getDefaultObservable();
            }
        }
        else if (item instanceof ObservableView) {
            observable = ((ObservableView) item).getObservable();
        }

        // Items that are neither a DiagramView nor an ObservableView leave this null, and
        // findHyperlink then returns null.
        return observable;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Hyperlink findHyperlink() {

        IExObservable observable = getObservable();
        if (observable != null) {
            List hyperlinks = HyperlinkUtil.getHyperlinks(observable);
            // An index equal to or past the list size finds nothing; for example, with two links,
            // index 2 returns null.
            if (index < hyperlinks.size()) {
                return (Hyperlink) hyperlinks.get(index);
            }
        }
        return null;

    }

}
