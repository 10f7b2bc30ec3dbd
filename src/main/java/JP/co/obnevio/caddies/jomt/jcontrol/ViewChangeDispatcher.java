/*
 * Process-wide dispatcher that keeps a list of ViewChangeListener objects. It forwards element,
 * presentation and single-element change notices to each of them in the order they were added.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ViewChangeDispatcher.java
 * 変更を登録されたリスナーに伝達するクラス。
 */
public class ViewChangeDispatcher {
    private static ViewChangeDispatcher instance;

    public static ViewChangeDispatcher getInstance() {
        // The single instance is created on the first call and reused afterwards.
        if (instance == null) {
            instance = new ViewChangeDispatcher();
        }
        return instance;
    }

    /**
     * Duplicates are kept, so a listener added twice is called twice per notice.
     */
    private List listeners = new ArrayList();

    private ViewChangeDispatcher() {
    }

    public void addListener(ViewChangeListener listener) {
        listeners.add(listener);
    }

    public void notifyElements(UElement[] elements) {
        // The same array reference goes to every listener. A listener that adds another during the
        // loop makes the iterator throw ConcurrentModificationException.
        for (Iterator ite = listeners.iterator(); ite.hasNext();) {
            ViewChangeListener listener = (ViewChangeListener) ite.next();
            listener.elementsChanged(elements);
        }
    }

    public void notifyPresentations(IUPresentation[] pres) {
        for (Iterator ite = listeners.iterator(); ite.hasNext();) {
            ViewChangeListener listener = (ViewChangeListener) ite.next();
            listener.presentationsChanged(pres);
        }
    }

    /**
     * 単一の要素が変更されたことを通知する。
     * @param target 変更された要素
     * @param description 変更の説明
     */
    public void notifyElementChanged(UElement target, String description) {
        for (Iterator ite = listeners.iterator(); ite.hasNext();) {
            ViewChangeListener listener = (ViewChangeListener) ite.next();
            listener.elementChanged(target, description);
        }
    }
}
