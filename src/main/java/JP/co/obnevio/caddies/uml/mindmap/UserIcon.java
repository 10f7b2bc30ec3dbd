package JP.co.obnevio.caddies.uml.mindmap;

import java.io.Serializable;

import javax.swing.ImageIcon;

/**
 * An icon that mind map topics show, found by its id.
 */
public class UserIcon implements Serializable {
	private static final long serialVersionUID = -3391830214733512052L;

	/**
	 * The key under which UserIconInfo holds the icon; for system icons it also names the resource
	 * icons/ID.png.
	 */
	private final String id;

	private final ImageIcon imageIcon;

	public UserIcon(String id, ImageIcon imageIcon) {
		this.id = id;
		this.imageIcon = imageIcon;
	}

	public String getId() {
		return id;
	}

	public ImageIcon getImageIcon() {
		return imageIcon;
	}
}
