package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.util.PropertyStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ラベルレイアウトの抽象クラス。
 *
 */
public abstract class LabelLayout {

    /** ロガー */
    private static final Logger logger = LoggerFactory.getLogger(LabelLayout.class);

    /* クラスメソッド */
    /**
     * プロパティから取得したクラス名のラベルレイアウトを生成します。
     *
     * @param key ラベルレイアウトのクラス名を引くプロパティのキー。
     *
     * @return 指定クラスのラベルレイアウト。生成できなければ null。
     */
    public static LabelLayout createInstance(String key) {
        // Without properties no instance can be created and null is returned.
        PropertyStore properties = AppContext2.getProperties();
        if (properties != null) {
            try {
                // The property value names a class that must be a LabelLayout subclass with a
                // public no-argument constructor.
                return (LabelLayout) Class.forName(
                    properties.getString(key)).newInstance();
            } catch (Exception e) {
                // Any lookup, load, construction or cast failure is logged and ends in a null
                // result rather than an exception.
                logger.error("error has occurred.", e);
            }
        }

        return null;
    }

    /* abstractメソッド */
    /**
     * 指定された提示のラベルについて判定します。
     *
     * @param presentation 判定対象の提示。
     *
     * @return 判定結果。
     */
    public abstract boolean isLabelFixed(ILabelPresentation presentation);

    /**
     * 指定された提示のラベルをレイアウトします。
     *
     * @param presentation レイアウトの対象となるラベルを持つ提示。
     */
    public abstract void layoutLabel(ILabelPresentation presentation);

    /**
     * ラベルのX座標を取得します。
     *
     * @param presentation ラベルを持つ提示。
     *
     * @return ラベルのX座標。
     */
    public abstract double getLabelX(ILabelPresentation presentation);

    /**
     * ラベルのY座標を取得します。
     *
     * @param presentation ラベルを持つ提示。
     *
     * @return ラベルのY座標。
     */
    public abstract double getLabelY(ILabelPresentation presentation);

    /**
     * ラベルの幅を取得します。
     *
     * @param presentation ラベルを持つ提示。
     *
     * @return ラベルの幅。
     */
    public abstract double getLabelWidth(ILabelPresentation presentation);

    /**
     * ラベルの高さを取得します。
     *
     * @param presentation ラベルを持つ提示。
     *
     * @return ラベルの高さ。
     */
    public abstract double getLabelHeight(ILabelPresentation presentation);
}
