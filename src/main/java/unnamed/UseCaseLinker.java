/*
 * Extends the use case controller's apply. After the inherited apply, it updates a new
 * ExtendController for each extend in the use case's extend-base inverse list, then a new
 * IncludeController for each include in its addition inverse list.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.List;

public class UseCaseLinker extends UseCaseController {

    private UUseCase useCase = null;

    public UseCaseLinker(UElement element) {
        super(element);
        useCase = (UUseCase) element;
    }

    /**
     * Each call builds new link controllers and keeps none of them, so repeated applies update
     * every link again.
     */
    @Override
    public void apply() {
        super.apply();
        addExtendLinks();
        addIncludeLinks();
    }

    private void addExtendLinks() {
        // Each element is cast to UExtend, so an element of any other type throws
        // ClassCastException partway through the loop.
        List extendBaseInv = useCase.getExtendBaseInv();
        for (int i = 0; i < extendBaseInv.size(); i++) {
            UExtend extend = (UExtend) extendBaseInv.get(i);
            new ExtendController(extend).update();
        }
    }

    private void addIncludeLinks() {
        List additionInvs = useCase.getAdditionInvs();
        for (int i = 0; i < additionInvs.size(); i++) {
            UInclude include = (UInclude) additionInvs.get(i);
            new IncludeController(include).update();
        }
    }
}
