/*
 * Declares an AppCompatActivity subclass that adds no members.
 */
package com.android.gbyx.view.activity;

import androidx.appcompat.app.AppCompatActivity;

public class MeFloatingCameraXAct  extends AppCompatActivity {
}
