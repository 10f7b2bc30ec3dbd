/*
 * Mind map topic shape command that offers "line" and "rounded_rectangle", with
 * "rounded_rectangle" as the default. Shapes apply only to non-root topics on diagrams that are
 * not traceability maps. After a style is applied, each styled topic is made the active topic in
 * turn, and the inherited layout pass rearranges the map.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationElement;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.util.List;

/**
 * <PRE>
 * マインドマップトピックの見た目を変更するコマンド
 * @see SetMMStyleCommand
 **/
public class SetMMTopicStyleCommand extends SetMMStyleCommand {

    /**
     * デフォルトのスタイルを返す
     * @see JP.co.obnevio.caddies.jomt.jcontrol.SetStyleValueCommand#getDefaultShape()
     * @return 丸角長方形
     */
    @Override
    protected String getDefaultShape() {
        // Default shape, which is also one of the two values that isSupportedStyle accepts.
        return "rounded_rectangle";
    }

    /**
     * 引数に指定されたスタイルをサポートしているか
     * @see JP.co.obnevio.caddies.jomt.jcontrol.SetStyleValueCommand#isSupportedStyle(java.lang.String)
     * 対応しているのは丸角長方形、線
     */
    @Override
    public boolean isSupportedStyle(String style) {
        // The match is exact and case-sensitive, and null is not supported.
        return "line".equals(style)
                || "rounded_rectangle".equals(style);
    }

    /**
     * スタイルを変更可能か
     * @see JP.co.obnevio.caddies.jomt.jcontrol.SetStyleValueCommand#canApplyStyle(PresentationElement, java.lang.String)
     */
    @Override
    public boolean canApplyStyle(PresentationElement pre, String style) {
        // The instanceof test comes first, so the casts that follow are reached only for topics
        // because && short-circuits. The superclass check, root check and traceability map check
        // follow in that order.
        return (pre instanceof IMMTopicPresentation)
                && super.canApplyStyle(pre, style)
                && !((IMMTopicPresentation) pre).isRoot()
                && !TaggedValueUtil.isTraceabilityMap(((IMMTopicPresentation) pre).getDiagram());
    }

    /**
     * スタイル変換後の現在トピックを更新する
     * @see JP.co.obnevio.caddies.jomt.jcontrol.SetStyleValueCommand#onStyleApplied(DiagramView, List)
     */
    @Override
    protected void onStyleApplied(DiagramView view, List appliedTo) {

        // With no view, no topic is activated.
        if (view == null) {
            return;
        }

        // Each topic in appliedTo is set active in list order, so the last one remains active.
        // Other elements are skipped.
        for (PresentationElement pre : (List<PresentationElement>) appliedTo) {
            if (pre instanceof IMMTopicPresentation) {
                // アクティブトピックを再設定する
                view.setActiveTopic(
                        (IMMTopicPresentation) pre);
            }
        }
    }
}
