/*
 * Shows the same hybrid web page as ComponentWebActivity, but hides the toolbar once the parent's
 * onCreate has built the layout.
 */
package com.galvera.android.component.web;

import android.os.Bundle;
import android.view.View;

public class ComponentNoBarWebActivity extends ComponentWebActivity implements View.OnClickListener {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWebToolbar().setVisibility(View.GONE);
    }



}
