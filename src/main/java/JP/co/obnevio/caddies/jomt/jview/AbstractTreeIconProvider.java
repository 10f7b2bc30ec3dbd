/*
 * Renders compare-tree elements with a diff marker overlaid on their normal icon, and suppresses
 * primary and secondary icons and stereotype suffixes. getElementIcon takes the base icon from the
 * superclass, picks a marker type from the locator, and passes both to DiffIcons.overlay.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import javax.swing.Icon;

class AbstractTreeIconProvider extends CompareTreeCellRenderer {

    final CompareTreeModel owner;
    
    AbstractTreeIconProvider( CompareTreeModel owner ) {
        super( owner );
        this.owner = owner;
    }

    @Override
    protected Icon getElementIcon( UModelElement element, Object locator ) {
        Icon baseIcon = super.getElementIcon( element, locator );
        
        // Default marker: locators that are neither String nor DiffItem, and stated items that
        // match no add or delete case, show as modified.
        String iconType = "modify";
        if( locator instanceof String ) {
            iconType = null;
        } else if( locator instanceof DiffItem ) {
            DiffItem link = ( DiffItem )locator;
            if( link.hasState() ) {
                if( link instanceof OneSideDiffItem ) {
                    // A one-sided item present only on the first side is marked deleted, and one
                    // present only on the second side is marked added; both sides or neither keeps
                    // modify.
                    if( link.getFirst() != null && link.getSecond() == null ) {
                        iconType = "delete";
                    } else if( link.getFirst() == null && link.getSecond() != null ) {
                        iconType = "add";
                    }
                } else if( ( link instanceof DiagramDiffItem || link instanceof OwnershipDiffItem )
                        && isMismatchedLink( link ) ) {
                    // For a mismatched diagram or ownership link the marker goes by identity: the
                    // link's source element is marked deleted and its target added.
                    if( getSourceElement( link ) == element ) {
                        iconType = "delete";
                    } else if( getTargetElement( link ) == element ) {
                        iconType = "add";
                    }
                }
            } else {
                iconType = null;
            }
        }
        
        Icon icon = DiffIcons.overlay( baseIcon, iconType );
            
        return icon;
    }

    @Override
    protected Icon getPrimaryIcon( DiffItem link, UModelElement relatedTo ) {
        return null;
    }

    @Override
    protected Icon getSecondaryIcon( DiffItem link, UModelElement relatedTo ) {
        return null;
    }

    @Override
    protected String getStereotypeSuffix( UModelElement element ) {
        return "";
    }

}
