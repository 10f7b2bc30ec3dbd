/*
 * Applies a font either to the selected presentations or, in all-diagrams mode, to every
 * presentation of every diagram, where it also records the project font. The font comes from
 * setFont or from a font chooser pre-filled from the first target or from the root presentation.
 * Inside an optional transaction, each font-capable presentation is marked changed and then given
 * the font or resized. Swimlane label growth rescales activity diagram levels and triggers a
 * relayout. The class also supplies the font-specific hooks of SetStyleValueCommand:
 * applicability, default value, validity and same-value comparison.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.view.swing.FontPanel;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.ActivityDiagramLayout;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jmodel.StyleTarget;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jutil.FontConverter;
import JP.co.obnevio.caddies.jomt.jutil.FontUtilities;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.FontChooser;

/**
 * フォントを設定するコマンド
 *
 */
public class SetFontCommand extends SetStyleValueCommand {
    /**
     * Comes from setPresentations, is rebuilt from all diagrams in all-diagrams mode, or is taken
     * from the current view's selection when still null. execute then filters it to font-capable
     * presentations, leaving null when none qualify.
     */
    protected UPresentation[] presentations;
    /**
     * Set through setArgumentString, which turns "true" (any case) into true and any other string
     * into false.
     */
    private boolean allDiagrams = false;
    /**
     * When set through setFont, the chooser dialog is skipped.
     */
    private JFont selectedFont = null;
    /**
     * Stays as injected through setStore; otherwise execute fills it with the current project's
     * document.
     */
    private EntityStore store = null;

    public void setPresentations(UPresentation[] presentations) {
        this.presentations = presentations;
    }

    @Override
    public void setArgumentString(String str) {
        if (Boolean.valueOf(str) != null)
            setAllDiagrams(Boolean.valueOf(str).booleanValue());
    }

    public void setAllDiagrams(boolean allDiagrams) {
        this.allDiagrams = allDiagrams;
    }

    public void setStore(EntityStore store) {
        this.store = store;
    }

