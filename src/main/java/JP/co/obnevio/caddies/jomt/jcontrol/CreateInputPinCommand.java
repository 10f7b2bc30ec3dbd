/*
 * Specializes pin creation by supplying the input-pin type key.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * 入力ピンの作成コマンドクラス
 */
public class CreateInputPinCommand
	extends CreatePinCommand {

	/**
	 * 自分自身の種類を判別するキーを取得する。
	 *
	 * @return 自分自身の種類を判別するキー
	 */
	@Override
	protected String getTypeKey() {
		return "jude.uml.inputpin";
	}
}
