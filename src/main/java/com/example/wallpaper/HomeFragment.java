/*
 * Shows the built-in wallpaper drawables in a RecyclerView and opens DetalleActivity for the one
 * tapped. onCreateView inflates the layout, starts loading an interstitial ad, and fills persons
 * with 42 entries through initializeData. It then hands that same list to RVAdapter, which loads
 * each entry's drawable into a card with Picasso. A touch listener on the RecyclerView turns a
 * single tap into an adapter position, copies that entry's photoId into the static
 * DetalleActivity.photoId, and then starts the activity. The list index and the detail screen are
 * therefore linked only through that static field.
 */
package com.example.wallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys used by newInstance: ARG_PARAM1 holds the first string and this one holds the
     * second.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * Root view inflated in onCreateView and returned from it.
     */
    View view;

    /**
     * Backing list shared by reference with RVAdapter and the touch listener, so an adapter
     * position indexes straight into it.
     */
    private List<Person> persons;
    /**
     * Created anew each time the view is created, separate from the instance DetalleActivity
     * loads.
     */
    private InterstitialAd mInterstitialAd;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        // Stores both strings in the argument bundle, which the framework keeps with the fragment
        // when it is recreated.
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view= inflater.inflate(R.layout.fragment_home, container, false);

            // Ad loading finishes asynchronously; until then taps only log instead of showing it.
            mInterstitialAd = new InterstitialAd(getContext());
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            mInterstitialAd.loadAd(new AdRequest.Builder().build());

        RecyclerView rv=view.findViewById(R.id.rv);

        // Tells the RecyclerView that adapter changes do not change its own size, letting it skip
        // a full layout pass on item updates.
        rv.setHasFixedSize(true);

        // Keeps up to 20 off-screen item views ready for reuse without rebinding, which avoids
        // reloading images when scrolling back a short distance.
        rv.setItemViewCacheSize(20);
        rv.setDrawingCacheEnabled(true);
        rv.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Must run before the adapter is built, since RVAdapter keeps the persons reference it is
        // given and a null list would fail in getItemCount.
        initializeData();
        RVAdapter adapter = new RVAdapter(persons);
        rv.setAdapter(adapter);
        rv.setItemAnimator(new DefaultItemAnimator());

            // SimpleOnGestureListener returns false for everything except the overridden single
            // tap, so onTouchEvent reports true only when a finger lifts after a tap, not for
            // scrolls or flings.
            final GestureDetector mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });

        rv.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
                try {
                    // findChildViewUnder returns null for touches between items, which falls
                    // through to false and lets the RecyclerView scroll normally.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if(child != null && mGestureDetector.onTouchEvent(e)) {
                        // getChildAdapterPosition can return NO_POSITION (-1) for a view being
                        // removed. persons.get(-1) then throws, and the surrounding catch turns
                        // that into false. For position 0 the stored id is R.drawable.img1.
                        int position = recyclerView.getChildAdapterPosition(child);
                        // The static field must be set before startActivity so that
                        // DetalleActivity's onCreate reads this image's id.
                        DetalleActivity.photoId=persons.get(position).photoId;
                        startActivity(new Intent(getContext(),DetalleActivity.class));
                        if(!mInterstitialAd.isLoaded())
                        {
                            Log.d("TAG", "The interstitial wasn't loaded yet.");
                        }
                        else
                        {
                            mInterstitialAd.show();
                        }

                        // Returning true intercepts the gesture, so the remaining events go to the
                        // empty onTouchEvent below instead of the child views.
                        return  true;
                    }
                }
                catch (Exception exc)
                {
                    exc.printStackTrace();
                }

                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });

        return view;
    }

    /**
     * Rebuilds the list from scratch on every view creation. The order here is the display order,
     * so adapter position n maps to R.drawable.img(n+1), from img1 at 0 to img42 at 41.
     */
    private void initializeData() {
        persons = new ArrayList<>();
        persons.add(new Person("Nora Quill", "favorite", R.drawable.img1));
        persons.add(new Person("Theo Brandt", "25 years old", R.drawable.img2));
        persons.add(new Person("Nora Quill", "favorite", R.drawable.img3));
        persons.add(new Person("Theo Brandt", "25 years old", R.drawable.img4));
        persons.add(new Person("Nora Quill", "23 years old", R.drawable.img5));
        persons.add(new Person("Theo Brandt", "25 years old", R.drawable.img6));
        persons.add(new Person("Nora Quill", "23 years old", R.drawable.img7));
        persons.add(new Person("Theo Brandt", "25 years old", R.drawable.img8));
        persons.add(new Person("Theo Brandt", "25 years old", R.drawable.img9));
        persons.add(new Person("Theo Brandt", "25 years old", R.drawable.img10));
        persons.add(new Person("Theo Brandt", "25 years old", R.drawable.img11));
        persons.add(new Person("Theo Brandt", "25 years old", R.drawable.img12));
        persons.add(new Person("Theo Brandt", "25 years old", R.drawable.img13));
        persons.add(new Person("Theo Brandt", "25 years old", R.drawable.img14));
        persons.add(new Person("Theo Brandt", "25 years old", R.drawable.img15));
        persons.add(new Person("Theo Brandt", "25 years old", R.drawable.img16));
        persons.add(new Person("Theo Brandt", "25 years old", R.drawable.img17));
        persons.add(new Person("Theo Brandt", "25 years old", R.drawable.img18));
        persons.add(new Person("Theo Brandt", "25 years old", R.drawable.img19));
        persons.add(new Person("Theo Brandt", "25 years old", R.drawable.img20));
        persons.add(new Person("Nora Quill", "favorite", R.drawable.img21));
        persons.add(new Person("Nora Quill", "favorite", R.drawable.img22));
        persons.add(new Person("Nora Quill", "favorite", R.drawable.img23));
        persons.add(new Person("Nora Quill", "favorite", R.drawable.img24));
        persons.add(new Person("Nora Quill", "favorite", R.drawable.img25));
        persons.add(new Person("Nora Quill", "favorite", R.drawable.img26));
        persons.add(new Person("Nora Quill", "favorite", R.drawable.img27));
        persons.add(new Person("Nora Quill", "favorite", R.drawable.img28));
        persons.add(new Person("Nora Quill", "favorite", R.drawable.img29));
        persons.add(new Person("Nora Quill", "favorite", R.drawable.img30));
        persons.add(new Person("Nora Quill", "favorite", R.drawable.img31));
        persons.add(new Person("Nora Quill", "favorite", R.drawable.img32));
        persons.add(new Person("Nora Quill", "favorite", R.drawable.img33));
        persons.add(new Person("Nora Quill", "favorite", R.drawable.img34));
        persons.add(new Person("Nora Quill", "favorite", R.drawable.img35));
        persons.add(new Person("Nora Quill", "favorite", R.drawable.img36));
        persons.add(new Person("Nora Quill", "favorite", R.drawable.img37));
        persons.add(new Person("Nora Quill", "favorite", R.drawable.img38));
        persons.add(new Person("Nora Quill", "favorite", R.drawable.img39));
        persons.add(new Person("Nora Quill", "favorite", R.drawable.img40));
        persons.add(new Person("Nora Quill", "favorite", R.drawable.img41));
        persons.add(new Person("Nora Quill", "favorite", R.drawable.img42));

    }

    /**
     * Pairs two strings with a drawable id; only photoId affects what the shown code displays or
     * opens.
     */
    class Person {
        String name;
        String age;
        int photoId;
        Person(String name, String age, int photoId) {
            this.name = name;
            this.age = age;
            this.photoId = photoId;
        }
    }

    class RVAdapter extends RecyclerView.Adapter<RVAdapter.PersonViewHolder> {

        List<Person> persons;

        /**
         * Keeps the caller's list itself rather than a copy, so getItemCount sees later changes to
         * that list directly.
         */
        RVAdapter(List<Person> persons){
            this.persons = persons;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * Looks up the card, image and fab once per inflated view, so binding needs no
         * findViewById calls.
         */
        public class PersonViewHolder extends RecyclerView.ViewHolder {

            CardView cv;
            TextView personName;
            TextView personAge;
            ImageView personPhoto;
            FloatingActionButton fab;

            PersonViewHolder(View itemView) {
                super(itemView);
                cv = itemView.findViewById(R.id.cv);
                personPhoto = itemView.findViewById(R.id.person_photo);
                fab = itemView.findViewById(R.id.fab);
            }
        }

        @Override
        public int getItemCount() {
            return persons.size();
        }

        @Override
        public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflates with attachToRoot false because the RecyclerView attaches the view itself,
            // while the parent still supplies layout params.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_wallpaper, viewGroup, false);
            return new PersonViewHolder(v);
        }

        @Override
        public void onBindViewHolder(PersonViewHolder personViewHolder, int i) {
            // Picasso decodes the drawable off the main thread, scales it to 200 by 355 pixels to
            // cut memory per card, and cancels any earlier request for a recycled image view.
            Picasso.get().load(persons.get(i).photoId).resize(200, 355).into(personViewHolder.personPhoto);
            persons.get(i).age.equals("favorite");
        }
    }


}
