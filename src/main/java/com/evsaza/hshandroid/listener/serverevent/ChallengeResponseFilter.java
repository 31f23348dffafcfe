/*
 * Decides which live design updates belong in the challenge list. Designs outside the three shown
 * states are dropped, and new top-level designs are added only when published later than the
 * list's current first entry.
 */
package com.evsaza.hshandroid.listener.serverevent;

import com.evsaza.hshandroid.domain.Design;

import java.text.ParseException;
import java.util.Arrays;

public class ChallengeResponseFilter implements EntityResponseFilter<Design> {

    @Override
    public boolean shouldBeRemoved(Design design) {
        // These are the only 3 states to be shown
        return ! Arrays.asList("PUBLISHED", "AWAITING", "EXPIRED").contains(design.getState());
    }

    @Override
    public boolean shouldBeAdded(Design design, Design firstDesign) {
        if(firstDesign == null){
            // With an empty list, any design that has no parent state is accepted.
            return design.getParentDesignState() == null;
        }
        try{
            return design.getParentDesignState() == null  && sdf.parse(design.getPublishedDate()).after(sdf.parse(firstDesign.getPublishedDate()));
        }catch (ParseException e){
            return false;
        }
    }
}
