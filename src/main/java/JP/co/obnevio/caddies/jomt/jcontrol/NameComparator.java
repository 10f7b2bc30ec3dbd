/*
 * Sorts model elements by name with a raw Comparator.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Comparator;

/**
 * 名前を比較して順序付けます。
 */
final class NameComparator implements Comparator {

    /**
     * このクラスのインスタンスを生成します。
     */
    NameComparator() {
    }

    /**
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments must be UModelElement, or the cast throws ClassCastException.
        UModelElement model1 = (UModelElement) o1;
        UModelElement model2 = (UModelElement) o2;
        String name1 = model1.getNameString();
        String name2 = model2.getNameString();
        // Case-sensitive lexicographic order by char value, so "B" sorts before "a".
        return name1.compareTo(name2);
    }
}
