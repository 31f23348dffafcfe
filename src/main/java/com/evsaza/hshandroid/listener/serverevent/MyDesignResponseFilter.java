/*
 * Filters the current user's own designs. Archived designs are removed, and only designs whose
 * designer id matches the logged-in user are added, when the list is empty or they were created
 * after the first entry.
 */
package com.evsaza.hshandroid.listener.serverevent;

import com.evsaza.hshandroid.app.Config;
import com.evsaza.hshandroid.domain.Design;

import java.text.ParseException;

public class MyDesignResponseFilter implements EntityResponseFilter<Design> {
    @Override
    public boolean shouldBeRemoved(Design design) {
        return design.getState().equals("ARCHIVE");
    }

    @Override
    public boolean shouldBeAdded(Design design, Design firstDesign) {
        if(!design.getDesignerId().equals(Config.getUser().getId())) {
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
