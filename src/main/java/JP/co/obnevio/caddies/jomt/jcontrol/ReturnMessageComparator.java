/*
 * Orders return messages by their top edge, getMinY, and multiplies the result by direction. For
 * example, minY values 10 and 30 compare negative with direction 1 and positive with direction -1.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.Comparator;

/**
 * 戻りメッセージを縦の位置で並べる比較です。向きが 1 なら上から、-1 なら下からの順です。
 */
class ReturnMessageComparator implements Comparator<IUPresentation> {

    final AdjustSpaceCommand command;

    final int direction;

    ReturnMessageComparator(AdjustSpaceCommand command, int direction) {
        this.command = command;
        this.direction = direction;
    }

    @Override
    public int compare(IUPresentation first, IUPresentation second) {
        return direction * Double.compare(first.getMinY(), second.getMinY());
    }
}
