/*
 * Draws one leaderboard row per entry, with the profile image, display name, gold, silver and
 * bronze medal counts and a rank number. The rank comes only from the entry's position in the
 * list.
 */
package com.evsaza.hshandroid.challenge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evsaza.hshandroid.R;
import com.evsaza.hshandroid.domain.Design;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class WinnerListViewAdapter extends ArrayAdapter<Design> {

    private Context context;
    private List<Design> designs;
    /**
     * Runs after the super constructor, so getContext() is available.
     */
    private LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    private TextView specialRule;

    public WinnerListViewAdapter(Context context, int textViewResourceId, List<Design> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.designs = objects;
    }

    @SuppressLint({"ViewHolder", "InflateParams", "WrongViewCast", "ResourceAsColor"})
    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        Typeface myOwnTypeface = Typeface.createFromAsset(getContext().getAssets(), "Poppins-Medium.otf");

        // Each call inflates a new row and ignores convertView.
        View view = inflater.inflate(R.layout.list_winner, null);

        CircleImageView ivProfImage = view.findViewById(R.id.ivProfImage);
        TextView tvDesignerName = view.findViewById(R.id.tvDesignerName);

        Picasso.get().load(designs.get(position).getImageUrl()).into(ivProfImage);

        tvDesignerName.setText(designs.get(position).getDisplayName());
        TextView goldCount = view.findViewById(R.id.gold_count);
        goldCount.setText(String.valueOf(designs.get(position).getNoOfGoldMedals()));
        TextView silverCount = view.findViewById(R.id.silver_count);
        silverCount.setText(String.valueOf(designs.get(position).getNoOfSilverMedals()));
        TextView bronzeCount = view.findViewById(R.id.bronze_count);
        bronzeCount.setText(String.valueOf(designs.get(position).getNoOfBronzeMedals()));
        TextView rankCount = view.findViewById(R.id.noOfRank);
        // The rank is position plus one, so the first entry shows 1. Ranks follow whatever order
        // the list was given in.
        rankCount.setText(String.valueOf(position + 1));



        return view;
    }


}
