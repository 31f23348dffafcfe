/*
 * Adapter that turns each Comment into a row with the commenter's name, the comment text with
 * emoji aliases converted to Unicode characters, and the commenter's profile photo, which Picasso
 * loads asynchronously. The reply link in every row is hidden.
 */
package com.evsaza.hshandroid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsaza.hshandroid.domain.Comment;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.squareup.picasso.Picasso;
import com.vdurmont.emoji.EmojiParser;

import java.util.ArrayList;
import java.util.List;

public class ListCommentsViewAdapter extends ArrayAdapter<Comment> {
    EmojiconEditText emojiconEditText;
    Comments comments;
    private List<Comment> mCommentsList = new ArrayList<>();
    /**
     * Field initializers run after the super constructor, so getContext already returns the
     * context passed in.
     */
    private LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View rowViews;
    View commentView;


    public ListCommentsViewAdapter(Context context, int resource, ArrayList<Comment> commentList) throws Exception {
        super(context, resource, commentList);
        // Keeps the same list object that was given to the superclass, so getView and the
        // ArrayAdapter read the same items.
        this.mCommentsList = commentList;
    }

    @SuppressLint({"ViewHolder", "InflateParams", "SetTextI18n"})
    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

        // A new row is inflated on every call, and convertView is not reused.
        rowViews = inflater.inflate(R.layout.list_comments, null);
        commentView = inflater.inflate(R.layout.activity_comments, null);
        comments = new Comments();

        TextView commentedBy = rowViews.findViewById(R.id.tvCommentBy);
        commentedBy.setText(mCommentsList.get(position).getDesignerName());
        EmojiconTextView commentedIs = rowViews.findViewById(R.id.tvCommentIs);
        // EmojiParser replaces aliases in the stored text, such as :smile:, with their Unicode
        // emoji before display.
        commentedIs.setText(EmojiParser.parseToUnicode(mCommentsList.get(position).getText()));
        ImageView designerProfilePhoto = rowViews.findViewById(R.id.ivDesignerPhotoForComments);
        Picasso.get().load(mCommentsList.get(position).getDesignerProfileUrl()).into(designerProfilePhoto);
        TextView reply = rowViews.findViewById(R.id.tvReply);
        // The reply link is hidden and its listener is empty, so tapping it would do nothing even
        // if it were shown.
        reply.setVisibility(View.GONE);
        reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        return rowViews;
    }
}
