/*
 * Package-private class with no fields and only an empty constructor.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

class EmptyStub {

    /**
     * EmptyStub のコンストラクタ。
     */
    EmptyStub() {
    }
}
