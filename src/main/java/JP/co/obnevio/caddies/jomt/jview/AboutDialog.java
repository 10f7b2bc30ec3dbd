/*
 * Builds an about box from product resources: the title, logo image and body text are looked up by
 * key. The logo sits at the west, the text fills the center and an OK button sits at the bottom
 * right. Every panel copies the dialog's white background so the box shows as one surface.
 * Clicking OK or pressing Escape disposes the dialog.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.util.PropertyStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutDialog extends BaseDialog implements ActionListener{

	/**
	 * Kept only so the constructor can size the window from the logo's pixel height.
	 */
	private Image logoImage = null;

	public AboutDialog(Frame owner){
		super(owner,false);
		setBackground(Color.WHITE);
		setResizable(false);
		PropertyStore property = AppContext2.getProductResources();
		setTitle(property.getString("jude.about_product_title.label"));
		ImageIcon icon = JomtUtilities.getIcon(property.getString("jude.version_logo_file"));
        logoImage = icon.getImage();

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBackground(getBackground());
		JPanel p = new JPanel(new BorderLayout());
		p.setBackground(getBackground());
		JLabel label = new JLabel(icon);
		label.setBackground(getBackground());
		p.add(label,BorderLayout.NORTH);
		panel.add(p,BorderLayout.WEST);

		String contents = new StringBuilder(property.getString("jude.about_product_contents.label")).toString();

		JPanel panel1 = new JPanel(new GridLayout(1,1));
		panel1.setBackground(getBackground());
		panel1.add(new JLabel(contents));

		JPanel panel2 = new JPanel(new BorderLayout());
		panel2.setBackground(getBackground());
		JButton button = new JButton(AppContext2.getResources().getString("projectview.button.ok.label"));
		button.addActionListener(this);
		panel2.add(button,BorderLayout.EAST);

		panel.add(panel1, BorderLayout.CENTER);
		panel.add(panel2, BorderLayout.SOUTH);
		getContentPane().add(panel);
		// Width is fixed at 500 and height is the logo height plus 120 pixels, so a 200-pixel logo
		// gives a 500 by 320 window.
		setSize(500, logoImage.getHeight(null) + 120);
	}
	@Override
	public void actionPerformed(ActionEvent e){
		dispose();
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			dispose();
		} 
	}
}
