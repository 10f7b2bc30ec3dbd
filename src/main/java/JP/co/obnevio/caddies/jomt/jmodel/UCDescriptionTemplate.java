package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

public interface UCDescriptionTemplate {
    boolean hasSameTag(UCDescriptionTemplateItem item);
    boolean hasTag(String string);
}
