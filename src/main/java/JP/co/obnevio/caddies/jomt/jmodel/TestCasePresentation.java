package JP.co.obnevio.caddies.jomt.jmodel;


/**
 * A test case: a box with a block of its details shown as the presentation says.
 */
public class TestCasePresentation extends ClassifierPresentation implements ITestCasePresentation {

    /**
     * Changing this value makes serialized instances of this class unreadable.
     */
    static final long serialVersionUID = 5300384768051912281L;

    /**
     * The block is shown unless the style holds exactly "false"; a missing key means shown.
     */
    public boolean isTestcaseDetailBlockVisible() {
        return !"false".equals(getStyleMapFromKey("testcase.detail_block.visibility"));
    }

    public void setTestcaseDetailBlockVisibility(boolean visible) {
        addStyleMap("testcase.detail_block.visibility", String.valueOf(visible));
    }
}
