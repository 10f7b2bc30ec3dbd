package unnamed;

/**
 * 文字の編集欄の動き方です。CAD_EDITABLE は普通に編集でき、CAD_KEY_LEFT_RIGHT は左右の矢印キーで
 * 候補を切り替えます。
 */
public enum CadEditMode {
    /**
     * Given to a label through CadKeyListener.setupKeys and read back with getEditMode.
     */
    CAD_EDITABLE,
    CAD_KEY_LEFT_RIGHT
}
