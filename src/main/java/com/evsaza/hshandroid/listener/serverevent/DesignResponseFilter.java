/*
 * Filters the main designs feed. Any state other than PUBLISHED removes a design, and a design is
 * added when the list is empty or it was published after the current first entry.
 */
package com.evsaza.hshandroid.listener.serverevent;

import com.evsaza.hshandroid.domain.Design;

import java.text.ParseException;

public class DesignResponseFilter implements EntityResponseFilter<Design> {
    @Override
    public boolean shouldBeRemoved(Design design) {
        return ! design.getState().equals("PUBLISHED");
    }

    @Override
    public boolean shouldBeAdded(Design design, Design firstDesign) {
        if(firstDesign == null){
            return true;
        }
        try{
            return sdf.parse(design.getPublishedDate()).after(sdf.parse(firstDesign.getPublishedDate()));
        }catch (ParseException e){
            return false;
        }
    }
}
