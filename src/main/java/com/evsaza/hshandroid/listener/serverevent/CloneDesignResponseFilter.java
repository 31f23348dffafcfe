/*
 * Filters live design updates for the current user's clones. Archived designs are removed, and a
 * design is added only if it is a clone by the logged-in user and, when the list has entries, was
 * created after the first one.
 */
package com.evsaza.hshandroid.listener.serverevent;

import com.evsaza.hshandroid.app.Config;
import com.evsaza.hshandroid.domain.Design;

import java.text.ParseException;

public class CloneDesignResponseFilter implements EntityResponseFilter<Design> {
    @Override
    public boolean shouldBeRemoved(Design design) {
        return design.getState().equals("ARCHIVE");
    }

    @Override
    public boolean shouldBeAdded(Design design, Design firstDesign) {
        boolean isEligible = design.getCloned() && design.getDesignerId().equals(Config.getUser().getId());
        if (!isEligible) {
            return false;
        }
        if(firstDesign == null){
            return true;
        }
        try {
            // Created dates are compared using the shared day-month-year pattern, and an
            // unparsable date rejects the design.
            return sdf.parse(design.getCreatedDate()).after(sdf.parse(firstDesign.getCreatedDate()));
        } catch (ParseException e) {
            return false;
        }
    }
}
