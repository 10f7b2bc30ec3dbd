package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Locale;

import unnamed.BaseCommand;
import unnamed.ImageData;

/**
 * A file dropped (or pasted) on a diagram, or a pasted picture.
 * <ul>
 * <li>A file dropped on a presentation becomes a file hyperlink of the presentation's model
 * (of the presentation itself when it shows no model).</li>
 * <li>A picture file (PNG, JPEG, GIF) dropped on the empty diagram, or a pasted picture, becomes
 * an image presentation at the drop point.</li>
 * </ul>
 * Anything else ends the command with state 1 and no change. The work is done by
 * AddHyperlinkCommand and CreateImageCommand, each in its own transaction.
 */
public class DnDFileCommand extends BaseCommand {

    private File file;
    private Object image;
    private IRectPresentation target;
    private Pnt2d location;

    public void setFile(File file) {
        this.file = file;
    }

    /** A pasted picture: an ImageData or a java.awt.image.BufferedImage. */
    public void setImage(Object image) {
        this.image = image;
    }

    /** The presentation the file was dropped on (null: the diagram). */
    public void setTarget(IRectPresentation target) {
        this.target = target;
    }

    /** Where on the diagram the file was dropped (diagram coordinates). */
    public void setLocation(Pnt2d location) {
        this.location = location;
    }

    @Override
    public void execute() {
        // The order decides: a file dropped on a presentation always becomes a link, even a
        // picture file.
        if (file != null && target != null) {
            addFileLink();
        } else if (file != null && isPicture(file)) {
            CreateImageCommand cmd = new CreateImageCommand();
            cmd.setFile(file);
            createImage(cmd);
        } else if (image != null && toImageData(image) != null) {
            CreateImageCommand cmd = new CreateImageCommand();
            cmd.setImage(toImageData(image));
            createImage(cmd);
        } else {
            // A non-picture file on the diagram, an unknown image object, or nothing at all.
            setEndState(1);
        }
    }

    private void addFileLink() {
        UModelElement model = target.getModel();
        // The link belongs to the model, or else to the presentation if it is observable.
        // Otherwise the command ends with state 1.
        IExObservable owner = model != null ? model : (target instanceof IExObservable ? (IExObservable) target : null);
        if (owner == null) {
            setEndState(1);
            return;
        }
        Hyperlink link = new Hyperlink();
        link.setOwner(owner);
        link.setType("file");
        link.setName(file.getName());
        // Name and folder are stored apart. For example, "dir/a.png" gives name "a.png" and path
        // "dir" as an absolute path.
        link.setPath(file.getAbsoluteFile().getParent());
        AddHyperlinkCommand cmd = new AddHyperlinkCommand();
        cmd.setHyperlink(link);
        executeCommand(cmd);
        // The end state of the sub-command becomes this command's.
        setEndState(cmd.getEndState());
    }

    private void createImage(CreateImageCommand cmd) {
        if (location != null) {
            // Coordinates are rounded to whole pixels. For example, 10.5 gives 11 and -10.5 gives
            // -10.
            cmd.setLastPoint(new Point((int) Math.round(location.getX()), (int) Math.round(location.getY())));
        }
        executeCommand(cmd);
        setEndState(cmd.getEndState());
    }

    /** Whether the file is a picture an image presentation can show. */
    public static boolean isPicture(File file) {
        // Locale.ROOT keeps "A.PNG" matching under any default locale. Only the extension is
        // checked, not the content.
        String name = file.getName().toLowerCase(Locale.ROOT);
        return name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".gif");
    }

    private static ImageData toImageData(Object image) {
        if (image instanceof ImageData) {
            return (ImageData) image;
        }
        if (image instanceof BufferedImage) {
            return ImageData.fromImage((BufferedImage) image);
        }
        // Any other object is not a picture.
        return null;
    }
}
