package JP.co.obnevio.caddies.jomt.jmodel;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class UCDescriptionTemplateTest {

    /** The project tree shows use case descriptions only where built-in templates exist. */
    @Test
    void builtInTemplateIsReadAndAppliedWithUniqueTags() {
        List<UCDescriptionTemplate> builtIn = UCDescriptionTemplate.getBuiltInTemplates();
        assertFalse(builtIn.isEmpty());
        // The first built-in template is the applied one when none has been chosen.
        assertSame(builtIn.get(0), UCDescriptionTemplate.getAppliedTemplate());

        UCDescriptionTemplate.BuiltIn template = (UCDescriptionTemplate.BuiltIn) builtIn.get(0);
        UCDescriptionTemplateItem first = template.getItems().get(0);
        assertTrue(template.hasTag(first.getKey()));
        assertFalse(template.hasTag("no such tag"));
        // the item dialog refuses an item whose tag another item of the template has
        assertFalse(template.hasSameTag(first));
        assertTrue(template.hasSameTag(new UCDescriptionTemplate.Item(first.getKey(), "x", "", "", "", false)));
    }
}
