package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.List;

/**
 * タグ付き値リスト情報を保持するシンボルに関する処理をまとめたインターフェース
 */
public interface TaggedValueHolder {

    /**
     * <p>
     * タグ付き値(UTaggedValue オブジェクト) のコレクションを返します.
     * </p>
     *
     * @return タグ付き値のコレクション
     */
    public List getTaggedValues();

    /**
     * UTaggedValue オブジェクトを関連づけします.
     *
     * @param utv UTaggedValue オブジェクト
     */
    public void addTaggedValue(UTaggedValue utv);
}
