package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * ElementsをBaseWriterに変換して返すHandler.。 ConcreteClassにてその振りわけ担当。
 */
public abstract class ViewFactory {

    /**
     * 返すのはBaseWriter。
     * @param e 指定されたElement。
     * @return 処理できるのはBaseWriter,
     */
    public abstract BaseWriter resolve(UElement e);

}
