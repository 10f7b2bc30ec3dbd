/*
 * Variant of CreatePinCommand whose only change is the type key it returns, for output pins.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * OutputPinのプレゼンテーションを作成するコマンド
 *
 *
 */
public class CreateOutputPinCommand extends CreatePinCommand {

    /** ラベルのキーを返します。 */
    @Override
    protected String getTypeKey() {
        return "jude.uml.outputpin";
    }
}
