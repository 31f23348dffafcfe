/*
 * Filters the favourites feed. Archived or no-longer-favoured designs are removed, and favoured
 * designs are added when the list is empty or they were created after the first entry.
 */
package com.evsaza.hshandroid.listener.serverevent;

import com.evsaza.hshandroid.domain.Design;

import java.text.ParseException;

public class FavoriteDesignResponseFilter implements EntityResponseFilter<Design> {

    @Override
    public boolean shouldBeRemoved(Design design) {
        return design.getState().equals("ARCHIVE") || ! design.getFavoured();
    }

    @Override
    public boolean shouldBeAdded(Design design, Design firstDesign) {
        // Unfavoured designs are rejected before any date parsing.
        if (!design.getFavoured()) {
            return false;
        }
        if(firstDesign == null){
            return true;
        }
        try {
            return sdf.parse(design.getCreatedDate()).after(sdf.parse(firstDesign.getCreatedDate()));
        } catch (ParseException e) {
            return false;
        }
    }
}
