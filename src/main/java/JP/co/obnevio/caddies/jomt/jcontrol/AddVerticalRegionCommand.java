package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;

/**
 * 垂直リージョンを追加するコマンドです。
 */
public class AddVerticalRegionCommand extends AddRegionCommand {

    /**
     * <p>水平リージョンが1つの場合、
     * 垂直リージョンを追加することが出来ます。
     *
     * @param compPre コンポジット状態
     * @return 垂直リージョンを追加することが出来る場合は true、逆の場合に false を返します。
     */
    @Override
    protected boolean canAddRegion(ICompositeStatePresentation compPre) {
        // Allowed only with exactly one horizontal region; zero or two or more refuse.
        return compPre.getHorizontalRegionSize() == 1;
    }

    /**
     * 選択された状態に垂直リージョンを追加します。
     * @param compPre コンポジット状態
     */
    @Override
    protected void addRegion(ICompositeStatePresentation compPre) {
        compPre.addVerticalRegion();
    }

}
