/*
 * Runnable that refreshes one topic presentation on a diagram view by passing it to the view's
 * updateTopic when run. The view and presentation are fixed at construction, so each run of an
 * instance repeats the same update.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

/**
 * CreateMindMapDiagramFromPrjCommand から、ダイアグラムビューに対して
 * トピックの更新を行うための Runnable です。<br>
 */
class MindMapTopicUpdater
    implements Runnable{

    final CreateMindMapDiagramFromPrjCommand command;
    final DiagramView view;
    final IMMTopicPresentation presentation;

    /**
     * 引数を設定し、インスタンスを生成します。
     *
     * @param command CreateMindMapDiagramFromPrjCommand
     * @param view DiagramView
     * @param presentation IMMTopicPresentation
     */
    MindMapTopicUpdater(CreateMindMapDiagramFromPrjCommand command,
                        DiagramView view,
                        IMMTopicPresentation presentation){
        this.command = command;
    	this.view = view;
    	this.presentation = presentation;
    }

    /**
     * ビューのトピックを更新します。
     */
    @Override
    public void run(){
    	view.updateTopic(presentation);
    }
}
