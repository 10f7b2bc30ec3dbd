/*
 * Contract for a view that takes a weight label and a name label and returns all of its labels as
 * one list.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import java.util.List;

public interface LabelViewProvider {

    public TextLabel setWeightLabel(TextLabel label);

    public TextLabel setNameLabel(TextLabel label);

    /**
     * label全部のリスト
     */
    public List getLabelList();
}