    @Override
    public void execute() {
        if (store == null) {
            store = AppContext.ProjectAccess.getCurrentProject().doc;
        }
        // With transactions in use, a locked store makes the command return silently.
        if (store.isLocked() && useTransaction) {
            return;
        }
        // Makes SimpleUmlUtil use this command's store.
        SimpleUmlUtil.setEntityStore(store);
        try {
            // Mind-map diagrams contribute only their text presentations; every other diagram
            // contributes all its presentations.
            if (allDiagrams) {
                List diagrams = ERModelManager.getDiagrams(store);
                List allPresentations = new ArrayList();
                for (Iterator iter = diagrams.iterator(); iter.hasNext();) {
                    UDiagram diagram = (UDiagram) iter.next();
                    if (!(diagram instanceof UMindMapDiagram)) {
                        allPresentations.addAll(diagram.getPresentations());
                    } else {
                        for (Iterator iter2 = diagram.getPresentations().iterator(); iter2.hasNext();) {
                            UPresentation presentation = (UPresentation) iter2.next();
                            if (presentation instanceof ITextPresentation)
                                allPresentations.add(presentation);
                        }
                    }
                }
                presentations = new UPresentation[allPresentations.size()];
                presentations = (UPresentation[]) allPresentations.toArray(presentations);
            }

            // The view selection is used only when presentations were neither injected nor
            // collected.
            if (presentations == null && AppContext.viewManager != null) {
                DiagramView view = AppContext.viewManager.getCurrentDiagramView();
                if (view != null) {
                    presentations = view.getSelectedPresentations();
                }
            }

            presentations = filterFontPresentations(presentations);
            // In all-diagrams mode the command goes on even with no presentations, because the
            // project font is still recorded.
            if (!allDiagrams && (presentations == null || presentations.length == 0)) {
                AppContext.BusyIndicator.setBusy(false);
                return;
            }

            boolean isNameAuto = false;
            boolean isStyleAuto = false;
            boolean isSizeAuto = false;
            if (selectedFont == null) {
                DiagramView owner = AppContext.viewManager.getCurrentDiagramView();
                FontChooser.setOwner(owner != null ? owner.getComponent() : AppContext.viewManager.getMainFrame().getComponent());
                FontChooser fChooser = FontChooser.getInstance();
                StyleTarget presentation = null;
                // The dialog is seeded from the root presentation in all-diagrams mode, otherwise
                // from the first filtered presentation.
                if (allDiagrams) {
                    presentation = ERModelManager.getRootPresentation();
                } else if (presentations != null) {
                    presentation = presentations[0];
                }
                fChooser.setStyleSelectable(false);
                fChooser.setSizeSelectable(false);
                FontPanel fChooserPanel = fChooser.getPanel();
                applyLabel(presentation, fChooserPanel);
                // Underline and strikethrough come from the effective font. applyFontToPanel then
                // sets name, style and size together with their auto flags.
                JFont f = ModelUpdater.getFont(presentation);
                if (f != null) {
                    fChooserPanel.setSelectedFont(FontConverter.toAwtFont(f));
                    fChooserPanel.setUnderlined(f.isUnderlined());
                    fChooserPanel.setStruckthrough(f.isStruckthrough());
                }
                applyFontToPanel(presentation, fChooserPanel);
                // Sizes are limited to 6–18 in all-diagrams mode and to 6–96 otherwise.
                fChooser.setSizeLimits(6, allDiagrams ? 18 : 96);
                if (selectedFont == null) {
                    int ret = fChooser.showDialog(
                            AppContext2.getAppResources().getString("tell_font_size_error.message"));
                    if (ret == fChooser.getCancelOption()
                            || ret == fChooser.getOkOption()) {
                        return;
                    }
                    // The three auto flags are read only on the dialog path; with a font given
                    // through setFont they stay false.
                    selectedFont = FontUtilities.getSelectedFont(fChooser);
                    isNameAuto = fChooserPanel.isNameAuto();
                    isStyleAuto = fChooserPanel.isStyleAuto();
                    isSizeAuto = fChooserPanel.isSizeAuto();
                }
            }
            if (selectedFont == null) {
                return;
            }

            JFont projectFont = FontUtilities.getProjectFont(store);
            // In all-diagrams mode, choosing the current project font writes nothing.
            if (allDiagrams && selectedFont.equals(projectFont)) {
                return;
            }

            try {
                // With useTransaction false, the caller is expected to hold the store's
                // transaction.
                if (useTransaction) {
                    store.beginTransaction();
                }

                // set project font
                if (allDiagrams) {
                    // The project font and its three auto flags are kept as style entries on the
                    // ER model (made first where the project has none), and the open project's AWT
                    // font is updated to match.
                    if (ERModelManager.getERModel(store) == null) {
                        // The new ER model is created without its own transaction, so it becomes
                        // part of this one.
                        CreateERModelCommand erModelCommand = new CreateERModelCommand();
                        erModelCommand.setUseTransaction(false);
                        executeCommand(erModelCommand);
                    }
                    // Style map values are strings: the size is written in decimal, and each auto
                    // flag as "true" or "false".
                    SimpleModel simpleModel = new SimpleModel(store, ERModelManager.getERModel(store));
                    simpleModel.addStyleMap("font.name",
                            selectedFont.getFontName());
                    simpleModel.addStyleMap("font.style",
                            selectedFont.getFontStyle());
                    simpleModel.addStyleMap("font.size",
                            String.valueOf(selectedFont.getFontSize()));
                    simpleModel.addStyleMap("font.name.auto", String.valueOf(isNameAuto));
                    simpleModel.addStyleMap("font.style.auto", String.valueOf(isStyleAuto));
                    simpleModel.addStyleMap("font.size.auto", String.valueOf(isSizeAuto));
                    AppContext.ProjectAccess.getCurrentProject().projectFont = FontConverter.toAwtFont(selectedFont);
                }

                // Each swimlane overwrites this value, so the last swimlane in the array decides
                // the level rescaling.
                double diff = 0;
                if (presentations != null) {
                    for (int i = 0; i < presentations.length; i++) {
                        if (!presentations[i].isSupportedStyleKey("font")) {
                            continue;
                        }
                        UPresentation pres = presentations[i];
                        ((IUPresentation) pres).setChanged();
                        // In single mode, text and note presentations get the font directly. In
                        // all-diagrams mode they are only resized, except mind-map topics, which
                        // are left untouched.
                        if (pres instanceof ITextPresentation) {
                            if (!allDiagrams) {
                                ModelUpdater.applyFont(pres, selectedFont);
                            } else if (!(pres instanceof IMMTopicPresentation)) {
                                ((ITextPresentation) pres).resize();
                            }
                        } else if (pres instanceof INotePresentation) {
                            if (!allDiagrams) {
                                ModelUpdater.applyFont(pres, selectedFont);
                            } else {
                                ((INotePresentation) pres).resize();
                            }
                        } else {
                            // Non-text presentations on mind-map diagrams are skipped in
                            // all-diagrams mode.
                            if (allDiagrams && presentations[i].getDiagram()
                                    instanceof UMindMapDiagram) {
                                continue;
                            }
                            ModelUpdater.applyFont(pres, selectedFont);
                        }

                        if (presentations[i] instanceof ISwimlanePresentation) {
                            ISwimlanePresentation swim = (ISwimlanePresentation) presentations[i];
                            // The difference is measured on the swimlane's label, from the project
                            // font to the selected font.
                            diff = FontUtilities.getLabelSizeDiff(
                                    FontConverter.toAwtFont(projectFont),
                                    FontConverter.toAwtFont(selectedFont), swim.getLabel());
                        }
                    }
                }

                // Only activity diagrams are rescaled, and only when diff is non-zero. Each level
                // size is the level count times diff: a vertical max level of 2 with diff 3.5
                // gives 3 levels and a height of 10.5.
                if (!getDiagramsOfSwimlanes().isEmpty()) {
                    for (Iterator iter = getDiagramsOfSwimlanes().iterator(); iter.hasNext();) {
                        UDiagram diagram = (UDiagram) iter.next();
                        if (diagram instanceof UActivityDiagram) {
                            UActivityDiagram activity = (UActivityDiagram) diagram;
                            if (diff != 0) {
                                int vl = activity.getVerticalMaxLevel() + 1;
                                int hl = activity.getHorizontalMaxLevel() + 1;
                                double sHeight = vl * diff;
                                double sWidth = hl * diff;
                                ActivityDiagramLayout.setLevelSize(activity, sWidth, true);
                                ActivityDiagramLayout.setLevelSize(activity, sHeight, false);
                                ActivityDiagramLayout.layout(activity);
                            }
                        }
                    }

                }

                if (allDiagrams) {
                    // setProject Font
                    ModelUpdater.applyProjectFont(ERModelManager.getRootPresentation(),
                            selectedFont);
                }
                if (useTransaction) {
                    store.commitTransaction();
                }
                // The busy indicator is cleared only after a successful commit.
                AppContext.BusyIndicator.setBusy(false);
            } catch (BadTransactionException bte) {
                // A transaction failure is shown and, when this command owns the transaction,
                // rolled back. Other exceptions are rolled back the same way and then shown by the
                // outer catch.
                MessageDialogs.showException(bte);
                if (useTransaction) {
                    store.abortTransaction();
                }
            } catch (Exception e) {
                if (useTransaction) {
                    store.abortTransaction();
                }
                throw e;
            } finally {
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    private void applyLabel(StyleTarget presentation, FontPanel fChooserPanel) {
        String s = "";
        // Only a text presentation supplies a label; a null or empty label leaves the panel's
        // label unchanged.
        if (presentation != null && presentation instanceof ITextPresentation) {
            s = ((ITextPresentation) presentation).getLabel();
        }

        if (s != null && !s.equals("")) {
            fChooserPanel.setLabel(s);
        }
    }

    /**
     * Name, style and size each follow the same rule. The panel is first set to the effective
     * value. If the panel's font then differs, auto is switched off. If the presentation has no
     * override, auto is switched on. Otherwise the stored ".auto" override decides, and when that
     * is absent the flag is left as it was. For size, getFontSizeValue returning -1 means no
     * override. A non-numeric size throws NumberFormatException.
     */
    private void applyFontToPanel(StyleTarget presentation, FontPanel fp) {
        boolean isAutoA;
        String name = ModelUpdater.getStyleValue(
                presentation, "font.name");
        fp.setFontName(name);
        if (!fp.getSelectedFont().getFontName().equals(name)
        ) {
            fp.setNameAuto(false);
        } else if (ModelUpdater.getStyleOverride(
                presentation, "font.name") == null) {
            fp.setNameAuto(true);
        } else if (ModelUpdater.getStyleOverride(
                presentation, "font.name.auto") != null) {
            isAutoA = Boolean.valueOf(
                    ModelUpdater.getStyleOverride(
                            presentation, "font.name.auto"))
                    .booleanValue();
            fp.setNameAuto(isAutoA);
        }
        String style = ModelUpdater.getStyleValue(
                presentation, "font.style");
        fp.setFontStyle(style);
        if (!FontConverter.toJFont(fp.getSelectedFont())
                .getFontStyle().equals(style)) {
            fp.setStyleAuto(false);
        } else if (ModelUpdater.getStyleOverride(
                presentation, "font.style") == null) {
            fp.setStyleAuto(true);
        } else if (ModelUpdater.getStyleOverride(
                presentation, "font.style.auto") != null) {
            isAutoA = Boolean.valueOf(
                    ModelUpdater.getStyleOverride(
                            presentation, "font.style.auto"))
                    .booleanValue();
            fp.setStyleAuto(isAutoA);
        }
        String size = ModelUpdater.getStyleValue(
                presentation, "font.size");
        fp.setFontSize(Integer.parseInt(size));
        if (FontConverter.toJFont(fp.getSelectedFont())
                .getFontSize() != Integer.parseInt(size)) {
            fp.setSizeAuto(false);
        } else if (ModelUpdater.getFontSizeValue(
                presentation, "font.size") == -1) {
            fp.setSizeAuto(true);
        } else if (ModelUpdater.getStyleOverride(
                presentation, "font.size.auto") != null) {
            isAutoA = Boolean.valueOf(
                    ModelUpdater.getStyleOverride(
                            presentation, "font.size.auto"))
                    .booleanValue();
            fp.setSizeAuto(isAutoA);
        }
    }

    private List getDiagramsOfSwimlanes() {
        // Lists the distinct diagrams that hold a swimlane, in order of first appearance.
        List ret = new ArrayList();
        if (presentations != null) {
            for (int i = 0; i < presentations.length; i++) {
                UPresentation p = presentations[i];
                if (p instanceof ISwimlanePresentation
                        && !ret.contains(p.getDiagram())) {
                    ret.add(p.getDiagram());
                }
            }
        }
        return ret;
    }

    protected UPresentation[] filterFontPresentations(UPresentation[] p) {
        // Returns null, never an empty array, when the input is null or holds no font-capable
        // presentation, so callers test only for null.
        if (p == null) {
            return null;
        }
        List list = new ArrayList();
        for (int i = 0; i < p.length; i++) {
            StyleTarget presentation = p[i];
            if (presentation.isSupportedStyleKey("font")) {
                list.add(presentation);
            }
        }
        if (list.size() == 0) {
            return null;
        }
        UPresentation[] ret = new UPresentation[list.size()];
        ret = (UPresentation[]) list.toArray(ret);
        return ret;
    }

    @Override
    public boolean isApplicable(StyleTarget presentation, String allowedAttributes) {
        // Adds two conditions to the inherited check: the target must be a label presentation, and
        // its diagram must not be read-only.
        return super.isApplicable(presentation, allowedAttributes)
                && presentation instanceof ILabelPresentation
                && !TaggedValueUtil.isReadOnly(((ILabelPresentation)
                        presentation).getDiagram());
    }

    @Override
    protected String getDefaultStyleValue() {
        // The default value is the default font in its encoded string form.
        return FontUtilities.getDefaultFont().encode();
    }

    @Override
    public boolean isValidStyleValue(String styledata) {
        return (styledata != null && !styledata.equals(""));
    }

    @Override
    protected boolean isSameStyleValue(StyleTarget presentation, String key,
            String value) {
        // Compares one key against the presentation's effective font, and unknown keys give false.
        // A non-numeric size value is read as 0, so "abc" matches only a size of 0. Boolean keys
        // match only the exact strings "true" or "false".
        JFont font = ModelUpdater.getFont(presentation);
        if (key.equals("font.name")) {
            String name = font.getFontName();
            if (value != null && value.equals(name)) {
                return true;
            }
            return false;
        }
        if (key.equals("font.style")) {
            String style = font.getFontStyle();
            if (value != null && value.equals(style)) {
                return true;
            }
            return false;
        }
        if (key.equals("font.size")) {
            int size = font.getFontSize();
            if (value != null) {
                int val = 0;
                try {
                    val = Integer.parseInt(value);
                } catch (NumberFormatException nfe) {
                }
                if (val == size) {
                    return true;
                }
            }

            return false;
        }
        if (key.equals("font.struckthrough")) {
            boolean isStruck = font.isStruckthrough();
            if (value != null) {
                if (value.equals(Boolean.toString(isStruck))) {
                    return true;
                }
            }
            return false;
        }
        if (key.equals("font.underlined")) {
            boolean isUnderlined = font.isUnderlined();
            if (value != null) {
                if (value.equals(Boolean.toString(isUnderlined))) {
                    return true;
                }
            }
            return false;
        }

        return false;
    }

    @Override
    protected String getStyleKey() {
        return "font";
    }

    public void setFont(JFont font) {
        // With a font set here the dialog is skipped, and all three project-font auto flags are
        // written as false.
        this.selectedFont = font;
    }
}
