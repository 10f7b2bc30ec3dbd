package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.PropertyStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BaseCommand;

/**
 * A class to define command for mode setting.
 *
 */
public class SetModeCommand extends BaseCommand {
    
    /** Logger. */    
    private static final Logger logger = LoggerFactory.getLogger(SetModeCommand.class);

    /** Mode name. */
	protected String mode = null;

	/** Run after the switch: the rename command (jude.modify_name_manager); none when null. */
	private BaseCommand subCommand;

	/** The update command run last, e.g. "ModelUpdate"; none when null. */
	private String updateType;

	protected void setSubCommand(BaseCommand command) {
		this.subCommand = command;
	}

	protected void setUpdateType(String type) {
		this.updateType = type;
	}

	@Override
	public void start() {
		super.start();
		if (subCommand != null) {
			executeCommand(subCommand);
		}
		if (updateType != null) {
			executeCommand(updateType);
		}
	}

	@Override
	public void setArgumentString(String arg) {
		this.mode = arg;
	}

	@Override
	public void execute() {
		// Without a mode argument the command does nothing.
		if (mode == null) {
			return;
		}

		try {
			// The name-modifying subcommand may be null when properties are missing or the class
			// cannot be loaded.
			setSubCommand(createModifyNameCommand());
			setUpdateType("ModelUpdate");
			DiagramModeController.getInstance().switchModeByName(mode);
		} catch (Exception e) {
			MessageDialogs.showException(e);
		}
	}

	/*
	 * Creates the command class for modifying names, as configured in the
	 * application properties.
	 */
	protected ModifyNameCommand createModifyNameCommand() {
		ModifyNameCommand modifyNameManager = null;
		PropertyStore ps = AppContext2.getProperties();
		if (ps != null) {
			/* getting class name of the modify name manager from the properties. */
			try {
				// The class is named by the "jude.modify_name_manager" property and must have a
				// no-argument constructor and extend ModifyNameCommand.
				String className = ps.getString("jude.modify_name_manager");

				Class modifyNameManagerClass = Class.forName(className);
				modifyNameManager = (ModifyNameCommand) modifyNameManagerClass
						.newInstance();
			} catch (Exception e) {
				// Load failures are only logged, and null is returned.
				logger.error("error has occurred.", e);
			}
		}
		return modifyNameManager;
	}
}
