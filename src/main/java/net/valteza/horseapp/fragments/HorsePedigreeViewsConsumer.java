/*
 * Adapts an Amplify Consumer callback to a static step in HorseRegistrationHorsePedigreeFragment.
 * The constructor captures ten TextViews and the fragment in final fields. When Amplify delivers a
 * value, accept passes that value as an Iterator, with every captured reference, to
 * fillPedigreeViews. The instance keeps no other state, so repeated calls reach the same targets.
 */
package net.valteza.horseapp.fragments;

import android.widget.TextView;

import com.amplifyframework.core.Consumer;

import java.util.Iterator;

public final class HorsePedigreeViewsConsumer implements Consumer {
    public final TextView pedigreeView1;
    public final TextView pedigreeView2;
    public final TextView pedigreeView3;
    public final TextView pedigreeView4;
    public final TextView pedigreeView5;
    public final TextView pedigreeView6;
    public final TextView pedigreeView7;
    public final TextView pedigreeView8;

    /**
     * The fragment sits between the ninth and tenth views here, and accept forwards them in that
     * same order, so both argument lists must change together.
     */
    public HorsePedigreeViewsConsumer(TextView pedigreeView1, TextView pedigreeView2, TextView pedigreeView3, TextView pedigreeView4, TextView pedigreeView5, TextView pedigreeView6, TextView pedigreeView7, TextView pedigreeView8, TextView pedigreeView9, HorseRegistrationHorsePedigreeFragment fragment, TextView pedigreeView10) {
        this.pedigreeView1 = pedigreeView1;
        this.pedigreeView2 = pedigreeView2;
        this.pedigreeView3 = pedigreeView3;
        this.pedigreeView4 = pedigreeView4;
        this.pedigreeView5 = pedigreeView5;
        this.pedigreeView6 = pedigreeView6;
        this.pedigreeView7 = pedigreeView7;
        this.pedigreeView8 = pedigreeView8;
        this.pedigreeView9 = pedigreeView9;
        this.fragment = fragment;
        this.pedigreeView10 = pedigreeView10;
    }

    public final TextView pedigreeView9;
    public final HorseRegistrationHorsePedigreeFragment fragment;
    public final TextView pedigreeView10;

    @Override // com.amplifyframework.core.Consumer
    public final void accept(Object obj) {
        // The raw Object is cast without a check, so a delivered value that is not an Iterator
        // throws ClassCastException at this point.
        HorseRegistrationHorsePedigreeFragment.fillPedigreeViews(this.pedigreeView1, this.pedigreeView2, this.pedigreeView3, this.pedigreeView4, this.pedigreeView5, this.pedigreeView6, this.pedigreeView7, this.pedigreeView8, this.pedigreeView9, this.fragment, this.pedigreeView10, (Iterator) obj);
    }
}
