/*
 * Builds the rows of the editor-choice list. Each row shows the designer's name and photo and the
 * design preview, and shows a badge only on the design whose editorsChoiceRank is 1.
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

public class ListChallengeEditorViewAdapter extends ArrayAdapter<Design> {

    /**
     * Points at the same list given to the ArrayAdapter superclass, so rows always reflect that
     * list's current contents.
     */
    private List<Design> mChallengesList;
    private LayoutInflater inflater;

    public ListChallengeEditorViewAdapter(Context context, int resource, List<Design> list) {
        super(context, resource, list);
        inflater =  (LayoutInflater)getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        mChallengesList = list;
    }

    @SuppressLint({"ViewHolder", "InflateParams", "SetTextI18n"})
    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {


        // A new row is inflated on every call and convertView is not reused. With a null root, the
        // layout params of the row's root are not applied.
        View rowView =  inflater.inflate( R.layout.list_editor_choice, null);
        ImageView previewImage = rowView.findViewById(R.id.ivPreview);
        TextView designerName = rowView.findViewById(R.id.desginerName);
        designerName.setText(mChallengesList.get(position).getDesignerName());

        ImageView profileImage = rowView.findViewById(R.id.circleImageView);
        Picasso.get().load(mChallengesList.get(position).getDesignerImgUrl()).into(profileImage);

        Picasso.get()
          .load(CrasherAppUtil.getDesignUri(mChallengesList.get(position)))
          .fit().centerInside().into(previewImage);
        ImageView badge = rowView.findViewById(R.id.ivPreview2);
        // Rank 1 shows the badge. Any other rank uses INVISIBLE rather than GONE, so the badge's
        // space is kept and the rows stay aligned.
        if (mChallengesList.get(position).getEditorsChoiceRank() == 1) {
            badge.setVisibility(View.VISIBLE);
        } else
            badge.setVisibility(View.INVISIBLE);
        return rowView;
    }
}
