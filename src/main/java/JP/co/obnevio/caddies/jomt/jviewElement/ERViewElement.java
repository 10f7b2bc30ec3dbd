/*
 * Builds and places the figures that draw a labelled presentation: a box body, a stereotype image
 * when the notation type is 2, a label centred along the bottom edge, and 16×16 hyperlink and mini
 * icons in a row above the top-right corner. Each constructor stores the presentation, wraps its
 * model in a ModelRef, then runs initialize and refresh, which are empty here and filled in by
 * subclasses. updateFigures sets the order: body and stereotype figures are made first, then
 * flags, attributes, layers and indices are set, then bounds are copied from the presentation and
 * the label is placed. Icons go through their own remove, create and position cycle, driven by
 * view settings read from AppContext.ViewList.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation2;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.TextMeasure;
import JP.co.obnevio.caddies.jomt.jview.ViewIcons;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.BoxFigure;
import unnamed.ButtonIcon;
import unnamed.IconFigure;

public class ERViewElement extends PresentationViewBase {
	
	public ERViewElement(ILabelPresentation lp) {
        presentation = lp;
        setModel(new ModelRef(lp.getModel(), lp));
        setDepth(lp.getDepth());
        setSelected(false);
        initialize();

        refresh();
    }
	public ERViewElement(ILabelPresentation lp, boolean depth) {
		
		setDepth(depth);
        presentation = lp;
        setModel(new ModelRef(lp.getModel(), lp));
        setDepth(lp.getDepth());


        setSelected(false);
        initialize();

        refresh();
    }
    /**
     * This form stores the presentation and model but sets neither depth nor selection, so depth
     * keeps its field default of false.
     */
    public ERViewElement(ILabelPresentation lp, boolean depth, boolean createDepend) {
        presentation = lp;
        setModel(new ModelRef(lp.getModel(), lp));
       
        initialize();
        refresh();
    }
    protected void setDepth(boolean depth) {
        this.depth = depth;
    }
    protected void initialize() {
    }

    
    @Override
    public void update(Observable o, Object arg) {
    	
    }


	
    @Override
    public void refresh() {
    	
    }

	public void reset() {
	}

	public void onLayoutDone() {
	}

	/**
	 * Uses the definition found by the presentation's icon ID and asks it whether the icon suits
	 * this model, diagram and stereotype; with no presentation or no definition the answer is
	 * false.
	 */
	protected boolean hasValidStereotypeIcon() {
        if (presentation != null) {
            StereotypeDefinition definition = UMLProfileManager.instance()
                    .getStereotypeDefinition(presentation.getIconID());
            return (definition != null && definition.isValidIcon(
                    presentation.getModel(), presentation.getDiagram(),
                    presentation.getStereotype()));
        }
        return false;
    }


	/**
	 * Same check as hasValidStereotypeIcon, but static, so callers can test a presentation without
	 * a view instance.
	 */
	public static boolean isValidStereotypeIcon(ILabelPresentation presentation) {
		if (presentation != null) {
			StereotypeDefinition definition = UMLProfileManager.instance()
					.getStereotypeDefinition(presentation.getIconID());
			return (definition != null && definition.isValidIcon(
					presentation.getModel(), presentation.getDiagram(),
					presentation.getStereotype()));
		}
		return false;
	}

	/**
	 * setFigureAttributes, setFigureLayers and setFigureIndices use stereotypeFigure and
	 * bodyFigure directly, so both must exist by then; updateStereotypeFigure runs first for that
	 * reason.
	 */
	protected void updateFigures() {
		updateStereotypeFigure();
        setStereotypeVisible(true);
    	setBodyFlags(true);
        prepareFigures();
        setFigureAttributes();
        setFigureLayers();
        setFigureIndices();
    	Pnt2d pos = presentation.getLocation();

        bodyFigure.setLocation(pos.x, pos.y);
        bodyFigure.setWidth(presentation.getWidth());
        // The body is 15 units shorter than the presentation, so a presentation 60 high gets a
        // 45-high box; the space left over holds the label placed by updateLabel.
        bodyFigure.setHeight(presentation.getHeight()-15.0);
        stereotypeFigure.layout();
        updateLabel();
    }

	/**
	 * Centres the label horizontally and puts it at the bottom of the presentation. With location
	 * x 100, width 80 and a text width of 30, x = 100 + 40 - 15 = 125; y is getMaxY minus the
	 * label height, so the text box ends on the bottom edge.
	 */
	protected void updateLabel() {
		// The width is measured with the presentation's font, while the figure is drawn with
		// getFont2; a subclass that overrides getFont2 changes the drawn font but not the centring
		// width.
		double strWidth = TextMeasure.getStringWidth(
				presentation.getFont(),
				presentation.getLabel());

		labelFigure.setText(presentation.getLabel());
		labelFigure.setName(presentation.getName());
		labelFigure.setFont(this.getFont2());

		double x = presentation.getLocation().x + presentation.getWidth()/2.0
				- strWidth/2.0;
		double y = presentation.getMaxY() - presentation.getLabelHeight();
		double w = strWidth;
		double h = presentation.getLabelHeight();

		labelFigure.setBounds(x,y,w,h);
	}
	protected Font getFont2() {
		return presentation.getFont();
	}

	protected void prepareFigures() {};
	




	protected void setBodyFlags(boolean visible) {
		if (bodyFigure != null) {
		    bodyFigure.setVisible(visible);
		    bodyFigure.setSelectable(visible);
		    bodyFigure.setEnabled(visible);
        }
	}

	/**
	 * Needs all three: a stereotype model with a name, notation type 2, and a profile definition
	 * for the icon ID that has an icon image.
	 */
	protected boolean hasStereotypeIcon() {
		UStereotype stereo = presentation.getStereotypeModel();
		if (stereo == null || stereo.getNameString() == null) {
			return false;
		}

		if (presentation.getNotationType() == 2) {
			StereotypeDefinition def = UMLProfileManager.instance()
					.getStereotypeDefinition(presentation.getIconID());
			if (def != null && def.getIconImage() != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Creating the body first matters: a new stereotype figure is added as a listener on
	 * bodyFigure, so the body must already exist.
	 */
	protected void updateStereotypeFigure() {
		createBodyFigure();

        // figureが存在して,アイコンは必要ない時
        if (!hasStereotypeIcon() && stereotypeFigure != null) {
            removeFigure(stereotypeFigure);
            stereotypeFigure = null;
        }

        ModelRef ref = this.getModelObject();
        if (stereotypeFigure == null &&
        		presentation.getNotationType() == 2) {
            stereotypeFigure = createStereotypeFigure();
            stereotypeFigure.setType(2);
            stereotypeFigure.setModel(ref);
            stereotypeFigure.setAutoResize(true);
            bodyFigure.addListener((unnamed.FigureListener) stereotypeFigure);
            addChild(stereotypeFigure);
        }
	}


	/** The body that the stereotype figure of an icon notation is put in is made first. */
	@Override
	public void prepareStereotype() {
		createBodyFigure();
	}

	/**
	 * Creates the body only once; later calls keep the existing figure. The box is registered as a
	 * listener on itself and on this view before it is added.
	 */
	protected void createBodyFigure() {
		if (bodyFigure == null) {
            bodyFigure = new BoxFigure();
            bodyFigure.setFlags(0 | 4 | 1);
            bodyFigure.setModel(this.getPresentationModel());
            bodyFigure.setLineWidth(0.0f);
            bodyFigure.addListener((unnamed.FigureListener) this.bodyFigure);
            bodyFigure.addListener((unnamed.FigureListener) this);
            addFigure(bodyFigure, true);


        }
	}

	protected ModelRef getPresentationModel() {
		return getModelObject();
	}


	protected void updateHyperlinks() {
        updateHyperlinkIcons(presentation);
    }

    /**
     * Old hyperlink figures are removed before the check, so a repeated call does not stack
     * duplicates.
     */
    protected void updateHyperlinkIcons(IExObservable parent) {
        // まずアイコンのリセット
        if (hyperlinkIcon != null) {
            removeFigure(hyperlinkIcon);
        }
        if (hyperlinkBox != null) {
            removeFigure(hyperlinkBox);
        }
        if (hasHyperlinks(parent)) {
            unnamed.ButtonIcon icon = new unnamed.ButtonIcon(ViewIcons.getHyperlinkIcon());
            hyperlinkIcon = new IconFigure(icon);
            addChild(hyperlinkIcon);
            hyperlinkBox = new BoxFigure();
            addChild(hyperlinkBox);
        }
    }
    /**
     * Both must hold: the presentation has at least one hyperlink and the view setting for the
     * hyperlink diagram icon is on.
     */
    protected boolean hasHyperlinks(IExObservable parent) {
        List links = HyperlinkUtil.getHyperlinks(parent);
        
        boolean hyperlinkIconSetting =AppContext.ViewList.getBoolean("hyperlink.diagram_icon_visibility"); 
        
        if (links.size() > 0 && hyperlinkIconSetting) {
            return true;
        }
        return false;
    }
    
    protected boolean isMiniIconShown() {
    	boolean miniIconSetting = AppContext.ViewList.getBoolean("mini_icon.diagram_icon_visibility");
    	if(miniIconSetting) return true;
    	return false;
	}

    
	/**
	 * Passes this view's ModelRef, which updateIconFigures puts on the hyperlink box so that
	 * selecting the box selects this element.
	 */
	protected void updateIconPositions() {
		updateIconFigures(getModelObject());
	}
	

    /**
     * Does nothing until updateHyperlinkIcons has created both figures. The icon and the box are
     * placed at the same spot, so the transparent, selectable box lies over the image and takes
     * the clicks.
     */
    protected void updateIconFigures(Object ref) {
        if (hyperlinkIcon == null || hyperlinkBox == null) {
            return;
        }
        if (isIconsHidden()) {
            positionIconsInside();
        } else {
            // Normal placement is just right of the node and 16 above its top: location (100, 50)
            // and width 80 give (180, 34).
            hyperlinkIcon.setLocation(presentation.getLocation().x +
                         presentation.getWidth(),
                         presentation.getLocation().y - 16);
            hyperlinkBox.setLocation(presentation.getLocation().x +
                         presentation.getWidth(),
                         presentation.getLocation().y - 16);
        }
        hyperlinkIcon.setWidth(16.0);
        hyperlinkIcon.setHeight(16.0);
        hyperlinkIcon.setFlags(512);
        hyperlinkBox.setWidth(16.0);
        hyperlinkBox.setHeight(16.0);
        hyperlinkBox.setLineWidth(0.0f);
        hyperlinkBox.setFlags(512);
        hyperlinkBox.setSelectable(true);
        hyperlinkBox.setEnabled(true);
        hyperlinkBox.setModel(ref);
    }
    /**
     * リンクアイコンをノードの内側に配置します
     *
     */
    protected void positionIconsInside() {
        // The inside variant moves 4 units to the left, so the example node gives (176, 34).
        hyperlinkIcon.setLocation(presentation.getLocation().x +
                     presentation.getWidth() -
                     4.0,
                     presentation.getLocation().y - 16);
        hyperlinkBox.setLocation(presentation.getLocation().x +
                     presentation.getWidth() -
                     4.0,
                     presentation.getLocation().y - 16);
    }


    protected void setIconLayer(int layer) {
        if (hyperlinkIcon == null || hyperlinkBox == null) {
            return;
        }
        hyperlinkIcon.setLayer(layer);
        hyperlinkBox.setLayer(layer);
    }
    
    /**
     * Mini icons are found by the 4096 flag that positionMiniIcons sets on them. Matches are
     * collected first and removed afterwards, so removals do not shift indices while the list is
     * being scanned.
     */
    private void removeMiniIconsFromList() {
    	if( miniIconFigures != null) {
    		//リスト内のミニアイコンをすべて削除
    		List objs =getFigures();
    		List removeObjs = new ArrayList();
    		for(int j = 0; j<objs.size(); j++) {
    			Object obj = objs.get(j);
    			if(obj instanceof IconFigure) {
    				if(((IconFigure)obj).getFlags() == 4096) {
    					//リストから削除
    					removeObjs.add(obj);
    				}
    			}
    		}
    		for(int j =0; j<removeObjs.size(); j++) {
    			objs.remove(removeObjs.get(j));
    		}
    	}
    }
    
    /**
     * Each entry of the mini icon list is read as a String key for UPresentation.getImageIcon, and
     * the array has one slot per entry. With a null list or the setting off, no figures are made.
     */
    protected void createMiniIcons(ILabelPresentation parent) {
    	List objs = parent.getMiniIcons();
    	if( objs != null && isMiniIconShown()) {
    		miniIconFigures= new IconFigure[objs.size()];
   		
    		for(int j = 0; j<miniIconFigures.length; j++) {
    			ImageIcon icon = UPresentation.getImageIcon((String)objs.get(j));
    			miniIconFigures[j] = new IconFigure(new ButtonIcon(icon));
    			addFigure(miniIconFigures[j], true);
    		}
    	}
    }
    
    /**
     * Order matters: old icons are removed first, new ones are created from the presentation, and
     * only then are they placed and tagged.
     */
    protected void updateAllIcons() {
    	//ミニアイコンの更新
    	removeMiniIconsFromList();
    	createMiniIcons(presentation);
    	
        positionMiniIcons(presentation);

    }

	/**
	 * Icons start at the node's right edge and step 20 apart. When a hyperlink icon is shown, the
	 * first slot is left to it: with x 100, width 80 and hyperlinks, mini icons go at 200, 220 and
	 * so on, all at y - 16.
	 */
	protected void positionMiniIcons(ILabelPresentation parent) {

    	/////////////////////ミニアイコンの更新//////////////
    	if(miniIconFigures!= null) {

    	
    		if(isMiniIconsOverlay()) {
    			positionMiniIconsInside();
    		} else {
    			if(miniIconFigures!= null) {
    				double offset = 0.0;
    				if (hasHyperlinks(presentation)) {
        				offset += 20;
    				}

	    			for(int k =0; k<miniIconFigures.length; k++) {
	    				miniIconFigures[k].setLocation(presentation.getLocation().x +
	                                 presentation.getWidth() + offset ,
	                                 presentation.getLocation().y - 16);	       
	    				offset += 20;
	    			}
    			} 
			}
    		if(miniIconFigures!= null) {
    			for(int k =0; k<miniIconFigures.length; k++) {
    				miniIconFigures[k].setWidth(16.0);
    				miniIconFigures[k].setHeight(16.0);
    				// This flag is how removeMiniIconsFromList later finds these figures, so icons
    				// that never pass through here are not removed by it.
    				miniIconFigures[k].setFlags(4096);
    			}
    		}
    	}
	}
	
	/**
	 * Subclasses return true to use positionMiniIconsInside; the base class always uses outside
	 * placement.
	 */
	protected boolean isMiniIconsOverlay() {
		return false;
	}
	/**
	 * Same 20-unit spacing as outside placement, shifted 4 units left so the row lines up with
	 * positionIconsInside.
	 */
	protected void positionMiniIconsInside() {
    	boolean isLinkIconsExist = hasHyperlinks(presentation); 

        if (miniIconFigures != null) {
            double offset = 0.0;
            if (isLinkIconsExist) {
				offset += 20;
			}
            for (int i = 0; i < miniIconFigures.length; i++) {
			    miniIconFigures[i].setLocation(presentation.getLocation().x +
			                 presentation.getWidth() - 4.0 + offset,
			                 presentation.getLocation().y - 16);
			    offset += 20;
			}
        }
    }

    protected void setMiniIconLayer(int layer) {
        if (miniIconFigures != null) {
            for (int i = 0; i < miniIconFigures.length; i++) {
                miniIconFigures[i].setLayer(layer);            
            }
        }
    }


    /**
     * Null until createMiniIcons runs with icons enabled; every method that loops over it checks
     * for null first.
     */
    protected unnamed.IconFigure[] miniIconFigures;

    
    protected StereotypeImageFigure stereotypeFigure;

    protected ILabelPresentation presentation;
    protected BoxFigure bodyFigure;

    protected IconFigure hyperlinkIcon;
    protected BoxFigure hyperlinkBox;
    
    protected boolean depth = false;
    
	/**
	 * Returns null unless the notation type is 2 and the profile definition for the icon ID has an
	 * icon image.
	 */
	protected StereotypeImageFigure createStereotypeFigure() {
		if (presentation.getNotationType() == 2) {

			StereotypeDefinition def = UMLProfileManager.instance().getStereotypeDefinition(presentation.getIconID());
			if(def == null || def.getIconImage() == null){
				return null;
			}

			StereotypeImageFigure stereotype_figure = new StereotypeImageFigure(presentation);
			return stereotype_figure;
		}
		else {
			return null;
		}
	}

	protected void setStereotypeVisible(boolean visible){
		// ステレオタイプ表現図を設定
		if(stereotypeFigure != null){
			stereotypeFigure.setVisible(visible);
		}
	}

	protected void removeStereotypeFigure() {
		if (stereotypeFigure != null) {
			removeFigure(stereotypeFigure);
			stereotypeFigure = null;
		}
	}

	protected void removeBodyFigure() {
		if (bodyFigure != null) {
			removeFigure(bodyFigure);
			bodyFigure = null;
		}
	}

	/**
	 * The stereotype image has priority 2 and the body 1, so the image ranks above the box it sits
	 * in.
	 */
	protected void setFigureLayers() {
		this.stereotypeFigure.setPriority((byte)2);
		this.bodyFigure.setPriority((byte)1);
	}

	protected void setFigureAttributes() {
		this.stereotypeFigure.setAnchor((byte)7);
		this.stereotypeFigure.setScaleMode((byte)2);
		// The presentation is cast to LinePresentation2 to get its image, so this step needs a
		// presentation of that type.
		this.stereotypeFigure.setImage(ModelUpdater.getStereotypeImage ((LinePresentation2) presentation));
		this.bodyFigure.setResizeMode((byte)2);
	}

	/**
	 * The stereotype image takes the view's layer and the body the layer just below it, so the
	 * image is drawn on top of the box.
	 */
	protected void setFigureIndices() {
		int index = getLayer();
		stereotypeFigure.setLayer(index);
		bodyFigure.setLayer(index-1);
	}


	/**
	 * Subclasses return true to move hyperlink icons inside the node edge through
	 * positionIconsInside.
	 */
	protected boolean isIconsHidden() {
		return false;
	}
	
}
