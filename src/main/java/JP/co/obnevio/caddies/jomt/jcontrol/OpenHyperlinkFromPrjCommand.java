/*
 * Picks the hyperlink at a set index for the project view selection. It uses the current model
 * from SelectionHelper when one exists, otherwise the first presentation of the project view
 * context. The returned link is navigated by the base command.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

/**
 * プロジェクトビューでハイパーリンクを開くコマンド。
 */
public class OpenHyperlinkFromPrjCommand
    extends OpenHyperlinkCommand {

    /** ハイパーリンクインデクス */
    private int index;


    /**
     * コンストラクタ。
     */
    public OpenHyperlinkFromPrjCommand() {
        index = 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setArgumentString(String idx) {
        // The index is parsed from the command argument and otherwise stays 0.
        index = Integer.parseInt(idx);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Hyperlink findHyperlink() {
        UModelElement element = null;
        List links = null;
        element = SelectionHelper.getInstance().getCurrentModel();
        // モデルが選択されていない場合はプロジェクトビューの
        // 先頭のプレゼンテーションからハイパーリンクを取得する
        if(element == null){
            // The first presentation is cast to IUPresentation, so the project view must hold at
            // least one presentation of that type.
            links = HyperlinkUtil.getHyperlinks(
                (IUPresentation)AppContext.viewManager.
                    getProjectViewContext().
                        getPresentations()[0]);
        }else{
            links = HyperlinkUtil.getHyperlinks(element);
        }
        // The index goes straight to List.get, so it must be below the list size; index 0 takes
        // the first link.
        Hyperlink hyperlink = (Hyperlink) links.get(index);
        return hyperlink;
    }

}
