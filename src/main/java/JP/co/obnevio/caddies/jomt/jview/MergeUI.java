package JP.co.obnevio.caddies.jomt.jview;

/** The look of a merge dialog that MergeDialog.updateUI takes. */
public class MergeUI {
}
