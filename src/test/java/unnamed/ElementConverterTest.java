/*
 * Checks that the shared converter caches one API object per model object. It expects the same
 * IModel for repeated calls on one UModelImp, and a link or node presentation chosen by the
 * presentation's class. Converting a list must reuse those same objects, and a new object appears
 * only after clear().
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinkPresentation;
import JP.co.obnevio.caddies.uml.ModelManagement.UModelImp;

import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IModel;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The API's objects: the API tests membership with List.contains, so one element or presentation
 * must give the same object each time until the project changes (clear()).
 */
class ElementConverterTest {

    @Test
    void givesOneApiObjectOfTheRightKindUntilCleared() {
        ElementConverter converter = ElementConverter.getInstance();
        // The converter is a singleton shared across tests, so its cache is emptied first so that
        // nothing cached earlier decides the assertions.
        converter.clear();
        UModelImp model = new UModelImp();
        IElement project = converter.toElement(model);
        assertTrue(project instanceof IModel);
        assertSame(project, converter.toElement(model));

        LinkPresentation link = new LinkPresentation();
        LabelPresentation label = new LabelPresentation();
        assertTrue(converter.toPresentation(link) instanceof ILinkPresentation);
        assertTrue(converter.toPresentation(label) instanceof INodePresentation);
        // The contains check passes only if the converted list holds the object
        // toPresentation(link) returns, or one equal to it.
        List converted = converter.convertPresentations(Arrays.asList(label, link));
        assertTrue(converted.contains(converter.toPresentation(link)));

        // After clear() the cache is empty, so the same UModelImp is wrapped anew and the old
        // IModel is no longer handed out.
        converter.clear();
        assertNotSame(project, converter.toElement(model));
    }
}
