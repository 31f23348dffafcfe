/*
 * Builds the rows of the top-rank list. Each row shows the designer's name and photo, the design
 * preview, like and favourite counts, and the row's one-based position number.
 */
package com.evsaza.hshandroid.challenge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsaza.hshandroid.R;
import com.evsaza.hshandroid.domain.Design;
import com.evsaza.hshandroid.util.CrasherAppUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ListChallengeTopViewAdapter extends ArrayAdapter<Design> {

    /**
     * Points at the same list given to the ArrayAdapter superclass.
     */
    private List<Design> designs;
    private LayoutInflater inflater;

    public ListChallengeTopViewAdapter(Context context, int resource, List<Design> list) {
        super(context, resource, list);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        designs = list;
    }

    @SuppressLint({"ViewHolder", "InflateParams", "SetTextI18n"})
    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

        // A new row is inflated on every call and convertView is ignored. With a null root, the
        // layout params of the row's root are dropped.
        View rowView = inflater.inflate(R.layout.list_top_rank, null);


        TextView designerName = rowView.findViewById(R.id.tvDesignerName);
        designerName.setText(designs.get(position).getDesignerName());
        ImageView profileImage = rowView.findViewById(R.id.ivProfImage);
        Picasso.get().load(designs.get(position).getDesignerImgUrl()).into(profileImage);

        ImageView previewImage = rowView.findViewById(R.id.ivPreview);
        Picasso.get()
               .load(CrasherAppUtil.getDesignUri(designs.get(position)))
               .fit().centerInside().into(previewImage);

        TextView noOfLikes = rowView.findViewById(R.id.noOfLikesLabel);
        // The counts go through String.valueOf so that setText receives text; setText(int) would
        // treat the number as a resource id.
        noOfLikes.setText(String.valueOf(designs.get(position).getNumberOfLikes()));
        TextView noOfFavourite = rowView.findViewById(R.id.tvNoOfFavoritesLable);
        noOfFavourite.setText(String.valueOf(designs.get(position).getNumberOfFavourites()));
        // The noOfClone view shows the one-based row number, so position 0 shows "1" and
        // position 4 shows "5".
        TextView rowNumber = rowView.findViewById(R.id.noOfClone);
        rowNumber.setText(String.valueOf(position + 1));

        return rowView;
    }
}
