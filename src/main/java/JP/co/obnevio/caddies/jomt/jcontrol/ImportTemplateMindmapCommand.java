/*
 * Template import command fixed to mind map diagrams, with auto-approval turned on.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

public class ImportTemplateMindmapCommand extends ImportTemplateCommand {
	/**
	 * コンストラクタ。
	 */
	public ImportTemplateMindmapCommand() {
		setAutoApprove(true);
		diagramType = "MindMap";
	}
}
