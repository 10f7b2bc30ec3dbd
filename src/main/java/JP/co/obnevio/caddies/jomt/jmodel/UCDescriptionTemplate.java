package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

public interface UCDescriptionTemplate {
    // STATIC static Object getAllTemplates()
    // STATIC static Object getAppliedTemplate()
    // STATIC static List getBuiltInTemplates()
    boolean hasSameTag(UCDescriptionTemplateItem item);
    boolean hasTag(String string);
    // STATIC static boolean isShowInitValue()
}
