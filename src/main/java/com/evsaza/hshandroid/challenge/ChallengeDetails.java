/*
 * Shows one design challenge: its name, an uncached preview image, and four tabs (top rank, editor
 * choice, clone, rules) in a ViewPager, under either the admin or the regular bottom bar. Every
 * input comes from the intent extras, and the challenge id and "myId" reach all four tabs through
 * one argument Bundle. An admin viewing an "AWAITING" challenge gets a result label that opens a
 * confirm dialog. announceResult posts to the server and hides that label when the post succeeds.
 * Switching tabs calls refresh on the tab that becomes selected.
 */
package com.evsaza.hshandroid.challenge;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsaza.hshandroid.BottomBarClickHandler;
import com.evsaza.hshandroid.ChallengeDetailsAdapter;
import com.evsaza.hshandroid.Constant;
import com.evsaza.hshandroid.CustomDialogViewAdapter;
import com.evsaza.hshandroid.R;
import com.evsaza.hshandroid.UrlBuilder;
import com.evsaza.hshandroid.app.Config;
import com.evsaza.hshandroid.domain.CustomPopup;
import com.evsaza.hshandroid.fragments.CloneFragment;
import com.evsaza.hshandroid.fragments.EditorChoiceFragment;
import com.evsaza.hshandroid.fragments.RefreshableFragment;
import com.evsaza.hshandroid.fragments.RulesFragment;
import com.evsaza.hshandroid.fragments.TopRankFragment;
import com.evsaza.hshandroid.listener.DesignCrasherActivity;
import com.evsaza.hshandroid.util.CrasherAppUtil;
import com.evsaza.hshandroid.util.DefaultTextResponseHandler;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

public class ChallengeDetails extends DesignCrasherActivity {

    /**
     * Kept in a field so the click handler can pass it to the announce dialog.
     */
    private TextView resultAnnounceTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_challange_details);

        CrasherAppUtil.setTopBar(getWindow(), getResources());
        // Admins get the admin bar; everyone else gets the regular bar plus a notification badge.
        // Each bar checks the item stored in CrasherAppUtil.
        if (Config.getUser().isAdmin()){
            BottomNavigationView navigation = findViewById(R.id.adminNavigation);
            navigation.setVisibility(View.VISIBLE);
            navigation.setOnNavigationItemSelectedListener(new AdminBottomBarClickHandler(this));
            navigation.getMenu().findItem(CrasherAppUtil.CURRENT_ADMIN_NAVIGATION_BAR).setChecked(true);
        } else {
            BottomNavigationView navigation = findViewById(R.id.navigation);
            navigation.setVisibility(View.VISIBLE);
            navigation.setOnNavigationItemSelectedListener(new BottomBarClickHandler(this));
            navigation.getMenu().findItem(CrasherAppUtil.CURRENT_NAVIGATION_BAR).setChecked(true);
            CrasherAppUtil.setNotificationBadge(this, navigation);
        }

        // Without extras only the bottom bar is set up; no tabs or preview are shown.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            final String designChallengeId = extras.getString("designChallengeId");
            String myId = extras.getString("myId");
            String name = extras.getString("name");
            String designState = extras.getString("parentDesignState");
            final String fragmentName = extras.getString("fragmentName");

            TabLayout tabLayout = findViewById(R.id.tabLayout2);
            final ViewPager viewPager = findViewById(R.id.viewPager);
            final ChallengeDetailsAdapter adapter = new ChallengeDetailsAdapter(getSupportFragmentManager());
            ImageView previewImage = findViewById(R.id.ivPreview);
            TextView designHeading = findViewById(R.id.tvDesignHeading);
            // "fragmentName" must be a numeric string giving the starting tab. The order of the
            // AddFragment calls decides the index, so "2" opens Clone and "3" opens Rules.
            int fragNo = Integer.parseInt(fragmentName);

            designHeading.setText(name);

            // The network and memory NO_CACHE policies make Picasso fetch the preview again on
            // every visit, so an image changed under the same id is not served from cache.
            Picasso.get()
                   .load(CrasherAppUtil.getDesignUri(designChallengeId))
                   .networkPolicy(NetworkPolicy.NO_CACHE)
                   .memoryPolicy(MemoryPolicy.NO_CACHE)
                   .fit().centerInside().into(previewImage);
            resultAnnounceTextView = findViewById(R.id.tvResultAnounce);
            // Only admins are affected: "EXPIRED" hides the label and "AWAITING" shows it and
            // makes it clickable. Any other state, or a missing state, leaves the layout's
            // visibility unchanged.
            if (designState !=null ){
                if (Config.getUser().isAdmin()){
                    if (designState.equals("EXPIRED")){
                        resultAnnounceTextView.setVisibility(View.GONE);
                    } else if (designState.equals("AWAITING")){
                        resultAnnounceTextView.setVisibility(View.VISIBLE);
                        resultAnnounceTextView.setOnClickListener(e -> dialogForAnounceResult(designChallengeId, resultAnnounceTextView));
                    }
                }
            }

            final TopRankFragment topRankFragment = new TopRankFragment();
            final EditorChoiceFragment editorChoiceFragment = new EditorChoiceFragment();
            final CloneFragment cloneFragment = new CloneFragment();
            final RulesFragment rulesFragment = new RulesFragment();


            // The order of these calls fixes each tab's position (0 to 3) and its title.
            adapter.AddFragment(topRankFragment, "Top Rank");
            adapter.AddFragment(editorChoiceFragment, "Editor Choice");
            adapter.AddFragment(cloneFragment, "Clone");
            adapter.AddFragment(rulesFragment, "Rules");

            viewPager.setAdapter(adapter);
            // Must come after setAdapter, because the pager has no pages to select before that.
            viewPager.setCurrentItem(fragNo, true);

            // The tab titles are read from the adapter, so this runs after the adapter is
            // attached.
            tabLayout.setupWithViewPager(viewPager);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    ((RefreshableFragment) adapter.getItem(position)).refresh();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // All four tabs are given this same Bundle, holding "designId" and "myId".
            Bundle bundle = new Bundle();
            bundle.putString("designId", designChallengeId);
            bundle.putString("myId", myId);

            topRankFragment.setArguments(bundle);
            editorChoiceFragment.setArguments(bundle);
            cloneFragment.setArguments(bundle);
            rulesFragment.setArguments(bundle);

        }
    }

    /**
     * Builds the announce-result confirm popup and gives it the design id and the label to update.
     */
    private void dialogForAnounceResult(String designId, TextView tvResultAnounce){
        CustomPopup customPopup = new CustomPopup();
        customPopup.setArrayId(R.array.AnounceResult);
        customPopup.setPopupType("AnounceResult");
        customPopup.setDesignId(designId);
        customPopup.setResultAnounceTextView(tvResultAnounce);
        CustomDialogViewAdapter myDialog = new CustomDialogViewAdapter(this);
        myDialog.setDefaultDialogStyle(customPopup);
    }

    /**
     * POSTs with no request body to the announce URL with the design id appended. On success it
     * hides the label and shows a long toast.
     */
    public static void announceResult(Context mContext, String designId, TextView resultAnnounceTextView){
        CrasherAppUtil.get()
                .post(mContext, UrlBuilder.buildUrl(Constant.announceResultUrl)+designId, null, new DefaultTextResponseHandler(mContext) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        resultAnnounceTextView.setVisibility(View.GONE);
                        Toast.makeText(mContext, "Results announced.", Toast.LENGTH_LONG).show();
                    }
                });
    }
}
